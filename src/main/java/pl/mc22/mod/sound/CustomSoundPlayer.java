/*
 * Plays a .ogg or .wav file through OpenAL directly, decoding it on a single daemon worker thread
 * and doing the AL work in a task posted through class_310.method_1551().execute. decode keys a
 * shared cache by absolute path and reuses an entry only while the file's last-modified time is
 * unchanged. It rejects oversized files, truncates audio to 30 seconds and down-mixes to at most
 * two channels. playAl uploads each decoded clip to an AL buffer once per context and tracks live
 * sources in SOURCES, stopping the oldest once eight are playing. invalidate drops a cache entry
 * so the next play re-reads the file.
 */
package pl.mc22.mod.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.class_310;
import net.minecraft.class_3419;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.stb.STBVorbis;
import org.lwjgl.stb.STBVorbisInfo;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;

import pl.mc22.mod.Mod22Client;

/**
 * Plays a user-supplied audio file (.ogg / .wav) through plain OpenAL, bypassing
 * Minecraft's sound engine entirely.
 *
 * <p>Decoding happens off the render thread; only the cheap AL calls (source
 * create/play) run there. Volume and pitch are baked in at play time.
 */
public final class CustomSoundPlayer {
    /**
     * Files over 16 MiB are rejected before any decoding, decoded audio is cut at 30 seconds, and
     * at most 8 tracked sources play at once.
     */
    private static final long MAX_FILE_SIZE = 16 * 1024 * 1024;
    private static final int MAX_SECONDS = 30;
    private static final int MAX_PLAYING = 8;

    /**
     * With one thread, decodes run one at a time in submission order, so a repeated play of the
     * same file usually finds the first decode already cached; as a daemon thread it does not hold
     * up JVM exit.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "22mod-sound");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Shared between the worker, which fills it, and invalidate, hence the concurrent map.
     */
    private static final Map<String, Decoded> CACHE = new ConcurrentHashMap<>();

    /**
     * Holds interleaved 16-bit samples; alBuffer and alContext start at zero and are set by playAl
     * after a successful upload.
     */
    private static final class Decoded {
        final short[] samples;
        final int channels;
        final int sampleRate;
        final long modified;
        int alBuffer;
        long alContext;

        Decoded(short[] samples, int channels, int sampleRate, long modified) {
            this.samples = samples;
            this.channels = channels;
            this.sampleRate = sampleRate;
            this.modified = modified;
        }
    }

    // Render-thread state only.
    private static final Deque<Integer> SOURCES = new ArrayDeque<>();
    /**
     * Identifies the AL context the names in SOURCES were created in; a different current context
     * means those names are stale.
     */
    private static long sourcesContext;

    private CustomSoundPlayer() {
    }

    /**
     * The check ignores case, so "Beep.OGG" passes; it matches the two extensions decode
     * dispatches on.
     */
    public static boolean isSupported(String fileName) {
        String n = fileName.toLowerCase(Locale.ROOT);
        return n.endsWith(".ogg") || n.endsWith(".wav");
    }

    /** Plays {@code file} once at {@code volume} (0..1) and {@code pitch}. Non-blocking. */
    public static void play(Path file, float volume, float pitch) {
        // Nothing is queued for a null file or a zero or negative volume; pitch is left for playAl
        // to clamp.
        if (file == null || volume <= 0f) {
            return;
        }
        EXECUTOR.execute(() -> {
            try {
                // Any failure here, such as an I/O error or an unconvertible WAV, is caught below
                // and logged, and nothing plays.
                Decoded decoded = decode(file);
                if (decoded == null) {
                    return;
                }
                // Only the AL calls are posted; decoding has already finished on the worker.
                class_310.method_1551().execute(() -> playAl(decoded, volume, pitch));
            } catch (Throwable t) {
                Mod22Client.LOGGER.warn("Nie udało się wczytać dźwięku {}: {}", file, t.toString());
            }
        });
    }

    /** Forgets a file so the next play re-reads it (after it was replaced). */
    public static void invalidate(Path file) {
        // Removing the entry forces a fresh decode even when the replacement file kept the same
        // modification time.
        CACHE.remove(file.toAbsolutePath().toString());
    }

    // Render thread.

