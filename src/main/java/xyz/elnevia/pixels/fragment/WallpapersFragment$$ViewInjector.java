/*
 * Binds the fragment's layout views to its fields and wires the retry button. inject finds each id
 * under source with findRequiredView, casts where the field type needs it, and assigns the result
 * to target. reset nulls the same four fields so they stop pointing at views after teardown.
 * inject has to run before any of these fields are read.
 */
package xyz.elnevia.pixels.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import xyz.elnevia.pixels.R;

public class WallpapersFragment$$ViewInjector<T extends WallpapersFragment>
        implements Injector<T> {
    @Override
    public void inject(final Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        target.swipeRefreshLayout = finder
                .castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
        view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.list, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
        target.emptyView = view;
        view = finder.findRequiredView(source, R.id.progress, "field 'progressView'");
        target.progressView = finder.castView(view, R.id.progress, "field 'progressView'");
        // The retry view only gets a click listener and is not stored, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.retry, "method 'onClickRetry'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                target.onClickRetry(clicked);
            }
        });
    }

    @Override
    public void reset(T target) {
        target.swipeRefreshLayout = null;
        target.recyclerView = null;
        target.emptyView = null;
        target.progressView = null;
    }
}
