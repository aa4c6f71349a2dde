package com.tencent.adcore.utility;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.tencent.qmethod.pandoraex.monitor.AudioMonitor;

import java.io.FileDescriptor;
import java.util.Timer;

public class AudioRecorder {

    public static class RecordConfig {
        public String path;
        public FileDescriptor fileDescriptor;
        public int samplingRate = -1; //设置采样率，没有就不设置
        public int outputFormat = MediaRecorder.OutputFormat.AAC_ADTS; //设置源文件格式
        public int audioEncoder = MediaRecorder.AudioEncoder.AAC; //设置音频编码
        public int maxDuration = 150; // 用作计时器的执行周期(ms)

    }

    public interface ProgressListener {
        void onProgress(int duration);
    }

    MediaRecorder recorder = null;
    private boolean recording = false;
    private boolean prepared = false;
    private Timer timer;
    private int pollIntervalMs = 100;

    public synchronized boolean isRecording() {
        return recording;
    }

    //结束录音
    public synchronized void stop() {
        recording = false;
        cancelTimer();
        if (recorder != null) {
            try {
                recorder.stop();
                AdLogger.debug(getClass().getName(), "stop record");
            } catch (Exception e) {
                AdLogger.error(getClass().getName(), e);
            } finally {
                recorder.reset();
                recorder.release();
            }
        }
        recorder = null;
        prepared = false;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }

    public void startRecording(String outputPath, ProgressListener listener) throws Exception {
        RecordConfig config = new RecordConfig();
        config.path = outputPath;
        startWithConfig(config, listener, true);
    }

    public synchronized void startWithConfig(RecordConfig config, ProgressListener listener,
                                             boolean directlyStart) throws Exception {
        AdLogger.debug(getClass().getName(), "start record:directlyStart[" + directlyStart + "]isPrepared[" + prepared + "]");
        if (recording) {
            throw new Exception("recorder is already started");
        }
        if (directlyStart && recorder != null && !prepared) {
            throw new Exception("recorder is not prepared");
        }
        if (!directlyStart && prepared) {
            throw new Exception("recorder is already prepared");
        }
        if (recorder == null) {
            if (config == null || (config.fileDescriptor == null && TextUtils.isEmpty(config.path))) {
                throw new Exception("record param is null");
            }
            AdLogger.debug(getClass().getName(), "start record:1");
            recorder = new MediaRecorder();
            try {
                AudioMonitor.setAudioSource(recorder, MediaRecorder.AudioSource.MIC);//设置麦克风
                recorder.setOutputFormat(config.outputFormat);
                recorder.setAudioEncoder(config.audioEncoder);
                if (config.samplingRate > 0) {
                    recorder.setAudioSamplingRate(config.samplingRate);
                }
                if (config.fileDescriptor != null) {
                    recorder.setOutputFile(config.fileDescriptor);
                } else {
                    recorder.setOutputFile(config.path);
                }
                pollIntervalMs = config.maxDuration;

                AdLogger.debug(getClass().getName(), "start record:2");
                recorder.prepare();
            } catch (Exception e) {
                recorder.release();
                recorder = null;
                throw e;
            }
            AdLogger.debug(getClass().getName(), "start record:3");
            prepared = true;
        }
        if (directlyStart) {
            AudioMonitor.start(recorder);
            AdLogger.debug(getClass().getName(), "start record:4");
            recording = true;
            if (listener != null) {
                startProgressTimer(listener, pollIntervalMs);
            }
        }
        AdLogger.debug(getClass().getName(), "start record done");
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }


    /**
     * 创建计时器监听录音识别情况
     */
    public void startProgressTimer(final AudioRecorder.ProgressListener finishListener, long pollIntervalMs) {
        timer = new Timer();
        ProgressTimerTask progressTimerTask = new ProgressTimerTask(this, finishListener);
        //延时50ms后执行，之后每pollIntervalMs执行一次
        timer.schedule(progressTimerTask, 50, pollIntervalMs);
    }

}
