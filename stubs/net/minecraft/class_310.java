/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

/**
 * MinecraftClient: the singleton with options, window and GUI scale, setScreen with init at the
 * window size, queued tasks, and a player, world and network handler that a caller sets up.
 */
public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_636 field_1761;
    public class_757 field_1773 = new class_757();
    public class_1297 field_1692;
    public final class_309 field_1774 = new class_309();
    public final java.io.File field_1697 = net.fabricmc.loader.api.FabricLoader.getInstance().getGameDir().toFile();
    public int resourceReloads;
    public class_702 field_1713 = new class_702(null);
    public class_634 networkHandler;
    public class_642 currentServerEntry;
    public class_1132 server;
    public int fps = 60;
    public boolean windowFocused = true;
    public boolean paused;
    private final class_1041 window = new class_1041();
    private final class_276 framebuffer = new class_6367(window.method_4489(), window.method_4506(), true);
    private final class_9779 tickCounter = new class_9779();
    private final class_1060 textureManager = new class_1060();
    private final class_1144 soundManager = new class_1144();
    private final class_898 entityRenderDispatcher = new class_898();
    private final class_4074 statusEffectSpriteManager = new class_4074();
    private final class_3300 resourceManager = new class_3304();
    private final class_3283 resourcePackManager = new class_3283();
    private final MinecraftSessionService sessionService = new MinecraftSessionService();
    /**
     * The session is fixed in this stub, whereas Minecraft builds it from the launch arguments.
     */
    private final class_320 session = new class_320("Player", UUID.nameUUIDFromBytes("Player".getBytes()), "token");
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread = Thread.currentThread();

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    public static boolean method_1498() { return !instance.field_1690.field_1842; }

    public class_1041 method_22683() { return window; }
    public class_9779 method_61966() { return tickCounter; }
    public class_1060 method_1531() { return textureManager; }
    public class_1144 method_1483() { return soundManager; }
    public class_898 method_1561() { return entityRenderDispatcher; }
    public class_4074 method_18505() { return statusEffectSpriteManager; }
    public class_3300 method_1478() { return resourceManager; }
    public class_3283 method_1520() { return resourcePackManager; }
    public MinecraftSessionService method_1495() { return sessionService; }
    public class_320 method_1548() { return session; }
    public class_276 method_1522() { return framebuffer; }
    /**
     * Only counts the call and returns an already completed future; Minecraft reloads the resource
     * packs and completes the future later.
     */
    public java.util.concurrent.CompletableFuture<Void> method_1521() {
        resourceReloads++;
        return java.util.concurrent.CompletableFuture.completedFuture(null);
    }

    public class_1297 method_1560() { return field_1724; }
    public class_634 method_1562() { return networkHandler; }
    public class_642 method_1558() { return currentServerEntry; }
    public class_1132 method_1576() { return server; }
    public boolean method_1542() { return server != null; }
    public boolean method_1496() { return server != null; }
    public boolean method_1493() { return paused; }
    public boolean method_1569() { return windowFocused; }
    public int method_47599() { return fps; }
    public boolean method_18854() { return Thread.currentThread() == thread; }

    /** Runs at once on the client thread, otherwise at the next tick. */
    public void execute(Runnable task) {
        if (method_18854() && tasks.isEmpty()) task.run();
        else tasks.add(task);
    }

    /** Runs at the next tick. */
    public void method_63588(Runnable task) { tasks.add(task); }

    /**
     * A null screen stays null here; Minecraft replaces it with the title screen when no world is
     * loaded.
     */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
            net.fabricmc.fabric.api.client.screen.v1.ScreenEvents.remove(field_1755).invoker().onRemove(field_1755);
        }
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    /** disconnect(screen): leaves the world and shows the screen. */
    public void method_56134(class_437 screen) {
        field_1687 = null;
        field_1724 = null;
        field_1761 = null;
        networkHandler = null;
        currentServerEntry = null;
        server = null;
        method_1507(screen);
    }

    public void method_18099() { method_56134(null); }

    private net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback.LayeredDrawerWrapper hud;
    /** The last frame drawn, for a caller to read back. */
    public class_332 lastFrame;

    /** One frame: a tick, then in a world the HUD layers and WorldRenderEvents.LAST, then the screen. */
    public class_332 runFrame() {
        // Each frame runs exactly one tick; Minecraft may run zero or several ticks per frame,
        // depending on the time elapsed.
        method_1574();
        class_332 ctx = new class_332(this, window.method_4486(), window.method_4502());
        if (field_1687 != null) {
            if (hud == null) {
                hud = new net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback.LayeredDrawerWrapper();
                net.fabricmc.fabric.api.client.rendering.v1.HudLayerRegistrationCallback.EVENT.invoker().register(hud);
            }
            hud.render(ctx, tickCounter);
            net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents.LAST.invoker().onLast(
                    new net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext(field_1773.method_19418(),
                            new class_4597.class_4598(new class_9799(256)), new org.joml.Matrix4f(), new org.joml.Matrix4f(), tickCounter));
        }
        if (field_1755 != null) field_1755.renderWithEvents(ctx, 0, 0, tickCounter.tickDelta);
        lastFrame = ctx;
        return ctx;
    }

    /** tick: queued tasks, then Fabric END_CLIENT_TICK. */
    public void method_1574() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        // Only END_CLIENT_TICK fires; START_CLIENT_TICK, which Fabric fires at the start of each
        // tick, is never invoked here.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
