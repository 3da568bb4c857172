/*
 * This is a process-wide singleton that maps request codes to one-shot result callbacks. A caller
 * registers a callback under a request code before starting an activity for a result, and an
 * activity forwards its onActivityResult here. The callback found under that code is invoked, and
 * the entry is then removed whether a callback was found or not.
 */
package xyz.elnevia.pixels.system;

import android.content.Intent;
import android.util.SparseArray;

public final class ActivityResultManager {

    private static final ActivityResultManager INSTANCE = new ActivityResultManager();

    private SparseArray<Callback> callbacks = new SparseArray<>();

    /**
     * @return instance
     */
    public static ActivityResultManager getInstance() {
        return INSTANCE;
    }

    private ActivityResultManager() {
    }

    /**
     * 注册回调
     *
     * @param requestCode
     * @param callback
     */
    public void register(int requestCode, Callback callback) {
        // Registering a code that is already present replaces the earlier callback.
        callbacks.put(requestCode, callback);
    }

    /**
     * 分发事件
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        if (callback != null) {
            callback.onResult(requestCode, resultCode, data);
        }

        callbacks.remove(requestCode);
    }

    public interface Callback {

        void onResult(int requestCode, int resultCode, Intent data);

    }
}
