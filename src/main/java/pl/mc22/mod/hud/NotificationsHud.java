/*
 * Shows up to four stacked toast cards that warn when an item in an armor or hand slot runs low on
 * durability, gets critical, or breaks. Each client tick, tick compares every slot with the stack
 * recorded on the previous tick. The per-slot stage makes each warning level fire once per
 * decline. onEntityStatus turns break statuses into break toasts, using that recorded stack for
 * the icon and name. push drops duplicates, inserts the newest toast first and trims the list.
 * prune drops expired toasts, and draw animates fade-in, fade-out and stacking from each toast's
 * start time.
 */
package pl.mc22.mod.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1109;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_746;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Theme;
import pl.mc22.mod.gui.UiDraw;

public final class NotificationsHud extends HudElement {
	private static final int W = 168;
	private static final int H = 32;
	private static final int GAP = 5;
	/**
	 * Cap on stored toasts; push removes the oldest from the tail when a fifth arrives.
	 */
	private static final int MAX = 4;
	/**
	 * Fade-in length in ms. A toast is fully opaque and stops sliding once its age reaches this.
	 */
	private static final long IN_MS = 260;
	/**
	 * Fade-out length that runs after the configured lifetime; prune keeps a toast until lifetime
	 * plus this has passed.
	 */
	private static final long OUT_MS = 320;

	private static final int COLOR_LOW = 0xFFFFA63D;
	private static final int COLOR_CRIT = 0xFFFF4D5E;
	private static final int COLOR_BREAK = 0xFFFF3044;

	// Armor slots first (indices 0-3), then main hand (4) and off hand (5).
	private static final class_1304[] SLOTS = {class_1304.field_6169, class_1304.field_6174,
			class_1304.field_6172, class_1304.field_6166, class_1304.field_6173, class_1304.field_6171};

	public static final NotificationsHud INSTANCE = new NotificationsHud();

	private record Toast(class_1799 icon, String title, String sub, int color, long start) {}

	private final List<Toast> toasts = new ArrayList<>();
	/**
	 * Stack seen in each slot on the previous tick, indexed like SLOTS. It is null until the first
	 * tick or after reset, and onEntityStatus also reads it for a broken item's icon and name.
	 */
	private final class_1799[] last = new class_1799[SLOTS.length];
	// Durability warning level per slot (0 none, 1 low, 2 critical) - warn once per drop.
	private final int[] stage = new int[SLOTS.length];

	private NotificationsHud() {}

	@Override public String name() { return "Powiadomienia"; }
	@Override public boolean enabled() { return ModConfig.get().notifications; }
	@Override public float x() { return ModConfig.get().notifyX; }
	@Override public float y() { return ModConfig.get().notifyY; }
	@Override public float scale() { return ModConfig.get().notifyScale; }
	@Override public void setPosition(float x, float y) { ModConfig.get().notifyX = x; ModConfig.get().notifyY = y; }
	@Override public void setScale(float s) { ModConfig.get().notifyScale = s; }

	@Override
	public boolean hasContent() { prune(); return !toasts.isEmpty(); }
	@Override public int baseWidth(boolean preview) { return W; }
	@Override public int baseHeight(boolean preview) { return H; }

	private static int threshold() { return ModConfig.get().notifyDurability; }
	/**
	 * The critical level is a third of the threshold, but at least 1: threshold 30 gives 10, and
	 * threshold 2 gives 1.
	 */
	private static int critical() { return Math.max(1, threshold() / 3); }

	public void reset() {
		for (int i = 0; i < SLOTS.length; i++) { last[i] = null; stage[i] = 0; }
		toasts.clear();
	}

