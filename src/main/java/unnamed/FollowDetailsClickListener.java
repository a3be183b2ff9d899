/*
 * Confirms a date picked on the time wheel of the follow-up details screen. It builds the remind
 * time from the wheel date plus a fixed 08:00, resets and hides the wheel, then updates the
 * labelled remind-time view and the date view. Unlike the create screen, no adapter is touched.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.more.FollowDetailsActivity;
import com.torvenex.developtools.tools.TextTools;

public class FollowDetailsClickListener implements View.OnClickListener {
    final FollowDetailsActivity activity;

    public FollowDetailsClickListener(FollowDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        FollowDetailsActivity.setRemindTime(activity, FollowDetailsActivity.getTimeWheel(activity).getUploadTimeStr() + " 08:00");
        FollowDetailsActivity.getTimeWheel(activity).setStartShowIndex();
        FollowDetailsActivity.getTimeWheel(activity).hiddenWheelView();
        FollowDetailsActivity.getRemindTimeView(activity).setText("提醒时间：" + FollowDetailsActivity.getRemindTime(activity));
        // Keeps the first ten characters, the date part when the wheel string has ten characters.
        TextTools.setText(FollowDetailsActivity.getDateView(activity), FollowDetailsActivity.getRemindTime(activity).substring(0, 10));
    }
}
