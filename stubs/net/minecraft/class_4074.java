/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

/** StatusEffectSpriteManager: one blank sprite per effect. */
public class class_4074 {
    public class_1058 method_18663(class_6880<class_1291> effect) { return new class_1058(); }
}
