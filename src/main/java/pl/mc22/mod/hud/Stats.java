/*
 * Tracks two client statistics in static state: server ticks per second, estimated from world time
 * updates, and clicks in the last second. onWorldTime keeps up to eight samples of world time and
 * arrival time, and divides elapsed ticks by elapsed real time. tps() reports 20 until a
 * measurement exists. onClick timestamps clicks, cps() prunes and counts them, and reset clears
 * both.
 */
package pl.mc22.mod.hud;

import java.util.ArrayDeque;
import java.util.Deque;

public final class Stats {
	private static final int WINDOW = 8;
	private static final Deque<Long> CLICKS = new ArrayDeque<>();
	private static final Deque<long[]> SAMPLES = new ArrayDeque<>();
	private static float tps = 20f;
	private static boolean hasTps;

	private Stats() {}

	/** Estimates server TPS from successive world time updates. */
	public static synchronized void onWorldTime(long worldTime) {
		long now = System.nanoTime();
		long[] last = SAMPLES.peekLast();
		// A world time that does not advance, or a gap over 30 s, drops the history so that older
		// samples don't skew the rate.
		if (last != null && (worldTime <= last[0] || now - last[1] > 30_000_000_000L)) SAMPLES.clear();
		SAMPLES.addLast(new long[] {worldTime, now});
		while (SAMPLES.size() > WINDOW) SAMPLES.removeFirst();
		if (SAMPLES.size() >= 3) {
			long[] first = SAMPLES.peekFirst();
			double seconds = (now - first[1]) / 1_000_000_000.0;
			if (seconds > 0.5) {
				// For example, 100 ticks over 5.2 s gives about 19.2. Readings above 19.6 are
				// reported as exactly 20, and negative ones as 0.
				float measured = (float) ((worldTime - first[0]) / seconds);
				tps = measured > 19.6f ? 20f : Math.max(0f, measured);
				hasTps = true;
			}
		}
	}

	public static float tps() { return hasTps ? tps : 20f; }

	public static synchronized void reset() {
		SAMPLES.clear();
		hasTps = false;
		tps = 20f;
		synchronized (CLICKS) { CLICKS.clear(); }
	}

	public static void onClick() {
		synchronized (CLICKS) { CLICKS.addLast(System.currentTimeMillis()); }
	}

	public static int cps() {
		long cutoff = System.currentTimeMillis() - 1000;
		synchronized (CLICKS) {
			while (!CLICKS.isEmpty() && CLICKS.peekFirst() < cutoff) CLICKS.removeFirst();
			return CLICKS.size();
		}
	}
}
