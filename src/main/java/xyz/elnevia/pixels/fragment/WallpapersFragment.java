/*
 * Shows a grid of wallpapers loaded from the URL in the fragment arguments, with pull-to-refresh,
 * a progress wheel and an empty view. Volley results arrive through successListener and
 * errorListener, which update the views via setLoadingState and refresh the grid. The grid adapter
 * reads its count and items straight from wallpapersData, which also remembers the last clicked
 * position. Loading starts from onResume or setUserVisibleHint once the fragment is visible, has a
 * view and holds no data yet.
 */
package xyz.elnevia.pixels.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.GridLayoutManager.SpanSizeLookup;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ItemDecoration;
import android.support.v7.widget.RecyclerView.State;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.pnikosis.materialishprogress.ProgressWheel;

import xyz.elnevia.commons.MergeRecyclerAdapter;
import xyz.elnevia.commons.PhotoDialogFragment$Builder;
import xyz.elnevia.commons.StaticViewAdapter;
import xyz.elnevia.commons.utils.DeviceUtils;
import xyz.elnevia.pixels.R;
import xyz.elnevia.pixels.adapter.WallpapersAdapter;
import xyz.elnevia.pixels.data.Wallpaper;
import xyz.elnevia.pixels.data.Wallpapers;
import xyz.elnevia.pixels.fragment.base.BaseFragment;
import xyz.elnevia.pixels.model.DataUtils;
import xyz.elnevia.pixels.model.WallpapersData;
import xyz.elnevia.pixels.system.G;
import xyz.elnevia.pixels.system.GUtils;
import xyz.elnevia.pixels.system.MainActionBarHelper;

