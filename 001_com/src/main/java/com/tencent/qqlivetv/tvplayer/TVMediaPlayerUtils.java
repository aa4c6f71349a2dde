/*
 * Static helpers that the TV player shares, with no instance state. They map proportion menu keys
 * to indices and back, format millisecond and second counts as HH:MM:SS, build player events and
 * post them, and read stored switches such as proportion, skip and the Dolby guide flags. They
 * also classify what is playing (live, cover, single video, multi-angle live, episode or list
 * view) from the TVMediaPlayerVideoInfo that a TVMediaPlayerMgr holds, and find a video in a list
 * by vid or pre-play id. The rest flatten JSON into string maps, choose how 4K and VIP definitions
 * are handled, and turn cover types into channel ids. The player-manager accessors all go through
 * getVideoInfo, so a null manager gives null or false at every level instead of throwing.
 */
package com.tencent.qqlivetv.tvplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.tencent.qqlive.constants.AppConstants;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.projection.videoprojection.jce.TvBindPhoneInfo;
import com.tencent.qqlivetv.model.capability.CapabilityProxy;
import com.tencent.qqlivetv.model.detail.DetailInfoManager;
import com.tencent.qqlivetv.model.jce.Database.AccountInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.mine.CommonCfgManager;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.plugincenter.proxy.AppToolsProxy;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.util.SegmentList;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.base.BaseWindowPlayerFragment;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.model.MediaPlayerLogic;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVMediaPlayerUtils {

    private static final String TAG = "TVMediaPlayerUtils";

    public static final int REQUEST_CODE_4K_DETECTION = 2345;

    /**
     * Definition keys. isVipDef and the Dolby and 4K checks compare them case-insensitively, but
     * getMinDefinition uses exact equals and indexOf, so case matters there.
     */
    public static final String DEF_SD = "sd";
    public static final String DEF_MSD = "msd";
    public static final String DEF_DOLBY = "dolby";
    public static final String DEF_4K = "uhd";
    public static final String DEF_FHD = "fhd";
    public static final String DEF_SHD = "shd";
    public static final String DEF_HD = "hd";
    public static final String DEF_AUTO = "auto";

    public static final String DOLBY_LOADINGTYPE_VISION = "dolbyVision"; //杜比视界
    public static final String DOLBY_LOADINGTYPE_AUDIO = "dolbyAudio";   //杜比音效

    /**
     * 清晰度按从高到低排列
     */
    public static final List<String> ALL_DEF = Arrays.asList(DEF_DOLBY, DEF_4K, DEF_FHD, DEF_SHD, DEF_HD, DEF_SD, DEF_MSD);

    /**
     * View types returned by getVideoType; EPISODE_VIEW is the fallback when the video info is
     * incomplete.
     */
    public static final int EPISODE_VIEW = 1;
    public static final int LIST_VIEW = 0;
    public static final int LIVE_VIEW = 2;
    public static final int SINGVIDEO_VIEW = 3;
    public static final int MULTI_ANGEL_LIVE_VIEW = 4;

    public static final String DEF_PAY_VER_NAME = "defnpayver";
    public static final String DEF_PAY_VER_VALUE = "7";
    public static final String DEF_PAY_VER_VALUE_LIVE = "3";

    /**
     * Marker annotation with no members; SOURCE retention means it is dropped at compile time and
     * cannot be inspected at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CoverType {
    }

    /**
     * Values of VideoCollection.coverType. They have gaps (9, 10, 106), and toChannelId names
     * every constant except COVER_TYPE_CHILD, so 106 comes out as the string "106".
     */
    public static final int COVER_TYPE_MOVIE = 1;        // 电影
    public static final int COVER_TYPE_TV = 2;           // 电视剧
    public static final int COVER_TYPE_CARTOON = 3;      // 动漫
    public static final int COVER_TYPE_PHYSICAL = 4;     // 体育
    public static final int COVER_TYPE_AMUSEMENT = 5;    // 娱乐
    public static final int COVER_TYPE_DOCUMENTARY = 9;  // 纪录片
    public static final int COVER_TYPE_VARIETY = 10;     // 综艺
    public static final int COVER_TYPE_CHILD = 106;     // 少儿

    // 判断是否全屏时宽高允许的偏移值
    private static int mWidthOffset = 10;
    /**
     * Both offsets are only read, by isFull, so they behave as constants: a 1910x1070 view on a
     * 1920x1080 screen counts as full because 1910 + 10 is not less than 1920.
     */
    private static int mHeightOffset = 10;

    /**
     * Returns 1 only for the full-screen key; the original key, null and any other string all give
     * 0, so for indices 0 and 1 this is the inverse of getMediaPlayerProportion.
     */
    public static int getMediaPlayerXYaxisType(String type) {
        if (!TextUtils.equals("player_menu_proportion_original", type)) {
            if (TextUtils.equals("player_menu_proportion_full_screen", type)) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    /**
     * Only index 1 selects full screen; 0, negative numbers and anything above 1 fall back to the
     * original-proportion key.
     */
    public static String getMediaPlayerProportion(int index) {
        if (0 == index) {
            return "player_menu_proportion_original";
        } else if (1 == index) {
            return "player_menu_proportion_full_screen";
        } else {
            return "player_menu_proportion_original";
        }
    }


    /**
     * Splits milliseconds into zero-padded hour, minute and second fields. Hours are taken modulo
     * 24, so 90061000 ms (25 h 1 min 1 s) formats as "01:01:01".
     */
    public static String formatTimeInter(long miliseconds) {
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long second = (int) (miliseconds / ss) % 60;
        long minute = miliseconds / mi % 60;
        long hour = miliseconds / hh % 24;
        String sec = (second > 9) ? "" + second : "0" + second;
        String min = (minute > 9) ? "" + minute : "0" + minute;
        String hr = (hour > 9) ? "" + hour : "0" + hour;
        return hr + ":" + min + ":" + sec;
    }

    //获取格式化后的时间
    public static String formatTime(long miliseconds) {
        // Gives the same output as formatTimeInter, built with a StringBuilder; for example
        // 3725000 ms becomes 1 h 2 min 5 s, which prints as "01:02:05".
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        long second = (int) (miliseconds / ss) % 60;
        long minute = miliseconds / mi % 60;
        long hour = miliseconds / hh % 24;
        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 9) {
            stringBuilder.append(hour);
        } else {
            stringBuilder.append("0").append(hour);
        }
        stringBuilder.append(":");
        if (minute > 9) {
            stringBuilder.append(minute);
        } else {
            stringBuilder.append("0").append(minute);
        }
        stringBuilder.append(":");
        if (second > 9) {
            stringBuilder.append(second);
        } else {
            stringBuilder.append("0").append(second);
        }
        return stringBuilder.toString();
    }

    /**
     * A title made only of digits is wrapped as an episode label, so "12" becomes "第12集". Null,
     * empty and any other text are returned unchanged.
     */
    public static String getTitleString(String title) {
        if (TextUtils.isEmpty(title)) {
            return title;
        }
        if (TextUtils.isDigitsOnly(title)) {
            title = "第" + title + "集";
        }
        return title;
    }

    /**
     * The presenter is added as the first event source and the extra params follow in order, so
     * handlers find the presenter before any param. The event is still created when eventBus is
     * null; it is then simply not posted.
     */
    public static void notifStateChange(TVMediaPlayerEventBus eventBus, String currentPlayState, TVMediaPlayerMgr presenter, Object... param) {
        PlayerEvent playerEvent = EventFactory.creatEventProduct(currentPlayState);
        playerEvent.addSource(presenter);
        // Guards the case where a caller passes an explicit null array as the varargs argument.
        if (param != null) {
            for (Object object : param) {
                playerEvent.addSource(object);
            }
        }
        if (eventBus != null) {
            eventBus.postEvent(playerEvent);
        }
    }

    /**
     * Same as the overload above but without a presenter, so the params alone make up the sources,
     * in call order.
     */
    public static void notifStateChange(TVMediaPlayerEventBus eventBus, String currentPlayState, Object... param) {
        PlayerEvent playerEvent = EventFactory.creatEventProduct(currentPlayState);
        if (param != null) {
            for (Object object : param) {
                playerEvent.addSource(object);
            }
        }
        if (eventBus != null) {
            eventBus.postEvent(playerEvent);
        }
    }

    /**
     * 获取播放器比例设置
     */
    public static boolean getSystemPropotionSetting(Context context) {
        // Reads the stored flag; it is true when the key has never been written.
        return TvBaseHelper.getBoolForKey("proportion_video_title_key", true);
    }

    /**
     * 获取跳过设置
     */
    public static boolean getSystemSkipSetting(Context context) {
        // Defaults to on. When TvBaseHelper.getPt() equals "kk" in any case, the value comes from
        // another package's shared preferences; otherwise it comes from the local key, which also
        // defaults to true.
        boolean isOn = true;
        if (TvBaseHelper.getPt().equalsIgnoreCase("kk")) {
            try {
                // createPackageContext throws NameNotFoundException when that package is not
                // installed; the catch keeps isOn at true.
                Context mContext = context.createPackageContext("com.lanvenex.kksetting", Context.CONTEXT_IGNORE_SECURITY);
                SharedPreferences preference = mContext.getSharedPreferences("kksystem_setting", Context.MODE_WORLD_READABLE);
                isOn = preference.getBoolean("is_skip_title", true);
            } catch (PackageManager.NameNotFoundException e) {
                TVCommonLog.i(TAG, "getSystemSkipSetting e = NameNotFoundException");
            } catch (Exception e) {
                // Any other failure while opening or reading the foreign preferences is logged
                // only, and the default true is returned.
                TVCommonLog.i(TAG, "getSystemSkipSetting e =" + e);
            }
        } else {
            isOn = TvBaseHelper.getBoolForKey("skip_video_title_key", true);
        }

        return isOn;
    }


    /**
     * 取得投屏的cookie字段
     */
    public static String getProjecjtionCookie(TvBindPhoneInfo keyInfo) {
        // Builds a semicolon-separated cookie from bound-phone login data. With a null keyInfo
        // every login field is appended empty, while the app id and the stored license account are
        // still filled and kt_extend is left out.
        StringBuilder cookieBuilder = new StringBuilder();
        String wxSkey = "";
        AccountInfo info = null;
        // info exists only when keyInfo does, which is why each later read of info is guarded by a
        // keyInfo == null test.
        if (keyInfo != null) {
            info = new AccountInfo();
            // longinflag 2 fills the qq login fields only when both openid and accesstoken are
            // present; with any other flag the fresh AccountInfo keeps its default fields.
            if (keyInfo.longinflag == 2 && !TextUtils.isEmpty(keyInfo.openid) && !TextUtils.isEmpty(keyInfo.accesstoken)) {
                info.kt_login = "qq";
                info.main_login = "qq";
                info.open_id = keyInfo.openid;
                info.access_token = keyInfo.accesstoken;
            }
            if (keyInfo.longinflag == 4) {
                info.kt_login = "wx";
                info.main_login = "wx";
                wxSkey = keyInfo.skey;
            }
        }

        cookieBuilder.append("kt_login=").append(keyInfo == null ? "" : info.kt_login);
        // Without an skey the cookie carries vuserid and vusession; with one, the raw skey text is
        // inserted in their place.
        if (TextUtils.isEmpty(wxSkey)) {
            cookieBuilder.append(";vuserid=").append(keyInfo == null ? "" : info.vuserid);
            cookieBuilder.append(";vusession=").append(keyInfo == null ? "" : info.vusession);
            cookieBuilder.append(";appid=").append(AppConstants.OPEN_APP_ID);
        } else {
            cookieBuilder.append(";").append(wxSkey);
            cookieBuilder.append("appid=").append(AppConstants.OPEN_APP_ID);
        }
        cookieBuilder.append(";oauth_consumer_key=").append(AppConstants.OPEN_APP_ID);
        cookieBuilder.append(";openid=").append(keyInfo == null ? "" : info.open_id);
        cookieBuilder.append(";access_token=").append(keyInfo == null ? "" : info.access_token);
        cookieBuilder.append(";kt_userid=").append(keyInfo == null ? "" : info.kt_userid);
        cookieBuilder.append(";main_login=").append(keyInfo == null ? "" : info.main_login);
        // The license account comes from TvBaseHelper storage and is empty when it was never
        // saved.
        cookieBuilder.append(";kt_license_account=").append(TvBaseHelper.getStringForKey("license_account", ""));

        // kt_extend is appended only when keyInfo was given and a non-empty value is stored.
        if (info != null) {
            String kt_extend = TvBaseHelper.getStringForKey("kt_extend", "");
            if (!TextUtils.isEmpty(kt_extend)) {
                cookieBuilder.append(";kt_extend=").append(kt_extend);
            }
        }
        String cookie = cookieBuilder.toString();
        // Only the length of the cookie goes to the log.
        TVCommonLog.i(TAG, "cookie length: " + cookie.length());
        return cookie;
    }

    /**
     * Reports a view as not full only when both its width and height, each plus its offset, fall
     * short of the screen. A null context counts as full; for example 960x540 on a 1920x1080
     * screen gives false.
     */
    public static boolean isFull(Context mContext, int width, int height) {
        boolean isFullList = true;
        if (mContext == null) {
            return isFullList;
        }
        DisplayMetrics dm = new DisplayMetrics();
        dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        TVCommonLog.i(TAG, "screenWidth:" + screenWidth + " screenHeight:" + screenHeight);
        if ((width + mWidthOffset) < screenWidth && (height + mHeightOffset) < screenHeight) {
            isFullList = false;
            TVCommonLog.i(TAG, "this is not full");
            return isFullList;
        }
        TVCommonLog.i(TAG, "this is full");
        return isFullList;
    }

    /**
     * Branches are tried in this order: multi-angle live style, live current video, component type
     * 4 or numeric titles (episode view), a single collection item (single-video view), then
     * device level 2 for episode view, otherwise list view. Missing info, collection or current
     * video returns EPISODE_VIEW.
     */
    public static int getVideoType(TVMediaPlayerVideoInfo info) {
        int videoType = EPISODE_VIEW;
        if (info == null || info.getVideoCollection() == null || info.getCurrentVideo() == null) {
            return videoType;
        }
        // c_type feeds only the log line below and does not affect the result.
        int c_type = info.getVideoCollection().coverType;
        // 多视角直播
        if ((info.getVideoCollection().liveStyleControl != null)
                && (info.getVideoCollection().liveStyleControl.isMultiAngle == 1)) {
            videoType = MULTI_ANGEL_LIVE_VIEW;
        } else {
            if (info.getCurrentVideo().isLive) {
                videoType = LIVE_VIEW;
            } else if (getComponentType(info) == 4
                    || isVideosTitleNumber(info)) {
                videoType = EPISODE_VIEW;
            } else {
                if (info.getVideoCollection().items.size() == 1) {
                    videoType = SINGVIDEO_VIEW;
                } else {
                    // For collections with more than one item, a native device level of 2 keeps
                    // the episode layout; any other level uses the list layout.
                    if (AndroidNDKSyncHelper.getDevLevelStatic() == 2) {
                        videoType = EPISODE_VIEW;
                    } else {
                        videoType = LIST_VIEW;
                    }
                }
            }
        }
        TVCommonLog.i(TAG, "getVideoType c_type = " + c_type + ",videoType=" + videoType + ",title=" + info.getCurrentVideo().title);

        return videoType;
    }

    /**
     * Looks up component info by collection id and component id and returns its componentType, or
     * 0 when either id is null or no info is stored. When a player intent exists its componentId
     * is used even if null, without falling back to the collection's.
     */
    public static int getComponentType(TVMediaPlayerVideoInfo info) {
        if (info == null) {
            return 0;
        }
        int componentType = 0;
        PlayerIntent intent = info.getPlayerIntent();
        String CollectionId = info.getVideoCollection() == null ? null : info.getVideoCollection().id;
        String componentId = null;
        if (intent != null) {
            componentId = intent.componentId;
        } else {
            componentId = info.getVideoCollection() == null ? null : info.getVideoCollection().componentId;
        }
        if (CollectionId != null && componentId != null) {
            DetailInfoManager.ComponentInfo2 compInfo = DetailInfoManager.getInstance().getComponentInfo(CollectionId, componentId);
            componentType = compInfo == null ? 0 : compInfo.componentType;
        }
        return componentType;
    }

    /**
     * True when the current video's title, or the title of any non-null item in the collection,
     * passes isNumeric. The current video is checked first, so the loop runs only when it is
     * absent or its title is not numeric.
     */
    public static boolean isVideosTitleNumber(TVMediaPlayerVideoInfo info) {
        if (info == null) {
            return false;
        }
        Video video = info.getCurrentVideo();
        if (video != null && isNumeric(video.title)) {
            return true;
        }
        VideoCollection collection = info.getVideoCollection();
        if (collection == null) {
            return false;
        }
        ArrayList<Video> videos = collection.items;
        if (videos != null && !videos.isEmpty()) {
            for (Video v : videos) {
                if (v == null) {
                    continue;
                }
                if (isNumeric(v.title)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A null collection is never a variety show; isTV below follows the same rule.
     */
    public static boolean isVariety(@Nullable VideoCollection collection) {
        return collection != null && collection.coverType == COVER_TYPE_VARIETY;
    }

    public static boolean isTV(@Nullable VideoCollection collection) {
        return collection != null && collection.coverType == COVER_TYPE_TV;
    }

    /**
     * The pattern is compiled on every call, and matches() requires the whole string to be digits.
     * "[0-9]*" also accepts the empty string, so "" gives true while "12a" gives false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * JSONObject.NULL yields an empty map; any other object is flattened by toMap into string
     * values.
     */
    public static Map<String, String> jsonToMap(JSONObject d) throws JSONException {
        Map<String, String> result = new HashMap<>();
        if (d == JSONObject.NULL) {
            return result;
        }
        return toMap(d);
    }

    /**
     * Nested arrays and objects are converted recursively and then stored through their toString.
     * For example {"a":[1,2],"b":{"c":3}} gives a mapped to "[1, 2]" and b mapped to "{c=3}".
     */
    private static Map<String, String> toMap(JSONObject object) throws JSONException {
        Map<String, String> map = new HashMap<String, String>();

        Iterator<String> keysItr = object.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            Object value = object.get(key);

            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            // A JSON null value is stored as the text "null", because JSONObject.NULL prints as
            // "null".
            map.put(key, Object2String(value));
        }
        return map;
    }

    /**
     * Elements are converted the same way as in toMap, so the result keeps array order but holds
     * only strings.
     */
    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            Object value = array.get(i);
            if (value instanceof JSONArray) {
                value = toList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            }
            list.add(Object2String(value));
        }
        return list;
    }

    /**
     * String concatenation turns a Java null into "null" instead of throwing.
     */
    private static String Object2String(Object obj) {
        return obj + "";
    }

    /**
     * Takes a count of seconds and always returns three fields. Null or empty input gives "", and
     * text that does not parse is logged and treated as 0, giving "00:00:00". Hours are not
     * wrapped: 3725 gives "01:02:05", 75 gives "00:01:15" and 90000 gives "25:00:00".
     */
    public static String getDurationString(String totaltime) {
        String durationstring = "";
        if (TextUtils.isEmpty(totaltime)) {
            durationstring = "";
            TVCommonLog.i(TAG, "getDurationString zita totaltime  = " + totaltime);
        } else {
            long duration = 0;
            try {
                //时长单位为秒
                duration = Long.parseLong(totaltime);
            } catch (Exception e) {
                TVCommonLog.e(TAG, "totalTime is wrong : " + e.getMessage());
            }

            StringBuilder dur = new StringBuilder();

            if (duration >= 3600) {    //	 1hour
                long hours = duration / (60 * 60);
                long minu = duration % 3600 / 60;
                long second = duration % 60;
                dur.append(getTimeString(hours));
                dur.append(":");
                dur.append(getTimeString(minu));
                dur.append(":");
                dur.append(getTimeString(second));
            } else if (duration >= 60) {//  1minu
                long minu = duration / 60;//得到分钟
                long second = duration % 60;//得到秒
                dur.append("00");
                dur.append(":");
                dur.append(getTimeString(minu));
                dur.append(":");
                dur.append(getTimeString(second));
            } else {// only second
                dur.append("00:00:");
                dur.append(getTimeString(duration));
            }
            durationstring = dur.toString();
        }

        return durationstring;
    }

    /**
     * Pads only single-digit values: 7 becomes "07", while 123 stays "123".
     */
    public static String getTimeString(long time) {
        return time < 10 ? "0" + time : String.valueOf(time);
    }


    /**
     * Converts seconds to milliseconds, preferring the current video's totalTime. It falls back to
     * the history entry's v_tl when the first value is zero, negative or not a number;
     * Long.parseLong also throws NumberFormatException for null, so null strings fall back too.
     * Returns 0 when both fail.
     */
    public static long getVideoDuration(VideoInfo playInfo, Video currentVideo) {
        long duration = 0;
        if (currentVideo != null) {
            try {
                duration = Long.parseLong(currentVideo.totalTime) * 1000;
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "getVideoDuration.cvideo exception.ttime=" + currentVideo.totalTime);
            }
        }
        if (duration <= 0 && playInfo != null) {
            try {
                duration = Long.parseLong(playInfo.v_tl) * 1000;
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "getVideoDuration.playhistory exception.ttime=" + playInfo.v_tl);
            }
        }
        TVCommonLog.i(TAG, "getVideoDuration=" + duration);
        return duration;
    }

    /**
     * 设置杜比蒙层flag
     */
    public static void setNeedShowDolbyGuideFlag() {
        // VIP status for type 1 picks which of the two keys to use. A key is written only while it
        // is still 0, and the write goes through setIntegerForKeyAsync. After this call,
        // isNeedShowDolbyGuide returns false for the same tier.
        if (VipManagerProxy.isVipForType(1)) {
            if (TvBaseHelper.getIntegerForKey("dolby_guide_view_show_vip_flg", 0) == 0) {
                TvBaseHelper.setIntegerForKeyAsync("dolby_guide_view_show_vip_flg", 1);
            }
        } else {
            if (TvBaseHelper.getIntegerForKey("dolby_guide_view_show_no_vip_flg", 0) == 0) {
                TvBaseHelper.setIntegerForKeyAsync("dolby_guide_view_show_no_vip_flg", 1);
            }
        }
    }

    /**
     * 是不是要显示杜比蒙层
     */
    public static boolean isNeedShowDolbyGuide(String dolbyDefn) {
        // Only the Dolby definition (any case) can need the guide, and only while the flag for the
        // user's current VIP tier is still 0. Because each tier has its own key, the guide can
        // appear once before and once after a change of tier.
        boolean result = false;
        if (TVMediaPlayerUtils.DEF_DOLBY.equalsIgnoreCase(dolbyDefn)) {
            // 只提示一次，最多可提示的两次
            if (VipManagerProxy.isVipForType(1)) {
                if (TvBaseHelper.getIntegerForKey("dolby_guide_view_show_vip_flg", 0) == 0) {
                    result = true;
                }
            } else {
                if (TvBaseHelper.getIntegerForKey("dolby_guide_view_show_no_vip_flg", 0) == 0) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 检查是否为VIP清晰度（杜比，4k，1080p）
     */
    public static boolean isVipDef(String listType) {
        // equalsIgnoreCase(null) is false, so a null listType is never a VIP definition.
        return (TVMediaPlayerUtils.DEF_DOLBY.equalsIgnoreCase(listType)
                || TVMediaPlayerUtils.DEF_4K.equalsIgnoreCase(listType)
                || TVMediaPlayerUtils.DEF_FHD.equalsIgnoreCase(listType));
    }

    /**
     * 根据索引位置获取参数事件
     *
     * @param playerEvent PlayerEvent 事件对象
     * @param index       int 索引位置
     *
     * @return 不保证参数类型
     */
    @Nullable
    public static <T> T getArgument(@Nullable com.tencent.qqlivetv.tvplayer.event.PlayerEvent playerEvent, int index) {
        // An index at or beyond the argument count, or a null event or argument list, gives null.
        // The cast is unchecked, so a wrong type surfaces as ClassCastException where the caller
        // uses the value, not here.
        T ret = null;
        if (playerEvent != null) {
            List<Object> sources = playerEvent.getArgs();
            if (sources != null && sources.size() > index) {
                //noinspection unchecked
                ret = (T) sources.get(index);
            }
        }
        return ret;
    }

    /**
     * 安全获取参数
     *
     * @param tClass       T的类型Class
     * @param playerEvent  事件对象
     * @param index        索引位置
     * @param defaultValue 默认值
     *
     * @return 返回正确的对象
     */
    @NonNull
    public static <T> T getArgumentSafe(@Nullable com.tencent.qqlivetv.tvplayer.event.PlayerEvent playerEvent,
                                        @NonNull Class<T> tClass, int index,
                                        @NonNull T defaultValue) {
        // isInstance is false for null, so both a missing argument and one of another type return
        // defaultValue.
        T t = getArgument(playerEvent, index);
        if (tClass.isInstance(t)) {
            return t;
        }
        return defaultValue;
    }

    /**
     * Same check as above, but returns null instead of a default value.
     */
    @Nullable
    public static <T> T getArgumentSafe(@Nullable com.tencent.qqlivetv.tvplayer.event.PlayerEvent playerEvent,
                                        @NonNull Class<T> tClass, int index) {
        T t = getArgument(playerEvent, index);
        if (tClass.isInstance(t)) {
            return t;
        }
        return null;
    }

    /**
     * True for a non-live current video in a collection with a non-empty id. It is false whenever
     * isPlayingLive is true, and false where isPlayingSingleVideo is true, because that method
     * requires an empty id.
     */
    public static boolean isPlayingCover(@Nullable TVMediaPlayerMgr playerMgr) {
        // 正在播放的是电影、剧集、综艺、点播节目
        boolean isPlayingCover = false;
        if (playerMgr != null) {
            TVMediaPlayerVideoInfo videoInfo = playerMgr.getTvMediaPlayerVideoInfo();
            if (videoInfo != null) {
                Video currentVideo = videoInfo.getCurrentVideo();
                if (currentVideo != null && !currentVideo.isLive) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    if (videoCollection != null && !TextUtils.isEmpty(videoCollection.id)) {
                        if (!isPlayingLive(playerMgr)) {
                            isPlayingCover = true;
                        }
                    }
                }
            }
        }
        return isPlayingCover;
    }

    /**
     * Depends only on the current video's isLive flag; a missing manager, info or current video
     * gives false.
     */
    public static boolean isPlayingLive(@Nullable TVMediaPlayerMgr playerMgr) {
        // 正在播放的是直播
        boolean isPlayingLive = false;
        if (playerMgr != null) {
            TVMediaPlayerVideoInfo videoInfo = playerMgr.getTvMediaPlayerVideoInfo();
            if (videoInfo != null) {
                Video currentVideo = videoInfo.getCurrentVideo();
                if (currentVideo != null && currentVideo.isLive) {
                    isPlayingLive = true;
                }
            }
        }
        return isPlayingLive;
    }

    /**
     * Null-guard that the collection, current-video, vid and list accessors below are built on.
     */
    @Nullable
    public static TVMediaPlayerVideoInfo getVideoInfo(@Nullable TVMediaPlayerMgr playerMgr) {
        return playerMgr == null ? null : playerMgr.getTvMediaPlayerVideoInfo();
    }

    @Nullable
    public static VideoCollection getVideoCollection(@Nullable TVMediaPlayerMgr playerMgr) {
        TVMediaPlayerVideoInfo videoInfo = getVideoInfo(playerMgr);
        return videoInfo == null ? null : videoInfo.getVideoCollection();
    }

    @Nullable
    public static Video getCurrentVideo(@Nullable TVMediaPlayerMgr playerMgr) {
        TVMediaPlayerVideoInfo videoInfo = getVideoInfo(playerMgr);
        return videoInfo == null ? null : videoInfo.getCurrentVideo();
    }

    /**
     * A pre-play entry with a prePlayId is matched on that id, and every other entry on vid, which
     * mirrors getCurrentVid. The first match wins. Both empty input and no match return 0, so a
     * result of 0 does not show whether the vid was found.
     */
    public static int getPosition(@Nullable String currentVid, @Nullable ArrayList<Video> videos) {
        if (TextUtils.isEmpty(currentVid) || videos == null || videos.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (video.isPrePlay && !TextUtils.isEmpty(video.prePlayId)) {
                if (TextUtils.equals(currentVid, video.prePlayId)) {
                    return i;
                }
            } else {
                if (TextUtils.equals(currentVid, video.vid)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 获取video所在的位置
     *
     * @param video  Video
     * @param videos {@link VideoCollection#videos}
     */
    public static int getPosition(@Nullable Video video, @Nullable VideoCollection videos) {
        // Matches either the same object or an equal vid, ignoring pre-play ids, and skips null
        // items. The result is -1 when nothing matches or any input is null or empty.
        int pos = -1;
        if (video != null && videos != null && videos.items != null && !videos.items.isEmpty()) {
            int size = videos.items.size();
            for (int i = 0; i < size; i++) {
                Video v = videos.items.get(i);
                // 可能为null，简单防护
                if (video == v
                        || v != null && TextUtils.equals(video.vid, v.vid)) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    /**
     * Matches the same way as the ArrayList overload, but returns -1 instead of 0 for empty input
     * or no match.
     */
    public static int getPosition(@Nullable String currentVid, @Nullable SegmentList<Video> videos) {
        if (TextUtils.isEmpty(currentVid) || videos == null || videos.isEmpty()) {
            return -1;
        }
        for (int i = 0; i < videos.size(); i++) {
            Video video = videos.get(i);
            if (video.isPrePlay && !TextUtils.isEmpty(video.prePlayId)) {
                if (TextUtils.equals(currentVid, video.prePlayId)) {
                    return i;
                }
            } else {
                if (TextUtils.equals(currentVid, video.vid)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A pre-play video with a non-empty prePlayId reports that id; every other video reports its
     * vid.
     */
    @Nullable
    public static String getCurrentVid(@Nullable TVMediaPlayerMgr playerMgr) {
        Video currentVideo = getCurrentVideo(playerMgr);
        if (currentVideo == null) {
            return null;
        }

        // 当前播放(或将要播放的视频
        if (currentVideo.isPrePlay && !TextUtils.isEmpty(currentVideo.prePlayId)) {
            return currentVideo.prePlayId;
        }

        return currentVideo.vid;
    }

    /**
     * Returns the collection's own items list, so changes to it affect the collection.
     */
    @Nullable
    public static ArrayList<Video> getVideos(@Nullable TVMediaPlayerMgr playerMgr) {
        VideoCollection videoCollection = getVideoCollection(playerMgr);
        return videoCollection == null ? null : videoCollection.items;
    }

    /**
     * True only for a non-live current video in a collection whose id is null or empty.
     */
    public static boolean isPlayingSingleVideo(@Nullable TVMediaPlayerMgr playerMgr) {
        // 正在播放的是单个视频
        boolean isPlayingSingleVideo = false;
        if (playerMgr != null) {
            TVMediaPlayerVideoInfo videoInfo = playerMgr.getTvMediaPlayerVideoInfo();
            if (videoInfo != null) {
                Video currentVideo = videoInfo.getCurrentVideo();
                if (currentVideo != null && !currentVideo.isLive) {
                    VideoCollection videoCollection = videoInfo.getVideoCollection();
                    if (videoCollection != null && TextUtils.isEmpty(videoCollection.id)) {
                        isPlayingSingleVideo = true;
                    }
                }
            }
        }
        return isPlayingSingleVideo;
    }

    /**
     * 设置H265能力。
     *
     * @param playerVideoInfo 视频信息参数
     */
    public static void setHevcCapability(TVK_PlayerVideoInfo playerVideoInfo) {
        // Devices that pass isSupport4kUnknownDevice get an hevclv request parameter, read from
        // capability config with default 31, but only for play type 2; other play types get
        // nothing. All other devices get the sysplayer_hevc_cap config entry set to "1" instead.
        if (playerVideoInfo == null) {
            return;
        }

        if (AndroidNDKSyncHelper.isSupport4kUnknownDevice()) {
            // 2 为在线点播
            if (2 == playerVideoInfo.getPlayType()) {
                int hevclv = CapabilityProxy.getValue(QQLiveApplication.getAppContext(), "sdk_hevclv",
                        31);
                playerVideoInfo.addExtraRequestParamsMap("hevclv", String.valueOf(hevclv));
                TVCommonLog.i(TAG, "### setHevcCapability hevclv=" + hevclv);
            } else {
                TVCommonLog.i(TAG, "### setHevcCapability not online vod, set no hevclv.");
            }
        } else {
            playerVideoInfo.addConfigMap("sysplayer_hevc_cap", "1");
            TVCommonLog.i(TAG, "### setHevcCapability addConfigMap sysplayer_hevc_cap.");
        }
    }

    /**
     * 切换uhd清晰度，是否需要先判断4k支持能力。
     *
     * @param definition 清晰度
     * @return 是否需要先判断4k支持能力
     */
    public static boolean isSwitchUhdNeedPullDetect(String definition) {
        // True only when the definition is uhd (any case), the device passes
        // isSupport4kUnknownDevice, and the stored is_support_4k value is false; any other
        // combination needs no check before switching.
        boolean ret4kSupport = (boolean) AppToolsProxy.getInstance().getValueForKey("is_support_4k",
                Boolean.class, false);
        if (ret4kSupport || !TVMediaPlayerUtils.DEF_4K.equalsIgnoreCase(definition)
                || !AndroidNDKSyncHelper.isSupport4kUnknownDevice()) {
            return false;
        }
        return true;
    }

    /**
     * @param definition      设置的清晰度
     * @param context         上下文
     * @param playerVideoInfo 视频信息参数，可以为null
     */
    public static void setPlayDefinitionForVipDefPay(String definition, Context context, TVMediaPlayerVideoInfo playerVideoInfo) {
        // For uhd on such devices the definition is saved only into the given player info, and
        // nothing is saved when that info is null. Every other case writes the system definition
        // setting through AppUtils.
        if (TVMediaPlayerUtils.DEF_4K.equalsIgnoreCase(definition) && AndroidNDKSyncHelper.isSupport4kUnknownDevice()) {
            if (playerVideoInfo != null) {
                // 将清晰度保存到播放信息内
                playerVideoInfo.setOpenPlaydefinition(definition);
            }
        } else {
            AppUtils.setSystemDefinitionSetting(definition, context);
        }
    }

    /**
     * 是否在主播放区域
     */
    public static boolean isInMainPlayingScene(@Nullable TVMediaPlayerMgr playerMgr) {
        // The main scene is marked by the scene string "0"; a missing manager or info counts as
        // not main.
        if (playerMgr != null) {
            TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = playerMgr.getTvMediaPlayerVideoInfo();
            if (tvMediaPlayerVideoInfo != null && TextUtils.equals("0", tvMediaPlayerVideoInfo.scene))
                return true;
        }
        return false;
    }

    /**
     * 模块是否正在显示
     */
    public static boolean isModuleShowing(@Nullable Presenter presenter) {
        // A null presenter counts as not showing.
        return presenter != null && presenter.isShowing();
    }

    /**
     * 是否正在运行指定窗口
     */
    public static boolean isRunningThisWindowType(@Nullable String windowType) {
        // False when there is no current player fragment. TextUtils.equals treats two nulls as
        // equal, so a null windowType matches a fragment whose window type is also null.
        BaseWindowPlayerFragment fragment = MediaPlayerContextManager.getInstance()
                .getCurrentPlayerFragment();
        return fragment != null && TextUtils.equals(windowType, fragment.getWindowType());
    }

    /**
     * 获取清晰度最小的一个
     *
     * @param newDef 小窗口检测清晰度
     * @param oldDef 播放器清晰度
     * @return 最小清晰度
     */
    public static String getMinDefinition(String newDef, String oldDef) {
        // ALL_DEF runs from highest to lowest, so the larger index is the lower definition. If
        // newDef is auto, oldDef is returned; if oldDef is auto, newDef is returned; an
        // unrecognised value is returned as it is. For example, new "hd" (index 4) against old
        // "fhd" (index 2) returns "hd".
        if (!DEF_AUTO.equals(newDef)) {
            if (DEF_AUTO.equals(oldDef)) {
                return newDef;
            }

            int iNewDef = ALL_DEF.indexOf(newDef);
            int iOldDef = ALL_DEF.indexOf(oldDef);
            if (iNewDef == -1) {
                TVCommonLog.w(TAG, "getMinDefinition: having trouble identifying def[" + newDef + "]");
                return newDef;
            }
            if (iOldDef == -1) {
                TVCommonLog.w(TAG, "getMinDefinition: having trouble identifying def[" + oldDef + "]");
                return oldDef;
            }
            // 安全起见，等于时返回新的清晰度
            return iNewDef >= iOldDef ? newDef : oldDef;
        }
        return oldDef;
    }

    /**
     * Both conditions must hold: the native 4K flag equals UHD_SUPPORT_FLG_NOT_SUPPORT, and the
     * common config show_flg is exactly 1 (default 0).
     */
    public static boolean isBlackListShowDef4k() {
        final boolean is4kSupportFlag = AndroidNDKSyncHelper.get4kSupportFlag()
                == AndroidNDKSyncHelper.UHD_SUPPORT_FLG_NOT_SUPPORT;
        final boolean isCfgShow = 1 == CommonCfgManager.getIntCommonCfgWithFlag("def4K_blacklist_cfg", "show_flg", 0);
        return is4kSupportFlag && isCfgShow;
    }

    /**
     * The toast is posted to run on the handler's thread; with a null handler nothing is shown.
     */
    public static void toastBlackListNotSupportDef4k(Handler handler) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastTipsNew.getInstance().showToastTipsBottom("\u5f88\u9057\u61be\u65e0\u6cd5\u5207\u6362\u81f34K\uff0c\u82e5\u6709\u7591\u95ee\u53ef\u5230\u201c\u6211\u7684-\u5e2e\u52a9\u4e0e\u53cd\u9988\u201d\u63d0\u4ea4", 0);
                }
            });
        }
    }

    /**
     * Each overload null-guards one level, logic to info to collection, and then defers to
     * toChannelId; a null at any level gives null.
     */
    @Nullable
    public static String getChannelId(@Nullable MediaPlayerLogic mediaPlayerLogic) {
        return mediaPlayerLogic == null ? null : getChannelId(mediaPlayerLogic.getVideoInfo());
    }

    /**
     * c_type 对应的频道id
     *
     * @param info 播放器
     * @return 频道id
     */
    @Nullable
    public static String getChannelId(@Nullable TVMediaPlayerVideoInfo info) {
        return info == null ? null : getChannelId(info.getVideoCollection());
    }

    @Nullable
    private static String getChannelId(@Nullable VideoCollection collection) {
        return collection == null ? null : toChannelId(collection.coverType);
    }

    /**
     * c_type 对应的频道id
     *
     * @param videoCtype ctype
     * @return 频道id
     */
    @NonNull
    public static String toChannelId(int videoCtype) {
        // Known cover types map to fixed names, such as 2 to "tv" and 9 to "doco". Any other
        // value, including COVER_TYPE_CHILD, becomes its decimal text, so 106 gives "106".
        switch (videoCtype) {
            case COVER_TYPE_MOVIE:
                return "movie";

            case COVER_TYPE_TV:
                return "tv";

            case COVER_TYPE_CARTOON:
                return "cartoon";

            case COVER_TYPE_PHYSICAL:
                return "physical";

            case COVER_TYPE_AMUSEMENT:
                return "amusement";

            case COVER_TYPE_DOCUMENTARY:
                return "doco";

            case COVER_TYPE_VARIETY:
                return "variety";

            default:
                return String.valueOf(videoCtype);
        }
    }
}
