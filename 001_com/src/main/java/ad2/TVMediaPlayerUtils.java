/*
 * Static helpers for the video player. They find the current video and collection of a player
 * manager, compare and index videos by their effective id, and decide whether a definition needs
 * login or payment. They also format times and download speed for display and build report
 * strings, maps and cookies. Some groups keep process-wide state: the vids already given an HDR
 * preview are loaded lazily from preferences and written back on each new preview, and the
 * download-speed text keeps a running average and the last traffic sample between calls, so it
 * expects repeated calls. Screenshot control runs in two steps: postScreenshotEvent turns the
 * video's flag into a text event on the event bus, and handleScreenshotEvent applies that event to
 * an activity. The Schedulable factories and SerialExecutor coalesce or serialise runnables over
 * the executors they are given.
 */
package ad2;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.icbase.data.UserDetailInfo;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.UrlVideo;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.trialActQuery.HourlyVIPInfo;
import com.lanvenex.video.data.jce.trialActQuery.IncentiveAdInfo;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.evvivo.intent.EvvivoConfigParser;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.lanvenex.video.util.CommonUtils;
import com.lanvenex.video.util.MainThreadUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.constants.AppConstants;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.media.model.Definition;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.utils.PlayDefinitionUtils;
import com.tencent.qqlivetv.model.prefs.PreferenceStore;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.util.FileSizeUtils;
import app.model.line.VideoDataListModel2;
import app.config2.PlayerUtils;
import app.config2.AbstractPlayPresenter;
import app.config2.PlayNextHelper;
import app.player.presenter.SubModule;
import app.player.presenter.PresenterHost;
import app.follow.event.TextHolder;
import app.player.base.BasePlayerData;
import app.player4.PlayerVideoInfo;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.session.EventProductFactory;
import app.session.PlayerEventManager;
import app.media.player.PlayerViewHost;
import app.dispatch.Matcher2;
import app.alritro.AlriTroManager;
import app.bootstrap2.AppBootstrap;
import ad.incentive.IncentiveAdManager;
import com.lanvenex.video.data.jce.VideoRichMedia.Footage;
import dalmetra.RecommendDalmeTra;
import playback.control.BasePlaylist;
import player.params2.HdrCapabilityHelper;
import player.params2.HevcParamLogic;
import regex.RegexConfig;
import collection.ArrayMap2;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVMediaPlayerUtils {
    private static final String TAG = "TVMediaPlayerUtils";
    /**
     * Text payloads of the event posted by postScreenshotEvent and matched by
     * handleScreenshotEvent; both sides must use the same strings for the event to take effect.
     */
    private static final String EVENT_FORBID_SSHOT = "FORBID_SCREEN_SHOT_AND_RECORD";
    private static final String EVENT_ALLOW_SSSHOT = "ALLOW_SCREEN_SHOT_AND_RECORD";

    /**
     * Three-part and two-part clock patterns used by formatTotalTime with find(), so they match
     * anywhere inside the text, not only the whole string.
     */
    private static final Pattern timePatternHms = Pattern.compile("([0-9]{2}:[0-9]{2}:[0-9]{2})");
    private static final Pattern timePatternHm = Pattern.compile("([0-9]{2}:[0-9]{2})");

    /**
     * Null when the manager is null or has no current video info.
     */
    public static Video getCurrentVideo(MediaPlayerManager playerManager){

        PlayerVideoInfo playerVideoInfo = getCollectionInfo(playerManager);
        if (playerVideoInfo == null) {
            return null;
        }

        return playerVideoInfo.getVideo();
    }

    /**
     * The index from getPosition is checked against the list bounds, so a position of -1 or one
     * past the end yields null instead of an exception.
     */
    public static Video getPlaylistCurrentVideo(BasePlaylist playlist) {
        if (playlist == null) {
            return null;
        }
        List<Video> videos = playlist.getVideoList();
        int index = playlist.getPosition();
        if (videos != null && !videos.isEmpty() && index > -1 && index < videos.size()) {
            return videos.get(index);
        }
        return null;
    }

    /**
     * Scans the models in order and returns the video of the first model whose playing position is
     * set and lies inside its video list; models with no position or an out-of-range one are
     * skipped.
     */
    public static Video getSelectedVideo(List<VideoDataListModel2> models) {
        if (models == null) {
            return null;
        }
        for (VideoDataListModel2 model : models) {
            if (model == null) {
                continue;
            }
            Integer selection = model.getPlayingPositionData().getValue();
            if (selection != null) {
                int index = selection;
                List<Video> videos = model.getVideoList();
                if (index >= 0 && index < videos.size()) {
                    return videos.get(index);
                }
            }
        }
        return null;
    }

    /**
     * An action counts as empty when its id is 0 or it carries no arguments at all.
     */
    public static boolean isEmptyAction(Action action) {
        return action == null || action.actionId == 0 || action.actionArgs == null || action.actionArgs.isEmpty();
    }

    /**
     * True either when the parser reports global support or when the action carries a requestCode
     * argument other than the default, as decided by hasRequestCodeArg.
     */
    public static boolean isSupportEvvivoAction(Action action) {
        boolean hasRequestCode = hasRequestCodeArg(action);
        return EvvivoConfigParser.isSupportEvvivo() || hasRequestCode;
    }

    /**
     * Login is asked for only when the definition's entry is not marked vip 1 and
     * isDefinitionAvailable agrees. A definition missing from the player's list leaves
     * deformatInfo null and vip 0, so the decision falls to the name check at the end of
     * isDefinitionAvailable.
     */
    public static boolean needLoginForDefinition(BasePlayerData playerData, String definition) {
        if (playerData == null) {
            return false;
        }
        Definition.DeformatInfo deformatInfo = null;
        Definition defn = playerData.getDefinition();
        int vip = 0;
        if (defn != null) {
            int defIndex = defn.indexOf(definition);
            if (defIndex != -1 && (deformatInfo = defn.getByIndex(defIndex)) != null) {
                vip = deformatInfo.getVip();
            }
        }
        TVCommonLog.isDebug();
        return vip != 1 && isDefinitionAvailable(playerData, deformatInfo, definition);
    }

    /**
     * Payment is needed only when the definition's entry has vip 1 and rank 0, and neither
     * exception applies: projection with cast definition auth off, or a vip type 1 user on
     * non-projected playback. Example: vip 1, rank 0, a non-vip user playing locally gives true;
     * the same entry with rank 1 gives false. A definition not in the list keeps vip 0 and returns
     * false.
     */
    public static boolean needPayForDefinition(PlaybackContext playbackContext, String definition) {
        if (playbackContext == null) {
            return false;
        }
        Definition defn = playbackContext.getDefinition();
        int rank = -1;
        int vip = 0;
        if (defn != null) {
            int defIndex = defn.indexOf(definition);
            Definition.DeformatInfo deformatInfo;
            if (defIndex != -1 && (deformatInfo = defn.getByIndex(defIndex)) != null) {
                vip = deformatInfo.getVip();
                rank = deformatInfo.getRank();
            }
        }
        if (vip != 1) {
            return false;
        }
        if (playbackContext.getPlayer().isProjection() && !DefinitionUtils.isCastDefinitionAuthEnabled()) {
            TVCommonLog.i(TAG, "isSwitchDefNeedPlay cancel,is cast and def auth unsupport");
            return false;
        }
        // A vip type 1 user pays nothing for local playback, but projected playback still goes on
        // to the rank test.
        if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)
                && !playbackContext.getPlayer().isProjection()) {
            return false;
        }
        return rank == 0;
    }

    /**
     * Reached only for entries not marked vip 1. Logged-in users and landscape projection never
     * need login. Otherwise a ranked entry (rank not -1) decides by its offset being 1, and an
     * unranked or unknown entry by whether the name is a VIP definition.
     */
    private static boolean isDefinitionAvailable(BasePlayerData<?> playerData, Definition.DeformatInfo info, String definition) {
        if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
            return false;
        }
        if (playerData.getPlayer().isProjection() && !playerData.isPortrait()) {
            return false;
        }
        if (info != null && info.getRank() != -1) {
            return info.getOffset() == 1;
        }
        return PlayDefinitionUtils.isVipDefinition(definition);
    }


    /**
     * Sets a persisted one-shot flag that consumeFeedsVideoSwitched reads and clears.
     */
    public static void setFeedsVideoUserSwitched() {
        com.lanvenex.video.util.MmkvUtils.setBoolean("key.key_feeds_video_user_switched", true);
    }

    /**
     * Returns the stored flag and removes it, so only the first call after
     * setFeedsVideoUserSwitched sees true; later calls get the default false.
     */
    public static boolean consumeFeedsVideoSwitched() {
        boolean switched = com.lanvenex.video.util.MmkvUtils.getBool("key.key_feeds_video_user_switched", false);
        com.lanvenex.video.util.MmkvUtils.remove("key.key_feeds_video_user_switched");
        return switched;
    }



    /**
     * True only for a video marked as a trailer that also carries a non-empty trailerUrl.
     */
    public static boolean hasTrailerUrl(Video video) {
        if (video == null) {
            return false;
        }
        if (!video.isTrailer) {
            return false;
        }
        return !TextUtils.isEmpty(video.trailerUrl);
    }

    /**
     * Checks the pairing in both directions. If the target is a trailer, the current video's key
     * must equal the target's trailerUrl. Otherwise, if the current video is a trailer, the
     * target's key must equal its trailerUrl. Neither being a trailer gives false.
     */
    public static boolean isTrailerMatch(Video target, Video currentVideo) {
        if (target != null && target.isTrailer) {
            return isVideoWithId(currentVideo, target.trailerUrl);
        }
        if (currentVideo != null && currentVideo.isTrailer) {
            return isVideoWithId(target, currentVideo.trailerUrl);
        }

        return false;
    }


    /**
     * Compares against getVideoKey, so a video that uses its vid matches on vid and any other
     * video on getVid; an empty or null vid never matches.
     */
    public static boolean isVideoWithId(Video target, String vid) {
        if (target == null || vid == null || TextUtils.isEmpty(vid)) {
            return false;
        }

        return TextUtils.equals(vid, getVideoKey(target));
    }

    /**
     * The vid is used only when useVid is set and vid is non-empty; otherwise the video's id
     * (getVid, where the list converters and the detail parser write it).
     */
    public static String getVideoKey(Video c_video) {
        if (c_video != null) {
            return c_video.useVid && !TextUtils.isEmpty(c_video.vid) ? c_video.vid : c_video.getVid();
        }
        return null;
    }

    /**
     * Open range: 0.0 and 1.0 themselves count as out of range.
     */
    public static boolean isFractionInRange(double fraction) {
        return (fraction > 0.0 && fraction < 1.0);
    }

    /**
     * A null on either side is never the same video; otherwise equality of the two getVideoKey
     * results decides.
     */
    public static boolean isSameVideo(Video a, Video b) {
        if (a == null || b == null) {
            return false;
        }
        return TextUtils.equals(getVideoKey(a), getVideoKey(b));
    }

    /**
     * Items that use a non-empty vid are matched on vid only; all other items are matched on id.
     * No match, an empty videoId and an empty list all return 0, the same value as a match at the
     * first position, so a 0 result does not by itself mean a match.
     */
    public static int indexOfVideoById(String videoId, List<Video> videoList) {
        if (TextUtils.isEmpty(videoId) || videoList == null || videoList.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < videoList.size(); i++) {
            Video itemVideo = videoList.get(i);
            if (itemVideo != null && itemVideo.useVid && !TextUtils.isEmpty(itemVideo.vid)) {
                //如果videoId是vid，则判断是否为同一个视频
                if (TextUtils.equals(videoId, itemVideo.vid)) return i;
            } else if (itemVideo != null && TextUtils.equals(videoId, itemVideo.id)) {
                //不然就判断是否相同的id
                return i;
            }

        }
        return 0;
    }

    /**
     * Reference identity is tried first, so an instance present in the list is found at its own
     * position even when ids repeat. Only then does the id scan of indexOfVideoById run on
     * video.id, with its 0-on-miss result.
     */
    public static int indexOfVideoInList(Video video, List<Video> videoList) {
        if (video == null || videoList == null || videoList.isEmpty()) {
            return 0;
        }

        //如果能找到完全一摸一样的引用，就返回索引
        for (int i = 0; i < videoList.size(); i++) {
            if (videoList.get(i) == video) {
                return i;
            }
        }

        return indexOfVideoById(video.id, videoList);
    }

    /**
     * Converts the login properties to a flat string map and rewrites main_login into a numeric
     * code: the three recognised text values become "1", "2" and "0". For the first kind,
     * kt_userid is also copied under uin and one more key. For the second kind, openid is copied
     * under wx_openid. Unknown values are left as they are.
     */
    public static Map<String, String> getReportLoginMap() {
        JSONObject loginCommonProperties = TVUtils.getLoginCommonProperties(false);
        // A missing object is replaced with an empty one, so the conversion still yields a map.
        if(loginCommonProperties == null) {
            loginCommonProperties = new JSONObject();
        }
        Map<String, String> propertiesMap = null;
        try {
           propertiesMap = jsonToMap(loginCommonProperties);
            String mainLogin = propertiesMap.get("main_login");
            if(!TextUtils.isEmpty(mainLogin)) {
                if(TextUtils.equals("qq", mainLogin)) {
                    propertiesMap.put("main_login","1");
                    String qqUid = propertiesMap.get("kt_userid");
                    if(!TextUtils.isEmpty(qqUid)) {
                        propertiesMap.put("uin", qqUid);
                        propertiesMap.put("qq", qqUid);
                    }
                } else if(TextUtils.equals("wx", mainLogin)) {
                    propertiesMap.put("main_login", "2");
                    String wxUid = propertiesMap.get("openid");
                    if(!TextUtils.isEmpty(wxUid)) {
                        propertiesMap.put("wx_openid", wxUid);
                    }
                } else if(TextUtils.equals("vu", mainLogin)) {
                    propertiesMap.put("main_login", "0");
                }
            }

        } catch (JSONException e) {
            TVCommonLog.e(TAG, "getReportLoginMap fail:" + e.getMessage());
        }
        return propertiesMap;
    }

    /**
     * Builds the report JSON from the login properties plus guid, qua, player path, video type,
     * person status and server time. Then every key of extraIncomingJson is overlaid, so an extra
     * key with the same name replaces a built-in value.
     */
    public static String getReportString(JSONObject extraIncomingJson) {
        JSONObject loginCommonProperties = TVUtils.getLoginCommonProperties();
        if (loginCommonProperties == null) {
            loginCommonProperties = new JSONObject();
        }
        try {
            loginCommonProperties.put("guid", DeviceHelper.getGUID());
            loginCommonProperties.put("qua", DeviceHelper.getTvAppQua(false));
            loginCommonProperties.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            loginCommonProperties.put("video_type", AndroidNDKSyncHelper.getVideoTypeImpl());
            loginCommonProperties.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
            loginCommonProperties.put("server_time", RenbeLixManager.getInstance().getCurrentTimeSync());
        } catch (JSONException e) {
            TVCommonLog.e(TAG, e.getMessage());
        }
        if (extraIncomingJson != null) {
            try {
                Iterator<String> keys = extraIncomingJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    loginCommonProperties.put(key, extraIncomingJson.get(key));
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "getReportString extraIncomingJson error: " + e.getMessage());
            }
        }
        String report = loginCommonProperties.toString();
        // the player path is dropped when the report gets too long
        if (report != null && report.length() > 2048) {
            // Only this one key is removed and the string is rebuilt once, so a report still
            // longer than 2048 characters is returned as it is.
            loginCommonProperties.remove("player_path");
            report = loginCommonProperties.toString();
        }
        return report;
    }

    /**
     * JSONObject.NULL yields an empty map; any other object is flattened by jsonObjectToMap.
     */
    public static Map<String, String> jsonToMap(JSONObject json) throws JSONException {
        Map<String, String> retMap = new HashMap<String, String>();
        if(json != JSONObject.NULL) {  //支持null解析。
            retMap = jsonObjectToMap(json);
        }
        return retMap;
    }

    /**
     * Every value becomes a string. Nested arrays and objects are first converted to List and Map
     * and then rendered with their toString. Example: {"a":[1,{"b":2}]} gives key a with the value
     * "[1, {b=2}]".
     */
    private static Map<String, String> jsonObjectToMap(JSONObject json) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            map.put(key, valueToString(value));
        }
        return map;
    }

    /**
     * Array counterpart of jsonObjectToMap, rendering each element as a string in index order,
     * nested ones included.
     */
    private static List<String> jsonArrayToList(JSONArray json) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < json.length(); i++) {
            Object value = json.get(i);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonObjectToMap((JSONObject) value);
            }
            list.add(valueToString(value));
        }
        return list;
    }

    /**
     * String concatenation turns a null value into the text "null" instead of throwing.
     */
    private static String valueToString(Object value) {
        return value + "";
    }


    /**
     * True for a single-type collection with at least one item.
     */
    public static boolean hasVideoList(VideoCollection collection) {
        return collection != null && collection.isSingleType()
                && collection.items != null && !collection.items.isEmpty();
    }

    /**
     * True for a VIP collection with at least one item.
     */
    public static boolean hasPlayableVideoList(VideoCollection collection) {
        return collection != null && collection.isVipCollection()
                && collection.items != null && !collection.items.isEmpty();
    }

    /**
     * Returns the first collection whose collectionId equals cid, or null when none does; the
     * collection list is read without a null check.
     */
    public static VideoCollection findCollectionById(PlayerVideoInfo collectionInfo, long cid) {
        if (collectionInfo == null) {
            return null;
        }
        VideoCollection videoCollection = null;
        List<VideoCollection> collectionList = collectionInfo.getCollectionList();
        for (int i = 0; i < collectionList.size(); i++) {
            VideoCollection collection = collectionList.get(i);
            if (collection != null && collection.collectionId == cid) {
                videoCollection = collection;
                break;
            }
        }
        return videoCollection;
    }

    /**
     * When the current collection is a non-empty single-type one, the answer is whether any listed
     * collection is a non-empty VIP collection. Otherwise it is whether any listed collection is a
     * non-empty single-type one.
     */
    public static boolean hasPlayableCollection(PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return false;
        }

        VideoCollection collection = playerVideoInfo.getCollection();
        if (TVMediaPlayerUtils.hasVideoList(collection)) {
            List<VideoCollection> collectionList = playerVideoInfo.getCollectionList();
            for (int i = 0; i < collectionList.size(); i++) {
                VideoCollection otherCollection = collectionList.get(i);
                if (TVMediaPlayerUtils.hasPlayableVideoList(otherCollection)) {
                    return true;
                }
            }
        } else {
            List<VideoCollection> collectionList = playerVideoInfo.getCollectionList();
            for (int i = 0; i < collectionList.size(); i++) {
                VideoCollection aCollection = collectionList.get(i);
                if (TVMediaPlayerUtils.hasVideoList(aCollection)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True if the current collection, or any collection in the list, passes hasPlayableVideoList.
     */
    public static boolean hasVideoListInAnyCollection(PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return false;
        }

        VideoCollection collection = playerVideoInfo.getCollection();
        if (TVMediaPlayerUtils.hasPlayableVideoList(collection)) {
            return true;
        }

        List<VideoCollection> collectionList = playerVideoInfo.getCollectionList();
        for (int i = 0; i < collectionList.size(); i++) {
            VideoCollection otherCollection = collectionList.get(i);
            if (TVMediaPlayerUtils.hasPlayableVideoList(otherCollection)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Maps the session state to a numeric code, testing states in a fixed order where the first
     * match wins. The loading check sits between BUFFERING and COMPLETED, so a loading player in
     * COMPLETED or ERROR reports 5. Anything unmatched gives -1.
     */
    @Deprecated
    public static int getPlayerStateCode(MediaPlayerManager playerManager) {

        Matcher2 matcher = playerManager.getSession();
        if (matcher.matches(MediaState.OPENING)) {
            return 100;
        }
        if (matcher.matches(MediaState.PRE_AD_PREPARING)) {
            return 1001;
        }
        if (matcher.matches(MediaState.PRE_AD_PREPARED)) {
            return 1002;
        }
        if (matcher.matches(MediaState.PRE_AD_STARTED)) {
            return 1003;
        }
        if (matcher.matches(MediaState.PREPARING)) {
            return 0;
        }
        if (matcher.matches(MediaState.PREPARED)) {
            return 1;
        }
        if (matcher.matches(MediaState.STARTING, MediaState.STARTED)) {
            return 2;
        }
        if (matcher.matches(MediaState.PAUSED)) {
            return 3;
        }
        if (matcher.matches(MediaState.BUFFERING)) {
            return 4;
        }
        if (playerManager.isLoading()) {
            return 5;
        }

        if (matcher.matches(MediaState.COMPLETED)) {
            return 102;
        }
        if (matcher.matches(MediaState.ERROR)) {
            return 103;
        }
        return -1;
    }

    public static Map<String, String> getPageReportInfo2() {
        return MediaPlayerLifecycleManager.getInstance().getPageReportInfo();
    }


    /**
     * The default type is 1, also for a null collection, and locked or free-trial collections give
     * 2. Type 3 needs exactly one item plus one of three things: episodeCount 106, the current
     * video being short, or a non-zero display style together with an item whose matchId fails the
     * id test. Because && binds tighter than ||, the display-style test pairs only with the
     * validity test.
     */
    public static int getVideoType(VideoCollection collection) {
        int videoType = 1;
        if (collection == null) {
            return videoType;
        }
        boolean isShortVideo = PlayerUtils.isCurrentShortVideo();
        if (collection.isLockedOrFreeTrial()) {
            videoType = 2;
        } else if ((collection.episodeCount == 106 || isShortVideo || getCollectionFlag(collection) != 0 && !areAllVideosValid(collection)) && collection.items != null && collection.items.size() == 1) {
            videoType = 3;
        }
        TVCommonLog.i("TVMediaPlayerUtils", "getVideoType c_type = " + collection.episodeCount + ",videoType=" + videoType);
        return videoType;
    }

    public static int getVideoTypeOf(PlayerVideoInfo videoInfo) {
        if (videoInfo == null) {
            return 1;
        }
        return getVideoType(videoInfo.getCollection());
    }

    /**
     * Walks the list in order, skipping collections without items and the current one. A
     * collection whose refCid equals the current cid is returned at once. One without refCid is
     * returned at once if it is single-type, and the first such collection is kept as the fallback
     * when nothing better is found. Whichever qualifying entry comes first in list order wins.
     */
    public static VideoCollection findNextCollection(PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return null;
        }
        VideoCollection currCollection = playerVideoInfo.getCollection();
        List<VideoCollection> collectionList = playerVideoInfo.getCollectionList();
        VideoCollection nextCollectionWithSameCid = null;
        String currColCid = getCollectionId(playerVideoInfo);
        for (int i = 0; i < collectionList.size(); i++) {
            VideoCollection nextCollection = collectionList.get(i);
            if(nextCollection == null || nextCollection.items == null || nextCollection.items.isEmpty() || TvVideoUtils.isSameCollection(currCollection, nextCollection)) {
                continue;
            }
            if(TextUtils.isEmpty(nextCollection.refCid)) {
                if(nextCollectionWithSameCid == null) {
                    nextCollectionWithSameCid = nextCollection;
                }
                if(nextCollection.isSingleType()) {
                    return nextCollection;
                }
            } else {
                if(TextUtils.equals(nextCollection.refCid, currColCid))
                {
                    return nextCollection;
                }
            }
        }
        return nextCollectionWithSameCid;
    }

    /**
     * True when any visible module presenter is an instance of any candidate class. Null
     * candidates and null presenters are skipped, and a null module list gives false.
     */
    public static boolean areModulesVisible(Class<?>... candidates) {
        if (TVCommonLog.isDebug()) {
            for (Class<?> candidate : candidates) {
                TVCommonLog.i(TAG, "areTheseModulesVisible: candidate = [" + (candidate == null ? null : candidate.getSimpleName()) + "]");
            }
        }
        List<AbstractModulePresenter> modPresenters =
                MediaPlayerLifecycleManager.getInstance().findVisibleModules();
        if (modPresenters == null) {
            TVCommonLog.isDebug();
            return false;
        }
        for (AbstractModulePresenter modPresenter : modPresenters) {
            if (modPresenter == null) {
                continue;
            }
            TVCommonLog.isDebug();
            for (Class<?> candidate : candidates) {
                if (candidate == null) {
                    continue;
                }
                if (candidate.isInstance(modPresenter)) {
                    TVCommonLog.i(TAG, "areTheseModulesVisible: isVisible");
                    return true;
                }
            }
        }
        TVCommonLog.i(TAG, "areTheseModulesVisible: all candidates are not visible");
        return false;
    }

    /**
     * Pads only values below 10: 7 gives "07", 12 gives "12", and 123 stays "123".
     */
    public static String padTwoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Picks the layout by magnitude. 3725 gives "01:02:05". 125 gives "02:05", or "00:02:05" when
     * showHour is set. 45 gives "00:45", or "00:00:45" with showHour. Hours are not capped, so
     * 360000 seconds gives "100:00:00".
     */
    public static String formatSeconds(boolean showHour, long totalSeconds) {
        StringBuilder builder = new StringBuilder();

        if (totalSeconds >= 3600) {
            long hour = totalSeconds / 3600;
            long minute = (totalSeconds % 3600) / 60;
            long seconds = totalSeconds % 60;
            builder.append(padTwoDigits(hour));
            builder.append(":");
            builder.append(padTwoDigits(minute));
            builder.append(":");
            builder.append(padTwoDigits(seconds));
        } else if (totalSeconds >= 60) {
            long minute = totalSeconds / 60;
            long seconds = totalSeconds % 60;
            if (showHour) {
                builder.append("00");
                builder.append(":");
            }
            builder.append(padTwoDigits(minute));
            builder.append(":");
            builder.append(padTwoDigits(seconds));
        } else {
            if (showHour) {
                builder.append("00");
                builder.append(":");
            }
            builder.append("00:");

            builder.append(padTwoDigits(totalSeconds));
        }
        return builder.toString();
    }

    /**
     * Only text made entirely of digits is wrapped in a string resource, the live-stream one when
     * forLiveStream is set. Any other text, and null or empty text, is returned unchanged.
     */
    public static String getDigitsDisplayText(String text, boolean forLiveStream) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        if (TextUtils.isDigitsOnly(text)) {
            if (forLiveStream) {
                text = ApplicationConfig.getAppContext().getString(R.string.first_episode_coming_soon_digits, text);
            } else {
                text = ApplicationConfig.getAppContext().getString(R.string.add_prefix_digits, text);
            }
        }
        return text;
    }

    public static String formatTotalTime(String totalTime) {
        return formatTotalTime(totalTime, false);
    }

    /**
     * Text already holding hh:mm:ss is returned as it is; text holding mm:ss gets a "00:" hour
     * prefix only for live. Otherwise the text is parsed as seconds and passed to formatSeconds.
     * Unparseable text comes back unchanged, and null or empty text becomes an empty string.
     */
    public static String formatTotalTime(String totalTime, boolean isLive) {
        if (TextUtils.isEmpty(totalTime)) {
            TVCommonLog.i("TVMediaPlayerUtils", "getDurationString totaltime  = " + totalTime);
            return "";
        }

        // The three-part test must come first, because the two-part pattern also finds a match
        // inside any hh:mm:ss text.
        if (timePatternHms.matcher(totalTime).find()) {
            return totalTime;
        }

        if (timePatternHm.matcher(totalTime).find()) {
            String prefix = isLive ? "00:" : "";
            return prefix + totalTime;
        }
        long seconds;
        try {
            seconds = Long.parseLong(totalTime);
        } catch (Exception e) {
            TVCommonLog.e("TVMediaPlayerUtils", "totalTime is wrong : " + e.getMessage());
            return totalTime;
        }

        return formatSeconds(isLive, seconds);
    }

    /**
     * Reports a stat event with the given status and the current and previous definitions. cid and
     * vid are added only when a collection is present, as empty strings when the collection id or
     * the first video's id is missing.
     */
    public static void reportDefinitionNoGapFinished(PlayerVideoInfo collectionInfo, String status) {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, null, null, null, null,
                null, "player_definition_nogap_finished");
        Properties properties = new NullableProperties();
        properties.put("status", status);
        properties.put("def", PlayDefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext()));
        properties.put("predef", PlayDefinitionUtils.getLastDefinition(ApplicationConfig.getAppContext()));
        if (collectionInfo != null && collectionInfo.getCollection() != null) {
            VideoCollection videoCollection = collectionInfo.getCollection();
            if (TextUtils.isEmpty(videoCollection.id)) {
                properties.put("cid", "");
            } else {
                properties.put("cid", videoCollection.id);
            }
            if (videoCollection.getFirstVideo() != null && videoCollection.getFirstVideo().id != null) {
                properties.put("vid", videoCollection.getFirstVideo().id);
            } else {
                properties.put("vid", "");
            }
        }

        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Each schedule bumps a generation counter and submits a run tagged with the new value; a run
     * does the task only if its tag is still the latest, so bursts collapse into the last one.
     * Example: three schedule calls before the executor starts give tags 1, 2 and 3; tags 1 and 2
     * return at once and only tag 3 runs the task. The task object is the lock guarding the
     * counter.
     */
    public static Schedulable newLatestOnlyTask(Executor executor, Runnable task) {
        return new Schedulable() {
            // The tag is checked under the lock but the task runs outside it, so a schedule call
            // during the run is not blocked and can start another run.
            private void runIfCurrent(Runnable task, int generation1) {
                synchronized (task) {
                    if (generation1 != generation) {
                        return;
                    }
                }

                task.run();
            }

            // Latest generation handed out; read and written only while holding the task's
            // monitor.
            int generation = 0;

            @Override
            public void schedule() {
                int generation1;
                synchronized (task) {
                    generation1 = ++generation;
                }

                executor.execute(() -> runIfCurrent(task, generation1));
            }
        };
    }

    public static Schedulable newMultiExecutorTask(Runnable task, Executor... executors) {
        return new MultiExecutorTask(task, executors);
    }

    /**
     * Coalesces schedule calls while a run is pending. The flag is set when a run is submitted,
     * and further calls return at once. It is cleared just before the task starts, so a schedule
     * made during the run queues exactly one more run.
     */
    public static Schedulable newSingleRunTask(Executor executor, Runnable task) {
        return new Schedulable() {
            private void runOnce(Runnable task) {
                synchronized (task) {
                    scheduled = false;
                }
                task.run();
            }

            boolean scheduled = false;

            @Override
            public void schedule() {
                synchronized (task) {
                    if (scheduled) {
                        // already scheduled
                        return;
                    }

                    scheduled = true;
                }

                executor.execute(() -> runOnce(task));
            }
        };
    }

    /**
     * Creates the video's DT report info and its map on first use, then stores the pair. A null
     * video or an empty key does nothing, and a null value is stored as given.
     */
    public static void putDtReportData(Video video, String key, String value) {
        if (video == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        DTReportInfo dt = video.dtReportInfo;
        if (dt == null) {
            dt = new DTReportInfo();
            video.dtReportInfo = dt;
        }
        Map<String, String> reportData = dt.reportData;
        if (reportData == null) {
            reportData = new ArrayMap2<>();
            dt.reportData = reportData;
        }
        reportData.put(key, value);
    }

    /**
     * Same lazy creation as putDtReportData, but on the video's reportInfo instead of its
     * dtReportInfo.
     */
    public static void putReportData(Video video, String key, String value) {
        if (video == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ReportInfo report = video.reportInfo;
        if (report == null) {
            report = new ReportInfo();
            video.reportInfo = report;
        }
        Map<String, String> reportData = report.reportData;
        if (reportData == null) {
            reportData = new ArrayMap2<>();
            report.reportData = reportData;
        }
        reportData.put(key, value);
    }

    /**
     * Copies each entry of the given report info into the video's own reportInfo through
     * putReportData, so entries with empty keys are dropped and existing keys are overwritten; the
     * passed object itself is not attached.
     */
    public static void putReportInfo(Video video, ReportInfo reportInfo) {
        if (video == null) {
            return;
        }
        if (reportInfo != null) {
            Map<String, String> reportData = reportInfo.reportData;
            if (reportData != null && !reportData.isEmpty()) {
                for (Map.Entry<String, String> entry : reportInfo.reportData.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    putReportData(video, entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Writes the pair into the DT report data of every video in the list; null videos are skipped
     * by putDtReportData.
     */
    public static void putReportDataForAll(List<Video> videoList, String key, String value) {
        if (videoList == null) {
            return;
        }

        for (Video v : videoList) {
            putDtReportData(v, key, value);
        }
    }

    /**
     * Single operation, schedule, whose implementations here decide how often and on which
     * executor their task runs.
     */
    public interface Schedulable {
        void schedule();
    }

    /**
     * The host is always the first argument, followed by args in order. The event is built even
     * when keyEventHandler is null, and in that case it is dropped without being posted.
     */
    public static void postEventWithHandler(EventBus2 keyEventHandler, String eventId, PlayerViewHost host, Object... args) {
        MediaEvent event = EventProductFactory.createEvent(eventId);
        event.addArg(host);
        if (args != null) {
            for (Object obj : args) {
                event.addArg(obj);
            }
        }

        if (keyEventHandler == null) {
            return;
        }
        keyEventHandler.postEvent(event);
    }

    /**
     * The stored preference defaults to true when it was never set.
     */
    public static boolean shouldSkipVideoTitle(Context context) {
        return AppBootstrap.getPlayerConfig().isEnabled(context, DeviceHelper.getBoolForKey("skip_video_title_key", true));
    }

    /**
     * Same as postEventWithHandler, without the host argument.
     */
    public static void postEventWithArgs(EventBus2 keyEventHandler, String eventId, Object... args) {
        MediaEvent event = EventProductFactory.createEvent(eventId);

        if (args != null) {
            for (Object obj : args) {
                event.addArg(obj);
            }
        }

        if (keyEventHandler == null) {
            return;
        }

        keyEventHandler.postEvent(event);
    }

    /**
     * Applies an event posted by postScreenshotEvent. The forbid text turns protection on and
     * returns true; the allow text turns it off and returns false. Any other text changes nothing
     * and returns false.
     */
    public static boolean handleScreenshotEvent(Activity activity, TextHolder event) {
        if (activity == null || event == null) {
            TVCommonLog.e(TAG, "setSShot: activity or event is null");
            return false;
        }

        if (TextUtils.equals(event.getText(), EVENT_FORBID_SSHOT)) {
            TVCommonLog.i(TAG, "setSShot:event " + event.getText() + " hasSetForbidSShot: " + false);
            setScreenshotForbidden(activity, true);
            return true;
        } else if (TextUtils.equals(event.getText(), EVENT_ALLOW_SSSHOT)) {
            TVCommonLog.i(TAG, "setSShot:event " + event.getText() + " hasSetForbidSShot: " + true);
            setScreenshotForbidden(activity, false);
            return false;
        }
        TVCommonLog.i(TAG, "setSShot: hasSetForbidSShot = false");
        return false;
    }

    /**
     * Posts an event only when the config value is 1 or 2 (default 1). The video's flag picks the
     * event: 1 or 2 post the forbid text, 0 or 3 the allow text, and any other value posts
     * nothing.
     */
    public static void postScreenshotEvent(TVKNetVideoInfo videoInfo) {
        if (videoInfo == null) {
            TVCommonLog.e(TAG, "postSShotEvent: videoInfo is null");
            return;
        }
        int sshotType = ConfigManager.getInstance().getConfigIntValue("is_allow_sshot", 1);
        TVCommonLog.i(TAG, "postSShotEvent: sshot = " + sshotType);

        if (sshotType != 1 && sshotType != 2) {
            return;
        }

        TVCommonLog.i(TAG, "postSShotEvent: " + videoInfo.getSshot());
        int sshot = videoInfo.getSshot();
        switch (sshot) {
            //禁止截图和录屏
            case 1:
            case 2:
                InterfaceTools.getEventBus().post(new TextHolder(EVENT_FORBID_SSHOT));
                break;
            case 0:
            case 3:
                //允许截图和录屏
                InterfaceTools.getEventBus().post(new TextHolder(EVENT_ALLOW_SSSHOT));
                break;
        }
    }

    /**
     * Sdk 版本 >= 17(android 4.2) 支持禁止截屏的操作
     **/
    private static void setScreenshotForbidden(Activity activity, boolean forbidded) {
        // On newer systems the config chooses the mechanism: 1 sets secure mode on the current
        // player session, 2 sets the window flag, and any other value does nothing. Older systems
        // always use the window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int configValue = ConfigManager.getInstance().getConfigIntValue("is_allow_sshot", 1);
            if (configValue == 1) {
                PlayerEventManager.getInstance().getDispatcher().currentSession().setSecureMode(forbidded);
            } else if (configValue == 2) {
                setWindowSecure(activity, forbidded);
            }
        } else {
            setWindowSecure(activity, forbidded);
        }
    }

    /**
     * Adds flag 8192 to the activity's window when z is true and clears it otherwise.
     */
    private static void setWindowSecure(final Activity activity, boolean z) {
        if (z) {
            activity.getWindow().addFlags(8192);
            return;
        }
        activity.getWindow().clearFlags(8192);
    }


    /**
     * Submits one runnable to every executor per round; whichever executor runs it first with the
     * current generation does the task, and all other copies return. The generation stops a stale
     * copy from an earlier round consuming a later one. Example: round 1 ran on executor A and
     * round 2 is scheduled as generation 2; executor B's late round-1 copy sees scheduled true but
     * generation 1 and returns.
     */
    public static class MultiExecutorTask implements Schedulable {
        private final Executor[] executors;
        private final Runnable task;
        int generation;
        /**
         * Holds its owner weakly, so queued copies do not keep a dropped task object alive; once
         * the owner is collected they do nothing.
         */
        private static class TaskRunnable implements Runnable {
            private final int generation;
            private final WeakReference<MultiExecutorTask> owner;
            @Override
            public void run() {
                MultiExecutorTask executor = owner.get();
                if (executor == null) {
                    return;
                }
                executor.runIfCurrent(generation);
            }

            private TaskRunnable(MultiExecutorTask owner, int generation) {
                this.generation = generation;
                this.owner = new WeakReference<>(owner);
            }
        }

        /**
         * The scheduled flag lets only the first matching copy through. It is cleared before the
         * task runs outside the lock, so a schedule call during the run starts a new round.
         */
        public void runIfCurrent(int generation) {
            synchronized (task) {
                if (!scheduled) {
                    return; // already executed
                }
                if (generation != this.generation) {
                    return;
                }
                scheduled = false;
            }
            task.run();
        }

        boolean scheduled;
        /**
         * While a round is pending, further calls return at once. Otherwise a new generation is
         * taken and the same runnable is queued on each executor in array order.
         */
        @Override
        public void schedule() {
            int generation;
            synchronized (task) {
                if (scheduled) {
                    return;
                }
                scheduled = true;
                generation = ++this.generation;
            }
            TaskRunnable r = new TaskRunnable(this, generation);
            for (Executor executor : executors) {
                executor.execute(r);
            }
        }

        private MultiExecutorTask(Runnable task, Executor... executors) {
            this.task = task;
            this.executors = executors;

            this.generation = 0;
            this.scheduled = false;
        }
    }
    /**
     * Returns the executor itself when it already serialises, so wrapping twice adds no second
     * queue.
     */
    public static Executor wrapSerialExecutor(Executor executor) {
        if (executor instanceof SerialExecutor) {
            return executor;
        }
        return new SerialExecutor(executor);
    }
    /**
     * Runs submitted commands one at a time, in submission order, on the delegate. Each command is
     * wrapped so that when it finishes, normally or by throwing, the next queued wrapper is handed
     * to the delegate. current holds the wrapper now with the delegate, and null means idle.
     */
    public static class SerialExecutor implements Executor {
        private Runnable current = null;
        private final ArrayDeque<Runnable> pending = new ArrayDeque<>();
        private final Executor delegate;

        public SerialExecutor(Executor executor) {
            delegate = executor;
        }

        /**
         * The finally block keeps the chain going even when the task throws. The lock is taken
         * because pending and current are shared with execute on other threads.
         */
        private void runAndContinue(Runnable task) {
            try {
                task.run();
            } finally {
                synchronized (this) {
                    scheduleNext();
                }
            }
        }

        /**
         * Must be called while holding this object's lock. Setting current to null when the queue
         * is empty marks the executor idle, so the next execute call restarts the chain.
         */
        private void scheduleNext() {
            Runnable next = pending.poll();
            current = next;
            if (current != null) {
                delegate.execute(next);
            }
        }

        /**
         * Queues the command and starts the chain only when nothing is running; otherwise the
         * running wrapper hands it on when it finishes.
         */
        @Override
        public void execute(final Runnable command) {
            synchronized (this) {
                pending.offer(() -> runAndContinue(command));
                if (current == null) {
                    scheduleNext();
                }
            }
        }
    }

    /**
     * Vids that already had an HDR preview, loaded lazily from preferences by loadHdrPreviewList
     * and extended by saveHdrPreviewVid; null until first needed.
     */
    private static volatile LinkedList<String> hdrPreviewVids;

    /**
     * Acts only for HDR formats. The stored pipe-separated string is split and at most its first
     * 50 entries are appended. The list is created even when nothing is stored, so after a call
     * with an HDR format callers can use it without a null check.
     */
    private static void loadHdrPreviewList(String fmt) {
        if (HdrCapabilityHelper.isHdrFormat(fmt)) {
            String hdrPreviewVidStr = PreferenceStore.getString("hdr_preview_vid_list", "");
            if (!TextUtils.isEmpty(hdrPreviewVidStr)) {
                String[] vidArr = hdrPreviewVidStr.split("\\|");
                if (vidArr.length > 0) {
                    if (hdrPreviewVids == null) {
                        hdrPreviewVids = new LinkedList<>();
                    }
                    //最多保存50个
                    int count = (vidArr.length <= 50) ? vidArr.length : 50;
                    hdrPreviewVids.addAll(Arrays.asList(vidArr).subList(0, count));
                }
            }
            if (hdrPreviewVids == null) {
                hdrPreviewVids = new LinkedList<>();
            }
        }
    }

    /**
     * Appends the vid and writes the whole list back as one pipe-separated string. The list is not
     * trimmed here, so the stored string can exceed 50 entries, and a later load keeps only the
     * first 50 of them.
     */
    private static void saveHdrPreviewVid(String vid, String fmt) {
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(fmt)) {
            return;
        }
        if (HdrCapabilityHelper.isHdrFormat(fmt)) {
            if (hdrPreviewVids == null) {
                loadHdrPreviewList(fmt);
            }

            hdrPreviewVids.add(vid);

            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < hdrPreviewVids.size(); i++) {
                if (i == hdrPreviewVids.size() - 1) {
                    builder.append(hdrPreviewVids.get(i));
                } else {
                    builder.append(hdrPreviewVids.get(i));
                    builder.append("|");
                }
            }
            PreferenceStore.putString("hdr_preview_vid_list", builder.toString());
        }
    }

    /**
     * Offers a preview only for a non-empty vid, a non-null bus, an HDR format and a user who is
     * not both logged in and vip type 1. The preview must also not be disabled for the player, and
     * the vid must not yet be in the previewed list. Example: a logged-in non-VIP user with a new
     * vid reaches startHdrPreview; once that vid is recorded, the same call returns false.
     */
    public static boolean tryStartHdrPreview(String fmt, String vid, MediaPlayerManager playerManager,
            EventBus2 keyEventHandler) {
        if (!TextUtils.isEmpty(vid) && keyEventHandler != null) {
            if (!HdrCapabilityHelper.isHdrFormat(fmt)) {
                return false;
            }
            boolean isLoggedIn = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
            boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
            if (!isLoggedIn || !isVip) {
                if (AbstractPlayPresenter.isHdrPreviewDisabled(playerManager)) {
                    return false;
                }
                if (HdrCapabilityHelper.isHdrFormat(fmt)) {
                    if (hdrPreviewVids == null) {
                        loadHdrPreviewList(fmt);
                    }
                    // each vid gets the preview only once
                    if (!hdrPreviewVids.contains(vid)) {
                        return startHdrPreview(fmt, playerManager, keyEventHandler);
                    }
                }
            }
        }
        return false;
    }

    /**
     * The one-time HDR preview offer of tryStartHdrPreview, for a module that holds the player that
     * dispatches its events instead of the key event bus: refused without a vid or a dispatcher,
     * for formats other than HDR, for logged-in VIPs, when the preview was disabled for the current
     * video, and for a vid already previewed; otherwise the current video is reopened in the HDR
     * format as startHdrPreview does.
     */
    public static boolean tryEnableHdrPreview(String fmt, String vid, MediaPlayerManager playerManager,
            MediaPlayerManager dispatcher) {
        // dispatcher is only null-checked here; the reopen goes through playerManager.
        if (TextUtils.isEmpty(vid) || dispatcher == null || playerManager == null
                || !HdrCapabilityHelper.isHdrFormat(fmt)) {
            return false;
        }
        boolean isLoggedIn = UserAccountInfoServer.getInstance().getUserInfo().isLogin();
        boolean isVip = UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
        if ((isLoggedIn && isVip) || AbstractPlayPresenter.isHdrPreviewDisabled(playerManager)) {
            return false;
        }
        if (hdrPreviewVids == null) {
            loadHdrPreviewList(fmt);
        }
        if (hdrPreviewVids.contains(vid)) {
            return false;
        }
        return reopenForHdrPreview(fmt, playerManager);
    }

    /**
     * Skips the previewed-list and account checks and only validates its inputs; keyEventHandler
     * is checked for null but not used for the reopen.
     */
    public static boolean startHdrPreview(String fmt, MediaPlayerManager playerManager, EventBus2 keyEventHandler) {
        if (!TextUtils.isEmpty(fmt) && playerManager != null && keyEventHandler != null
                && HdrCapabilityHelper.isHdrFormat(fmt)) {
            return reopenForHdrPreview(fmt, playerManager);
        }
        return false;
    }

    /**
     * Reopens the current video with the HDR preview format set and the definition and format
     * switch flags cleared. When the player is past 0, its current position becomes the start
     * point. The video info's vid is then recorded as previewed. Returns false only when there is
     * no current video info.
     */
    private static boolean reopenForHdrPreview(String fmt, MediaPlayerManager playerManager) {
        PlayerVideoInfo videoInfo = playerManager.getCurrentVideoInfo();
        if (videoInfo != null) {
            videoInfo.setHdrPreviewFormat(fmt);
            videoInfo.setDefSwitched(false);
            videoInfo.setFmtSwitched(false);
            long position = playerManager.getPlayPosition();
            if (position > 0L) {
                videoInfo.setStartPosition(position);
            }
            videoInfo.setHdrPreviewState("DISABLED");
            playerManager.openMediaPlayer(videoInfo);
            // The recorded vid comes from the reopened video info, not from the vid passed to the
            // try methods.
            saveHdrPreviewVid(videoInfo.getVid(), fmt);
            return true;
        }
        return false;
    }

    public static long getVideoDurationMs(Video video) {
        return getVideoDuration(video, null);
    }

    /**
     * The video's description is read as seconds. When it is missing, unparseable or not positive,
     * the history item's v_tl is used instead. Example: description "90" gives 90000; description
     * "abc" with v_tl "120" gives 120000; both failing gives 0.
     */
    public static long getVideoDuration(Video target, VideoInfo historyItem) {
        long targetDurationMs = 0L;
        if (target != null) {
            try {
                // video.description 为time_length，单位为秒
                long timeLengthSec = Long.parseLong(target.description);
                targetDurationMs = timeLengthSec * 1000;
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "getVideoDuration.cvideo exception." + "ttime=" + target.description);
            }
        }

        if (targetDurationMs <= 0 && historyItem != null) {
            try {
                // historyItem.v_tl默认为秒
                long timeLengthSec = Long.parseLong(historyItem.v_tl);
                targetDurationMs = timeLengthSec * 1000;
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "getVideoDuration.playhistory exception." + "ttime=" + historyItem.v_tl);
            }
        }

        TVCommonLog.i(TAG, "getVideoDuration=" + targetDurationMs);
        return targetDurationMs;
    }

    /**
     * 平均网速
     */
    private static long averageDownloadSpeed = 0L;
    /**
     * 上次获取网速时当时间
     */
    private static long lastSampleTime = 0L;
    /**
     * 上次获取网速时的流量信息
     */
    private static long lastRxBytes = 0L;

    /**
     * A positive value from the player is multiplied by 1000, shown, and folded into the running
     * average. Otherwise the local received-byte counter is sampled: the first sample only stores
     * a baseline and shows 0, and later ones compute bytes per second since the stored sample.
     * Example: 500000 bytes over 2000 ms gives 250000. A zero reading shows the average and keeps
     * the old baseline, so the next sample spans the longer interval.
     */
    public static String getDownloadSpeedText(MediaPlayerManager playerManager) {
        long speedBps = 0;
        if (playerManager != null) {
            speedBps = playerManager.getPlayerDataId() * 1000;
            //上一次的网速参与运算
            if (speedBps > 0) {
                // Mean of the previous average and this reading, so older readings fade by half
                // per call: average 0 and reading 400 give 200, then a reading of 200 keeps 200.
                averageDownloadSpeed = (averageDownloadSpeed + speedBps) / 2;
            }
            TVCommonLog.isDebug();
        }

        // fall back to the local traffic stats
        if (speedBps <= 0) {
            long timeMillis = getServerTimeMs();

            long rxBytes = 0;
            try {
                rxBytes = TrafficStats.getTotalRxBytes();
            } catch (Exception e) {
            }
            // A stored count of 0 means no baseline yet. A failed read also leaves rxBytes at 0,
            // so in that case the baseline stays unset for the next call.
            if (lastRxBytes == 0) {
                lastRxBytes = rxBytes;
                lastSampleTime = timeMillis;

                TVCommonLog.i(TAG, "getDownloadSpeed from local: initial sample");
            } else {
                long timeDiff = timeMillis - lastSampleTime;
                if (timeDiff > 0) {
                    //单位byte/s
                    speedBps = (rxBytes - lastRxBytes) * 1000L / timeDiff;
                }
                averageDownloadSpeed = (averageDownloadSpeed + speedBps) / 2;
                if(speedBps == 0) {
                    TVCommonLog.i(TAG, "getDownloadSpeed from local 0KB/s, use last speed ");
                    speedBps = averageDownloadSpeed;
                } else {
                    lastSampleTime = timeMillis;
                    lastRxBytes = rxBytes;
                }
                TVCommonLog.isDebug();
            }
        }
        String downloadSizeStr = FileSizeUtils.formatSizeWithUnit(ApplicationConfig.getAppContext(),speedBps);
        // drop the decimal point and the two digits after it
        int startIndex = downloadSizeStr.indexOf(".");
        if (startIndex != -1) {
            int endIndex = startIndex + 3;
            // The cut happens only when text follows the two decimals: "1.25MB" becomes "1MB",
            // while "1.25" with nothing after it is kept.
            if (endIndex < downloadSizeStr.length()) {
                downloadSizeStr = downloadSizeStr.substring(0, startIndex) + downloadSizeStr.substring(endIndex);
            }
        }

        return downloadSizeStr + "/s";
    }

    /**
     * True only when the cached recommendation for cid belongs to vid and has a positive start
     * time.
     */
    public static boolean hasCachedPlayRecord(String cid, String vid) {
        if(TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid)) {
            return false;
        }
        Footage footage = findCachedAuth(cid, vid);
        return footage != null && footage.startTime > 0;
    }

    /**
     * Looks up the recommendation by cid and returns its footage only when its videoId equals vid.
     */
    public static Footage findCachedAuth(String cid, String vid) {
        if (TextUtils.isEmpty(cid) && TextUtils.isEmpty(vid)) {
            return null;
        }
        RecommendDalmeTra recommendDalmeTra = PlayNextHelper.getRecommendInfo(cid);
        if (recommendDalmeTra != null && TextUtils.equals(recommendDalmeTra.videoId, vid)) {
            return recommendDalmeTra.footage;
        }
        return null;
    }

    public static VideoCollection getCollection(PlayerVideoInfo playerInfo) {
        return playerInfo == null ? null : playerInfo.getCollection();
    }

    /**
     * Only episodeCount 10 counts, the value that getCollectionTypeName maps to "variety".
     */
    public static boolean isVarietyCollection(VideoCollection collection) {
        return collection != null && collection.episodeCount == 10;
    }

    /**
     * Prefers the current video's cid and falls back to the collection's id when that is empty;
     * null when neither exists.
     */
    public static String getCollectionId(PlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return null;
        }
        Video currVideo = playerVideoInfo.getVideo();
        String currColCid = currVideo == null ? null : currVideo.cid;
        if (TextUtils.isEmpty(currColCid) && playerVideoInfo.getCollection() != null) {
            VideoCollection currColInfo = playerVideoInfo.getCollection();
            currColCid = currColInfo.id;
        }
        return currColCid;
    }

    /**
     * Returns the first item that is the same object or has an equal id, or -1. Unlike
     * indexOfVideoById, this compares id and never vid, and reports a miss as -1.
     */
    public static int indexOfVideo(Video video, VideoCollection videoCollection) {
        if (video == null || videoCollection == null) {
            return -1;
        }
        List<Video> videoList = videoCollection.items;
        if (videoList == null || videoList.isEmpty()) {
            return -1;
        }
        int size = videoList.size();
        for (int i = 0; i < size; i++) {
            Video temp = videoList.get(i);
            if (video == temp || (temp != null && TextUtils.equals(video.id, temp.id))) {
                return i;
            }

        }
        return -1;
    }

    public static VideoCollection getCurrentCollection(MediaPlayerManager mediaPlayerManager) {
        PlayerVideoInfo playerVideoInfo = getCollectionInfo(mediaPlayerManager);
        return playerVideoInfo == null ? null : playerVideoInfo.getCollection();
    }

    public static PlayerVideoInfo getCollectionInfo(MediaPlayerManager playerManager) {
        if (playerManager == null) {
            return null;
        }
        return playerManager.getCurrentVideoInfo();
    }

    public static void showSecondFailToast() {
        String first = ApplicationConfig.getAppContext().getString(R.string.login_error_replace);
        TipsToastManager.getInstance().showText(first);
    }

    public static void showLoginFailToast() {
        String error = ApplicationConfig.getAppContext().getString(R.string.login_try_other);
        TipsToastManager.getInstance().showText(error);
    }

    private static void showSvipDefinitionToast() {
        TipsToastManager.getInstance().showText(
                ApplicationConfig.getAppContext().getString(R.string.svip_definition_tips));
    }

    /**
     * The SVIP check uses the definition at call time, not when the toast runs; delayed posts wait
     * 2000 ms.
     */
    public static void postSvipDefinitionToast(Handler handler, boolean delayed) {
        if (handler == null) {
            return;
        }
        if (PlayDefinitionUtils.isSvipDefinition(
                PlayDefinitionUtils.getCurrentDefinition(ApplicationConfig.getAppContext()))) {
            Runnable runnable = () -> showSvipDefinitionToast();
            if (delayed) {
                handler.postDelayed(runnable, 2000L);
            } else {
                handler.post(runnable);
            }
        }
    }

    public static long getServerTimeMs() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Joins key=value pairs with semicolons. With phone info, the user fields, the login type and
     * the user's appid are added, each empty when there is no user object. Without phone info, the
     * default app id constant is used and the user fields and kt_extend are left out. The license
     * account and function flag are always appended.
     */
    public static String buildCookie(PhoneInfo phoneInfo) {
        StringBuilder kt_apphttp_cookie = new StringBuilder();
        String appid = AppConstants.OPEN_APP_ID;
        if (phoneInfo != null) {
            UserDetailInfo accountInfo = phoneInfo.user;
            appid = accountInfo == null ? "" : accountInfo.appid;
            kt_apphttp_cookie.append("vuserid=").append(accountInfo == null ? "" : accountInfo.vuserid)
                    .append(";vusession=").append(accountInfo == null ? "" : accountInfo.vusession)
                    .append(";openid=").append(accountInfo == null ? "" : accountInfo.openid)
                    .append(";access_token=").append(accountInfo == null ? "" : accountInfo.accessToken);

            String loginType = accountInfo == null ? "" : accountInfo.type;
            kt_apphttp_cookie.append(";main_login=").append(loginType)
                    .append(";kt_login=").append(loginType);
        }

        kt_apphttp_cookie.append(";appid=").append(appid).append(";oauth_consumer_key=").append(appid);

        String licenseAccount = DeviceHelper.getStringForKey("license_account", "");
        kt_apphttp_cookie.append(";kt_license_account=").append(licenseAccount);
        kt_apphttp_cookie.append(";kt_func_flag=").append(CommonUtils.getKtFuncFlag());

        if (phoneInfo != null) {
            String kt_extend = DeviceHelper.getStringForKey("kt_extend", "");
            if (!TextUtils.isEmpty(kt_extend)) {
                kt_apphttp_cookie.append(";kt_extend=").append(kt_extend);
            }
        }


        String cookie = kt_apphttp_cookie.toString();
        TVCommonLog.i(TAG, "cookie length: " + cookie.length());
        return cookie;
    }

    /**
     * True until the stored count reaches 5; incrementTrailerBubbleCount raises it by one per
     * call.
     */
    public static boolean shouldShowTrailerBubble() {
        return com.lanvenex.video.util.MmkvUtils.getInt("key.trailer_bubble_count", 0) < 5;
    }

    public static void incrementTrailerBubbleCount() {
        int count = com.lanvenex.video.util.MmkvUtils.getInt("key.trailer_bubble_count", 0);
        com.lanvenex.video.util.MmkvUtils.setInt("key.trailer_bubble_count", count + 1);
    }

    /**
     * Playable only with a current video that is not trailer-only and a collection with a
     * non-empty id.
     */
    public static boolean isTrailerPlayable(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager == null) {
            return false;
        }
        PlayerVideoInfo mVideoInfo = mediaPlayerManager.getCurrentVideoInfo();
        if (mVideoInfo == null) {
            return false;
        }
        Video video = mVideoInfo.getVideo();
        if (video == null) {
            return false;
        }
        if (video.trailerOnly) {
            return false;
        }
        VideoCollection collection = mVideoInfo.getCollection();
        if(collection == null) {
            return false;
        }
        if (TextUtils.isEmpty(collection.id) ){
            return false;
        }
        return !isTrailerOnly(mediaPlayerManager);
    }



    /**
     * True only when a current video exists and is marked trailerOnly.
     */
    public static boolean isTrailerOnly(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager == null) {
            return false;
        }
        PlayerVideoInfo mVideoInfo = mediaPlayerManager.getCurrentVideoInfo();
        if (mVideoInfo == null) {
            return false;
        }
        Video video = mVideoInfo.getVideo();
        if (video == null || !video.trailerOnly) {
            return false;
        }
        return true;
    }

    /**
     * showName "0" marks the detail player directly; otherwise the current player type decides.
     */
    public static boolean isDetailPlayer(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager == null) {
            return false;
        }
        PlayerVideoInfo mVideoInfo = mediaPlayerManager.getCurrentVideoInfo();
        if (mVideoInfo == null) {
            return false;
        }
        if (TextUtils.equals("0", mVideoInfo.showName)) {
            return true;
        }
        PlayerType currPlayer = PlayerUtils.getCurrentPlayer();
        return currPlayer == PlayerType.detail;
    }

    /**
     * requestCode is read with 1000 as the default, so an absent key and an explicit 1000 both
     * give false; any other value gives true.
     */
    public static boolean hasRequestCodeArg(Action action) {
        if(action != null && (action.actionArgs != null && !action.actionArgs.isEmpty())) {
            return TvVideoUtils.getLongValue(action.actionArgs, "requestCode", 1000L) != 1000;
        }
        return false;
    }

    /**
     * Needs pre-auth data with non-empty incentive tips and the manager's approval for this
     * context's source tag.
     */
    public static boolean hasIncentiveAdTips(PlaybackContext playbackContext) {
        if (playbackContext == null) {
            return false;
        }
        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (preAuthData != null) {
            IncentiveAdInfo incentiveAdInfo = preAuthData.incentive_ad;

            return incentiveAdInfo != null && !TextUtils.isEmpty(incentiveAdInfo.incentive_ad_tips)
                    && IncentiveAdManager.getInstance().shouldShowTips(playbackContext.getSourceTag());

        }
        return false;
    }

    /**
     * Needs an hourly VIP entry in use, with a non-empty open toast and the manager's approval for
     * the source tag.
     */
    public static boolean hasHourlyVipOpenToast(PlaybackContext playbackContext) {
        if (playbackContext == null) {
            return false;
        }
        PreAuthData preAuthData = playbackContext.getPreAuthData();
        if (preAuthData != null) {
            HourlyVIPInfo hourly_vip = preAuthData.hourly_vip;

            return hourly_vip != null && hourly_vip.is_use_hourly_vip && !TextUtils.isEmpty(hourly_vip.hourly_vip_open_toast)
                    && AlriTroManager.getInstance().needShowDalmeTra(playbackContext.getSourceTag());
        }
        return false;
    }

    /**
     * Delegates the format rule to the isNumeric helper of the same-named class in the other
     * package.
     */
    public static boolean matchesIdPattern(String vid) {
        if (TextUtils.isEmpty(vid)) {
            // vid 为空
            return false;
        }
        // vid 默认规则
        return com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils.isNumeric(vid);
    }


    /**
     * Null or empty collections fail. Null items are skipped, so a list of only nulls passes, and
     * a single item whose matchId fails the test fails the whole collection.
     */
    public static boolean areAllVideosValid(VideoCollection videoCollection) {
        if (videoCollection == null) {
            return false;
        }
        List<Video> videos = videoCollection.items;
        if (videos == null || videos.isEmpty()) {
            return false;
        }
        for (Video v : videos) {
            if (v == null) {
                continue;
            }
            if (!TVMediaPlayerUtils.matchesIdPattern(v.matchId)) {
                return false;
            }
        }
        return true;
    }

    private static int screenMarginWidth = 10;//边框有间隙
    private static int screenMarginHeight = 10;

    /**
     * A size counts as full unless both dimensions fall more than the 10-pixel margin short of the
     * screen. On a 1920x1080 screen, 1910x1070 is full because 1920 is not below 1920, while
     * 1900x1060 is not full. A null context is treated as full.
     */
    public static boolean isFullScreenSize(Context context, int currentWidth, int currentHeight) {
        if (context != null) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screenWidthPixel = dm.widthPixels;
            int screenHeightPixel = dm.heightPixels;

            TVCommonLog.i(TAG, "screenWidth:" + screenWidthPixel + " screenHeight:" + screenHeightPixel);
            boolean isFull = !((currentWidth + screenMarginWidth) < screenWidthPixel
                    && (currentHeight + screenMarginHeight) < screenHeightPixel);
            if (isFull) {
                TVCommonLog.i(TAG, "this is full");
            } else {
                TVCommonLog.i(TAG, "this is not full");
            }
            return isFull;
        }
        return true;
    }

    /**
     * Returned for a null collection; being non-zero, it is never taken for display style 0.
     */
    private static int invalidCollectionFlag = Integer.MIN_VALUE;

    public static int getCollectionFlag(VideoCollection collection) {
        return collection != null ? collection.displayStyle : invalidCollectionFlag;
    }

    private static String getCollectionTypeNameOf(VideoCollection collection){
        if(collection == null) return null;
        return getCollectionTypeName(collection.episodeCount);
    }

    /**
     * Known counts map to fixed names; any other number comes back as its decimal text, so 7 gives
     * "7".
     */
    public static String getCollectionTypeName(int episodeCount) {
        switch (episodeCount) {
            case 1:
                return "movie";
            case 2:
                return "tv";
            case 3:
                return "cartoon";
            case 4:
                return "physical";
            case 5:
                return "amusement";
            case 9:
                return "doco";
            case 10:
                return "variety";
            default:
                return String.valueOf(episodeCount);
        }
    }

    public static String getCollectionType(PlayerVideoInfo playerVideoInfo) {
        if(playerVideoInfo == null) return null;
        VideoCollection videoCollection = playerVideoInfo.getCollection();
        return getCollectionTypeNameOf(videoCollection);
    }

    public static String  getCollectionTitle(PlayerVideoInfo info) {
        VideoCollection videoCollection = info == null ? null : info.getCollection();
        return videoCollection == null ? null : videoCollection.description;
    }

    /**
     * Only two UrlVideo instances with equal url2 match; a plain Video never does.
     */
    public static boolean isSameUrlVideo(UrlVideo sourceUrlVideo, Video video) {
        if (sourceUrlVideo == null) {
            return false;
        }

        if (!(video instanceof UrlVideo)) {
            return false;
        }
        UrlVideo c_video = (UrlVideo) video;
        return TextUtils.equals(sourceUrlVideo.url2, c_video.url2);
    }

    /**
     * Matches with isSameVideo, so by getVideoKey; -1 for any miss or empty input.
     */
    public static int indexOfVideoIn(VideoCollection videoCollection, Video video) {
        if (videoCollection == null || videoCollection.items == null || videoCollection.items.isEmpty() || video == null) {
            return -1;
        }
        for (int i = 0; i < videoCollection.items.size(); i++) {
            if (isSameVideo(videoCollection.items.get(i), video)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A UrlVideo source is compared by url2, anything else by video key.
     */
    public static boolean isSameVideoSource(Video video, Video c_video) {

        if (video instanceof UrlVideo){
            return isSameUrlVideo((UrlVideo) video, c_video);
        }
        return TVMediaPlayerUtils.isSameVideo(video, c_video);
    }

    /**
     * Returns null for a missing event, no args or an index past the end. The cast is unchecked,
     * so a wrong T only fails where the caller uses the value.
     */
    public static <T> T getArgument(MediaEvent event, int index) {
        if (event == null) {
            return null;
        }

        List<Object> args = event.getArgs();
        if (args == null) {
            return null;
        }

        if (args.size() <= index) {
            return null;
        }

        return (T) args.get(index);
    }

    /**
     * isInstance is false for null, so a null argument also returns null.
     */
    public static <T> T getArgumentOfType(MediaEvent event, Class<T> type, int index) {
        Object value = getArgument(event, index);
        if (!type.isInstance(value)) {
            return null;
        }
        return (T) value;
    }

    /**
     * Falls back to rv when the argument is missing, null or of another type.
     */
    public static <T> T getArgumentOr(MediaEvent event, Class<T> type, int index, T rv) {
        Object value = getArgument(event, index);
        if (!type.isInstance(value)) {
            return rv;
        }
        return (T) value;
    }

    /**
     * Showing is judged by text: the toast manager must be showing, and its current text must
     * equal the non-empty resource string.
     */
    public static boolean isSkipAdToastShowing() {
        TipsToastManager toastManager = TipsToastManager.getInstance();
        String skipAdTips = ApplicationConfig.getAppContext().getString(R.string.youku_doodle_key_go_on_watching);
        boolean shown = !TextUtils.isEmpty(skipAdTips)
                && TextUtils.equals(skipAdTips, toastManager.getCurrentText())
                && toastManager.isShowing();
        TVCommonLog.i(TAG, "isShowingSkipAdToast() returned: " + shown);
        return shown;
    }

    public static void showAdToast() {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                TipsToastManager.getInstance().showTextCompat(
                        ApplicationConfig.getAppContext().getString(R.string.ad_num_hint),
                        0);
            }
        });

    }

    /**
     * True for a current, non-trailer-only video whose collection exists but has an empty id, the
     * opposite of the id test in isTrailerPlayable.
     */
    public static boolean isStandaloneVideo(MediaPlayerManager mediaPlayerManager) {
        if (mediaPlayerManager == null) {
            return false;
        }
        PlayerVideoInfo mVideoInfo = mediaPlayerManager.getCurrentVideoInfo();
        if (mVideoInfo == null) {
            return false;
        }
        Video video = mVideoInfo.getVideo();
        if (video == null) {
            return false;
        }
        if (video.trailerOnly) {
            return false;
        }
        VideoCollection collection = mVideoInfo.getCollection();
        if(collection == null) {
            return false;
        }
        if (!TextUtils.isEmpty(collection.id) ){
            return false;
        }
        return true;
    }

    /**
     * Same choice as getVideoKey, except that the fallback reads the id field directly.
     */
    public static String getVideoId(MediaPlayerManager playerManager) {
        Video c_video = TVMediaPlayerUtils.getCurrentVideo(playerManager);
        if (c_video == null) {
            return null;
        }
        return c_video.useVid && !TextUtils.isEmpty(c_video.vid) ? c_video.vid : c_video.id;
    }

    /**
     * Hours wrap at 24: 3723000 ms gives "01:02:03", and 90000000 ms (25 hours) gives "01:00:00".
     */
    public static String formatMsToHms(long ms) {
        int seconds = (int) (ms / 1000) % 60;
        int minutes = (int) (ms / (60 * 1000) % 60);
        int hours = (int) (ms / (60 * 60 * 1000) % 24);
        String sh = "";
        String sm = "";
        String ss = "";
        if (seconds > 9) {
            ss = seconds + "";
        } else {
            ss = "0" + seconds;
        }
        if (minutes > 9) {
            sm = minutes + "";
        } else {
            sm = "0" + minutes;
        }
        if (hours > 9) {
            sh = hours + "";
        } else {
            sh = "0" + hours;
        }
        return sh + ":" + sm + ":" + ss;
    }

    /**
     * Hour width follows the duration, with at least two digits: current 65000 and duration
     * 3725000 give "00:01:05/01:02:05". A duration of 100 hours widens both hour fields to three
     * digits. Hours do not wrap here.
     */
    public static String formatHmsProgress(long currentMs, long durationMs) {
        long partHours = TimeUnit.MILLISECONDS.toHours(currentMs);
        long partMinutes = TimeUnit.MILLISECONDS.toMinutes(currentMs) - TimeUnit.HOURS.toMinutes(partHours);
        long partSeconds = TimeUnit.MILLISECONDS.toSeconds(currentMs) - TimeUnit.HOURS.toSeconds(partHours) -
                TimeUnit.MINUTES.toSeconds(partMinutes);

        long totalHours = TimeUnit.MILLISECONDS.toHours(durationMs);
        long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(durationMs) - TimeUnit.HOURS.toMinutes(totalHours);
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) - TimeUnit.HOURS.toSeconds(totalHours) -
                TimeUnit.MINUTES.toSeconds(totalMinutes);
        int hourDigits = Math.max(2, String.valueOf(totalHours).length());
        String format = "%1$0" + hourDigits + "d:%2$02d:%3$02d/%4$0" + hourDigits + "d:%5$02d:%6$02d";
        return String.format(Locale.CHINA, format, partHours, partMinutes, partSeconds,
                totalHours, totalMinutes, totalSeconds);
    }

    /**
     * Minutes are not split into hours, and their width follows the duration: 65000 and 125000
     * give "01:05/02:05", while a 6000000 ms duration (100 minutes) gives "001:05/100:00".
     */
    public static String formatMsProgress(long currentMs, long durationMs) {
        long partMinutes = TimeUnit.MILLISECONDS.toMinutes(currentMs);
        long partSeconds = TimeUnit.MILLISECONDS.toSeconds(currentMs) -
                TimeUnit.MINUTES.toSeconds(partMinutes);

        long totalMinutes = TimeUnit.MILLISECONDS.toMinutes(durationMs);
        long totalSeconds = TimeUnit.MILLISECONDS.toSeconds(durationMs) -
                TimeUnit.MINUTES.toSeconds(totalMinutes);
        int minutesDigits = Math.max(2, String.valueOf(totalMinutes).length());
        String format = "%1$0" + minutesDigits + "d:%2$02d/%3$0" + minutesDigits + "d:%4$02d";
        return String.format(Locale.CHINA, format, partMinutes, partSeconds,
                totalMinutes, totalSeconds);
    }

    /**
     * Same output as formatMsToHms, with hours wrapping at 24.
     */
    public static String formatHms(long ms) {
        int seconds = (int) (ms / 1000) % 60;
        int minutes = (int) (ms / (60 * 1000) % 60);
        int hours = (int) (ms / (60 * 60 * 1000) % 24);
        StringBuilder sb = new StringBuilder();
        if(hours > 9) {
           sb.append(hours);
        } else {
            sb.append("0");
            sb.append(hours);
        }
        sb.append(":");

        if(minutes > 9) {
           sb.append(minutes);
        } else {
            sb.append("0");
            sb.append(minutes);
        }
        sb.append(":");

        if(seconds > 9) {
            sb.append(seconds);
        } else {
            sb.append("0");
            sb.append(seconds);
        }
        return sb.toString();
    }

    /**
     * Posts to the main thread, so it can be called from any thread.
     */
    public static void showToastOnMainThread(String s) {
        MainThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                TipsToastManager.getInstance().showTextCompat(s, 0);
            }
        });
    }

    /**
     * Needs a public constructor taking exactly a PresenterHost. A missing constructor, or any
     * exception thrown by it, is rethrown as IllegalArgumentException naming the class.
     */
    public static <T extends SubModule> T createSubmodule(Class<T> sub, PresenterHost parent) {
        try {
            return sub.getConstructor(PresenterHost.class).newInstance(parent);
        } catch (Exception ex) {
            throw new IllegalArgumentException("The given submodule["
                    + sub.getName() + "] isn't having a correct constructor.", ex);
        }

    }

    /**
     * Rejects "msd", SVIP definitions for users not of vip type 1, and VIP definitions for users
     * not logged in; everything else is selectable.
     */
    public static boolean isUserSelectableDefinition(String fmt) {
        return !TextUtils.equals(fmt, "msd")
                && !(PlayDefinitionUtils.isSvipDefinition(fmt) && !UserAccountInfoServer.getInstance().getVipProvider().isVipType(1))
                && !(PlayDefinitionUtils.isVipDefinition(fmt) && !UserAccountInfoServer.getInstance().getUserInfo().isLogin());
    }
    /**
     * Walks infoMap in insertion order and returns the first non-empty name of an entry that needs
     * login and is not marked vip 1. Returns an empty string when no entry qualifies or the data
     * is missing.
     */
    public static String getFirstValidDefinitionName(BasePlayerData playerData) {
        if(playerData == null) return "";
        Definition definition = playerData.getDefinition();
        LinkedHashMap<String, Definition.DeformatInfo> infoMap = definition == null ? null : definition.infoMap;
        if(infoMap == null) {
            return "";
        }
        for (Map.Entry<String, Definition.DeformatInfo> entry : infoMap.entrySet()) {
            Definition.DeformatInfo value = entry.getValue();
            if(value == null)
                continue;

            if(!(value.isNeedLogin() && value.getVip() != 1)) {
                continue;
            }
            String defName = value.getDefn();
            if(!TextUtils.isEmpty(defName)){
                return defName;
            }
        }
        return "";
    }
    /**
     * Only "uhd" for a user not of vip type 1 qualifies. It also needs the config
     * max_detect_times_4k (default 3) to be positive, the device not to report real 4K support,
     * and the HEVC state to be undecided.
     */
    public static boolean isUhdDefinitionEnabled(String definition) {

        if (!TextUtils.equals(definition, "uhd")) {
            return false;
        }
        if (UserAccountInfoServer.getInstance().getVipProvider().isVipType(1)) {
            return false;
        }
        if (ConfigManager.getInstance().getConfigIntValue("max_detect_times_4k", 3) <= 0) {
            return false;
        }
        Object realSupport = AppToolsProxy.getInstance().getValueForKey("is_support_real_4k", Boolean.class,
                Boolean.FALSE);
        boolean is4kSupported = realSupport != null && (boolean) realSupport;

        return !is4kSupported && HevcParamLogic.isHevcUndecided();
    }

    /**
     * Builds an ampersand-joined key=value string from the arguments and device fields, with
     * values appended without encoding, logs it and sends it as a stat report.
     */
    public static void reportUhdDefinition(String cid, String vid) {
        StringBuilder builder = new StringBuilder();
        builder.append("pt=" + TvBaseHelper.getPt());
        builder.append("&channelid=" + DeviceHelper.getChannelID());
        builder.append("&cid=" + cid);
        builder.append("&vid=" + vid);
        builder.append("&MD=" + DeviceHelper.getModel());
        builder.append("&DV=" + DeviceHelper.getDevice());
        builder.append("&BD=" + DeviceHelper.getBoard());
        builder.append("&supportdef=" + HevcParamLogic.isHevcCapable());
        TVCommonLog.i(TAG, "### onNetVideoInfoUhdDefReport: " + builder.toString());
        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 3, "vodPlayer",
                1019, 100, builder.toString());
    }
}
