/*
 * Item-click listener for the activity's appointment list. On a tap it looks up the appointment at
 * that position in the activity's adapter, builds its menu entries with AppointUtils.showMenu and
 * shows them in a list dialog titled 操作.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.calendar.WaitSureAppointActivity;
import com.talvolor.android.ui.calendar.utils.AppointUtils;

public class AppointMenuItemClickListener implements AdapterView.OnItemClickListener {
    final WaitSureAppointActivity activity;

    public AppointMenuItemClickListener(WaitSureAppointActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The activity is passed twice, once as the dialog's context and once as the second
        // argument DialogUtils2 takes.
        DialogUtils2.showListDialog(activity, activity, "操作", AppointUtils.showMenu(WaitSureAppointActivity.getAppointAdapter(activity).getAppoint(position), position, true));
    }
}
