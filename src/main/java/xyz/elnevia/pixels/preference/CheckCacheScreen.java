/*
 * A preference row that shows the size of the app's cache directory in its summary. The
 * constructor and each click start a background task. The task sums the directory size, pads the
 * run to at least one second, and writes the formatted size into the summary on the main thread.
 */
package xyz.elnevia.pixels.preference;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.preference.Preference;
import android.util.AttributeSet;

import java.io.File;

import org.apache.commons.io.FileUtils;

import xyz.elnevia.commons.utils.StringUtils;
import xyz.elnevia.commons.utils.ThreadUtils;
import xyz.elnevia.pixels.R;

public final class CheckCacheScreen extends Preference {

    public CheckCacheScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);

        // Runs the check right away, so the summary shows a size without a tap.
        onClick();
    }

    private void calculateCacheSize(final Activity activity) {
        setSummary(R.string.p_check_cache_summary_checking);
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                long startTime = System.currentTimeMillis();
                final long size = getCacheSize(activity.getCacheDir());
                // Even if the cache is empty, the check always takes at least 1 second
                ThreadUtils.sleep(Math.max(1000 - (System.currentTimeMillis() - startTime), 0));
                return size;
            }

            @Override
            protected void onPostExecute(Long result) {
                // The summary is not updated once the activity is finishing.
                if (activity.isFinishing()) {
                    return;
                }

                final String size = StringUtils.formatFileSize(result);
                setSummary(activity.getString(R.string.p_check_cache_summary, size));
            }
        }.execute();
    }

    /**
     * Any exception while sizing gives 0.
     */
    static long getCacheSize(File cacheDirs) {
        long size = 0;
        try {
            size = FileUtils.sizeOfDirectory(cacheDirs);
        } catch (Exception ignored) {
        }

        return size;
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        if (context instanceof Activity) {
            calculateCacheSize((Activity) context);
        }
    }
}
