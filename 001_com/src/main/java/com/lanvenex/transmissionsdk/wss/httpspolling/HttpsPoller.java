/*
 * Polls a batch-pull endpoint for every registered IPollingEntity. Each request is rebuilt from
 * the entities' current unicast and multicast channels, and every item is recorded in
 * sPollingEntityItemMap so message blocks in the response can be routed back to the entity that
 * asked for them. The callback hands messages over, then chains the next request: at once if any
 * message was handled, else after the configured interval, or after two seconds when offline.
 * startPolling registers an entity and sends the first request when idle; stopPolling unregisters
 * it and, once none remain, cancels the pending send and the in-flight request.
 */
package com.lanvenex.transmissionsdk.wss.httpspolling;

import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.http.HttpHelper;
import com.lanvenex.icbase.http.IResponseCallback;
import com.lanvenex.icbase.log.ICLog;
import com.lanvenex.icbase.util.NetUtil;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.transmissionsdk.utils.ThreadPoolUtils;
import com.lanvenex.transmissionsdk.wss.WssChannelClient;
import com.lanvenex.transmissionsdk.wss.entity.Group;
import com.lanvenex.transmissionsdk.wss.entity.HttpsPollerReqItem;
import com.lanvenex.transmissionsdk.wss.request.ConnectParam;
import com.tencent.qqlive.core.RespErrorData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮询处理
 */
public class HttpsPoller {

    private static final String TAG = "HttpsPoller";
    /**
     * Channel types written into request items; a response block is routed only if its
     * channel_type, category, type and id rebuild an item equal to one that was sent.
     */
    private static final String CHANNEL_TYPE_MULTICAST = "multicast";
    private static final String CHANNEL_TYPE_UNICAST = "unicast";
    /**
     * Every unicast item gets this type, whatever category it comes from.
     */
    private static final String DEVICE_TYPE_TV = "tv";

    /**
     * Callbacks the poller makes into each registered entity: the onGet methods are read each time
     * a request is built, and handleMessage receives the messages routed back to that entity.
     */
    public interface IPollingEntity {
        /**
         * Called once per non-null entry of a routed block's msgs array, with that entry's type
         * string (empty when absent) and the whole entry.
         */
        void handleMessage(String msgType, JSONObject msgTypeObject);
        /**
         *
         * @return 返回为空，表示不需要增加
         */
        ConcurrentMap<String, CopyOnWriteArrayList<Group>> onGetMulticasts();

        /**
         * @return 返回为空，表示不需要增加
         */
        ConcurrentMap<String, WssChannelClient.ConnectObject> onGetUnicasts();
        /**
         * @return 返回为空，表示不需要增加
         */
        String onGetUUID();

        /**
         * Asked for every unicast item, including the UUID-suffixed id, and the result is sent as
         * that item's ackSeq.
         */
        int onGetDeviceAckSeq(String category, String id);

        /**
         * Asked once per group of each multicast category; the result becomes that group item's
         * ackSeq.
         */
        int onGetGroupAckSeq(String category, Group group);
    }

    /**
     * Entities registered by startPolling; duplicates are rejected there, and copy-on-write lets
     * request building iterate while start and stop modify the list.
     */
    private static final CopyOnWriteArrayList<IPollingEntity> sStartPollingEntitys = new CopyOnWriteArrayList<>();
    /**
     * Maps each item of the latest request to its entity; cleared and refilled whenever a request
     * is built, so routing only uses the latest request's items.
     */
    public static final ConcurrentMap<HttpsPollerReqItem, IPollingEntity> sPollingEntityItemMap = new ConcurrentHashMap<>();

    private static  HttpsPollerRequest sHttpsPollerRequest;//当前请求对象，可以用来取消
    /**
     * Guards sHttpsPollerRequest so a cancel never interleaves with creating and dispatching a new
     * request.
     */
    private static final Object sHttpsPollerRequestLock = new Object();
    /**
     * Set just before each send and read by sendRequestIfNeed to work out how much of the interval
     * is left.
     */
    public static long sLastRequestTimeMillis = 0L;//上一次请求的时间

    /**
     * Both the stored send time and the later elapsed-time check take their clock from
     * RenbeLixManager's getCurrentTimeSync, so the interval math uses one time source.
     */
    private static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * One shared Runnable, so removeCallbacks can drop any pending delayed send before another is
     * scheduled.
     */
    private static final Runnable mSendRequestRunnable = new Runnable() {
        @Override
        public void run() {
            sendHttpsPollerRequest();
        }
    };

