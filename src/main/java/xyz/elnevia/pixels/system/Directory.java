/*
 * Lazily builds, then caches, the app's PixelsApps folder under the shared base directory; nothing
 * is created on disk here.
 */
package xyz.elnevia.pixels.system;

import java.io.File;

import xyz.elnevia.commons.utils.PathUtils;

public final class Directory {
	private static File directory = null;

	public static File getDirectory() {
		if (directory == null) {
			directory = new File(PathUtils.getBaseDirectory(), "PixelsApps");
		}
		return directory;
	}
}
