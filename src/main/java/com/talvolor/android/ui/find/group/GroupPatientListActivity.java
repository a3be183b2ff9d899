/*
 * Pages through the patients of the signed-in dentist's group. getList records the id it asks for
 * in requestId and sends the request. successObjListener reads requestId back to decide whether
 * the page replaces the list or is appended to it. Paging follows the last patient's id:
 * PatientsAdapter shows an extra "more" row while hasMore is true, and binding that row requests
 * the page after the last loaded patient. Pull-to-refresh and the first load both ask for the
 * first page, and every reply or failure ends the refresh animation.
 */
package com.talvolor.android.ui.find.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;
import com.talvolor.android.R;
import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;
import renravik.cacheutils.bean.Patient;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;


/**
 * Pull-to-refresh list of the group's patients, with a "more" row that loads the next page when it
 * scrolls into view.
 */
public class GroupPatientListActivity extends ActionActivity implements NetRequest.RequestObjListener {


    /**
     * Pull-to-refresh stays enabled; the view's own load-more is turned off in initEvents.
     */
    private RefreshListView lv;

    /**
     * Loaded patients in server order, null until the first non-empty page arrives.
     */
    private List<Patient> patients;
    private PatientsAdapter adapter;

    private DentistResponse me;

    /**
     * True when the last reply held at least one patient; it adds the "more" row, so paging stops
     * at the first empty page.
     */
    private boolean hasMore;

    // id of the page asked for last; Long.MAX_VALUE marks the first page
    private String requestId;


    @Override
    protected void initViews() {
        setContentView(R.layout.act_dentists);
        lv = (RefreshListView) findView(R.id.lv);
    }

    @Override
    protected void initEvents() {
        setTitle("患者列表");

        // The view's own load-more is turned off; paging is driven by the extra row in the
        // adapter.
        lv.setPullLoadEnable(false);
        lv.setRefreshListViewListener(new RefreshListView.RefreshListViewListener() {
            @Override
            public void onRefresh() {
                // The Long.MAX_VALUE id marks a first-page request, which replaces the current
                // list.
                getList("9223372036854775807");
            }

            @Override
            public void onLoadMore() {
            }
        });

        adapter = new PatientsAdapter();
        lv.setAdapter(adapter);



        // The group id comes from the stored dentist, so me must be set before the first getList
        // call just below.
        me = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);

        getList("9223372036854775807");
    }

    // An id of Long.MAX_VALUE requests the first page and replaces the current list
    private void getList(final String id) {
        // The id is recorded before the request goes out, so both the reply and the "more" row
        // know which page is pending.
        requestId = id;
        NetRequest.groupPatientList(this, me.getGroupid(), id, this);
    }


    private class PatientsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra position holds the "more" row while another page may exist, e.g. 20
            // patients give 21 rows.
            return CollectionUtils.size(patients) + (hasMore ? 1 : 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (hasMore && isLastItem(position)) {
                // The "more" row is inflated fresh and has no tag, so line 442 never reuses it for
                // a patient row.
                convertView = inflate(R.layout.row_more);
                // The next page is requested after the id of the last patient loaded; it is sent
                // only once per id, however often this row is bound.
                String lastId = patients.get(patients.size() - 1).getId();
                if (!TextUtils.equals(lastId, requestId)) {
                    // With 20 patients ending in id 857, binding the "more" row requests the page
                    // after 857 and sets requestId to 857, so later binds skip it until the reply
                    // arrives.
                    getList(lastId);
                }
            } else {

                ViewHandler vh;

                // A recycled view without a holder tag cannot serve as a patient row, so a fresh
                // one is inflated.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = inflate(R.layout.row_patient);

                    vh = new ViewHandler();

                    vh.avatarIv = (RoundedImageView) convertView.findViewById(R.id.avatarIv);
                    vh.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
                    vh.dentistNameTv = (TextView) convertView.findViewById(R.id.dentistNameTv);

                    convertView.setTag(vh);
                } else {
                    vh = (ViewHandler) convertView.getTag();
                }

                Patient p = patients.get(position);

                // A null entry in the list shows as a blank row instead of failing.
                if (p == null) {
                    setText(vh.nameTv, "");
                    BackgroundUtils.set(vh.avatarIv, "");
                    setText(vh.dentistNameTv, "");
                } else {
                    setText(vh.nameTv, p.getYkuserName());
                    BackgroundUtils.set(vh.avatarIv, p.getHeadimgurl());
                    setText(vh.dentistNameTv, p.getDefautDentName());
                }
            }
            return convertView;
        }

        @Override
        public Context getContext() {
            return GroupPatientListActivity.this;
        }

        private class ViewHandler {
            public RoundedImageView avatarIv;
            public TextView nameTv;
            public TextView dentistNameTv;
        }
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        // requestId is read when the reply arrives, so the page asked for last decides whether the
        // list is replaced.
        String id = requestId;
        List<Patient> ts = JSON.parseArray(response.returndata, Patient.class);
        // An empty or missing page turns hasMore off, and the list keeps what it already had.
        hasMore = CollectionUtils.isNotBlank(ts);
        if (hasMore) {
            if (patients == null) {
                patients = new ArrayList<>();
            }
            // A first-page reply clears the list before appending, so pull-to-refresh replaces the
            // rows instead of adding duplicates.
            if ("9223372036854775807".equals(id)) {
                patients.clear();
            }
            patients.addAll(ts);
        }
        adapter.notifyDataSetChanged();
        // The refresh animation is stopped after every reply, including later pages.
        lv.stopRefresh();
    }

    @Override
    public void errorObjListener(BaseResponse response, String message, String tag) {
        showToast(message);
        // Clearing requestId lets the "more" row send the same page request again the next time it
        // is bound.
        requestId = null;
        lv.stopRefresh();
    }
}
