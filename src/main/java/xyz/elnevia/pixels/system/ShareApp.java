/*
 * Shares a text invitation to install the app through the system chooser, logging the share before
 * the chooser opens. The text comes from a string resource whose $STORE_LINK$ placeholder is
 * replaced by a store page link built from the package name.
 */
package xyz.elnevia.pixels.system;

import android.content.Context;
import android.content.Intent;

import xyz.elnevia.pixels.R;
import xyz.elnevia.pixels.analytics.AnalyticsManager;

public final class ShareApp {
	private String buildShareText(Context context, int resid) {
		String storeLink = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
		String content = context.getString(resid);
		return content.replace("$STORE_LINK$", storeLink);
	}

	private Intent buildShareIntent(Context context) {
		String text = buildShareText(context, R.string.share_app_content);

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);

		return shareIntent;
	}

	public void share(Context context) {
		AnalyticsManager.getInstance().trackShareApp(context);

		context.startActivity(Intent.createChooser(buildShareIntent(context), context.getString(R.string.top_share_app)));
	}
}
