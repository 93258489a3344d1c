/* Stand-in for Fabric API's world render context: what the stand-in client hands to WorldRenderEvents. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_4184;
import net.minecraft.class_4597;
import net.minecraft.class_9779;
import org.joml.Matrix4f;

public record WorldRenderContext(class_4184 camera, class_4597 consumers, Matrix4f positionMatrix,
                                 Matrix4f projectionMatrix, class_9779 tickCounter) {
}
