/*
 * Finds the object that a fragment should call back.
 */
package xyz.elnevia.commons.utils;

import android.support.v4.app.Fragment;

public final class CallbackUtils {

    /**
     * @return the parent fragment, else the activity, that implements type; else null
     */
    public static <T> T getCallback(Fragment fragment, Class<T> type) {
        // The parent fragment is checked first, so it wins over the activity; a null parent or
        // activity fails isInstance and is skipped.
        if (type.isInstance(fragment.getParentFragment())) {
            return type.cast(fragment.getParentFragment());
        }
        if (type.isInstance(fragment.getActivity())) {
            return type.cast(fragment.getActivity());
        }
        return null;
    }
}
