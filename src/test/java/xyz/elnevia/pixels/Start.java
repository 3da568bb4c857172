/*
 * Asserts nothing. It waits for list items to appear, lays the window out at a fixed size, and
 * then walks the view tree and draws it.
 */
package xyz.elnevia.pixels;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import xyz.elnevia.stubs.StubApiServer;
import xyz.elnevia.testing.Wait;

/**
 * Starts the app as its host would (README): the stand-in API server on 127.0.0.1, then the
 * launcher activity through create, start, resume and visible. Prints what the screen shows and
 * saves it to target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        StubApiServer server = new StubApiServer(0);
        // Set before the activity is built, so its first list request goes to this server.
        System.setProperty("pixels.api.base", server.getBaseUrl());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        Wait.until(() -> list.getAdapter().getItemCount() > 0);
        // Gives work on other threads a second of real time before the final wait.
        Thread.sleep(1000);
        Wait.until(() -> true);

        View screen = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs make the dump and the bitmap independent of the device size
        // Robolectric set up.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        print(screen, "");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
        server.stop();
    }

    private static void print(View view, String indent) {
        // Skips invisible and gone views together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text views add their text in quotes, and children are indented two spaces per level.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
