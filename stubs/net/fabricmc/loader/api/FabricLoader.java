/* Stand-in for Fabric Loader: the game folder is the run folder (system property fabric.gameDir, default "run"). */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Set;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Ids of the mods the stand-in host reports as loaded; only this mod by default. */
    public static final Set<String> LOADED = new java.util.HashSet<>(Set.of("mod22", "minecraft", "fabricloader", "fabric-api"));

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run")).toAbsolutePath();
    }

    public Path getConfigDir() {
        return getGameDir().resolve("config");
    }

    public boolean isModLoaded(String id) {
        return LOADED.contains(id);
    }
}
