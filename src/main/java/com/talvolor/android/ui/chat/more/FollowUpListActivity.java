/*
 * Shows a patient's follow-up reminders as a paged list grouped by date, with pull-to-refresh at
 * both ends. The patient id, chat id, dentist and patient name come from the intent, and without a
 * patient id only the tip is shown and nothing is requested. requestFlupList takes its date anchor
 * from the first or last reminder loaded, and FollowUpListCallback handles the reply. That
 * callback works through the static accessors, changing mRemindList, hasMore, the loading and tip
 * views and the refresh layout. Tapping a reminder opens its details, the title button opens the
 * templates, and a matching OK result clears the list and reloads it from the start.
 */
package com.talvolor.android.ui.chat.more;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.ui.chat.bean.PatFlupRemind;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.refresh.base.AbsRefreshLayout;
import com.torvenex.developtools.refresh.base.OnPullListener;
import com.torvenex.developtools.refresh.normalstyle.NestRefreshLayout;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import renravik.cacheutils.bean.DentistResponse;
import unnamed.FollowUpListCallback;

/**
 * 随访计划
 */
public class FollowUpListActivity extends ActionActivity implements View.OnClickListener, OnPullListener {

    private ListView listView;
    private NestRefreshLayout refreshLayout;
    private View tipLt;

    /**
     * Shared by the adapter and the callback through the static accessors; null before the first
     * reply and after setData(null, ...).
     */
    private List<PatFlupRemind> mRemindList;
    private RemindAdapter adapter;
    /**
     * When true the adapter appends one extra "more" row after the reminders; it is set false once
     * a forward page comes back empty.
     */
    private boolean hasMore;
    private String mPatientId = null;
    private String mChatId = null;
    private String patientName;
    private DentistResponse dentist;

    /**
     * getLoadingView and getProgressLayout return the same view, and getEmptyLayout and
     * getNoDataView both return tipLt, so either name reaches the same view.
     */
    public static View getLoadingView(FollowUpListActivity activity) {
        return activity.loadingView;
    }

    public static View getProgressLayout(FollowUpListActivity activity) {
        return activity.loadingView;
    }

    public static NestRefreshLayout getRefreshLayout(FollowUpListActivity activity) {
        return activity.refreshLayout;
    }

    public static void setHasMore(FollowUpListActivity activity, boolean hasMore) {
        activity.hasMore = hasMore;
    }

    public static boolean hasMore(FollowUpListActivity activity) {
        return activity.hasMore;
    }

    public static List<PatFlupRemind> getRemindList(FollowUpListActivity activity) {
        return activity.mRemindList;
    }

    public static void setRemindList(FollowUpListActivity activity, List<PatFlupRemind> list) {
        activity.mRemindList = list;
    }

    public static View getEmptyLayout(FollowUpListActivity activity) {
        return activity.tipLt;
    }

    public static View getNoDataView(FollowUpListActivity activity) {
        return activity.tipLt;
    }

    public static ListView getListView(FollowUpListActivity activity) {
        return activity.listView;
    }

    public static RemindAdapter getAdapter(FollowUpListActivity activity) {
        return activity.adapter;
    }

