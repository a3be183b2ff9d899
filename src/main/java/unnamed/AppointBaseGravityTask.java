/*
 * Runnable that picks the alignment of the hospital name TextView from its line count.
 */
package unnamed;

import android.view.Gravity;
import android.widget.TextView;

import com.talvolor.android.ui.calendar.appoint.AppointBaseActivity;

/**
 * After layout, aligns the hospital name left when it wraps and right when it fits on one line.
 */
public class AppointBaseGravityTask implements Runnable {
    final AppointBaseActivity activity;

    public AppointBaseGravityTask(AppointBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getLineCount is 0 until the text has been laid out, which would pick right alignment, so
        // this has to run after layout.
        TextView hospitalNameText = AppointBaseActivity.getHospitalNameView(activity);
        if (hospitalNameText.getLineCount() > 1) {
            hospitalNameText.setGravity(Gravity.LEFT);
        } else {
            hospitalNameText.setGravity(Gravity.RIGHT);
        }
    }
}
