/*
 * Records microphone audio into a new AMR file and reports its loudness while recording.
 * startRecording sets up a MediaRecorder, opens the file and starts a sampling thread that reads
 * the recorder's peak amplitude until isRecording turns false. stopRecoding or discardRecording
 * end the take and release the recorder. The recorder, the file and the flag are shared between
 * these calls and the sampling thread, and each start releases any recorder left from the previous
 * take.
 */
package me.garlenex.ui.im.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 录制语音消息(AMR 文件, 存于 IM 语音目录). 录音时每 100ms 把麦克风音量(0-13)发给 handler.
 */
public class VoiceRecorder {

    private static final String EXTENSION = ".amr";

    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording = false;
    private long startTime;
    private String voiceFilePath = null;
    private String voiceFileName = null;
    private File file;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /**
     * 开始录音, 返回录音文件路径
     */
    public String startRecording(Context appContext) {
        // Cleared first so that a failed setup never hands back the previous take's file.
        file = null;
        try {
            if (recorder != null) {
                recorder.release();
                recorder = null;
            }
            // MediaRecorder requires this order: source, then output format, then encoder and its
            // settings, then output file, then prepare and start.
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setAudioEncodingBitRate(64);
            // The name is the current millisecond count, then the local time as yyyyMMddHHmmss,
            // then the .amr extension.
            voiceFileName = getVoiceFileName(String.valueOf(System.currentTimeMillis()));
            File dir = PathUtil.getInstance().getVoicePath();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            voiceFilePath = new File(dir, voiceFileName).getAbsolutePath();
            file = new File(voiceFilePath);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            // Set before the sampling thread below is launched, so its loop finds the flag true on
            // its first check.
            isRecording = true;
            recorder.start();
        } catch (IOException e) {
            isRecording = false;
            throw new IllegalStateException("prepare recorder failed", e);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isRecording) {
                        Message msg = new Message();
                        // getMaxAmplitude gives the peak since the previous call, from 0 to 32767,
                        // scaled here to 0 to 13. A peak of 16384 gives 16384*13/32767 = 6.
                        msg.what = recorder.getMaxAmplitude() * 13 / 0x7FFF;
                        handler.sendMessage(msg);
                        SystemClock.sleep(100);
                    }
                } catch (Exception e) {
                    // recorder released while sampling
                }
            }
        }).start();
        startTime = new Date().getTime();
        return file == null ? null : file.getAbsolutePath();
    }

    /**
     * 放弃录音, 删除录音文件
     */
    public void discardRecording() {
        if (recorder != null) {
            // stop throws when nothing was captured; that is ignored because the take is thrown
            // away anyway.
            try {
                recorder.stop();
            } catch (IllegalStateException e) {
            } catch (RuntimeException e) {
            }
            recorder.release();
            recorder = null;
            if (file != null && file.exists() && !file.isDirectory()) {
                file.delete();
            }
            isRecording = false;
        }
    }

    /**
     * 停止录音, 返回录音秒数; 没有录到文件(无录音权限)时返回 401
     */
    public int stopRecoding() {
        if (recorder != null) {
            // Cleared first so the sampling thread leaves its loop.
            isRecording = false;
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // A failed stop means there is no usable audio, so discarding releases the
                // recorder and deletes the file.
                discardRecording();
                return 401;
            }
            recorder.release();
            recorder = null;

            if (file == null || !file.exists() || !file.isFile()) {
                return 401;
            }
            if (file.length() == 0) {
                file.delete();
                return 401;
            }
            // The long difference is cast to int before dividing, so 3500 ms gives 3 and anything
            // under a second gives 0.
            return (int) (new Date().getTime() - startTime) / 1000;
        }
        return 0;
    }

    public boolean isRecording() {
        return isRecording;
    }

    private String getVoiceFileName(String uid) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
        return uid + time + EXTENSION;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
