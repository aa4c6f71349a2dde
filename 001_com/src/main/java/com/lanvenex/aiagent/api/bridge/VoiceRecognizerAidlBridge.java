/*
 * Exposes a voice recognizer to other processes: the stub from getStub turns most calls into
 * messages on this main-looper Handler, so commands run one at a time in arrival order.
 * handleMessage owns the recognizer's life cycle: MSG_INIT rebuilds binders from a Bundle, gets a
 * new recognizer from VoiceEngineFactory and attaches device callbacks. MSG_RELEASE tears it down,
 * and other messages reach the recognizer only through a control interface it implements. Device
 * requests from the recognizer go through DeviceCallbackAdapter to the client callback; client
 * requests to the device go through invokeDevice. A dead listener process queues a release.
 */
package com.lanvenex.aiagent.api.bridge;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.lanvenex.aiagent.core.AudioControl;
import com.lanvenex.aiagent.core.DetectionControl;
import com.lanvenex.aiagent.core.IVoiceCallbackAidl;
import com.lanvenex.aiagent.core.IVoiceProtocolAidl;
import com.lanvenex.aiagent.core.IVoiceRecognizerAidl;
import com.lanvenex.aiagent.core.IVoiceRecognizerListenerAidl;
import com.lanvenex.aiagent.core.IVoiceWindowAidl;
import com.lanvenex.aiagent.core.RecognitionControl;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.VoiceFeedback;
import com.lanvenex.aiagent.core.VoiceRecognizer;
import com.lanvenex.aiagent.device.DeviceController;
import com.lanvenex.aiagent.device.callback.DeviceCallback;
import com.tencent.qqlivetv.model.voiceprint.util.DeathRecipientHelper;
import com.lanvenex.aiagent.base.utils.AppContext;
import util.LogUtil.Logger2;
import com.lanvenex.tvagent.voice.VoiceEngineFactory;

public class VoiceRecognizerAidlBridge extends Handler
{
    /**
     * Holds the current engine. It is null before init, after release, or when the factory
     * returned null, and it is only read or changed while holding this object's lock.
     */
    private VoiceRecognizer recognizer;
    /**
     * registerCallback sets this directly on the calling binder thread, outside the handler and
     * the lock. DeviceCallbackAdapter reads whatever value it holds when a request arrives.
     */
    private IVoiceCallbackAidl callback;
    /**
     * Created once with the bridge, so getStub always hands out the same Binder.
     */
    private VoiceRecognizerAidlStub stub = new VoiceRecognizerAidlStub(this);
    private DeviceCallbackAdapter callbackAdapter = new DeviceCallbackAdapter();
    /**
     * Posts MSG_RELEASE rather than releasing inline, so teardown still happens on the main thread
     * after commands already queued.
     */
    private IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient()
    {
        @Override
        public void binderDied()
        {
            Logger2.info("VoiceRecognizerAidlBridge", "binderDied");
            release();
        }
    };
    /**
     * Watches the listener binder registered in MSG_INIT; MSG_RELEASE stops the watch.
     */
    private DeathRecipientHelper deathMonitor = new DeathRecipientHelper(deathRecipient);

    public VoiceRecognizerAidlBridge()
    {
        // Binding to the main looper makes every handleMessage call run on the main thread,
        // whichever thread posted it.
        super(Looper.getMainLooper());
    }

    public VoiceRecognizerAidlStub getStub()
    {
        return stub;
    }

