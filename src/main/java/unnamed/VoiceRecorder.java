/*
 * Records microphone audio to an AMR file in the voice cache directory and reports its length.
 * startRecording builds a fresh MediaRecorder, sets recording and launches an AmplitudeSampler
 * thread that reads recorder, recording, startTime and handler directly. stopRecording discards
 * the take and deletes the file, while finishRecording keeps it and returns whole seconds. The
 * recording flag is what ends the sampler loop, so both stop paths clear it.
 */
package unnamed;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.text.format.Time;

import renravik.cacheutils.CacheDir;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.xutils.common.util.LogUtil;

public class VoiceRecorder {

    /**
     * Package-private so AmplitudeSampler can poll the amplitude; null before a start and after
     * either stop completes.
     */
    MediaRecorder recorder;

    boolean recording = false;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
        // Created up front so the output file can be opened in this directory later.
        File mCurrentPhotoFile = CacheDir.getVoiceCacheDir();
        if (!mCurrentPhotoFile.exists()) {
            mCurrentPhotoFile.mkdirs();
        }

    }

    long startTime;
    private File outputFile;
    private String outputPath = null;
    private String fileName = null;
    /**
     * Receives sampler messages where what is a level from 0 to 6 and arg1 is elapsed seconds.
     */
    Handler handler;

    /**
     * start recording to the file
     */
    public String startRecording(String id, String usertype, Context appContext) {
        outputFile = null;
        try {
            // need to recreate recorder every time, otherwise, after calling
            // stop() method, it will be stuck
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // API level 23 and up records at 11025 Hz; older levels record at 8000 Hz.
            if (Build.VERSION.SDK_INT > 22)
                recorder.setAudioSamplingRate(11025);
            else
                recorder.setAudioSamplingRate(8000); // 设置采样率
            recorder.setAudioChannels(1);
            recorder.setAudioEncodingBitRate(64);
            // fileName must be set before buildOutputPath runs, because that method appends it.
            fileName = generateFileName(usertype);
            outputPath = buildOutputPath();
            outputFile = new File(outputPath);
            recorder.setOutputFile(outputFile.getAbsolutePath());
            recorder.prepare();
            // Set before start(); if start throws, the catch resets it.
            recording = true;
            recorder.start();
        } catch (IOException | RuntimeException e) {
            LogUtil.w("voice prepare() failed", e);
            LogUtil.w(e);
            recording = false;
            recorder.release();
            recorder = null;
            return null;
        }
        // The sampler starts only after prepare and start succeeded.
        new Thread(new AmplitudeSampler(this)).start();
        // Reference point for the duration in finishRecording and for the sampler's elapsed
        // seconds.
        startTime = new Date().getTime();
        LogUtil.i("voice start voice recording to file:" + outputFile.getAbsolutePath());
        return outputFile == null ? null : outputFile.getAbsolutePath();
    }

    /**
     * stop the recording and delete the recorded file
     */
    public void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
                recorder.release();
                recorder = null;
                // Deletes the file because this path throws the take away; it runs only when stop
                // and release succeed.
                if (outputFile != null && outputFile.exists() && !outputFile.isDirectory()) {
                    outputFile.delete();
                }
            } catch (IllegalStateException e) {
            } catch (RuntimeException e) {
            }
            recording = false;
        }
    }

    public int finishRecording() {
        // -1011 marks failure: a stop error, a missing file or an empty file. 0 means no recorder
        // was active.
        int seconds = -1011;
        if (recorder != null) {
            recording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                recorder.release();
                recorder = null;
                if (outputFile != null) {
                    outputFile.delete();
                }
                // MediaRecorder.stop throws RuntimeException when no valid data was recorded, as
                // with a very short press; the partial file is deleted.
                return seconds;
            }
            recorder.release();
            recorder = null;

            if (outputFile == null || !outputFile.exists() || !outputFile.isFile()) {
                return seconds;
            }
            if (outputFile.length() == 0) {
                outputFile.delete();
                return seconds;
            }
            // The cast applies to the millisecond difference before the division, so the result is
            // truncated: 4350 ms gives 4.
            seconds = (int) (new Date().getTime() - startTime) / 1000;
            LogUtil.i("voice voice recording finished. seconds:" + seconds + " file length:" + outputFile.length());
        } else {
            seconds = 0;
        }
        return seconds;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (recorder != null) {
            recorder.release();
        }
    }

    public String generateFileName(String usertype) {
        Time mtime = new Time();
        mtime.setToNow();
        // The first 15 characters of Time.toString hold the local date and time to the second, so
        // two recordings started in the same second share a name.
        return usertype + mtime.toString().substring(0, 15) + ".amr";
    }

    public boolean isRecording() {
        return recording;
    }

    public String buildOutputPath() {
        // Depends on the fileName that startRecording sets just before calling this.
        return CacheDir.getVoiceCacheDir() + fileName;
    }

    public File getOutputFile() {
        return outputFile;
    }
}
