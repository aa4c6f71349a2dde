/*
 * Runs keyword spotting on microphone audio. startKws tears down any previous mic engine,
 * voice-processing engine and KwsProxy, then builds new ones owned by this object. Engine
 * callbacks come back through send: raw mic data is forwarded to the voice-processing engine, and
 * its processed output goes to dataKws, which queues speech chunks. A background thread started in
 * the constructor takes each chunk, decodes it under the object lock, and notifies the listener on
 * a keyword. Events are sent on the caller's or worker's thread without a null check, so a
 * listener must be registered before start, stop or detection.
 */
package com.tencent.ai.speech.kws;

import android.content.Context;

import com.tencent.ai.speech.mic.AISpeechServiceMic;
import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.TasLog;
import com.tencent.ai.speech.voice.process.AISpeechServiceVp;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

/**
 * 唤醒功能封装类，与AISpeechServiceKws的区别是AISpeechServiceKwsImpl的事件通知在线程中执行
 * Wake-up function encapsulation class. The difference between AISpeechServiceKwsImpl and AISpeechServiceKws is that the event notification of AISpeechServiceKwsImpl is executed in the thread.
 */

public class AISpeechServiceKwsImpl implements AISpeechService {

    private static final String TAG = "AISpeechServiceKwsImpl";

    //监听器
    private EventListener mListener = null;

    private Context mContext = null;

    private AISpeechServiceMic mMicEngine = null;
    private AISpeechServiceVp mVpEngine = null;
    private KwsProxy mKwsProxy = null;

    /**
     * Each speech chunk is copied here from offset 0, so a chunk longer than KWS_BUFFER_SIZE (8192
     * bytes) makes dataKws throw.
     */
    private byte[] mKwsBuffer = new byte[KWS_BUFFER_SIZE];
    private final static int KWS_BUFFER_SIZE = 8 * 1024;
    private int mKwsCount = 0;

    /**
     * Unbounded queue that hands chunks from the callback thread to the detection thread, so put
     * never waits for space.
     */
    private LinkedBlockingQueue<KwsData> mKwsQueue = new LinkedBlockingQueue<KwsData>();

    private int mDeviceType = 2;

    /**
     * Records whether the previous processed chunk was speech, which lets dataKws queue exactly
     * one trailing non-speech chunk marked as the end.
     */
    private boolean mLastKwsSpeechFlag = false;

    /**
     * One queued chunk: the audio bytes, the outgoing params serialized into the trigger event,
     * and the input map that decode reads the end flag from and fills with results.
     */
    class KwsData {
        private byte[] mData = null;
        private HashMap mOutParams = null;
        private HashMap mInParams = null;

        public KwsData (byte[] data, HashMap outParams, HashMap inParams) {
            mData = data;
            mOutParams = outParams;
            mInParams = inParams;
        }
    }

    /**
     * 初始化KWS
     * Initialize KWS
     *
     * @param deviceType 设备类型
     * @param context 应用上下文
     */
    public AISpeechServiceKwsImpl(Context context, int deviceType) {

        mContext = context;
        mDeviceType = deviceType;
        // A proxy exists from construction, so the worker thread can decode before startKws runs;
        // startKws later replaces it.
        mKwsProxy = new KwsProxy();

        // 后台线程依次从队列中取出音频数据进行唤醒词检测
        (new Thread(new Runnable() {

            @Override
            public void run() {
                KwsData kwsData = null;

                // The loop has no exit, so the thread runs for the life of the process.
                while (true) {
                    if (mKwsProxy != null) {
                        try {
                            // Blocks until dataKws queues a chunk.
                            kwsData = mKwsQueue.take();
                            // decode runs under the object lock, so startKws cannot exit or swap
                            // the proxy while a chunk is being decoded.
                            int result;
                            synchronized (AISpeechServiceKwsImpl.this) {
                                if (mKwsProxy == null) {
                                    // If startKws has cleared the proxy at this moment, the chunk
                                    // is dropped.
                                    continue;
                                }
                                result = mKwsProxy.decode(kwsData.mData, kwsData.mData.length, kwsData.mInParams);
                            }
                            // A failed decode is only logged. decode writes the result keys only
                            // on success, so after a failure the unboxing below throws, the catch
                            // logs it, and no event is sent.
                            if (result != KwsProxy.SUCCESS) {
                                TasLog.LOGE(TAG, "error mKwsProxy.decode: " + result);
                            }

                            boolean hasKeyWord = (Boolean) kwsData.mInParams.get(KwsProxy.PARAN_KEY_KEYWORD);
                            int startPosition = (Integer) kwsData.mInParams.get(KwsProxy.PARAN_KEY_KEYWORD_STARTPOSITION);
                            int endPosition = (Integer) kwsData.mInParams.get(KwsProxy.PARAN_KEY_KEYWORD_ENDPOSITION);

                            if (hasKeyWord) {
                                // The trigger event carries the chunk's out params as JSON, for
                                // example {"direction":90}, and is delivered on this worker
                                // thread.
                                mListener.onEvent(AISpeechServiceKws.KWS_FEEDBACK_TRIGERED, (new JSONObject(kwsData.mOutParams)).toString(), null);
                            }
                        } catch (Exception e) {
                            // Any exception, including an interrupt during take, is printed and
                            // the loop continues with the next chunk.
                            e.printStackTrace();
                        }
                    }
                }

            }

        })).start();
    }

