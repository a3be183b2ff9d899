/*
 * Handles plain-text chat messages: sending typed text, rendering text rows, and filling the input
 * from a picked quick reply. The constructor wires the keyboard action key of the shared EditText
 * to sendText. sendText posts the text through ChatAPI and passes a successful reply to sendMsg.
 * getLayout and getViewHandler choose the right- or left-hand row and look up its views, and
 * setViewHandler fills them. send rebuilds the request from a stored message's text.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.DentistQuickreply;
import com.talvolor.android.ui.chat.MsgActivity;
import com.simen.emojicon.view.SmileUtils;
import com.torvenex.developtools.utils.TextUtils;

import com.talvolor.android.CoreApplication;
import core.utils.BackgroundUtils;

import renravik.networkutils.CoreCallBack;

public class TextMessageCtrl extends MessageCtrl {

    private EditText msgEt;
    private MsgActivity activity;

    public TextMessageCtrl(MsgActivity act, EditText msgEt) {
        super(act);
        activity = act;
        this.msgEt = msgEt;
        // Unspecified, go, search, send and done all send the text and consume the action. Any
        // other action returns false, so the editor handles it normally.
        this.msgEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        sendText();
                        handled = true;
                        break;
                    default:
                        break;
                }
                return handled;
            }
        });
    }

    public void sendText() {
        // The text is read before the field is cleared. Input that TextUtils.isNotBlank rejects
        // sends nothing and leaves the field unchanged.
        String msg = msgEt.getText().toString();
        if (TextUtils.isNotBlank(msg)) {
            act.setText(msgEt, "");
            TextUtils.inputShow(CoreApplication.getApplication(), msgEt);
            new ChatAPI(activity).sendTextMsg(act.getChatId(), msg,
                    new ModelCallBack<ChatMesssage>() {
                        @Override
                        public void callBack(int code, String desc,
                                             ChatMesssage t) {
                            // Code 0 passes the server's message to sendMsg; otherwise its
                            // description is toasted. No loading indicator is shown for text.
                            if (code == 0) {
                                sendMsg(t);
                            } else {
                                act.toast(desc);
                            }
                        }
                    });
        }
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        return isMe(cm) ? R.layout.row_msg_right_text
                : R.layout.row_msg_left_text;
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        // Only own messages look up the resend icon and progress bar; for received messages these
        // stay null.
        if (isMe(cm)) {
            vh.resendIv = (ImageView) convertView.findViewById(R.id.resendIv);
            vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
        }
        vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        return vh;
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, final ViewHandler vh) {
        // Content goes through SmileUtils before display, and the long-press copy takes this
        // displayed text rather than the raw content.
        vh.contentTv.setText(SmileUtils.getSmiledText(act,
                cm.getTxtcontent()));
        vh.contentTv.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                ClipboardManager cmb = (ClipboardManager) act
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(vh.contentTv.getText());
                act.toast("已经复制到剪切板");
                // Returning false leaves the long press unconsumed, so other long-click handling
                // on the view can still run.
                return false;
            }
        });
        BackgroundUtils.set(vh.avatarIv, cm.getMsguser().getImgUrl());

        setTimeTv(vh, position, cm);
    }

    @Override
    protected void send(ChatMesssage cm, CoreCallBack<String> callback) {
        // Uses the stored message's text content with the caller's raw string callback, unlike the
        // model callback in sendText.
        new ChatAPI(activity).sendTextMsg(act.getChatId(), cm.getTxtcontent(),
                callback);
    }

    public void getReply(int requestCode, Intent data) {
        // Only request code 17 is handled. Any exception, such as a null intent or a reply that
        // fails to parse, is caught and ignored, and the field keeps whatever state it had
        // reached.
        if (requestCode == 17) {
            try {

                String strReply = data.getStringExtra("reply");
                DentistQuickreply reply = JSON.parseObject(strReply,
                        DentistQuickreply.class);


                // The field is made focusable and focused before the text is set, so the cursor
                // can then be placed after the last character.
                msgEt.setFocusable(true);
                msgEt.setFocusableInTouchMode(true);
                msgEt.requestFocus();
                TextUtils.inputShow(CoreApplication.getApplication(), msgEt);
                String replyContent = reply.getReplyContent();
                act.setText(msgEt, replyContent);
                if (replyContent != null)
                    msgEt.setSelection(replyContent.length());

            } catch (Exception e) {
            }

        }
    }
}
