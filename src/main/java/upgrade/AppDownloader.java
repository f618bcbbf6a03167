package upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.executor.TaskExecutor;
import logging.AppLog;

/**
 * Downloads an app package (or another file) in the background, reports the bytes received and the end
 * (or the failure) to its DownloadListener on the main thread, and hands the downloaded package to the
 * system installer.
 * Mode 1 keeps the file in the given folder; mode 0 (default) names it after the app in the app's files.
 */
public class AppDownloader {

    public interface DownloadListener {
        void onProgress(int currentByte, int totalByte);

        void success();

        /** The download failed (no connection or a non-success HTTP status). */
        void failure();
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    private int mode;
    private volatile boolean cancelled;
    private File file;

    public AppDownloader(Activity activity) {
        this.activity = activity;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * @param name  file name without extension
     * @param place mode 1: the folder to save in; mode 0: the app's name (the file goes to the app's files)
     */
    public void download(String url, String version, String name, String place) {
        cancelled = false;
        File dir = mode == 1 ? new File(place) : new File(activity.getFilesDir(), "apk");
        dir.mkdirs();
        file = new File(dir, name + ".apk");
        AppLog.i("download ", version, " ", url, " -> ", file);
        TaskExecutor.getInstance().execute(() -> fetch(url, file));
    }

    private void fetch(String url, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int total = connection.getContentLength();
            int received = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                if (connection.getResponseCode() / 100 != 2) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    received += n;
                    final int current = received;
                    handler.post(() -> {
                        if (listener != null && total > 0) {
                            listener.onProgress(current, total);
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
            if (!cancelled) {
                handler.post(() -> {
                    if (listener != null) {
                        listener.success();
                    }
                });
            }
        } catch (Exception e) {
            AppLog.error(e);
            handler.post(() -> {
                if (listener != null) {
                    listener.failure();
                }
            });
        }
    }

    /** Opens the system installer on the downloaded package. */
    public void install() {
        if (file == null) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /** Stops a download in progress. */
    public void cancel() {
        cancelled = true;
    }

    /** The download is over; forgets the listener. */
    public void finishDownload() {
        listener = null;
    }

    /** The screen closes: stops the download and forgets the listener. */
    public void release() {
        cancel();
        listener = null;
    }
}
