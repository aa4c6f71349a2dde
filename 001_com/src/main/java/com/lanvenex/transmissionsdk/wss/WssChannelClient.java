/*
 * Multiplexes several channels, keyed by category, over one shared WebSocket link and routes
 * traffic in both directions. connect creates the link on first use. Link callbacks rebind every
 * category, rejoin groups and pass events to each channel listener. HTTPS polling is started on
 * reconnecting and stopped on connect. Outgoing sends get a sequence number, wait in a pending map
 * and finish on server feedback or after a five-second timeout. Incoming messages pass a
 * per-device or per-group sequence check before reaching the category's listener, and their
 * outcomes are reported to WssQuality.
 */
package com.lanvenex.transmissionsdk.wss;

import android.os.SystemClock;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.utils.JSON;
import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.transmissionsdk.monitor.UUIDMonitor;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.lanvenex.transmissionsdk.wss.device.ExtraManager;
import com.lanvenex.transmissionsdk.wss.entity.Dest;
import com.lanvenex.transmissionsdk.wss.entity.Device;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.HeartbeatDevice;
import com.lanvenex.transmissionsdk.wss.entity.SendMsgObject;
import com.lanvenex.transmissionsdk.wss.entity.Source;
import com.lanvenex.transmissionsdk.wss.entity.State;
import com.lanvenex.transmissionsdk.wss.httpspolling.HttpsPoller;
import com.lanvenex.transmissionsdk.wss.request.BaseSettingReq;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.lanvenex.transmissionsdk.wss.request.GroupReq;
import com.lanvenex.transmissionsdk.wss.request.MsgReq;
import com.lanvenex.transmissionsdk.wss.request.RefreshDeviceSettingReq;
import com.lanvenex.transmissionsdk.wss.request.SettingReq;
import com.lanvenex.transmissionsdk.wss.response.FeedbackRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.json.JSONObject;

/**
 * Serves as the link's listener, the UUID monitor's callback and the poller's data source, so all
 * three read and change the same maps below.
 */
public class WssChannelClient implements WssLinkClient.OnLinkListener, UUIDMonitor.IUUIDMonitorInterface, HttpsPoller.IPollingEntity {

    /**
     * Registered channels by category. Every bind, UUID bind and connection event loops over this
     * map, and once it is empty disConnect closes the link.
     */
    private final ConcurrentMap<String, ConnectObject> mChannelListenerMap = new ConcurrentHashMap<>();
    /**
     * Groups joined per category. They are kept across reconnects so onConnected can send
     * join_group again, and each stored Group's lastSeq and ackSeq are updated in place by
     * incoming group messages.
     */
    private final ConcurrentMap<String, CopyOnWriteArrayList<Group>> mChannelGroupMap = new ConcurrentHashMap<>();
    /**
     * One HeartbeatDevice per device id, each holding a list of per-category State objects used
     * for sequence checks; getDevices exposes it read-only.
     */
    private final CopyOnWriteArrayList<HeartbeatDevice> mDeviceStates = new CopyOnWriteArrayList<>();
    /**
     * Guards the State lists inside mDeviceStates, which are plain ArrayLists created in
     * getStates, and the lookup-or-create of device entries.
     */
    private final Object mStatesLock = new Object();
    private String mUUID;
    /**
     * Last sequence number handed out by getSendSeq; starting at -1 makes the first outgoing seq
     * 0.
     */
    private int mSeq = -1;
    private WssLinkClient mWssLinkClient;
    /**
     * When false, non-global device messages skip the sequence check. The constructor sets it from
     * the check_seq config.
     */
    private boolean mIsCheckSeq = true;
    /**
     * Timeout callback shared by all pending sends. It fires five seconds after send posts it and
     * completes the send with code -3.
     */
    private final SendMsgTimeOutRunnable.SendMsgRunnableTimeOutListener mSendMsgRunnableTimeOutListener = new SendMsgTimeOutRunnable.SendMsgRunnableTimeOutListener() {
        @Override
        public void run(SendMsgObject sendMsgObject) {
            onFeedback(sendMsgObject, -3, "send time out");
        }
    };
    /**
     * Pending sends keyed by their seq. send adds an entry before its connection check, and only
     * onFeedback removes one, so a reused seq overwrites the earlier entry.
     */
    private final ConcurrentMap<Integer, SendMsgObject> mSendMsgObjectMap = new ConcurrentHashMap<>();
    /**
     * Shared results for the fixed outcomes. onDeviceMessage builds a new one instead, because its
     * result carries the listener's return string.
     */
    private static final OnMessageResult ON_MESSAGE_RESULT_SUCCESS = new OnMessageResult(MsgCode.SUCCESS);
    private static final OnMessageResult ON_MESSAGE_RESULT_UNKNOWN_DEST = new OnMessageResult(MsgCode.UNKNOWN_DEST);
    private static final OnMessageResult OON_MESSAGE_RESULT_UNKNOWN_CATEGORY = new OnMessageResult(MsgCode.UNKNOWN_CATEGORY);
    private static final OnMessageResult ON_MESSAGE_RESULT_UNKNOWN_GROUP = new OnMessageResult(MsgCode.UNKNOWN_GROUP);
    private static final OnMessageResult ON_MESSAGE_RESULT_INVALID_SEQ = new OnMessageResult(MsgCode.INVALID_SEQ);
    private static final OnMessageResult ON_MESSAGE_RESULT_UNKNOWN_DEVICE = new OnMessageResult(MsgCode.UNKNOWN_DEVICE);

