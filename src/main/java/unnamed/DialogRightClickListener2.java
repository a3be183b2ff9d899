package unnamed;

import android.app.Dialog;
import android.view.View;

import com.torvenex.developtools.view.CustomDialog;

/**
 * Dismisses the dialog before notifying rightListener. It is wired to the positive button.
 */
final class DialogRightClickListener2 implements View.OnClickListener {
    final Dialog dialog;
    final CustomDialog.dialogAgainListener listener;

    DialogRightClickListener2(Dialog dialog, CustomDialog.dialogAgainListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        listener.rightListener();
    }
}
