/*
 * Makes glyph lookup and closing of a TrueType font mutually exclusive through the shared
 * FontSafety.LOCK. Once close has run, getGlyph returns null instead of reading the font.
 */
package pl.mc22.mod.mixin;

import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import net.minecraft.class_379;
import net.minecraft.class_395;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pl.mc22.mod.render.FontSafety;

@Mixin(class_395.class)
public abstract class TrueTypeFontMixin {
    @Unique private volatile boolean mod22$closed;

    @WrapMethod(method = "getGlyph")
    private class_379 mod22$safeGlyph(int codePoint, Operation<class_379> original) {
        synchronized (FontSafety.LOCK) {
            return mod22$closed ? null : original.call(codePoint);
        }
    }

    @WrapMethod(method = "close")
    private void mod22$safeClose(Operation<Void> original) {
        synchronized (FontSafety.LOCK) {
            // The flag is set before the original close runs, so a lookup waiting on the lock
            // already sees it.
            mod22$closed = true;
            original.call();
        }
    }
}
