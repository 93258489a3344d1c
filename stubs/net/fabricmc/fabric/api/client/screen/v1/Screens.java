/* Stand-in for Fabric API (not served by any registry here): a small working replacement. */
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.List;
import net.minecraft.class_339;
import net.minecraft.class_437;

public final class Screens {
    private Screens() {
    }

    /** The screen's widgets; adding one makes it drawn and clickable, as Fabric's list does. */
    public static List<class_339> getButtons(class_437 screen) {
        return screen.fabricButtons();
    }
}
