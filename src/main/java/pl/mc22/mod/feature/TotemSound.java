package pl.mc22.mod.feature;

import net.minecraft.class_1297;
import net.minecraft.class_310;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.sound.SoundFx;

/**
 * Custom Totem-of-Undying pop sound, for the local player and optionally
 * for other entities.
 */
public final class TotemSound {
    private TotemSound() {}

    /** Should the totem sound play for this entity? */
    public static boolean applies(class_1297 entity) {
        ModConfig c = ModConfig.get();
        if (!c.totemSound || entity == null) return false;
        class_310 mc = class_310.method_1551();
        // The local player always qualifies; other entities only when totemOthers is set.
        return entity == mc.field_1724 || c.totemOthers;
    }

    /** Called when an entity's totem pops. */
    public static void onTotemPop(class_1297 entity) {
        if (!applies(entity)) return;
        SoundFx.play(ModConfig.get().totemSoundSettings);
    }

    /** Whether the vanilla totem sound should be muted for this entity. */
    public static boolean muteVanilla(class_1297 entity) {
        // Muting follows the same entity rules as playback, so vanilla is never muted for an
        // entity the custom sound skips.
        return applies(entity) && ModConfig.get().totemMuteVanilla;
    }
}
