/*
 * Routes requests to open charge, pay, login and general web pages to one of four targets: a
 * third-party proxy, the native login or account activities, an evvivo plugin page, or
 * H5BrowserActivity. Config flags from CommonCfgUtils and EvvivoConfigParser pick the target. Most
 * paths first build a url with tracking parameters: an intervene ptag, the A/B id, Q-UA and
 * similar fields, and a fallback_err_code. Evvivo launches register a loader callback whose onFail
 * opens the H5 url instead. Static fields shared across calls hold the last H5 url, the click
 * throttle time, the latest charge info, an auth-refresh bundle and the list of result listeners.
 */
package com.lanvenex.video.h5;

import app.galdazo.PullFromHelper;
import ad.AdSourceUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.bootstrap2.AppBootstrap;
import app.config5.CommonCfgUtils;
import app.player2.MediaPlayerManager;
import app.plugin.PerformerLoader;
import app.session.PlayerEventManager;
import app.thirdpay2.ThirdPayProxy;

import com.LanmeVan.LanmeVan;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.activity.login.AccountManagerActivity;
import com.lanvenex.video.activity.login.LoginActivity;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.evvivo.EvvivoPerformer;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.evvivo.intent.EvvivoIntentPara;
import com.lanvenex.video.evvivo.intent.EvvivoIntentQuery;
import com.lanvenex.video.evvivo.intent.EvvivoStarter;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.ProcessUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.datong.AppStartInfoProvider;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.h5.H5BrowserActivity;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.vip.PTagManager;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.plugincenter.perform.IPerformer;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.uikit.widget.TvToastUtil;
import com.tencent.qqlivetv.windowplayer.module.business.PlayAuth;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.WebSocketIdProvider;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ProgressListener;

public class H5Helper {

    /**
     * Callback for activity results routed through notifyOnH5backCallbacks. A listener stays
     * registered until it returns true once or is removed.
     */
    public interface OnH5backListener {
        /**
         * @return 返回true，表示已经处理完回调消息，该回调从当前队列中删除
         */
        boolean handleResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Shared by every add, remove and notify call, and each of them locks on this list.
     */
    private static List<OnH5backListener> onH5backListenerList = new LinkedList<>();

    /**
     * Uses the overload chain defaults: isVideo true and request code 1000.
     */
    public static void startH5PageCharge(Activity activity, final String actionUrl) {
        startH5PageCharge(activity, actionUrl, true);
    }

    /**
     * 启动H5充值页面(新h5充值页面)
     *
     * @param activity
     * @param actionUrl
     * @Param isVideo
     */
    public static void startH5PageCharge(Activity activity, final String actionUrl, boolean isVideo) {
        startH5PageCharge(activity, actionUrl, isVideo, 1000);
    }

    /**
     * An empty url is logged but still passed on. With third-party account pay on, the url is not
     * used at all and a proxy order is created with -1 ids and two empty strings. Otherwise the
     * charge parameters are added, the domain is replaced, transmit info is recorded and the
     * browser starts with from -1.
     */
    public static void startH5PageCharge(Activity activity, final String actionUrl, boolean isVideo, int requestCode) {

        if (TextUtils.isEmpty(actionUrl)) {
            TVCommonLog.e("H5Helper", "startH5PageCharge return, actionUrl is null");
        }

        TVCommonLog.i("H5Helper", "startH5PageCharge :  actionUrl:" + actionUrl);

        if (CommonCfgUtils.isOpenThirdAccountPay()) {
            ThirdPayProxy.createOrder(activity, -1,
                    -1, new String[]{"", ""});
        } else {
            // getChargeParamedUrl runs before replaceDomain. The transmit info set next and the
            // browser launch both use this final url.
            String chargeUrl = H5DataLogic.replaceDomain(H5DataLogic.getChargeParamedUrl(actionUrl));
            setTX_Transmit(chargeUrl, "", "", "");
            startH5BrowserActivity(activity, chargeUrl, isVideo, -1, requestCode);
        }


    }

    /**
     * Defaults isCheckUseThirdPay to true, so third-party pay can take over the launch.
     */
    public static void startEvvivo(Activity activity, int actionId, ActionValueMap extralsData, boolean isVideo) {
        startEvvivo(activity, actionId, extralsData, isVideo, true);
    }

    public static void startEvvivo(Activity activity, int actionId, ActionValueMap extralsData,
                                  boolean isVideo, boolean isCheckUseThirdPay) {
        // All launch inputs come from the map: the H5 url under "actionurl", the evvivo config
        // url, the extra string, the suppress flag (only logged here) and the request code.
        String addH5path = extralsData.getString("actionurl");
        String evvivoUrl = extralsData.getString("evvivoConfig");
        String hippyextra = extralsData.getString("evvivoExtra");
        boolean isSuppressNativePage = extralsData.getBoolean("suppress_native_page", false);
        // The request code is taken as is. A missing value that comes back as 0 is later mapped to
        // 1000 by startH5 on the H5 path.
        int requestCode = (int) extralsData.getInt("requestCode");
        // 给所有h5带上一个推广ptag
        String h5path = addH5path;
        // The intervene ptag and the ad source parameters are added to the H5 url before any
        // branch runs, so the evvivo url and the H5 fallback carry the same tags.
        if (!TextUtils.isEmpty(h5path)) {
            h5path = addIntervenePTag(h5path);
        }

        // Ad source parameters are appended even when the url is empty, because this call sits
        // outside the emptiness check above.
        h5path = AdSourceUtil.appendAdSourceParams(h5path);
        TVCommonLog.i("H5Helper", "startEvvivo :  actionUrl : " + h5path + ", evvivoUrl : " + evvivoUrl
                + ",requestCode: " + requestCode + ", suppressNativePage: " + isSuppressNativePage);

        // evvivoPara stays null when the config is not an evvivo url. The module checks below
        // treat null as "no match", so such input always reaches startEvvivoReal.
        boolean isEvvivoUrl = EvvivoConfigParser.isEvvivoUrl(evvivoUrl);
        EvvivoIntentPara evvivoPara = null;
        if (isEvvivoUrl) {
            evvivoPara = EvvivoConfigParser.getEvvivoIntentPara(evvivoUrl);
        }

        // The Login and Accountmanager evvivo modules are both redirected to the native login flow
        // using the extras from the same map. 234 is passed only as the action id.
        if (isLoginModule(evvivoPara)) {
            startLoginNative(activity, 234, extralsData, isCheckUseThirdPay);
            return;
        } else if (isAccountManagerModule(evvivoPara)) {
            startLoginNative(activity, 234, extralsData, isCheckUseThirdPay);
            return;
        } else {
            startEvvivoReal(activity, actionId, extralsData,
                    isVideo, evvivoUrl, hippyextra, requestCode, h5path, isEvvivoUrl, evvivoPara, isCheckUseThirdPay);
        }
    }

