/*
 * Shows the dentists who have asked to become friends and lets the user accept a request. onResume
 * always calls requestList, which shows the loading view and asks for page 1 of the requests.
 * successObjListener then branches on the tag: the list reply is parsed and handed to the adapter,
 * while any other reply reloads the list. The adapter gets this activity as its item listener, so
 * row taps come back to itemClick. Both reply paths hide the loading view first.
 */
package com.talvolor.android.ui.contacts.dentist;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.listener.ItemClickListener;
import com.talvolor.android.model.ApplyDentistFriendsListResponse;
import com.talvolor.android.model.DentistListItem;
import com.talvolor.android.ui.adapter.ApplyDentistFriendsAdapter;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;

/**
 * Friend requests from other dentists: "2" can be agreed to, "1" is added, others deleted. The
 * title action opens the search for a new friend.
 */
public class ApplyAddFriendsActivity extends ActionActivity implements View.OnClickListener, ItemClickListener, NetRequest.RequestObjListener {

    private ListView listView;
    private ApplyDentistFriendsAdapter adapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.apply_add_friends);
        listView = (ListView) findView(R.id.listView);
    }

    @Override
    protected void initEvents() {
        // The activity is passed twice, as the context and as the ItemClickListener whose
        // itemClick receives row taps.
        adapter = new ApplyDentistFriendsAdapter(this, this);
        listView.setAdapter(adapter);
        // Only the apply_add view gets this listener, so onClick handles that one view and needs
        // no id check.
        ViewUtils.setListenser(this, findView(R.id.apply_add));
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestList();
    }

    private void requestList() {
        ViewUtils.viewVisible(loadingView);
        // The page is always 1; no later pages are requested here.
        NetRequest.applyAddFriend(this, 1, this);
    }

    @Override
    public void onClick(View v) {
        JumpUtils.jumpAddFriends(this);
    }

    @Override
    public void itemClick(View view) {
        // Each clickable view must carry its DentistListItem as its tag. A tap on status_text may
        // agree to the request, and a tap on any other view opens the dentist's info.
        DentistListItem dentist = (DentistListItem) view.getTag();
        if (view.getId() == R.id.status_text) {
            // Only a waiting request ("2") can be agreed to.
            if ("2".equals(dentist.status)) {
                ViewUtils.viewVisible(loadingView);
                NetRequest.agreeAddFriends(this, dentist.id, this);
            }
        } else {
            JumpUtils.jumpToDentistInfo(this, dentist.id);
        }
    }

    @Override
    public void itemLongClick(View v) {
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.APPLY_ADD_FRIENDS.equals(tag)) {
            ApplyDentistFriendsListResponse list = JSON.parseObject(response.returndata, ApplyDentistFriendsListResponse.class);
            if (list != null) {
                adapter.notifyAdapter(list.dentistList);
            }
        } else {
            // Any other tag, such as the agree reply, reloads the list so the row's new status
            // shows.
            requestList();
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        ViewUtils.viewGone(loadingView);
        // The loading view is hidden on failure too, so it never stays on after an error.
        showToast(errorTip);
    }
}
