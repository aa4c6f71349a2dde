/*
 * Public entry point of the speech recognition service. Commands pass through send to an
 * AISpeechServiceAsrImpl, and the impl's events are re-posted to the Android main thread before
 * they reach the registered listener. The class also holds the command, feedback and parameter-key
 * strings that callers and the impl share. The listener can be set or cleared at any time, because
 * it is read when each posted event runs, not when the event is queued.
 */
package com.tencent.ai.speech.asr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;

import java.util.HashMap;

public class AISpeechServiceAsr implements AISpeechService {
    /**
     * Caller's listener, read inside each posted runnable, so clearing it through
     * unregisterListener also drops events that are queued but have not yet run.
     */
    private EventListener mListener = null;
    private Context mContext = null;
    /**
     * Bound to the main looper at construction, so every event reaches mListener on the Android
     * main thread whatever thread the impl fires it from.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created once in the constructor and shared by every session of this object; each asr.start
     * resets the impl's per-session state.
     */
    private AISpeechServiceAsrImpl mAsrImpl = null;

    /**
     * RECORD_MODE_MIC - 设置录音方式为麦克风录音，否则为音频文件录音
     */
    public static final int RECORD_MODE_MIC          = 0x00;
    /**
     * Neither this class nor the impl reads these values; they go in the
     * KEY_ASR_PARAMS_RECORD_MODE entry, which the impl passes on unchanged inside the start
     * params.
     */
    public static final int RECORD_MODE_FILE         = 0x01;
    public static final int RECORD_MODE_SEND_DATA    = 0x02;

    /**
     * Values for KEY_ASR_PARAMS_REQUEST_MODE. The impl uses REQUEST_TYPE_CHUNK when the key is
     * absent and hands the value to the decoder proxy constructor.
     */
    public static final int REQUEST_TYPE_CHUNK       = 0x00;           //端到端请求类型
    public static final int REQUEST_TYPE_ECHO        = 0x02;           //回声请求类型

    /**
     * Keys of the HashMap given with asr.start or asr.update.params, and the trailing comments
     * give the expected value type. The impl casts KEY_ASR_PARAMS_REQUEST_MODE straight to int, so
     * a value of another type throws at start.
     */
    public static final String KEY_ASR_PARAMS_AUDIO_SOURCE      = "key_asr_audio_source";    // int
    public static final String KEY_ASR_PARAMS_AUDIO_FILE        = "key_asr_audio_file";      // string
    public static final String KEY_ASR_PARAMS_APP_ID            = "key_asr_app_id";          // string
    public static final String KEY_ASR_PARAMS_LANGUAGE          = "lan";                     // string
    public static final String KEY_ASR_PARAMS_USE_VAD           = "key_asr_use_vad";         // boolean
    public static final String KEY_ASR_PARAMS_VAD_SPEECHIN      = "key_asr_params_vad_speechin";            // int
    public static final String KEY_ASR_PARAMS_VAD_SPEECHOUT     = "key_asr_params_vad_speechout";           // int
    public static final String KEY_ASR_PARAMS_ENCODE_TYPE       = "key_asr_encode_type";     // string
    public static final String KEY_ASR_PARAMS_RECORD_MODE       = "key_asr_record_mode";     // int
    public static final String KEY_ASR_PARAMS_NEED_SV_AGE       = "sv_age";           //sv_age
    /**
     * The impl reads this entry as a nested HashMap. Its KEY_ASR_PARAMS_ENCODE_TYPE entry must be
     * a numeric String, and a missing or unparseable entry leaves the encode type at 1, meaning no
     * encoder.
     */
    public static final String KEY_ASR_PARAMS_HTTP_BODY_JOINT   = "key_asr_http_body_joint";  //HTTP的消息体
    public static final String KEY_ASR_PARAMS_URL_JOINT         = "key_asr_url_joint";        //URL的Query项
    public static final String KEY_ASR_PARAMS_CHUNK_SERVER      = "key_asr_chunk_server";
    public static final String KEY_ASR_PARAMS_NLU_SERVER        = "key_asr_nlu_server";
    public static final String KEY_ASR_PARAMS_REQUEST_MODE      = "key_asr_request_mode";    //端到端(0) 短视频(1) 回声(2) int值
    public static final String KEY_ASR_PARAMS_REQUEST_COOKIE    = "key_asr_request_cookie";  //请求包中cookie参数 String
    public static final String KEY_ASR_PARAMS_SCENE_INFO        = "key_asr_scene_info";      //请求包中sceneInfo json格式的输入参数 JSONObject 转 string
    /**
     * The impl writes the current session's voice ID under this key into error JSON, update
     * params, the decoder start params and the ASR_FEEDBACK_VOICEID event.
     */
    public static final String KEY_ASR_PARAMS_VOICE_ID          = "key_asr_voice_id";        //ASR故障上报时，需要提供属主key
    /* ASR 故障信息键 键值格式: int */
    public static final String KEY_ASR_ERROR_CODE       = "key_asr_error_code";
    /* ASR 故障信息描述键 键值格式: string */
    public static final String KEY_ASR_ERROR_DESC       = "key_asr_error_desc";

