package com.talvolor.android.ui.chat.msgctrl;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.temp.VoicePlayClickListener;
import com.talvolor.android.ui.fragment.MessageTools;
import com.torvenex.developtools.utils.CollectionUtils;

import core.utils.MobileUtils;

import renravik.viewtools.ViewUtils;

public class VoiceMsgCtrl extends ChatDetailCtrl {
    private int max = MobileUtils.dpToPx(213.0);
    private int min = MobileUtils.dpToPx(50.0);

    public VoiceMsgCtrl(Activity act) {
        super(act);
    }

    @Override
    public void setViewHandler(int position, final ChatMesssage cm, final ViewHandler vh) {
        setTimeTv(vh, position, cm);

        if("-1".equals(cm.getStatus())) {
            ViewUtils.viewGone(vh.mLayoutMsgBase);
            ViewUtils.viewVisible(vh.mTextRecallTips);
            if(isMe(cm)) {
                vh.mTextRecallTips.setText("您撤回了一条消息");
            } else {
                vh.mTextRecallTips.setText(cm.getMsguser().getNickName() + "撤回了一条消息");
            }
        } else {
            ViewUtils.viewGone(vh.mTextRecallTips);
            ViewUtils.viewVisible(vh.mLayoutMsgBase);

            setAvatar1(vh, cm);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int voiceTime = cm.getVoiceTime();
                    if (voiceTime <= 0) {
                        voiceTime = getVoiceTime(cm.getMsgVoiceurl());
                        cm.setVoiceTime(voiceTime);
                    }
                    final int time = voiceTime;
                    final int w = (int) (min + ((max - min) * time) / 60f);
                    act.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            act.setText(vh.timeLongTv, time + "″");
                            ViewUtils.setW(vh.voiceRl, w);
                        }
                    });
                }
            }).start();

            vh.voiceRl.setOnClickListener(new VoicePlayClickListener(act, cm, vh.voiceIv));
            if (chatType != 3) {
                final ChatMesssage message = cm;
                vh.voiceRl.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (isMe(message)) {
                            MessageTools.msgRightOnePop(act, vh.avatarIv, message.getId());
                        }
                        return false;
                    }
                });
            }
            setUserName(vh, cm);
            isRead(cm, vh.mTextIsRead);
        }
    }

    /**
     * 获取音频时长
     */
    private int getVoiceTime(String voice) {
        int time = 0;
        try {
            // 有的时候会存在获取不到时间的情况
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(voice);
            mp.prepare();
            time = CollectionUtils.size(mp.getDuration(), 1000);
            mp.release();
        } catch (Exception e) {
        }
        return time;
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {

        ViewHandler vh = new ViewHandler();
        vh.resendIv = (ImageView) convertView.findViewById(R.id.resendIv);
        vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
        vh.timeLongTv = (TextView) convertView.findViewById(R.id.timeLongTv);
        vh.voiceRl = (RelativeLayout) convertView.findViewById(R.id.voiceRl);
        vh.voiceIv = (ImageView) convertView.findViewById(R.id.voiceIv);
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
        return isMe ? R.layout.row_msg_right_voice : R.layout.row_msg_left_voice;
    }

}
