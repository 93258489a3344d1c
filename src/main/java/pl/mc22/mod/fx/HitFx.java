/*
 * Spawns hit effects around a struck entity according to ModConfig and hands them to FxRenderer.
 * onHit filters the target, picks one color (a time-driven hue or the fixed color) and builds up
 * to four effects: a spirit group, a ground ring, a rising spiral and a bolt. Spirit groups are
 * kept in GROUPS by the target's method_5628 value, so repeated hits refresh the live group
 * instead of stacking new ones. A group removes its own entry once it expires during render.
 * preview replays onHit on one entity with the players-only filter turned off.
 */
package pl.mc22.mod.fx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import pl.mc22.mod.config.ModConfig;

/** Hit effects: spirit rings, shockwave ring, spiral swirl, lightning bolt. */
public final class HitFx {
	/**
	 * Shared by every effect here for random angles, heights and bolt jitter.
	 */
	private static final class_5819 RANDOM = class_5819.method_43047();
	/**
	 * At most one live group per entity id. Entries are dropped by the group's own render, by
	 * preview and by clear.
	 */
	private static final Map<Integer, SpiritGroup> GROUPS = new HashMap<>();

	private HitFx() {}

	/**
	 * Forgets every tracked group, so the next hit on any entity builds a fresh one.
	 */
	static void clear() {
		GROUPS.clear();
	}

	public static void onHit(class_1297 target) {
		ModConfig config = ModConfig.get();
		if (!config.hitFx || !(target instanceof class_1309)) return;
		if (config.fxPlayersOnly && !(target instanceof class_1657)) return;

		double now = FxRenderer.now();
		// The rainbow hue repeats every 1/0.12 ≈ 8.3 s of FxRenderer time. For example, now = 5
		// gives hue 0.6. The fixed color is masked to its low 24 bits.
		int color = config.fxRainbow ? class_3532.method_15369((float) (now * 0.12 % 1.0), 0.65f, 1.0f)
				: config.fxColor & 0xFFFFFF;

		if (config.fxSpirits) {
			SpiritGroup group = GROUPS.get(target.method_5628());
			// A group that has expired but has not yet rendered can still sit in the map, so it is
			// replaced here rather than refreshed.
			if (group == null || group.finished(now)) {
				group = new SpiritGroup(target, now);
				GROUPS.put(target.method_5628(), group);
				FxRenderer.add(group);
			} else {
				// Pushes expiry forward and starts the 0.3 s size/alpha pulse.
				group.refresh(now);
			}
		}
		// The ring takes a position snapshot and stays where the hit landed. The spiral and the
		// bolt take the entity itself.
		if (config.fxRing) FxRenderer.add(new Shockwave(target.method_19538(), now, color));
		if (config.fxSwirl) FxRenderer.add(new Swirl(target, now, color));
		if (config.fxLightning) FxRenderer.add(new Lightning(target, now, color));
	}

	/** Replays the current settings on the given entity alone. */
	public static void preview(class_1297 self) {
		// Removing the entry forces a new group, so the spawn animation replays even if a group is
		// live.
		GROUPS.remove(self.method_5628());
		boolean playersOnly = ModConfig.get().fxPlayersOnly;
		// The flag is forced off so a target that is not a class_1657 still passes the filter,
		// then it is restored.
		ModConfig.get().fxPlayersOnly = false;
		onHit(self);
		ModConfig.get().fxPlayersOnly = playersOnly;
	}

	/**
	 * Lives as long as hits keep arriving within fxDuration of the last one.
	 */
	private static final class SpiritGroup implements FxRenderer.Effect {
		private final class_1297 entity;
		private final double start;
		private double lastHit;
		/**
		 * Time of the last refresh. It stays 0 for a group that was never refreshed.
		 */
		private double pulse;
		/**
		 * Kept so the spirits stay at the last known spot while method_31481 is true.
		 */
		private class_243 lastPos;
		private final List<Spirit> spirits = new ArrayList<>();

		SpiritGroup(class_1297 entity, double now) {
			this.entity = entity;
			this.start = now;
			this.lastHit = now;
			this.lastPos = entity.method_19538();
			ModConfig config = ModConfig.get();
			// For example, a method_17681 of 0.6 gives an orbit radius of 0.8 before each spirit's
			// own 0.88–1.18 factor.
			double radius = entity.method_17681() * 0.5 + 0.5;
			for (int i = 0; i < config.fxSpiritCount; i++) {
				// A fraction of entity height between 0.25 and 0.85, which Spirit.offset scales by
				// method_17682.
				double height = 0.25 + RANDOM.method_43058() * 0.6;
				spirits.add(new Spirit(RANDOM, i, radius, height, 1.0));
			}
		}

