/*
 * Downloads one file per call on a background thread. download queues load on TaskExecutor, and
 * load streams the URL into a .tmp file beside the target, then renames it into place. The
 * DownloadTask status records the outcome. Every callback is posted to the main-thread handler,
 * and each call ends with exactly one onFinish or onError.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import org.xutils.common.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs downloads on the shared TaskExecutor pool and reports progress (0-100), the finished file
 * or the failure to the callback on the main thread.
 */
public class DownloadManager {

    /**
     * Bound to the main looper so that callbacks may update views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private DownloadManager() {
    }

    /**
     * The nested Holder class creates the instance on the first getInstance call, and class
     * initialisation makes sure this happens only once.
     */
    public static DownloadManager getInstance() {
        return Holder.INSTANCE;
    }

    public void download(final DownloadTask task, final DownloadCallback callback) {
        TaskExecutor.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                load(task, callback);
            }
        });
    }

    private void load(final DownloadTask task, final DownloadCallback callback) {
        HttpURLConnection connection = null;
        File target = new File(task.getFilePath());
        // Writing to a side file means the target path never holds a partial download.
        File temp = new File(task.getFilePath() + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // getContentLength returns -1 when the server sends no length. total is then not
            // positive, and no progress events are sent.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int len;
                task.setStatus(DownloadStatus.DOWNLOADING);
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // For example, 3,000,000 bytes done of 12,000,000 gives 25. Multiplying
                        // before dividing, in long arithmetic, keeps the percent from rounding to
                        // 0.
                        final int progress = (int) (done * 100 / total);
                        // Only changed values are posted, so there is at most one event per
                        // percent step.
                        if (progress != task.getProgress()) {
                            task.setProgress(progress);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onProgress(progress);
                                }
                            });
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            // A failed rename is thrown, so the catch below marks ERROR and deletes the temp file.
            if (!temp.renameTo(target)) {
                throw new IOException("rename failed: " + target);
            }
            task.setStatus(DownloadStatus.FINISH);
        } catch (Exception e) {
            LogUtil.w(e);
            temp.delete();
            task.setStatus(DownloadStatus.ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Posted after the try, so it runs for both outcomes; the status set above decides between
        // onFinish and onError.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (task.getStatus() == DownloadStatus.FINISH) {
                    callback.onFinish(task);
                } else {
                    callback.onError(task);
                }
            }
        });
    }

    static class Holder {
        private static final DownloadManager INSTANCE = new DownloadManager();
    }
}
