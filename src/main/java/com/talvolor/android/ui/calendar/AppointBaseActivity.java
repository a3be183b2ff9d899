/*
 * Base appointment screen that holds the patient, dentist, hospital and chosen visit time, plus
 * the views that subclasses fill in. initHospital draws the selected location. selectOrderTimeBack
 * reads a time chosen on another screen and passes it to initCureHour, which prints the visit's
 * start-end range. Views are bound through xUtils ViewInject annotations, so they can only be used
 * after injection has run. hospital and time must be set before the methods that read them are
 * called.
 */
package com.talvolor.android.ui.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.AppointContent;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.Hospital;
import com.talvolor.android.model.Patient;
import com.talvolor.android.model.SelectOrderTime;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.utils.AppointUtils;
import com.talvolor.android.view.roundedimageview.RoundedImageView;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseActivity;
import core.utils.DateUtils;

import renravik.viewtools.ViewUtils;

import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class AppointBaseActivity extends BaseActivity {
    protected Dentist dentist;

    protected String instrument = "";

    @ViewInject(R.id.patientAvatarRiv)
    protected RoundedImageView patientAvatarRiv;
    @ViewInject(R.id.patientInfoLl)
    protected LinearLayout patientInfoLl;
    @ViewInject(R.id.patientNameTv)
    protected TextView patientNameTv;
    @ViewInject(R.id.patientTagTv)
    protected TextView patientTagTv;
    @ViewInject(R.id.patientInfoTv)
    protected TextView patientInfoTv;

    protected Appoint appoint;
    protected Patient patient;
    protected Hospital hospital;
    protected SelectOrderTime time;
    protected List<AppointContent> appointContents;

    @ViewInject(R.id.docLl)
    protected LinearLayout docLl;
    @ViewInject(R.id.moreLocTypeTv)
    protected TextView moreLocTypeTv;
    @ViewInject(R.id.moreLocTv)
    protected TextView moreLocTv;
    @ViewInject(R.id.locArrowIv)
    protected ImageView locArrowIv;
    @ViewInject(R.id.instrument_layout)
    protected TextView mTextInstrument;


    @ViewInject(R.id.teechLl)
    protected LinearLayout teechLl;

    @ViewInject(R.id.cureDayTv)
    protected TextView cureDayTv;
    @ViewInject(R.id.cureHourTv)
    protected TextView cureHourTv;

    @ViewInject(R.id.dentistNoticeIv)
    protected ImageView dentistNoticeIv;
    protected int dentistNotice = 1;

    @ViewInject(R.id.patientNoticeIv)
    protected ImageView patientNoticeIv;
    protected int patientNotice = 1;

    @ViewInject(R.id.operateTv)
    protected TextView operateTv;

    @ViewInject(R.id.patientLl)
    protected LinearLayout patientLl;
    @ViewInject(R.id.patRemarkLl)
    protected LinearLayout patRemarkLl;
    @ViewInject(R.id.patRemarkTv)
    protected TextView patRemarkTv;
    @ViewInject(R.id.patientPhoneTv)
    protected TextView patientPhoneTv;
    @ViewInject(R.id.patientRemarkTv)
    protected TextView patientRemarkTv;
    @ViewInject(R.id.remarkEt)
    protected EditText remarkEt;
    @ViewInject(R.id.sv)
    protected ScrollView sv;

    protected DialogView phoneDv;
    protected DialogView deleteAppointContentDialog;
    protected DialogView saveDv;

    /**
     * With no hospital, it hides the type label and the instrument entry and clears the name.
     * Otherwise it shows the name and type, tints the label with the hospital's type colour, and
     * shows the instrument entry only when the type string equals the multi-site label. The
     * location arrow is shown in both cases.
     */
    protected void initHospital() {
        if (hospital == null) {//选择地点为空，则不显示
            ViewUtils.viewGone(moreLocTypeTv, mTextInstrument);
            TextUtils.setText(moreLocTv, "");
        } else {
            ViewUtils.viewVisible(moreLocTypeTv);
            TextUtils.setText(moreLocTv, hospital.getHosName());
            TextUtils.setText(moreLocTypeTv, hospital.getTypeStr());
            // Color.parseColor throws IllegalArgumentException when getTypeColor is not a colour
            // string it accepts, such as #RRGGBB.
            moreLocTypeTv.setBackgroundColor(Color.parseColor(hospital.getTypeColor()));
            // The line count is only known after layout, so gravity is set in a posted runnable: a
            // name that wraps onto more than one line is left-aligned, and a single line is
            // right-aligned.
            moreLocTv.post(new Runnable() {
                @Override
                public void run() {
                    if (moreLocTv.getLineCount() > 1) {
                        moreLocTv.setGravity(Gravity.LEFT);
                    } else {
                        moreLocTv.setGravity(Gravity.RIGHT);
                    }
                }
            });
            if ("多点".equals(hospital.getTypeStr())) {
                viewVisible(mTextInstrument);
            } else {
                viewGone(mTextInstrument);
            }
        }
        ViewUtils.viewVisible(locArrowIv);
    }

    /**
     * Formats the content with AppointUtils and writes it into the appointContentTv child of the
     * given row, so ll must contain that view.
     */
    protected void setAppointContent(LinearLayout ll, AppointContent ac) {
        String appointContent = AppointUtils.getAppointContent(ac);
        TextView acTv = (TextView) ll.findViewById(R.id.appointContentTv);
        setText(acTv, appointContent);
    }

    /**
     * The Event annotation binds this to taps on patientInfoLl. It opens patient details with both
     * the patient id and the dentist id, so both objects must be set before the tap.
     */
    @Event(R.id.patientInfoLl)
    private void clickPatientInfo(View v) {
        ActLauncher.patientDetailAct(this, patient.getId(), dentist.getId());
    }

    /**
     * Reads the SelectOrderTime returned under the select_order_time extra, then redraws the hour
     * range from it.
     */
    protected void selectOrderTimeBack(Intent data) {
        time = getIntentT(data, "select_order_time", SelectOrderTime.class);
        initCureHour();
    }

    //初始化就诊时间
    protected void initCureHour() {
        // Minutes are stored in five-minute steps, so they are multiplied by 5, and the end time
        // is the start plus timeLen minutes. Example: hour 9, minute 6 and timeLen 45 give
        // 09:30-10:15. The month goes straight into Calendar.set, which counts months from 0.
        Calendar calendar = Calendar.getInstance();
        calendar.set(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute() * 5, 0);
        String start = DateUtils.getFormatTime("HH:mm", calendar.getTime());
        calendar.add(Calendar.MINUTE, time.getTimeLen());
        String end = DateUtils.getFormatTime("HH:mm", calendar.getTime());
        setText(cureHourTv, start + "-" + end);
    }
}