    @Override
    public synchronized void handleMessage(Message msg)
    {
        Bundle b = null;
        switch(msg.what)
        {
            //初始化
            case MSG_INIT:
                // The Bundle carries window, protocol and listener as raw binders, and each is
                // turned back into its AIDL interface and wrapped. A missing key leaves both the
                // interface and its wrapper null.
                b = msg.getData();
                RecognizerConfig config = b.getParcelable("config");
                IVoiceWindowAidl window = null;
                WindowWrapper windowWrapper = null;
                IBinder windowBinder = b.getBinder("window");
                if(windowBinder != null)
                {
                    window = IVoiceWindowAidl.Stub.asInterface(windowBinder);
                    windowWrapper = new WindowWrapper(window);
                }

                IVoiceProtocolAidl protocol = null;
                ProtocolWrapper protocolWrapper = null;
                IBinder protocolBinder = b.getBinder("protocol");
                if(protocolBinder != null)
                {
                    protocol = IVoiceProtocolAidl.Stub.asInterface(protocolBinder);
                    protocolWrapper = new ProtocolWrapper(protocol);
                }

                IVoiceRecognizerListenerAidl listener = null;
                ListenerWrapper listenerWrapper = null;
                IBinder listenerBinder = b.getBinder("listener");
                if(listenerBinder != null)
                {
                    // Only the listener is watched for death, so losing the window or protocol
                    // process does not trigger a release.
                    deathMonitor.listenBinderDeath(listenerBinder);
                    listener = IVoiceRecognizerListenerAidl.Stub.asInterface(listenerBinder);
                    listenerWrapper = new ListenerWrapper(listener);
                }
                Logger2.info("VoiceRecognizerAidlBridge", "MSG_init config is null: " + (config == null));
                Logger2.info("VoiceRecognizerAidlBridge", "MSG_init window is null: " + (window == null));
                Logger2.info("VoiceRecognizerAidlBridge", "MSG_init protocol is null: " + (protocol == null));
                Logger2.info("VoiceRecognizerAidlBridge", "MSG_init listener is null: " + (listener == null));
                // A repeated init detaches and releases the old recognizer first, and clears the
                // field in case the factory then returns null.
                if (recognizer != null)
                {
                    setDeviceCallback(null);
                    recognizer.release();
                    recognizer = null;
                }
                // A null config or null wrappers are passed to the factory unchanged.
                VoiceRecognizer created = VoiceEngineFactory.create(AppContext.get(), config, windowWrapper, protocolWrapper);
                if(created != null)
                {
                    // The listener wrapper goes to the recognizer through its own
                    // setDeviceCallback, which is separate from the DeviceController callback set
                    // just below.
                    created.setDeviceCallback(listenerWrapper);
                    recognizer = created;
                    // Must come after the field is assigned, because the private setDeviceCallback
                    // acts on the recognizer field and not on created.
                    setDeviceCallback(callbackAdapter);
                }
                break;
            //释放资源
            case MSG_RELEASE:
                Logger2.info("VoiceRecognizerAidlBridge", "MSG_release");
                // The watch stops first, and the device callback is detached before release, so
                // the recognizer no longer holds the adapter when it is released. With no
                // recognizer, only the unlisten and the logging take effect.
                deathMonitor.unlistenBinderDeath();
                setDeviceCallback(null);
                if (recognizer != null)
                {
                    recognizer.release();
                }
                recognizer = null;
                break;
            //执行对应子接口功能
            case MSG_RECT_START:
                // This command and the ones below are dropped silently when there is no recognizer
                // or it lacks the needed control interface, since instanceof is false for null.
                if (recognizer instanceof RecognitionControl)
                {
                    ((RecognitionControl) recognizer).startRecognition();
                }
                break;
            case MSG_RECT_STOP:
                if (recognizer instanceof RecognitionControl)
                {
                    ((RecognitionControl) recognizer).stopRecognition();
                }
                break;
            case MSG_RECT_CANCEL:
                if (recognizer instanceof RecognitionControl)
                {
                    ((RecognitionControl) recognizer).cancel();
                }
                break;
            case MSG_RECT_SEND_TEXT:
                if (recognizer instanceof RecognitionControl)
                {
                    ((RecognitionControl) recognizer).sendText((String) msg.obj);
                }
                break;
            case MSG_RECT_SEND_AUDIO:
                if (recognizer instanceof RecognitionControl)
                {
                    ((RecognitionControl) recognizer).sendAudio((byte[]) msg.obj);
                }
                break;
            case MSG_DETECT_ENABLE_VAD:
                if (recognizer instanceof DetectionControl)
                {
                    ((DetectionControl)recognizer).enableVad();
                }
                break;
            case MSG_DETECT_DISABLE_VAD:
                if (recognizer instanceof DetectionControl)
                {
                    ((DetectionControl)recognizer).disableVad();
                }
                break;
            case MSG_AUDIO_PAUSE:
                if (recognizer instanceof AudioControl)
                {
                    ((AudioControl) recognizer).pauseAudio();
                }
                break;
            case MSG_AUDIO_RESUME:
                if (recognizer instanceof AudioControl)
                {
                    ((AudioControl) recognizer).resumeAudio();
                }
                break;
            case MSG_SET_CONTEXT:
                // setContext and showFeedback are declared on VoiceRecognizer itself, so only a
                // null check is needed.
                if(recognizer != null)
                {
                    recognizer.setContext((String) msg.obj);
                }
                break;
            case MSG_SHOW_FEEDBACK:
                if(recognizer != null)
                {
                    recognizer.showFeedback((VoiceFeedback) msg.obj);
                }
                break;
        }
    }


