/*
 * Records voice messages with a press-and-hold gesture and renders voice rows. Touching the button
 * starts VoiceRecorder under a wake lock and shows an overlay. Sliding more than 30 pixels above
 * the button marks the take for cancelling. Lifting the finger then either discards the take, or
 * stops it and uploads the file through ChatAPI. VoiceRecorder reports progress to
 * micImageHandler, which shows a countdown in the last ten steps before recordMaxTime and stops
 * recording at the limit. Rows show the clip length, found from the file with MediaPlayer on a
 * worker thread when unknown, and scale the bubble width with it.
 */
package com.talvolor.android.ui.chat.ctrl;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvolor.android.R;
import com.talvolor.android.api.ChatAPI;
import com.talvolor.android.api.callback.ModelCallBack;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.temp.VoicePlayClickListener;
import com.talvolor.android.temp.VoiceRecorder;
import com.talvolor.android.ui.chat.MsgActivity;
import com.torvenex.developtools.utils.CollectionUtils;
import com.torvenex.developtools.utils.ManagerUitls;
import com.torvenex.developtools.utils.SDCardUtils;

import com.talvolor.android.CoreApplication;
import core.utils.BackgroundUtils;

import renravik.networkutils.CoreCallBack;
import renravik.viewtools.ViewUtils;

import java.io.File;

public class VoiceMessageCtrl extends MessageCtrl {

    private RelativeLayout recordingRl;
    private ImageView micImageIv;
    private TextView recordingHintTv;
    private TextView voiceTouchTv;
    /**
     * Limit compared with the elapsed value that micImageHandler receives: the countdown starts at
     * 50 and recording stops at 60.
     */
    private int recordMaxTime = 60;
    /**
     * MotionEvent.getY is relative to the button, so a value below -30 means the finger is more
     * than 30 pixels above its top edge.
     */
    private int touchCancleDistence = -30;
    /**
     * Current hint for the not-cancelling state. Once it holds a countdown, move events keep it
     * instead of restoring the default hint.
     */
    private String voiceRecordNoticeText;
    /**
     * Last y seen in a move event; voiceStop and the handler compare it with touchCancleDistence.
     */
    private float touchY;

    public VoiceMessageCtrl(MsgActivity act, RelativeLayout recordingRl,
                            TextView voiceTv, ImageView micImageIv, TextView recordingHintTv) {
        super(act);
        this.recordingRl = recordingRl;
        this.micImageIv = micImageIv;
        this.recordingHintTv = recordingHintTv;
        voiceTouchTv = voiceTv;
        // Bubble width bounds in pixels, used by setViewHandler to scale the voice row with its
        // length.
        max = act.getResources().getDimension(R.dimen.d213);
        min = act.getResources().getDimension(R.dimen.d50);
        initTouch();
    }

    private View.OnTouchListener onTouchListener;

