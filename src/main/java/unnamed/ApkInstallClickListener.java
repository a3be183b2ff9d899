/*
 * Click handler for a dialog button that installs a downloaded APK through ApkInstaller, finishes
 * the host activity, then closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import java.io.File;

public final class ApkInstallClickListener implements View.OnClickListener {
    final DownloadTask downloadInfo;
    final Activity activity;
    final Dialog dialog;

    public ApkInstallClickListener(DownloadTask downloadInfo, Activity activity, Dialog dialog) {
        this.downloadInfo = downloadInfo;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // With no download task, the click only dismisses the dialog: nothing is installed and the
        // activity stays open.
        if (downloadInfo != null) {
            ApkInstaller.install(activity, new File(downloadInfo.getFilePath()));
            activity.finish();
        }

        // Runs on both paths, so the dialog closes whether or not an install was started.
        dialog.dismiss();
    }
}