    //初始化
    public void init(RecognizerConfig config, IVoiceWindowAidl window, IVoiceProtocolAidl protocol, IVoiceRecognizerListenerAidl listener)
    {
        // Only builds and queues the message; nothing is created until the main thread handles
        // MSG_INIT. Null window, protocol or listener are left out of the Bundle, which is how
        // handleMessage tells that they are absent.
        Message msg = obtainMessage(MSG_INIT);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", config);
        if(window != null)
        {
            bundle.putBinder("window", window.asBinder());
        }
        if(protocol != null)
        {
            bundle.putBinder("protocol", protocol.asBinder());
        }
        if(listener != null)
        {
            bundle.putBinder("listener", listener.asBinder());
        }
        Logger2.info("VoiceRecognizerAidlBridge", "init config is null: " + (config == null));
        Logger2.info("VoiceRecognizerAidlBridge", "init window is null: " + (window == null));
        Logger2.info("VoiceRecognizerAidlBridge", "init protocol is null: " + (protocol == null));
        Logger2.info("VoiceRecognizerAidlBridge", "init listener is null: " + (listener == null));
        msg.setData(bundle);
        msg.sendToTarget();
    }

    //释放资源
    public void release()
    {
        // Also called from binderDied on a binder thread; posting keeps release ordered after any
        // commands already queued.
        Message msg = obtainMessage(MSG_RELEASE);
        msg.sendToTarget();
    }

    public void startRecognition()
    {
        obtainMessage(MSG_RECT_START).sendToTarget();
    }

    public void stopRecognition()
    {
        obtainMessage(MSG_RECT_STOP).sendToTarget();
    }

    public void cancelRecognition()
    {
        obtainMessage(MSG_RECT_CANCEL).sendToTarget();
    }

    public void sendText(String text)
    {
        // The payload rides in msg.obj, which handleMessage casts back to String.
        obtainMessage(MSG_RECT_SEND_TEXT, text).sendToTarget();
    }

    public void sendAudio(byte[] audio)
    {
        obtainMessage(MSG_RECT_SEND_AUDIO, audio).sendToTarget();
    }

    public void enableVad()
    {
        obtainMessage(MSG_DETECT_ENABLE_VAD).sendToTarget();
    }

    public void disableVad()
    {
        obtainMessage(MSG_DETECT_DISABLE_VAD).sendToTarget();
    }

    public void setContext(String context)
    {
        obtainMessage(MSG_SET_CONTEXT, context).sendToTarget();
    }

    public void sendFeedback(VoiceFeedback feedback)
    {
        obtainMessage(MSG_SHOW_FEEDBACK, feedback).sendToTarget();
    }

    public void pauseAudio()
    {
        obtainMessage(MSG_AUDIO_PAUSE).sendToTarget();
    }

    public void resumeAudio()
    {
        obtainMessage(MSG_AUDIO_RESUME).sendToTarget();
    }

    public void setCallback(IVoiceCallbackAidl callback)
    {
        // Takes effect at once, without waiting for queued messages to run.
        this.callback = callback;
    }

    /**
     * Runs directly on the calling thread rather than through the handler, but holds the same lock
     * as handleMessage, so it never sees a recognizer that is being released or replaced; returns
     * null when there is no device controller.
     */
    public synchronized String invokeDevice(String method, String params)
    {
        String result = null;
        if(recognizer instanceof DeviceController)
        {
            result = ((DeviceController)recognizer).invoke(method, params);
        }
        return result;
    }

    /**
     * Acts on whatever the recognizer field holds at the time of the call and does nothing unless
     * it is a DeviceController. Passing null detaches the adapter.
     */
    private void setDeviceCallback(DeviceCallback callback)
    {
        if(recognizer instanceof DeviceController)
        {
            ((DeviceController)recognizer).setCallback(callback);
        }
    }

