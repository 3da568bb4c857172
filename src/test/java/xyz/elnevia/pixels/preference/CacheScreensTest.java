/*
 * Fills the app cache with a 3000-byte file and a 1024-byte file in a subfolder, then opens the
 * settings screen. It checks that the cache-size summary reports them, that clearing empties the
 * folder and shows a toast, and that a second check reports zero.
 */
package xyz.elnevia.pixels.preference;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.Preference;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import xyz.elnevia.pixels.SettingsActivity;
import xyz.elnevia.testing.Wait;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class CacheScreensTest {

    @Test
    public void checkShowsCacheSizeAndClearEmptiesIt() throws Exception {
        File cache = RuntimeEnvironment.getApplication().getCacheDir();
        Files.write(new File(cache, "a").toPath(), new byte[3000]);
        new File(cache, "dir").mkdir();
        // The file sits in a subfolder so the size check must count nested files: 3000 + 1024 =
        // 4024 bytes, and 4024 / 1024 ≈ 3.93, shown as 3.9 KB.
        Files.write(new File(cache, "dir/b").toPath(), new byte[1024]);

        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent("xyz.elnevia.pixels.SETTINGS")).setup().get();
        final Preference check = activity.findPreference("check_cache");
        // Right after setup the summary still holds the placeholder, because the size only arrives
        // once Wait runs the main looper.
        assertEquals("Checking…", check.getSummary().toString());
        Wait.until(() -> check.getSummary().toString().equals("3.9 KB in the cache"));

        // the clear cache item, then the check again
        activity.getPreferenceScreen().onItemClick(null, null, 1, 0);
        Wait.until(() -> "Cache cleared".equals(ShadowToast.getTextOfLatestToast()));
        // A cache folder that no longer exists also counts as empty.
        assertEquals(0, cache.exists() ? cache.list().length : 0);
        activity.getPreferenceScreen().onItemClick(null, null, 0, 0);
        Wait.until(() -> check.getSummary().toString().equals("0 B in the cache"));
    }
}
