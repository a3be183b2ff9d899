/*
 * Confirm handler for a CustomDialog with an input field. It dismisses the dialog and passes the
 * builder's current edit text to yesListener.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

import com.torvenex.developtools.view.CustomDialog;

public final class EditDialogConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final CustomDialog.editDialogListener listener;
    final CustomDialog.Builder builder;

    public EditDialogConfirmListener(Dialog dialog, CustomDialog.editDialogListener listener, CustomDialog.Builder builder) {
        this.dialog = dialog;
        this.listener = listener;
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The text is read from the builder at click time, after dismiss, so it is whatever the
        // user had typed.
        listener.yesListener(builder.getEditContent());
    }
}
