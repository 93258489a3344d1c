/*
 * Generated getter for the pack field of a pack list entry, typed as class_5369.class_5371.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_521;
import net.minecraft.class_5369;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_521.class_4271.class)
public interface ResourcePackEntryAccessor {

    @Accessor("pack")
    class_5369.class_5371 mod22$getPack();
}
