/*
 * Checks that totem and hit sounds play either a preset through the sound manager, whose played
 * list records each sound, or the player's own .wav or .ogg file from the config sounds directory.
 * Custom files bypass that list. wav() writes a PCM file by hand and invalidates any cached decode
 * of it. CustomSoundPlayer then decodes it in the background into its private CACHE, keyed by
 * absolute path. decoded() polls that cache by reflection and pulls out channels, sample rate and
 * samples, because playback itself cannot reach OpenAL in tests. Files that are not played, or
 * that fail to decode, are expected to stay out of the cache.
 */
package pl.mc22.mod.gui;

import static org.junit.jupiter.api.Assertions.*;
import static pl.mc22.mod.gui.ScreenDriver.*;

import com.mojang.authlib.GameProfile;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.class_1113;
import net.minecraft.class_745;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;
import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.HitEffects;
import pl.mc22.mod.feature.TotemSound;
import pl.mc22.mod.sound.CustomSoundPlayer;
import pl.mc22.mod.sound.SoundChoice;
import pl.mc22.mod.sound.SoundFx;

class SoundFilesTest {
    private ModConfig saved;
    /**
     * The live list from the client's sound manager, taken once; setUp and the tests clear it to
     * count new plays.
     */
    private final List<class_1113> played = mc().method_1483().played;

    @BeforeEach
    void setUp() {
        saved = begin();
        played.clear();
    }

    @AfterEach
    void tearDown() {
        end(saved);
    }

