/*
 * Runs a six-step guide that lets the player choose HUD style, text shadow, color grading,
 * performance mode and cape, previewing each choice on animated cards. The constructor copies the
 * current config into local choice fields and snapshots the settings that get written live. Clicks
 * and keys move between steps through go() and record choices through pick(), which writes HUD
 * style and saturation straight to the config while performance and cape wait for finish().
 * finish() applies everything, marks the guide version as seen and saves, whereas cancel()
 * restores the snapshot. Layout is recomputed from the screen size every frame, and all animation
 * runs on wall-clock time plus per-frame approach() easing.
 */
package pl.mc22.mod.gui;

import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1921;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_6880;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.cosmetics.Cape22;
import pl.mc22.mod.feature.ModUsers;
import pl.mc22.mod.optimize.Optimizer;

/**
 * Onboarding guide: a few steps to pick the HUD style, colors, performance mode and cape.
 */
public class WelcomeScreen extends class_437 {
	/** Wersja przewodnika - gdy zwiększa się, pokazuje go ponownie raz. */
	public static final int VERSION = 1;

	/**
	 * Static, so it outlives the screen instance. It is set before the deferred open runs, so a
	 * guide that could not open because the screen changed is not retried in the same launch.
	 */
	private static boolean shownThisSession = false;

	/**
	 * Colors are ARGB with alpha in the top byte; the GLASS and LINE values are white at low
	 * alpha, so they brighten whatever lies beneath rather than paint a fixed tone.
	 */
	private static final int WHITE = 0xFFFFFFFF;
	private static final int INK = 0xFF15161A;
	private static final int TXT = 0xFFFFFFFF;
	private static final int DIM = 0xBFFFFFFF;
	private static final int FAINT = 0x85FFFFFF;
	private static final int GLASS = 0x16FFFFFF;
	private static final int GLASS_HOVER = 0x24FFFFFF;
	private static final int GLASS_SEL = 0x2CFFFFFF;
	private static final int LINE = 0x22FFFFFF;
	/**
	 * Duration of the slide between steps; stepProgress() divides elapsed time by it, so at 228 ms
	 * raw progress is 0.6 before easing.
	 */
	private static final long STEP_MS = 380L;

	/**
	 * Step indices run 0 to 5 over this array. The last index is the summary, where Next becomes
	 * finish, and the array length also sizes the dot row.
	 */
	private static final String[] STEPS = { "Start", "HUD", "Kolory", "Wydajność", "Peleryna", "Gotowe" };
	/**
	 * Parallel to CAPE_NAMES. Index NO_CAPE is the no-cape card, so stepCape draws real capes only
	 * below it and finish() turns it into cape22 = false instead of a design.
	 */
	private static final String[] CAPES = { "LOGO22", "BLACK", "WHITE", "GREEN", "NONE" };
	private static final String[] CAPE_NAMES = { "22MC", "Czarna", "Biała", "Zielona", "Brak" };
	private static final int NO_CAPE = 4;
	private static final String[] PERF_NAMES = { "Słaby komputer", "Zbalansowany", "Najlepsza jakość" };

	private final class_437 parent;
	private final boolean firstRun;

	/**
	 * step is the visible page and dir is +1 or -1, setting the slide direction. stepAt and
	 * openedAt use -1 for "not yet set", and stepAt stays -1 until the first go(), so the first
	 * page skips the slide.
	 */
	private int step = 0;
	private int dir = 1;
	private long stepAt = -1;
	private long openedAt = -1;

	// wybory użytkownika w przewodniku
	private int hud;
	private boolean shadow;
	private int colors; // 0 = dawn (saturation on), 1 = vanilla
	/**
	 * perfStart keeps the mode derived at construction, so finish() only touches the optimizer
	 * when the player picked a different one.
	 */
	private int perf, perfStart;
	private int cape; // -1 = własna, 0-3 = projekty, 4 = BRAK peleryny
	/**
	 * Card index of the performance mode badged as suggested, fixed at construction from the
	 * optimizer tier.
	 */
	private final int recommended;

	/**
	 * Per-card animation values for up to five cards. cardSel starts at -1 so the first frame of a
	 * step snaps to the real selection instead of fading in, and go() restores that sentinel on
	 * every step change.
	 */
	private final float[] cardHover = new float[5];
	private final float[] cardSel = { -1, -1, -1, -1, -1 };
	private float nextHover;
	private float backHover;
	private float skipHover;
	private float shadowHover;
	/**
	 * The -1 sentinel makes the first toggle frame jump to the current shadow state.
	 */
	private float shadowAnim = -1f;

	public WelcomeScreen(class_437 parent) {
		this(parent, false);
	}

	/**
	 * firstRun marks the automatic launch from maybeOpen(). It hides Cancel, shifts the shadow row
	 * left, and makes Escape and close requests do nothing.
	 */
	public WelcomeScreen(class_437 parent, boolean firstRun) {
		super(class_2561.method_43470("22MOD"));
		this.parent = parent;
		this.firstRun = firstRun;

		// Reads the config once. The old* fields keep what cancel() must put back, because pick()
		// and the shadow toggle write those settings immediately.
		ModConfig c = ModConfig.get();
		this.oldHud = c.hudStyle;
		this.oldShadows = new boolean[] { c.hudTextShadow, c.effectsShadow, c.fpsShadow, c.scoreboardShadow,
				c.nametagShadow };
		this.oldSaturation = c.saturation;

		this.hud = c.hudStyle;
		this.shadow = c.hudTextShadow;
		this.colors = c.saturation ? 0 : 1;
		// Maps two optimizer flags onto the three performance cards: low-end wins, then
		// optimization, else best quality. For example, lowEndMode=false with optimization=true
		// gives card 1.
		this.perfStart = c.lowEndMode ? 0 : (c.optimization ? 1 : 2);
		this.perf = perfStart;
		// A disabled cape maps to the no-cape card and a CUSTOM design maps to -1; any other
		// design maps to its index in CAPES.
		this.cape = !c.cape22 ? NO_CAPE : ("CUSTOM".equals(c.capeDesign) ? -1 : Arrays.asList(CAPES).indexOf(c.capeDesign));

		// For an enabled cape whose stored design is not in CAPES, indexOf returns -1, which would
		// read as custom, so cape is set to card 1 instead.
		if (cape == -1 && c.cape22 && !"CUSTOM".equals(c.capeDesign))
			cape = 1;

		// Tiers 0 and 1 map to the first two cards; any other tier value recommends the
		// best-quality card.
		this.recommended = switch (Optimizer.tier()) {
			case 0 -> 0;
			case 1 -> 1;
			default -> 2;
		};
	}

	/**
	 * These are declared after the constructor but are final, so they are assigned there before
	 * any use.
	 */
	private final int oldHud;
	private final boolean[] oldShadows;
	private final boolean oldSaturation;

	/**
	 * True while the saved onboarding version is below VERSION. finish() stores VERSION, so
	 * raising the constant brings the guide back once.
	 */
	public static boolean needed() {
		return ModConfig.get().onboardingVersion < VERSION;
	}

	/**
	 * Opens the guide at most once per launch, and only if the given screen is still the
	 * one shown.
	 */
	public static void maybeOpen(class_310 mc, class_437 title) {
		if (shownThisSession || !needed())
			return;
		shownThisSession = true;
		// The screen check runs later, inside the submitted task, so if the title screen was
		// replaced in the meantime the guide does not open over the new screen.
		mc.method_63588(() -> {
			if (mc.field_1755 == title)
				mc.method_1507(new WelcomeScreen(title, true));
		});
	}

	// --- layout ---

	private int cw() {
		// Card size is clamped to 480×312 and otherwise keeps 12 px side and 10 px vertical
		// margins; a 400 px wide window gives a 376 px card.
		return Math.min(480, field_22789 - 24);
	}

