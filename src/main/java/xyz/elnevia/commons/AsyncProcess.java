/*
 * AsyncTask base that can open a progress dialog before starting and closes it when the result
 * arrives.
 */
package xyz.elnevia.commons;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * AsyncTask that shows a progress dialog while it runs. Subclasses that override onPostExecute
 * call super so the dialog closes.
 */
public abstract class AsyncProcess<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private ProgressDialog progressDialog;

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeWithProgress(Activity activity, int messageRes,
            Params... params) {
        // The dialog is indeterminate and cannot be cancelled by the user; it is shown before
        // execute, so it is up before the background work starts.
        progressDialog = ProgressDialog.show(activity, null, activity.getString(messageRes), true, false);
        return execute(params);
    }

    @Override
    protected void onPostExecute(Result result) {
        // Null when started with plain execute, so there is nothing to close; cleared after
        // dismiss, so a second call does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
