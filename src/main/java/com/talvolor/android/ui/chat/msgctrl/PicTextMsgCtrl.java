/*
 * Displays picture-and-text chat messages and handles taps on them. getLayout picks a row layout
 * from the cover-picture flag and the sender. getViewHandler collects that layout's views into a
 * ViewHandler. setViewHandler fills those views, or shows a recall notice instead when the message
 * was withdrawn. Each row's tag holds its message, so the shared onClick can pass it to
 * clickPicText, which routes by URL prefix to an appointment fetch, the friend-application screen
 * or a web page.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.AppointAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.Appoint;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.ui.fragment.MessageTools;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.BackgroundUtils;

import renravik.viewtools.ViewUtils;

import java.util.Date;

import org.xutils.common.util.LogUtil;

@NBSInstrumented
public class PicTextMsgCtrl extends ChatDetailCtrl implements View.OnClickListener {
    /**
     * Marks a URL whose remaining text after this prefix is an appointment id; it steers taps and
     * also blocks the long-press menu.
     */
    private String appointUrl = "interiorurl:appoint_id:";
    private String docFriendUrl = "interiorurl:apply_doc_friend:";

    public PicTextMsgCtrl(Activity act) {
        super(act);
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {
        setTimeTv(vh, position, cm);
        // Status "-1" marks a recalled message, but rows with showCoverPic 1 keep their normal
        // content even then.
        if ("-1".equals(cm.getStatus()) && cm.getShowCoverPic() != 1) {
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

            if (vh.avatarIv != null) {
                setAvatar1(vh, cm);
            }
            act.setText(vh.titleTv, cm.getTitle());

            // Both branches set every affected view's visibility, so a recycled row never keeps
            // the previous message's picture state.
            if (TextUtils.isEmpty(cm.getPicurl())) {
                ViewUtils.viewGone(vh.picIv, vh.mTextDetails);
                ViewUtils.viewVisible(vh.seeLl);
            } else {
                ViewUtils.viewVisible(vh.picIv, vh.mTextDetails);
                ViewUtils.viewGone(vh.seeLl);
                BackgroundUtils.set(vh.picIv, cm.getPicurl());
            }
            act.setText(vh.contentTv, cm.getDescription());
            setPubTime(vh.pubTimeTv, cm);

            // The tag carries the message to the shared listener, which has no other way to know
            // which row was tapped.
            vh.picTextLl.setTag(cm);
            vh.picTextLl.setOnClickListener(getOnClickListener());
            if (chatType != 3) {
                final ChatMesssage message = cm;
                vh.picTextLl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // The long-press popup appears only for the user's own messages that are
                        // neither appointment links nor cover-picture rows; returning false leaves
                        // the event unconsumed.
                        if ((!message.getUrl().startsWith(appointUrl)) && message.getShowCoverPic() != 1) {
                            if (isMe(message)) {
                                MessageTools.msgRightOnePop(act, vh.avatarIv, message.getId());
                            }
                        }
                        return false;
                    }
                });
            }
            setUserName(vh, cm);
        }
    }

    private void setPubTime(TextView pubTimeTv, ChatMesssage cm) {
        if (pubTimeTv == null || cm.getPubTime() == null) return;
        Date pubTime = cm.getPubTime();
        // Date.getMonth is zero-based, so a date of March 5 gives month 2 and day 5, shown as
        // "3月5日".
        int month = pubTime.getMonth();
        int day = pubTime.getDate();
        act.setText(pubTimeTv, month + 1 + "月" + day + "日");
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View view) {
        // The enter and exit calls bracket every click for tracing, whichever branch the switch
        // takes.
        NBSEventTraceEngine.onClickEventEnter(view, this);
        switch (view.getId()) {
            case R.id.picTextLl:
                clickPicText(view);
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    private void clickPicText(View v) {
        ChatMesssage cm = (ChatMesssage) v.getTag();
        String url = cm.getUrl();
        // For example "interiorurl:appoint_id:123" gives the id "123" after the prefix is cut off.
        if (url.startsWith(appointUrl)) {
            String id = url.substring(appointUrl.length());
            LogUtil.i("=====id:" + id);
            // The indicator shown here is hidden at the end of the callback, whether or not the
            // appointment arrived.
            act.loadingShow();

            new AppointAPI(act).getAppoint(id, new ModelCallBack<Appoint>() {
                @Override
                public void callBack(int que_id, String path, Appoint t) {
                    if (t != null) {
                        // Identity "4" gets a no-permission toast instead of the order detail
                        // screen.
                        if ("4".equals(t.getIdentity())) {
                            TextUtils.toast(act, "您当前无查看权限");
                        } else {
                            ActLauncher.orderDetailAct(act, t);
                        }
                    } else {
                        TextUtils.toast(act, "获取信息失败，请稍候再试");
                    }
                    act.loadingHidden();
                }
            });
        } else if (url.startsWith(docFriendUrl)) {
            ActLauncher.dentistFriends(act);
        } else {
            // App URLs get cookieAndId() appended before loading; other URLs open as they are.
            ActLauncher.webAct(act, cm.getTitle(), ActLauncher.isAppUrl(cm.getUrl()) ? cm.getUrl() + ActLauncher.cookieAndId() : cm.getUrl());
        }
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        // findViewById returns null for views missing from the chosen layout, which is why
        // setViewHandler and setPubTime check avatarIv and pubTimeTv before use.
        ViewHandler vh = new ViewHandler();
        vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
        vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        vh.pubTimeTv = (TextView) convertView.findViewById(R.id.pubTimeTv);
        vh.picTextLl = (LinearLayout) convertView.findViewById(R.id.picTextLl);
        vh.seeLl = (LinearLayout) convertView.findViewById(R.id.seeLl);
        vh.groupUserNameTv = (TextView) convertView.findViewById(R.id.groupUserNameTv);
        vh.mTextDetails = (TextView) convertView.findViewById(R.id.details);
        vh.mLayoutMsgBase = (LinearLayout) convertView.findViewById(R.id.msg_base_layout);
        vh.mTextRecallTips = (TextView) convertView.findViewById(R.id.recall_tips);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        boolean isMe = isMe(cm);
        boolean isShowCoverPic = cm.getShowCoverPic() == 1;

        // Cover-picture rows share one layout whatever the sender; the others go to the right-hand
        // layout when isMe is true and the left-hand one otherwise.
        if (isShowCoverPic) {
            return R.layout.row_msg_pic_text;
        } else {
            return isMe ? R.layout.row_msg_right_pic_text : R.layout.row_msg_left_pic_text;
        }
    }
}
