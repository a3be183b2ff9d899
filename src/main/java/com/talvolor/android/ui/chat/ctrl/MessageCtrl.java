/*
 * Base for chat row controllers. getView asks a subclass for a layout, reuses or inflates the row,
 * and keeps a per-layout ViewHandler in the view's tags before the subclass binds it. For the
 * user's own messages, setMeView drives a send state: 0 starts a send on bind, 1 means sending, 2
 * means failed with a resend button, and 3 means sent. The actual request comes from the send
 * overload that subclasses override. isMe compares a sender against the logged-in user read once
 * at construction.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.ui.chat.MsgActivity;
import com.talvolor.android.utils.LoginUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.torvenex.developtools.utils.TextUtils;

import core.utils.DateUtils;

import renravik.networkutils.CoreCallBack;

public abstract class MessageCtrl {
    protected MsgActivity act;
    /**
     * Holds every view any row kind might use; each subclass fills only the fields its layout has
     * and leaves the rest null.
     */
    protected class ViewHandler {
        public ProgressBar pb;
        public ImageView resendIv;

        public RelativeLayout picTextRl;
        public LinearLayout picTextLl;

        public TextView contentTv;
        public TextView timeTv;
        public ImageView avatarIv;

        //pic text
        public ImageView picIv;
        public TextView pubTimeTv;
        public TextView titleTv;

        //pic
        public RelativeLayout imageRl;
        public ImageView imageIv;

        //voice
        public ImageView voiceIv;
        public RelativeLayout voiceRl;
        public TextView timeLongTv;

    }

    private LayoutInflater inflater;
    protected Dentist me;
    protected boolean isOneType;
    /**
     * Built lazily from me by getMsgUser and then reused.
     */
    private MsgUser mu;
    public MessageCtrl(MsgActivity act) {
        this.act = act;
        me = LoginUtils.getMe();
    }

    /**
     * User type 2 is the same value isMe treats as the logged-in user, so messages built with this
     * sender render as the user's own.
     */
    protected MsgUser getMsgUser() {
        if (mu == null) {
            mu = new MsgUser();
            mu.setId(me.getId());
            mu.setImgUrl(me.getImgUrl());
            mu.setNickName(me.getUsername());
            mu.setUserType(2);
        }
        return mu;
    }

    protected void sendMsg(ChatMesssage msg) {
        if (act != null) {
            act.sendMsg(msg);
        }
    }
    /**
     * Any exception, such as a null sender, id or me, is swallowed and counts as not the user's
     * own message.
     */
    protected boolean isMe(ChatMesssage msg) {

        boolean bool = false;
        try {
            if (msg.getMsguser().getUserType() == 2 && msg.getMsguser().getId().equals(me.getId())) {
                bool = true;
            }
        } catch (Exception e) {
        }
        return bool;
    }

    /**
     * A recycled view is reused only if it carries both tags and its stored layout id equals the
     * one needed now. For example, a left image row offered for one of the user's own images fails
     * the layout check and a fresh row is inflated. A reused view gets its stored holder back; in
     * every case setViewHandler then binds the message.
     */
    public View getView(int position, View convertView, ChatMesssage cm) {
        int layout = getLayout(cm);
        ViewHandler vh;
        if (convertView == null || convertView.getTag(R.id.tag_first) == null || convertView.getTag(R.id.tag_second) == null || (int)convertView.getTag(R.id.tag_second) != layout) {
            convertView = inflate(layout);
            vh = getViewHandler(cm, convertView);
            convertView.setTag(R.id.tag_first, vh);
            convertView.setTag(R.id.tag_second, layout);
        } else {
            vh = (ViewHandler)convertView.getTag(R.id.tag_first);
        }
        setViewHandler(position, cm, vh);
        return convertView;
    }
    /**
     * Must return the same layout for the same message, because getView compares it with the id
     * stored in tag_second.
     */
    public abstract int getLayout(ChatMesssage cm);

    public abstract ViewHandler getViewHandler(ChatMesssage cm, View convertView);

    public abstract void setViewHandler(int position, ChatMesssage cm, ViewHandler vh);

    /**
     * State 0 or 1 shows the progress bar and state 2 shows the resend icon; state 3 hides both.
     * pb and resendIv must be present, so this only suits rows for the user's own messages.
     */
    protected void setSendTypeView(ChatMesssage cm, ViewHandler vh) {
        vh.pb.setVisibility(cm.getSendType() == 0 || cm.getSendType() == 1 ? View.VISIBLE : View.GONE);
        vh.resendIv.setVisibility(cm.getSendType() == 2 ? View.VISIBLE : View.GONE);
    }
    protected View inflate(int resId) {
        View convertView = getLayoutInflater().inflate(resId, null);
        return convertView;
    }
    private LayoutInflater getLayoutInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(act);
        }
        return inflater;
    }

    /**
     * The time is shown only when its formatted string differs from the previous message's. For
     * example, two messages that format to the same string show a time only on the first. Position
     * 0 always shows a non-blank time.
     */
    protected void setTimeTv(ViewHandler vh, int position, ChatMesssage cm) {
        String time = DateUtils.getTimestampString(cm.getSendTime());
        //动态显示时间
        if (position > 0) {
            // act.getMessages() must be indexed the same way as the list positions passed in.
            ChatMesssage before = (ChatMesssage) act.getMessages().get(position -1);
            String tibefore = DateUtils.getTimestampString(before.getSendTime());
            if (time != null && time.equals(tibefore)) {
                time = null;
            }
        }
        if (TextUtils.isNotBlank(time)) {
            act.viewVisible(vh.timeTv);
            act.setText(vh.timeTv, time);
        } else {
            act.viewGone(vh.timeTv);
        }
    }

    /**
     * Binding a message in state 0 starts its send right away. State 2 instead waits for a tap on
     * the resend icon.
     */
    protected void setMeView(final ChatMesssage cm, final ViewHandler vh) {
        if (isMe(cm)) {
            setSendTypeView(cm, vh);
            vh.resendIv.setTag(cm);
            vh.resendIv.setClickable(true);
            if (cm.getSendType() == 0) {
                send(cm, vh);
            } else if (cm.getSendType() == 2) {
                //加载重发
                vh.resendIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSEventTraceEngine.onClickEventEnter(v, this);
                        send(cm, vh);
                        NBSEventTraceEngine.onClickEventExit();
                    }
                });
            }
        }
    }

    /**
     * Moving to state 1 first keeps a rebind of this row from starting a second send, because only
     * state 0 sends on bind. On success the message takes the server id and state 3; on failure it
     * takes state 2 and can be resent.
     */
    private void send(final ChatMesssage cm, final ViewHandler vh) {

        cm.setSendType(1);
        setSendTypeView(cm, vh);
        ModelCallBack<ChatMesssage> modelCallBack = new ModelCallBack<ChatMesssage>() {

            @Override
            public void callBack(int code, String desc, ChatMesssage t) {
                if (code == 0) {
                    cm.setSendType(3);
                    cm.setId(t.getId());
                } else {
                    cm.setSendType(2);
                }
                setSendTypeView(cm, vh);
            }
        };
        send(cm, modelCallBack);
    }



    /**
     * The default sends nothing, so a callback is answered only where a subclass overrides this.
     */
    protected void send(ChatMesssage cm, CoreCallBack<String> callback) {
    }
}
