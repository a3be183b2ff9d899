package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.torvenex.developtools.view.CustomDialog;

/**
 * Back key dismisses the dialog and calls backListener, consuming the event. All other keys pass
 * through.
 */
final class DialogKeyListener implements DialogInterface.OnKeyListener {
    final CustomDialog.dialogAgainListener listener;

    DialogKeyListener(CustomDialog.dialogAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface i, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            i.dismiss();
            listener.backListener();
            return true;
        }
        return false;
    }
}
