/*
 * Builds and posts one ad request, then handles the outcome. sendRequest gets the server URL and
 * asks buildRequestBody for the JSON body. That method calls the subclass's buildSlots and wraps
 * the slots with device, user and platform fields. sendRequest then posts an HttpRequest with this
 * object as its listener. Subclasses supply the slots and dispatchResponse, and may override the
 * URL, the request hook and the cache choice. Callers add orders, pending ids, extra params and
 * pending tasks on the same instance. On failure, the stored request time of each pending id is
 * cleared.
 */
package com.tencent.tads.lview;

import android.os.Build;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.tencent.adcore.service.AdCookieManager;
import com.tencent.adcore.service.AdCoreEnvironment;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.adcore.utility.DeviceInfoUtil;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.http.HttpRequest;
import com.tencent.tads.http.HttpService;
import com.tencent.tads.http.RequestListener2;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.manager.TadManager;
import com.tencent.tads.utility.TadParam;
import com.tencent.tads.utility.TadUtil;
import com.tencent.tads.view.CommonAdServiceHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseLview extends RequestListener2 {

    protected String logTag = getClass().getSimpleName();

    /**
     * Request ids whose request time TadManager keeps. addPendingId drops empty ids, and onFailed
     * clears the time of each id.
     */
    protected ArrayList<String> pendingIds = new ArrayList<String>();

    /**
     * Orders keyed by id, filled by addOrders and by parsing. Subclasses look up loc item ids here
     * when binding.
     */
    protected HashMap<String, TadOrder> orderMap = new HashMap<String, TadOrder>();

    /**
     * Created on the first addPendingTask call, so it is null until then.
     */
    protected ArrayList<Runnable> pendingTasks;

    public final String loadId;

    protected String referer;

    protected int adType2 = 0;

    protected int sequence = Integer.MIN_VALUE;

    /**
     * Parameters that subclasses may read or ignore. putAll merges them, so a later value replaces
     * an earlier one under the same key.
     */
    protected final HashMap<String, Object> extraParams =
            new HashMap<String, Object>(4);

    public BaseLview(String loadId) {
        this.loadId = loadId;
        // adType2 has just been set to 0 by its initializer, so this log always shows 0.
        AdLogger.verbose(logTag, "init Lview: " + adType2);
    }

    public void addPendingTask(Runnable task) {
        // The list is created even when the task is null, so after any call pendingTasks is
        // non-null.
        if (pendingTasks == null) {
            pendingTasks = new ArrayList<Runnable>(4);
        }
        if (task != null) {
            pendingTasks.add(task);
        }
    }

    /**
     * 添加其他lview 参数，由子类决定是否使用。
     */
    public void addExtraParams(HashMap<String, Object> params) {
        if (params != null) {
            extraParams.putAll(params);
        }
    }

    public void addOrders(HashMap<String, TadOrder> orders) {
        // orders must not be null, because putAll throws NullPointerException on null. An incoming
        // order replaces an existing one with the same id.
        orderMap.putAll(orders);
    }

    public void addPendingId(String pendingId) {
        if (!TextUtils.isEmpty(pendingId)) {
            pendingIds.add(pendingId);
        }
    }

    public void setReferer(String url) {
        this.referer = url;
    }

    /**
     * Returns null when buildSlots returns null or any step throws. In that case sendRequest stops
     * without posting anything.
     */
    public JSONObject buildRequestBody() {
        JSONArray slots = buildSlots();
        if (slots == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("adtype", adType2);
            json.put("pf", DeviceInfoUtil.getPlatform());
            CommonAdServiceHandler serviceHandler =
                    AppAdConfig.getInstance().getAdServiceHandler();
            if (serviceHandler != null) {
                String experimentIds = serviceHandler.getExperimentIds();
                if (!TextUtils.isEmpty(experimentIds)) {
                    json.put("experiment_ids", experimentIds);
                }
            }
            JSONObject ext = new JSONObject();
            JSONObject mob = new JSONObject();
            mob.put("mobstr", TadUtil.getEncryptDataStr(loadId));
            ext.put("mob", mob);
            json.put("ext", ext);
            json.put("appversion", TadParam.deviceType);
            json.put("chid", AdCoreSetting.getChid());
            json.put("slot", slots);
            json.put("embed_mode", String.valueOf(AdManager.getInstance().getEmbedMode()));
            String uin = AdCoreEnvironment.getInstance().getUin();
            // Falls back to the platform id when the uin is empty. The uin key is left out when
            // both are empty.
            if (TextUtils.isEmpty(uin)) {
                uin = AdCoreEnvironment.getInstance().getPlatformId();
            }
            if (!TextUtils.isEmpty(uin)) {
                json.put("uin", uin);
            }
            // The same variable is reused for the secondary id, which is sent as wxuin only when
            // non-empty.
            uin = AdCoreEnvironment.getInstance().getSecondaryId();
            if (!TextUtils.isEmpty(uin)) {
                json.put("wxuin", uin);
            }
            // 获取wx/qq的appId
            String appId = AdCoreEnvironment.getInstance().getExtraInfo2();
            if (!TextUtils.isEmpty(appId)) {
                json.put("qqappid", appId);
            }
            return json;
        } catch (Throwable t) {
            // Any failure drops the whole body instead of sending a partial one.
            return null;
        }
    }

    public abstract JSONArray buildSlots();

    /**
     * Clock used to time the cookie initialisation below.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public String getLoadId() {
        return loadId;
    }

    public abstract void dispatchResponse();

    public void sendRequest() {
        String url = getRequestUrl();
        // A non-http URL ends the call with no request and no listener callback.
        if (!TadUtil.isHttp(url)) {
            AdLogger.debug(logTag, "sendRequest return, url is not a http url.");
            return;
        }
        JSONObject json = buildRequestBody();
        if (json == null) {
            AdLogger.debug(logTag, "sendRequest return, json == null.");
            return;
        }

        HttpRequest request = new HttpRequest(loadId);
        request.setUrl(url);
        request.setBody(json);
        request.setListener(this);
        request.setMaxRetryTimes(adType2);
        // Cookie setup runs before the post only on API 9 and above. Its cost in milliseconds,
        // taken from two currentTimeMillis readings, is logged.
        if (Build.VERSION.SDK_INT >= 9) {
            long startTimestamp = currentTimeMillis();
            // 初始化广告cookie
            AdCookieManager.getInstance().initCookieManager();
            AdLogger.debug(logTag, "sendRequest, initCookie cost: " + (currentTimeMillis() - startTimestamp));
        }
        // Hook for subclasses to change the request before it is queued. The base does nothing.
        onRequestCreated(request);
        // The result comes back through this object's onReceived or onFailed.
        HttpService.getInstance().post(request);
    }

    protected String getRequestUrl() {
        return AdConfigManager.getInstance().getServerUrl();
    }

    protected void onRequestCreated(HttpRequest request) {
    }

    /**
     * The base never asks for ad resources to be cached; SplashLview overrides this.
     */
    protected boolean shouldCacheAds() {
        return false;
    }

    @Override
    public void onFailed() {
        AdLogger.warn(logTag, "onFailed");
        super.onFailed();
        // Every pending id loses its stored request time once the request fails.
        for (String reqId : pendingIds) {
            TadManager.getInstance().clearRequestTime(reqId);
        }
    }

    @Override
    public void onReceived(String res) {
        AdLogger.debug(logTag, "onReceived");
        super.onReceived(res);

    }

    public void onLoadError() {
    }

    /**
     * The base always allows loading; subclasses may refuse.
     */
    public boolean canLoad() {
        return true;
    }
}