    public WssChannelClient() {
        // The current default, true, is passed as 1, so checking stays on unless the config
        // returns 0.
        boolean isCheckSeq = CommonConfigManager.getConnectConfig("check_seq", mIsCheckSeq ? 1 : 0) != 0;
        this.mIsCheckSeq = isCheckSeq;
        ICLog.i("WssChannelClient", "mIsCheckSeq:" + this.mIsCheckSeq);
    }

    /**
     * Sends a connection event to every channel. e is null on a real connect and is a
     * TransmissionException with code 1 while reconnecting.
     */
    private void onConnectedInner(TransmissionException e) {
        for (ConnectObject connectObject : this.mChannelListenerMap.values()) {
            OnChannelListener listener = connectObject.listener;
            if (listener != null) {
                listener.onConnected(e);
            }
        }
    }

    private void onDisconnectedInner() {
        for (ConnectObject connectObject : this.mChannelListenerMap.values()) {
            OnChannelListener listener = connectObject.listener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }
    }

    /**
     * The seq check applies only to a group this client joined under that category. For an unknown
     * group the check and the update are skipped, but the message is still delivered.
     */
    private OnMessageResult onGroupMessage(Group group, String category, int seq, String msg) {
        if (group == null) {
            ICLog.e("WssChannelClient", "can't find group");
            return ON_MESSAGE_RESULT_UNKNOWN_GROUP;
        }
        Group channelGroupMapGroup = getChannelGroupMapGroup(category, group);
        if (channelGroupMapGroup != null) {
            int lastSeq = channelGroupMapGroup.lastSeq;
            // Seq 0 always passes and resets the counter; any other seq must exceed the stored
            // one. Example: with lastSeq 7, seq 7 is rejected as INVALID_SEQ, seq 8 is accepted
            // and stored, and seq 0 is accepted and drops lastSeq to 0.
            if (seq != 0 && seq <= lastSeq) {
                ICLog.e("WssChannelClient", "onGroupMessage message invalid，seq:" + seq);
                return ON_MESSAGE_RESULT_INVALID_SEQ;
            }
            channelGroupMapGroup.lastSeq = seq;
            channelGroupMapGroup.ackSeq = getAckSeqFromLastSeq(seq);
        }
        ConnectObject connectObject = this.mChannelListenerMap.get(category);
        // A missing listener or an empty body is only logged. The result is still SUCCESS, so the
        // seq advance above stands.
        if (connectObject == null || connectObject.listener == null || TextUtils.isEmpty(msg)) {
            ICLog.e("WssChannelClient", "can't find this category[" + category + "] listener or check msg:" + msg);
        } else {
            connectObject.listener.onGroupMessage(group, msg);
        }
        return ON_MESSAGE_RESULT_SUCCESS;
    }

    /**
     * Registers the pending send before any connection check, so onFeedback, which removes it,
     * completes every outcome the same way.
     */
    private SendMsgObject processSendMsg(String category, String type, int seq, OnSendMessageListener onSendMessageListener) {
        SendMsgObject sendMsgObject = new SendMsgObject(seq, category, type, onSendMessageListener);
        this.mSendMsgObjectMap.put(Integer.valueOf(seq), sendMsgObject);
        return sendMsgObject;
    }

    /**
     * synchronized so concurrent senders never get the same number. Example: from -1 the first
     * call returns 0, and at Integer.MAX_VALUE the next call returns 0 instead of overflowing to a
     * negative value.
     */
    private synchronized int getSendSeq() {
        int seq = this.mSeq;
        if (seq == Integer.MAX_VALUE) {
            ICLog.i("WssChannelClient", "rest seq to zero");
            this.mSeq = 0;
        } else {
            seq++;
            this.mSeq = seq;
        }
        return this.mSeq;
    }

    /**
     * Skipped when there is no link or no UUID yet. Once connect or onChanged supplies a UUID, the
     * next connect or onChanged sends it.
     */
    private void sendUUIDBindMsg(ConnectObject connectObject) {
        WssLinkClient wssLinkClient = this.mWssLinkClient;
        if (wssLinkClient == null || TextUtils.isEmpty(this.mUUID)) {
            return;
        }
        wssLinkClient.sendUUIDBindMsg(connectObject.param, this.mUUID);
        // Reports the attempt with the channel's current retry count, so each retry is counted
        // separately.
        WssQuality.reportBind(connectObject.param.getCategory(), connectObject.bindRetiresNum);
    }

    private void sendAllUUIDBindMsg() {
        if (this.mWssLinkClient == null) {
            return;
        }
        Iterator<ConnectObject> iterator = this.mChannelListenerMap.values().iterator();
        while (iterator.hasNext()) {
            sendUUIDBindMsg(iterator.next());
        }
    }

    /**
     * Single completion path for a send. It cancels the timeout, notifies the caller, reports
     * latency since the object's startTime and then drops the send from the pending map. A null
     * object, as when feedback names a seq that is no longer pending, does nothing. Codes passed
     * here are -2 (not connected), -3 (timeout) or the server's result code.
     */
    private void onFeedback(SendMsgObject sendMsgObject, int code, String msg) {
        if (sendMsgObject != null) {
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(sendMsgObject.sendMsgTimeOutRunnable);
            Feedback feedback = new Feedback(sendMsgObject.seq, code, msg);
            OnSendMessageListener onSendMessageListener = sendMsgObject.onSendMessageListener;
            if (onSendMessageListener != null) {
                onSendMessageListener.onFeedback(feedback);
            }
            WssQuality.reportSendMsgResult(sendMsgObject.category, sendMsgObject.type, SystemClock.elapsedRealtime() - sendMsgObject.startTime, feedback);
            this.mSendMsgObjectMap.remove(Integer.valueOf(sendMsgObject.seq));
        }
    }

