/*
 * Base for the per-message-type row renderers of the chat detail list. getView picks a layout for
 * a message, reuses or inflates the row view, caches a ViewHandler of child views on it, and then
 * lets the subclass fill it. Subclasses supply those three abstract steps. The shared helpers
 * decide whether a message is the user's own, collapse repeated time headers, load avatars, show
 * sender names in group chats and draw read counts. Several helpers cast the activity to
 * ChatDetailActivity, so the activity passed in must be one.
 */
package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.ActLauncher;
import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.model.MsgUser;
import com.talvolor.android.model.Patient;
import com.talvolor.android.ui.chat.ChatDetailActivity;
import com.talvolor.android.utils.LoginUtils;
import com.talvolor.android.utils.UserUtils;
import com.torvenex.developtools.utils.TextUtils;

import core.activity.base.BaseActivity;
import core.utils.BackgroundUtils;
import core.utils.DateUtils;

import renravik.viewtools.ViewUtils;

import java.util.List;

public abstract class ChatDetailCtrl {
    protected BaseActivity act;
    private LayoutInflater inflater;
    /**
     * Set through setChatType. ImageMsgCtrl skips the long-press handler when this value equals 3.
     */
    protected int chatType;

    public ChatDetailCtrl(Activity act) {
        this.act = (BaseActivity) act;
    }

    public View getView(int position, View convertView, ChatMesssage cm) {
        ChatDetailCtrl.ViewHandler vh;
        int layout = getLayout(cm);
        // A recycled view is reused only if it carries both tags and was inflated from the same
        // layout. For example, a left image row offered for a right image message is discarded and
        // reinflated, because its cached ViewHandler would point at the wrong children.
        if (convertView == null || convertView.getTag(R.id.tag_first) == null ||
                convertView.getTag(R.id.tag_second) == null || (int) convertView.getTag(R
                .id.tag_second) != layout) {
            convertView = inflate(layout);
            vh = getViewHandler(cm, convertView);
            // tag_first holds the view cache, and tag_second holds the layout id that the check
            // above compares.
            convertView.setTag(R.id.tag_first, vh);
            convertView.setTag(R.id.tag_second, layout);
        } else {
            vh = (ChatDetailCtrl.ViewHandler) convertView.getTag(R.id.tag_first);
        }
        setViewHandler(position, cm, vh);
        return convertView;
    }

    abstract public ChatDetailCtrl.ViewHandler getViewHandler(ChatMesssage cm, View convertView);

    abstract public int getLayout(ChatMesssage cm);

    abstract public void setViewHandler(int position, ChatMesssage cm, ViewHandler vh);

    protected View inflate(int resId) {
        View inflate = getLayoutInflater().inflate(resId, null);
        return inflate;
    }

