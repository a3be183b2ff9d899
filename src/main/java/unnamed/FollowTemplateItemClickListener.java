/*
 * On a tap in the template list, opens the create-follow screen through JumpUtils. It passes the
 * patient id, response and dentist id captured at construction, plus the template that the
 * activity's adapter holds at the tapped position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.talvolor.android.ui.chat.more.FollowTemplateActivity;
import com.talvolor.android.utils.JumpUtils;

import renravik.cacheutils.bean.DentistResponse;

public class FollowTemplateItemClickListener implements AdapterView.OnItemClickListener {
    final FollowTemplateActivity activity;
    final String patientId;
    final DentistResponse response;
    final String dentistId;

    public FollowTemplateItemClickListener(FollowTemplateActivity activity, String patientId, DentistResponse response, String dentistId) {
        this.activity = activity;
        this.patientId = patientId;
        this.response = response;
        this.dentistId = dentistId;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ids are fixed when the listener is built, so a different patient or dentist needs a
        // new listener.
        JumpUtils.jumpToCreateFollow(activity, patientId,
                FollowTemplateActivity.getAdapter(activity).getTemplate(position), response, dentistId);
    }
}
