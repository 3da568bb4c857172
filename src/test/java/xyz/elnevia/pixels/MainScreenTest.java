/*
 * Exercises the main screen. The back key must close the drawer before anything else. The rating
 * prompt must appear on the third launch after each reset until it is answered with never. Menu
 * keys must pass through a window callback wrapper to the activity, and activity results must
 * reach a registered callback only once.
 */
package xyz.elnevia.pixels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import xyz.elnevia.pixels.system.ActivityResultManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    private static MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The drawer slides only on draw passes.
     */
    private static void slide(MainActivity activity, DrawerLayout drawer, boolean open) {
        // Allows up to 100 rounds of 20 ms, two seconds of looper time, drawing into a 480 by 800
        // bitmap each round to advance the slide.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && drawer.isDrawerOpen(Gravity.START) != open; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertEquals(open, drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void backClosesAnOpenDrawerFirst() {
        MainActivity activity = launch();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
        slide(activity, drawer, true);

        activity.onBackPressed();
        slide(activity, drawer, false);
        // Back consumed by the drawer leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    private static MaterialDialog prompt() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest one is closed.
        return dialog != null && dialog.isShowing() ? (MaterialDialog) dialog : null;
    }

    @Test
    public void ratingPromptOnThirdLaunchLaterAndNever() {
        // The count lives in shared preferences, so it carries over between the activities built
        // here.
        launch();
        launch();
        assertNull(prompt());
        launch();
        // "later" starts the count again
        prompt().getActionButton(DialogAction.NEGATIVE).performClick();
        launch();
        launch();
        assertNull(prompt());
        launch();
        // "never" stops it for good
        prompt().getActionButton(DialogAction.NEUTRAL).performClick();
        launch();
        launch();
        launch();
        assertNull(prompt());
    }

    /**
     * Records the key event that reaches the activity's dispatchKeyEvent and consumes it.
     */
    public static class KeyProbe extends MainActivity {
        KeyEvent seen;

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            seen = event;
            return true;
        }
    }

    @Test
    public void menuKeyReachesTheActivityFirst() {
        KeyProbe activity = Robolectric.buildActivity(KeyProbe.class).setup().get();
        KeyEvent menu = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        Window.Callback callback = activity.getWindow().getCallback();
        // The window's callback has been replaced by the interceptor's wrapper instead of being
        // the activity itself.
        assertEquals("MenuKeyInterceptor$CustomWindowCallback", callback.getClass().getSimpleName());
        // True here comes from KeyProbe consuming the event after the wrapper passed it on.
        assertTrue(callback.dispatchKeyEvent(menu));
        assertEquals(menu, activity.seen);
    }

    @Test
    public void resultReachesItsCallbackOnce() {
        MainActivity activity = launch();
        final int[] calls = new int[1];
        // Request code 7 ties this callback to both launches below.
        ActivityResultManager.getInstance().register(7, (requestCode, resultCode, data) -> calls[0]++);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        activity.startActivityForResult(intent, 7);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        activity.startActivityForResult(intent, 7);
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        // Only the first result reaches the callback, so one delivery uses up a registration.
        assertEquals(1, calls[0]);
    }
}