    /**
     * Writes raw text to the link with no sequence tracking and no feedback. Returns false when no
     * link exists. Group join and quit messages go out this way.
     */
    public boolean sendDirectMsg(String msg) {
        WssLinkClient wssLinkClient = this.mWssLinkClient;
        if (wssLinkClient != null) {
            return wssLinkClient.send(msg);
        }
        return false;
    }

    @Override
    public void onConnected() {
        // Polling started in onReconnecting is not needed once the socket is up.
        HttpsPoller.stopPolling(this);
        // Order matters. Counters and start times are reset before rebinding, so bind results
        // measure this connect. Channels hear onConnected only after the bind, UUID bind and group
        // joins have been sent.
        resetAllBindConnect();
        sendAllBindMsg();
        sendAllUUIDBindMsg();
        sendAllGroupsJoinMessages();
        onConnectedInner(null);
    }

    @Override
    public void onReconnecting(int reason) {
        // Polling covers the gap while the socket reconnects. It reads channels, groups, the UUID
        // and ack seqs through the onGet methods below.
        HttpsPoller.startPolling(this);
        ICLog.i("WssChannelClient", "onReconnecting reason:" + reason);
        // Listeners get onConnected with an error, not onDisconnected. The exception has code 1,
        // and the link's reason code is in its text.
        onConnectedInner(new TransmissionException(1, "onReconnecting,reason see the code[" + reason + "]"));
    }

    @Override
    public void onReconnected() {
        // A reconnect repeats the full connect sequence, including rebinding and rejoining groups.
        onConnected();
    }

    @Override
    public void onDisconnected() {
        onDisconnectedInner();
    }

    @Override
    public void handleMessage(String category, JSONObject json) {
        onMessage(category, json);
    }

    @Override
    public void onBind(FeedbackRes feedbackRes) {
        processBindRes(feedbackRes);
    }

    @Override
    public void onChanged(String uuid) {
        // The new UUID is always stored. It is sent now only if the link is connected; otherwise
        // the next onConnected sends it to every channel.
        this.mUUID = uuid;
        WssLinkClient wssLinkClient = this.mWssLinkClient;
        if (wssLinkClient == null || !wssLinkClient.isConnected()) {
            return;
        }
        sendAllUUIDBindMsg();
    }

    @Override
    public ConcurrentMap<String, ConnectObject> onGetUnicasts() {
        return this.mChannelListenerMap;
    }

    @Override
    public ConcurrentMap<String, CopyOnWriteArrayList<Group>> onGetMulticasts() {
        return this.mChannelGroupMap;
    }

    @Override
    public String onGetUUID() {
        return this.mUUID;
    }

    @Override
    public void onMessage(String category, JSONObject json) {
        ICLog.d("WssChannelClient", "onMessage:" + json + " type:" + category);
        if (TextUtils.equals("feedback", category)) {
            processFeedbackRes(json.toString());
            return;
        }
        JSONObject optJSONObject = json.optJSONObject("msg");
        if (optJSONObject == null) {
            ICLog.e("WssChannelClient", "can't find msgObject");
            return;
        }
        // For msg, processMsg gets both the full envelope (category, dest, recv_seq, source) and
        // the inner msg object as a string.
        String jSONObject = optJSONObject.toString();
        if (TextUtils.equals("bind", category)) {
            processBindRes(JSON.GSON().fromJson(jSONObject, FeedbackRes.class));
        } else if (TextUtils.equals("msg", category)) {
            processMsg(json, jSONObject);
        }
    }

    @Override
    public List<HeartbeatDevice> getDevices() {
        // Read-only view over the live list, so devices added later show through.
        return Collections.unmodifiableList(this.mDeviceStates);
    }

    /**
     * synchronized with disConnect and isConnected, so only one thread at a time creates or tears
     * down the link. A second connect for the same category replaces its ConnectObject without
     * notifying the old listener.
     */
    public synchronized void connect(ConnectParam connectParam, OnChannelListener onChannelListener) {
        ConnectObject connectObject = new ConnectObject(connectParam, onChannelListener);
        this.mChannelListenerMap.put(connectParam.getCategory(), connectObject);
        // Ensures this device has a State for the category before any message arrives. When the
        // global queue is enabled, the State is seeded from GlobalMessage.
        addStateIfNeed(getStates(connectParam.getTvInfo().guid), connectParam.getCategory(), connectParam.isEnableGlobalQueue());
        // An empty UUID does not erase the one already held.
        if (!TextUtils.isEmpty(connectParam.getUuid())) {
            this.mUUID = connectParam.getUuid();
        }
        ICLog.i("WssChannelClient", "connect " + connectParam.toString());
        // First channel: the link is created, and binding waits for its onConnected callback,
        // which binds every registered channel.
        if (this.mWssLinkClient == null) {
            ICLog.i("WssChannelClient", "connect,create the link");
            WssLinkClient wssLinkClient = new WssLinkClient();
            wssLinkClient.connect(connectParam, this);
            this.mWssLinkClient = wssLinkClient;
            UUIDMonitor.getInstance().registerMonitor(this);
        } else if (isConnected()) {
            ICLog.i("WssChannelClient", "connect,only bind channel");
            connectObject.bindStartTime = SystemClock.elapsedRealtime();
            sendBindMsg(connectObject);
            sendUUIDBindMsg(connectObject);
            onChannelListener.onConnected(null);
        }
    }