    /** A 16-bit PCM .wav made by hand. */
    private static Path wav(String name, int channels, short... samples) throws Exception {
        // 44 bytes of RIFF/WAVE header plus 2 bytes for each 16-bit sample.
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size is the file length minus 8, which is 36 plus the data bytes. The header
        // continues with a 16-byte fmt chunk: format 1 (PCM), the channel count, 8000 Hz, byte
        // rate 8000 * channels * 2, block align channels * 2, 16 bits, and then the data size.
        // Three mono samples give a 50-byte file, a RIFF size of 42 and a data size of 6.
        b.put("RIFF".getBytes()).putInt(36 + samples.length * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) channels).putInt(8000).putInt(8000 * channels * 2)
                .putShort((short) (channels * 2)).putShort((short) 16).put("data".getBytes()).putInt(samples.length * 2);
        for (short s : samples) b.putShort(s);
        Path f = ModConfig.soundsDir().resolve(name);
        Files.write(f, b.array());
        // Without this, an earlier decode stored under the same path could be returned instead of
        // the new file.
        CustomSoundPlayer.invalidate(f);
        return f;
    }

    private static Object cached(Path f) throws Exception {
        Field cache = CustomSoundPlayer.class.getDeclaredField("CACHE");
        cache.setAccessible(true);
        // The cache is keyed by the absolute path as a string, so the lookup has to match that
        // form.
        return ((Map<?, ?>) cache.get(null)).get(f.toAbsolutePath().toString());
    }

    /** channels, sample rate and the samples of a decoded file, once the decoder has it (the OpenAL step cannot run here). */
    private static List<Object> decoded(Path f) throws Exception {
        Object d = null;
        // Polls up to 300 times, 10 ms apart (about 3 s), because decoding runs off the test
        // thread.
        for (int i = 0; i < 300 && (d = cached(f)) == null; i++) Thread.sleep(10);
        assertNotNull(d, f::toString);
        Game.frame();   // the queued playback stops at OpenAL, which has no device here
        Object x = d;
        // The three fields come back in this order, so tests index 0 for channels, 1 for rate and
        // 2 for the short[] samples.
        return List.of("channels", "sampleRate", "samples").stream().map(n -> {
            try {
                Field fl = x.getClass().getDeclaredField(n);
                fl.setAccessible(true);
                return fl.get(x);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }).toList();
    }

    @Test
    void totemAndHitPlayTheChosenPresetOrOwnWavAndOggFile() throws Exception {
        ModConfig c = ModConfig.get();
        var me = mc().field_1724;
        c.totemSound = false;
        open(ModuleScreens.totemSound(null));
        clickControl("Włączony", 0);
        clickControl("Dźwięk", 0);
        Thread.sleep(200);                                // the list fades in
        // Choosing from the dropdown also enables the sound, because the toggle click above turned
        // totemSound on.
        click("Ametyst", 0);
        assertTrue(c.totemSound);
        played.clear();                                   // the clicks' own sound
        TotemSound.onTotemPop(me);
        assertEquals("minecraft:block.amethyst_block.chime", played.get(0).method_4775().toString());

        Path tone = wav("tone.wav", 1, (short) 1000, (short) -2000, (short) 32767);
        c.totemSoundSettings.customFile = "tone.wav";   // what the file dialog's callback sets
        c.totemSoundSettings.choice = SoundChoice.CUSTOM.name();
        TotemSound.onTotemPop(me);
        List<Object> wav = decoded(tone);
        // The decoded file keeps the mono 8000 Hz that wav() wrote into its header.
        assertEquals(List.of(1, 8000), wav.subList(0, 2));
        assertArrayEquals(new short[] {1000, -2000, 32767}, (short[]) wav.get(2));

        Path ogg = ModConfig.soundsDir().resolve("tone.ogg");
        try (InputStream in = getClass().getResourceAsStream("/pl/mc22/mod/sound/tone.ogg")) {
            Files.copy(in, ogg, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        CustomSoundPlayer.invalidate(ogg);
        c.hitSound = true;
        c.hitSoundSettings.customFile = "tone.ogg";
        // The lower-case "custom" also selects the file, as the decode below shows.
        c.hitSoundSettings.choice = "custom";
        HitEffects.onAttack(new class_745(mc().field_1687, new GameProfile(UUID.randomUUID(), "Bob")));
        List<Object> vorbis = decoded(ogg);
        // The bundled Ogg decodes to 800 mono samples at 8000 Hz, which is 0.1 s.
        assertEquals(List.of(1, 8000, 800), List.of(vorbis.get(0), vorbis.get(1), ((short[]) vorbis.get(2)).length));
        // The single entry is the amethyst chime from the first pop; neither custom file added
        // one.
        assertEquals(1, played.size());   // custom files bypass the sound manager
    }

    @Test
    void totemRulesAndFilesThatAreNotPlayed() throws Exception {
        ModConfig c = ModConfig.get();
        var me = mc().field_1724;
        var bob = new class_745(mc().field_1687, new GameProfile(UUID.randomUUID(), "Bob"));
        c.totemSound = true;
        c.totemOthers = false;
        c.totemMuteVanilla = true;
        c.totemSoundSettings.choice = "nieznany";        // unknown: XP
        TotemSound.onTotemPop(bob);
        // With totemOthers off, another player's pop plays nothing.
        assertTrue(played.isEmpty());
        assertFalse(TotemSound.muteVanilla(bob));
        // Vanilla muting applies only to the local player's own pop.
        assertTrue(TotemSound.muteVanilla(me));
        c.totemOthers = true;
        TotemSound.onTotemPop(bob);
        // The unknown choice name falls back to the experience orb sound.
        assertEquals("minecraft:entity.experience_orb.pickup", played.get(0).method_4775().toString());

        ModConfig.SoundSettings s = new ModConfig.SoundSettings("CUSTOM");
        SoundFx.play(s);                                  // no file chosen
        Path silent = wav("silent.wav", 1, (short) 1);
        s.customFile = "silent.wav";
        s.volume = 0;
        SoundFx.play(s);                                  // volume 0: not even decoded
        s.volume = 1;
        Path bad = ModConfig.soundsDir().resolve("bad.ogg");
        // Text in a .ogg file fails to decode.
        Files.writeString(bad, "not vorbis");
        s.customFile = "bad.ogg";
        SoundFx.play(s);
        // Four channels with four samples make a single frame.
        Path quad = wav("quad.wav", 4, (short) 100, (short) 200, (short) 300, (short) 500);
        s.customFile = "quad.wav";
        SoundFx.play(s);
        List<Object> q = decoded(quad);                   // four channels mixed down to stereo
        assertEquals(List.of(2, 8000), q.subList(0, 2));
        // Channels 0 and 2 average into the left output and 1 and 3 into the right: (100 + 300) /
        // 2 = 200 and (200 + 500) / 2 = 350.
        assertArrayEquals(new short[] {200, 350}, (short[]) q.get(2));
        assertNull(cached(bad));                          // decoded before quad.wav, one at a time
        assertNull(cached(silent));
        assertEquals(1, played.size());
    }
}
