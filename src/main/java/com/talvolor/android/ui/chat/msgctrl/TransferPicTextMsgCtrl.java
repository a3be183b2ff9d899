/*
 * Renders transfer (referral) cards in a chat. getLayout picks the right- or left-side layout by
 * sender, and getViewHandler looks up the title, patient, ratio, time, read and avatar views.
 * setViewHandler fills them from the message. Taps on the card and on the avatar both come back to
 * onClick, which reads the object stored in the tapped view's tag.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.utils.LoginUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

@NBSInstrumented
public class TransferPicTextMsgCtrl extends ChatDetailCtrl implements View.OnClickListener {
    /**
     * Prefix whose remainder is the transfer id passed on to the transfer detail screen.
     */
    private String transferUrl = "interiorurl:transfer_id:";

    public TransferPicTextMsgCtrl(Activity act) {
        super(act);
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {
        setTimeTv(vh, position, cm);
        if (vh.avatarIv != null) {
            setAvatar1(vh, cm);
        }
        // The avatar image is set again from the sender's image url. Because avatarIv is also
        // dereferenced below without a check, this controller's layouts must contain an avatarIv
        // view.
        BackgroundUtils.set(vh.avatarIv, cm.getMsguser().getImgUrl());
        act.setText(vh.titleTv, cm.getTitle());
        act.setText(vh.mTextPatientName, "患者：" + cm.getPatientName());
        // When the current user is the receiving party (ToDid), the shown figure is the split
        // ratio plus the poundage, e.g. "20" and "5" give "25%". Both must parse as integers.
        // Otherwise, only the split ratio is shown.
        if (LoginUtils.getMeId().equals(cm.getToDid())) {
            act.setText(vh.mTextScale, "接诊支出比例：" + (Integer.parseInt(cm.getSplitRatio()) + Integer.parseInt(cm.getPoundage())) + "%");
        } else {
            act.setText(vh.mTextScale, "转诊分成比例：" + cm.getSplitRatio() + "%");
        }

        vh.picTextLl.setTag(cm);
        vh.picTextLl.setOnClickListener(getOnClickListener());
        // The avatar carries the sender's MsgUser in its tag so onClick can cast it back and pass
        // it to clickAvatar.
        vh.avatarIv.setTag(cm.getMsguser());
        vh.avatarIv.setOnClickListener(getOnClickListener());
        ViewUtils.viewGone(vh.mTextIsRead);// 转诊没有已读未读，但是布局里有
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.picTextLl:
                clickPicText(view);
                break;
            case R.id.avatarIv:
                MsgUser msguser = (MsgUser) view.getTag();
                clickAvatar(msguser);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void clickPicText(View v) {
        ChatMesssage cm = (ChatMesssage) v.getTag();
        String url = cm.getUrl();
        // An empty url makes the tap do nothing.
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(transferUrl)) {
                // For example, "interiorurl:transfer_id:7" yields id "7".
                String id = url.substring(transferUrl.length());
                act.loadingShow();
                ActLauncher.transferDetails(act, id);
            } else {
                ActLauncher.webAct(act, cm.getTitle(), cm.getUrl());
            }
        }
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();
        vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        vh.picTextLl = (LinearLayout) convertView.findViewById(R.id.picTextLl);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.mTextPatientName = (TextView) convertView.findViewById(R.id.name);
        vh.mTextScale = (TextView) convertView.findViewById(R.id.scale);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        vh.mTextIsRead = (TextView) convertView.findViewById(R.id.is_read);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        boolean isMe = isMe(cm);
        // Unlike the plain picture-text controller, there is no cover variant; only the sender
        // decides the layout.
        return isMe ? R.layout.row_msg_right_pic_text_transfer : R.layout.row_msg_left_pic_text_transfer;
    }
}
