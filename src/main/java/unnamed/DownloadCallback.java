/*
 * Routes DownloadManager events to the upgrade UI held by VersionUpdate. isForced picks the
 * channel for every event: the owner's progress dialog or its notification helper. DownloadManager
 * posts these calls to the main thread, so they may touch views.
 */
package unnamed;

import android.app.Activity;

import com.talvolor.android.utils.DialogUtils;
import com.talvolor.android.utils.VersionUpdate;
import com.torvenex.developtools.tools.TextTools;

import java.io.File;

/**
 * Shows the upgrade download: a forced upgrade in the progress dialog, then the install dialog;
 * an optional one in the notification, then the installer.
 */
public class DownloadCallback {
    final VersionUpdate owner;
    final boolean isForced;
    final Activity activity;

    public DownloadCallback(VersionUpdate owner, boolean isForced, Activity activity) {
        this.owner = owner;
        this.isForced = isForced;
        this.activity = activity;
    }

    public void onProgress(int progress) {
        if (isForced) {
            owner.progressDialog.setProgress(progress);
        } else {
            owner.notificationHelper.showProgress(progress);
        }
    }

    /**
     * Only the optional path installs straight away; the forced path hands the task to the install
     * dialog.
     */
    public void onFinish(DownloadTask task) {
        if (isForced) {
            owner.progressDialog.dismiss();
            DialogUtils.installVersionDialog(activity, "新版本已下载完成，请安装", task);
        } else {
            owner.notificationHelper.cancel();
            ApkInstaller.install(activity, new File(task.getFilePath()));
        }
    }

    /**
     * Both paths close their progress UI before the toast, so no stale progress is left on screen.
     */
    public void onError(DownloadTask task) {
        if (isForced) {
            owner.progressDialog.dismiss();
        } else {
            owner.notificationHelper.cancel();
        }
        TextTools.toast(activity, "下载失败，请稍后重试");
    }
}
