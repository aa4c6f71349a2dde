/*
 * Builds the custom parameters that the VideoReport SDK attaches to a playback and binds them to
 * the player. Three maps feed each VideoEntity: biz params from the player info's report
 * properties plus the video data's extra params, open params written on onOpen, and start params
 * written on onStart from the player's current net info. Calls are expected in the order onOpen,
 * any ad-type setters, onStart, then onUpdateReportParams, which does nothing until onStart has
 * run. The static last ids and needsBizInit are shared by every instance, so one open's ids become
 * the next open's ref ids and one element impression follows each open.
 */
package app.videoreport;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ReflectUtil;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.dtreport.video.data.VideoEntity;
import com.tencent.qqlive.module.videoreport.page.PageInfo;
import com.tencent.qqlive.module.videoreport.utils.BaseUtils;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlivetv.datong.media.ReportVideoType;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.media.tvk.MediaPlayerEventAdapter;
import com.tencent.qqlivetv.widget.exitdialog.TVCommonExitActivity;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.thumbplayer.api.manager.TPMgr;

import app.detail2.SessionTimeHelper;
import app.playback.model.TvVideoData;

import app.config2.AutoPlayWatcher;
import app.config2.EndVideoRecommendPlayHelper;
import app.config2.PendingStringHolder;
import app.config2.RecommendEpisodeHelper;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONObject;

public class VideoReportManager {
    /**
     * Shared by all instances: any onOpen clears it and onStart sets it again after
     * bindReportParams, so the impression event fires at most once per open.
     */
    private static boolean needsBizInit = true;
    /**
     * Cid and vid of the latest open, set by saveOpenParams after it has copied the previous
     * values into ref_cid and ref_vid; also read by saveStartParams and bindReportParams.
     */
    private static String lastContentId;
    private static String lastVid;

    /**
     * Fetched by reflection on the first start and cached for the process; it is fetched again
     * while it is still null or empty.
     */
    private static String ckeyVersion;

    private final Map<String, Object> openParams = new HashMap<>();
    private final Map<String, Object> startParams = new HashMap<>();
    /**
     * Replaced with a new map by each saveBizParams call, so entries put by saveBizParam last only
     * until the next open or update.
     */
    private Map<String, Object> bizParams = new HashMap<>();

    private String contentId;
    private boolean isAdMode = false;
    private long adDuration = 0;
    private ReportVideoType videoType;
    private VideoEntity currentEntity;

    /**
     * Held weakly so this manager does not keep the listener alive; notifyListener reads it under
     * the instance lock.
     */
    private WeakReference<ReportChangeListener> listenerRef;

    /**
     * Both flags are set by every open. getAdTypeFlag clears the first on the first ad start and
     * the second on the first non-ad start.
     */
    private boolean pendingFirstAdFlag = false;
    private boolean pendingSecondAdFlag = false;
    /**
     * True only after onStart got past its null and ad-type checks. Each open resets it, and
     * onUpdateReportParams does nothing while it is false.
     */
    private boolean started = false;

    public interface ReportChangeListener {
        void onReportChanged();
    }

    private static String getAutoPlayFlag() {
        return AutoPlayWatcher.getInstance().isAutoPlayAllowed() + "";
    }

    private static int getOttPlayType() {
        return AutoPlayWatcher.getInstance().getPlayState();
    }

    /**
     * Returns the page view that owns the player view, or null when there is no player view or no
     * owning page. The page params are fetched only for the debug log.
     */
    private View findPageView(View playerView) {
        boolean hasView = playerView != null;
        logDebug("hasView = " + hasView + ", view = " + playerView);
        if (!hasView) {
            return null;
        } else {
            PageInfo pageInfo = VideoReport.findOwnerPage(playerView);
            logDebug("pageInfo is" + (pageInfo == null ? "" : " not") + " null");

            View pageView = pageInfo == null ? null : pageInfo.getPageView();
            logDebug("pageView = " + pageView);
            Map<String, Object> pageParams = VideoReport.pageInfoForView(pageView);
            logDebug("pageParams = " + (pageParams != null ? new JSONObject(pageParams) : null));
            return pageView;
        }
    }

    private static String getPlayScene() {
        return PendingStringHolder.getInstance().takePending();
    }

