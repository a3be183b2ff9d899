/*
 * Answers the two buttons of a CustomDialog on behalf of the given activity.
 */
package unnamed;

import android.app.Activity;

import com.torvenex.developtools.view.CustomDialog;

/**
 * Discard dialog of the appointment form: the right button ("是") closes the screen.
 */
public class AppointBaseDialogListener implements CustomDialog.dialogListener {
    final Activity activity;

    public AppointBaseDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void leftListener() {
    }

    @Override
    public void rightListener() {
        activity.finish();
    }
}