    /**
     * These are the what codes for this Handler's messages, and handleMessage switches on them.
     */
    private static final int MSG_INIT = 0x00;
    private static final int MSG_RELEASE = 0x01;
    private static final int MSG_RECT_START = 0x02;
    private static final int MSG_RECT_STOP = 0x03;
    private static final int MSG_RECT_CANCEL = 0x04;
    private static final int MSG_RECT_SEND_TEXT = 0x05;
    private static final int MSG_RECT_SEND_AUDIO = 0x06;
    private static final int MSG_DETECT_ENABLE_VAD = 0x07;
    private static final int MSG_DETECT_DISABLE_VAD = 0x08;
    private static final int MSG_SET_CONTEXT = 0x09;
    private static final int MSG_SHOW_FEEDBACK = 0x0A;
    private static final int MSG_AUDIO_PAUSE = 0x0B;
    private static final int MSG_AUDIO_RESUME = 0x0C;

    /**
     * Binder entry point handed out by getStub. Apart from registerCallback and handleRequest,
     * every method only queues a message and returns before the command has run.
     */
    public static class VoiceRecognizerAidlStub extends IVoiceRecognizerAidl.Stub
    {
        private VoiceRecognizerAidlBridge bridge;

        public VoiceRecognizerAidlStub(VoiceRecognizerAidlBridge bridge)
        {
            this.bridge = bridge;
        }

        @Override
        public void initialize(RecognizerConfig config, IVoiceWindowAidl window, IVoiceProtocolAidl protocol, IVoiceRecognizerListenerAidl callback)
        {
            bridge.init(config, window, protocol, callback);
        }

        @Override
        public void startListening()
        {
            bridge.startRecognition();
        }

        @Override
        public void stopListening()
        {
            bridge.stopRecognition();
        }

        @Override
        public void cancel()
        {
            bridge.cancelRecognition();
        }

        @Override
        public void release()
        {
            bridge.release();
        }

        @Override
        public void setSessionId(String sessionId)
        {
            // The session id is queued as MSG_RECT_SEND_TEXT, so it only reaches a recognizer that
            // implements RecognitionControl.
            bridge.sendText(sessionId);
        }

        @Override
        public void feedAudio(byte[] audioData)
        {
            bridge.sendAudio(audioData);
        }

        @Override
        public void pause()
        {
            // Queued as MSG_DETECT_ENABLE_VAD, so it only acts on a recognizer that implements
            // DetectionControl; resume likewise maps to MSG_DETECT_DISABLE_VAD.
            bridge.enableVad();
        }

        @Override
        public void resume()
        {
            bridge.disableVad();
        }

        @Override
        public void setWakeWord(String word)
        {
            bridge.setContext(word);
        }

        @Override
        public void showFeedback(VoiceFeedback feedback)
        {
            bridge.sendFeedback(feedback);
        }

        @Override
        public void reset()
        {
            // Queued as MSG_AUDIO_PAUSE, so it only acts on an AudioControl recognizer; finish
            // likewise maps to MSG_AUDIO_RESUME.
            bridge.pauseAudio();
        }

        @Override
        public void finish()
        {
            bridge.resumeAudio();
        }

        @Override
        public void registerCallback(IVoiceCallbackAidl callback)
        {
            bridge.setCallback(callback);
        }

        @Override
        public String handleRequest(String method, String params)
        {
            // Unlike the queued methods, this runs on the binder thread and returns its result
            // straight to the remote caller. It may wait for the lock while the main thread is
            // handling a message.
            return bridge.invokeDevice(method, params);
        }
    }

    /**
     * Attached to the recognizer as its DeviceController callback after each init that yields a
     * recognizer, and detached before every release.
     */
    private class DeviceCallbackAdapter implements DeviceCallback
    {
        @Override
        public String handleRequest(String method, String params)
        {
            Logger2.info("VoiceRecognizerAidlBridge", "onCallback: method=" + method + ", params=" + params);
            String result = null;
            // Returns null both when no callback is registered and when the remote call throws.
            // Any exception, including RemoteException, is logged and not passed back to the
            // recognizer.
            if(callback != null)
            {
                try
                {
                    Logger2.info("VoiceRecognizerAidlBridge", "call onCallback");
                    result = callback.handleRequest(method, params);
                }
                catch (Exception e)
                {
                    Logger2.error("VoiceRecognizerAidlBridge", "onCallback err: " + e);
                }
            }
            return result;
        }
    }
}
