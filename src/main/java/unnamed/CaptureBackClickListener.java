/*
 * Back button of the scan screen: finishes the activity, returning to the screen that opened it.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.CaptureActivity;

public class CaptureBackClickListener implements View.OnClickListener {
    final CaptureActivity activity;

    public CaptureBackClickListener(CaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
