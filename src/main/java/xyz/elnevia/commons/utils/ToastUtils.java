/*
 * Builds a Toast without showing it, taking duration before resId.
 */
package xyz.elnevia.commons.utils;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static Toast makeText(Context context, int duration, int resId) {
        return Toast.makeText(context, resId, duration);
    }
}
