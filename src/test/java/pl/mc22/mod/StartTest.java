/*
 * Boots the shared client and checks two startup rules: right shift (344) opens MainScreen on the
 * next frame, and stopping the client writes the live config to the config directory. A second
 * test requires the client list in mod22.mixins.json to match the mixin source files exactly.
 */
package pl.mc22.mod;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.launch.Launch;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.MainScreen;

class StartTest {
    @Test
    void startOpensMenuOnRightShiftAndSavesConfigOnStop() throws Exception {
        class_310 mc = Game.client();
        mc.method_1507(null);
        Game.press(344);
        mc.runFrame();
        assertInstanceOf(MainScreen.class, mc.field_1755);

        Path file = FabricLoader.getInstance().getConfigDir().resolve("22mod/config.json");
        // Deleted first, so the assertion can pass only if stopping the client writes the file
        // anew.
        Files.deleteIfExists(file);
        // Flipping the flag makes the expected value come from the live config, not from a
        // default.
        ModConfig.get().hitboxes = !ModConfig.get().hitboxes;
        Launch.stop(mc);
        assertEquals(ModConfig.get().hitboxes,
                JsonParser.parseString(Files.readString(file)).getAsJsonObject().get("hitboxes").getAsBoolean());
        mc.method_1507(null);
    }

    @Test
    void mixinsJsonNamesEveryMixinClass() throws Exception {
        var json = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/mod22.mixins.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> listed = new HashSet<>();
        json.getAsJsonArray("client").forEach(e -> listed.add(e.getAsString()));
        Set<String> classes;
        // The listing is not recursive; basedir must be set as a system property for the path to
        // resolve.
        try (var files = Files.list(Path.of(System.getProperty("basedir"), "src/main/java/pl/mc22/mod/mixin"))) {
            classes = files.map(p -> p.getFileName().toString().replace(".java", "")).collect(Collectors.toSet());
        }
        assertEquals(classes, listed);
        // Loading each listed name fails the test if it has no compiled class.
        for (String name : listed) Class.forName("pl.mc22.mod.mixin." + name);
    }
}