    /**
     * Builds a fresh biz map in this order: copy the properties (nested Properties become maps),
     * lift the udf_kv map's entries to the top level, URL-encode report_params, drop reserved
     * keys, add the video data's extra params, then drop extraInfo. Extra params are added after
     * the reserved-key removal, so a reserved key they carry is kept.
     */
    private void saveBizParams(TVKProperties properties, TvVideoData videoData) {
        Map<?, ?> src = properties == null ? null : properties.getProperties();
        Map<String, Object> reportParams = convertMap(src);

        if (reportParams == null) {
            reportParams = new HashMap<>();
        }

        final String KEY_UDF = "udf_kv";
        // udf_kv entries are put over top-level keys of the same name, and udf_kv itself is
        // removed whether or not it is a map.
        Object udf = reportParams.remove(KEY_UDF);
        if (udf instanceof Map) {
            transferParams((Map) udf, reportParams);
        }

        // report_params 转码之后的url
        final String KEY_REPORT_PARAMS = "report_params";
        // The raw value is removed first, so if encoding threw the key would be absent; utf-8 is a
        // charset every Java runtime supports. Example: "a=1&b=2" is stored as "a%3D1%26b%3D2".
        Object reportParamsObj = reportParams.remove(KEY_REPORT_PARAMS);
        if (reportParamsObj != null) {
            try {
                reportParams.put(KEY_REPORT_PARAMS,
                        URLEncoder.encode(reportParamsObj.toString(), "utf-8"));
            } catch (UnsupportedEncodingException ignored) {
            }
        }

        ReportParamUtils.removeReservedKeys(reportParams);
        if (videoData != null && videoData.getExtraParams() != null) {
            reportParams.putAll(videoData.getExtraParams());
        }
        ReportParamUtils.removeExtraInfo(reportParams);
        // Replaces rather than merges, so keys from the previous open or update, including
        // playertype, are dropped.
        bizParams = reportParams;
        logDebug("saveBizParams: " + new JSONObject(reportParams));
    }

    /**
     * Writes vid, cid and the play source code, then the previous open's ids as ref ids, and only
     * then updates the static ids. Example: opening A and then B gives B a ref_cid equal to A's
     * cid, and the first open in the process gets empty ref ids.
     */
    private void saveOpenParams(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        openParams.clear();
        putParam(openParams, "fml_vid", videoInfo.getVid()); // vid
        putParam(openParams, "fml_cid", videoInfo.getCid()); // cid
        putParam(openParams, "play_source", ReportParamUtils.getPlayTypeCode(videoInfo)); // 播放来源
        logDebug("saveOpenParams: " + new JSONObject(this.openParams));

        String lastCid = lastContentId;
        putParam(openParams, "ref_cid", lastCid == null ? "" : lastCid);
        String lastCurrentVid = lastVid;
        putParam(openParams, "ref_vid", lastCurrentVid == null ? "" : lastCurrentVid);
        lastContentId = videoInfo.getCid();
        lastVid = videoInfo.getVid();
        // The session id belongs to the page on top of the frame stack at open time.
        long pgSessionId = SessionTimeHelper.getSessionId(FrameManager.getInstance().getTopPageGeneric());
        putParam(openParams, "pg_session_id", Long.toString(pgSessionId));
    }

    /**
     * Clears even when there is no player info, which leaves the open params empty for that
     * playback.
     */
    private void resetOpenParams(TvVideoData videoData) {
        openParams.clear();
        if (videoData != null && videoData.getPlayerInfo() != null) {
            saveOpenParams(videoData.getPlayerInfo());
        }
    }

