/*
 * Checks the LOGO22 cape in two ways. Its texture must be registered as a class_1043 and must have
 * been uploaded at least once after frames let Cape22 finish. Its shine must leave the frame
 * unchanged at -1 and 0 in the last frame argument, and at 0.5 it must change some but fewer than
 * half of the 88x88 pixels.
 */
package pl.mc22.mod.cosmetics;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.stream.IntStream;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import pl.mc22.mod.Game;

class CapeLogoTest {
    @Test
    void logo22CapeIsGeneratedFromTheShippedLogo() throws Exception {
        class_310 mc = Game.client();
        class_2960 id = Cape22.texture("LOGO22");
        class_1043 tex = assertInstanceOf(class_1043.class, mc.method_1531().method_4619(id));
        // Polls in 20 ms steps for at most 10 s; the following assert turns a timeout into a
        // failure.
        for (long end = System.currentTimeMillis() + 10_000; !Cape22.ready("LOGO22") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Game.frame();   // Cape22.tick uploads the generated frame
        }
        assertTrue(Cape22.ready("LOGO22"));
        assertTrue(tex.uploads > 0);
    }

    @Test
    void shineIsOneBandThatSweepsInFromOutsideTheEmblem() {
        Cape22.Spec spec = new Cape22.Spec(0x202020, 0x101010, false, 0, "LOGO22", 0xFFFFFF, false, 0, false, 0,
                true, false, 0, "", 0, true);
        BufferedImage emblem = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        // A solid opaque emblem, so any pixel difference between frames can only come from the
        // shine.
        for (int y = 0; y < 40; y++) for (int x = 0; x < 40; x++) emblem.setRGB(x, y, 0xFF406080);
        int[] plain = Cape22.frame(spec, emblem, 0.5F, -1.0F);
        assertArrayEquals(plain, Cape22.frame(spec, emblem, 0.5F, 0.0F));   // nothing shines on the first frame
        int[] mid = Cape22.frame(spec, emblem, 0.5F, 0.5F);
        long lit = IntStream.range(0, plain.length).filter(i -> mid[i] != plain[i]).count();
        assertTrue(lit > 0 && lit < 88 * 88 / 2, "lit " + lit);   // one band across part of the 88 px emblem
    }
}
