package com.talvolor.android.ui.contacts.dentist;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.listener.ItemClickListener;
import com.talvolor.android.ui.adapter.AddDentistFriendsAdapter;
import com.talvolor.android.utils.JumpUtils;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

import renravik.cacheutils.bean.DentistResponse;

/**
 * Finds a dentist by phone number; the row opens the dentist, the status text sends a friend
 * request with the typed remark.
 */
public class AddFriendActivity extends ActionActivity implements View.OnClickListener, ItemClickListener, NetRequest.RequestObjListener {

    private EditText searchEdit;
    private EditText remarkEdit;
    private ListView listView;
    private AddDentistFriendsAdapter adapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.add_friend);
        searchEdit = (EditText) findView(R.id.add_friend_search);
        remarkEdit = (EditText) findView(R.id.add_friend_remark);
        listView = (ListView) findView(R.id.listView);
    }

    @Override
    protected void initEvents() {
        adapter = new AddDentistFriendsAdapter(this, this);
        listView.setAdapter(adapter);
        ViewUtils.setListenser(this, findView(R.id.add_friend_button));
    }

    @Override
    public void onClick(View v) {
        String number = searchEdit.getText().toString().trim();
        if (!TextTools.isPhone(number)) {
            showToast("请正确输入手机号");
            return;
        }
        TextTools.inputHidden(this, searchEdit);
        ViewUtils.viewVisible(loadingView);
        NetRequest.searchDentist(this, number, this);
    }

    @Override
    public void itemClick(View view) {
        DentistResponse dentist = (DentistResponse) view.getTag();
        if (view.getId() == R.id.status_text) {
            ViewUtils.viewVisible(loadingView);
            NetRequest.addDentistFriend(this, dentist.getId(), remarkEdit.getText().toString().trim(), this);
        } else {
            JumpUtils.jumpToDentistInfo(this, dentist.getId());
        }
    }

    @Override
    public void itemLongClick(View v) {
    }

    @Override
    public void successObjListener(BaseResponse response, String tag) {
        ViewUtils.viewGone(loadingView);
        if (NetRequest.ADD_DENTIST_APPLY.equals(tag)) {
            showToast("已发送好友申请");
            finish();
        } else {
            List<DentistResponse> list = new ArrayList<>();
            DentistResponse dentist = JSON.parseObject(response.returndata, DentistResponse.class);
            if (dentist != null) {
                list.add(dentist);
            } else {
                showToast("没有找到该医生");
            }
            adapter.notifyAdapter(list);
        }
    }

    @Override
    public void errorObjListener(BaseResponse response, String errorTip, String tag) {
        ViewUtils.viewGone(loadingView);
        showToast(errorTip);
    }
}
