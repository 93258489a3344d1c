/*
 * Builds the waypoint list screen and, through the static edit method, the settings screen that
 * creates or edits a single waypoint. While a world is loaded, buildRows adds an add button and
 * one WaypointRow per waypoint, sorted current-dimension first and then by distance to the player;
 * the config rows after them are always added. Each row flips visibility and saves on a click on
 * its toggle area, and opens the editor on any other click. The editor edits a draft copy plus
 * coordinate strings, and copies them into the target only when the save button runs. Save and
 * delete both open a new list screen with the original parent, so the list is rebuilt from
 * Waypoints.
 */
package pl.mc22.mod.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_437;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.feature.Waypoints;

/**
 * The waypoint list. Each waypoint shows a color swatch (brightening while
 * enabled), name + coordinates, a sliding visibility toggle, and a distance
 * readout computed from the player's position. Clicking a row opens an editor
 * (name, color, coordinates, dimension, visibility).
 */
public class WaypointsScreen extends BaseScreen {

    public WaypointsScreen(class_437 parent) {
        super(class_2561.method_43470("Waypointy"), parent);
    }

    @Override
    protected String subtitle() {
        class_310 mc = class_310.method_1551();
        // field_1687 is null when no world is loaded, so a hint is shown instead of the current
        // dimension.
        if (mc.field_1687 == null) {
            return "Wejdź na serwer lub świat, żeby dodać waypointy";
        }
        return "Ten serwer / świat  •  " + Waypoints.dimensionName(Waypoints.dimension());
    }

    @Override
    protected void buildRows() {
        // The setting rows capture this config object, so their getters and setters read and write
        // it directly.
        ModConfig c = ModConfig.get();
        class_310 mc = class_310.method_1551();

        // The add button and the list are only shown while a world is loaded.
        if (mc.field_1687 != null) {
            // The draft from draftAtPlayer is passed with isNew true, so the editor shows the
            // create wording and no delete button.
            add(new Widgets.ButtonRow("Nowy waypoint", () -> "+ Dodaj",
                    () -> mc.method_1507(edit(this, Waypoints.draftAtPlayer(), true)))
                    .desc("Kordy ustawią się same na Twoją pozycję"));

            List<Waypoints.Waypoint> all = Waypoints.all();
            String dim = Waypoints.dimension();
            add(new Widgets.LabelRow("Twoje waypointy (" + all.size() + ")", true));
            if (all.isEmpty()) {
                add(new Widgets.LabelRow("Brak waypointów - kliknij \"+ Dodaj\".", false));
            }
            // Sorting works on a copy, so the order of the list returned by all() is left as it
            // is.
            List<Waypoints.Waypoint> sorted = new ArrayList<>(all);
            // Waypoints in the current dimension get key 0 and come first, then each group is
            // ordered by distance. In the overworld, nether A at 10 m, overworld B at 500 m and
            // overworld C at 20 m sort as C, B, A. With no player every distance is 0, and the
            // stable sort keeps the input order within each group.
            sorted.sort(Comparator
                    .<Waypoints.Waypoint>comparingInt(w -> dim.equals(w.dim) ? 0 : 1)
                    .thenComparingDouble(w -> mc.field_1724 == null ? 0d :
                            w.distanceTo(mc.field_1724.method_19538())));
            for (Waypoints.Waypoint w : sorted) {
                add(new WaypointRow(w));
            }
        }

        add(new Widgets.LabelRow("Ustawienia", true));
        add(new Widgets.ToggleRow("Waypointy włączone", () -> c.waypoints, v -> c.waypoints = v));
        add(new Widgets.KeyRow("Otwórz listę", () -> c.waypointKey, v -> c.waypointKey = v));
        add(new Widgets.KeyRow("Szybkie dodanie", () -> c.waypointQuickKey, v -> c.waypointQuickKey = v)
                .desc("Jeden klawisz = waypoint w miejscu, gdzie stoisz"));
        add(new Widgets.ToggleRow("Promień światła", () -> c.waypointBeam, v -> c.waypointBeam = v)
                .desc("Kolorowy słup widoczny z daleka i przez ściany"));
        add(new Widgets.ToggleRow("Etykiety na ekranie", () -> c.waypointLabels, v -> c.waypointLabels = v)
                .desc("Nazwa i odległość; po najechaniu wzrokiem także kordy"));
        add(new Widgets.ToggleRow("Pokazuj odległość", () -> c.waypointShowDistance,
                v -> c.waypointShowDistance = v));
        add(new Widgets.ToggleRow("Waypoint po śmierci", () -> c.waypointDeath, v -> c.waypointDeath = v)
                .desc("Automatycznie zaznacza miejsce, w którym zginąłeś"));
        // The slider runs from 0.6 to 1.6 in steps of 0.05, shown as a percent; the value is cast
        // to float before it is stored.
        add(new Widgets.SliderRow("Rozmiar etykiet", 0.6, 1.6, 0.05,
                () -> c.waypointLabelScale, v -> c.waypointLabelScale = (float) v, Widgets.SliderRow.percent()));
        // The value *is* the limit in metres; 10000 is the "no limit" end.
        add(new Widgets.SliderRow("Maks. odległość etykiet", 50, 10000, 50,
                () -> c.waypointMaxDistance, v -> c.waypointMaxDistance = (int) Math.round(v),
                v -> v >= 10000 ? "bez limitu" : Math.round(v) + " m"));
    }

