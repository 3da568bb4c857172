/*
 * Drives the download dialog against a local HTTP server and a download service built in the test.
 * The server serves 100000 seeded random bytes, or a 404 when content is null. It can stall after
 * the first 1000 bytes until release is counted down, which lets tests act in the middle of a
 * download. Each test shows the dialog, waits while feeding started services to the service, and
 * then checks the target file, the leftover part file with the .ing suffix, the dialog's views and
 * Recorder's counts.
 */
package xyz.elnevia.commons.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.peltadex.groundy.GroundyService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyz.elnevia.commons.utils.BundleUtils;
import xyz.elnevia.pixels.MainActivity;
import xyz.elnevia.testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class DownloadDialogFragmentTest {

    /**
     * Counts status callbacks. It travels in the dialog's arguments as a Parcelable.
     */
    public static class Recorder extends DownloadDialogFragment.StatusCallback {
        int successes;
        int cancels;

        @Override
        public void onSuccess(DownloadDialogFragment dialogFragment, String url, File file, Bundle bundle) {
            successes++;
        }

        @Override
        public void onCancel(DownloadDialogFragment dialogFragment, String url, File file, Bundle bundle) {
            cancels++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    /**
     * Counted down once, by the test or by tearDown, to let a stalled response finish.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private final byte[] bytes = new byte[100000];
    /** The file the server gives, or null for 404; a slow one waits for release after 1000 bytes. */
    private volatile byte[] content;
    private volatile boolean slow;
    private volatile boolean served;
    private HttpServer server;
    private GroundyService service;
    private File file;

    @Before
    public void setUp() throws Exception {
        // Seed 1 gives the same bytes on every run.
        new Random(1).nextBytes(bytes);
        // Port 0 asks for any free port; show reads the bound port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            byte[] body = content;
            // A length of -1 sends the 404 with no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) {
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, 1000);
                out.flush();
                try {
                    // A zero timeout returns at once, so only a slow response stalls, for at most
                    // 10 seconds.
                    release.await(slow ? 10 : 0, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                out.write(body, 1000, body.length - 1000);
            }
            exchange.close();
            // Set only after the whole response is written, so a test can wait for the server to
            // finish.
            served = true;
        });
        server.start();
        // the host's part: the bound service's binder
        service = Robolectric.buildService(GroundyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, GroundyService.class), service.onBind(null));
        file = new File(app.getFilesDir(), "wallpaper.png");
    }

    @After
    public void tearDown() {
        // Frees a handler that is still stalled before the server stops.
        release.countDown();
        server.stop(0);
    }

    private DownloadDialogFragment show() {
        Bundle args = new Bundle();
        args.putString("KEY_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/file");
        BundleUtils.putFile(args, "KEY_FILE", file);
        args.putString("KEY_TITLE", "Download");
        args.putParcelable("KEY_STATUS_CALLBACK", recorder);
        DownloadDialogFragment dialog = new DownloadDialogFragment();
        dialog.setArguments(args);
        // Each call builds its own activity to host the dialog.
        dialog.show(Robolectric.buildActivity(MainActivity.class).setup().get().getSupportFragmentManager(), "d");
        return dialog;
    }

    /**
     * Waits, doing the host's part: the service runs each start that it is sent (Robolectric
     * lists binds among them, without extras).
     */
    private void waitUntil(Callable<Boolean> condition) throws Exception {
        Wait.until(() -> {
            for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.getExtras() != null) {
                    service.onStartCommand(intent, 0, 1);
                }
            }
            return condition.call();
        });
    }

    @Test
    public void downloadsIntoTheFile() throws Exception {
        content = bytes;
        DownloadDialogFragment dialog = show();
        waitUntil(() -> recorder.successes == 1);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
        // No part file may remain once the download has been moved into place.
        assertFalse(new File(file + ".ing").exists());
        // The dialog dismisses itself after a success.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void failureShowsRetryAndRetryDownloads() throws Exception {
        final DownloadDialogFragment dialog = show();
        // content is still null here, so the first request gets a 404.
        waitUntil(() -> dialog.retryMessageView.getVisibility() == View.VISIBLE);
        View retry = dialog.dialog.getActionButton(DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, retry.getVisibility());

        content = bytes;
        retry.performClick();
        waitUntil(() -> recorder.successes == 1);
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failedMoveShowsRetry() throws Exception {
        content = bytes;
        slow = true;
        final DownloadDialogFragment dialog = show();
        // Progress reaches 1 once the first 1000 of 100000 bytes, one percent, have arrived and
        // the server stalls.
        waitUntil(() -> dialog.progressBar.getProgress() == 1);
        // the part file is lost before the move
        assertTrue(new File(file + ".ing").delete());
        // Lets the rest arrive so that the task reaches the move, which then finds no part file.
        release.countDown();
        waitUntil(() -> dialog.retryMessageView.getVisibility() == View.VISIBLE);
        assertEquals(0, recorder.successes);
        // The dialog stays open to offer the retry.
        assertTrue(dialog.isAdded());
    }

    @Test
    public void cancelStopsTheRunningTask() throws Exception {
        content = bytes;
        slow = true;
        final DownloadDialogFragment dialog = show();
        waitUntil(() -> dialog.progressBar.getProgress() == 1);
        // Shows 1000 and 100000 bytes as the dialog formats them in KB.
        assertEquals("1.0 KB of 98.0 KB", dialog.statusView.getText().toString());

        dialog.dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        // The cancel callback runs at once on the click, before the task has stopped.
        assertEquals(1, recorder.cancels);
        // the cancel goes through the bound service's binder
        Wait.until(() -> true);
        release.countDown();
        Wait.until(() -> served);
        // Gives a task that had not stopped time to write the rest.
        Thread.sleep(300);
        // A part file shorter than 100000 bytes and no target file show that the task stopped
        // before finishing.
        assertTrue(new File(file + ".ing").length() < bytes.length);
        assertFalse(file.exists());
    }
}
