/*
 * Hooks sky rendering. After the stock sky it draws SkyImage and then SkyClouds. It cancels the
 * stock sun, moon and stars while a sky image is active and the config asks for it. When CustomSky
 * enables it, the stock moon is replaced by quads at height -100 in the current matrix, with an
 * optional glow quad drawn first.
 */
package pl.mc22.mod.mixin;

import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_9958;
import net.minecraft.class_9975;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomSky;
import pl.mc22.mod.feature.SkyClouds;
import pl.mc22.mod.feature.SkyImage;
import pl.mc22.mod.fx.FxRenderer;

@Mixin(class_9975.class)
public abstract class SkyRenderingMixin {
    @Unique private static final class_2960 MOON =
            class_2960.method_60656("textures/environment/moon_phases.png");

    @Inject(method = "renderSky", at = @At("TAIL"))
    private void mod22$skyImage(float red, float green, float blue, CallbackInfo ci) {
        SkyImage.render();
        // Clouds are rendered after the image, so they land on top of it.
        SkyClouds.render();
    }

    // hides the vanilla sun, moon and stars while a sky image is active, if configured
    @Inject(method = "renderCelestialBodies", at = @At("HEAD"), cancellable = true)
    private void mod22$hideBodies(class_4587 matrices, class_4597.class_4598 immediate, float rotation,
                                  int moonPhase, float alpha, float starBrightness, class_9958 fog,
                                  CallbackInfo ci) {
        if (ModConfig.get().skyImageHideBodies && SkyImage.active()) ci.cancel();
    }

    @Inject(method = "renderMoon", at = @At("HEAD"), cancellable = true)
    private void mod22$moon(int moonPhase, float alpha, class_4597 vertexConsumers,
                            class_4587 matrixStack, CallbackInfo ci) {
        if (!CustomSky.moonActive()) return; // vanilla moon phases
        float s = CustomSky.moonSize();
        int rgb = CustomSky.moonColor();
        Matrix4f m = matrixStack.method_23760().method_23761();
        if (CustomSky.halo()) {
            // The glow square is 3.4 times the moon's half-size: s = 20 gives h = 68, a quad 136
            // units across.
            float h = s * 3.4f;
            // The glow uses 55% of the moon's alpha. Alpha 1 gives round(140.25) = 140 as the top
            // byte, clamped to 0..255, with rgb below it.
            int ga = Math.round(alpha * 0.55f * 255f);
            int col = (Math.max(0, Math.min(255, ga)) << 24) | rgb;
            class_4588 glow = vertexConsumers.getBuffer(class_1921.method_65215(FxRenderer.glowTexture()));
            glow.method_22918(m, -h, -100f, h).method_22913(1, 1).method_39415(col);
            glow.method_22918(m, h, -100f, h).method_22913(0, 1).method_39415(col);
            glow.method_22918(m, h, -100f, -h).method_22913(0, 0).method_39415(col);
            glow.method_22918(m, -h, -100f, -h).method_22913(1, 0).method_39415(col);
        }
        // The moon texture is a 4 by 2 grid of phases. Phase 5 gives column 1, row 0, so u runs
        // 0.25 to 0.5 and v runs 0 to 0.5.
        int i = moonPhase % 4;
        int j = moonPhase / 4 % 2;
        float u0 = i / 4f, v0 = j / 2f, u1 = (i + 1) / 4f, v1 = (j + 1) / 2f;
        int col = (Math.max(0, Math.min(255, Math.round(alpha * 255f))) << 24) | rgb;
        class_4588 vc = vertexConsumers.getBuffer(class_1921.method_65215(MOON));
        vc.method_22918(m, -s, -100f, s).method_22913(u1, v1).method_39415(col);
        vc.method_22918(m, s, -100f, s).method_22913(u0, v1).method_39415(col);
        vc.method_22918(m, s, -100f, -s).method_22913(u0, v0).method_39415(col);
        vc.method_22918(m, -s, -100f, -s).method_22913(u1, v0).method_39415(col);
        // Cancelling after the custom quads are queued stops the stock moon from also drawing.
        ci.cancel();
    }
}