    private static void playAl(Decoded decoded, float volume, float pitch) {
        try {
            // With no current context the sound is silently dropped.
            long context = ALC10.alcGetCurrentContext();
            if (context == 0L) {
                return;
            }
            if (context != sourcesContext) {
                // Context changed: old source and buffer names are dead.
                SOURCES.clear();
                sourcesContext = context;
            }
            // Finished sources are reaped first so that only sources still playing count toward
            // the limit.
            cleanup();

            // Evicts oldest first: with 8 sources playing, a ninth play stops and deletes the
            // first one added.
            while (SOURCES.size() >= MAX_PLAYING) {
                stopAndDelete(SOURCES.pollFirst());
            }

            // A clip is uploaded once per context and its buffer is reused by every later play in
            // that context.
            if (decoded.alBuffer == 0 || decoded.alContext != context) {
                int buffer = AL10.alGenBuffers();
                // alBufferData takes a native buffer, so the samples are copied off-heap and freed
                // right after the upload.
                ShortBuffer samples = MemoryUtil.memAllocShort(decoded.samples.length);
                try {
                    samples.put(decoded.samples).flip();
                    AL10.alBufferData(
                            buffer,
                            decoded.channels == 1 ? AL10.AL_FORMAT_MONO16 : AL10.AL_FORMAT_STEREO16,
                            samples,
                            decoded.sampleRate
                    );
                } finally {
                    MemoryUtil.memFree(samples);
                }
                // On failure the new buffer is deleted and alBuffer stays unset, so the next play
                // tries the upload again.
                if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                    AL10.alDeleteBuffers(buffer);
                    return;
                }
                decoded.alBuffer = buffer;
                decoded.alContext = context;
            }

            class_310 mc = class_310.method_1551();
            // The volume is clamped to 0..1 and multiplied by two sound-category volume options,
            // e.g. 0.5 × 1.0 × 0.8 = 0.4; a gain of 0.001 or less creates no source.
            float gain = Math.max(0f, Math.min(1f, volume))
                    * mc.field_1690.method_1630(class_3419.field_15250)
                    * mc.field_1690.method_1630(class_3419.field_15248);
            if (gain <= 0.001f) {
                return;
            }

            int source = AL10.alGenSources();
            AL10.alSourcei(source, AL10.AL_BUFFER, decoded.alBuffer);
            // A listener-relative source at the origin with rolloff 0 plays at the listener with
            // no distance attenuation.
            AL10.alSourcei(source, AL10.AL_SOURCE_RELATIVE, AL10.AL_TRUE);
            AL10.alSource3f(source, AL10.AL_POSITION, 0f, 0f, 0f);
            AL10.alSourcef(source, AL10.AL_ROLLOFF_FACTOR, 0f);
            AL10.alSourcef(source, AL10.AL_GAIN, gain);
            // Pitch is clamped to 0.5..2, so 3.0 plays at 2.0.
            AL10.alSourcef(source, AL10.AL_PITCH, Math.max(0.5f, Math.min(2f, pitch)));
            AL10.alSourcePlay(source);
            if (AL10.alGetError() != AL10.AL_NO_ERROR) {
                AL10.alDeleteSources(source);
                return;
            }
            // Only a source that started without error is tracked, so cleanup and eviction can
            // delete it later.
            SOURCES.addLast(source);
        } catch (Throwable t) {
            // Errors are logged and swallowed so the posted task never throws.
            Mod22Client.LOGGER.warn("Nie udało się zagrać dźwięku: {}", t.toString());
        }
    }

    private static void cleanup() {
        SOURCES.removeIf(source -> {
            // Sources still playing are kept; sources in any other state are deleted and dropped
            // from the deque.
            if (AL10.alGetSourcei(source, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) {
                return false;
            }
            AL10.alDeleteSources(source);
            return true;
        });
    }

    /**
     * pollFirst returns null on an empty deque, which this guard handles.
     */
    private static void stopAndDelete(Integer source) {
        if (source == null) {
            return;
        }
        AL10.alSourceStop(source);
        AL10.alDeleteSources(source);
    }

    // Worker thread.

    private static Decoded decode(Path file) throws Exception {
        // A missing path or a directory yields null: nothing plays and nothing is cached.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        long modified = Files.getLastModifiedTime(file).toMillis();
        String key = file.toAbsolutePath().toString();
        Decoded cached = CACHE.get(key);
        // A cache hit skips both the size check and decoding.
        if (cached != null && cached.modified == modified) {
            return cached;
        }
        // The size is checked before the whole file is read into memory.
        if (Files.size(file) > MAX_FILE_SIZE) {
            Mod22Client.LOGGER.warn("Plik dźwięku jest za duży (max 16 MB): {}", file);
            return null;
        }

        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        Decoded decoded;
        if (name.endsWith(".ogg")) {
            decoded = decodeOgg(file, modified);
        } else if (name.endsWith(".wav")) {
            decoded = decodeWav(file, modified);
        } else {
            return null;
        }
        // Null results are not cached, so a bad file is retried on every play.
        if (decoded != null) {
            CACHE.put(key, decoded);
        }
        return decoded;
    }

    private static Decoded decodeOgg(Path file, long modified) throws Exception {
        byte[] bytes = Files.readAllBytes(file);
        // stb_vorbis reads from native memory; the finally block frees this buffer, the decoder
        // handle and the scratch buffer on every path.
        ByteBuffer data = MemoryUtil.memAlloc(bytes.length);
        long handle = 0L;
        ShortBuffer scratch = null;
        try (MemoryStack stack = MemoryStack.stackPush()) {
            data.put(bytes).flip();
            IntBuffer error = stack.mallocInt(1);
            handle = STBVorbis.stb_vorbis_open_memory(data, error, null);
            if (handle == 0L) {
                Mod22Client.LOGGER.warn("Nie można otworzyć OGG (to musi być OGG Vorbis, błąd {}): {}", error.get(0), file);
                return null;
            }

            STBVorbisInfo info = STBVorbisInfo.malloc(stack);
            STBVorbis.stb_vorbis_get_info(handle, info);
            int channels = info.channels();
            int sampleRate = info.sample_rate();
            // Up to 8 channels are accepted; anything above 2 is down-mixed later.
            if (channels <= 0 || channels > 8 || sampleRate <= 0) {
                return null;
            }

            // At 44100 Hz the cap is 1,323,000 frames.
            int maxFrames = MAX_SECONDS * sampleRate;
            scratch = MemoryUtil.memAllocShort(4096 * channels);
            // Starts with room for at most 2 seconds, e.g. 88,200 frames (176,400 shorts) for
            // 44100 Hz stereo, and grows only as needed.
            short[] all = new short[Math.min(maxFrames, sampleRate * 2) * channels];
            int frames = 0;
            while (frames < maxFrames) {
                scratch.clear();
                // Returns frames per channel decoded into scratch, which holds up to 4096 frames;
                // 0 marks the end of the stream.
                int got = STBVorbis.stb_vorbis_get_samples_short_interleaved(handle, channels, scratch);
                if (got <= 0) {
                    break;
                }
                // The last chunk is cut so the total never exceeds maxFrames.
                got = Math.min(got, maxFrames - frames);
                if ((frames + got) * channels > all.length) {
                    // The array at least doubles, so copying stays amortised linear.
                    all = Arrays.copyOf(all, Math.max((frames + got) * channels, all.length * 2));
                }
                scratch.get(0, all, frames * channels, got * channels);
                frames += got;
            }
            if (frames == 0) {
                return null;
            }
            // Trims the spare capacity so the sample count is exactly frames × channels.
            return toMonoOrStereo(Arrays.copyOf(all, frames * channels), channels, sampleRate, modified);
        } finally {
            if (handle != 0L) {
                STBVorbis.stb_vorbis_close(handle);
            }
            if (scratch != null) {
                MemoryUtil.memFree(scratch);
            }
            MemoryUtil.memFree(data);
        }
    }

    private static Decoded decodeWav(Path file, long modified) throws Exception {
        try (InputStream in = new BufferedInputStream(Files.newInputStream(file));
             AudioInputStream src = AudioSystem.getAudioInputStream(in)) {
            AudioFormat sf = src.getFormat();
            // Asks for 16-bit signed little-endian PCM at the source rate and channel count;
            // getAudioInputStream throws if no converter exists.
            AudioFormat target = new AudioFormat(
                    AudioFormat.Encoding.PCM_SIGNED,
                    sf.getSampleRate(), 16, sf.getChannels(),
                    sf.getChannels() * 2, sf.getSampleRate(), false
            );
            try (AudioInputStream pcm = AudioSystem.getAudioInputStream(target, src)) {
                byte[] data = pcm.readAllBytes();
                int channels = target.getChannels();
                int sampleRate = Math.round(target.getSampleRate());
                // Counts 16-bit samples, caps them at 30 seconds, then rounds down to whole
                // frames; for 44100 Hz stereo the cap is 2,646,000 samples, and an odd trailing
                // byte is dropped by the division.
                int count = Math.min(data.length / 2, MAX_SECONDS * sampleRate * channels);
                count -= count % Math.max(1, channels);
                short[] samples = new short[count];
                for (int i = 0; i < count; i++) {
                    // Little-endian: bytes 0x34, 0x12 give 0x1234; the high byte keeps its sign,
                    // so 0xFF, 0xFF gives -1.
                    samples[i] = (short) (data[i * 2] & 0xFF | data[i * 2 + 1] << 8);
                }
                return toMonoOrStereo(samples, channels, sampleRate, modified);
            }
        }
    }

    /**
     * OpenAL accepts 1 or 2 channels only; down-mix anything with more by summing
     * even channels into left and odd channels into right.
     */
    private static Decoded toMonoOrStereo(short[] s, int channels, int sampleRate, long modified) {
        // Mono and stereo arrays pass through unchanged.
        if (channels <= 2) {
            return new Decoded(s, channels, sampleRate, modified);
        }
        int frames = s.length / channels;
        short[] out = new short[frames * 2];
        for (int f = 0; f < frames; f++) {
            int l = 0;
            int r = 0;
            for (int c = 0; c < channels; c++) {
                if (c % 2 == 0) {
                    l += s[f * channels + c];
                } else {
                    r += s[f * channels + c];
                }
            }
            // Each side is averaged over its own channel count: with 6 channels, left is
            // (c0+c2+c4)/3 and right (c1+c3+c5)/3; with 5 channels the divisors are 3 and 2.
            out[f * 2] = (short) Math.max(-32768, Math.min(32767, l / ((channels + 1) / 2)));
            out[f * 2 + 1] = (short) Math.max(-32768, Math.min(32767, r / (channels / 2)));
        }
        return new Decoded(out, 2, sampleRate, modified);
    }
}