		boolean finished(double now) {
			// For example, with a last hit at 10 and fxDuration 3, the group is finished after 13.
			return now > lastHit + ModConfig.get().fxDuration;
		}

		void refresh(double now) {
			lastHit = now;
			pulse = now;
		}

		public boolean render(FxBatch batch, double time, float tickDelta) {
			ModConfig config = ModConfig.get();
			if (finished(time)) {
				// The two-argument remove only drops the entry if it still maps to this group, so
				// a newer group for the same id survives.
				GROUPS.remove(entity.method_5628(), this);
				return false;
			}
			if (!entity.method_31481()) lastPos = entity.method_30950(tickDelta);
			double elapsed = time - start;
			double left = lastHit + config.fxDuration - time;
			// Fades in over 0.12 s from start and out over the final 0.6 s before expiry. For
			// example, elapsed 0.06 with plenty of time left gives 0.5.
			float alpha = (float) (class_3532.method_15350(elapsed / 0.12, 0.0, 1.0) * class_3532.method_15350(left / 0.6, 0.0, 1.0));
			// Equals 1.6 at the moment of a refresh and falls linearly to 1 over 0.3 s.
			float boost = (float) (1.0 + 0.6 * Math.max(0.0, 1.0 - (time - pulse) / 0.3));
			for (Spirit spirit : spirits) {
				int col = Spirit.color(spirit.index, spirits.size(), config.fxColor, config.fxColor2,
						config.fxGradient, config.fxRainbow, time);
				// Alpha is capped at 1 because the boost can push it above. spawnAnim is true so
				// the orbit grows out from the entity.
				spirit.render(batch, lastPos, entity.method_17682(), elapsed, true,
						Math.min(1f, alpha * boost), config.fxSpiritSize * boost, col, config.fxSpiritShape);
			}
			return true;
		}
	}

	/** Double expanding ring on the ground. */
	private static final class Shockwave implements FxRenderer.Effect {
		/**
		 * The second ring starts 0.13 s later and ends at 0.78 s. The effect itself returns false
		 * only after 0.9 s.
		 */
		private static final double DURATION = 0.65;
		private final class_243 pos;
		private final double start;
		private final int color;

		Shockwave(class_243 pos, double start, int color) {
			// Lifted 0.06 above the hit position.
			this.pos = pos.method_1031(0, 0.06, 0);
			this.start = start;
			this.color = color;
		}

		public boolean render(FxBatch batch, double time, float tickDelta) {
			double elapsed = time - start;
			if (elapsed > DURATION + 0.25) return false;
			for (int i = 0; i < 2; i++) {
				double t = (elapsed - i * 0.13) / DURATION;
				if (t < 0 || t > 1) continue;
				// Cubic ease-out radius from 0.25 to 2.15. For example, t = 0.5 gives eased 0.875
				// and radius ≈ 1.91.
				float eased = (float) (1.0 - Math.pow(1.0 - t, 3));
				float scale = (float) Math.pow(1.0 - t, 1.4) * (i == 0 ? 0.9f : 0.6f);
				// Band width narrows from 0.16 to 0.08 as t goes from 0 to 1.
				batch.ring(pos, 0.25f + eased * 1.9f, 0.16f * (1f - (float) t * 0.5f), color, scale);
			}
			// A flash above the ring fades from 0.5 to 0 over the first 0.25 s.
			if (elapsed < 0.25) {
				float flash = (float) (0.5 * (1 - elapsed / 0.25));
				batch.glow(pos.method_1031(0, 0.2, 0), 1.2f, color, flash);
			}
			return true;
		}
	}

	/** Ribbon spiral flying up around the entity. */
	private static final class Swirl implements FxRenderer.Effect {
		private static final int POINTS = 26;
		private final class_1297 entity;
		private final double start;
		private final int color;
		/**
		 * A random starting angle, so spirals from repeated hits do not line up.
		 */
		private final double angle0 = RANDOM.method_43058() * Math.PI * 2;
		/**
		 * Reused for both arms and every frame.
		 */
		private final class_243[] pts = new class_243[POINTS];
		private class_243 lastPos;

		Swirl(class_1297 entity, double start, int color) {
			this.entity = entity;
			this.start = start;
			this.color = color;
			this.lastPos = entity.method_19538();
		}

