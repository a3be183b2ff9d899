/*
 * Loads every patient label, lets the user toggle any of them, and on confirm requests the
 * patients that carry the chosen labels. checkedIds is the single selection state. clickItem
 * toggles one id, clickClear empties it, and FilterAdapter reads it both to mark rows and to
 * decide whether a clear row is appended. The label list reply fills items, and any other reply is
 * taken as the filter result. Its patients go to the result list together with the chosen label
 * names joined by commas.
 */
package com.talvolor.android.ui.contacts.patient;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.CollectionUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import renravik.cacheutils.bean.LabelResponse;
import renravik.cacheutils.bean.Patient;

/**
 * Screen for picking patient filters; one row per label, plus a trailing clear row whenever any
 * label is chosen.
 */
public class FilterPatientActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    @ViewInject(R.id.lv)
    private RefreshListView rlv;
    /**
     * Null until the label reply arrives, so the adapter shows nothing before then.
     */
    private List<LabelResponse> items;
    private FilterAdapter adapter;
    /**
     * Ids of the chosen labels in the order they were chosen; the submitted id string follows this
     * order.
     */
    private List<String> checkedIds = new ArrayList<>();
    @ViewInject(R.id.titleRightTv)
    private TextView titleRightTv;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_patient_filter);
        x.view().inject(this);
    }

    @Override
    protected void initEvents() {
        setTitle("筛选");
        TextTools.setText(titleRightTv, "确定");
        ViewUtils.viewVisible(titleRightTv);

        rlv.setPullLoadEnable(false);
        rlv.setPullRefreshEnable(false);


        adapter = new FilterAdapter();
        rlv.setAdapter(adapter);

        // The reply returns to successObjListener under PATIENT_LABEL_LIST.
        NetRequest.getPatientLabelList(this, this);

    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.PATIENT_LABEL_LIST.equals(url)) {
            items = JSON.parseArray(baseResponse.returndata, LabelResponse.class);
            adapter.notifyDataSetChanged();
        } else {
            // Names follow the order of items, not the order of selection. For example, picking B
            // and then A from [A, B] gives "A,B".
            StringBuilder filter = new StringBuilder();
            if (items != null) {
                for (LabelResponse label : items) {
                    if (checkedIds.contains(label.getId())) {
                        filter.append(filter.length() == 0 ? "" : ",").append(label.getLabelName());
                    }
                }
            }
            JumpUtils.jumpFilterPatientList(this, JSON.parseArray(baseResponse.returndata, Patient.class), filter.toString());
        }
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

    public View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactLl:
                clickItem(v);
                break;
            case R.id.clearLl:
                clickClear();
                break;
        }
    }

    /**
     * The clear row is reached from onClick by the id of its layout; clearing also hides that row,
     * since getCount then drops the extra slot.
     */
    private void clickClear() {
        checkedIds.clear();
        adapter.notifyDataSetChanged();
    }

    private void clickItem(View v) {
        LabelResponse filter = (LabelResponse) v.getTag();
        // remove returns false when the id was absent, so the first tap adds the id and a second
        // tap removes it.
        if (!checkedIds.remove(filter.getId())) {
            checkedIds.add(filter.getId());
        }
        adapter.notifyDataSetChanged();
    }


    @Event(R.id.titleRightTv)
    private void clickSubmit(View view) {
        // The loading view is hidden again in either reply callback.
        ViewUtils.viewVisible(loadingView);
        StringBuilder ids = new StringBuilder();
        for (String id : checkedIds) {
            // Ids are comma-joined, for example "3,8". With nothing chosen, an empty string is
            // sent.
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        NetRequest.getFilterPatient(this, "", ids.toString(), this);
    }


    private class FilterAdapter extends BaseAdapter {


        @Override


        public Object getItem(int position) {


            return null;


        }



        @Override


        public long getItemId(int position) {


            return position;


        }


        @Override
        public int getCount() {
            // One extra slot for the clear row, only while a filter is active; getView must use
            // the same test or the last position would index past items.
            return CollectionUtils.size(items) + (!checkedIds.isEmpty() ? 1 : 0);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The clear row is inflated fresh each time rather than recycled, because it carries
            // no tag and must never be reused as a filter row.
            if (!checkedIds.isEmpty() && position == getCount() - 1) {
                convertView = getLayoutInflater().inflate(R.layout.row_patient_filter_clear, null);
                LinearLayout clearLl = (LinearLayout) convertView.findViewById(R.id.clearLl);
                clearLl.setOnClickListener(getOnClickListener());

            } else {

                ViewHandler vh = null;
                // A view with no tag is the clear row, so it cannot be reused as a filter row and
                // a new one is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = getLayoutInflater().inflate(R.layout.row_patient_filter, null);
                    vh = new ViewHandler();
                    vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
                    vh.dividerView = convertView.findViewById(R.id.dividerView);
                    vh.contactLl = (LinearLayout) convertView.findViewById(R.id.contactLl);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    vh.checkIv = (ImageView) convertView.findViewById(R.id.checkIv);
                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                // Only positions below items.size() reach here, because the clear row takes the
                // last slot when it is present.
                LabelResponse filterItem = items.get(position);
                // The first label starts the group and shows its heading; otherwise a divider
                // separates it from the row above.
                if (position != 0) {
                    ViewUtils.viewGone(vh.titleTv);
                    ViewUtils.viewVisible(vh.dividerView);
                } else {
                    ViewUtils.viewVisible(vh.titleTv);
                    ViewUtils.viewGone(vh.dividerView);

                    TextTools.setText(vh.titleTv, "标签");

                }

                TextTools.setText(vh.nameTv, filterItem.getLabelName());

                if (checkedIds.contains(filterItem.getId())) {
                    ViewUtils.viewVisible(vh.checkIv);
                    vh.nameTv.setTextColor(Color.parseColor("#000000"));
                } else {
                    ViewUtils.viewGone(vh.checkIv);
                    vh.nameTv.setTextColor(Color.parseColor("#999999"));
                }

                // The item travels on the view tag so clickItem can find which filter was tapped.
                vh.contactLl.setTag(filterItem);
                vh.contactLl.setOnClickListener(getOnClickListener());
            }


            return convertView;
        }


        /**
         * Holds the looked-up child views of one filter row. Its presence as the row's tag marks
         * the view as reusable.
         */
        private class ViewHandler {
            public TextView titleTv;
            public View dividerView;
            public LinearLayout contactLl;
            public TextView nameTv;
            public ImageView checkIv;
        }
    }
}