    /**
     * Starts from an empty map and stays empty when the player has no current net info. fml_vid is
     * written only for a non-empty vid, while play_vid is always written and is empty in ad mode.
     */
    private void saveStartParams(ITVKMediaPlayer player) {
        startParams.clear();
        TVKNetVideoInfo videoInfo = player.getCurNetVideoInfo();
        if (videoInfo == null) {
            return;
        }

        String vid = videoInfo.getVid();
        if (!TextUtils.isEmpty(vid)) {
            putParam(startParams, "fml_vid", vid); // vid
        }
        putParam(startParams, "play_vid", isAdMode ? "" : vid); // 播放vid
        putParam(startParams, "pay_type", ReportParamUtils.getPayType(videoInfo)); // 付费类型
        // Report pairs are put after fml_vid, play_vid and pay_type, so a pair with one of those
        // names replaces it. Every key written below overrides the report pairs.
        ReportParamUtils.fillReportParams(startParams, videoInfo);
        // Consumes a pending ad flag; see getAdTypeFlag.
        String adTypeFlag = getAdTypeFlag(isAdMode);
        putParam(startParams, "report_type", adTypeFlag);

        TVKNetVideoInfo.DefnInfo currentDefinition = videoInfo.getCurDefinition();
        putParam(startParams, "vodf", currentDefinition == null ? "" : currentDefinition.getDefnId()); // 清晰度
        putParam(startParams, "pay_status", videoInfo.getMediaVideoState()); // 付费状态
        putParam(startParams, "action_pos", "jump"); // 用户行为来源
        putParam(startParams, "is_ad_vid", getIsAdVid()); // 是广告vid吗？
        // A null video type is reported as the plain video type.
        putParam(startParams, "ad_type", (videoType == null ? ReportVideoType.VIDEO : videoType).getReportName());

        putParam(startParams, "cginame", "getvinfo");

        // cdnUrl
        String cdnUrl = "";
        if (videoInfo instanceof TVKVideoInfo) {
            cdnUrl = ((TVKVideoInfo) videoInfo).getPlayUrl();
        } else if (videoInfo instanceof TVKLiveVideoInfo) {
            cdnUrl = ((TVKLiveVideoInfo) videoInfo).getPlayUrl();
        }
        putParam(startParams, "cdnurl", cdnUrl);

        // sdk version
        putSdkVersion("p2pver", TPMgr.getLibVersion("DownloadProxy"));
        putSdkVersion("playerver", TPMgr.getLibVersion("TPCore"));
        if (TextUtils.isEmpty(ckeyVersion)) {
            // The static getVersion is called with a null target, and the cast assumes it returns
            // a String.
            ckeyVersion = (String) ReflectUtil.invoke("com.tencent.qqlive.tvkplayer.vinfo.ckey.CKeyFacade", null, "getVersion");
        }
        putSdkVersion("ckey_ver", ckeyVersion);

        int ottPlayType = getOttPlayType();
        putParam(startParams, "ott_play_type", "" + ottPlayType);
        putParam(startParams, "player_type", getPlayerTypeName());
        putParam(startParams, "is_auto_play", getAutoPlayFlag());

        // lastContentId already holds this video's cid here, since saveOpenParams set it on open.
        // The pending recommend info for that cid is taken, and the end-of-video recommend state
        // for it is cleared below even when none was found.
        RecommendEpisodeHelper.RecommendPlayInfo info = RecommendEpisodeHelper.takePending(lastContentId);
        if (info != null) {
            putParam(startParams, "pos_type", info.getRecommendType());
            putParam(startParams, "last_video_cid", info.getPageCid());
        }
        // 清除推荐自动跳转状态
        EndVideoRecommendPlayHelper.consumeRecommendInfo(lastContentId);

        logDebug("saveStartParams: " + new JSONObject(this.startParams));

        long pgSessionId = SessionTimeHelper.getSessionId(FrameManager.getInstance().getTopPageGeneric());
        putParam(openParams, "pg_session_id", Long.toString(pgSessionId));

        // Play scene keys are written only for the plain video type, not for ads or a null type.
        if (ReportVideoType.VIDEO == videoType) {
            String playScene = getPlayScene();
            putParam(startParams, "player_scene", playScene);
            putParam(startParams, "play_type_ott", PendingStringHolder.getInstance().mapCode(playScene));
        }
    }

    /**
     * A failing put is logged and skipped, so one bad version does not abort the rest of
     * saveStartParams.
     */
    private void putSdkVersion(String key, String version) {
        try {
            putParam(startParams, key, version);
        } catch (Exception e) {
            logDebug("putSdkVersion exception: " + e.getMessage());
        }
    }

    /**
     * Keys are turned into strings, and null or empty keys are skipped. A Properties value is
     * converted recursively into a map, while other values, nested maps included, are stored as
     * they are. Different key objects with the same string form overwrite each other.
     */
    private void copyEntries(Map<?, ?> src, Map<String, Object> target) {
        for (Map.Entry<?, ?> entry : src.entrySet()) {
            Object keyObj = entry.getKey();
            String key = keyObj == null ? null : keyObj.toString();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            Object value = entry.getValue();
            if (value instanceof Properties) {
                value = convertMap((Properties) value);
            }
            target.put(key, value);
        }
    }

