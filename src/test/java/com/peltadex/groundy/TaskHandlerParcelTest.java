/*
 * Checks that a TaskHandler still works after being written to a Parcel and read back. Both a
 * handler returned by queueing a task and one built directly from the Groundy are tested. For each
 * copy, a sent result must reach the annotated callback, and cancel must report the task's id and
 * the not-found result.
 */
package com.peltadex.groundy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Parcel;

import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.elnevia.commons.download.DownloadTask;
import xyz.elnevia.testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class TaskHandlerParcelTest {

    private final StringBuilder received = new StringBuilder();
    /**
     * Its onSuccess is annotated to receive the KEY_URL value of a successful DownloadTask, which
     * it appends to received.
     */
    private final Object handler = new Object() {
        @OnSuccess(DownloadTask.class)
        public void onSuccess(@Param("KEY_URL") String url) {
            received.append(url);
        }
    };

    private static TaskHandler throughParcel(TaskHandler taskHandler) {
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(taskHandler, 0);
        // Rewinding to position 0 makes the read start where the write began.
        parcel.setDataPosition(0);
        return parcel.readParcelable(TaskHandler.class.getClassLoader());
    }

    @Test
    public void handlersComeBackWithTheirIdAndClasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GroundyService service = Robolectric.buildService(GroundyService.class).create().get();
        // Binding to the service resolves to this instance's binder, so the queued task goes to
        // the service built here.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GroundyService.class), service.onBind(null));
        Groundy groundy = Groundy.create(DownloadTask.class).callback(handler);
        TaskHandler attached = groundy.queueUsing(app);

        for (TaskHandler taskHandler : new TaskHandler[]{attached, new TaskHandlerImpl(groundy)}) {
            TaskHandler copy = throughParcel(taskHandler);
            // Cleared for each handler, so the wait sees only this copy's result.
            received.setLength(0);
            copy.sendResult(true, "KEY_URL", "u");
            Wait.until(() -> received.toString().equals("u"));

            final long[] cancelled = new long[2];
            copy.cancel(app, 0, (id, result) -> {
                cancelled[0] = id;
                cancelled[1] = result;
            });
            // The array starts at 0, so a nonzero id shows that the cancel callback has run.
            Wait.until(() -> cancelled[0] != 0);
            assertEquals(groundy.getId(), cancelled[0]);
            assertEquals(GroundyService.CANCEL_NOT_FOUND, cancelled[1]);
        }
    }
}
