/*
 * Builds the playback request for one open of a video: it copies a chosen Video and the begin
 * parameters into playerVideoInfo (vid, cid, play type, definition, ad, config and extra request
 * maps) and into userInfo (login type, cookie, vip). loadCollectionAndPlay is the main path, and
 * it runs its setup steps in a fixed order that ends with the report parameters and
 * computeDataHash. prepareVideo and loadUrlVideo are shorter paths for a given URL.
 * switchDefinition reuses the same request maps to ask for another definition during play. While
 * casting, the login comes from the phone's user instead of the local account, and setPlayerSource
 * carries report properties and extra params over from a previous instance.
 */
package app.playback.model;

import app.scene.ClientSceneProxy;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.projection.common.entity.TvkExtraData;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.projection.ProjectionUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.datapreload.VODPreloadManager;
import com.tencent.qqlivetv.tvplayer.model.PlayExternalParam;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.session.PlayerEventManager;

import app.detail2.SpecifyVidInfo;
import app.detail2.DetailPageUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ad2.CacheEntry;
import ad2.TVMediaPlayerUtils;
import ad2.TrafficSpikeUtils;
import ad2.BizIdHelper;

import app.player2.MediaPlayerManager;

import app.util.TimeUtils2;

import app.player.data.PlayerVideoData;
import app.player.base.Episode;
import app.player.base.PlayerApi;
import app.player4.PlayerVideoInfo;
import app.player4.UrlVideoInfo;

import player.params2.ExtParamHandler;
import player.params2.HevcParamLogic;

import org.json.JSONObject;

/**
 * This is the object used to describe the video entity in TvPlayer.
 * 负责描述播放实体对象，包括cid等基本数据，以及设置各种对象属性
 */
public class TvVideoData extends PlayerVideoData<PlayerVideoInfo, VideoCollection, Video, UrlVideoInfo> {

    /**
     * The tag includes this instance's hash code, so log lines from several live instances can be
     * told apart.
     */
    private final String logTag8 = "TvVideoData_" + hashCode();

    /**
     * Holds the report fields collected by setReportParams. If the object is already non-empty
     * when that method runs, the call counts as a repeat and the object is discarded.
     */
    private JSONObject reportParams = new JSONObject();

    /**
     * Report string built from reportParams and capped at 2 * 1024 = 2048 characters by
     * StatUtil.getLengthLimitedString. It is "" rather than null once setReportParams has run.
     */
    private String extraInfo = null;

    /**
     * Flat string copy of every report field that has a non-empty key. setPlayerSource merges a
     * previous instance's map into a fresh copy of this one.
     */
    private HashMap<String, String> extraParams = new HashMap<>();

    /**
     * Copied from beginParam.isRefreshPending() on each open and returned by isLoading.
     */
    private boolean reloadPending = false;
    /**
     * Set from the begin parameters on every load (setupPlayState); true while casting.
     */
    private boolean projection = false;

    /** 预播放视频在 cid 为空时由 getCoverId() 返回的值 */
    private String fallbackVid = null;

    /** 当前视频所属的 cid，和 playerVideoInfo 的 cid 保持一致 */
    private String cid = null;

    /**
     * Starts as true, so a first setSubtitleVisible(true) writes nothing. Only a real change
     * writes the is_biz_report_ready property.
     */
    private boolean bizReportReady = true;

    /**
     * One-shot flag. It is set from beginParam.isAdFree() on open, and isDemo returns it once and
     * then clears it.
     */
    private boolean needReport = false;

    /**
     * Stays VIDEO until a load path sets it from beginParam or from the video item.
     */
    private ReportVideoType reportVideoType = ReportVideoType.VIDEO;

    public TvVideoData(Context context) {
        super(context);

        // The self_player_preload config is added as "true" only when the native helper reports
        // preload support; otherwise the key is absent.
        if (AndroidNDKSyncHelper.isSupportSelfPlayerPreload()) {
            addConfig("self_player_preload", Boolean.TRUE.toString());
        }
    }

    private static boolean isProjectionPlay(PlayerVideoInfo info) {
        // Reads only the begin parameters, not the stored projection field. setupPlayState,
        // switchDefinition and the definition helpers each call it on their own.
        return ProjectionUtils.isPlayerCasting(info);
    }

    /**
     * 是否是会员
     */
    @Override
    public boolean isVipFree() {
        // True only when the account provider reports vip and the play-optimize config enables
        // skipping ads. setAdParamsForOpening uses this to decide on ad-request mode.
        return UserAccountInfoServer.getInstance().getVipProvider().isVip() && ClientSceneProxy.getPlayOptimizeConfig().isSkipAdEnabled();
    }

    @Override
    public void prepareVideo(PlayerVideoInfo beginParam, String playUrl) {
        // Short path for a given URL: it stores the URL, sets play type 4, adds the forced player
        // type and takes the report type from beginParam. None of the cid, definition, ad or login
        // setup done by loadCollectionAndPlay runs here.
        this.playUrl = playUrl;
        playerVideoInfo.setPlayType(4);
        addPlayerForceType();
        setReportVideoType(beginParam.getReportVideoType());

        seedHash();
    }

    @Override
    public void setPlayerSource(PlayerApi source) {
        // The source goes through CommonUtils2.asCallback typed to TvVideoData. The callback
        // copies report properties and extra params from that previous instance into this one.
        CommonUtils2.asCallback(source, TvVideoData.class).accept(src -> {
            copyStateFrom(src);
        });
    }

    private void copyStateFrom(TvVideoData prevVideoData) {
        //copy report info property
        mergeReportInfo(prevVideoData);
        copyExtraParamsFrom(prevVideoData);
    }

    private void copyExtraParamsFrom(TvVideoData prevVideoData) {
        // A new map is built before the merge, so a map handed out earlier by getExtraParams is
        // left as it was. On duplicate keys the previous instance's values win.
        extraParams = new HashMap<>(extraParams);
        extraParams.putAll(prevVideoData.getExtraParams());
    }

