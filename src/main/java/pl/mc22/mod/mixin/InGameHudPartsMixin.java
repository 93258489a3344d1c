/*
 * The scoreboard hooks bracket renderScoreboardSidebar: scoreboardBegin at its head, scoreboardEnd
 * before its returns, and every fill and text call in between routed through VanillaHud, so
 * VanillaHud can hold state for one sidebar pass. The crosshair, effects and vignette hooks are
 * independent; each replaces or cancels a single vanilla draw.
 */
package pl.mc22.mod.mixin;

import java.util.function.Function;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.CustomCrosshair;
import pl.mc22.mod.hud.EffectsHud;
import pl.mc22.mod.hud.VanillaHud;

/**
 * Joins the HUD parts to vanilla's in-game HUD: custom crosshair, hidden effect icons, the moved
 * and restyled scoreboard sidebar, and the vignette toggle.
 */
@Mixin(class_329.class)
public abstract class InGameHudPartsMixin {

    /**
     * Both descriptors are shared by several injectors, so changing one retargets every hook that
     * uses it at once.
     */
    private static final String SIDEBAR = "renderScoreboardSidebar(Lnet/minecraft/client/gui/DrawContext;Lnet/minecraft/scoreboard/ScoreboardObjective;)V";
    private static final String DRAW_TEXT = "Lnet/minecraft/client/gui/DrawContext;drawText(Lnet/minecraft/client/font/TextRenderer;Lnet/minecraft/text/Text;IIIZ)I";

    /** The first GUI texture of renderCrosshair is the crosshair itself, drawn in its 15×15 box. */
    @WrapOperation(method = "renderCrosshair", at = @At(value = "INVOKE", ordinal = 0,
            target = "Lnet/minecraft/client/gui/DrawContext;drawGuiTexture(Ljava/util/function/Function;Lnet/minecraft/util/Identifier;IIII)V"))
    private void mod22$crosshair(class_332 ctx, Function<class_2960, class_1921> layers, class_2960 sprite,
                                 int x, int y, int w, int h, Operation<Void> original) {
        // A true result from CustomCrosshair.renderHud, given the box's top-left x and y, stands
        // in for the vanilla sprite; on false the sprite is drawn with its original layers and
        // size.
        if (!CustomCrosshair.renderHud(ctx, x, y)) original.call(ctx, layers, sprite, x, y, w, h);
    }

    @Inject(method = "renderStatusEffectOverlay", at = @At("HEAD"), cancellable = true)
    private void mod22$effects(class_332 ctx, class_9779 tickCounter, CallbackInfo ci) {
        // "Ukryj ikonki efektów vanilla": only while the mod's effects list is showing.
        if (ModConfig.get().effectsHideVanilla && EffectsHud.showing()) ci.cancel();
    }

    @Inject(method = "renderVignetteOverlay", at = @At("HEAD"), cancellable = true)
    private void mod22$vignette(class_332 ctx, class_1297 entity, CallbackInfo ci) {
        // "Bez winiety".
        if (ModConfig.get().noVignette) ci.cancel();
    }

    @Inject(method = SIDEBAR, at = @At("HEAD"))
    private void mod22$sidebarBegin(class_332 ctx, class_266 objective, CallbackInfo ci) {
        // Runs before any of the sidebar's fills or text, so VanillaHud sees the whole pass from
        // its start.
        VanillaHud.scoreboardBegin(ctx);
    }

    @WrapOperation(method = SIDEBAR, at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/DrawContext;fill(IIIII)V"))
    private void mod22$sidebarFill(class_332 ctx, int x1, int y1, int x2, int y2, int color, Operation<Void> original) {
        // The rectangle is reported to VanillaHud first; the same fill is then drawn with the
        // colour scoreboardBg returns for vanilla's colour.
        VanillaHud.scoreboardFill(x1, y1, x2, y2);
        original.call(ctx, x1, y1, x2, y2, VanillaHud.scoreboardBg(color));
    }

    /**
     * Applies to every drawText call in the sidebar, including the score call that the ordinal-2
     * hook also wraps.
     */
    @WrapOperation(method = SIDEBAR, at = @At(value = "INVOKE", target = DRAW_TEXT))
    private int mod22$sidebarText(class_332 ctx, class_327 tr, class_2561 text, int x, int y, int color, boolean shadow,
                                  Operation<Integer> original) {
        // Only the shadow flag is replaced; text, position and colour stay as vanilla passed them.
        return original.call(ctx, tr, text, x, y, color, VanillaHud.scoreboardShadow(shadow));
    }

    /** Text calls are the title, then per line its name and (third call) its red score. */
    @WrapOperation(method = SIDEBAR, at = @At(value = "INVOKE", target = DRAW_TEXT, ordinal = 2))
    private int mod22$sidebarScore(class_332 ctx, class_327 tr, class_2561 text, int x, int y, int color, boolean shadow,
                                   Operation<Integer> original) {
        // With scores off, the score text is not drawn and x is returned in place of drawText's
        // result.
        return VanillaHud.scoreboardScores() ? original.call(ctx, tr, text, x, y, color, shadow) : x;
    }

    @Inject(method = SIDEBAR, at = @At("RETURN"))
    private void mod22$sidebarEnd(class_332 ctx, class_266 objective, CallbackInfo ci) {
        // At RETURN places this before every return of the method, so each normal exit closes what
        // scoreboardBegin opened.
        VanillaHud.scoreboardEnd(ctx);
    }
}
