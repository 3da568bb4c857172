/*
 * Shows the preference screen from R.xml.preferences; the deprecation warning of
 * addPreferencesFromResource is suppressed.
 */
package xyz.elnevia.pixels;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: cache size and clear cache.
 */
public class SettingsActivity extends PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
