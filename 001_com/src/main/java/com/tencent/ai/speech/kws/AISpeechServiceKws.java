package com.tencent.ai.speech.kws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.TasLog;

import java.util.HashMap;

public class AISpeechServiceKws implements AISpeechService {

    public static final String TAG = "AISpeechServiceKws";

    //IN
    public static final String KWS_CMD_START = "kws.start";
    public static final String KWS_CMD_STOP = "kws.stop";

    //out
    public static final String KWS_FEEDBACK_STARTED = "kws.started";
    public static final String KWS_FEEDBACK_DATA = "kws.data";
    public static final String KWS_FEEDBACK_TRIGERED = "kws.triggered";

    public static final String KWS_FEEDBACK_STOPPED = "kws.exit";
    public static final String KWS_FEEDBACK_ERROR = "kws.error";

    private Context mContext;
    //监听器
    private EventListener mListener = null;

    private Handler mMainHandler;

    private AISpeechServiceKwsImpl mKwsImpl = null;
    /**
     * 初始化语音处理模块，完成资源申请及KWS初始化
     * Initialize the speech processing module to complete resource application and KWS initialization
     *
     * @param context 实例上下文
     * @param context Example context
     */
    public AISpeechServiceKws(Context context, int audioType) {

        // Events are posted to the main looper, so listeners always run on the UI thread, not the
        // worker thread.
        mMainHandler = new Handler(Looper.getMainLooper());
        this.mContext = context;

        // The constructor starts the worker thread, so each instance adds one thread that never
        // ends.
        mKwsImpl = new AISpeechServiceKwsImpl(mContext, audioType);

    }

    /**
     * 发送指令给语音识别引擎
     * Send instructions to the speech recognition engine
     *
     * @param command 指令
     * @param command Instructions
     * @param params 指令参数
     * @param params Directive parameters
     * @param data   语音数据
     * @param data   Voice data
     */
    @Override
    public void send(String command, HashMap params, byte[] data) {
        TasLog.LOGD(TAG, "command : " + command);

        if (mKwsImpl != null && command != null) {
            // A new wrapper listener is registered on every send, replacing the previous one.
            // Events are dropped only if mListener is unset at dispatch.
            mKwsImpl.registerListener(new EventListener() {
                @Override
                public void onEvent(final String command, final String params, final byte[] data) {
                    // The event is dropped if no listener is registered or it was
                    // unregistered.
                    final EventListener listener = mListener;
                    if (listener == null) {
                        return;
                    }
                    synchronized (listener) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mListener is read again when the posted task runs, and the
                                // event is dropped if it was unregistered in between.
                                EventListener current = mListener;
                                if (current != null) {
                                    current.onEvent(command, params, data);
                                }
                            }
                        });
                    }
                }
            });

            mKwsImpl.send(command, params, data);

        }
    }

    /**
     * 注册监听器，获取KWS返回结果
     * Register listener to get KWS return results
     *
     * @param listener 监听
     * @param listener Monitor
     */
    @Override
    public void registerListener(EventListener listener) {
        // The listener must be registered before the first send, because the wrapper reads it
        // whenever an event arrives.
        this.mListener = listener;
    }

    /**
     * 反注册监听器
     * Unregistered listener
     */
    @Override
    public void unregisterListener() {
        this.mListener = null;
    }
}