    /**
     * With a channel, only that channel's retry count is bumped before resending. With null, every
     * channel's count is bumped and all are rebound.
     */
    private void retryBind(ConnectObject connectObject) {
        if (connectObject != null) {
            connectObject.bindRetiresNum++;
            sendBindMsg(connectObject);
            sendUUIDBindMsg(connectObject);
            return;
        }
        allBindRetiresNumAddUp();
        sendAllBindMsg();
        sendAllUUIDBindMsg();
    }

    /**
     * The link is closed and the UUID monitor unregistered as soon as no channel remains, even if
     * category was not registered. The removed channel's listener is told afterwards.
     */
    public synchronized void disConnect(String category) {
        ICLog.i("WssChannelClient", "disConnect call," + category);
        ConnectObject connectObject = this.mChannelListenerMap.remove(category);
        if (this.mChannelListenerMap.isEmpty() && this.mWssLinkClient != null) {
            ICLog.i("WssChannelClient", "disConnect, remove link");
            this.mWssLinkClient.disConnect();
            this.mWssLinkClient = null;
            UUIDMonitor.getInstance().unregisterMonitor(this);
        }
        OnChannelListener listener = connectObject != null ? connectObject.listener : null;
        if (listener != null) {
            listener.onDisconnected();
        }
    }

    /**
     * Snapshot copy, so callers can iterate while channels are added or removed.
     */
    public Collection<ConnectObject> getConnectObjects() {
        return Collections.unmodifiableCollection(new ArrayList<>(this.mChannelListenerMap.values()));
    }

    public synchronized boolean isConnected() {
        WssLinkClient wssLinkClient = this.mWssLinkClient;
        if (wssLinkClient != null) {
            return wssLinkClient.isConnected();
        }
        return false;
    }

