/*
 * Draws the player's worn equipment as a grid of item icons, optionally followed by the main-hand
 * stack, each with a durability or count label. Position, scale and on/off state live in ModConfig
 * fields that are read on every call, so editor changes take effect on the next frame. items picks
 * either the real stacks or a sample set, and label and color turn each stack into text and a
 * colour. baseWidth and baseHeight reproduce the same per-item advance that draw uses, so the
 * measured box matches what is drawn.
 */
package pl.mc22.mod.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

import pl.mc22.mod.config.ModConfig;

/**
 * Stan pancerza/narzędzi. Wygląd (orientacja, procenty, kolorowanie) ustawiany
 * w konfiguracji.
 */
public final class ArmorHud extends HudElement {

	public static final ArmorHud INSTANCE = new ArmorHud();

	/**
	 * Slot order here is the drawing order; collect skips empty slots instead of leaving gaps.
	 */
	private static final class_1304[] SLOTS = { class_1304.field_6169, class_1304.field_6174,
			class_1304.field_6172, class_1304.field_6166 };

	/**
	 * Vertical rows are ROW apart (a 16 px icon plus 2 px spacing), while GAP separates items only
	 * in horizontal mode.
	 */
	private static final int ROW = 18, GAP = 4; // czysta „siatka" ikon bez tła

	private ArmorHud() {
	}

	@Override
	public String name() {
		return "Stan zbroi";
	}

	@Override
	public boolean enabled() {
		return ModConfig.get().armorStatus;
	}

	@Override
	public float x() {
		return ModConfig.get().armorX;
	}

	@Override
	public float y() {
		return ModConfig.get().armorY;
	}

	@Override
	public float scale() {
		return ModConfig.get().armorScale;
	}

	@Override
	public void setPosition(float x, float y) {
		ModConfig.get().armorX = x;
		ModConfig.get().armorY = y;
	}

	@Override
	public void setScale(float s) {
		ModConfig.get().armorScale = s;
	}

	@Override
	public boolean hasContent() {
		class_310 mc = class_310.method_1551();
		// Only real equipment counts here, so a player wearing nothing hides the element unless
		// the caller falls back to preview.
		return mc.field_1724 != null && !collect(mc.field_1724).isEmpty();
	}

	private List<class_1799> items(boolean preview) {
		class_310 mc = class_310.method_1551();
		if (mc.field_1724 != null) {
			List<class_1799> real = collect(mc.field_1724);
			// An empty real list is still returned when not previewing; when there is no player at
			// all, the sample list is used.
			if (!real.isEmpty() || !preview)
				return real;
		}
		return preview();
	}

	private static List<class_1799> collect(class_1657 player) {
		List<class_1799> list = new ArrayList<>();
		for (class_1304 slot : SLOTS) {
			class_1799 s = player.method_6118(slot);
			if (!s.method_7960())
				list.add(s);
		}
		if (ModConfig.get().armorShowHand) {
			class_1799 main = player.method_6047();
			if (!main.method_7960())
				list.add(main);
		}
		return list;
	}

	/** Podgląd dla edytora układu, gdy gracz nic nie nosi. */
	private static List<class_1799> preview() {
		List<class_1799> list = new ArrayList<>();
		list.add(damaged(new class_1799(class_1802.field_8805), 363));
		list.add(damaged(new class_1799(class_1802.field_8058), 528));
		list.add(damaged(new class_1799(class_1802.field_8348), 495));
		list.add(damaged(new class_1799(class_1802.field_8285), 429));
		if (ModConfig.get().armorShowHand)
			list.add(damaged(new class_1799(class_1802.field_8802), 1561));
		return list;
	}

	private static class_1799 damaged(class_1799 s, int left) {
		// Damage is set so that max minus damage equals left: a max of 500 with left 363 gives
		// damage 137, and a left above max clamps damage to 0.
		s.method_7974(Math.max(0, s.method_7936() - left));
		return s;
	}

	@Override
	public int baseWidth(boolean preview) {
		ModConfig c = ModConfig.get();
		class_327 tr = class_310.method_1551().field_1772;
		int maxText = 0, total = 0;
		for (class_1799 s : items(preview)) {
			int tw = tr.method_1727(label(s, c));
			maxText = Math.max(maxText, tw);
			// Each item takes a 16 px icon, then 2 px plus the label width if it has a label, then
			// GAP; this must stay equal to draw's horizontal advance.
			total += 16 + (tw > 0 ? 2 + tw : 0) + GAP;
		}
		// The trailing GAP is dropped, and an empty list still gives 16 px: labels of 12 px and
		// none give (16+14+4)+(16+4)=54, minus 4 is 50. Vertical width is the text offset ROW plus
		// the widest label.
		return c.armorHorizontal ? Math.max(16, total - GAP) : ROW + maxText;
	}

	@Override
	public int baseHeight(boolean preview) {
		int n = Math.max(1, items(preview).size());
		// The last row needs no 2 px spacing, so one item gives 16 px and three give 52.
		return ModConfig.get().armorHorizontal ? 16 : n * ROW - 2;
	}

	@Override
	protected void draw(class_332 ctx, boolean preview) {
		ModConfig c = ModConfig.get();
		class_327 tr = class_310.method_1551().field_1772;
		int cx = 0, cy = 0;
		for (class_1799 s : items(preview)) {
			ctx.method_51427(s, cx, cy);
			String text = label(s, c);
			int tw = tr.method_1727(text);
			if (tw > 0)
				ctx.method_25303(tr, text, cx + ROW, cy + 4, color(s, c));
			if (c.armorHorizontal)
				cx += 16 + (tw > 0 ? 2 + tw : 0) + GAP;
			else
				cy += ROW;
		}
	}

	private static String label(class_1799 s, ModConfig c) {
		if (s.method_7963()) {
			int max = s.method_7936();
			int left = max - s.method_7919();
			if (c.armorPercent)
				return Math.round(left * 100f / max) + "%";
			return String.valueOf(left);
		}
		// Stacks without durability show their count only above one; an empty label makes draw
		// skip both the text and its spacing.
		return s.method_7947() > 1 ? String.valueOf(s.method_7947()) : "";
	}

	/** Zielono → czerwono wg pozostałego stanu. */
	private static int color(class_1799 s, ModConfig c) {
		if (!c.armorColored || !s.method_7963())
			return 0xFFFFFFFF;
		// f is the remaining fraction, 1 when undamaged and 0 when fully used up.
		float f = (float) (s.method_7936() - s.method_7919()) / s.method_7936();
		// f/3 spans 0 to 1/3 and is passed with 0.8 and 1, and the OR forces full alpha; for
		// example, f of 0.5 passes about 0.167.
		return 0xFF000000 | class_3532.method_15369(Math.max(0f, f) / 3f, 0.8f, 1f);
	}
}
