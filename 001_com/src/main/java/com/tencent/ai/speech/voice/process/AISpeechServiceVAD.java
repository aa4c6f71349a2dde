/*
 * Runs voice activity detection on a stream of 16-bit PCM chunks and reports the results to an
 * owner service. The owner sends commands through send: start parses params, starts the native
 * detector through VADJNI and launches a VADThread; data commands queue chunks; stop ends the
 * session. The worker takes chunks in order, converts them to shorts and passes them to the native
 * detector. For each chunk it forwards either the detector's callback audio (when key_asr_use_vad
 * is 1) or the original bytes, tagged with KEY_SPEECHING. The volatile mIsWorking flag and the
 * mVADThread reference decide which worker may run, and all feedback goes through the owner's
 * send.
 */
package com.tencent.ai.speech.voice.process;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.Utility;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 静音检测.
 */
public class AISpeechServiceVAD implements AISpeechService{
    private static final String TAG = "AISpeechServiceVAD";

    /**
     * vad start.
     */
    public static final String VP_CMD_START = "vp.start";
    /**
     * vad stop.
     */
    public static final String VP_CMD_STOP = "vp.stop";
    /**
     * vad data.
     */
    public static final String VP_CMD_DATA = "vp.data";

    /**
     * vad feedback start.
     */
    public static final String VP_FEEDBACK_STARTED = "vp.callback.started";
    /**
     * vad feedback stop.
     */
    public static final String VP_FEEDBACK_STOPPED = "vp.callback.stopped";
    /**
     * vad feedback data.
     */
    public static final String VP_FEEDBACK_DATA = "vp.callback.data";
    /**
     * vad feedback error.
     */
    public static final String VP_FEEDBACK_ERROR = "vp.callback.error";

    /**
     * vad feedback voice start.
     */
    public static final String VP_FEEDBACK_VAD_VOICE_START = "vp.callback.vad.voice.start";

    /**
     * vad feedback voice end.
     */
    public static final String VP_FEEDBACK_VAD_VOICE_END = "vp.callback.vad.voice.end";

    /**
     * Params key set on each forwarded data chunk; it is true when the detector reported speech
     * for that chunk.
     */
    public static final String KEY_SPEECHING = "KEY_SPEECHING";

    /**
     * Default thresholds passed to startVAD when params lack key_asr_params_vad_speechin or
     * key_asr_params_vad_speechout.
     */
    private static final int DEFAULT_SPEECHIN_THRESHOLD = 100;
    private static final int DEFAULT_SPEECHOUT_THRESHOLD = 5;

    // 上一层外部模块
    private EventListener mListener = null;

    // 拥有者，用于异步回调
    private AISpeechService mOwner = null;

    /**
     * True from parseParams until a stop or a failed start. dataVp drops chunks while it is false,
     * and the worker loop exits once it is cleared.
     */
    private volatile boolean mIsWorking = false;

    /**
     * Unbounded FIFO between the caller's data commands and the worker thread.
     */
    private LinkedBlockingQueue<VpData> mVADQueue = new LinkedBlockingQueue<>();

    // vad so
    private VADJNI mVADFunction;

    private boolean mUseVAD = false;

    private int mSpeechIn = DEFAULT_SPEECHIN_THRESHOLD;
    private int mSpeechOut = DEFAULT_SPEECHOUT_THRESHOLD;

    /**
     * The current worker. Each VADThread runs only while it is still referenced here, so replacing
     * or clearing the reference retires the old thread.
     */
    private volatile VADThread mVADThread = null;

    /**
     * One queued chunk, together with the params map sent with it; that map is later modified and
     * passed on to the owner.
     */
    private class VpData {
        public HashMap params;
        public byte[] data;
        public VpData(HashMap p, byte[] d) {
            params = p;
            data = d;
        }
    }

    /**
     * constructor.
     */
    public AISpeechServiceVAD() {
        mVADFunction = VADJNI.getInstance();
    }

