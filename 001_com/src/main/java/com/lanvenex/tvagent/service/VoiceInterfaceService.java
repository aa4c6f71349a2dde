/*
 * Bridges voice control between other apps and the speech recognizer. Remote clients call the
 * binder stub on binder threads, and each call goes to a ServiceMessenger. The messenger posts a
 * message to a MessageHandler on the main looper, and the handler calls the matching method on the
 * service itself, so the service does its work on the main thread in the order messages were
 * posted. The service records the server host and port, forwards each event to RemoteController
 * and drives the recognizer. Recognizer results come back through a listener and go to
 * RemoteController and then to every registered remote callback. A static instance, set in
 * onCreate and cleared in onDestroy, lets broadcast receivers reach the messenger through
 * getProxy.
 */
package com.lanvenex.tvagent.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.lanvenex.aiagent.core.RecognitionControl;
import com.lanvenex.aiagent.core.RecognizerConfig;
import com.lanvenex.aiagent.core.RecognizerHelper;
import com.lanvenex.aiagent.core.RecognizerListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.tvagent.remote.IVoiceProxyCallback;
import com.lanvenex.tvagent.remote.IVoiceProxyInterface;
import com.lanvenex.tvagent.remote.RemoteController;
import com.lanvenex.tvagent.stat.StatReporter;
import com.lanvenex.tvagent.util.HandlerUtil;
import com.lanvenex.tvagent.util.LogChannels;
import util.LogUtil;
import com.lanvenex.tvagent.voice.VoiceEngineFactory;
import com.lanvenex.tvagent.voice.observer.KeyEventListener;
import com.lanvenex.tvagent.voice.observer.VoiceStateObservable;
import com.lanvenex.tvagent.voice.model.VoiceModelConfig;
import com.lanvenex.tvagent.voice.view.VoiceOverlayView;
import com.lanvenex.tvagent.voice.view.VoiceViewState;

import java.util.Arrays;
import java.util.List;

/**
 * 跨应用通信声控代理对外服务。
 */
public class VoiceInterfaceService extends Service implements VoiceServiceListener {

    private static final String TAG = "VoiceInterfaceService";

    /**
     * 直接通过该接口调用代理服务的各个接口。
     */
    public static VoiceServiceListener getProxy() {
        // Returns the messenger rather than the service, so a call made through the proxy is only
        // queued and runs later on the main thread; it is null while no service instance is alive.
        return sInstance != null ? sInstance.mMessenger : null;
    }

    /**
     * 获得此时的服务地址
     *
     * @return host
     */
    public static String getServerHost( ) {
        // Without an instance this yields the same host value that onUnbind and onServerStopped2
        // store when they reset the server state.
        return sInstance != null ? sInstance.mServerHost : "";
    }

    /**
     * 获得此时的服务端口
     *
     * @return port
     */
    public static int getServerPort() {
        // Stays 0 when no instance exists, matching the port reset in onUnbind and
        // onServerStopped2.
        int result = 0;
        if (sInstance != null) {
            LogUtil.i(TAG, "getServerPort mServerPort=" + sInstance.mServerPort);
            result = sInstance.mServerPort;
        }
        return result;
    }

    /**
     * Set at the start of onCreate and cleared at the end of onDestroy; the static getters read
     * through it, so they see the live service only between those two points.
     */
    private static VoiceInterfaceService sInstance;

    /**
     * Volatile because the handler writes these on the main thread, while the static getters may
     * be called from any thread.
     */
    private volatile String mServerHost;
    private volatile int mServerPort;
    private volatile boolean mServerRunning;
    /**
     * May be null if the engine factory returns null; every use is guarded, so the service then
     * only forwards notifications.
     */
    private RecognitionControl mRecognizer;

    /**
     * Forwards interface calls to the main thread.
     */
    private ServiceMessenger mMessenger;
    /**
     * Returned from every onBind; it wraps the messenger, so every binder call reaches the service
     * through the main-thread queue.
     */
    private IBinder mBinder;

