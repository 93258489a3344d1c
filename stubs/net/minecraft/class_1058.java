/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


/** Sprite: an atlas region, known here by its atlas and its own id. */
public class class_1058 {
    private final class_2960 atlasId;
    private final class_2960 contentsId;

    public class_1058(class_2960 atlasId, class_2960 contentsId) {
        this.atlasId = atlasId;
        this.contentsId = contentsId;
    }

    @Override
    public String toString() { return "Sprite{contents=" + contentsId + ", atlas=" + atlasId + "}"; }
}