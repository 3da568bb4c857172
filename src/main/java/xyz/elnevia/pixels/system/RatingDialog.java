/*
 * Counts app runs in preferences and shows a rating prompt from the third call on, unless the
 * stored count is negative.
 */
package xyz.elnevia.pixels.system;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

import xyz.elnevia.pixels.R;

public final class RatingDialog {
	public static void maybeShowRatingDialog(Context context) {
		int runs = PreferencesManager.getInstance().getRatingCount(context);

		// A negative count switches the prompt off; counts 0 and 1 are bumped, e.g. calls one and
		// two store 1 and 2, and every call at 2 or more shows the dialog without changing the
		// count.
		if (runs >= 0) {
			if (runs < 2) {
				PreferencesManager.getInstance().setRatingCount(context, runs + 1);
			} else {
				try {
					showRatingDialog(context);
				} catch (Exception e) {
				}
			}
		}
	}

	private static void showRatingDialog(Context context) {
		String content = context.getString(R.string.rating_content).replace("$STORE_NAME$", "Google Play Store");
		MaterialDialog.ButtonCallback ratingCallback = new RatingDialog$RatingCallback(context);
		RatingDialog$CancelListener listener = new RatingDialog$CancelListener(context);
		new MaterialDialog.Builder(context).title(R.string.rating_title).content(content).callback(ratingCallback).neutralText(R.string.rating_never).negativeText(R.string.rating_later).positiveText(R.string.rating_yes).cancelListener(listener).cancelable(true).autoDismiss(true).show();
	}
}
