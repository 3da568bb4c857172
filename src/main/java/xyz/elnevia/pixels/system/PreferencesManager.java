/*
 * Provides one shared instance that stores the rating prompt count in the default shared
 * preferences under "rating_count".
 */
package xyz.elnevia.pixels.system;

import android.content.Context;
import android.preference.PreferenceManager;

public final class PreferencesManager {
	private static final PreferencesManager instance = new PreferencesManager();

	private PreferencesManager() {
	}

	public static PreferencesManager getInstance() {
		return instance;
	}

	/**
	 * Launches counted towards the rating prompt; -1 once it is answered for good.
	 */
	public int getRatingCount(Context context) {
		// Returns 0 when nothing has been stored yet.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt("rating_count", 0);
	}

	public void setRatingCount(Context context, int count) {
		// apply writes to disk in the background, but the in-memory value changes at once, so a
		// following get sees it.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("rating_count", count).apply();
	}
}
