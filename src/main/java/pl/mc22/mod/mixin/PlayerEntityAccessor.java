/*
 * Exposes the player class's static PLAYER_MODEL_PARTS tracked-data key; the throwing body is
 * replaced by Mixin at load time.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1657.class)
public interface PlayerEntityAccessor {

    @Accessor("PLAYER_MODEL_PARTS")
    static class_2940<Byte> mod22$getPlayerModelParts() {
        throw new AssertionError();
    }
}
