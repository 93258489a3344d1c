/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.UUID;

public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628, class_7920 comp_1629, boolean comp_1630) {
    /** Default skin for a player (vanilla DefaultSkinHelper): slim or wide by the UUID hash. */
    static class_8685 defaultFor(UUID uuid) {
        boolean slim = (uuid.hashCode() & 1) == 1;
        return new class_8685(class_2960.method_60656(slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png"),
            null, null, null, slim ? class_7920.field_41122 : class_7920.field_41123, true);
    }

    public enum class_7920 {
        field_41122("slim"),
        field_41123("default");

        private final String name;
        class_7920(String name) { this.name = name; }
    }
}
