/*
 * Builds the URLs, query parameters and headers for home page requests. Each page URL starts from
 * a base URL that ends in '&', for either the multi_nav_home_page or the back_up_fetch endpoint,
 * and carries login credentials when the user is logged in. The builders then append req_type and
 * channel_id followed by a chain of helper fragments, each beginning with its own '&'. The
 * cover_id fragment is read from HomeDataHelper and then cleared there, so only the first URL
 * built after it is set carries it. The class also supplies ad values, device info and a cookie
 * with show_mode forced to 0.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.text.TextUtils;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.HttpHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.GlobalCompileConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.utils.HistoryManagerHelper;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.tads.main.AdManager;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.home.data.HomeDataHelper;

import home.channel.NavigationData;

import player.params2.HevcParamLogic;

public class HomeUrlUtils {

    /**
     * Puts the three ad values into a query parameter map. ad_mobstr falls back to a single space
     * when AdManager has no ad util.
     */
    public static void addAdParams(Map<String, String> params) {
        //广告相关参数
        params.put("ad_chid", TVKSDKMgr.getAdChIdByAppKey(ApplicationConfig.getAppContext(), TvBaseHelper.getAppKey()));
        params.put("ad_appversion", AdManager.getInstance().getSdkVersion());
        params.put("ad_mobstr", AdManager.getAdUtil() == null ? " " : AdManager.getAdUtil().getMobStr());
    }

    /**
     * Sends the same three ad values as addAdParams, but as extra headers on the request instead
     * of map entries.
     */
    public static void addAdHeaders(ITVRequestBase request) {
        //广告相关参数
        request.addExtraHeader("ad_chid", TVKSDKMgr.getAdChIdByAppKey(ApplicationConfig.getAppContext(), TvBaseHelper.getAppKey()));
        request.addExtraHeader("ad_appversion", AdManager.getInstance().getSdkVersion());
        request.addExtraHeader("ad_mobstr", AdManager.getAdUtil() == null ? " " : AdManager.getAdUtil().getMobStr());
    }

    //获取kflag参数
    public static String getKflagParam() {
        // Returns a fragment with its own leading '&': 4kflag=1 when HevcParamLogic reports HEVC
        // capability, otherwise 4kflag=0.
        if (HevcParamLogic.isHevcCapable()) {
            return "&4kflag=1";
        } else {
            return "&4kflag=0";
        }
    }

    /**
     * Base URL for the back_up_fetch endpoint. A non-empty cdn chooses the domain through
     * getVideoDomain(cdn); otherwise the default domain is used. Logged-in users also get openid,
     * access_token and oauth_consumer_key. Both branches end in '&', so callers append the next
     * parameter with no separator, as getChannelBackupRequestUrl does with 'req_type=page'.
     */
    public static String getBackupBaseUrl(String cdn) {
        StringBuilder urlBuilder = new StringBuilder();
        String videoDomain = GlobalCompileConfig.getVideoDomain();
        if (!TextUtils.isEmpty(cdn)) {
            videoDomain = GlobalCompileConfig.getVideoDomain(cdn);
        }
        //登录
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            urlBuilder.append(HttpHelper.getAPPRequestType())
                    .append(videoDomain)
                    .append("/i-tvbin/qtv_video/home_page/back_up_fetch?format=jce")
                    .append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId())
                    .append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken())
                    .append("&oauth_consumer_key=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId())
                    .append("&");

        } else {
            urlBuilder.append(HttpHelper.getAPPRequestType())
                    .append(videoDomain)
                    .append("/i-tvbin/qtv_video/home_page/back_up_fetch?format=jce")
                    .append("&");
        }

        return urlBuilder.toString();
    }

    /**
     * Backup counterpart of getChannelPageRequestUrl. It uses the same fixed fragments but omits
     * the SVIP, sign, pagecontext, pagesession and extra parameters.
     */
    public static String getChannelBackupRequestUrl(String channelId, String cdn) {
        StringBuilder strBuilder = new StringBuilder();

        strBuilder.append(getBackupBaseUrl(cdn))
                .append("req_type=page").append("&channel_id=").append(channelId)
                .append(getKflagParam())                                             //4K参数
                .append(getDolbyFlagParam())                                        //dolby flag
                .append(getPersonalNavParam())                                      //个人化导航
                .append(getShowModeParam())
                .append(getPipSupportParam())
                .append(getCardPlayableParam())
                .append(getHasHistoryParam())
                .append(getLeftNavParam());                                            //左侧导航栏

        // cover_id is added only for the chosen channel. Because getCoverIdParam clears the stored
        // id, any later call returns an empty fragment until the id is set again.
        if (TextUtils.equals(channelId, getChosenChannelId())) {
            strBuilder.append(getCoverIdParam());
        }

        String url = strBuilder.toString();
        // The regex masks the token value up to the next '&' in the log line only; the returned
        // url still contains the real token.
        TVCommonLog.i("HomeUrlUtils", "### getChannelBackupRequestUrl:" + url.replaceAll("access_token=[^&]*", "access_token=***"));
        return url;
    }

    /**
     * Builds the multi-nav page URL for one navigation entry from its cdn, channel id, SVIP and
     * sign flags, optional pagecontext and pagesession, and extra parameters.
     */
    public static String getChannelPageRequestUrl(NavigationData navigationData) {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(getMultiNavBaseUrl(navigationData.cdn))
                .append("req_type=page").append("&channel_id=").append(navigationData.channelId)
                .append(getKflagParam())                                             //4K参数
                .append(getDolbyFlagParam())                                                //dolby flag
                .append(getPersonalNavParam())                                     //个人化导航
                .append(getShowModeParam())
                .append(getPipSupportParam())
                .append(getCardPlayableParam())
                .append(getHasHistoryParam())
                .append(getLeftNavParam());                             //左侧导航栏
        if (TextUtils.equals(navigationData.channelId, getChosenChannelId())) {
            strBuilder.append(getCoverIdParam());
        }
        // Booleans are sent as yes/no; for example, hourSvipPush true gives &hour_svip_push=yes.
        strBuilder.append("&hour_svip_push=").append(navigationData.hourSvipPush ? "yes": "no");             //SVIP升级弱提醒
        strBuilder.append("&sign_suc=").append(navigationData.signSuccess ? "yes": "no");                   //签约弱提醒

        // An empty pageContext or pageSession leaves that parameter out entirely; non-empty values
        // are appended as given.
        if (!TextUtils.isEmpty(navigationData.pageContext)) {
            strBuilder.append("&pagecontext=").append(navigationData.pageContext);
        }
        if (!TextUtils.isEmpty(navigationData.pageSession)) {
            strBuilder.append("&pagesession=").append(navigationData.pageSession);
        }
        //扩展字段
        if (!ListUtils.isEmpty(navigationData.extraParams)) {
            // Each extra entry is appended verbatim with no separator, so every entry must carry
            // its own '&', as in '&foo=1'.
            Iterator<String> iterator = navigationData.extraParams.iterator();
            while (iterator.hasNext()) {
                String str = iterator.next();
                strBuilder.append(str);
            }
        }

        String url = strBuilder.toString();
        TVCommonLog.i("HomeUrlUtils", "### getChannelPageRequestUrl:" + url.replaceAll("access_token=[^&]*", "access_token=***"));
        return url;
    }

    /**
     * Package-private URL for the chosen channel. Unlike the two channel builders, it appends
     * cover_id unconditionally and sends no hashistory flag.
     */
    static String getChosenPageUrl(String cdn) {

        StringBuilder urlBuilder = new StringBuilder(getMultiNavBaseUrl(cdn))
                .append("req_type=page")
                .append("&channel_id=").append(getChosenChannelId())
                .append(getKflagParam())                       //4K参数
                .append(getDolbyFlagParam())
                .append(getPersonalNavParam())                                     //个人化导航
                .append(getShowModeParam())
                .append(getPipSupportParam())
                .append(getCardPlayableParam())
                .append(getCoverIdParam())
                .append(getLeftNavParam());                             //左侧导航栏

        return urlBuilder.toString();
    }

    /**
     * Returns the account's common cookie with the first ';'-separated segment that starts with
     * 'show_mode=' rewritten to show_mode=0. For example, 'a=1;show_mode=2;b=3' becomes
     * 'a=1;show_mode=0;b=3'. A null cookie is returned as null, and a cookie with no such segment
     * comes back unchanged.
     */
    public static String getNetCommonCookie() {
        String net_common_cookie = UserAccountInfoServer.getInstance().getUserInfo().getCommonCookie();
        TVCommonLog.i("HomeUrlUtils", "getNetCommonCookie = " + net_common_cookie);

        if (net_common_cookie != null) {
            String[] nets = net_common_cookie.split(";");
            boolean replace = false;
            // The replace flag ends the scan after the first matching segment. String.replace then
            // substitutes every occurrence of that segment's text in the whole cookie.
            for (String item : nets) {
                if (!replace && item.startsWith("show_mode=")) {
                    net_common_cookie = net_common_cookie.replace(item, "show_mode=0");
                    replace = true;
                }
                if (replace) {
                    break;
                }
            }
            TVCommonLog.i("HomeUrlUtils", "after getNetCommonCookie = " + net_common_cookie);
            return net_common_cookie;
        }
        return net_common_cookie;
    }

    //上报cover_id
    public static String getCoverIdParam() {
        // The stored id is cleared once read, so the fragment is one-shot: two calls in a row give
        // '&cover_id=x' and then ''.
        String coverId = HomeDataHelper.getInstance().getCurrentChannelId();
        if (!TextUtils.isEmpty(coverId)) {
            String coverIdParam = "&cover_id=" + coverId;
            HomeDataHelper.getInstance().setCurrentChannelId("");                //用完置空
            return coverIdParam;
        }
        return "";
    }

    public static String getHasHistoryParam() {
        // hashistory is yes when hasWatchHistory finds at least one recent record.
        if (hasWatchHistory()) {
            return "&hashistory=yes";
        } else {
            return "&hashistory=no";
        }
    }

    //杜比参数
    public static String getDolbyFlagParam() {
        // Fixed value: dolby_flag is always sent as 0.
        return "&dolby_flag=0";
    }

    /**
     * Base URL for the multi_nav_home_page endpoint, built the same way as getBackupBaseUrl: cdn
     * chooses the domain, login adds credentials, and the result ends in '&'.
     */
    public static String getMultiNavBaseUrl(String cdn) {
        StringBuilder urlBuilder = new StringBuilder();
        String videoDomain = GlobalCompileConfig.getVideoDomain();
        if (!TextUtils.isEmpty(cdn)) {
            videoDomain = GlobalCompileConfig.getVideoDomain(cdn);
        }

        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            urlBuilder.append(HttpHelper.getAPPRequestType())
                    .append(videoDomain)
                    .append("/i-tvbin/qtv_video/home_page/multi_nav_home_page?format=jce")
                    .append("&openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId())
                    .append("&access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken())
                    .append("&oauth_consumer_key=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId())
                    .append("&");

        } else {
            urlBuilder.append(HttpHelper.getAPPRequestType())
                    .append(videoDomain)
                    .append("/i-tvbin/qtv_video/home_page/multi_nav_home_page?format=jce")
                    .append("&");
        }

        return urlBuilder.toString();
    }

    private static boolean hasWatchHistory() {
        // Calls HistoryManagerHelper with the arguments 1 and the NONE filter's ordinal. A null or
        // empty list counts as no history.
        ArrayList<VideoInfo> mVideoList = HistoryManagerHelper.getRecentRecords(1, HistoryManager.HistoryFilterType.NONE.ordinal());
        if (mVideoList != null && mVideoList.size() > 0) {
            return true;
        }
        return false;
    }

    //设备唯一码相关参数
    public static String appendDeviceInfo(String url) {
        // Appends ethmac, wifimac, hv=1 and the common URL suffix. The first addition starts with
        // '&', so the input url must already contain its query string.
        StringBuilder strBuilder = new StringBuilder("");
        strBuilder.append(url).append("&ethmac=").append(NetworkUtils.getEthMacAddress())
                .append("&wifimac=").append(NetworkUtils.getWifiMacAddress(ApplicationConfig.getAppContext()))
                .append("&hv=1&").append(TenVideoGlobal.getCommonUrlSuffix());
        return strBuilder.toString();
    }

    //卡片是否可播
    public static String getCardPlayableParam() {
        // Fixed value: card_playable is always no, and every page builder sends it.
        return "&card_playable=no";
    }

    /**
     * The chosen channel id is the literal "chosen". The builders compare channel ids against it
     * to decide whether to send cover_id.
     */
    private static String getChosenChannelId() {
        return "chosen";
    }

    public static String getLeftNavParam() {

        return "&left_nav=yes";
    }

    //显示模式
    public static String getShowModeParam() {
        // Fixed value: show_mode is normal in every page URL. This is separate from the cookie
        // rewrite in getNetCommonCookie.
        return "&show_mode=normal";
    }

    //是否显示个性化导航
    public static String getPersonalNavParam() {
        return "&personal_nav=yes";
    }

    //画中画参数
    public static String getPipSupportParam() {
        return "&pip_support=no";
    }
}