    /** ASR_CMD_START - 启动ASR识别 */
    public static final String ASR_CMD_START            = "asr.start";
    /** ASR_CMD_STOP - 停止ASR识别 */
    public static final String ASR_CMD_STOP             = "asr.stop";
    /** ASR_CMD_CANCEL - 取消ASR识别 */
    public static final String ASR_CMD_CANCEL           = "asr.cancel";
    /** ASR_CMD_UPDATE_PARAMS - 更新ASR识别配置参数 */
    public static final String ASR_CMD_UPDATE_PARAMS    = "asr.update.params";
    /** ASR_CMD_SEND_DATA - 外部数据送给ASR */
    public static final String ASR_CMD_SEND_DATA        = "asr.send.data";

    /** ASR_FEEDBACK_STARTED - ASR引擎开始识别 */
    public static final String ASR_FEEDBACK_STARTED             = "asr.feedback.started";
    /** ASR_FEEDBACK_VOICE_STARTED - ASR引擎说话开始 */
    public static final String ASR_FEEDBACK_VOICE_STARTED       = "asr.feedback.voice.started";
    /** ASR_FEEDBACK_VOICE_ENDED - ASR引擎说话结束 */
    public static final String ASR_FEEDBACK_VOICE_ENDED         = "asr.feedback.voice.ended";
    /** ASR_FEEDBACK_FINISH - ASR引擎识别结束 */
    public static final String ASR_FEEDBACK_FINISH              = "asr.feedback.finish";
    /** ASR_FEEDBACK_EXIT - ASR引擎完全退出 */
    public static final String ASR_FEEDBACK_EXIT                = "asr.feedback.exit";
    /** ASR_FEEDBACK_ERROR - ASR引擎出错通知 */
    public static final String ASR_FEEDBACK_ERROR               = "asr.feedback.error";
    /** ASR_FEEDBACK_DATA - ASR引擎回吐录音数据 */
    public static final String ASR_FEEDBACK_DATA                = "asr.feedback.data";
    /** ASR_FEEDBACK_PARTIAL_RESULT - ASR引擎给出中间识别结果 */
    public static final String ASR_FEEDBACK_PARTIAL_RESULT      = "asr.feedback.partial";
    /** ASR_FEEDBACK_VOICEID - ASR贯穿全程的voiceID */
    public static final String ASR_FEEDBACK_VOICEID             = "asr.feedback.voiceid";
    /** ASR_FEEDBACK_LOG_PACKAGE_UPLOAD - ASR日志包上传通知 */
    public static final String ASR_FEEDBACK_LOG_PACKAGE_UPLOAD  = "asr.feedback.log.package.upload";

    private static final String TAG = "AISpeechServiceAsr";

    /**
     * The type argument is passed to the impl constructor. The context is kept both here and in
     * the impl, which hands it to the decoder proxy.
     */
    public AISpeechServiceAsr(Context context, int type) {
        mContext = context;
        mAsrImpl = new AISpeechServiceAsrImpl(context, type);
    }

    @Override
    public void send(String cmd, HashMap params, byte[] data) {
        // A null cmd is ignored. Each call registers a fresh forwarding listener on the impl,
        // replacing the previous one, and this must happen before mAsrImpl.send because asr.start
        // fires ASR_FEEDBACK_VOICEID synchronously inside that call.
        if (mAsrImpl != null && cmd != null) {
            mAsrImpl.registerListener(new EventListener() {
                @Override
                public void onEvent(final String cmd, final String params, final byte[] data) {
                    // cmd, params and data are captured as final and delivered unchanged; only the
                    // thread changes.
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onEvent(cmd, params, data);
                            }
                        }
                    });
                }
            });
            mAsrImpl.send(cmd, params, data);
        }
    }

    @Override
    public void registerListener(EventListener listener) {
        mListener = listener;
    }

    @Override
    public void unregisterListener() {
        mListener = null;
    }
}