    private LayoutInflater getLayoutInflater() {
        // Created on first use and then reused for every row.
        if (inflater == null) {
            inflater = LayoutInflater.from(act);
        }
        return inflater;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    protected boolean isMe(ChatMesssage msg) {
        // When the logged-in account has assType 3, the sender must be user type 3; otherwise the
        // sender must be user type 2. In both cases the ids must also match. Any exception, such
        // as a missing sender or no login, yields false.
        boolean isMe = true;
        try {
            if (LoginUtils.getMe() != null && LoginUtils.getMe().getAssType() == 3) {
                isMe = msg.getMsguser().getUserType() == 3 && msg.getMsguser().getId().equals
                        (LoginUtils.getMe().getId());
            } else {
                isMe = msg.getMsguser().getUserType() == 2 && msg.getMsguser().getId().equals
                        (LoginUtils.getMe().getId());
            }
        } catch (Exception e) {
            isMe = false;
        }
        return isMe;
    }

    protected void setTimeTv(ViewHandler vh, int position, ChatMesssage cm) {
        // Shows a time header only when this message's timestamp string differs from the previous
        // message's. For example, if two consecutive messages format to the same string, the
        // second row's header is hidden. Position must index the activity's message list.
        String cur = DateUtils.getTimestampString(cm.getSendTime());
        if (position > 0) {
            ChatMesssage cm1 = getMessages().get(position - 1);
            String last = DateUtils.getTimestampString(cm1.getSendTime());
            if (cur != null && cur.equals(last)) {
                cur = null;
            }
        }
        if (TextUtils.isNotBlank(cur)) {
            act.viewVisible(vh.timeTv);
            act.setText(vh.timeTv, cur);
        } else {
            act.viewGone(vh.timeTv);
        }
    }

    /**
     * One holder serves every row kind. Each controller fills only the fields its layout has, so
     * the rest stay null.
     */
    protected class ViewHandler {
        public ProgressBar pb;
        public TextView pubTimeTv;
        public ImageView avatarIv;
        public TextView contentTv;
        public TextView timeLongTv;
        public ImageView resendIv;
        public TextView timeTv;
        public RelativeLayout imageRl;
        public ImageView imageIv;
        public RelativeLayout voiceRl;
        public ImageView voiceIv;
        public TextView groupUserNameTv;
        public TextView titleTv;
        public ImageView picIv;
        public LinearLayout picTextLl;
        public RelativeLayout picTextRl;
        public LinearLayout seeLl;
        public TextView mTextIsRead;//是否已读
        public LinearLayout mLayoutMsgBase;
        public TextView mTextPatientName;
        public TextView mTextDetails;
        public TextView mTextScale;
        public TextView mTextRecallTips;
    }

    private List<ChatMesssage> getMessages() {
        return ((ChatDetailActivity) act).getMessages();
    }

    private boolean isGroup() {
        return ((ChatDetailActivity) act).getChat().getChatType() == 3;
    }

    /**
     * Picks the avatar url. For user types 2 and 1 it prefers the locally stored dentist or
     * patient record and falls back to the message's url; other types use the message url
     * directly. A click opens the sender via clickAvatar.
     */
    protected void setAvatar1(ViewHandler vh, ChatMesssage cm) {
        final MsgUser msguser = cm.getMsguser();
        if (msguser.getUserType() == 2) {
            Dentist dentist = UserUtils.getDentistFromDb(msguser.getId());
            if (dentist == null) {
                BackgroundUtils.set(vh.avatarIv, msguser.getImgUrl());
            } else {
                BackgroundUtils.set(vh.avatarIv, dentist.getImgUrl());
            }
        } else if (msguser.getUserType() == 1) {
            Patient patient = UserUtils.getPatientFromDb(msguser.getId());
            if (patient == null) {
                BackgroundUtils.set(vh.avatarIv, msguser.getImgUrl());
            } else {
                BackgroundUtils.set(vh.avatarIv, patient.getHeadimgurl());
            }
        } else {
            BackgroundUtils.set(vh.avatarIv, msguser.getImgUrl());
        }
        vh.avatarIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickAvatar(msguser);
            }
        });
    }

    public void clickAvatar(MsgUser msguser) {
        // User type 1 opens the patient detail screen. User type 2 opens the doctor screen unless
        // the id is excluded below. Other types do nothing.
        if (msguser.getUserType() == 1) {
            ActLauncher.patientDetailAct(act, msguser.getId(), LoginUtils.getMeId());
        } else if (msguser.getUserType() == 2) {
            // 跳过 id 为 1、2、3 的用户，也不能点击自己
            if (!msguser.getId().equals("1") && !msguser.getId().equals("2") && !msguser.getId()
                    .equals("3") && !msguser.getId().equals(LoginUtils.getMeId())) {
                ActLauncher.doctorActivity(act, msguser.getId());
            }
        }
    }

    protected void setUserName(ViewHandler vh, ChatMesssage cm) {
        // Skipped for layouts without a name view. The name shows only for other people's messages
        // in group chats.
        if (vh.groupUserNameTv != null) {
            if (!isMe(cm) && isGroup()) {
                ViewUtils.viewVisible(vh.groupUserNameTv);
                TextUtils.setText(vh.groupUserNameTv, cm.getMsguser().getNickName());
            } else {
                ViewUtils.viewGone(vh.groupUserNameTv);
            }
        }
    }

    /**
     * Hidden when the member count is "-1". Otherwise the view is made visible, but its text,
     * color and click handler are set only for the user's own messages.
     */
    protected void isRead(final ChatMesssage message, final TextView mTextIsRead) {
        if ("-1".equals(message.getChatUserNum())) {//群聊人数为-1，不显示已读未读
            ViewUtils.viewGone(mTextIsRead);
        } else {
            ViewUtils.viewVisible(mTextIsRead);
            if (isMe(message)) {
                // Both counts arrive as strings and are parsed as ints. For example, 5 members
                // with 2 read shows 3 with the unread suffix in blue; a read count of "1" shows
                // the plain unread label; equal counts show the read label in gray.
                int chatUserNum = Integer.parseInt(message.getChatUserNum());
                int readNum = Integer.parseInt(message.getReadNum());
                if (chatUserNum > readNum) {//未读蓝色
                    if ("1".equals(message.getReadNum())) {//已读人数为1时只显示未读
                        mTextIsRead.setText("未读");
                    } else {
                        int num = chatUserNum - readNum;
                        mTextIsRead.setText(num + "人未读");
                    }
                    mTextIsRead.setTextColor(act.getResources().getColor(R.color.blue_58B4D9));
                } else {//已读，灰色
                    mTextIsRead.setText("已读");
                    mTextIsRead.setTextColor(act.getResources().getColor(R.color.gray_c3));
                }
                mTextIsRead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the unread-user list only when the two count strings differ and
                        // the read count is not "1". It passes the label text and the message id.
                        if (!message.getChatUserNum().equals(message.getReadNum()) && !"1".equals
                                (message.getReadNum())) {//显示未读用户列表
                            ActLauncher.jumpToNoReadMsgList(act, mTextIsRead.getText()
                                    .toString().trim(), message.getId());
                        }
                    }
                });
            }
        }
    }
}
