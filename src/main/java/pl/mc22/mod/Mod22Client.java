/*
 * Wires the mod's client-side features into Fabric events, after loading the config and
 * registering a menu key binding. A per-tick chain updates the features. An attack hook drives the
 * hit effects, and a HUD layer is drawn after the hotbar. Four world-render passes, menu hooks,
 * per-connection resets and a shutdown save complete the setup. The config is loaded before
 * anything is registered, so every callback below sees the stored settings. Most features are
 * static classes, while NotificationsHud and TargetHud are reached through their INSTANCE.
 */
package pl.mc22.mod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.IdentifiedLayer;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.mc22.mod.colors.ColorCopy;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.dnd.ListDragDrop;
import pl.mc22.mod.feature.AutoText;
import pl.mc22.mod.feature.CustomCrosshair;
import pl.mc22.mod.feature.DamageTint;
import pl.mc22.mod.feature.DiscordPresence;
import pl.mc22.mod.feature.HitEffects;
import pl.mc22.mod.feature.Hitboxes;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.feature.ModuleKeys;
import pl.mc22.mod.feature.PearlFx;
import pl.mc22.mod.feature.ShieldStatus;
import pl.mc22.mod.feature.Trails;
import pl.mc22.mod.feature.Waypoints;
import pl.mc22.mod.fx.FxRenderer;
import pl.mc22.mod.fx.HitFx;
import pl.mc22.mod.gui.MainScreen;
import pl.mc22.mod.hud.HudManager;
import pl.mc22.mod.hud.NotificationsHud;
import pl.mc22.mod.hud.Stats;
import pl.mc22.mod.hud.TargetHud;
import pl.mc22.mod.menu.PauseMenu;
import pl.mc22.mod.menu.ServerSearch;
import pl.mc22.mod.menu.TitleMenu;
import pl.mc22.mod.net.CapeSync;
import pl.mc22.mod.net.CloudCapes;
import pl.mc22.mod.optimize.Optimizer;
import pl.mc22.mod.render.PostFx;
import pl.mc22.mod.spotify.SpotifyText;

public class Mod22Client implements ClientModInitializer {
    public static final String MOD_ID = "mod22";
    public static final Logger LOGGER = LoggerFactory.getLogger("22MOD");

    /**
     * Assigned once in onInitializeClient and stays null before it runs; the tick handler polls it
     * for menu presses.
     */
    public static net.minecraft.class_304 MENU_KEY;

    @Override
    public void onInitializeClient() {
        ModConfig.load();

        // 344 = prawy Shift
        MENU_KEY = KeyBindingHelper.registerKeyBinding(new net.minecraft.class_304(
                "key.mod22.menu", class_3675.class_307.field_1668, 344, "category.mod22"));

        CapeSync.register();
        CloudCapes.register();

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Loops while method_1436 returns true, consuming every pending press this tick; a
            // MainScreen is opened only while field_1755 is null.
            while (MENU_KEY.method_1436()) {
                if (client.field_1755 == null) client.method_1507(new MainScreen(null));
            }
            // Runs on every end of client tick in this fixed order, also when no world is loaded,
            // so each feature's tick must handle a missing world or player itself.
            ModUsers.tick(client);
            AutoText.tick(client);
            Trails.tick(client);
            SpotifyText.tick();
            Optimizer.tick();
            ModuleKeys.tick(client);
            ShieldStatus.tick(client);
            DamageTint.tick(client);
            NotificationsHud.INSTANCE.tick(client);
            Waypoints.tick(client);
            PearlFx.tick(client);
            ColorCopy.tick(client);
            pl.mc22.mod.cosmetics.Cape22.tick();
            CapeSync.tick(client);
            CloudCapes.tick(client);
        });

        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            // Effects fire only when field_9236 is set and the attacker is the local field_1724,
            // so other players' attacks are ignored.
            if (world.field_9236 && player == class_310.method_1551().field_1724) {
                HitEffects.onAttack(entity);
                HitFx.onHit(entity);
                TargetHud.INSTANCE.onAttack(entity);
                CustomCrosshair.onAttack();
            }
            // Returns field_5811 on every path, after the effects have run.
            return class_1269.field_5811;
        });

        // Adds one HUD layer with id mod22:hud, placed after the hotbar-and-bars layer, and all
        // HUD drawing goes through HudManager.render.
        HudLayerRegistrationCallback.EVENT.register(drawer ->
                drawer.attachLayerAfter(IdentifiedLayer.HOTBAR_AND_BARS,
                        class_2960.method_60655(MOD_ID, "hud"), HudManager::render));

        // The four LAST passes are registered in this order, so they draw after the rest of the
        // world in this sequence.
        WorldRenderEvents.LAST.register(Waypoints::renderWorld);
        WorldRenderEvents.LAST.register(Hitboxes::render);
        WorldRenderEvents.LAST.register(FxRenderer::render);
        WorldRenderEvents.LAST.register(SpotifyText::renderSky);

        ListDragDrop.register();
        ServerSearch.register();
        PauseMenu.register();
        TitleMenu.register();

        // Each join clears per-session state (post-effect history, stats, effects, shield and
        // notification state) so nothing leaks from the previous server.
        ClientPlayConnectionEvents.JOIN.register((h, s, c) -> {
            PostFx.resetHistory();
            Stats.reset();
            FxRenderer.clear();
            ShieldStatus.clear();
            NotificationsHud.INSTANCE.reset();
        });
        // The clear is deferred through c.execute, so it runs as a task queued on the client.
        ClientPlayConnectionEvents.DISCONNECT.register((h, c) -> c.execute(FxRenderer::clear));
        DiscordPresence.start();
        // At shutdown, Discord presence and the media watcher are stopped, and the config is saved
        // so changes made during play persist.
        ClientLifecycleEvents.CLIENT_STOPPING.register(c -> {
            DiscordPresence.stop();
            ModConfig.save();
            pl.mc22.mod.spotify.MediaWatcher.stop();
        });

        LOGGER.info("22MOD załadowany!");
    }
}
