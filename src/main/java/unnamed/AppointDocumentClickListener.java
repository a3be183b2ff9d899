/*
 * On click, opens the treatment document for one appointment through
 * JumpUtils.treatmentDocumentWeb. It passes the fragment's activity, the appointment's dentist id
 * and the appointment id.
 */
package unnamed;

import android.view.View;

import com.talvolor.android.ui.calendar.CalendarFragment;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.utils.JumpUtils;

public class AppointDocumentClickListener implements View.OnClickListener {
    final CalendarFragment fragment;
    final Appoint appoint;

    public AppointDocumentClickListener(CalendarFragment fragment, Appoint appoint) {
        this.fragment = fragment;
        this.appoint = appoint;
    }


    @Override
    public void onClick(View v) {
        JumpUtils.treatmentDocumentWeb(fragment.getActivity(), appoint.getDentistId(), appoint.getId());
    }
}