    /**
     * 按住录音、上滑取消、松开发送
     */
    private void initTouch() {
        onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        if (!SDCardUtils.sdCardCanUse()) {
                            act.toast("发送语音需要sdcard支持");
                            // Returning false without an SD card declines the gesture, so no move
                            // or up events follow.
                            return false;
                        }

                        try {
                            v.setPressed(true);
                            wakeLock.acquire();
                            recordingRl.setVisibility(View.VISIBLE);
                            recordingHintTv.setText("手指上滑，取消发送");
                            micImageIv.setImageResource(R.drawable.icon_voice_01);
                            recordingHintTv.setBackgroundColor(Color.TRANSPARENT);

                            // On any exception here, the lock, the recording and the overlay are
                            // rolled back and false is returned, so the gesture ends.
                            voiceRecorder.startRecording(null, "ddddd", CoreApplication.getApplication());

                            voiceTouchTv.setText("松开   结束");
                        } catch (Exception e) {
                            e.printStackTrace();
                            v.setPressed(false);
                            if (wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                            if (voiceRecorder != null) {
                                voiceRecorder.discardRecording();
                            }
                            recordingRl.setVisibility(View.INVISIBLE);
                            act.toast("录音失败，请重试！");
                            voiceTouchTv.setText("按住   说话");
                            return false;
                        }

                        // Returning true on down keeps move and up events coming to this listener.
                        return true;
                    case MotionEvent.ACTION_MOVE: {
                        if (voiceRecorder.isRecording()) {

                            touchY = event.getY();
                            if (touchY < touchCancleDistence) {// 离开录音的区域，要取消发送
                                recordingHintTv.setText("松开手指，取消发送");
                                micImageIv
                                        .setImageResource(R.drawable.icon_msg_voice_cancel);
                                recordingHintTv
                                        .setBackgroundColor(Color
                                                .parseColor("#55FF0000"));
                            } else {
                                // Keeps a countdown already written by micImageHandler. Any other
                                // text, or null, is reset to the slide-up hint and the normal mic
                                // icon.
                                if (voiceRecordNoticeText == null
                                        || !voiceRecordNoticeText
                                        .startsWith("还可以录音")) {
                                    voiceRecordNoticeText = "手指上滑，取消发送";
                                    micImageIv
                                            .setImageResource(R.drawable.icon_voice_01);
                                }
                                recordingHintTv.setText(voiceRecordNoticeText);
                                recordingHintTv
                                        .setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        return true;
                    }
                    case MotionEvent.ACTION_UP:

                        // Stops only while recording; the button text and colour are reset either
                        // way.
                        if (voiceRecorder.isRecording()) {
                            voiceStop();
                        }

                        voiceTouchTv.setText("按住   说话");
                        voiceTouchTv.setTextColor(Color.parseColor("#000000"));
                        return true;

                    default:
                        // Any other action, such as a cancel, hides the overlay, releases the lock
                        // if held and discards the take.
                        recordingRl.setVisibility(View.INVISIBLE);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        return false;
                }

            }
        };

        voiceTouchTv.setOnTouchListener(onTouchListener);
    }

    private void voiceStop() {
        voiceTouchTv.setPressed(false);
        recordingRl.setVisibility(View.INVISIBLE);

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (touchY < touchCancleDistence) {// 离开录音的区域，不发送录音
            voiceRecorder.discardRecording();

        } else {

            String st1 = "无录音权限";
            String st2 = "录音时间太短";
            String st3 = "发送失败，请检测服务器是否连接";
            try {
                // A positive length sends the file. A length of -1011 shows the no-permission
                // toast, and any other non-positive value shows the too-short toast. An exception
                // shows the send-failure toast.
                int length = voiceRecorder.stopRecoding();

                if (length > 0) {
                    sendVoice(voiceRecorder.getFile(), length);
                } else if (length == -1011) {
                    act.toast(st1);
                } else {
                    act.toast(st2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                act.toast(st3);
                return;
            }

        }

    }

    private void sendVoice(File file, int length) {
        act.loadingShow();

        // The duration sent is read from the saved file with getVoiceTime. Code 0 passes the reply
        // to sendMsg, and the loading indicator is hidden for every code.
        new ChatAPI(act)
                .sendVoiceMsg(act.getChatId(), file.getAbsolutePath(),
                        getVoiceTime(file.getAbsolutePath()),
                        new ModelCallBack<ChatMesssage>() {
                            @Override
                            public void callBack(int code, String desc,
                                                 ChatMesssage t) {
                                if (code == 0) {
                                    sendMsg(t);
                                }

                                act.loadingHidden();
                            }
                        });
    }

    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int nowTime = msg.arg1;
            // Example: at 55 the hint becomes 还可以录音5秒 unless the finger is in the cancel zone. At
            // exactly 60 the recording is stopped as if the finger were released.
            if (nowTime >= recordMaxTime - 10) {
                if (touchY >= touchCancleDistence) {
                    voiceRecordNoticeText = "还可以录音"
                            + (recordMaxTime - nowTime) + "秒";
                    recordingHintTv.setText(voiceRecordNoticeText);
                    recordingHintTv.setBackgroundColor(Color.TRANSPARENT);
                }
                if (nowTime == recordMaxTime) {
                    voiceStop();
                }
            }
        }
    };