    /**
     * Runs for every poll response; every path ends in sendRequestIfNeed, which keeps the request
     * chain going while sIsPolling is set.
     */
    private static IResponseCallback<String> sResponseCallback = new IResponseCallback<String>() {

        @Override
        public void onSuccess(String data, boolean isCache) {
            // An empty body carries no messages, so the next request waits for the interval.
            if (TextUtils.isEmpty(data)) {
                ICLog.e(TAG, "startPolling,onSuccess,data empty");
                sendRequestIfNeed(false);
                return;
            }
            boolean isSendRequestIfDataNeedUpdate = false;
            try {
                // A JSONException leaves the flag false, so a malformed body is treated like a
                // response with no messages and waits out the interval.
                isSendRequestIfDataNeedUpdate = processPollingData(data);
            } catch (JSONException e) {
                ICLog.e(TAG, "startPolling,onSuccess JSONException:" + e);
            }
            sendRequestIfNeed(isSendRequestIfDataNeedUpdate);
        }

        @Override
        public void onFailure(RespErrorData errorData) {
            ICLog.i(TAG, "startPolling,onFailure:" + errorData);
            sendRequestIfNeed(false);
        }

        //处理轮询数据,@return 返回boolean值，用于判断是否有消息handle成功
        private boolean processPollingData(String data) throws JSONException {
            JSONObject jsonObject = new JSONObject(data);
            // A failed top-level result discards the whole body.
            if (!checkResult(jsonObject)) {
                ICLog.e(TAG, "processPollingData,check result failed:" + data);
                return false;
            }
            JSONArray msgListJSONArray = jsonObject.optJSONArray("msg_list");
            if (msgListJSONArray == null || msgListJSONArray.length() == 0) {
                ICLog.e(TAG, "processPollingData,msg_list empty" + data);
                return false;
            }
            //todo:msgListJSONArray 会有多个吗？
            boolean isSendRequestIfDataNeedUpdate = false;
            for (int i = 0; i < msgListJSONArray.length(); i++) {
                JSONObject msgListJSONObject = msgListJSONArray.optJSONObject(i);
                if (processMsgListItem(msgListJSONObject)) {
                    isSendRequestIfDataNeedUpdate = true;
                }
            }
            return isSendRequestIfDataNeedUpdate;
        }

        //处理每一条消息,@return 返回boolean值，用于判断是否有消息handle成功
        private boolean processMsgListItem(JSONObject msgListJSONObject) throws JSONException {
            // Blocks that are null or whose own result code fails are skipped without stopping the
            // loop over the other blocks.
            if (msgListJSONObject != null && checkResult(msgListJSONObject)) {
                HttpsPollerReqItem item = createItemFromMsg(msgListJSONObject);
                // The lookup only succeeds if HttpsPollerReqItem equality matches this rebuilt
                // item, whose ackSeq stays at its default, against an item stored when the last
                // request was built; blocks for channels no longer requested are dropped.
                IPollingEntity listener = sPollingEntityItemMap.get(item);
                if (listener == null) {
                    ICLog.e(TAG, "can't find IStartPollingListener," + item);
                    return false;
                }
                JSONArray msgsJSONArray = msgListJSONObject.optJSONArray("msgs");
                if (msgsJSONArray == null || msgsJSONArray.length() == 0) {//没有消息
                    return false;
                }
                boolean isSendRequestIfDataNeedUpdate = false;
                for (int i = 0; i < msgsJSONArray.length(); i++) {
                    JSONObject msgTypeObject = msgsJSONArray.optJSONObject(i);
                    ICLog.i(TAG, "msg:" + msgTypeObject);
                    if (msgTypeObject != null) {
                        // The entity is called directly here, and any non-null message counts as
                        // handled whatever the entity does with it.
                        listener.handleMessage(msgTypeObject.optString("type"), msgTypeObject);
                        isSendRequestIfDataNeedUpdate = true;
                    }
                }
                return isSendRequestIfDataNeedUpdate;
            }
            return false;
        }

        // Rebuilds the routing key from the block's fields, each an empty string when absent;
        // ackSeq is not read from the response and stays unset.
        private HttpsPollerReqItem createItemFromMsg(JSONObject msgListJSONObject) {
            HttpsPollerReqItem item = new HttpsPollerReqItem();
            item.channelType = msgListJSONObject.optString("channel_type");
            item.category = msgListJSONObject.optString("category");
            item.type = msgListJSONObject.optString("type");
            item.id = msgListJSONObject.optString("id");
            return item;
        }

        //检查结果
        private boolean checkResult(JSONObject jsonObject) throws JSONException {
            JSONObject resultObject = jsonObject.optJSONObject("result");
            // optInt defaults to 0, so a result object without a code field is accepted as
            // success; only a missing result object or a non-zero code fails.
            if (resultObject == null || resultObject.optInt("code") != 0) {
                //非成功消息
                ICLog.e(TAG, "checkResult check failed" + jsonObject);
                return false;
            }
            return true;
        }

        //根据是否有消息更新，判断是否要重发：有消息则立即重发；
        //否则按配置的请求间隔延迟重发；无网络时2秒后重试
        private void sendRequestIfNeed(boolean isSendRequestIfDataNeedUpdate) {
            // Any earlier scheduled send is dropped first, so at most one delayed send is pending
            // at a time, and none survive once polling has stopped.
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mSendRequestRunnable);
            if (!sIsPolling) {
                return;
            }
            // Offline, the check repeats every two seconds without touching the interval
            // bookkeeping.
            if (!NetUtil.isNetworkConnected(ICAppContext.getMainContext())) {
                ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(mSendRequestRunnable, 2 * 1000);
                return;
            }
            if (isSendRequestIfDataNeedUpdate) {
                sendHttpsPollerRequest();
            } else {
                // Example with a 5000 ms interval and the last send at t=1000: at t=3500 elapsed
                // is 2500 and diff 2500, so the send is posted 2500 ms later; at t=7000 diff is
                // -1000 and it sends at once; if the clock reads t=500, elapsed is -500 and diff
                // 5500 exceeds the interval, which also sends at once.
                long curPollerInterval = currentTimeMillis() - sLastRequestTimeMillis;
                long pollerInterval = HttpsPollerConfig.getRequestInterval();
                long diff = pollerInterval - curPollerInterval;
                if (diff < 0 || diff > pollerInterval) {
                    sendHttpsPollerRequest();//似乎已经过了发送的时间，需要马上发一次才行
                } else {
                    ThreadPoolUtils.getAsyncWorkThreadPublicHandler().postDelayed(mSendRequestRunnable, diff);
                }
            }
        }
    };

    private static void cacnelHttpsPollerRequest() {
        synchronized (sHttpsPollerRequestLock) {
            if (sHttpsPollerRequest != null) {
                sHttpsPollerRequest.cancel();
                sHttpsPollerRequest = null;
            }
        }
    }

    /**
     * Rebuilds the routing map together with the request body, so the map and the items sent
     * describe the same request; per entity, unicast items come before multicast items.
     */
    private static HttpsPollerReq makeHttpsPollerReq(CopyOnWriteArrayList<IPollingEntity> entities) {
        HttpsPollerReq req = new HttpsPollerReq();
        sPollingEntityItemMap.clear();
        for (IPollingEntity entity : entities) {
            processUnicasts(entity, req);
            processMulticasts(entity, req);
        }
        return req;
    }

    private static void processMulticasts(IPollingEntity entity, HttpsPollerReq req) {
        // Null or empty maps and group lists add nothing; each group of each category becomes one
        // item.
        ConcurrentMap<String, CopyOnWriteArrayList<Group>> multicasts = entity.onGetMulticasts();
        if (multicasts != null && !multicasts.isEmpty()) {
            for (Map.Entry<String, CopyOnWriteArrayList<Group>> entry : multicasts.entrySet()) {
                String category = entry.getKey();
                CopyOnWriteArrayList<Group> groups = entry.getValue();
                if (groups != null && !groups.isEmpty()) {
                    for (Group group : groups) {
                        HttpsPollerReqItem item = createMulticastItem(category, group, entity);
                        req.items.add(item);
                        sPollingEntityItemMap.put(item, entity);
                    }
                }
            }
        }
    }

    private static HttpsPollerReqItem createMulticastItem(String category, Group group, IPollingEntity entity) {
        HttpsPollerReqItem item = new HttpsPollerReqItem();
        item.channelType = CHANNEL_TYPE_MULTICAST;
        item.category = category;
        item.type = group.type;
        item.id = group.id;
        item.ackSeq = entity.onGetGroupAckSeq(category, group);
        return item;
    }

    private static void processUnicasts(IPollingEntity entity, HttpsPollerReq req) {
        ConcurrentMap<String, WssChannelClient.ConnectObject> multicasts = entity.onGetUnicasts();
        // An entity without unicast channels is logged and skipped here, while its multicasts are
        // still added by the caller.
        if (multicasts == null || multicasts.isEmpty()) {
            ICLog.e(TAG, "processUnicasts, empty unicasts");
            return;
        }
        for (Map.Entry<String, WssChannelClient.ConnectObject> entry : multicasts.entrySet()) {
            String category = entry.getKey();
            WssChannelClient.ConnectObject connectObject = entry.getValue();
            if (connectObject == null) {
                ICLog.e(TAG, "processUnicasts, empty connectObject: " + category);
                continue;
            }

            ConnectParam connectParam = connectObject.param;
            // Categories without a connect object or a non-empty guid contribute no items.
            if (connectParam == null || TextUtils.isEmpty(connectParam.getGuid())) {
                ICLog.e(TAG, "processUnicasts, empty guid: " + connectParam);
                continue;
            }
            HttpsPollerReqItem item = createUnicastItem(category, connectParam.getGuid(), connectParam, entity);
            req.items.add(item);
            sPollingEntityItemMap.put(item, entity);
            // With a UUID, a second item is added for the same category whose id is the guid
            // joined to the UUID, e.g. guid g1 and UUID u1 give ids g1 and g1_u1, each with its
            // own ackSeq and both routed to this entity.
            String UUID = entity.onGetUUID();
            if (TextUtils.isEmpty(UUID)) {
                continue;
            }
            item = createUnicastItem(category, item.id + "_" + UUID, connectParam, entity);
            if (item != null) {
                req.items.add(item);
                sPollingEntityItemMap.put(item, entity);
            }
        }
    }

    private static HttpsPollerReqItem createUnicastItem(String category, String id, ConnectParam param, IPollingEntity entity) {
        HttpsPollerReqItem item = new HttpsPollerReqItem();
        item.channelType = CHANNEL_TYPE_UNICAST;
        item.category = category;
        item.type = DEVICE_TYPE_TV;
        item.id = id;
        item.ackSeq = entity.onGetDeviceAckSeq(category, id);
        return item;
    }

    public static void sendHttpsPollerRequest() {
        // With no registered entities it returns without clearing sIsPolling and without
        // scheduling anything.
        if (sStartPollingEntitys.isEmpty()) {
            return;
        }
        HttpsPollerReq content = makeHttpsPollerReq(sStartPollingEntitys);
        // When no entity offers any channel, polling shuts itself off; a later startPolling call
        // is needed to restart it.
        if (content == null || content.items.isEmpty()) {
            ICLog.e(TAG, "sendHttpsPollerRequest,empty content");
            sIsPolling = false;
            return;
        }
        // Recorded before dispatch, so the wait computed in sendRequestIfNeed counts from when
        // this request went out, not from when its response arrived.
        sLastRequestTimeMillis = currentTimeMillis();
        // Creation and dispatch share the lock with cancel, so a concurrent stopPolling sees
        // either the old or the new request object.
        synchronized (sHttpsPollerRequestLock) {
            sHttpsPollerRequest = new HttpsPollerRequest(content.toString(), HttpsPollerConfig.getTimeOut());
            HttpHelper.request(sHttpsPollerRequest, sResponseCallback);
        }
    }

    /**
     * Set by startPolling and cleared by stopPolling or by an empty request; sendRequestIfNeed
     * checks it before scheduling, which ends the chain after a stop.
     */
    public static boolean sIsPolling;

    /**
     * Synchronized with stopPolling so registration and the idle check happen together; an entity
     * added while polling is already running is picked up when the next request is built.
     */
    public static synchronized void startPolling(IPollingEntity entity) {
        if (HttpsPollerConfig.isDisable()) {
            ICLog.w(TAG, "disable by config");
            return;
        }
        if (entity == null) {
            ICLog.e(TAG, "startPolling,entity is empty");
            return;
        }
        if (!sStartPollingEntitys.contains(entity)) {
            sStartPollingEntitys.add(entity);
        }
        if (!sIsPolling) {
            ICLog.i(TAG, "startPolling begin");
            sIsPolling = true;
            sendHttpsPollerRequest();
        }
    }

    public static synchronized void stopPolling(IPollingEntity entity) {
        sStartPollingEntitys.remove(entity);
        // Only removing the last entity stops polling; removing an unregistered entity, or one of
        // several, changes nothing else.
        if (sIsPolling && sStartPollingEntitys.isEmpty()) {
            ICLog.i(TAG, "startPolling end");
            ThreadPoolUtils.getAsyncWorkThreadPublicHandler().removeCallbacks(mSendRequestRunnable);
            cacnelHttpsPollerRequest();
            sIsPolling = false;
        }
    }
}
