package com.talvolor.android.ui.chat.more;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

import java.util.ArrayList;
import java.util.List;

import unnamed.UnreadMemberAdapter;

/**
 * 未读消息成员列表："title" 为未读人数文字，"msgId" 为消息id
 */
public class UnreadMsgMemberActivity extends ActionActivity implements NetRequest.RequestObjListener {

    private ListView listView;
    private UnreadMemberAdapter adapter;

    @Override
    protected void initViews() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.unread_msg_member);
        listView = (ListView) findView(R.id.no_read_list);
    }

    @Override
    protected void initEvents() {
        TextTools.setText((TextView) findView(R.id.title_content), getIntent().getStringExtra("title"));
        findView(R.id.title_back).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
        adapter = new UnreadMemberAdapter(this);
        listView.setAdapter(adapter);
        ViewUtils.viewVisible(loadingView);
        NetRequest.UnreadMsgMember(this, getIntent().getStringExtra("msgId"), this);
    }

    /**
     * 返回的未读成员为名字，或带 nickName 的成员
     */
    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        List<String> names = new ArrayList<>();
        JSONArray array = JSON.parseArray(baseResponse.returndata);
        for (int i = 0; array != null && i < array.size(); i++) {
            Object item = array.get(i);
            if (item instanceof JSONObject) {
                names.add(((JSONObject) item).getString("nickName"));
            } else {
                names.add(String.valueOf(item));
            }
        }
        adapter.setMembers(names);
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }
}
