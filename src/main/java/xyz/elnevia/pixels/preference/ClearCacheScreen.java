/*
 * A preference row that deletes the app's cache directory when tapped. The deletion runs in the
 * background through an AsyncProcess started with the processing string. A short toast reports
 * completion unless the activity is finishing.
 */
package xyz.elnevia.pixels.preference;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.widget.Toast;

import org.apache.commons.io.FileUtils;

import xyz.elnevia.commons.AsyncProcess;
import xyz.elnevia.commons.utils.ToastUtils;
import xyz.elnevia.pixels.R;

public final class ClearCacheScreen extends Preference {

    public ClearCacheScreen(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.preferenceScreenStyle);
    }

    @Override
    protected void onClick() {
        Context context = getContext();
        // Nothing happens when the context is not an Activity, because clearCache takes one.
        if (context instanceof Activity) {
            clearCache((Activity) context);
        }
    }

    private void clearCache(final Activity activity) {
        new AsyncProcess<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // deleteQuietly reports failure as a boolean instead of throwing; the result is
                // passed on but never checked.
                return FileUtils.deleteQuietly(activity.getCacheDir());
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if (!activity.isFinishing()) {
                    ToastUtils.makeText(activity, Toast.LENGTH_SHORT, R.string.p_clear_cache_complete).show();
                }
            }
        }.executeWithProgress(activity, R.string.processing);
    }
}
