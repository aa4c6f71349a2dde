/*
 * Runs one recognition session by wiring together a microphone engine, a VAD engine, an optional
 * audio encoder and a decoder proxy, each of which calls back into send with its own command
 * string. Caller commands and component callbacks share one dispatch in send. Audio flows from the
 * mic to the VAD, is regrouped into 640-byte blocks and optionally encoded, and then goes to the
 * decoder, while VAD, decoder and error callbacks become ASR_FEEDBACK events for the listener.
 * Per-session state is the voice ID, the leftover bytes that do not yet fill a block, and the
 * component references, which startAsr rebuilds and cancelAsr tears down. A final result or any
 * component error ends the session through cancelAsr, which emits ASR_FEEDBACK_EXIT to a
 * registered listener.
 */
package com.tencent.ai.speech.asr;

import android.content.Context;

import com.tencent.ai.speech.encode.AIAudioEncode;
import com.tencent.ai.speech.encode.AIAudioEncodeFactory;
import com.tencent.ai.speech.mic.AISpeechServiceMic;
import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.TasLog;
import com.tencent.ai.speech.utils.Utility;
import com.tencent.ai.speech.voice.process.AISpeechServiceVAD;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

class AISpeechServiceAsrImpl implements AISpeechService
{
    private static final String TAG = "AISpeechServiceAsrImpl";

    private Context            mContext        = null;
    private EventListener      mListener       = null;

    private AISpeechServiceMic mMicEngine      = null;
    private AISpeechServiceVAD mVpEngine       = null;
    private AISpeechServiceDecProxy mDecProxy  = null;
    private AIAudioEncode         mAudioEncode = null;

    /**
     * 1 means raw PCM with no encoder, and any other value makes startAsr create one through
     * AIAudioEncodeFactory.
     */
    private int                mEncodeType     = 1;

    /**
     * A fresh 32-character UUID without dashes for each session, attached to error events and to
     * the decoder's start and update params.
     */
    private String             mVoiceID        = "";
    /**
     * Bytes carried over because they did not fill a whole 640-byte block. They are always fewer
     * than 640, null when nothing is held, and cleared on start and on cancel.
     */
    private byte[]             mPreRemainderData = null;

    public AISpeechServiceAsrImpl(Context context, int type)
    {
        mContext  = context;
    }

