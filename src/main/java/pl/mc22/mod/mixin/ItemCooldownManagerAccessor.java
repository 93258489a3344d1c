/*
 * Generated getters for the cooldown manager's entries map, keyed by identifier with Entry values
 * that CooldownEntryAccessor can read, and for its tick counter.
 */
package pl.mc22.mod.mixin;

import java.util.Map;

import net.minecraft.class_1796;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1796.class)
public interface ItemCooldownManagerAccessor {

    @Accessor("entries")
    Map<class_2960, Object> mod22$entries();

    @Accessor("tick")
    int mod22$tick();
}
