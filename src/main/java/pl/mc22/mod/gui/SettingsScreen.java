/*
 * Generic settings screen whose rows come from a builder passed in by the caller, with the panel
 * width, the subtitle and background blur settable per instance.
 */
package pl.mc22.mod.gui;

import java.util.function.Consumer;

import net.minecraft.class_2561;
import net.minecraft.class_437;

/** Generyczny panel ustawień; wiersze dodaje przekazany builder. */
public class SettingsScreen extends BaseScreen {
    /**
     * Invoked with this screen each time buildRows runs, so it must add the rows again on every
     * rebuild.
     */
    private final Consumer<SettingsScreen> builder;
    private final String subtitle;
    private final int width;

    public SettingsScreen(String title, String subtitle, class_437 parent, int width, Consumer<SettingsScreen> builder) {
        super(class_2561.method_43470(title), parent);
        this.subtitle = subtitle;
        this.width = width;
        this.builder = builder;
    }

    /**
     * Uses the default panel width of 300.
     */
    public SettingsScreen(String title, String subtitle, class_437 parent, Consumer<SettingsScreen> builder) {
        this(title, subtitle, parent, 300, builder);
    }

    // Panel może wyłączyć rozmycie tła (np. gdy jest zagnieżdżony)
    private boolean blur = true;

    public void noBlur() {
        this.blur = false;
    }

    @Override
    protected boolean blurBackground() {
        // Blur applies only when this panel allows it and the base screen does as well.
        return this.blur && super.blurBackground();
    }

    @Override
    protected void buildRows() {
        this.builder.accept(this);
    }

    @Override
    protected int preferredWidth() {
        return this.width;
    }

    @Override
    protected String subtitle() {
        return this.subtitle;
    }
}
