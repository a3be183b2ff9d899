/*
 * Click handler for one voice chat message that plays its audio and animates its icon. The static
 * isPlaying and current are shared by all instances, so a tap first stops whichever message is
 * playing. Tapping the playing message again only stops it; tapping another message then starts
 * that one. play uses call mode without the speakerphone when a wired headset or Bluetooth is on,
 * and the speaker otherwise. stopPlaying restores the still icon, releases the player and returns
 * call mode to normal.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.talvolor.android.R;
import com.talvolor.android.ui.chat.bean.ChatMessage;
import com.torvenex.developtools.tools.TextTools;

import renravik.cacheutils.bean.DentistResponse;

/**
 * 播放或停止播放语音
 */
public class VoicePlayer implements View.OnClickListener {

    private Activity activity;
    private ChatMessage message;
    private ImageView iconView;
    // 播放列表播放动画
    private AnimationDrawable animation = null;
    public static boolean isPlaying = false;
    private DentistResponse response;
    private String responseId;
    private boolean isSelf;

    public VoicePlayer(Activity activity, ChatMessage message, ImageView img) {
        this.message = message;
        iconView = img;
        this.activity = activity;
        response = JSON.parseObject(SessionStore.getDentistInfo(activity), DentistResponse.class);
        responseId = response.getId();
        // Computed once; it decides which still and animated icons this message uses.
        isSelf = isSelfMessage(message);
    }

    protected boolean isSelfMessage(ChatMessage message) {
        try {
            // A message counts as the user's own only when its user type is 2 and its user id
            // equals the session id. Any exception, such as a missing user, gives false.
            if (message.getMsguser().getUserType() == 2 && message.getMsguser().getId().equals(SessionStore.getId(activity)))
                return true;
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * The player last tapped or started, shared across all message views together with isPlaying.
     */
    public static VoicePlayer current = null;

    // 停止播放动画
    public void stopPlaying() {
        // 停止语音动画
        animation.stop();
        // 改为播放停止时的图片
        if (isSelf)
            iconView.setImageResource(R.mipmap.msg_voice_play_left2);
        else
            iconView.setImageResource(R.mipmap.msg_voice_play_right2);
        // 结束该语音播放
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Undoes the call mode that play sets for headset output; any other mode is left as it is.
        if (audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_CALL) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        isPlaying = false;
    }

    MediaPlayer mediaPlayer = null;

    /**
     * 播放语音动画主方法
     *
     * @param path
     */
    public void play(String path) {
        if (TextTools.isEmpty(path))
            return;
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        // 插入耳机或蓝牙时不使用扬声器
        if (audioManager != null && (audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
            audioManager.setSpeakerphoneOn(false);// 设置不使用扬声器播放
            // 扬声器音量控制-设置使用耳机播放
            activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            // 使用通话模式播放
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        } else {
            audioManager.setSpeakerphoneOn(true); // 使用扬声器播放
        }
        try {
            mediaPlayer.setDataSource(path);
            // A bad path or a failed prepare throws before isPlaying, current or the icon change,
            // and the error is dropped silently.
            mediaPlayer.prepare();
            // 监听-语音播放完毕后要做的事
            mediaPlayer.setOnCompletionListener(new VoiceCompletionListener(this));
            isPlaying = true;
            current = this;
            mediaPlayer.start();
            startAnimation();
        } catch (Exception ex) {
        }
    }

    /**
     * 开启播放动画
     */
    private void startAnimation() {
        if (isSelf)// 自己的话
            iconView.setImageResource(R.drawable.voice_me_icon);
        else
            iconView.setImageResource(R.drawable.voice_other_icon);
        // The cast requires voice_me_icon and voice_other_icon to be animation drawables.
        animation = (AnimationDrawable) iconView.getDrawable();
        animation.start();
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // 停止播放
            current.stopPlaying();
            // 如果是正在播放的话，那就是停止的作用，已经停止好了，直接return；否则则播放其他的语音消息
            if (current.equals(this))
                return;
        }
        current = this;
        // 当消息没有播放时
        play(message.getMsgVoiceurl());
    }
}
