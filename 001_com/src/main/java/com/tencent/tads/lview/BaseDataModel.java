/*
 * Parses an ad server JSON reply into ad orders and per-channel ad location items, then hands both
 * to the request object passed in. Both public entry points check "ret" and "index" and build a
 * map of TadOrder keyed by uoid with parseOrders and parseOrder. They pass that map to
 * lview.addOrders and then turn each "index" entry into a channel-keyed item: splash items,
 * floating items or ChannelAdItem. Splash and floating location items go through fillUoidArray,
 * which maps their listed order ids to uoids through the order map, so orders must be parsed
 * before index entries. The helpers are static and share no state. Errors are logged, reported
 * through SplashReporter and turned into a false result.
 */
package com.tencent.tads.lview;

import android.os.Build;
import android.text.TextUtils;

import com.tencent.adcore.data.AdShareInfo;
import com.tencent.adcore.data.SpaParams;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.data.OutPlayerReportItem;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ads.utility.Utils;
import com.tencent.tads.data.ChannelAdItem;
import com.tencent.tads.data.FrameOutAdItem;
import com.tencent.tads.data.SplashAdItem;
import com.tencent.tads.data.TadLocItem;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.manager.AdConfigManager;
import com.tencent.tads.report.SplashReporter;
import com.tencent.tads.report.VideoReportItem;
import com.tencent.tads.utility.TadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static parsing helpers only; it keeps no fields, so calls from different threads share
 * nothing here.
 */
public class BaseDataModel {

    /**
     * Returns true only when "ret" is 0, "index" exists and nothing throws. A null lview or an
     * empty string gives false. Splash versus channel handling is chosen by whether lview is a
     * SplashLviewRequest.
     */
    public static boolean parseAdJson(String jsonStr, BaseLview lview) {
        // The config check runs before the null and empty checks, so delegation happens for any
        // input; parseFrameOutAdJson repeats those checks itself.
        if (AdServiceConfig.getInstance().useFrameOutParser()) {
            return parseFrameOutAdJson(jsonStr, lview);
        }
        AdLogger.debug("TadParser", "parseAdJson:" + jsonStr);

        if (lview == null || TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        boolean isSplash = lview instanceof SplashLviewRequest;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getInt throws when "ret" is missing or not numeric, which the catch below turns into
            // false. Any nonzero value, such as 1, returns false before lview is touched.
            int ret = jsonObject.getInt("ret");
            if (ret != 0) {
                return false;
            }

            // Returning here happens before addOrders, so an answer without "index" hands no
            // orders to lview.
            if (!jsonObject.has("index")) {
                return false;
            }

            // The load id is stamped into every location item so each item can be tied back to
            // this request.
            String reqId = lview.getLoadId();
            HashMap<String, TadOrder> orders = new HashMap<String, TadOrder>();
            // Orders must be parsed first because fillUoidArray below looks up uoids in this map.
            if (jsonObject.has("order")) {
                parseOrders(orders, jsonObject, isSplash);
            }

            // Orders are handed over even when the index array turns out empty; with no "order"
            // key an empty map is passed.
            lview.addOrders(orders);

            HashMap<String, Object> channelItems = new HashMap<String, Object>();
            HashMap<String, ChannelAdItem> channelAdItems = new HashMap<String, ChannelAdItem>();

            JSONArray jsonArray = jsonObject.getJSONArray("index");
            JSONObject jsonobj = null;
            ChannelAdItem channelItem = null;
            SplashAdItem splashdItem = null;
            String channel = null;
            // isNull skips JSON null entries, but getJSONObject throws on any other non-object
            // entry, which aborts the whole parse with false after the orders were already added.
            for (int index = 0, length = jsonArray.length(); index < length; index++) {
                if (jsonArray.isNull(index)) {
                    continue;
                }
                jsonobj = jsonArray.getJSONObject(index);
                // getString throws when "channel" is missing, failing the whole reply, unlike the
                // optString reads in the frame-out helpers, which fall back to an empty key.
                channel = jsonobj.getString("channel");
                // Both item kinds are built for every entry, but only the one matching isSplash is
                // stored.
                channelItem = new ChannelAdItem();
                channelItem.setChannel(channel);
                channel = jsonobj.getString("channel");
                splashdItem = new SplashAdItem();
                splashdItem.setChannel(channel);
                if (isSplash) {
                    // parseLocItem returns null when the key is absent, and fillUoidArray passes
                    // null straight through, so a channel may carry a null splash or hot splash
                    // item.
                    splashdItem.setSplashAd(fillUoidArray(parseLocItem("splash", jsonobj, reqId), orders));
                    splashdItem.setHotSplashAd(fillUoidArray(parseLocItem("splash_hot", jsonobj, reqId), orders));
                    // Entries with the same channel overwrite each other, so the last one in the
                    // array wins.
                    channelItems.put(channel, splashdItem);
                } else {
                    // Channel pages read eleven location keys here, and none of them get uoids
                    // filled from the order map; each missing key leaves that ad null.
                    channelItem
                            .setFocusAd(parseLocItem("focus", jsonobj, reqId));
                    channelItem
                            .setStreamAd(parseLocItem("stream", jsonobj, reqId));
                    channelItem.setPicAd(parseLocItem("pic", jsonobj, reqId));
                    channelItem
                            .setSponsoredAd(parseLocItem("tv_title", jsonobj, reqId));
                    channelItem
                            .setPosterAd(parseLocItem("tv_poster", jsonobj, reqId));
                    channelItem
                            .setBannerAd(parseLocItem("tv_banner", jsonobj, reqId));
                    channelItem
                            .setDetailBannerAd(parseLocItem("tv_detail_banner", jsonobj, reqId));
                    channelItem
                            .setOuterPasterAd(parseLocItem("tv_outer_paster", jsonobj, reqId));
                    channelItem
                            .setStandbyAd(parseLocItem("tv_standby", jsonobj, reqId));
                    channelItem
                            .setExitAd(parseLocItem("tv_exit", jsonobj, reqId));
                    channelItem
                            .setLaunchCanvasAd(parseLocItem("tv_floating", jsonobj, reqId));

                    channelAdItems.put(channel, channelItem);
                }
            }

            // Splash results travel as a generic Object map through addExtraParams, while channel
            // results go through the ChannelLview setter.
            if (isSplash) {
                lview.addExtraParams(channelItems);
            } else {
                // If lview is neither a splash request nor a ChannelLview, this cast throws and
                // the catch returns false, with orders already added.
                ChannelLview mlview = (ChannelLview) lview;
                mlview.setChannelAds(channelAdItems);
            }

            return true;
        } catch (Throwable throwable) {
            AdLogger.error("TadParser", "parseAdJson error.", throwable);
            SplashReporter.getInstance2().reportException(throwable, "<--wrong_news_ad_json");
        }

        return false;
    }

