package xyz.elnevia.pixels.fragment;

import static org.junit.Assert.assertEquals;

import android.content.pm.ApplicationInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
        System.setProperty("pixels.api.base", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static WallpapersFragment fragment(MainActivity activity) {
        return (WallpapersFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tab_content);
    }

    @Test
    public void showsOneCellForEachRecentWallpaper() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final WallpapersFragment fragment = fragment(controller.get());
        Wait.until(() -> fragment.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(View.INVISIBLE, fragment.progressView.getVisibility());
        assertEquals(View.GONE, fragment.emptyView.getVisibility());

        // a click keeps the cell's position and hands the fragment to the host
        fragment.recyclerView.measure(480, 800);
        fragment.recyclerView.layout(0, 0, 480, 800);
        fragment.recyclerView.getChildAt(3).performClick();
        controller.get().getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(3, fragment.wallpapersData.getPosition());

        // made again, the fragment takes over the data and restores the position once
        controller.recreate();
        WallpapersFragment recreated = fragment(controller.get());
        assertEquals(6, recreated.recyclerView.getAdapter().getItemCount());
        assertEquals(-1, recreated.wallpapersData.getPosition());
    }

    @Test
    public void failedLoadShowsEmptyViewAndRetryLoads() throws Exception {
        int port = Integer.parseInt(server.getBaseUrl().replaceAll(".*:", ""));
        server.stop();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final WallpapersFragment fragment = fragment(controller.get());
        Wait.until(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(false, fragment.swipeRefreshLayout.isEnabled());

        server = new StubApiServer(port);
        fragment.emptyView.findViewById(R.id.retry).performClick();
        Wait.until(() -> fragment.recyclerView.getAdapter().getItemCount() == 6);
        assertEquals(View.GONE, fragment.emptyView.getVisibility());
        assertEquals(true, fragment.swipeRefreshLayout.isEnabled());
    }

    @Test
    public void urlsFollowTheDebugFlag() {
        String base = server.getBaseUrl();
        ApplicationInfo info = RuntimeEnvironment.getApplication().getApplicationInfo();
        info.flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(base + "/api/recent", UrlFactory.getRecentUrl());
        assertEquals(base + "/api/tag/sky", UrlFactory.getTagUrl("sky"));
        info.flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertEquals(base + "/d/api/featured", UrlFactory.getFeaturedUrl());
        assertEquals(base + "/d/api/categories", UrlFactory.getCategoriesUrl());
        assertEquals(base + "/d/api/tags", UrlFactory.getTagsUrl());
    }
}
