/*
 * Manages LAN message sessions keyed by command string. Each session has a generated AES key, a
 * list of weakly held listeners and one transmission event registered with MultiLinkTransmission.
 * openSession creates the session on its first call and registers the event; later calls only add
 * listeners and return the same key. closeSession drops a listener and unregisters the event once
 * none remain. Messages arriving on a session command reach onSessionReceive, which decrypts them
 * with the session key, gunzips them when flagged, hands the text to each live listener and
 * replies with a status code. Map and listener-list updates are all made while holding
 * SESSION_LOCK.
 */
package com.lanvenex.transmissionsdk.lan;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvenex.video.util.NetworkUtils;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.util.AESGCMEncryption;
import com.lanvenex.icbase.util.CompressionUtils;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.callback.Business;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.controlbusiness.ControlBusiness;
import com.lanvenex.transmissionsdk.multilink.MultiLinkTransmission;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class LANMessageBroker {

    private static final String TAG = "LANMessageBroker";
    /**
     * Guards mSessionToHolderMap and every SessionHolder listener list. The holder methods take it
     * again while closeSession and openSession already hold it; Java monitors are reentrant, so
     * this nesting does not deadlock.
     */
    public static final Object SESSION_LOCK = new Object();
    /**
     * Maps each session command to its one SessionHolder. An entry is added by the first
     * openSession for a command and removed when closeSession leaves it without listeners.
     */
    private HashMap<String, SessionHolder> mSessionToHolderMap = new HashMap<>();

    /**
     * Copies the request into a reply and sets its status. Codes sent by this class are 0 success,
     * 3 missing iv, 4 empty msg, 5 decrypt failure, 6 no live listener and 7 text decoding
     * failure. Every reply is logged at error level, successes included.
     */
    private TmReplyMessage buildReplyMessage(TmMessage tmMessage, int code, String msg) {
        TmReplyMessage replyMessage = new TmReplyMessage(tmMessage);
        replyMessage.head.code = code;
        replyMessage.head.msg = msg;
        ICLog.e(TAG, "buildReplyMessage replyMessage:" + replyMessage);
        return replyMessage;
    }

    //生成随机安全密钥
    private String generateSecretKey() {
        // A fresh 256-bit key is 32 bytes, which NO_WRAP Base64 encodes as 44 characters on one
        // line. If AES is unavailable, the empty string is returned, and openSession does not
        // check for it.
        String secretKey = "";
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance("AES");
            keyGen.init(256); // 设置密钥长度为256位
            SecretKey secretKeyObj = keyGen.generateKey();
            secretKey = Base64.encodeToString(secretKeyObj.getEncoded(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            ICLog.e(TAG, "generateSecretKey exception:" + noSuchAlgorithmException);
        }
        return secretKey;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    private static class LANMessageBrokerHolder {

        public static final LANMessageBroker INSTANCE = new LANMessageBroker();
    }

    public static LANMessageBroker getInstance() {
        return LANMessageBrokerHolder.INSTANCE;
    }

    /**
     * Per-command session state. Listeners are held through WeakReference, so a listener no longer
     * referenced elsewhere can be collected. Its cleared reference is skipped on dispatch and
     * purged on the next removal.
     */
    private class SessionHolder {

        public ArrayList<WeakReference<ILanMessageReceivedListener>> sessionListeners = new ArrayList<>();
        public String sessionSecretKey;

        public LanMessageTransmissionEvent lanMessageTransmissionEvent;

        /**
         * The first listener is added under the lock, matching how addSessionListener and
         * removeSessionListener change the same list.
         */
        public SessionHolder(ILanMessageReceivedListener sessionListener, String secretKey,
                LanMessageTransmissionEvent event) {
            synchronized (SESSION_LOCK) {
                sessionListeners.add(new WeakReference<>(sessionListener));
            }
            sessionSecretKey = secretKey;
            lanMessageTransmissionEvent = event;
        }

        /**
         * Duplicates are detected by identity, so opening a session twice with the same listener
         * keeps a single entry. Cleared references are not purged here.
         */
        public void addSessionListener(ILanMessageReceivedListener listener) {
            synchronized (SESSION_LOCK) {
                boolean addNewListener = true;
                for (WeakReference<ILanMessageReceivedListener> sessionListener : sessionListeners) {
                    if (sessionListener.get() == listener) {
                        addNewListener = false;
                        break;
                    }
                }
                if (addNewListener) {
                    sessionListeners.add(new WeakReference<>(listener));
                }
            }
        }

        /**
         * A single pass removes the given listener and every reference already cleared.
         * iterator.remove is used so the list can shrink during the loop.
         */
        public void removeSessionListener(ILanMessageReceivedListener listener) {
            synchronized (SESSION_LOCK) {
                for (Iterator<WeakReference<ILanMessageReceivedListener>> iterator = sessionListeners.iterator(); iterator.hasNext(); ) {
                    ILanMessageReceivedListener sessionListener = iterator.next().get();
                    if (sessionListener == null || sessionListener == listener) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Subscribes to exactly one command, the session command, under ControlBusiness, and forwards
     * each message it receives to onSessionReceive.
     */
    private class LanMessageTransmissionEvent extends ITransmissionEvent {

        private List<String> cmdList = null;

        public LanMessageTransmissionEvent(String sessionCmd) {
            cmdList = new ArrayList<>();
            cmdList.add(sessionCmd);
        }

        @Override
        public List<String> cmdList() {
            return cmdList;
        }

        @Override
        public Business getBusiness() {
            return ControlBusiness.INSTANCE;
        }

        @Override
        public void onReceive(TmMessage tmMessage, DeviceInfo deviceInfo) {
            onSessionReceive(tmMessage, deviceInfo);
        }
    }


    //解析报文返回解密之后的报文
    private String parseMessage(TmMessage message, String secretKey, DeviceInfo deviceInfo) {
        // Returns the decrypted text, or null after already sending an error reply, so the caller
        // must not reply again on null. Steps in order: iv present (else 3), msg present (else 4),
        // AES-GCM decrypt with the session key and iv (else 5), optional gunzip, then UTF-8
        // decoding.
        String ivString = message.getString("iv");
        //校验iv
        if (TextUtils.isEmpty(ivString)) {
            ICLog.e(TAG, "can't find iv");
            TmReplyMessage replyMessage = buildReplyMessage(message, 3, "can't get iv");
            TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
            return null;
        }
        String msg = message.getString("msg");
        if (TextUtils.isEmpty(msg)) {
            TmReplyMessage replyMessage = buildReplyMessage(message, 4, "empty msg");
            TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
            return null;
        }

        byte[] decrypBytes = AESGCMEncryption.decrypt(msg, secretKey, ivString);
        if (decrypBytes == null) {
            ICLog.e(TAG, "decrtpt failed");
            TmReplyMessage replyMessage = buildReplyMessage(message, 5, "decrtpt failed");
            TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
            return null;
        }
        byte[] finalBytes = decrypBytes;
        //检验gzip字段
        int gzip = message.getInt("gzip", 0);
        // Only a gzip value of exactly 1 triggers decompression. A missing field defaults to 0,
        // and any other value leaves the decrypted bytes as they are.
        if (gzip == 1) {
            finalBytes = CompressionUtils.decompressGzip(finalBytes);
        }
        String lanMessage = "";
        // UTF-8 is a charset that every Java platform must support, so this catch branch is not
        // expected to run.
        try {
            lanMessage = new String(finalBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            ICLog.e(TAG, "UnsupportedEncodingException:" + e);
            TmReplyMessage replyMessage = buildReplyMessage(message, 7, "parse message failed");
            TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
        }
        return lanMessage;
    }

    /**
     * Looks up the holder under the lock, then decrypts outside it. The reply is 0 if at least one
     * live listener was called. It is 6 when every reference was cleared, or when no holder or
     * listener exists for the command.
     */
    public void onSessionReceive(TmMessage tmMessage, DeviceInfo deviceInfo) {
        ICLog.e(TAG, "onReceive：" + tmMessage + " deviceInfo:" + deviceInfo);
        String sessionCmd = tmMessage.getCmd();
        SessionHolder sessionHolder = null;
        synchronized (SESSION_LOCK) {
            sessionHolder = mSessionToHolderMap.get(sessionCmd);
        }
        if (sessionHolder != null) {
            ArrayList<WeakReference<ILanMessageReceivedListener>> sessionListeners = sessionHolder.sessionListeners;
            if (sessionListeners != null && !sessionListeners.isEmpty()) {
                String secretKey = sessionHolder.sessionSecretKey;
                String lanMessage = parseMessage(tmMessage, secretKey, deviceInfo);
                ICLog.i(TAG, "lanMessage:" + lanMessage);
                if (lanMessage == null) {
                    ICLog.e(TAG, "parseMessage failed");
                    return;
                }
                boolean hasCallBack = false;
                synchronized (SESSION_LOCK) {
                    // Iterates over a copy, so a callback that opens or closes a session on the
                    // same thread can change the real list without breaking this loop. Callbacks
                    // run while SESSION_LOCK is held, so other threads opening or closing sessions
                    // wait until they return.
                    for (Iterator<WeakReference<ILanMessageReceivedListener>> iterator = new ArrayList<>(sessionHolder.sessionListeners).iterator(); iterator.hasNext(); ) {
                        WeakReference<ILanMessageReceivedListener> sessionListenerWeakReferenc = iterator.next();
                        ICLog.i(TAG,
                                "onMessageReceived:" + sessionCmd + " sessionListenerWeakReferenc:" + sessionListenerWeakReferenc
                                        + " sessionListener:" + sessionListenerWeakReferenc.get());
                        ILanMessageReceivedListener sessionListener = sessionListenerWeakReferenc.get();
                        if (sessionListener != null) {
                            sessionListener.onMessageReceived(sessionCmd, lanMessage);
                            hasCallBack = true;
                        }
                    }
                }
                // Example: two listeners with one collected gives one callback and code 0. With
                // both collected there is no callback, and code 6 reads "decrypt success,but empty
                // listener".
                if (hasCallBack) {
                    //回复成功
                    TmReplyMessage replyMessage = buildReplyMessage(tmMessage, 0, "success");
                    TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
                } else {
                    TmReplyMessage replyMessage = buildReplyMessage(tmMessage, 6,
                            "decrypt success,but empty listener");
                    TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
                }
                return;
            }
        }
        //回复失败
        ICLog.e(TAG, " cmd:" + sessionCmd + "can't find sessionHolder or listener");
        TmReplyMessage tmReplyMessage = buildReplyMessage(tmMessage, 6, "empty listener");
        TransmissionServerProxy.getInstance().replyMessage(deviceInfo, tmReplyMessage);
    }

    //开始关闭一个会话
    public void closeSession(String sessionCmd, ILanMessageReceivedListener sessionListener) {
        // An empty command or a null listener is ignored, and closing a command with no holder
        // does nothing. Removing the last listener also removes the map entry and unregisters the
        // session's event.
        ICLog.i(TAG, "closeSession sessionCmd " + sessionCmd + " sessionListener:" + sessionListener);
        if (TextUtils.isEmpty(sessionCmd) || sessionListener == null) {
            return;
        }
        SessionHolder sessionHolder = null;
        boolean removeSession = false;
        synchronized (SESSION_LOCK) {
            sessionHolder = mSessionToHolderMap.get(sessionCmd);
            if (sessionHolder == null) {
                return;
            }
            //移除此次listener
            sessionHolder.removeSessionListener(sessionListener);
            //如果此次session已经没有listener了，移除此次的监听
            if (sessionHolder.sessionListeners.isEmpty()) {
                mSessionToHolderMap.remove(sessionCmd);
                removeSession = true;
            }
        }
        // Unregistering happens after the lock is released, using the holder captured inside it.
        if (removeSession) {
            ICLog.i(TAG, sessionCmd + " all listener is remove,now close");
            MultiLinkTransmission.getInstance()
                    .unregisterEvent(sessionHolder.lanMessageTransmissionEvent);
        }
    }

    //开始接收一个会话
    public String openSession(String sessionCmd, ILanMessageReceivedListener sessionListener) {
        // Returns the key shared by every listener of the command, or null for an empty command or
        // a null listener. Example: A opens "x" and gets key K, then B opens "x" and also gets K.
        // After both close, the next open of "x" makes a new key.
        ICLog.i(TAG, "openSession sessionCmd " + sessionCmd + " sessionListener:" + sessionListener);
        if (TextUtils.isEmpty(sessionCmd) || sessionListener == null) {
            return null;
        }
        SessionHolder sessionHolder = null;
        LanMessageTransmissionEvent event = null;
        synchronized (SESSION_LOCK) {
            sessionHolder = mSessionToHolderMap.get(sessionCmd);
            if (sessionHolder == null) {
                // Only this branch sets event, so registerEvent below runs once per newly created
                // holder, and it runs outside the lock.
                String secretKey = generateSecretKey();
                event = new LanMessageTransmissionEvent(sessionCmd);
                sessionHolder = new SessionHolder(sessionListener, secretKey, event);
                mSessionToHolderMap.put(sessionCmd, sessionHolder);
            } else {
                sessionHolder.addSessionListener(sessionListener);
            }
        }
        if (event != null) {
            //注册此次会话的监听器
            MultiLinkTransmission.getInstance().registerEvent(event);
        }
        ICLog.e(TAG,
                "openSession listeners:" + sessionHolder.sessionListeners.size());
        // This is the key stored in the holder, the same string any earlier opener of this command
        // received.
        return sessionHolder.sessionSecretKey;
    }

    /**
     * Local IP address reported by NetworkUtils for this device.
     */
    public String getServerLocalHost() {
        return NetworkUtils.getLocalIpAddress();
    }

    public int getServerLocalPort() {
        // Port comes from the ServerManager bound to the application's main context.
        return ServerManager.getInstance(ICAppContext.getMainContext()).getServerPort();
    }
}