    /**
     * Shared with the stub, which registers and unregisters clients; the notify methods below
     * broadcast to whatever is registered at that moment.
     */
    private final RemoteCallbackList<IVoiceProxyCallback> mCallbacks = new RemoteCallbackList<>();
    // 其他按键
    private final KeyEventListener mKeyObserver = new KeyEventListener() {
        @Override
        public void onKeyEvent(KeyEvent keyEvent) {
            // KEYCODE_BACK
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK
                    && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                LogUtil.i(TAG, "onKeyEvent KEYCODE_BACK ACTION_UP");
                // Goes through the messenger, so the cancel is queued as a MSG_CANCEL message and
                // runs after the current key notification has returned rather than inside it.
                mMessenger.cancelVoice();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Published first; getProxy and the static getters read through this reference until
        // onDestroy clears it.
        sInstance = this;

        LogUtil.i(TAG, "onCreate");

        Context context1 = getApplicationContext();
        // The messenger must exist before the stub, because the stub keeps it and forwards every
        // remote call to it; its handler delivers back to this service.
        mMessenger = new ServiceMessenger(this);
        mBinder = new VoiceRemoteInterfaceStub(mMessenger, mCallbacks);

        // 声音引擎
        mRecognizer = (RecognitionControl) VoiceEngineFactory.create(context1,
                new RecognizerConfig.Builder()
                        .setEngineType(1)
                        .setMode(1)
                        .setSampleSize(16)
                        .build(),
                new VoiceOverlayView(context1, new VoiceViewState(context1)), new RecognizerHelper());

        if (mRecognizer != null) {
            // mRecognizerListener is set by a field initializer, so it is already non-null here
            // even though it is declared further down.
            mRecognizer.addListener(mRecognizerListener);
        }

        // 数据上报
        StatReporter.start(this);

        // 注册监听
        VoiceStateObservable.getInstance().addObserver(mKeyObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy");

        VoiceStateObservable.getInstance().deleteObserver(mKeyObserver);
        // Drops any messages still queued for the handler, so no posted call reaches this service
        // after the recognizer is released below.
        mMessenger.handler.removeCallbacksAndMessages(null);

        if (mRecognizer != null) {
            mRecognizer.removeListener(mRecognizerListener);
            mRecognizer.release();
        }

        StatReporter.stop(this);
        // Cleared last; after this getProxy returns null, so the key receiver starts the service
        // again instead of forwarding keys.
        sInstance = null;
    }

    /**
     * Started by the voice key receiver while no instance ran: the key it carries goes on once the
     * service is up.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The extra name must match the one VoiceKeyReceiver puts into its start intent; a null
        // intent carries no key and is skipped.
        KeyEvent keyEvent = intent == null ? null : (KeyEvent) intent.getParcelableExtra("extra_key_event");
        if (keyEvent != null) {
            LogUtil.i(TAG, "onStartCommand keyEvent=" + keyEvent);
            // Posted like keys that arrive through getProxy, so this first key takes the same path
            // through onKeyEvent to the key observers.
            mMessenger.onKeyEvent(keyEvent);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The key goes to the key observers (a back key cancels the voice session).
     */
    @Override
    public void onKeyEvent(KeyEvent keyEvent) {
        // Runs on the main thread for MSG_KEY_EVENT; mKeyObserver is among the observers only
        // between onCreate and onDestroy.
        VoiceStateObservable.getInstance().notifyKeyEvent(keyEvent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.i(TAG, "onBind: " + intent);
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.i(TAG, "onUnbind: " + intent);
        // When the clients unbind, the server state is reset the same way as in onServerStopped2,
        // but RemoteController is not notified.
        mServerRunning = false;
        mServerHost = "";
        mServerPort = 0;
        return super.onUnbind(intent);
    }

    @Override
    public void onServerStarted2(String host, int port) {
        LogUtil.i(TAG, "onServerStarted: " + host + ":" + port);

        // State is stored before RemoteController is told, so anything that reads the static
        // getters during that notification already sees the new host and port.
        mServerRunning = true;
        mServerHost = host;
        mServerPort = port;
        // 通知
        RemoteController.getInstance().notifyServerStarted(host, port);
    }

    @Override
    public void onDeviceConnected2(DeviceInfo deviceInfo) {
        LogUtil.i(TAG, "onDeviceConnected: " + deviceInfo);

        // 通知
        RemoteController.getInstance().notifyDeviceConnected(deviceInfo);
    }

    @Override
    public void onDeviceDisconnected2(DeviceInfo deviceInfo) {
        LogUtil.i(TAG, "onDeviceDisconnected: " + deviceInfo);
        // 通知
        RemoteController.getInstance().notifyDeviceDisconnected(deviceInfo);
    }

    @Override
    public void onServerStopped2() {
        LogUtil.i(TAG, "onServerStopped");
        mServerRunning = false;
        mServerHost = "";
        mServerPort = 0;
        // 通知
        RemoteController.getInstance().notifyServerStopped();
    }

    @Override
    public void connectVoice( ) {
        LogUtil.i(TAG, "connectVoice");
        // 通知
        RemoteController.getInstance().notifyConnect();
    }

    /**
     * Each session control here and below notifies RemoteController first and then drives the
     * recognizer, so with a null recognizer only the notification happens.
     */
    @Override
    public void startVoice( ) {
        // 通知
        RemoteController.getInstance().notifyStart();
        // 启动识别
        if (mRecognizer != null) {
            mRecognizer.startRecognition();
        }
    }

    @Override
    public void stopVoice( ) {
        // 通知
        RemoteController.getInstance().notifyStop();
        // 关闭识别
        if (mRecognizer != null) {
            mRecognizer.stopRecognition();
        }
    }

    @Override
    public void cancelVoice( ) {
        // 通知
        RemoteController.getInstance().notifyCancel();
        // 取消识别
        if (mRecognizer != null) {
            mRecognizer.cancelRecognition();
        }
    }

    @Override
    public void commandVoice(String feedbackPkg) {
        // 通知
        RemoteController.getInstance().notifyCommand(feedbackPkg);

        if (mRecognizer != null) {
            // The feedback package name goes unchanged to both RemoteController and the
            // recognizer.
            mRecognizer.sendCommand(feedbackPkg);
        }
    }

    @Override
    public void writeVoiceData2(byte[] data) {
        // For null data the log shows null as the size, and nothing is forwarded.
        LogUtil.i(TAG,"receiveVoiceData data.size=" + (data!=null?data.length:null));
        if (data != null) {
            // The same array goes to RemoteController and then to the recognizer.
            RemoteController.getInstance().notifyVoiceData(data);
            if (mRecognizer != null) {
                mRecognizer.writeAudio(data);
            }
        }
    }

    /**
     * Bridges recognizer events to the notify methods below; it is added in onCreate and removed
     * in onDestroy before the recognizer is released.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onStateChanged(String sessionId, int oldState, int newState) {
            notifyStateChanged(sessionId, oldState, newState);
        }

        @Override
        public void onSpeech(String sessionId, String speech) {
            notifySpeech(sessionId, speech);
        }

        @Override
        public void onFeedback(String sessionId, String feedback, String[] responseId) {
            notifyFeedback(sessionId, feedback, responseId);
        }

        @Override
        public void onError(String sessionId, int errCode, String errMsg) {
            notifyError(sessionId, errCode, errMsg);
        }

    };

    private void notifyStateChanged(String sessionId, int oldState, int newState) {
        // RemoteController gets the state change without the session id; only the remote callbacks
        // receive the session id.
        RemoteController.getInstance().notifyStateChanged(oldState, newState);

        // beginBroadcast takes a snapshot of the registered callbacks and returns its size; it
        // must be paired with finishBroadcast before the next broadcast can begin.
        final int cnt = mCallbacks.beginBroadcast();
        for (int i = 0; i < cnt; ++i) {
            // A RemoteException from one client, such as one whose process has died, is swallowed
            // so the remaining clients are still notified.
            try {
                IVoiceProxyCallback cb = mCallbacks.getBroadcastItem(i);
                cb.onStateChanged(sessionId, oldState, newState);
            } catch (RemoteException ignore) {
            }
        }

        mCallbacks.finishBroadcast();
    }

    private void notifySpeech(String sessionId, String speech) {
        // As with state changes, RemoteController gets only the text, while the callbacks also get
        // the session id.
        RemoteController.getInstance().notifySpeech(speech);

        final int cnt = mCallbacks.beginBroadcast();
        for (int i = 0; i < cnt; ++i) {
            try {
                IVoiceProxyCallback cb = mCallbacks.getBroadcastItem(i);
                cb.onSpeech(sessionId, speech);
            } catch (RemoteException ignore) {
            }
        }

        mCallbacks.finishBroadcast();
    }

    private void notifyFeedback(String sessionId, String feedback, String[] responseId) {
        // RemoteController receives only the feedback text; responseId and the session id go only
        // to the remote callbacks.
        RemoteController.getInstance().notifyFeedback(feedback);

        final int cnt = mCallbacks.beginBroadcast();
        for (int i = 0; i < cnt; ++i) {
            try {
                IVoiceProxyCallback cb = mCallbacks.getBroadcastItem(i);
                cb.onFeedback(sessionId, feedback, responseId);
            } catch (RemoteException ignore) {
            }
        }

        mCallbacks.finishBroadcast();
    }

    private void notifyError(String sessionId, int errCode, String errMsg) {
        // RemoteController gets the code and message; the callbacks also receive the session id.
        RemoteController.getInstance().notifyError(errCode, errMsg);

        final int cnt = mCallbacks.beginBroadcast();
        for (int i = 0; i < cnt; ++i) {
            try {
                IVoiceProxyCallback cb = mCallbacks.getBroadcastItem(i);
                cb.onError(sessionId, errCode, errMsg);
            } catch (RemoteException ignore) {
            }
        }

        mCallbacks.finishBroadcast();
    }

    /**
     * Binder-side entry point returned by onBind. Its methods run on binder threads and do no work
     * themselves: each forwards to the messenger, which only posts a message, and any exception
     * thrown while forwarding goes to reportError.
     */
    private static class VoiceRemoteInterfaceStub extends IVoiceProxyInterface.Stub {

        private ServiceMessenger messenger;
        private RemoteCallbackList<IVoiceProxyCallback> callbacks;

        public VoiceRemoteInterfaceStub(ServiceMessenger messenger
                , RemoteCallbackList<IVoiceProxyCallback> callbacks) {
            this.messenger = messenger;
            this.callbacks = callbacks;
        }

        @Override
        public void onServerStarted(String host, int port) throws RemoteException {
            try {
                messenger.onServerStarted2(host, port);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void onDeviceConnected(DeviceInfo deviceInfo) throws RemoteException {
            try {
                messenger.onDeviceConnected2(deviceInfo);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void onDeviceDisconnected(DeviceInfo deviceInfo) throws RemoteException {
            try {
                messenger.onDeviceDisconnected2(deviceInfo);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void onServerStopped() throws RemoteException {
            try {
                messenger.onServerStopped2();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void connect(List<String> modelNames) throws RemoteException {
            try {
                // 建立连接
                messenger.connectVoice();

                // 输出当前支持的模型名
                if (modelNames != null) {
                    // The list passed in is cleared and refilled in place with the model names for
                    // the "OTHER" key; this runs on the binder thread at once, while connectVoice
                    // above has only been queued.
                    String[] supportModelNames
                            = VoiceModelConfig.getModelNames("OTHER");
                    modelNames.clear();
                    modelNames.addAll(Arrays.asList(supportModelNames));
                }
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void start() throws RemoteException {
            try {
                messenger.startVoice();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void stop() throws RemoteException {
            try {
                messenger.stopVoice();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void cancel() throws RemoteException {
            try {
                messenger.cancelVoice();
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void command(String feedbackPackage) throws RemoteException {
            try {
                messenger.commandVoice(feedbackPackage);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void writeVoiceData(byte[] bytes) throws RemoteException {
            try {
                messenger.writeVoiceData2(bytes);
            } catch (Exception e) {
                reportError(e);
            }
        }

        @Override
        public void registerCallback(IVoiceProxyCallback callback) throws RemoteException {
            // Null callbacks are ignored; RemoteCallbackList also drops a registration when the
            // client process dies.
            if (callback != null) {
                callbacks.register(callback);
            }
        }

        @Override
        public void unregisterCallback(IVoiceProxyCallback callback) throws RemoteException {
            if (callback != null) {
                callbacks.unregister(callback);
            }
        }

        /**
         * Posts a rethrow of the exception to the main thread, so the remote call returns normally
         * and the failure is raised on the main thread instead of the binder thread.
         */
        private void reportError(final Exception e) {
            HandlerUtil.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException(e);
                }
            });
        }

    }

    /**
     * 服务通信对象
     */
    private static class ServiceMessenger implements VoiceServiceListener {

        /**
         * Also read by onDestroy, which clears this handler's queue.
         */
        private MessageHandler handler;

        public ServiceMessenger(VoiceServiceListener service) {
            // Bound to the main looper whatever thread builds the messenger, so every dispatched
            // message is handled on the main thread in the order it was posted.
            this.handler = new MessageHandler(Looper.getMainLooper(), service);
        }

        @Override
        public void onServerStarted2(String host, int port) {
            dispatch(MessageHandler.MSG_SERVER_STARTED, host, port);
        }

        @Override
        public void onDeviceConnected2(DeviceInfo deviceInfo) {
            dispatch(MessageHandler.MSG_DEVICE_CONNECTED, deviceInfo);
        }

        @Override
        public void onDeviceDisconnected2(DeviceInfo deviceInfo) {
            dispatch(MessageHandler.MSG_DEVICE_DISCONNECTED, deviceInfo);
        }

        @Override
        public void onServerStopped2() {
            dispatch(MessageHandler.MSG_SERVER_STOP);
        }

        @Override
        public void connectVoice( ) {
            dispatch(MessageHandler.MSG_CONNECT);
        }

        @Override
        public void startVoice( ) {
            dispatch(MessageHandler.MSG_START);
        }

        @Override
        public void stopVoice( ) {
            dispatch(MessageHandler.MSG_STOP);
        }

        @Override
        public void cancelVoice( ) {
            dispatch(MessageHandler.MSG_CANCEL);
        }

        @Override
        public void commandVoice(String feedbackPkg) {
            dispatch(MessageHandler.MSG_COMMAND, feedbackPkg);
        }

        @Override
        public void writeVoiceData2(byte[] data) {
            dispatch(MessageHandler.MSG_RECEIVE_VOICE_DATA, data);
        }

        @Override
        public void onKeyEvent(KeyEvent keyEvent) {
            dispatch(MessageHandler.MSG_KEY_EVENT, keyEvent);
        }

        /**
         * The varargs array becomes msg.obj, so handleMessage can always cast obj to Object[];
         * with no params it is an empty array. For example, commandVoice("pkg") posts what 15 with
         * obj {"pkg"}.
         */
        private void dispatch(int what, Object... params) {
            // 发送消息
            switch (1) {
                case 1:
                    // sendToTarget queues the message on the main looper and returns at once; the
                    // caller does not wait for the service method to run.
                    handler.obtainMessage(what, params).sendToTarget();
                    break;
                case 2:
                    handler.handleMessage(handler.obtainMessage(what, params));
                    break;
            }
        }

    }

    /**
     * Runs on the main looper and turns each message back into a call on the service, wrapping
     * every call except key events in begin and end on its own log channel.
     */
    private static class MessageHandler extends Handler {

        public static final int MSG_BASE = 0;

        public static final int MSG_SERVER_STARTED  = MSG_BASE + 1;
        public static final int MSG_DEVICE_CONNECTED = MSG_BASE + 2;
        public static final int MSG_DEVICE_DISCONNECTED = MSG_BASE + 3;
        public static final int MSG_SERVER_STOP   = MSG_BASE + 4;

        /**
         * 4 + 7 gives 11, so the session codes 11 to 17 stay apart from the server codes 1 to 4,
         * and no two constants share a value.
         */
        public static final int MSG_CONNECT = MSG_SERVER_STOP + 7;
        public static final int MSG_START  = MSG_BASE + 12;
        public static final int MSG_STOP   = MSG_BASE + 13;
        public static final int MSG_CANCEL = MSG_BASE + 14;
        public static final int MSG_COMMAND = MSG_BASE + 15;
        public static final int MSG_RECEIVE_VOICE_DATA = MSG_BASE + 16;
        public static final int MSG_KEY_EVENT = MSG_BASE + 17;

        private VoiceServiceListener service;

        /**
         * One channel per message kind: handleMessage uses indexes 0 to 9, and key events use
         * none.
         */
        private LogChannels[] loggers = LogChannels.create(TAG, 10, new LogChannels.LogListener() {
            @Override
            public void log(String tag, String content) {
                LogUtil.d(tag, content);
            }
        });

        private MessageHandler(Looper looper, VoiceServiceListener s) {
            super(looper);
            this.service = s;
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message here comes from dispatch, so obj is the params array, in the order the
            // messenger passed the values.
            Object[] messageParams = (Object[]) msg.obj;
            switch (msg.what) {
            case MSG_SERVER_STARTED:
                loggers[0].begin();
                // The port was boxed to an Integer in the varargs array, and the (int) cast
                // unboxes it; for onServerStarted2(host, 8080) the array is {host, 8080}.
                service.onServerStarted2((String) messageParams[0]
                        , (int) messageParams[1]);
                loggers[0].end("invoke onServerStarted");
                break;
            case MSG_DEVICE_CONNECTED:
                loggers[1].begin();
                service.onDeviceConnected2((DeviceInfo) messageParams[0]);
                loggers[1].end("invoke onDeviceConnected");
                break;
            case MSG_DEVICE_DISCONNECTED:
                loggers[2].begin();
                service.onDeviceDisconnected2((DeviceInfo) messageParams[0]);
                loggers[2].end("invoke onDeviceDisconnected");
                break;
            case MSG_SERVER_STOP:
                loggers[3].begin();
                service.onServerStopped2();
                loggers[3].end("invoke onServerStopped");
                break;
            case MSG_CONNECT:
                loggers[4].begin();
                service.connectVoice();
                loggers[4].end("invoke connectVoice");
                break;
            case MSG_START:
                loggers[5].begin();
                service.startVoice();
                loggers[5].end("invoke startVoice");
                break;
            case MSG_STOP:
                loggers[6].begin();
                service.stopVoice();
                loggers[6].end("invoke stopVoice");
                break;
            case MSG_CANCEL:
                loggers[7].begin();
                service.cancelVoice();
                loggers[7].end("invoke cancelVoice");
                break;
            case MSG_COMMAND:
                loggers[8].begin();
                service.commandVoice((String) messageParams[0]);
                loggers[8].end("invoke commandVoice");
                break;
            case MSG_RECEIVE_VOICE_DATA:
                loggers[9].begin();
                service.writeVoiceData2((byte[]) messageParams[0]);
                loggers[9].end("invoke writeVoiceData");
                break;
            case MSG_KEY_EVENT:
                // Key events are not logged, unlike the other cases.
                service.onKeyEvent((KeyEvent) messageParams[0]);
                break;
            // Unknown codes are ignored.
            default:
                break;
            }
        }

    }

}
