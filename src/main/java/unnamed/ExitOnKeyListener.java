/*
 * Dialog key listener that finishes the activity and exits the app through ActivityManagerUtils on
 * any key event.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torvenex.developtools.tools.ActivityManagerUtils;

public final class ExitOnKeyListener implements DialogInterface.OnKeyListener {
    final Activity activity;

    public ExitOnKeyListener(Activity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        activity.finish();
        ActivityManagerUtils.getInstance().exit();
        // Because neither keyCode nor the action is checked, any key, up or down, consumes the
        // event and exits.
        return true;
    }
}
