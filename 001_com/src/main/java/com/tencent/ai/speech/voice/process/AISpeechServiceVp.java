/*
 * Feeds PCM chunks through the native voice processor and forwards the processed audio to an owner
 * service. Commands arrive through send. start applies mode and azimuth with setParam, marks the
 * session working, empties the queue, reports STARTED and launches a worker; data commands queue
 * chunks; stop clears the flag and interrupts the worker. The worker blocks on the queue, wraps
 * each chunk in a VoiceProcessParam, runs voiceProcess and sends dataOut to the owner with
 * KEY_AZIMUTH and KEY_SPEECHING. An invalid mode or a failed processing step reports error 3100
 * and ends the worker.
 */
package com.tencent.ai.speech.voice.process;

import com.tencent.ai.speech.sdk.AISpeechService;
import com.tencent.ai.speech.sdk.EventListener;
import com.tencent.ai.speech.utils.TasLog;
import com.tencent.ai.speech.utils.Utility;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 语音前处理.
 */
public class AISpeechServiceVp implements AISpeechService {
    private static final String TAG = "AISpeechServiceVp";

    /**
     * vp start.
     */
    public static final String VP_CMD_START = "vp.start";
    /**
     * vp stop.
     */
    public static final String VP_CMD_STOP = "vp.stop";
    /**
     * vp data.
     */
    public static final String VP_CMD_DATA = "vp.data";

    /**
     * vp feedback start.
     */
    public static final String VP_FEEDBACK_STARTED = "vp.callback.started";
    /**
     * vp feedback stop.
     */
    public static final String VP_FEEDBACK_STOPPED = "vp.callback.stopped";
    /**
     * vp feedback data.
     */
    public static final String VP_FEEDBACK_DATA = "vp.callback.data";
    /**
     * vp feedback error.
     */
    public static final String VP_FEEDBACK_ERROR = "vp.callback.error";

    // 前处理模式
    public static final int MODE_ASR = 0;
    /**
     * Mode values read from KEY_MODE; any other value makes the worker fail on its first chunk.
     */
    public static final int MODE_KWS = 1;

    public static final String KEY_MODE = "KEY_MODE";
    public static final String KEY_AZIMUTH = "KEY_AZIMUTH";
    public static final String KEY_SPEECHING = "KEY_SPEECHING";

    // 上一层外部模块
    private EventListener mListener = null;

    // 拥有者，用于异步回调
    private AISpeechService mOwner = null;

    /**
     * Stays -1 until a KEY_MODE is given, and -1 is neither mode, so a session started without one
     * fails at its first chunk. Mode and direction carry over to later sessions whose params omit
     * them.
     */
    private int mVpMode = -1;
    /**
     * The azimuth is passed to the processor only in ASR mode, and only once KEY_AZIMUTH has set a
     * value different from this initial one.
     */
    private int mVpDirection = 0xfffffc18;
    private volatile boolean mIsWorking = false;
    /**
     * The current worker. stopVp interrupts it and clears the reference, and a finishing worker
     * clears mIsWorking only if it is still this thread.
     */
    private volatile Thread mVpThread = null;

    private LinkedBlockingQueue<VpData> mVpQueue = new LinkedBlockingQueue<>();

    // vp so
    private VpFunction mVpFunction;

    /**
     * One queued chunk with the params map sent along with it.
     */
    class VpData {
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
    public AISpeechServiceVp() {
        mVpFunction = VpFunction.createInstance();
    }

