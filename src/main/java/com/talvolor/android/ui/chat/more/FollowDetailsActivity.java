/*
 * Shows one follow-up reminder passed in as JSON. The user can switch patient and dentist
 * notification on or off, pick a new date, then save the reminder or delete it through NetRequest.
 * The intent's copy is drawn at once and replaced by the server's copy when the details request
 * answers. The date wheel is built on first tap and reports through a separate listener, which
 * reads and writes remindTime and the two date views through the static accessors. A save or
 * delete success ends the screen with RESULT_OK, and any error only hides loading and shows the
 * message.
 */
package com.talvolor.android.ui.chat.more;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.PatFlupRemind;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.FlupDateWheel;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.text.SimpleDateFormat;

import unnamed.FollowDetailsClickListener;

/**
 * 随访提醒详情：改提醒日期与提醒对象后保存，或删除("remind" 为提醒，"patientName" 为患者名)
 */
public class FollowDetailsActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private TextView titleView, contentView, patientView, remindTimeView, dateView;
    private ImageView imgNoticePatient, imgNoticeSelf;
    private PatFlupRemind remind;
    /**
     * "yyyy-MM-dd HH:mm"
     */
    private String remindTime;
    private FlupDateWheel timeWheel;

    /**
     * These static accessors let the wheel's listener, a separate class, read and change this
     * screen's date state; remindTime is the value the save request sends.
     */
    public static void setRemindTime(FollowDetailsActivity activity, String time) {
        activity.remindTime = time;
    }

    public static String getRemindTime(FollowDetailsActivity activity) {
        return activity.remindTime;
    }

    public static FlupDateWheel getTimeWheel(FollowDetailsActivity activity) {
        return activity.timeWheel;
    }

    public static TextView getRemindTimeView(FollowDetailsActivity activity) {
        return activity.remindTimeView;
    }

    public static TextView getDateView(FollowDetailsActivity activity) {
        return activity.dateView;
    }

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_flup_details);
        titleView = (TextView) findView(R.id.tv_title);
        contentView = (TextView) findView(R.id.tv_remind_content);
        patientView = (TextView) findView(R.id.tv_patient);
        remindTimeView = (TextView) findView(R.id.tv_remind_time);
        dateView = (TextView) findView(R.id.tv_time_start);
        imgNoticePatient = (ImageView) findView(R.id.img_notice_patient);
        imgNoticeSelf = (ImageView) findView(R.id.img_notice_self);
    }

    @Override
    protected void initEvents() {
        TextView titleRightTv = (TextView) findView(R.id.title_right);
        TextTools.setText((TextView) findView(R.id.title_content), "随访详情");
        TextTools.setText(titleRightTv, "保存");
        ViewUtils.viewVisible(titleRightTv);
        ViewUtils.setListenser(this, titleRightTv, findView(R.id.title_back), findView(R.id.deleteBt),
                findView(R.id.tv_start_time_rt), imgNoticePatient, imgNoticeSelf);

        TextTools.setText(patientView, "患者：" + getIntent().getStringExtra("patientName"));
        // The reminder from the intent is shown right away, so the screen is filled before the
        // details request returns.
        remind = JSON.parseObject(getIntent().getStringExtra("remind"), PatFlupRemind.class);
        showRemind();
        ViewUtils.viewVisible(loadingView);
        // Loading stays visible until successObjListener or errorObjListener hides it.
        NetRequest.EditFollowDetails(this, remind.getId(), this);
    }

    private void showRemind() {
        TextTools.setText(titleView, remind.getTitle());
        TextTools.setText(contentView, "提醒内容：" + remind.getSendContent());
        // When the reminder has no time, remindTime keeps its previous value (null on first show)
        // and both time views are left unchanged.
        if (remind.getRemindTime() != null) {
            remindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(remind.getRemindTime());
            remindTimeView.setText("提醒时间：" + remindTime);
            // substring(0, 10) keeps only the yyyy-MM-dd part of the minute-precision string held
            // in remindTime.
            TextTools.setText(dateView, remindTime.substring(0, 10));
        }
        showNotice();
    }

    private void showNotice() {
        // A flag of 1 shows the open icon; any other value shows the closed one.
        imgNoticePatient.setBackgroundResource(remind.getRemindPat() == 1 ? R.drawable.icon_setting_notice_open : R.drawable.icon_setting_notice_close);
        imgNoticeSelf.setBackgroundResource(remind.getRemindDent() == 1 ? R.drawable.icon_setting_notice_open : R.drawable.icon_setting_notice_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                ViewUtils.viewVisible(loadingView);
                // The reminder goes out with its toggled flags, and the date goes separately as
                // remindTime, which the wheel's listener updates.
                NetRequest.editFollow(this, remind, remindTime, this);
                break;
            case R.id.deleteBt:
                ViewUtils.viewVisible(loadingView);
                NetRequest.deleteFollow(this, remind.getId(), this);
                break;
            case R.id.tv_start_time_rt:
                // The wheel is created once and reused on later taps.
                if (timeWheel == null) {
                    timeWheel = new FlupDateWheel((RelativeLayout) findView(R.id.timeWheelViewRl), new FollowDetailsClickListener(this));
                }
                timeWheel.showWheelView();
                break;
            case R.id.img_notice_patient:
                // Toggles only flip the in-memory flag between 1 and 0; nothing reaches the server
                // until Save.
                remind.setRemindPat(remind.getRemindPat() == 1 ? 0 : 1);
                showNotice();
                break;
            case R.id.img_notice_self:
                remind.setRemindDent(remind.getRemindDent() == 1 ? 0 : 1);
                showNotice();
                break;
        }
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        // One listener serves the details, save and delete requests, so the URL tells them apart;
        // any success other than the details request is a save or a delete.
        if (NetRequest.EDIT_FOLLOW_DETAILS.equals(url)) {
            PatFlupRemind detail = JSON.parseObject(baseResponse.returndata, PatFlupRemind.class);
            // If returndata does not parse to an object, the copy from the intent stays on screen.
            if (detail != null) {
                remind = detail;
                showRemind();
            }
        } else {
            // Saved or deleted: the list screen reloads.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
