/*
 * Generated getters for the startTick and endTick ints of ItemCooldownManager's nested Entry
 * class, which is targeted by name string rather than class literal.
 */
package pl.mc22.mod.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "net.minecraft.entity.player.ItemCooldownManager$Entry")
public interface CooldownEntryAccessor {

    @Accessor("startTick")
    int mod22$startTick();

    @Accessor("endTick")
    int mod22$endTick();
}
