/*
 * Sets a view's background across API levels.
 */
package xyz.elnevia.commons.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public final class ViewUtils {

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable background) {
        // setBackground exists from API 16 on; older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }
}
