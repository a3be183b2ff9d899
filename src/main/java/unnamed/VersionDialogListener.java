/*
 * Button handler for the version dialog, holding the download address and the forced flag given by
 * its creator.
 */
package unnamed;

import android.app.Activity;

import com.talvolor.android.ui.LogoActivity;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.VersionUpdate;
import com.torvenex.developtools.tools.ActivityManagerUtils;
import com.torvenex.developtools.view.CustomDialog;

/**
 * Upgrade dialog buttons: left ("升级") downloads; right exits the app for a forced upgrade, and
 * otherwise ignores it, going on from the launcher as when there is no new version.
 */
public final class VersionDialogListener implements CustomDialog.dialogListener {
    final VersionUpdate owner;
    final Activity activity;
    final String url;
    final boolean isForced;

    public VersionDialogListener(VersionUpdate owner, Activity activity, String url, boolean isForced) {
        this.owner = owner;
        this.activity = activity;
        this.url = url;
        this.isForced = isForced;
    }

    @Override
    public void leftListener() {
        // The forced flag is passed along with the address to download.
        owner.download(activity, url, isForced);
    }

    @Override
    public void rightListener() {
        // A forced upgrade finishes this activity first and then exits the whole app through
        // ActivityManagerUtils.
        if (isForced) {
            activity.finish();
            ActivityManagerUtils.getInstance().exit();
        } else if (activity instanceof LogoActivity) {
            JumpUtils.jumpLogic(activity);
        }
    }
}
