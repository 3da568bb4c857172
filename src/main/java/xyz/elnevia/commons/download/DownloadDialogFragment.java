/*
 * Shows a modal dialog that downloads a URL to a file as soon as the dialog appears, using a
 * Groundy DownloadTask that writes to a temporary ".ing" path. On success the temporary file is
 * moved over the destination and the optional StatusCallback is told. The argument bundle supplies
 * the title, content, URL, file, callback and an extra bundle that is handed back to the callback.
 * The task handler is saved across recreation, so a new instance reattaches its listener instead
 * of queuing a second download. A failure shows a Retry button that cancels the old task and
 * queues a fresh one, while Cancel stops the task and dismisses.
 */
package xyz.elnevia.commons.download;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.TaskHandler;
import com.peltadex.groundy.annotations.OnFailure;
import com.peltadex.groundy.annotations.OnProgress;
import com.peltadex.groundy.annotations.OnSuccess;
import com.peltadex.groundy.annotations.Param;

import java.io.File;

import org.apache.commons.io.FileUtils;

import xyz.elnevia.commons.R;
import xyz.elnevia.commons.utils.BundleUtils;
import xyz.elnevia.commons.utils.StringUtils;
import xyz.elnevia.commons.utils.TextViewUtils;

/**
 * 下载框 Dialog
 * 该 Dialog 会在显示后立刻开始下载，下载完成后可以通过 {@link StatusCallback} 对结果进行处理，
 * 下载失败时可以点击重试按钮重新下载
 */
public final class DownloadDialogFragment extends DialogFragment implements DialogInterface.OnShowListener {

    /**
     * Set from the argument bundle in onCreate. file is the final destination, but the task is
     * given file's path with ".ing" appended.
     */
    String url;

    /**
     * The destination on success. Any existing file here is deleted just before the downloaded
     * file is moved in.
     */
    File file;

    /**
     * May be null, in which case cancel and success only dismiss the dialog.
     */
    StatusCallback statusCallback;

    /**
     * Built in onCreateDialog along with the four views below, which the task listener then
     * updates.
     */
    MaterialDialog dialog;
    ProgressBar progressBar;
    TextView percentView;
    TextView statusView;
    View retryMessageView;

    /**
     * With autoDismiss off, neither button closes the dialog by itself. Positive is Retry, which
     * exists only after a failure. Negative is Cancel.
     */
    private MaterialDialog.ButtonCallback buttonCallback = new MaterialDialog.ButtonCallback() {
        @Override
        public void onPositive(MaterialDialog dialog) {
            onRetry(dialog);
        }

        @Override
        public void onNegative(MaterialDialog dialog) {
            onCancel(dialog);
        }
    };

    /**
     * Null until the first startDownload. Retry sets it back to null.
     */
    private TaskHandler taskHandler;

    /**
     * The arguments must be set before the fragment is created, because onCreate and
     * onCreateDialog read them without a null check.
     */
    @Deprecated
    public DownloadDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        String title = getArguments().getString("KEY_TITLE");
        // No positive text is set here, so only Cancel shows while the download runs.
        // autoDismiss(false) keeps the dialog open on Retry so the download can restart in place.
        dialog = new MaterialDialog.Builder(activity)
                .autoDismiss(false)
                .customView(R.layout.fragment_download, false)
                .title(title)
                .negativeText(R.string.cancel)
                .showListener(this)
                .callback(buttonCallback)
                .build();

        // The custom view exists only after build(), so the views are looked up here.
        View contentView = dialog.getCustomView();
        progressBar = ButterKnife.findById(contentView, R.id.progress);
        percentView = ButterKnife.findById(contentView, R.id.percent);
        statusView = ButterKnife.findById(contentView, R.id.status);
        retryMessageView = ButterKnife.findById(contentView, R.id.retry_message);

        String content = getArguments().getString("KEY_CONTENT");
        TextViewUtils.setTextById(contentView, R.id.content, content);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Back and outside touches cannot close the dialog. Only Cancel can, and that path also
        // stops the task and informs the callback.
        setCancelable(false);

        // A handler saved by onSaveInstanceState is restored here. startDownload then reuses it instead of
        // creating a second task.
        if (savedInstanceState != null) {
            taskHandler = savedInstanceState.getParcelable("KEY_TASK_HANDLER");
        }

        url = getArguments().getString("KEY_URL");
        file = BundleUtils.getFile(getArguments(), "KEY_FILE");

