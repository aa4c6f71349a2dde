/*
 * Routes incoming LAN and WAN traffic to listeners keyed by command. The single instance sets
 * itself as message listener on ServerManager and WanTransmission. Messages go to
 * ITransmissionEvent lists keyed by their string cmd, and raw frames go to IFrameEvent lists keyed
 * by the integer header command. Commands with no listener are handled as follows: "connect" and
 * "heartbeat" are answered here, and other commands are cached, one message each, for replay when
 * a first listener registers. Replies go to the WAN or LAN sender according to the device type.
 */
package com.lanvenex.transmissionsdk.multilink;

import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.stat.ReportConst;
import com.lanvenex.transmissionsdk.api.ServerManager;
import com.lanvenex.transmissionsdk.api.TransmissionServerProxy;
import com.lanvenex.transmissionsdk.api.WanTransmission;
import com.lanvenex.transmissionsdk.api.callback.IFrameEvent;
import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;
import com.lanvenex.transmissionsdk.api.callback.OnMessageListener;
import com.lanvenex.transmissionsdk.api.model.DeviceInfo;
import com.lanvenex.transmissionsdk.api.model.ServerInfo;
import com.lanvenex.transmissionsdk.api.model.TmFrame;
import com.lanvenex.transmissionsdk.api.model.TmMessage;
import com.lanvenex.transmissionsdk.api.model.TmReplyMessage;
import com.lanvenex.transmissionsdk.config.TransmissionCommonConfig;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MultiLinkTransmission implements OnMessageListener {

    private static class Holder {
        public static final MultiLinkTransmission INSTANCE = new MultiLinkTransmission();
    }

    public static MultiLinkTransmission getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Each list is changed only while holding this map's lock. Readers copy the list under the
     * lock and dispatch from the copy, so a callback that registers or unregisters doesn't disturb
     * the loop in progress.
     */
    private final ConcurrentHashMap<String, LinkedList<ITransmissionEvent>> mTransmissionEventsMap =
            new ConcurrentHashMap<>();
    private final ConcurrentHashMap<Integer, LinkedList<IFrameEvent>> mFrameEventsMap =
            new ConcurrentHashMap<>();
    /**
     * Holds the latest unmatched message per cmd, up to 10 cmds. Once 10 are held, new cmds are
     * dropped, and cmds already held are not refreshed, because the size check fails.
     */
    private final ConcurrentHashMap<String, MsgReceiveObject> mCacheMsgReceiveMap =
            new ConcurrentHashMap<>();

    /**
     * Pairs a cached message with its sender, so the message can be replayed exactly as it would
     * have been delivered.
     */
    private class MsgReceiveObject {
        public TmMessage tmMessage;
        public DeviceInfo deviceInfo;
        public MsgReceiveObject(TmMessage tmMessage, DeviceInfo deviceInfo) {
            this.tmMessage = tmMessage;
            this.deviceInfo = deviceInfo;
        }
    }

    /**
     * Runs on the first getInstance call. Before that, neither transport has this object as its
     * listener.
     */
    private MultiLinkTransmission() {
        ServerManager serverManager = ServerManager.getInstance(ICAppContext.getMainContext());
        serverManager.setOnMessageListener(this);
        WanTransmission wanTransmission = WanTransmission.getInstance();
        wanTransmission.setOnMessageListener(this);
    }

    @Override
    public void onFrameReceive(DeviceInfo deviceInfo, final ByteBuffer frame) {
        int cmd;
        ICLog.d(TAG, "handleFrame deviceInfo: " + deviceInfo);
        TmFrame tmFrame = null;

        // If parsing fails, tmFrame stays null and the frame is dropped after the stack trace is
        // printed.
        try {
            tmFrame = TmFrame.from(frame);
            ICLog.d(TAG, "tmFrame=" + tmFrame);
        } catch (TransmissionException e) {
            e.printStackTrace();
        }

        if (tmFrame != null) {
            // The int command is boxed for the map lookup, so it must match a cmd listed by some
            // IFrameEvent.
            cmd = tmFrame.header.command;
            LinkedList<IFrameEvent> linkedList;
            synchronized (mFrameEventsMap) {
                // A copy taken under the lock lets onReceive run without the lock held.
                linkedList = mFrameEventsMap.get(cmd);
                if (linkedList != null) {
                    linkedList = new LinkedList<>(linkedList);
                }
            }

            if (linkedList != null && (linkedList.size() > 0)) {
                IFrameEvent iFrameEvent;
                for (Iterator<IFrameEvent> it = linkedList.iterator(); it.hasNext(); ) {
                    iFrameEvent = it.next();
                    if (iFrameEvent != null) {
                        iFrameEvent.onReceive(tmFrame, deviceInfo);
                    }

                }
            }
        }
    }

    private static final String TAG = "MultiLinkTransmission";

    @Override
    public void onReceive(TmMessage tmMessage, DeviceInfo deviceInfo) {
        ICLog.i(TAG, "onReceive " + tmMessage +" \n"+ deviceInfo);
        // A message with a null or empty cmd is only logged and reaches no listener.
        if (!TextUtils.isEmpty(tmMessage.getCmd())) {
            LinkedList<ITransmissionEvent> linkedList;
            synchronized (mTransmissionEventsMap) {
                linkedList = mTransmissionEventsMap.get(tmMessage.getCmd());
                if (linkedList != null) {
                    linkedList = new LinkedList<>(linkedList);
                }
            }
            if (linkedList != null) {
                ICLog.i(TAG, "find iTransmissionEvent:" + linkedList.size());
                for (ITransmissionEvent event : linkedList) {
                    ICLog.d(TAG," link:" + event.getLink());
                    // WAN-linked devices only reach events that accept the WAN link
                    if (deviceInfo.type == 2) {
                        // Bit 4 marks WAN acceptance. For example, a link of 5 (binary 101)
                        // passes, while a link of 3 (binary 011) fails, so that event never sees
                        // this WAN message.
                        if ((event.getLink() & 4) != 0) {
                            event.onReceive(tmMessage, deviceInfo);
                        }
                    } else {
                        event.onReceive(tmMessage, deviceInfo);
                    }
                }
            } else {
                // Reached only when no listener exists for the cmd, so a registered "connect" or
                // "heartbeat" listener takes over from the built-in handling.
                if (TextUtils.equals(tmMessage.getCmd(), "connect")) {
                    internalMessage(deviceInfo, tmMessage);
                } else if (TextUtils.equals(tmMessage.getCmd(), "heartbeat")) {
                    heartbeatMessage(deviceInfo, tmMessage);
                } else {
                    boolean registered;
                    // Checks again under the lock, because a listener may have registered since
                    // the first lookup. Without this, a message could be cached after the replay
                    // for that cmd had already run, and never be delivered.
                    synchronized (mTransmissionEventsMap) {
                        registered = mTransmissionEventsMap.containsKey(tmMessage.getCmd());
                        if (!registered && mCacheMsgReceiveMap.size() < 10) {
                            mCacheMsgReceiveMap.put(tmMessage.getCmd(), new MsgReceiveObject(tmMessage,deviceInfo));
                            ICLog.i(TAG, "cmd:" + tmMessage.getCmd() + " can't find event,cache " +
                                    "it");
                        }else if (!registered) {
                            ICLog.e(TAG, "cmd:" + tmMessage.getCmd() + " can't find event");
                        }
                    }
                    if (registered) {
                        // Runs outside the lock and repeats the whole lookup. If the listener has
                        // been removed again by then, the message takes the no-listener path once
                        // more.
                        onReceive(tmMessage, deviceInfo);
                    }
                }
            }
        } else {
            ICLog.i(TAG, "cmd is empty, internal check this msg");
        }
    }

    /**
     * Answers a connect request: it records the client with ServerManager, fills the reply body
     * from the server info JSON, and adds the uuid and extra entries. The reply then goes back
     * over the sender's transport.
     */
    private void internalMessage(DeviceInfo deviceInfo, TmMessage tmMessage) {
        ICLog.i(TAG, "internalMessage, use internal check:" + tmMessage.getCmd());
        if (TextUtils.equals(tmMessage.getCmd(), "connect")) {
            TransmissionServerProxy transmissionServer = TransmissionServerProxy.getInstance();

            TmReplyMessage replyMessage = new TmReplyMessage(tmMessage);
            ServerInfo serverInfo=transmissionServer.getServerInfo();
            replyMessage.body = serverInfo.toJsonObject();

            ServerManager serverManager = ServerManager.getInstance(ICAppContext.getMainContext());
            serverManager.addClientDeviceInfo(deviceInfo, tmMessage);

            if (replyMessage.body != null) {
                // Called only when the server info produced a body.
                serverManager.addServerBusinessesInfo(replyMessage);
            }
            String uuid = TransmissionCommonConfig.getInstance().getUUID();
            // The uuid field is added only once a UUID has been configured.
            if (!TextUtils.isEmpty(uuid)) {
                replyMessage.put("uuid", uuid);
            }

            //serverInfo extra
            ConcurrentHashMap<String, Object> extra = serverInfo.extraInfo;

            if(null != extra) {
                // The extra entries are put after the uuid.
                Set<String> keys = extra.keySet();
                for(String key : keys){
                    replyMessage.put(key, serverInfo.extraInfo.get(key));
                }
            }

            replyMessage(deviceInfo, replyMessage);
        }
    }

    /**
     * Answers a heartbeat with a reply built straight from the request, with no fields added.
     */
    private void heartbeatMessage(DeviceInfo deviceInfo, TmMessage tmMessage) {
        ICLog.i(TAG, "onMessage, heartbeatMessage:" + tmMessage.getCmd());
        if (TextUtils.equals(tmMessage.getCmd(), "heartbeat")) {

            TmReplyMessage replyMessage = new TmReplyMessage(tmMessage);
            replyMessage(deviceInfo, replyMessage);
        }
    }

    /**
     * Called with mTransmissionEventsMap locked, so the replayed callback runs under that lock.
     * remove() consumes the entry, so only one listener receives the cached message.
     */
    private void handleCacheMsgReceive(String cmd, ITransmissionEvent iTransmissionEvent) {
        MsgReceiveObject msgReceiveObject = mCacheMsgReceiveMap.remove(cmd);
        if (msgReceiveObject != null) {
            ICLog.i(TAG,"find cache event:" + cmd);
            iTransmissionEvent.onReceive(msgReceiveObject.tmMessage, msgReceiveObject.deviceInfo);
        }
    }

    /**
     * Returns false, registering nothing, when the event, its cmd list, its business, or the
     * business type is missing, or when the current server info doesn't list that business. It
     * returns true even if the event was already registered for every cmd.
     */
    public boolean registerEvent(ITransmissionEvent iTransmissionEvent) {
        ICLog.d(TAG, "registerEvent, iTransmissionEvent: " + iTransmissionEvent);
        if (iTransmissionEvent == null || iTransmissionEvent.cmdList() == null) {
            ICLog.e(TAG, "registerEvent error, cmd is error");
            return false;
        }
        if (iTransmissionEvent.getBusiness() == null
                || TextUtils.isEmpty(iTransmissionEvent.getBusiness().getType())) {
            ICLog.e(TAG, "registerEvent error, business is error");
            return false;
        }
        final String businessType = iTransmissionEvent.getBusiness().getType();
        ServerInfo serverInfo = TransmissionServerProxy.getInstance().getServerInfo();
        if (serverInfo == null || serverInfo.getBusinesses().get(businessType) == null) {
            ICLog.e(TAG, "registerEvent error, unsupported business:" + businessType);
            return false;
        }

        synchronized (mTransmissionEventsMap) {
            // Only the listener that creates a cmd's list triggers a cache replay. Later listeners
            // for that cmd do not receive the cached message.
            for (String cmd : iTransmissionEvent.cmdList()) {
                LinkedList<ITransmissionEvent> iTransmissionEventLinkedList = mTransmissionEventsMap
                        .get(cmd);
                if (iTransmissionEventLinkedList == null) {
                    iTransmissionEventLinkedList = new LinkedList<>();
                    iTransmissionEventLinkedList.add(iTransmissionEvent);
                    mTransmissionEventsMap.put(cmd, iTransmissionEventLinkedList);
                    ICLog.i(TAG, "registerEvent, cmd=" + cmd);
                    handleCacheMsgReceive(cmd, iTransmissionEvent);
                } else if (!iTransmissionEventLinkedList.contains(iTransmissionEvent)) {
                    iTransmissionEventLinkedList.add(iTransmissionEvent);
                    ICLog.i(TAG, "registerEvent, cmd=" + cmd);
                } else {
                    ICLog.i(TAG, "event has been registered");
                }
            }
        }
        return true;
    }

    /**
     * Removing the last listener deletes the map entry, so later messages for that cmd fall back
     * to the built-in or caching path.
     */
    public void unregisterEvent(ITransmissionEvent iTransmissionEvent) {
        if (iTransmissionEvent == null) {
            return;
        }

        synchronized (mTransmissionEventsMap) {
            for (String cmd : iTransmissionEvent.cmdList()) {
                LinkedList<ITransmissionEvent> iTransmissionEventLinkedList = mTransmissionEventsMap
                        .get(cmd);

                if (iTransmissionEventLinkedList != null) {
                    iTransmissionEventLinkedList.remove(iTransmissionEvent);
                    if (iTransmissionEventLinkedList.isEmpty()) {
                        ICLog.i(TAG, "unregisterEvent:" + cmd);
                        mTransmissionEventsMap.remove(cmd);
                    }
                }
            }
        }
    }

    /**
     * Type 2 marks a WAN device. Any other type is answered over LAN through
     * TransmissionServerProxy.
     */
    public ReportConst.SendResult replyMessage(DeviceInfo deviceInfo, TmReplyMessage replyMessage) {

        if (deviceInfo.type == 2) {
            ICLog.i(TAG, "replyMessage by wan");
            return WanTransmission.getInstance().replyMessage(deviceInfo, replyMessage);
        } else {
            ICLog.i(TAG, "replyMessage by lan");
            return TransmissionServerProxy.getInstance().replyMessage(deviceInfo, replyMessage);
        }
    }

    /**
     * Runs the same checks as the message overload. Frames are never cached, so frames that arrive
     * before registration are lost.
     */
    public boolean registerEvent(IFrameEvent iFrameEvent) {
        ICLog.d(TAG, "registerEvent, IFrameEvent: " + iFrameEvent);
        if (iFrameEvent == null || iFrameEvent.cmdList() == null) {
            ICLog.e(TAG, "registerEvent error, cmd is error");
            return false;
        }
        if (iFrameEvent.getBusiness() == null
                || TextUtils.isEmpty(iFrameEvent.getBusiness().getType())) {
            ICLog.e(TAG, "registerEvent error, business is error");
            return false;
        }
        final String businessType = iFrameEvent.getBusiness().getType();
        ServerInfo serverInfo = TransmissionServerProxy.getInstance().getServerInfo();
        if (serverInfo == null || serverInfo.getBusinesses().get(businessType) == null) {
            ICLog.e(TAG, "registerEvent error, unsupported business:" + businessType);
            return false;
        }

        synchronized (mFrameEventsMap) {
            for (int cmd : iFrameEvent.cmdList()) {
                LinkedList<IFrameEvent> iFrameEventLinkedList = mFrameEventsMap.get(cmd);
                if (iFrameEventLinkedList == null) {
                    iFrameEventLinkedList = new LinkedList<>();
                    iFrameEventLinkedList.add(iFrameEvent);
                    mFrameEventsMap.put(cmd, iFrameEventLinkedList);
                    ICLog.i(TAG, "registerEvent, cmd=" + cmd);
                } else if (!iFrameEventLinkedList.contains(iFrameEvent)) {
                    iFrameEventLinkedList.add(iFrameEvent);
                    ICLog.i(TAG, "registerEvent, cmd=" + cmd);
                } else {
                    ICLog.i(TAG, "event has been registered");
                }
            }
        }
        return true;
    }

    /**
     * An emptied list is removed, so incoming frames with that command find no list and are
     * skipped.
     */
    public void unregisterEvent(IFrameEvent iFrameEvent) {
        if (iFrameEvent == null) {
            return;
        }

        synchronized (mFrameEventsMap) {
            for (int cmd : iFrameEvent.cmdList()) {
                LinkedList<IFrameEvent> iFrameEventLinkedList = mFrameEventsMap.get(cmd);

                if (iFrameEventLinkedList != null) {
                    iFrameEventLinkedList.remove(iFrameEvent);
                    if (iFrameEventLinkedList.isEmpty()) {
                        ICLog.i(TAG, "unregisterEvent:" + cmd);
                        mFrameEventsMap.remove(cmd);
                    }
                }
            }
        }
    }
}
