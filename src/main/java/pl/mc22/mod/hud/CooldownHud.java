/*
 * Lists active item cooldowns, read through mixin accessors, as rows of icon, name, remaining time
 * and an optional progress bar, with a fade in and out. compute turns each entry's start and end
 * ticks into seconds, and current caches that list for 4 ms in static fields, so hasContent,
 * baseWidth, baseHeight and draw within one frame see the same data. draw advances the visibility
 * value each frame. hasContent stores the latest non-empty list in last and keeps reporting
 * content until visibility drops near zero, so items can keep drawing that old list while it
 * fades. There are two layouts: a compact one without a background, and a rounded tile with an
 * optional header.
 */
package pl.mc22.mod.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_1792;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.class_7923;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Icons;
import pl.mc22.mod.gui.Theme;
import pl.mc22.mod.gui.UiDraw;
import pl.mc22.mod.mixin.CooldownEntryAccessor;
import pl.mc22.mod.mixin.ItemCooldownManagerAccessor;

/**
 * Pasek aktywnych cooldownów. Odczyt przez {@link ItemCooldownManagerAccessor}.
 * Pokazujemy tylko to, co faktycznie istnieje, a wygaśnięcie zdejmuje wiersz.
 */
public final class CooldownHud extends HudElement {

	public static final CooldownHud INSTANCE = new CooldownHud();

	/**
	 * left and total are in seconds; their ratio drives the progress bar.
	 */
	private record Cd(class_1799 stack, String name, float left, float total) {
	}

	/**
	 * Set only by hasContent when the live list is non-empty, so it still holds the final entries
	 * after they expire and the block fades out.
	 */
	private List<Cd> last = List.of();
	private float visibility; // 0 (puste) → 1 (ma wpisy)
	/**
	 * nanoTime of the previous draw; 0 means no frame has been drawn yet.
	 */
	private long lastFrame;

	private CooldownHud() {
	}

	@Override
	public String name() {
		return "Cooldowny";
	}

	@Override
	public boolean enabled() {
		return ModConfig.get().cooldownHud;
	}

	@Override
	public float x() {
		return ModConfig.get().cooldownX;
	}

	@Override
	public float y() {
		return ModConfig.get().cooldownY;
	}

	@Override
	public float scale() {
		return ModConfig.get().cooldownScale;
	}

	@Override
	public void setPosition(float x, float y) {
		ModConfig.get().cooldownX = x;
		ModConfig.get().cooldownY = y;
	}

	@Override
	public void setScale(float s) {
		ModConfig.get().cooldownScale = s;
	}

	@Override
	public boolean hasContent() {
		// Pusta lista nie oznacza „ukryj od razu" — inaczej wygaśnięcie cooldownu
		// zwinęłoby blok przed końcem animacji znikania.
		List<Cd> cur = current();
		if (!cur.isEmpty())
			last = cur;
		return !cur.isEmpty() || visibility > 0.01f;
	}

	/** Krótki cache, żeby nie przeliczać listy kilka razy na klatkę. */
	private static List<Cd> cache = List.of();
	/**
	 * Static, so the cached list is shared by every caller regardless of instance.
	 */
	private static long cacheAt;

	private static List<Cd> current() {
		long now = System.nanoTime();
		// Calls less than 4 ms (4,000,000 ns) apart reuse the same list, so all measuring and
		// drawing calls in one frame agree.
		if (now - cacheAt < 4_000_000L) // ~250 Hz
			return cache;
		cacheAt = now;
		cache = compute();
		return cache;
	}

	private static List<Cd> compute() {
		class_310 mc = class_310.method_1551();
		var p = mc.field_1724;
		List<Cd> out = new ArrayList<>();
		if (p == null)
			return out;
		var cm = p.method_7357();
		var acc = (ItemCooldownManagerAccessor) cm;
		// Czas płynny między tickami.
		float td = mc.method_61966().method_60637(false);
		// Tick counts are divided by 20 to give seconds: start 100, end 120 and now 110.5 give
		// total 1.0 s and left 0.475 s.
		float now = acc.mod22$tick() + td;
		for (var e : acc.mod22$entries().entrySet()) {
			var a = (CooldownEntryAccessor) e.getValue();
			float total = (a.mod22$endTick() - a.mod22$startTick()) / 20f;
			float left = (a.mod22$endTick() - now) / 20f;
			// Expired or zero-length entries are dropped, which also keeps total from being zero
			// in the bar division.
			if (left <= 0 || total <= 0)
				continue;
			class_1799 stack = stackFor(p, cm, e.getKey());
			// Without a matching stack, the name comes from the group key's string and a fixed
			// placeholder stack is used, so every row has a non-empty icon.
			String name = stack.method_7960() ? e.getKey().method_12832() : stack.method_7964().getString();
			out.add(new Cd(stack.method_7960() ? new class_1799(class_1802.field_8077) : stack, name, left, total));
		}
		// Najkrótszy na górze — ten za chwilę zniknie.
		out.sort((a, b) -> Float.compare(a.left, b.left));
		return out;
	}