    /**
     * Picks one of three targets in order: third-party pay, the evvivo page, or the plain H5 page.
     * On the evvivo path, evvivoPara is non-null, because isEvvivoUrl being true means startEvvivo
     * parsed it.
     */
    private static void startEvvivoReal(final Activity activity, final int actionId, final ActionValueMap extralsData,
            boolean isVideo, final String evvivoUrl, final String hippyextra, int requestCode,
            final String actionUrl, final boolean isEvvivoUrl, EvvivoIntentPara evvivoPara,
            boolean isCheckUseThirdPay) {
        // Copied into a final local so the anonymous loader callback can read it.
        final boolean isVideoF = isVideo;
        // Third-party pay takes priority over evvivo, but only when the caller asked for that
        // check.
        if (isCheckUseThirdPay && CommonCfgUtils.isOpenThirdAccountPay()) {
            ThirdPayProxy.openPayPage(activity, actionId, extralsData, isVideo,
                    actionUrl, evvivoUrl, hippyextra);
        } else if (EvvivoConfigParser.isSupportEvvivo() && isEvvivoUrl) {

            // The loader callback is registered before the page is started. onLoad does nothing,
            // because startEvvivoPage below runs whether or not the load has finished. Only onFail
            // changes the flow, falling back to H5 or showing a toast.
            PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {

                @Override
                public void onLoad(IPerformer performer) {
                }

                @Override
                public void onFail(int errorCode) {
                    // The fallback depends on whether an H5 url exists. Without one the user only
                    // sees a toast. With one, the H5 page opens with fallback code 1001 through
                    // startH5, which also maps a request code of 0 to 1000.
                    TVCommonLog.i("H5Helper", "evvivo plugin load failed, jump h5,actionUrl=" + actionUrl);
                    if (TextUtils.isEmpty(actionUrl)) {
                        String toast = activity.getResources().getString(R.string.toast_evvivo_load_failed);
                        // The alternate toast text is chosen only for this one error code. Every
                        // other code gets the default text.
                        if (errorCode == 201) {
                            toast = activity.getResources().getString(R.string.toast_evvivo_load_failed_alt);
                        }
                        TvToastUtil.showToast(activity, toast);
                    } else {
                        String fallbackActionUrl = getFallbackActionUrl(actionUrl, 1001);
                        startH5(activity, actionId, fallbackActionUrl, isVideoF, requestCode);
                    }
                }
            });

            // pull_from and err_queries are appended only when the evvivo query is already
            // non-empty. With an empty query neither is added, though the intervene ptag added
            // below still is.
            if (!TextUtils.isEmpty(evvivoPara.getQuery())) {
                StringBuilder query = new StringBuilder(evvivoPara.getQuery());
                if (!TextUtils.isEmpty(StatUtil.getPullFrom())) {
                    query.append("&pull_from=").append(StatUtil.getPullFrom());
                }
                String errQueries = extralsData.getStringWithoutDecode("err_queries");
                if (!TextUtils.isEmpty(errQueries)) {
                    query.append('&').append(errQueries);
                }
                evvivoPara.setQuery(query.toString());
            }
            TVCommonLog.i("H5Helper", "Query:" + evvivoPara.getQuery());

            // The return value of isModuleAvailable is not read here, so the module check never
            // changes which branch runs.
            String module = evvivoPara.getModuleName();
            EvvivoPerformer.isModuleAvailable(module);
            // "from" is parsed after pull_from and err_queries are appended, so it is read from
            // the extended query.
            evvivoPara.setFrom(EvvivoStarter.parseFromInQuery(evvivoPara.getQuery()));
            // The H5 url set here is the one that already carries the intervene ptag and ad source
            // parameters from startEvvivo.
            evvivoPara.setUrl(actionUrl);
            addIntervenePTag(evvivoPara);
            addFeedbackExtendTag(evvivoPara);
            // Must run last, after every query change above. The page receives the device level,
            // the A/B id of the calling activity and the raw evvivo extra string.
            EvvivoStarter.startEvvivoPage(activity, evvivoPara, AndroidNDKSyncHelper.getDevLevel(), getAbAid(activity), hippyextra);

        } else {
            // Evvivo is not supported, or the config is not a evvivo url: the H5 page opens directly
            // with error code 1006.
            startH5(activity, actionId, getFallbackActionUrl(actionUrl, 1006), isVideoF, requestCode);
        }
    }

    private static boolean isSupportNativePage(EvvivoIntentPara evvivoPara) {
        if (evvivoPara != null && evvivoPara.isEvvivoNativePage()) {
            return true;
        }
        return false;
    }

    private static boolean isHelperCenter(EvvivoIntentPara evvivoPara) {
        if (evvivoPara != null
                && TextUtils.equals(evvivoPara.getModuleName(), "Helpercenter")) {
            return true;
        }
        return false;

    }

    private static boolean isAccountManagerModule(EvvivoIntentPara evvivoPara) {
        if (evvivoPara != null
                && TextUtils.equals(evvivoPara.getModuleName(), "Accountmanager")) {
            return true;
        }
        return false;
    }

    private static boolean isLoginModule(EvvivoIntentPara evvivoPara) {
        if (evvivoPara != null
                && TextUtils.equals(evvivoPara.getModuleName(), "Login")) {
            return true;
        }
        return false;
    }

    /**
     * A "local expired login" means the user is logged in but the request comes from the evvivo pay
     * page. That case is sent to LoginActivity instead of the account page.
     */
    private static boolean isLocalLoginExpired(boolean isFromEvvivoPaypage, boolean isLogin) {
        return isFromEvvivoPaypage && isLogin;
    }

    private static boolean isCommonVipPage(EvvivoIntentPara evvivoPara) {
        return evvivoPara != null && (TextUtils.equals(evvivoPara.getModuleName(), "EvvivoReactPage")
                || TextUtils.equals(evvivoPara.getModuleName(), "Myvippage")
                || TextUtils.equals(evvivoPara.getModuleName(), "Paypage"));

    }


    /**
     * Only acts for the "Helpercenter" module. Example: query "a=1" becomes
     * "a=1&feedback_extend=1", an empty query becomes "feedback_extend=1", and a query already
     * containing "feedback_extend" is left unchanged.
     */
    private static void addFeedbackExtendTag(EvvivoIntentPara evvivoPara) {
        if (!isHelperCenter(evvivoPara)) {
            return;
        }
        final String FEEDBACK_EXTEND = "feedback_extend";
        String query = evvivoPara.getQuery();
        if (!TextUtils.isEmpty(query)) {
            if (query.contains(FEEDBACK_EXTEND)) {
                return;
            }
            // The contains check above is a plain substring test, so any occurrence of the key
            // name in the query counts as present.
            query += "&" + FEEDBACK_EXTEND + "=1";
        } else {
            query = FEEDBACK_EXTEND + "=1";
        }
        evvivoPara.setQuery(query);
    }

    /**
     * Applies the same ptag rule as for urls, but to the evvivo query string, and writes the
     * result back.
     */
    private static void addIntervenePTag(EvvivoIntentPara evvivoPara) {
        String intervenePTag = addIntervenePTag(evvivoPara.getQuery());
        evvivoPara.setQuery(intervenePTag);

    }

    /**
     * Returns the input unchanged when PTagManager has no intervene ptag. Otherwise
     * appendInterveneTag either extends every existing ptag value or adds a new ptag parameter.
     */
    private static String addIntervenePTag(String query) {
        String intervenePTag = PTagManager.getIntervenePTag();
        if (!TextUtils.isEmpty(intervenePTag)) {
            query = appendInterveneTag(query, intervenePTag);
        }
        return query;
    }

    /**
     * Joins the intervene ptag onto a single ptag value. With intervene "y": ptag "x" gives "x.y",
     * an empty ptag gives "y", and a ptag of "y" stays "y". An empty intervene ptag returns the
     * input unchanged.
     */
    private static String getIntervenePTag(String ptag) {
        String intervenePTag = PTagManager.getIntervenePTag();
        if (!TextUtils.isEmpty(intervenePTag) && !TextUtils.equals(ptag, intervenePTag)) {
            if (TextUtils.isEmpty(ptag)) {
                return intervenePTag;
            }
            ptag = ptag + "." + intervenePTag;
        }
        return ptag;
    }

