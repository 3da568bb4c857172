/*
 * A single check that is true when a fragment is not added or is being removed.
 */
package xyz.elnevia.commons.utils;

import android.support.v4.app.Fragment;

public final class FragmentUtils {

    /**
     * A fragment that is not added, or is being removed, has no activity to work with.
     */
    public static boolean isInvalid(Fragment fragment) {
        return !fragment.isAdded() || fragment.isRemoving();
    }
}