    /** One waypoint row: color swatch, name + coordinates, animated toggle. */
    private final class WaypointRow extends Widgets.Row {
        private final Waypoints.Waypoint waypoint;
        /**
         * -1 means the animation is not yet set, so the first animate call snaps it to the current
         * visibility instead of sliding from off.
         */
        private float anim = -1;

        WaypointRow(Waypoints.Waypoint waypoint) {
            this.waypoint = waypoint;
        }

        @Override
        public int height() {
            return 36;
        }

        @Override
        public void animate(int mouseX, int mouseY) {
            super.animate(mouseX, mouseY);
            if (anim < 0) {
                anim = waypoint.visible ? 1 : 0;
            }
            // Each frame anim moves toward 1 when visible and 0 when hidden, at rate 14.
            anim = Theme.approach(anim, waypoint.visible ? 1 : 0, 14f);
        }

        @Override
        public void render(class_332 ctx, class_327 font, int mouseX, int mouseY, float delta) {
            background(ctx);
            class_310 mc = class_310.method_1551();

            // Swatch: dot in the waypoint's own color.
            int col = 0xFF000000 | waypoint.color;
            UiDraw.circle(ctx, x + 16, y + 18, 7, Theme.withAlpha(col, 0.18f));
            // The core dot blends from grey toward the waypoint color: anim 0 gives 0.35 of the
            // way, anim 1 the full color. Math.max keeps the -1 start value from producing a
            // factor below 0.35.
            UiDraw.circle(ctx, x + 16, y + 18, 4.2f, Theme.lerpColor(0xFF55555E, col, 0.35f + 0.65f * Math.max(0, anim)));

            int tx = x + 30;
            // The width leaves 30 px on the left for the swatch and 50 px on the right for the
            // toggle.
            int maxW = w - 30 - 50;
            String name = waypoint.death ? waypoint.name + "  ☠" : waypoint.name;
            UiDraw.text(ctx, font, UiDraw.trim(font, name, maxW), tx, y + 8, waypoint.visible ? 0xFFF2F2F5 : 0xFF9C9CA6);
            String info = waypoint.x + " " + waypoint.y + " " + waypoint.z;
            // Show distance only when the waypoint is in the player's current dimension.
            if (!waypoint.dim.equals(Waypoints.dimension())) {
                // Waypoints in another dimension show that dimension's name, because a distance to
                // the player would not be meaningful.
                info += "  •  " + Waypoints.dimensionName(waypoint.dim);
            } else if (mc.field_1724 != null) {
                info += "  •  " + Waypoints.formatDistance(waypoint.distanceTo(mc.field_1724.method_19538()));
            }
            UiDraw.text(ctx, font, UiDraw.trim(font, info, maxW), tx, y + 20, 0xFF6A6A73);

            Widgets.toggle(ctx, x + w - 34, y + 11.5f, Math.max(0, anim), hover);
        }

