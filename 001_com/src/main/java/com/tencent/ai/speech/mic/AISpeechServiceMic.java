/*
 * Turns commands passed to send into a stream of audio chunks that are pushed back to an owner
 * service as MIC_FEEDBACK_DATA calls. The start parameters pick the source: the device recorder
 * through RecorderInputStream, a file path, a "#"-prefixed class and method string resolved by
 * reflection to an InputStream, or byte arrays delivered later through MIC_CMD_SEND_DATA into a
 * queue. A RecordThread reads the stream sources and a ProcessReceiveThread drains the queue. Both
 * loop while the volatile mIsRecording flag is set, number chunks from 1 through the shared
 * mIndex, and finish with an empty chunk carrying the negated next index.
 */
package com.tencent.ai.speech.mic;

import android.media.MediaRecorder;
import android.text.TextUtils;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.TasLog;
import com.tencent.ai.speech.utils.Utility;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AISpeechServiceMic implements AISpeechService {

    public static final String TAG = "AISpeechServiceMic";

    public static final String MIC_CMD_START = "mic.start";
    public static final String MIC_CMD_STOP = "mic.stop";
    public static final String MIC_CMD_CANCEL = "mic.cancel";
    public static final String MIC_CMD_SEND_DATA = "mic.send.data";

    public static final String MIC_FEEDBACK_DATA = "mic.callback.data";
    public static final String MIC_FEEDBACK_ERROR = "mic.callback.error";

    /**
     * 5120 bytes per chunk: at 16000 Hz, 16-bit mono (how RecorderInputStream is opened here) that
     * is 160 ms of audio, the same span RecordThread sleeps between file reads.
     */
    public static final int RECORD_BUFFER_SIZE = 320 * 16;

    private byte[] recordbuffer;

    private AISpeechService mOwner = null;

    private int mRecordMode = 0; // 0 - mic; 1 - file; 2 - data from process;
    private InputStream mInputStream = null;
    private String mAudioFilePath = "";
    private int mAudioSource = MediaRecorder.AudioSource.MIC; // 参考MediaRecorder.AudioSource
    private RecordThread mRecordThread = null;
    private ProcessReceiveThread mReceiveThread = null;
    private LinkedBlockingQueue<byte[]> mCacheDataList = new LinkedBlockingQueue<>(); // 缓存来自数据回调
    /**
     * Volatile because the caller of send writes it while a worker thread polls it as its loop
     * condition.
     */
    private volatile boolean mIsRecording = false;
    /**
     * Reset to 1 by parseParams and advanced by whichever worker thread is running; the end marker
     * reuses it negated.
     */
    private int mIndex = 1;

    @Override
    public void registerListener(EventListener eventListener) {

    }

    @Override
    public void unregisterListener() {

    }

    @Override
    public void send(String command, HashMap param, byte[] data) {

        // Matching ignores case, unknown commands are silently ignored, and a null command throws
        // here.
        if (command.equalsIgnoreCase(MIC_CMD_START)) {
            startMic(param);
        } else if (command.equalsIgnoreCase(MIC_CMD_STOP)) {
            stopMic();
        } else if (command.equalsIgnoreCase(MIC_CMD_CANCEL)) {
            cancelMic();
        } else if (command.equalsIgnoreCase(MIC_CMD_SEND_DATA)) {
            receiveData(data);
        }
    }

    /**
     * The owner receives every data and error callback; with null, sendToOnwer drops them.
     */
    public void setOwner(AISpeechService service) {

        mOwner = service;
    }

    private void startMic(HashMap param) {

        TasLog.LOGE(TAG, "startMic params = " + param);
        // parseParams sets mIsRecording to true before the thread is created, so the worker's
        // first loop check passes.
        parseParams(param);
        startProcessThread();
    }

    private void stopMic() {

        // Only clears the flag; the worker sees it at its next check, sends the end marker if an
        // owner is still set, and closes its stream.
        mIsRecording = false;
    }

    private void cancelMic() {

        // The owner is cleared before the flag, so RecordThread skips the end marker and
        // ProcessReceiveThread's marker is dropped by sendToOnwer.
        setOwner(null);
        stopMic();
    }

    private void receiveData(byte[] data) {
        // Null or empty arrays are never queued, so every queued chunk carries at least one byte.
        if (data == null || data.length == 0)
            return;
        mCacheDataList.add(data); // 加入到缓冲队列
    }

    private void parseParams(HashMap params) {
        mIndex = 1;
        mIsRecording = true; // 开始时才启动
        // If the map cannot be converted, the exception is swallowed and the mode, path and source
        // from the previous start stay in effect.
        try {
            JSONObject object = new JSONObject(params);
            mRecordMode = object.optInt("key_asr_record_mode", 0);
            mAudioFilePath = object.optString("key_asr_audio_file", "");
            mAudioSource = object.optInt("key_asr_audio_source", MediaRecorder.AudioSource.MIC);

            TasLog.LOGE(TAG, "mRecordMode = " + mRecordMode + " ; mAudioFilePath = " + mAudioFilePath +
                    " ; mAudioSource = " + mAudioSource);

        } catch (Exception e) {
        }
    }

    private void startProcessThread() {
        if (mRecordMode == 2) { // 启动处理数据线程
            // Clearing first keeps bytes queued during an earlier session out of the new
            // numbering.
            mCacheDataList.clear();
            mReceiveThread = new ProcessReceiveThread();
            mReceiveThread.start();
        }else {
            // Any mode other than 2 comes here; modes other than 0 and 1 yield a null stream and
            // so error 3003.
            mInputStream = createInputStream();
            if (mInputStream == null) { // 创建失败
                // A failure inside createInputStream has already sent 3001, so the owner receives
                // 3001 followed by 3003 in that case.
                sendToOnwer(MIC_FEEDBACK_ERROR, Utility.errorInfoToMap(3003), null);
            } else { // 启动过程线程
                mRecordThread = new RecordThread();
                mRecordThread.start();
            }
        }
    }

    private void sendToOnwer(String command, HashMap params, byte[] data) {
        if (mOwner != null)
            mOwner.send(command, params, data);
    }

    /*
     * 创建数据源：0-录音；1-文件。
     * 音频来源是文件时，mAudioFilePath如果是"#"开头，则采用扩展模式，通过反射调用指定类的静态方法获取输入流
     */

    private InputStream createInputStream() {
        InputStream is = null;

        TasLog.LOGE(TAG, "mAudioFilePath = " + mAudioFilePath);
        try {
            if (mRecordMode == 0) { // 来自录音
                is = new RecorderInputStream(16000, null, mAudioSource);
            } else if (mRecordMode == 1) { // 来自文件
                if (TextUtils.isEmpty(mAudioFilePath)) {
                    throw new Exception("Audio file path is null");
                }

                if (mAudioFilePath.startsWith("#")) { // 表示内部扩展接口类使用，格式：#($class).$funciont...
                    // Group 1 is greedy, so it ends at the last '#' or '.' before the name that
                    // precedes '('; for "#com.a.B.open()" the class is "com.a.B" and the method is
                    // "open".
                    Pattern p = Pattern.compile("^#(.*)[#.](.*?)\\(");
                    Matcher m = p.matcher(mAudioFilePath);
                    if (m.find()) {
                        String invokeClass = m.group(1);
                        String invokeMethod = m.group(2);
                        TasLog.LOGE(TAG, "invokeClass = " + invokeClass + " invokeMethod = " + invokeMethod);
                        // The method must be public, static and take no arguments; any lookup,
                        // invoke or cast failure ends in the catch and error 3001.
                        Class c = Class.forName(invokeClass);
                        is = (InputStream) c.getMethod(invokeMethod).invoke(null); // 触发函数
                    }
                } else { // 普通方式，直接读文件
                    is = new FileInputStream(mAudioFilePath);
                }
            }
        } catch (Exception e) {
            // Covers an empty path, a missing file, reflection failures and a recorder that fails
            // to open or start.
            sendToOnwer(MIC_FEEDBACK_ERROR, Utility.errorInfoToMap(3001), null);
        }

        return is;
    }

    /**
     * Fills a fixed 5120-byte buffer from mInputStream, then hands a copy of it to the owner,
     * until stopped or the stream ends.
     */
    private class RecordThread extends Thread {

        private byte[] recordbuffer = new byte[RECORD_BUFFER_SIZE];

        @Override
        public void run() {
            boolean error = false;
            while (mIsRecording) { // 未停前一直录音
                int total = 0;
                // A read of 0 is retried; RecorderInputStream returns 0 when fewer than the
                // requested bytes arrive within its wait.
                while (total < recordbuffer.length && mIsRecording) {
                    // 读取数据
                    error = false;
                    try {
                        int len = mInputStream.read(recordbuffer, total, recordbuffer.length - total);
                        if (len == 0) {
                            continue;
                        } else if (len < 0) {
                            // A negative length, such as RecorderInputStream's -99 at the end of a
                            // wrapped source, ends the session after the partial buffer is sent.
                            error = true;
                            break;
                        }
                        total += len;
                    } catch (IOException e) {
                        // 读取异常时提交已读取的数据，然后结束
                        error = true;
                        break;
                    }
                }

                // 停止时直接退出，后面会发送结束标识；出错时先提交已读取的数据再退出
                if (mOwner == null || !mIsRecording) {
                    break;
                }

                // 通知录音数据
                if (total > 0) {
                    HashMap param = new HashMap();
                    param.put("index", mIndex);

                    // The copy is needed because recordbuffer is overwritten in the next round.
                    byte[] data = new byte[total];
                    System.arraycopy(recordbuffer, 0, data, 0, data.length);

                    sendToOnwer(MIC_FEEDBACK_DATA, param, data);

                    mIndex++;

                }

                if (error) {
                    break; // 已提交剩余数据，出错时退出
                }

                // The pause applies whenever a path was given, whatever the mode; with an empty
                // path the recorder's own delivery rate sets the pace.
                if (!TextUtils.isEmpty(mAudioFilePath)) {
                    try {
                        Thread.sleep(160);  // 读文件时每轮暂停，模拟实时录音速度
                    } catch (InterruptedException e) {
                    }
                }
            }

            if (mOwner != null) {
                // 结束，发送结束标识
                HashMap param = new HashMap();
                // After chunks 1 to 3, mIndex is 4, so the marker has index -4 and empty data.
                param.put("index", -mIndex);
                sendToOnwer(MIC_FEEDBACK_DATA, param, new byte[0]);
            }

            if (mInputStream != null) {
                try {
                    // For a RecorderInputStream this drops one user, and the recorder is released
                    // only when that count reaches 0.
                    mInputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    // 数据来源是接口传递增加的功能，用此缓冲进行接管数据
    private class ProcessReceiveThread extends Thread {
        /**
         * Drains the queue in arrival order until stopped; chunks still queued at stop are
         * discarded by the next start's clear.
         */
        @Override
        public void run() {
            try {
                while (mIsRecording) {
                    // Polling every 50 ms instead of blocking in take lets the loop notice that
                    // mIsRecording has been cleared; take then returns at once because only this
                    // thread removes items.
                    if (mCacheDataList.size() == 0) {
                        Thread.sleep(50);
                        continue;
                    }

                    byte[] data = mCacheDataList.take();

                    HashMap param = new HashMap();
                    param.put("index", mIndex);

                    sendToOnwer(MIC_FEEDBACK_DATA, param, data);

                    mIndex++;
                }
            } catch (Exception e) {

            } finally { // 结束，发送结束标识
                // Sent even after an exception; after cancel the owner is null and sendToOnwer
                // discards it.
                HashMap param = new HashMap();
                param.put("index", -mIndex);
                sendToOnwer(MIC_FEEDBACK_DATA, param, new byte[0]);
            }
        }
    }

}