	private int ch() {
		return Math.min(312, field_22790 - 20);
	}

	private int cx() {
		return (field_22789 - cw()) / 2;
	}

	private int cy() {
		// Adds a downward offset that shrinks as the open animation finishes: 14 px at open()=0
		// and 0 at open()=1, so the card rises into place.
		return (field_22790 - ch()) / 2 + Math.round((1f - open()) * 14f);
	}

	/** Ciaśniejszy układ dla niskich okien. */
	private boolean compact() {
		// A 300 px tall window gives ch()=280, which is compact, so every spacing below takes its
		// smaller value.
		return ch() < 290;
	}

	private int titleY() {
		return cy() + (compact() ? 28 : 38);
	}

	private int contentY() {
		return titleY() + (compact() ? 27 : 38);
	}

	private int footerY() {
		return cy() + ch() - (compact() ? 30 : 36);
	}

	private int contentH() {
		// Height from the content top to the footer, minus a gap. At ch()=312 the content starts
		// 76 px below the card top and the footer at 276 px, leaving 276-12-76 = 188 px.
		return footerY() - (compact() ? 9 : 12) - contentY();
	}

	/**
	 * Returns the same label band height whether or not a description is requested.
	 */
	private int labelH(boolean hasDesc) {
		return 22;
	}

	/**
	 * Number of choice cards on the current step. The summary step has none, which also disables
	 * card hit tests and number keys there.
	 */
	private int cardCount() {
		return switch (step) {
			case 1, 2 -> 2;
			case 3, 0 -> 3;
			case 4 -> 5;
			default -> 0;
		};
	}

	private int cardH() {
		int h = contentH();
		if (step == 3 || step == 4)
			h -= 14; // the info / notes line needs room below the cards
		return Math.max(40, h);
	}

	/**
	 * Returns x, y, width and height of card i, splitting the inner width (card width minus 36)
	 * evenly after the gaps. With cw()=480 and five cards, each is (444-32)/5 = 82.4 px.
	 */
	private float[] card(int i) {
		int n = cardCount();
		float gap = 8;
		float w = (cw() - 36 - gap * (n - 1)) / n;
		return new float[] { cx() + 18 + i * (w + gap), contentY(), w, cardH() };
	}

	private float[] nextBtn() {
		// Next is right-aligned 18 px from the edge and Back sits 6 px to its left; both share
		// footerY().
		return new float[] { cx() + cw() - 18 - 112, footerY(), 112, 22 };
	}

	private float[] backBtn() {
		return new float[] { cx() + cw() - 18 - 112 - 6 - 78, footerY(), 78, 22 };
	}

	private float[] skipBtn() {
		return new float[] { cx() + 14, footerY(), 46, 22 };
	}

	/**
	 * Outside the first run, Cancel occupies cx+14 to cx+60, so the shadow row moves 50 px right
	 * to start after it.
	 */
	private float[] shadowRow() {
		return new float[] { cx() + 18 + (firstRun ? 0 : 50), footerY(), 112, 22 };
	}

	/**
	 * Takes x, y, width, height arrays as produced by the layout methods.
	 */
	private static boolean in(double mx, double my, float[] r) {
		return Theme.inside(mx, my, r[0], r[1], r[2], r[3]);
	}

	/**
	 * Starts its clock on the first call, so the open fade begins with the first frame; eased
	 * progress reaches 1 after 520 ms.
	 */
	private float open() {
		if (openedAt < 0)
			openedAt = System.currentTimeMillis();
		return Theme.easeOut(Math.min(1f, (System.currentTimeMillis() - openedAt) / 520f));
	}

	private float stepProgress() {
		// Before any step change there is no slide, so the first page counts as fully arrived.
		if (stepAt < 0)
			return 1f;
		// Clicks are ignored until progress reaches 0.6, and hover is only live above 0.9.
		return Theme.easeOut(Math.min(1f, (System.currentTimeMillis() - stepAt) / (float) STEP_MS));
	}

	// --- rendering ---

	@Override
	public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
		// The extra backdrop call is made only when no world is loaded; the dimming gradient then
		// fades in with open().
		boolean inWorld = this.field_22787 != null && this.field_22787.field_1687 != null;
		if (!inWorld)
			this.method_57728(ctx, delta);
		method_57734();

