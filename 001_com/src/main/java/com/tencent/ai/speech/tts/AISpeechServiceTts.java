package com.tencent.ai.speech.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;

import java.util.HashMap;

/**
 * TTS服务类, 该类是TTS的外观类,主要用来把业务层的请求转交给实现类
 * 以及接收返回的数据并且调用应用层设置的监听器,告知应用层
 * 该类也即TTS管理类,而实际的TTS实现类为AISpeechServiceTtsImpl
 */

public class AISpeechServiceTts implements AISpeechService {

    /**
     * Pass-through facade: commands go to AISpeechServiceTtsImpl, and results are re-posted to the
     * main thread before reaching the app listener.
     */
    private static final String TAG = "AISpeechServiceTts";

    /**
     * 上层APP下发的指令,开始合成
     */
    public static final String TTS_CMD_START = "tts.start";

    /**
     * 上层APP下发的指令,停止合成
     */
    public static final String TTS_CMD_STOP = "tts.stop";

    /**
     * 上层APP下发的指令,取消任务
     */
    public static final String TTS_CMD_CANCEL = "tts.cancel";

    /**
     * 上层APP下发的指令,TTS的暂停
     */
    public static final String TTS_CMD_PAUSE = "tts.pause";

    /**
     * 上层APP下发的指令,TTS的继续
     */
    public static final String TTS_CMD_RESUME = "tts.resume";

    /**
     * TTS合成的音频数据返回给上层APP
     */
    public static final String TTS_FEEDBACK_DATA = "tts.feedback.data";

    /**
     * TTS已经开始合成,返回给上层APP
     */
    public static final String TTS_FEEDBACK_STARTED = "tts.feedback.started";

    /**
     * TTS 合成完成，并且告知已经结束
     */
    public static final String TTS_FEEDBACK_FINISH = "tts.feedback.finish";

    /**
     * TTS 发生错误，需要报告底层的错误类型给上层APP
     */
    public static final String TTS_FEEDBACK_ERROR = "tts.feedback.error";

    /**
     * TTS 退出
     */
    public static final String TTS_FEEDBACK_EXIT = "tts.feedback.exit";

    /**
     * TTS 的模型文件,当需要切换模型文件的时候需要停止当前的模型，然后再传入
     */
    public static final String TTS_KEY_MOEL_FILE = "tts.key.modelfile";

    /**
     * TTS 的音调
     */
    public static final String TTS_KEY_TONE = "tts.key.tone";

    /**
     * TTS 的音量
     */
    public static final String TTS_KEY_VOLUME = "tts.key.volume";

    /**
     * TTS 的速度
     */
    public static final String TTS_KEY_SPEED = "tts.key.speed";

    /**
     * TTS 的性别,用来控制是男声还是女声
     */
    public static final String TTS_KEY_GENDER = "tts.key.gender";

    /**
     * TTS 的语言,主要是用来控制是中文还是英文
     */
    public static final String TTS_KEY_LANGUAGE = "tts.key.language";

    /**
     * TTS 的回音模式,控制是否打开回声模式
     */
    public static final String TTS_KEY_MODE = "tts.key.mode";

    /**
     * TTS 的流式合成
     */
    public static final int TTS_PARAM_STREAMING = 0;

    /**
     * TTS 的回声合成
     */
    public static final int TTS_PARAM_ECHO = 1;

    /**
     * TTS 的中文
     */
    public static final int TTS_PARAM_CHINESE = 1;

    /**
     * TTS 的英文
     */
    public static final int TTS_PARAM_ENGLISH = 2;

    /**
     * TTS 的中英文混合
     */
    public static final int TTS_PARAM_MIX = 0;

    /**
     * TTS 的男声
     */
    public static final int TTS_PARAM_MALE = 0;

    /**
     * TTS 的女声
     */
    public static final int TTS_PARAM_FEMALE = 0;

    /**
     * TTS服务,合成完成后底层回调的监听器,需要上层实现这个接口,用来处理返回的数据
     */
    private EventListener mListener = null;

    // 上下文对象
    private Context mContext = null;

    // 主线程句柄,可以通过该句柄实现消息机制
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    // TTS服务实现类
    private AISpeechServiceTtsImpl mTtsImpl = null;


    /**
     * 构造函数
     * @param context
     */
    public AISpeechServiceTts(Context context) {
        // A new Impl, and therefore a new native engine and audio track, is created per service
        // instance.
        mContext = context;
        mTtsImpl = new AISpeechServiceTtsImpl(context);
    }


    /**
     *
     * @param command 发送的命令字
     * @param parameters 当前命令字的相关参数信息
     * @param data 当前命令字所要传递的数据结构
     */
    @Override
    public void send(final String command, HashMap parameters, byte[] data) {

        // A null command is ignored silently. The relay listener is registered again on every
        // send, replacing the previous one.
        if(mTtsImpl != null && command != null) {
            //设置回调回来的监听器
            mTtsImpl.registerListener(new EventListener() {
                @Override
                public void onEvent(final String command, final String params, final byte[] data) {
                    // The lock only guards posting, and the listener is read again when the
                    // Runnable runs on the main thread; events with no listener are dropped.
                    synchronized (AISpeechServiceTts.this) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventListener listener = mListener;
                                if (listener != null) {
                                    listener.onEvent(command, params, data);
                                }
                            }
                        });
                    }

                }
            });
            mTtsImpl.send(command, parameters, data);
        }

    }

    /**
     *
     * @param listener 用来设置回调函数
     */
    @Override
    public void registerListener(EventListener listener) {
        // Should be called before any send; callbacks arriving without a listener are dropped.
        mListener = listener;
    }

    /**
     * 停止的时候需要把事件监听器置空
     */
    @Override
    public void unregisterListener() {
        mListener = null;
    }
}
