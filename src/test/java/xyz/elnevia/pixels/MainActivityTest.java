/*
 * Checks that the activity uses its toolbar as the support action bar. The toolbar starts with the
 * app name, and a title set through the action bar appears on the toolbar.
 */
package xyz.elnevia.pixels;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithToolbarAsActionBarShowingAppName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        assertEquals("Pixels", toolbar.getTitle().toString());
        activity.getSupportActionBar().setTitle("x");
        assertEquals("x", toolbar.getTitle().toString());
    }
}
