/*
 * Polls the owning VoiceRecorder's MediaRecorder every 100 ms while its recording flag stays true,
 * and posts each sample to the recorder's Handler. Any exception ends the loop and is logged.
 */
package unnamed;

import android.os.Message;
import android.os.SystemClock;

import org.xutils.common.util.LogUtil;

class AmplitudeSampler implements Runnable {
    final VoiceRecorder recorder;

    AmplitudeSampler(VoiceRecorder voiceRecorder) {
        this.recorder = voiceRecorder;
    }

    @Override
    public void run() {
        try {
            while (recorder.recording) {
                Message msg = new Message();
                // Scales the peak amplitude (0 to 32767) to a level from 0 to 6 with integer math,
                // e.g. 16384 * 6 / 32767 = 3; the level travels in what.
                msg.what = recorder.recorder.getMaxAmplitude() * 6 / 0x7FFF;
                msg.arg1 = (int) ((System.currentTimeMillis() - recorder.startTime) / 1000);
                recorder.handler.sendMessage(msg);

                SystemClock.sleep(100);
            }
        } catch (Exception e) {
            LogUtil.w("voice " + e.toString(), e);
        }

    }
}
