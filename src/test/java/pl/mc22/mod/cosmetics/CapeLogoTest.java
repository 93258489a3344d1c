package pl.mc22.mod.cosmetics;

import static org.junit.jupiter.api.Assertions.*;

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
        for (long end = System.currentTimeMillis() + 10_000; !Cape22.ready("LOGO22") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Game.frame();   // Cape22.tick uploads the generated frame
        }
        assertTrue(Cape22.ready("LOGO22"));
        assertTrue(tex.uploads > 0);
    }
}