    @Override
    public void send(String cmd, HashMap params, byte[] data) {
        // Commands are matched ignoring case, and any other command is ignored.
        if (cmd.equalsIgnoreCase(VP_CMD_START)) {
            startVp(params);
        } else if (cmd.equalsIgnoreCase(VP_CMD_STOP)) {
            stopVp();
        } else if (cmd.equalsIgnoreCase(VP_CMD_DATA)) {
            dataVp(params, data);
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

    /**
     * 设置拥有者
     * @param owner 拥有者
     */
    public void setOwner(AISpeechService owner) {
        mOwner = owner;
    }

    private void sendToOwner(String cmd, HashMap params, byte[] data) {
        if (null != mOwner) {
            mOwner.send(cmd, params, data);
        }
    }

    private void startVp(HashMap params) {
        // parseParams also sets mIsWorking and empties the queue, so chunks sent while the
        // detector starts are already accepted.
        parseParams(params);

        // The sample rate is fixed at 16000. If start fails, mIsWorking is cleared again so no
        // data is queued without a worker thread.
        int ret = mVADFunction.startVAD(16000, mSpeechIn, mSpeechOut);
        if (ret != 0) {
            mIsWorking = false;
            mVADQueue.clear();
            sendToOwner(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3106), null);
        } else {
            sendToOwner(VP_FEEDBACK_STARTED, null, null);
            mVADThread = new VADThread();
            mVADThread.start();
        }
    }

    private void stopVp() {
        // Stopping only clears the flag and the thread reference, and a worker notices at its next
        // loop check. The worker also calls this itself, and STOPPED is sent on every call.
        mIsWorking = false;
        mVADThread = null;
        mVADFunction.stopVAD();
        sendToOwner(VP_FEEDBACK_STOPPED, null, null);
    }

    private void dataVp(HashMap params, byte[] data) {
        // Null data is dropped, as is any data while no session is working. put on this unbounded
        // queue never waits for space; an interrupt during it is reported as error 3105.
        if (null != data && mIsWorking) {
            VpData vpData = new VpData(params, data);
            try {
                mVADQueue.put(vpData);
            } catch (Exception e) {
                e.printStackTrace();
                sendToOwner(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3105), null);
            }
        }
    }

