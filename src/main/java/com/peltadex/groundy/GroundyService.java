/*
 * Takes Groundy objects from start intents, creates each task through its no-argument constructor
 * and queues it on one worker thread, so tasks run one at a time in arrival order. The id map
 * holds each task from its start command until it finishes, which lets cancelTask find it both
 * while it waits and while it runs. Cancelling only sets the task's flag, and a running task stops
 * when it next checks isCancelled.
 */
package com.peltadex.groundy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued tasks one after another on a worker thread. Bound, it gives a
 * {@link GroundyService$GroundyServiceBinder} that cancels tasks by id.
 */
public class GroundyService extends Service {

    /**
     * Results of {@link #cancelTask}: no such task is queued or running, or the task was told to
     * stop.
     */
    public static final int CANCEL_NOT_FOUND = 0;
    public static final int CANCEL_INTERRUPTED = 1;

    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final Map<Long, GroundyTask> tasks = new ConcurrentHashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return new GroundyService$GroundyServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Groundy groundy = intent.getParcelableExtra(Groundy.KEY_GROUNDY);
        final GroundyTask task;
        try {
            // Needs an accessible no-argument constructor; any failure becomes an
            // IllegalArgumentException naming the class.
            task = groundy.getGroundyTaskClass().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + groundy.getGroundyTaskClass(), e);
        }
        final TaskHandler taskHandler = new TaskHandlerImpl(groundy);
        task.init(groundy.getArgs(), taskHandler);
        // Registered before it is queued, so it can be cancelled while it waits.
        tasks.put(groundy.getId(), task);
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A task cancelled while it waited in the queue does not run.
                    if (!task.isCancelled()) {
                        taskHandler.sendStart();
                        task.doInBackground();
                    }
                } finally {
                    // Removed even when doInBackground throws, after which cancelTask reports
                    // CANCEL_NOT_FOUND for this id.
                    tasks.remove(groundy.getId());
                }
            }
        });
        // The system does not restart the service with these intents if its process is killed.
        return START_NOT_STICKY;
    }

    int cancelTask(long id, int reason) {
        GroundyTask task = tasks.get(id);
        if (task == null) {
            return CANCEL_NOT_FOUND;
        }
        task.cancel();
        return CANCEL_INTERRUPTED;
    }

    @Override
    public void onDestroy() {
        // Interrupts the running task and drops the tasks still queued.
        queue.shutdownNow();
        super.onDestroy();
    }
}
