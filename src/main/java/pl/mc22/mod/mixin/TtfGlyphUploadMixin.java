package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import org.spongepowered.asm.mixin.Mixin;

import pl.mc22.mod.render.FontSafety;

/**
 * Runs the glyph upload under FontSafety.LOCK, the same lock that guards
 * glyph lookup and closing of the font, so the glyph data cannot be freed
 * while it is being uploaded.
 */
@Mixin(targets = "net.minecraft.client.font.TrueTypeFont$TtfGlyph$1")
public abstract class TtfGlyphUploadMixin {
    @WrapMethod(method = "upload")
    private void mod22$safeUpload(int x, int y, Operation<Void> original) {
        // Holding the shared lock means a concurrent close waits until the upload finishes.
        synchronized (FontSafety.LOCK) {
            original.call(x, y);
        }
    }
}