    /**
     * params must not be null. key_asr_use_vad is read as a String and enables callback audio only
     * when it parses to 1; an unparsable value leaves it off. The thresholds must be Integer
     * values for the unboxing casts.
     */
    private void parseParams(HashMap params){
        //use vad
        int useVad = 0;
        if(params.containsKey("key_asr_use_vad")){
            try {
                useVad = Integer.parseInt((String) params.get("key_asr_use_vad"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mUseVAD = (useVad == 1);
        }else{
            mUseVAD = false;
        }
        //threshold
        if(params.containsKey("key_asr_params_vad_speechin")){
            mSpeechIn = (int) params.get("key_asr_params_vad_speechin");
        }else{
            mSpeechIn = DEFAULT_SPEECHIN_THRESHOLD;
        }

        if(params.containsKey("key_asr_params_vad_speechout")){
            mSpeechOut = (int) params.get("key_asr_params_vad_speechout");
        }else{
            mSpeechOut = DEFAULT_SPEECHOUT_THRESHOLD;
        }

        mIsWorking = true;

        mVADQueue.clear();
    }

    private class VADThread extends Thread{
        /**
         * Filled by getCallbackData; only the returned number of bytes is copied out and sent.
         */
        private byte[] callbackBuffer = new byte[102400];
        /**
         * Belongs to each thread, so VOICE_START is sent at most once per session.
         */
        private boolean isFirstVADData = true;

        @Override
        public void run(){
            try {
                // mVADThread == this lets a newer session's thread take over: an older thread sees
                // that the reference changed and exits.
                while (mIsWorking && mVADThread == this) {
                    if (0 == mVADQueue.size()) {
                        // The queue is polled every 40 ms instead of blocking, so a stop is
                        // noticed even when no data arrives.
                        Thread.sleep(40);
                        continue;
                    }

                    // peek() leaves the chunk queued. It is removed after a full pass through
                    // processing or a send error. Chunks left behind on an early return are
                    // cleared by the next start.
                    VpData vpData = mVADQueue.peek();
                    // An empty chunk, or exactly two bytes that are both -1, marks the end of
                    // input. The session stops and the marker itself is forwarded as data with
                    // KEY_SPEECHING false.
                    if (vpData.data.length == 0 || (vpData.data.length == 2 && vpData.data[0] == -1 && vpData.data[1] == -1)) {
                        // 收到结束包
                        stopVp();
                        HashMap params;
                        if (null != vpData.params) {
                            params = vpData.params;
                        } else {
                            params = new HashMap();
                        }
                        // This is the caller's own params map, changed in place.
                        params.put(KEY_SPEECHING, false);
                        sendToOwner(VP_FEEDBACK_DATA, params, vpData.data);
                        return;
                    } else {
                        short[] shortData = Utility.byteToShortArray(vpData.data);
                        int ret = mVADFunction.sendVADData(shortData, shortData.length, true);
                        if (ret != 0) {
                            // Result -107 from sendVADData ends the session the same way as a
                            // detected voice end. Any other nonzero result is reported as 3100,
                            // and only that chunk is dropped before the loop goes on.
                            if (ret == -107) {
                                stopVp();
                                sendToOwner(VP_FEEDBACK_VAD_VOICE_END, null, null);
                                return;
                            } else {
                                sendToOwner(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3100), null);
                                mVADQueue.poll();
                            }
                        } else {
                            int detectRet = mVADFunction.detectVoice();
                            // Result 2 ends the session as a voice end. Results 3, 4 and 5 end it
                            // with errors 3104, 3102 and 3103. Any other value continues, and 1
                            // marks the chunk as speech.
                            if (detectRet == 2) {
                                stopVp();
                                sendToOwner(VP_FEEDBACK_VAD_VOICE_END, null, null);
                                return;
                            } else if (detectRet == 3) {
                                stopVp();
                                sendToOwner(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3104), null);
                                return;
                            } else if (detectRet == 4) {
                                stopVp();
                                sendToOwner(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3102), null);
                                return;
                            } else if (detectRet == 5) {
                                stopVp();
                                sendToOwner(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3103), null);
                                return;
                            }

                            // With callback audio on, the detector's output replaces the input,
                            // and nothing is sent for this chunk when it returns zero bytes. The
                            // first chunk sent also carries index 1.
                            if (mUseVAD) {
                                int callbackDataLen = mVADFunction.getCallbackData(callbackBuffer, callbackBuffer.length, true);
                                if (callbackDataLen != 0 && null != callbackBuffer && callbackBuffer.length > 0) {
                                    HashMap params;
                                    if (null != vpData.params) {
                                        params = vpData.params;
                                    } else {
                                        params = new HashMap();
                                    }

                                    params.put(KEY_SPEECHING, (detectRet == 1));
                                    if (isFirstVADData) {
                                        params.put("index", 1);
                                        isFirstVADData = false;
                                        sendToOwner(VP_FEEDBACK_VAD_VOICE_START, null, null);
                                    }

                                    byte bytes[] = new byte[callbackDataLen];
                                    System.arraycopy(callbackBuffer, 0, bytes, 0, callbackDataLen);

                                    sendToOwner(VP_FEEDBACK_DATA, params, bytes);
                                }
                            } else {
                                // With callback audio off, the original bytes are passed on
                                // unchanged and only the speech flag comes from the detector.
                                HashMap params;
                                if (null != vpData.params) {
                                    params = vpData.params;
                                } else {
                                    params = new HashMap();
                                }

                                // pass origin data to asr
                                if (detectRet == 1) {
                                    if (isFirstVADData) {
                                        isFirstVADData = false;
                                        sendToOwner(VP_FEEDBACK_VAD_VOICE_START, null, null);
                                    }
                                    params.put(KEY_SPEECHING, true);
                                } else {
                                    params.put(KEY_SPEECHING, false);
                                }
                                sendToOwner(VP_FEEDBACK_DATA, params, vpData.data);
                            }

                            // Removing the chunk only here, after its result went to the owner,
                            // gives exactly one forward per chunk and keeps chunks in order.
                            mVADQueue.poll();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends this worker after its stack trace is printed.
                e.printStackTrace();
            }
        }
    }

}
