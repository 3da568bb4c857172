/*
 * Stores and reads a File in a Bundle as a Serializable; reading a key that holds another type
 * throws ClassCastException.
 */
package xyz.elnevia.commons.utils;

import android.os.Bundle;

import java.io.File;

public final class BundleUtils {

    public static void putFile(Bundle bundle, String key, File file) {
        bundle.putSerializable(key, file);
    }

    /**
     * @return the file stored under key, or null when there is none
     */
    public static File getFile(Bundle bundle, String key) {
        return (File) bundle.getSerializable(key);
    }
}
