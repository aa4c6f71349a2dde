/*
 * Keeps one video preload running through the player SDK's cache manager, and records what that
 * preload was for so a later play request can tell whether its result still applies.
 * addPreloadTask stops any earlier preload ids and records the vid, definition, VIP flag, account
 * snapshot and start time. It then builds user info (with a cookie from getTvkCookie) and video
 * info, calls preLoadVideoById and stores the returned id. isUsePreloadCgi checks a play request
 * against that record, in order: device support, vid, definition, account, then age.
 * clearPreloadTask stops every stored id.
 */
package com.tencent.qqlivetv.model.videoplayer.datapreload;

import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerStabilityHelper;
import com.tencent.qqlivetv.utils.DefinitionUtils;

import app.detail3.DetailRecord;
import app.brilefen.PlayEventReporter;
import player.params2.ExtParamHandler;
import player.params2.HevcParamLogic;

import java.util.concurrent.CopyOnWriteArrayList;

public class VODPreloadManager {
    private static final String TAG = "VODPreloadManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile VODPreloadManager mInstance = null;
    /**
     * Stays -1 until the first successful addPreloadTask; isPreloadTimeout treats any non-positive
     * value as timed out.
     */
    private long mPreloadTime = -1;
    /**
     * Ids returned by preLoadVideoById; addPreloadTask clears before adding, so after it returns
     * the list normally holds a single id.
     */
    private final CopyOnWriteArrayList<Integer> mPreLoadData = new CopyOnWriteArrayList<Integer>();
    /**
     * Null when the SDK gives no proxy factory; addPreloadTask then does nothing and
     * clearPreloadTask skips the stop calls.
     */
    private final ITVKCacheMgr mCacheMgr;
    /**
     * Taken from the record's title in addPreloadTask and compared by isVidChange.
     */
    private String mVid;
    /**
     * Taken from the record's path and compared by isDefChange.
     */
    private String mDefinition;
    private boolean misVip;
    /**
     * Null when the user was logged out at preload time; isUserInfoChange reads that as an empty
     * login type.
     */
    private AccountInfo mAccountItem;

    /**
     * 对齐时间
     */
    public static long getCurrentTimeMillis() {
        // The same clock stamps mPreloadTime and measures its age, so both sides of the
        // subtraction in isPreloadTimeout agree.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private VODPreloadManager() {
        mPreLoadData.clear();
        ITVKProxyFactory factory = TVKSDKMgr.getProxyFactory();
        // Assigned once here, which is why the field can be final and every later null check gives
        // the same answer.
        mCacheMgr = factory == null ? null : factory.createCacheMgr();
    }

    /**
     * 日志中隐藏敏感信息
     */
    private static String mask(String secret) {
        // Null or empty input is returned as is, so logs still show whether a value was missing,
        // while any present value prints as "***".
        return TextUtils.isEmpty(secret) ? secret : "***";
    }

    /**
     * A logged-out user gets a default TVKUserInfo with a null cookie; the login type is chosen
     * from the kt login string: "qq" also sets the openid, token and app id with "qzone", "wx"
     * sets only the type, and anything else becomes OTHERS.
     */
    private TVKUserInfo createTVKUserInfo() {
        String cookie = null;

        TVKUserInfo tvkUserInfo = new TVKUserInfo();
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {

            TVCommonLog.i(TAG, "addPreloadTask kt login:" + UserAccountInfoServer.getInstance().getUserInfo().getKtLogin());
            if (TextUtils.equals("qq", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                tvkUserInfo.setOpenApi(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId(),
                        UserAccountInfoServer.getInstance().getUserInfo().getAccessToken(),
                        UserAccountInfoServer.getInstance().getUserInfo().getAppId(), "qzone");

                TVCommonLog.i(TAG, "addPreloadTask OpenID:"
                        + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId()
                        + " AccessToken:" + mask(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken()));
            } else if (TextUtils.equals("wx", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);
            } else {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.OTHERS);
            }
            tvkUserInfo.setVUserId(UserAccountInfoServer.getInstance().getUserInfo().getVuserid());

            // The user is logged in on this path, so getTvkCookie builds a full cookie rather than
            // returning the empty string.
            cookie = getTvkCookie();

            TVCommonLog.i(TAG, "addPreloadTask ktLogin:" + UserAccountInfoServer.getInstance().getUserInfo().getKtLogin() + ";cookie:" + mask(cookie));
        }


        tvkUserInfo.setLoginCookie(cookie);


        return tvkUserInfo;
    }

