/*
 * Small TextView setters; setTextById casts whatever view the id finds, so the id must name a
 * TextView inside parent.
 */
package xyz.elnevia.commons.utils;

import android.view.View;
import android.widget.TextView;

public final class TextViewUtils {

    /**
     * Sets the string resource resId, formatted with args.
     */
    public static void setText(TextView textView, int resId, Object... args) {
        // getString formats args into the resource string.
        textView.setText(textView.getContext().getString(resId, args));
    }

    public static void setTextById(View parent, int id, CharSequence text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }
}
