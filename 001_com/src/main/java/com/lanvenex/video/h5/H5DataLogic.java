/*
 * Builds the query strings for the web and payment pages the app opens. Each public builder starts
 * from a base URL and appends device, account, time, source and ptag parameters. The base is
 * either the caller's URL or one composed from the request scheme, the video domain and a path
 * read from the "vip_pay_config" config entry. getPayUrl uses its from value to pick the
 * single-purchase builder, the VIP builder or its own inline layout. getPayProxyPath and
 * getSourceSuffix are shared helpers. replaceDomain, with isNeedReplaceDomain and getHost, moves a
 * URL onto the video domain unless its host is listed in the "webview_domain_white_list" config
 * array.
 */
package com.lanvenex.video.h5;

import app.galdazo.PullFromHelper;
import ad.AdSourceUtil;

import android.text.TextUtils;

import app.bootstrap2.AppBootstrap;

import cgi.urls.CgiUrls;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理跟后台交互的逻辑, 获取特定接口的url和数据
 */
public class H5DataLogic {
    private static final String TAG = "H5DataLogic";

    /**
     * 获取服务器时间
     */
    public static long getServerTime() {
        // Every ftime parameter built in this class takes its value from this call.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 拼接参数, guid, Q-UA等
     */
    public static String addH5Suffix(String url) {
        // A null or empty url is returned unchanged after logging. Each parameter is added only
        // when its key text is absent from the whole url, so a key that appears inside some other
        // value also blocks it.
        if (!TextUtils.isEmpty(url)) {
            StringBuilder buffer = new StringBuilder();
            if (!url.contains("guid=")) {
                buffer.append("&guid=");
                buffer.append(DeviceHelper.getGUID());
            }
            if (!url.contains("Q-UA=")) {
                buffer.append("&Q-UA=");
                buffer.append(DeviceHelper.getTvAppQua(true));
            }
            if (!url.contains("skey=")) {
                buffer.append("&skey=");
                buffer.append(LanmeVan.getTVSKey(ApplicationConfig.getAppContext()));
            }
            if (!url.contains("ftime=")) {
                buffer.append("&ftime=");
                buffer.append(getServerTime());
            }
            // openid and accesstoken are added only for a logged-in user; the key here is
            // accesstoken, while the pay builders below send access_token.
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {// 登录后
                if (!url.contains("openid=")) {
                    buffer.append("&openid=");
                    buffer.append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
                }
                if (!url.contains("accesstoken=")) {
                    buffer.append("&accesstoken=");
                    buffer.append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
                }
            }
            if (buffer.length() > 0 && !url.contains("?")) {
                buffer.replace(0, 1, "?");
            }
            url += buffer.toString();
        }
        TVCommonLog.i(TAG, "AddH5Suffix done");
        return url;
    }

    // 拼装单点计费URL
    private static String getChargeForSinglePayUrl(String cid, String pid, int from) {
        StringBuilder makeUrl;
        // A non-empty pay_proxy_path from config selects a base on the video domain; otherwise the
        // base is CgiUrls.singlePriceUrl. Both branches append the common suffix, the device GUID
        // and the same fixed bid.
        String purl = getPayProxyPath();
        if (!TextUtils.isEmpty(purl)) {
            // 代理平台
            makeUrl = new StringBuilder(HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + purl);
            makeUrl.append(TenVideoGlobal.getCommonUrlSuffix());
            makeUrl.append("&tvid=").append(DeviceHelper.getGUID());
            makeUrl.append("&bid=31001");
            makeUrl.append("&appid=").append(AppConstants.OPEN_APP_ID);
            makeUrl.append("&from=").append(from);
            makeUrl.append("&ftime=").append(getServerTime());
            makeUrl.append("&appver=").append(AppUtils.getAppVersion());
            // In the proxy layout vipbid and vid are sent empty. cid is appended as given, so a
            // null cid appends the text "null" through StringBuilder.append, unlike the other
            // branch, which maps null to "".
            makeUrl.append("&vipbid=").append("");
            makeUrl.append("&cid=").append(cid);
            makeUrl.append("&vid=").append("");
            makeUrl.append("&pid=").append(pid);
            makeUrl.append("&type=").append("1");
            // The source and ptag suffixes are computed from the URL built so far, because each
            // helper checks what is already present. They must therefore come after the fixed
            // parameters.
            makeUrl.append(getSourceSuffix(makeUrl.toString()));
            makeUrl.append(PTagManager.getPTagSuffix(makeUrl.toString()));
            makeUrl.append(AdSourceUtil.getAdSourceQuery());
        } else {
            makeUrl = new StringBuilder(CgiUrls.singlePriceUrl);
            makeUrl.append(TenVideoGlobal.getCommonUrlSuffix());
            makeUrl.append("&tvid=").append(DeviceHelper.getGUID());
            makeUrl.append("&bid=31001");
            makeUrl.append("&appid=").append(AppConstants.OPEN_APP_ID);
            makeUrl.append("&cid=").append((cid == null) ? "" : cid);
            makeUrl.append("&pid=").append(pid);
            makeUrl.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            makeUrl.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            makeUrl.append("&ftime=").append(getServerTime());
            makeUrl.append("&flag=1");
            // from 205 or 206 gives type=1 and any other from gives 0. getPayUrl only routes 205
            // and 206 here, so calls from this class always send type=1.
            int pageType = 0;
            switch (from) {
                case 205:
                case 206:
                    pageType = 1;
                    break;
                default:
                    //其余按默认规则
                    break;
            }
            makeUrl.append("&type=").append(pageType);
            makeUrl.append("&platform=").append(TVKSDKMgr.getPlatform());
            makeUrl.append("&from=").append(from);
            makeUrl.append(getSourceSuffix(makeUrl.toString()));
            makeUrl.append(PTagManager.getPTagSuffix(makeUrl.toString()));
            makeUrl.append(AdSourceUtil.getAdSourceQuery());
        }

        // 如果没加 pull_from，则在这里加
        if (!makeUrl.toString().contains("pull_from")) {
            makeUrl.append("&pull_from=").append(PullFromHelper.getPullFrom());
        }

        TVCommonLog.i(TAG, "getChargeForSinglePayUrl, makeUrl built");
        return makeUrl.toString();
    }

    // 包年包月
    private static String getChargeForVipUrl(String cid, int ridType, String vid, int vipBid, int from, String ptag, String streamId) {
        StringBuilder makeUrl;
        // ridType decides which IDs carry values. With 0, cid and vid are sent and pid is empty.
        // With 1, the cid argument is sent as pid and cid and vid are empty. For example, cid
        // "c1", vid "v1" and ridType 1 give &cid=&vid=&pid=c1&type=1.
        String purl = getPayProxyPath();
        if (!TextUtils.isEmpty(purl)) {
            makeUrl = new StringBuilder(HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + purl);
            makeUrl.append(TenVideoGlobal.getCommonUrlSuffix());
            makeUrl.append("&tvid=").append(DeviceHelper.getGUID());
            makeUrl.append("&bid=31001");
            makeUrl.append("&appid=").append(AppConstants.OPEN_APP_ID);
            makeUrl.append("&from=").append(from);
            makeUrl.append("&ftime=").append(getServerTime());
            makeUrl.append("&appver=").append(AppUtils.getAppVersion());
            // A vipBid of -1 means no VIP business ID, so vipbid is sent with an empty value.
            makeUrl.append("&vipbid=").append(vipBid == -1 ? "" : vipBid);
            makeUrl.append("&cid=").append((ridType == 0 && cid != null) ? cid : "");
            makeUrl.append("&vid=").append((ridType == 0 && vid != null) ? vid : "");
            makeUrl.append("&pid=").append((ridType == 1 && cid != null) ? cid : "");
            // streamid is only added when a stream ID is given.
            if (!TextUtils.isEmpty(streamId)) {
                makeUrl.append("&streamid=").append(streamId);
            }
            makeUrl.append("&type=").append(ridType);
            // An explicit ptag is used as is; only when it is empty does PTagManager supply its
            // suffix, checked against the URL so far.
            if (!TextUtils.isEmpty(ptag)) {
                makeUrl.append("&ptag=").append(ptag);
            } else {
                makeUrl.append(PTagManager.getPTagSuffix(makeUrl.toString()));
            }
            makeUrl.append(AdSourceUtil.getAdSourceQuery());
            makeUrl.append(getSourceSuffix(makeUrl.toString()));

        } else {
            // In the fallback layout from is always 201, whatever the argument. cid is sent both
            // as cid and as rid, with ridType as ridtype and a fixed reqcmd of 3.
            makeUrl = new StringBuilder(CgiUrls.payProxyUrl);
            makeUrl.append(TenVideoGlobal.getCommonUrlSuffix());
            makeUrl.append("&from=").append(201);
            makeUrl.append("&appid=").append(AppConstants.OPEN_APP_ID);
            makeUrl.append("&cid=").append((cid == null) ? "" : cid);
            makeUrl.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            makeUrl.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            makeUrl.append("&ridtype=").append(ridType);
            makeUrl.append("&rid=").append((cid == null) ? "" : cid);
            makeUrl.append("&vid=").append((vid == null) ? "" : vid);
            makeUrl.append("&bid=31001");
            makeUrl.append("&vipbid=").append(vipBid == -1 ? "" : vipBid);
            makeUrl.append("&ftime=").append(getServerTime());
            makeUrl.append("&reqcmd=").append("3");
            if (!TextUtils.isEmpty(ptag)) {
                makeUrl.append("&ptag=").append(ptag);
            } else {
                makeUrl.append(PTagManager.getPTagSuffix(makeUrl.toString()));
            }
            makeUrl.append(AdSourceUtil.getAdSourceQuery());
            makeUrl.append(getSourceSuffix(makeUrl.toString()));
        }
        TVCommonLog.i(TAG, "getChargeForVIPUrl, makeUrl built");
        return makeUrl.toString();
    }

    /**
     * 加上一些常用的字段，比如openid之类的
     */
    public static String getChargeParamedUrl(String url) {
        // A null or empty url yields "" rather than a URL made only of parameters.
        if (TextUtils.isEmpty(url)) {
            TVCommonLog.e(TAG, "getChargeParamedUrl url is empty");
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        buffer.append(url);
        if (!url.contains("?")) {
            buffer.append("?");
        }
        if (!url.contains("&appid=")) {
            buffer.append("&appid=").append(AppConstants.OPEN_APP_ID);
        }
        if (!buffer.toString().contains("&appver=")) {
            buffer.append("&appver=" + AppUtils.getAppVersion());
        }
        if (!buffer.toString().contains("&bid=")) {
            buffer.append("&bid=31001");
        }

        // The flag is read through DeviceHelper with a default of true, and isfirst=1 is sent
        // while it reads true. The flag is then cleared through TvBaseHelper, so later reads of
        // the same key give isfirst=0.
        if (DeviceHelper.getBoolForKey("is_first_get_vip", true)) {
            buffer.append("&isfirst=1");
            TvBaseHelper.setBoolForKey("is_first_get_vip", false);
        } else {
            buffer.append("&isfirst=0");
        }

        // From here on the parameters are appended unconditionally, even when url already carries
        // them.
        buffer.append("&isvip=").append(UserAccountInfoServer.getInstance().getVipProvider().isVip() ? "1" : "0");
        buffer.append("&tvid=").append(DeviceHelper.getGUID());
        buffer.append("&width=").append(TenVideoGlobal.getScreenWidth());
        buffer.append("&height=").append(TenVideoGlobal.getScreenHeight());
        buffer.append("&ftime=").append(getServerTime());
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            buffer.append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            buffer.append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        }
        buffer.append("&Q-UA=").append(DeviceHelper.getTvAppQua(true));
        // The source suffix is checked against the caller's url only, while the ptag suffix is
        // checked against the whole buffer.
        buffer.append(getSourceSuffix(url));
        buffer.append(PTagManager.getPTagSuffix(buffer.toString()));

        buffer.append("&defright=1");

        // 如果没加 pull_from，则在这里加
        if (!url.contains("pull_from")) {
            buffer.append("&pull_from=").append(PullFromHelper.getPullFrom());
        }

        String makeUrl = buffer.toString();
        // Ad source parameters are applied last, on the finished string, through
        // AdSourceUtil.appendAdSourceParams.
        makeUrl = AdSourceUtil.appendAdSourceParams(makeUrl);
        return makeUrl;
    }

    /**
     * 获取计费URL，单点计费和包年包月分别拼装
     */
    public static String getPayUrl(int showCount, String videoId, String cid, String pid, int from, int vipBid, String ptag, String streamId) {
        String purl = null;
        String makeUrl = null;
        // 包年包月
        if (from == 201) {
            return getChargeForVipUrl(cid, 0, videoId, vipBid, from, ptag, streamId);
        } else if (from == 207) {
            return getChargeForVipUrl(cid, 1, videoId, vipBid, from, ptag, streamId);
        } else if (from == 205 || from == 206) {
            return getChargeForSinglePayUrl(cid, pid, from);
        } else {

            // 从json配置中心获取
            String purlconfig = ConfigManager.getInstance().getConfig("vip_pay_config");
            if (!TextUtils.isEmpty(purlconfig)) {
                try {
                    JSONObject jo = new JSONObject(purlconfig);
                    purl = jo.optString("pay_proxy_path");
                } catch (JSONException e) {
                    purl = "";
                    TVCommonLog.e(TAG, "getPayProxyPath error, err msg= " + e.toString());
                }
            } else {
                purl = "";
            }

            // The base is assigned only when the proxy path is non-empty; all the parameters below
            // are then concatenated onto makeUrl.
            if (!TextUtils.isEmpty(purl)) {
                // 代理平台
                makeUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + purl + TenVideoGlobal.getCommonUrlSuffix() + CgiUrls.appIdParam;
            }
            makeUrl += "&appver=" + AppUtils.getAppVersion();
            if (vipBid != -1) {
                makeUrl += "&vipbid=" + vipBid;
            } else {
                makeUrl += "&vipbid=";
            }
            // The month parameter carries showCount as given, with no range check.
            makeUrl = makeUrl + "&month=" + showCount;
            makeUrl += "&vid=" + ((videoId == null) ? "" : videoId);
            makeUrl += "&cid=" + ((cid == null) ? "" : cid);
            makeUrl += "&from=" + from;
            makeUrl += "&tvid=" + DeviceHelper.getGUID();
            makeUrl += "&openid=" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId();
            makeUrl += "&access_token=" + UserAccountInfoServer.getInstance().getUserInfo().getAccessToken();
            makeUrl += "&ftime=" + getServerTime();
            makeUrl += getSourceSuffix(makeUrl);
            makeUrl += PTagManager.getPTagSuffix(makeUrl);
            makeUrl += AdSourceUtil.getAdSourceQuery();
            return makeUrl;
        }
    }

    /**
     * 获取用户账号信息
     */
    public static String getUserToken() {
        // The token returned is the user's common cookie string, taken from the current account
        // info.
        return UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
    }

    public static String getHost(String url) {
        String ret = "";
        int start = url.indexOf("://");
        if (start != -1) {
            start += 3;
            int end = url.indexOf("/", start);
            if (end != -1) {
                ret = url.substring(start, end);
            }
        }
        return ret;
    }

    public static String getLoginUrl(String from) {
        String makeUrl = "";
        // The login page uses the same proxy base as the pay pages when pay_proxy_path is
        // configured.
        String purl = getPayProxyPath();
        if (!TextUtils.isEmpty(purl)) {
            // 代理平台
            makeUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() + purl + TenVideoGlobal.getCommonUrlSuffix() + CgiUrls.appIdParam;
        }
        makeUrl += "&tvid=" + DeviceHelper.getGUID();
        makeUrl += "&ftime=" + getServerTime();
        // A null or empty from is sent as from=100.
        if (!TextUtils.isEmpty(from)) {
            makeUrl += "&from=" + from;
        } else {
            makeUrl += "&from=100";
        }
        makeUrl += "&appver=" + AppUtils.getAppVersion();
        makeUrl += "&defright=1";
        // VipSourceManager appends its source suffix last, told whether poster feeds are currently
        // playing.
        makeUrl = VipSourceManager.getInstance().addVipSourceSuffix(makeUrl, HomeDataUtils.isPlayingPosterFeeds());
        TVCommonLog.i(TAG, "getLoginUrl, makeUrl: " + makeUrl);

        return makeUrl;
    }

    /**
     * 从配置中心获取pay_proxy_path
     */
    private static String getPayProxyPath() {
        // A missing config entry, malformed JSON or an absent key all give "", since org.json
        // optString returns "" for a missing key. Callers treat "" as "use the non-proxy layout".
        String purlconfig = ConfigManager.getInstance().getConfig("vip_pay_config");
        String purl = "";
        if (!TextUtils.isEmpty(purlconfig)) {
            try {
                JSONObject jo = new JSONObject(purlconfig);
                purl = jo.optString("pay_proxy_path");
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getPayProxyPath error, err msg= " + e.toString());
            }
        }
        return purl;
    }

    /**
     * 获取渠道来源参数，url中已包含时返回空
     */
    private static String getSourceSuffix(String url) {
        String sourceSuffix;
        // The source suffix is returned empty when the URL already contains one, so each builder
        // can call this after adding its own parameters without duplicating it.
        if (VipSourceManager.getInstance().isContainsSourceSuffix(url)) {
            sourceSuffix = "";
        } else {
            sourceSuffix = VipSourceManager.getInstance().getVipSourceSuffix();
        }
        return sourceSuffix;
    }

    /**
     * 判断当前url的域名是否需要替换，白名单内的域名不替换
     *
     * @return true 表示需要替换
     */
    private static boolean isNeedReplaceDomain(String url) {
        // An empty url needs no replacement. When no white list is configured, every other URL is
        // replaced.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String domainWhiteListJson = ConfigManager.getInstance().getConfig("webview_domain_white_list", "");
        if (TextUtils.isEmpty(domainWhiteListJson)) {
            return true;
        }
        // The host is compared exactly, text for text, with each array entry. A malformed list, or
        // no match, falls through to true.
        String curDomain = getHost(url);
        try {
            JSONArray jsonArray = new JSONArray(domainWhiteListJson);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals(jsonArray.optString(i), curDomain)) {
                        return false;
                    }
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "isNeedReplaceDomain " + e.getMessage());
        }
        return true;
    }

    /**
     * 替换域名
     *
     * @param url 输入的url，不替换的直接返回
     * @return 处理域名后的url，
     */
    public static String replaceDomain(String url) {

        // Only URLs that isNeedReplaceDomain accepts are rewritten; the check runs on the
        // untrimmed url, and the trim happens afterwards.
        if (!TextUtils.isEmpty(url) && isNeedReplaceDomain(url)) {
            url = url.trim();
            if (url.contains("//")) {
                url = url.substring(url.indexOf("//") + 2);
            }

            String newUrl;
            int index = url.indexOf("/");
            if (index != -1) {
                newUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain() +
                        url.substring(index);
            } else {
                // With no '/' after the host, nothing of the original is kept, including any
                // query, and the result is just the scheme and the video domain.
                newUrl = HttpHelper.getAPPRequestType() + GlobalCompileConfig.getVideoDomain();
            }
            return newUrl;
        }
        return url;
    }

}
