/*
 * Models one orbiting spirit with a randomized tilted orbit plane, radius, speed, direction and
 * vertical bob, fixed at construction. render samples offset at the current time and up to 15
 * earlier times 0.022 s apart into a reused trail buffer. It draws a wide ribbon and a bright core
 * ribbon through those samples, then decorates the head according to the style string. spawnRadius
 * provides the ease-back growth used during the first 0.38 s, and color picks the per-spirit tint
 * for a group.
 */
package pl.mc22.mod.fx;

import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Single spirit orbiting its entity and leaving a ribbon of its position history. */
final class Spirit {
	/**
	 * The trail covers at most 15 × 0.022 = 0.33 s of history.
	 */
	private static final int TRAIL = 16;
	private static final double TRAIL_STEP = 0.022;

	private final Vector3f axisU;
	private final Vector3f axisV;
	private final double radius;
	private final double speed;
	private final double phase;
	private final double height;
	private final double bobAmp;
	private final double bobFreq;
	private final float spinSpeed;
	private final Quaternionf tilt;
	final int index;
	private final class_243[] trail = new class_243[TRAIL];

	Spirit(class_5819 random, int index, double radius, double heightFrac, double speedScale) {
		this.index = index;
		// Tilts are in ±0.8 rad, so orbit planes lean by different amounts.
		float tiltX = (float) ((random.method_43058() - 0.5) * 1.6);
		float tiltZ = (float) ((random.method_43058() - 0.5) * 1.6);
		Quaternionf rotation = new Quaternionf().rotateX(tiltX).rotateZ(tiltZ);
		// Rotating both unit axes by the same quaternion keeps them perpendicular. They span the
		// orbit plane used by offset.
		this.axisU = new Vector3f(1, 0, 0).rotate(rotation);
		this.axisV = new Vector3f(0, 0, 1).rotate(rotation);
		this.radius = radius * (0.88 + random.method_43058() * 0.30);
		// 1.9–3.3 rad/s times speedScale, with a random sign for direction.
		this.speed = (1.9 + random.method_43058() * 1.4) * speedScale * (random.method_43056() ? 1 : -1);
		this.phase = random.method_43058() * Math.PI * 2;
		this.height = heightFrac;
		this.bobAmp = 0.06 + random.method_43058() * 0.10;
		this.bobFreq = 1.0 + random.method_43058() * 1.4;
		this.spinSpeed = (float) (2.0 + random.method_43058() * 3.0);
		// Only orients the crystal drawn at the head.
		this.tilt = new Quaternionf().rotateXYZ((float) random.method_43058() * 3f, (float) random.method_43058() * 3f, 0f);
	}

	/** Offset relative to the entity at the given time; entity height relative. */
	private class_243 offset(double time, double radiusFactor, double entityHeight) {
		double angle = phase + speed * time;
		double rad = radius * radiusFactor;
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double x = (axisU.x * cos + axisV.x * sin) * rad;
		// The vertical component of the orbit plus a fixed fraction of entityHeight and a sine bob
		// of 0.06–0.16.
		double y = (axisU.y * cos + axisV.y * sin) * rad + entityHeight * height + Math.sin(time * bobFreq * Math.PI * 2) * bobAmp;
		double z = (axisU.z * cos + axisV.z * sin) * rad;
		return new class_243(x, y, z);
	}

	/** Spawn animation: spirits fly out and expand onto the orbit (eased back). */
	static double spawnRadius(double time) {
		double p = class_3532.method_15350(time / 0.38, 0.0, 1.0);
		double c1 = 1.70158;
		double c3 = c1 + 1;
		// Back ease-out: 0 at p = 0 and 1 at p = 1, overshooting on the way. For example, p = 0.7
		// gives ≈ 1.08, so the radius factor peaks around 1.07 before settling at 1.
		double eased = 1 + c3 * Math.pow(p - 1, 3) + c1 * Math.pow(p - 1, 2);
		return 0.12 + 0.88 * eased;
	}

	void render(FxBatch batch, class_243 base, double entityHeight, double t, boolean spawnAnim, float alpha, float size, int color, String style) {
		// Near-invisible spirits skip all sampling and drawing.
		if (alpha <= 0.003f) return;
		int count = 0;
		for (int i = 0; i < TRAIL; i++) {
			double trailTime = t - i * TRAIL_STEP;
			// A young spirit gets a short trail. For example, at t = 0.05 the samples are taken at
			// 0.05, 0.028 and 0.006, so count = 3.
			if (trailTime < 0) break;
			double radiusFactor = spawnAnim ? spawnRadius(trailTime) : 1.0;
			trail[count++] = base.method_1019(offset(trailTime, radiusFactor, entityHeight));
		}
		if (count == 0) return;
		class_243 head = trail[0];
		int core = FxBatch.whiten(color, 0.55f);

		// trail[0] is the current position, so the ribbons start at the head and thin toward the
		// oldest sample.
		batch.ribbon(trail, count, 0.16f * size, 0f, color, 0.55f * alpha, 0f, false);
		batch.ribbon(trail, count, 0.045f * size, 0f, core, 0.85f * alpha, 0f, true);

		// "ORB" and "SPARK" have their own looks, and any other string gets the large crystal. A
		// null style throws here.
		switch (style) {
			case "ORB" -> {
				batch.glow(head, 0.36f * size, color, 0.75f * alpha);
				batch.glow(head, 0.11f * size, core, alpha);
			}
			case "SPARK" -> {
				Quaternionf rot = new Quaternionf(tilt).rotateY((float) t * spinSpeed);
				batch.glow(head, 0.34f * size, color, 0.50f * alpha);
				batch.crystal(head, 0.10f * size, rot, core, alpha, false);
			}
			default -> {
				Quaternionf rot = new Quaternionf(tilt).rotateY((float) t * spinSpeed)
						.rotateX((float) t * spinSpeed * 0.4f);
				batch.glow(head, 0.50f * size, color, 0.60f * alpha);
				batch.crystal(head, 0.16f * size, rot, color, alpha, true);
				batch.glow(head, 0.08f * size, core, 0.8f * alpha);
			}
		}
	}

	/** Spirit color: single, gradient across the group, or rainbow. */
	static int color(int index, int count, int colorA, int colorB, boolean gradient, boolean rainbow, double time) {
		if (rainbow) {
			// The index offsets the hue so spirits spread around the cycle. For example, with
			// count 4, index 1 is shifted by 0.25.
			float hue = (float) ((index / (double) Math.max(1, count) + time * 0.12) % 1.0);
			return class_3532.method_15369(hue, 0.65f, 1.0f);
		}
		// A group of one falls through to the plain colorA. Otherwise f runs from 0 for the first
		// spirit to 1 for the last, channel by channel.
		if (gradient && count > 1) {
			float f = index / (float) (count - 1);
			int red = Math.round(class_3532.method_48781(f, colorA >> 16 & 255, colorB >> 16 & 255));
			int green = Math.round(class_3532.method_48781(f, colorA >> 8 & 255, colorB >> 8 & 255));
			int blue = Math.round(class_3532.method_48781(f, colorA & 255, colorB & 255));
			return (red << 16) | (green << 8) | blue;
		}
		return colorA & 0xFFFFFF;
	}
}
