/*
 * Runs the main activity's wallpaper tab against a local API server, started on a free port for
 * each test. One test follows a load, a pull to refresh, a click that opens the photo dialog, and
 * a recreation that keeps the loaded data. Another starts with the server down to reach the empty
 * view, then restarts the server on the same port and retries. The last checks how the debug flag
 * switches the API paths.
 */
package xyz.elnevia.pixels.fragment;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import xyz.elnevia.pixels.MainActivity;
import xyz.elnevia.pixels.R;
import xyz.elnevia.pixels.request.factory.UrlFactory;
import xyz.elnevia.stubs.StubApiServer;
import xyz.elnevia.testing.Wait;

@RunWith(RobolectricTestRunner.class)
public class WallpapersFragmentTest {

    private StubApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubApiServer(0);
        // UrlFactory builds its URLs on this base, as the last test shows.
        System.setProperty("pixels.api.base", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WallpapersFragment fragment(MainActivity activity) {
        // Looks the fragment up in the tab container on each call, so after recreate this finds
        // the new instance.
        return (WallpapersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsOneCellForEachRecentWallpaper() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final WallpapersFragment fragment = fragment(controller.get());
        Wait.until(() -> fragment.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(View.INVISIBLE, fragment.progressView.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // a pull reloads, and both spinners stop when the list is back
        fragment.swipeRefreshLayout.setRefreshing(true);
        // Calling onRefresh directly does what a pull does; the swipe spinner is set by hand
        // first.
        fragment.onRefresh();
        // The progress view shows again while the reload runs.
        assertEquals(View.VISIBLE, fragment.progressView.getVisibility());
        Wait.until(() -> !fragment.swipeRefreshLayout.isRefreshing());
        // Still 6 after the reload, so the refresh replaced the list instead of appending to it.
        assertEquals(6, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, fragment.progressView.getVisibility());

        // a click keeps the cell's position and shows that wallpaper (the fourth newest, id 1)
        fragment.recyclerView.measure(480, 800);
        fragment.recyclerView.layout(0, 0, 480, 800);
        // The fourth child is adapter position 3, which the data keeps as its position.
        fragment.recyclerView.getChildAt(3).performClick();
        FragmentManager fragmentManager = controller.get().getSupportFragmentManager();
        fragmentManager.executePendingTransactions();
        assertEquals(3, fragment.wallpapersData.getPosition());
        Fragment photo = fragmentManager.findFragmentByTag("PHOTO_DIALOG_FRAGMENT");
        final ImageView image = (ImageView) photo.getView().findViewById(xyz.elnevia.commons.R.id.image);
        Wait.until(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(0xFF3F51B5, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));

        // made again, the fragment takes over the data and restores the position once
        controller.recreate();
        WallpapersFragment recreated = fragment(controller.get());
        // No wait comes before this check, so the six items come from the data the old fragment
        // left under its key.
        assertEquals(6, recreated.recyclerView.getAdapter().getItemCount());
        // The position is back to -1 once the recreated fragment has used it.
        assertEquals(-1, recreated.wallpapersData.getPosition());
    }

    @Test
    public void failedLoadShowsEmptyViewAndRetryLoads() throws Exception {
        // Takes what follows the last colon; for example, a base ending in ":5000" gives 5000.
        int port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:", ""));
        // Stopped before the activity starts, so the first load fails.
        server.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final WallpapersFragment fragment = fragment(controller.get());
        Wait.until(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
        // Pull to refresh is off while the empty view shows.
        assertEquals(false, fragment.swipeRefreshLayout.isEnabled());

        // Uses the same port as before, so URLs already built from the base still reach the new
        // server.
        server = new StubApiServer(port);
        fragment.emptyView.findViewById(R.id.retry).performClick();
        assertEquals(View.VISIBLE, fragment.progressView.getVisibility());
        Wait.until(() -> fragment.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        assertEquals(true, fragment.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void urlsFollowTheDebugFlag() {
        String base = server.getBaseUrl();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        // Clearing the flag on the live ApplicationInfo changes LaunchMode.isDebug at once, and
        // the URLs follow without a restart.
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(base + "/api/recent", UrlFactory.getRecentUrl());
        assertEquals(base + "/api/tag/sky", UrlFactory.getTagUrl("sky"));
        // With the flag set, every path gains a /d prefix; for example, featured becomes base +
        // "/d/api/featured".
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(base + "/d/api/featured", UrlFactory.getFeaturedUrl());
        assertEquals(base + "/d/api/categories", UrlFactory.getCategoriesUrl());
        assertEquals(base + "/d/api/tags", UrlFactory.getTagsUrl());
    }
}
