/* Stand-in for Minecraft 1.21.4 (a host program, not served by any registry here). */
package net.minecraft;

import java.util.List;

/**
 * PackScreen: available (left) and selected (right) pack lists over a ResourcePackOrganizer.
 * The stand-in implements the mod's accessor mixin here, as the Mixin runtime would.
 */
public class class_5375 extends class_437 implements pl.mc22.mod.mixin.PackScreenAccessor {
    private final class_5369 field_25468;   // organizer
    public class_521 field_25472;           // availablePackList
    public class_521 field_25473;           // selectedPackList
    public class_4185 field_25475;          // doneButton

    /** Stand-in constructor: the pack names enabled (top first) and available. */
    public class_5375(class_2561 title, List<String> enabledPacks, List<String> availablePacks) {
        super(title);
        this.field_25468 = new class_5369(this::method_29678, enabledPacks, availablePacks);
    }

    public class_5369 organizer() { return field_25468; }

    @Override
    public class_521 mod22$getAvailable() { return field_25472; }

    @Override
    public class_521 mod22$getSelected() { return field_25473; }

    @Override protected void method_25426() {
        field_25472 = method_37063(new class_521(field_22787, this, 200, field_22790 - 33 - 66, class_2561.method_43471("pack.available.title")));
        field_25472.method_46421(field_22789 / 2 - 15 - 200);
        field_25473 = method_37063(new class_521(field_22787, this, 200, field_22790 - 33 - 66, class_2561.method_43471("pack.selected.title")));
        field_25473.method_46421(field_22789 / 2 + 15);
        field_25475 = method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), b -> method_25419())
                .method_46434(field_22789 / 2 + 4, field_22790 - 26, 150, 20).method_46431());
        method_29678();
    }

    /** updatePackLists. */
    private void method_29678() {
        if (field_25473 == null) return;
        field_25473.method_60338(field_25468.method_29643());
        field_25472.method_60338(field_25468.method_29639());
        field_25475.field_22763 = !field_25473.method_25396().isEmpty();
    }

    @Override public void method_25419() { field_25468.method_29642(); field_22787.method_1507(null); }
}
