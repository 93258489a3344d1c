/*
 * Holds the fixed list of HUD elements and draws them each frame. render() exits early when the
 * options flag field_1842 is set or there is no player. It then draws overlays that also show in
 * the HUD editor, and returns while HudEditScreen is open, because that screen draws the elements
 * itself. Otherwise it draws waypoint markers and then each enabled element that reports content,
 * in game mode rather than sample mode.
 */
package pl.mc22.mod.hud;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import pl.mc22.mod.feature.SlotLock;
import pl.mc22.mod.feature.Waypoints;
import pl.mc22.mod.gui.HudEditScreen;
import pl.mc22.mod.spotify.SpotifyText;

/** Rejestr wszystkich elementów HUD + rysowanie w grze. */
public final class HudManager {

    /**
     * List order is drawing order, so later elements paint over earlier ones where they overlap.
     */
    public static final List<HudElement> ELEMENTS = List.of(
            ArmorHud.INSTANCE,
            InfoHud.INSTANCE,
            NowPlayingHud.INSTANCE,
            TargetHud.INSTANCE,
            FpsHud.INSTANCE,
            EffectsHud.INSTANCE,
            NotificationsHud.INSTANCE,
            CooldownHud.INSTANCE,
            VanillaHud.SCOREBOARD,
            VanillaHud.BOSS_BAR);

    private HudManager() {}

    public static void render(class_332 ctx, class_9779 tickCounter) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.field_1842 || mc.field_1724 == null) return;

        // Nakładki rysowane także w edytorze HUD
        SpotifyText.renderScreen(ctx);
        FoodSaturation.render(ctx);
        SlotLock.renderHotbar(ctx);

        // W edytorze HUD rysuje go HudEditScreen
        if (mc.field_1755 instanceof HudEditScreen) return;

        // Znaczniki waypointów
        Waypoints.renderHud(ctx);

        int w = ctx.method_51421();
        int h = ctx.method_51443();
        for (HudElement e : ELEMENTS) {
            if (!e.enabled()) continue;
            // Element bez treści nie rysuje niczego.
            if (!e.hasContent()) continue;
            e.render(ctx, w, h, false);
        }
    }
}