    /**
     * Uses the same envelope checks and order handling as parseAdJson but delegates "index" to
     * helpers. Splash requests get splash items, FrameOutAdLoader and FocusAdRealTimeLoader get
     * "tv_floating" items, and all other requests get full channel items.
     */
    public static boolean parseFrameOutAdJson(String jsonStr, BaseLview lview) {
        AdLogger.debug("TadParser", "parseFrameOutAdJson:" + jsonStr);
        if (lview == null || TextUtils.isEmpty(jsonStr)) {
            return false;
        }

        boolean isSplash = lview instanceof SplashLviewRequest;

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            int ret = jsonObject.getInt("ret");
            if (ret != 0) {
                return false;
            }

            if (!jsonObject.has("index")) {
                return false;
            }

            String reqId = lview.getLoadId();
            HashMap<String, TadOrder> orders = new HashMap<String, TadOrder>();
            if (jsonObject.has("order")) {
                parseOrders(orders, jsonObject, isSplash);
            }

            lview.addOrders(orders);

            // optJSONArray yields null when "index" is not an array. Each helper then returns
            // null, and that null is what gets passed on to lview.
            JSONArray indexs = jsonObject.optJSONArray("index");
            if (isSplash) {
                lview.addExtraParams(parseSplashItems(indexs, reqId, orders));
            } else {
                if (lview instanceof FrameOutAdLoader || lview instanceof FocusAdRealTimeLoader) {
                    if (lview instanceof FrameOutAdLoader) {
                        // getString throws when "request_id" is missing, so a frame-out reply
                        // without it fails as a whole even though its orders were already added.
                        String serverReqId = jsonObject.getString("request_id");
                        ((FrameOutAdLoader) lview).setServerReqId(serverReqId);
                    }
                    // Both loader kinds read the same single location key, and their items have
                    // uoids filled from the order map.
                    lview.addExtraParams(parseFrameOutItems("tv_floating",
                            indexs, reqId, orders));
                } else {
                    // Channel items are built without the order map, so their uoids come only from
                    // an explicit "uoid" field.
                    ChannelLview mlview = (ChannelLview) lview;
                    mlview.setChannelAds(parseChannelItems(indexs, reqId));
                }
            }

            return true;
        } catch (Throwable throwable) {
            AdLogger.error("TadParser", "parseAdJson error.", throwable);
            SplashReporter.getInstance2().reportException(throwable, "<--wrong_news_ad_json");
        }

