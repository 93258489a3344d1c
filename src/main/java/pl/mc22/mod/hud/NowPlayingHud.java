/*
 * Draws a card with the current track's title, artist and a playback progress bar, read from
 * MediaWatcher on every frame. It shows only while MediaWatcher reports a track. In the layout
 * preview, with no track, it uses placeholder text and no bar. Position and scale are read from
 * and written to ModConfig.
 */
package pl.mc22.mod.hud;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import pl.mc22.mod.config.ModConfig;
import pl.mc22.mod.gui.Icons;
import pl.mc22.mod.gui.Theme;
import pl.mc22.mod.spotify.MediaWatcher;

public final class NowPlayingHud extends HudElement {
	public static final NowPlayingHud INSTANCE = new NowPlayingHud();

	private static final int W = 170;
	private static final int H = 30;

	private NowPlayingHud() {}

	@Override public String name() { return "Teraz gra (Spotify)"; }
	@Override public boolean enabled() { ModConfig c = ModConfig.get(); return c.spotify && c.spotifyCard; }
	@Override public boolean hasContent() { return MediaWatcher.track() != null; }
	@Override public float x() { return ModConfig.get().spotifyCardX; }
	@Override public float y() { return ModConfig.get().spotifyCardY; }
	@Override public float scale() { return ModConfig.get().spotifyCardScale; }

	@Override
	public void setPosition(float x, float y) {
		ModConfig.get().spotifyCardX = x;
		ModConfig.get().spotifyCardY = y;
	}

	@Override public void setScale(float s) { ModConfig.get().spotifyCardScale = s; }
	@Override public int baseWidth(boolean preview) { return W; }
	@Override public int baseHeight(boolean preview) { return H; }

	@Override
	protected void draw(class_332 ctx, boolean preview) {
		class_327 tr = class_310.method_1551().field_1772;
		MediaWatcher.Track t = MediaWatcher.track();
		String title = t != null ? t.title() : "Tytuł piosenki";
		String artist = t != null ? t.artist() : "Wykonawca";

		Theme.pill(ctx, 0, 0, W, H, 0xC8141218);
		Theme.outlinePill(ctx, 0, 0, W, H, 0x30FFFFFF);
		// Gradient accent square with the note icon on it.
		ctx.method_25296(5, 5, 25, 25, 0xFFB15CFF, 0xFF7B2FF7);
		Icons.draw(ctx, Icons.NOTE, 9, 8, 0xFFFFFFFF, 2);
		int tx = 31;
		int maxW = W - tx - 6;
		ctx.method_51433(tr, trim(tr, title, maxW), tx, 6, 0xFFFFFFFF, true);
		ctx.method_51433(tr, trim(tr, artist, maxW), tx, 16, 0xFFA8A3B3, false);

		// Thin progress bar from the reported playback position.
		if (t != null && t.durationMs() > 0) {
			// Position over duration, clamped to 0..1. For example, 90 s of 180 s gives 0.5, which
			// fills 67 of the 133 px track.
			float progress = Math.max(0, Math.min(1, (float) MediaWatcher.position() / t.durationMs()));
			ctx.method_25294(tx, 26, W - 6, 27, 0x40FFFFFF);
			ctx.method_25294(tx, 26, tx + Math.round((W - 6 - tx) * progress), 27, 0xFFB15CFF);
		}
	}

	private static String trim(class_327 tr, String s, int max) {
		// Text that is too wide is cut to 6 px under the limit before the ellipsis is appended.
		return tr.method_1727(s) <= max ? s : tr.method_27523(s, max - 6) + "...";
	}
}
