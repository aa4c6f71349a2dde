/*
 * Routes one WebSocket channel of category "config" to listeners held in two maps. One map is
 * keyed by the business type found in each JSON message, and the other by Group for group-scoped
 * messages. The single process-wide instance registers itself as the client's OnChannelListener in
 * connect, fans connection changes out to every listener and dispatches each incoming message to
 * the matching listeners. A group whose first listener arrives before connect has created the
 * client is queued in mWaitingAddGroups and joined when connect runs. A group is left once its
 * last listener is removed, and send methods report failure through Feedback codes while no client
 * exists.
 */
package com.lanvenex.transmissionsdk.api;

import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.projection.common.data.CommonConfigManager;
import com.lanvenex.transmissionsdk.wss.Feedback;
import com.lanvenex.transmissionsdk.wss.WssChannelClient;
import com.lanvenex.transmissionsdk.wss.WssChannelClientConstructor;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.Source;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class ConfigWssChannel implements WssChannelClient.OnChannelListener {

    /**
     * Listener lists per business type. Unregistering drops a type's entry once its list is empty.
     */
    private final ConcurrentHashMap<String, CopyOnWriteArrayList<IConfigWssChannelEvent>>
            mConfigWssChannelEventMap = new ConcurrentHashMap<>();

    /**
     * Listener lists per group. A group's first listener requests a join, and removing its last
     * listener requests a leave.
     */
    private final ConcurrentHashMap<Group, CopyOnWriteArrayList<IConfigWssGroupEvent>>
            mIConfigWssGroupEventMap = new ConcurrentHashMap<>();

    /**
     * Created only by createChannelIfNeed, which only connect calls. While it is null, sends
     * report code -4 and group joins are queued.
     */
    private WssChannelClient mWssChannelClient;

    /**
     * Groups waiting to be joined because no client existed when their first listener registered.
     * Additions and the flush in connect synchronize on this list.
     */
    private final CopyOnWriteArrayList<Group> mWaitingAddGroups = new CopyOnWriteArrayList<>();

    /**
     * Holder idiom: the JVM creates INSTANCE on first access to this nested class, which gives
     * lazy, one-time construction.
     */
    private static class ConfigWssChannelHolder {
        public static final ConfigWssChannel INSTANCE = new ConfigWssChannel();
    }

    /**
     * Runs before the config check in connect, so the client exists even when connecting is
     * switched off by config.
     */
    private void createChannelIfNeed() {
        if (mWssChannelClient == null) {
            mWssChannelClient = WssChannelClientConstructor.getInstance()
                    .getWssChannelClient("config");
        }
    }

    // 返回 true 表示列表中至少有一个事件
    private <T> boolean eventsIsEmpty(CopyOnWriteArrayList<T> events) {
        return events != null && !events.isEmpty();
    }

    public static ConfigWssChannel getInstance() {
        return ConfigWssChannelHolder.INSTANCE;
    }

    /**
     * For each non-empty type, appends event to that type's list, creating the list if absent,
     * unless the same instance (compared with ==) is already there. It returns true at the first
     * type where the event is already present, which ends the loop, so later types in the list are
     * not processed. Otherwise it returns false.
     */
    private boolean registerEventReal(
            IConfigWssChannelEvent event,
            List<String> businessTypes
    ) {
        for (String businessType : businessTypes) {
            ICLog.i("ConfigWssChannel", "registerEvent type:" + businessType + " event:" + event);
            if (TextUtils.isEmpty(businessType)) {
                ICLog.e("ConfigWssChannel", "registerEvent,type is empty");
                continue;
            }
            CopyOnWriteArrayList<IConfigWssChannelEvent> iConfigWssEvents
                    = mConfigWssChannelEventMap.get(businessType);
            if (iConfigWssEvents == null) {
                iConfigWssEvents = new CopyOnWriteArrayList<>();
            }
            if (!iConfigWssEvents.isEmpty()) {
                boolean hasRegister = false;
                for (IConfigWssChannelEvent iConfigWssEvent : iConfigWssEvents) {
                    if (iConfigWssEvent == event) {
                        ICLog.i("ConfigWssChannel", "registerEvent,this event has register");
                        hasRegister = true;
                        break;
                    }
                }
                if (hasRegister) {
                    return true;
                }
            }
            iConfigWssEvents.add(event);
            // The put is needed for a newly created list; for an existing one it stores the same
            // list again.
            mConfigWssChannelEventMap.put(businessType, iConfigWssEvents);
        }

        return false;
    }

    /**
     * Mirrors registerEventReal for groups and also returns true at the first duplicate. A group
     * is joined only when put returns null, meaning it had no listeners before. With listeners L1
     * then L2 on group G, L1's call joins G and L2's call only extends the list.
     */
    private boolean registerGroupEventReal(
            IConfigWssGroupEvent event, List<Group> groups
    ) {
        List<Group> realAddGroups = new ArrayList<>();
        for (Group group : groups) {
            ICLog.i("ConfigWssChannel", "registerEvent group:" + group + " event:" + event);
            CopyOnWriteArrayList<IConfigWssGroupEvent> groupEvents = mIConfigWssGroupEventMap.get(group);
            if (groupEvents == null) {
                groupEvents = new CopyOnWriteArrayList<>();
            }
            if (!groupEvents.isEmpty()) {
                boolean hasRegister = false;
                for (IConfigWssGroupEvent iConfigWssEvent : groupEvents) {
                    if (iConfigWssEvent == event) {
                        ICLog.i("ConfigWssChannel", "registerEvent,this event has register");
                        hasRegister = true;
                        break;
                    }
                }
                if (hasRegister) {
                    return true;
                }
            }
            groupEvents.add(event);
            if (mIConfigWssGroupEventMap.put(group, groupEvents) == null) {
                ICLog.i("ConfigWssChannel", "will be send join," + group);
                realAddGroups.add(group);
            }
        }
        // Without a client, the new groups wait for connect; with one, they are joined at once in
        // a single addGroup call. An empty list changes nothing.
        synchronized (mWaitingAddGroups) {
            if (mWssChannelClient == null || realAddGroups.isEmpty()) {
                ICLog.i("ConfigWssChannel", "waiting add groups:" + realAddGroups);
                mWaitingAddGroups.addAll(realAddGroups);
            } else {
                mWssChannelClient.addGroup("config", realAddGroups);
            }
        }
        return false;
    }

    private void sendFeedback(
            int code, String msg, WssChannelClient.OnSendMessageListener listener) {
        if (listener != null) {
            listener.onFeedback(new Feedback(code, msg));
        }
    }

    /**
     * Removes the identical event instance from each type's list and logs when the type or the
     * event is not found. The type's map entry is dropped once its list is empty or absent.
     */
    private void unregisterEventReal(
            IConfigWssChannelEvent event, List<String> businessTypes
    ) {
        for (String businessType : businessTypes) {
            ICLog.i("ConfigWssChannel", "unregisterEvent,type:" + businessType + " event:" + event);
            CopyOnWriteArrayList<IConfigWssChannelEvent> oldEvents =
                    mConfigWssChannelEventMap.get(businessType);
            if (oldEvents == null || oldEvents.isEmpty()) {
                ICLog.e("ConfigWssChannel", "unregisterEvent,this event do't register," + event);
            } else {
                IConfigWssChannelEvent willBeRemove = null;
                for (IConfigWssChannelEvent oldEvent : oldEvents) {
                    if (oldEvent == event) {
                        willBeRemove = oldEvent;
                        break;
                    }
                }
                if (willBeRemove != null) {
                    oldEvents.remove(willBeRemove);
                } else {
                    ICLog.e("ConfigWssChannel", "unregisterEvent,this type:"
                            + businessType + " do't register");
                }
            }
            if (oldEvents == null || oldEvents.isEmpty()) {
                mConfigWssChannelEventMap.remove(businessType);
            }
        }
    }

    /**
     * Works like unregisterEventReal, but a group whose list becomes empty is also left. Such a
     * group is collected for one removeGroup call, taken off the waiting list so connect will not
     * join it, and dropped from the map.
     */
    private void unregisterGroupEventReal(
            IConfigWssGroupEvent event, List<Group> groups
    ) {
        List<Group> waitingRemoveGroups = new ArrayList<>();
        for (Group group : groups) {
            ICLog.i("ConfigWssChannel", "unregisterEvent,type:" + group + " event:" + group);
            CopyOnWriteArrayList<IConfigWssGroupEvent> oldEvents =
                    mIConfigWssGroupEventMap.get(group);
            // eventsIsEmpty reports a non-empty list, so this branch handles a missing or empty
            // list.
            if (!eventsIsEmpty(oldEvents)) {
                ICLog.e("ConfigWssChannel", "unregisterEvent,this event do't register," + event);
            } else {
                IConfigWssGroupEvent willBeRemove = null;
                for (IConfigWssGroupEvent oldEvent : oldEvents) {
                    if (oldEvent == event) {
                        willBeRemove = oldEvent;
                        break;
                    }
                }
                if (willBeRemove != null) {
                    oldEvents.remove(willBeRemove);
                } else {
                    ICLog.e("ConfigWssChannel", "unregisterEvent,this group:"
                            + group + " do't register");
                }
            }
            // Unlike the type case, a group with no map entry is not collected, so no leave is
            // sent for it.
            if (oldEvents != null && oldEvents.isEmpty()) {
                ICLog.i("ConfigWssChannel", "will be quit," + group);
                waitingRemoveGroups.add(group);
                mWaitingAddGroups.remove(group);
                mIConfigWssGroupEventMap.remove(group);
            }
        }
        // Without a client, only the map and the waiting list change.
        if (mWssChannelClient != null && !waitingRemoveGroups.isEmpty()) {
            mWssChannelClient.removeGroup("config", waitingRemoveGroups);
        }
    }

    /**
     * Creates the client if needed and returns early when the "config_wss" setting (default 1) is
     * 0. Otherwise it connects with this object as listener, then joins all queued groups in one
     * call under the list's lock. connectParam must not be null, and its category is set to
     * "config".
     */
    public void connect(ConnectParam connectParam) {
        createChannelIfNeed();
        if (CommonConfigManager.getConnectConfig("config_wss", 1) == 0) {
            ICLog.w("ConfigWssChannel", "don't connect by config");
            return;
        }
        connectParam.setCategory("config");
        mWssChannelClient.connect(connectParam, this);
        synchronized (mWaitingAddGroups) {
            if (!mWaitingAddGroups.isEmpty()) {
                mWssChannelClient.addGroup(
                        connectParam.getCategory(),
                        mWaitingAddGroups
                );
                mWaitingAddGroups.clear();
            }
        }
    }

    public void disConnect() {
        if (mWssChannelClient != null) {
            mWssChannelClient.disConnect("config");
        }
    }

    /**
     * Fans out to every listener in both maps, once per registration, so a listener registered for
     * types A and B receives onConnected twice.
     */
    @Override
    public void onConnected(TransmissionException exception) {
        for (CopyOnWriteArrayList<IConfigWssChannelEvent> events :
                mConfigWssChannelEventMap.values()) {
            if (eventsIsEmpty(events)) {
                for (IConfigWssChannelEvent event : events) {
                    event.onConnected(exception);
                }
            }
        }
        for (CopyOnWriteArrayList<IConfigWssGroupEvent> events :
                mIConfigWssGroupEventMap.values()) {
            if (eventsIsEmpty(events)) {
                for (IConfigWssGroupEvent event : events) {
                    event.onConnected(exception);
                }
            }
        }
    }

    @Override
    public void onDisconnected() {
        // Same fan-out as onConnected: one call per registration.
        for (CopyOnWriteArrayList<IConfigWssChannelEvent> events :
                mConfigWssChannelEventMap.values()) {
            if (events != null && !events.isEmpty()) {
                for (IConfigWssChannelEvent event : events) {
                    event.onDisconnected();
                }
            }
        }
        for (CopyOnWriteArrayList<IConfigWssGroupEvent> events :
                mIConfigWssGroupEventMap.values()) {
            if (events != null && !events.isEmpty()) {
                for (IConfigWssGroupEvent event : events) {
                    event.onDisconnected();
                }
            }
        }
    }

    @Override
    public void onGroupMessage(Group group, String msg) {
        // Delivers to the group's listeners in list order. A message for a group with no listeners
        // is only logged.
        CopyOnWriteArrayList<IConfigWssGroupEvent> iConfigWssEvents =
                mIConfigWssGroupEventMap.get(group);
        if (iConfigWssEvents != null && !iConfigWssEvents.isEmpty()) {
            for (IConfigWssGroupEvent event : iConfigWssEvents) {
                ICLog.i("ConfigWssChannel", "onGroupMessage," + group + " msg:" + msg + " event:" + event);
                event.onMessage(group, msg);
            }
        } else {
            ICLog.i("ConfigWssChannel", "onMessage,this group unregister");
        }
    }

    @Override
    public String onMessage(Source source, String msg) {
        // Expects JSON such as {"type":"t","msg":{"k":1}}. Each listener of "t" first receives
        // onMessage with the text of the msg object, then each receives onMessage("t", text).
        // Returns the type read, which stays at its initial value if the JSON cannot be parsed. An
        // exception from any listener is also caught and logged, and the remaining calls are
        // skipped.
        String type = "";
        try {
            ICLog.i("ConfigWssChannel", "onMessage " + msg);
            JSONObject jsonObject = new JSONObject(msg);
            type = jsonObject.optString("type");
            if (TextUtils.isEmpty(type)) {
                ICLog.i("ConfigWssChannel", "onMessage,can't get type");
                return type;
            }
            JSONObject msgBody = jsonObject.optJSONObject("msg");
            if (msgBody == null) {
                ICLog.i("ConfigWssChannel", "onMessage,can't get msgBody");
                return type;
            }
            CopyOnWriteArrayList<IConfigWssChannelEvent> iConfigWssEvents =
                    mConfigWssChannelEventMap.get(type);
            if (iConfigWssEvents != null && !iConfigWssEvents.isEmpty()) {
                for (IConfigWssChannelEvent event : iConfigWssEvents) {
                    event.onMessage(msgBody.toString());
                }
                for (IConfigWssChannelEvent event : iConfigWssEvents) {
                    event.onMessage(type, msgBody.toString());
                }
            } else {
                ICLog.i("ConfigWssChannel", "onMessage,this type unregister");
            }
        } catch (Exception e) {
            ICLog.e("ConfigWssChannel", "onMessage Exception:" + e.getMessage());
        }
        return type;
    }

    public void refreshDeviceSettingExtras(
            Map<String, Object> extras,
            WssChannelClient.OnSendMessageListener onSendMessageListener) {
        // Reports code -4 through the listener when no client was created and -1 when extras is
        // null; otherwise it forwards to the client under category "config". The -4 check looks at
        // whether the client exists, not at connection state.
        ICLog.i("ConfigWssChannel", "updateExtras:" + extras);
        if (mWssChannelClient == null) {
            sendFeedback(
                    -4,
                    "config wss not start",
                    onSendMessageListener
            );
            return;
        }
        if (extras == null) {
            sendFeedback(
                    -1,
                    "check extras",
                    onSendMessageListener
            );
            return;
        }
        mWssChannelClient.refreshDeviceSettingExtras(
                "config",
                extras,
                onSendMessageListener
        );
    }

    /**
     * Synchronized with the other register and unregister calls. When registerEventReal returns
     * true, the method returns without a connection callback. Otherwise, including when the type
     * list is empty, an already connected client makes event receive onConnected(null) at once.
     */
    public synchronized void registerEvent(IConfigWssChannelEvent event) {
        List<String> businessTypes = event.businessTypes();
        if (businessTypes == null || businessTypes.isEmpty()) {
            ICLog.e("ConfigWssChannel", "registerEvent,businessTypes is empty");
        } else if (registerEventReal(event, businessTypes)) {
            return;
        }
        if (mWssChannelClient != null && mWssChannelClient.isConnected()) {
            event.onConnected(null);
        }
    }

    /**
     * Same flow as registerEvent, for group listeners.
     */
    public synchronized void registerGroupEvent(IConfigWssGroupEvent event) {
        List<Group> groups = event.groups();
        if (groups == null || groups.isEmpty()) {
            ICLog.e("ConfigWssChannel", "registerEvent,groups is empty");
        } else if (registerGroupEventReal(event, groups)) {
            return;
        }
        if (mWssChannelClient != null && mWssChannelClient.isConnected()) {
            event.onConnected(null);
        }
    }

    /**
     * Returns false when no client exists; otherwise returns whatever the client reports.
     */
    public boolean sendDirectMsg(String msg) {
        if (mWssChannelClient != null) {
            return mWssChannelClient.sendDirectMsg(msg);
        }
        return false;
    }

    public void sendMsg(String msg, WssChannelClient.OnSendMessageListener listener) {
        // Checks the client first (-4) and then the message (-1) before forwarding under category
        // "config".
        ICLog.i("ConfigWssChannel", "sendMsg:" + msg + " listener:" + listener);
        if (mWssChannelClient == null) {
            sendFeedback(
                    -4,
                    "config wss not start",
                    listener
            );
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            sendFeedback(
                    -1, "check msg", listener
            );
            return;
        }
        mWssChannelClient.sendMsg("config", msg, listener);
    }

    public void sendSetting(String cmd, JSONObject args,
                            WssChannelClient.OnSendMessageListener listener) {
        // Only cmd is checked; args is passed to the client as given, null included.
        ICLog.i("ConfigWssChannel", "sendSetting:" + cmd + " args:" + args);
        if (mWssChannelClient == null) {
            sendFeedback(
                    -4,
                    "config wss not start",
                    listener
            );
            return;
        }
        if (TextUtils.isEmpty(cmd)) {
            sendFeedback(
                    -1,
                    "check cmd",
                    listener
            );
            return;
        }
        mWssChannelClient.sendSetting("config", cmd, args, listener);
    }

    public synchronized void unregisterEvent(IConfigWssChannelEvent event) {
        // A listener whose businessTypes() returns null or an empty list is only logged, since
        // there is nothing to look up.
        List<String> businessTypes = event.businessTypes();
        if (businessTypes == null || businessTypes.isEmpty()) {
            ICLog.e("ConfigWssChannel", "unregisterEvent,can't find businessTypes");
            return;
        }
        unregisterEventReal(event, businessTypes);
    }

    public synchronized void unregisterGroupEvent(IConfigWssGroupEvent event) {
        List<Group> groups = event.groups();
        if (groups == null || groups.isEmpty()) {
            ICLog.e("ConfigWssChannel", "unregisterEvent,groups is empty");
            return;
        }
        unregisterGroupEventReal(event, groups);
    }


    /**
     * Private, so only the holder creates the instance.
     */
    private ConfigWssChannel() {
    }
}