    @Override
    public void send(String cmd, HashMap params, byte[] data) {
        if (cmd.equalsIgnoreCase(VP_CMD_START)) {
            startVp(params);
        } else if (cmd.equalsIgnoreCase(VP_CMD_STOP)) {
            stopVp(params);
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
     * 设置拥有者.
     *
     * @param owner
     *            拥有者
     */
    public void setOwner(AISpeechService owner) {
        mOwner = owner;
    }

    private void startVp(HashMap params) {
        setParam(params);

        // Set after setParam and before the worker starts, so data commands from here on are
        // queued. Emptying the queue drops chunks left from an earlier session.
        mIsWorking = true;
        mVpQueue.clear();

        if (null != mOwner) {
            mOwner.send(VP_FEEDBACK_STARTED, null, null);
        }

        mVpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (mIsWorking && !Thread.currentThread().isInterrupted()) {

                        // take() blocks until a chunk arrives or stop interrupts the worker.
                        VpData vpData = mVpQueue.take();

                        if (mVpMode != MODE_KWS && mVpMode != MODE_ASR) {
                            TasLog.LOGE("errno (mVpMode != MODE_KWS) && (mVpMode != MODE_ASR) mVpMode = " + mVpMode);
                            if (mOwner != null) {
                                mOwner.send(VP_FEEDBACK_ERROR,
                                        Utility.errorInfoToMap(3100), null);
                            }
                            return;
                        }

                        /**
                         * Set data to voiceprocess object.
                         */
                        VoiceProcessParam param = new VoiceProcessParam();
                        param.data = vpData.data;
                        // 当asr的时候如果choose index生效，就降噪整个方向
                        if (mVpMode == MODE_ASR && mVpDirection != 0xfffffc18) {
                            param.azimuth = mVpDirection;
                        }

                        // The output buffer is allocated with the same length as the input before
                        // processing.
                        param.dataLength = param.data.length;
                        param.dataOut = new byte[param.dataLength];

                        // A nonzero result ends the worker after reporting 3100; this includes -1
                        // when there is no native instance.
                        int result = voiceProcess(param);

                        if (result != 0) {
                            TasLog.LOGE("errno result is " + result);
                            if (null != mOwner) {
                                mOwner.send(VP_FEEDBACK_ERROR,
                                        Utility.errorInfoToMap(3100), null);
                            }
                            return;
                        }

                        if (param.dataOut == null) {
                            TasLog.LOGE("errno param.dataOut == null ");
                            if (null != mOwner) {
                                mOwner.send(VP_FEEDBACK_ERROR,
                                        Utility.errorInfoToMap(3100), null);
                            }
                            return;
                        }

                        byte[] dataOut = param.dataOut;
                        if (dataOut == null) {
                            TasLog.LOGE("errno vpData == null ");
                            if (null != mOwner) {
                                mOwner.send(VP_FEEDBACK_ERROR,
                                        Utility.errorInfoToMap(3100), null);
                            }
                            return;
                        }

                        HashMap params;
                        if (null != vpData.params) {
                            params = vpData.params;
                        } else {
                            params = new HashMap();
                        }
                        // The caller's params map is modified in place, with the azimuth and
                        // speech flag read back from param after processing.
                        params.put(KEY_AZIMUTH, param.azimuth);
                        params.put(KEY_SPEECHING, param.hasSpeech());

                        if (null != mOwner) {
                            mOwner.send(VP_FEEDBACK_DATA, params, dataOut);
                        }
                    }
                } catch (Exception e) {
                    // An interrupt from stopVp during take arrives here as InterruptedException
                    // and ends the worker.
                    e.printStackTrace();
                } finally {
                    // The check keeps an old worker that is exiting from clearing the flag of a
                    // session that started after it.
                    if (Thread.currentThread() == mVpThread) {
                        mIsWorking = false;
                    }
                }
            }
        });
        mVpThread.start();
    }

    /**
     * Stopping clears the flag and interrupts the worker.
     */
    private void stopVp(HashMap params) {
        // Clearing the flag stops the loop at its next check, and the interrupt wakes a worker
        // blocked in take. STOPPED is sent even when no worker was running.
        mIsWorking = false;
        if (null != mVpThread) {
            mVpThread.interrupt();
            mVpThread = null;
        }
        if (null != mOwner) {
            mOwner.send(VP_FEEDBACK_STOPPED, null, null);
        }
    }

    private void dataVp(HashMap params, byte[] data) {
        // Null data and data outside a session are dropped. The unbounded put never waits for
        // space, and an interrupt during it reports 3105.
        if (null != data && mIsWorking) {
            VpData vpData = new VpData(params, data);
            try {
                mVpQueue.put(vpData);
            } catch (Exception e) {
                e.printStackTrace();
                if (null != mOwner) {
                    mOwner.send(VP_FEEDBACK_ERROR, Utility.errorInfoToMap(3105), null);
                }
            }
        }
    }

    /**
     * param = mode + azimuth.
     * @param params param
     */
    public void setParam(HashMap<String, Object> params) {
        // Null params change nothing, and absent keys keep their previous values. Values must be
        // Integer for the unboxing casts. Modes 1 and 0 are also pushed to the native processor;
        // any other mode is only logged and stored.
        if (null != params) {
            if (null != params.get(KEY_MODE)) {
                mVpMode = (int) params.get(KEY_MODE);
                if (mVpMode == MODE_KWS) {
                    mVpFunction.setParam(1, 1);
                } else if (mVpMode == MODE_ASR) {
                    mVpFunction.setParam(1, 0);
                } else {
                    TasLog.LOGE("unknow KEY_MODE = " + mVpMode);
                }
            }
            if (null != params.get(KEY_AZIMUTH)) {
                mVpDirection = (int) params.get(KEY_AZIMUTH);
            }
        }
    }

    protected int voiceProcess(VoiceProcessParam param) {
        // Protected, so a subclass can replace the processing step.
        return (mVpFunction == null) ? -1 : mVpFunction.voiceProcess(param);
    }
}
