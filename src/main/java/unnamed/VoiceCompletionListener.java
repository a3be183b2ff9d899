/*
 * When a clip finishes, releases the player's MediaPlayer and clears the field before calling
 * stopPlaying, so stopPlaying skips its own stop and release.
 */
package unnamed;

import android.media.MediaPlayer;

class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayer player;

    VoiceCompletionListener(VoicePlayer voicePlayer) {
        this.player = voicePlayer;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完了后，停止播放
        player.mediaPlayer.release();
        //重置资源
        player.mediaPlayer = null;
        player.stopPlaying();
    }
}