    /**
     * Builds a ProgressListener record from the url, ptag, ids, the current player's episode count
     * and the VIP sources, then hands it to the player config. Callers run this before launching
     * the page, so the record describes that launch.
     */
    private static void setTX_Transmit(String eu, String ptag, String cid, String vid) {
        int c_type;
        MediaPlayerManager playerManager = PlayerEventManager.getInstance().getDispatcher();
        if (playerManager != null && playerManager.getVideoInfo() != null
                && playerManager.getVideoInfo().getCollection() != null) {
            VideoCollection videoCollection = playerManager.getVideoInfo().getCollection();
            // cType is the episode count of the collection now playing. It is -1 when there is no
            // dispatcher, no video info or no collection.
            c_type = videoCollection.episodeCount;
            TVCommonLog.i("H5Helper", "c_type=" + c_type);
        } else {
            c_type = -1;
        }
        ProgressListener t = new ProgressListener();
        t.actionUrl = eu;
        t.ptag = ptag;
        t.cid = cid;
        t.vid = vid;
        t.cType = c_type;
        t.firstSource = VipSourceManager.getInstance().getFirstSource();
        int secondSource = VipSourceManager.getInstance().getSecondSource();
        // A second source of zero or less is not copied, so the record keeps its default value for
        // that field.
        if (secondSource > 0) {
            t.secondSource = secondSource;
        }
        // The ptag suffix is derived from the url, not from the ptag argument.
        t.ptagSuffix = PTagManager.getPTagSuffix(eu);

        // Each call replaces the transmit info stored by the previous one.
        AppBootstrap.getPlayerConfig().setTransmitInfo(t);
    }

    /**
     * Despite the name, every startH5PageLogin overload that takes extraData goes to
     * startLoginNative, so no H5 page is opened. The isVideo argument is ignored on that path.
     */
    public static void startH5PageLogin(Activity activity, String from) {
        startH5PageLogin(activity, from, true, "");
    }

    /**
     * 启动登录h5页面
     *
     * @param activity
     * @param from     登录来源
     */
    public static void startH5PageLogin(Activity activity, String from, String extralData) {
        startH5PageLogin(activity, from, true, extralData);
    }

    public static void startH5PageLogin(Activity activity, String from, ActionValueMap extralData) {
        startH5PageLogin(activity, from, true, "", extralData);
    }

    /**
     * 启动登录页
     *
     * @param activity  启动登录页的页面
     * @param from      登录从哪来的
     * @param extraData 其他数据
     */
    public static void startH5PageLogin(Activity activity, String from, boolean isVideo, String extraData) {
        startH5PageLogin(activity, from, isVideo, extraData, null);
    }

    /**
     * The action map, when not null, travels to the login activity as the "extra_data" extra.
     */
    public static void startH5PageLogin(Activity activity, String from, boolean isVideo,
                                        String extraData, ActionValueMap mActionValueMap) {
        TVCommonLog.i("H5Helper", "startH5PageLogin from = " + from);
        startLoginNative(activity, from, extraData, mActionValueMap);
    }

