/*
 * Task that streams a URL to a file path in 8 KB chunks and reports progress to its handler. It
 * ends with a success result holding the URL and path, or a failure result holding the exception.
 */
package xyz.elnevia.commons.download;

import com.peltadex.groundy.Groundy;
import com.peltadex.groundy.GroundyTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads KEY_URL into KEY_PATH. Progress is 0 to 100, or Integer.MIN_VALUE when the server
 * gives no size; it stops without a result when cancelled.
 */
public class DownloadTask extends GroundyTask {

    @Override
    protected void doInBackground() {
        String url = getStringArg("KEY_URL");
        String path = getStringArg("KEY_PATH");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() >= 400) {
                // Thrown so that the status reaches the catch below and becomes a failure result.
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength gives -1 when the size is unknown, which makes every progress value
            // Integer.MIN_VALUE.
            long totalBytes = connection.getContentLength();
            long receivedBytes = 0;
            // Starts at -1 so that the first chunk always sends progress.
            int lastProgress = -1;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(path);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    if (isCancelled()) {
                        // Leaves without sending any result; the finally block still closes the
                        // streams and the connection.
                        return;
                    }
                    out.write(buffer, 0, count);
                    receivedBytes += count;
                    // Computed in long so the multiplication cannot overflow; e.g. 50000 of 200000
                    // bytes gives 25.
                    int progress = totalBytes > 0 ? (int) (receivedBytes * 100 / totalBytes) : Integer.MIN_VALUE;
                    // Sent only when it changes, so the main thread is not flooded.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        getTaskHandler().sendProgress(Groundy.KEY_PROGRESS, progress,
                                "KEY_TOTAL_BYTES", totalBytes, "KEY_RECEIVED_BYTES", receivedBytes);
                    }
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            getTaskHandler().sendResult(true, "KEY_URL", url, "KEY_PATH", path);
        } catch (Exception e) {
            // Any exception, including the HTTP status one above, ends as a failure that carries
            // it.
            getTaskHandler().sendResult(false, "KEY_EXCEPTION", e);
        }
    }
}
