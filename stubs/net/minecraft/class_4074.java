/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;


import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** StatusEffectSpriteManager: one sprite of the mob effect atlas per effect entry (no atlas is stitched here). */
public class class_4074 {
    private static final class_2960 ATLAS = class_2960.method_60656("textures/atlas/mob_effects.png");
    private static final class_2960 MISSING = class_2960.method_60656("missingno");
    private final Map<class_6880<class_1291>, class_1058> sprites = new ConcurrentHashMap<>();

    /** getSprite(RegistryEntry<StatusEffect>) */
    public class_1058 method_18663(class_6880<class_1291> effect) {
        // Every effect gets a sprite named with the missing id, unlike the game, which takes it
        // from the atlas.
        return sprites.computeIfAbsent(effect, e -> new class_1058(ATLAS, MISSING));
    }
}