    /**
     * Field initializers run in textual order, so micImageHandler must be declared above this line
     * to be non-null when passed in.
     */
    private VoiceRecorder voiceRecorder = new VoiceRecorder(
            micImageHandler);
    /**
     * 停止当前语音播放
     */
    public void stop() {
        // Stops whichever VoicePlayClickListener is currently playing, if any.
        if (VoicePlayClickListener.currentPlayListener != null) {
            VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
    }

    /**
     * Dim screen lock held from touch down until the recording stops, fails or is cancelled; every
     * release first checks isHeld.
     */
    private PowerManager.WakeLock wakeLock = ManagerUitls.getPowerManager(CoreApplication.getApplication()).newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
    private float max;
    private float min;

    @Override
    public void setViewHandler(int position, final ChatMesssage cm, final ViewHandler vh) {
        BackgroundUtils.set(vh.avatarIv, cm.getMsguser().getImgUrl());

        setTimeTv(vh, position, cm);


        // Runs on a worker thread so that preparing a MediaPlayer does not block the UI thread. A
        // known positive voiceTime skips that step and is reused.
        new Thread(new Runnable() {

            @Override
            public void run() {
                int voiceTime = cm.getVoiceTime();

                if (voiceTime <= 0) {
                    // The computed length is stored on the message, so later binds of it skip the
                    // file read. It is 0 if the file cannot be read.
                    voiceTime = getVoiceTime(cm.getMsgVoiceurl());
                    cm.setVoiceTime(voiceTime);
                }

                //保存时间
                act.cacheMessage();

                final int time = voiceTime;
                // Width grows linearly with length over a span of 60: a length of 30 gives min
                // plus half of max minus min.
                final int w = (int) (min + (max - min) * time / 60f);

                // View changes are posted back to the UI thread, since views must not be touched
                // from the worker.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        act.setText(vh.timeLongTv, time + "\u2033");
                        ViewUtils.setW(vh.voiceRl, w);
                    }
                });
            }
        }).start();


        // Each bind attaches a new play listener for this message and its icon.
        vh.voiceRl
                .setOnClickListener(new VoicePlayClickListener(act, cm,
                        vh.voiceIv));
    }

    @Override
    protected void send(ChatMesssage cm, CoreCallBack<String> callback) {
        super.send(cm, callback);
    }

    /**
     * 获取语音时间长度
     */
    private int getVoiceTime(String voice) {
        // Returns 0 if the source cannot be set or prepared. Otherwise the millisecond duration
        // from MediaPlayer is passed with 1000 to CollectionUtils.size.
        int voiceTime = 0;
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(voice);
            mp.prepare();
            voiceTime = CollectionUtils.size(mp.getDuration(), 1000);
            mp.release();
        } catch (Exception e) {
        }

        return voiceTime;
    }

    @Override
    public ViewHandler getViewHandler(ChatMesssage cm, View convertView) {
        ViewHandler vh = new ViewHandler();

        // Looked up for both directions, so resendIv and pb are null when the inflated layout
        // lacks them.
        vh.resendIv = (ImageView) convertView.findViewById(R.id.resendIv);
        vh.pb = (ProgressBar) convertView.findViewById(R.id.pb);
        vh.timeLongTv = (TextView) convertView.findViewById(R.id.timeLongTv);
        vh.voiceRl = (RelativeLayout) convertView.findViewById(R.id.voiceRl);
        vh.voiceIv = (ImageView) convertView.findViewById(R.id.voiceIv);
        vh.avatarIv = (ImageView) convertView.findViewById(R.id.avatarIv);
        vh.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
        return vh;
    }

    @Override
    public int getLayout(ChatMesssage cm) {
        return isMe(cm) ? R.layout.row_msg_right_voice
                : R.layout.row_msg_left_voice;
    }
}
