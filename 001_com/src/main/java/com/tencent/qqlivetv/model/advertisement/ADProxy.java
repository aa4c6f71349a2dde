/*
 * Acts as a static bridge between UI code and the tads ad SDK: it parses query-style ad keys such
 * as "ad_channel=home&ad_cid=x", asks the SDK for orders, and turns each order into a JSON string
 * with keys like token, url, scheme, type and view. Single-page ads return that JSON directly,
 * while banner, detail and splash ads deliver it later through the event bus, as sticky
 * AdShowEvent posts or as StringPair, NameValuePair2 and KeyValuePair posts. Two static structures
 * carry state between calls: the tab-to-loader map filled by preRequestSinglePageAD, which
 * requestSinglePageAD and doCurChnlStreamPv depend on, and the exposure record keyed by oid and
 * tab name. Most SDK calls go through AdManager.getAdUtil() and are skipped when it returns null.
 */
package com.tencent.qqlivetv.model.advertisement;

import ad.AppAdManager;
import ad.KeyValuePair;
import ad.NameValuePair2;
import ad.StringPair;

import android.content.Intent;
import android.text.TextUtils;

import app.util.TimeUtils2;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.tads.main.AdManager;
import com.tencent.tads.main.IChannelAdLoader;
import com.tencent.tads.main.ITadOrder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import collection.ObserverSet;
import collection.ParamMap;

import app.follow.event.AdShowEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so callers never create an instance and the two maps are shared by the
 * whole process.
 */
public class ADProxy {
    private static final String TAG = "ADProxy";
    /**
     * 存储频道名和对应的频道广告Loader
     */
    private static Map<String, IChannelAdLoader> mTabNameAndAdLoadMap = new ConcurrentHashMap<>();

    /**
     * Holds oid + "_" + tabName keys for ads already reported as exposed; every read and write
     * below locks on this object, so a change that touches it must keep that lock.
     */
    private static final ObserverSet<String> sADExposureRecord = new ObserverSet<>();

    /**
     * 判断开屏广告显示状态
     */
    public static void checkSplashShown(Intent intent) {
        if (intent == null) {
            return;
        }

        // The ad_shown extra marks the intent as handled, so a second call with the same intent
        // does not post the splash event again.
        if (intent.getBooleanExtra("ad_shown", false)) {
            return;
        }
        // A missing ad_time extra yields 0, and this time is passed through unchanged as
        // splashtime.
        String params = intent.getStringExtra("ad_params");
        int time = intent.getIntExtra("ad_time", 0);
        TVCommonLog.i(TAG, "checkSplashShown: params = [" + params + "]");
        if (!TextUtils.isEmpty(params)) {
            showSplashAd(params, time);
            // The flag is set only after a non-empty params string was handed to showSplashAd; an
            // intent without params stays unmarked and is checked again on the next call.
            intent.putExtra("ad_shown", true);
        }
    }

    public static void clearExposureRecord(String tabName) {
        // The entries are copied under the lock so the loop can test them without holding it; an
        // entry added after the copy is not cleared by this call.
        ObserverSet<String> groupCache = sADExposureRecord;
        String[] arr;
        synchronized (groupCache) {
            arr = new String[groupCache.size()];
            groupCache.toArray(arr);
        }
        for (String item : arr) {
            // Keys are stored as oid + "_" + tabName, so keys for that tab end with "_" + tabName.
            // For example, key "123_home" is matched by tabName "home".
            if (item.endsWith("_" + tabName)) {
                // Each removal takes the lock again because other threads may have changed the set
                // since the copy.
                synchronized (groupCache) {
                    groupCache.remove(item);
                }
            }
        }
    }

    /**
     * 开屏广告或流广告点击上报
     */
    public static void doADClickPing(String oid, boolean isOpeningAd) {
        TVCommonLog.i(TAG, "mlk ADProxy::doADClickPing oid =" + oid + ",isSplashAd = " + isOpeningAd);

        // Without the SDK's ad utility neither the click ping nor the splash ping is sent.
        if (AdManager.getAdUtil() == null) {
            return;
        }
        AdManager.getAdUtil().doClickPing(oid);
        // Splash ads get one extra doMindPing with a fixed code, on top of the click ping that
        // every ad gets; doReportSplashShow sends a different fixed code for the show event.
        if (isOpeningAd) {
            AdManager.getAdUtil().doMindPing(oid, "10306");
        }
    }

