/*
 * Plays a chat message's voice file when its icon is clicked and runs a frame animation on the
 * icon while it plays. The static isPlaying and currentPlayListener are shared by every instance,
 * so only one message plays at a time. Clicking while any message plays stops it; clicking the one
 * already playing only stops it. Sound goes to the speaker unless a wired headset or Bluetooth
 * A2DP is on, in which case call mode is used, and stopping restores normal mode.
 */
package com.talvolor.android.temp;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.talvolor.android.R;
import com.talvolor.android.model.ChatMesssage;
import com.talvolor.android.model.Dentist;
import com.talvolor.android.utils.LoginUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.torvenex.developtools.utils.TextUtils;

/**
 * 声音播放
 *
 */
@NBSInstrumented
public class VoicePlayClickListener implements View.OnClickListener {

	private ChatMesssage message;
	private ImageView voiceIconIv;
	private AnimationDrawable voiceAnimation = null;
	private MediaPlayer mediaPlayer = null;
	private ImageView unreadIv;
	private Activity act;
	/**
	 * Shared by all instances; tracks the single message now playing.
	 */
	public static boolean isPlaying = false;
	public static VoicePlayClickListener currentPlayListener = null;
	private Dentist me;

	private String meId;

	private boolean isMe;

	/**
	 * Needs a logged-in user, since the user's id is read directly.
	 */
	public VoicePlayClickListener(Activity act, ChatMesssage message, ImageView v) {
		this.message = message;
		this.voiceIconIv = v;
		this.act = act;
		this.me = LoginUtils.getMe();
		this.meId = me.getId();
		isMe = isMe(message);
	}

	// 判断消息是否是当前登录用户发出的
	protected boolean isMe(ChatMesssage message) {
		try {
			if (null != LoginUtils.getMe() && LoginUtils.getMe().getAssType() == 3) {
				if (message.getMsguser().getUserType() == 3 && message.getMsguser().getId().equals(LoginUtils.getMe().getId())) {
					return true;
				}

			} else if (message.getMsguser().getUserType() == 2 && message.getMsguser().getId().equals(LoginUtils.getMe().getId())) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Requires showAnimation to have run first so voiceAnimation is set; it resets the icon to a
	 * still frame for the sender's side.
	 */
	public void stopPlayVoice() {
		voiceAnimation.stop();
		if (isMe) {
			voiceIconIv.setImageResource(R.drawable.icon_voice_play_me_2);
		} else {
			voiceIconIv.setImageResource(R.drawable.icon_voice_play_other_2);
		}

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
		if (audioManager != null && audioManager.getMode() == AudioManager.MODE_IN_CALL) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		}
		isPlaying = false;
	}

	/**
	 * 播放声音
	 *
	 * @param filePath
	 */
	public void playVoice(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			AudioManager audioManager = (AudioManager) act.getSystemService(Context.AUDIO_SERVICE);
			mediaPlayer = new MediaPlayer();
			// Speaker is used when neither a wired headset nor A2DP is on; otherwise audio goes to
			// call mode with the speaker off.
			if (audioManager == null || !(audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn())) {
				audioManager.setSpeakerphoneOn(true);
			} else {
				{
					audioManager.setSpeakerphoneOn(false);// 关闭扬声器
					// 把声音设定成Earpiece（听筒）出来，设定为正在通话中
					act.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
					audioManager.setMode(AudioManager.MODE_IN_CALL);
				}

			}
			try {
				// 播放录音文件
				mediaPlayer.setDataSource(filePath);
				// 播放之前至关重要的一步
				mediaPlayer.prepare();
				// The listener releases and nulls the player before calling stopPlayVoice, so
				// stopPlayVoice skips its own stop and release.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mediaPlayer.release();
						mediaPlayer = null;
						stopPlayVoice(); // stop animation
					}

				});
				// Shared state and animation are set only after prepare succeeds; an exception is
				// swallowed and leaves isPlaying unchanged.
				isPlaying = true;
				currentPlayListener = this;
				mediaPlayer.start();
				showAnimation();

				if (unreadIv != null) {
					// 隐藏自己未播放这条语音消息的标志
					unreadIv.setVisibility(View.GONE);
				}

			} catch (Exception e) {
			}

		}
	}

	// show the voice playing animation
	private void showAnimation() {
		// play voice, and start animation
		if (isMe) {
			voiceIconIv.setImageResource(R.drawable.voice_me_icon);
		} else {
			voiceIconIv.setImageResource(R.drawable.voice_other_icon);
		}

		// 用帧动画实现音频效果
		voiceAnimation = (AnimationDrawable) voiceIconIv.getDrawable();
		voiceAnimation.start();
	}

	@Override
	public void onClick(View v) {
		NBSEventTraceEngine.onClickEventEnter(v, this);
		// The player that was running is stopped first; playback restarts only when the click came
		// from a different message.
		if (isPlaying) {
			currentPlayListener.stopPlayVoice();
			if (currentPlayListener.equals(this)) {
				NBSEventTraceEngine.onClickEventExit();
				return;
			}
		}

		currentPlayListener = this;
		playVoice(message.getMsgVoiceurl());
		NBSEventTraceEngine.onClickEventExit();
	}

}
