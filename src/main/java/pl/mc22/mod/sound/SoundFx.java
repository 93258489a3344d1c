package pl.mc22.mod.sound;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.function.Consumer;

import net.minecraft.class_1109;
import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_3414;

import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

import pl.mc22.mod.Mod22Client;
import pl.mc22.mod.config.ModConfig;

public final class SoundFx {
    private SoundFx() {
    }

    /** Plays the user's selected sound once, with their volume and pitch. */
    public static void play(ModConfig.SoundSettings s) {
        class_310 mc = class_310.method_1551();
        SoundChoice choice = SoundChoice.of(s.choice);

        if (choice == SoundChoice.CUSTOM) {
            // An empty or missing custom file name plays nothing instead of falling back to a
            // built-in sound.
            if (s.customFile == null || s.customFile.isEmpty()) {
                return;
            }
            // Custom files go through raw OpenAL instead of the sound manager, which applies the
            // master and player volumes itself.
            CustomSoundPlayer.play(ModConfig.soundsDir().resolve(s.customFile), s.volume, s.pitch);
        } else {
            class_3414 event = choice.event();
            if (event != null) {
                mc.method_1483().method_4873(class_1109.method_4757(event, s.pitch, s.volume));
            }
        }
    }

    /** Opens the sounds folder so sounds can be dropped in. */
    public static void openSoundsFolder() {
        try {
            // Failure to create the folder is ignored. The open call still runs.
            Files.createDirectories(ModConfig.soundsDir());
        } catch (Exception ignored) {
        }
        class_156.method_668().method_60932(ModConfig.soundsDir());
    }

    /**
     * Opens a native file picker on a background thread, copies the chosen file into
     * the sounds folder, and hands back its file name. Calls back on the render thread.
     */
    public static void pickFile(String title, Consumer<String> onPicked) {
        Thread thread = new Thread(() -> {
            String picked = null;
            // Catch Throwable: if libtinyfd fails to load, tinyfd_openFileDialog
            // throws UnsatisfiedLinkError.
            try (MemoryStack stack = MemoryStack.stackPush()) {
                PointerBuffer filters = stack.mallocPointer(2);
                filters.put(stack.UTF8("*.ogg"));
                filters.put(stack.UTF8("*.wav"));
                filters.flip();
                picked = TinyFileDialogs.tinyfd_openFileDialog(title, null, filters, "Dźwięk (.ogg, .wav)", false);
            } catch (Throwable t) {
                Mod22Client.LOGGER.error("Okno wyboru pliku nie działa", t);
            }
            // Null means the dialog was cancelled or failed to open. In both cases the callback is
            // never invoked.
            if (picked == null) {
                return;
            }
            try {
                Path src = Path.of(picked);
                String name = src.getFileName().toString();
                // Only formats the audio loader understands.
                if (!CustomSoundPlayer.isSupported(name)) {
                    Mod22Client.LOGGER.warn("Nieobsługiwany format: {}", name);
                    return;
                }
                Path dir = ModConfig.soundsDir();
                Files.createDirectories(dir);
                Path dst = dir.resolve(name);
                // The copy is skipped when the picked file already is the destination, because
                // copying a file onto itself is unnecessary.
                if (!src.toAbsolutePath().normalize().equals(dst.toAbsolutePath().normalize())) {
                    // A file with the same name already in the folder is overwritten, so the cache
                    // entry is invalidated next.
                    Files.copy(src, dst, StandardCopyOption.REPLACE_EXISTING);
                }
                CustomSoundPlayer.invalidate(dst);
                // The callback receives only the bare file name. Callers resolve it against
                // soundsDir().
                class_310.method_1551().execute(() -> onPicked.accept(name));
            } catch (Exception e) {
                Mod22Client.LOGGER.error("Nie udało się skopiować pliku dźwięku", e);
            }
        }, "22mod-file-picker");
        thread.setDaemon(true);
        thread.start();
    }
}
