/*
 * Runs the photo dialog inside the main activity. The dialog must decode and show an image from a
 * file, hide and show its toolbar on each tap of the image, and close when a toolbar button is
 * clicked. A builder given neither a file nor a URL must fail when its transaction runs.
 */
package xyz.elnevia.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xyz.elnevia.pixels.MainActivity;
import xyz.elnevia.testing.Wait;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDialogFragmentTest {

    private static void tap(View view) {
        // Down and up at the same spot 50 ms apart make a tap. The looper then idles 500 ms, so
        // any handling posted with a delay after the up event has run before the caller checks.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void showsFileTapTogglesToolbarArrowCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Writes a 40 by 30 solid red PNG, so any pixel read back, such as (5, 5), must be red if
        // the file was decoded.
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PhotoDialogFragment dialog = new PhotoDialogFragment$Builder().setFile(file).show(fragmentManager);
        // Runs the show transaction now, so the dialog's view exists for findViewById.
        fragmentManager.executePendingTransactions();
        final ImageView image = (ImageView) dialog.getView().findViewById(R.id.image);
        // The image is set asynchronously, so the test waits for a bitmap drawable before reading
        // a pixel.
        Wait.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

        Toolbar toolbar = dialog.getToolbar();
        tap(image);
        assertEquals(View.INVISIBLE, toolbar.getVisibility());
        tap(image);
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // Clicks every ImageButton child of the toolbar, which includes its navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        fragmentManager.executePendingTransactions();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void neitherFileNorUrlThrows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        new PhotoDialogFragment$Builder().show(fragmentManager);
        // show only queues the transaction, so the missing source is detected when the transaction
        // runs here.
        assertThrows(IllegalArgumentException.class, fragmentManager::executePendingTransactions);
    }
}