    /**
     * Uses the record's title as the vid and its name as the previd config value; the preload
     * starts from startTime via the cache parameters in addPreloadTask.
     */
    private TVKPlayerVideoInfo createTVKVideoInfo(DetailRecord dataSource) {
        TVKPlayerVideoInfo videoInfo = new TVKPlayerVideoInfo();
        videoInfo.setPlayType(2);
        videoInfo.setVid(dataSource.title);
        videoInfo.addConfigMap("vinfo_key_previd", dataSource.name);
        HevcParamLogic.applyHevcCap(videoInfo);

        // The definition comes from the record's path: empty, or "auto" in any case (for example
        // "AUTO"), sends defnsrc 1, and any other value sends 3.
        if (TextUtils.isEmpty(dataSource.path) || "auto".equalsIgnoreCase(dataSource.path)) {
            videoInfo.addExtraRequestParamsMap("defnsrc", "1");  //auto
        } else {
            videoInfo.addExtraRequestParamsMap("defnsrc", "3");  //not auto
        }

        videoInfo.addExtraRequestParamsMap("defnpayver", "7");

        if (1 == videoInfo.getPlayType()) {
            videoInfo.addExtraRequestParamsMap("defauto", "0");
            videoInfo.addExtraRequestParamsMap("defnpayver", "3");
        }
        // The native helper's HDCP value is sent as a decimal string.
        int hdcp = AndroidNDKSyncHelper.getSupportDhcp();
        videoInfo.addExtraRequestParamsMap("hdcp", "" + hdcp);
        // atime, the start position in seconds, is added only when DefinitionUtils says this
        // definition does not need an account.
        if (!DefinitionUtils.needsAccountForDefinition(dataSource.path)) {
            videoInfo.addExtraRequestParamsMap("atime", String.valueOf(dataSource.startTime));
        }
        setPlayerForceType(videoInfo);
        // 设置扩展参数
        ExtParamHandler.handlePlayExtendParam(videoInfo, null);
        return videoInfo;
    }


    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second null
     * check stops two threads from each building one.
     */
    public static VODPreloadManager getInstance() {
        if (null == mInstance) {
            synchronized (VODPreloadManager.class) {
                if (null == mInstance) {
                    mInstance = new VODPreloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 启播是否清晰度改变.
     *
     * @param playDefinition 启播清晰度
     * @return 是否改变
     */
    private boolean isDefChange(String playDefinition) {
        TVCommonLog.i(TAG, "### isDefChange playDef:" + playDefinition + ", mDefinition:" + mDefinition);
        // Exactly "auto" (case-sensitive) always counts as unchanged. Otherwise a play definition
        // of "shd" with a stored "SHD" is unchanged, but a null or empty play definition always
        // counts as changed.
        if (TextUtils.equals(playDefinition, "auto")) {
            return false;
        }

        if (!TextUtils.isEmpty(playDefinition) && playDefinition.equalsIgnoreCase(mDefinition)) {
            TVCommonLog.i(TAG, "### isDefChange not change.");
            return false;
        }

        return true;
    }

    /**
     * 是否cgi请求超时.
     *
     * @return 是否超时
     */
    private boolean isPreloadTimeout() {
        // Age is in whole seconds via integer division, and under 1200 s it is fresh: 1,199,999 ms
        // gives 1199, not timed out; 1,200,000 ms gives 1200, timed out.
        long currentTime = getCurrentTimeMillis();
        TVCommonLog.i(TAG, "### isPreloadTimeout currentTime:" + currentTime + "mPreloadTime:" + mPreloadTime);
        if (mPreloadTime > 0) {
            long diff = (currentTime - mPreloadTime) / 1000;
            if (diff < 1200) {
                TVCommonLog.i(TAG, "### isPreloadTimeout not timeout");
                return false;
            }
        }

        return true;
    }

    /**
     * 用户信息是否改变.
     *
     * @param info  info
     * @param isVip isVip
     * @return 是否改变
     */
    private boolean isUserInfoChange(AccountInfo info, boolean isVip) {
        TVCommonLog.i(TAG, "### isUserInfoChange isVip:" + isVip);
        // A VIP flag that differs from the one recorded at preload time makes the account differ
        // before any field is compared.
        if (misVip != isVip) {
            TVCommonLog.i(TAG, "### isUserInfoChange  isVip change.");
            return true;
        }

        String ktLoginPlay = null;
        String vuseridPlay = null;
        String vuSessionPlay = null;
        String openIdPlay = null;
        String accessTokenPlay = null;
        // A null info leaves every play-side value null, which the checks below treat as logged
        // out.
        if (info != null) {
            ktLoginPlay = info.kt_login;
            vuseridPlay = info.vuserid;
            vuSessionPlay = info.vusession;
            openIdPlay = info.open_id;
            accessTokenPlay = info.access_token;
        }

        TVCommonLog.i(TAG, "### isUserInfoChange ktLoginPlay:" + ktLoginPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange vuseridPlay:" + vuseridPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange vuSessionPlay:" + mask(vuSessionPlay));
        TVCommonLog.i(TAG, "### isUserInfoChange openIdPlay:" + openIdPlay);
        TVCommonLog.i(TAG, "### isUserInfoChange accessTokenPlay:" + mask(accessTokenPlay));

        String ktLoginPreload = null;
        String vuseridPreload = null;
        String vuSessionPreload = null;
        String openIdPreload = null;
        String accessTokenPreload = null;
        if (mAccountItem != null) {
            ktLoginPreload = mAccountItem.kt_login;
            vuseridPreload = mAccountItem.vuserid;
            vuSessionPreload = mAccountItem.vusession;
            openIdPreload = mAccountItem.open_id;
            accessTokenPreload = mAccountItem.access_token;
        }

        TVCommonLog.i(TAG, "### isUserInfoChange ktLoginPreload:" + ktLoginPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange vuseridPreload:" + vuseridPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange vuSessionPreload:" + mask(vuSessionPreload));
        TVCommonLog.i(TAG, "### isUserInfoChange openIdPreload:" + openIdPreload);
        TVCommonLog.i(TAG, "### isUserInfoChange accessTokenPreload:" + mask(accessTokenPreload));

        // Login types are compared first: both empty means no change, one empty means change, and
        // two non-empty values that differ ignoring case mean change. Past these branches both are
        // non-empty, so equalsIgnoreCase at the last branch cannot hit a null receiver.
        if (TextUtils.isEmpty(ktLoginPlay) && TextUtils.isEmpty(ktLoginPreload)) {
            TVCommonLog.i(TAG, "### isUserInfoChange not change, not login.");
            return false;
        } else if (TextUtils.isEmpty(ktLoginPlay) && !TextUtils.isEmpty(ktLoginPreload)) {
            TVCommonLog.i(TAG, "### isUserInfoChange change1.");
            return true;
        } else if (!TextUtils.isEmpty(ktLoginPlay) && TextUtils.isEmpty(ktLoginPreload)) {
            TVCommonLog.i(TAG, "### isUserInfoChange change2.");
            return true;
        } else if (!ktLoginPlay.equalsIgnoreCase(ktLoginPreload)) {
            TVCommonLog.i(TAG, "### isUserInfoChange change3.");
            return true;
        }

        // For qq, the account is unchanged only if openid and access token are both non-empty and
        // equal ignoring case, or all four values are empty. A mix, such as equal openids with
        // both tokens empty, falls through to changed.
        if ("qq".equalsIgnoreCase(ktLoginPlay)) {
            if ((!TextUtils.isEmpty(openIdPlay) && openIdPlay.equalsIgnoreCase(openIdPreload)
                    && !TextUtils.isEmpty(accessTokenPlay) && accessTokenPlay.equalsIgnoreCase(accessTokenPreload))
                    || (TextUtils.isEmpty(openIdPlay) && TextUtils.isEmpty(openIdPreload)
                    && TextUtils.isEmpty(accessTokenPlay) && TextUtils.isEmpty(accessTokenPreload))) {
                TVCommonLog.i(TAG, "### isUserInfoChange openid and accessToken not change.");
                return false;
            }
        } else if ("vu".equalsIgnoreCase(ktLoginPlay) || "wx".equalsIgnoreCase(ktLoginPlay)
                || "ph".equalsIgnoreCase(ktLoginPlay)) {
            if ((!TextUtils.isEmpty(vuseridPlay) && vuseridPlay.equalsIgnoreCase(vuseridPreload)
                    && !TextUtils.isEmpty(vuSessionPlay) && vuSessionPlay.equalsIgnoreCase(vuSessionPreload))
                    || (TextUtils.isEmpty(vuseridPlay) && TextUtils.isEmpty(vuseridPreload)
                    && TextUtils.isEmpty(vuSessionPlay) && TextUtils.isEmpty(vuSessionPreload))) {
                TVCommonLog.i(TAG, "### isUserInfoChange vuserid and vuSession not change.");
                return false;
            }
        }

        // Any other login type counts as changed even when both sides match, so such accounts
        // never reuse a preload.
        TVCommonLog.i(TAG, "### isUserInfoChange change.");
        return true;
    }

    /**
     * 是否视频发生变化.
     *
     * @param playVid 启播vid
     * @return 是否改变
     */
    private boolean isVidChange(String playVid) {
        TVCommonLog.i(TAG, "### isVidChange playVid:" + playVid + "isVidChange mVid:" + mVid);
        // An empty play vid always counts as changed; the match ignores case.
        if (!TextUtils.isEmpty(playVid) && playVid.equalsIgnoreCase(mVid)) {
            TVCommonLog.i(TAG, "### isVidChange not change.");
            return false;
        }

        return true;
    }

    private void setAccountInfo() {
        // Reset first, so a logged-out user leaves no stale snapshot from an earlier preload.
        mAccountItem = null;
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            mAccountItem = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            TVCommonLog.i(TAG, "setP2pAccountInfo kt login:" + mAccountItem.kt_login);
        } else {
            TVCommonLog.e(TAG, "setP2pAccountInfo null not login or expired.");
        }
    }

    private void setPlayerForceType(TVKPlayerVideoInfo tvkPlayerVideoInfo) {
        int forceType = AndroidNDKSyncHelper.getPlayerForceType();
        String forceTypeStr = "";
        // Values 1 and 2 pass through; any other value, including negatives, is sent as "0".
        switch (forceType) {
            case 1:
                forceTypeStr = String.valueOf(1);
                break;
            case 2:
                forceTypeStr = String.valueOf(2);
                break;
            default:
                forceTypeStr = String.valueOf(0);
                break;
        }

        tvkPlayerVideoInfo.addConfigMap("player_forcetype", forceTypeStr);
    }


    /**
     * 增加预加载任务
     *
     * @param dataSource 预加载数据
     */
    public void addPreloadTask(DetailRecord dataSource) {
        // When prefetch is disabled, stability event 4 is reported and the method returns before
        // stopping the old preload, so the earlier id and record stay as they were.
        if (PlayerStabilityHelper.isPrefetchDisabled()) {
            TVCommonLog.i(TAG, "addPreloadTask but disable prefetch return");
            PlayEventReporter.reportStability(4);
            return;
        }
        if (mCacheMgr == null) {
            return;
        }

        // The previous preload is stopped before the record is overwritten, so isUsePreloadCgi
        // always compares against the preload now running.
        clearPreloadTask();
        mVid = dataSource.title;
        mDefinition = dataSource.path;
        // 获取是否为vip
        misVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
        setAccountInfo();
        // 设置用户信息
        TVKUserInfo tvkUserInfo = createTVKUserInfo();
        // 设置视频信息
        TVKPlayerVideoInfo tvkPlayerInfo = createTVKVideoInfo(dataSource);
        ITVKCacheMgr.CacheParam cacheParam = new ITVKCacheMgr.CacheParam();
        // Start and end times are in seconds, and multiplying by 1000L makes the product a long,
        // so large values do not overflow int: startTime 90 becomes 90000 ms.
        cacheParam.setStarTimeMS(dataSource.startTime * 1000L);
        cacheParam.setEndTimeMS(dataSource.endTime * 1000L);
        // The record's path is passed as the definition for the preload.
        int playerId = mCacheMgr.preLoadVideoById(ApplicationConfig.getAppContext(), tvkUserInfo, tvkPlayerInfo, dataSource.path, cacheParam);
        TVCommonLog.i(TAG, "### call iCacheMgr.preLoadVideoById playerId:" + playerId);
        mPreLoadData.add(playerId);
        // Stamped after the request is issued; isPreloadTimeout measures the 1200 s window from
        // this moment.
        mPreloadTime = getCurrentTimeMillis();

        TVCommonLog.i(TAG, "### addPreloadTask PlayId == " + playerId + " vid = " + dataSource.title);
    }

    /**
     * 清理预加载任务
     */
    public void clearPreloadTask() {
        if (mPreLoadData.isEmpty()) {
            return;
        }
        // Indexed loop over the copy-on-write list; without a cache manager the ids are only
        // dropped by the clear below.
        for (int i = 0; i < mPreLoadData.size(); i++) {
            TVCommonLog.i(TAG, "### clearPreloadTask closePlayId == " + String.valueOf(mPreLoadData.get(i)));
            if (mCacheMgr != null) {
                mCacheMgr.stopPreloadById(mPreLoadData.get(i));
            }
        }
        mPreLoadData.clear();
    }

    /**
     * 添加cookie
     */
    public String getTvkCookie() {
        // Returns the empty string for a logged-out user, whereas createTVKUserInfo leaves the
        // cookie null in that case.
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin() == false) {
            return "";
        }

        StringBuilder cookie = new StringBuilder();
        // A qq login sends vuserid, vusession, main_login=qq and the vqq_ app id, openid, access
        // token, vuserid and vusession pairs, separated by semicolons.
        if (TextUtils.equals("qq", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
            TVCommonLog.i(TAG, "addPreloadTask OpenID:"
                    + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId()
                    + " AccessToken:" + mask(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken()));
            cookie.append("vuserid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            cookie.append(";vusession=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession());
            cookie.append(";main_login=");
            cookie.append("qq");
            cookie.append(";vqq_appid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            cookie.append(";vqq_openid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            cookie.append(";vqq_access_token=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            cookie.append(";vqq_vuserid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            cookie.append(";vqq_vusession=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession());
        } else if (TextUtils.equals("wx", UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
            cookie.append("vuserid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid());
            cookie.append(";vusession=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession());
            cookie.append(";main_login=wx");
            cookie.append(";openid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
            cookie.append(";appid=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
            cookie.append(";access_token=");
            cookie.append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
        } else {
            // Every other login type sends only vuserid, vusession and main_login=vu.
            cookie.append("vuserid=" + UserAccountInfoServer.getInstance().getUserInfo().getVuserid()
                    + ";vusession=" + UserAccountInfoServer.getInstance().getUserInfo().getVuSession()
                    + ";main_login=vu");
        }

        // This flag comes from isVvip, not isVip, and it is appended on every branch as
        // ";isVvip=1" or ";isVvip=0".
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVvip();
        cookie.append(";isVvip=").append(isVip ? ("1") : ("0"));

        return cookie.toString();
    }

    /**
     * 是否使用预加载cgi
     *
     * @param playVid    playVid
     * @param playDef    playDef
     * @param info       info
     * @param isVip      isVip
     * @return 是否使用
     */
    public boolean isUsePreloadCgi(String playVid, String playDef, AccountInfo info, boolean isVip) {
        // Each check below returns false on the first mismatch, so true means native support is on
        // and vid, definition, account and age all match the last addPreloadTask. Before any
        // preload, the null mVid makes isVidChange return true, so this returns false.
        if (!AndroidNDKSyncHelper.isSupportCgiPreload()) {
            TVCommonLog.i(TAG, "### isUsePreloadCgi getCgiPreloadTag close.");
            return false;
        }

        if (isVidChange(playVid)) {
            return false;
        }

        if (isDefChange(playDef)) {
            return false;
        }

        if (isUserInfoChange(info, isVip)) {
            return false;
        }

        if (isPreloadTimeout()) {
            return false;
        }

        return true;
    }
}
