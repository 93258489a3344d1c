/*
 * Drops a new particle once the manager already holds Optimizer.maxParticles() or more, counting
 * the queue in field_3836 plus every per-type queue in field_3830. A limit of Integer.MAX_VALUE
 * turns the check off.
 */
package pl.mc22.mod.mixin;

import java.util.Map;
import java.util.Queue;

import net.minecraft.class_3999;
import net.minecraft.class_702;
import net.minecraft.class_703;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.optimize.Optimizer;

@Mixin(class_702.class)
public abstract class ParticleManagerMixin {

    @Shadow @Final private Map<class_3999, Queue<class_703>> field_3830;
    @Shadow @Final private Queue<class_703> field_3836;

    @Inject(method = "addParticle(Lnet/minecraft/client/particle/Particle;)V", at = @At("HEAD"), cancellable = true)
    private void mod22$limit(class_703 particle, CallbackInfo ci) {
        int max = Optimizer.maxParticles();
        if (max == Integer.MAX_VALUE) return;

        // The total is recounted on every add. For example, with max 100, 10 queued plus 90 across
        // types gives 100, and the new particle is cancelled.
        int count = this.field_3836.size();
        for (Queue<class_703> q : this.field_3830.values()) count += q.size();
        // Using >= lets the total reach max but never go past it through this method.
        if (count >= max) ci.cancel();
    }
}