    private void mergeReportInfo(TvVideoData prevVideoData) {
        TVKProperties newProperty = new TVKProperties();
        TVKProperties lastProperty = prevVideoData.playerVideoInfo.getReportInfoProperties();

        // Current properties go in first and the previous ones second, so on a shared key the
        // previous value is kept. Example: current a=1 and previous a=2 give a merged a=2.
        newProperty.putAll(playerVideoInfo.getReportInfoProperties());
        newProperty.putAll(lastProperty);

        // The biz-ready flag is dropped unless the previous instance had it, even when this
        // instance had its own value.
        if (!lastProperty.has("is_biz_report_ready")) {
            newProperty.remove("is_biz_report_ready");
        }

        playerVideoInfo.setReportInfoProperties(newProperty);
    }

    @Override
    public void loadCollection(PlayerVideoInfo beginParam, VideoCollection aliasVideo, Video videoItem, JSONObject extra) {
        loadCollectionAndPlay(beginParam, aliasVideo, videoItem, extra, /* playerRestart= */ false);
    }

    @Override
    public void loadCollectionAndPlay(PlayerVideoInfo beginParam, VideoCollection aliasVideo, Video videoItem, JSONObject extra, boolean playerRestart) {
        this.currentEpisode = videoItem;

        applyVideoId(videoItem);
        // The cid follows the video item and falls back to the collection id when the item has
        // none; either way it becomes a non-null string. Example: videoItem.cid "" and
        // aliasVideo.id "c1" give cid "c1".
        if (TextUtils.isEmpty(videoItem.cid)) {
            applyCid(DetailPageUtils.toNonNullString(aliasVideo.id));
        } else {
            applyCid(DetailPageUtils.toNonNullString(videoItem.cid));
        }

        applyNextVideoConfig(beginParam);
        addPlayerForceType();

        // Must run after currentEpisode is assigned, because the pre-play check reads currentEpisode.
        setupPrePlayParams();
        setSrcContentId(beginParam);
        setAdParamsForOpening(beginParam, videoItem);
        setOpenParams(beginParam, videoItem);
        // Sets the projection field that putPlaybackFlags reads, so it has to run before
        // setReportParams.
        setupPlayState(beginParam);
        setVideoConfigForOpening(beginParam, videoItem, extra, playerRestart);
        setReportParams(videoItem, extra);
        // Report params are built before computeDataHash so the report info properties are in
        // place when the data is announced as ready.
        computeDataHash();

        setNeedReport(beginParam);
        // The report type comes from the video item here; prepareVideo and loadUrlVideo take it
        // from beginParam instead.
        setReportVideoType(videoItem.getReportVideoType());
    }

    private void setNeedReport(PlayerVideoInfo videoInfo) {
        needReport = videoInfo.isAdFree();
    }

    public boolean isReportTypeSpecial() {
        // True only for a non-null report type whose isAd() is true. A null type counts as false.
        if (reportVideoType != null && reportVideoType.isAd()) {
            return true;
        }
        return false;
    }

    @Override
    public void loadUrlVideo(PlayerVideoInfo beginParam, UrlVideoInfo urlInfo, JSONObject extra) {
        // The base class performs the URL open. Report params are then built with no video, so
        // vid_paystatus and any video report info are left out.
        super.loadUrlVideo(beginParam, urlInfo, extra);
        setReportVideoType(beginParam.getReportVideoType());
        setReportParams(null, extra);
    }

    @Override
    public String getCoverId() {
        // Falls back to fallbackVid only when the base cid is empty and the current episode is a
        // PrePlayVideo; fallbackVid is set by setTitleOverride. Example: a base "" with
        // fallbackVid "v9" returns "v9".
        String cid = super.getCoverId();
        if (TextUtils.isEmpty(cid) && isSwitchable()) {
            cid = fallbackVid;
        }
        return cid;
    }

    @Override
    public String getBitrateText() {
        // Text is chosen in this order: displayText, then fallbackText, then the cover id. A
        // missing episode goes straight to the cover id.
        if (currentEpisode == null) {
            return getCoverId();
        }
        if (!TextUtils.isEmpty(currentEpisode.displayText)) {
            return currentEpisode.displayText;
        } else if (!TextUtils.isEmpty(currentEpisode.fallbackText)) {
            return currentEpisode.fallbackText;
        } else {
            return getCoverId();
        }
    }

    @Override
    public boolean isReady() {
        // With an episode loaded, the episode's ready flag decides. isAutoPlayEnabled returns the
        // opposite of the same flag.
        if (currentEpisode == null) {
            return super.isReady();
        }
        return currentEpisode.ready;
    }

    @Override
    public void setSubtitleVisible(boolean visible) {
        // Does nothing when the value is unchanged. Otherwise it writes is_biz_report_ready as "1"
        // or "0" into the report info properties, creating them if needed.
        if (bizReportReady == visible) {
            return;
        }
        bizReportReady = visible;
        if (bizReportReady) {
            putReportInfoProperty("is_biz_report_ready", "1");
        } else {
            putReportInfoProperty("is_biz_report_ready", "0");
        }
    }

    private void putReportInfoProperty(String key, String val) {
        ensureReportInfoProperties().put(key, val);
    }

