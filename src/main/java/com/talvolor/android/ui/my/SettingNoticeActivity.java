/*
 * Shows and saves the new-message and night notification switches, plus the start and end times of
 * the night window. onCreate loads both flags and both times from Cache, sets the icons and HH:MM
 * labels, and builds one TimeWheel per time. The two switch handlers call each other to keep the
 * flags linked: turning messages off also turns night off, and turning night on also turns
 * messages on. Each toggle writes its new flag back to Cache.
 */
package com.talvolor.android.ui.my;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.talvolor.android.R;
import com.talvolor.android.cache.Cache;
import com.talvolor.android.model.Time;
import com.talvolor.android.ui.view.wheel.TimeWheel;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingNoticeActivity extends BaseActivity {
	@ViewInject(R.id.msgOpenIv)
	private ImageView msgOpenIv;

	@ViewInject(R.id.nightOpenIv)
	private ImageView nightOpenIv;

	@ViewInject(R.id.tv_time_start)
	private TextView startTimeTv;

	@ViewInject(R.id.startTimeWv)
	private RelativeLayout startTimeWvView;

	private TimeWheel startTimeWv;

	@ViewInject(R.id.tv_time_end)
	private TextView endTimeTv;

	@ViewInject(R.id.endTimeWv)
	private RelativeLayout endTimeWvView;

	private TimeWheel endTimeWv;

	private Time startTime;

	private Time endTime;

	private boolean isMsgOpen;

	private boolean isNightOpen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_my_new_msg_notice);

		setText(titleTv, "新消息通知");

		isMsgOpen = Cache.getIsNewMsgNotice();
		isNightOpen = Cache.getIsNightMsgNotice();

		msgOpenIv.setBackgroundResource(isMsgOpen ? R.drawable.icon_setting_notice_open : R.drawable.icon_setting_notice_close);
		nightOpenIv.setBackgroundResource(!isNightOpen ? R.drawable.icon_setting_notice_close : R.drawable.icon_setting_notice_open);

		startTime = Cache.getNightStartTime();
		endTime = Cache.getNightEndTime();

		setTimeTv(startTimeTv, startTime);
		setTimeTv(endTimeTv, endTime);

		startTimeWv = new TimeWheel(startTimeWvView, startTimeTv, startTime, Cache.getNightStartTimeName());
		endTimeWv = new TimeWheel(endTimeWvView, endTimeTv, endTime, Cache.getNightEndTimeName());
	}

	private void setTimeTv(TextView tv, Time t) {
		setText(tv, getTimeStr(t.getHour()) + ":" + getTimeStr(t.getMinute()));
	}

	/**
	 * Pads to two digits, so 7 gives "07" and 12 stays "12".
	 */
	private String getTimeStr(int time) {
		return time > 9 ? (time + "") : ("0" + time);
	}

	@Event(R.id.msgOpenlayout)
	private void clickMsgOpen(View view) {
		// Turning messages off first forces isNightOpen to true, so setNightOpen takes its closing
		// branch and night ends up false and is cached that way.
		if (isMsgOpen) {
			msgOpenIv.setBackgroundResource(R.drawable.icon_setting_notice_close);
			isNightOpen = true;
			setNightOpen();
		} else {
			msgOpenIv.setBackgroundResource(R.drawable.icon_setting_notice_open);
		}

		isMsgOpen = !isMsgOpen;

		Cache.cacheIsNewMsgNotice(isMsgOpen);
	}

	@Event(R.id.nightOpenLayout)
	private void clickNightOpen(View view) {
		setNightOpen();
	}

	private void setNightOpen() {
		if (isNightOpen) {
			nightOpenIv.setBackgroundResource(R.drawable.icon_setting_notice_close);
		} else {
			nightOpenIv.setBackgroundResource(R.drawable.icon_setting_notice_open);

			// Clearing isMsgOpen makes clickMsgOpen take its opening branch, so messages end up on
			// and are cached as true. This cannot recurse back here, because that branch never
			// calls setNightOpen.
			isMsgOpen = false;
			clickMsgOpen(null);
		}
		// The flag flips only after the icon branch, so each branch acts on the old value.
		isNightOpen = !isNightOpen;

		Cache.cacheIsNightMsgNotice(isNightOpen);
	}

	@Event(R.id.layout_time_start)
	private void clickStartTime(View view) {
		// The time wheels open only while night notifications are on.
		if (isNightOpen) {
			startTimeWv.showWheelView();
		}
	}

	@Event(R.id.layout_time_end)
	private void clickEndTime(View view) {
		if (isNightOpen) {
			endTimeWv.showWheelView();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back hides the start wheel if it is visible, otherwise the end wheel, and consumes the
		// key either way. If neither wheel is showing, normal back handling runs.
		if (isKeyCodeBack(keyCode)) {
			if (startTimeWv != null && isVisible(startTimeWvView)) {
				startTimeWv.hiddenWheelView();
				return true;
			}

			if (endTimeWv != null && isVisible(endTimeWvView)) {
				endTimeWv.hiddenWheelView();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
