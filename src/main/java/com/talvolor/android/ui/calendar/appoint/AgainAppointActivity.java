/*
 * Turns a passed-in appointment into a fresh booking: the create screen's setup runs first, and
 * only when an appointment was given does the form switch to create state. It then hides the
 * patient arrow and the secondary button, passes false to isClick for the patient row, and passes
 * true for the day, hour, place, teeth and notice views.
 */
package com.talvolor.android.ui.calendar.appoint;

import com.talvolor.android.R;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

/**
 * 再约: a new appointment for the same patient, filled from the one passed in.
 */
public class AgainAppointActivity extends CreateAppointActivity {

    @Override
    protected void initEvents() {
        super.initEvents();
        if (appoint == null)
            return;
        operateState = CREATE_APPOINT_STATE;
        TextTools.setText(primaryOperateText, "发起预约");
        ViewUtils.viewVisible(primaryOperateText, findView(R.id.cureDayArrowIv), findView(R.id.cureHourArrowIv),
                findView(R.id.locArrowIv), findView(R.id.teechAddIv));
        ViewUtils.viewGone(secondaryOperateText, findView(R.id.patientArrowIv));
        ViewUtils.isClick(false, patientLayout);
        ViewUtils.isClick(true, cureDayLayout, cureHourLayout, moreLocLayout, addTeethLayout, patientNoticeIcon, dentistNoticeIcon);
        // Both focus flags are set so the remark can be typed into again.
        remarkEdit.setFocusable(true);
        remarkEdit.setFocusableInTouchMode(true);
    }
}
