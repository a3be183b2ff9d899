/*
 * Shows picture-and-text chat messages in list rows and sends doctor advice or knowledge items,
 * picked on another screen, as new chat messages. getLayout chooses the row layout, getViewHandler
 * looks up that layout's views, and setViewHandler fills them. setViewHandler also stores the
 * message on the clickable block, so the one shared click handler can open that message's URL in a
 * web screen. sendYizhu and sendKnow parse a JSON extra from an activity result, call the chat
 * API, and pass the returned message to sendMsg on success.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.Docadvice;
import com.talvolor.android.model.Docknow;
import com.talvolor.android.ui.chat.MsgActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import core.utils.BackgroundUtils;

import java.util.Date;

/**
 * 图文消息控制器
 *
 */
@NBSInstrumented
public class PicTextMessageCtrl extends MessageCtrl implements
        View.OnClickListener {

    /**
     * Holds the same object passed to super, kept with its MsgActivity type so it can be handed to
     * the ChatAPI constructor.
     */
    MsgActivity activity;

    public PicTextMessageCtrl(MsgActivity act) {
        super(act);
        this.activity = act;
    }

    @Override
    public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh) {

        setTimeTv(vh, position, cm);

        // findViewById gives null when the chosen layout has no avatarIv view, so the avatar is
        // set only when the view exists.
        if (vh.avatarIv != null) {
            BackgroundUtils.set(vh.avatarIv, cm.getMsguser().getImgUrl());
        }

        act.setText(vh.titleTv, cm.getTitle());
        BackgroundUtils.set(vh.picIv, cm.getPicurl());
        act.setText(vh.contentTv, cm.getTxtcontent());
        setPubTime(vh.pubTimeTv, cm);
        // This controller is the listener for every row, so the tag is how onClick knows which
        // message was tapped.
        vh.picTextLl.setTag(cm);
        vh.picTextLl.setOnClickListener(getOnClickListener());
    }

    private View.OnClickListener getOnClickListener() {
        return this;
    }

    @Override
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        // Only taps on picTextLl do anything; other ids fall through untouched.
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
        // App URLs get the cookieAndId() string appended before opening; any other URL opens
        // unchanged.
        ActLauncher.webAct(act, cm.getTitle(), ActLauncher.isAppUrl(cm.getUrl()) ? cm.getUrl() + ActLauncher.cookieAndId() : cm.getUrl());
    }

    @SuppressWarnings("deprecation")
    private void setPubTime(TextView pubTimeTv, ChatMesssage cm) {
        if (pubTimeTv == null) {
            return;
        }

        // With no publish time the view's text is left as it is.
        if (cm.getPubTime() == null) {
            return;
        }

        Date pubTime = cm.getPubTime();
        // Date.getMonth is zero-based, so a date in March gives 2, and the shown text becomes "3月"
        // followed by the day.
        int month = pubTime.getMonth();
        int day = pubTime.getDate();
        act.setText(pubTimeTv, (month + 1) + "月" + day + "日");
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();

        vh.titleTv = (TextView) convertView.findViewById(R.id.titleTv);
        vh.picIv = (ImageView) convertView.findViewById(R.id.picIv);
        vh.contentTv = (TextView) convertView.findViewById(R.id.contentTv);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        vh.pubTimeTv = (TextView) convertView.findViewById(R.id.pubTimeTv);
        vh.picTextLl = (LinearLayout) convertView.findViewById(R.id.picTextLl);
        return vh;
    }

    /**
     * 显示封面图时使用通栏布局，否则按发送方区分左右布局
     *
     * @return int
     * @see MessageCtrl
     */
    @Override
    public int getLayout(ChatMesssage cm) {
        boolean isMe = isMe(cm);
        // The full-width cover layout is used only when showCoverPic is exactly 1; any other value
        // picks the right or left layout by sender.
        boolean isShowCoverPic = cm.getShowCoverPic() == 1;
        return isShowCoverPic ? R.layout.row_msg_pic_text : isMe ? R.layout.row_msg_right_pic_text
                : R.layout.row_msg_left_pic_text;
    }

    public void sendYizhu(int requestCode, Intent data) {
        // Results with other request codes are ignored, so the caller can pass every result here.
        if (requestCode == 12) {
            if (data == null) {
                return;
            }
            String json = data.getStringExtra("doc_advice");
            // A missing is_remind extra is sent as 0.
            int isRemind = data.getIntExtra("is_remind", 0);
            Docadvice docadvice = JSON.parseObject(json, Docadvice.class);

            act.loadingShow();
            new ChatAPI(activity).sendDocadviceRemind(act.getChatId(), docadvice.getId(),
                    isRemind, new ModelCallBack<ChatMesssage>() {
                        @Override
                        public void callBack(int code, String desc, ChatMesssage t) {
                            // Code 0 means success; otherwise the server's description is toasted.
                            if (code == 0) {
                                sendMsg(t);
                            } else {
                                act.toast(desc);
                            }
                            // Runs after both branches so the loading indicator never stays up.
                            act.loadingHidden();
                        }
                    });
        }
    }

    public void sendKnow(int requestCode, Intent data) {
        // Only request code 15 carries a knowledge item under the "know" extra.
        if (requestCode == 15) {
            if (data == null) {
                return;
            }
            String json = data.getStringExtra("know");
            Docknow know = JSON.parseObject(json, Docknow.class);

            act.loadingShow();
            new ChatAPI(activity).sendDocknow(act.getChatId(), know.getId(),
                    new ModelCallBack<ChatMesssage>() {
                        @Override
                        public void callBack(int code, String desc, ChatMesssage t) {
                            if (code == 0) {
                                sendMsg(t);
                            } else {
                                act.toast(desc);
                            }
                            act.loadingHidden();
                        }
                    });
        }
    }

}
