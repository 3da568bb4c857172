/*
 * Maps a random key, stored in each fragment's arguments, to that fragment's list data in a static
 * map, so the entries outlive fragment instances. prepareFragment must run before keep, because
 * keep reads the key that prepareFragment writes.
 */
package xyz.elnevia.pixels.model;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each list fragment's data under a key in its arguments, so that a fragment made again
 * from saved state finds the data of the one before.
 */
public final class DataUtils {

    private static final String KEY_DATA_ID = "KEY_DATA_ID";
    private static final Map<String, WallpapersData> data = new HashMap<>();

    /**
     * Expects the fragment's arguments bundle to exist already, since it writes into it. A fresh
     * UUID gives each prepared fragment its own key.
     */
    public static Fragment prepareFragment(Fragment fragment) {
        fragment.getArguments().putString(KEY_DATA_ID, UUID.randomUUID().toString());
        return fragment;
    }

    /**
     * Keeps wallpapersData for the fragment's key.
     *
     * @return the data kept for that key before, or null
     */
    static WallpapersData keep(Fragment fragment, WallpapersData wallpapersData) {
        // Returns the previous entry so that WallpapersData.attach can copy from it.
        return data.put(fragment.getArguments().getString(KEY_DATA_ID), wallpapersData);
    }
}