public class WallpapersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set by the view injector in onViewCreated and nulled by ButterKnife.reset in onDestroyView,
     * so they are valid only between those two calls.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    View emptyView;
    ProgressWheel progressView;

    protected GridLayoutManager layoutManager;
    protected MergeRecyclerAdapter adapter;

    /**
     * Kept as fields so each load hands the same listener objects to wallpapersData.load.
     */
    protected Listener<Wallpapers> successListener = new Listener<Wallpapers>() {
        @Override
        public void onResponse(Wallpapers response) {
            onSuccess(response);
        }
    };
    protected ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            onError(error);
        }
    };

    /**
     * Items from a static adapter in the merge span the value of layoutManager.getSpanCount(). Wallpaper
     * cells take one span each.
     */
    private SpanSizeLookup spanSizeLookup = new SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return StaticViewAdapter.isStatic(adapter.getAdapterAt(position)) ? layoutManager.getSpanCount() : 1;
        }
    };
    /**
     * Spaces the grid cells apart and paints the gaps between them in the primary colour.
     */
    private ItemDecoration itemDecoration = new ItemDecoration() {
        private Paint paint;

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, State state) {
            super.onDraw(canvas, parent, state);
            // The Paint is built on the first draw because it needs the parent's resources; later
            // draws reuse it.
            if (paint == null) {
                paint = new Paint();
                paint.setColor(parent.getResources().getColor(R.color.primary));
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(G.wallpapers.spacing);
            }

            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                // Each visible child gets an outline pushed out by halfSpacing on every side,
                // drawn with a stroke as wide as spacing.
                View child = parent.getChildAt(i);
                canvas.drawRect(child.getLeft() - G.wallpapers.halfSpacing, child.getTop() - G.wallpapers.halfSpacing,
                        child.getRight() + G.wallpapers.halfSpacing, child.getBottom() + G.wallpapers.halfSpacing, paint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // x is the column index. With spanCount 2, position 3 gives x 1. Left gets
            // halfSpacing, right stays 0 because it is the last column, and top gets spacing
            // because position 3 is past the first row.
            int position = parent.getChildAdapterPosition(view);
            int x = position % G.wallpapers.spanCount;

            if (x > 0) {
                outRect.left = G.wallpapers.halfSpacing;
            }
            if (x < G.wallpapers.spanCount - 1) {
                outRect.right = G.wallpapers.halfSpacing;
            }
            if (position >= G.wallpapers.spanCount) {
                outRect.top = G.wallpapers.spacing;
            }
        }
    };
    /**
     * Holds no items of its own. Count and items are read from wallpapersData through the
     * fragment, and clicks are handed back to onWallpaperClicked.
     */
    private WallpapersAdapter wallpapersAdapter = new WallpapersAdapter() {
        @Override
        protected void onItemViewClicked(View itemView, Wallpaper wallpaper) {
            onWallpaperClicked(itemView, wallpaper);
        }

        @Override
        protected Wallpaper getWallpaper(int position) {
            return WallpapersFragment.this.getWallpaper(position);
        }

        @Override
        public int getItemCount() {
            return getWallpaperCount();
        }
    };
    protected WallpapersData wallpapersData = new WallpapersData();

    public static Fragment newInstance(String dataUrl, String title) {
        Fragment fragment = new WallpapersFragment();

        Bundle extras = new Bundle();
        extras.putString("KEY_DATA_URL", dataUrl);
        extras.putString("KEY_TITLE", title);
        fragment.setArguments(extras);

        return DataUtils.prepareFragment(fragment);
    }

    /**
     * Called from both onResume and setUserVisibleHint, so loading starts at whichever call comes
     * with all three conditions met. The view check stops a visibility change from loading before
     * the views are bound.
     */
    protected void loadIfNeeded() {
        if (getUserVisibleHint() && getView() != null && !wallpapersData.hasData()) {
            loadWallpapers();
        }
    }

    protected void loadWallpapers() {
        // The wheel is made visible unless it is GONE; setLoadingState only hides it as INVISIBLE.
        if (progressView.getVisibility() != View.GONE) {
            progressView.setVisibility(View.VISIBLE);
        }
        wallpapersData.load(getDataUrl(), successListener, errorListener);
    }

    protected String getDataUrl() {
        // A null or empty URL throws IllegalArgumentException instead of starting a request.
        String url = getArguments().getString("KEY_DATA_URL");
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("KEY_DATA_URL == null");
        }
        return url;
    }

    protected String getTitle() {
        return getArguments().getString("KEY_TITLE");
    }

    protected int getSpanCount() {
        // Gives 4 columns on a tablet and 2 otherwise; the value is passed to
        // GUtils.initWallpapers in onCreateView.
        return DeviceUtils.isTablet(getContext()) ? 4 : 2;
    }

    protected int getWallpaperCount() {
        return wallpapersData.getCount();
    }

    protected void restorePosition() {
        // -1 means no position is pending. The scroll is posted so it runs after the current pass,
        // once the adapter is set. The position is then reset to -1 so it is applied only once.
        final int position = wallpapersData.getPosition();
        if (position != -1) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.scrollToPosition(position);
                }
            });
            wallpapersData.setPosition(-1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before onViewCreated reads G.wallpapers.spanCount for the layout manager.
        GUtils.init(this);
        GUtils.initWallpapers(getSpanCount(), 1.0f);
        // Only a top-level fragment sets the action bar title; a nested one leaves the action bar
        // as it is.
        if (getParentFragment() == null) {
            MainActionBarHelper.getInstance().setTitle(getTitle());
            MainActionBarHelper.getInstance().setTabContentBelowToolbar(false);
        }
        return inflater.inflate(R.layout.fragment_wallpapers, container, false);
    }

    @Override
    public void onRefresh() {
        // Clearing first means that if the reload fails, onError finds no data and shows the empty
        // view.
        wallpapersData.clear();
        loadWallpapers();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wallpapersData.attach(this);
    }

    public void onClickRetry(View view) {
        onRefresh();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must come first, because every line below uses the bound views.
        ButterKnife.inject(this, view);

        swipeRefreshLayout.setColorSchemeResources(R.color.primary);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new GridLayoutManager(getContext(), G.wallpapers.spanCount);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new MergeRecyclerAdapter();
        adapter.addAdapter(wallpapersAdapter);

        recyclerView.setAdapter(adapter);
        // Runs after setAdapter, so a position saved by a wallpaper click is scrolled back to when
        // the view is rebuilt.
        restorePosition();
    }

    protected void onWallpaperClicked(View itemView, Wallpaper wallpaper) {
        // Stores the clicked cell's adapter position in wallpapersData, then opens the photo
        // dialog for the wallpaper's URL.
        int position = recyclerView.getChildAdapterPosition(itemView);
        wallpapersData.setPosition(position);
        new PhotoDialogFragment$Builder().setUrl(wallpaper.getUrl()).show(getFragmentManager());
    }

    protected void onError(VolleyError error) {
        // A failed load shows the empty view only when there is nothing to show; items from an
        // earlier load stay on screen.
        setLoadingState(!wallpapersData.hasData());
    }

    protected void onSuccess(Wallpapers response) {
        setLoadingState(false);
        // Only the wallpaper adapter is notified; it reads the new items from wallpapersData.
        wallpapersAdapter.notifyDataSetChanged();
    }

    /**
     * true shows the empty view and disables swipe-to-refresh; false hides the empty view and
     * enables swiping again.
     */
    protected void setLoadingState(boolean state) {
        // The load is over either way: both spinners stop.
        progressView.setVisibility(View.INVISIBLE);
        swipeRefreshLayout.setRefreshing(false);
        if (state) {
            emptyView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setEnabled(false);
        } else {
            emptyView.setVisibility(View.GONE);
            swipeRefreshLayout.setEnabled(true);
        }
    }

    protected Wallpaper getWallpaper(int position) {
        return wallpapersData.get(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadIfNeeded();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the four view fields bound in onViewCreated.
        ButterKnife.reset(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfNeeded();
    }

    @Override
    public void onTabSelected() {
        // Marks this fragment as active in wallpapersData when its tab is chosen.
        wallpapersData.setActive(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop(). Keep the two calls matched.
        wallpapersData.register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        wallpapersData.unregister();
    }
}