	// Stack z ekwipunku należący do tej grupy cooldownu; w przeciwnym razie
	// przedmiot o id grupy z rejestru (albo pusty, gdy takiego nie ma).
	private static class_1799 stackFor(class_746 p, class_1796 cm, class_2960 group) {
		var inv = p.method_31548();
		// Every inventory index is scanned, and the first non-empty stack whose cooldown group
		// equals the key wins.
		for (int i = 0; i < inv.method_5439(); i++) {
			class_1799 s = inv.method_5438(i);
			if (!s.method_7960() && group.equals(cm.method_62836(s)))
				return s.method_46651(1);
		}
		class_1792 item = class_7923.field_41178.method_63535(group);
		// When the registry lookup returns the item compared here, the shared empty stack is
		// returned, and compute then applies its placeholder.
		return item == class_1802.field_8162 ? class_1799.field_8037 : new class_1799(item);
	}

	/**
	 * Fixed sample rows with left and total in seconds, shown only when the editor previews and
	 * nothing is active.
	 */
	private static List<Cd> preview() {
		List<Cd> l = new ArrayList<>();
		l.add(new Cd(new class_1799(class_1802.field_8634), "Ender Pearl", 0.8f, 1.0f));
		l.add(new Cd(new class_1799(class_1802.field_8255), "Shield", 3.4f, 5.0f));
		l.add(new Cd(new class_1799(class_1802.field_49098), "Wind Charge", 0.3f, 0.5f));
		return l;
	}

	private List<Cd> items(boolean preview) {
		// Aktywne cooldowny; po wygaśnięciu ostatnia lista (do końca animacji),
		// a w edytorze podgląd.
		List<Cd> cur = current();
		if (!cur.isEmpty())
			return cur;
		if (!preview)
			return last;
		return preview();
	}

	/** Styl kompaktowy: bez płytki tła. Nowoczesny: płytka + mały tytuł. */
	private static boolean classic() {
		// A hudStyle of 1 selects the compact layout; any other value selects the tile layout.
		return ModConfig.get().hudStyle == 1;
	}

	private static class_2561 t(String s) {
		return classic() ? class_2561.method_43470(s) : Theme.ui(s);
	}

	private static String format(float s) {
		if (s >= 60)
			return String.format(Locale.ROOT, "%d:%02d", (int) s / 60, (int) s % 60);
		if (s >= 10)
			return Math.round(s) + "s";
		return String.format(Locale.ROOT, "%.1fs", s);
	}

	private static final int PAD = 8, HEADER = 20, ROW = 16, MIN_W = 112;

	@Override
	public int baseWidth(boolean preview) {
		class_327 tr = class_310.method_1551().field_1772;
		int maxName = 0, maxTime = 0;
		for (Cd c : items(preview)) {
			maxName = Math.max(maxName, tr.method_27525(t(c.name)));
			// Time width is measured on the fixed sample "00.0s", so the box does not change size
			// as digits count down; with an empty list it stays 0.
			maxTime = Math.max(maxTime, tr.method_27525(t("00.0s")));
		}
		if (classic())
			return Math.max(60, 18 + maxName + PAD + maxTime);
		// Tile width is clamped between MIN_W and 220; for example, a 60 px name and 25 px time
		// give 6+20+60+16+25+8=135.
		return Math.min(220, Math.max(MIN_W, 6 + 20 + maxName + 16 + maxTime + PAD));
	}

	@Override
	public int baseHeight(boolean preview) {
		int n = Math.max(1, items(preview).size());
		if (classic())
			return n * 18;
		int top = ModConfig.get().cooldownHeader ? HEADER : 7;
		// With the header, two rows give 20+32+3=55; without it, the top margin is 7.
		return top + n * ROW + 3;
	}

	@Override
	protected void draw(class_332 ctx, boolean preview) {
		ModConfig c = ModConfig.get();
		class_310 mc = class_310.method_1551();
		class_327 tr = mc.field_1772;

		// Płynne pojawianie się i znikanie wg rzeczywistego czasu między klatkami.
		long nowNs = System.nanoTime();
		// The first frame assumes 16 ms, and longer gaps are capped at 0.1 s so a stall does not
		// jump the fade.
		float dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (nowNs - lastFrame) / 1_000_000_000f);
		lastFrame = nowNs;
		float target = current().isEmpty() ? 0f : 1f;
		// Exponential approach toward target at rate 12 per second, independent of frame rate: dt
		// 0.016 moves about 17.5% of the remaining distance.
		visibility += (target - visibility) * (1f - (float) Math.exp(-dt * 12f));
		// Snaps to the target so the fade ends exactly at 0 or 1 instead of approaching forever.
		if (Math.abs(target - visibility) < 0.003f)
			visibility = target;
		// The editor preview is always drawn fully visible, without fading.
		float vis = preview ? 1f : Theme.easeOut(visibility);
		if (vis < 0.04f)
			return; // zupełnie pusto — nic nie rysujemy

