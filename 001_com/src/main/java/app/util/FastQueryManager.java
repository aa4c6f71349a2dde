/*
 * Holds config-channel push messages by business type until a handler for that type registers,
 * then replays them to it. init reads the per-type limit and registers an internal listener on
 * ConfigWssChannel, whose types come from the "need_cache_business_types" config. That listener
 * stores each message in msgCache unless eventCache already holds a handler for its type.
 * registerEvent2 records a handler in eventCache, registers it with the channel, and drains the
 * cached messages for its types to it. unregisterEvent2 removes those records. Nothing is cached
 * before init, because the limit is still zero.
 */
package app.util;

import android.text.TextUtils;

import com.lanvenex.common.exception.TransmissionException;
import com.lanvenex.transmissionsdk.api.ConfigWssChannel;
import com.lanvenex.transmissionsdk.api.ConfigWssChannelDispatcher;
import com.lanvenex.transmissionsdk.api.IConfigWssChannelEvent;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存wss推送消息，待业务注册后再分发的处理器
 */
public class FastQueryManager {
    private static final String TAG = "ConfigWssMsgCacheProcessor";
    // 已经初始化；
    private static volatile boolean initialized = false;
    // 所有wss消息缓存起来
    public final ConcurrentHashMap<String, CopyOnWriteArrayList<String>> msgCache = new ConcurrentHashMap<>();
    // 业务接收消息
    public final ConcurrentHashMap<String, CopyOnWriteArrayList<IConfigWssChannelEvent>> eventCache = new ConcurrentHashMap<>();
    /**
     * Set only in init, from config, with 2 passed as the default argument. It caps how many
     * messages each type keeps.
     */
    private int cachedCountLimit;
    /**
     * Internal channel listener that feeds msgCache. The single-argument onMessage ignores its
     * input, and connection changes are passed on to the dispatcher with this listener as the
     * source.
     */
    private final IConfigWssChannelEvent wssEventListener = new IConfigWssChannelEvent() {
        @Override
        public List<String> businessTypes() {
            // Reads the config again on every call instead of keeping a list.
            return getCacheBusinessTypes();
        }

        @Override
        public void onMessage(String s) {
        }

        @Override
        public void onMessage(String type, String message) {
            TVCommonLog.i(TAG, "onMessage type:" + type + ",message:" + message);
            // A type that already has a handler in eventCache is not cached. registerEvent2
            // registers that handler with the channel as well.
            if (eventCache.containsKey(type)) {
                TVCommonLog.i(TAG, "onMessage has been registered and the message is no longer cached,return!");
                return;
            }
            if (TextUtils.isEmpty(type)) {
                return;
            }
            CopyOnWriteArrayList<String> cacheMsgs = msgCache.get(type);
            if (cacheMsgs == null) {
                cacheMsgs = new CopyOnWriteArrayList<>();
            }
            // cache the message
            if (cacheMsgs.size() < cachedCountLimit) {
                cacheMsgs.add(message);
            }
            // The put is needed when the list was just created above.
            msgCache.put(type, cacheMsgs);
        }

        @Override
        public void onConnected(TransmissionException exception) {
            ConfigWssChannelDispatcher.dispatchConnected(this, exception);
        }

        @Override
        public void onDisconnected() {
            ConfigWssChannelDispatcher.dispatchDisconnected(this);
        }
    };

    // 按业务类型缓存事件；
    private void cacheEvent(IConfigWssChannelEvent event) {
        List<String> businessTypes = event.businessTypes();
        if ((businessTypes == null || businessTypes.isEmpty())) {
            TVCommonLog.e(TAG, "cacheEvent,businessTypes is empty");
            return;
        }
        // Types are read from the handler itself, so a handler with no types is never recorded.
        doCacheEvent(event, businessTypes);
    }

    private void doCacheEvent(IConfigWssChannelEvent event, List<String> businessTypes) {
        for (String type : businessTypes) {
            TVCommonLog.i(TAG, "doCacheEvent type:" + type + " event:" + event);
            if (TextUtils.isEmpty(type)) {
                TVCommonLog.e(TAG, "doCacheEvent,type is empty");
                continue;
            }
            CopyOnWriteArrayList<IConfigWssChannelEvent> events = eventCache.get(type);
            if (events == null) {
                events = new CopyOnWriteArrayList<>();
            }

            // Matches by identity (==), not equals, so a distinct but equal handler object is
            // still added.
            if (!events.isEmpty()) {
                boolean has = false;
                for (IConfigWssChannelEvent configWssChannelEvent : events) {
                    if (configWssChannelEvent == event) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    TVCommonLog.i(TAG, "doCacheEvent,this event has register");
                    return;
                }
            }
            events.add(event);
            // Stores the list, which matters when it was newly created.
            eventCache.put(type, events);
        }
    }

    /**
     * 从缓存中移除事件；
     *
     * @param event 事件
     */
    public void removeEventFromCache(IConfigWssChannelEvent event) {
        List<String> businessTypes = event.businessTypes();
        if (businessTypes == null || businessTypes.isEmpty()) {
            TVCommonLog.e(TAG, "removeEvent,can't find businessTypes");
            return;
        }

        // Removal mirrors doCacheEvent and uses the handler's current businessTypes, so it must
        // return the same types as at registration.
        removeEventForTypes(event, businessTypes);
    }

