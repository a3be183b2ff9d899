/*
 * Edits one quick-reply text: started with a "reply" JSON extra it edits that reply, otherwise it
 * adds a new one. The "完成" header button sends the edit or add request, and on success the updated
 * or newly returned reply goes back to the caller as the "reply" extra with RESULT_OK.
 */
package com.talvolor.android.ui.chat.more;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.base.ActionActivity;
import com.talvolor.android.base.BaseResponse;
import com.talvolor.android.ui.chat.bean.DentistQuickreply;
import com.talvolor.android.utils.NetRequest;
import com.torvenex.developtools.ViewUtils;
import com.torvenex.developtools.tools.TextTools;

public class AddReplyActivity extends ActionActivity implements View.OnClickListener, NetRequest.RequestObjListener {

    private EditText contentEt;

    private DentistQuickreply reply;

    @Override
    protected void initViews() {
        // The layout brings its own header with back and done buttons.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.act_add_reply);
        contentEt = (EditText) findView(R.id.contentEt);
    }

    @Override
    protected void initEvents() {
        // A missing or malformed extra leaves reply null, which puts the screen in add mode.
        try {
            String replyStr = getIntent().getStringExtra("reply");
            reply = JSON.parseObject(replyStr, DentistQuickreply.class);
        } catch (Exception e) {
        }

        TextView titleRightTv = (TextView) findView(R.id.title_right);
        TextTools.setText((TextView) findView(R.id.title_content), reply != null ? "修改回复" : "添加回复");
        ViewUtils.viewVisible(titleRightTv);
        TextTools.setText(titleRightTv, "完成");
        ViewUtils.setListenser(this, titleRightTv, findView(R.id.title_back));
        if (reply != null) {
            String content = reply.getReplyContent();
            TextTools.setText(contentEt, content);
            if (content != null) {
                // Cursor goes to the end of the existing text.
                contentEt.setSelection(content.length());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                clickComplete(v);
                break;
        }
    }

    private void clickComplete(View v) {
        final String content = contentEt.getText().toString();
        if (TextTools.isEmpty(content)) {
            showToast("写点什么吧");
        } else if (!ViewUtils.isVisible(loadingView)) {
            ViewUtils.viewVisible(loadingView);
            if (reply != null) {
                NetRequest.editReply(this, reply.getId(), content, this);
            } else {
                NetRequest.addReply(this, content, this);
            }
        }
    }

    @Override
    public void successObjListener(BaseResponse baseResponse, String url) {
        ViewUtils.viewGone(loadingView);
        Intent data = new Intent();
        // For an edit the local reply is updated with the typed text; for an add the new reply,
        // with its server id, is parsed from returndata.
        if (NetRequest.EDIT_REPLY.equals(url)) {
            reply.setReplyContent(contentEt.getText().toString());
            data.putExtra("reply", reply.toString());
        } else {
            data.putExtra("reply", JSON.parseObject(baseResponse.returndata, DentistQuickreply.class).toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void errorObjListener(BaseResponse baseResponse, String msg, String url) {
        // The screen stays open with the text kept, so the user can retry.
        ViewUtils.viewGone(loadingView);
        showToast(msg);
    }

}