		float a = open();
		ctx.method_25296(0, 0, field_22789, field_22790, Theme.withAlpha(0x48000000, a), Theme.withAlpha(0x80000000, a));
		drawDust(ctx);
	}

	/** Floating motes rising through the background. */
	private void drawDust(class_332 ctx) {
		// Each mote's lane and speed come from fixed pseudo-random fractions of its index, so
		// motes keep their lanes across frames. y wraps through frac() from 10 px below the bottom
		// to 10 px above the top.
		double t = System.currentTimeMillis() / 1000.0;
		for (int i = 0; i < 36; i++) {
			double h1 = frac(Math.sin(i * 12.9898) * 43758.5453);
			double h2 = frac(Math.sin(i * 78.233) * 12345.678);
			double speed = 0.012 + 0.025 * h2;
			int x = (int) (h1 * field_22789 + Math.sin(t * 0.6 + i) * 6);
			int y = (int) (field_22790 + 10 - frac(t * speed + h2) * (field_22790 + 20));
			float tw = (float) (0.5 + 0.5 * Math.sin(t * 1.6 + i));
			// Twinkle sets alpha between 25 and 85, scaled by the open fade; motes whose second
			// hash exceeds 0.72 are drawn at 2 px.
			int al = (int) ((25 + 60 * tw) * open());
			int sz = h2 > 0.72 ? 2 : 1;
			ctx.method_25294(x, y, x + sz, y + sz, (al << 24) | 0xFFFFFF);
		}
	}

	/**
	 * Returns the fractional part, always in [0, 1) even for negative input; for example,
	 * frac(-0.25) = 0.75.
	 */
	private static double frac(double v) {
		return v - Math.floor(v);
	}

	@Override
	public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
		// Theme and palette updates run before anything is drawn, and the cape animation advances
		// once per frame for the cape previews.
		Theme.frame();
		Pal.refresh();
		super.method_25394(ctx, mouseX, mouseY, delta);
		Cape22.tick();

		float op = open();
		// UiDraw.alpha is a global fade multiplier for every UiDraw call. It is set per section
		// and reset to 1 at the end so later drawing is unaffected.
		UiDraw.alpha = op;
		int cx = cx(), cy = cy(), cw = cw(), ch = ch();

		UiDraw.shadow(ctx, cx, cy, cw, ch, 16, 7, 0.35f);
		UiDraw.round(ctx, cx, cy, cw, ch, 16, 0x7A0C0C10);
		UiDraw.roundOutline(ctx, cx, cy, cw, ch, 16, 0x30FFFFFF);
		topGlow(ctx, cx, cy, cw);

		drawSteps(ctx, cx + cw / 2f, cy + (compact() ? 12 : 16));

		// step content slides + fades when it changes
		float sp = stepProgress();
		// Forward steps enter from 26 px to the right and backward steps from the left, easing to
		// 0 as sp reaches 1.
		float slide = (1f - sp) * 26f * dir;
		UiDraw.alpha = op * sp;
		ctx.method_51448().method_22903();
		ctx.method_51448().method_46416(slide, 0, 0);
		// During the slide the cursor is moved far off-screen, so cards do not light up under a
		// pointer they are still sliding past.
		int mx = sp > 0.9f ? mouseX : -1000, my = sp > 0.9f ? mouseY : -1000;
		drawStep(ctx, mx, my);
		// The pop must pair with the push above, or the slide offset would leak into the
		// footer.
		ctx.method_51448().method_22909();

		UiDraw.alpha = op;
		drawFooter(ctx, mouseX, mouseY);
		UiDraw.alpha = 1f;
	}

	/** A white sheen sweeping the top edge. */
	private void topGlow(class_332 ctx, int x, int y, int w) {
		// lt cycles from 0 to 1 every 7 s, and the segment travels from fully left of the strip to
		// fully right. For example, w=480 gives lw=452 and seg=150, moving the segment from x-136
		// to x+466; the scissor clips it to the 2 px strip.
		float lt = (System.currentTimeMillis() % 7000L) / 7000f;
		int lw = w - 28;
		int seg = Math.max(50, lw / 3);
		int lx = x + 14 + Math.round((lw + seg) * lt) - seg;
		ctx.method_44379(x + 14, y, x + w - 14, y + 2);
		for (int i = 0; i < seg; i++) {
			// k is a triangle peaking at 1 in the middle of the segment; squaring it gives alpha
			// up to 150 with soft ends.
			float k = 1f - Math.abs(i - seg / 2f) / (seg / 2f);
			ctx.method_25294(lx + i, y, lx + i + 1, y + 1, UiDraw.a((int) (150 * k * k) << 24 | 0xFFFFFF));
		}
		ctx.method_44380();
	}

	/** Centered row of step dots - the active one stretches into a pill. */
	private void drawSteps(class_332 ctx, float centerX, float y) {
		// Each dot eases its width toward 20 (active) or 6. Once settled, six dots span 20+5·6+5·5
		// = 75 px, so the row starts 37.5 px left of center.
		int n = STEPS.length;
		float total = 0;
		for (int i = 0; i < n; i++) {
			float target = i == step ? 20 : 6;
			if (dotW[i] < 0)
				dotW[i] = target;
			dotW[i] = Theme.approach(dotW[i], target, 10);
			total += dotW[i];
		}
		total += 5 * (n - 1);
		float x = centerX - total / 2f;
		for (int i = 0; i < n; i++) {
			float k = (dotW[i] - 6) / 14f;
			// Completed steps use a fixed half-white; the rest brighten according to how far their
			// width has grown toward pill size.
			int col = i < step ? 0x80FFFFFF : Theme.lerpColor(0x30FFFFFF, 0xFFFFFFFF, Math.max(0, Math.min(1, k)));
			UiDraw.round(ctx, x, y, dotW[i], 5, 2.5f, col);
			x += dotW[i] + 5;
		}
	}

	/**
	 * A value of -1 means unset, so the first frame snaps each dot to its target width.
	 */
	private final float[] dotW = { -1, -1, -1, -1, -1, -1 };

	private void drawStep(class_332 ctx, int mouseX, int mouseY) {
		int cx = cx(), cw = cw();
		String[] t = switch (step) {
			case 0 -> new String[] { "Witaj w nowym 22MOD!",
					"Wybierz swój styl - zajmie to pół minuty. Wszystko zmienisz później." };
			case 1 -> new String[] { "Jak ma wyglądać HUD?",
					"Cooldowny i efekty: nowoczesne karty albo klasycznie jak w Minecraft." };
			case 2 -> new String[] { "Kolory świata", "Montage motyw daje żywe, mocne kolory. Naturalne = jak w Minecraft." };
			case 3 -> new String[] { "Wydajność", "Masz starszy komputer? Wybierz tryb, który da Ci najwięcej FPS." };
			case 4 -> new String[] { "Twoja peleryna", "Czysta peleryna 22MC - widzą ją gracze z 22MOD." };
			default -> new String[] { "Wszystko gotowe!", "Tak będzie wyglądać Twój 22MOD. Miłej gry na 22MC!" };
		};
		class_2561 title = Theme.title(t[0]);
		UiDraw.text(ctx, field_22793, title, cx + cw / 2f - field_22793.method_27525(title) / 2f, titleY(), TXT);

		// Compact windows allow only one subtitle line; wrap's line limit drops any extra text.
		List<String> sub = UiDraw.wrap(field_22793, t[1], cw - 36, compact() ? 1 : 2);
		float sy = titleY() + 14;
		for (String line : sub) {
			UiDraw.textCentered(ctx, field_22793, line, cx + cw / 2f, sy, DIM);
			sy += 10;
		}

		// update card hover / selection animations, then draw the step
		int n = cardCount();
		// Animation state is updated here, before the step draws, because the step bodies only
		// read cardHover and cardSel.
		for (int i = 0; i < n; i++) {
			float[] r = card(i);
			boolean hov = Theme.inside(mouseX, mouseY, r[0], r[1], r[2], r[3]);
			cardHover[i] = Theme.approach(cardHover[i], hov ? 1f : 0f, 11);
			boolean selected = selected(i);
			if (cardSel[i] < 0)
				cardSel[i] = selected ? 1f : 0f;
			cardSel[i] = Theme.approach(cardSel[i], selected ? 1f : 0f, 10);
		}
		switch (step) {
			case 0 -> stepStart(ctx);
			case 1 -> stepHud(ctx, mouseX, mouseY);
			case 2 -> stepColors(ctx);
			case 3 -> stepPerf(ctx);
			case 4 -> stepCape(ctx);
			default -> stepDone(ctx);
		}

		// On the interactive steps the "selected" check sits in the top-right corner of
		// each card, drawn after the cards so it stays on top.
		if (step >= 1 && step <= 4) {
			for (int i = 0; i < n; i++) {
				// Each check is wrapped in the same enter/exit as its card, so it fades and rises
				// together with it.
				enterCard(ctx, i);
				cardCheck(ctx, i);
				exitCard(ctx);
			}
		}
	}

	/**
	 * Maps card i to the matching choice field for steps 1 to 4. A custom cape (-1) matches no
	 * card, so no check is shown in that case.
	 */
	private boolean selected(int i) {
		return switch (step) {
			case 1 -> hud == i;
			case 2 -> colors == i;
			case 3 -> perf == i;
			case 4 -> cape == i;
			default -> false;
		};
	}

	/**
	 * Holds the alpha that was active before enterCard. Because there is only one slot,
	 * enterCard/exitCard pairs must not nest.
	 */
	private float savedAlpha = 1f;

	/** Stagger-in for one choice card: staggered fade + slight upward travel. */
	private void enterCard(class_332 ctx, int i) {
		// Card i starts 55 ms after the previous one and takes 340 ms; for example, card 2 begins
		// 110 ms after the step change. On the first page, which has no stepAt, timing counts from
		// 120 ms after opening and skips easing.
		float k = Theme.easeOut(Math.max(0, Math.min(1, (System.currentTimeMillis() - stepAt - i * 55L) / 340f)));
		if (stepAt < 0)
			k = Math.max(0, Math.min(1, (System.currentTimeMillis() - openedAt - 120L - i * 55L) / 340f));
		savedAlpha = UiDraw.alpha;
		// The pushed translation drops the card 10 px at k=0 and returns it to place at k=1;
		// exitCard pops it.
		UiDraw.alpha = savedAlpha * k;
		ctx.method_51448().method_22903();
		ctx.method_51448().method_46416(0, (1f - k) * 10, 0);
	}

	private void exitCard(class_332 ctx) {
		ctx.method_51448().method_22909();
		UiDraw.alpha = savedAlpha;
	}

	/** Card chrome: neutral at rest, brighter and lifted on hover, strongest when selected. */
	private void cardFrame(class_332 ctx, int i, boolean selectable) {
		float[] r = card(i);
		float hv = cardHover[i];
		// Non-selectable cards (the start page) ignore selection and do not lift; they only
		// brighten on hover.
		float sel = selectable ? cardSel[i] : 0;
		float lift = selectable ? -hv * 2f : 0;

		if (hv > 0.01f && selectable) {
			// The dark under-shadow is drawn at the unlifted position, so it shows below the
			// lifted card.
			UiDraw.round(ctx, r[0] - 1, r[1] + 2, r[2] + 2, r[3] + 2, 13, Theme.withAlpha(0x40000000, hv));
		}
		UiDraw.round(ctx, r[0], r[1] + lift, r[2], r[3], 12,
				Theme.lerpColor(Theme.lerpColor(GLASS, GLASS_HOVER, hv), GLASS_SEL, sel));
		UiDraw.roundOutline(ctx, r[0], r[1] + lift, r[2], r[3], 12,
				Theme.lerpColor(Theme.lerpColor(LINE, 0x40FFFFFF, hv), 0xE6FFFFFF, sel));
	}

	/** The selected tick - rendered once per card, always in the top-right corner. */
	private void cardCheck(class_332 ctx, int i) {
		float sel = cardSel[i];
		if (sel <= 0.01f)
			return;
		float[] r = card(i);
		float lift = -cardHover[i] * 2f;
		// The badge is 16 px square, 5 px from the right edge and 4 px from the top, and follows
		// the 2 px hover lift.
		float bx = r[0] + r[2] - 21, by = r[1] + 4 + lift;
		float pop = 0.7f + 0.3f * sel;
		UiDraw.circle(ctx, bx + 8, by + 8, 7.5f * pop, Theme.withAlpha(0x60000000, sel));
		UiDraw.circle(ctx, bx + 8, by + 8, 6.5f * pop, Theme.withAlpha(WHITE, sel));
		Glyphs.draw(ctx, Glyphs.Glyph.CHECK_CIRCLE, bx + 3, by + 3, 10, Theme.withAlpha(INK, sel));
	}

	/** Title + optional detail under a card; lifts with it on hover. */
	private void cardLabel(class_332 ctx, int i, String name, String desc) {
		float[] r = card(i);
		float lift = -cardHover[i] * 2f;
		// The label position is measured up from the card bottom: 16 px without a description, 26
		// px with one.
		float by = r[1] + r[3] + lift;
		// descriptions are currently not shown under the cards
		desc = null;
		UiDraw.textCentered(ctx, field_22793, UiDraw.trim(field_22793, name, (int) r[2] - 10), r[0] + r[2] / 2f,
				by - (desc == null ? 16 : 26), TXT);
		if (desc != null) {
			UiDraw.textCentered(ctx, field_22793, UiDraw.trim(field_22793, desc, (int) r[2] - 10), r[0] + r[2] / 2f,
					by - 14, FAINT);
		}
	}

	/** Inset preview rect in the top of a card, above the label band. */
	private float[] preview(int i, boolean hasDesc) {
		int labelH = labelH(hasDesc);
		float[] r = card(i);
		float lift = -cardHover[i] * 2f;
		// The preview is inset 7 px on each side and leaves labelH below it for the name; it also
		// follows the hover lift.
		return new float[] { r[0] + 7, r[1] + 7 + lift, r[2] - 14, r[3] - 14 - labelH };
	}

	// --- step 1: welcome ---

	private void stepStart(class_332 ctx) {
		// Feature icons over a soft glow; each bobs on its own phase.
		Glyphs.Glyph[] g = { Glyphs.Glyph.CAPE, Glyphs.Glyph.DASHBOARD, Glyphs.Glyph.ROCKET };
		String[] names = { "Nowe peleryny", "Twój styl HUD", "Więcej FPS" };
		String[] desc = { "Czarna, biała, zielona i kreator własnej", "Nowoczesny albo klasyczny, z cieniem lub bez",
				"Tryb dla starszych komputerów" };
		long now = System.currentTimeMillis();
		// Draws three fixed cards, matching cardCount() for step 0.
		for (int i = 0; i < 3; i++) {
			// Staggered materialise-in, so the three cards arrive one after another.
			enterCard(ctx, i);
			cardFrame(ctx, i, false);
			float[] r = card(i);
			// The icon center sits at most 38 px below the card top, or at 30% of the height on
			// short cards.
			float icx = r[0] + r[2] / 2f, icy = r[1] + Math.min(38, r[3] * 0.3f);
			float bob = (float) Math.sin(now / 700.0 + i * 1.3) * 1.5f;
			LogoArt.glow(ctx, icx, icy + bob, 30, 0x30FFFFFF);
			UiDraw.round(ctx, icx - 14, icy - 14 + bob, 28, 28, 9, 0x22FFFFFF);
			UiDraw.round(ctx, icx - 14, icy - 14 + bob, 28, 13, 9, 0x10FFFFFF, true, true, false, false);
			UiDraw.roundOutline(ctx, icx - 14, icy - 14 + bob, 28, 28, 9, 0x30FFFFFF);
			Glyphs.draw(ctx, g[i], icx - 9, icy - 9 + bob, 18, WHITE);
			float ty = icy + 24;
			UiDraw.textCentered(ctx, field_22793, UiDraw.trim(field_22793, names[i], (int) r[2] - 10), icx, ty, TXT);
			ty += 13;
			for (String line : UiDraw.wrap(field_22793, desc[i], (int) r[2] - 16, 3)) {
				// Description lines stop once they would reach the last 10 px of the card, so
				// short cards show fewer lines.
				if (ty > r[1] + r[3] - 10)
					break;
				UiDraw.textCentered(ctx, field_22793, line, icx, ty, DIM);
				ty += 10;
			}
			exitCard(ctx);
		}
	}

	// --- step 2: HUD style ---

	private void stepHud(class_332 ctx, int mouseX, int mouseY) {
		String[] names = { "Nowoczesny", "Klasyczny" };
		String[] desc = { "Przezroczyste karty, czcionka 22MOD", "Jak w Minecraft - bez tła" };
		for (int i = 0; i < 2; i++) {
			enterCard(ctx, i);
			cardFrame(ctx, i, true);
			float[] p = preview(i, true);
			// World preview as the backdrop, or a painted one when it isn't available; the
			// scissor keeps the HUD sample inside the card.
			if (!PreviewArt.draw(ctx, p[0], p[1], p[2], p[3], 8, false))
				gameBackdrop(ctx, p[0], p[1], p[2], p[3]);
			// The scissor is set after the backdrop draw and cleared below, before the
			// outline and label are drawn.
			ctx.method_44379((int) p[0], (int) p[1], (int) (p[0] + p[2]), (int) (p[1] + p[3]));

			// Uniform scale that fits the 132×74 sample into the preview with 12 px horizontal and
			// 10 px vertical margin, never enlarging. A 100 px wide preview gives s = 88/132 ≈
			// 0.67.
			float s = Math.min(1f, Math.min((p[2] - 12) / 132f, (p[3] - 10) / 74f));
			ctx.method_51448().method_22903();
			// Translate comes before scale, so the sample's own 0-based coordinates land centered
			// in the preview.
			ctx.method_51448().method_46416(p[0] + (p[2] - 132 * s) / 2f, p[1] + (p[3] - 74 * s) / 2f, 0);
			ctx.method_51448().method_22905(s, s, 1f);
			if (i == 0)
				hudModern(ctx);
			else
				hudClassic(ctx);
			ctx.method_51448().method_22909();

			ctx.method_44380();
			UiDraw.roundOutline(ctx, p[0], p[1], p[2], p[3], 8, 0x1AFFFFFF);
			cardLabel(ctx, i, names[i], desc[i]);
			exitCard(ctx);
		}
	}

	private void shadowToggle(class_332 ctx, int mouseX, int mouseY) {
		float[] r = shadowRow();
		// The toggle is drawn from the footer, outside the slid content, so it uses the raw mouse
		// position.
		shadowHover = Theme.approach(shadowHover, Theme.inside(mouseX, mouseY, r[0], r[1], r[2], r[3]) ? 1f : 0f, 11);
		if (shadowAnim < 0)
			shadowAnim = shadow ? 1f : 0f;
		shadowAnim = Theme.approach(shadowAnim, shadow ? 1f : 0f, 10);

		UiDraw.round(ctx, r[0], r[1], r[2], r[3], 11, Theme.lerpColor(GLASS, GLASS_HOVER, shadowHover));
		UiDraw.roundOutline(ctx, r[0], r[1], r[2], r[3], 11, LINE);
		UiDraw.text(ctx, field_22793, "Cień tekstu", r[0] + 11, r[1] + 7, TXT);
		Widgets.toggle(ctx, r[0] + r[2] - 31, r[1] + 4.5f, shadowAnim, shadowHover);
	}

	/**
	 * A painted game-world backdrop for the HUD previews: sky, a cloud, dirt and a grass strip.
	 */
	private static void gameBackdrop(class_332 ctx, float x, float y, float w, float h) {
		UiDraw.round(ctx, x, y, w, h, 7, 0xFF9DCBF0);
		UiDraw.round(ctx, x, y, w, h * 0.45f, 7, 0xFF73AEE6, true, true, false, false);
		UiDraw.round(ctx, x + w * 0.62f, y + h * 0.12f, w * 0.22f, h * 0.10f, 3, 0xF0FFFFFF);
		UiDraw.round(ctx, x, y + h * 0.74f, w, h * 0.26f, 7, 0xFF7A5232, false, false, true, true);
		ctx.method_25294(Math.round(x), Math.round(y + h * 0.74f), Math.round(x + w), Math.round(y + h * 0.80f),
				UiDraw.a(0xFF62B240));
	}

	private void hudModern(class_332 ctx) {
		class_310 mc = class_310.method_1551();
		int w = 132;
		// Draws at origin 0,0 in a 132×74 box, and stepHud's translate and scale place it. Text
		// takes the shadow flag, so the preview follows the toggle.
		UiDraw.round(ctx, 0, 0, w, 74, 6, 0x73121216);
		UiDraw.roundOutline(ctx, 0, 0, w, 74, 6, 0x26FFFFFF);

		int col = UiDraw.a(0xFFFFFFFF), dim = UiDraw.a(0xFFB4B4BE);
		ctx.method_51439(field_22793, Theme.ui("Efekty"), 8, 6, col, shadow);
		int y = 20;
		Object[][] rows = {
				{ class_1294.field_5910, "Siła", "II", "07:55" },
				{ class_1294.field_5904, "Szybkość", "", "02:30" } };
		// Each row holds effect, name, level and time; the level is drawn right after the measured
		// name, and only when it is non-empty.
		for (Object[] r : rows) {
			@SuppressWarnings("unchecked")
			class_6880<class_1291> effect = (class_6880<class_1291>) r[0];
			ctx.method_52710(class_1921::method_62277,
					mc.method_18505().method_18663(effect), 8, y + 1, 9, 9, col);
			ctx.method_51439(field_22793, Theme.ui((String) r[1]), 23, y + 2, col, shadow);
			if (!((String) r[2]).isEmpty())
				ctx.method_51439(field_22793, Theme.ui((String) r[2]),
						23 + field_22793.method_27525(Theme.ui((String) r[1])) + 4, y + 2, UiDraw.a(0xFFC9C9D2), shadow);
			class_2561 d = Theme.ui((String) r[3]);
			ctx.method_51439(field_22793, d, w - 8 - field_22793.method_27525(d), y + 2, dim, shadow);
			y += 14;
		}
		y += 2;
		ctx.method_51448().method_22903();
		ctx.method_51448().method_46416(8, y, 0);
		ctx.method_51448().method_22905(0.75f, 0.75f, 1f);
		ctx.method_51427(new class_1799(class_1802.field_8634), 0, 0);
		ctx.method_51448().method_22909();
		ctx.method_51439(field_22793, Theme.ui("Ender Pearl"), 26, y + 1, col, shadow);
		class_2561 tt = Theme.ui("0.8s");
		ctx.method_51439(field_22793, tt, w - 8 - field_22793.method_27525(tt), y + 1, UiDraw.a(0xFF7CFF8E), shadow);
		// The cooldown bar empties from full to zero every 3 s, so the sample looks like a running
		// timer.
		float f = (float) ((System.currentTimeMillis() % 3000L) / 3000.0);
		ctx.method_25294(26, y + 12, w - 8, y + 13, UiDraw.a(0x22FFFFFF));
		ctx.method_25294(26, y + 12, 26 + Math.round((w - 34) * (1f - f)), y + 13, UiDraw.a(0xCCFFFFFF));
	}

	private void hudClassic(class_332 ctx) {
		class_310 mc = class_310.method_1551();
		int col = UiDraw.a(0xFFFFFFFF);
		ctx.method_52710(class_1921::method_62277,
				mc.method_18505().method_18663(class_1294.field_5910), 0, 1, 18, 18, col);
		// The classic layout uses plain strings rather than Theme.ui text, with grey durations
		// under each name.
		ctx.method_51433(field_22793, "Siła II", 22, 1, col, shadow);
		ctx.method_51433(field_22793, "07:55", 22, 11, UiDraw.a(0xFF7F7F7F), shadow);
		ctx.method_52710(class_1921::method_62277,
				mc.method_18505().method_18663(class_1294.field_5904), 0, 23, 18, 18, col);
		ctx.method_51433(field_22793, "Szybkość", 22, 23, col, shadow);
		ctx.method_51433(field_22793, "02:30", 22, 33, UiDraw.a(0xFF7F7F7F), shadow);
		ctx.method_51427(new class_1799(class_1802.field_8634), 1, 50);
		ctx.method_51433(field_22793, "Ender Pearl", 22, 54, col, shadow);
		ctx.method_51433(field_22793, "0.8s", 22 + field_22793.method_1727("Ender Pearl") + 5, 54, UiDraw.a(0xFFFFAA00), shadow);
	}

	// --- step 3: colors ---

	private void stepColors(class_332 ctx) {
		ModConfig c = ModConfig.get();
		String[] names = { "Montage motyw", "Naturalne" };
		String[] desc = { "Żywe, soczyste kolory", "Jak w zwykłym Minecraft" };
		for (int i = 0; i < 2; i++) {
			enterCard(ctx, i);
			cardFrame(ctx, i, true);
			float[] p = preview(i, true);
			// Card 0 grades its palette through montage() with the live dawn settings; card 1
			// passes colors through unchanged.
			IntUnaryOperator f = i == 0
					? (rgb -> montage(rgb, c.dawnSaturation, c.dawnBrightness, c.dawnContrast, c.dawnHue))
					: (rgb -> rgb);
			// Rendered preview when available, otherwise a painted landscape run through the
			// same color transform.
			if (!PreviewArt.draw(ctx, p[0], p[1], p[2], p[3], 8, i == 0))
				landscape(ctx, p[0], p[1], p[2], p[3], f);
			UiDraw.roundOutline(ctx, p[0], p[1], p[2], p[3], 8, 0x1AFFFFFF);
			cardLabel(ctx, i, names[i], desc[i]);
			exitCard(ctx);
		}
	}

	/**
	 * Applies the Montage grading (brightness, hue rotation around the grey axis, saturation
	 * and contrast) to one ARGB color, keeping its alpha.
	 */
	static int montage(int rgb, float sat, float bri, float con, float hueDeg) {
		// Channels are normalized to 0..1 and brightness is added before any other step, so
		// bri=0.1 turns a channel of 128 into about 0.60.
		double r = ((rgb >> 16) & 0xFF) / 255.0 + bri;
		double g = ((rgb >> 8) & 0xFF) / 255.0 + bri;
		double b = (rgb & 0xFF) / 255.0 + bri;

		// Rotates about the grey axis: d0 on the diagonal and dp/dm off it keep equal channels
		// equal. Angles below 1e-4 radians skip the matrix, so a hue of 0 leaves colors untouched.
		double w = Math.toRadians(hueDeg * 0.504);
		if (Math.abs(w) > 1e-4) {
			double cs = Math.cos(w), sn = Math.sin(w);
			double d0 = cs + (1.0 - cs) / 3.0;
			double dp = (1.0 - cs) / 3.0 + sn * 0.57735027;
			double dm = (1.0 - cs) / 3.0 - sn * 0.57735027;
			double nr = d0 * r + dm * g + dp * b;
			double ng = dp * r + d0 * g + dm * b;
			double nb = dm * r + dp * g + d0 * b;
			r = nr;
			g = ng;
			b = nb;
		}

		// The grey reference is the weighted luminance of power-2.2 channels, taken back with the
		// inverse power. Channels are pushed away from it by (1+sat), so sat=0 leaves them
		// unchanged and sat=-1 yields grey.
		double lum = Math.pow(Math.max(r, 0), 2.2) * 0.299 + Math.pow(Math.max(g, 0), 2.2) * 0.587
				+ Math.pow(Math.max(b, 0), 2.2) * 0.114;
		double gr = Math.pow(Math.max(lum, 0), 1 / 2.2);
		r = gr + (r - gr) * (1 + sat);
		g = gr + (g - gr) * (1 + sat);
		b = gr + (b - gr) * (1 + sat);
		// Contrast pivots on 0.5: with con=0.2, a channel of 0.75 becomes 0.8, which is 204 after
		// clamping and rounding.
		r = (r - 0.5) * (1 + con) + 0.5;
		g = (g - 0.5) * (1 + con) + 0.5;
		b = (b - 0.5) * (1 + con) + 0.5;
		int R = (int) Math.round(Math.max(0, Math.min(1, r)) * 255);
		int G = (int) Math.round(Math.max(0, Math.min(1, g)) * 255);
		int B = (int) Math.round(Math.max(0, Math.min(1, b)) * 255);
		// Alpha bits are copied from the input, so translucent overlays stay translucent.
		return (rgb & 0xFF000000) | (R << 16) | (G << 8) | B;
	}

	private static void landscape(class_332 ctx, float x, float y, float w, float h,
			IntUnaryOperator f) {
		// Every color passes through f, so the painted scene shows the same grading as the card it
		// illustrates. The scissor keeps the hill circles that overhang the bottom inside the
		// preview.
		int a = 0xFF000000;
		ctx.method_44379((int) x, (int) y, (int) (x + w), (int) (y + h));
		UiDraw.round(ctx, x, y, w, h, 7, f.applyAsInt(a | 0xA9CFEF));
		UiDraw.round(ctx, x, y, w, h * 0.42f, 7, f.applyAsInt(a | 0x6EA9E3), true, true, false, false);
		// This sun halo is built with its own low alpha, which montage keeps.
		UiDraw.circle(ctx, x + w * 0.78f, y + h * 0.26f, h * 0.17f, f.applyAsInt(0x40FFE9A0));
		UiDraw.circle(ctx, x + w * 0.78f, y + h * 0.26f, h * 0.10f, f.applyAsInt(a | 0xFFE27A));
		UiDraw.round(ctx, x + w * 0.12f, y + h * 0.16f, w * 0.22f, h * 0.08f, 3, f.applyAsInt(0xF0FFFFFF));
		UiDraw.round(ctx, x + w * 0.20f, y + h * 0.11f, w * 0.10f, h * 0.08f, 3, f.applyAsInt(0xF0FFFFFF));
		UiDraw.circle(ctx, x + w * 0.22f, y + h * 0.86f, h * 0.36f, f.applyAsInt(a | 0x5C9E4C));
		UiDraw.circle(ctx, x + w * 0.74f, y + h * 0.90f, h * 0.42f, f.applyAsInt(a | 0x4A8F42));
		UiDraw.round(ctx, x + w * 0.04f, y + h * 0.60f, w * 0.14f, h * 0.16f, 2, f.applyAsInt(a | 0x8C8C8C));
		UiDraw.round(ctx, x + w * 0.06f, y + h * 0.62f, w * 0.05f, h * 0.05f, 1, f.applyAsInt(a | 0x6F6F6F));
		ctx.method_25294(Math.round(x + w * 0.31f), Math.round(y + h * 0.52f), Math.round(x + w * 0.35f), Math.round(y + h * 0.76f),
				UiDraw.a(f.applyAsInt(a | 0x6B4A2B)));
		UiDraw.circle(ctx, x + w * 0.33f, y + h * 0.47f, h * 0.15f, f.applyAsInt(a | 0x2F7D2A));
		UiDraw.circle(ctx, x + w * 0.36f, y + h * 0.42f, h * 0.10f, f.applyAsInt(a | 0x3E9A35));
		UiDraw.round(ctx, x, y + h * 0.76f, w, h * 0.24f, 7, f.applyAsInt(a | 0x7A5232), false, false, true, true);
		ctx.method_25294(Math.round(x), Math.round(y + h * 0.76f), Math.round(x + w), Math.round(y + h * 0.82f),
				UiDraw.a(f.applyAsInt(a | 0x67B544)));
		ctx.method_25294(Math.round(x + w * 0.52f), Math.round(y + h * 0.76f), Math.round(x + w * 0.86f), Math.round(y + h * 0.83f),
				UiDraw.a(f.applyAsInt(a | 0x3F76E4)));
		ctx.method_25294(Math.round(x + w * 0.86f), Math.round(y + h * 0.76f), Math.round(x + w * 0.96f), Math.round(y + h * 0.82f),
				UiDraw.a(f.applyAsInt(a | 0xDBCF8E)));
		int[] flowers = { 0xE8384F, 0xF1D33A, 0xA85CE6 };
		for (int i = 0; i < 3; i++)
			UiDraw.circle(ctx, x + w * (0.08f + i * 0.08f), y + h * 0.74f, Math.max(1.2f, h * 0.025f),
					f.applyAsInt(a | flowers[i]));
		ctx.method_44380();
	}

	// --- step 4: performance ---

	private void stepPerf(class_332 ctx) {
		Glyphs.Glyph[] g = { Glyphs.Glyph.ROCKET, Glyphs.Glyph.GAUGE, Glyphs.Glyph.SPARKLES };
		String[] desc = { "Najwięcej FPS, mniej efektów", "Szybko i ładnie", "Wszystkie efekty, bez zmian" };
		int[] fps = { 5, 4, 2 }, gfx = { 1, 3, 5 };
		for (int i = 0; i < 3; i++) {
			enterCard(ctx, i);
			cardFrame(ctx, i, true);
			float[] p = preview(i, true);
			float icx = p[0] + p[2] / 2f;
			// Measure the stack that is actually drawn: the plate grows toward the available
			// space, the meters only appear when a full row still fits below - otherwise the
			// plate shrinks instead of spilling past the card on short windows.
			float plate = Math.min(30, p[3] * 0.42f);
			boolean meters = p[3] >= plate + 30;
			float used = plate + (meters ? 28 : 0);
			// With p[3]=100, plate is 30 and the meters fit (100 ≥ 60), so used is 58 and the
			// plate center sits 21+15 = 36 px below the preview top. With p[3]=50, plate is 21 and
			// 50 < 51 hides the meters.
			float icy = p[1] + Math.max(2, (p[3] - used) / 2f) + plate / 2f;
			LogoArt.glow(ctx, icx, icy, plate * 1.1f, Theme.withAlpha(0xFFFFFFFF, 0.10f + 0.16f * cardSel[i]));
			UiDraw.round(ctx, icx - plate / 2f, icy - plate / 2f, plate, plate, plate * 0.32f,
					Theme.lerpColor(0x1CFFFFFF, 0x30FFFFFF, cardSel[i]));
			UiDraw.roundOutline(ctx, icx - plate / 2f, icy - plate / 2f, plate, plate, plate * 0.32f, 0x30FFFFFF);
			Glyphs.draw(ctx, g[i], icx - plate * 0.32f, icy - plate * 0.32f, plate * 0.64f, WHITE);

			float my = icy + plate / 2f + 7;
			if (meters) {
				meter(ctx, "FPS", fps[i], p[0] + 6, my, p[2] - 12, WHITE);
				meter(ctx, "Grafika", gfx[i], p[0] + 6, my + 11, p[2] - 12, WHITE);
			}
			cardLabel(ctx, i, PERF_NAMES[i], desc[i]);
			// The badge overlaps the card's top edge by 6 px (3 px when compact) and moves with
			// the hover lift.
			if (i == recommended) {
				float[] r = card(i);
				String rec = "Polecane";
				float bw = UiDraw.width(field_22793, rec) + 12;
				float lift = -cardHover[i] * 2f;
				float bx = r[0] + (r[2] - bw) / 2f, by = r[1] - (compact() ? 3 : 6) + lift;
				UiDraw.round(ctx, bx, by, bw, 12, 6, 0xFFFFFFFF);
				UiDraw.text(ctx, field_22793, rec, bx + 6, by + 2, INK);
			}
			exitCard(ctx);
		}
		// The info line sits 4 px below the cards, in the 14 px that cardH() reserves for it on
		// this step.
		String info = "Twój komputer: " + Optimizer.tierName() + "  •  " + Optimizer.gpu();
		UiDraw.textCentered(ctx, field_22793, UiDraw.trim(field_22793, info, cw() - 36), cx() + cw() / 2f,
				contentY() + cardH() + 4, FAINT);
	}

	/**
	 * Five 7 px segments with 2 px gaps take 43 px, right-aligned to x+w; the first value segments
	 * are lit.
	 */
	private void meter(class_332 ctx, String label, int value, float x, float y, float w, int color) {
		UiDraw.text(ctx, field_22793, label, x, y, DIM);
		float seg = 7, gap = 2;
		float bx = x + w - 5 * seg - 4 * gap;
		for (int i = 0; i < 5; i++) {
			UiDraw.round(ctx, bx + i * (seg + gap), y + 1.5f, seg, 5, 2.5f,
					i < value ? color : 0x26FFFFFF);
		}
	}

	// --- step 5: cape ---

	private void stepCape(class_332 ctx) {
		for (int i = 0; i < 5; i++) {
			enterCard(ctx, i);
			cardFrame(ctx, i, true);
			float[] p = preview(i, false);
			float pcx = p[0] + p[2] / 2f, pcy = p[1] + p[3] / 2f;
			// Cape width is 42% of the preview width, capped so a cape 1.6 times as tall fits in
			// the height minus 6, and never below 18 px.
			int dw = Math.max(18, Math.min(Math.round(p[2] * 0.42f), Math.round((p[3] - 6) / 1.6f)));
			if (i < NO_CAPE) {
				LogoArt.glow(ctx, pcx, pcy, dw * 1.3f,
						Theme.withAlpha(0xFFFFFFFF, 0.05f + 0.14f * Math.max(cardSel[i], cardHover[i] * 0.6f)));
				// Each preview's rotation phase is 0.8 apart from the next, and hover raises the
				// argument after the width from 20 to 32.
				CosmeticsScreen.drawCape(ctx, CAPES[i], pcx, pcy, dw, 20 + 12 * cardHover[i], i * 0.8f);
			} else {
				// "no cape": a dashed outline of where the cape would be
				int dh = Math.round(dw * 1.6f);
				float lx = pcx - dw / 2f, ly = pcy - dh / 2f;
				// Dashes are 2 px long every 4 px; Math.min trims the last dash so it stops at the
				// outline end.
				for (float d = 0; d < dw; d += 4) {
					UiDraw.round(ctx, lx + d, ly, Math.min(2, dw - d), 1, 0, 0x50FFFFFF);
					UiDraw.round(ctx, lx + d, ly + dh - 1, Math.min(2, dw - d), 1, 0, 0x50FFFFFF);
				}
				for (float d = 0; d < dh; d += 4) {
					UiDraw.round(ctx, lx, ly + d, 1, Math.min(2, dh - d), 0, 0x50FFFFFF);
					UiDraw.round(ctx, lx + dw - 1, ly + d, 1, Math.min(2, dh - d), 0, 0x50FFFFFF);
				}
			}
			cardLabel(ctx, i, CAPE_NAMES[i], null);
			exitCard(ctx);
		}
		UiDraw.textCentered(ctx, field_22793,
				UiDraw.trim(field_22793, "Własną pelerynę zrobisz w menu Kosmetyki - Kreator peleryny.", cw() - 36),
				cx() + cw() / 2f, contentY() + cardH() + 4, FAINT);
	}

	// --- step 6: summary ---

	private void stepDone(class_332 ctx) {
		String[][] rows = {
				{ "Styl HUD", hud == 0 ? "Nowoczesny" : "Klasyczny" },
				{ "Cień tekstu", shadow ? "Włączony" : "Wyłączony" },
				{ "Kolory", colors == 0 ? "Montage motyw" : "Naturalne" },
				{ "Wydajność", PERF_NAMES[perf] },
				{ "Peleryna", cape == NO_CAPE ? "Bez peleryny" : cape < 0 ? "Własna" : CAPE_NAMES[cape] } };
		int x = cx() + 18, w = cw() - 36;
		// Rows share the content height minus 16 px for the footer note, capped at 22 px; contentH
		// 188 gives 22, and contentH 106 gives 18.
		float rowH = Math.min(22, (contentH() - 16) / (float) rows.length);
		float y = contentY();
		long now = System.currentTimeMillis();
		for (int i = 0; i < rows.length; i++) {
			// Rows appear 70 ms apart over 320 ms each, fading in and settling 6 px upward. Alpha
			// is restored after each row so the fade does not compound.
			float appear = Math.max(0, Math.min(1, (now - stepAt - i * 70L) / 320f));
			float prev = UiDraw.alpha;
			UiDraw.alpha = prev * Theme.easeOut(appear);
			float ry = y + (1f - Theme.easeOut(appear)) * 6;
			UiDraw.round(ctx, x, ry, w, rowH - 3, 8, GLASS);
			Glyphs.draw(ctx, Glyphs.Glyph.CHECK_CIRCLE, x + 7, ry + (rowH - 3 - 11) / 2f, 11, WHITE);
			UiDraw.text(ctx, field_22793, rows[i][0], x + 24, ry + (rowH - 3 - 8) / 2f, DIM);
			String v = rows[i][1];
			UiDraw.text(ctx, field_22793, v, x + w - 10 - UiDraw.width(field_22793, v), ry + (rowH - 3 - 8) / 2f,
					TXT);
			UiDraw.alpha = prev;
			y += rowH;
		}
		UiDraw.textCentered(ctx, field_22793, UiDraw.trim(field_22793, "Zmienisz to w Ustawienia - Kreator stylu.", w),
				x + w / 2f, y + 3, FAINT);
	}

	// --- footer ---

	private void drawFooter(class_332 ctx, int mouseX, int mouseY) {
		float[] nb = nextBtn(), bb = backBtn(), sb = skipBtn();
		// Hover for Back and Cancel only grows while those buttons are shown, so hidden buttons
		// never keep a glow.
		nextHover = Theme.approach(nextHover, in(mouseX, mouseY, nb) ? 1f : 0f, 11);
		backHover = Theme.approach(backHover, step > 0 && in(mouseX, mouseY, bb) ? 1f : 0f, 11);
		skipHover = Theme.approach(skipHover, !firstRun && in(mouseX, mouseY, sb) ? 1f : 0f, 11);

		ctx.method_25294(cx() + 16, footerY() - 8, cx() + cw() - 16, footerY() - 7, UiDraw.a(0x14FFFFFF));

		String label = step == 0 ? "Zaczynamy" : step == STEPS.length - 1 ? "Graj!" : "Dalej";
		if (nextHover > 0.01f)
			LogoArt.glow(ctx, nb[0] + nb[2] / 2f, nb[1] + nb[3] / 2f, nb[2] * 0.7f,
					Theme.withAlpha(0x40FFFFFF, nextHover));
		UiDraw.round(ctx, nb[0], nb[1], nb[2], nb[3], 11, Theme.lerpColor(0xFFEDEDF0, 0xFFFFFFFF, nextHover));
		float arrow = nextHover * 2.5f;
		// The label shifts 4 px left to leave room for the chevron, which slides up to 2.5 px
		// further right on hover.
		UiDraw.textCentered(ctx, field_22793, label, nb[0] + nb[2] / 2f - 4, nb[1] + 7, INK);
		Widgets.chevron(ctx, Math.round(nb[0] + nb[2] / 2f + UiDraw.width(field_22793, label) / 2f + arrow),
				Math.round(nb[1] + 8.5f), true, INK);

		if (step > 0) {
			UiDraw.round(ctx, bb[0], bb[1], bb[2], bb[3], 11, Theme.lerpColor(GLASS, GLASS_HOVER, backHover));
			UiDraw.roundOutline(ctx, bb[0], bb[1], bb[2], bb[3], 11, Theme.lerpColor(LINE, 0x40FFFFFF, backHover));
			UiDraw.textCentered(ctx, field_22793, "Wstecz", bb[0] + bb[2] / 2f, bb[1] + 7, TXT);
		}
		if (!firstRun)
			UiDraw.text(ctx, field_22793, "Anuluj", sb[0] + 6, sb[1] + 7, Theme.lerpColor(FAINT, TXT, skipHover));

		// the text shadow switch, shown on the HUD step
		if (step == 1)
			shadowToggle(ctx, mouseX, mouseY);
	}

	// --- input ---

	private void go(int to) {
		// Out-of-range and same-step targets are ignored, so Left on the first page does nothing.
		if (to < 0 || to >= STEPS.length || to == step)
			return;
		dir = to > step ? 1 : -1;
		step = to;
		stepAt = System.currentTimeMillis();
		// Resets card animation so the new page's cards start from their true selection without
		// hover carried over.
		Arrays.fill(cardSel, -1f);
		Arrays.fill(cardHover, 0f);
	}

	private void pick(int i) {
		ModConfig c = ModConfig.get();
		// Steps 1 and 2 write the config immediately so the game reflects the choice while the
		// guide is open, and cancel() restores those settings. Steps 3 and 4 only record the
		// choice for finish().
		switch (step) {
			case 1 -> {
				hud = i;
				c.hudStyle = i;
			}
			case 2 -> {
				colors = i;
				c.saturation = (i == 0);
			}
			case 3 -> perf = i;
			case 4 -> cape = i;
			default -> {
				// Other steps have no card choice, so they return before the click sound.
				return;
			}
		}
		Theme.click();
	}

	private void finish(boolean apply) {
		ModConfig c = ModConfig.get();
		if (apply) {
			c.hudStyle = hud;
			c.setTextShadow(shadow);
			c.saturation = colors == 0;
			if (cape == NO_CAPE) {
				c.cape22 = false; // BRAK peleryny
			} else {
				c.cape22 = true;
				// A custom cape (-1) keeps the stored design and only turns the cape on.
				if (cape >= 0)
					c.capeDesign = CAPES[cape];
			}
			// Only a changed mode touches the optimizer. For example, moving from low-end to
			// balanced first leaves low-end mode, then sets the BALANCED profile and enables
			// optimization.
			if (perf != perfStart) {
				switch (perf) {
					case 0 -> Optimizer.setLowEnd(true);
					case 1 -> {
						if (c.lowEndMode)
							Optimizer.setLowEnd(false);
						c.optProfile = "BALANCED";
						Optimizer.enable();
					}
					default -> {
						if (c.lowEndMode)
							Optimizer.setLowEnd(false);
						if (c.optimization)
							Optimizer.disable();
					}
				}
			}
			ModUsers.resync();
		}
		// The version is stored whether or not choices were applied, so needed() turns false and
		// maybeOpen stops offering the guide.
		c.onboardingVersion = VERSION;
		ModConfig.save();
		if (field_22787 != null)
			field_22787.method_1507(parent);
	}

	@Override
	public boolean method_25402(double mx, double my, int button) {
		// Non-left buttons, and clicks during the first 60% of a slide, go to the base handler.
		// Hit tests then run in order: Next, Back, Cancel, shadow toggle, cards.
		if (button != 0 || stepProgress() < 0.6f)
			return super.method_25402(mx, my, button);
		if (in(mx, my, nextBtn())) {
			Theme.click();
			if (step == STEPS.length - 1)
				finish(true);
			else
				go(step + 1);
			return true;
		}
		if (step > 0 && in(mx, my, backBtn())) {
			Theme.click();
			go(step - 1);
			return true;
		}
		if (!firstRun && in(mx, my, skipBtn())) {
			Theme.click();
			cancel();
			return true;
		}
		if (step == 1 && in(mx, my, shadowRow())) {
			Theme.click();
			shadow = !shadow;
			ModConfig.get().setTextShadow(shadow);
			return true;
		}
		// Card rectangles are tested without the hover lift or slide offset. On the summary step
		// cardCount() is 0, so nothing is picked.
		for (int i = 0; i < cardCount(); i++) {
			if (in(mx, my, card(i))) {
				pick(i);
				return true;
			}
		}
		return super.method_25402(mx, my, button);
	}

	@Override
	public boolean method_25404(int keyCode, int scanCode, int modifiers) {
		// Enter, keypad Enter and Right behave like Next, including finishing on the last step.
		// Unlike clicks, keys are not gated by slide progress.
		if (keyCode == 257 || keyCode == 335 || keyCode == 262) { // Enter / Right
			if (step == STEPS.length - 1)
				finish(true);
			else
				go(step + 1);
			return true;
		}
		if (keyCode == 263 || keyCode == 259) { // Left / Backspace
			go(step - 1);
			return true;
		}
		// number keys pick the matching option card
		int n = cardCount();
		// Keys 1 to n map to cards 0 to n-1; on the cape step, keys 1 to 5 are accepted and 5
		// picks the no-cape card.
		if (n > 0 && step >= 1 && step <= 4 && keyCode >= 49 && keyCode < 49 + n) {
			pick(keyCode - 49);
			return true;
		}
		return super.method_25404(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean method_25422() {
		// Escape closes the screen only outside the first run.
		return !firstRun;
	}

	@Override
	public void method_25419() {
		if (firstRun)
			return; // must finish explicitly
		cancel();
	}

	/**
	 * Restores only the settings that were written live; performance and cape were never applied,
	 * so nothing needs undoing. onboardingVersion is left as it is, so needed() still reports
	 * true.
	 */
	private void cancel() {
		ModConfig c = ModConfig.get();
		c.hudStyle = oldHud;
		c.hudTextShadow = oldShadows[0];
		c.effectsShadow = oldShadows[1];
		c.fpsShadow = oldShadows[2];
		c.scoreboardShadow = oldShadows[3];
		c.nametagShadow = oldShadows[4];
		c.saturation = oldSaturation;
		ModConfig.save();
		if (field_22787 != null)
			field_22787.method_1507(parent);
	}

	@Override
	public void method_25432() {
		// Clears the cached previews when the screen is removed.
		PreviewArt.clear();
	}

	@Override
	public boolean method_25421() {
		return false;
	}
}