    /**
     * Example after an open: a pre-ad start in ad mode gets "11", the main video's start then gets
     * "12", and later starts get "" until the next open. With no pre-ad, the main start gets "12"
     * and "11" stays pending for a later ad start.
     */
    private String getAdTypeFlag(boolean isAdMode) {
        String adTypeFlag = "";
        if (isAdMode) {
            if (pendingFirstAdFlag) {
                adTypeFlag = "11";
                pendingFirstAdFlag = false;
            }
        } else {
            if (pendingSecondAdFlag) {
                adTypeFlag = "12";
                pendingSecondAdFlag = false;
            }
        }
        return adTypeFlag;
    }

    private String getPlayerTypeName() {
        PlayerType type = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
        return type == null ? "" : type.getName();
    }

    /**
     * Every value is stored as its string form, with null stored as an empty string.
     */
    private static void putParam(Map<String, Object> params, String key, Object value) {
        String valueStr = value == null ? "" : value.toString();
        valueStr = BaseUtils.emptyAs(valueStr, "");
        params.put(key, valueStr);
    }

    /**
     * Only code 31 is kept, stored as playertype with the value's string form; any other code is
     * ignored.
     */
    private void saveBizParam(int key, Object value) {
        try {
            // 需要添加进biz参数的key
            String field = null;
            if (key == 31) {
                field = "playertype";
            }
            if (!TextUtils.isEmpty(field)) {
                bizParams.put(field, "" + value);
            }
        } catch (Exception e) {
            logDebug("putBizParam exception: " + e.getMessage());
        }
    }

    /**
     * Ready unless the value is exactly the string "0". A missing key counts as ready, and so does
     * a non-string 0, since equals compares it to a String.
     */
    private boolean isBizReady(Map<String, Object> params) {
        boolean result = true;
        Object value = params.get("is_biz_report_ready");
        logDebug("isBizReady: " + value);
        if ("0".equals(value)) {
            result = false;
        }
        return result;
    }

    private void setVideoType(ReportVideoType videoType, long adDuration) {
        // A null type throws here because isVideoAd is called on it.
        isAdMode = videoType.isVideoAd();
        this.videoType = videoType;
        this.adDuration = adDuration;
    }

    /**
     * Null in gives null out; otherwise the result is a new HashMap filled by transferParams.
     */
    private Map<String, Object> convertMap(Map<?, ?> src) {
        if (src == null) {
            return null;
        }
        Map<String, Object> dst = new HashMap<>();
        transferParams(src, dst);
        return dst;
    }

    /**
     * Logs sorted copies of the biz params, with the nested cur_pg map split out; the stored map
     * is not changed.
     */
    private void printReportParams(String tip) {
        Map<String, Object> bizParams = new TreeMap<>(this.bizParams);
        Object pgParamsObj = bizParams.remove("cur_pg");
        Map<String, Object> pgParams;
        if (pgParamsObj instanceof Map) {
            pgParams = new TreeMap<>((Map) pgParamsObj);
        } else {
            pgParams = Collections.emptyMap();
        }

        logDebug(tip + ".printReportParams");
        logDebug("\t" + new JSONObject(bizParams).toString());
        logDebug("\t" + new JSONObject(pgParams));
    }

    /**
     * Copies into a scratch map and tries once more if copying throws. Only a complete copy
     * reaches dst, so after two failures dst is left unchanged. Entries are put over any existing
     * keys in dst.
     */
    private void transferParams(Map<?, ?> src, Map<String, Object> dst) {
        Map<String, Object> map = new HashMap<>();
        int max = 2;
        for (int i = 0; i < max; i++) {
            try {
                copyEntries(src, map);
                break;
            } catch (Exception e) {
                logDebug(Log.getStackTraceString(e));
                map.clear();
                logDebug("failed to transfer");
            }
        }
        dst.putAll(map);
    }

