/*
 * Keeps static screen density and wallpaper grid sizes shared by all screens. density stays 1
 * until GUtils.init sets it.
 */
package xyz.elnevia.pixels.system;

/**
 * Sizes shared by the screens, set through GUtils.
 */
public final class G {
	public static float density = 1;
	public static final WallpaperGrid wallpapers = new WallpaperGrid();

	public static final class WallpaperGrid {
		public int spanCount;
		/** Gap between cells, in pixels. */
		public int spacing;
		/**
		 * Half of spacing, rounded down by integer division; for example, 9 gives 4.
		 */
		public int halfSpacing;
	}
}
