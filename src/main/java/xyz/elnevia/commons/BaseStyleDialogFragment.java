/*
 * Builds a dialog fragment whose theme, layout, toolbar title and toolbar background come from
 * argument keys filled by BaseStyleDialogFragment$BaseBuilder, each falling back to a subclass
 * default when unset. Each getter calls getArguments(), so arguments must be set before the
 * fragment is shown. After the view is created, a view with id toolbar, if present, is styled with
 * a back icon that dismisses the dialog, the title, this fragment as menu listener and the
 * background.
 */
package xyz.elnevia.commons;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import xyz.elnevia.commons.utils.ViewUtils;

public abstract class BaseStyleDialogFragment extends DialogFragment implements Toolbar.OnMenuItemClickListener {

    private Toolbar toolbar;

    protected abstract int getLayoutId();

    protected int getDefaultTheme() {
        return R.style.Theme_AppCompat_Light_NoActionBar;
    }

    @Override
    public int getTheme() {
        int theme = getArguments().getInt("KEY_THEME", 0);
        // A theme of 0 means none was given, so the default is used.
        return theme == 0 ? getDefaultTheme() : theme;
    }

    protected Drawable getToolbarBackground() {
        int bgResId = getArguments().getInt(
                "KEY_TOOLBAR_BACKGROUND", 0);
        if (bgResId != 0) {
            // Only a non-zero resource id is resolved; 0 yields null and the toolbar keeps its own
            // background.
            return ResourcesCompat.getDrawable(
                    getResources(), bgResId, null);
        }
        return null;
    }

    protected String getToolbarTitle() {
        String title = getArguments().getString("KEY_TITLE");
        // An empty title becomes null, so the toolbar shows no title.
        return TextUtils.isEmpty(title) ? null : title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments().getInt("KEY_LAYOUT", 0);
        // A layout of 0 in the arguments falls back to the subclass's getLayoutId().
        return inflater.inflate(layoutId != 0 ? layoutId : getLayoutId(), container, false);
    }

    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_action_arrow_back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        toolbar.setTitle(getToolbarTitle());
        toolbar.setOnMenuItemClickListener(this);
        Drawable bg = getToolbarBackground();
        if (bg != null) {
            ViewUtils.setBackground(toolbar, bg);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is optional in the layout; without it getToolbar() returns null.
        toolbar = ButterKnife.findById(view, R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Consumes no menu clicks by default.
        return false;
    }
}