    /**
     * Tags the player view with fixed element params, the static last ids (which hold the current
     * video's ids after its open) and the three maps. It then links the page view as the logical
     * parent and reports an imp event for the player view.
     */
    private void bindReportParams(View videoView, View pageView) {
        DatongReportHelper.updatePadRequestParams(videoView, "switch");
        DatongReportHelper.setElementParam(videoView, "mod_id_tv", "list_rank_poster");
        DatongReportHelper.setElementParam(videoView, "mod_idx", "0");
        DatongReportHelper.setElementParam(videoView, "item_idx", "0");
        DatongReportHelper.setElementParam(videoView, "jump_to", "0");
        DatongReportHelper.setElementParam(videoView, "vid", lastVid);
        DatongReportHelper.setElementParam(videoView, "cid", lastContentId);
        DatongReportHelper.setElementParams(videoView, bizParams);
        DatongReportHelper.setElementParams(videoView, openParams);
        DatongReportHelper.setElementParams(videoView, startParams);

        DatongReportHelper.setLogicParent(videoView, pageView);

        DatongReportHelper.reportEvent("imp", videoView, DatongReportHelper.getViewParamsOrNull("imp", videoView), false);
    }

    /**
     * The reference is read inside the lock and the listener is called after the block; a cleared
     * reference means no call.
     */
    private void notifyListener() {
        ReportChangeListener listener = null;
        synchronized (this) {
            if (listenerRef != null) {
                listener = listenerRef.get();
            }
        }
        if (listener != null) {
            listener.onReportChanged();
        }
    }

    /**
     * Gives "1" when the video type says it is an ad, and "0" otherwise, including when no type is
     * set.
     */
    public String getIsAdVid() {
        int isAdVid = 0;
        if (videoType != null) {
            isAdVid = videoType.isAd() ? 1 : 0;
        }
        return isAdVid == 0 ? "0" : "1";
    }

    /**
     * Code 50 carries the content id string, and the listener hears only of a real change;
     * TextUtils.equals treats a change from null to a value as a change. A non-string payload for
     * 50 is ignored, and every other code goes to saveBizParam.
     */
    public synchronized void onInfo(int what, Object object) {
        switch (what) {
            case 50:
                if (object instanceof String) {
                    String prevContentId = contentId;
                    logDebug("onInfo: flowId = " + object);
                    contentId = (String) object;
                    boolean idChanged = !TextUtils.equals(prevContentId, contentId);
                    if (idChanged) {
                        notifyListener();
                    }
                }
                break;
            default:
                saveBizParam(what, object);
                break;
        }
    }

    /**
     * The duration becomes the entity duration if an ad start is reported, but mid ads are then
     * skipped by onStart and onUpdateReportParams.
     */
    public synchronized void onMidAdStart(long mAdDuration) {
        setVideoType(ReportVideoType.MID_AD, mAdDuration);
    }

    public synchronized void onOpen(TvVideoData videoData) {
        if (videoData == null) {
            return;
        }
        // Arms both ad flags, rebuilds the open params (which also moves the static ids to this
        // video), then rebuilds the biz params.
        setPendingAdFlags();
        resetOpenParams(videoData);
        TVKPlayerVideoInfo videoInfo = videoData.getPlayerInfo();
        TVKProperties properties = videoInfo == null ? null : videoInfo.getReportInfoProperties();
        saveBizParams(properties, videoData);
        printReportParams("onOpen");
        // Lets the next onStart send the impression, and holds updates until that start.
        needsBizInit = false;
        started = false;
    }

    /**
     * The open step for a player that holds only its TVK video info (the rotate player): the same
     * flags and open params as onOpen(TvVideoData), with the biz params from the info's report
     * properties alone.
     */
    public synchronized void onOpen(TVKPlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        setPendingAdFlags();
        saveOpenParams(videoInfo);
        // There is no video data here, so no extra params are merged.
        saveBizParams(videoInfo.getReportInfoProperties(), null);
        printReportParams("onOpen");
        needsBizInit = false;
        started = false;
    }

    public synchronized void onPostAdStart(long mAdDuration) {
        setVideoType(ReportVideoType.POST_AD, mAdDuration);
    }

    public synchronized void onPreAdStart(long mAdDuration) {
        setVideoType(ReportVideoType.PRE_AD, mAdDuration);
    }

