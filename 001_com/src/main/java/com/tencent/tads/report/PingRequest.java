/*
 * Builds and serializes the report pings that PingHandler sends, retries and stores. The four
 * builder factories turn a TadOrder or TadEmptyItem into a URL-encoded query of order fields,
 * global settings and splash-start state. When AdConfigManager reports isAvailable(), they append
 * that query to a configured base URL. Otherwise they keep the base URL and carry the query as the
 * body. Each builder returns null for a null source or a base that fails isHttpUrl, and marks its
 * result inner. toJsonString and fromJson2 form the round trip used as the storage key, and the
 * failure count is kept beside it as the stored value.
 */
package com.tencent.tads.report;

import android.text.TextUtils;

import com.tencent.adcore.report.ReportEvent;
import com.tencent.adcore.utility.AdCoreSetting;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadEmptyItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.splash.SplashManager;
import com.tencent.tads.utility.TadParam;
import com.tencent.tads.utility.TadUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PingRequest extends ReportEvent {

    /**
     * isShow selects exp: 0 for a show ping, 1 otherwise.
     */
    public static PingRequest fromOrder(TadOrder order, boolean isShow) {
        if (order == null) {
            return null;
        }
        // The value returned here serves as the base URL and must pass isHttpUrl.
        String baseUrl = AdConfigManager.getInstance().getNetworkType();
        if (!AdCoreUtils.isHttpUrl(baseUrl)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        // Each value goes through TadUtil.urlEncode, and each pair ends in '&'.
        sb.append("oid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
        sb.append("cid").append("=").append(TadUtil.urlEncode(order.cid)).append("&");
        sb.append("loc").append("=").append(TadUtil.urlEncode(order.loc)).append("&");
        sb.append("soid").append("=").append(TadUtil.urlEncode(order.soid)).append("&");
        sb.append("loid").append("=").append(TadUtil.urlEncode(order.loid)).append("&");
        sb.append("pvLimit").append("=").append(TadUtil.urlEncode(order.pvLimit)).append("&");
        sb.append("channel").append("=").append(TadUtil.urlEncode(order.channel)).append("&");
        sb.append("pvFcs").append("=").append(TadUtil.urlEncode(order.pvFcs)).append("&");
        sb.append("pv_type").append("=").append(TadUtil.urlEncode(order.getPvType())).append("&");
        sb.append("index").append("=").append(TadUtil.urlEncode(order.index)).append("&");
        sb.append("seq").append("=").append(TadUtil.urlEncode(order.seq)).append("&");
        sb.append("server_data").append("=").append(TadUtil.urlEncode(order.serverData)).append("&");
        sb.append("ping_data").append("=").append(TadUtil.urlEncode(order.pingData)).append("&");
        // chid, appversion and pf come from global settings, not the order. As the code stands,
        // appversion carries TadParam.deviceType and pf carries TadParam.osVersion.
        sb.append("chid").append("=").append(TadUtil.urlEncode(AdCoreSetting.getChid())).append("&");
        sb.append("appversion").append("=").append(TadUtil.urlEncode(TadParam.deviceType)).append("&");
        sb.append("pf").append("=").append(TadUtil.urlEncode(TadParam.osVersion)).append("&");
        sb.append("dtype").append("=").append(TadUtil.urlEncode("3")).append("&");
        // splash_fst is 1 for an order flagged isFirstPlaySplash and 0 otherwise. calltype below
        // is likewise 1 for a hot start.
        sb.append("splash_fst").append("=").append(TadUtil.urlEncode(order.isFirstPlaySplash ? 1 : 0)).append("&");
        if (isShow) {
            sb.append("exp").append("=").append(TadUtil.urlEncode(0)).append("&");
        } else {
            sb.append("exp").append("=").append(TadUtil.urlEncode(1)).append("&");
        }
        sb.append("calltype").append("=").append(TadUtil.urlEncode(SplashManager.isHotStart() ? 1 : 0)).append("&");
        sb.append("callfrom").append("=").append(TadUtil.urlEncode(SplashManager.getStartFrom())).append("&");
        // data is the last pair and has no trailing '&', so the query joins the base without
        // cleanup.
        sb.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));

        PingRequest ping = null;
        if (AdConfigManager.getInstance().isAvailable()) {
            if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                sb.insert(0, "&");
            }
            sb.insert(0, baseUrl);
            ping = new PingRequest(sb.toString());
        } else {
            // Without availability, the ping targets the bare base URL and the query travels as
            // the body instead.
            ping = new PingRequest(baseUrl);
            ping.body = sb.toString();
        }
        // Set after either shape, so URL pings and body pings both serialize with isInner 1.
        ping.inner = true;
        return ping;
    }

    /**
     * Reverses toJsonString for stored keys. A bare http URL is accepted as it is; otherwise the
     * string must be a JSON object with a url key, or null comes back. Absent optional keys keep
     * the defaults. isInner and gzip become true only for the value 1. Parse errors are logged and
     * give null. failedCount is not in the JSON, and the caller sets it.
     */
    public static PingRequest fromJson2(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        if (AdCoreUtils.isHttpUrl(json)) {
            return new PingRequest(json);
        }
        try {
            JSONObject obj = new JSONObject(json);
            if (!obj.has("url")) {
                return null;
            }

            String url = obj.getString("url");
            // url may be any string here; only the bare-URL path above checks isHttpUrl.
            PingRequest ping = new PingRequest(url);
            if (obj.has("body")) {
                ping.body = obj.getString("body");
            }
            if (obj.has("oid")) {
                ping.oid = obj.getString("oid");
            }

            if (obj.has("isInner")) {
                ping.inner = 1 == obj.getInt("isInner");
            }

            if (obj.has("gzip")) {
                ping.gzip = 1 == obj.getInt("gzip");
            }

            if (obj.has("eventType")) {
                // optInt gives 0 for a non-numeric value. getInt on isInner or gzip would throw
                // instead, and the catch would turn that into null.
                ping.eventType = obj.optInt("eventType");
            }
            return ping;
        } catch (Throwable e) {
            AdLogger.error(e.getLocalizedMessage());
        }
        return null;
    }


    /**
     * Carried through the JSON round trip; no factory in this class sets it.
     */
    public String oid;
    /**
     * Set true by each builder factory and false for exception reports made in PingHandler. Stored
     * as isInner 1 or 0.
     */
    public boolean inner = false;
    /**
     * Written to and read from the eventType JSON key; 0 unless set.
     */
    public int eventType = 0;

    public PingRequest(String url, int failedCount) {
        super(url, failedCount);
    }

    public PingRequest(String url) {
        super(url);
    }

    /**
     * Produces the same two shapes as fromOrder, but for a TadEmptyItem. The field set is smaller:
     * no cid, soid, pvLimit, pvFcs or ping_data, and splash_fst is always 0.
     */
    public static PingRequest fromEmptyItem(TadEmptyItem item, boolean isShow) {
        if (item == null) {
            return null;
        }
        String baseUrl = AdConfigManager.getInstance().getNetworkType();
        if (!AdCoreUtils.isHttpUrl(baseUrl)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("oid").append("=").append(TadUtil.urlEncode(item.oid)).append("&");
        sb.append("loc").append("=").append(TadUtil.urlEncode(item.loc)).append("&");
        sb.append("loid").append("=").append(TadUtil.urlEncode(item.loid)).append("&");
        sb.append("seq").append("=").append(TadUtil.urlEncode(item.seq)).append("&");
        sb.append("index").append("=").append(TadUtil.urlEncode(item.index)).append("&");
        sb.append("channel").append("=").append(TadUtil.urlEncode(item.channel)).append("&");
        sb.append("pv_type").append("=").append(TadUtil.urlEncode(item.getPvType())).append("&");
        sb.append("server_data").append("=").append(TadUtil.urlEncode(item.serverData)).append("&");
        sb.append("chid").append("=").append(TadUtil.urlEncode(AdCoreSetting.getChid())).append("&");
        sb.append("appversion").append("=").append(TadUtil.urlEncode(TadParam.deviceType)).append("&");
        sb.append("pf").append("=").append(TadUtil.urlEncode(TadParam.osVersion)).append("&");
        sb.append("dtype").append("=").append(TadUtil.urlEncode("3")).append("&");
        sb.append("splash_fst").append("=").append(TadUtil.urlEncode(0)).append("&");
        if (isShow) {
            sb.append("exp").append("=").append(TadUtil.urlEncode(0)).append("&");
        } else {
            sb.append("exp").append("=").append(TadUtil.urlEncode(1)).append("&");
        }
        sb.append("calltype").append("=").append(TadUtil.urlEncode(SplashManager.isHotStart() ? 1 : 0)).append("&");
        sb.append("callfrom").append("=").append(TadUtil.urlEncode(SplashManager.getStartFrom())).append("&");
        sb.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));

        PingRequest ping = null;
        if (AdConfigManager.getInstance().isAvailable()) {
            if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                sb.insert(0, "&");
            }
            sb.insert(0, baseUrl);
            ping = new PingRequest(sb.toString());
        } else {
            ping = new PingRequest(baseUrl);
            ping.body = sb.toString();
        }
        ping.inner = true;
        return ping;
    }

    /**
     * Unlike the builders above, this one prepends the base URL itself, and only when
     * isAvailable(); otherwise it returns the bare query for use as a body. It adds click_data and
     * leaves out exp, pv_type and ping_data. The caller must pass a non-null order.
     */
    private static StringBuilder buildQuery(TadOrder order, String baseUrl) {
        StringBuilder sb = new StringBuilder();
        sb.append("oid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
        sb.append("cid").append("=").append(TadUtil.urlEncode(order.cid)).append("&");
        sb.append("channel").append("=").append(TadUtil.urlEncode(order.channel)).append("&");
        sb.append("loc").append("=").append(TadUtil.urlEncode(order.loc)).append("&");
        sb.append("soid").append("=").append(TadUtil.urlEncode(order.soid)).append("&");
        sb.append("loid").append("=").append(TadUtil.urlEncode(order.loid)).append("&");
        sb.append("pvLimit").append("=").append(TadUtil.urlEncode(order.pvLimit)).append("&");
        sb.append("pvFcs").append("=").append(TadUtil.urlEncode(order.pvFcs)).append("&");
        sb.append("index").append("=").append(TadUtil.urlEncode(order.index)).append("&");
        sb.append("seq").append("=").append(TadUtil.urlEncode(order.seq)).append("&");
        sb.append("server_data").append("=").append(TadUtil.urlEncode(order.serverData)).append("&");
        sb.append("click_data").append("=").append(TadUtil.urlEncode(order.clickData)).append("&");
        sb.append("chid").append("=").append(TadUtil.urlEncode(AdCoreSetting.getChid())).append("&");
        sb.append("appversion").append("=").append(TadUtil.urlEncode(TadParam.deviceType)).append("&");
        sb.append("pf").append("=").append(TadUtil.urlEncode(TadParam.osVersion)).append("&");
        sb.append("dtype").append("=").append(TadUtil.urlEncode("3")).append("&");
        sb.append("splash_fst").append("=").append(TadUtil.urlEncode(order.isFirstPlaySplash ? 1 : 0)).append("&");
        sb.append("calltype").append("=").append(TadUtil.urlEncode(SplashManager.isHotStart() ? 1 : 0)).append("&");
        sb.append("callfrom").append("=").append(TadUtil.urlEncode(SplashManager.getStartFrom())).append("&");
        sb.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));
        if(AdConfigManager.getInstance().isAvailable()) {
            if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                sb.insert(0, "&");
            }
            sb.insert(0, baseUrl);
        }
        return sb;
    }

    public static PingRequest fromOrderBasic(TadOrder order) {
        if (order == null) {
            return null;
        }
        // The base URL here is taken from getChannelId().
        String baseUrl = AdConfigManager.getInstance().getChannelId();
        if (!AdCoreUtils.isHttpUrl(baseUrl)) {
            return null;
        }
        StringBuilder sb = buildQuery(order, baseUrl);
        PingRequest ping = null;
        // The same availability test as in buildQuery picks the shape. A URL-shaped builder
        // becomes the URL, and a bare query becomes the body.
        if (AdConfigManager.getInstance().isAvailable()) {
            ping = new PingRequest(sb.toString());
        } else {
            ping = new PingRequest(baseUrl);
            ping.body = sb.toString();
        }
        ping.inner = true;
        return ping;
    }

    /**
     * Returns "" for a null order. Otherwise it joins five pairs as
     * "oid=<oid>&cid=<cid>&chid=...&appversion=...&pf=..." and passes that string to
     * TadUtil.createUrl.
     */
    public static String buildUrl(TadOrder order) {
        if (order == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("oid=").append(TadUtil.urlEncode(order.oid));
        sb.append("&cid=").append(TadUtil.urlEncode(order.cid));
        sb.append("&chid=").append(TadUtil.urlEncode(AdCoreSetting.getChid()));
        sb.append("&appversion=").append(TadUtil.urlEncode(TadParam.deviceType));
        sb.append("&pf=").append(TadUtil.urlEncode(TadParam.osVersion));

        return TadUtil.createUrl(sb.toString());
    }

    @Override
    public String toJsonString() {
        JSONObject obj = new JSONObject();
        try {
            if (inner) {
                obj.put("isInner", 1);
            } else {
                obj.put("isInner", 0);
            }

            if (!TextUtils.isEmpty(url)) {
                obj.put("url", url);
            }
            if (!TextUtils.isEmpty(body)) {
                obj.put("body", body);
            }
            if (!TextUtils.isEmpty(oid)) {
                obj.put("oid", oid);
            }
            if (gzip) {
                obj.put("gzip", 1);
            } else {
                obj.put("gzip", 0);
            }
            obj.put("eventType", eventType);
            return obj.toString();
        } catch (JSONException e) {
        }
        return "";
    }

    /**
     * Builds an action ping carrying actId, using the base returned by getDeviceId(). mid repeats
     * order.oid.
     */
    public static PingRequest fromOrderAct(TadOrder order, String actId) {
        if (order == null) {
            return null;
        }
        String baseUrl = AdConfigManager.getInstance().getDeviceId();
        if (!AdCoreUtils.isHttpUrl(baseUrl)) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("oid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
        sb.append("cid").append("=").append(TadUtil.urlEncode(order.cid)).append("&");
        sb.append("channel").append("=").append(TadUtil.urlEncode(order.channel)).append("&");
        sb.append("loc").append("=").append(TadUtil.urlEncode(order.loc)).append("&");
        sb.append("soid").append("=").append(TadUtil.urlEncode(order.soid)).append("&");
        sb.append("loid").append("=").append(TadUtil.urlEncode(order.loid)).append("&");
        sb.append("actid").append("=").append(TadUtil.urlEncode(actId)).append("&");
        sb.append("chid").append("=").append(TadUtil.urlEncode(AdCoreSetting.getChid())).append("&");
        sb.append("appversion").append("=").append(TadUtil.urlEncode(TadParam.deviceType)).append("&");
        sb.append("pf").append("=").append(TadUtil.urlEncode(TadParam.osVersion)).append("&");
        sb.append("dtype").append("=").append(TadUtil.urlEncode("3")).append("&");
        sb.append("mid").append("=").append(TadUtil.urlEncode(order.oid)).append("&");
        sb.append("data").append("=").append(TadUtil.urlEncode(TadUtil.getEncryptDataStr()));

        PingRequest ping = null;
        if (AdConfigManager.getInstance().isAvailable()) {
            if (!baseUrl.endsWith("&") && !baseUrl.endsWith("?")) {
                sb.insert(0, baseUrl.indexOf('?') < 0 ? "?" : "&");
            }
            sb.insert(0, baseUrl);
            ping = new PingRequest(sb.toString());
        } else {
            ping = new PingRequest(baseUrl);
            ping.body = sb.toString();
        }
        ping.inner = true;
        return ping;
    }
}