	/** Polled on the client tick to watch durability changes across items. */
	public void tick(class_310 mc) {
		class_746 player = mc.field_1724;
		// Without a player, all slot state and toasts are cleared, so the first tick with a player
		// treats every slot as newly filled.
		if (player == null) { reset(); return; }
		ModConfig c = ModConfig.get();

		for (int i = 0; i < SLOTS.length; i++) {
			class_1799 s = player.method_6118(SLOTS[i]);
			class_1799 prev = last[i];
			// Recorded before any continue below, so the next tick always compares against this
			// tick's stack.
			last[i] = s.method_7960() ? class_1799.field_8037 : s.method_7972();

			// Empty slot, or not a damageable item: reset warning state so it can re-arm later.
			if (s.method_7960() || !s.method_7963()) {
				stage[i] = 0;
				continue;
			}
			int max = s.method_7936();
			int left = max - s.method_7919();

			// A different item now sits in this slot - re-evaluate instead of treating it as the old item's wear.
			if (prev == null || prev.method_7960() || !class_1799.method_7984(prev, s)) {
				// The stage is set silently from the current wear, so equipping an already worn
				// item raises no toast. With threshold 30 and critical 10, 8 points left gives
				// stage 2 and 20 left gives stage 1.
				stage[i] = left <= critical() ? 2 : (left <= threshold() ? 1 : 0);
				continue;
			}
			int prevLeft = prev.method_7936() - prev.method_7919();

			// Above the threshold (incl. repaired): re-arm and clear any stale warning.
			if (left > threshold()) { stage[i] = 0; continue; }

			boolean hand = SLOTS[i] == class_1304.field_6173 || SLOTS[i] == class_1304.field_6171;
			// The stage is left unchanged while warnings are switched off, so a later drop can
			// still warn once they are enabled.
			if (!c.notifications || !c.notifyLowDurability || (hand && !c.notifyHands)) continue;
			if (left >= prevLeft) continue; // no wear this tick, nothing to warn about

			// Critical is checked first, so a drop straight past the low level fires only the
			// critical toast. With notifyCritical off, a critically worn item still gets the low
			// warning once.
			if (c.notifyCritical && left <= critical() && stage[i] < 2) {
				stage[i] = 2;
				push(s, "Krytyczna wytrzymałość!", slotName(SLOTS[i], s) + "  ·  zostało " + left,
						COLOR_CRIT, 1.6F);
			} else if (left <= threshold() && stage[i] < 1) {
				stage[i] = 1;
				push(s, "Niska wytrzymałość", slotName(SLOTS[i], s) + "  ·  zostało " + left + "/" + max,
						COLOR_LOW, 1.25F);
			}
		}
	}

	/** Handles item-break entity status events. */
	public void onEntityStatus(byte status) {
		int index = switch (status) {
			case 47 -> 4; // main hand
			case 48 -> 5; // off hand
			case 49 -> 0; // head
			case 50 -> 1; // chest
			case 51 -> 2; // legs
			case 52 -> 3; // feet
			default -> -1;
		};
		if (index < 0) return;
		ModConfig c = ModConfig.get();
		stage[index] = 0; // item gone - allow the next equipped item to warn again
		if (!c.notifications || !c.notifyBreak) return;
		boolean hand = index >= 4;
		if (hand && !c.notifyHands) return;
		// Uses the stack recorded on the last tick, because the slot may already be empty by now.
		// If nothing was recorded, a fixed item for that slot is used instead.
		class_1799 s = last[index] != null && !last[index].method_7960() ? last[index] : fallbackIcon(SLOTS[index]);
		String what = s.method_7960() ? slotName(SLOTS[index], s) : s.method_7964().getString();
		push(s, breakTitle(SLOTS[index]), what, COLOR_BREAK, 0.7F);
	}

	private static class_1799 fallbackIcon(class_1304 slot) {
		return switch (slot) {
			case field_6169 -> new class_1799(class_1802.field_8743);
			case field_6174 -> new class_1799(class_1802.field_8523);
			case field_6172 -> new class_1799(class_1802.field_8396);
			case field_6166 -> new class_1799(class_1802.field_8660);
			default -> new class_1799(class_1802.field_8371);
		};
	}

	private static String breakTitle(class_1304 slot) {
		return switch (slot) {
			case field_6169 -> "Hełm się zniszczył!";
			case field_6174 -> "Napierśnik się zniszczył!";
			case field_6172 -> "Spodnie się zniszczyły!";
			case field_6166 -> "Buty się zniszczyły!";
			default -> "Przedmiot się zniszczył!";
		};
	}

	private static String slotName(class_1304 slot, class_1799 s) {
		return switch (slot) {
			case field_6169 -> "Hełm";
			case field_6174 -> "Napierśnik";
			case field_6172 -> "Spodnie";
			case field_6166 -> "Buty";
			// Armor slots get a fixed name; hand slots use the item's own name, or a generic word
			// when the stack is empty.
			default -> s.method_7960() ? "Przedmiot" : s.method_7964().getString();
		};
	}

	private void push(class_1799 icon, String title, String sub, int color, float pitch) {
		long now = System.currentTimeMillis();
		// skip a toast identical to one already shown within the last 1.5 s (e.g. repeated break events)
		for (Toast t : toasts) {
			if (t.title.equals(title) && t.sub.equals(sub) && now - t.start < 1500) return;
		}
		// The newest toast goes to index 0, so draw places it nearest the anchor and the trim
		// below removes the oldest.
		toasts.add(0, new Toast(icon.method_7972(), title, sub, color, now));
		while (toasts.size() > MAX) toasts.remove(toasts.size() - 1);
		// One sound plays per accepted toast, using the caller's pitch value; duplicates rejected
		// above make no sound.
		if (ModConfig.get().notifySound) {
			class_310.method_1551().method_1483().method_4873(class_1109.method_4757(
					class_3417.field_14622.comp_349(), pitch, 0.55F));
		}
	}

