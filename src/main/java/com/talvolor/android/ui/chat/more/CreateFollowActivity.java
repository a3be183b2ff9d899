/*
 * Loads a follow-up template's reminders and lists each one with its date, computed as the start
 * date plus the reminder's day offset. The start lives in remindTime, and the adapter's updateTime
 * rewrites it and redraws both the list and the start label. The date wheel is built with a
 * CreateFollowClickListener holding this activity. Static accessors expose remindTime, the wheel,
 * the adapter, the date label and selectedItem to code outside the class. Two toggles hold the
 * notify choices, and the title-bar button sends them with the start to create the follow-up.
 */
package com.talvolor.android.ui.chat.more;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.Docflup;
import com.talvolor.android.ui.chat.bean.DocflupRemind;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.FlupDateWheel;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import renravik.cacheutils.bean.DentistResponse;
import unnamed.CreateFollowClickListener;

/**
 * Creates a follow-up for one Docflup from the "doc_flup" extra. It previews the template's
 * reminders, with their dates counted from a chosen start date.
 */
public class CreateFollowActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private TextView mFlupTitileTv;
    private ListView mListView;
    private TextView mStartTimeTv;

    private ImageView imgNoticePatient;
    private ImageView imgNoticeSelf;

    /**
     * Both start false in initEvents and flip on each tap. Only their values at save time are
     * sent.
     */
    private boolean isNotifyPatient;
    private boolean isNotifySelf;

    /**
     * Null until the details response arrives. getCount treats it as empty meanwhile.
     */
    private List<DocflupRemind> mList;
    private FlupRemindContentAdapter mAdapter;
    /**
     * Set only when the "doc_flup" extra is non-empty. While it is null, saving does nothing.
     */
    private Docflup mDocflup;

    /**
     * Read from the intent and passed unchanged to createFollow.
     */
    private String chatId;
    /**
     * Parsed from the "dentist" extra. Only its id is used, when saving.
     */
    private DentistResponse dentist;
    /**
     * Start of the follow-up as "yyyy-MM-dd HH:mm"; the date wheel sets it to 08:00 of the chosen
     * day.
     */
    private String remindTime;
    /**
     * Row the wheel was opened for, or -1 when it was opened from the start-date button.
     */
    private int selectedItem;
    /**
     * Null until the first showTimeWheel call.
     */
    private FlupDateWheel idw;

    /**
     * These static accessors take the activity as an argument, so code holding an instance can
     * read and change its private state.
     */
    public static void setRemindTime(CreateFollowActivity activity, String time) {
        activity.remindTime = time;
    }

    public static String getRemindTime(CreateFollowActivity activity) {
        return activity.remindTime;
    }

    public static FlupDateWheel getTimeWheel(CreateFollowActivity activity) {
        return activity.idw;
    }

    public static FlupRemindContentAdapter getAdapter(CreateFollowActivity activity) {
        return activity.mAdapter;
    }

    public static TextView getDateView(CreateFollowActivity activity) {
        return activity.mStartTimeTv;
    }

    public static int getSelectedItem(CreateFollowActivity activity) {
        return activity.selectedItem;
    }

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_flup_new);
        mFlupTitileTv = (TextView) findView(R.id.tv_title);
        mListView = (ListView) findView(R.id.listView);
        mStartTimeTv = (TextView) findView(R.id.tv_time_start);
        imgNoticePatient = (ImageView) findView(R.id.img_notice_patient);
        imgNoticeSelf = (ImageView) findView(R.id.img_notice_self);
    }

    @Override
    protected void initEvents() {
        TextView titleRightTv = (TextView) findView(R.id.title_right);
        TextTools.setText((TextView) findView(R.id.title_content), "新建随访");
        TextTools.setText(titleRightTv, "完成");
        ViewUtils.viewVisible(titleRightTv);
        // The back, save, both toggle and start-date views all route to onClick.
        ViewUtils.setListenser(this, titleRightTv, findView(R.id.title_back), imgNoticePatient, imgNoticeSelf,
                findView(R.id.tv_start_time_rt));

        mAdapter = new FlupRemindContentAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a date on a reminder moves the start so that this reminder falls on it.
                selectedItem = position;
                showTimeWheel();
            }
        });

        // The start defaults to today at 08:00.
        remindTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:00";
        // Only the first ten characters, the yyyy-MM-dd part, are shown. The 08:00 part stays in
        // remindTime.
        mStartTimeTv.setText(remindTime.substring(0, 10));

        chatId = getIntent().getStringExtra("chat_id");
        dentist = JSON.parseObject(getIntent().getStringExtra("dentist"), DentistResponse.class);
        String flup = getIntent().getStringExtra("doc_flup");
        // Without a template the title stays blank, no reminders load and saving is a no-op.
        if (!TextUtils.isEmpty(flup)) {
            mDocflup = JSON.parseObject(flup, Docflup.class);
            mFlupTitileTv.setText(mDocflup.getTitle());
            ViewUtils.viewVisible(loadingView);
            // The reminders come back in successObjListener under FOLLOW_DETAILS.
            NetRequest.getFollowDetails(this, mDocflup.getId(), this);
        }

        // Both toggles start off, and their icons are drawn to match.
        isNotifySelf = false;
        isNotifyPatient = false;
        onChangeNoticeDrawable(imgNoticePatient, isNotifyPatient);
        onChangeNoticeDrawable(imgNoticeSelf, isNotifySelf);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                clickSave();
                break;
            case R.id.img_notice_patient:
                isNotifyPatient = !isNotifyPatient;
                onChangeNoticeDrawable(imgNoticePatient, isNotifyPatient);
                break;
            case R.id.img_notice_self:
                isNotifySelf = !isNotifySelf;
                onChangeNoticeDrawable(imgNoticeSelf, isNotifySelf);
                break;
            case R.id.tv_start_time_rt:
                // -1 makes updateTime use a zero-day offset, so the picked date becomes the start
                // itself.
                selectedItem = -1;
                showTimeWheel();
                break;
        }
    }

    /**
     * Shows the open icon when the flag is true and the closed icon otherwise, for either toggle.
     */
    private void onChangeNoticeDrawable(ImageView imgNotice, boolean isNoticePatient) {
        imgNotice.setBackgroundResource((isNoticePatient ? R.drawable.icon_setting_notice_open : R.drawable.icon_setting_notice_close));
    }

    /**
     * Both callers set selectedItem just before this, so it always names the row the open wheel
     * belongs to.
     */
    private void showTimeWheel() {
        // The wheel is built once; later opens reuse it.
        if (idw == null) {
            idw = new FlupDateWheel((RelativeLayout) findView(R.id.timeWheelViewRl), new CreateFollowClickListener(this));
        }
        idw.showWheelView();
    }

    private void clickSave() {
        if (mDocflup == null) {
            return;
        }
        ViewUtils.viewVisible(loadingView);
        // remindTime goes out in its full "yyyy-MM-dd HH:mm" form, together with both toggle
        // values and the dentist id.
        NetRequest.createFollow(this, mDocflup.getId(), chatId, isNotifyPatient, isNotifySelf, remindTime,
                dentist.getId(), this);
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.FOLLOW_DETAILS.equals(url)) {
            // The reminder list is replaced whole and redrawn. Each row's date is computed from
            // the current start when it is drawn.
            mList = JSON.parseArray(baseResponse.returndata, DocflupRemind.class);
            mAdapter.notifyDataSetChanged();
        } else if (NetRequest.CREATE_FOLLOW.equals(url)) {
            showToast("创建成功");
            // RESULT_OK with no data tells the caller that a follow-up was created.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

    /**
     * As an inner class it reads mList and remindTime and sets the start label directly. Row dates
     * are recomputed on every redraw, so changing remindTime and calling notifyDataSetChanged
     * moves all of them.
     */
    public class FlupRemindContentAdapter extends BaseAdapter {

        /**
         * The reminder at position (or the start itself when position is -1) is put on time.
         */
        public void updateTime(int position, String time) {
            try {
                // time must be "yyyy-MM-dd HH:mm". If it fails to parse, the start is left as it
                // was, but the list is still redrawn.
                long chosen = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
                // Out-of-range positions, -1 included, count as offset 0.
                int dayNum = position >= 0 && position < getCount() ? mList.get(position).getDaynum() : 0;
                // Whole 24-hour spans are subtracted and the picked hour is kept. For a row with
                // daynum 3 picked on day D at 08:00, the start becomes D minus three days at
                // 08:00, so that row then shows D.
                remindTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(chosen - dayNum * (24L * 60 * 60 * 1000)));
                mStartTimeTv.setText(remindTime.substring(0, 10));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the start day plus dayNum days as a date, followed by two spaces and sendTime.
         * With a start of 2 Jan and dayNum 3 the result is "5 Jan  sendTime" in yyyy-MM-dd.
         */
        private String getRemindTimeStr(int dayNum, String sendTime) {
            // Falls back to the current time if remindTime cannot be parsed.
            long stTime = System.currentTimeMillis();
            try {
                stTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(remindTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // The 24L forces long arithmetic so a large dayNum cannot overflow int.
            String strTime = sdf.format(new Date(stTime + dayNum * (24L * 60 * 60 * 1000)));
            return strTime + "  " + sendTime;
        }

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the DocflupRemind at position. getView reads mList directly instead.
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh;
            // A recycled row without a tag is inflated fresh rather than cast.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(CreateFollowActivity.this).inflate(R.layout.item_flup_remind_content, null);
                vh = new ViewHandler();
                vh.timeTv = (TextView) convertView.findViewById(R.id.tv_remind_time);
                vh.contentTv = (TextView) convertView.findViewById(R.id.tv_remind_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            DocflupRemind flup = mList.get(position);
            // The content follows a fixed label, so a null content shows as the text "null".
            vh.contentTv.setText("提醒内容：" + flup.getSendContent());
            vh.timeTv.setText(getRemindTimeStr(flup.getDaynum(), flup.getSendTime()));
            return convertView;
        }

        /**
         * Holds a row's two text views in the row's tag, so rebinding skips findViewById.
         */
        private class ViewHandler {
            public TextView timeTv;
            public TextView contentTv;
        }
    }

}
