/*
 * Describes one queued task: its class, an id unique in this process, string arguments and an
 * optional CallbacksReceiver. The builder calls come before queueUsing, which puts this object
 * into a service Intent; GroundyService reads it back through CREATOR and runs the task, while the
 * caller keeps the returned TaskHandler. The receiver travels by key only, so callbacks reach the
 * handlers registered here.
 */
package com.peltadex.groundy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Builds a task and queues it in {@link GroundyService}:
 * Groundy.create(task).callback(handlers).arg(key, value).queueUsing(context).
 */
public class Groundy implements Parcelable {

    /**
     * Key of the progress, 0 to 100, that a task sends.
     */
    public static final String KEY_PROGRESS = "com.peltadex.groundy.key.PROGRESS";
    static final String KEY_GROUNDY = "com.peltadex.groundy.key.GROUNDY";

    /**
     * Ids start at 1 and grow by one with each create call.
     */
    private static final AtomicLong lastId = new AtomicLong();

    private final Class<? extends GroundyTask> groundyTask;
    private final long id;
    private final Bundle args;
    /**
     * Stays null until callback is first called; later calls add handlers to the same receiver.
     */
    private CallbacksReceiver callbacksReceiver;

    private Groundy(Class<? extends GroundyTask> groundyTask, long id, Bundle args,
            CallbacksReceiver callbacksReceiver) {
        this.groundyTask = groundyTask;
        this.id = id;
        this.args = args;
        this.callbacksReceiver = callbacksReceiver;
    }

    public static Groundy create(Class<? extends GroundyTask> groundyTask) {
        return new Groundy(groundyTask, lastId.incrementAndGet(), new Bundle(), null);
    }

    /**
     * @param handlers objects whose {@link com.peltadex.groundy.annotations.OnProgress},
     *                 OnSuccess and OnFailure methods receive the task's callbacks
     */
    public Groundy callback(Object... handlers) {
        if (callbacksReceiver == null) {
            callbacksReceiver = new CallbacksReceiver(groundyTask);
        }
        callbacksReceiver.appendCallbacks(handlers);
        return this;
    }

    public Groundy arg(String key, String value) {
        // A repeated key keeps the last value.
        args.putString(key, value);
        return this;
    }

    /**
     * Starts the task in the service.
     *
     * @return handler to cancel the task and manage its callbacks
     */
    public TaskHandler queueUsing(Context context) {
        Intent intent = new Intent(context, getGroundyServiceClass());
        intent.putExtra(KEY_GROUNDY, this);
        context.startService(intent);
        // The handler gets a null receiver when callback was never called.
        return new AttachedTaskHandlerImpl(id, getGroundyServiceClass(), callbacksReceiver, groundyTask);
    }

    public long getId() {
        return id;
    }

    Bundle getArgs() {
        return args;
    }

    public CallbacksReceiver getCallbacksReceiver() {
        return callbacksReceiver;
    }

    public Class<? extends GroundyService> getGroundyServiceClass() {
        return GroundyService.class;
    }

    public Class<? extends GroundyTask> getGroundyTaskClass() {
        return groundyTask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are read back in this same order in createFromParcel, so the two must change
        // together.
        dest.writeSerializable(groundyTask);
        dest.writeLong(id);
        dest.writeBundle(args);
        // A null receiver is written as null and read back as null.
        dest.writeParcelable(callbacksReceiver, flags);
    }

    public static final Parcelable.Creator<Groundy> CREATOR = new Parcelable.Creator<Groundy>() {
        @SuppressWarnings("unchecked")
        @Override
        public Groundy createFromParcel(Parcel source) {
            Class<? extends GroundyTask> groundyTask = (Class<? extends GroundyTask>) source.readSerializable();
            long id = source.readLong();
            Bundle args = source.readBundle(Groundy.class.getClassLoader());
            // Inside this process this is the instance that was written; null if none was set or
            // it is gone.
            CallbacksReceiver callbacksReceiver = source.readParcelable(CallbacksReceiver.class.getClassLoader());
            return new Groundy(groundyTask, id, args, callbacksReceiver);
        }

        @Override
        public Groundy[] newArray(int size) {
            return new Groundy[size];
        }
    };
}