    private void putReportInfoProperties(Map<String, String> map) {
        // Entries are copied one at a time into the existing property object, which is created
        // first if the player info has none.
        TVKProperties properties = ensureReportInfoProperties();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            properties.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void setTitleOverride(String title) {
        // Keeps the value for getCoverId's pre-play fallback and also writes it into the current
        // episode's vid when an episode is loaded.
        fallbackVid = title;
        if (currentEpisode != null) {
            currentEpisode.setVid(title);
        }
    }

    /**
     * 切换清晰度
     */
    public void switchDefinition(PlayerVideoInfo beginParam, String newCoverId, String newUiType, long playPosition) {
        // The restart flag is always passed here, so defnsrc is "6" with ads enabled and "2"
        // otherwise. HEVC capability is applied before the switch params are added.
        setPlayDefnSource(newUiType, isAdEnabled(), true);
        applyPlayerConfig();
        setDefinitionConfigForSwitch(beginParam, newCoverId, newUiType, playPosition);
        // With seek-from-start on, the play position is kept as a pending seek.
        if (TvBaseHelper.isSeekFromStart()) {
            setPendingSeek(playPosition);
        }
        // Extended params are applied again after the switch params. While casting, the login is
        // rebuilt only when the phone user's vuserid is not already in the cookie.
        applyVideoInfo(beginParam);
        if (isProjectionPlay(beginParam)) {
            refreshProjectionUserInfo(beginParam);
        }
    }

    @Override
    public boolean isSwitchable() {
        // True only when the current episode is a PrePlayVideo; a null episode gives false.
        Video preplay = CommonUtils2.castIfInstance(currentEpisode, PrePlayVideo.class);
        return preplay != null;
    }


    @Override
    public boolean isLoading() {
        // Returns the reload flag set by setupPlayState or setReloadPending.
        return reloadPending;
    }

    @Override
    public boolean isAutoPlayEnabled() {
        // With no episode the base class decides. With one, the result is true only while the
        // episode is not ready.
        if (currentEpisode == null) {
            return super.isAutoPlayEnabled();
        }
        return !currentEpisode.ready;
    }

    public boolean hasSceneParam() {
        // True once a non-empty "scene" extra request param exists, which addOttSceneFields writes
        // when the extra holds an entity_type.
        return !TextUtils.isEmpty(playerVideoInfo.getExtraRequestParamsMap().get("scene"));
    }

    public void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    @Override
    public boolean isProjection() {
        return projection;
    }

    @Override
    public boolean isDemo() {
        // Read-and-clear: the first call after an open returns the ad-free flag, and later calls
        // return false until the next open.
        boolean ret = needReport;
        needReport = false;
        return ret;
    }

    private TVKProperties ensureReportInfoProperties() {
        // Creates and attaches an empty TVKProperties when none exists, so callers can always put
        // into the result.
        TVKProperties properties = playerVideoInfo.getReportInfoProperties();
        if (properties == null) {
            properties = new TVKProperties();
            playerVideoInfo.setReportInfoProperties(properties);
        }
        return properties;
    }

    /**
     * 设置投屏用户信息
     *
     * @param beginParam
     */
    private void updateProjectionUserInfo(PlayerVideoInfo beginParam) {
        TVCommonLog.i(logTag8, "updateProjectionUserInfo: this is Projection");
        String loginInfo = "";
        UserDetailInfo userDetailInfo = getProjectionUserInfo(beginParam);
        StringBuilder loginCookie = new StringBuilder();
        // With no phone user only an empty cookie is applied; login type, vuserid and vip keep
        // their earlier values.
        if (userDetailInfo != null) {
            TVCommonLog.i(logTag8, "updateProjectionUserInfo: type = [" + userDetailInfo.type + "], openid = [" + userDetailInfo.openid + "], appid = [" + userDetailInfo.appid + "]");
            // The "qq" branch needs both openid and access token. A "qq" user missing either
            // matches no branch and gets an empty cookie, but still has vuserid and vip applied.
            // Example cookie: "vuserid=u;vusession=s;main_login=qq;vqq_appid=a;...".
            if (TextUtils.equals(userDetailInfo.type, "qq") && !TextUtils.isEmpty(userDetailInfo.openid) && !TextUtils.isEmpty(userDetailInfo.accessToken)) {
                applyLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                setUserTokenForQQ(userDetailInfo.openid, userDetailInfo.accessToken, userDetailInfo.appid, "qzone");

                loginCookie.append("vuserid=").append(userDetailInfo.vuserid);
                loginCookie.append(";vusession=").append(userDetailInfo.vusession);
                loginCookie.append(";main_login=").append("qq");
                loginCookie.append(";vqq_appid=").append(userDetailInfo.appid);
                loginCookie.append(";vqq_openid=").append(userDetailInfo.openid);
                loginCookie.append(";vqq_access_token=").append(userDetailInfo.accessToken);
                loginCookie.append(";vqq_vuserid=").append(userDetailInfo.vuserid);
                loginCookie.append(";vqq_vusession=").append(userDetailInfo.vusession);
            } else if (TextUtils.equals(userDetailInfo.type, "wx")) {

                // "wx" sets the login type and a cookie with openid, appid and access token,
                // without the open-api token call made for "qq".
                applyLoginType(TVKUserInfo.LoginType.LOGIN_WX);

                loginCookie.append("vuserid=").append(userDetailInfo.vuserid);
                loginCookie.append(";vusession=").append(userDetailInfo.vusession);
                loginCookie.append(";main_login=wx");
                loginCookie.append(";openid=").append(userDetailInfo.openid);
                loginCookie.append(";appid=").append(userDetailInfo.appid);
                loginCookie.append(";access_token=").append(userDetailInfo.accessToken);

            } else if (TextUtils.equals(userDetailInfo.type, "vu")) {
                // "vu" gets login type OTHERS and only the vuserid, vusession and main_login
                // fields. Any other type leaves the login type unchanged.
                applyLoginType(TVKUserInfo.LoginType.OTHERS);
                loginCookie.append("vuserid=").append(userDetailInfo.vuserid);
                loginCookie.append(";vusession=").append(userDetailInfo.vusession);
                loginCookie.append(";main_login=vu");
            }

            // Applied for every user type once a phone user exists.
            applyVUserId(userDetailInfo.vuserid);
            TVCommonLog.i(logTag8, "updateProjectionUserInfo: isVip = [" + userDetailInfo.isVip + "]");
            applyVip(userDetailInfo.isVip);
        }
        loginInfo = loginCookie.toString();
        TVCommonLog.i(logTag8, "updateProjectionUserInfo: loginCookie length = [" + loginInfo.length() + "]");
        // Applied even when empty, which replaces any earlier cookie.
        applyLoginCookie(loginInfo);
    }

    /**
     * 投屏额外参数
     *
     * @param beginParam
     */
    private void updateProjectionExtraData(PlayerVideoInfo beginParam) {
        // A missing link anywhere from the intent to the cast video info ends the method with no
        // change.
        if (beginParam.getPlayerIntent() == null || beginParam.getPlayerIntent().projectionPlayControl == null || beginParam.getPlayerIntent().projectionPlayControl.videoinfo == null) {
            return;
        }
        VideoInfo castVideoInfo = beginParam.getPlayerIntent().projectionPlayControl.videoinfo;
        String fromPlatform = castVideoInfo.fromPlatform;
        // Both platform keys are added only for a non-empty fromPlatform.
        if (!TextUtils.isEmpty(fromPlatform)) {
            TVCommonLog.i(logTag8, "updateProjectionExtraData: fromPlatform = [" + fromPlatform + "]");
            addConfig("vinfo_key_toushe", "1");
            addConfig("vinfo_key_from_platform", fromPlatform);
        }


        TvkExtraData tvkExtraData = castVideoInfo.tvkExtraData;
        TVCommonLog.i(logTag8, "updateProjectionExtraData directTvkExtraData" + tvkExtraData);
        if (tvkExtraData != null) {
            // Each map is copied only when it is non-null and non-empty: the data config map goes
            // into the config, and the request map goes into the extra request params.
            if (tvkExtraData.videoDataConfigMap != null && tvkExtraData.videoDataConfigMap.size() > 0) {
                for (Map.Entry<String, String> entry : tvkExtraData.videoDataConfigMap.entrySet()) {
                    addConfig(entry.getKey(), entry.getValue());
                }
            }
            if (tvkExtraData.extraRequestParamsMap != null && tvkExtraData.extraRequestParamsMap.size() > 0) {
                for (Map.Entry<String, String> entry : tvkExtraData.extraRequestParamsMap.entrySet()) {
                    addExtraRequestParam(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    private void setReportParams(Video video, JSONObject extra) {
        if (reportParams.length() > 0) {
            TVCommonLog.w(logTag8, "setReportParams: Unexpected Duplicate Call");
            reportParams = new JSONObject();
            extraInfo = null;
        }

        // Fields go in this order: the caller's extra, then the video's report info and pay
        // status, then the stat and device ids.
        CommonUtils2.mergeJson(reportParams, extra);
        if (video != null) {
            if (video.reportInfo != null) {
                CommonUtils2.putReportDataJson(reportParams, video.reportInfo);
            }
            // The pay status is stored as a string, so 1 becomes "1".
            CommonUtils2.putJsonOpt(reportParams, "vid_paystatus", String.valueOf(video.payStatus));
        }

        CommonUtils2.putJsonOpt(reportParams, "multimode", StatHelper.sMultiMode);
        if (!TextUtils.isEmpty(StatUtil.getPullFrom())) {
            CommonUtils2.putJsonOpt(reportParams, "pull_from", StatUtil.getPullFrom());
        }

        CommonUtils2.putJsonOpt(reportParams, "tv_devid", DeviceHelper.getTvCommDevId());
        CommonUtils2.putJsonOpt(reportParams, "tv_app_devid", DeviceHelper.getTvAppDevId());
        CommonUtils2.putJsonOpt(reportParams, "tv_devid_seq", DeviceHelper.getTvCommonDevIdSeq());

        Map<String, String> reportinfo = TVMediaPlayerUtils.getReportLoginMap();
        // The login report map is copied into a new HashMap, or an empty one when null, so the
        // puts below never touch the map from getReportLoginMap.
        HashMap<String, String> reportinfos = reportinfo != null ? new HashMap<>(reportinfo) : new HashMap<>();

        String strReportinfos = TVMediaPlayerUtils.getReportString(reportParams);
        // A null report string leaves extraInfo as "", so the "extraInfo" entry below is never
        // null.
        if (strReportinfos != null) {
            extraInfo = StatUtil.getLengthLimitedString(strReportinfos, 2 * 1024);
        }
        if (extraInfo == null) {
            extraInfo = "";
        }

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag8, "setReportParams: " + extraInfo);
        }

        // extraInfo 是字符串
        reportinfos.put("extraInfo", extraInfo);

        // The map goes to the shared player report properties before the playback flags are added.
        // The whole map, flags included, is put into this player's report info properties at the
        // end.
        TVUtils.setCommonPlayerReportProperties(reportinfos);
        putPlaybackFlags(extra, reportinfos);

        if (reportParams != null) {
            // Every non-empty key of the report JSON is copied into extraParams as a string, with
            // "" as the optString default.
            Iterator<String> iterator = reportParams.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = reportParams.optString(key,"");
                if (!TextUtils.isEmpty(key)) {
                    extraParams.put(key, value);
                }
            }
        }
        putReportInfoProperties(reportinfos);
    }

    private void putPlaybackFlags(JSONObject extra, HashMap<String, String> reportParams) {
        MediaPlayerManager mediaPlayerManager = PlayerEventManager.getInstance().getDispatcher();
        // playbox_type is "2" only when a dispatcher exists and reports full screen; otherwise it
        // is "0".
        boolean isFullScreen = mediaPlayerManager != null && mediaPlayerManager.isFullScreen();
        reportParams.put("playbox_type", isFullScreen ? "2" : "0");
        // Auto-play counts only when extra holds is_auto_play true. In that case auto_type
        // "next_video" is added as well.
        boolean isAutoPlay = extra != null && extra.optBoolean("is_auto_play", false);
        if (isAutoPlay) {
            reportParams.put("is_auto_play", "1");
            reportParams.put("auto_type", "next_video");
        } else {
            reportParams.put("is_auto_play", "0");
        }

        // is_projection follows the casting check made when the play state was set up.
        reportParams.put("is_projection", isProjection() ? "1" : "0");
    }

    /**
     * 获取投屏用户信息
     *
     * @param beginParam
     * @return
     */
    private UserDetailInfo getProjectionUserInfo(PlayerVideoInfo beginParam) {
        PlayerIntent intent = beginParam.getPlayerIntent();
        // Walks from intent to phone info to user, returning null as soon as any step is missing.
        PhoneInfo phoneInfo = intent == null ? null : intent.phoneInfo;
        return phoneInfo == null ? null : phoneInfo.user;
    }

    /**
     * 投屏下提前处理用户信息
     *
     * @param beginParam
     */
    private void refreshProjectionUserInfo(PlayerVideoInfo beginParam) {
        UserDetailInfo userDetailInfo = getProjectionUserInfo(beginParam);
        if (userDetailInfo == null) {
            return;
        }
        // The login is rebuilt only when the cookie lacks "vuserid=<id>" for the phone user, so a
        // repeated switch with the same user keeps the current login.
        if (!userInfo.getLoginCookie().contains("vuserid=" + userDetailInfo.vuserid)) {
            updateProjectionUserInfo(beginParam);
        }
    }

    private void setupPlayState(PlayerVideoInfo beginParam) {
        // The ad and reload flags are copied from beginParam on every open.
        boolean adEnabled = beginParam.isAdEnabled();
        boolean pendingReload = beginParam.isRefreshPending();

        setAdEnabled(adEnabled);
        setReloadPending(pendingReload);
        projection = isProjectionPlay(beginParam);

        if (projection) { //处理投屏逻辑
            // Casting clears pending preload tasks, then takes the login and extra data from the
            // phone. Without casting, the local account supplies the login.
            VODPreloadManager.getInstance().clearPreloadTask();
            updateProjectionUserInfo(beginParam);
            updateProjectionExtraData(beginParam);
        } else {
            setUserInfoForOpening();
        }
    }

    private void applyPlayerConfig() {
        // Called from both the open path and switchDefinition.
        HevcParamLogic.applyHevcCap(playerVideoInfo);
    }

    /**
     *用于和Video保持同步
     */
    private void applyVideoId(Video video) {
        // A PrePlayVideo gets an empty vid. Other videos use their own vid, made non-null.
        if (video instanceof PrePlayVideo) {
            applyVid("");
        } else {
            applyVid( DetailPageUtils.toNonNullString(video.getVid()));
        }
    }

    private void applyVid(String vid) {
        // Keeps this.vid and the player info's vid equal.
        this.vid = vid;
        playerVideoInfo.setVid(vid);
    }

    /**
     *用于和video保持同步
     */
    private void applyCid(String cid) {
        // Keeps the cid returned by getCid equal to the player info's cid.
        this.cid = cid;
        playerVideoInfo.setCid(cid);
    }

    public String getCid() {
        return cid;
    }

    /**
     *用于和video保持同步
     */
    private void applyUin(String uin) {
        userInfo.setUin(uin);
    }

    /**
     *用于和video保持同步
     */
    private void applyVip(boolean isVip) {
        userInfo.setVip(isVip);
    }

    /**
     *用于和video保持同步
     */
    private void applyLoginType(TVKUserInfo.LoginType loginType) {
        userInfo.setLoginType(loginType);
    }

    /**
     *用于和Video保持同步
     */
    private void applyLoginCookie(String cookie) {
        userInfo.setLoginCookie(cookie);
    }

    /**
     *用于和Video保持同步
     */
    private void applyVUserId(String vUserId) {
        userInfo.setVUserId(vUserId);
    }

    private void setUserTokenForQQ(String openId, String accessToken, String appid, String paydef) {
        userInfo.setOpenApi(openId, accessToken, appid, paydef);
    }

    private void applyNeedCharge(boolean needCharge) {
        playerVideoInfo.setNeedCharge(needCharge);
    }

    private void applyNextVideoConfig(PlayerVideoInfo beginParam) {
        // Adds next_cid (the begin cid) and next_vid (the next episode's title) only when a next
        // video exists. Nothing is removed otherwise.
        Episode nextVideo = beginParam.getNextVideo(false);
        if (nextVideo != null) {
            playerVideoInfo.addConfigMap("next_cid", beginParam.getCid());
            playerVideoInfo.addConfigMap("next_vid", nextVideo.title);
        }
    }

    private void applyDefnSource() {
        // The cover URL is passed as the definition source type. Empty or "auto" gives "5" with
        // ads enabled and "1" without; any other value gives "3".
        setPlayDefnSource(getCoverUrl(), isAdEnabled(), /* playerRestart= */ false);
    }

    private void setOpenParams(PlayerVideoInfo beginParam, Video videoItem) {
        long playStartTime = beginParam.getStartPosition();
        // A positive start position wins. Without one, the head time is used only when title
        // skipping is on; otherwise the start is 0. Example: if parseSeconds returns 90, seekTo
        // receives 90000.
        if (playStartTime > 0) {
            seekTo(playStartTime);
        }else {
            if (!TextUtils.isEmpty(videoItem.headTime) && TVMediaPlayerUtils.shouldSkipVideoTitle(context)) {
                seekTo(TimeUtils2.parseSeconds(videoItem.headTime) * 1000L);
            }else {
                seekTo(0L);
            }
        }

        // The tail time likewise becomes the buffer length in milliseconds when skipping is on, or
        // 0 otherwise.
        if (!TextUtils.isEmpty(videoItem.tailTime) && TVMediaPlayerUtils.shouldSkipVideoTitle(context)) {
            setBufferLength(TimeUtils2.parseSeconds((videoItem.tailTime)) * 1000L);
        }else {
            setBufferLength(0L);
        }

        PlayerType playerType = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        // The open definition depends on the begin params, the video and the current player type.
        // The max definition is stored through setSelectedDefinition.
        String defaultUiType = DefinitionUtils.getOpenDefinition(beginParam, videoItem, playerType);
        String maxUiType = DefinitionUtils.getMaxDefinition(beginParam, videoItem);
        setSelectedDefinition(maxUiType);
        // The biz id is the player type code turned into a string.
        String adExpId = String.valueOf(BizIdHelper.getPlayerTypeCode(beginParam, playerType));
        playerVideoInfo.setBizId(adExpId);
        setDefinition(defaultUiType);
        TVCommonLog.i(logTag8,"getOpenDefinition = " + defaultUiType);
        // With seek-from-start on, the loaded duration becomes a pending seek and the start is
        // reset to 0, replacing the start chosen above.
        if (TvBaseHelper.isSeekFromStart()) {
            setPendingSeek(getLoadedDuration());
            seekTo(0L);
        }

        // needCharge is true when compareDefinition ranks the open definition above "fhd", or when
        // the begin params already ask for charge.
        applyNeedCharge(DefinitionUtils.compareDefinition(defaultUiType, "fhd") > 0 || beginParam.isNeedCharge());
    }

    private void setAdParamsForOpening(PlayerVideoInfo videoInfo, Video videoItem) {
        // The subtitle is used first, with the title as fallback. When both are empty no
        // PLAY_STRATEGY is added.
        String strPlayfrom = videoInfo.getSubtitle();
        if (TextUtils.isEmpty(strPlayfrom)) {
            strPlayfrom = videoInfo.getTitle();
        }

        if (!TextUtils.isEmpty(strPlayfrom)) {
            // A trailer or "SHORT_VIDEO" gives SHORT_VIDEO, "DISABLED" gives DISABLED, and any
            // other value gives NO_RICHMEDIA.
            if (videoItem.isTrailer || TextUtils.equals(strPlayfrom, "SHORT_VIDEO")) {
                addAdParam("PLAY_STRATEGY", "SHORT_VIDEO");
            } else if (TextUtils.equals(strPlayfrom, "DISABLED")) {
                addAdParam("PLAY_STRATEGY", "DISABLED");
            } else {
                addAdParam("PLAY_STRATEGY", "NO_RICHMEDIA");
            }
        }

        // markSkipAd runs only with ads enabled and ProjectionHelper reporting skip.
        if (videoInfo.isAdEnabled() && ProjectionHelper.isSkipAd()) {
            markSkipAd();
        }

        addAdParam("ott_ad_scene_key", videoInfo.extractPlayerAdScenes());

        // Ad-request mode "1" is set for vip-free users when ads are off or a refresh is pending.
        // This method never sets it back to "0".
        if (isVipFree() && (!videoInfo.isAdEnabled() || videoInfo.isRefreshPending())) {
            enableAdRequestMode();
        }

        // Both int values are sent as strings through addAdRequestParam.
        addAdRequestParam("user_model", videoInfo.getTotalCount());
        addAdRequestParam("enter_detail_page_type", videoInfo.getSelectedIndex());

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(logTag8, "setAdParamsForOpening : userMode :" + videoInfo.getTotalCount() + ", pulltype = " + videoInfo.getSelectedIndex());
        }
    }

    private void addAdParam(String key, Object value) {
        playerVideoInfo.addAdParamsMap(key, value);
    }

    private void addAdRequestParam(String key, int value) {
        playerVideoInfo.addAdRequestParamMap(key, String.valueOf(value));
    }

    // 使用mediascene参数项进行特殊广告请求
    private void updatePadRequestParams(PlayerVideoInfo videoInfo) {
        // One-shot: mediascene is set and the flag on the begin params is cleared. A later open
        // with the same begin params then removes mediascene by putting null, if it is present.
        boolean needPadRequest = videoInfo.isNeedPadRequest();
        String mediascene = playerVideoInfo.getExtraRequestParamValue("mediascene", null);
        if (needPadRequest) {
            playerVideoInfo.addExtraRequestParamsMap("mediascene", "ottadctrl=1");
            TVCommonLog.i(logTag8, "addClose PADRequestParams");

            //只生效一次后就标记为false
            videoInfo.setNeedPadRequest(false);

        } else if (!TextUtils.isEmpty(mediascene)) {
            playerVideoInfo.addExtraRequestParamsMap("mediascene", null);
            TVCommonLog.i(logTag8, "ClearPADRequestParams");
        }
    }

    private void setupPrePlayParams() {
        // Only PrePlayVideo episodes add pre-play config; other episodes return at once.
        PrePlayVideo prePlayVideo = CommonUtils2.castIfInstance(currentEpisode, PrePlayVideo.class);
        if (prePlayVideo == null) {
            return;
        }
        TVCommonLog.i(logTag8, "setupPrePlayParams: this is pre play");
        playerVideoInfo.addConfigMap("vinfo_key_previd", prePlayVideo.buildPrePlayJson());

        // The history vid is chosen in this order: the source id when specify-only, then the
        // history vid, then the source id when priority-two with vid. It can still end up empty or
        // null.
        String playHistoryVid = null;
        SpecifyVidInfo specifyVidInfo = prePlayVideo.getSource();
        if (specifyVidInfo != null) {
            if (specifyVidInfo.isSpecifyOnly()) {
                playHistoryVid = prePlayVideo.getSourceId();
            }
        }
        if (TextUtils.isEmpty(playHistoryVid)) {
            playHistoryVid = prePlayVideo.getHistoryVid();
        }
        if (TextUtils.isEmpty(playHistoryVid) && specifyVidInfo != null && specifyVidInfo.isPriorityTwoWithVid()) {
            playHistoryVid = prePlayVideo.getSourceId();
        }
        playerVideoInfo.addConfigMap("historyVid", playHistoryVid);
        playerVideoInfo.addProxyExtraMap("play_history_vid", playHistoryVid);

        //尝试跳过片头
        playerVideoInfo.addConfigMap("skip_start_end", String.valueOf(TVMediaPlayerUtils.shouldSkipVideoTitle(context)));
    }

    private void addOttSceneFields(JSONObject extra) {
        if (extra == null) {
            return;
        }
        // A non-empty entity_type becomes scene "ottSceneFields=<entity_type>"; for example
        // "movie" gives "ottSceneFields=movie".
        String entity_type = extra.optString("entity_type");
        if (!TextUtils.isEmpty(entity_type)) {
            String value = ("ottSceneFields=" + entity_type);
            TVCommonLog.i(logTag8, "addOttSceneFieldsExtraRequestParamsMap: " + entity_type);
            addExtraRequestParam("scene", value);
        }
    }

    private void setSrcContentId(PlayerVideoInfo beginParam) {
        // srccontenid is added only when the external param exists and its extra is non-empty.
        PlayExternalParam playExternal = beginParam.getPlayExternalParam();
        if (playExternal == null) {
            return;
        }
        if (TextUtils.isEmpty(playExternal.extra)) {
            return;
        }
        addExtraRequestParam("srccontenid", playExternal.extra);
    }

    private void addPlayerForceType() {
        // Force types 1 and 2 pass through as "1" and "2"; any other value, such as 0 or 5,
        // becomes "0".
        int playerType = AndroidNDKSyncHelper.getPlayerForceType();

        String value;
        switch (playerType) {
            case 1:
                value = String.valueOf(1);
                break;
            case 2:
                value = String.valueOf(2);
                break;
            default:
                value = String.valueOf(0);
        }
        playerVideoInfo.addConfigMap("player_forcetype", value);
    }

    //设置搜索切换清晰度的优先级
    private void setDefinitionConfigForSwitch(PlayerVideoInfo beginParam, String coverId, String uiType, long playPosition) {
        // Trial state on beginParam is reset before the decision, so a free switch leaves no trial
        // definition behind.
        beginParam.setEnablePlayVipTrailer(false);
        beginParam.setEnableTryWatch(false);
        beginParam.setTrialDefinition("");
        beginParam.setTrialCoverId("");
        addExtraRequestParam("defnpayver", "7");
        boolean isCastVideoSvipDefinition = DefinitionUtils.isSvipDefinition(uiType) || DefinitionUtils.isVipDefinition(uiType); //是否高清晰度
        //判断是否投屏且投屏中能否播放VIP清晰度
        boolean canPlayVipDefnWhenCasting = isProjectionPlay(beginParam) && isProjectionPlay(beginParam) && DefinitionUtils.isCastDefinitionAuthEnabled();

        // A vip or svip definition takes the trial path when not casting, or when casting with
        // cast definition auth enabled.
        if(isCastVideoSvipDefinition && (!isProjectionPlay(beginParam) || canPlayVipDefnWhenCasting)){
            beginParam.setTrialDefinition(uiType);
            beginParam.setTrialCoverId(coverId);
            beginParam.setTrialPosition(playPosition);
            addExtraRequestParam("fhdswitch", "1");
            //getVinfo 加上atime参数
            //在免费清晰度下不需要带atime 参数
            if (!DefinitionUtils.needsAccountForDefinition(uiType)) {
                // atime is in whole seconds: a playPosition of 12345 ms gives "12".
                addExtraRequestParam("atime", String.valueOf(playPosition / 1000));
            }
            // While buffering, defauto "0" and a defnpayver of "3" are added after the earlier
            // "7".
            if (isBuffering()) {
                addExtraRequestParam("defauto", "0");
                addExtraRequestParam("defnpayver", "3");
            }
        }else{ // 免费清晰度
            // A free switch sends fhdswitch and defnswitch as "0", and defauto "1" while
            // buffering.
            addExtraRequestParam("fhdswitch", "0");
            addExtraRequestParam("defnswitch", "0");
            if (isBuffering()) {
                addExtraRequestParam("defauto", "1");
                addExtraRequestParam("defnpayver", "3");
            }
        }
        // Runs on both branches.
        TrafficSpikeUtils.processSwitchDef();
    }

    //设置打开详情页的优先级
    private void setDefinitionConfig(PlayerVideoInfo beginParam, Video videoItem) {
        // The lock-free trial definition is read before the trial flags are reset, because the
        // check below needs their old values and the paid branch uses this saved value.
        String lockFreeTrialDefinition = beginParam.getLockFreeTrialDefinition();
        if (beginParam.isEnablePlayVipTrailer() || beginParam.isEnableTryWatch() ) {
            if (!TextUtils.isEmpty(lockFreeTrialDefinition)) {
                beginParam.setLockFreeTrialDefinition("");
            }
        }
        //初始化试看标记
        beginParam.setEnablePlayVipTrailer(false);
        beginParam.setEnableTryWatch(false);
        beginParam.setTrialDefinition("");
        beginParam.setTrialCoverId("");
        addExtraRequestParam("defnpayver", "7");
        String coverUrl = getCoverUrl();
        long playPosition = getLoadedDuration();
        // The free branch is taken when the cover URL is neither a vip nor an svip definition, or
        // whenever casting, whatever the definition.
        if(!DefinitionUtils.isSvipDefinition(coverUrl) && !DefinitionUtils.isVipDefinition(coverUrl) || isProjectionPlay(beginParam)){  // 处理免费清晰度
            addExtraRequestParam("fhdswitch", "0");
            if (videoItem.isLive) {
                addExtraRequestParam("defauto", "1");
                addExtraRequestParam("defnpayver", "3");
            }
        }else{  // 处理付费清晰度
            beginParam.setTrialDefinition(coverUrl);
            beginParam.setTrialPosition(playPosition);
            // The saved local value decides here, so a lock-free definition cleared just above
            // still leads to defnswitch "1".
            if (TextUtils.isEmpty(lockFreeTrialDefinition)) {
                addExtraRequestParam("fhdswitch", "0");
            } else {
                addExtraRequestParam("defnswitch", "1");
            }
            //getVinfo 加上atime参数
            //在免费清晰度下不需要带atime 参数
            if (!DefinitionUtils.needsAccountForDefinition(coverUrl)){
                // atime is sent as whole seconds, so 65000 ms gives 65.
                addExtraRequestParamInt("atime", (int) (playPosition / 1000));
            }
            if (videoItem.isLive) {
                addExtraRequestParam("defauto", "0");
                addExtraRequestParam("defnpayver", "3");
            }
        }
    }

    private void setVideoConfigForOpening(PlayerVideoInfo beginParam, Video videoItem, JSONObject extra, boolean playerRestart) {
        // Live gets play type 1, livepid from sourceUrl and viewid from imageUrl when non-empty.
        // Non-live gets play type 2.
        if (videoItem.isLive) {
            playerVideoInfo.setPlayType(1);
            addExtraRequestParam("livepid", beginParam.sourceUrl);
            String viewId = videoItem.imageUrl;
            if (!TextUtils.isEmpty(viewId)) {
                TVCommonLog.i(logTag8, "setVideoConfigForOpening: viewId = [" + viewId + "]");
                addExtraRequestParam("viewid", viewId);
            }
        } else {
            playerVideoInfo.setPlayType(2);
        }

        // The timestamp is added only when positive.
        if (beginParam.bufferedPosition > 0) {
            TVCommonLog.i(logTag8, "setVideoConfigForOpening: enter_detail_page_timestamp = [" + beginParam.bufferedPosition + "]");
            addConfigLong("enter_detail_page_timestamp", beginParam.bufferedPosition);
        }

        // Steps run in this order: definition source, definition config, HEVC, fixed device
        // params, cache switch, scene, extended params, and the pad request last.
        applyDefnSource();

        setDefinitionConfig(beginParam, videoItem);
        applyPlayerConfig();

        addExtraRequestParamInt("hdcp", AndroidNDKSyncHelper.getSupportDhcp());
        addExtraRequestParam("spptype","4,5,6,7,8,9,10,11,12");

        // 缓存请求开关
        CacheEntry.applyCacheSwitch(beginParam, playerVideoInfo);

        //添加ott扩展字段参数
        addOttSceneFields(extra);

        applyVideoInfo(beginParam);

        updatePadRequestParams(beginParam);
    }

    private void applyVideoInfo(PlayerVideoInfo beginParam) {
        ExtParamHandler.handlePlayExtendParam(playerVideoInfo, beginParam);
    }

    public void setUserInfoForOpening() {
        String loginInfo = "";
        StringBuilder loginCookie = new StringBuilder();

        // No account, or an expired one, leaves the cookie empty. Vip is still taken from the
        // provider in every case.
        AccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getAccountInfo();
        if (info == null) {
            TVCommonLog.i(logTag8, "setUserInfoForOpening: no login");
        } else {
            if (info.is_expired) {
                TVCommonLog.i(logTag8, "setUserInfoForOpening: account expired");
            } else {
                TVCommonLog.i(logTag8, "setUserInfoForOpening: kt_login = [" + info.kt_login + "]");
                // "qq" also sets the uin from kt_userid and passes the app id to the open-api
                // token call.
                if (TextUtils.equals("qq", info.kt_login)) {
                    TVCommonLog.i(logTag8, "setUserInfoForOpening: open_id = [" + info.open_id + "]");

                    applyLoginType(TVKUserInfo.LoginType.LOGIN_QQ);
                    setUserTokenForQQ(info.open_id, info.access_token, UserAccountInfoServer.getInstance().getUserInfo().getAppId(), "qzone");
                    applyUin(info.kt_userid);
                    loginCookie.append("vuserid=").append(info.vuserid);
                    loginCookie.append(";vusession=").append(info.vusession);
                    loginCookie.append(";main_login=").append("qq");
                    loginCookie.append(";vqq_appid=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
                    loginCookie.append(";vqq_openid=").append(info.open_id);
                    loginCookie.append(";vqq_access_token=").append(info.access_token);
                    loginCookie.append(";vqq_vuserid=").append(info.vuserid);
                    loginCookie.append(";vqq_vusession=").append(info.vusession);
                } else if (TextUtils.equals(info.kt_login, "wx")) {
                    applyLoginType(TVKUserInfo.LoginType.LOGIN_WX);

                    loginCookie.append("vuserid=").append(info.vuserid);
                    loginCookie.append(";vusession=").append(info.vusession);
                    loginCookie.append(";main_login=wx");
                    loginCookie.append(";openid=").append(info.open_id);
                    loginCookie.append(";appid=").append(UserAccountInfoServer.getInstance().getUserInfo().getAppId());
                    loginCookie.append(";access_token=").append(info.access_token);
                } else {
                    // Any other login value, including empty, is sent as vu with login type
                    // OTHERS.
                    applyLoginType(TVKUserInfo.LoginType.OTHERS);
                    loginCookie.append("vuserid=").append(info.vuserid);
                    loginCookie.append(";vusession=").append(info.vusession);
                    loginCookie.append(";main_login=vu");
                }
                applyVUserId(info.vuserid);
                // isVvip is appended for every logged-in type, e.g. "...;main_login=vu;isVvip=0".
                loginCookie.append(";isVvip=").append(UserAccountInfoServer.getInstance().getVipProvider().isVvip() ? "1" : "0");
            }
        }
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVip();
        TVCommonLog.i(logTag8, "setUserInfoForOpening: isVip = [" + isVip + "]");
        applyVip(isVip);
        loginInfo = loginCookie.toString();
        TVCommonLog.i(logTag8, "setUserInfoForOpening: loginCookie length = [" + loginInfo.length() + "]");
        // Always replaces the cookie, even with "".
        applyLoginCookie(loginInfo);
    }

    public void setReportVideoType(ReportVideoType videoType) {
        reportVideoType = videoType;
    }

    private void addExtraRequestParamInt(String key, int value) {
        addExtraRequestParam(key, String.valueOf(value));
    }

    private void addExtraRequestParam(String key, String value) {
        playerVideoInfo.addExtraRequestParamsMap(key, value);
    }

    private void setPlayDefnSource(String uiType, boolean adFree, boolean playerRestart) {
        // Example trace: restart false, uiType "auto" and a false second argument give "1", while
        // uiType "hd" gives "3" whatever the ad flag is.
        String defnsrc = "1";
        if (playerRestart) {
            if (adFree) {
                defnsrc = "6";
            } else {
                defnsrc = "2";
            }
        } else if (TextUtils.isEmpty(uiType) || "auto".equalsIgnoreCase(uiType)) {
            if (adFree) {
                defnsrc = "5";
            } else {
                defnsrc = "1";
            }
        } else {
            defnsrc = "3";
        }

        addExtraRequestParam("defnsrc", defnsrc);
        TVCommonLog.i(logTag8, "### setPlayDefnSourcer [getvinfo]: " + defnsrc);
    }

    private void enableAdRequestMode() {
        playerVideoInfo.addAdRequestParamMap("adRequestMode", "1");
    }

    public void disableAdRequestMode() {
        // isAdRequestMode returns false after this call.
        playerVideoInfo.addAdRequestParamMap("adRequestMode", "0");
    }

    /**
     * True while this open runs in ad-request mode: set by enableAdRequestMode and cleared by
     * disableAdRequestMode.
     */
    public boolean isAdRequestMode() {
        return TextUtils.equals("1", playerVideoInfo.getAdRequestParamMap().get("adRequestMode"));
    }

    public Map<String, String> getExtraParams() {
        // Returns the live map, not a copy. copyExtraParamsFrom later replaces the field with a
        // new map.
        return extraParams;
    }

    public ReportVideoType getReportVideoType() {
        return reportVideoType;
    }

    public Video getVideo2() {
        return super.getVideo();
    }

}