    /**
     * 上报当前频道的流广告PV
     */
    public static void doCurChnlStreamPv(String channelName) {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(channelName)) {
            TVCommonLog.e(TAG, "mlk ADProxy::doCurChnlStreamPv channel is null");
            return;
        }
        // A loader exists only for channels registered earlier by preRequestSinglePageAD; an
        // unregistered channel logs an error and no PV is reported.
        IChannelAdLoader adLoader = mTabNameAndAdLoadMap.get(channelName);
        if (adLoader == null) {
            TVCommonLog.e(TAG, "mlk ADProxy::doCurChnlStreamPv streamChannelLoader is null");
            return;
        }

        // getChannelAd is skipped when there is no ad utility, but doChannelPv on the loader still
        // runs in that case.
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().getChannelAd(adLoader);
        }
        adLoader.doChannelPv();
    }

    /**
     * 广告曝光上报
     *
     * @param status 为1时直接做曝光上报，其他值则添加上报条目
     */
    public static void doExposureReport(int status, String oid) {
        TVCommonLog.i(TAG, "mlk ADProxy::doExposureReport status=" + status + ", oid=" + oid);
        if (AdManager.getAdUtil() == null) {
            return;
        }
        // Status 1 pings the exposure at once; any other status, such as 0, queues a report item
        // with the fixed type 904 for the SDK to send later.
        if (status == 1) {
            AdManager.getAdUtil().doExposurePing(oid);
        } else {
            AdManager.getAdUtil().addReportItem(oid, 904);
        }
    }

    /**
     * 开屏展示上报
     */
    public static void doReportSplashShow(String jsonStr) {
        try {
            // Expects the JSON built by showSplashAd, where the ad oid is stored under "token";
            // any parse failure is caught and only logged.
            JSONObject json = new JSONObject(jsonStr);
            String oid = json.optString("token");
            if (TextUtils.isEmpty(oid)) {
                TVCommonLog.e(TAG, "ADProxy::doReportSplashShow oid = null");
                return;
            }
            TVCommonLog.i(TAG, "ADProxy statusbar doReportSplashShow oid = " + oid);
            if (AdManager.getAdUtil() != null) {
                AdManager.getAdUtil().doMindPing(oid, "10305");
            }
        } catch (Exception e) {
            TVCommonLog.e(TAG, "ADProxy::doReportSplashShow json error: " + e.getMessage());
        }
    }

    /**
     * 获取广告要展示的view
     */
    public static String getView(String params) {
        if (TextUtils.isEmpty(params)) {
            return null;
        }

        // Pairs that do not split into exactly two parts are ignored, so "adview=a=b" is skipped;
        // "x=1&adview=multiframe" returns "multiframe", and "adview=other" or no adview pair
        // returns "homeframe".
        String[] qps = params.split("&");
        for (int i = 0; i < qps.length; i++) {
            String[] kv = qps[i].split("=");
            if (kv.length != 2) {
                continue;
            }

            // The first adview pair decides the result; later adview pairs are never read.
            if (TextUtils.equals("adview", kv[0])) {
                if (TextUtils.equals("multiframe", kv[1])) {
                    return "multiframe";
                }

                return "homeframe";
            }
        }

        return "homeframe";
    }

    /**
     * 判断广告是否已做曝光上报
     * <p>
     * 根据广告oid和频道名判断
     */
    public static boolean hasReportedExposure(String oid, String tabName) {
        synchronized (sADExposureRecord) {
            // The key must be built exactly as setExposureReported builds it, so oid "123" and tab
            // "home" give "123_home".
            return sADExposureRecord.contains(oid + "_" + tabName);
        }
    }

    /**
     * 判断是否为低端设备
     */
    public static boolean isLowDevLevel() {
        // Delegates the low-device check to AppAdManager rather than to the tads SDK.
        return AppAdManager.getInstance().isFloatAdLowDevice();
    }

    /**
     * 设置广告已曝光
     */
    public static void setExposureReported(String oid, String tabName) {
        synchronized (sADExposureRecord) {
            sADExposureRecord.add(oid + "_" + tabName);
        }
    }

    /**
     * 显示开屏广告
     *
     * @param params 开屏广告参数
     * @param time   开屏展示时长
     */
    public static void showSplashAd(String params, int time) {
        TVCommonLog.i(TAG, "statusbar showSplashAd parseAdData = " + params + ",time=" + time);
        try {
            // Renames the incoming keys to the common payload format: oid becomes token, path
            // becomes url, action becomes scheme, and type is copied, with 0 when it is absent.
            JSONObject data = new JSONObject();
            JSONObject json = new JSONObject(params);
            data.put("token", json.optString("oid"));
            data.put("url", json.optString("path"));
            data.put("type", json.optInt("type"));
            data.put("scheme", json.optString("action"));
            data.put("splashtime", time);
            data.put("view", "splash_banner");
            // A sticky post keeps the event for subscribers that register after this call, so a
            // splash screen created later still gets the ad.
            InterfaceTools.getEventBus().postSticky(
                    new AdShowEvent("show_splash_banner_ad", null, data.toString()));
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "ADProxy::showSplashAd json error: " + e.getMessage());
        }
    }

    /**
     * 预加载单页模式广告Loader
     */
    public static void preRequestSinglePageAD(List<String> tabNameList) {
        // A null or empty list changes nothing, and the SDK's channel list is not updated either.
        if (null == tabNameList || tabNameList.size() == 0) {
            return;
        }
        //更新首页广告频道列表
        if (AdManager.getAdUtil() != null) {
            // Passes the SDK a new ArrayList, so its channel list is not the caller's list.
            AdManager.getAdUtil().updateChannelAd(new ArrayList<>(tabNameList));
        }
        for (String name : tabNameList) {
            IChannelAdLoader streamADLoader = AdManager.getChannelAdLoader(name);
            // The first loader stored for a name is kept and never replaced; the null check also
            // matters because ConcurrentHashMap rejects null values.
            if (mTabNameAndAdLoadMap.get(name) == null && streamADLoader != null) {
                TVCommonLog.isDebug();
                mTabNameAndAdLoadMap.put(name, streamADLoader);
            }
        }
    }

    public static void preRequestSinglePageAD(String tabNameStr) {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(tabNameStr)) {
            return;
        }
        // Splits on commas without trimming, so "home, movie" registers "home" and " movie" as two
        // different keys.
        String[] tabNameArray = tabNameStr.split(",");
        //更新首页广告频道列表
        if (AdManager.getAdUtil() != null) {
            AdManager.getAdUtil().updateChannelAd(new ArrayList<>(Arrays.asList(tabNameArray)));
        }
        for (String name : tabNameArray) {
            IChannelAdLoader streamADLoader = AdManager.getChannelAdLoader(name);
            //动态添加频道流广告Loader
            if (mTabNameAndAdLoadMap.get(name) == null && streamADLoader != null) {
                TVCommonLog.isDebug();
                mTabNameAndAdLoadMap.put(name, streamADLoader);
            }
        }
    }

    /**
     * 频道广告曝光上报
     */
    public static void reportADExposure(String oid, boolean flag) {
        TVCommonLog.isDebug();
        if (TextUtils.isEmpty(oid)) {
            return;
        }
        if (AdManager.getAdUtil() == null) {
            return;
        }
        // Exposure is reported only when the SDK can still find an order for this oid; an unknown
        // oid is silently ignored.
        ITadOrder order = AdManager.getAdUtil().getOrder(oid);
        if (order != null) {
            AdManager.getAdUtil().doChannelExposure(order);
        }
    }

    /**
     * 请求频道页横幅广告
     *
     * @param adKey 广告请求的参数，包含子频道ad_channel
     *              广告数据请求结果通过AdShowEvent事件返回
     */
    public static void requestChannelBannerAD(String adKey) {
        TVCommonLog.isDebug();

        HashMap<String, String> paramMap = new HashMap<>();
        // Splits the key by hand; a later duplicate key overwrites an earlier one, and fragments
        // without exactly one "=" are dropped, so "ad_channel=home&x" yields only ad_channel=home.
        String[] qps = adKey.split("&");
        for (int i = 0; i < qps.length; i++) {
            String[] kv = qps[i].split("=");
            if (kv.length != 2) {
                continue;
            }

            paramMap.put(kv[0], kv[1]);
        }

        if (AdManager.getAdUtil() == null) {
            return;
        }
        AdManager.getAdUtil().requestBannerAd(paramMap.get("ad_channel"), ad -> {
            ITadOrder tadOrder = ad.getAdOrder();
            // onPageShown runs for every delivered ad, including ones that the check below then
            // intercepts.
            ad.onPageShown();
            if (tadOrder != null) {
                // Intercepted orders post no event at all, while a null order posts an empty
                // payload, so the listener cannot tell an intercepted ad from a request still
                // waiting.
                if (isNeedInterceptAd(tadOrder)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", tadOrder.getOid());
                    jsonObject.put("title", tadOrder.getTitle());
                    jsonObject.put("url", tadOrder.getResourceUrl0());
                    jsonObject.put("type", tadOrder.getSchemeType());
                    jsonObject.put("scheme", tadOrder.getSchemeData());
                    jsonObject.put("view", "channel_banner");
                    jsonObject.put("isEmpty", tadOrder.isEmpty() ? 1 : 0);

                    InterfaceTools.getEventBus().postSticky(
                            new AdShowEvent("show_channel_frame_ad", adKey, jsonObject.toString()));
                } catch (JSONException e) {
                    TVCommonLog.e(TAG, "mlk ADProxy::requestChannelBannerAD json error: " + e.getMessage());
                    // On a JSON failure an empty payload is still posted, so the channel banner
                    // listener always hears back for a non-intercepted result.
                    InterfaceTools.getEventBus().postSticky(new AdShowEvent("show_channel_frame_ad", adKey, ""));
                }
            } else {
                TVCommonLog.e(TAG, "ADProxy::requestChannelBannerAD tadOrder == null");
                InterfaceTools.getEventBus().postSticky(new AdShowEvent("show_channel_frame_ad", adKey, ""));
            }
        });
    }

    /**
     * 详情页横幅广告
     */
    public static void requestDetailBannerAD(String adKey) {
        TVCommonLog.i(TAG, "requestDetailBannerAD: adKey = [" + adKey + "]");

        // Uses TvVideoUtils.parseQuery instead of the manual split used for the channel and
        // status-bar banners.
        ParamMap<String, String> paramMap = TvVideoUtils.parseQuery(adKey);

        if (AdManager.getAdUtil() == null) {
            return;
        }
        AdManager.getAdUtil().requestOuterPosterAd(paramMap.get("ad_channel"),
                paramMap.get("ad_cid"), ad -> {
                    ITadOrder tadOrder = ad.getAdOrder();
                    ad.onPageShown();
                    // jsonStr stays empty when there is no order or the JSON build fails, so the
                    // StringPair still reaches listeners, but with an empty value.
                    String jsonStr = "";
                    if (tadOrder != null) {
                        if (isNeedInterceptAd(tadOrder)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", tadOrder.getOid());
                            jsonObject.put("title", tadOrder.getTitle());
                            jsonObject.put("url", tadOrder.getResourceUrl0());
                            jsonObject.put("type", tadOrder.getSchemeType());
                            jsonObject.put("scheme", tadOrder.getSchemeData());
                            jsonObject.put("isEmpty", tadOrder.isEmpty() ? 1 : 0);
                            jsonObject.put("view", "new_detail_banner");
                            jsonStr = jsonObject.toString();
                            TVCommonLog.i(TAG, "requestDetailBannerAD: json = [" + jsonStr + "]");
                        } catch (JSONException e) {
                            TVCommonLog.w(TAG, "requestDetailBannerAD: " + e.getMessage());
                        }
                    } else {
                        TVCommonLog.w(TAG, "requestDetailBannerAD: no order");
                    }
                    // A plain post, not a sticky one: only subscribers registered at callback time
                    // receive this detail banner result.
                    InterfaceTools.getEventBus().post(new StringPair(adKey, jsonStr));
                });
    }

    /**
     * 详情页推荐模块海报/视频广告
     * 广告数据请求结果通过NameValuePair2事件返回
     */
    public static void requestDetailRecommendAd(String adKey) {
        TVCommonLog.isDebug();

        ParamMap<String, String> paramMap = TvVideoUtils.parseQuery(adKey);
        if (AdManager.getAdUtil() == null) {
            return;
        }
        AdManager.getAdUtil().requestPosterAd(paramMap.get("ad_channel"), paramMap.get("ad_cid"),
                ad -> {
                    ITadOrder tadOrder = ad.getAdOrder();
                    ad.onPageShown();
                    // The recommend, sponsored and detail banner paths build the same payload and
                    // differ only in SDK call, view value and event class, which is how listeners
                    // tell them apart.
                    String jsonStr = "";
                    if (tadOrder != null) {
                        if (isNeedInterceptAd(tadOrder)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", tadOrder.getOid());
                            jsonObject.put("title", tadOrder.getTitle());
                            jsonObject.put("url", tadOrder.getResourceUrl0());
                            jsonObject.put("type", tadOrder.getSchemeType());
                            jsonObject.put("scheme", tadOrder.getSchemeData());
                            jsonObject.put("isEmpty", tadOrder.isEmpty() ? 1 : 0);
                            jsonObject.put("view", "detail_component");
                            jsonStr = jsonObject.toString();
                            TVCommonLog.i(TAG, "requestDetailRecommendAd: json = [" + jsonStr + "]");
                        } catch (JSONException e) {
                            TVCommonLog.w(TAG, "requestDetailRecommendAd: " + e.getMessage());
                        }
                    }
                    // Posted as NameValuePair2 keyed by the original adKey, so a listener matches
                    // the reply to its own request.
                    InterfaceTools.getEventBus().post(new NameValuePair2(adKey, jsonStr));
                });
    }

    /**
     * 详情页赞助商广告
     * 广告数据请求结果通过KeyValuePair事件返回
     */
    public static void requestDetailSponsoredAD(String adKey) {
        TVCommonLog.i(TAG, "requestDetailSponsoredAD() called with: adKey = [" + adKey + "]");
        ParamMap<String, String> paramMap = TvVideoUtils.parseQuery(adKey);
        if (AdManager.getAdUtil() == null) {
            return;
        }
        AdManager.getAdUtil().requestSponsoredAd(paramMap.get("ad_channel"), paramMap.get("ad_cid"), ad -> {
            ITadOrder tadOrder = ad.getAdOrder();
            ad.onPageShown();
            // Stays empty on a null order or a JSON error; only an intercepted order suppresses
            // the KeyValuePair post.
            String jsonStr = "";
            if (tadOrder != null) {
                if (isNeedInterceptAd(tadOrder)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", tadOrder.getOid());
                    jsonObject.put("title", tadOrder.getTitle());
                    jsonObject.put("url", tadOrder.getResourceUrl0());
                    jsonObject.put("type", tadOrder.getSchemeType());
                    jsonObject.put("scheme", tadOrder.getSchemeData());
                    jsonObject.put("view", "detail_sponsor");
                    jsonObject.put("isEmpty", tadOrder.isEmpty() ? 1 : 0);
                    jsonStr = jsonObject.toString();
                    TVCommonLog.i(TAG, "requestDetailSponsoredAD: json = [" + jsonStr + "]");
                } catch (JSONException e) {
                    TVCommonLog.w(TAG, "requestDetailSponsoredAD: " + e.getMessage());
                }
            }
            // A plain post like the other detail results, keyed by adKey.
            InterfaceTools.getEventBus().post(new KeyValuePair(adKey, jsonStr));
        });
    }

    /**
     * 详情页状态栏广告
     *
     * @param adKey 广告请求的参数，包含广告频道ad_channel和广告定位ad_cid
     *              广告数据请求结果通过AdShowEvent事件返回
     */
    public static void requestDetailStatusBarAD(final String adKey) {
        TVCommonLog.i(TAG, "requestDetailStatusBarAD: adKey = [" + adKey + "]");
        // Parsed by hand into a ParamMap with the same rules as requestChannelBannerAD: fragments
        // without exactly one "=" are dropped.
        String[] qps = adKey.split("&");
        ParamMap<String, String> paramMap = new ParamMap<String, String>();
        for (int i = 0; i < qps.length; i++) {
            String[] kv = qps[i].split("=");
            if (kv.length != 2) {
                continue;
            }
            paramMap.put(kv[0], kv[1]);
        }
        if (AdManager.getAdUtil() == null) {
            return;
        }
        AdManager.getAdUtil().requestDetailBannerAd(paramMap.get("ad_channel"),
                paramMap.get("ad_cid"), ad -> {
                    // This callback alone guards against a null ad; the other request callbacks
                    // call getAdOrder directly.
                    if (ad == null) {
                        return;
                    }
                    ITadOrder tadOrder = ad.getAdOrder();
                    ad.onPageShown();
                    if (tadOrder != null) {
                        if (isNeedInterceptAd(tadOrder)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("token", tadOrder.getOid());
                            jsonObject.put("title", tadOrder.getTitle());
                            jsonObject.put("url", tadOrder.getResourceUrl0());
                            jsonObject.put("type", tadOrder.getSchemeType());
                            jsonObject.put("scheme", tadOrder.getSchemeData());
                            jsonObject.put("view", "detail_banner");
                            jsonObject.put("isEmpty", tadOrder.isEmpty() ? 1 : 0);
                            TVCommonLog.i(TAG, "requestDetailStatusBarAD: show");
                            TVCommonLog.isDebug();
                            InterfaceTools.getEventBus().postSticky(new AdShowEvent("show_detail_banner_ad", adKey, jsonObject.toString()));
                        } catch (Exception e) {
                            InterfaceTools.getEventBus().postSticky(new AdShowEvent("show_detail_banner_ad", adKey, ""));
                            TVCommonLog.e(TAG, "requestDetailStatusBarAD: error", e);
                        }
                    } else {
                        InterfaceTools.getEventBus().postSticky(new AdShowEvent("show_detail_banner_ad", adKey, ""));
                        TVCommonLog.w(TAG, "requestDetailStatusBarAD: tadOrder is NULL");
                    }
                });
    }

    /**
     * 请求单页模式广告，如首页
     *
     * @param adKey 广告的参数，包含广告频道ad_channel，相对位置ad_rel_position，索引ad_index，广告位类型ad_box_type和展示view adview
     */
    public static String requestSinglePageAD(String adKey) {
        TVCommonLog.i(TAG, "requestSinglePageAD: adKey = [" + adKey + "]");
        ParamMap<String, String> paramMap = TvVideoUtils.parseQuery(adKey);
        String channelName = paramMap.get("ad_channel");
        // Needs a loader registered by preRequestSinglePageAD; an unknown or missing ad_channel
        // returns an empty string at once.
        IChannelAdLoader streamADLoader = mTabNameAndAdLoadMap.get(channelName);
        if (streamADLoader == null) {
            TVCommonLog.e(TAG, "requestSinglePageAD: adLoader is null");
            return "";
        }
        int relPos = TimeUtils2.parseIntSafe(paramMap.get("ad_rel_position"));
        int index = TimeUtils2.parseIntSafe(paramMap.get("ad_index"));
        String boxType = paramMap.get("ad_box_type");

        ITadOrder adOrder;
        // An adview of "multiframe" selects the focus ad at relPos and index; any other value
        // selects the stream ad at relPos, matching the split made by getView.
        boolean isMultiView = TextUtils.equals("multiframe", paramMap.get("adview"));
        if (isMultiView) {
            adOrder = streamADLoader.getFocusAd(relPos, index, boxType);
        } else {
            adOrder = streamADLoader.getStreamAd(relPos, boxType);
        }
        if (adOrder == null) {
            return "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // The token here comes from getId, whereas the banner payloads use getOid as the
            // token; the oid is added separately below.
            jsonObject.put("token", adOrder.getId());
            // When the ad utility is missing, fixed defaults are used: ratio 50, unit 100 and
            // count 10.
            jsonObject.put("ratio", AdManager.getAdUtil() == null ? 50 : AdManager.getAdUtil().getImpressionRatio());
            jsonObject.put("unit", AdManager.getAdUtil() == null ? 100 : AdManager.getAdUtil().getImpressionUnit());
            jsonObject.put("count", AdManager.getAdUtil() == null ? 10 : AdManager.getAdUtil().getImpressionCount());
            jsonObject.put("isEmpty", adOrder.isEmpty() ? 1 : 0);
            // An empty order returns only token, ratio, unit, count and isEmpty=1, so the receiver
            // can still report exposure without resource fields.
            if (!adOrder.isEmpty()) {
                jsonObject.put("oid", adOrder.getOid());
                jsonObject.put("url", adOrder.getResourceUrl0());
                if (isMultiView) {
                    // navUrl comes from the second resource URL and appears only in the multiframe
                    // payload.
                    jsonObject.put("navUrl", adOrder.getResourceUrl1());
                    jsonObject.put("view", "multiframe");
                } else {
                    jsonObject.put("view", "homeframe");
                }
                jsonObject.put("title", adOrder.getTitle());
                jsonObject.put("subtitle", adOrder.getSubTitle());
                jsonObject.put("scheme", adOrder.getSchemeData());
                jsonObject.put("type", adOrder.getSchemeType());
            }
            final String info = jsonObject.toString();
            TVCommonLog.i(TAG, "requestSinglePageAD: params = [" + info + "]");
            return info;
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "requestSinglePageAD: json error: " + e.getMessage());
            return "";
        }
    }


    /**
     * Returns true only when scheme type is 2 and the scheme data contains "action=112" as a
     * substring; type 2 with "a=1&action=112" gives true, and type 1 with the same data gives
     * false.
     */
    private static boolean isNeedInterceptAd(ITadOrder tadOrder) {
        int type = tadOrder.getSchemeType();
        String scheme = tadOrder.getSchemeData();
        return type == 2 && !TextUtils.isEmpty(scheme) && scheme.contains("action=112");
    }

}
