/*
 * Implements TaskHandler by reading everything from one Groundy object on each call: its callbacks
 * receiver, id, service class and task class. Each send and callback-list method returns without
 * effect when the receiver is null. Cancellation passes the Groundy's id and service class to
 * GroundyManager.cancelTask. Parceling writes only the Groundy, so the handler is rebuilt around
 * the unparceled Groundy.
 */
package com.peltadex.groundy;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

class TaskHandlerImpl implements TaskHandler {

    private final Groundy groundy;

    TaskHandlerImpl(Groundy groundy) {
        this.groundy = groundy;
    }

    @Override
    public void sendStart() {
        // The receiver is looked up on every call rather than kept in a field.
        CallbacksReceiver callback = groundy.getCallbacksReceiver();
        if (callback != null) {
            callback.sendStart();
        }
    }

    @Override
    public void cancel(Context ctx, int reason, GroundyManager$SingleCancelListener listener) {
        // cancelTask throws IllegalStateException when the Groundy's id is zero or less; otherwise
        // it binds to the service class and reports through the listener if one is given.
        GroundyManager.cancelTask(ctx, groundy.getId(), reason, listener, groundy.getGroundyServiceClass());
    }

    @Override
    public void sendProgress(Object... updates) {
        CallbacksReceiver callback = groundy.getCallbacksReceiver();
        if (callback != null) {
            callback.sendProgress(updates);
        }
    }

    @Override
    public void sendResult(Object... resultValues) {
        CallbacksReceiver callback = groundy.getCallbacksReceiver();
        if (callback != null) {
            // The Groundy's task class is sent with the values so the receiver can tell which task
            // type produced them.
            callback.sendResult(groundy.getGroundyTaskClass(), resultValues);
        }
    }

    @Override
    public void appendCallbacks(Object... handlers) {
        CallbacksReceiver callback = groundy.getCallbacksReceiver();
        if (callback != null) {
            callback.appendCallbacks(handlers);
        }
    }

    @Override
    public void removeCallbacks(Object... handlers) {
        CallbacksReceiver callback = groundy.getCallbacksReceiver();
        if (callback != null) {
            callback.removeCallbacks(handlers);
        }
    }

    @Override
    public void clearCallbacks() {
        CallbacksReceiver callback = groundy.getCallbacksReceiver();
        if (callback != null) {
            callback.clearCallbacks();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Groundy is the only state, so it is the whole parcel content and must be a
        // Parcelable.
        dest.writeParcelable(groundy, flags);
    }

    public static final Parcelable.Creator<TaskHandlerImpl> CREATOR =
            new Parcelable.Creator<TaskHandlerImpl>() {
                @Override
                public TaskHandlerImpl createFromParcel(Parcel source) {
                    // Groundy's own class loader is used so the parcel can rebuild that type.
                    Groundy groundy = source.readParcelable(Groundy.class.getClassLoader());
                    return new TaskHandlerImpl(groundy);
                }

                @Override
                public TaskHandlerImpl[] newArray(int size) {
                    return new TaskHandlerImpl[size];
                }
            };
}
