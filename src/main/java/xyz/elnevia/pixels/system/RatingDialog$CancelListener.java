/*
 * Resets the stored rating count to 0 when the prompt is dismissed without a button, so counting
 * starts over.
 */
package xyz.elnevia.pixels.system;

import android.content.Context;
import android.content.DialogInterface;

/**
 * A cancelled prompt counts as "later".
 */
final class RatingDialog$CancelListener implements DialogInterface.OnCancelListener {
	final Context context;

	RatingDialog$CancelListener(Context context) {
		this.context = context;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		PreferencesManager.getInstance().setRatingCount(this.context, 0);
	}
}
