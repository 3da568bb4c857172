/*
 * Reads the debuggable flag from the app's ApplicationInfo on every call, so changing those flags
 * at run time changes the answer.
 */
package xyz.elnevia.pixels.system;

import android.content.pm.ApplicationInfo;

import xyz.elnevia.commons.Application;

public final class LaunchMode {

	/**
	 * @return whether the app runs as a debug (debuggable) build
	 */
	public static boolean isDebug() {
		return (Application.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
