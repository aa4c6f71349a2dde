/*
 * Keeps one process-wide manager that asks the player SDK's cache manager to prefetch part of a
 * video before playback, and later decides whether playback may reuse that prefetch.
 * notifyPreloadVODData checks its input and posts addPreloadTask to the main thread.
 * addPreloadTask stops earlier prefetches, builds the user info with a login cookie and the video
 * request parameters, starts the prefetch, and records its id and request time. updatePreloadTask
 * marks the task being played so that clearPreloadTask(true) spares it, while notifyClosePreLoad
 * stops every task. isUsePreloadCgi compares the vid, definition, account and VIP state at
 * playback with the snapshot taken at preload time, and applies a 20-minute window; the class also
 * holds a preloaded player and the values it reported until destroyMediaPlayer.
 */
package com.tencent.qqlivetv.model.videoplayer;

import android.os.Handler;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.ITVKCacheMgr;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import player.params2.ExtParamHandler;
import player.params2.HevcParamLogic;

import java.util.concurrent.CopyOnWriteArrayList;

public class VODPreloadManager {

    private static final String TAG = "VODPreloadManager";

    /**
     * One prefetch request: playId is the id returned by preLoadVideoById and is later passed to
     * stopPreloadById, and playing is set only by updatePreloadTask.
     */
    private static class PreloadTask {
        public boolean playing = false;
        public int playId = -1;
        public String vid = null;
    }

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance, not a partly built one.
     */
    public static volatile VODPreloadManager mInstance = null;

    /**
     * Wall-clock time of the last successful preLoadVideoById call; -1 means none yet, and
     * isPreloadTimeout treats any value not above zero as timed out.
     */
    private long mPreloadTime = -1;

    /**
     * Prefetch requests not yet stopped. After clearPreloadTask(true) the list holds at most the
     * task kept as playing, plus the one that addPreloadTask then appends.
     */
    private CopyOnWriteArrayList<PreloadTask> mPreLoadData;

    private final ITVKCacheMgr mCacheMgr;

    private Handler mUIHandler;

    private VODPreloadManager() {
        mPreLoadData = new CopyOnWriteArrayList<>();
        mPreLoadData.clear();

        // Uses the application's main looper, so the posted addPreloadTask and closePreLoad calls
        // run on the main thread in the order they were posted.
        mUIHandler = new Handler(ApplicationConfig.getAppContext().getMainLooper());

        ITVKProxyFactory tvkProxyFactory = TVKSDKMgr.getProxyFactory();
        // If the SDK has no proxy factory, mCacheMgr stays null and addPreloadTask returns -1
        // without requesting anything.
        mCacheMgr = (tvkProxyFactory != null ? tvkProxyFactory.createCacheMgr() : null);
    }

    /**
     * The first call needs ApplicationConfig's context to be ready, because the constructor builds
     * the main-thread Handler from it.
     */
    public static VODPreloadManager getInstance() {
        if (mInstance == null) {
            synchronized (VODPreloadManager.class) {
                if (mInstance == null) {
                    mInstance = new VODPreloadManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Parameters of the latest request. isVidChange and isDefChange compare playback against mVid
     * and mDefinition, and addPreloadTask rewrites all five, so direct callers update them too.
     */
    private String mVid;
    private String mDefinition;
    private boolean mIsNeedCharge;
    private int mStartPos;
    private int mEndPos;

    public void notifyPreloadVODData(String videoId, String videoDef,
            boolean isNeedCharge, int startPos, int endPos, final PlayExternalParam playParam) {
        // A null or empty vid or definition is rejected before any state is touched or any task is
        // posted.
        if (TextUtils.isEmpty(videoId) || TextUtils.isEmpty(videoDef)) {
            TVCommonLog.e(TAG,"### notifyPreloadVODData videoId or videoDef is empty.");
            return;
        }
        mVid = videoId;
        mDefinition = videoDef;
        mIsNeedCharge = isNeedCharge;
        mStartPos = startPos;
        mEndPos = endPos;
        // The caller returns at once. Any Throwable from the SDK is caught and logged inside the
        // runnable, so it does not reach the main looper.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    addPreloadTask(mVid, mDefinition, mIsNeedCharge, mStartPos, mEndPos, playParam);
                } catch (Throwable e) {
                    TVCommonLog.e(TAG,"### notifyPreloadVODData err:" + e.toString());
                }
            }
        });
    }

