package com.talvolor.android.ui.chat;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.activity.base.BaseAdapter;
import com.bravonix.core.utils.CollectionUtils;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelListCallBack;
import com.talvolor.android.model.PatFlupRemind;
import com.talvolor.android.view.refreshlistview.RefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 随访计划
 */
public class FlupRemindListActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    private RefreshListView listView;

    @ViewInject(R.id.layout_tip)
    private LinearLayout tipLt;

    private ArrayList<PatFlupRemind> mRemindList;
    private RemindAdapter adapter;
    /**
     * When true the adapter appends one extra "more" row after the reminders; it is set false once
     * a forward page comes back empty or a request fails.
     */
    private boolean hasMore;
    private String mPatientId = null;
    private String mChatId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_flup_remind_list);

        mRemindList = new ArrayList<>();
        setText(titleTv, "随访计划");

        adapter = new RemindAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);

        setText(titleRightTv, "模板");
        viewVisible(titleRightTv);

        mPatientId = getIntent().getStringExtra("patient_id");
        if (TextUtils.isEmpty(mPatientId)) {
            tipLt.setVisibility(View.VISIBLE);
        } else {
            tipLt.setVisibility(View.GONE);
            hasMore = true;
            requestFlupList(null, 0);
        }

        mChatId = getIntent().getStringExtra("chat_id");
    }

    /**
     * Requires a non-empty patient id. fromId is the paging anchor (null for the first load);
     * isNew 0 asks for older entries and 1 for newer ones, which decides how an empty page is
     * reported.
     */
    private void requestFlupList(final String fromId, int isNew) {
        if (TextUtils.isEmpty(mPatientId)) {
            return;
        }
        loadingShow();
        new ChatAPI().getFlupRemindList(mPatientId, fromId, isNew, new ModelListCallBack<PatFlupRemind>() {
            @Override
            public void callBack(int code, String desc, List<PatFlupRemind> ts) {
                loadingHidden();
                if (code == 0) {
                    // An empty first page (null fromId) changes nothing here; only an empty page
                    // after an anchor ends older history (disables pull-refresh) or newer paging
                    // (drops the "more" row).
                    if (CollectionUtils.size(ts) == 0) {
                        if (!TextUtils.isEmpty(fromId)) {
                            if (isNew == 0) {
                                toast("已经没有历史随访计划啦！");
                                listView.setPullRefreshEnable(false);
                            } else if (isNew == 1) {
                                // 没有更多啦
                                hasMore = false;
                            }
                        }
                    } else {
                        // Pages are appended, not replaced, so the whole list is re-sorted; the
                        // date grouping in getView depends on this order and on getRemindTime
                        // never being null.
                        mRemindList.addAll(ts);
                        Collections.sort(mRemindList, new Comparator<PatFlupRemind>() {
                            @Override
                            public int compare(PatFlupRemind lhs, PatFlupRemind rhs) {
                                return lhs.getRemindTime().compareTo(rhs.getRemindTime());
                            }
                        });
                    }
                    // The tip stays visible whenever nothing has been loaded at all, even after a
                    // successful empty reply.
                    if (CollectionUtils.size(mRemindList) == 0) {
                        tipLt.setVisibility(View.VISIBLE);
                    } else {
                        tipLt.setVisibility(View.GONE);
                    }

                    adapter.notifyDataSetChanged();
                } else {
                    hasMore = false;
                    toast(desc);
                    tipLt.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Event(R.id.titleRightTv)
    private void clickFlupTemplate(View view) {
        // 打开模板界面.
        ActLauncher.flupTemplateAct(mChatId, getActivity());
    }


    private class RemindAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The "more" row is only counted when there is at least one reminder, so an empty list
            // never shows it alone.
            int remindSize = CollectionUtils.size(mRemindList);
            if (remindSize > 0) {
                return remindSize + (hasMore ? 1 : 0);
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // The "more" row is a fresh inflate with no tag, so it is never reused below as a
            // reminder row.
            if (hasMore && isLastItem(position)) {
                convertView = inflate(R.layout.row_more);
            } else {
                ViewHandler vh;
                if (convertView != null && convertView.getTag() != null) {
                    vh = (ViewHandler) convertView.getTag();
                } else {
                    convertView = inflate(R.layout.item_flup_remind_list);
                    vh = new ViewHandler();

                    vh.dividerView = convertView.findViewById(R.id.divider);

                    vh.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
                    vh.groupTv = (TextView) convertView.findViewById(R.id.tv_group);
                    vh.stateTv = (TextView) convertView.findViewById(R.id.tv_state);

                    convertView.setTag(vh);
                }

                PatFlupRemind remind = mRemindList.get(position);
                Date remindTime = remind.getRemindTime();
                logI("----提醒日期＝" + remind.getRemindTime());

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

                setText(vh.nameTv, timeStr + " " + remind.getTitle());

                vh.stateTv.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public Context getContext() {
            return getActivity();
        }

        private class ViewHandler {

            public TextView nameTv;
            public TextView groupTv;
            public TextView stateTv;
            public View dividerView;
        }
    }


}
