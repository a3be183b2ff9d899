/*
 * DownloadManager moves a task to DOWNLOADING, then to FINISH or ERROR.
 */
package unnamed;

/**
 * State of one DownloadTask.
 */
public enum DownloadStatus {
    START, DOWNLOADING, FINISH, ERROR
}