    public synchronized void onStart(ITVKMediaPlayer player, View playerView) {
        printReportParams("onStart");
        if (player == null || playerView == null) {
            return;
        }

        // 中插广告与暂停广告不上报
        boolean skip = ReportVideoType.MID_AD == videoType || ReportVideoType.PAUSED_AD == videoType;
        if (skip) {
            return;
        }

        // Marked started before the start params are built, so later updates are accepted even if
        // no page view is found.
        started = true;
        saveStartParams(player);
        View pageView = findPageView(playerView);
        // bizReady needs both a page view and a biz map that is not flagged with "0".
        boolean bizReady = pageView != null && isBizReady(bizParams);
        logDebug("onStart: bizReady=" + bizReady);
        // Content type is 1 for ads and 2 otherwise. The page falls back to this manager when no
        // page view is found, and the duration is the stored ad duration in ad mode or the
        // player's duration, cast to int.
        final VideoEntity entity = new VideoEntity.Builder()
                .bizReady(bizReady)
                .setContentId(contentId)
                .setContentType(isAdMode ? 1 : 2)
                .setPage(BaseUtils.nullAs(pageView, this))
                .setVideoDuration((int) (isAdMode ? adDuration : player.getDuration()))
                .setVideoView(pageView)
                .addCustomParams(bizParams)
                .addCustomParams(openParams)
                .addCustomParams(startParams)
                .build();

        VideoReport.bindVideoPlayerInfo(player, entity);
        currentEntity = entity;
        // The impression goes out once per open and not while the exit activity is on top. In that
        // case needsBizInit stays false, so a later start can still send it.
        if (!needsBizInit && !(FrameManager.getInstance().getTopActivity() instanceof TVCommonExitActivity)) {
            bindReportParams(playerView, pageView);
            needsBizInit = true;
        }
    }

    public synchronized void onStartWithPlayerHolder(ITVKMediaPlayer player, MediaPlayerEventAdapter holder) {
        if (player != null && holder != null) {
            onStart(player, holder.getView());
        }
    }

    /**
     * Acts only after onStart and not for mid or pause ads. It rebuilds the biz params, then
     * builds a new entity that keeps the previous entity's id, content, type, page and duration,
     * so the SDK updates the same playback.
     */
    public synchronized void onUpdateReportParams(ITVKMediaPlayer player, TVKProperties properties,
                                                  TvVideoData videoData, MediaPlayerEventAdapter holder) {
        if (!started) {
            logDebug("onUpdateReportParams: not started");
            return;
        }
        // 中插广告与暂停广告不上报
        boolean skip = ReportVideoType.MID_AD == videoType || ReportVideoType.PAUSED_AD == videoType;
        if (skip) {
            return;
        }

        saveBizParams(properties, videoData);
        printReportParams("onUpdateReportParams");

        VideoEntity preEntity = currentEntity;
        if (preEntity == null) {
            logDebug("onUpdateReportParams: no current entity");
            return;
        }

        WeakReference<View> videoViewRef = preEntity.getVideoView();
        View videoView = videoViewRef == null ? null : videoViewRef.get();
        // The weak reference may be missing or cleared; the page view is then found again from the
        // holder's view.
        if (videoView == null) {
            videoView = findPageView(holder.getView());
        }
        boolean bizReady = videoView != null && isBizReady(bizParams);
        logDebug("onUpdateReportParams: bizReady=" + bizReady);
        VideoEntity entity = new VideoEntity.Builder()
                .bizReady(bizReady)
                .setContentId(preEntity.getContentId())
                .setContentType(preEntity.getContentType())
                .setIdentifier(preEntity.getIdentifier())
                .setPage(preEntity.getPageId())
                .setVideoDuration((int) preEntity.getVideoDuration())
                .setVideoView(videoView)
                .addCustomParams(bizParams)
                .addCustomParams(openParams)
                .addCustomParams(startParams)
                .build();

        VideoReport.updateVideoPlayerInfo(player, entity);
        currentEntity = entity;
    }

    /**
     * Types set this way carry a duration of 0.
     */
    public synchronized void setReportType(ReportVideoType videoType) {
        setVideoType(videoType, 0);
    }

    private static void logDebug(String msg) {
        if (TVCommonLog.isDebug()) {
        }
    }

    /**
     * Called on every open; see getAdTypeFlag for how each flag is consumed.
     */
    private void setPendingAdFlags() {
        pendingFirstAdFlag = true;
        pendingSecondAdFlag = true;
    }
}
