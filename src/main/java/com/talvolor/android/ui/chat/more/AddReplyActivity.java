package com.talvolor.android.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.bravonix.core.activity.base.BaseActivity;
import com.bravonix.core.utils.TextUtils;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.DentistQuickreply;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Adds a quick reply, or edits one when a "reply" extra holds its JSON. It returns the saved reply
 * as a "reply" string extra.
 */
public class AddReplyActivity extends BaseActivity {

    @ViewInject(R.id.contentEt)
    private EditText contentEt;

    private DentistQuickreply reply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_reply);

        // JSON that is missing or cannot be parsed leaves reply null, so the screen falls back to
        // add mode.
        try {
            String replyStr = getIntent().getStringExtra("reply");
            reply = JSON.parseObject(replyStr, DentistQuickreply.class);
        } catch (Exception e) {
        }

        setText(titleTv, reply != null ? "修改回复" : "添加回复");
        viewVisible(titleRightTv);
        setText(titleRightTv, "完成");
        if (reply != null) {
            String content = reply.getReplyContent();
            setText(contentEt, content);
            if (content != null) {
                // Puts the cursor at the end of the existing text.
                contentEt.setSelection(content.length());
            }
        }
    }

    @Event(value = R.id.titleRightTv)
    private void clickComplete(View v) {
        final String content = contentEt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            toast("写点什么吧");
        } else if (!isLoadingShow()) {
            loadingShow();
            if (reply != null) {
                new ChatAPI().editQuickReply(reply.getId(), content, new ModelCallBack<DentistQuickreply>() {
                    @Override
                    public void callBack(int code, String desc, DentistQuickreply t) {
                        if (code == 0) {
                            // On edit the local object is updated rather than taken from the
                            // server response, which is not read.
                            reply.setReplyContent(content);
                            Intent data = new Intent();
                            data.putExtra("reply", reply.toString());
                            setResultOk(data);
                            finish();
                        }
                        loadingHidden();
                    }
                });
            } else {
                new ChatAPI().addQuickReply(content, new ModelCallBack<DentistQuickreply>() {
                    @Override
                    public void callBack(int code, String desc, DentistQuickreply t) {
                        if (code == 0) {
                            Intent data = new Intent();
                            data.putExtra("reply", t.toString());
                            setResultOk(data);
                            finish();
                        }
                        loadingHidden();
                    }
                });
            }
        }
    }

}
