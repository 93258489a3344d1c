/*
 * Tests Optimizer against the shared client's options. A profile is applied over the player's own
 * values and those values come back on disable, while low-end mode only lowers settings. Known
 * values are set before enabling, so the restore can be checked exactly.
 */
package pl.mc22.mod.optimize;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.class_315;
import net.minecraft.class_4066;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;

class OptimizerTest {
    @Test
    void profileIsAppliedAndTheOwnOptionsRestored() {
        class_315 o = Game.client().field_1690;
        ModConfig c = ModConfig.get();
        String profile = c.optProfile;
        // 14 and field_18197 are the player's own values, which disable must bring back.
        o.method_42503().method_41748(14);
        o.method_42475().method_41748(class_4066.field_18197);
        try {
            c.optProfile = "POTATO";
            Optimizer.enable();
            assertTrue(o.method_42503().method_41753() <= 4);
            assertEquals(class_4066.field_18199, o.method_42475().method_41753());
            assertFalse(o.method_42433().method_41753());
            c.optProfile = "QUALITY";
            Optimizer.reapply();
            // Reapplying with QUALITY replaces the POTATO value with 12, and the backup of 14 is
            // still restored afterwards.
            assertEquals(12, o.method_42503().method_41753());
            Optimizer.disable();
            assertEquals(14, o.method_42503().method_41753());
            assertEquals(class_4066.field_18197, o.method_42475().method_41753());
            // The backup is cleared once it has been restored.
            assertNull(c.optBackup);
        } finally {
            c.optProfile = profile;
        }
    }

    @Test
    void lowEndModeKeepsLowerChoicesAndResetsOnlyItsOwnProfile() {
        ModConfig c = ModConfig.get();
        c.fxSpiritCount = 2;
        c.optEntityDistance = 64;
        Optimizer.setLowEnd(true);
        try {
            // The lower fxSpiritCount of 2 is kept, while entity distance 64 drops to 32.
            assertEquals(2, c.fxSpiritCount);
            assertEquals(32, c.optEntityDistance);
            assertEquals("POTATO", c.optProfile);
            assertTrue(c.optimization);
        } finally {
            Optimizer.setLowEnd(false);
            Optimizer.disable();
        }
        // Leaving low-end mode and disabling resets the profile to AUTO.
        assertEquals("AUTO", c.optProfile);
    }
}