		List<Cd> list = items(preview);

		int w = baseWidth(preview), h = baseHeight(preview);
		if (classic()) {
			drawClassic(ctx, tr, list, w, vis, c.hudTextShadow);
			return;
		}

		// The opacity setting from 0 to 1 becomes the alpha byte above the fixed dark RGB, and is
		// then adjusted by vis.
		UiDraw.round(ctx, 0, 0, w, h, 6, Theme.withAlpha((Math.round(255 * c.cooldownBgOpacity) << 24) | 0x121216,
				vis));
		if (c.cooldownBgOpacity > 0.05f)
			UiDraw.roundOutline(ctx, 0, 0, w, h, 6, Theme.withAlpha(0x26FFFFFF, vis));

		int y = 6;
		if (c.cooldownHeader) {
			ctx.method_51439(tr, Theme.ui("Cooldowny"), PAD, 6, Theme.withAlpha(0xFFFFFFFF, vis), c.hudTextShadow);
			Icons.draw(ctx, Icons.CLOCK, w - PAD - 7, 6, Theme.withAlpha(0xFFE6E6EA, vis));
			y = HEADER;
		}
		for (Cd cd : list) {
			// Icons are skipped during the fainter half of the fade, while the text keeps fading.
			if (vis > 0.5f) {
				// Push, translate and scale draw the 16 px icon at 12 px at the row origin; pop
				// restores the transform for the text.
				ctx.method_51448().method_22903();
				ctx.method_51448().method_46416(PAD, y, 0f);
				ctx.method_51448().method_22905(0.75f, 0.75f, 1f);
				ctx.method_51427(cd.stack, 0, 0);
				ctx.method_51448().method_22909();
			}

			int tx = PAD + 18;
			// Czas przy prawej krawędzi, nazwa przycięta do pozostałego miejsca.
			String t = format(cd.left);
			int tw = tr.method_27525(Theme.ui(t));
			// The name gets what remains between the icon column and the right-aligned time, minus
			// 8 px spacing and the right padding.
			String name = UiDraw.trim(tr, cd.name, w - tx - tw - 8 - PAD);
			ctx.method_51439(tr, Theme.ui(name), tx, y + 1, Theme.withAlpha(0xFFFFFFFF, vis), c.hudTextShadow);
			// Akcent dopiero tuż przed gotowością (<1 s).
			int timeCol = cd.left < 1f ? 0xFF7CFF8E : 0xFFB4B4BE;
			ctx.method_51439(tr, Theme.ui(t), w - PAD - tw, y + 1, Theme.withAlpha(timeCol, vis), c.hudTextShadow);

			if (c.cooldownBar) {
				int bx = tx, bw = w - PAD - tx, by = y + 12;
				// The fill fraction is clamped to 0..1: left 3.4 of total 5 fills 68% of the bar
				// width.
				float f = Math.max(0, Math.min(1, cd.left / cd.total));
				// A faint full-width track is drawn first, then the brighter fill over it, both 1
				// px tall below the text.
				ctx.method_25294(bx, by, bx + bw, by + 1, Theme.withAlpha(0x22FFFFFF, vis));
				ctx.method_25294(bx, by, bx + Math.round(bw * f), by + 1, Theme.withAlpha(0xCCFFFFFF, vis));
			}
			y += ROW;
		}
	}

	/** Kompaktowy: ikona 16 px i tekst bez tła. */
	private static void drawClassic(class_332 ctx, class_327 tr, List<Cd> list,
			int w, float vis, boolean shadow) {
		// Rows are 18 px apart to match baseHeight's n*18 for this style, with the time
		// right-aligned at w minus its width.
		int y = 0;
		for (Cd cd : list) {
			if (vis > 0.5f)
				ctx.method_51427(cd.stack, 0, y);
			String time = format(cd.left);
			int tw = tr.method_1727(time);
			String name = UiDraw.trim(tr, cd.name, w - 18 - tw - 8);
			ctx.method_51433(tr, name, 18, y + 4, Theme.withAlpha(0xFFFFFFFF, vis), shadow);
			int timeCol = cd.left < 1f ? 0xFF55FF55 : 0xFFFFAA00;
			ctx.method_51433(tr, time, w - tw, y + 4, Theme.withAlpha(timeCol, vis), shadow);
			y += 18;
		}
	}
}
