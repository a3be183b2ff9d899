/*
 * Edits how many appointments are taken in the morning, afternoon and night. initEvents reads the
 * week's DaySchedul list and the chosen date from the intent, then loads that day's numbers with
 * NetRequest.dentistDaySchedul. Saving either sends the three numbers and their sum for the date
 * alone, or writes them into every DaySchedul of the list and sends the whole list as JSON. All
 * requests report to the same listener. It fills the fields after the load, and after any other
 * success it returns RESULT_OK and closes the screen.
 */
package com.talvolor.android.ui.calendar;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.calendar.bean.DaySchedul;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.List;

/**
 * 预约时间表: appointments a day takes in the morning, afternoon and night, for the chosen day or
 * for every day of the week.
 */
public class CalendarTimeActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {
    private EditText morningEdit;
    private EditText afternoonEdit;
    private EditText nightEdit;
    /**
     * Parsed from the day_scheduls extra. The week save changes its entries in place before it
     * serializes the list.
     */
    private List<DaySchedul> daySchedules;
    /**
     * Formatted as year-MM-dd from the intent extras.
     */
    private String date;

    @Override
    protected void initViews() {
        setContentView(R.layout.calendar_time);
        morningEdit = (EditText) findView(R.id.morningEt);
        afternoonEdit = (EditText) findView(R.id.afternoonEt);
        nightEdit = (EditText) findView(R.id.nightEt);
    }

    @Override
    protected void initEvents() {
        daySchedules = JSON.parseArray(getIntent().getStringExtra("day_scheduls"), DaySchedul.class);
        // 1 is added to the month extra before padding, so month 0 and day 5 give "-01-05".
        // Missing extras default to 0, which yields "0-01-00".
        date = getIntent().getIntExtra("year", 0) + "-" + TextTools.getTwoNumStr(getIntent().getIntExtra("month", 0) + 1)
                + "-" + TextTools.getTwoNumStr(getIntent().getIntExtra("day", 0));
        TextTools.setText((TextView) findView(R.id.dateTv), date);
        ViewUtils.setListenser(this, findView(R.id.saveDayTv), findView(R.id.saveWeekTv));
        // Stays visible until the day's numbers arrive, and the listener hides it.
        ViewUtils.viewVisible(loadingView);
        NetRequest.dentistDaySchedul(this, date, this);
    }

    /**
     * Empty, non-numeric or out-of-range input counts as 0, so saving never fails on parsing.
     * Negative numbers such as "-3" pass through as they are.
     */
    private int getNum(EditText editText) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        int morning = getNum(morningEdit);
        int afternoon = getNum(afternoonEdit);
        int night = getNum(nightEdit);
        ViewUtils.viewVisible(loadingView);
        // Any click other than saveDayTv is taken as saveWeekTv, the only other view given this
        // listener.
        if (v.getId() == R.id.saveDayTv) {
            // The total is the sum of the three parts: 3, 4 and 2 send 9.
            NetRequest.currrentDaySchedul(this, date, morning + afternoon + night, morning, afternoon, night, this);
        } else {
            for (int i = 0; i < CollectionUtils.size(daySchedules); i++) {
                DaySchedul daySchedul = daySchedules.get(i);
                daySchedul.setMorningNum(morning);
                daySchedul.setAfternoonNum(afternoon);
                daySchedul.setNightNum(night);
                // Every day keeps its other fields but gets the same three numbers and total.
                daySchedul.setTotalNum(morning + afternoon + night);
            }
            NetRequest.currrentWeekSchedul(this, JSON.toJSONString(daySchedules), this);
        }
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        // The url tells the first load apart from a save, since both report to this listener.
        if (NetRequest.DENTIST_DAY_SCHEDUL.equals(url)) {
            DaySchedul daySchedul = JSON.parseObject(baseResponse.returndata, DaySchedul.class);
            // A null or empty returndata parses to null, which leaves the fields as they were.
            if (daySchedul != null) {
                TextTools.setText(morningEdit, daySchedul.getMorningNum() + "");
                TextTools.setText(afternoonEdit, daySchedul.getAfternoonNum() + "");
                TextTools.setText(nightEdit, daySchedul.getNightNum() + "");
            }
        } else {
            showToast("保存成功");
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
