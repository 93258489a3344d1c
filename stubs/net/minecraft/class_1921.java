/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/** RenderLayer: a named layer, optionally bound to a texture; one instance per name and texture. */
public class class_1921 {
    /**
     * Holds name and texture only; real layers also hold vertex format and draw state.
     */
    private static final Map<String, class_1921> CACHE = new ConcurrentHashMap<>();
    private final String name;
    private final class_2960 texture;

    private class_1921(String name, class_2960 texture) {
        this.name = name;
        this.texture = texture;
    }

    private static class_1921 of(String name, class_2960 texture) {
        return CACHE.computeIfAbsent(name + "|" + texture, k -> new class_1921(name, texture));
    }

    /** getEntityTranslucent */
    public static class_1921 method_23580(class_2960 texture) { return of("entity_translucent", Objects.requireNonNull(texture)); }

    /** getCelestial */
    public static class_1921 method_65215(class_2960 texture) { return of("celestial", Objects.requireNonNull(texture)); }

    /** getGuiTextured */
    public static class_1921 method_62277(class_2960 texture) { return of("gui_textured", Objects.requireNonNull(texture)); }

    /** getLines */
    public static class_1921 method_23594() { return of("lines", null); }

    @Override
    public String toString() { return "RenderLayer[" + name + (texture == null ? "" : ", " + texture) + "]"; }
}