    public void send(String category, String type, int seq, String json, OnSendMessageListener onSendMessageListener) {
        ICLog.i("WssChannelClient", "send:" + json);
        // A validation failure reports -1 directly and creates no pending entry.
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(type) || TextUtils.isEmpty(json)) {
            ICLog.e("WssChannelClient", "send Message fail,pls check message");
            if (onSendMessageListener != null) {
                onSendMessageListener.onFeedback(new Feedback(-1, "check param"));
                return;
            } else {
                return;
            }
        }
        WssLinkClient wssLinkClient = this.mWssLinkClient;
        SendMsgObject processSendMsg = processSendMsg(category, type, seq, onSendMessageListener);
        // Checks both the local reference and the link state. A send made while not connected
        // completes at once with -2 and never gets a timeout.
        if (wssLinkClient == null || !isConnected()) {
            ICLog.e("WssChannelClient", "send Message fail, client is close.pls connect first");
            onFeedback(processSendMsg, -2, "wss not connected");
            return;
        }
        // The timeout is armed before writing, so a send that never gets feedback still completes
        // after 5000 ms with -3. onFeedback cancels it if feedback or an error arrives first.
        processSendMsg.sendMsgTimeOutRunnable = new SendMsgTimeOutRunnable(processSendMsg, this.mSendMsgRunnableTimeOutListener);
        ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(processSendMsg.sendMsgTimeOutRunnable, 5000L);
        try {
            wssLinkClient.send(json);
            WssQuality.reportSendMsg(category, type, seq);
        } catch (WebsocketNotConnectedException e) {
            ICLog.i("WssChannelClient", "send Message exception:" + e.getMessage());
            onFeedback(processSendMsg, -2, "wss not connected");
        }
    }

    /**
     * Does nothing without a link. Each call reports a bind attempt with the channel's current
     * retry count.
     */
    private void sendBindMsg(ConnectObject connectObject) {
        if (this.mWssLinkClient != null) {
            this.mWssLinkClient.sendBindMsg(connectObject.param);
            WssQuality.reportBind(connectObject.param.getCategory(), connectObject.bindRetiresNum);
        }
    }

    private void sendAllBindMsg() {
        if (this.mWssLinkClient == null) {
            return;
        }
        Iterator<ConnectObject> iterator = this.mChannelListenerMap.values().iterator();
        while (iterator.hasNext()) {
            sendBindMsg(iterator.next());
        }
    }

    /**
     * Rejoins every stored group list, including lists left empty by removeGroup.
     */
    private void sendAllGroupsJoinMessages() {
        Iterator<String> iterator = this.mChannelGroupMap.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            sendJoinGroupMessage(next, this.mChannelGroupMap.get(next));
        }
    }

    /**
     * Linear search by category that returns the first match or null. Callers may already hold
     * mStatesLock, which works because Java monitors are reentrant.
     */
    private State getState(List<State> states, String category) {
        synchronized (this.mStatesLock) {
            for (State state : states) {
                if (TextUtils.equals(state.category, category)) {
                    return state;
                }
            }
            return null;
        }
    }

    /**
     * Global messages are judged by GlobalMessage's shared counter; other messages by this
     * device's per-category State. An unknown category gets a new State and its message passes.
     * The rule matches groups: with lastSeq 4, seq 4 fails while seq 5 and seq 0 pass.
     */
    private boolean checkDeviceMsgValid(List<State> states, String category, boolean isGlobal, long seq) {
        if (isGlobal) {
            ICLog.i("WssChannelClient", "this is global msg");
            return GlobalMessage.getInstance().checkMsgValid(category, seq);
        }
        if (this.mIsCheckSeq) {
            State state = getState(states, category);
            if (state != null) {
                long oldLastSeq = state.lastSeq;
                if (seq != 0 && seq <= oldLastSeq) {
                    ICLog.w("WssChannelClient", "checkMsgValid failure oldLastSeq:" + oldLastSeq + " seq:" + seq);
                    return false;
                }
            } else {
                addStateIfNeed(states, category, false);
            }
        }
        return true;
    }

    private void addStateIfNeed(List<State> states, String category, boolean isGlobalQueue) {
        // Lookup and insert run under one lock, so two threads cannot add duplicate States for a
        // category.
        synchronized (this.mStatesLock) {
            if (getState(states, category) == null) {
                State state = new State(category);
                if (isGlobalQueue) {
                    state.enableGlobalQueue = true;
                    state.globalLaseSeq = GlobalMessage.getInstance().getLastSeq(category);
                }
                states.add(state);
            }
        }
    }

    private void removeState(List<State> states, String category) {
        synchronized (this.mStatesLock) {
            State state = getState(states, category);
            if (state != null) {
                states.remove(state);
            }
        }
    }

    /**
     * Returns the State list for a device id. If none exists, it creates and registers an empty
     * HeartbeatDevice, so even a lookup adds an entry. If several entries share an id, the last
     * one wins, because the loop does not stop at the first match.
     */
    private List<State> getStates(String guid) {
        HeartbeatDevice heartbeatDevice;
        synchronized (this.mStatesLock) {
            heartbeatDevice = null;
            Iterator<HeartbeatDevice> iterator = this.mDeviceStates.iterator();
            while (iterator.hasNext()) {
                HeartbeatDevice next = iterator.next();
                if (TextUtils.equals(next.id, guid)) {
                    heartbeatDevice = next;
                }
            }
            if (heartbeatDevice == null) {
                heartbeatDevice = new HeartbeatDevice(DataManager.getTvInfo(), null);
                heartbeatDevice.id = guid;
                heartbeatDevice.states = new ArrayList<>();
                this.mDeviceStates.add(heartbeatDevice);
            }
        }
        // The list is returned outside the lock. Changes to its membership go through
        // addStateIfNeed and removeState, which lock again.
        return heartbeatDevice.states;
    }

    /**
     * Runs after delivery. A global message records seq in GlobalMessage and copies its value into
     * the State's globalLaseSeq. Otherwise it stores seq and sets ackSeq to seq + 1, but only if a
     * State exists. No State exists when checking is off and the category was never registered.
     */
    private void updateDeviceRecvReq(List<State> states, String category, boolean isGlobal, long seq) {
        State state = getState(states, category);
        if (isGlobal) {
            GlobalMessage.getInstance().setLastSeq(category, seq);
            if (state != null) {
                state.globalLaseSeq = GlobalMessage.getInstance().getLastSeq(category);
                return;
            }
            return;
        }
        if (state != null) {
            state.lastSeq = seq;
            state.ackSeq = getAckSeqFromLastSeq((int) seq);
        }
    }

    private OnMessageResult onDeviceMessage(Device device, String category, int seq, JSONObject json, String msg) {
        // A missing device or id is rejected before any state is touched, so such messages never
        // create device entries.
        if (device == null || TextUtils.isEmpty(device.id)) {
            ICLog.e("WssChannelClient", "can't find id " + device);
            return ON_MESSAGE_RESULT_UNKNOWN_DEVICE;
        }
        // is_global defaults to false when absent.
        boolean isGlobal = json.optBoolean("is_global");
        List<State> states = getStates(device.id);
        if (!checkDeviceMsgValid(states, category, isGlobal, (long) seq)) {
            return ON_MESSAGE_RESULT_INVALID_SEQ;
        }
        ConnectObject connectObject = this.mChannelListenerMap.get(category);
        String push = "";
        if (connectObject == null || connectObject.listener == null || TextUtils.isEmpty(msg)) {
            ICLog.e("WssChannelClient", "can't find this category[" + category + "] listener, or check msg:" + msg);
        } else {
            JSONObject optJSONObject = json.optJSONObject("source");
            Source source = optJSONObject != null ? JSON.GSON().fromJson(optJSONObject.toString(), Source.class) : null;
            // The listener's return value becomes the result's msgType, which processMsg reports
            // to WssQuality.
            push = connectObject.listener.onMessage(source, msg);
        }
        // Seq state advances even when no listener handled the message.
        updateDeviceRecvReq(states, category, isGlobal, (long) seq);
        return new OnMessageResult(push, MsgCode.SUCCESS);
    }

    /**
     * The ack is the next expected seq: lastSeq 9 gives 10, while -1 means nothing has been
     * received and stays -1.
     */
    private int getAckSeqFromLastSeq(int lastSeq) {
        return lastSeq != -1 ? lastSeq + 1 : lastSeq;
    }

    /**
     * Routes one incoming msg by dest.type: 0 goes to a device and 1 to a group, while any other
     * type keeps the SUCCESS default. Without a dest, seq stays -1 and the reported dest value
     * stays UNKNOWN_DEST's ordinal. With a dest, both come from the message.
     */
    private void processMsg(JSONObject source, String msg) {
        OnMessageResult onMessageResult = ON_MESSAGE_RESULT_SUCCESS;
        int ordinal = MsgCode.UNKNOWN_DEST.ordinal();
        String category = source.optString("category");
        JSONObject optJSONObject = source.optJSONObject("dest");
        Dest dest = optJSONObject != null ? JSON.GSON().fromJson(optJSONObject.toString(), Dest.class) : null;
        int seq = -1;
        if (TextUtils.isEmpty(category)) {
            ICLog.e("WssChannelClient", "can't find category");
            onMessageResult = OON_MESSAGE_RESULT_UNKNOWN_CATEGORY;
        } else if (dest != null) {
            ordinal = dest.type;
            // recv_seq defaults to 0 when absent, and the seq checks always accept 0.
            seq = source.optInt("recv_seq");
            if (dest.type == 0) {
                onMessageResult = onDeviceMessage(dest.device, category, seq, source, msg);
            } else if (dest.type == 1) {
                onMessageResult = onGroupMessage(dest.group, category, seq, msg);
            }
        } else {
            ICLog.e("WssChannelClient", "can't find dest");
            onMessageResult = ON_MESSAGE_RESULT_UNKNOWN_DEST;
        }
        // Sampling is on unless the message sets enable_sample to false.
        if (source.optBoolean("enable_sample", true)) {
            // Reports the MsgCode ordinal, so reordering the enum changes the reported values.
            WssQuality.reportReceiveMsg(category, onMessageResult.msgType, onMessageResult.msgCode.ordinal(), ordinal, seq);
        }
    }

    /**
     * One feedback can complete several sends. Each listed seq is looked up and finished with the
     * same server code and text. A seq that is no longer pending, for example one that already
     * timed out, finds null and onFeedback ignores it.
     */
    private void processFeedbackRes(String jsonData) {
        FeedbackRes feedbackRes = JSON.GSON().fromJson(jsonData, FeedbackRes.class);
        if (feedbackRes != null) {
            ICLog.i("WssChannelClient", "processFeedbackRes " + feedbackRes.toString());
            if (feedbackRes.sendSeqs != null) {
                for (int i : feedbackRes.sendSeqs) {
                    SendMsgObject sendMsgObject = this.mSendMsgObjectMap.get(Integer.valueOf(i));
                    ICLog.i("WssChannelClient", "processFeedbackRes notify " + sendMsgObject + " resulted");
                    onFeedback(sendMsgObject, feedbackRes.result.code, feedbackRes.result.msg);
                }
            }
        }
    }

    /**
     * Sent without seq tracking, so the caller gets no confirmation.
     */
    private void sendQuitGroupMessage(String category, List<Group> groups) {
        GroupReq groupReq = new GroupReq("quit_group", category);
        groupReq.groups = Collections.unmodifiableList(groups);
        sendDirectMsg(groupReq.toString());
    }

    /**
     * Used when all channels are retried at once.
     */
    private void allBindRetiresNumAddUp() {
        Iterator<ConnectObject> iterator = this.mChannelListenerMap.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().bindRetiresNum++;
        }
    }

    /**
     * If the category is registered, adds this device's description: user, TV info, UUID and
     * stored extras. Otherwise the join carries only the category and the groups.
     */
    private void sendJoinGroupMessage(String category, List<Group> groups) {
        GroupReq groupReq = new GroupReq("join_group", category);
        ConnectObject connectObject = this.mChannelListenerMap.get(category);
        if (!(connectObject == null || connectObject.param == null)) {
            groupReq.device = new Device(connectObject.param.getUserInfo(), connectObject.param.getTvInfo(), connectObject.param.getUuid(), ExtraManager.getInstance().getExtras(connectObject.param.getGuid()));
        }
        groupReq.groups = Collections.unmodifiableList(groups);
        sendDirectMsg(groupReq.toString());
    }

    /**
     * Called on each connect and reconnect, so retry counts start at 0 and bind latency is
     * measured from this connect.
     */
    private void resetAllBindConnect() {
        for (ConnectObject connectObject : this.mChannelListenerMap.values()) {
            connectObject.bindRetiresNum = 0;
            connectObject.bindStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Handles a bind result. Success (code 0) is only reported. A null result or missing category
     * counts as code 2. A category with no channel gets retry count -1, which goes straight to
     * final failure and notifies no one. Example: a channel starting at 0 fails and retries with
     * counts 1, 2 and 3, each failure reported with 2. The failure at count 3 is reported with 3,
     * and the listener gets onConnected with exception code 2.
     */
    private void processBindRes(FeedbackRes feedbackRes) {
        int code;
        String category;
        int retiresNum;
        long elapsed;
        ConnectObject connectObject;
        if (feedbackRes == null || TextUtils.isEmpty(feedbackRes.category)) {
            retiresNum = -1;
            elapsed = -1;
            category = "";
            connectObject = null;
            code = 2;
        } else {
            category = feedbackRes.category;
            connectObject = this.mChannelListenerMap.get(category);
            if (connectObject != null) {
                retiresNum = connectObject.bindRetiresNum;
                elapsed = SystemClock.elapsedRealtime() - connectObject.bindStartTime;
            } else {
                elapsed = -1;
                retiresNum = -1;
            }
            if (feedbackRes.result != null) {
                code = feedbackRes.result.code;
                if (code == 0) {
                    ICLog.i("WssChannelClient", feedbackRes.category + " bind success");
                    WssQuality.reportBindResult(feedbackRes.category, elapsed, retiresNum, 0);
                    return;
                }
            } else {
                code = 2;
            }
        }
        // retry up to three times before reporting the failure to the channel
        if (retiresNum == -1 || retiresNum >= 3) {
            ICLog.e("WssChannelClient", "bind failure,notify category");
            WssQuality.reportBindResult(category, elapsed, retiresNum, 3, String.valueOf(code));
            // On final failure, a listener is notified only if the category has a registered
            // channel.
            if (connectObject != null) {
                TransmissionException e = new TransmissionException(2, "bind fail");
                connectObject.listener.onConnected(e);
            }
            return;
        }
        ICLog.e("WssChannelClient", "bind failure,retiresNum:" + retiresNum);
        WssQuality.reportBindResult(category, elapsed, retiresNum, 2, String.valueOf(code));
        retryBind(connectObject);
    }

    /**
     * Each setting gets a fresh seq, which is both the request's sendSeq and the pending-map key
     * that feedback matches.
     */
    public void sendSetting(String category, String settingName, JSONObject extra, OnSendMessageListener listener) {
        int seq = getSendSeq();
        BaseSettingReq settingReq = new SettingReq(category, seq, settingName, extra);
        send(settingReq.category, "setting", settingReq.sendSeq, settingReq.toString(), listener);
    }

    public void sendMsg(String category, String subtype, OnSendMessageListener listener) {
        int seq = getSendSeq();
        // Tags the message with the current UUID, which is null before any has been set.
        MsgReq msgReq = new MsgReq(category, this.mUUID, subtype, seq);
        send(msgReq.category, msgReq.type, msgReq.sendSeq, msgReq.toString(), listener);
    }

    /**
     * Builds a device description from the given UUID and stored extras, then sends it as a
     * setting with its own seq.
     */
    private void sendDeviceRequest(ConnectParam param, String uuid, OnSendMessageListener listener) {
        Device device = new Device(param.getUserInfo(), param.getTvInfo(), uuid, ExtraManager.getInstance().getExtras(param.getGuid()));
        BaseSettingReq req = new RefreshDeviceSettingReq(param.getCategory(), getSendSeq(), device);
        send(req.category, "setting", req.sendSeq, req.toString(), listener);
    }

    /**
     * Sends two requests in order, first with an empty UUID and then with the channel's UUID. The
     * listener is called once for each request.
     */
    public void refreshDeviceSetting(ConnectParam param, OnSendMessageListener onSendMessageListener) {
        sendDeviceRequest(param, "", onSendMessageListener);
        sendDeviceRequest(param, param.getUuid(), onSendMessageListener);
    }

    public void refreshDeviceSettingExtras(String category, Map<String, Object> extras, OnSendMessageListener listener) {
        // Does nothing, and never calls the listener, for an empty category or empty extras, an
        // unregistered category or a channel without TV info. Extras are stored before the
        // refresh, so the refresh includes them.
        if (TextUtils.isEmpty(category) || extras == null || extras.isEmpty()) {
            return;
        }
        ConnectObject connectObject = this.mChannelListenerMap.get(category);
        if (connectObject != null && connectObject.param != null && connectObject.param.getTvInfo() != null) {
            ExtraManager.getInstance().updateExtras(connectObject.param.getGuid(), extras);
            refreshDeviceSetting(connectObject.param, listener);
        }
    }

    /**
     * Resends a bind for one registered channel without changing its retry count.
     */
    public void sendBindMsgWithCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            ICLog.i("WssChannelClient", "sendBindMsgWithCategory fail, category is null");
            return;
        }
        ConnectObject connectObject = this.mChannelListenerMap.get(category);
        if (connectObject == null) {
            ICLog.i("WssChannelClient", "sendBindMsgWithCategory fail, connectObject is null");
        } else {
            sendBindMsg(connectObject);
        }
    }

    /**
     * Resends the UUID bind for one registered channel. It is skipped if there is no link or UUID
     * yet.
     */
    public void sendUUIDBindMsgWithCategory(String category) {
        if (TextUtils.isEmpty(category)) {
            ICLog.i("WssChannelClient", "sendUUIDBindMsgWithCategory fail, category is null");
            return;
        }
        ConnectObject connectObject = this.mChannelListenerMap.get(category);
        if (connectObject == null) {
            ICLog.i("WssChannelClient", "sendUUIDBindMsgWithCategory fail, connectObject is null");
        } else {
            sendUUIDBindMsg(connectObject);
        }
    }

    /**
     * Merges into the stored list, skipping groups already present by equals. The map entry is
     * replaced under the map's monitor, so concurrent add and remove calls do not lose updates.
     * The join message lists all given groups, including ones already joined. When offline,
     * onConnected later sends the stored list instead.
     */
    public void addGroup(String category, List<Group> groups) {
        ICLog.i("WssChannelClient", "add group category:" + category + " groups:" + groups);
        if (TextUtils.isEmpty(category) || groups == null || groups.isEmpty()) {
            ICLog.e("WssChannelClient", "add group check parm:" + category + " " + groups);
            return;
        }
        synchronized (this.mChannelGroupMap) {
            CopyOnWriteArrayList<Group> mulList = this.mChannelGroupMap.get(category);
            if (mulList == null) {
                mulList = new CopyOnWriteArrayList<>();
            }
            for (Group group : groups) {
                if (mulList.contains(group)) {
                    ICLog.w("WssChannelClient", "has this group:" + group);
                } else {
                    mulList.add(group);
                }
            }
            this.mChannelGroupMap.put(category, mulList);
        }
        if (isConnected()) {
            sendJoinGroupMessage(category, groups);
        }
    }

    /**
     * An unknown category returns without sending a quit message. Lists emptied here stay in the
     * map.
     */
    public void removeGroup(String category, List<Group> groups) {
        ICLog.i("WssChannelClient", "remove group category:" + category + " groups:" + groups);
        if (TextUtils.isEmpty(category) || groups == null || groups.isEmpty()) {
            ICLog.e("WssChannelClient", "remove group check parm:" + category + " " + groups);
            return;
        }
        synchronized (this.mChannelGroupMap) {
            CopyOnWriteArrayList<Group> list = this.mChannelGroupMap.get(category);
            if (list == null) {
                ICLog.w("WssChannelClient", "remove empty group:" + category);
                return;
            }
            list.removeAll(groups);
        }
        if (isConnected()) {
            sendQuitGroupMessage(category, groups);
        }
    }

    /**
     * Returns the stored instance equal to group, so seq updates land on the object the client
     * keeps, not on the one parsed from the message.
     */
    private Group getChannelGroupMapGroup(String category, Group group) {
        CopyOnWriteArrayList<Group> copyOnWriteArrayList = this.mChannelGroupMap.get(category);
        if (copyOnWriteArrayList == null) {
            return null;
        }
        Iterator<Group> iterator = copyOnWriteArrayList.iterator();
        while (iterator.hasNext()) {
            Group next = iterator.next();
            if (next.equals(group)) {
                return next;
            }
        }
        return null;
    }

    @Override
    public int onGetGroupAckSeq(String category, Group group) {
        if (TextUtils.isEmpty(category) || group == null) {
            return -1;
        }
        Group channelGroupMapGroup = getChannelGroupMapGroup(category, group);
        if (channelGroupMapGroup == null) {
            return -1;
        }
        return getAckSeqFromLastSeq(channelGroupMapGroup.lastSeq);
    }

    @Override
    public int onGetDeviceAckSeq(String category, String deviceId) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(deviceId)) {
            return -1;
        }
        List<State> states = getStates(deviceId);
        if (states == null) {
            return -1;
        }
        State state = getState(states, category);
        if (state == null) {
            return -1;
        }
        return getAckSeqFromLastSeq((int) state.lastSeq);
    }

    /**
     * Handler task for one pending send. It holds the send and the listener, and onFeedback
     * cancels it by object identity.
     */
    public static class SendMsgTimeOutRunnable implements Runnable {
        public SendMsgObject sendMsgObject;
        public SendMsgRunnableTimeOutListener listener;

        public SendMsgTimeOutRunnable(SendMsgObject sendMsgObject, SendMsgRunnableTimeOutListener listener) {
            this.sendMsgObject = sendMsgObject;
            this.listener = listener;
        }

        @Override
        public void run() {
            this.listener.run(this.sendMsgObject);
        }

        public interface SendMsgRunnableTimeOutListener {
            void run(SendMsgObject sendMsgRunnable);
        }
    }

    /**
     * Per-channel callbacks. onConnected carries null on success, or an exception with code 1
     * while reconnecting and code 2 on bind failure. The string onMessage returns is reported as
     * the message type.
     */
    public interface OnChannelListener {
        void onConnected(TransmissionException e);

        void onDisconnected();

        void onGroupMessage(Group group, String s);

        String onMessage(Source source, String s);
    }

    public interface OnSendMessageListener {
        void onFeedback(Feedback feedback);
    }

    /**
     * Bind bookkeeping for one channel: the retry count, reset on connect and read by
     * processBindRes, and the start time used to measure bind latency.
     */
    public static class ConnectObject {
        public int bindRetiresNum;
        public long bindStartTime;
        public final OnChannelListener listener;
        public final ConnectParam param;

        public ConnectObject(ConnectParam param, OnChannelListener onChannelListener) {
            this.param = param;
            this.listener = onChannelListener;
        }

        @Override
        public String toString() {
            return "ConnectObject{param=" + this.param + ", listener=" + this.listener + ", bindRetiresNum=" + this.bindRetiresNum + ", bindStartTime=" + this.bindStartTime + '}';
        }
    }

    /**
     * Outcome of handling one incoming message. msgType is empty except for device messages, where
     * it holds the listener's return value.
     */
    public static class OnMessageResult {
        public final MsgCode msgCode;
        public final String msgType;

        public OnMessageResult(MsgCode msgCode) {
            this.msgType = "";
            this.msgCode = msgCode;
        }

        public OnMessageResult(String msgType, MsgCode msgCode) {
            this.msgType = msgType;
            this.msgCode = msgCode;
        }
    }

    /**
     * Only the ordinal leaves this class, as the reported result code, so the order of the
     * constants matters.
     */
    private enum MsgCode {
        SUCCESS,
        UNKNOWN_CATEGORY,
        UNKNOWN_DEST,
        UNKNOWN_DEVICE,
        UNKNOWN_GROUP,
        INVALID_SEQ
    }
}