        return false;
    }

    /**
     * 解析分享落地页信息字段
     */
    private static void parseShareInfo(TadOrder order, JSONObject infoObj) {
        // Only share data marked custom with "Y" is used. All four fields must be non-empty;
        // otherwise shareInfo keeps whatever value it had.
        if (infoObj == null || !"Y".equals(infoObj.optString("is_custom"))) {
            return;
        }
        String logo = infoObj.optString("logo");
        String title = infoObj.optString("title");
        String abstractStr = infoObj.optString("abstract");
        String url = infoObj.optString("url");
        boolean isEmpty = TextUtils.isEmpty(logo) || TextUtils.isEmpty(title)
                || TextUtils.isEmpty(abstractStr) || TextUtils.isEmpty(url);
        if (!isEmpty) {
            order.shareInfo = new AdShareInfo(logo, title, abstractStr, url);
        }
    }

    /**
     * 解析播放过程中的特殊监测字段
     */
    private static void parseSpecReportList(JSONArray arr, TadOrder order) {
        if (arr == null || order == null) {
            return;
        }
        ArrayList<VideoReportItem> reportItems = new ArrayList<VideoReportItem>();
        try {
            int count = arr.length();
            for (int index = 0; index < count; index++) {
                JSONObject itemObj = arr.optJSONObject(index);
                if (itemObj == null) {
                    continue;
                }
                String urlStr = itemObj.optString("url");
                if (!TadUtil.isHttp(urlStr)) {
                    continue;
                }
                int type = itemObj.optInt("type");
                if (type != 1 && type != 2) {
                    continue;
                }
                String timeFlagStr = itemObj.optString("report_param");
                if (!AdCoreUtils.isNumeric(timeFlagStr)) {
                    continue;
                }
                VideoReportItem item = new VideoReportItem();
                item.vid = urlStr;
                item.reportType = TadUtil.parseInt(timeFlagStr, 0);
                item.reportCode = type;
                reportItems.add(item);
            }
        } catch (Throwable ignored) {

        }
        // The list is assigned even when every entry was skipped, so a present but useless array
        // leaves an empty list rather than null.
        order.specReportList = reportItems;
    }

    /**
     * Name and logo are overwritten only by non-empty values. A null object leaves both fields
     * untouched and only logs them.
     */
    private static void parseAdvertiserInfo(TadOrder order, JSONObject infoObj) {
        if (infoObj != null) {
            String name =  infoObj.optString("name");
            String logo = infoObj.optString("logo");
            if (!TextUtils.isEmpty(name)) {
                order.advertiserName = name;
            }
            if (!TextUtils.isEmpty(logo)) {
                order.advertiserLogo = logo;
            }
        }
        AdLogger.verbose("TadParser", "parseAdvertiserInfo: name: " +
                order.advertiserName + " logo: " + order.advertiserLogo);
    }

    /**
     * Only string entries that look numeric are kept; JSON numbers are skipped. For example
     * ["5","x",10,"20"] yields {5, 20}. A value parseLong rejects, such as one too large for a
     * long, is logged and dropped. A null array gives an empty array.
     */
    private static long[] parseDelayReportInners(JSONArray jsonObjects) {
        List<Object> reportInnerTime = new ArrayList<Object>();
        if (jsonObjects == null) {
            return new long[0];
        }
        for (int i = 0; i < jsonObjects.length(); i++) {
            Object o = jsonObjects.opt(i);
            if (o instanceof String && Utils.isNumeric((String) o)) {
                try {
                    reportInnerTime.add(Long.valueOf(Long.parseLong((String) o)));
                } catch (Exception e) {
                    AdLogger.error("parseDelayReportInners", e);
                }
            }
        }
        long[] temp = new long[reportInnerTime.size()];
        for (int i = 0; i < reportInnerTime.size(); i++) {
            // The cast unboxes the Long stored in the Object list.
            temp[i] = (long)(reportInnerTime.get(i));
        }
        return temp;
    }

    /**
     * 解析开屏广告webp素材字段
     */
    private static void parseWebpFodders(JSONArray webpArray, TadOrder order) {
        // Replacement happens only on API level 14 or later and when splash ads are enabled in
        // AdConfigManager; otherwise resourceUrl0 keeps its value.
        boolean useWebpFodder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
            && AdConfigManager.getInstance().isSplashEnabled();
        if (useWebpFodder) {
            AdLogger.debug("useWebpFodder");
        } else {
            AdLogger.debug("NOT useWebpFodder");
            return;
        }
        String resourceUrl0 = order.resourceUrl0;
        if (resourceUrl0 != null && resourceUrl0.contains("?")) {
            int endIndex = resourceUrl0.indexOf("?");
            resourceUrl0 = resourceUrl0.substring(0, endIndex);
        }
        // Every iteration compares against the stripped original held in the local variable, not
        // the replaced field, so when several entries match, the last one wins.
        for (int i = 0, length = webpArray.length(); i < length; i++) {
            try {
                // An entry missing "name" or "url" is logged and skipped, and the remaining
                // entries are still checked.
                JSONObject webpObj = webpArray.getJSONObject(i);
                String name = webpObj.getString("name");
                String url = webpObj.getString("url");
                if (resourceUrl0 != null && resourceUrl0.endsWith(name) && url != null && url.contains(name)) {
                    AdLogger.debug("useWebpFodder replace:" + url);
                    order.resourceUrl0 = url;
                } else {
                    AdLogger.info("useWebpFodder Not replace:" + name + "," + url + "," + resourceUrl0);
                }
            } catch (JSONException e) {
                AdLogger.error(e.getMessage());
            }
        }
    }

    private static OutPlayerReportItem[] parseDelayReportItems(JSONArray jsonObjects) {
        List<OutPlayerReportItem> reportOthers = new ArrayList<OutPlayerReportItem>();
        if (jsonObjects == null) {
            return new OutPlayerReportItem[0];
        }
        for (int i = 0; i < jsonObjects.length(); i++) {
            JSONObject otherReport = jsonObjects.optJSONObject(i);
            if (otherReport == null) continue;
            String url = otherReport.optString("url");
            int reportTime = -1;
            String reportTimeStr = otherReport.optString("reportTime");
            boolean hasReportTime =
                    Utils.isNumeric(reportTimeStr);
            if (hasReportTime) {
                try {
                    reportTime = Integer.parseInt(reportTimeStr);
                } catch (Exception e) {
                    AdLogger.error("parseDelayReportItems", e);
                }
            }
            int reportType = otherReport.optInt("reportType");
            reportOthers.add(new OutPlayerReportItem(url, reportTime, reportType));
        }

        return reportOthers.toArray(new OutPlayerReportItem[reportOthers.size()]);
    }

    /**
     * Returns null for a null array. Each object entry becomes a SplashAdItem keyed by its
     * channel, with a missing channel giving the key "". Both the cold and hot splash items get
     * uoids filled from the order map.
     */
    private static HashMap<String, Object> parseSplashItems(JSONArray datas, String reqId,
                                                            HashMap<String, TadOrder> orderMap) {
        if (datas == null) {
            return null;
        }

        // The map is sized to the entry count because each entry adds at most one key.
        HashMap<String, Object> splashItems = new HashMap<String, Object>(datas.length());

        for (int index = 0, len = datas.length(); index < len; index++) {
            JSONObject data = datas.optJSONObject(index);
            if (data == null) {
                continue;
            }

            SplashAdItem item = new SplashAdItem();
            String channel = data.optString("channel");
            item.setChannel(channel);
            item.setSplashAd(fillUoidArray(parseLocItem("splash", data, reqId), orderMap));

            item.setHotSplashAd(fillUoidArray(parseLocItem("splash_hot", data, reqId), orderMap));
            splashItems.put(channel, item);
        }
        return splashItems;
    }

    /**
     * The location key comes from the caller. Each object entry yields one FrameOutAdItem keyed by
     * channel, and a later duplicate channel replaces an earlier one.
     */
    private static HashMap<String, Object> parseFrameOutItems(String loc, JSONArray datas, String reqId,
            HashMap<String, TadOrder> orderMap) {
        if (datas == null) {
            return null;
        }
        HashMap<String, Object> outItems = new HashMap<String, Object>(datas.length());
        for (int index = 0, len = datas.length(); index < len; index++) {
            JSONObject data = datas.optJSONObject(index);
            if (data == null) {
                continue;
            }
            FrameOutAdItem item = new FrameOutAdItem();
            String channel = data.optString("channel");
            item.setChannel(channel);
            item.setFrameOutAd(fillUoidArray(parseLocItem(loc, data, reqId), orderMap));
            outItems.put(channel, item);
        }
        return outItems;
    }

    /**
     * Mirrors the channel branch of parseAdJson, but with tolerant reads: null or non-object
     * entries are skipped, and a missing channel gives key "" instead of failing the reply.
     */
    private static HashMap<String, ChannelAdItem> parseChannelItems(JSONArray datas, String reqId) {
        if (datas == null) {
            return null;
        }
        HashMap<String, ChannelAdItem> result = new HashMap<String, ChannelAdItem>();
        for (int i = 0, length = datas.length(); i < length; i++) {
            JSONObject data = datas.optJSONObject(i);
            if (data == null) {
                continue;
            }

            String channel = data.optString("channel");
            ChannelAdItem channelItem = new ChannelAdItem();
            channelItem.setChannel(channel);
            channelItem
                    .setFocusAd(parseLocItem("focus", data, reqId));
            channelItem
                    .setStreamAd(parseLocItem("stream", data, reqId));
            channelItem.setPicAd(parseLocItem("pic", data, reqId));
            channelItem
                    .setSponsoredAd(parseLocItem("tv_title", data, reqId));
            channelItem
                    .setPosterAd(parseLocItem("tv_poster", data, reqId));
            channelItem
                    .setBannerAd(parseLocItem("tv_banner", data, reqId));
            channelItem
                    .setDetailBannerAd(parseLocItem("tv_detail_banner", data, reqId));
            channelItem
                    .setOuterPasterAd(parseLocItem("tv_outer_paster", data, reqId));
            channelItem
                    .setStandbyAd(parseLocItem("tv_standby", data, reqId));
            channelItem
                    .setExitAd(parseLocItem("tv_exit", data, reqId));
            channelItem
                    .setLaunchCanvasAd(parseLocItem("tv_floating", data, reqId));

            result.put(channel, channelItem);
        }
        return result;
    }

    /**
     * Returns the item unchanged when it is null, already has a valid uoid per isValidUoid, or
     * there are no orders. For each listed order id it scans every order and appends the uoid of
     * each one whose oid matches. The result is stored only when the number of uoids equals the
     * number of ids.
     */
    public static TadLocItem fillUoidArray(TadLocItem locItem, HashMap<String, TadOrder> orders) {
        if (locItem == null || locItem.isValidUoid() || orders == null || orders.size() <= 0) {
            return locItem;
        }
        String temps = "";
        // For example, ids ["11","12"] with orders 11→"u1" and 12→"u2" build "u1,u2": two parts
        // for two ids, so it is set. With no order for "12" only "u1" is built, the counts differ,
        // and nothing is set.
        String[] oidArray = locItem.getOrderArray();
        if (!AdCoreUtils.isEmpty(oidArray)) {
            for (String oid : oidArray) {
                // This is a full scan of the order values for every id, so the cost grows with ids
                // times orders; two orders sharing one oid add two uoids and break the count
                // match.
                Iterator<?> iter = orders.values().iterator();
                while (iter.hasNext()) {
                    TadOrder tadOrder = (TadOrder) iter.next();
                    if (tadOrder == null || TextUtils.isEmpty(oid)) {
                        continue;
                    }
                    if (oid.equals(tadOrder.oid)) {
                        temps = temps + tadOrder.uoid + ",";
                    }
                }
            }
        }
        // Removes the trailing separator left by the append above before counting parts.
        if (temps.endsWith(",")) {
            temps = temps.substring(0, temps.length() - 1);
        }
        // When nothing matched, temps is empty and the check stops there, so oidArray is not read
        // in that case.
        if (!TextUtils.isEmpty(temps) && temps.split(",").length == oidArray.length) {
            locItem.setUoidArray(temps);
        }

        return locItem;
    }

    /**
     * Returns null when the type is empty, json is null, or the key is missing or not an object.
     * Missing fields become "" through optString.
     */
    public static TadLocItem parseLocItem(String type, JSONObject json, String reqId) {
        if (TextUtils.isEmpty(type) || json == null || !json.has(type)) {
            return null;
        }
        JSONObject data = json.optJSONObject(type);
        if (data == null) {
            return null;
        }

        String rot = data.optString("rot");
        String seq = data.optString("seq");
        String index = data.optString("index");
        String sData = data.optString("server_data");
        String firstuoid = data.optString("firstplayuoid");
        String firstplaysdata = data.optString("firstplaysdata");
        String effecttime = data.optString("effecttime");
        TadLocItem locItem = new TadLocItem(rot,
                seq, sData, firstuoid, firstplaysdata, effecttime);

        locItem.setLoc(data.optString("loc"));
        // A uoid is set only when the server sent one; otherwise fillUoidArray may derive it later
        // from the order map.
        if (data.has("uoid")) {
            locItem.setUoidArray(data.optString("uoid"));
        }

        locItem.setReqId(reqId);
        locItem.setIndex(index);
        return locItem;
    }

    /**
     * Fills the given map, keyed by uoid. getJSONObject throws on a non-object entry, and that
     * JSONException reaches the caller, failing the whole reply. Orders that parseOrder rejects
     * are skipped, and a later order with the same uoid replaces an earlier one.
     */
    public static void parseOrders(HashMap<String, TadOrder> orders, JSONObject json,
            boolean isSplash) throws JSONException {
        if (orders == null || json == null || !json.has("order")) {
            return;
        }

        JSONArray jsonArray = json.optJSONArray("order");
        JSONObject order = null;
        TadOrder tadOrder = null;
        for (int index = 0, length = jsonArray.length(); index < length; index++) {
            order = jsonArray.getJSONObject(index);
            if (order == null) {
                continue;
            }
            tadOrder = parseOrder(order, isSplash);
            if (tadOrder == null) {
                continue;
            }

            // Falling back to oid keeps orders without a uoid in the map, under their oid.
            if (TextUtils.isEmpty(tadOrder.uoid)) {
                tadOrder.uoid = tadOrder.oid;
            }

            if (tadOrder.uoid != null) {
                orders.put(tadOrder.uoid, tadOrder);
            }
        }
    }

    /**
     * Walks every key of the order object and copies known ones into fields. Numeric fields are
     * set only when AdCoreUtils.isNumeric accepts the text, and unknown keys are ignored. Any
     * Throwable, such as parseInt failing on a numeric string too large for an int, drops the
     * whole order by returning null.
     */
    private static TadOrder parseOrder(JSONObject jsonObject, boolean isSplash) {
        if (jsonObject == null) {
            return null;
        }

        TadOrder tadOrder = new TadOrder();
        // This default applies only to splash orders and is replaced when the order carries a
        // non-empty "icon".
        if (isSplash) {
            // 开屏订单的默认 icon 文字
            tadOrder.icon = "\u8df3\u8fc7\u5e7f\u544a";
        }

        Iterator<String> iterator = jsonObject.keys();
        String key = null;
        Object value = null;
        String cid = null;
        JSONArray webpArray = null;
        try {
            // cid is read before the loop because the "creative_click_map" branch needs it, and
            // JSONObject key order is not guaranteed.
            if(jsonObject.has("cid")) {
                cid = jsonObject.getString("cid");
                tadOrder.cid = cid;
            }

            while (iterator.hasNext()) {
                key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }

                // A JSON null arrives as JSONObject.NULL rather than Java null, so string fields
                // receive the text "null" in that case.
                value = jsonObject.get(key);
                if (value == null) {
                    continue;
                }

                if (key.equals("oid")) {
                    tadOrder.oid = String.valueOf(value);
                } else if (key.equals("uoid")) {
                    tadOrder.uoid = String.valueOf(value);
                } else if (key.equals("soid")) {
                    tadOrder.soid = String.valueOf(value);
                } else if (key.equals("loc")) {
                    tadOrder.loc = String.valueOf(value);
                } else if (key.equals("timelife")) {
                    // A non-numeric value leaves the field at its default rather than failing the
                    // order.
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.timelife = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("ping_data")) {
                    tadOrder.pingData = String.valueOf(value);
                } else if (key.equals("click_data")) {
                    tadOrder.clickData = String.valueOf(value);
                } else if (key.equals("seq")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.seq = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("beginDate")) {
                    tadOrder.beginDate = String.valueOf(value);
                } else if (key.equals("endDate")) {
                    tadOrder.endDate = String.valueOf(value);
                } else if (key.equals("price_mode")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.priceMode = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("monitorUrl")) {
                    tadOrder.monitorUrl = String.valueOf(value);
                } else if (key.equals("resource_url0")) {
                    tadOrder.resourceUrl0 = String.valueOf(value);
                } else if (key.equals("image_urls")) {
                    // Image url data is kept as raw JSON text only when it is an object; a string
                    // value is ignored.
                    if (value instanceof JSONObject) {
                        tadOrder.imgUrls = value.toString();
                    }
                } else if (key.equals("image_urls1")) {
                    if (value instanceof JSONObject) {
                        tadOrder.imgUrls1 = value.toString();
                    }
                } else if (key.equals("banner_url")) {
                    tadOrder.bannerUrl = String.valueOf(value);
                } else if (key.equals("resource_h5")
                        || key.equals("resource_url1")) {
                    tadOrder.resourceUrl1 = String.valueOf(value);
                } else if (key.equals("url")) {
                    tadOrder.url = String.valueOf(value);
                } else if (key.equals("sub_type")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.subType = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("imagew")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.fodderWidth = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("imageh")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.fodderHeight = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("url_type")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.openUrlType = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("text")) {
                    tadOrder.text = String.valueOf(value);
                } else if (key.equals("title")) {
                    tadOrder.title = String.valueOf(value);
                } else if (key.equals("subtitle")) {
                    tadOrder.subTitle = String.valueOf(value);
                } else if (key.equals("navTitle")) {
                    tadOrder.navTitle = String.valueOf(value);
                } else if (key.equals("guideTitle")) {
                    tadOrder.guideTitle = String.valueOf(value);
                } else if (key.equals("abstract")) {
                    tadOrder.abstractStr = String.valueOf(value);
                } else if (key.equals("shareTitle")) {
                    if (!TextUtils.isEmpty(String.valueOf(value))) {
                        tadOrder.shareTitle = String.valueOf(value);
                    }
                } else if (key.equals("thumbnails")) {
                    tadOrder.thumbnails = String.valueOf(value);
                } else if (key.equals("icon")) {
                    if (!TextUtils.isEmpty(String.valueOf(value))) {
                        tadOrder.icon = String.valueOf(value);
                    }
                } else if (key.equals("volume")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        int volume = Integer.parseInt(String.valueOf(value));
                        // Values outside 0 to 100 are ignored, so "150" leaves volume at its
                        // default.
                        if (volume >= 0 && volume <= 100) {
                            tadOrder.volume = volume;
                        }
                    }
                } else if (key.equals("video")) {
                    tadOrder.playVid = String.valueOf(value);
                } else if (key.equals("video_timelife")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.videoTimeLife = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("h5_timelife")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.h5TimeLife = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("banner_timelife")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.bannerTimeLife = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("pvLimit")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.pvLimit = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("pvFcs")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.pvFcs = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("hide_countdown")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        // Any numeric value other than 1 sets this to false, for example "0" or
                        // "2".
                        tadOrder.hideCountDown = Integer.parseInt(String.valueOf(value)) == 1;
                    }
                } else if (key.equals("click_floating_layer_style")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.clickStyle = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("return_floating_layer_style")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.skipStyle = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("floating_layer_show_time_ms")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.clickShowTime = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("offlinestopflag")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        // Like hide_countdown, only the number 1 turns this flag on; any other
                        // number turns it off.
                        tadOrder.offlineStopFlag = Integer.parseInt(String.valueOf(value)) == 1;
                    }
                } else if (key.equals("pv_type")) {
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.setPvType(Integer.parseInt(String.valueOf(value)));
                    }
                } else if (key.equals("reportUrlOther")) {
                    if (value instanceof JSONArray) {
                        // parseUrlList returns null for an empty array, so this list may end up
                        // null.
                        tadOrder.mmaExpApiList = parseUrlList((JSONArray) value);
                    }
                } else if (key.equals("reportUrlSdk")) {
                    if (value instanceof JSONArray) {
                        tadOrder.mmaExpSdkList = parseUrlList((JSONArray) value);
                    }
                } else if ("delayReport".equals(key)) {
                    // Both sub-arrays are optional; when a key is missing or not an array, its
                    // field keeps its previous value.
                    if (value instanceof JSONObject) {
                        Object thirdReportUrls = ((JSONObject) value).opt("thirdReportUrl");
                        if (thirdReportUrls instanceof JSONArray) {
                            tadOrder.delayReportOtherItems = parseDelayReportItems((JSONArray) thirdReportUrls);
                        }
                        Object reportInnerTime = ((JSONObject) value).opt("innerReportTime");
                        if (reportInnerTime instanceof JSONArray) {
                            tadOrder.delayReportInnerTimes = parseDelayReportInners((JSONArray) reportInnerTime);
                        }

                    }
                } else if (key.equals("clickReportUrlOther")) {
                    if (value instanceof JSONArray) {
                        parseMmaClickLists((JSONArray) value, tadOrder);
                    }
                } else if (key.equals("share_landing_page")) {
                    if (value instanceof JSONObject) {
                        parseShareInfo(tadOrder, (JSONObject) value);
                    }
                } else if (key.equals("params")) {
                    // An object value is parsed for flags and also stored as text; any other value
                    // type is stored as its string form with no flags set.
                    if (value instanceof JSONObject) {
                        parseParamInfo(tadOrder, (JSONObject) value);
                    } else {
                        tadOrder.params = String.valueOf(value);
                    }
                } else if (key.equals("creative_click_map")) {
                    // Without a "cid" key the click map is ignored entirely.
                    if (!TextUtils.isEmpty(cid)) {
                        parseCreativeClickMap(tadOrder, cid, value);
                    }
                } else if (key.equals("webp")) {
                    if (value instanceof JSONArray) {
                        // This depends on resourceUrl0, and key order is not guaranteed, so the
                        // array is handled after all keys have been read.
                        webpArray = (JSONArray) value;
                    }
                } else if (key.equals("advertiser")) {
                    if (value instanceof JSONObject) {
                        parseAdvertiserInfo(tadOrder, (JSONObject) value);
                    }
                } else if (key.equals("reportUrlSpec")) {
                    if (value instanceof JSONArray) {
                        parseSpecReportList((JSONArray) value, tadOrder);
                    }
                } else if (key.equals("hidelogo")) {
                    // Only the exact text "1" sets the flag; nothing in this method ever clears
                    // it.
                    if ("1".equals(String.valueOf(value))) {
                        tadOrder.hideSplashLogo = true;
                    }
                } else if (key.equals("full_screen_click")) {
                    if (AdCoreUtils.isNumeric(String.valueOf(value))) {
                        tadOrder.fullScreenClick = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("margin")) {
                    if (AdCoreUtils.isNumeric(String.valueOf(value))) {
                        tadOrder.splashMargin = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("dsp_name")) {
                    if (!TextUtils.isEmpty(String.valueOf(value))) {
                        tadOrder.dspName = String.valueOf(value);
                    }
                } else if (key.equals("open_app")) {
                    if (value instanceof JSONObject) {
                        JSONObject openApp = (JSONObject) value;
                        tadOrder.openAppEnable =
                            openApp.optInt("enable") == 1;
                        tadOrder.openAppScheme =
                            openApp.optString("scheme");
                        tadOrder.openAppPackage =
                            openApp.optString("pkg");
                        tadOrder.openAppName =
                            openApp.optString("app_name");
                    }
                } else if (key.equals("adIcon")) {
                    if (!TextUtils.isEmpty(String.valueOf(value))) {
                        tadOrder.adIcon = String.valueOf(value);
                    } else {
                        // An empty value still writes an empty string, so a present key always
                        // overwrites adIcon.
                        tadOrder.adIcon = "";
                    }
                } else if (key.equals("logoHeight")) {
                    if (AdCoreUtils.isNumeric(String.valueOf(value))) {
                        tadOrder.logoHeight = Integer.parseInt(String.valueOf(value));
                    }
                } else if (key.equals("pass_through_params")) {
                    // The creative click map with open_type 3 also writes both canvas urls, so key
                    // iteration order decides which source wins.
                    if (value instanceof JSONObject) {
                        JSONObject params = (JSONObject) value;
                        tadOrder.canvasHorizontalUrl = params
                                .optString("horizontal_native_link");
                        tadOrder.canvasVerticalUrl = params
                                .optString("vertical_native_link");
                    }
                } else if (key.equals("hide_skip_btn")) {
                    if ("1".equals(String.valueOf(value))) {
                        tadOrder.hideSplashSkip = true;
                    }
                } else if (key.equals("hide_complaint_btn")) {
                    if ("1".equals(String.valueOf(value))) {
                        tadOrder.hideComplaint = true;
                    }
                } else if (key.equals("open_mini_program")) {
                    if (value instanceof JSONObject) {
                        JSONObject miniProgramParams = (JSONObject) value;
                        tadOrder.miniProgramUsername =
                                miniProgramParams.optString("user_name");
                        tadOrder.miniProgramPath =
                                miniProgramParams.optString("path");
                        tadOrder.miniProgramEnv =
                                miniProgramParams.optInt("env");
                    }
                } else if (key.equals("app_params")) {
                    // 如果本身是json对象就直接转成字符串
                    if (value instanceof JSONObject) {
                        tadOrder.appParams = value.toString();
                    }
                } else if (key.equals("spa_params")) {
                    if (value instanceof JSONObject) {
                        JSONObject json = (JSONObject) value;
                        SpaParams spaParams = new SpaParams();
                        spaParams.spaType = json.optInt("spa_type");
                        spaParams.effectUrl = json.optString("effect_url");
                        spaParams.aid = json.optString("aid");
                        spaParams.posId = json.optString("pos_id");
                        tadOrder.spaParams = spaParams;
                    }
                } else if (key.equals("no_click")) {
                    if ("1".equals(String.valueOf(value))) {
                        tadOrder.noClick = true;
                    }
                } else if (key.equals("splash_global_optimal_ad")) {
                    // 全局优选开屏
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.isGlobalOptimalAd = Integer.parseInt(String.valueOf(value)) == 1;
                    }
                } else if (key.equals("use_real_time_order_info")) {
                    // 全局开屏实时订单
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.useRealtimeOrderInfo = Integer.parseInt(String.valueOf(value)) == 1;
                    }
                } else if (key.equals("extra_left_time")) {
                    // 全局开屏额外跳过time
                    boolean isNumeric = AdCoreUtils.isNumeric(String.valueOf(value));
                    if (isNumeric) {
                        tadOrder.setExtraLeftTime(Integer.parseInt(String.valueOf(value)));
                    }
                }
            }
            if (webpArray != null) {
                parseWebpFodders(webpArray, tadOrder);
            }
        } catch (Throwable throwable) {
            AdLogger.error("parseOrder: " + throwable);
            // A null result makes parseOrders skip this order entirely rather than keep a partial
            // one.
            return null;
        }
        return tadOrder;
    }

    /**
     * The whole object is kept as text, and each flag is true only for the exact value "Y".
     */
    private static void parseParamInfo(TadOrder order, JSONObject paramObj) {
        order.params = paramObj.toString();
        order.hideLogo = "Y".equals(paramObj.optString("hideLogo"));
        order.useSafeInterface = "Y".equals(paramObj.optString("safeInterface"));
        AdLogger.verbose("TadParser", "parseParamInfo: hideLogo: " +
                order.hideLogo + " safeInterface: " + order.useSafeInterface);
    }

    /**
     * Returns null for a null or empty array. Only urls passing AdCoreUtils.isHttpUrl are kept. A
     * non-object entry throws and ends the loop, but the urls gathered before it are still
     * returned.
     */
    private static ArrayList<String> parseUrlList(JSONArray array) {
        if (array == null || array.length() == 0) {
            return null;
        }
        ArrayList<String> urlList = new ArrayList<String>();
        try {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String urlStr = jsonObject.optString("url");
                if (AdCoreUtils.isHttpUrl(urlStr)) {
                    urlList.add(urlStr);
                }
            }
        } catch (JSONException ignored) {
        }
        return urlList;
    }

    // 解析点击监测
    private static void parseMmaClickLists(JSONArray array, TadOrder order) {
        // Sorts click-report urls by "reporttype": 1 goes to the API list, and any other value
        // goes to the SDK list. A missing "url" or "reporttype" throws and stops the loop, but
        // both lists are still stored with what was gathered.
        if (array == null || order == null || array.length() == 0) {
            return;
        }
        ArrayList<String> clkApiList = new ArrayList<String>();
        ArrayList<String> clkSdkList = new ArrayList<String>();
        try {
            for (int i = 0, size = array.length(); i < size; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String url = jsonObject.getString("url");
                int type = jsonObject.getInt("reporttype");
                if (AdCoreUtils.isHttpUrl(url)) {
                    if (type == 1) {
                        clkApiList.add(url);
                    } else {
                        clkSdkList.add(url);
                    }
                }
            }
        } catch (JSONException ignored) {

        }
        order.mmaClkApiList = clkApiList;
        order.mmaClkSdkList = clkSdkList;
    }

    /**
     * Looks up this order's creative id in the map. open_type 1 or 2 stores "params" as videoVid,
     * 3 stores it as both canvas urls, and a missing open_type leaves -1 so nothing else is set.
     */
    private static void parseCreativeClickMap(TadOrder order, String cid, Object value) {
        if (value == null || !(value instanceof JSONObject)) {
            return;
        }
        JSONObject creativeClickMap = (JSONObject) value;
        if (!creativeClickMap.has(cid)) {
            return;
        }
        try {
            JSONObject cidParams = creativeClickMap.getJSONObject(cid);
            int openType = -1;
            if (cidParams.has("open_type")) {
                openType = cidParams.getInt("open_type");
                order.openSchemeType = openType;
            }
            if (openType == 1 || openType == 2) {
                // getString throws when "params" is missing, and the catch below swallows it,
                // leaving openSchemeType set while videoVid keeps its old value.
                order.videoVid = cidParams.getString("params");
            } else if (openType == 3) {
                if (cidParams.has("params")) {
                    String params = cidParams.getString("params");
                    if (params != null) {
                        order.canvasHorizontalUrl = params;
                        order.canvasVerticalUrl = params;
                    }
                }
            }
        } catch (Throwable ignored) {

        }
    }
}
