/*
 * Generated getters for the pack screen's available and selected pack list widgets, both of type
 * class_521.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_521;
import net.minecraft.class_5375;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_5375.class)
public interface PackScreenAccessor {

    @Accessor("availablePackList")
    class_521 mod22$getAvailable();

    @Accessor("selectedPackList")
    class_521 mod22$getSelected();
}
