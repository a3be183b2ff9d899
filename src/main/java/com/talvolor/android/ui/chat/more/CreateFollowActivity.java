package com.talvolor.android.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Docflup;
import com.talvolor.android.model.DocflupRemind;
import com.talvolor.android.ui.view.ZlcontentTypeContainerView;
import com.talvolor.android.ui.view.wheel.CureDateWheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Creates a follow-up for one Docflup from the "doc_flup" extra. It previews the "flup_remind"
 * reminders, with their dates counted from a chosen start time.
 */
public class FlupNewActivty extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mFlupTitileTv;
    @ViewInject(R.id.listView)
    private ListView mListView;
    @ViewInject(R.id.tv_time_start)
    private TextView mStartTimeTv;

    @ViewInject(R.id.layout_flup_zltype)
    private ZlcontentTypeContainerView zltypeRt;

    @ViewInject(R.id.img_notice_patient)
    private ImageView imgNoticePatient;
    @ViewInject(R.id.img_notice_self)
    private ImageView imgNoticeSelf;

    private boolean isNotifyPatient;
    private boolean isNotifySelf;

    private List<DocflupRemind> mList;
    private FlupRemindContentAdapter mAdapter;
    private Docflup mDocflup;

    /**
     * Fixed chat id sent with every create request.
     */
    String chatId = "14";
    private long mRemindBeginTime;
    private CureDateWheel idw;
    private boolean isClickTime;

    private boolean isToday;

    @ViewInject(R.id.timeWheelViewRl)
    private RelativeLayout timeWheelViewRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_flup_new);

        setText(titleTv, "新建随访");
        setText(titleRightTv, "完成");
        titleRightTv.setVisibility(View.VISIBLE);

        mAdapter = new FlupRemindContentAdapter();
        mListView.setAdapter(mAdapter);

        // The start time defaults to now, and the label set at the end of onCreate shows the same
        // moment.
        mRemindBeginTime = System.currentTimeMillis();

        String flup = getIntent().getStringExtra("doc_flup");
        if (!TextUtils.isEmpty(flup)) {
            mDocflup = JSON.parseObject(flup, Docflup.class);
            mFlupTitileTv.setText(mDocflup.getTitle());
        }

        String flupmind = getIntent().getStringExtra("flup_remind");
        if (!TextUtils.isEmpty(flupmind)) {
            mList = JSON.parseArray(flupmind, DocflupRemind.class);
        }

        isNotifySelf = false;
        isNotifyPatient = false;
        onChangeNoticeDrawable(imgNoticePatient, isNotifyPatient);
        onChangeNoticeDrawable(imgNoticeSelf, isNotifySelf);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String strTime = sdf.format(new Date(System.currentTimeMillis()));
        mStartTimeTv.setText(strTime);
    }

    @Event(R.id.img_notice_patient)
    private void clickNoticePatient(View view) {
        isNotifyPatient = !isNotifyPatient;
        onChangeNoticeDrawable(imgNoticePatient, isNotifyPatient);
    }

    @Event(R.id.img_notice_self)
    private void clickNoticeSelf(View view) {
        isNotifySelf = !isNotifySelf;
        onChangeNoticeDrawable(imgNoticeSelf, isNotifySelf);
    }

    private void onChangeNoticeDrawable(ImageView imgNotice, boolean isNoticePatient) {
        imgNotice.setBackgroundResource((isNoticePatient ? R.drawable.icon_setting_notice_open : R.drawable.icon_setting_notice_close));
    }

    @Event(R.id.tv_start_time_rt)
    private void clickTime(View view) {
        // The flag is only ever set here.
        if (!isClickTime) {
            isClickTime = true;
        }
        // The wheel is built once and seeded with the start time at that moment; later opens reuse
        // it.
        if (idw == null) {
            idw = new CureDateWheel(timeWheelViewRl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String showTimeStr = idw.getShowTimeStr();
                    String uploadTimeStr = idw.getUploadTimeStr();
                    logI("============showTimeStr:" + showTimeStr);
                    logI("============uploadTimeStr:" + uploadTimeStr);
                    // The first 16 characters are the "yyyy-MM-dd HH:mm" part, matching the
                    // default label format.
                    mStartTimeTv.setText(uploadTimeStr.substring(0, 16));
                    try {
                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                        Date time = df.parse(uploadTimeStr);
                        mRemindBeginTime = time.getTime();

                        Date curDate = new Date();
                        // getDay() is day of the week, so any date falling on today's weekday
                        // counts as today.
                        isToday = curDate.getDay() == time.getDay();
                        // Redraws the reminder rows so their dates follow the new start time.
                        mAdapter.notifyDataSetChanged();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    idw.hiddenWheelView();
                }
            }, String.valueOf(mRemindBeginTime));
        }
        idw.showWheelView();
    }

    /**
     * Returns the start day plus dayNum days as a date, followed by two spaces and sendTime. With
     * a start of 2 Jan and dayNum 3 the result is "5 Jan  sendTime" in yyyy-MM-dd. A start of 0
     * means now.
     */
    private String getRemindTimeStr(long startTime, int dayNum, String sendTime) {
        long stTime = startTime;
        if (startTime == 0l) stTime = System.currentTimeMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The 24L forces long arithmetic so a large dayNum cannot overflow int.
        String strTime = sdf.format(new Date(stTime + dayNum * (24L * 60 * 60 * 1000)));

        if (dayNum != 1 && dayNum != 0) {
            String dayStr = dayNum + "天后";
        }

        return strTime + "  " + sendTime;
    }

    @Event(R.id.titleRightTv)
    private void clickSave(View v) {
        // mDocflup is null when no "doc_flup" extra was passed. The start time is sent as the
        // label's text, not as mRemindBeginTime.
        new ChatAPI().createNewDocflupMind(mDocflup.getId(), chatId, isNotifyPatient, isNotifySelf, mStartTimeTv.getText().toString(),
                new ModelCallBack<String>() {
                    @Override
                    public void callBack(int code, String desc, String t) {
                        if (code == 0) {
                            toast("创建成功");
                            finish();
                        } else {
                            toast(desc);
                        }
                    }
                });

    }

    private class FlupRemindContentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            // A recycled row without a tag is inflated fresh rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                convertView = inflate(R.layout.item_flup_remind_content);
                vh = new ViewHandler();
                vh.timeTv = (TextView) convertView.findViewById(R.id.tv_remind_time);
                vh.contentTv = (TextView) convertView.findViewById(R.id.tv_remind_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            DocflupRemind flup = mList.get(position);
            vh.contentTv.setText("提醒内容：" + flup.getSendContent());
            vh.timeTv.setText(getRemindTimeStr(mRemindBeginTime, flup.getDaynum(), flup.getSendTime()));
            return convertView;
        }

        @Override
        public Context getContext() {
            return FlupNewActivty.this.getActivity();
        }

        private class ViewHandler {
            public TextView timeTv;
            public TextView contentTv;
        }
    }

}