    /**
     * Shows the empty tip; the list stays visible only when showList is true.
     */
    public static void showEmptyLayout(FollowUpListActivity activity, View emptyLayout, boolean showList) {
        ViewUtils.viewVisible(emptyLayout);
        if (showList) {
            ViewUtils.viewVisible(activity.listView);
        } else {
            ViewUtils.viewGone(activity.listView);
        }
    }

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_flup_remind_list);
        listView = (ListView) findView(R.id.listView);
        refreshLayout = (NestRefreshLayout) findView(R.id.refresh_layout);
        tipLt = findView(R.id.layout_tip);
    }

    @Override
    protected void initEvents() {
        TextView titleRightTv = (TextView) findView(R.id.title_right);
        TextTools.setText((TextView) findView(R.id.title_content), "随访计划");
        TextTools.setText(titleRightTv, "模板");
        ViewUtils.viewVisible(titleRightTv);
        ViewUtils.setListenser(this, titleRightTv, findView(R.id.title_back));

        adapter = new RemindAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the "more" row falls past the reminder count and is ignored.
                if (position < CollectionUtils.size(mRemindList)) {
                    JumpUtils.jumpToFollowDetails(FollowUpListActivity.this, mRemindList.get(position), dentist, patientName);
                }
            }
        });
        refreshLayout.setOnLoadingListener(this);
        refreshLayout.setPullRefreshEnable(true);
        refreshLayout.setPullLoadEnable(true);

        patientName = getIntent().getStringExtra("patientName");
        dentist = JSON.parseObject(getIntent().getStringExtra("dentist"), DentistResponse.class);
        mChatId = getIntent().getStringExtra("chat_id");
        mPatientId = getIntent().getStringExtra("patient_id");
        // With no patient id, hasMore stays false and mRemindList stays null, so the adapter shows
        // no rows under the tip.
        if (TextUtils.isEmpty(mPatientId)) {
            tipLt.setVisibility(View.VISIBLE);
        } else {
            tipLt.setVisibility(View.GONE);
            // hasMore is set before the first load, so the "more" row can appear as soon as
            // reminders arrive.
            hasMore = true;
            requestFlupList(null, true);
        }
    }

    /**
     * Requires a non-empty patient id. fromDate is the paging anchor (null for the first load);
     * isNew false asks for older entries and true for newer ones.
     */
    private void requestFlupList(String fromDate, boolean isNew) {
        if (TextUtils.isEmpty(mPatientId)) {
            return;
        }
        if (fromDate == null) {
            // Only a load without an anchor shows the full-screen loading view.
            ViewUtils.viewVisible(loadingView);
        }
        // dentist.getId() is read on every request, so whenever a patient id is given the
        // "dentist" extra must parse to an object. The callback also gets isNew so it knows the
        // direction of the request.
        NetRequest.getRemindList(this, dentist.getId(), mPatientId, fromDate, isNew, new FollowUpListCallback(this, isNew));
    }

    private String getRemindDate(PatFlupRemind remind) {
        // Anchors are sent with seconds, unlike the minute-precision text shown in the rows.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(remind.getRemindTime());
    }

    @Override
    public void onRefresh(AbsRefreshLayout refreshLayout) {
        // Pulling down loads the reminders before the first one shown.
        if (CollectionUtils.isEmpty(mRemindList)) {
            // With nothing loaded, both pull directions fall back to a fresh first load.
            requestFlupList(null, true);
        } else {
            requestFlupList(getRemindDate(mRemindList.get(0)), false);
        }
    }

    @Override
    public void onLoading(AbsRefreshLayout refreshLayout) {
        // Pulling up loads the reminders after the last one shown.
        if (CollectionUtils.isEmpty(mRemindList)) {
            requestFlupList(null, true);
        } else {
            // The anchor is the last reminder's time, and isNew true asks for entries after it.
            requestFlupList(getRemindDate(mRemindList.get(mRemindList.size() - 1)), true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // 打开模板界面.
                JumpUtils.jumpToFollowTemplate(this, mChatId, dentist, patientName);
                break;
        }
    }

    /**
     * A follow-up created, changed or deleted on another screen reloads the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 26 && resultCode == RESULT_OK) {
            // setData(null, true) empties the rows and turns the "more" row back on before the
            // reload, so the old rows are gone while the request runs.
            adapter.setData(null, true);
            requestFlupList(null, true);
        }
    }


    public class RemindAdapter extends BaseAdapter {

        /**
         * Replaces the list reference itself and hasMore together, then redraws.
         */
        public void setData(List<PatFlupRemind> list, boolean more) {
            mRemindList = list;
            hasMore = more;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The "more" row is only counted when there is at least one reminder, so an empty list
            // never shows it alone.
            int remindSize = CollectionUtils.size(mRemindList);
            if (remindSize > 0) {
                // For example, 7 reminders with hasMore give 8 rows, the eighth being the "more"
                // row.
                return remindSize + (hasMore ? 1 : 0);
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // The "more" row's position returns null instead of a reminder.
            return position < CollectionUtils.size(mRemindList) ? mRemindList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The "more" row is a fresh inflate with no tag, so it is never reused below as a
            // reminder row.
            if (hasMore && position == getCount() - 1) {
                convertView = LayoutInflater.from(FollowUpListActivity.this).inflate(R.layout.row_more, null);
            } else {
                ViewHandler vh;
                // Reminder rows are reused only when they carry a ViewHandler tag, which the
                // untagged "more" row never has.
                if (convertView != null && convertView.getTag() != null) {
                    vh = (ViewHandler) convertView.getTag();
                } else {
                    convertView = LayoutInflater.from(FollowUpListActivity.this).inflate(R.layout.item_flup_remind_list, null);
                    vh = new ViewHandler();

                    vh.dividerView = convertView.findViewById(R.id.divider);

                    vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                    vh.groupTv = (TextView) convertView.findViewById(R.id.tv_group);
                    vh.stateTv = (TextView) convertView.findViewById(R.id.tv_state);

                    convertView.setTag(vh);
                }

                // Here position is always below the reminder count, because the only extra row was
                // handled in the branch above.
                PatFlupRemind remind = mRemindList.get(position);
                Date remindTime = remind.getRemindTime();

                // "yyyy-MM-dd HH:mm" formats to one space, e.g. "2016-03-05 09:30" splits into
                // date "2016-03-05" and time "09:30".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                String remindTimeStr = sdf.format(remindTime);
                String groupStr[] = remindTimeStr.split(" ");
                String dateStr = groupStr[0];
                String timeStr = groupStr[1];

                int hasGroupHead = View.VISIBLE;

                // A header is shown when the day, month and year differ from the previous
                // reminder's; in a sorted list this yields one header per day.
                if (position == 0) {
                    // 第一条需要加分组头
                    hasGroupHead = View.VISIBLE;
                } else {
                    // The deprecated Date getters read day, month and year in the default time
                    // zone, so grouping follows the device's local calendar day.
                    Date prevTime = mRemindList.get(position - 1).getRemindTime();
                    if (prevTime.getDate() == remindTime.getDate() &&
                            prevTime.getMonth() == remindTime.getMonth() &&
                            prevTime.getYear() == remindTime.getYear()) {
                        hasGroupHead = View.GONE;
                    }
                }

                // Set on every bind because recycled rows may still carry the visibility of
                // another position.
                vh.groupTv.setVisibility(hasGroupHead);
                if (hasGroupHead == View.VISIBLE) {
                    vh.groupTv.setText(dateStr);
                }

                // Each row reads as the minute time, a space, then the title, with the date moved
                // up into the group header.
                TextTools.setText(vh.nameTv, timeStr + " " + remind.getTitle());

                // The state label is hidden on every bind, so recycled rows never show it.
                vh.stateTv.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHandler {

            public TextView nameTv;
            public TextView groupTv;
            public TextView stateTv;
            public View dividerView;
        }
    }


}