        private boolean onToggle(double mx, double my) {
            // The toggle hit area is the rightmost 40 px over the full row height, slightly wider
            // than the toggle drawn at w - 34.
            return Theme.inside(mx, my, x + w - 40, y, 40, height());
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Theme.click runs before the button check, so it runs for every click; a click with
            // any other button, or outside the toggle, reaches the editor line.
            Theme.click();
            if (button == 0 && onToggle(mx, my)) {
                waypoint.visible = !waypoint.visible;
                // The visibility change is saved at once; there is no separate confirm step for
                // it.
                Waypoints.save();
                return true;
            }
            // Anywhere else on the row opens the editor.
            class_310.method_1551().method_1507(edit(WaypointsScreen.this, waypoint, false));
            return true;
        }
    }

    // --- editor ---

    private static final String[] DIMS = {"minecraft:overworld", "minecraft:the_nether", "minecraft:the_end"};
    /**
     * DIMS and DIM_NAMES are parallel: index i of the cycle row shows DIM_NAMES[i] and stores
     * DIMS[i].
     */
    private static final String[] DIM_NAMES = {"Overworld", "Nether", "End"};

    /**
     * Build the add/edit settings screen. Editing works on a draft so a cancel
     * is free; on save the results are written back into {@code target}. When
     * {@code isNew} is false a "Delete" button is offered.
     */
    public static class_437 edit(class_437 listScreen, Waypoints.Waypoint target, boolean isNew) {
        // Parent of the list screen, so a freshly rebuilt list returns to the same place.
        class_437 back = listScreen instanceof BaseScreen b ? b.parent : null;
        // Only name, color, visibility, dimension and the death flag are copied. Coordinates are
        // held as strings in xyz, so the text fields can hold partial input such as "-" until save
        // parses them.
        Waypoints.Waypoint draft = new Waypoints.Waypoint();
        draft.name = target.name;
        draft.color = target.color;
        draft.visible = target.visible;
        draft.dim = target.dim;
        draft.death = target.death;
        String[] xyz = {String.valueOf(target.x), String.valueOf(target.y), String.valueOf(target.z)};

        return new SettingsScreen(isNew ? "Nowy waypoint" : "Edytuj waypoint",
                isNew ? "Ustaw nazwę i kolor - kordy są już wpisane" : target.name, listScreen, 340, s -> {
            s.add(new Widgets.TextRow("Nazwa", () -> draft.name, v -> draft.name = v, 32));
            s.add(new SwatchRow(() -> draft.color, v -> draft.color = v));
            s.add(new Widgets.ColorRow("Własny kolor", () -> draft.color, v -> draft.color = v));

            s.add(new Widgets.LabelRow("Pozycja", true));
            Widgets.TextRow rx = s.add(new Widgets.TextRow("X", () -> xyz[0], v -> xyz[0] = v, 9));
            Widgets.TextRow ry = s.add(new Widgets.TextRow("Y", () -> xyz[1], v -> xyz[1] = v, 9));
            Widgets.TextRow rz = s.add(new Widgets.TextRow("Z", () -> xyz[2], v -> xyz[2] = v, 9));
            // Only allow an optional leading '-' and up to 8 digits.
            for (Widgets.TextRow r : new Widgets.TextRow[] {rx, ry, rz}) {
                // The filter accepts "", "-" and "-12345678" and rejects "12a" or a ninth digit,
                // so a field can be cleared while typing.
                r.field().method_1890(t -> t.matches("-?\\d{0,8}"));
            }

            s.add(new Widgets.ButtonRow("Ustaw na moją pozycję", () -> "Tutaj", () -> {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 == null) {
                    return;
                }
                // The player's block position gives whole-number coordinates; the rows are rebuilt
                // afterwards so the text fields show the new values.
                class_2338 p = mc.field_1724.method_24515();
                xyz[0] = String.valueOf(p.method_10263());
                xyz[1] = String.valueOf(p.method_10264());
                xyz[2] = String.valueOf(p.method_10260());
                draft.dim = Waypoints.dimension();
                s.rebuild(false);
            }));

            // indexOf returns -1 for a dimension missing from DIMS; Math.max shows it as
            // Overworld, but draft.dim stays unchanged until the user cycles.
            s.add(new Widgets.CycleRow("Wymiar", DIM_NAMES, () -> Math.max(0, Arrays.asList(DIMS).indexOf(draft.dim)),
                    i -> draft.dim = DIMS[i]));
            s.add(new Widgets.ToggleRow("Widoczny", () -> draft.visible, v -> draft.visible = v));

            // Empty spacer row before the action buttons.
            s.add(new Widgets.LabelRow("", false));

            s.add(new Widgets.ButtonRow(isNew ? "Utwórz waypoint" : "Zapisz zmiany", () -> "Zapisz", () -> {
                // A blank name becomes "Waypoint" and any other name is trimmed; the color is
                // masked to its RGB bits, dropping any alpha.
                target.name = draft.name.isBlank() ? "Waypoint" : draft.name.trim();
                target.color = draft.color & 0xFFFFFF;
                target.visible = draft.visible;
                target.dim = draft.dim;
                // A field left as "" or "-" fails to parse, so the target keeps its old
                // coordinate; for example xyz[0] = "-" leaves target.x unchanged.
                target.x = parse(xyz[0], target.x);
                target.y = parse(xyz[1], target.y);
                target.z = parse(xyz[2], target.z);
                Waypoints.add(target);
                Waypoints.save();
                // A new WaypointsScreen is opened with back as its parent, so the list is rebuilt
                // with the saved values and still returns to the original parent.
                class_310.method_1551().method_1507(new WaypointsScreen(back));
            }));
            if (!isNew) {
                s.add(new Widgets.ButtonRow("Usuń waypoint", () -> "Usuń", () -> {
                    Waypoints.remove(target);
                    class_310.method_1551().method_1507(new WaypointsScreen(back));
                }));
            }
        });
    }

    private static int parse(String s, int def) {
        try {
            // trim allows surrounding spaces; any exception, including one on null, falls back to
            // def.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Row of preset color swatches; clicking one sets the active color. */
    static final class SwatchRow extends Widgets.Row {
        private final IntSupplier getter;
        private final IntConsumer setter;
        /**
         * Holds one hover animation value per preset color, indexed like Waypoints.COLORS.
         */
        private final float[] hov = new float[Waypoints.COLORS.length];

        SwatchRow(IntSupplier getter, IntConsumer setter) {
            this.getter = getter;
            this.setter = setter;
        }

        private float cx(int i) {
            // Right-aligned palette.
            float span = Math.min(22, (float) (w - 110) / Waypoints.COLORS.length);
            return x + w - 14 - (Waypoints.COLORS.length - 1 - i) * span;
        }

        @Override
        public void render(class_332 ctx, class_327 font, int mouseX, int mouseY, float delta) {
            background(ctx);
            UiDraw.text(ctx, font, "Kolor", x + 10, textY(), 0xFFF2F2F5);
            int cur = getter.getAsInt() & 0xFFFFFF;
            float cy = y + height() / 2f;
            for (int i = 0; i < Waypoints.COLORS.length; i++) {
                int col = 0xFF000000 | Waypoints.COLORS[i];
                // Selection compares RGB only; if the current color equals no preset, no white
                // ring is drawn.
                boolean sel = Waypoints.COLORS[i] == cur;
                boolean hovered = Theme.inside(mouseX, mouseY, cx(i) - 8, y, 16, height());
                // Hovering or being selected grows a dot by up to 0.8 px over its 5.2 px radius.
                hov[i] = Theme.approach(hov[i], hovered || sel ? 1 : 0, 18f);
                if (sel) {
                    UiDraw.circle(ctx, cx(i), cy, 7.6f, 0xFFFFFFFF);
                }
                UiDraw.circle(ctx, cx(i), cy, 5.2f + hov[i] * 0.8f, col);
            }
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            for (int i = 0; i < Waypoints.COLORS.length; i++) {
                // Hit zones are 18 px wide, one pixel wider on each side than the 16 px hover
                // zone; a miss returns false, leaving the click unhandled.
                if (Theme.inside(mx, my, cx(i) - 9, y, 18, height())) {
                    Theme.click();
                    setter.accept(Waypoints.COLORS[i]);
                    return true;
                }
            }
            return false;
        }
    }
}
