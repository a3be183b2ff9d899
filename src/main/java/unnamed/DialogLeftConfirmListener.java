/*
 * Left-button handler for a CustomDialog that dismisses the dialog and then calls leftListener.
 * The call order is the same as for the other left handler.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.torvenex.developtools.view.CustomDialog;

public final class DialogLeftConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final CustomDialog.dialogListener listener;

    public DialogLeftConfirmListener(Dialog dialog, CustomDialog.dialogListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        listener.leftListener();
    }
}
