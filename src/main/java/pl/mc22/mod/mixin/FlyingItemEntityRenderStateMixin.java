/*
 * Adds a pearl flag to each flying-item render state, so PearlFx can tag a state through its
 * PearlState interface and read the tag back later.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_10072;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

import pl.mc22.mod.feature.PearlFx;

@Mixin(class_10072.class)
public abstract class FlyingItemEntityRenderStateMixin implements PearlFx.PearlState {

    /**
     * Starts false, so a state that was never tagged reads as not a pearl.
     */
    @Unique private boolean mod22$pearl;

    @Override public boolean mod22$isPearl() { return mod22$pearl; }
    @Override public void mod22$setPearl(boolean pearl) { this.mod22$pearl = pearl; }
}
