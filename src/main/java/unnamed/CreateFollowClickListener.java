/*
 * Confirms a date picked on the activity's time wheel. It builds the remind time from the wheel
 * date plus a fixed 08:00, resets and hides the wheel, shows the date part and pushes the new time
 * into the selected adapter item.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.chat.more.CreateFollowActivity;
import com.torvenex.developtools.tools.TextTools;

public class CreateFollowClickListener implements View.OnClickListener {
    final CreateFollowActivity activity;

    public CreateFollowClickListener(CreateFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CreateFollowActivity.setRemindTime(activity, CreateFollowActivity.getTimeWheel(activity).getUploadTimeStr() + " 08:00");
        CreateFollowActivity.getTimeWheel(activity).setStartShowIndex();
        CreateFollowActivity.getAdapter(activity).notifyDataSetChanged();
        CreateFollowActivity.getTimeWheel(activity).hiddenWheelView();
        // Shows only the first ten characters of the remind time, which drops the appended "
        // 08:00" when the wheel string is ten characters long.
        TextTools.setText(CreateFollowActivity.getDateView(activity), CreateFollowActivity.getRemindTime(activity).substring(0, 10));
        CreateFollowActivity.getAdapter(activity).updateTime(CreateFollowActivity.getSelectedItem(activity), CreateFollowActivity.getRemindTime(activity));
    }
}
