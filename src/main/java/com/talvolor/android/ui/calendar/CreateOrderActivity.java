/*
 * Screen for creating a new appointment or editing an existing one. The appointment arrives as
 * JSON or is built with defaults, and a deep copy is kept so later edits can be compared against
 * it. The user picks a patient, treatment rows, date, start time, length, reminders and a remark;
 * the day's other appointments are fetched and drawn on a two-row time bar. Saving sends the
 * edited appointment to AppointAPI, deleting sets its status to 0, and both return the JSON and a
 * type code (1 new, 2 modified, 3 deleted) through setResult.
 */
package com.talvolor.android.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.CollectionUtils;
import com.bravonix.core.utils.DateUtils;
import com.bravonix.core.utils.MobileUtils;
import com.bravonix.core.utils.ObjectUtils;
import com.bravonix.core.utils.TextUtils;
import com.bravonix.core.utils.ViewUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.AppointContent;
import com.talvolor.android.model.Patient;
import com.talvolor.android.ui.view.AddAppointContentView;
import com.talvolor.android.ui.view.DialogView;
import com.talvolor.android.ui.view.MenuView;
import com.talvolor.android.ui.view.wheel.VisitDateWheel;
import com.talvolor.android.utils.AppointUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class CreateOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * appoLen is the currently selected length in minutes; the today and tomorrow fields are
     * captured once in initTime and only used to label the chosen date.
     */
    private int appoLen, todayY, todayM, todayD, tomorrowY, tomorrowM, tomorrowD;
    /**
     * 日历中获得的年月日
     */
    private int getYear, getMonth, getDay, initY, initM, initD, initMinute, initH;

    /**
     * Comes from the "patient" extra, from the edited appointment, or from the patient picker;
     * hasPatient records whether one was known at startup and locks the patient row.
     */
    private Patient patient;
    private boolean hasPatient;

    @ViewInject(R.id.layout_appoint)
    private LinearLayout appointLt;

    @ViewInject(R.id.arrowIv)
    private ImageView arrowIv;

    @ViewInject(R.id.layout_add_patient)
    private LinearLayout patientLl;

    @ViewInject(R.id.tv_patient_name)
    private TextView patientNameTv;

    @ViewInject(R.id.tv_appoint_time)
    private TextView appointTimeTv;

    @ViewInject(R.id.longLineOneLl)
    private LinearLayout longLineOneLl;

    @ViewInject(R.id.longLineTwoLl)
    private LinearLayout longLineTwoLl;

    @ViewInject(R.id.tv_appoint_time_length)
    private TextView timeLongTv;

    @ViewInject(R.id.timeBarRl)
    private RelativeLayout timeBarRl;

    @ViewInject(R.id.signRl)
    private RelativeLayout signRl;

    @ViewInject(R.id.timeAmLl)
    private LinearLayout timeAmLl;

    @ViewInject(R.id.timePmLl)
    private LinearLayout timePmLl;

    @ViewInject(R.id.startTimeTv)
    private TextView startTimeTv;

    @ViewInject(R.id.img_notice_self)
    private ImageView imgNoticeSelf;

    @ViewInject(R.id.img_notice_patient)
    private ImageView imgNoticePatient;

    @ViewInject(R.id.timeWheelViewRl)
    private RelativeLayout timeWheelViewRl;

    @ViewInject(R.id.btn_delete_appoint)
    private Button btnDeleteAppoint;

    @ViewInject(R.id.et_remark)
    private EditText remarkEt;

    @ViewInject(R.id.sv)
    private ScrollView sv;

    private VisitDateWheel visitDateWheel;

    /**
     * selectDate is always kept as yyyy-MM-dd because getAppoint parses it with that pattern and
     * getBeginTime appends the time to it; appoint is the raw JSON extra, and its emptiness
     * decides new versus edit everywhere.
     */
    private String selectDate, appoint;

    private DialogView mDialog;

    /**
     * Parallel arrays: longTvs[i] is the button showing longs[i] minutes, so indexes 0 to 3 fill
     * the first row of length buttons and 4 to 7 the second.
     */
    private int[] longs = new int[]{15, 30, 45, 60, 90, 120, 180, 240};
    private TextView[] longTvs = new TextView[8];

    /**
     * Pixel sizes of the time bar, set in initTimeLine; perTimeWidth is the width of one 15-minute
     * slot.
     */
    private int timeBarHeight, sideMargin, blockHeight, amBlockTop, pmBlockTop, amTopMargin, pmTopMargin,
            perTimeWidth;

    private MenuView clackMv;

    /**
     * mAppoint holds the live edits; mOldAppoint is a separate copy of the starting state used
     * only by isAppointChange.
     */
    private Appoint mAppoint, mOldAppoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_create_order);
        setText(titleRightTv, "保存");
        viewVisible(titleRightTv);

        // Order matters: initIntent fills appoint and patient, initAppoint may replace patient
        // from the JSON, and initTime must set selectDate before initTimeLine fetches that day's
        // appointments.
        initIntent();
        initAppoint();//必须最开始调用

        initPatient();
        initOrderView();

        initTime();
        initTimeLine();
        initTimeLong();
        initNotice();
        initRemark();
    }

    /**
     * With no JSON a new appointment gets both reminder flags set to 1, and the old copy gets
     * identical defaults so an untouched form compares equal on those fields.
     */
    private void initAppoint() {
        if (TextUtils.isEmpty(appoint)) {
            setText(titleTv, "新建预约");
            btnDeleteAppoint.setVisibility(View.GONE);
            mAppoint = new Appoint();
            mOldAppoint = new Appoint();

            mAppoint.setPatient(patient);
            mAppoint.setRemindDent(1);
            mAppoint.setRemindPat(1);

            mOldAppoint.setPatient(patient);
            mOldAppoint.setRemindDent(1);
            mOldAppoint.setRemindPat(1);
        } else {
            setText(titleTv, "预约详情");
            btnDeleteAppoint.setVisibility(View.VISIBLE);
            mAppoint = JSON.parseObject(appoint, Appoint.class);
            mAppoint.setAppointContentList(AppointUtils.dealAppointContentList(mAppoint.getAppointContentList()));
            // Serialising and re-parsing builds an independent copy, so later setter calls on
            // mAppoint do not change mOldAppoint.
            mOldAppoint = JSON.parseObject(JSON.toJSONString(mAppoint), Appoint.class);
            patient = mAppoint.getPatient();
        }
    }

    /**
     * Missing date extras default to -1, which getIntentTimeOk treats as no calendar date.
     */
    private void initIntent() {
        getYear = getIntent().getIntExtra("year", -1);
        getMonth = getIntent().getIntExtra("month", -1);
        getDay = getIntent().getIntExtra("day", -1);
        patient = getIntentT("patient", Patient.class);
        appoint = getIntent().getStringExtra("appoint");
    }

    /**
     * Derives the starting date and time from the appointment's begin time, and otherwise from the
     * calendar date or today. Month values stay zero-based as in Calendar, so the display string
     * adds 1.
     */
    private void initTime() {
        Calendar calendar = Calendar.getInstance();
        todayY = DateUtils.getYear(calendar);
        todayM = DateUtils.getMonth(calendar);
        todayD = DateUtils.getDayOfMonth(calendar);

        calendar.add(Calendar.DATE, 1);
        tomorrowY = DateUtils.getYear(calendar);
        tomorrowM = DateUtils.getMonth(calendar);
        tomorrowD = DateUtils.getDayOfMonth(calendar);

        // Date's deprecated getters return year minus 1900 and a zero-based month, hence the +1900
        // and no month adjustment.
        try {
            Date d = DateUtils.getDate(mAppoint.getAppobeginTime());
            initY = d.getYear() + 1900;
            initM = d.getMonth();
            initD = d.getDate();
            initH = d.getHours();
            initMinute = d.getMinutes();
            // Start times outside 8:00 to 17:59 fall off the time bar, so they reset to 8:00.
            if (initH < 8 || initH >= 18) {
                initH = 8;
                initMinute = 0;
            }

            // Rounds down to a 15-minute step, e.g. 37 / 15 = 2, and 2 * 15 gives 30.
            initMinute = initMinute / 15 * 15;//获得再除以15，再乘以15，以适应15分的倍数关系
        } catch (Exception e) {
            // Reached whenever the begin time cannot be read; the calendar date wins only if all
            // three extras were supplied.
            if (getIntentTimeOk()) {//选日历中的日期创建一个新预约
                initY = getYear;
                initM = getMonth;
                initD = getDay;
            } else {
                initY = todayY;
                initM = todayM;
                initD = todayD;
            }

            initH = 8;
            initMinute = 0;
        }

        // The calendar was moved to tomorrow above; set replaces the date so the weekday name
        // matches the chosen day.
        calendar.set(initY, initM, initD);
        // Must be assigned before getFormatCalendarStr, which builds its text from this field
        // rather than from its y, m, d arguments.
        selectDate = initY + "-" + TextUtils.getTwoNumStr(initM + 1) + "-" + TextUtils.getTwoNumStr(initD);

        setText(appointTimeTv, getFormatCalendarStr(initY, initM, initD, DateUtils.getChinaDayOfWeek(calendar)));
        setText(startTimeTv, initH + ":" + TextUtils.getTwoNumStr(initMinute));
    }

    /**
     * Appends the "today" or "tomorrow" word, or the given weekday name, in brackets after
     * selectDate; y, m and d only choose which label is used.
     */
    private String getFormatCalendarStr(int y, int m, int d, String day) {
        String selectDateStr = selectDate + "(";

        if (isToday(y, m, d)) {
            selectDateStr += "今日";
        } else if (isTomorrow(y, m, d)) {
            selectDateStr += "明日";
        } else {
            selectDateStr += day;
        }

        selectDateStr += ")";
        return selectDateStr;
    }

    private boolean isToday(int y, int m, int d) {
        return todayY == y && todayM == m && todayD == d;
    }

    private boolean isTomorrow(int y, int m, int d) {
        return tomorrowY == y && tomorrowM == m && tomorrowD == d;
    }

    /**
     * True only when all three date extras were present.
     */
    private boolean getIntentTimeOk() {
        return getYear != -1 && getMonth != -1 && getDay != -1;
    }

    /**
     * A patient supplied at startup cannot be changed: the arrow is hidden and the row stops
     * taking clicks.
     */
    private void initPatient() {
        hasPatient = patient != null;

        if (hasPatient) {
            setText(patientNameTv, patient.getNickName());
            viewGone(arrowIv);
            patientLl.setClickable(false);
        }
    }

    /**
     * The hasPatient check repeats the lock in case the click still arrives.
     */
    @Event(R.id.layout_add_patient)
    private void clickAddPatient(View v) {
        if (!hasPatient) {
            ActLauncher.selectPatientAct(getActivity());
        }
    }

    /**
     * A null patient in the result leaves the current choice unchanged.
     */
    private void selectPatientBack(Intent data) {
        Patient p = getIntentT(data, "patient", Patient.class);
        if (p != null) {
            patient = p;
            mAppoint.setPatient(p);
            setText(patientNameTv, patient.getNickName());
        }
    }

    /**
     * Builds one content row for each stored content item, in list order.
     */
    private void initOrderView() {
        if (mAppoint.getPatient() != null) {
            String patientName = mAppoint.getPatient().getNickName();
            if (!TextUtils.isEmpty(patientName)) {
                patientNameTv.setText(patientName);
            }
        }

        List<AppointContent> contentList = mAppoint.getAppointContentList();
        if (contentList != null) {
            int size = contentList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    AddAppointContentView addAppointContentView = addAppointContentItemView();
                    addAppointContentView.initAppointContent(contentList.get(i));
                }
            }
        }
    }


    /**
     * Adds a blank treatment row and flags it as changed.
     */
    @Event(R.id.btn_add_order)
    private void clickAddToothInfo(View v) {
        AddAppointContentView view = addAppointContentItemView();
        view.initAppointContent(new AppointContent());
        view.setChangeState(true);
    }

    /**
     * 添加预约内容条目视图
     */
    private AddAppointContentView addAppointContentItemView() {

        // The index is the child count before adding, so it equals the row's position in appointLt
        // afterwards; selectToothTreatmentBack uses it to find the row again.
        int position = appointLt.getChildCount();
        final AddAppointContentView appointItem = (AddAppointContentView) LayoutInflater
                .from(getApplicationContext()).inflate(R.layout.item_add_appoint, null);

        appointLt.addView(appointItem);
        logI("添加预约.." + position);
        appointItem.setIndex(position);
        appointItem.setOwner(appointLt);
        appointItem.setOwnerContext(this);

        LinearLayout bgLt = (LinearLayout) appointItem.findViewById(R.id.layout_appoint);
        // Tapping a row opens the tooth and treatment picker with the row index and its current
        // content as JSON.
        bgLt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到选择牙位和治疗方案
                AppointContent appointContent = appointItem.getAppointContent();
                int appointIndex = appointItem.getIndex();

                LogUtil.i("预约位置" + appointIndex + ",牙位：" + appointContent.getTeeth() + ",内容＝" + JSON.toJSON(appointContent));
                ActLauncher.selecToothTreatmentAct(getActivity(), appointIndex, JSON.toJSONString(appointContent));
            }
        });

        return appointItem;
    }

    /**
     * The picker returns the same row index it was given; -1 means no index came back and nothing
     * is updated.
     */
    private void selectToothTreatmentBack(Intent data) {
        int index = data.getIntExtra("appoint_content_index", -1);
        String content = data.getStringExtra("appoint_content");
        logI("修改的预约内容条目index＝" + index + ",内容＝" + content);

        if (index != -1) {
            AppointContent appContent = JSON.parseObject(content, AppointContent.class);
            ((AddAppointContentView) appointLt.getChildAt(index)).updateAppointContent(appContent);
            logI("是否改变预约内容：" + ((AddAppointContentView) appointLt.getChildAt(index))
                    .isChangeAppoint());
        }
    }

    /**
     * The wheel is created once with the initial date, so later opens reuse it and keep its last
     * position.
     */
    @Event(R.id.btn_select_time)
    private void clickTime(View v) {
        if (visitDateWheel == null) {
            visitDateWheel = new VisitDateWheel(timeWheelViewRl, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // getAppoint runs before selectDate is reassigned, so if parsing the
                        // picked string throws, the previous date and label stay in place.
                        String selectDate = visitDateWheel.getUploadTimeStr();
                        getAppoint(selectDate);

                        String showTimeStr = visitDateWheel.getShowTimeStr();
                        CreateOrderActivity.this.selectDate = selectDate;
                        setText(appointTimeTv, showTimeStr);
                    } catch (Exception e) {
                        toast("数据错误，请稍候再试");
                        loadingHidden();
                    }

                    visitDateWheel.hiddenWheelView();
                }
            }, initY, initM, initD);
        }

        visitDateWheel.showWheelView();
    }

    /**
     * Lays out a bar of two rows, each 20 slots of 15 minutes: the morning row covers 8:00 to
     * 13:00 and the afternoon row 13:00 to 18:00.
     */
    private void initTimeLine() {
        timeBarHeight = MobileUtils.adjustLength(154, 750);
        sideMargin = MobileUtils.adjustLength(29, 750);
        amTopMargin = MobileUtils.adjustLength(30, 750);
        pmTopMargin = MobileUtils.adjustLength(93, 750);
        amBlockTop = MobileUtils.adjustLength(19, 750);
        blockHeight = MobileUtils.adjustLength(49, 750);
        pmBlockTop = MobileUtils.adjustLength(80, 750);
        // The usable width minus both side margins is split into 20 equal slots.
        perTimeWidth = (MobileUtils.getScreenWidth() - sideMargin * 2) / 20;

        ViewUtils.setH(timeBarRl, timeBarHeight);
        ViewUtils.setLeftRightTopMargin(timeAmLl, sideMargin, sideMargin, amTopMargin);
        ViewUtils.setLeftRightTopMargin(timePmLl, sideMargin, sideMargin, pmTopMargin);
        ViewUtils.setLeftRightMargin(signRl, sideMargin, sideMargin);

        // The five hour cells per row are tagged with their hour, 8 to 12 and 13 to 17;
        // clickClackTime reads the tag as the hour.
        for (int i = 0; i < 5; i++) {
            View amView = timeAmLl.getChildAt(i);
            View pmView = timePmLl.getChildAt(i);

            amView.setTag(i + 8);
            amView.setOnClickListener(getOnClickListener());

            pmView.setTag(i + 13);
            pmView.setOnClickListener(getOnClickListener());
        }

        try {
            getAppoint(selectDate);
        } catch (Exception e) {
            e.printStackTrace();
            loadingHidden();
        }
    }

    /**
     * Loads the dentist's appointments for one day: for day D the range is D 00:00:00 up to D+1
     * 00:00:00.
     */
    private void getAppoint(String getSelectDate) throws Exception {
        Calendar c = Calendar.getInstance();
        c.setTime(DateUtils.getDate("yyyy-MM-dd", getSelectDate));
        // Adding through Calendar rolls over month and year ends correctly.
        c.add(Calendar.DAY_OF_YEAR, 1);

        String begin = getSelectDate + " 00:00:00";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String end = sdf.format(new Date(c.getTimeInMillis())) + " 00:00:00";

        // The response goes straight to updateSignView; the code and desc values are not checked.
        new AppointAPI().getAppointDentist(begin, end, new ModelListCallBack<Appoint>() {
            @Override
            public void callBack(int code, String desc, List<Appoint> list) {
                updateSignView(list);
            }
        });
    }

    /**
     * Clears the old blocks and draws one block, or two when it crosses noon, for each appointment
     * that touches 8:00 to 18:00.
     */
    private void updateSignView(List<Appoint> list) {
        signRl.removeAllViews();
        if (CollectionUtils.isNotBlank(list)) {
            Date startDate = null;
            for (int i = 0; i < list.size(); i++) {
                Appoint appointment = list.get(i);

                // A begin time that cannot be parsed is ignored here.
                try {
                    startDate = DateUtils.getDate(appointment.getAppobeginTime());
                } catch (Exception e){}

                if (startDate != null) {
                    int appoMinute = startDate.getMinutes();
                    int appoH = startDate.getHours();
                    // Converts to slot numbers: 9:40 for 50 minutes gives (9-8)*4 + (40-10)/15 = 6
                    // and a length of (50-5)/15 = 3 slots.
                    int relStart = (appoH - 8) * 4 + (appoMinute - (appoMinute % 15)) / 15;
                    int relAppoLen = (appointment.getAppoLen() - (appointment.getAppoLen() % 15)) / 15;
                    // A start before 8:00 is clipped: 7:30 for 60 minutes gives start -2 and
                    // length 4, which becomes start 0 and length 2; if nothing remains after 8:00
                    // it is skipped.
                    if (relStart < 0) {
                        relAppoLen = relAppoLen + relStart;
                        if (relAppoLen <= 0) {
                            continue;
                        } else {
                            relStart = 0;
                        }
                    }
                    // Slot 40 is 18:00, so appointments starting then or later are not drawn, and
                    // the next check trims any that run past it.
                    if (relStart >= 40) {
                        continue;
                    }
                    if (relStart + relAppoLen > 40) {
                        relAppoLen = 40 - relStart;
                    }

                    ImageView iv = new ImageView(getActivity());
                    iv.setBackgroundResource(R.drawable.bg_calendar_time);

                    signRl.addView(iv);
                    // Slots 0 to 19 are the morning row. A block that runs past slot 20 is split:
                    // 12:30 for 60 minutes is start 18, length 4, giving 2 slots at the end of the
                    // morning row and 2 at the start of the afternoon row.
                    if (relStart <= 19) {
                        if (relStart + relAppoLen <= 20) {
                            ViewUtils.setWHLeftTop(iv, relAppoLen * perTimeWidth + 2, blockHeight, relStart
                                    * perTimeWidth, amBlockTop);
                        } else {
                            ViewUtils.setWHLeftTop(iv, (20 - relStart) * perTimeWidth + 2, blockHeight, relStart
                                    * perTimeWidth, amBlockTop);

                            iv = new ImageView(getActivity());
                            iv.setBackgroundResource(R.drawable.bg_calendar_time);
                            signRl.addView(iv);

                            ViewUtils.setWHLeftTop(iv, (relAppoLen - 20 + relStart) * perTimeWidth + 2,
                                    blockHeight, 0, pmBlockTop);
                        }
                    } else {
                        // Afternoon starts are shifted left by 20 slots to place them in the
                        // second row.
                        ViewUtils.setWHLeftTop(iv, relAppoLen * perTimeWidth + 2, blockHeight, (relStart - 20)
                                * perTimeWidth, pmBlockTop);
                    }
                }
            }
        }
    }

    /**
     * One shared listener, this activity, serves the hour cells and the length buttons; onClick
     * routes them by view id.
     */
    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeLongTv:
                clickTimeLong(v);
                break;
            case R.id.clackTimeTv:
                clickClackTime(v);
                break;
        }
    }

    /**
     * Offers the four quarter-hour times of the tapped hour; tag 14 gives 14:00, 14:15, 14:30 and
     * 14:45.
     */
    private void clickClackTime(View v) {
        final int clack = (int) v.getTag();

        if (clackMv == null) {
            clackMv = new MenuView(getActivity());
        }

        String[] clacks = new String[4];
        for (int i = 0; i < clacks.length; i++) {
            clacks[i] = clack + ":" + TextUtils.getTwoNumStr(i * 15);
        }

        clackMv.setItemClickListener(new MenuView.MenuItemClickListener() {
            @Override
            public void onClick(int position, View view) {
                // The menu position maps back to minutes, so position 2 of hour 14 sets 14:30.
                initH = clack;
                initMinute = position * 15;

                setText(startTimeTv, ((TextView) view).getText());
                clackMv.hidden();
            }
        });

        clackMv.setItems(clacks);
        clackMv.show();
    }

    /**
     * Any stored length not among the eight offered values falls back to 60 minutes, so exactly
     * one button is highlighted.
     */
    private void initTimeLong() {
        appoLen = mAppoint.getAppoLen();
        switch (appoLen) {
            case 15:
            case 30:
            case 45:
            case 60:
            case 90:
            case 120:
            case 180:
            case 240:
                break;
            default:
                appoLen = 60;
        }

        // Each row's RelativeLayout child holds the TextView at index 0; every button gets its
        // minute value as tag and the shared id so onClick sends it to clickTimeLong.
        for (int i = 0; i < 4; i++) {
            TextView timeLongTv = (TextView) ((RelativeLayout) longLineOneLl.getChildAt(i)).getChildAt(0);
            timeLongTv.setTag(longs[i]);
            timeLongTv.setId(R.id.timeLongTv);
            timeLongTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            timeLongTv.setOnClickListener(getOnClickListener());
            longTvs[i] = timeLongTv;

            setLongTv(longs[i], timeLongTv);

            TextView timeLongTv1 = (TextView) ((RelativeLayout) longLineTwoLl.getChildAt(i)).getChildAt(0);
            timeLongTv1.setTag(longs[i + 4]);
            timeLongTv1.setId(R.id.timeLongTv);
            timeLongTv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            timeLongTv1.setOnClickListener(getOnClickListener());
            longTvs[i + 4] = timeLongTv1;

            setLongTv(longs[i + 4], timeLongTv1);
        }

        setText(timeLongTv, appoLen + "分钟");
    }

    /**
     * Reads the minute value from the tag, then repaints all eight buttons so only the matching
     * one looks selected.
     */
    private void clickTimeLong(View v) {
        appoLen = (Integer) v.getTag();
        for (int i = 0; i < longTvs.length; i++) {
            setLongTv(longs[i], longTvs[i]);
        }
        setText(timeLongTv, appoLen + "分钟");
    }

    /**
     * Highlights the button whose value equals appoLen.
     */
    private void setLongTv(int tag, TextView timeLongTv) {
        if (appoLen == tag) {
            timeLongTv.setBackgroundResource(R.drawable.bg_create_order_minute_selected);
            timeLongTv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            timeLongTv.setBackgroundResource(R.drawable.bg_create_order_minute_unselect);
            timeLongTv.setTextColor(Color.parseColor("#555556"));
        }
    }

    /**
     * Shows the stored reminder flags for dentist and patient.
     */
    private void initNotice() {
        onChangeNoticeDrawable(imgNoticeSelf, mAppoint.getRemindDent());
        onChangeNoticeDrawable(imgNoticePatient, mAppoint.getRemindPat());
    }

    /**
     * Toggles between 0 and 1; any value other than 0 becomes 0.
     */
    @Event(R.id.img_notice_patient)
    private void clickNoticePatient(View view) {
        mAppoint.setRemindPat(mAppoint.getRemindPat() == 0 ? 1 : 0);
        onChangeNoticeDrawable(imgNoticePatient, mAppoint.getRemindPat());
    }

    @Event(R.id.img_notice_self)
    private void clickNoticeSelf(View view) {
        mAppoint.setRemindDent(mAppoint.getRemindDent() == 0 ? 1 : 0);
        onChangeNoticeDrawable(imgNoticeSelf, mAppoint.getRemindDent());
    }

    /**
     * Only a flag of exactly 1 shows the open icon.
     */
    private void onChangeNoticeDrawable(ImageView img, int flag) {
        img.setBackgroundResource(flag == 1 ?
                R.drawable.icon_setting_notice_open : R.drawable.icon_setting_notice_close);
    }

    /**
     * The focus listener runs only for the first focus change anywhere in the window and then
     * removes itself.
     */
    private void initRemark() {
        // 如果第一次加载输入框到了头部，则滚动到顶部
        remarkEt.getViewTreeObserver().addOnGlobalFocusChangeListener(
                new ViewTreeObserver.OnGlobalFocusChangeListener() {
                    @Override
                    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
                        remarkEt.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
                        sv.scrollTo(0, 0);
                    }
                });

        String remarkStr = mAppoint.getRemark();
        if (!TextUtils.isEmpty(remarkStr)) {
            setText(remarkEt, remarkStr);
            remarkEt.setSelection(remarkStr.length());
        }
    }

    /**
     * The loading check blocks a second save while a request is running. The first three children
     * of appointLt are skipped, so only rows from index 3 on are read as content, and rows without
     * content are dropped.
     */
    @Event(R.id.btn_save)
    private void clickSaveAppoint(View v) {
        if (!isLoadingShow()) {
            if (mAppoint.getPatient() == null) {
                toast("请选择患者");
            } else {
                ArrayList<AppointContent> appointContentList = new ArrayList<>();
                int childCount = appointLt.getChildCount();
                if (childCount > 3) {
                    for (int i = 3; i < childCount; i++) {
                        AddAppointContentView contentView = (AddAppointContentView) appointLt.getChildAt(i);
                        if (contentView.isHaveAppointeContent()) {
                            AppointContent appointContent = contentView.getAppointContent();
                            // A null treatment list is replaced with an empty one before sending.
                            if (appointContent.getzLContentList() == null) {
                                appointContent.setzLContentList(new ArrayList<>());
                            }
                            appointContentList.add(appointContent);
                        }
                    }
                }

                mAppoint.setAppointContentList(appointContentList);
                mAppoint.setAppobeginTime(getBeginTime());
                mAppoint.setAppoLen(appoLen);
                mAppoint.setRemark(remarkEt.getText().toString());

                loadingShow();
                // The same call serves new and edited appointments; on success the result type
                // depends on whether an appointment JSON was passed in.
                new AppointAPI().createAppoint(mAppoint, new ModelCallBack<Appoint>() {
                    @Override
                    public void callBack(int code, String desc, Appoint appointment) {
                        loadingHidden();
                        if (code == 0) {
                            Intent data = new Intent();
                            data.putExtra("appoint", JSON.toJSONString(appointment));
                            if (TextUtils.isEmpty(appoint)) {
                                toast("新建预约成功");
                                data.putExtra("type", 1);//1:新预约 2:修改 3：删除预约
                            } else {
                                toast("预约修改成功");
                                data.putExtra("type", 2);//1:新预约 2:修改 3：删除预约
                            }
                            setResult(Activity.RESULT_OK, data);
                            finish();
                        } else {
                            toast(desc);
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for confirmation first; choosing the second button sets the appointment's status to 0
     * on the server.
     */
    @Event(R.id.btn_delete_appoint)
    private void clickDeleteAppoint(View v) {
        if (!isVisible(loadingView)) {
            if (mDialog == null) {
                mDialog = new DialogView(getActivity());
            }

            // The loading view is shown while the dialog is open. It is hidden on cancel or in the
            // delete callback.
            loadingShow();
            mDialog.setBts(new String[]{"取消", "删除"});
            mDialog.setTitle("删除预约？");
            mDialog.setContent("删除预约后不可找回");
            mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
                @Override
                public void onClick(int position, View view) {
                    mDialog.hidden();
                    if (position == 1) {
                        // On success the returned result carries the local mAppoint, not a server
                        // copy, with type 3.
                        new AppointAPI().updateAppointStatues(mAppoint.getId(), 0, new ModelCallBack<String>() {
                            @Override
                            public void callBack(int code, String desc, String string) {
                                loadingHidden();
                                if (code == 0) {
                                    toast("删除成功");

                                    Intent data = new Intent();
                                    data.putExtra("appoint", JSON.toJSONString(mAppoint));
                                    data.putExtra("type", 3);//1:新预约 2:修改 3：删除预约
                                    setResult(Activity.RESULT_OK, data);
                                    finish();
                                } else {
                                    toast(desc);
                                }
                            }
                        });
                    } else {
                        loadingHidden();
                    }
                }
            });
            mDialog.show();
        }
    }

    /**
     * Results are handled only on RESULT_OK: request code 8 is treated as the tooth and treatment
     * result and 9 as the patient result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8:
                    selectToothTreatmentBack(data);
                    break;
                case 9:

                    selectPatientBack(data);
                    break;
            }
        }
    }

    /**
     * back监听，显示日历时，退出日历div
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the open date wheel or time menu first, then asks about unsaved changes;
        // only when none apply does the default handling run.
        if (isKeyCodeBack(keyCode)) {
            if (visitDateWheel != null && visitDateWheel.isShow()) {
                visitDateWheel.hiddenWheelView();
                return true;
            }
            if (clackMv !=null && clackMv.isShow()) {
                clackMv.hidden();
                return true;
            }
            if (isAppointChange()) {
                giveUpView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Joins selectDate with the zero-padded time, e.g. 9 and 5 give selectDate + " 09:05:00".
     */
    private String getBeginTime() {
        return selectDate + " " + TextUtils.getTwoNumStr(initH) + ":" + TextUtils.getTwoNumStr(initMinute) + ":00";
    }

    /**
     * Closes at once when nothing changed; otherwise asks whether to discard the changes.
     */
    @Override
    protected void clickBackView(View v) {

        if (!isAppointChange()) {
            finish();
        } else {
            giveUpView();
        }
    }

    /**
     * Reuses the same dialog as the delete prompt, resetting its buttons, text and listener each
     * time; the first button closes the screen.
     */
    private void giveUpView() {
        if (mDialog == null) {
            mDialog = new DialogView(getActivity());
        }
        mDialog.setBts(new String[]{"是", "否"});
        mDialog.setTitle("提示");
        mDialog.setContent("是否放弃修改?");
        mDialog.setButtonClickListener(new DialogView.DialogButtonClickListener() {
            @Override
            public void onClick(int position, View view) {
                mDialog.hidden();
                if (position == 0) {
                    finish();
                }
            }
        });
        mDialog.show();
    }

    /**
     * 判断预约是否有改变，如果有返回
     *
     * @return 该预约是否有修改
     */
    private boolean isAppointChange() {
        // Checks patient, length, begin time, remark and both reminder flags in turn, stopping at
        // the first difference; length, begin time and remark are read from the form state rather
        // than from mAppoint.
        boolean isChange = !ObjectUtils.isSame(mAppoint.getPatient(), mOldAppoint.getPatient());

        if (!isChange) {
            isChange = appoLen != mOldAppoint.getAppoLen();
        }

        if (!isChange) {
            isChange = !getBeginTime().equals(mOldAppoint.getAppobeginTime());
        }

        if (!isChange) {
            isChange = !TextUtils.isSame(remarkEt.getText().toString(), mOldAppoint.getRemark());
        }

        if (!isChange) {
            isChange = mAppoint.getRemindDent() != mOldAppoint.getRemindDent();
        }

        if (!isChange) {
            isChange = mAppoint.getRemindPat() != mOldAppoint.getRemindPat();
        }

        // Gathers content rows from index 3 on, as clickSaveAppoint does, and compares them with
        // the original list by their JSON text.
        ArrayList<AppointContent> appointContentList = new ArrayList<>();
        int childCount = appointLt.getChildCount();
        if (childCount > 3) {
            for (int i = 3; i < childCount; i++) {
                AddAppointContentView contentView = (AddAppointContentView) appointLt.getChildAt(i);
                if (contentView.isHaveAppointeContent()) {
                    appointContentList.add(contentView.getAppointContent());
                }
            }
        }
        String newAppointContentStr = JSON.toJSONString(appointContentList);
        String oldAppointContentStr = JSON.toJSONString(mOldAppoint.getAppointContentList());
        if (!isChange) {
            isChange = !TextUtils.isSame(newAppointContentStr, oldAppointContentStr);
        }

        return isChange;
    }
}
