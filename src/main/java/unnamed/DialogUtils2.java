package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.talvolor.android.R;
import com.torvenex.developtools.view.CustomDialog;

import java.util.List;

public class DialogUtils2 {

    /**
     * Bottom action-sheet list. The window animation is applied only when the dialog has a window.
     */
    public static void showListDialog(Activity context, ActionSheetDialog.ActionSheetListener listener, String title, List<MenuItem2> menuItems) {
        ActionSheetDialog.ListDialogBuilder builder = new ActionSheetDialog.ListDialogBuilder(context);
        builder.setMenuItems(menuItems);
        builder.setTitle(title);
        builder.setListener(listener);
        ActionSheetDialog dialog = builder.create(context);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialogWindowAnim);
        }
        dialog.show();
    }


    /**
     * The dialog is created before the colours and buttons are set. The click listeners need this
     * dialog instance to dismiss it, and the builder must still be configured afterwards.
     */
    public static void showTwoButtonDialog(Activity context, String tips, String noTips, String yesTips, CustomDialog.dialogAgainListener listener) {
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setMessage    (tips);
        Dialog dialog = builder.create();
        builder.setYesColor(context.getResources().getColor(renravik.viewtools.R.color.blue_007aff));
        builder.setNoColor(context.getResources().getColor(renravik.viewtools.R.color.blue_007aff));
        builder.setNegativeButton(noTips, new DialogLeftClickListener2(dialog, listener));
        builder.setPositiveButton(yesTips, new DialogRightClickListener2(dialog, listener));
        dialog.setOnKeyListener(new DialogKeyListener(listener));
        // Runs after all setters so that the buttons are laid out with the configured text and
        // colours.
        builder.createTwoButtonDialog();
        dialog.show();
    }

}
