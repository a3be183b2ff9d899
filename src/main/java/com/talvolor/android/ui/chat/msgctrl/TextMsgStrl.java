package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.ui.adapter.message.ChatDetailAdapter;
import com.talvolor.android.ui.fragment.MessageTools;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.simen.emojicon.view.SmileUtils;

import renravik.viewtools.ViewUtils;

public class TextMsgStrl extends ChatDetailCtrl {
    private ChatDetailAdapter.ResendClickListener resendClickListener;

    public TextMsgStrl(Activity act) {
        super(act);
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm,ViewHandler vh) {
        setTimeTv(vh, position, cm);
        if ("-1".equals(cm.getStatus())) {
            ViewUtils.viewGone(vh.mLayoutMsgBase);
            ViewUtils.viewVisible(vh.mTextRecallTips);
            if (isMe(cm)) {
                vh.mTextRecallTips.setText("您撤回了一条消息");
            } else {
                vh.mTextRecallTips.setText(cm.getMsguser().getNickName() + "撤回了一条消息");
            }
        } else {
            ViewUtils.viewGone(vh.mTextRecallTips);
            ViewUtils.viewVisible(vh.mLayoutMsgBase);

            vh.contentTv.setText(SmileUtils.getSmiledText(act, cm.getTxtcontent()));
            if (chatType != 3) {
                final ChatMesssage message = cm;
                vh.contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (!"false".equals(message.getIsSendSuccess())) {
                            if (isMe(message)) {
                                MessageTools.msgRightTwoPop(act, vh.contentTv, vh.avatarIv, message.getId());
                            } else {
                                MessageTools.msgLeftOnePop(act, vh.contentTv, vh.avatarIv);
                            }
                        }
                        return false;
                    }
                });
            }

            MsgUser msguser = cm.getMsguser();
            vh.avatarIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    NBSEventTraceEngine.onClickEventEnter(view, this);
                    clickAvatar(msguser);
                    NBSEventTraceEngine.onClickEventExit();
                }
            });
            setAvatar1(vh, cm);
            isRead(cm, vh.mTextIsRead);

            setUserName(vh, cm);
        }
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        vh.groupUserNameTv = (TextView) convertView.findViewById(R.id.groupUserNameTv);
        vh.mTextIsRead = (TextView) convertView.findViewById(R.id.is_read);
        vh.mLayoutMsgBase = (LinearLayout) convertView.findViewById(R.id.msg_base_layout);
        vh.mTextRecallTips = (TextView) convertView.findViewById(R.id.recall_tips);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        boolean isMe = isMe(cm);
        return isMe ? R.layout.row_msg_right_text : R.layout.row_msg_left_text;
    }
}
