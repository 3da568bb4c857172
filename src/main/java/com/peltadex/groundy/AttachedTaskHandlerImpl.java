/*
 * Implements TaskHandler from four values fixed at construction: a task id, a service class, a
 * task class and a callbacks receiver that may be null. The send and callback-list methods forward
 * to that receiver and do nothing when it is null. Cancellation goes through
 * GroundyManager.cancelTask, which binds to the service class and asks its binder to cancel the
 * id. writeToParcel and CREATOR move the four values through a Parcel in one shared order, so a
 * handler rebuilt in another component sends to the same receiver.
 */
package com.peltadex.groundy;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

class AttachedTaskHandlerImpl implements TaskHandler {

    private final long taskId;
    private final Class<? extends GroundyService> serviceClass;
    /**
     * May be null; every forwarding method checks it, and the parcel format records whether it is
     * present.
     */
    private final CallbacksReceiver callbacksReceiver;
    private final Class<? extends GroundyTask> taskClass;

    AttachedTaskHandlerImpl(long taskId, Class<? extends GroundyService> serviceClass,
            CallbacksReceiver callbacksReceiver, Class<? extends GroundyTask> taskClass) {
        this.taskId = taskId;
        this.serviceClass = serviceClass;
        this.callbacksReceiver = callbacksReceiver;
        this.taskClass = taskClass;
    }

    @Override
    public void sendStart() {
        if(callbacksReceiver != null) {
            callbacksReceiver.sendStart();
        }
    }

    @Override
    public void cancel(Context context, int reason,
            GroundyManager$SingleCancelListener listener) {
        // cancelTask throws IllegalStateException when taskId is zero or less, then binds to
        // serviceClass, cancels through its binder, calls the listener only if it is non-null, and
        // unbinds.
        GroundyManager.cancelTask(context, taskId, reason, listener, serviceClass);
    }

    @Override
    public void sendProgress(Object... progress) {
        if(callbacksReceiver != null) {
            callbacksReceiver.sendProgress(progress);
        }
    }

    @Override
    public void sendResult(Object... resultValues) {
        if(callbacksReceiver != null) {
            // The task class is passed along with the values, so the receiver knows which task
            // type produced the result.
            callbacksReceiver.sendResult(taskClass, resultValues);
        }
    }

    @Override
    public void appendCallbacks(Object... handlers) {
        if(callbacksReceiver != null) {
            callbacksReceiver.appendCallbacks(handlers);
        }
    }

    @Override
    public void removeCallbacks(Object... handlers) {
        if(callbacksReceiver != null) {
            callbacksReceiver.removeCallbacks(handlers);
        }
    }

    @Override
    public void clearCallbacks() {
        if(callbacksReceiver != null) {
            callbacksReceiver.clearCallbacks();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //Sequence is important!
        dest.writeSerializable(taskClass);
        dest.writeLong(taskId);
        // A presence byte of 1 or 0 comes before the receiver, because writeParcelable is only
        // called when the receiver exists; the reader needs this byte to know whether to read one.
        dest.writeByte((byte) (callbacksReceiver == null ? 0 : 1));
        if(callbacksReceiver != null) {
            dest.writeParcelable(callbacksReceiver, flags);
        }
        // Written last, so createFromParcel must read it after the optional receiver, mirroring
        // this order exactly.
        dest.writeSerializable(serviceClass);
    }

    public static final Parcelable.Creator<AttachedTaskHandlerImpl> CREATOR =
            new Parcelable.Creator<AttachedTaskHandlerImpl>() {

        @SuppressWarnings("unchecked")
        @Override
        public AttachedTaskHandlerImpl createFromParcel(Parcel source) {
            Class<? extends GroundyTask> taskClass = (Class<? extends GroundyTask>) source.readSerializable();
            long taskId = source.readLong();
            // Only the exact value 1 counts as present, matching the 1 written for a non-null
            // receiver.
            boolean hasCallbacksReceiver = source.readByte() == 1;
            CallbacksReceiver callbacksReceiver = null;
            if(hasCallbacksReceiver) {
                // The class loader of CallbacksReceiver is passed so the parcel can rebuild that
                // type.
                ResultReceiver resultReceiver =
                        source.readParcelable(CallbacksReceiver.class.getClassLoader());
                // A value that is not a CallbacksReceiver leaves the field null, so the rebuilt
                // handler silently drops sends.
                if(resultReceiver instanceof CallbacksReceiver) { //Safecheck
                    callbacksReceiver = (CallbacksReceiver) resultReceiver;
                }
            }
            Class<? extends GroundyService> serviceClass =
                    (Class<? extends GroundyService>) source.readSerializable();
            return new AttachedTaskHandlerImpl(taskId, serviceClass, callbacksReceiver, taskClass);
        }

        @Override
        public AttachedTaskHandlerImpl[] newArray(int size) {
            return new AttachedTaskHandlerImpl[size];
        }
    };
}