    /**
     * 唤醒功能指令通道
     * Wake-up function instruction channel
     *
     * @param command 指令
     * @param command Instructions
     * @param params 指令参数
     * @param params Directive parameters
     * @param data 语音数据
     * @param data Voice data
     */
    @Override
    public void send(String command, HashMap params, byte[] data) {
        // Commands are matched ignoring case.
        if (command.equalsIgnoreCase(AISpeechServiceKws.KWS_CMD_START)) {
            startKws(params, data);
        } else if (command.equalsIgnoreCase("mic.callback.data")) {
            if (mVpEngine != null) {
                mVpEngine.send("vp.data", params, data);
            }
        } else if (command.equalsIgnoreCase("vp.callback.data")) {
            // Processed voice-processing output is routed into the keyword queue.
            dataKws(params, data);
        } else if (command.equalsIgnoreCase(AISpeechServiceKws.KWS_CMD_STOP)) {
            stopKws(params, data);
        } else if (command.equalsIgnoreCase("vp.callback.error")) {
            TasLog.LOGE("errno VP_FEEDBACK_ERROR");
        } else if (command.equalsIgnoreCase("vp.callback.data")) {
            TasLog.LOGD("VP_FEEDBACK_DATA");
        }
    }

    /**
     * 注册监听器，获取Kws返回结果
     * Register listener to get Kws return results
     *
     * @param listener 监听
     * @param listener Monitor
     */
    @Override
    public void registerListener(EventListener listener) {
        this.mListener = listener;
    }

    /**
     * 反注册监听器
     * Unregister listener
     */
    @Override
    public void unregisterListener() {
        this.mListener = null;
    }

    /**
     * 打开语音编码及KWS唤醒
     * Open speech coding and KWS wake up
     */
    private void startKws(HashMap params, byte[] data) {
        // Old engines are cancelled and detached before new ones are built, so a repeated start
        // replaces the running pipeline instead of adding a second one.
        mKwsCount = 0;

        if (mMicEngine != null) {
            mMicEngine.send("mic.cancel", null, null);
            mMicEngine.setOwner(null);
            mMicEngine = null;
        }

        if (mVpEngine != null) {
            mVpEngine.send("vp.stop", null, null);
            mVpEngine.setOwner(null);
            mVpEngine = null;
        }

        // The proxy is exited under the lock, so the worker thread cannot be inside decode at the
        // same moment.
        synchronized (this) {
            if (mKwsProxy != null) {
                mKwsProxy.exit();
                mKwsProxy = null;
            }
        }

        mMicEngine = new AISpeechServiceMic();
        mMicEngine.setOwner(this);
        // params must be non-null, because KEY_MODE is written into it below.
        mMicEngine.send("mic.start", params, null);

        mVpEngine = new AISpeechServiceVp();
        mVpEngine.setOwner(this);
        // This writes KEY_MODE = 1 into the caller's own map.
        params.put("KEY_MODE", 1);
        mVpEngine.send("vp.start", params, null);


        int result;
        // The new proxy is assigned and initialised in one locked block, so the worker only
        // decodes with a proxy whose init has run.
        synchronized (this) {
            mKwsProxy = new KwsProxy();
            result = mKwsProxy.init(null);
        }
        // A zero result reports STARTED and anything else reports ERROR; both events go to the
        // listener on the caller's thread.
        if (result == 0) {
            mListener.onEvent(AISpeechServiceKws.KWS_FEEDBACK_STARTED, null, null);
        } else {
            mListener.onEvent(AISpeechServiceKws.KWS_FEEDBACK_ERROR, null, null);
        }
    }

    /**
     * 关闭语音数据编码及引擎模块
     * Turn off speech data encoding and engine modules
     */
    private void stopKws(HashMap params, byte[] data) {
        // Only the engines are released. The proxy and any chunks already queued remain, and the
        // worker keeps decoding them.
        if (mMicEngine != null) {
            mMicEngine.send("mic.cancel", null, null);
            mMicEngine.setOwner(null);
            mMicEngine = null;
        }

        if (mVpEngine != null) {
            mVpEngine.send("vp.stop", null, null);
            mVpEngine.setOwner(null);
            mVpEngine = null;
        }

        // Sent on the caller's thread.
        mListener.onEvent(AISpeechServiceKws.KWS_FEEDBACK_STOPPED, null, null);
    }

    /**
     * 处理唤醒数据，语音段数据放入唤醒队列
     * Process wake-up data, speech data is queued for keyword detection
     */
    private void dataKws(HashMap params, byte[] data) {

        // Chunks are skipped only during the short window in which startKws has cleared the proxy.
        if (mKwsProxy != null) {
            // The voice-processing params must carry KEY_AZIMUTH and KEY_SPEECHING; a missing key
            // throws on unboxing.
            int azimuth = (Integer) params.get("KEY_AZIMUTH");
            boolean isSpeech = (Boolean) params.get("KEY_SPEECHING");

            HashMap param = new HashMap();
            // Only the direction goes into the trigger event's params.
            param.put("direction", azimuth);

            HashMap inParam = new HashMap();

            // A non-speech chunk right after speech is queued with the end marker; other
            // non-speech chunks are not queued.
            if (!isSpeech) {
                inParam.put(KwsProxy.PARAN_KEY_END, KwsProxy.VOICE_END);
            } else {
                TasLog.LOGD(TAG, "isSpeech = " + isSpeech + " mKwsBuffer = " + mKwsBuffer.length);
                inParam.put(KwsProxy.PARAN_KEY_END, KwsProxy.VOICE_NO_END);
            }

            // For example, the sequence speech, speech, silence, silence queues three chunks: the
            // third carries VOICE_END and the fourth is dropped.
            if (isSpeech || mLastKwsSpeechFlag) {
                try {
                    mKwsQueue.put(new KwsData(data, param, inParam));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // mKwsCount is reset first, so each speech chunk overwrites the buffer from offset 0.
            if (isSpeech) {
                mKwsCount = 0;
                System.arraycopy(data, 0, mKwsBuffer, mKwsCount, data.length);
            }
            mLastKwsSpeechFlag = isSpeech;
        }
    }
}
