/*
 * Single activity that hosts its pages in tab_content. It hands toolbar and drawer handling to
 * MainActionBarHelper, forwards activity results to ActivityResultManager, and opens pages for
 * fragments through BaseFragment.Callback. The helper is attached in onCreate and detached in
 * onDestroy, and every page shown after the first goes on the back stack.
 */
package xyz.elnevia.pixels;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import xyz.elnevia.pixels.fragment.WallpapersFragment;
import xyz.elnevia.pixels.fragment.base.BaseFragment;
import xyz.elnevia.pixels.request.factory.UrlFactory;
import xyz.elnevia.pixels.system.ActivityResultManager;
import xyz.elnevia.pixels.system.MainActionBarHelper;
import xyz.elnevia.pixels.system.MenuKeyInterceptor;
import xyz.elnevia.pixels.system.RatingDialog;

/**
 * The launcher activity: toolbar and drawer around tab_content, which opens on the recent
 * wallpapers.
 */
public class MainActivity extends AppCompatActivity implements BaseFragment.Callback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MainActionBarHelper.getInstance().attach(this);
        MenuKeyInterceptor.install(this);
        // Only on a fresh start: after recreation the FragmentManager restores the shown fragment,
        // and adding it again would put a second one on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tab_content, WallpapersFragment.newInstance(UrlFactory.getRecentUrl(),
                            getString(R.string.recent)))
                    .commit();
        }
        RatingDialog.maybeShowRatingDialog(this);
    }

    @Override
    protected void onDestroy() {
        MainActionBarHelper.getInstance().detach();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the helper returns false, which pops a page or
        // finishes.
        if (!MainActionBarHelper.getInstance().closeDrawerIfOpen()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MainActionBarHelper.getInstance().onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showFragment(Fragment fragment) {
        // Added to the back stack, so Back returns to the page before.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_content, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void openPage(String url, String title) {
        showFragment(WallpapersFragment.newInstance(url, title));
    }
}
