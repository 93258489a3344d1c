/*
 * Draws a short arc in front of the player on each accepted swing, with consecutive swings
 * alternating direction. onSwing applies the config filters, toggles the shared flip flag and adds
 * an arc centered 0.45 below method_5836, facing the player's method_36454 yaw. render sweeps a
 * 150° arc of radius 1.3 over 0.34 s, then returns false.
 */
package pl.mc22.mod.fx;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

import pl.mc22.mod.config.ModConfig;

/** Swing arc that alternates left/right. */
public final class SwingTrail implements FxRenderer.Effect {
	private static final int POINTS = 28;
	/**
	 * Static and shared by all instances. It toggles once per accepted swing, so mirrored
	 * alternates.
	 */
	private static boolean flip;

	private final class_243 center;
	private final double yaw;
	private final double start;
	private final int color;
	private final boolean mirrored;
	private final class_243[] pts = new class_243[POINTS];

	private SwingTrail(class_243 center, double yaw, double start, int color, boolean mirrored) {
		this.center = center;
		this.yaw = yaw;
		this.start = start;
		this.color = color;
		this.mirrored = mirrored;
	}

	public static void onSwing(boolean hit) {
		ModConfig config = ModConfig.get();
		class_310 mc = class_310.method_1551();
		class_746 player = mc.field_1724;
		if (!config.swingTrail || player == null) return;
		if (config.swingOnlyHit && !hit) return;
		// The arc is skipped when swingFirstPerson is off and method_31034 is true.
		if (!config.swingFirstPerson && mc.field_1690.method_31044().method_31034()) return;
		class_243 eye = player.method_5836(1f).method_1031(0, -0.45, 0);
		flip = !flip;
		FxRenderer.add(new SwingTrail(eye, Math.toRadians(player.method_36454()), FxRenderer.now(), config.swingColor & 0xFFFFFF, flip));
	}

	public boolean render(FxBatch batch, double time, float tickDelta) {
		double elapsed = time - start;
		double dur = 0.34;
		if (elapsed > dur) return false;
		double p = elapsed / dur;
		// Cubic ease-out that reaches 1 at p = 0.55. tail lags 0.7 behind, so the arc covers at
		// most 70% of the span.
		double head = Math.min(1.0, 1.0 - Math.pow(1.0 - Math.min(1.0, p / 0.55), 3));
		double tail = Math.max(0.0, head - 0.7);
		float alpha = (float) Math.pow(1.0 - p, 1.3);
		double span = Math.toRadians(150);
		double radius = 1.3;
		for (int i = 0; i < POINTS; i++) {
			double t = head - (head - tail) * i / (POINTS - 1);
			// t = 0 and t = 1 map to −75° and +75°. mirrored reverses the sweep and also flips the
			// vertical tilt below.
			double angle = (mirrored ? -1 : 1) * (t - 0.5) * span;
			double theta = yaw + angle;
			double x = -Math.sin(theta) * radius;
			double z = Math.cos(theta) * radius;
			// The arc rises or falls 0.55 over its length, tilting it diagonally.
			double y = (mirrored ? 1 : -1) * (t - 0.5) * 0.55;
			pts[i] = center.method_1031(x, y, z);
		}
		int core = FxBatch.whiten(color, 0.6f);
		batch.ribbon(pts, POINTS, 0.42f, 0f, color, 0.35f * alpha, 0f);
		batch.ribbon(pts, POINTS, 0.13f, 0f, core, 0.85f * alpha, 0f, true);
		// The head glow fades out completely by p = 2/3.
		batch.glow(pts[0], 0.35f, core, 0.6f * alpha * (float) class_3532.method_15350(1.0 - p * 1.5, 0.0, 1.0));
		return true;
	}
}
