package pl.mc22.mod;

import net.fabricmc.loader.launch.Launch;
import net.minecraft.class_310;
import net.minecraft.class_332;
import pl.mc22.mod.config.ModConfig;

/** The mod started once per test run, the way the launcher starts it, in a world. */
public final class Game {
    /**
     * Started lazily and shared by every test; client() is synchronized, so the game starts only
     * once.
     */
    private static class_310 client;

    private Game() {
    }

    public static synchronized class_310 client() {
        if (client == null) {
            try {
                client = Launch.start();
            } catch (Exception e) {
                // A failed start is rethrown unchecked and leaves client null, so the next call
                // tries again.
                throw new IllegalStateException(e);
            }
            Launch.join(client);
        }
        return client;
    }

    /** A copy of the live config, to put back with restore. */
    public static ModConfig snapshot() {
        // A round trip through JSON gives a separate object, so later changes to the live config
        // do not reach the snapshot.
        return new com.google.gson.Gson().fromJson(new com.google.gson.Gson().toJson(ModConfig.get()), ModConfig.class);
    }

    /** A snapshot, then the config's defaults, whatever an earlier test or run saved. */
    public static ModConfig defaults() {
        ModConfig saved = snapshot();
        ModConfig.get().applyFrom(new ModConfig());
        // Returns the snapshot taken before the defaults, for restore.
        return saved;
    }

    public static void restore(ModConfig saved) {
        ModConfig.get().applyFrom(saved);
    }

    public static void press(int key) {
        // Key down, then key up, so no key stays held into later steps or tests.
        client().field_1774.method_1466(1L, key, 0, 1, 0);
        client().field_1774.method_1466(1L, key, 0, 0, 0);
    }

    public static void type(String text) {
        for (char ch : text.toCharArray()) client().field_1774.method_1457(1L, ch, 0);
    }

    public static class_332 frame() {
        return client().runFrame();
    }

    /** Every string drawn in the frame, joined by newlines. */
    public static String text(class_332 ctx) {
        return String.join("\n", ctx.texts());
    }
}
