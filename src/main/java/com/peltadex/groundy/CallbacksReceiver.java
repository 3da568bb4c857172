/*
 * Carries a GroundyTask's start, progress and result from the worker thread to the main thread and
 * calls handler methods by reflection. The send methods pack key and value pairs into a Bundle and
 * post them to a main looper Handler, which calls onReceiveResult. That method picks each
 * handler's declared methods whose OnProgress, OnSuccess or OnFailure annotation names the sending
 * task class, and fills their arguments by Param key. Parceling writes only the key, and CREATOR
 * looks it up in the static map, so inside this process the same instance comes back.
 */
package com.peltadex.groundy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnProgress;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Takes a task's start, progress and result to the main thread and calls the handler methods
 * annotated for them, each argument taken by its {@link Param} key. Values are sent as key and
 * value pairs. Read from a Parcel in the same process, it is the receiver that was written.
 */
public class CallbacksReceiver extends ResultReceiver {

    private static final int START = 1;
    private static final int PROGRESS = 2;
    private static final int SUCCESS = 3;
    private static final int FAILURE = 4;
    private static final String KEY_TASK_CLASS = "com.peltadex.groundy.key.TASK_CLASS";

    /**
     * Source of keys: the first receiver gets 1 and each later one gets the next number, so keys
     * are unique within this process.
     */
    private static final AtomicLong lastKey = new AtomicLong();
    /**
     * The receivers of this process by key.
     */
    private static final Map<Long, WeakReference<CallbacksReceiver>> receivers = new ConcurrentHashMap<>();

    private final long key = lastKey.incrementAndGet();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Class<? extends GroundyTask> taskClass;
    /**
     * Copy-on-write, so handlers can be added or removed from any thread while the main thread
     * iterates a snapshot in onReceiveResult; a handler appended twice is called twice.
     */
    private final List<Object> handlers = new CopyOnWriteArrayList<>();

    CallbacksReceiver(Class<? extends GroundyTask> taskClass) {
        // No Handler is given to the base class, because the send methods here skip send() and
        // post to mainHandler themselves.
        super(null);
        this.taskClass = taskClass;
        // Registered as a weak reference, so the map alone does not keep a receiver alive.
        receivers.put(key, new WeakReference<>(this));
    }

    void appendCallbacks(Object... handlers) {
        this.handlers.addAll(Arrays.asList(handlers));
    }

    void removeCallbacks(Object... handlers) {
        // removeAll drops every copy of each handler given.
        this.handlers.removeAll(Arrays.asList(handlers));
    }

    void clearCallbacks() {
        handlers.clear();
    }

    void sendStart() {
        // Posted with no data; onReceiveResult returns on START, so no handler method is called
        // for it.
        post(START, null);
    }

    void sendProgress(Object... values) {
        post(PROGRESS, toBundle(values, 0));
    }

    /**
     * @param values whether the task succeeded (a Boolean), then key and value pairs
     */
    void sendResult(Class<? extends GroundyTask> taskClass, Object... values) {
        // Pairs start at index 1, after the success flag; e.g. (true, "KEY_PATH", p) gives a
        // Bundle holding KEY_PATH and then KEY_TASK_CLASS.
        Bundle data = toBundle(values, 1);
        data.putSerializable(KEY_TASK_CLASS, taskClass);
        // Only Boolean.TRUE counts as success; false, null or any other first value gives FAILURE.
        // values must hold at least the flag.
        post(Boolean.TRUE.equals(values[0]) ? SUCCESS : FAILURE, data);
    }

    /**
     * Delivers on the main thread, whichever thread the task sends from.
     */
    private void post(final int resultCode, final Bundle resultData) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onReceiveResult(resultCode, resultData);
            }
        });
    }

    private static Bundle toBundle(Object[] values, int start) {
        Bundle data = new Bundle();
        // Walks pairs from start, and a trailing key with no value is dropped: ("a", 1, "b") keeps
        // only a. A key that is not a String, or a value that is not Serializable, throws
        // ClassCastException.
        for (int i = start; i + 1 < values.length; i += 2) {
            data.putSerializable((String) values[i], (Serializable) values[i + 1]);
        }
        return data;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultCode == START) {
            return;
        }
        // Progress belongs to this receiver's task; a result names its task.
        Class<?> sender = resultCode == PROGRESS ? taskClass : (Class<?>) resultData.getSerializable(KEY_TASK_CLASS);
        // Only methods declared by the handler's own class are searched, private ones included and
        // inherited ones not. A method is called when its annotation for this code lists the
        // sender class itself; contains matches by equals, so a parent class never matches a
        // subclass.
        for (Object handler : handlers) {
            for (Method method : handler.getClass().getDeclaredMethods()) {
                if (Arrays.asList(getTaskClasses(method, resultCode)).contains(sender)) {
                    invoke(handler, method, resultData);
                }
            }
        }
    }

    private static Class<?>[] getTaskClasses(Method method, int resultCode) {
        if (resultCode == PROGRESS && method.isAnnotationPresent(OnProgress.class)) {
            return method.getAnnotation(OnProgress.class).value();
        } else if (resultCode == SUCCESS && method.isAnnotationPresent(OnSuccess.class)) {
            return method.getAnnotation(OnSuccess.class).value();
        } else if (resultCode == FAILURE && method.isAnnotationPresent(OnFailure.class)) {
            return method.getAnnotation(OnFailure.class).value();
        }
        // An empty array when the method lacks the annotation for this code, so it never matches.
        return new Class<?>[0];
    }

    private static void invoke(Object handler, Method method, Bundle values) {
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[annotations.length];
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    // Bundle.get gives null for a missing key, and a parameter without Param also
                    // stays null; a null for a primitive parameter makes invoke throw.
                    args[i] = values.get(((Param) annotation).value());
                }
            }
        }
        try {
            // Lets private handler methods be called.
            method.setAccessible(true);
            method.invoke(handler, args);
        } catch (InvocationTargetException e) {
            // Rethrows, on the main thread, what the handler method itself threw, taken out of the
            // reflection wrapper.
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the key is written, not the base class's binder, so the receiver can be read back
        // only inside this process.
        out.writeLong(key);
    }

    public static final Parcelable.Creator<CallbacksReceiver> CREATOR =
            new Parcelable.Creator<CallbacksReceiver>() {
                /**
                 * @return the receiver written, or null where it is gone
                 */
                @Override
                public CallbacksReceiver createFromParcel(Parcel source) {
                    WeakReference<CallbacksReceiver> receiver = receivers.get(source.readLong());
                    // Null when the key is unknown, as in another process, or when the receiver
                    // has been garbage collected.
                    return receiver == null ? null : receiver.get();
                }

                @Override
                public CallbacksReceiver[] newArray(int size) {
                    return new CallbacksReceiver[size];
                }
            };
}
