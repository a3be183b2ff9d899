/*
 * Runs the app update flow. requestVersion asks the server through NetRequest, the response
 * callback gets this instance so it can call noHasVersion or versionDialog, and the dialog's
 * listener can start download. download sets the public progressDialog field for forced upgrades
 * and notificationHelper otherwise, for the callbacks to use. On the splash screen, every
 * non-blocking path goes on to JumpUtils.jumpLogic.
 */
package com.talvolor.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talvolor.android.ui.LogoActivity;
import com.torvenex.developtools.tools.TextTools;

import java.io.File;

import unnamed.DownloadCallback;
import unnamed.DownloadManager;
import unnamed.DownloadStatus;
import unnamed.DownloadTask;
import unnamed.NotificationHelper;
import unnamed.ProgressDialogKeyListener;
import unnamed.VersionDialogListener;
import unnamed.VersionResponseCallback;

public class VersionUpdate {

    public ProgressDialog progressDialog;
    public NotificationHelper notificationHelper;

    public void requestVersion(Activity activity, final boolean isShow) {
        NetRequest.versionUpdate(activity,new VersionResponseCallback(this, activity, isShow));
    }

    /**
     * Records that no update is pending and, on the splash screen, moves on; the toast appears
     * only when showToast is true.
     */
    public final void noHasVersion(Activity activity, boolean showToast) {
        if (showToast) {
            TextTools.toast(activity,"已经是最新版本了");
        }
        MyPreference.saveHasNewVersion(activity,false);
        if (activity instanceof LogoActivity) {
            JumpUtils.jumpLogic(activity);
        }
    }

    public final void versionDialog(final Activity activity, String versionNum, String content, final boolean isForced, final String url) {
        //弹出下载标题框,判断是否强制升级
        DialogUtils.createVersionDialog(activity, "升级提示", "发现新版本" + versionNum + "\n" + content,
                (isForced ? "退出" : "忽略"), "升级", isForced, new VersionDialogListener(this, activity, url,isForced));
    }

    public final void download(Activity activity, String url, boolean isForced) {
        final DownloadTask downloadTask = initVersion(activity, url);
        // A forced download blocks with a non-cancelable progress dialog. An optional one uses a
        // notification and lets the splash screen continue while the download runs.
        if (isForced) {
            progressDialog = progressDialog(activity);
            progressDialog.show();
        }else {
            notificationHelper = new NotificationHelper(activity);
            if (activity instanceof LogoActivity) {
                JumpUtils.jumpLogic(activity);
            }
        }
        DownloadManager.getInstance().download(downloadTask, new DownloadCallback(this, isForced, activity));

    }

    private ProgressDialog progressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(false);//不可取消
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置ProgressDialog的样式为水平的样式
        progressDialog.setMax(100);
        progressDialog.setIndeterminate(false);
        progressDialog.setOnKeyListener(new ProgressDialogKeyListener(this, activity));
        return progressDialog;
    }

    private DownloadTask initVersion(Activity activity, String url) {
        DownloadTask downloadTask = new DownloadTask(url);
        // The file name is the text after the last slash, so "a/b/app.apk" gives "app.apk"; with
        // no slash, lastIndexOf returns -1 and the whole url is used.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        downloadTask.setTargetPath(new File(activity.getExternalCacheDir(), fileName).getAbsolutePath());
        downloadTask.setStatus(DownloadStatus.START);
        return downloadTask;
    }
}
