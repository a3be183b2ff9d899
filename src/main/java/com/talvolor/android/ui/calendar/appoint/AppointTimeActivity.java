/*
 * Lets the user pick an hour on the day held in "select_order_time". The day's appointments are
 * fetched and drawn on the time bar, and the picked slot is added in red. A tap on an hour sets
 * the start on the hour, keeps the length and redraws. The length text opens the custom length
 * screen, and an OK result from it resets the length to the new default. Confirming returns the
 * updated time under the same extra.
 */
package com.talvolor.android.ui.calendar.appoint;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.calendar.bean.SelectOrderTime;
import com.talvolor.android.ui.calendar.bean.TimeBarItem;
import com.talvolor.android.ui.calendar.view.TimeBarCtrl;
import com.talvolor.android.ui.chat.bean.appoint.Appoint;
import com.talvolor.android.ui.chat.bean.date.TimeLong;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.MyPreference;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.CalendarMonthUtils;
import unnamed.SessionStore;

/**
 * 邀约时段: the day's appointments on the time bar; an hour is picked with the default length.
 */
public class AppointTimeActivity extends ActionActivity implements View.OnClickListener {
    /**
     * Shared with the callback and the bar. Minutes are stored in steps of five, so minute 3 means
     * 15 past the hour, and a negative hour means no hour is picked.
     */
    SelectOrderTime time;
    /**
     * Set by AppointTimeActivityCallBack from the day's reply.
     */
    List<Appoint> appoints;
    private TimeBarCtrl timeBarCtrl;
    private TextView selectTimeText;
    private TextView timeLongText;

    @Override
    protected void initViews() {
        setContentView(R.layout.appoint_time);
        selectTimeText = (TextView) findView(R.id.selectTimeTv);
        timeLongText = (TextView) findView(R.id.timeLongTv);
    }

    @Override
    protected void initEvents() {
        time = getExtraObject(getIntent(), "select_order_time", SelectOrderTime.class);
        timeBarCtrl = new TimeBarCtrl(this, (LinearLayout) findView(R.id.timeBarLl), this, time);
        ViewUtils.setListenser(this, findView(R.id.title_left), findView(R.id.title_right), timeLongText);
        // A length of zero or less, such as the -1 set when a date is picked, is replaced by the
        // default length.
        if (time.getTimeLen() <= 0)
            time.setTimeLen(getDefaultTimeLen());
        showSelectTime();
        ViewUtils.viewVisible(loadingView);
        NetRequest.appointDay(this, SessionStore.getId(this), time.getYear(), time.getMonth(), time.getDay(),
                new AppointTimeActivityCallBack(this));
    }

    private int getDefaultTimeLen() {
        TimeLong timeLong = JSON.parseObject(MyPreference.getDefaultTime(this), TimeLong.class);
        // Converts the stored default to minutes. With isHour 1, a time of 1.5 gives 90; otherwise
        // the time is already in minutes, and a fraction such as 2.5 is cut to 2.
        return (int) (timeLong.getIsHour() == 1 ? timeLong.getTime() * 60 : timeLong.getTime());
    }

    private void showSelectTime() {
        TextTools.setText(timeLongText, time.getTimeLen() + "分钟");
        if (time.getHour() < 0) {
            TextTools.setText(selectTimeText, "");
            return;
        }
        Calendar calendar = Calendar.getInstance();
        // Calendar.set counts months from 0, and the month is passed straight through; the minute
        // field is scaled by five.
        calendar.set(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute() * 5, 0);
        String start = CalendarMonthUtils.formatDate("HH:mm", calendar.getTime());
        // The end is the start plus the length, so a 9:15 start with 40 minutes shows 09:15-09:55;
        // the add rolls over into the next hour when needed.
        calendar.add(Calendar.MINUTE, time.getTimeLen());
        TextTools.setText(selectTimeText, start + "-" + CalendarMonthUtils.formatDate("HH:mm", calendar.getTime()));
    }

    /**
     * Draws the day's appointments, and the picked slot in red.
     */
    void updateTimeBar() {
        ViewUtils.viewGone(loadingView);
        List<TimeBarItem> items = new ArrayList<>();
        for (int i = 0; i < CollectionUtils.size(appoints); i++) {
            try {
                items.add(new TimeBarItem(CalendarMonthUtils.parseDateTime(appoints.get(i).getAppobeginTime()), appoints.get(i).getAppoLen()));
            } catch (ParseException e) {
                // A start time that fails to parse ends the loop, so that appointment and all the
                // ones after it are not drawn.
                break;
            }
        }
        if (time.getHour() >= 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(time.getYear(), time.getMonth(), time.getDay(), time.getHour(), time.getMinute() * 5, 0);
            TimeBarItem selected = new TimeBarItem(calendar.getTime(), time.getTimeLen());
            selected.setRed(true);
            items.add(selected);
        }
        timeBarCtrl.setTimes(items);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeTv:
                // Each hour view carries its hour as an Integer tag; the minute goes back to 0 so
                // the slot starts on the hour.
                time.setHour((Integer) v.getTag());
                time.setMinute(0);
                showSelectTime();
                updateTimeBar();
                break;
            case R.id.timeLongTv:
                JumpUtils.jumpDiyTimeLong(this);
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                if (time.getHour() < 0) {
                    showToast("请选择预约时段");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("select_order_time", time.toString());
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1001 resets the length to the stored default and
        // redraws.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            time.setTimeLen(getDefaultTimeLen());
            showSelectTime();
            updateTimeBar();
        }
    }
}