		public boolean render(FxBatch batch, double time, float tickDelta) {
			double elapsed = time - start;
			double dur = 0.7;
			if (elapsed > dur) return false;
			if (!entity.method_31481()) lastPos = entity.method_30950(tickDelta);
			double p = elapsed / dur;
			// Quadratic ease-out scaled by 1.25, reaching 1 at p ≈ 0.553. After that, tail holds
			// at 0.45.
			double head = Math.min(1.0, (1.0 - Math.pow(1.0 - p, 2)) * 1.25);
			double tail = Math.max(0.0, head - 0.55);
			float alpha = (float) (1.0 - p * p);
			double baseR = entity.method_17681() * 0.5 + 0.45;
			double height = entity.method_17682();
			for (int arm = 0; arm < 2; arm++) {
				// The two arms start half a turn apart.
				double baseAngle = angle0 + Math.PI * arm;
				for (int i = 0; i < POINTS; i++) {
					// Samples run from head at i = 0 down to tail.
					double h = head - (head - tail) * i / (POINTS - 1);
					double angle = baseAngle + h * Math.PI * 2.4;
					// Radius shrinks from 1.05·baseR at the bottom to 0.8·baseR at h = 1, while
					// the angle turns 2.4π over the full height.
					double r = baseR * (1.05 - 0.25 * h);
					pts[i] = lastPos.method_1031(Math.cos(angle) * r, 0.08 + h * height * 0.95, Math.sin(angle) * r);
				}
				batch.ribbon(pts, POINTS, 0.20f, 0f, color, 0.35f * alpha, 0f);
				int core = FxBatch.whiten(color, 0.6f);
				batch.ribbon(pts, POINTS, 0.07f, 0f, core, 0.9f * alpha, 0f, true);
			}
			return true;
		}
	}

	/** Lightning striking from above, with a jagged bolt and side branches. */
	private static final class Lightning implements FxRenderer.Effect {
		private static final double DURATION = 0.45;
		private final double start;
		private final int color;
		private final class_243[] bolt;
		private final class_243[] branch;
		private final class_243 hit;

		Lightning(class_1297 target, double start, int color) {
			this.start = start;
			this.color = color;
			this.hit = target.method_19538().method_1031(0, target.method_17682() * 0.6, 0);
			// The top sits 11 blocks up, offset up to ±1.5 horizontally.
			class_243 top = target.method_19538().method_1031((RANDOM.method_43058() - 0.5) * 3, 11, (RANDOM.method_43058() - 0.5) * 3);
			int n = 16;
			bolt = new class_243[n];
			for (int i = 0; i < n; i++) {
				// f runs from 0 at the hit end to 1 at the top. Jitter is 0.8 near the hit and
				// falls to 0.1 at the top.
				double f = i / (double) (n - 1);
				double jitter = (1 - f) * 0.7 + 0.1;
				class_243 p = hit.method_35590(top, f);
				// Both endpoints stay exact, so the bolt stays anchored at the hit and the top.
				if (i > 0 && i < n - 1) {
					p = p.method_1031((RANDOM.method_43058() - 0.5) * jitter, (RANDOM.method_43058() - 0.5) * 0.3,
							(RANDOM.method_43058() - 0.5) * jitter);
				}
				bolt[i] = p;
			}
			branch = new class_243[6];
			// The branch starts from bolt[9], which lies partway up the bolt.
			class_243 from = bolt[n - 7];
			class_243 dir = new class_243(RANDOM.method_43058() - 0.5, -0.6, RANDOM.method_43058() - 0.5).method_1029().method_1021(0.6);
			for (int i = 0; i < branch.length; i++) {
				// Point i is dir scaled by i and added to from, plus up to ±0.15 of horizontal
				// noise.
				branch[i] = from.method_1019(dir.method_1021(i)).method_1031((RANDOM.method_43058() - 0.5) * 0.3, 0, (RANDOM.method_43058() - 0.5) * 0.3);
			}
		}

		public boolean render(FxBatch batch, double time, float tickDelta) {
			double elapsed = time - start;
			if (elapsed > DURATION) return false;
			// Oscillates between 0.3 and 1.0 at 70 rad/s. alpha combines it with a linear fade to
			// 0 at 0.45 s.
			float flicker = (float) (0.65 + 0.35 * Math.sin(elapsed * 70));
			float alpha = (float) (1.0 - elapsed / DURATION) * flicker;
			int core = FxBatch.whiten(color, 0.85f);
			batch.ribbon(bolt, bolt.length, 0.50f, 0.50f, color, 0.30f * alpha, 0.30f * alpha);
			batch.ribbon(bolt, bolt.length, 0.09f, 0.09f, core, alpha, alpha, true);
			batch.ribbon(branch, branch.length, 0.05f, 0.01f, core, 0.8f * alpha, 0.2f * alpha, true);
			batch.glow(hit, 1.4f, color, 0.6f * alpha);
			return true;
		}
	}
}
