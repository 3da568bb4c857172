/*
 * Fills G from a fragment's display metrics and from grid settings. init must run before
 * initWallpapers, which converts dp using G.density.
 */
package xyz.elnevia.pixels.system;

import android.support.v4.app.Fragment;

public final class GUtils {

	public static void init(Fragment fragment) {
		G.density = fragment.getResources().getDisplayMetrics().density;
	}

	/**
	 * @param spacing gap between cells, in dp
	 */
	public static void initWallpapers(int spanCount, float spacing) {
		G.wallpapers.spanCount = spanCount;
		// Converts dp to pixels; for example, 8 dp at density 1.5 gives 12.
		G.wallpapers.spacing = Math.round(spacing * G.density);
		G.wallpapers.halfSpacing = G.wallpapers.spacing / 2;
	}
}