    private void removeEventForTypes(IConfigWssChannelEvent event, List<String> businessTypes) {
        for (String type : businessTypes) {
            TVCommonLog.i(TAG, "removeEvent,type:" + type + " event:" + event);
            CopyOnWriteArrayList<IConfigWssChannelEvent> events = eventCache.get(type);
            if (events == null || events.isEmpty()) {
                TVCommonLog.e(TAG, "removeEvent,this event not register," + event);
            } else {
                IConfigWssChannelEvent registerEvent = null;
                // Matches by identity, the same way registration does.
                for (IConfigWssChannelEvent configWssChannelEvent : events) {
                    if (configWssChannelEvent == event) {
                        registerEvent = configWssChannelEvent;
                        break;
                    }
                }
                if (registerEvent != null) {
                    events.remove(registerEvent);
                } else {
                    TVCommonLog.e(TAG, "removeEvent,this type:" + type + "not register");
                }
            }
            // Dropping an emptied type makes the listener's containsKey check false again, so
            // caching resumes for that type.
            if (events == null || events.isEmpty()) {
                eventCache.remove(type);
            }
        }
    }

    /**
     * 每个业务类型缓存消息个数上限；
     *
     * @return 上限
     */
    private int getCachedCountLimit() {
        // Per-type message cap, read from the same config block that lists the types.
        int anInt = ConfigManager.getInstance().getConfigWithFlag(
                "need_cache_business_types",
                "cache_limit",
                2);
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "getCachedCountLimit count:" + anInt);
        }
        return anInt;
    }

    public static FastQueryManager getInstance() {
        return InstanceHolder.instance;
    }

    private FastQueryManager() {
    }

    /**
     * Holder-class idiom: class loading creates the single instance lazily and only once.
     */
    private static class InstanceHolder {
        public static final FastQueryManager instance = new FastQueryManager();
    }

    /**
     * 注册监听，开启消息缓存；
     */
    private void registerEvents() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "processor registerEvents mConfigWssChannelEvent:" + wssEventListener);
        }
        ConfigWssChannel.getInstance().registerEvent(wssEventListener);
    }

    // 清空消息缓存和事件缓存
    public void clearCache() {
        // Only the local maps are cleared, and registrations with the channel stay. Afterwards,
        // messages for handled types are cached again.
        TVCommonLog.i(TAG, "clearCache");
        msgCache.clear();
        eventCache.clear();
    }

    /**
     * 获取需要缓存的业务消息类型；
     *
     * @return 待缓存的业务消息类型；
     */
    public List<String> getCacheBusinessTypes() {
        // Returns an empty list when the config is missing or is not valid JSON. Entries that are
        // not objects or have no business_type are skipped, so
        // {"config":[{"business_type":"a"},{"x":1}]} yields ["a"].
        List<String> list = new LinkedList<>();
        String data = ConfigManager.getInstance().getConfig("need_cache_business_types");
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "getCacheBusinessTypes data:" + data);
        }
        if (TextUtils.isEmpty(data)) {
            return list;
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.optJSONArray("config");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (object != null) {
                        String businessType = object.optString("business_type");
                        if (!TextUtils.isEmpty(businessType)) {
                            list.add(businessType);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getCacheBusinessTypes JSONException: " + e.getMessage());
        }
        return list;
    }

    /**
     * 仅初始化一次；
     */
    public synchronized void init() {
        TVCommonLog.i(TAG, "init:" + initialized);
        // Because the flag is set only after registerEvents returns, an exception there leaves
        // init free to run again.
        if (initialized) {
            return;
        }
        cachedCountLimit = getCachedCountLimit();
        registerEvents();
        initialized = true;
    }

    /**
     * 注册业务事件，开启通知；
     *
     * @param event 事件
     */
    public synchronized void registerEvent2(IConfigWssChannelEvent event) {
        // The handler is recorded first so the listener stops caching its types. It is then
        // registered with the channel, and after that the backlog is drained.
        cacheEvent(event);
        ConfigWssChannel.getInstance().registerEvent(event);

        List<String> businessTypes = event.businessTypes();
        if ((businessTypes == null || businessTypes.isEmpty())) {
            TVCommonLog.e(TAG, "registerEvent,businessTypes is empty");
            return;
        }
        for (String type : businessTypes) {
            TVCommonLog.i(TAG, "registerEvent type:" + type + " event:" + event
                    + ",mMsgCacheMap types:" + Arrays.toString(msgCache.keySet().toArray())
                    + ",mMsgCacheMap msgs:" + Arrays.toString(msgCache.values().toArray())
                    + ",mWssEventCacheMap keys:" + Arrays.toString(eventCache.keySet().toArray()));
            if (!msgCache.containsKey(type)) {
                TVCommonLog.i(TAG, "registerEvent mMsgCacheMap not included type,continue!");
                continue;
            }
            CopyOnWriteArrayList<String> cacheMsgs = msgCache.get(type);
            if (cacheMsgs == null || cacheMsgs.isEmpty()) {
                TVCommonLog.e(TAG, "registerEvent,cacheMsgs is empty");
                continue;
            }
            // Each cached message is delivered twice: first every message through the
            // single-argument onMessage, then every message through the typed onMessage.
            for (String msg : cacheMsgs) {
                event.onMessage(msg);
            }
            for (String msg : cacheMsgs) {
                event.onMessage(type, msg);
            }

            // Clearing and removing the type keeps the backlog from being replayed to a later
            // handler of the same type.
            cacheMsgs.clear();
            msgCache.remove(type);
        }
    }

    /**
     * 注销业务事件；
     *
     * @param event 事件
     */
    public synchronized void unregisterEvent2(IConfigWssChannelEvent event) {
        // Removes the local record first, then unregisters from the channel.
        removeEventFromCache(event);
        ConfigWssChannel.getInstance().unregisterEvent(event);
    }
}
