/*
 * Keeps the forced-upgrade progress dialog on screen until the user presses back, and then closes
 * the dialog, finishes the activity and exits the app.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.talvolor.android.utils.VersionUpdate;
import com.torvenex.developtools.tools.ActivityManagerUtils;

/**
 * Back on the forced-upgrade progress dialog leaves the app; other keys are consumed.
 */
public final class ProgressDialogKeyListener implements DialogInterface.OnKeyListener {
    final VersionUpdate owner;
    final Activity activity;

    public ProgressDialogKeyListener(VersionUpdate owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release acts, so one press runs this once; returning true for every key,
        // including the down event, stops the dialog's default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            owner.progressDialog.dismiss();
            activity.finish();
            ActivityManagerUtils.getInstance().exit();
        }
        return true;
    }
}
