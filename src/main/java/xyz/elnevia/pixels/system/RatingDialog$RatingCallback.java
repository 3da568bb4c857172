/*
 * Updates the stored rating count from the prompt's buttons: positive and neutral store -1, and
 * negative resets the count to 0.
 */
package xyz.elnevia.pixels.system;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;

import xyz.elnevia.pixels.R;

final class RatingDialog$RatingCallback extends MaterialDialog.ButtonCallback {
	final Context context;

	RatingDialog$RatingCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onPositive(MaterialDialog dialog) {
		// The count is stored before the store is opened, so prompting ends even if no app can
		// open the link.
		PreferencesManager.getInstance().setRatingCount(this.context, -1);
		try {
			// A market: link needs an app that handles it. When none does, startActivity throws
			// and a short toast is shown instead.
			Uri uri = Uri.parse("market://details?id=" + this.context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			this.context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this.context, R.string.rating_no_market, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onNegative(MaterialDialog dialog) {
		PreferencesManager.getInstance().setRatingCount(this.context, 0);
	}

	@Override
	public void onNeutral(MaterialDialog dialog) {
		PreferencesManager.getInstance().setRatingCount(this.context, -1);
	}
}
