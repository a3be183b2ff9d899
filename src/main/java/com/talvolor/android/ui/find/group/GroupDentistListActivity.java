/*
 * Shows the members of the signed-in dentist's group and opens a one-to-one chat with any of them.
 * initEvents reads the stored dentist for its group id and requests the member list.
 * successObjListener stores the parsed list and refreshes DentistAdapter, which binds one row per
 * dentist. Tapping a row's send icon goes through onClick to clickSend, which asks the server to
 * create a chat. The same success callback tells the two replies apart by tag and opens the chat
 * screen for the new chat. Both requests share the loading view, which either callback hides.
 */
package com.talvolor.android.ui.find.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.tools.CollectionUtils;

import core.activity.base.BaseAdapter;
import core.utils.BackgroundUtils;
import com.talvolor.android.ui.chat.bean.Chat;
import com.talvolor.android.utils.JumpUtils;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;
import com.talvolor.android.R;
import renravik.cacheutils.bean.DentistResponse;

import unnamed.SessionStore;
import com.talvolor.android.view.refreshlistview.RefreshListView;
import com.talvolor.android.view.roundedimageview.RoundedImageView;

import java.util.List;


/**
 * 医生集团的成员列表页面
 *
 */
public class GroupDentistListActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    /**
     * List view with both pull-to-refresh and load-more turned off in initEvents, so the members
     * load only once.
     */
    private RefreshListView lv;

    private DentistAdapter adapter;

    /**
     * Members of the group, null until the list request succeeds, and replaced as a whole rather
     * than appended on each success.
     */
    private List<DentistResponse> dentists;

    /**
     * The signed-in dentist parsed from SessionStore; here only its group id is used.
     */
    private DentistResponse me;

    @Override
    protected void initViews() {
        setContentView(R.layout.act_dentists);
        lv = (RefreshListView) findView(R.id.lv);
    }

    @Override
    protected void initEvents() {
        setTitle("医生列表");
        lv.setPullLoadEnable(false);
        lv.setPullRefreshEnable(false);
        adapter = new DentistAdapter();
        lv.setAdapter(adapter);
        // The stored dentist supplies the group id whose members are requested next.
        me = JSON.parseObject(SessionStore.getDentistInfo(this), DentistResponse.class);
        // The list stays empty until this callback runs; getCount returns 0 while dentists is
        // null, so the first layout pass is harmless.
        NetRequest.groupDentistList(this, me.getGroupid(), this);
    }

    /**
     * Every row shares this activity as its click listener, so no listener object is allocated per
     * row.
     */
    private View.OnClickListener getOnClickListener() {
        return this;
    }

    /**
     * Only the send icon is handled; any other id falls through the switch and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sendIv:
                clickSend(v);
                break;
        }
    }

    /**
     * The clicked row's dentist travels as the view tag, set in getView; 2 is the chat type passed
     * for a one-to-one message.
     */
    private void clickSend(View v) {
        DentistResponse dentist = (DentistResponse) v.getTag();
        // The loading view stays up until either callback hides it.
        ViewUtils.viewVisible(loadingView);
        NetRequest.createChat(this, dentist.getId(), 2, this);
    }

    private class DentistAdapter extends BaseAdapter {

        @Override
        public Context getContext() {
            return GroupDentistListActivity.this;
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(dentists);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHandler vh = null;
            // Rows are recycled: only a fresh view is inflated and has its children looked up, and
            // the holder is kept as the row's tag for reuse.
            if (convertView == null) {
                convertView = inflate(R.layout.row_dentist);
                vh = new ViewHandler();
                vh.avatarIv = convertView.findViewById(R.id.avatarIv);
                vh.nameTv = convertView.findViewById(R.id.nameTv);
                vh.titleTv = convertView.findViewById(R.id.titleTv);
                vh.hospitalTv = convertView.findViewById(R.id.hospitalTv);
                vh.patientNumTv = convertView.findViewById(R.id.patientNumTv);
                vh.sendIv = convertView.findViewById(R.id.sendIv);

                convertView.setTag(vh);
            } else {
                vh = (ViewHandler) convertView.getTag();
            }

            // getView is only asked for positions below getCount, so the list is non-null whenever
            // a row is bound.
            DentistResponse dentist = dentists.get(position);
            BackgroundUtils.set(vh.avatarIv, dentist.getImgUrl());
            setText(vh.nameTv, dentist.getUsername());
            String titleStr = dentist.getDeptName();
            // Department and title are joined with a slash only when the department is present,
            // e.g. "口腔科/主任医师", or just "主任医师" with no department.
            titleStr = (TextTools.isEmpty(titleStr) ? "" : titleStr + "/") + (TextTools.isEmpty(dentist.getTitleName()) ? "" : dentist.getTitleName());
            setText(vh.titleTv, titleStr);
            setText(vh.hospitalTv, dentist.getHospName());
            // A dentist with 12 patients shows as 患者12人.
            setText(vh.patientNumTv, "患者" + dentist.getPatientnum() + "人");

            // The tag and listener are reset on every bind because a recycled row may still carry
            // the previous dentist.
            vh.sendIv.setTag(dentist);
            vh.sendIv.setOnClickListener(getOnClickListener());

            return convertView;
        }

        private class ViewHandler {

            public RoundedImageView avatarIv;

            public TextView nameTv;

            public TextView titleTv;

            public TextView hospitalTv;

            public TextView patientNumTv;

            public ImageView sendIv;
        }
    }

    /**
     * Both requests end here: the CREATE_CHAT tag selects the chat reply, and anything else is
     * treated as the member list.
     */
    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.CREATE_CHAT.equals(tag)) {
            JumpUtils.jumpToChatDetails(this, JSON.parseObject(response.returndata, Chat.class));
            return;
        }
        // The new list replaces the old one, and notifying the adapter rebinds every visible row.
        dentists = JSON.parseArray(response.returndata, DentistResponse.class);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A failure of either request only hides the loader and shows the message; the list is left as
     * it was.
     */
    @Override
    public void errorObjListener(BaseResponse response, String message, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(message);
    }
}
