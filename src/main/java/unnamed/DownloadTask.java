/*
 * Mutable state for one download, shared between the caller and DownloadManager's worker thread.
 */
package unnamed;

/**
 * One file to download: where from, where to, and how far it got.
 */
public class DownloadTask {
    private final String url;
    /**
     * Must be set before DownloadManager.download, because load builds both the target and the
     * .tmp paths from it.
     */
    private String targetPath;
    private DownloadStatus status;
    /**
     * The last reported percent, 0 until the first report; load compares against it to skip
     * repeated values.
     */
    private int progress;

    public DownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public String getFilePath() {
        return targetPath;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