    /**
     * Unlike the other startH5PageLogin overloads, this one opens the evvivo login page or the H5
     * login url, and the caller's request code is used for the H5 launches.
     */
    public static void startH5PageLogin(final Activity activity, final String from, final boolean isVideo,
                                        final int requestCode) {
        TVCommonLog.i("H5Helper", "startH5PageLogin from = " + from + ", requestcode : " + requestCode);
        // The login url is built before branching, because both the H5 fallbacks and the evvivo
        // page receive it.
        final String loginUrl = H5DataLogic.getLoginUrl(from);
        // This overload checks third-party account pay, while startH5PageLoginReal checks
        // third-party login. The two flags can differ, so the two methods can route the same user
        // differently.
        if (CommonCfgUtils.isOpenThirdAccountPay()) {
            ThirdPayProxy.login(activity, from);
        } else if (!EvvivoConfigParser.isSupportEvvivo()) {
            startH5BrowserActivity(activity, getFallbackActionUrl(loginUrl, 1006), isVideo, -1, requestCode);
        } else {
            PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {

                @Override
                public void onLoad(IPerformer performer) {
                }

                @Override
                public void onFail(int errorCode) {
                    TVCommonLog.i("H5Helper", "evvivo plugin load failed, jump h5");
                    String fallbackActionUrl = getFallbackActionUrl(loginUrl, 1001);
                    startH5BrowserActivity(activity, fallbackActionUrl, isVideo, -1, requestCode);
                }
            });
            // The evvivo query carries only the from value. The login url is passed separately so
            // the page can use it.
            EvvivoIntentQuery evvivoIntentQuery = new EvvivoIntentQuery.Builder().setFrom(from).build();

            EvvivoStarter.startLoginEvvivoPage(activity, evvivoIntentQuery, AndroidNDKSyncHelper.getDevLevel(),
                    getAbAid(activity), "", loginUrl);
        }
    }

    /**
     * Same flow as the request-code overload, but with a fixed request code of 1236 and extraData
     * forwarded to the evvivo page. Through the private startH5BrowserActivity, 1236 with
     * third-party login enabled would go to ThirdPayProxy.login; the branch above already sends
     * that case there.
     */
    @Deprecated
    public static void startH5PageLoginReal(final Activity activity, final String from, final boolean isVideo,
                                            String extraData) {
        final String loginUrl = H5DataLogic.getLoginUrl(from);
        // Passes loginUrl to the proxy in addition to from, unlike the two-argument login call.
        if (CommonCfgUtils.isOpenThirdLogin()) {
            ThirdPayProxy.login(activity, from, loginUrl);
        } else if (!EvvivoConfigParser.isSupportEvvivo()) {
            startH5BrowserActivity(activity, getFallbackActionUrl(loginUrl, 1006), isVideo, -1, 1236);
        } else {
            PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {

                @Override
                public void onLoad(IPerformer performer) {
                }

                @Override
                public void onFail(int errorCode) {
                    TVCommonLog.i("H5Helper", "evvivo plugin load failed, jump h5");
                    String fallbackActionUrl = getFallbackActionUrl(loginUrl, 1001);
                    startH5BrowserActivity(activity, fallbackActionUrl, isVideo, -1, 1236);
                }
            });
            EvvivoIntentQuery evvivoIntentQuery = new EvvivoIntentQuery.Builder().setFrom(from).build();

            EvvivoStarter.startLoginEvvivoPage(activity, evvivoIntentQuery, AndroidNDKSyncHelper.getDevLevel(),
                    getAbAid(activity), extraData, loginUrl);
        }
    }

    /**
     * Starts the native login flow with no action map.
     */
    public static void startLoginNative(Activity activity, String from, String extraData) {
        startLoginNative(activity, from, extraData, null);
    }

    /**
     * A logged-in user gets AccountManagerActivity and anyone else gets LoginActivity. The request
     * code is always 1236, both in the extras and for the result.
     */
    public static void startLoginNative(Activity activity, String from, String extraData,
                                        ActionValueMap extralsData) {
        TVCommonLog.i("H5Helper", "startLoginNative :  from : " + from);
        if (CommonCfgUtils.isOpenThirdAccountPay()) {
            ThirdPayProxy.login(activity, from);
        } else {
            // Ids are prefetched before the activity starts, and only on the native path, not when
            // the third-party proxy handles login.
            WebSocketIdProvider.getInstance().prefetchIds();
            Intent it;
            // Login state is read once, at launch time. If it changes afterwards, the activity
            // already chosen does not change.
            if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                it = new Intent(activity, AccountManagerActivity.class);
            } else {
                it = new Intent(activity, LoginActivity.class);
            }
            // The same code is stored as an extra, so the started activity can read which request
            // it serves.
            it.putExtra("request_code", 1236);
            it.putExtra("from", from);
            it.putExtra("startTime", SystemClock.elapsedRealtime());
            it.putExtra("ab_ext_str", getAbAid(activity));
            if (extralsData != null) {
                it.putExtra("extra_data", extralsData);
            }
            FrameManager.getInstance().startTvActivityForResult(activity, it, 1236);
        }
    }

    /**
     * Defaults isCheckUseThirdPay to true, so third-party login can take over.
     */
    public static void startLoginNative(Activity activity, int actionId, ActionValueMap extralsData) {
        startLoginNative(activity, actionId, extralsData, true);
    }

    /**
     * Unlike startEvvivo, this checks third-party login (not third-party pay). The request code
     * comes from the extras map and is not defaulted, so it can be 0.
     */
    public static void startLoginNative(Activity activity, int actionId, ActionValueMap extralsData, boolean isCheckUseThirdPay) {
        // Reads the same map keys as startEvvivo, so a map built for evvivo can be redirected here
        // unchanged.
        String addH5path = extralsData.getString("actionurl");
        String evvivoUrl = extralsData.getString("evvivoConfig");
        String hippyextra = extralsData.getString("evvivoExtra");
        int requestCode = (int) extralsData.getInt("requestCode");

        // 给所有h5带上一个推广ptag
        String h5path = addH5path;
        // The tagged h5path is only logged. The intent receives the whole map, in which
        // "actionurl" is still untagged.
        h5path = addIntervenePTag(h5path);

        TVCommonLog.i("H5Helper", "startLoginNative :  actionUrl : " + h5path + ", evvivoUrl : " + evvivoUrl
                + ",requestCode: " + requestCode + ",checkThirdPay=" + isCheckUseThirdPay);

        // The from value passed to the proxy comes from the evvivo url query, or is "" when the
        // url is not an evvivo url.
        if (isCheckUseThirdPay && CommonCfgUtils.isOpenThirdLogin()) {
            ThirdPayProxy.login(activity, getFromByEvvivoUrl(evvivoUrl), evvivoUrl);
        } else {
            WebSocketIdProvider.getInstance().prefetchIds();
            String from = getFromByEvvivoUrl(evvivoUrl);
            // Whether the login is "from the pay page" is decided only by the from value parsed
            // out of the evvivo url.
            final boolean isFromEvvivoPaypage = isLoginFromEvvivoPaypage(from);
            final boolean isLogin = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            boolean localLoginExpired = isLocalLoginExpired(isFromEvvivoPaypage, isLogin);
            TVCommonLog.i("H5Helper", "startLoginNative isLocalLoginExpired=" + localLoginExpired);

            Intent it;
            // Logged in and from another page: AccountManagerActivity. Logged in and from the pay
            // page: LoginActivity with local_login_expired true. Not logged in: LoginActivity with
            // the flag false.
            if (isLogin && !localLoginExpired) {
                it = new Intent(activity, AccountManagerActivity.class);
            } else {
                it = new Intent(activity, LoginActivity.class);
            }
            // Always set, true or false, so the target activity does not have to guess a default.
            it.putExtra("local_login_expired", localLoginExpired);
            it.putExtra("request_code", requestCode);
            it.putExtra("extra_data", extralsData);
            it.putExtra("startTime", SystemClock.elapsedRealtime());
            it.putExtra("ab_ext_str", getAbAid(activity));
            // The result arrives with the request code from the map, which differs from the fixed
            // 1236 used by the string-from overload.
            FrameManager.getInstance().startTvActivityForResult(activity, it, requestCode);
        }
    }

    /**
     * Only a BaseActivity supplies an A/B id. Any other context, and null, gives "". Callers then
     * skip the ab_ext_str parameter.
     */
    public static String getAbAid(Context context) {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            return activity.getAbTestAid();
        }
        return "";
    }

    /**
     * Returns "" unless the url is an evvivo url. Otherwise it returns whatever parseFromInQuery
     * extracts from that url's query.
     */
    private static String getFromByEvvivoUrl(String evvivoUrl) {
        EvvivoIntentPara evvivoPara = null;
        if (EvvivoConfigParser.isEvvivoUrl(evvivoUrl)) {
            evvivoPara = EvvivoConfigParser.getEvvivoIntentPara(evvivoUrl);
        }
        String from = "";
        if (evvivoPara != null) {
            from = EvvivoStarter.parseFromInQuery(evvivoPara.getQuery());
        }
        return from;
    }

    /**
     * Decides whether a login came from the pay page by matching from against config. Without
     * config, only "123" matches. With config, the value must be a JSON array of objects, e.g.
     * [{"from":"123"},{"from":"45"}]; non-object entries are skipped.
     */
    private static boolean isLoginFromEvvivoPaypage(String from) {
        String config = ConfigManager.getInstance().getConfig("paypage_login_from");
        if (TextUtils.isEmpty(config)) {  // 默认配置
            return TextUtils.equals(from, "123");
        }

        try {
            // A config that is not a JSON array throws here, and the method falls through to
            // false. The default "123" rule does not apply then.
            JSONArray jsonArray = new JSONArray(config);
            for (int i = 0, size = jsonArray.length(); i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    String configFrom = jsonObject.optString("from");
                    if (TextUtils.equals(configFrom, from)) {
                        return true;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Time of the last accepted H5 launch, read from the synced clock. Only isFastClick writes it,
     * and rejected clicks never move it.
     */
    private static long lastClickTime;

    /**
     * Holds the bundle from the latest startH5PageLoginForAuthRefresh call until cleared. A second
     * call replaces it, even if the first login has not finished.
     */
    private static Bundle mBundleForAuthRefresh;

    /**
     * 用户登录For AuthRefresh
     *
     * @param activity Activity
     * @param from     请求登录用于统计的信息
     * @param date     存储的其他数据
     */
    public static void startH5PageLoginForAuthRefresh(final Activity activity, final String from,
                                                      Bundle date) {
        TVCommonLog.i("H5Helper", "startH5PageLoginForAuthRefresh from = " + from);
        // Stored before any branch runs, so the bundle is set whichever page opens, the H5 page or
        // the evvivo page.
        mBundleForAuthRefresh = date;
        final String loginUrl = H5DataLogic.getLoginUrl(from);
        // All H5 launches here use request code 1236 and isVideo true. The private browser
        // launcher sends 1236 to ThirdPayProxy.login when third-party login is enabled.
        if (!EvvivoConfigParser.isSupportEvvivo()) {
            startH5BrowserActivity(activity, getFallbackActionUrl(loginUrl,
                    1006), true, -1, 1236);
        } else {
            PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {

                @Override
                public void onLoad(IPerformer performer) {

                }

                @Override
                public void onFail(int errorCode) {
                    TVCommonLog.i("H5Helper", "evvivo plugin load failed, jump h5");
                    String fallbackActionUrl = getFallbackActionUrl(loginUrl, 1001);
                    startH5BrowserActivity(activity, fallbackActionUrl, true, -1, 1236);
                }
            });
            EvvivoIntentQuery evvivoIntentQuery = new EvvivoIntentQuery.Builder().setFrom(from).build();

            EvvivoStarter.startLoginEvvivoPage(activity, evvivoIntentQuery, AndroidNDKSyncHelper.getDevLevel(),
                    getAbAid(activity), "", loginUrl);

        }
    }

    /**
     * 清除 for AuthRefresh Bundle
     */
    public static void clearBundleForAuthRefresh() {
        // Nothing here clears the bundle automatically, so code that handles the login result has
        // to call this.
        mBundleForAuthRefresh = null;
    }

    /**
     * 获取 for AuthRefresh Bundle
     *
     * @return Bundle
     */
    public static Bundle getBundleForAuthRefresh() {
        return mBundleForAuthRefresh;
    }

    /**
     * The url comes from mActionurl, which is set only by H5BrowserLauncher.startBrowser. Before
     * any browser launch it is null, and afterwards it is the last launched url. The intent
     * targets the app's own package.
     */
    public static Intent getNativeStackIntent(boolean isNewStartActivity) {
        Intent intent = new Intent("com.tencent.video.h5.open");
        intent.putExtra("actionurl", mActionurl);
        intent.putExtra("IS_NEW_START_ACTIVITY", isNewStartActivity);
        intent.putExtra("cookie", H5DataLogic.getUserToken());
        intent.setPackage(ApplicationConfig.getPackageName());
        return intent;
    }

    /**
     * Public entry that never clears the activity history, because clearTop is false.
     */
    public static void startH5BrowserActivity(Context context, String actionUrl, boolean isVideo, int from,
                                              int requestCode) {
        startH5BrowserActivity(context, actionUrl, isVideo, from, requestCode, false);
    }

    /**
     * Appends the A/B id, picks a context and routes to the third-party login proxy or the browser
     * launcher. An empty url stops here, which is also how an empty fallback url ends up opening
     * nothing.
     */
    private static void startH5BrowserActivity(Context context, String actionUrl, boolean isVideo, int from,
                                               int requestCode, boolean clearTop) {
        if (TextUtils.isEmpty(actionUrl)) {
            return;
        }
        // The id is URL-encoded and joined with "&", so the url is expected to have a query
        // already. If encoding throws, the id is skipped and the launch continues.
        final String abAid = getAbAid(context);
        if (!TextUtils.isEmpty(abAid)) {
            try {
                actionUrl = actionUrl + "&ab_ext_str=" + URLEncoder.encode(abAid, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e("H5Helper", "startH5BrowserActivity encode abAid UnsupportedEncodingException");
            }
        }
        final String actionUrlFinal = actionUrl;
        // A null context falls back to the application context. The launcher then uses the
        // non-Activity branch with FLAG_ACTIVITY_NEW_TASK.
        Context handeContext = ApplicationConfig.getAppContext();
        if (context != null) {
            handeContext = context;
        }
        // Only request code 1236 counts as a login request here. The from number is passed to the
        // proxy as a decimal string.
        if (CommonCfgUtils.isOpenThirdLogin() && requestCode == 1236) {
            ThirdPayProxy.login(handeContext, String.valueOf(from), actionUrlFinal);
        } else {
            new H5BrowserLauncher().startBrowser(handeContext, actionUrlFinal, isVideo, from, requestCode, clearTop);
        }
    }

    /**
     * Does the final steps of every H5 launch: throttle, add the common query fields, record
     * mActionurl, build the intent and start it. On success it marks the app start status.
     */
    private static class H5BrowserLauncher {

        public void startBrowser(Context context, String actionUrl, boolean isVideo, int from, int requestCode,
                                 boolean clearTop) {
            // Every browser launch goes through this shared throttle. A second launch within 800
            // ms of the previous accepted one is dropped silently, including fallback launches
            // fired from evvivo onFail callbacks.
            if (H5Helper.isFastClick()) {
                TVCommonLog.e("H5Helper", "H5Helper startH5BrowserActivity isFastClick return");
                return;
            }

            // Q-UA, tvskey, pull_from and dev_level are added before mActionurl is set, so
            // getNativeStackIntent sees the full url.
            actionUrl = H5Helper.addH5QuaInfo(actionUrl);
            mActionurl = actionUrl;
            mActionurl = CommonUtils.urlCheck(mActionurl);
            // Checks whether the app's ":webview" process is running and passes the answer to the
            // browser as "isWebProcessPreload".
            boolean isWebProcessPreload = ProcessUtils
                    .checkProcessAlive(ApplicationConfig.getPackageName() + ":webview");

            boolean isLaunchH5Success = false;
            try {
                Intent intent = new Intent(context, H5BrowserActivity.class);
                // Both "cst" and the debug log read the time from the synced clock, not
                // System.currentTimeMillis.
                intent.putExtra("cst", getSyncTime());
                intent.putExtra("cook", H5DataLogic.getUserToken());
                intent.putExtra("action", mActionurl);
                intent.putExtra("is_support_tiny_player", false);
                intent.putExtra("video", isVideo);
                intent.putExtra("from", from);
                intent.putExtra("isWebProcessPreload", isWebProcessPreload);
                intent.putExtra("PT", TvBaseHelper.getPt());
                intent.putExtra("ChannelID", DeviceHelper.getChannelID());
                TVCommonLog.i("PluginLoader", "H5Helper mActionurl = " + mActionurl);
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("PluginLoader", "H5Helper classLoader = " + getClass().getClassLoader().toString());
                    TVCommonLog.i("H5Helper", "startH5BrowserActivity luanchActivityTime = " + getSyncTime());
                }
                // Only an Activity can get a result back. Any other context starts the page with
                // no request code.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // 如果有activity，则使用
                    FrameManager.getInstance().startTvActivityForResult(activity, intent, requestCode);
                } else {
                    // Android requires FLAG_ACTIVITY_NEW_TASK when a non-Activity context starts
                    // an activity. clearTop adds only NO_HISTORY, so the page is not kept on the
                    // back stack.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (clearTop) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                    FrameManager.getInstance().startActivity(context, intent);
                }
                // Reached only when no exception was thrown while building or starting the intent.
                isLaunchH5Success = true;
            } catch (Throwable e) {
                // Any Throwable, including Errors, is caught here. Only the stack frames are
                // logged, not the message, and the start status below is skipped.
                StackTraceElement[] errors = e.getStackTrace();
                StringBuilder errorMsg = new StringBuilder();
                if (errors != null) {
                    for (StackTraceElement stack : errors) {
                        String tmpTxt = stack.toString();
                        errorMsg.append(tmpTxt).append("\n");
                    }
                }
                TVCommonLog.e("H5Helper", "startH5BrowserActivity error : " + errorMsg.toString());
            }

            // 记录h5启动成功flag
            if (isLaunchH5Success) {
                // The status value and override flag are set only after a successful launch.
                AppStartInfoProvider.getInstance().setAppStatus(50);
                AppStartInfoProvider.getInstance().setFlagOverride(true);
            }
        }


        /**
         * Reads the same synced clock as H5Helper.currentTimeMillis.
         */
        public static long getSyncTime() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }


    }

    /**
     * Pay launch without the evvivo path or the intervene ptag. It opens the H5 pay url directly
     * through startH5(int, Activity, String), whose request code is 1237 for from 220 and 1235
     * otherwise.
     */
    public static void startH5Pay(Activity activity, int vipId, int month, String cid, String pid, String vid,
                                  String channelId, int subtype, int from, String reqScene, String ptag, Bundle data) {
        TVCommonLog.i("H5Helper", "startPay, vipbid=" + vipId + ", month=" + month + ", cid=" + cid
                + ", pid= " + pid + ", vid=" + vid + ", from=" + from + ", reqScene=" + reqScene
                + ", ptag=" + ptag);
        // For from 230 the first VIP source becomes 713, unless it is already 713 or 735.
        if (from == 230) {
            int def = VipSourceManager.getInstance().getFirstSource();
            TVCommonLog.i("H5Helper", "### startPay vip def firstSource:" + def);
            if (713 != def && 735 != def) {
                VipSourceManager.getInstance().setFirstSource(713);
            }
        }
        // Whether the pay goes to the third-party proxy depends on the from id, not on a global
        // flag. The proxy gets cid, vid, pid and month as strings, in that order.
        if (CommonCfgUtils.isFromIdInThirdPay(from)) {
            ThirdPayProxy.createOrder(activity, from, vipId,
                    new String[]{cid, vid, pid, String.valueOf(month)});
        } else {
            String actionUrl = H5DataLogic.getPayUrl(month, vid, cid, pid, from, vipId, ptag, "");
            setTX_Transmit(actionUrl, ptag, cid, vid);
            // Every "page=..." value is replaced with "page=reportabuse", or the parameter is
            // appended if there is none. Example: "...&page=vip&x=1" becomes
            // "...&page=reportabuse&x=1".
            if ("menu.deviation_report".equals(reqScene)) {
                Pattern p = Pattern.compile("page=[^&]+");
                Matcher m = p.matcher(actionUrl);
                if (m.find()) {
                    actionUrl = m.replaceAll("page=reportabuse");
                } else {
                    actionUrl = actionUrl + "&page=reportabuse";
                }
            }

            if (!TextUtils.isEmpty(vid) && data != null) {
                data.putString("video_id", vid);
            }
            // The charge info is recorded before the page starts, so getChargeInfo returns this
            // purchase while the page is open.
            setChargeInfo(vipId, month, cid, pid, vid, channelId, subtype, from, reqScene, data);
            // The url passed here is the edited one. setTX_Transmit above recorded it before the
            // report-abuse change.
            startH5(from, activity, actionUrl);
            // Auth-fail requests are sent only when auth is enabled and cid is non-empty: reason
            // "2" for from 207, "3" for 205 or 206.
            if (PlayAuth.isAuthEnabled()) {
                if (from == 207) {
                    if (!TextUtils.isEmpty(cid)) {
                        new PlayAuth().sendLivePlayAuthFailRequest(cid, "2");
                    }
                } else if (from == 205 || from == 206) {
                    if (!TextUtils.isEmpty(cid)) {
                        new PlayAuth().sendLivePlayAuthFailRequest(cid, "3");
                    }
                }
            }

        }
    }


    /**
     * All shorter startPay overloads fill the missing fields with "" or 0 and end in the streamId
     * overload.
     */
    public static void startPay(Activity activity, int vipId, int month, String cid,
                                String vid, int from, String reqScene, Bundle data) {
        startPay(activity, vipId, month, cid, "", vid, "", 0, from, reqScene, "", data);
    }

    public static void startPay(Activity activity, int vipId, int month, String cid,
                                String pid, String vid, int from, String reqScene, Bundle data) {
        startPay(activity, vipId, month, cid, pid, vid, "", 0, from, reqScene, "", data);
    }

    public static void startPay(Activity activity, int vipId, int month, String cid,
                                String pid, String vid, int from, String reqScene, String ptag,
                                Bundle data) {
        startPay(activity, vipId, month, cid, pid, vid, "", 0, from, reqScene, ptag, data, "");
    }

    public static void startPay(Activity activity, int vipId, int month, String cid,
                                String pid, String vid, String channelId, int subtype, int from, String reqScene,
                                String ptag, Bundle data) {
        startPay(activity, vipId, month, cid, pid, vid, channelId, subtype, from, reqScene, ptag, data, "");
    }

    /**
     * Main pay flow: the VIP source rule for from 230, the intervene ptag, the third-party check,
     * building the url and charge info, then evvivo or H5, then the auth-fail report.
     */
    public static void startPay(Activity activity, int vipId, int month, String cid,
                                String pid, String vid, String channelId, int subtype, int from, String reqScene,
                                String ptag, Bundle data, String streamId) {
        TVCommonLog.i("H5Helper", "startPay, vipbid=" + vipId + ", month=" + month + ", cid=" + cid
                + ", pid= " + pid + ", vid=" + vid + ", from=" + from + ", reqScene=" + reqScene
                + ", ptag=" + ptag + ", streamId=" + streamId);
        // Same first-source rule as startH5Pay: from 230 forces 713 unless the source is already
        // 713 or 735.
        if (from == 230) {
            int def = VipSourceManager.getInstance().getFirstSource();
            TVCommonLog.i("H5Helper", "### startPay vip def firstSource:" + def);
            if (713 != def && 735 != def) {
                VipSourceManager.getInstance().setFirstSource(713);
            }
        }
        // The intervene ptag is joined in before the url and the evvivo query are built, so both
        // carry it.
        ptag = getIntervenePTag(ptag);
        // For third-party orders the intervene ptag is computed but not passed on, because the
        // order array holds only cid, vid, pid and month.
        if (CommonCfgUtils.isFromIdInThirdPay(from)) {
            ThirdPayProxy.createOrder(activity, from, vipId,
                    new String[]{cid, vid, pid, String.valueOf(month)});
        } else {
            // The url includes the intervene ptag and the stream id. The evvivo page receives this
            // url without the fallback code.
            String actionUrl = H5DataLogic.getPayUrl(month, vid, cid, pid, from, vipId, ptag, streamId);
            setTX_Transmit(actionUrl, ptag, cid, vid);
            // Same page rewrite as in startH5Pay. It comes after setTX_Transmit, so the recorded
            // transmit url keeps the original page value.
            if ("menu.deviation_report".equals(reqScene)) {
                Pattern p = Pattern.compile("page=[^&]+");
                Matcher m = p.matcher(actionUrl);
                if (m.find()) {
                    actionUrl = m.replaceAll("page=reportabuse");
                } else {
                    actionUrl = actionUrl + "&page=reportabuse";
                }
            }

            // vid is written into the caller's bundle, which is also kept in mChargeInfo.
            if (!TextUtils.isEmpty(vid) && data != null) {
                data.putString("video_id", vid);
            }
            setChargeInfo(vipId, month, cid, pid, vid, channelId, subtype, from, reqScene, data);
            // Without the Paypage module the H5 page opens at once with code 1006. Otherwise the
            // evvivo page is started, and H5 (with code 1001) opens only if the loader fails.
            if (!EvvivoPerformer.isModuleAvailable("Paypage")) {
                startH5(from, activity, getFallbackActionUrl(actionUrl, 1006));
            } else {
                // Only the onFail fallback uses the 1001 url. startPayEvvivoPage gets the plain
                // actionUrl.
                final String actionUrlFinal = getFallbackActionUrl(actionUrl, 1001);
                PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {
                    @Override
                    public void onLoad(IPerformer performer) {
                    }

                    @Override
                    public void onFail(int errorCode) {
                        TVCommonLog.i("H5Helper", "evvivo plugin load failed, jump h5");
                        startH5(from, activity, actionUrlFinal);
                    }
                });

                // This query carries cid, vid, pid, vipbid, from and ptag. For from 205 or 206 it
                // is rebuilt below without vid.
                EvvivoIntentQuery evvivoIntentQuery = new EvvivoIntentQuery.Builder()
                        .setCid(cid).setVid(vid).setPid(pid).setVipbid(String.valueOf(vipId)).setFrom(String.valueOf(from))
                        .setPtag(ptag).build();
                if (from == 205 || from == 206) {
                    evvivoIntentQuery = new EvvivoIntentQuery.Builder()
                            .setCid(cid).setPid(pid).setVipbid(String.valueOf(vipId)).setFrom(String.valueOf(from)).setPtag(ptag).build();
                }
                // The evvivo page starts right after the loader callback is registered, without
                // waiting for onLoad.
                EvvivoStarter.startPayEvvivoPage(activity, evvivoIntentQuery, AndroidNDKSyncHelper.getDevLevel(),
                        getAbAid(activity), "", actionUrl);
            }

            // Runs on both the evvivo and the H5 path, after the launch has started.
            if (PlayAuth.isAuthEnabled()) {
                if (from == 207) {
                    if (!TextUtils.isEmpty(cid)) {
                        new PlayAuth().sendLivePlayAuthFailRequest(cid, "2");
                    }
                } else if (from == 205 || from == 206) {
                    if (!TextUtils.isEmpty(cid)) {
                        new PlayAuth().sendLivePlayAuthFailRequest(cid, "3");
                    }
                }
            }
        }
    }

    /**
     * Builds the multi-angle pay url. Example: from 206 with cid "c1" passes cid "" and pid "c1",
     * and any other from passes cid "c1" and pid "". Then "&viewid=" plus the view id is appended,
     * without encoding.
     */
    private static String getActionUrl(int from, int month, String vid, String cid, int vipId, String viewId) {
        // For from 206 the cid is passed in the pid position and the cid argument is left empty.
        // The evvivo query below always puts cid into pid.
        boolean isAuthApp = from == 206;
        String actionUrl = H5DataLogic.getPayUrl(month, vid, isAuthApp ? "" : cid,
                isAuthApp ? cid : "", from, vipId, "", "");
        actionUrl = actionUrl + "&viewid=" + viewId;
        return actionUrl;
    }

    /**
     * Multi-angle pay: no intervene ptag, a fixed request code of 1235, and no auth-fail report.
     * The third-party order gets only cid and vid.
     */
    public static void startPayMultiAngle(Activity activity, int vipId, int month, String cid, String vid,
                                          int from, String reqScene, Bundle data, String viewId) {
        TVCommonLog.i("H5Helper", "startPayMultiAngle, vipbid=" + vipId + ", month=" + month + ", cid="
                + cid + ", vid=" + vid + ", from=" + from + ", reqScene=" + reqScene + ",viewId=" + viewId);
        if (CommonCfgUtils.isFromIdInThirdPay(from)) {
            ThirdPayProxy.createOrder(activity, from, vipId,
                    new String[]{cid, vid});
        } else {
            if (!TextUtils.isEmpty(vid) && data != null) {
                data.putString("video_id", vid);
            }
            // The short setChargeInfo overload stores pid and channelId as "" and subtype as 0.
            setChargeInfo(vipId, month, cid, vid, from, reqScene, data);
            String actionUrl = getActionUrl(from, month, vid, cid, vipId, viewId);
            // Same split as startPay: no Paypage module means H5 at once with 1006; otherwise the
            // evvivo page, with H5 plus 1001 only if the loader fails.
            if (!EvvivoPerformer.isModuleAvailable("Paypage")) {
                startH5BrowserActivity(activity, getFallbackActionUrl(actionUrl, 1006),
                        true, from, 1235);
            } else {
                final String actionUrlFinal = getFallbackActionUrl(actionUrl, 1001);
                PerformerLoader.loadRenreRelPerformer(new PerformerLoader.LoadCallback() {
                    @Override
                    public void onLoad(IPerformer performer) {

                    }

                    @Override
                    public void onFail(int errorCode) {
                        TVCommonLog.i("H5Helper", "evvivo plugin load failed, jump h5");
                        startH5BrowserActivity(activity, actionUrlFinal, true, from, 1235);
                    }
                });

                // The view id travels in the evvivo query as well as in the url, so both targets
                // show the same angle.
                EvvivoIntentQuery evvivoIntentQuery = new EvvivoIntentQuery.Builder()
                        .setPid(cid).setVipbid(String.valueOf(vipId))
                        .setFrom(String.valueOf(from)).setViewid(viewId).build();
                EvvivoStarter.startPayEvvivoPage(activity, evvivoIntentQuery, AndroidNDKSyncHelper.getDevLevel(),
                        getAbAid(activity), "", actionUrl);

            }
        }
    }

    /**
     * Sports pay always opens H5 directly, with request code 1235 and no evvivo attempt. pid goes
     * into the cid slot of the pay url.
     */
    public static void startPaySport(Activity activity, int vipId, int month, String pid,
                                     String vid, int from, String reqScene, Bundle data, String matchId,
                                     String competitionId, String camera, String streamId) {
        TVCommonLog.i("H5Helper", "startPaySport, vipbid=" + vipId + ", month=" + month
                + ", pid=" + pid + ", vid=" + vid + ", from=" + from + ", reqScene=" + reqScene
                + ", matchId=" + matchId + ", competitionId=" + competitionId + ", streamId=" + streamId);
        if (CommonCfgUtils.isFromIdInThirdPay(from)) {
            ThirdPayProxy.createOrder(activity, from, vipId, new String[]{pid, vid});
        } else {
            String actionUrl = H5DataLogic.getPayUrl(month, vid, pid,
                    "", from, vipId, "", streamId);
            // "%3a" is a percent-encoded colon. Example: competition "12" and match "34" give
            // "&mid=12%3a34". camera is appended only when non-empty, without encoding.
            actionUrl = actionUrl + "&mid=" + competitionId + "%3a" + matchId;
            if (!TextUtils.isEmpty(camera)) {
                actionUrl = actionUrl + "&camera=" + camera;
            }
            // pid is stored as the charge info's cid, matching its position in the pay url.
            setChargeInfo(vipId, month, pid, vid, from, reqScene, data);
            // Launches the url without the fallback error code, since there is no evvivo step to
            // fall back from.
            startH5BrowserActivity(activity, actionUrl, true, from, 1235);
            // Reports with reason "2" for every from value when auth is enabled and pid is
            // non-empty.
            if (PlayAuth.isAuthEnabled() && !TextUtils.isEmpty(pid)) {
                new PlayAuth().sendLivePlayAuthFailRequest(pid, "2");
            }
        }
    }

    /**
     * Short form for callers without pid, channel or subtype.
     */
    private static void setChargeInfo(int vipId, int month, String cid, String vid, int from, String reqScene,
                                      Bundle data) {
        setChargeInfo(vipId, month, cid, "", vid, "", 0, from, reqScene, data);
    }

    /**
     * Replaces mChargeInfo with a new object on every call. Earlier info is dropped, not merged.
     * The bundle is stored by reference.
     */
    private static void setChargeInfo(int vipId, int month, String cid, String pid, String vid,
                                      String channelId, int subtype, int from, String reqScene, Bundle data) {
        mChargeInfo = new ChargeInfo();
        mChargeInfo.vipBid = vipId;
        mChargeInfo.month = month;
        mChargeInfo.cid = cid;
        mChargeInfo.pid = pid;
        mChargeInfo.vid = vid;
        mChargeInfo.channelId = channelId;
        mChargeInfo.subtype = subtype;
        mChargeInfo.from = from;
        mChargeInfo.reqScene = reqScene;
        mChargeInfo.bundle = data;
    }

    /**
     * Latest pay request, set by setChargeInfo before each non-third-party pay launch. It stays
     * until clearChargeInfo or the next pay.
     */
    private static ChargeInfo mChargeInfo;

    /**
     * Returns null before any pay launch and after clearChargeInfo.
     */
    public static ChargeInfo getChargeInfo() {
        return mChargeInfo;
    }

    public static void clearChargeInfo() {
        mChargeInfo = null;
    }

    /**
     * Returns without launching when the url is empty. Otherwise it does the same url work and
     * transmit recording as the charge path, but never checks third-party pay.
     */
    public static void startH5PagePayWithCard(Activity activity, String payUrl, boolean isVideo, int requestCode) {
        if (TextUtils.isEmpty(payUrl)) {
            TVCommonLog.e("H5Helper", "startH5PagePayWithCard return, actionUrl is null");
            return;
        }
        TVCommonLog.i("H5Helper", "startH5PagePayWithCard :  actionUrl:" + payUrl);

        // Charge parameters are added before the domain is replaced, the same order as
        // startH5PageCharge.
        payUrl = H5DataLogic.replaceDomain(H5DataLogic.getChargeParamedUrl(payUrl));
        setTX_Transmit(payUrl, "", "", "");
        startH5BrowserActivity(activity, payUrl, isVideo, -1, requestCode);
    }

    /**
     * Last url handed to H5BrowserActivity, after the Q-UA and similar fields were added and
     * urlCheck ran. It is shared across threads and calls with no lock.
     */
    public static String mActionurl;

    /**
     * Uses request code 1000.
     */
    public static void startH5(Activity activity, int actionId, String h5path,
                               final boolean isVideo) {
        startH5(activity, actionId, h5path, isVideo, 1000);
    }

    /**
     * 启动H5页面
     *
     * @param activity
     * @param h5path     不为空时，则打开H5页
     * @param actionId   acid
     * @param isVideo    是否在视播页基础上打开h5
     * @param requestCode
     */
    public static void startH5(Activity activity, int actionId, String h5path,
                               final boolean isVideo, int requestCode) {
        // 0 is treated as "not set". Example: a map without "requestCode" gives 0, and the launch
        // then uses 1000.
        requestCode = (requestCode == 0) ? 1000 : requestCode;

        // The transport query is appended before dispatch, so every action id branch gets it. An
        // unknown id only logs.
        h5path += TransportQueryHelper.buildQueryString();

        // 51 opens the charge page, 13 and 234 the card-pay page, and 28 a plain page with domain
        // replacement. On the charge path with third-party pay, the url is dropped and a proxy
        // order is created.
        switch (actionId) {
            case 51:
                startH5PageCharge(activity, h5path, isVideo, requestCode);
                break;
            case 13:
            case 234:
                startH5PagePayWithCard(activity, h5path, isVideo, requestCode);
                break;
            case 28:
                startH5Page(activity, h5path, isVideo, true, requestCode);
                break;
            default:
                TVCommonLog.w("H5Helper", "startH5: found invalid actionId " + actionId);
                break;
        }
    }

    /**
     * The action id is also used as the browser's from value.
     */
    public static void startH5(int actionId, Activity activity, String actionUrl) {
        // 220 gets result code 1237, every other id gets 1235.
        if (actionId == 220) {
            startH5BrowserActivity(activity, actionUrl, true,
                    actionId, 1237);
        } else {
            startH5BrowserActivity(activity, actionUrl, true, actionId, 1235);
        }
    }

    /**
     * depend defaults to true, so the url's domain is replaced.
     */
    public static void startH5Page(Activity activity, String actionUrl, boolean isVideo) {
        startH5Page(activity, actionUrl, isVideo, true);
    }

    // 启动h5页面
    public static void startH5Page(Context context, String actionUrl, boolean isVideo,
                                   boolean depend) {
        startH5Page(context, actionUrl, isVideo, depend, 1000);
    }

    public static void startH5Page(Context context, String actionUrl, boolean isVideo,
                                   boolean depend, int requestCode) {
        startH5Page(context, actionUrl, isVideo, depend, requestCode, false);
    }

    /**
     * 启动H5页面
     *
     * @param context
     * @param actionUrl
     * @param isVideo
     * @param depend    true:依赖域名 false:不依赖域名
     * @param clearTop
     */
    public static void startH5Page(Context context, String actionUrl, boolean isVideo,
            boolean depend, int requestCode, boolean clearTop) {
        if (TextUtils.isEmpty(actionUrl)) {
            TVCommonLog.e("H5Helper", "startH5Page return, actionUrl" + "  is null");
        }

        TVCommonLog.i("H5Helper", "startH5Page :  actionUrl:" + actionUrl);

        // The suffix is added before the domain is replaced. With depend false the host stays as
        // given.
        String suffixUrl = H5DataLogic.addH5Suffix(actionUrl);
        String urlFinal = depend ? H5DataLogic.replaceDomain(suffixUrl) : suffixUrl;
        startH5BrowserActivity(context, urlFinal, isVideo, -1, requestCode, clearTop);
    }

    /**
     * Shared clock for the click throttle and for the browser's "cst" extra.
     */
    public static long currentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * 预加载H5页面：本版本不带Sonic页面缓存，不做预加载，页面打开时照常加载
     */
    public static void preloadH5UrlBySonic(Activity activity, String url, boolean isTrust) {
        // Only logs. Opening the url later loads it normally.
        TVCommonLog.i("H5Helper", "preloadH5UrlBySonic: no page cache, url: " + url);
    }

    /**
     * H5防连点处理
     *
     * @return true为快速重复点击
     */
    public static boolean isFastClick() {
        // Example with lastClickTime 1000: now 1500 gives delta 500, counts as fast, and 1000 is
        // kept. Now 1900 gives 900, is accepted, and lastClickTime becomes 1900.
        long currentTime = currentTimeMillis();
        long deltaTime = currentTime - lastClickTime;
        // A negative delta, from the synced clock moving backwards, is not counted as fast and
        // resets the reference time.
        if (deltaTime >= 0 && deltaTime <= 800) {
            return true;
        }

        // Only accepted clicks update the time, so rapid repeats cannot extend the 800 ms window.
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Appends each field only when the url lacks it, each with a leading "&". A null url is
     * returned unchanged.
     */
    public static String addH5QuaInfo(String url) {
        if (url != null) {
            if (!url.contains("Q-UA" + "=")) {
                url = url + "&" + "Q-UA" + "=" + DeviceHelper.getTvAppQua(true);
            }
            if (!url.contains("tvskey" + "=")) {
                url = url + "&" + "tvskey" + "=" + LanmeVan.getTVSKey(ApplicationConfig.getAppContext());
            }
            // pull_from and dev_level are tested without "=", so any occurrence of the name in the
            // url, even inside another value, prevents appending.
            if (!url.contains("pull_from")) {
                url = url + "&" + "pull_from" + "=" + PullFromHelper.getPullFrom();
            }
            if (!url.contains("dev_level")) {
                url = url + "&" + "dev_level" + "=" + AndroidNDKSyncHelper.getDevLevel();
            }
            return url;
        }
        return url;
    }

    /**
     * An empty or null url gives "", which startH5BrowserActivity then ignores, so the fallback
     * opens nothing. Otherwise the error code is appended, for example
     * "...&fallback_err_code=1001". In this class 1001 is passed from evvivo load-failure callbacks
     * and 1006 where evvivo is not used at all.
     */
    public static String getFallbackActionUrl(String actionUrl, int fallbackErr) {
        if (TextUtils.isEmpty(actionUrl)) {
            return "";
        }
        return actionUrl + "&" + "fallback_err_code" + "=" + fallbackErr;
    }

    /**
     * Duplicates are allowed. The same listener added twice is called twice per notify.
     */
    public static void addOnH5backCallback(OnH5backListener listener) {
        synchronized (onH5backListenerList) {
            onH5backListenerList.add(listener);
        }
    }

    /**
     * LinkedList.remove drops only the first matching entry.
     */
    public static void removeOnH5backCallback(OnH5backListener listener) {
        synchronized (onH5backListenerList) {
            onH5backListenerList.remove(listener);
        }
    }

    /**
     * url 中 ptag 参数的值（不含 "ptag="）
     */
    private static final Pattern PTAG_PATTERN = Pattern.compile("(?<=ptag=)[^&#]*");

    /**
     * url中已有ptag时，在每个不同于intervenePTag的ptag后追加intervenePTag，否则直接拼上ptag参数
     */
    public static String appendInterveneTag(String url, String intervenePTag) {
        // Example with intervene "y": "a?ptag=x&b=1&ptag=y" becomes "a?ptag=x.y&b=1&ptag=y".
        // Without any ptag, "a?b=1" becomes "a?b=1&ptag=y".
        if (PTagManager.isContainsPTag(url)) {
            Matcher matcher = PTAG_PATTERN.matcher(url);
            StringBuffer sb = new StringBuffer();
            // The lookbehind keeps "ptag=" out of the match, so only the value is replaced. The
            // value ends at the next "&" or "#".
            while (matcher.find()) {
                String growBai = matcher.group();
                if (!TextUtils.equals(growBai, intervenePTag)) {
                    matcher.appendReplacement(sb, growBai + "." + intervenePTag);
                } else {
                    matcher.appendReplacement(sb, growBai);
                }
            }
            matcher.appendTail(sb);
            return sb.toString();
        }
        // The parameter is appended with "&", so the url is expected to have a query already.
        return url + "&ptag=" + intervenePTag;
    }

    /**
     * Calls each listener in insertion order while holding the list lock. Listeners that return
     * true are removed through the iterator. Any other change to the list from inside handleResult
     * would make the LinkedList iterator throw ConcurrentModificationException.
     */
    public static void notifyOnH5backCallbacks(int requestCode, int resultCode, Intent data) {
        synchronized (onH5backListenerList) {
            Iterator<OnH5backListener> it = onH5backListenerList.iterator();
            while (it.hasNext()) {
                OnH5backListener listener = it.next();
                boolean isDone = listener.handleResult(requestCode, resultCode, data);
                // Removing through the iterator is the only list change that keeps the ongoing
                // iteration valid.
                if (isDone) {
                    it.remove();
                }
            }
        }
    }

}