	/**
	 * Pushes one sample low-durability toast and one sample break toast. The helmet's damage is
	 * set to its maximum minus 24, so its shown remainder is 24.
	 */
	public void demo() {
		class_1799 helm = new class_1799(class_1802.field_8805);
		helm.method_7974(helm.method_7936() - 24);
		push(helm, "Niska wytrzymałość", "Hełm  ·  zostało 24/" + helm.method_7936(), COLOR_LOW, 1.25F);
		push(new class_1799(class_1802.field_8285), "Buty się zniszczyły!", "Diamentowe buty",
				COLOR_BREAK, 0.7F);
	}

	/**
	 * Configured seconds converted to ms, e.g. 4.5 s gives 4500.
	 */
	private long lifetime() { return Math.round(ModConfig.get().notifySeconds * 1000); }

	private void prune() {
		long now = System.currentTimeMillis();
		// With a 4000 ms lifetime, a toast is kept until it is older than 4320 ms, after its
		// fade-out ends.
		toasts.removeIf(t -> now - t.start > lifetime() + OUT_MS);
	}

	@Override
	protected void draw(class_332 ctx, boolean preview) {
		long now = System.currentTimeMillis();
		List<Toast> list;
		// In the layout preview with no real toasts, one fixed sample is shown already fully faded
		// in, because its age is forced to IN_MS below.
		if (preview && toasts.isEmpty()) {
			class_1799 helm = new class_1799(class_1802.field_8805);
			list = List.of(new Toast(helm, "Niska wytrzymałość", "Hełm  ·  zostało 24/363", COLOR_LOW, now));
		} else {
			// Iterates a copy of the list rather than the live list.
			list = new ArrayList<>(toasts);
		}
		boolean up = y() > 0.5F; // stack upward so it grows away from the bottom anchor
		float offset = 0;
		for (Toast t : list) {
			long age = preview && toasts.isEmpty() ? IN_MS : now - t.start;
			float in = Theme.easeOut(Math.min(1f, age / (float) IN_MS));
			// out falls from 1 to 0 over OUT_MS after the lifetime; 160 ms past the lifetime gives
			// 0.5.
			float out = age > lifetime() ? 1f - Math.min(1f, (age - lifetime()) / (float) OUT_MS) : 1f;
			float a = in * out;
			if (a < 0.03f) continue;
			// Slides in from up to 26 px off: toasts anchored on the right half start to the
			// right, all others start to the left.
			float slide = (1 - in) * 26 * (x() > 0.5F ? 1 : -1);
			ctx.method_51448().method_22903();
			ctx.method_51448().method_46416(slide, up ? -offset : offset, 0);
			drawToast(ctx, t, a, age);
			ctx.method_51448().method_22909();
			// Each toast reserves its height plus gap (37 px when fully shown), scaled by fade-in
			// and by out*1.5. The reserved space therefore only shrinks in the last two thirds of
			// the fade-out, and the toasts after it close up gradually.
			offset += (H + GAP) * Math.min(1f, out * 1.5f) * in;
		}
	}

	private void drawToast(class_332 ctx, Toast t, float a, long age) {
		class_327 tr = class_310.method_1551().field_1772;
		ModConfig c = ModConfig.get();
		int bgA = Math.round(255 * c.notifyBgOpacity);
		// Background alpha comes from the configured opacity (0.8 gives 204) and is then scaled by
		// the toast's fade.
		UiDraw.round(ctx, 0, 0, W, H, 6, Theme.withAlpha((bgA << 24) | 0x121216, a));
		UiDraw.roundOutline(ctx, 0, 0, W, H, 6, Theme.withAlpha(0x26FFFFFF, a));
		// Severity accent bar.
		UiDraw.round(ctx, 4, 7, 2, 18, 1, Theme.withAlpha(t.color, a));
		// The item call takes no alpha, so the icon is hidden while the toast is faint instead of
		// fading.
		if (a > 0.55f && !t.icon.method_7960()) ctx.method_51427(t.icon, 11, 8);
		int tx = 32;
		ctx.method_51439(tr, Theme.ui(UiDraw.trim(tr, t.title, W - tx - 8)), tx, 6, Theme.withAlpha(0xFFFFFFFF, a), false);
		ctx.method_51439(tr, Theme.ui(UiDraw.trim(tr, t.sub, W - tx - 8)), tx, 18,
				Theme.withAlpha(Theme.lerpColor(t.color, 0xFFFFFFFF, 0.45f), a), false);
		// Draining lifetime bar along the bottom.
		float life = Math.max(0, 1f - (float) age / lifetime());
		// The bar spans 152 px when the toast appears and shrinks to 0 at the lifetime; half-way
		// gives 76 px, and nothing is drawn during the fade-out.
		int bw = Math.round((W - 2 * 8) * life);
		if (bw > 0) ctx.method_25294(8, H - 2, 8 + bw, H - 1, Theme.withAlpha((t.color & 0x00FFFFFF) | 0x90000000, a));
	}
}