    @Override
    public void send(String cmd, HashMap params, byte[] data)
    {
        // The caller commands come first; the mic., vp. and dec. commands further down are
        // callbacks from the components that startAsr made this object the owner of.
        if (cmd.equalsIgnoreCase(AISpeechServiceAsr.ASR_CMD_START)) {
            startAsr(params);
        }
        else if (cmd.equalsIgnoreCase(AISpeechServiceAsr.ASR_CMD_STOP)) {
            stopAsr();
        }
        else if (cmd.equalsIgnoreCase(AISpeechServiceAsr.ASR_CMD_CANCEL)) {
            cancelAsr();
        }
        else if (cmd.equalsIgnoreCase(AISpeechServiceAsr.ASR_CMD_UPDATE_PARAMS)) {
            updateAsrParams(params);
        }
        else if (cmd.equalsIgnoreCase(AISpeechServiceAsr.ASR_CMD_SEND_DATA)) {
            sendDataToMicService(data);
        }
        else if (cmd.equalsIgnoreCase("mic.callback.error")) {
            // On a mic error, the voice ID is added to the component's params (a new map is made
            // if there are none), the map is sent as JSON with ASR_FEEDBACK_ERROR, and then the
            // whole session is torn down.
            if (params == null) params = new HashMap();
            params.put(AISpeechServiceAsr.KEY_ASR_PARAMS_VOICE_ID, mVoiceID);
            if (mListener != null) mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_ERROR,
                                                     new JSONObject(params).toString(),
                                                     data);

            cancelAsr();
        }
        else if (cmd.equalsIgnoreCase("mic.callback.data")) {
            // Raw mic audio goes only to the VAD and is dropped if no VAD exists, which is why
            // startAsr starts the VAD before the mic.
            if (mVpEngine != null)
                mVpEngine.send("vp.data", params, data);
        }
        else if (cmd.equalsIgnoreCase("vp.callback.vad.voice.start")) {
            if (mListener != null)
                mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_VOICE_STARTED, null, null);
        }
        else if (cmd.equalsIgnoreCase("vp.callback.vad.voice.end")) {
            // At end of speech the mic is stopped, then this method is re-entered with an empty
            // chunk at index -1. That chunk takes the final-frame path of vp.callback.data and
            // sends dec.stop to the decoder.
            if (mListener != null)
                mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_VOICE_ENDED, null, null);
            // 此时停止录音
            stopAsr();
            // 以index=-1送出最后一帧
            if (params == null) params = new HashMap();
            params.put("index", -1);
            send("vp.callback.data", params, new byte[0]);
        }
        else if (cmd.equalsIgnoreCase("vp.callback.error")) {
            if (params == null) params = new HashMap();
            params.put(AISpeechServiceAsr.KEY_ASR_PARAMS_VOICE_ID, mVoiceID);
            if (mListener != null) mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_ERROR,
                                                     new JSONObject(params).toString(),
                                                     data);

            cancelAsr();
        }
        else if (cmd.equalsIgnoreCase("vp.callback.data")) {
            if (params == null) {
                params = new HashMap();
            }
            params.put("KEY_AZIMUTH", "-1000");
            // Chunks without an index entry are dropped. The index is cast to int, so it must be
            // an Integer.
            if (params.get("index") != null) {
                int index = (int) params.get("index");
                TasLog.LOGD(TAG, "index1 = " + index);
                if (index < 0) {
                    // For the final frame, KEY_SOURCE_DATA_LENGTH is the new chunk's length (0 in
                    // the voice-end case). Any held remainder is only logged; it is not put in the
                    // payload.
                    params.put("KEY_SOURCE_DATA_LENGTH", data.length);
                    TasLog.LOGD(TAG, "mPreRemainderData = " + (mPreRemainderData != null ? mPreRemainderData.length : 0));
                    mDecProxy.send("dec.stop", params, handleDataBeforeAsr(params, data));
                }
                else {
                    // 将原始音频数据按640字节整数倍切割，余下部分留到下一次
                    int preRemainderLen = mPreRemainderData != null ? mPreRemainderData.length : 0;
                    TasLog.LOGD(TAG, "mPreRemainderData1 = " + preRemainderLen);
                    // remainder is the size of the tail that does not fill a whole block. Example:
                    // 300 held bytes plus 500 new give 800, so remainder is 160; 640 bytes go out
                    // (the 300 held plus the first 340 new) and the last 160 new bytes are kept.
                    int remainder = (data.length + preRemainderLen) % 640;
                    // Because the held part is under 640, remainder can exceed data.length only
                    // when the total is below 640, and then remainder equals the total. Example:
                    // 100 held plus 200 new gives 300, which is more than 200, so all 300 bytes
                    // are kept.
                    if (remainder > data.length) {
                        // Not enough for one 640-byte block yet: keep everything for the next chunk.
                        byte[] merged = new byte[remainder];
                        System.arraycopy(mPreRemainderData, 0, merged, 0, preRemainderLen);
                        System.arraycopy(data, 0, merged, preRemainderLen, data.length);
                        mPreRemainderData = merged;
                        return;
                    }
                    byte[] sendData;
                    if (remainder != 0) {
                        sendData = new byte[data.length + preRemainderLen - remainder];
                        if (mPreRemainderData != null) {
                            System.arraycopy(mPreRemainderData, 0, sendData, 0, preRemainderLen);
                        }

                        // Copies only the new bytes that fit. The tail of data becomes the next
                        // remainder; the check above guarantees remainder <= data.length.
                        System.arraycopy(data, 0, sendData, preRemainderLen, data.length - remainder);
                        mPreRemainderData = new byte[remainder];
                        System.arraycopy(data, data.length - remainder, mPreRemainderData, 0, remainder);
                    }
                    else {
                        // When the total is an exact multiple of 640, the held and new bytes are
                        // sent together and nothing is carried over.
                        sendData = new byte[data.length + preRemainderLen];
                        if (mPreRemainderData != null)
                            System.arraycopy(mPreRemainderData, 0, sendData, 0, preRemainderLen);
                        System.arraycopy(data, 0, sendData, preRemainderLen, data.length);
                        mPreRemainderData = null;
                    }

                    // Listeners get the aligned raw audio before any encoding, while the decoder
                    // gets the form returned by handleDataBeforeAsr.
                    if (mListener != null)
                        mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_DATA,
                                          null,
                                          sendData);

                    // This records the length of the raw aligned chunk, not of the possibly
                    // encoded payload.
                    params.put("KEY_SOURCE_DATA_LENGTH", sendData.length);
                    byte[] payload = handleDataBeforeAsr(params, sendData);
                    if (mDecProxy != null)
                        mDecProxy.send("dec.data", params, payload);
                }
            }
        }
        else if (cmd.equalsIgnoreCase("dec.callback.data.partial")) {
            if (params == null) params = new HashMap();

            // The decoder's result entry is cast to String and passed as the event's params
            // string, and data is forwarded unchanged.
            String result = (String) params.get("result");
            if (mListener != null) mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_PARTIAL_RESULT,
                                                     result,
                                                     data);
        }
        else if (cmd.equalsIgnoreCase("dec.callback.data.final")) {
            if (params == null) params = new HashMap();

            String result = (String) params.get("result");
            if (mListener != null) mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_FINISH,
                                                     result,
                                                     data);

            // A final result ends the session, so the listener sees ASR_FEEDBACK_FINISH followed
            // by ASR_FEEDBACK_EXIT.
            cancelAsr();
        }
        else if (cmd.equalsIgnoreCase("dec.callback.error")) {
            if (params == null) params = new HashMap();
            params.put(AISpeechServiceAsr.KEY_ASR_PARAMS_VOICE_ID, mVoiceID);
            // Decoder errors are handled the same way as mic and VAD errors: tagged with the voice
            // ID, reported, then the session is cancelled.
            if (mListener != null) mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_ERROR,
                                                     new JSONObject(params).toString(),
                                                     data);

            cancelAsr();
        }
        else if (cmd.equalsIgnoreCase("dec.callback.started")) {
            if (mListener != null)
                mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_STARTED, null, null);
        }
        else if (cmd.equalsIgnoreCase("dec.callback.log.package")) {
            if (mListener != null)
                mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_LOG_PACKAGE_UPLOAD, new JSONObject(params).toString(), null);
        }
    }

    @Override
    public void registerListener(EventListener listener)
    {
        mListener = listener;
    }

    @Override
    public void unregisterListener()
    {
        mListener = null;
    }

    /**
     * Starts a session. It first tears down any previous components as cancelAsr does, but without
     * emitting ASR_FEEDBACK_EXIT. It then reads the encode type and request mode, creates the
     * voice ID, and starts the VAD, decoder and mic in that order, so mic audio and VAD output
     * find their next stage already in place.
     */
    private void startAsr(HashMap params)
    {
        // 强制初始化
        if (mMicEngine != null) {
            mMicEngine.setOwner(null);
            mMicEngine.send("mic.cancel", null, null);
            mMicEngine = null;
        }

        if (mVpEngine != null) {
            mVpEngine.setOwner(null);
            mVpEngine.send("vp.stop", null, null);
            mVpEngine = null;
        }

        if (mAudioEncode != null) {
            mAudioEncode.exit();
            mAudioEncode = null;
        }

        if (mDecProxy != null) {
            mDecProxy.setOwner(null);
            mDecProxy.send("dec.cancel", null, null);
            mDecProxy = null;
        }

        if (params == null) {
            params = new HashMap();
        }

        //判断当前的请求中是否自定义编码方式
        if (params.containsKey(AISpeechServiceAsr.KEY_ASR_PARAMS_HTTP_BODY_JOINT)) {
            mEncodeType = 1;
            // A failure here (a null or non-HashMap nested value, or an encode type that is not a
            // numeric String) is printed and leaves mEncodeType at 1.
            try {
                HashMap httpBodyJoint = (HashMap) params.get(AISpeechServiceAsr.KEY_ASR_PARAMS_HTTP_BODY_JOINT);
                if (httpBodyJoint.containsKey(AISpeechServiceAsr.KEY_ASR_PARAMS_ENCODE_TYPE))
                    mEncodeType = Integer.parseInt((String) httpBodyJoint.get(AISpeechServiceAsr.KEY_ASR_PARAMS_ENCODE_TYPE));
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            mEncodeType = 1;
        }

        if (mEncodeType != 1) {
            mAudioEncode = AIAudioEncodeFactory.createAIAudioEncode(mEncodeType);
            // If the encoder fails to initialise, error 3200 is reported and the session ends
            // through cancelAsr. This happens before a new voice ID is created or any component is
            // started.
            if (mAudioEncode.init() != 0) {
                if (mListener != null) {
                    HashMap info = Utility.errorInfoToMap(3200);
                    mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_ERROR,
                            new JSONObject(info).toString(),
                            null);
                }
                cancelAsr();
                return;
            }
        }

        int curRequestMode = AISpeechServiceAsr.REQUEST_TYPE_CHUNK;
        if (params.containsKey(AISpeechServiceAsr.KEY_ASR_PARAMS_REQUEST_MODE)) {
            curRequestMode = (int) params.get(AISpeechServiceAsr.KEY_ASR_PARAMS_REQUEST_MODE);
        }

        // Bytes held from an earlier session must not be joined onto this session's first chunk.
        mPreRemainderData = null;

        // 生成VoiceID
        mVoiceID = UUID.randomUUID().toString();
        // The UUID string without its four dashes, which leaves 32 hex characters.
        mVoiceID = mVoiceID.replaceAll("-", "");

        // The voice ID is reported before any component starts, so the listener has it before the
        // first data or error event.
        if (mListener != null) {
            HashMap info = new HashMap();
            info.put(AISpeechServiceAsr.KEY_ASR_PARAMS_VOICE_ID, mVoiceID);
            mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_VOICEID, new JSONObject(info).toString(), null);
        }

        mVpEngine = new AISpeechServiceVAD();
        mVpEngine.setOwner(this);
        mVpEngine.send("vp.start", params, null);

        // 请求类型有多种，需要分情况开启
        mDecProxy = new AISpeechServiceDecProxy(curRequestMode, mContext);
        mDecProxy.setOwner(this);
        // The voice ID is written into the caller's params map itself, and that same map object
        // goes to the VAD, the decoder and the mic.
        params.put(AISpeechServiceAsr.KEY_ASR_PARAMS_VOICE_ID, mVoiceID);
        mDecProxy.send("dec.start", params, null);

        mMicEngine = new AISpeechServiceMic();
        mMicEngine.setOwner(this);
        mMicEngine.send("mic.start", params, null);
    }

    /**
     * Stops only the mic. The VAD and decoder stay alive, so a final result or error can still
     * arrive and end the session through cancelAsr.
     */
    private void stopAsr()
    {
        if (mMicEngine != null) {
            mMicEngine.send("mic.stop", null, null);
        }
    }

    /**
     * Ends the session. Each component has its owner cleared before it is told to cancel or stop,
     * and then its reference is dropped; the encoder is released. Calling this with nothing active
     * only emits ASR_FEEDBACK_EXIT again.
     */
    private void cancelAsr()
    {
        if (mMicEngine != null) {
            mMicEngine.setOwner(null);
            mMicEngine.send("mic.cancel", null, null);
            mMicEngine = null;
        }

        if (mVpEngine != null) {
            mVpEngine.setOwner(null);
            mVpEngine.send("vp.stop", null, null);
            mVpEngine = null;
        }

        if (mAudioEncode != null) {
            mAudioEncode.exit();
            mAudioEncode = null;
        }

        if (mDecProxy != null) {
            mDecProxy.setOwner(null);
            mDecProxy.send("dec.cancel", null, null);
            mDecProxy = null;
        }

        if (mListener != null) mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_EXIT, null, null);
        mPreRemainderData = null;
    }

    /**
     * Does nothing when no decoder exists, that is, before asr.start or after the session has
     * ended. Otherwise it tags the params with the current voice ID.
     */
    private void updateAsrParams(HashMap params)
    {
        if (mDecProxy != null) {
            if (params == null)
                params = new HashMap();
            params.put(AISpeechServiceAsr.KEY_ASR_PARAMS_VOICE_ID, mVoiceID);
            mDecProxy.send("dec.update.params", params, null);
        }
    }

    private void sendDataToMicService(byte[] data)
    {
        // External audio is dropped when no mic engine exists.
        if (mMicEngine != null) mMicEngine.send("mic.send.data", null, data);
    }

    /**
     * Returns the decoder payload for one chunk. Without an encoder the raw bytes pass through.
     * With one, index -1 gives a 2-byte end marker holding the short -1, index 1 gets the SILK_V3
     * header before the encoded bytes, and other indexes get just the encoded bytes. A missing
     * index or a failed encode returns null.
     */
    private byte[] handleDataBeforeAsr(HashMap params, byte[] data) {
        TasLog.LOGD(TAG, "devlog mAudioEncode = " + mAudioEncode);
        if (mAudioEncode != null) {
            // 自定义编码，此时原始数据为PCM数据
            byte[] encodeData = new byte[data.length * 2];
            byte[] sendData = null;
            if (params.get("index") != null) {
                int index = (int) params.get("index");
                TasLog.LOGD(TAG, "devlog index = " + index);
                if (index < 0) {
                    sendData = new byte[2];
                    short[] EOS = new short[1];
                    EOS[0] = -1;
                    byte[] temp = Utility.shortToByteArray(EOS);
                    System.arraycopy(temp, 0, sendData, 0, 2);
                } else {
                    if (mAudioEncode == null) return data;
                    short[] samples = Utility.byteToShortArray(data);
                    int result = mAudioEncode.encode(samples, samples.length, encodeData);
                    // Example: 640 bytes of PCM become 320 samples. If encode returns 40, the
                    // chunk at index 1 sends 9 header bytes plus 40, that is 49 bytes, and later
                    // chunks send 40.
                    if (result > 0) {
                        if (index == 1) {
                            // 首帧前加SILK文件头
                            sendData = new byte["#!SILK_V3".getBytes().length + result];
                            System.arraycopy("#!SILK_V3".getBytes(), 0, sendData, 0, "#!SILK_V3".getBytes().length);
                            System.arraycopy(encodeData, 0, sendData, "#!SILK_V3".getBytes().length, result);
                        } else {
                            sendData = new byte[result];
                            System.arraycopy(encodeData, 0, sendData, 0, result);
                        }
                    } else {
                        // After cancelAsr, mDecProxy is null, so the caller in send skips sending
                        // the null payload; listeners have already received ASR_FEEDBACK_DATA for
                        // this chunk.
                        if (mListener != null) {
                            HashMap info = Utility.errorInfoToMap(3200);
                            mListener.onEvent(AISpeechServiceAsr.ASR_FEEDBACK_ERROR,
                                    new JSONObject(info).toString(),
                                    null);
                        }
                        cancelAsr();
                    }
                }
            }
            return sendData;
        }
        return data;
    }
}
