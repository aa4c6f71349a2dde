/*
 * Builds and queues stream and channel ad requests to the server URL from AdConfigManager, and
 * schedules background resource loading. requestStreamAd sends one request at once.
 * requestChannelAd collects channel ids in the shared static pending list and callback map, and a
 * MergeChannelTask posted 500 ms later sends them all in one request. Both paths build the same
 * type-3 JSON body and attach a ChannelLview keyed by a fresh UUID.
 */
package com.tencent.tads.manager;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.AdRequestTask;
import com.tencent.tads.http.HttpRequest;
import com.tencent.tads.lview.BaseLview;
import com.tencent.tads.lview.ChannelLview;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdExecutor {
    public AdExecutor() {
    }

    // 合并频道流请求
    private static ArrayList<String> pendingChannels = new ArrayList<>();
    /**
     * Holds the callback for each pending channel id; requestChannelAd fills it together with
     * pendingChannels, and mergeChannelRequest empties it entry by entry.
     */
    private static HashMap<String, Runnable> channelCallbacks = new HashMap<>();

    public static ArrayList<String> createChannelList() {
        return new ArrayList<String>();
    }

    /**
     * Sends one immediate request for the given channels; a null or empty list returns without a
     * request. Example: ["a", null, "a", null] is normalised to ["a", "-1"] before being joined
     * into the slot's channel field.
     */
    public static void requestStreamAd(ArrayList<String> channelList) {
        AdLogger.debug("AdExecutor", "requestStreamAd");

        if (channelList == null || channelList.isEmpty()) {
            AdLogger.debug("AdExecutor", "channelList is null or empty");
            return;
        }
        AdLogger.debug("AdExecutor", "requestStreamAd channelList: " + channelList);
        HttpRequest httpRequest = new HttpRequest();
        ArrayList<String> channels = new ArrayList<String>();
        for (String channel : channelList) {
            // A null channel is sent as "-1" rather than dropped.
            if (channel == null) {
                channel = "-1";
            }
            // Duplicates are dropped while first-seen order is kept.
            if (!channels.contains(channel)) {
                channels.add(channel);
            }
        }
        AdLogger.debug("AdExecutor", "channels: " + channels);
        if (channels.isEmpty()) {
            return;
        }
        // The same UUID goes into the encrypted mob string of the body and into the ChannelLview,
        // tying response handling to this request.
        String reportKey = AdCoreUtils.getUUID();
        JSONObject jsonObject = buildRequestJson(3, channels, reportKey);
        httpRequest.setUrl(AdConfigManager.getInstance().getServerUrl());
        httpRequest.setBody(jsonObject);
        BaseLview lViewListener = new ChannelLview(reportKey, "", 3, 2);
        httpRequest.setListener(lViewListener);
        AdRequestTask requestTask = new AdRequestTask(httpRequest);
        AdTaskMgr.getInstance().addRequestTask(requestTask);
    }

    static void flushChannelRequests() {
        mergeChannelRequest();
    }

    private static void mergeChannelRequest() {
        HttpRequest httpRequest = new HttpRequest();
        ArrayList<String> channels = new ArrayList<String>(pendingChannels);
        AdLogger.debug("AdExecutor", "mergeChannelRequest channels: " + channels);
        String reportKey = AdCoreUtils.getUUID();
        JSONObject jsonObject = buildRequestJson(3, channels, reportKey);
        httpRequest.setUrl(AdConfigManager.getInstance().getServerUrl());
        httpRequest.setBody(jsonObject);
        BaseLview lViewListener = new ChannelLview(reportKey, "", 3, 2);
        httpRequest.setListener(lViewListener);
        // Each merged channel's id and callback are handed to the listener, and the callback is
        // removed from the map, so a later request for the same channel registers afresh.
        for (String channelId : channels) {
            Runnable callback = channelCallbacks.get(channelId);
            lViewListener.addPendingId(channelId);
            lViewListener.addPendingTask(callback);
            channelCallbacks.remove(channelId);
        }
        AdRequestTask requestTask = new AdRequestTask(httpRequest);
        AdTaskMgr.getInstance().addRequestTask(requestTask);
        // Clearing last makes the next requestChannelAd see an empty list and post a new
        // MergeChannelTask.
        pendingChannels.clear();
    }

    /**
     * Yields [1, 4], which buildRequestJson joins into the loid value "1,4".
     */
    private static ArrayList<Integer> getLoidList() {
        ArrayList<Integer> loidList = new ArrayList<Integer>();
        loidList.add(1);
        loidList.add(4);
        return loidList;
    }

    public static void executeSplashLoad(ArrayList<TadOrder> orders) {
        ChannelLoadThread loadThread = new ChannelLoadThread(orders);
        // After 5000 ms, LightTaskRunner hands the ChannelLoadThread to AdTaskMgr as a light task.
        AdTaskMgr.runOnUIThread(new LightTaskRunner(loadThread), 5 * 1000);
    }

    /**
     * Debounces channel requests: the first call into an empty pending list posts a
     * MergeChannelTask after 500 ms, and every id added before it runs joins the same request. A
     * repeated id keeps its first callback, and the later one is ignored.
     */
    public static void requestChannelAd(String channelId, Runnable callback) {
        AdLogger.debug("AdExecutor", "requestChannelAd channel: " + channelId);
        if (pendingChannels.size() ==  0) {
            AdTaskMgr.runOnUIThread(new MergeChannelTask(), 500L);
        }
        if (!pendingChannels.contains(channelId)) {
            pendingChannels.add(channelId);
            channelCallbacks.put(channelId, callback);
        }
    }

    /**
     * Type 1 gives adtype 2 with a loid "0" slot holding screen size. Type 2 gives adtype 1 with
     * loid "1", type 3 gives adtype 1 with loid "1,4", and both carry the joined channels. Any
     * other type gives adtype 1 and an empty slot array. For type 3 and ["a","b"], the slot is
     * [{"loid":"1,4","channel":"a,b"}].
     */
    private static JSONObject buildRequestJson(int requestType, ArrayList<String> channels, String reportKey) {
        JSONObject jsonObject = new JSONObject();
        try {
            int adtype;

            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject1 = new JSONObject();
            if (requestType == 1) {
                adtype = 2;
                jsonObject1.put("loid", String.valueOf(0));
                jsonObject1.put("posw", AdCoreUtils.sHeight);
                jsonObject1.put("posh", AdCoreUtils.sWidth);
                jsonArray.put(jsonObject1);
            } else {
                if (requestType == 2) {
                    adtype = 1;
                    jsonObject1.put("loid", String.valueOf(1));
                    jsonObject1.put("channel", TextUtils.join(",", channels));
                    jsonArray.put(jsonObject1);
                } else if (requestType == 3) {
                    adtype = 1;
                    jsonObject1.put("loid", TextUtils.join(",", getLoidList()));
                    jsonObject1.put("channel", TextUtils.join(",", channels));
                    jsonArray.put(jsonObject1);
                } else {
                    adtype = 1;
                }
            }
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();
            // The report key is passed through TadUtil.getEncryptDataStr and sent under
            // ext.mob.mobstr.
            jsonObject3.put("mobstr", TadUtil.getEncryptDataStr(reportKey));
            jsonObject2.put("mob", jsonObject3);

            jsonObject.put("adtype", adtype);
            jsonObject.put("pf", DeviceInfoUtil.getPlatform());
            jsonObject.put("chid", AdCoreSetting.getChid());
            jsonObject.put("appversion", DeviceInfoUtil.getAppVersion());
            jsonObject.put("slot", jsonArray);
            jsonObject.put("ext", jsonObject2);
            jsonObject.put("embed_mode", String.valueOf(AdManager.getInstance().getEmbedMode()));
            // experiment_ids is added only when an ad service handler is set and returns a
            // non-empty string.
            CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
            if (adServiceHandler != null) {
                String experimentIds = adServiceHandler.getExperimentIds();
                if (!TextUtils.isEmpty(experimentIds)) {
                    jsonObject.put("experiment_ids", experimentIds);
                }
            }
            // uin is omitted when TadUtil.getQq returns null or an empty string.
            String uin = TadUtil.getQq();
            if (uin != null && !"".equals(uin)) {
                jsonObject.put("uin", uin);
            }
        } catch (JSONException e) {
            // On a JSON error the message is logged and the object built so far is returned, so
            // callers may get a body that lacks later fields.
            AdLogger.error(e.getLocalizedMessage());
        }
        return jsonObject;
    }

}
