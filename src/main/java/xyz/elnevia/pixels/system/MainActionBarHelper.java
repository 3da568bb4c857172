/*
 * Drives one activity's toolbar and navigation drawer from a process-wide singleton. attach binds
 * the activity and sets up the toolbar, then the drawer toggle that needs it; detach drops every
 * view reference, and the methods that touch the toolbar, drawer or toggle assume attach has run.
 * The helper is also the toggle's navigation click listener, turning the back arrow into a back
 * press. The alpha methods fade either the whole toolbar or only its background and title.
 */
package xyz.elnevia.pixels.system;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import xyz.elnevia.commons.utils.ViewUtils;
import xyz.elnevia.pixels.R;

public final class MainActionBarHelper implements View.OnClickListener {
	private static final MainActionBarHelper instance = new MainActionBarHelper();
	/**
	 * Cleared by detach, which the animation listener checks for.
	 */
	Toolbar toolbar;
	private AppCompatActivity activity;
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	private MainActionBarHelper() {
	}

	public static MainActionBarHelper getInstance() {
		return instance;
	}

	private void setupToolbar() {
		this.toolbar = ButterKnife.findById(this.activity, R.id.toolbar);
		this.activity.setSupportActionBar(this.toolbar);
		this.activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		this.activity.getSupportActionBar().setHomeButtonEnabled(true);
		this.activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
		this.toolbar.setTitle(R.string.app_name);
	}

	private void setupDrawer() {
		this.drawerLayout = ButterKnife.findById(this.activity, R.id.drawer_layout);
		this.drawerLayout.setDrawerShadow(R.drawable.shadow_start_drawer, Gravity.START);

		// The two zeros are the open and close accessibility description resources.
		this.drawerToggle = new ActionBarDrawerToggle(this.activity, this.drawerLayout, this.toolbar, 0, 0);
		// Navigation icon clicks reach onClick only while the drawer indicator is disabled by
		// setHomeUpEnabled(false).
		this.drawerToggle.setToolbarNavigationClickListener(this);
		this.drawerLayout.setDrawerListener(this.drawerToggle);
		this.drawerToggle.syncState();
	}

	public void setToolbarAlpha(float alpha) {
		if (alpha > 0) {
			this.toolbar.setVisibility(View.VISIBLE);
		} else {
			this.toolbar.setVisibility(View.INVISIBLE);
		}

		this.toolbar.setAlpha(alpha);
	}

	public void animateToolbarAlpha(float alpha, int animTime) {
		// Nothing to do when already hidden and asked to stay hidden.
		if (this.toolbar.getAlpha() == 0 && alpha == 0) {
			return;
		}
		// Made visible first so a fade-in from an invisible toolbar can be seen; a fade-out is
		// hidden again by the listener once it ends.
		this.toolbar.setVisibility(View.VISIBLE);
		AnimatorListener listener = new AnimatorListener(alpha);

		this.toolbar.animate().setDuration(animTime).alpha(alpha).setListener(listener).start();
	}

	public void setTitle(int resid) {
		this.toolbar.setTitle(resid);
	}

	public void attach(AppCompatActivity activity) {
		this.activity = activity;
		setupToolbar();
		setupDrawer();
	}

	public void setTitle(String title) {
		this.toolbar.setTitle(title);
	}

	public void setHomeUpEnabled(boolean enable) {
		this.drawerToggle.setDrawerIndicatorEnabled(enable);
		// false swaps the hamburger for a back arrow whose clicks go to onClick; true lets
		// syncState redraw the drawer indicator for the drawer's current state.
		if (!enable)
			this.drawerToggle.setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_white);
		else {
			this.drawerToggle.syncState();
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return this.drawerToggle.onOptionsItemSelected(item);
	}

	public void setBackgroundAlpha(float alpha) {
		// Maps 0..1 to 0..255, e.g. 0.5 rounds to 128; the title becomes white at the same alpha.
		int intAlpha = Math.round(alpha * 255);
		Drawable background = this.toolbar.getBackground();
		if (background != null) {
			background.setAlpha(intAlpha);
		}
		ViewUtils.setBackground(this.toolbar, background);
		this.toolbar.setTitleTextColor(Color.argb(intAlpha, 255, 255, 255));
	}

	public void setTabContentBelowToolbar(boolean below) {
		RelativeLayout.LayoutParams tabContentParams = (RelativeLayout.LayoutParams) this.activity.findViewById(R.id.tab_content).getLayoutParams();
		// When below is true the BELOW rule is cleared (anchor 0), so tab content starts at the
		// layout top behind a transparent toolbar; when false it sits under an opaque toolbar.
		tabContentParams.addRule(RelativeLayout.BELOW, below ? 0 : R.id.toolbar);
		setBackgroundAlpha(below ? 0 : 1);
	}

	public boolean closeDrawerIfOpen() {
		// Returns false after detach or while closed; true means the drawer was open and is now
		// closing.
		if ((this.drawerLayout == null) || (!this.drawerLayout.isDrawerOpen(Gravity.START))) {
			return false;
		}
		this.drawerLayout.closeDrawer(Gravity.START);
		return true;
	}

	public void detach() {
		this.activity = null;
		this.drawerLayout = null;
		this.drawerToggle = null;
		this.toolbar = null;
	}

	public void setDrawerLocked(boolean lock) {
		if (lock) {
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		} else {
			this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
	}

	@Override
	public void onClick(View v) {
		if (this.activity != null) {
			this.activity.onBackPressed();
		}
	}

	private class AnimatorListener extends AnimatorListenerAdapter {
		float alpha;

		public AnimatorListener(float alpha) {
			this.alpha = alpha;
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			// The toolbar may have been detached mid-animation; it is hidden only after fading to
			// zero.
			if (MainActionBarHelper.this.toolbar != null && alpha == 0) {
				MainActionBarHelper.this.toolbar.setVisibility(View.INVISIBLE);
			}
		}
	}
}