        statusCallback = getArguments().getParcelable("KEY_STATUS_CALLBACK");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // This key must match the one read back in onCreate.
        outState.putParcelable("KEY_TASK_HANDLER", taskHandler);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // This runs each time the dialog is shown, including after recreation. The handler check
        // in startDownload keeps it from queuing twice.
        startDownload();
    }

    private void startDownload() {
        FragmentActivity activity = getActivity();

        if (taskHandler == null) {
            // The task writes to the temporary path, and onSuccess renames the result to the real
            // file.
            taskHandler = Groundy.create(DownloadTask.class)
                    .callback(taskListener)
                    .arg("KEY_URL", url)
                    .arg("KEY_PATH", file.getAbsolutePath() + ".ing")
                    .queueUsing(activity);
        } else {
            // reattach the listener to the task that is already running
            taskHandler.clearCallbacks();
            taskHandler.appendCallbacks(taskListener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (taskHandler != null) {
            // Only the listener is removed, not the task. The download keeps running, so a
            // recreated instance can reattach through the saved handler.
            taskHandler.removeCallbacks(taskListener);
        }
    }

    private void onCancel(MaterialDialog dialog) {
        if (taskHandler != null) {
            // The task is stopped before the callback runs, so the callback does not see a
            // download still in progress.
            taskHandler.cancel(getActivity(), 0, null);
        }

        if (statusCallback != null) {
            // The extra bundle is passed back unchanged and may be null.
            Bundle bundle = getArguments().getBundle("KEY_BUNDLE");
            statusCallback.onCancel(this, url, file, bundle);
        }

        // The state-loss variant lets the dismiss go through even after the instance state has
        // been saved.
        dismissAllowingStateLoss();
    }

    private void onRetry(MaterialDialog dialog) {
        if (taskHandler != null) {
            taskHandler.cancel(getActivity(), 0, null);
            // startDownload starts a new task only without a handler
            taskHandler = null;
        }

        // This puts the dialog back into its in-progress look: the retry message is hidden, Retry
        // is removed and Cancel is kept.
        retryMessageView.setVisibility(View.GONE);
        this.dialog.setActionButton(DialogAction.POSITIVE, null);
        this.dialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel);

        startDownload();
    }

    private final Object taskListener = new Object() {
        // A progress value of Integer.MIN_VALUE is handled as an unknown total size, which shows
        // an indeterminate bar and no percent.
        @OnProgress(DownloadTask.class)
        public void onProgress(@Param(Groundy.KEY_PROGRESS) int progress,
                               @Param("KEY_TOTAL_BYTES") long totalBytes,
                               @Param("KEY_RECEIVED_BYTES") long receivedBytes) {

            // Results can arrive after the activity is gone. Touching the views then is skipped.
            if (getActivity() == null || getActivity().isFinishing()) return;

            if (progress == Integer.MIN_VALUE) {
                progressBar.setIndeterminate(true);
                percentView.setVisibility(View.GONE);
                TextViewUtils.setText(statusView, R.string.download_unknown_size);
            } else {
                progressBar.setProgress(progress);

                // Both sizes are rounded to whole KB for the status text. The percent text is
                // computed from the bytes, so a file under half a KB does not divide by zero. For
                // example, 1,536,000 of 3,072,000 bytes gives 1500 of 3000 KB and 50.0.
                int totalSize = (int) Math.round(totalBytes / 1024.0);
                int receivedSize = (int) Math.round(receivedBytes / 1024.0);

                double percent = (double) (receivedBytes * 100) / totalBytes;
                TextViewUtils.setText(percentView, R.string.download_percent_progress, percent);

                String totalSizeString = StringUtils.formatSize(totalSize);
                String receivedSizeString = StringUtils.formatSize(receivedSize);
                TextViewUtils.setText(statusView, R.string.download_status_progress, totalSizeString, receivedSizeString);
            }
        }

        // The Retry button is made visible explicitly, because it had no text and stayed hidden
        // until now.
        @OnFailure(DownloadTask.class)
        public void onFailure(@Param("KEY_EXCEPTION") Exception exception) {
            if (getActivity() == null || getActivity().isFinishing()) return;

            retryMessageView.setVisibility(View.VISIBLE);
            dialog.setActionButton(DialogAction.POSITIVE, R.string.retry);
            dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.VISIBLE);
            dialog.setActionButton(DialogAction.NEGATIVE, R.string.cancel);
        }

        @OnSuccess(DownloadTask.class)
        public void onSuccess(@Param("KEY_URL") String url, @Param("KEY_PATH") String path) {
            // This file step runs before the activity check, so it happens even when the UI is
            // gone. A failed move is reported as a failure, with Retry.
            try {
                // Commons IO moveFile throws if the destination exists, so any old file is removed
                // first.
                FileUtils.deleteQuietly(file);
                FileUtils.moveFile(new File(path), file);
            } catch (Exception ex) {
                onFailure(ex);
                return;
            }

            if (getActivity() == null || getActivity().isFinishing()) return;

            if (statusCallback != null) {
                Bundle bundle = getArguments().getBundle("KEY_BUNDLE");
                // These are the outer fields. The parameters with the same names hold the task's
                // echoed URL and the temporary path, but the callback must get the destination
                // file.
                statusCallback.onSuccess(DownloadDialogFragment.this, DownloadDialogFragment.this.url,
                        DownloadDialogFragment.this.file, bundle);
            }

            dismissAllowingStateLoss();
        }
    };

    /**
     * This is a no-op base class meant to be subclassed and passed through the argument bundle.
     * writeToParcel stores no fields, and CREATOR rebuilds a plain base instance.
     */
    public static class StatusCallback implements Parcelable {

        public void onCancel(DownloadDialogFragment dialogFragment, String url, File file, Bundle bundle) {
            // to be overridden
        }

        public void onSuccess(DownloadDialogFragment dialogFragment, String url, File file, Bundle bundle) {
            // to be overridden
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the flags are zero.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {

        }

        public static final Parcelable.Creator<StatusCallback> CREATOR = new Parcelable.Creator<StatusCallback>() {
            @Override
            public StatusCallback createFromParcel(Parcel source) {
                return new StatusCallback();
            }

            @Override
            public StatusCallback[] newArray(int size) {
                return new StatusCallback[size];
            }
        };
    }
}