    public void notifyClosePreLoad() {
        TVCommonLog.i(TAG,"### notifyClosePreLoad.");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                closePreLoad();
            }
        });
    }

    /**
     * Passes false, so the task marked as playing is stopped as well, and the list ends up empty.
     */
    private void closePreLoad() {
        clearPreloadTask(false);
    }

    /**
     * Moves the playing flag to the tasks whose vid equals currentVid and clears it on every other
     * task. If several tasks share that vid, each is marked; a null currentVid matches only tasks
     * whose vid is null.
     */
    public void updatePreloadTask(String currentVid) {
        if (mPreLoadData.isEmpty()) {
            return;
        }
        PreloadTask preloadTask;
        for (int i = 0; i < mPreLoadData.size(); i++) {
            preloadTask = mPreLoadData.get(i);
            if (preloadTask != null && preloadTask.playing) {
                preloadTask.playing = false;
                TVCommonLog.i(TAG,"### updatePreloadTask lastPlayId == " + preloadTask.playId);
            }
            if (preloadTask != null && TextUtils.equals(currentVid,preloadTask.vid)) {
                preloadTask.playing = true;
                TVCommonLog.i(TAG,"### updatePreloadTask currentPlayId == " + preloadTask.playId);
            }
        }
    }

    /**
     * startTimeS and endTimeS are seconds. For example, 30 and 330 give a CacheParam of
     * 30000–330000 ms and, when the definition needs no account, "atime" = "30". Returns the cache
     * manager's preload id, or -1 when there is no cache manager.
     */
    public int addPreloadTask(String vid,
            String defn, final boolean isNeedCharge, final long startTimeS, final long endTimeS,
            final PlayExternalParam playParam) {
        if (mCacheMgr == null)
            return -1;

        // Earlier tasks are stopped before the new request, except one marked as playing, whose
        // cached data the current playback may still be reading.
        clearPreloadTask(true);

        mVid = vid;
        mDefinition = defn;
        mIsNeedCharge = isNeedCharge;
        mStartPos = (int) startTimeS;
        mEndPos = (int) endTimeS;

        // Snapshots the account and VIP state at preload time; isUserInfoChange later compares
        // these against playback.
        setP2pAccountInfo();
        misVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();

        TVKUserInfo tvkUserInfo = new TVKUserInfo();
        // Stays empty when the user is not logged in, so the SDK then receives an empty login
        // cookie.
        StringBuilder loginCookieBuilder = new StringBuilder();
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            TVCommonLog.i(TAG,"addPreloadTask kt login:" + UserAccountInfoServer.getInstance().getUserInfo().getKtLogin());
            // For a QQ login the cookie repeats vuserid and vusession under vqq_ names, next to
            // the QQ appid, openid and access token.
            if (TextUtils.equals("qq",UserAccountInfoServer.getInstance().getUserInfo().getKtLogin())) {
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                tvkUserInfo.setOpenApi(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId(),
                        UserAccountInfoServer.getInstance().getUserInfo().getAccessToken(),
                        UserAccountInfoServer.getInstance().getUserInfo().getAppId(), "qzone");
                TVCommonLog.i(TAG,"addPreloadTask OpenID:" + UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId());
                loginCookieBuilder.append("vuserid=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid())
                        .append(";vusession=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession())
                        .append(";main_login=").append("qq")
                        .append(";vqq_appid=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId())
                        .append(";vqq_openid=").append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId())
                        .append(";vqq_access_token=").append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken())
                        .append(";vqq_vuserid=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid())
                        .append(";vqq_vusession=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession());
            } else if (TextUtils.equals(UserAccountInfoServer.getInstance().getUserInfo().getKtLogin(), "wx")) {
                // A WeChat login uses plain openid, appid and access_token keys with
                // main_login=wx.
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.LOGIN_WX);

                loginCookieBuilder.append("vuserid=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid())
                        .append(";vusession=").append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession())
                        .append(";main_login=").append("wx")
                        .append(";openid=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getUserOpenId())
                        .append(";appid=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getAppId())
                        .append(";access_token=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getAccessToken());
            } else {
                // Any other login type, such as "vu" or "ph", sends only vuserid and vusession and
                // labels main_login as "vu".
                tvkUserInfo.setLoginType(TVKUserInfo.LoginType.OTHERS);
                loginCookieBuilder.append("vuserid=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getVuserid()).append(";vusession=")
                        .append(UserAccountInfoServer.getInstance().getUserInfo().getVuSession())
                        .append(";main_login=vu");
            }

            boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVvip();
            // Ends every logged-in cookie. For example, the fallback branch yields
            // "vuserid=A;vusession=B;main_login=vu;isVvip=0" for a user without the higher VIP
            // tier.
            loginCookieBuilder.append(";isVvip=").append(isVip ? "1" : "0");

            TVCommonLog.i(TAG,
                    "addPreloadTask ktLogin:" + UserAccountInfoServer.getInstance().getUserInfo().getKtLogin());
        }
        tvkUserInfo.setLoginCookie(loginCookieBuilder.toString());

        TVKPlayerVideoInfo tvkPlayerVideoInfo = new TVKPlayerVideoInfo();
        tvkPlayerVideoInfo.setPlayType(2);
        tvkPlayerVideoInfo.setVid(vid);
        tvkPlayerVideoInfo.setNeedCharge(isNeedCharge);
        HevcParamLogic.applyHevcCap(tvkPlayerVideoInfo);

        // An explicit definition sends defnsrc "3"; an empty one or "auto" (any case) sends "1".
        if (!TextUtils.isEmpty(defn) && !"auto".equalsIgnoreCase(defn)) {
            tvkPlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "3");
        } else {
            tvkPlayerVideoInfo.addExtraRequestParamsMap("defnsrc", "1");
        }
        tvkPlayerVideoInfo.addExtraRequestParamsMap("defnpayver", "7");
        if (1 == tvkPlayerVideoInfo.getPlayType()) {
            tvkPlayerVideoInfo.addExtraRequestParamsMap("defauto", "0");
            tvkPlayerVideoInfo.addExtraRequestParamsMap("defnpayver", "3");
        }
        // The hdcp value is the integer from getSupportDhcp, sent as its decimal string.
        tvkPlayerVideoInfo.addExtraRequestParamsMap("hdcp", AndroidNDKSyncHelper.getSupportDhcp() + "");
        // The start offset is sent as "atime" in seconds, except for definitions that need an
        // account.
        if (!DefinitionUtils.needsAccountForDefinition(defn)) {
            tvkPlayerVideoInfo.addExtraRequestParamsMap("atime", String.valueOf(startTimeS));
        }

        // The force-type config entry is set before ExtParamHandler processes the video info.
        setPlayerForceType(tvkPlayerVideoInfo);
        ExtParamHandler.handlePlayExtendParam(tvkPlayerVideoInfo, null);

        ITVKCacheMgr.CacheParam cacheParam = new ITVKCacheMgr.CacheParam();
        // Converts seconds to milliseconds in long arithmetic, so large second values do not
        // overflow int here.
        cacheParam.setStarTimeMS(startTimeS * 1000);
        cacheParam.setEndTimeMS(endTimeS * 1000);
        int iPreloadId =
                mCacheMgr.preLoadVideoById(ApplicationConfig.getAppContext(), tvkUserInfo,
                        tvkPlayerVideoInfo, defn, cacheParam, null);
        TVCommonLog.i(TAG,"### call iCacheMgr.preLoadVideoById playerId:" + iPreloadId);
        // The task is recorded even when the returned id is not a valid one, so a later
        // clearPreloadTask still passes that id to stopPreloadById.
        PreloadTask preloadTask = new PreloadTask();
        preloadTask.playing = false;
        preloadTask.playId = iPreloadId;
        preloadTask.vid = vid;
        mPreLoadData.add(preloadTask);

        mPreloadTime = System.currentTimeMillis();
        TVCommonLog.i(TAG,"### addPreloadTask PlayId == " + iPreloadId + " vid = " + vid);
        return iPreloadId;
    }

    /**
     * With isExceptLostPlay true, every non-playing task is stopped and only a playing one stays
     * in the list. If several tasks are playing, the last one found is the one re-added. With
     * false, every task is stopped.
     */
    public void clearPreloadTask(boolean isExceptLostPlay) {
        PreloadTask preloadTask = null;
        for (int i = 0; i < mPreLoadData.size(); i++) {
            if (isExceptLostPlay && mPreLoadData.get(i).playing) {
                preloadTask = mPreLoadData.get(i);
                TVCommonLog.i(TAG,
                        "### clearPreloadTask playingPlayId == " + preloadTask.playId + " vid = "
                                + preloadTask.vid);
            } else {
                TVCommonLog.i(TAG,
                        "### clearPreloadTask closePlayId == " + mPreLoadData.get(i).playId + " vid = "
                                + mPreLoadData.get(i).vid);
                if (mCacheMgr != null) {
                    mCacheMgr.stopPreloadById(mPreLoadData.get(i).playId);
                }
            }
        }
        mPreLoadData.clear();
        if (preloadTask != null) {
            mPreLoadData.add(preloadTask);
        }
    }

    private AccountInfo mAccountItem;
    private boolean misVip;

    /**
     * Resets the snapshot to null first, so a logged-out user at preload time is stored as having
     * no account.
     */
    private void setP2pAccountInfo() {
        mAccountItem = null;
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            mAccountItem = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
            TVCommonLog.i(TAG,"setP2pAccountInfo kt login:" + mAccountItem.kt_login);
        } else {
            TVCommonLog.e(TAG,"setP2pAccountInfo null not login or expired.");
        }
    }

    /**
     * Reports a change if the VIP flag differs from the one saved at preload time. Otherwise it
     * compares the login type, then the credentials that this type uses, with every string test
     * ignoring case.
     */
    private boolean isUserInfoChange(AccountInfo playTimeAccount, boolean playTimeIsVip) {
        TVCommonLog.i(TAG,"### isUserInfoChange isVip:" + playTimeIsVip);
        if (misVip != playTimeIsVip) {
            TVCommonLog.i(TAG,"### isUserInfoChange  isVip change.");
            return true;
        }
        String ktLoginPlay = null;
        String vuseridPlay = null;
        String vuSessionPlay = null;
        String openIdPlay = null;
        String accessTokenPlay = null;
        if (null != playTimeAccount) {
            ktLoginPlay = playTimeAccount.kt_login;
            vuseridPlay = playTimeAccount.vuserid;
            vuSessionPlay = playTimeAccount.vusession;
            openIdPlay = playTimeAccount.open_id;
            accessTokenPlay = playTimeAccount.access_token;
        }
        TVCommonLog.i(TAG,"### isUserInfoChange ktLoginPlay:" + ktLoginPlay);
        TVCommonLog.i(TAG,"### isUserInfoChange vuseridPlay:" + vuseridPlay);
        TVCommonLog.i(TAG,"### isUserInfoChange vuSessionPlay empty:" + TextUtils.isEmpty(vuSessionPlay));
        TVCommonLog.i(TAG,"### isUserInfoChange openIdPlay:" + openIdPlay);
        TVCommonLog.i(TAG,"### isUserInfoChange accessTokenPlay empty:" + TextUtils.isEmpty(accessTokenPlay));

        String ktLoginPreload = null;
        String vuseridPreload = null;
        String vuSessionPreload = null;
        String openIdPreload = null;
        String accessTokenPreload = null;
        if (null != mAccountItem) {
            ktLoginPreload = mAccountItem.kt_login;
            vuseridPreload = mAccountItem.vuserid;
            vuSessionPreload = mAccountItem.vusession;
            openIdPreload = mAccountItem.open_id;
            accessTokenPreload = mAccountItem.access_token;
        }
        TVCommonLog.i(TAG,"### isUserInfoChange ktLoginPreload:" + ktLoginPreload);
        TVCommonLog.i(TAG,"### isUserInfoChange vuseridPreload:" + vuseridPreload);
        TVCommonLog.i(TAG,"### isUserInfoChange vuSessionPreload empty:" + TextUtils.isEmpty(vuSessionPreload));
        TVCommonLog.i(TAG,"### isUserInfoChange openIdPreload:" + openIdPreload);
        TVCommonLog.i(TAG,"### isUserInfoChange accessTokenPreload empty:" + TextUtils.isEmpty(accessTokenPreload));

        // Empty login types on both sides mean logged out both times, so nothing changed; an empty
        // type on only one side counts as a change.
        if (TextUtils.isEmpty(ktLoginPlay) && TextUtils.isEmpty(ktLoginPreload)) {
            TVCommonLog.i(TAG,"### isUserInfoChange not change, not login.");
            return false;
        } else if (TextUtils.isEmpty(ktLoginPlay) && !TextUtils.isEmpty(ktLoginPreload)) {
            TVCommonLog.i(TAG,"### isUserInfoChange change1.");
            return true;
        } else if (!TextUtils.isEmpty(ktLoginPlay) && TextUtils.isEmpty(ktLoginPreload)) {
            TVCommonLog.i(TAG,"### isUserInfoChange change2.");
            return true;
        } else if (!ktLoginPlay.equalsIgnoreCase(ktLoginPreload)) {
            TVCommonLog.i(TAG,"### isUserInfoChange change3.");
            return true;
        } else {
            // QQ credentials are unchanged only if openid and access token are both non-empty and
            // equal, or all four values are empty. For example, tokens "X" at playback and "Y" at
            // preload count as a change.
            if ("qq".equalsIgnoreCase(ktLoginPlay)) {
                if ((!TextUtils.isEmpty(openIdPlay)
                        && openIdPlay.equalsIgnoreCase(openIdPreload) && !TextUtils.isEmpty(
                                accessTokenPlay) && accessTokenPlay.equalsIgnoreCase(
                                        accessTokenPreload))
                        || (TextUtils.isEmpty(openIdPlay) && TextUtils.isEmpty(openIdPreload)
                                && TextUtils.isEmpty(accessTokenPlay) && TextUtils.isEmpty(
                                        accessTokenPreload))) {
                    TVCommonLog.i(TAG,"### isUserInfoChange openid and accessToken not change.");
                    return false;
                }
            } else if ("vu".equalsIgnoreCase(ktLoginPlay) || "wx".equalsIgnoreCase(ktLoginPlay)
                    || "ph".equalsIgnoreCase(ktLoginPlay)) {
                if ((!TextUtils.isEmpty(vuseridPlay)
                        && vuseridPlay.equalsIgnoreCase(vuseridPreload) && !TextUtils.isEmpty(
                                vuSessionPlay) && vuSessionPlay.equalsIgnoreCase(vuSessionPreload))
                        || (TextUtils.isEmpty(vuseridPlay) && TextUtils.isEmpty(vuseridPreload)
                                && TextUtils.isEmpty(vuSessionPlay) && TextUtils.isEmpty(
                                        vuSessionPreload))) {
                    TVCommonLog.i(TAG,"### isUserInfoChange vuserid and vuSession not change.");
                    return false;
                }

            }
            TVCommonLog.i(TAG,"### isUserInfoChange change.");
            return true;
        }
    }

    /**
     * An exact "auto" at playback never counts as a change. Otherwise the definition must be
     * non-empty and equal to mDefinition ignoring case, so "AUTO" is compared like any named
     * definition.
     */
    private boolean isDefChange(String playTimeDef) {
        TVCommonLog.i(TAG,"### isDefChange playDef:" + playTimeDef + "mDefinition:" + mDefinition);
        if (TextUtils.equals(playTimeDef, "auto")) {
            return false;
        } else if (!TextUtils.isEmpty(playTimeDef) && playTimeDef.equalsIgnoreCase(mDefinition)) {
            TVCommonLog.i(TAG,"### isDefChange not change.");
            return false;
        } else {
            return true;
        }
    }

    private boolean isVidChange(String playTimeVid) {
        TVCommonLog.i(TAG,"### isVidChange playVid:" + playTimeVid + "isVidChange mVid:" + mVid);
        // A null or empty playback vid always counts as a change, even when mVid is also empty.
        if (!TextUtils.isEmpty(playTimeVid) && playTimeVid.equalsIgnoreCase(mVid)){
            TVCommonLog.i(TAG,"### isVidChange not change.");
            return false;
        } else {
            return true;
        }
    }

    // A preload result is only reused within 20 minutes of being requested.
    private boolean isPreloadTimeout() {
        long currentTime = System.currentTimeMillis();
        TVCommonLog.i(TAG,"### isPreloadTimeout currentTime:" + currentTime + "mPreloadTime:" + mPreloadTime);
        // Integer division drops the milliseconds: 1,199,999 ms after the request gives 1199 s,
        // which is below 1200, so the prefetch is still usable; 1,200,000 ms gives 1200 and times
        // out.
        if (mPreloadTime > 0 && ((currentTime - mPreloadTime) / 1000) < 20 * 60) {
            TVCommonLog.i(TAG,"### isPreloadTimeout not timeout");
            return false;
        } else {
            return true;
        }
    }

    /**
     * The prefetch may be reused only if native CGI preload support is on and the vid, definition
     * and account are all unchanged, and the request is still inside the time window. The checks
     * run in that order, and the first failure returns false.
     */
    public boolean isUsePreloadCgi(String playTimeVid, String playTimeDef,
            AccountInfo playTimeAccount, boolean playTimeIsVip) {
        if (!AndroidNDKSyncHelper.isSupportCgiPreload()) {
            TVCommonLog.i(TAG,"### isUsePreloadCgi getCgiPreloadTag close.");
            return false;
        }

        if (isVidChange(playTimeVid)) {
            return false;
        }

        if (isDefChange(playTimeDef)) {
            return false;
        }

        if (isUserInfoChange(playTimeAccount, playTimeIsVip)) {
            return false;
        }

        return !isPreloadTimeout();
    }

    /**
     * States of the player opened ahead of playback. QQVODView moves it along as it opens the
     * player and replays the callbacks of the state reached when it takes the player over.
     */
    public enum PlayState {
        PLAYER_INIT,
        PLAYER_OPEN,
        PLAYER_ADPREPARING,
        PLAYER_ADPREPARED,
        PLAYER_PREPARING,
        PLAYER_PREPARED,
        PLAYER_ONERR
    }

    /** The preloaded player; it stays owned by this manager until destroyMediaPlayer. */
    private TVK_IMediaPlayer mMediaPlayer;
    private String mPreloadVid;
    private int mPreloadStartPos;
    /**
     * volatile because getPlayState reads it without the lock that destroyMediaPlayer holds.
     */
    private volatile PlayState mPlayState = PlayState.PLAYER_INIT;

    /** What the preloaded player reported before a view took it over. */
    public TVK_NetVideoInfo mVideoInfo;
    public boolean mIsOrigLogoShow;
    public int mOrigLogoXaxis;
    public int mOrigLogoYaxis;
    public int mOrigLogoHeight;
    public int mOrigLogoWidth;
    public int mModel;
    public int mWhat;
    public int mExtra;
    public String mDetailInfo;

    public String getPreloadVid() {
        return mPreloadVid;
    }

    public int getPreloadStartPos() {
        return mPreloadStartPos;
    }

    public TVK_IMediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public PlayState getPlayState() {
        return mPlayState;
    }

    public void setPlayState(PlayState playState) {
        TVCommonLog.i(TAG, "### setPlayState:" + playState);
        mPlayState = playState;
    }

    /**
     * True exactly while a preloaded player is held; destroyMediaPlayer makes it false.
     */
    public boolean isPreloading() {
        return mMediaPlayer != null;
    }

    /**
     * Stops and releases the preloaded player and forgets what it reported.
     */
    public synchronized void destroyMediaPlayer() {
        // The player is stopped before it is released, and the reference is cleared so that
        // isPreloading and getMediaPlayer no longer expose the released instance.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPreloadVid = null;
        mPreloadStartPos = 0;
        // Resetting to PLAYER_INIT means a view taking over later finds no reported state to
        // replay.
        mPlayState = PlayState.PLAYER_INIT;
        mVideoInfo = null;
        mIsOrigLogoShow = false;
    }

    /**
     * Any force type other than 1 or 2 is sent as "0". For example, a native value of 5 sets
     * "player_forcetype" to "0".
     */
    private void setPlayerForceType(TVKPlayerVideoInfo playerVideoInfo) {
        StringBuilder stringBuilder = new StringBuilder();
        int type = AndroidNDKSyncHelper.getPlayerForceType();
        switch (type) {
            case 1:
                stringBuilder.append(1);
                break;
            case 2:
                stringBuilder.append(2);
                break;
            default:
                stringBuilder.append(0);
                break;
        }
        playerVideoInfo.addConfigMap("player_forcetype",
                stringBuilder.toString());
    }
}
