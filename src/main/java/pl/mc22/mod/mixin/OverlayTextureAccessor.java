/*
 * Generated getter that reads the texture field, of type class_1043, from an instance of the
 * target class.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1043;
import net.minecraft.class_4608;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Read-only access to the overlay texture. */
@Mixin(class_4608.class)
public interface OverlayTextureAccessor {

    @Accessor("texture")
    class_1043 mod22$getTexture();
}
