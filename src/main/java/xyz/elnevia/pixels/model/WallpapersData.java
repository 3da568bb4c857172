/*
 * Holds one list's wallpapers and its saved position, fills them from network loads, and passes
 * load outcomes on only while a fragment is registered. A fragment calls attach once to take over
 * whatever DataUtils kept under its key. It then calls register and unregister around its started
 * life, and load to fetch. Loaded items are appended, so a fresh reload needs clear first.
 */
package xyz.elnevia.pixels.model;

import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import xyz.elnevia.pixels.data.Wallpaper;
import xyz.elnevia.pixels.data.Wallpapers;
import xyz.elnevia.pixels.request.Requests;

/**
 * The wallpapers of one list and the position the user left it at (-1 for none). Load results
 * reach the listeners only while a fragment is registered, between its onStart and onStop.
 */
public class WallpapersData {

    private static WallpapersData active;

    private final List<Wallpaper> wallpapers = new ArrayList<>();
    private int position = -1;
    private Fragment registered;
    private Request<Wallpapers> request;

    /**
     * Takes over the data that the fragment's earlier instance had.
     */
    public void attach(Fragment fragment) {
        // Stores this instance under the fragment's key and gets back the instance stored there
        // before, which is how a recreated fragment finds its predecessor.
        WallpapersData saved = DataUtils.keep(fragment, this);
        // The check against this keeps a second attach on the same instance from copying the list
        // into itself.
        if (saved != null && saved != this) {
            wallpapers.addAll(saved.wallpapers);
            position = saved.position;
        }
    }

    public void register(Fragment fragment) {
        registered = fragment;
    }

    public void unregister() {
        registered = null;
    }

    /**
     * Marks this as the data of the tab that the user sees.
     */
    public void setActive(Fragment fragment) {
        active = this;
    }

    /**
     * Loads the list at url and adds it to the data. A load still running is cancelled.
     */
    public void load(String url, final Response.Listener<Wallpapers> success,
            final Response.ErrorListener error) {
        // Cancelling keeps an older response from also being appended after the new one.
        if (request != null) {
            request.cancel();
        }
        request = Requests.newJsonRequest(url, Wallpapers.class, new Response.Listener<Wallpapers>() {
            @Override
            public void onResponse(Wallpapers response) {
                // Clearing the field first leaves nothing for the next load to cancel.
                request = null;
                // Items are appended even when no fragment is registered, so a fragment that
                // registers later still reads them through getCount and get.
                wallpapers.addAll(response.getWallpapers());
                if (registered != null) {
                    success.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed load leaves the existing items untouched.
                request = null;
                if (registered != null) {
                    error.onErrorResponse(volleyError);
                }
            }
        });
    }

    public boolean hasData() {
        return !wallpapers.isEmpty();
    }

    public int getCount() {
        return wallpapers.size();
    }

    public Wallpaper get(int position) {
        return wallpapers.get(position);
    }

    public void clear() {
        wallpapers.clear();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
