/*
 * Static helpers for watch-history, follow and like records. They reconcile cloud and local copies
 * of records, decide which records changed, build display text (titles, episode and progress
 * labels, durations and dates), fill poster view models and post update events. The merge helpers
 * pair the entries of two lists by a key: cover id, vid, or a per-type id such as topic_id or the
 * aid & cid pair. They return the entries a caller is to store, and matched entries may be changed
 * in place on the way. The text helpers read the c_type code and the v_time/v_tl strings of a
 * VideoInfo, using per-thread yyyy-MM-dd formatters and two GMT-zoned duration formatters set up
 * in the static block. Event posting maps a refresh-type string to an event on the shared event
 * bus and, for chase-cloud results, also shows a toast.
 */
package com.tencent.qqlivetv.model.record.utils;

import app.pool.Predicate;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.util.TimeUtils2;

import historyrecord.RecordEntry;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleImageViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.arch.asyncmodel.model.MultiPicPosterViewInfo;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.cloud.CloudDataWrapper;
import com.tencent.qqlivetv.model.cloud.CloudRequestItem;
import com.tencent.qqlivetv.model.cloud.CoverInfo;
import com.tencent.qqlivetv.model.cloud.RecommendInfo;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;
import com.tencent.qqlivetv.model.jce.Database.OttTagImage;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.SquareTag;
import com.tencent.qqlivetv.model.jce.Database.StarInfo;
import com.tencent.qqlivetv.model.jce.Database.TeamInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.convertor.JceArrayConvertor;
import com.tencent.qqlivetv.model.provider.convertor.JceCommonConvertor;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.ui.VideoActions;

import app.follow.event.ChaseCloudEvent;
import event.ChildrenHistoryUpdateEvent;
import app.follow.event.FlagText;
import event.FollowHistoryUpdateEvent;
import event.LikeHistoryUpdateEvent;
import app.follow.event.MessageHolder;
import app.follow.event.TitlePair;

import app.core.KeyValuePair;

public final class RecordCommonUtils {
    /**
     * Shared formatter for durations under an hour. The static block puts it in GMT, so formatting
     * a millisecond count such as 125000 yields "02:05" with no local-offset shift; formatDuration
     * uses it.
     */
    private static final SimpleDateFormat minuteSecondFormat = new SimpleDateFormat("mm:ss"); // "00:00"
    /**
     * Whole string of an optional sign followed by digits. isNumeric uses it to accept episode
     * numbers such as "12".
     */
    private static final Pattern numberPattern = Pattern.compile("^[-+]?\\d*$");
    /**
     * One yyyy-MM-dd formatter per thread, since a SimpleDateFormat keeps parse state in the
     * instance. getTodayTime, getSubTitleByPublishDate and formatDate all take it through get().
     * It formats in the device's default time zone, so day boundaries are local days.
     */
    public final static ThreadLocal<DateFormat> dateFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    /**
     * Duration formatter for an hour or more, also set to GMT below, so 3725 seconds given as
     * 3725000 ms prints "01:02:05".
     */
    private final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss"); // "00:00:00"
    /**
     * Per-thread formatter that keeps the character 期 as literal text after the day, because
     * SimpleDateFormat only treats ASCII letters as pattern letters. getSubTitleByPublishDate uses
     * it to rewrite a parsed publish date.
     */
    private static final ThreadLocal<DateFormat> dateFormatWithSuffix = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd期");
        }
    };

    static {
        // Both duration formatters read a millisecond count as a time of day. Pinning them to GMT
        // makes a duration of zero print as "00:00" whatever the device zone is.
        TimeZone tz = TimeZone.getTimeZone("GMT+00:00");
        timeFormat.setTimeZone(tz);
        minuteSecondFormat.setTimeZone(tz);
    }

    public static class RecordFilter {
    }

    /**
     * Removes, in place, every entry the predicate rejects; a null predicate leaves the list
     * untouched. Removal goes through the iterator, so the loop does not trip a
     * ConcurrentModificationException.
     */
    public static void filterVideos(ArrayList<VideoInfo> videoInfos, Predicate<VideoInfo> predicate) {
        if (predicate == null) {
            return;
        }
        for (Iterator<VideoInfo> iterator = videoInfos.iterator(); iterator.hasNext(); ) {
            if (!predicate.test(iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Same as mergeVideoRecordsWithFilter with no filter.
     */
    public static ArrayList<VideoInfo> mergeVideoRecords(ArrayList<VideoInfo> onlineVideoInfo,
            ArrayList<VideoInfo> localVideoInfo) {
        return mergeVideoRecordsWithFilter(onlineVideoInfo, localVideoInfo, null);
    }

    /**
     * Pairs each online record with its local counterpart and returns the records to store again,
     * one per changed pair. When the online copy was viewed later, the online record is returned
     * with the local display fields copied onto it; otherwise the local record is returned with
     * the online ids, pictures and type fields copied onto it. Unchanged pairs and online records
     * with no local match are left out. Either list being null or empty gives an empty result.
     */
    public static ArrayList<VideoInfo> mergeVideoRecordsWithFilter(ArrayList<VideoInfo> onlineVideoInfo,
            ArrayList<VideoInfo> localVideoInfo, final RecordFilter recordFilter) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        if (onlineVideoInfo == null || onlineVideoInfo.isEmpty()) {
            return list;
        }

        if (localVideoInfo == null || localVideoInfo.isEmpty()) {
            return list;
        }

        // Built over the local list so that each online record can be looked up in it; a null from
        // find means the record exists only online and is skipped.
        RecordIndex recordIndex = new RecordIndex(localVideoInfo);
        for (VideoInfo onlineInfo : onlineVideoInfo) {
            VideoInfo local = recordIndex.find(onlineInfo);
            if (local == null) {
                continue;
            }

            TVCommonLog.isDebug();
            // Copied for every matched pair, including pairs skipped below as unchanged, so
            // entries of the local list are updated in place even when nothing is returned for
            // them.
            local.view_vid_long = onlineInfo.view_vid_long;

            if (TVCommonLog.isDebug()) {
                ArrayList<OttTagImage> ottTags = local.ottTags;
                if (ottTags != null) {
                    ottTags.isEmpty();
                }
            }

            // Example: local viewTime 100 and online 200 take this branch and return the online
            // record; equal times take the else branch and return the local one.
            if (local.viewTime < onlineInfo.viewTime) {
                TVCommonLog.isDebug();
                // Checked without the vid and position fields: the online copy already carries the
                // newer vid and position, so only display fields decide whether it needs storing.
                if (!isChanged(local, onlineInfo, false)) {
                    continue;
                }
                TVCommonLog.isDebug();
                // The online record wins on watch position, but the local one holds the display
                // data, so those fields are carried over before the online record is returned.
                onlineInfo.ottTags = local.ottTags;
                onlineInfo.score = local.score;
                onlineInfo.episode_updated = local.episode_updated;
                // c_title is taken from local only when the online record has no pid.
                if (TextUtils.isEmpty(onlineInfo.pid)) {
                    onlineInfo.c_title = local.c_title;
                }
                onlineInfo.c_second_title = local.c_second_title;
                onlineInfo.c_publish_date = local.c_publish_date;
                // Bit 0x20 is added on top of whatever operate bits the online record already has;
                // the else branch sets the same bit after taking the online operate value.
                onlineInfo.operate |= 0x20;
                onlineInfo.dtReportMap = local.dtReportMap;
                onlineInfo.isOnline = local.isOnline;
                onlineInfo.goingToPubtimeText = local.goingToPubtimeText;
                onlineInfo.pic_w1920_h1080 = local.pic_w1920_h1080;
                onlineInfo.goingToPubtime = local.goingToPubtime;
                list.add(onlineInfo);
            } else {
                TVCommonLog.isDebug();
                // Here vid, v_time and the upload flag are compared too, since the local record is
                // the one kept and its position may differ from the cloud's.
                if (!isChanged(local, onlineInfo, true)) {
                    continue;
                }
                if (TVCommonLog.isDebug()) {
                    final boolean isEqual = isSameOttTags(local.ottTags, onlineInfo.ottTags);
                    TVCommonLog.i("RecordCommonUtils", "getSameVideoListByCid, isOttTagsEqual:" + isEqual);
                }
                // The episode title is taken only when both copies point at the same vid, so a
                // local record that moved on to another episode keeps its own v_title.
                if (TextUtils.equals(local.v_vid, onlineInfo.v_vid)) {
                    local.v_title = onlineInfo.v_title;
                }
                // Records with a pid take their c_title from the online copy.
                if (!TextUtils.isEmpty(local.pid)) {
                    local.c_title = onlineInfo.c_title;
                }
                // The online operate value replaces the local one entirely before bit 0x20 is
                // added below.
                local.operate = onlineInfo.operate;
                local.iSubType = onlineInfo.iSubType;

                local.operate |= 0x20;

                local.c_pic_url = onlineInfo.c_pic_url;
                local.c_pic3_url = onlineInfo.c_pic3_url;
                local.online_status_id = onlineInfo.online_status_id;
                list.add(local);
            }
        }

        return list;
    }

    /**
     * Returns true on the first field that differs, checking fields in a fixed order and stopping
     * once result is true. Text fields are compared only when local has a value, so the other
     * record gaining a value where local is empty does not count. media_status, isOnline and
     * goingToPubtime are always compared. Null on either side gives false.
     */
    private static boolean isChanged(VideoInfo local, VideoInfo another, boolean changeVidUrlFlag) {
        if (local == null || another == null) {
            return false;
        }
        final boolean ne0 = local.ottTags != null && !local.ottTags.isEmpty();
        // Tags count only when local has some; an empty or null local tag list never marks a
        // change here.
        boolean result = ne0 ? !isSameOttTags(local.ottTags, another.ottTags) : false;
        if (!result && !TextUtils.isEmpty(local.episode_updated)) { // 集数
            result = !TextUtils.equals(local.episode_updated, another.episode_updated);
        }
        if (!result && !TextUtils.isEmpty(local.score)) { // 评分
            result = !TextUtils.equals(local.score, another.score);
        }
        if (!result && !TextUtils.isEmpty(local.c_second_title)) { // 二级标题
            result = !TextUtils.equals(local.c_second_title, another.c_second_title);
        }
        if (!result && !TextUtils.isEmpty(local.c_publish_date)) { // 上映时间
            result = !TextUtils.equals(local.c_publish_date, another.c_publish_date);
        }
        if (!result && local.media_status != another.media_status) {
            result = true;
        }
        // isSameMap only checks local's keys, so extra keys on the other map do not count as a
        // change.
        if (!result && local.dtReportMap != null && !local.dtReportMap.isEmpty()) {
            result = !isSameMap(local.dtReportMap, another.dtReportMap);
        }
        if (!result && local.isOnline != another.isOnline) {
            result = true;
        }
        if (!result && !TextUtils.isEmpty(local.goingToPubtimeText)) {
            result = !TextUtils.equals(local.goingToPubtimeText, another.goingToPubtimeText);
        }
        if (!result && local.goingToPubtime != another.goingToPubtime) {
            result = true;
        }
        if (!result && !TextUtils.isEmpty(local.pic_w1920_h1080)) {
            result = !TextUtils.equals(local.pic_w1920_h1080, another.pic_w1920_h1080);
        }
        // The vid, position and upload checks apply only when the caller asks for them, which
        // mergeVideoRecordsWithFilter does when the local record is the one kept.
        if (changeVidUrlFlag) {
            if (!result && !TextUtils.isEmpty(local.v_vid)) { // 当前观看视频：vid
                result = !TextUtils.equals(local.v_vid, another.v_vid);
            }
            if (!result && !TextUtils.isEmpty(local.v_time)) { // 当前观看视频：position v_time
                result = !TextUtils.equals(local.v_time, another.v_time);
            }
            // A record not yet marked uploaded counts as changed, so it is returned and can be
            // stored again.
            if (!result && !another.isUploaded) { // 是否需要上报历史
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns true when every key of a has the same value in b, with null values and missing keys
     * both read as "". Keys found only in b are not checked: a = {k: null} and b = {k: "", j: "1"}
     * compare equal. An empty or null map on either side gives false, so two empty maps are not
     * the same.
     */
    public static boolean isSameMap(Map<String, String> a, Map<String, String> b) {
        if (a == null || a.isEmpty() || b == null || b.isEmpty()) {
            return false;
        }

        for (Map.Entry<String, String> entry : a.entrySet()) {
            String alpha = entry.getValue() == null ? "" : entry.getValue();
            String beta = b.get(entry.getKey()) == null ? "" : b.get(entry.getKey());
            if (!alpha.equals(beta)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares tag lists position by position on picture URL, height, width and tag type, so the
     * same tags in another order differ. Either list being null gives false, even when both are
     * null; isOttTagsChanged allows for that.
     */
    public static boolean isSameOttTags(ArrayList<OttTagImage> videoOttTag1, ArrayList<OttTagImage> videoOttTag2) {
        if (videoOttTag1 == null || videoOttTag2 == null) {
            return false;
        }
        if (videoOttTag1.size() != videoOttTag2.size()) {
            return false;
        }

        for (int i = 0; i < videoOttTag1.size(); ++i) {
            if (!TextUtils.equals(videoOttTag1.get(i).strPicUrl, videoOttTag2.get(i).strPicUrl)
                    || videoOttTag1.get(i).height != (videoOttTag2.get(i).height)
                    || videoOttTag1.get(i).width != videoOttTag2.get(i).width
                    || videoOttTag1.get(i).tagImageTyp != videoOttTag2.get(i).tagImageTyp) {
                return false;
            }
        }

        return true;
    }

    /**
     * Whether stored tags are to be replaced with the cover's: they differ, except that a cover
     * with no tags leaves a null or empty stored list as it is.
     */
    public static boolean isOttTagsChanged(ArrayList<OttTagImage> coverTags, ArrayList<OttTagImage> storedTags) {
        // Example: cover null and stored empty make isSameOttTags false, but the second clause
        // then rules out a change; cover null and one stored tag give true, and updateVideoInfo
        // clears the stored list.
        return !isSameOttTags(coverTags, storedTags)
                && !(coverTags == null && (storedTags == null || storedTags.isEmpty()));
    }

    /**
     * Cover records show c_title, and records without a cover id show the episode title; either
     * may be null.
     */
    public static String getDisplayTitle(VideoInfo videoInfo) {
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            return videoInfo.v_title;
        }
        return videoInfo.c_title;
    }

    /**
     * Builds a one-line title from c_type, parsed with a default of 0, so an unparsable type falls
     * to the last branches. A pid wins with c_title alone, and the other branches join parts with
     * two spaces. Example: c_type "2", c_title "Show", v_title "Show_12" yields episode "12" and
     * the title "Show(第12集)".
     */
    public static String getFullTitle(VideoInfo videoInfo) {
        String title = videoInfo.c_title;
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            title = videoInfo.v_title;
        }
        int iCType = QQLiveUtils.optInt(videoInfo.c_type, 0);
        if (!TextUtils.isEmpty(videoInfo.pid)) {
            title = videoInfo.c_title;
        } else if (iCType == 10) {
            if (!TextUtils.isEmpty(videoInfo.v_title)) {
                title = title + "  " + videoInfo.v_title;
            }
        } else if (iCType == 1) {
            if (!TextUtils.isEmpty(videoInfo.c_second_title)) {
                title = title + "  " + videoInfo.c_second_title;
            }
        } else if (iCType == 2 || iCType == 3) {
            final String episodeText = getEpisodeTextByType(videoInfo.c_type, videoInfo.c_title, videoInfo.v_title);
            if (!TextUtils.isEmpty(episodeText)) {
                if (TextUtils.isEmpty(videoInfo.c_title)) {
                    title = videoInfo.v_title;
                } else {
                    title = videoInfo.c_title + "(第" + episodeText + "集)";
                }
            } else {
                title = videoInfo.c_title + "  " + videoInfo.v_title;
            }
        } else if (iCType == 9) {
            if (!TextUtils.isEmpty(videoInfo.v_title)) {
                if (!TextUtils.isEmpty(title) && videoInfo.v_title.contains(title)) {
                    title = videoInfo.v_title;
                } else {
                    title = videoInfo.c_title + "  " + videoInfo.v_title;
                }
            }
        } else if (TextUtils.isEmpty(videoInfo.c_cover_id) && TextUtils.isEmpty(videoInfo.c_title)) {
            title = videoInfo.v_title;
        } else if (!TextUtils.isEmpty(videoInfo.v_title)) {
            if (TextUtils.isEmpty(title)) {
                title = videoInfo.v_title;
            } else {
                title = title + "  " + videoInfo.v_title;
            }
        }
        return title;
    }

    /**
     * A fixed id is treated the same as an empty one.
     */
    public static boolean isEmptyOrReservedId(String id) {
        return TextUtils.isEmpty(id) || TextUtils.equals(id, "1568245");
    }

    /**
     * Like getDisplayTitle, but never returns null: a missing title becomes "".
     */
    public static String getTitle(VideoInfo videoInfo) {
        String title = null;
        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
            title = videoInfo.c_title;
        } else {
            title = videoInfo.v_title;
        }

        return title == null ? "" : title;
    }

    /**
     * 获取副标题
     */
    public static String getSecondTitle(VideoInfo videoInfo) {
        // Only cover records have a second title; other records get "".
        String result = "";
        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
            result = videoInfo.c_second_title;
            TVCommonLog.isDebug();
        }
        return result;
    }

    public static String getLongTitle(VideoInfo videoInfo) {
        // Progress label of the record, through getPlayProgressText with the long style.
        return getPlayProgressText(videoInfo, UnLockedTitleStyle.LONG_TITLE);
    }

    public enum UnLockedTitleStyle {
        LONG_TITLE, SHORT_TITLE
    }

    /**
     * 播放进度文案，有 pid 时返回空
     */
    public static String getPlayProgressText(VideoInfo videoInfo, UnLockedTitleStyle unlockedTitleStyle) {
        if (videoInfo == null) {
            return "";
        }
        if (!TextUtils.isEmpty(videoInfo.pid)) {
            return "";
        }
        // iSubType 3 marks the special case, which buildProgressText labels with state 2 instead
        // of a percentage.
        return buildProgressText(videoInfo.v_time, videoInfo.v_tl, videoInfo.iSubType == 3);
    }

    /**
     * 获取更新信息
     */
    public static String getEpisodeUpdateText(VideoInfo videoInfo) {
        // Picks the third line of a poster: the duration for records without a cover, the episode
        // count for episodic types, the publish date for type 10, and "" otherwise.
        String result = "";
        // Without a cover id the record is a single video, so its length v_tl is shown as a clock:
        // "125" becomes "02:05".
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            return formatDuration(videoInfo.v_tl);
        }

        int ctype = TimeUtils2.parseIntValue(videoInfo.c_type);
        // An episode_updated of "0" counts as no update info, so these types fall through to "".
        if (!TextUtils.isEmpty(videoInfo.episode_updated) && !TextUtils.equals(videoInfo.episode_updated, "0")
                && (ctype == 2 || ctype == 3 || ctype == 106)) {
            result = videoInfo.episode_updated;
        } else if (ctype == 10) {
            result = getSubTitleByPublishDate(videoInfo.c_publish_date, videoInfo.episode_updated);
        }

        TVCommonLog.isDebug();

        return result;
    }

    /**
     * 根据发布日期获取副标题，日期无法使用时返回 defaultText
     */
    public static String getSubTitleByPublishDate(String publishDate, String defaultText) {
        // DateFormat.parse(String) reads from the start of the text and need not consume all of
        // it, so a value beginning with a yyyy-MM-dd day is accepted. That day is then written
        // again with the 期 suffix.
        if (!TextUtils.isEmpty(publishDate)) {
            try {
                DateFormat format = dateFormat.get();
                if (format != null) {
                    Date date = format.parse(publishDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    // The parsed year must be positive before the suffixed form is used; otherwise
                    // the default text is returned.
                    if (calendar.get(Calendar.YEAR) > 0) {
                        format = dateFormatWithSuffix.get();
                        if (null != format) {
                            return format.format(date);
                        }
                    }
                }
            } catch (ParseException e) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.e("RecordCommonUtils", "getSubTitleByPublishDate: parse err", e);
                }
            }
        }
        if (!TextUtils.isEmpty(defaultText)) {
            return defaultText;
        }
        return "";
    }

    /**
     * Handler bound to the main looper; runnables posted through it run on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Record structs to and from their stored bytes, one record or a whole list. */
    public static final JceCommonConvertor<VideoInfo> JCE_COMMON_CONVERTOR = new JceCommonConvertor<>(VideoInfo.class);
    public static final JceArrayConvertor<VideoInfo> JCE_ARRAY_CONVERTOR = new JceArrayConvertor<>(JCE_COMMON_CONVERTOR);
    /**
     * The same pair of convertors for topic records, with the array convertor built on the
     * single-record one.
     */
    public static final JceCommonConvertor<TopicInfo> TOPIC_JCE_COMMON_CONVERTOR = new JceCommonConvertor<>(TopicInfo.class);
    public static final JceArrayConvertor<TopicInfo> TOPIC_JCE_ARRAY_CONVERTOR = new JceArrayConvertor<>(TOPIC_JCE_COMMON_CONVERTOR);

    /**
     * Rounds the start of today's local day, in seconds, to the nearest 100 seconds, with halves
     * rounding up. The instant comes from RenbeLixManager's synced clock rather than the device
     * clock. If getTodayTime cannot parse the day, the result is 0.
     */
    public static int getAlignedTimeSec() {
        final long currentTimeSync = RenbeLixManager.getInstance().getCurrentTimeSync();
        long mainTime = getTodayTime(currentTimeSync); // 墙上时间
        mainTime = mainTime / 1000; // 转为秒
        // 以 100 秒为单位四舍五入对齐
        long alignedTime = mainTime / 100;
        if (mainTime % 100 >= 50) {
            ++alignedTime;
        }
        return (int) (alignedTime * 100);
    }

    /**
     * The records of the list whose viewTime (seconds) lies in [from, to), in list order, as a new
     * list; null for a null list.
     */
    public static ArrayList<VideoInfo> selectByViewTime(List<VideoInfo> records, int from, int to) {
        // Null elements are skipped. The bounds are used as given, so from >= to yields an empty
        // list.
        if (records == null) {
            return null;
        }
        ArrayList<VideoInfo> selected = new ArrayList<>();
        for (VideoInfo record : records) {
            if (record != null && record.viewTime >= from && record.viewTime < to) {
                selected.add(record);
            }
        }
        return selected;
    }

    /**
     * Start of the current local day (server-synced clock), in seconds.
     */
    public static int getTodayStartTime() {
        // Local midnight from getTodayTime, in whole seconds; 0 if the day could not be parsed.
        return (int) (getTodayTime(RenbeLixManager.getInstance().getCurrentTimeSync()) / 1000);
    }

    /**
     * Watched share of the video in percent (0..100). A v_time of "-2" means watched to the end;
     * an unknown length (v_tl) gives 0.
     */
    public static int getWatchProgress(VideoInfo videoInfo) {
        if ("-2".equals(videoInfo.v_time)) {
            return 100;
        }
        long time = parseLongOrZero(videoInfo.v_time);
        long total = parseLongOrZero(videoInfo.v_tl);
        if (total <= 0 || time <= 0) {
            return 0;
        }
        // Example: v_time "1800" with v_tl "3600" gives 50; a position past the end, such as 4000
        // of 3600, is capped at 100.
        return (int) Math.min(100, time * 100 / total);
    }

    /**
     * Null, empty or unparsable text gives 0. Surrounding spaces are trimmed first, so " 90 "
     * parses as 90.
     */
    private static long parseLongOrZero(String value) {
        try {
            return TextUtils.isEmpty(value) ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Whether a series has stopped updating, from its anime_update_status_id. The code for the
     * finished state is not known in this tree, so no status counts as finished.
     */
    public static boolean isUpdateFinished(String updateStatusId) {
        return false;
    }

    /**
     * 处理时间
     *
     * @param sysTime
     * @return long :起始日期的时间
     */
    public static long getTodayTime(long sysTime) {
        // Formats the instant as its calendar day in the default zone and parses that back. This
        // drops the time of day and leaves that day's midnight in milliseconds. A parse failure
        // leaves 0 and is logged only when TVCommonLog.isDebug() is true.
        long todayTime = 0;
        try {
            DateFormat format = dateFormat.get();
            if (format != null) {
                todayTime = format.parse(format.format(sysTime)).getTime();
            }
        } catch (ParseException e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e("RecordCommonUtils", "getTodayTime ParseException:" + e.getMessage());
            }
        }
        return todayTime;
    }

    /**
     * Returns a random offset in a window chosen by job type: type 0 gets [900000, 1200000), types
     * 1, 4 and 5 get [300000, 600000), and any other type gets [0, 300000). Each call makes a new
     * Random.
     */
    public static int getRandomOffset(int jobType) {
        Random random = new Random();
        int offset = random.nextInt(300000);

        if (jobType == 0) {
            offset += 900000;
        } else if (jobType == 1 || jobType == 4 || jobType == 5) {
            offset += 300000;
        }

        return offset;
    }

    /**
     * Two lists match only when both are non-null, equal in length and equal item by item in the
     * same order; see isSameItem.
     */
    public static boolean isSameItemList(ArrayList<HistoryItem> o1, ArrayList<HistoryItem> o2) {
        if (o1 == null || o2 == null) {
            return false;
        }
        final int size1 = o1.size();
        final int size2 = o2.size();
        if (size1 != size2) {
            return false;
        }
        for (int i = 0; i < size2; ++i) {
            if (!isSameItem(o1.get(i), o2.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Two items match only when both are external or both are not. External ones are compared with
     * RecordEntry.isSameEntry, and the rest by the serialized bytes of their VideoInfo.
     */
    private static boolean isSameItem(HistoryItem videoItem1, HistoryItem videoItem2) {
        if (videoItem1 == null || videoItem2 == null) {
            return false;
        }

        final boolean isExternal = videoItem1.isExternal;
        if (isExternal != videoItem2.isExternal) {
            return false;
        }
        if (isExternal) {
            return RecordEntry.isSameEntry(videoItem1.externalInfo, videoItem2.externalInfo);
        }
        return isSameJceStruct(videoItem1.videoInfo, videoItem2.videoInfo);
    }

    /**
     * 排除重复的topic
     */
    public static <T> ArrayList<T> excludeDuplicates(ArrayList<T> topicList, ArrayList<T> followTopicList) {
        // 排除已经存在的topic
        ArrayList<T> result = new ArrayList<>();
        // Keeps the items of topicList whose key is absent from followTopicList, in topicList
        // order; keys are the per-type ids also used by buildKeyMap. An empty topicList gives an
        // empty list, and an empty follow list gives a copy of topicList.
        if (topicList == null || topicList.isEmpty()) {
            return result;
        }
        if (followTopicList == null || followTopicList.isEmpty()) {
            result.addAll(topicList);
            return result;
        }
        // Each followed item is keyed by the id field of its own type, or by getBxbkKey for
        // BxbkInfo; items of other types add no key.
        Map<String, T> followedMap = new HashMap<>();
        for (T infoTmp : followTopicList) {
            if (infoTmp instanceof TopicInfo) {
                followedMap.put(((TopicInfo) infoTmp).topic_id, infoTmp);
            } else if (infoTmp instanceof StarInfo) {
                followedMap.put(((StarInfo) infoTmp).star_id, infoTmp);
            } else if (infoTmp instanceof BxbkInfo) {
                followedMap.put(getBxbkKey((BxbkInfo) infoTmp), infoTmp);
            } else if (infoTmp instanceof TeamInfo) {
                followedMap.put(((TeamInfo) infoTmp).team_id, infoTmp);
            } else if (infoTmp instanceof PgcInfo) {
                followedMap.put(((PgcInfo) infoTmp).pgc_id, infoTmp);
            } else if (infoTmp instanceof LikeInfo) {
                followedMap.put(((LikeInfo) infoTmp).v_vid, infoTmp);
            }
        }
        // This loop only keeps items of the six listed types; an item of any other type is not
        // added to the result.
        for (T infoTmp : topicList) {
            if (infoTmp instanceof TopicInfo) {
                if (!followedMap.containsKey(((TopicInfo) infoTmp).topic_id)) {
                    result.add(infoTmp);
                }
            } else if (infoTmp instanceof StarInfo) {
                if (!followedMap.containsKey(((StarInfo) infoTmp).star_id)) {
                    result.add(infoTmp);
                }
            } else if (infoTmp instanceof BxbkInfo) {
                if (!followedMap.containsKey(getBxbkKey((BxbkInfo) infoTmp))) {
                    result.add(infoTmp);
                }
            } else if (infoTmp instanceof TeamInfo) {
                if (!followedMap.containsKey(((TeamInfo) infoTmp).team_id)) {
                    result.add(infoTmp);
                }
            } else if (infoTmp instanceof PgcInfo) {
                if (!followedMap.containsKey(((PgcInfo) infoTmp).pgc_id)) {
                    result.add(infoTmp);
                }
            } else if (infoTmp instanceof LikeInfo) {
                if (!followedMap.containsKey(((LikeInfo) infoTmp).v_vid)) {
                    result.add(infoTmp);
                }
            }
        }

        return result;
    }

    /**
     * Builds the key for a BxbkInfo: the aid alone when the cid is empty, otherwise aid, " & ",
     * cid. Aid "a1" with cid "c9" gives "a1 & c9". A null record gives null.
     */
    public static String getBxbkKey(BxbkInfo bxbkInfo) {
        if (bxbkInfo == null) {
            return null;
        }
        return TextUtils.isEmpty(bxbkInfo.bxbk_cid) ? bxbkInfo.bxbk_aid
                : bxbkInfo.bxbk_aid + " & " + bxbkInfo.bxbk_cid;
    }

    /**
     * Returns the records of {@code cloudList} that have a counterpart in {@code localList}: the same
     * cover id, or, for a record without a cover id, the same vid. The cloud copies are returned, in
     * cloud order, so a caller can write them over the local ones.
     */
    public static ArrayList<VideoInfo> getSameVideoListByCidVid(ArrayList<VideoInfo> localList,
            ArrayList<VideoInfo> cloudList) {
        ArrayList<VideoInfo> sameList = new ArrayList<>();
        if (localList == null || localList.isEmpty() || cloudList == null || cloudList.isEmpty()) {
            return sameList;
        }
        // Nested scan, so the cost grows with the product of the list sizes. The break makes each
        // cloud record appear at most once, even when several local records match it.
        for (VideoInfo cloud : cloudList) {
            if (cloud == null) {
                continue;
            }
            for (VideoInfo local : localList) {
                if (local == null) {
                    continue;
                }
                // A cloud record without a cover id matches only a local record that also lacks
                // one and shares its non-empty vid.
                boolean same = !TextUtils.isEmpty(cloud.c_cover_id)
                        ? TextUtils.equals(cloud.c_cover_id, local.c_cover_id)
                        : !TextUtils.isEmpty(cloud.v_vid) && TextUtils.isEmpty(local.c_cover_id)
                        && TextUtils.equals(cloud.v_vid, local.v_vid);
                if (same) {
                    sameList.add(cloud);
                    break;
                }
            }
        }
        return sameList;
    }

    /**
     * Returns the topics of {@code topicList} whose topic_id also stands in {@code otherList}, in
     * {@code topicList} order (the copies of the first list, as getSameVideoListByCidVid returns the
     * cloud copies).
     */
    public static ArrayList<TopicInfo> getSameTopicListByTopicId(ArrayList<TopicInfo> topicList,
            ArrayList<TopicInfo> otherList) {
        ArrayList<TopicInfo> sameList = new ArrayList<>();
        if (topicList == null || topicList.isEmpty() || otherList == null || otherList.isEmpty()) {
            return sameList;
        }
        // Ids of the other list go into a set, so each lookup below is constant time. Repeated
        // topics in topicList are each kept.
        java.util.HashSet<String> otherIds = new java.util.HashSet<>();
        for (TopicInfo other : otherList) {
            if (other != null && !TextUtils.isEmpty(other.topic_id)) {
                otherIds.add(other.topic_id);
            }
        }
        for (TopicInfo topic : topicList) {
            if (topic != null && !TextUtils.isEmpty(topic.topic_id) && otherIds.contains(topic.topic_id)) {
                sameList.add(topic);
            }
        }
        return sameList;
    }

    /**
     * 返回 localList 中在 cloudList 里找不到对应记录的项
     */
    public static ArrayList<VideoInfo> filterNewVideos(ArrayList<VideoInfo> cloudList,
            ArrayList<VideoInfo> localList) {
        // An empty or null local list gives a new empty list.
        if (localList == null || localList.isEmpty()) {
            return new ArrayList<>();
        }
        if (cloudList == null || cloudList.isEmpty()) {
            // With no cloud records, every local record counts as new. The local list itself is
            // returned rather than a copy, so changing the result changes the caller's list.
            return localList;
        }

        // Indexes the cloud records so each local record's counterpart can be found with find;
        // only local records with no counterpart are collected.
        RecordIndex index = new RecordIndex(cloudList);
        ArrayList<VideoInfo> updatedList = new ArrayList<>();

        for (VideoInfo localRecord : localList) {
            VideoInfo matchedCloud = index.find(localRecord);
            if (matchedCloud == null) {
                // 处理未匹配到的记录
                updatedList.add(localRecord);
            }
        }

        return updatedList;
    }

    /**
     * Newest viewTime first. Collections.sort is stable, so equal times keep their order, and
     * Integer.compare avoids the overflow that subtracting ints can cause.
     */
    public static void sortByViewTimeDesc(List<VideoInfo> videoInfoList) {
        // 按 viewTime 降序排序
        Collections.sort(videoInfoList, (params1, params2) -> Integer.compare(params2.viewTime, params1.viewTime));
    }

    /**
     * Like records, latest viewTime first.
     */
    public static <T> void sortByLikeViewTimeDesc(List<T> videoInfoList) {
        Collections.sort(videoInfoList, (params1, params2) -> compareLikeViewTime(params1, params2));
    }

    /**
     * Times are read only when the first element is a LikeInfo, in which case the second is cast
     * too. For other elements both times stay 0 and the pair compares equal, so the stable sort
     * leaves them in place.
     */
    private static int compareLikeViewTime(Object params1, Object params2) {
        int time1 = 0;
        int time2 = 0;

        if (params1 instanceof LikeInfo) {
            time1 = ((LikeInfo) params1).viewTime;
            time2 = ((LikeInfo) params2).viewTime;
        }
        return Integer.compare(time2, time1);
    }

    /**
     * Like records, earliest viewTime first.
     */
    public static <T> void sortByLikeViewTimeAsc(List<T> videoInfoList) {
        Collections.sort(videoInfoList, (params1, params2) -> compareLikeViewTimeAsc(params1, params2));
    }

    private static int compareLikeViewTimeAsc(Object params1, Object params2) {
        int time1 = 0;
        int time2 = 0;

        if (params1 instanceof LikeInfo) {
            time1 = ((LikeInfo) params1).viewTime;
            time2 = ((LikeInfo) params2).viewTime;
        }
        return Integer.compare(time1, time2);
    }

    /**
     * Puts scheduled records before the others. Records with a positive goingToPubtime come first,
     * earliest time first, and the rest follow by viewTime, newest first.
     */
    public static void sortByPublishTime(List<VideoInfo> videoInfoList) {
        Collections.sort(videoInfoList,
                (params1, params2) -> comparePublishTime(params1, params2));
    }

    private static int comparePublishTime(VideoInfo info1, VideoInfo info2) {
        final long time1 = info1.goingToPubtime;
        if (time1 > 0) {
            final long time2 = info2.goingToPubtime;
            if (time2 > 0) {
                // v is -1 when info1 is later, so returning -v puts the earlier time first: times
                // 200 and 100 sort as 100, then 200.
                final int v = time2 < time1 ? -1 : (time1 == time2 ? 0 : 1);
                return -v;
            }
        }
        // Only info1 is scheduled, so it goes first.
        if (time1 > 0) {
            return -1;
        }
        // Only info2 is scheduled, so it goes first.
        if (info2.goingToPubtime > 0) {
            return 1;
        }
        // Neither record is scheduled; the later viewTime goes first.
        return Integer.compare(info2.viewTime, info1.viewTime);
    }

    /**
     * Latest followTime first, for any of the follow record types.
     */
    public static <T> void sortByFollowTime(ArrayList<T> certainFollowList) {
        Collections.sort(certainFollowList, (o1, o2) -> compareFollowTime(o1, o2));
    }

    /**
     * The first element's type picks the field to compare. LikeInfo and other types leave both
     * times 0 and compare equal.
     */
    private static int compareFollowTime(Object o1, Object o2) {
        int time1 = 0;
        int time2 = 0;
        if (o1 instanceof TopicInfo) {
            time1 = ((TopicInfo) o1).followTime;
            time2 = ((TopicInfo) o2).followTime;
        } else if (o1 instanceof StarInfo) {
            time1 = ((StarInfo) o1).followTime;
            time2 = ((StarInfo) o2).followTime;
        } else if (o1 instanceof BxbkInfo) {
            time1 = ((BxbkInfo) o1).followTime;
            time2 = ((BxbkInfo) o2).followTime;
        } else if (o1 instanceof TeamInfo) {
            time1 = ((TeamInfo) o1).followTime;
            time2 = ((TeamInfo) o2).followTime;
        } else if (o1 instanceof PgcInfo) {
            time1 = ((PgcInfo) o1).followTime;
            time2 = ((PgcInfo) o2).followTime;
        }
        return Integer.compare(time2, time1);
    }

    /**
     * Pairs each item of listDB with the listMap item that has the same key, and lets mergeItem
     * settle each pair. listDB items with no partner are left out, and either list being null or
     * empty gives an empty result. The result mixes listDB items kept as they are with listMap
     * items updated from listDB's title and picture.
     */
    public static <T> ArrayList<T> mergeFollowItems(ArrayList<T> listDB, ArrayList<T> listMap) {
        ArrayList<T> list = new ArrayList<>();
        if (isEitherEmpty(listDB, listMap)) {
            return list;
        }
        Map<String, T> mapData = buildKeyMap(listMap);
        return mergeItems(listDB, mapData);
    }

    // 从列表创建键-项映射的函数
    private static <T> Map<String, T> buildKeyMap(ArrayList<T> items) {
        // Items of other types are not added. When two items share a key, the later one stays in
        // the map.
        Map<String, T> map = new HashMap<>();
        for (T item : items) {
            if (item instanceof TopicInfo) {
                map.put(((TopicInfo) item).topic_id, item);
            } else if (item instanceof StarInfo) {
                map.put(((StarInfo) item).star_id, item);
            } else if (item instanceof BxbkInfo) {
                map.put(getBxbkKey((BxbkInfo) item), item);
            } else if (item instanceof TeamInfo) {
                map.put(((TeamInfo) item).team_id, item);
            } else if (item instanceof PgcInfo) {
                map.put(((PgcInfo) item).pgc_id, item);
            } else if (item instanceof LikeInfo) {
                map.put(((LikeInfo) item).v_vid, item);
            }
        }
        return map;
    }

    // 主合并函数
    private static <T> ArrayList<T> mergeItems(ArrayList<T> itemsDB, Map<String, T> mapData) {
        // For each DB item, the title, picture and time of both sides are read into a snapshot,
        // and mergeItem decides what goes into the result. DB items with no partner, or of another
        // type, add nothing.
        ArrayList<T> resultList = new ArrayList<>();
        for (T itemDB : itemsDB) {
            T mapItem = null;
            // Fresh for each item: "list" fields are filled from the listDB item and "map" fields
            // from its listMap partner.
            RecordSnapshot snapshot = new RecordSnapshot();

            if (itemDB instanceof TopicInfo) {
                TopicInfo dbItem = (TopicInfo) itemDB;
                mapItem = mapData.get(dbItem.topic_id);
                snapshot.listTime = dbItem.followTime;
                snapshot.listTitle = dbItem.title;
                snapshot.listPicUrl = dbItem.pic_url;

            } else if (itemDB instanceof StarInfo) {
                StarInfo dbItem = (StarInfo) itemDB;
                mapItem = mapData.get(dbItem.star_id);
                snapshot.listTime = dbItem.followTime;
                snapshot.listTitle = dbItem.title;
                snapshot.listPicUrl = dbItem.pic_url;
            } else if (itemDB instanceof BxbkInfo) {
                BxbkInfo dbItem = (BxbkInfo) itemDB;
                mapItem = mapData.get(getBxbkKey(dbItem));
                snapshot.listTime = dbItem.followTime;
                snapshot.listTitle = dbItem.title;
                snapshot.listPicUrl = dbItem.pic_url;
            } else if (itemDB instanceof TeamInfo) {
                TeamInfo dbItem = (TeamInfo) itemDB;
                mapItem = mapData.get(dbItem.team_id);
                snapshot.listTime = dbItem.followTime;
                snapshot.listTitle = dbItem.title;
                snapshot.listPicUrl = dbItem.pic_url;
            } else if (itemDB instanceof PgcInfo) {
                PgcInfo dbItem = (PgcInfo) itemDB;
                mapItem = mapData.get(dbItem.pgc_id);
                snapshot.listTime = dbItem.followTime;
                snapshot.listTitle = dbItem.title;
                snapshot.listPicUrl = dbItem.pic_url;
                // PGC records also carry their update flag, update tag and logo, which applyToItem
                // and applyPgcUpdate read.
                snapshot.listPgcUpdate = dbItem.pgc_update;
                snapshot.listPgcUpdateTag = dbItem.pgc_update_tag;
                snapshot.listLogo = dbItem.v_logo;
            } else if (itemDB instanceof LikeInfo) {
                LikeInfo dbItem = (LikeInfo) itemDB;
                mapItem = mapData.get(dbItem.v_vid);
                // Like records use viewTime where the other types use followTime.
                snapshot.listTime = dbItem.viewTime;
                snapshot.listTitle = dbItem.title;
                snapshot.listPicUrl = dbItem.pic_url;
            }

            // Reached only for the six listed types, since other items leave mapItem null. The
            // final else therefore handles LikeInfo.
            if (mapItem != null) {
                if (itemDB instanceof TopicInfo) {
                    TopicInfo dbItem = (TopicInfo) mapItem;
                    snapshot.mapTime = dbItem.followTime;
                    snapshot.mapTitle = dbItem.title;
                    snapshot.mapPicUrl = dbItem.pic_url;
                } else if (itemDB instanceof StarInfo) {
                    StarInfo dbItem = (StarInfo) mapItem;
                    snapshot.mapTime = dbItem.followTime;
                    snapshot.mapTitle = dbItem.title;
                    snapshot.mapPicUrl = dbItem.pic_url;
                } else if (itemDB instanceof BxbkInfo) {
                    BxbkInfo dbItem = (BxbkInfo) mapItem;
                    snapshot.mapTime = dbItem.followTime;
                    snapshot.mapTitle = dbItem.title;
                    snapshot.mapPicUrl = dbItem.pic_url;
                } else if (itemDB instanceof TeamInfo) {
                    TeamInfo dbItem = (TeamInfo) mapItem;
                    snapshot.mapTime = dbItem.followTime;
                    snapshot.mapTitle = dbItem.title;
                    snapshot.mapPicUrl = dbItem.pic_url;
                } else if (itemDB instanceof PgcInfo) {
                    PgcInfo dbItem = (PgcInfo) mapItem;
                    snapshot.mapTime = dbItem.followTime;
                    snapshot.mapTitle = dbItem.title;
                    snapshot.mapPicUrl = dbItem.pic_url;
                    snapshot.mapPgcUpdate = dbItem.pgc_update;
                    snapshot.mapPgcUpdateTag = dbItem.pgc_update_tag;
                    snapshot.mapLogo = dbItem.v_logo;
                } else {
                    LikeInfo dbItem = (LikeInfo) mapItem;
                    snapshot.mapTime = dbItem.viewTime;
                    snapshot.mapTitle = dbItem.title;
                    snapshot.mapPicUrl = dbItem.pic_url;
                }
                // 合并单项
                T result = mergeItem(mapItem, itemDB, snapshot);
                if (result != null) {
                    resultList.add(result);
                }
            }
        }
        return resultList;
    }

    /**
     * Decides one pair. If the DB item lacks a title or picture, the pair is dropped; if the map
     * item's time is older, the DB item is kept as it is. Otherwise, when title or picture differ,
     * the DB values are written onto the map item and it is returned. When both already agree,
     * only PGC records are returned, with logo and update state refreshed, and other types are
     * dropped. Example: list time 5 and map time 10, with titles "A" and "B", give the map item
     * retitled "A".
     */
    private static <T> T mergeItem(T mapItem, T dbItem, RecordSnapshot snapshot) {

        if (snapshot == null) {
            return null;
        }

        // The missing-info check runs again inside, so a missing title or picture drops the pair
        // whichever time is newer.
        if (!isMapTimeNewer(snapshot) || isMissingInfo(snapshot)) {
            // 本地优先
            if (isMissingInfo(snapshot)) {
                return null;
            }
            return dbItem;
        }

        if (!isSameSnapshot(snapshot)) {
            applyToItem(mapItem, dbItem, snapshot);
            return mapItem;
        }

        // PGC 特殊处理
        if (dbItem instanceof PgcInfo && mapItem instanceof PgcInfo) {
            applyPgcUpdate((PgcInfo) mapItem, snapshot);
            return mapItem;
        }

        return null;
    }

    /**
     * Values gathered from one pair, so mergeItem and its helpers can compare them without casting
     * per type. "list" means the listDB item and "map" its listMap partner. Fields start as 0,
     * false and "", so an unset side compares as empty.
     */
    private static class RecordSnapshot {
        int mapTime;
        int listTime;
        String mapTitle;
        String listTitle;
        String mapPicUrl;
        String listPicUrl;

        // 只在 PgcInfo时有用
        boolean mapPgcUpdate;
        boolean listPgcUpdate;
        String mapPgcUpdateTag;
        String listPgcUpdateTag;
        String mapLogo;
        String listLogo;

        RecordSnapshot() {
            this.mapTime = 0;
            this.listTime = 0;
            this.mapTitle = "";
            this.listTitle = "";
            this.mapPicUrl = "";
            this.listPicUrl = "";
            this.mapPgcUpdate = false;
            this.listPgcUpdate = false;
            this.mapPgcUpdateTag = "";
            this.listPgcUpdateTag = "";
            this.mapLogo = "";
            this.listLogo = "";
        }
    }

    /**
     * Only title and picture decide sameness; times and PGC fields are not compared here.
     */
    private static boolean isSameSnapshot(RecordSnapshot s) {
        return TextUtils.equals(s.mapPicUrl, s.listPicUrl)
                && TextUtils.equals(s.mapTitle, s.listTitle);
    }

    /**
     * Ties count as newer, so equal times let the DB values be written onto the map item.
     */
    private static boolean isMapTimeNewer(RecordSnapshot s) {
        return s.mapTime >= s.listTime;
    }

    // 检查信息是否缺失
    private static boolean isMissingInfo(RecordSnapshot s) {
        // The DB item's picture or title being null or empty counts as missing.
        return TextUtils.isEmpty(s.listPicUrl) || TextUtils.isEmpty(s.listTitle);
    }

    // 按 source 的类型把列表项的标题和图片写入 target
    private static <T> void applyToItem(T target, T source, RecordSnapshot info) {

        if (source instanceof TopicInfo) {
            TopicInfo infoTarget = (TopicInfo) target;
            infoTarget.title = info.listTitle;
            infoTarget.pic_url = info.listPicUrl;
        } else if (source instanceof StarInfo) {
            StarInfo infoTarget = (StarInfo) target;
            infoTarget.title = info.listTitle;
            infoTarget.pic_url = info.listPicUrl;
        } else if (source instanceof BxbkInfo) {
            BxbkInfo infoTarget = (BxbkInfo) target;
            infoTarget.title = info.listTitle;
            infoTarget.pic_url = info.listPicUrl;
        } else if (source instanceof TeamInfo) {
            TeamInfo infoTarget = (TeamInfo) target;
            infoTarget.title = info.listTitle;
            infoTarget.pic_url = info.listPicUrl;
        } else if (source instanceof PgcInfo) {
            // PGC records also take the DB item's update flag, update tag and logo.
            PgcInfo infoTarget = (PgcInfo) target;
            infoTarget.title = info.listTitle;
            infoTarget.pic_url = info.listPicUrl;
            infoTarget.pgc_update = info.listPgcUpdate;
            infoTarget.pgc_update_tag = info.listPgcUpdateTag;
            infoTarget.v_logo = info.listLogo;
        } else if (source instanceof LikeInfo) {
            LikeInfo infoTarget = (LikeInfo) target;
            infoTarget.title = info.listTitle;
            infoTarget.pic_url = info.listPicUrl;
        }
    }

    // PGC 更新逻辑
    private static boolean isSamePgcUpdate(RecordSnapshot s) {
        // Update state counts as the same when the flags match and the DB tag is empty or equal to
        // the map tag, so an empty DB tag never replaces the map tag.
        return s.mapPgcUpdate == s.listPgcUpdate
                && (TextUtils.isEmpty(s.listPgcUpdateTag) || TextUtils.equals(s.mapPgcUpdateTag, s.listPgcUpdateTag));
    }

    private static void applyPgcUpdate(PgcInfo target, RecordSnapshot info) {
        // The logo is taken from the DB item in every case, even when the update state is the
        // same.
        target.v_logo = info.listLogo;

        if (isSamePgcUpdate(info)) {
            // 不需要更新 pgc_update 和 pgc_update_tag
        } else {
            target.pgc_update = info.listPgcUpdate;
            target.pgc_update_tag = info.listPgcUpdateTag;
        }
    }

    private static boolean isEitherEmpty(ArrayList<?> listDB, ArrayList<?> listMap) {
        // True if either list is null or empty.
        return listDB == null || listDB.isEmpty() || listMap == null || listMap.isEmpty();
    }

    /**
     * Compares serialized bytes, so two distinct instances with equal field values match. A null
     * on either side gives false, even when both are null.
     */
    public static boolean isSameJceStruct(JceStruct o1, JceStruct o2) {
        if (o1 == null || o2 == null)
            return false;
        return Arrays.equals(o1.toByteArray(), o2.toByteArray());
    }

    /**
     * Compares position by position with isSameJceStruct, so a null element makes the lists
     * differ. A null list on either side gives false.
     */
    public static boolean isSameJceList(ArrayList<? extends JceStruct> left, ArrayList<? extends JceStruct> right) {
        if (left == null || right == null) {
            return false;
        }
        final int size1 = left.size();
        final int size2 = right.size();
        if (size2 != size1) {
            return false;
        }
        for (int i = 0; i < size1; ++i) {
            if (!isSameJceStruct(left.get(i), right.get(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * A null record gives 0; iSubType 3 takes the special path of calcPercent.
     */
    public static int getPercent(VideoInfo info) {
        if (info == null) {
            return 0;
        }
        return calcPercent(info.v_time, info.v_tl, info.iSubType == 3);
    }

    /**
     * Returns 2 when the length is unknown (v_tl <= 0), in the special case, or when v_time is -3.
     * Otherwise it returns 1 when under one percent, the whole percentage when between that and
     * the end, 100 at or past the end or when v_time is -2, and 0 for other negative times.
     */
    public static int calcPercent(String vTime, String vTl, boolean special) {
        final int v_time = TimeUtils2.parseIntValue(vTime);
        final int v_tl = TimeUtils2.parseIntValue(vTl);
        int percent = 0;
        if (v_tl <= 0 || special || v_time == -3) {
            percent = 2;
        } else {
            if (v_time >= 0) {
                // Example with v_tl 3600: v_time 30 gives 3000 <= 3600 and so 1; v_time 1800 gives
                // 180000 / 3600 = 50; v_time 3600 gives 100.
                final int v = v_time * 100;
                if (v <= v_tl) {
                    percent = 1;
                } else if (v_time < v_tl) {
                    percent = v / v_tl;
                } else {
                    percent = 100;
                }
            } else if (v_time == -2) {
                percent = 100;
            } else {
                percent = 0;
            }
        }

        return percent;
    }

    /**
     * Uses the same case split as calcPercent, but returns text: the state-1 or state-2 string, a
     * percentage string, or the finished string. Other negative positions give "".
     */
    private static String buildProgressText(String vTime, String vTl, boolean special) {
        final int v_time = TimeUtils2.parseIntValue(vTime);
        final int v_tl = TimeUtils2.parseIntValue(vTl);
        String timeText = "";
        int percent = 0;
        if (v_tl <= 0 || special || v_time == -3) {
            percent = 2;
        } else {
            if (v_time >= 0) {
                final int v = v_time * 100;
                if (v <= v_tl) {
                    percent = 1;
                } else if (v_time < v_tl) {
                    // Between one percent and the end: 1800 of 3600 gives the percent text with
                    // 50.
                    timeText = getPercentText(v_time, v_tl);
                } else {
                    percent = 100;
                }
            } else if (v_time == -2) {
                percent = 100;
            } else {
                percent = 0;
            }
        }

        // percent is only a case code here. The computed-percentage case has already set timeText
        // and left percent at 0, so none of these branches overwrite it.
        if (percent == 1) {
            timeText = ApplicationConfig.getAppContext().getString(R.string.record_watched_state, 1);
        } else if (percent == 2) {
            timeText = ApplicationConfig.getAppContext().getString(R.string.record_watched_state, 2);
        } else if (percent == 100) {
            timeText = ApplicationConfig.getAppContext().getString(R.string.record_watched_finished);
        }
        return timeText;
    }

    /**
     * Integer division rounds down, so 1799 of 3600 gives 49. A length of 0 or less gives "".
     */
    private static String getPercentText(int vTime, int vTl) {
        int percent = 0;
        String timeText = "";
        if (vTl <= 0) {
            return timeText;
        }
        percent = vTime * 100 / vTl;
        timeText = ApplicationConfig.getAppContext().getString(R.string.record_watched_percent, percent);
        return timeText;
    }

    /**
     * Parses the type code and defers to getEpisodeTextForType.
     */
    public static String getEpisodeTextByType(String ctype, String cTitle, String vTitle) {
        final int iCtype = TimeUtils2.parseIntValue(ctype);
        return getEpisodeTextForType(iCtype, cTitle, vTitle);
    }

    public static String getEpisodeTextForType(int ctype, String cTitle, String vTitle) {
        // Only types 2, 3 and 106 have an episode number; any other type gives "".
        if (ctype != 2 && ctype != 3 && ctype != 106) {
            return "";
        }
        return parseEpisodeIndex(cTitle, vTitle);
    }

    private static String parseEpisodeIndex(String cTitle, String vTitle) {
        // 获取第几集
        String episodeIndex = "";
        // An episode title that is all digits is the number itself, e.g. "12". Otherwise, when it
        // contains the cover title, it must split on "_" into exactly two parts with a numeric
        // second part: "Show_12" gives "12", while "Show_12_b" gives "".
        if (!TextUtils.isEmpty(vTitle)) {
            if (isNumeric(vTitle)) {
                return vTitle;
            }
            if (!TextUtils.isEmpty(cTitle) && vTitle.contains(cTitle)) {
                String[] split = vTitle.split("_");
                if (split.length == 2 && isNumeric(split[1])) {
                    episodeIndex = split[1]; // 分割后的第二个元素（索引为1）
                }
            }
        }
        return episodeIndex;
    }

    private static boolean isNumeric(String str) {
        // Matches the whole string against numberPattern.
        Matcher matcher = numberPattern.matcher(str);
        return matcher.matches();
    }

    /**
     * Replaces the last path segment of a URL with the given suffix, which carries its own leading
     * slash: "a/b/c" with "/408" gives "a/b/408". A URL containing '?', one with no '/', or one
     * whose only '/' is its first character is returned unchanged, as is null or empty input.
     */
    public static String replacePathSuffix(String picUrl, String pathSuffix) {
        if (!TextUtils.isEmpty(picUrl)) {
            final int idx = picUrl.indexOf('?');
            if (idx < 0) {
                final int index = picUrl.lastIndexOf('/');
                if (index > 0) {
                    picUrl = picUrl.substring(0, index) + pathSuffix;
                }
            }
        }
        return picUrl;
    }

    /**
     * Copies cover data from the cloud onto a stored record field by field and returns true if any
     * field changed, so the caller knows whether to save it. Title, episode count, publish date,
     * second title, pictures, going-to-publish text and site are copied only when the cover value
     * is non-empty, so an empty cover value keeps the stored one. The color, pic_w1920_h1080, last
     * positive vid, anime status and filter tag fields are copied whenever they differ, so an
     * empty cover value clears them.
     */
    public static boolean updateVideoInfo(CoverInfo itemInfo, VideoInfo local) {
        boolean isUpdate = false;
        // String.valueOf of an int is never empty, so c_type always ends up equal to the cover
        // type.
        final String ttype = String.valueOf(itemInfo.type);
        if (!TextUtils.isEmpty(ttype) && !TextUtils.equals(ttype, local.c_type)) {
            local.c_type = ttype;
            isUpdate = true;
        }
        if (!TextUtils.isEmpty(itemInfo.title) && !TextUtils.equals(itemInfo.title, local.c_title)) {
            local.c_title = itemInfo.title;
            isUpdate = true;
        }
        String rating = "";
        // Scores strictly between 0 and 100 are read as tenths: 85 becomes "8.5" before
        // formatScore. A score of 0, or 100 and above, leaves rating empty and the stored score as
        // it is.
        if (itemInfo.score > 0 && itemInfo.score < 100) {
            rating = (itemInfo.score / 10.0) + "";
            rating = CloudDataWrapper.formatScore(rating);
        }
        // The stored tag list object is reused, cleared and refilled in place, so any holder of
        // the same list sees the new tags.
        if (isOttTagsChanged(itemInfo.ottTags, local.ottTags)) {
            // 更新角标
            if (local.ottTags == null) {
                local.ottTags = new ArrayList<>();
            } else {
                local.ottTags.clear();
            }
            if (itemInfo.ottTags != null) {
                local.ottTags.addAll(itemInfo.ottTags);
            }
            isUpdate = true;
        }

        // Same rule as isOttTagsChanged: a cover with no square tags leaves a null or empty stored
        // list alone.
        if (!isSameSquareTags(itemInfo.squareTags, local.squareTags)
                && !(itemInfo.squareTags == null && (local.squareTags == null || local.squareTags.isEmpty()))) {
            // 更新方形角标
            if (local.squareTags == null) {
                local.squareTags = new ArrayList<>();
            } else {
                local.squareTags.clear();
            }
            if (itemInfo.squareTags != null) {
                local.squareTags.addAll(itemInfo.squareTags);
            }
            isUpdate = true;
        }
        // 评分
        if (!TextUtils.isEmpty(rating) && !TextUtils.equals(rating, local.score)) {
            local.score = rating;
            isUpdate = true;
        }
        // 更新集数
        if (!TextUtils.isEmpty(itemInfo.episodeUpdated) && !TextUtils.equals(itemInfo.episodeUpdated, local.episode_updated)) {
            local.episode_updated = itemInfo.episodeUpdated;
            isUpdate = true;
        }
        if (!TextUtils.isEmpty(itemInfo.publishDate) && !TextUtils.equals(itemInfo.publishDate, local.c_publish_date)) {
            local.c_publish_date = itemInfo.publishDate;
            isUpdate = true;
        }
        if (!TextUtils.isEmpty(itemInfo.secondTitle) && !TextUtils.equals(itemInfo.secondTitle, local.c_second_title)) {
            local.c_second_title = itemInfo.secondTitle;
            isUpdate = true;
        }
        // 替换图片链接的路径后缀
        String newPicUrl = replacePathSuffix(itemInfo.newPicHz, "/408");
        // The horizontal picture URL gets its last segment swapped for "/408"; a URL with a query
        // string is kept as the cover sent it.
        if (!TextUtils.isEmpty(newPicUrl) && !TextUtils.equals(newPicUrl, local.getHorizontalPic())) {
            local.setHorizontalPic(newPicUrl); // 横图url
            isUpdate = true;
        }
        // The vertical picture is handled the same way, with "/260".
        newPicUrl = replacePathSuffix(itemInfo.newPicVt, "/260");
        if (!TextUtils.isEmpty(newPicUrl) && !TextUtils.equals(newPicUrl, local.getVerticalPic())) {
            local.setVerticalPic(newPicUrl); // 竖图url
            isUpdate = true;
        }

        // Copied even when the cover color is null, so it can clear the stored color.
        if (!TextUtils.equals(itemInfo.ottCidPicColorHz, local.getPicColorHz())) {
            local.setPicColorHz(itemInfo.ottCidPicColorHz);
            isUpdate = true;
        }

        if (itemInfo.isOnline != local.isOnline) {
            local.isOnline = itemInfo.isOnline;
            isUpdate = true;
        }
        if (!TextUtils.isEmpty(itemInfo.goingToPubtimeText) && !TextUtils.equals(itemInfo.goingToPubtimeText, local.goingToPubtimeText)) {
            local.goingToPubtimeText = itemInfo.goingToPubtimeText;
            isUpdate = true;
        }
        if (itemInfo.goingToPubtime != local.goingToPubtime) {
            local.goingToPubtime = itemInfo.goingToPubtime;
            isUpdate = true;
        }
        if (!TextUtils.equals(itemInfo.picW1920H1080, local.pic_w1920_h1080)) {
            local.pic_w1920_h1080 = itemInfo.picW1920H1080;
            isUpdate = true;
        }
        if (!TextUtils.isEmpty(itemInfo.pidSite) && !TextUtils.equals(itemInfo.pidSite, local.c_site)) {
            local.c_site = itemInfo.pidSite;
            isUpdate = true;
        }

        if (itemInfo.contentType != local.contentType) {
            local.contentType = itemInfo.contentType;
            isUpdate = true;
        }

        if (!TextUtils.equals(itemInfo.lastPositiveVid, local.c_last_positive_vid)) {
            local.c_last_positive_vid = itemInfo.lastPositiveVid;
            isUpdate = true;
        }
        if (!TextUtils.equals(itemInfo.animeUpdateStatusId, local.c_anime_update_status_id)) {
            local.c_anime_update_status_id = itemInfo.animeUpdateStatusId;
            isUpdate = true;
        }
        if (!TextUtils.equals(itemInfo.ottCidPicColorVt, local.getPicColorVt())) {
            local.setPicColorVt(itemInfo.ottCidPicColorVt);
            isUpdate = true;
        }
        if (!TextUtils.equals(itemInfo.historyFilterTag, local.getFilterTag())) {
            local.setFilterTag(itemInfo.historyFilterTag);
            isUpdate = true;
        }
        return isUpdate;
    }

    /**
     * Prefers the watched-to-episode text of the stored history record with the same cover id. It
     * falls back to the record's own second title when there is no stored record or its text is
     * empty.
     */
    private static String getHistoryTitle(VideoInfo videoInfo) {
        String title = null;
        VideoInfo local = HistoryManager.getRecordByCoverId(videoInfo.c_cover_id);
        if (local != null) {
            title = getWatchToEpisodeText(local);
        }
        if (TextUtils.isEmpty(title)) {
            title = getSecondTitle(videoInfo);
        }
        return title;
    }

    /**
     * Episodic types (2, 3, 106) give "观看至第N集" when the episode number can be read, and ""
     * otherwise; all other types give the progress text.
     */
    public static String getWatchToEpisodeText(VideoInfo videoInfo) {
        String text = "";

        final int type = TimeUtils2.parseIntValue(videoInfo.c_type);
        if (type == 2 || type == 3 || type == 106) {
            final String episode = getEpisodeTextByType(videoInfo.c_type, videoInfo.c_title, videoInfo.v_title);
            if (!TextUtils.isEmpty(episode)) {
                text = "观看至第" + episode + "集";
            }
        } else {
            text = getPlayProgressText(videoInfo, UnLockedTitleStyle.LONG_TITLE);
        }

        return text;
    }

    public static String getRecordKey(VideoInfo videoInfo) {
        // Uses the record's pid, cover id and vid, in that priority.
        return generateKey(videoInfo.pid, videoInfo.c_cover_id, videoInfo.v_vid);
    }

    /**
     * 按 pid、cid、vid 的优先级生成key
     */
    public static String generateKey(String pid, String cid, String vid) {
        // Example: pid "p1" gives "pid_p1", and no pid with cover "c1" gives "cid_c1". The
        // prefixes keep keys of the three kinds apart even when the id strings are equal.
        if (!TextUtils.isEmpty(pid)) {
            return "pid_" + pid;
        } else if (!TextUtils.isEmpty(cid)) {
            return "cid_" + cid;
        } else if (!TextUtils.isEmpty(vid)) {
            return "vid_" + vid;
        } else {
            // With no id at all, a warning is logged. The method throws when TVCommonLog.isDebug()
            // is true and otherwise returns "".
            TVCommonLog.w("RecordCommonUtils", "generateKey: videoInfo has no pid, c_cover_id, v_vid");
            if (TVCommonLog.isDebug()) {
                throw new IllegalArgumentException("videoInfo has no pid, c_cover_id, v_vid");
            }
        }

        return "";
    }

    public static void postRecordUpdate(String refreshType) {
        // Posts the event for refreshType with no extra.
        postRecordUpdateWithExtra(refreshType, null);
    }

    public static void postRecordUpdateWithExtra(String refreshType, String extra) {
        postRecordEvent(refreshType, extra, false);
    }

    /**
     * Maps a refresh type to an event on the shared event bus. Refresh types must match these
     * strings exactly, and any other type posts nothing. Chase-cloud results also show a toast,
     * and longDuration is read only on that path.
     */
    public static void postRecordEvent(String refreshType, String extra, boolean longDuration) {
        TVCommonLog.isDebug();
        if (TextUtils.equals(refreshType, "WACTH_HISPTORY_UPDATE")) {
            // These three extras mark a full reload and post FlagText(true); any other extra,
            // including null, is passed along with false.
            if (TextUtils.equals(extra, "force_update") || TextUtils.equals(extra, "merge_record")
                    || TextUtils.equals(extra, "clean_record")) {
                InterfaceTools.getEventBus().post(new FlagText(true));
            } else {
                InterfaceTools.getEventBus().post(new FlagText(false, extra));
            }
        } else if (TextUtils.equals(refreshType, "WACTH_CHILDREN_HISPTORY_UPDATE")) {
            InterfaceTools.getEventBus().post(new ChildrenHistoryUpdateEvent());
        } else if (TextUtils.equals(refreshType, "FOLLOW_HISPTORY_UPDATE")) {
            InterfaceTools.getEventBus().post(new FollowHistoryUpdateEvent());
        } else if (TextUtils.equals(refreshType, "LIKE_HISTORY_UPDATE")) {
            InterfaceTools.getEventBus().post(new LikeHistoryUpdateEvent());
        } else if (TextUtils.equals(refreshType, "FOLLOW_CLOUD_ADD_SUCCESS")
                || TextUtils.equals(refreshType, "FOLLOW_CLOUD_ADD_FAIL")
                || TextUtils.equals(refreshType, "FOLLOW_CLOUD_DELETE_SUCCESS")
                || TextUtils.equals(refreshType, "FOLLOW_CLOUD_DELETE_FAIL")) {
            // 处理云同步的事件
            InterfaceTools.getEventBus().post(new TitlePair(refreshType, extra));
        } else if (TextUtils.equals(refreshType, "CHASE_CLOUD_ADD_SUCCESS")
                || TextUtils.equals(refreshType, "CHASE_CLOUD_ADD_FAIL")
                || TextUtils.equals(refreshType, "CHASE_CLOUD_DELETE_SUCCESS")
                || TextUtils.equals(refreshType, "CHASE_CLOUD_DELETE_FAIL")) {
            // 处理追剧云同步的事件
            InterfaceTools.getEventBus().post(new ChaseCloudEvent(refreshType, extra, longDuration));
            // Chase-cloud results post two events, then show the toast.
            InterfaceTools.getEventBus().post(new KeyValuePair(refreshType, extra));

            // 显示 Toast
            showCloudToast(refreshType, longDuration);
        } else if (TextUtils.equals(refreshType, "HISTORY_CLOUD_DELETE_SUCCESS")
                || TextUtils.equals(refreshType, "HISTORY_CLOUD_DELETE_FAIL")) {
            InterfaceTools.getEventBus().post(new MessageHolder(refreshType));
        }
    }

    /**
     * Only the four chase-cloud types have a message, and other types show nothing. The current
     * toast is dismissed first so the new one replaces it. longDuration shows the message through
     * showTimed with 500L instead of the plain text toast.
     */
    public static void showCloudToast(String refreshType, boolean longDuration) {
        String message = null;

        if (TextUtils.equals(refreshType, "CHASE_CLOUD_ADD_SUCCESS")) {
            message = ApplicationConfig.getAppContext().getString(R.string.chase_cloud_add_success);
        } else if (TextUtils.equals(refreshType, "CHASE_CLOUD_ADD_FAIL")) {
            message = ApplicationConfig.getAppContext().getString(R.string.chase_cloud_add_fail);
        } else if (TextUtils.equals(refreshType, "CHASE_CLOUD_DELETE_SUCCESS")) {
            message = ApplicationConfig.getAppContext().getString(R.string.chase_cloud_delete_success);
        } else if (TextUtils.equals(refreshType, "CHASE_CLOUD_DELETE_FAIL")) {
            message = ApplicationConfig.getAppContext().getString(R.string.chase_cloud_delete_fail);
        }

        // 只有在 message 不为空时才显示 Toast
        if (!TextUtils.isEmpty(message)) {
            TipsToastManager.getInstance().dismiss();
            if (longDuration) {
                TipsToastManager.getInstance().showTimed(message, 500L);
            } else {
                TipsToastManager.getInstance().showText(message);
            }
        }
    }

    /**
     * Takes from each request item the field that matches clazz, one entry per item, so an item
     * whose field is unset adds a null. For a class not listed, the result stays empty, and a null
     * input list gives null. The casts are unchecked.
     */
    public static <T> ArrayList<T> unwrapCloudItems(List<CloudRequestItem> items, Class<T> clazz) {
        if (items == null) {
            return null;
        }

        ArrayList<T> result = new ArrayList<>();
        for (CloudRequestItem item : items) {
            if (clazz.equals(VideoInfo.class)) {
                result.add((T) item.videoInfo);
            } else if (clazz.equals(TopicInfo.class)) {
                result.add((T) item.topicInfo);
            } else if (clazz.equals(StarInfo.class)) {
                result.add((T) item.starInfo);
            } else if (clazz.equals(BxbkInfo.class)) {
                result.add((T) item.bxbkInfo);
            } else if (clazz.equals(TeamInfo.class)) {
                result.add((T) item.teamInfo);
            } else if (clazz.equals(PgcInfo.class)) {
                result.add((T) item.pgcInfo);
            }
        }
        return result;
    }

    /**
     * Wraps each non-null element in a new request item and sets the field matching its exact
     * class. Subclasses and unlisted types still add an item with no field set. A null list gives
     * null.
     */
    public static <T> ArrayList<CloudRequestItem> wrapInCloudItems(List<T> cloudList) {
        if (cloudList == null) {
            return null;
        }

        ArrayList<CloudRequestItem> result = new ArrayList<>();
        for (T t : cloudList) {
            if (t == null) {
                continue;
            }
            CloudRequestItem requestItem = new CloudRequestItem();
            if (t.getClass().equals(VideoInfo.class)) {
                requestItem.videoInfo = (VideoInfo) t;
            } else if (t.getClass().equals(LikeInfo.class)) {
                requestItem.likeInfo = (LikeInfo) t;
            } else if (t.getClass().equals(TopicInfo.class)) {
                requestItem.topicInfo = (TopicInfo) t;
            } else if (t.getClass().equals(StarInfo.class)) {
                requestItem.starInfo = (StarInfo) t;
            } else if (t.getClass().equals(BxbkInfo.class)) {
                requestItem.bxbkInfo = (BxbkInfo) t;
            } else if (t.getClass().equals(TeamInfo.class)) {
                requestItem.teamInfo = (TeamInfo) t;
            } else if (t.getClass().equals(PgcInfo.class)) {
                requestItem.pgcInfo = (PgcInfo) t;
            }
            result.add(requestItem);
        }
        return result;
    }

    /**
     * Action with id 35 whose single argument "area_id" carries the topic id as a string value
     * with valueType 3.
     */
    public static Action buildTopicAction(TopicInfo topicInfo) {
        Action action = new Action();

        action.actionArgs = new HashMap<>();
        action.actionId = 35;

        Value idValue = new Value();
        idValue.valueType = 3;
        idValue.strVal = topicInfo.topic_id;
        action.actionArgs.put("area_id", idValue);

        return action;
    }

    /**
     * Action with id 33 that carries the aid under "topic_id" and the cid under "channel_id", both
     * as string values; an empty cid is still put in.
     */
    public static Action buildBxbkAction(BxbkInfo bxbkInfo) {
        Action action = new Action();

        action.actionArgs = new HashMap<>();
        action.actionId = 33;

        Value idValue = new Value();
        idValue.valueType = 3;
        idValue.strVal = bxbkInfo.bxbk_aid;
        action.actionArgs.put("topic_id", idValue);

        Value chidValue = new Value();
        chidValue.valueType = 3;
        chidValue.strVal = bxbkInfo.bxbk_cid;
        action.actionArgs.put("channel_id", chidValue);

        return action;
    }

    public static CircleImageViewInfo toCircleImageViewInfo(RecommendInfo record) {
        // Circle picture of type 0, with the record's title as its description and the record's
        // picture.
        CircleImageViewInfo circleInfo = new CircleImageViewInfo();
        final int picLogoType = 0;
        circleInfo.circleImageType = picLogoType;
        circleInfo.desc = record.title;
        circleInfo.pic = record.picture;
        return circleInfo;
    }

    /**
     * Poster for one recommended item, laid out like fillVideoPoster: title, description as the
     * second line, episode update as the third, picture, tags, and a score corner text when a
     * non-zero score is given. contentType is the caller's list type; the poster does not differ
     * by it.
     */
    public static PosterViewInfo buildRecommendPoster(int contentType, RecommendInfo record, int posterType) {
        PosterViewInfo posterViewInfo = new PosterViewInfo();
        posterViewInfo.posterType = posterType;
        posterViewInfo.mainText = record.title;
        posterViewInfo.secondaryText = record.describe;
        posterViewInfo.thirdaryText = record.episodeUpdate;
        posterViewInfo.backgroundPic = record.picture;
        posterViewInfo.ottTags = record.ottTags;
        if (!TextUtils.isEmpty(record.score) && !TextUtils.equals(record.score, "0")) {
            CornerText cornerText = new CornerText();
            cornerText.text = record.score;
            posterViewInfo.cornerTexts = new ArrayList<>();
            posterViewInfo.cornerTexts.add(cornerText);
        }
        return posterViewInfo;
    }

    /**
     * Sets only the type (23), the title and the picture; other fields of the given poster keep
     * what they had.
     */
    public static void fillBxbkPoster(BxbkInfo bxbkInfo, PosterViewInfo posterViewInfo) {
        posterViewInfo.posterType = 23;
        posterViewInfo.mainText = bxbkInfo.title;
        posterViewInfo.backgroundPic = bxbkInfo.pic_url;
    }

    /**
     * Sets the same three fields as fillBxbkPoster, taken from the topic.
     */
    public static void fillTopicPoster(TopicInfo topicInfo, PosterViewInfo posterViewInfo) {
        posterViewInfo.posterType = 23;
        posterViewInfo.mainText = topicInfo.title;
        posterViewInfo.backgroundPic = topicInfo.pic_url;
    }

    /**
     * Like isSameOttTags but without the tag type: compares position by position on URL, height
     * and width, and either list being null gives false.
     */
    public static boolean isSameSquareTags(ArrayList<SquareTag> squareTag1, ArrayList<SquareTag> squareTag2) {
        if (squareTag1 == null || squareTag2 == null) {
            return false;
        }
        if (squareTag1.size() != squareTag2.size()) {
            return false;
        }

        for (int i = 0; i < squareTag1.size(); ++i) {
            if (!TextUtils.equals(squareTag1.get(i).strPicUrl, squareTag2.get(i).strPicUrl)
                    || squareTag1.get(i).height != (squareTag2.get(i).height)
                    || squareTag1.get(i).width != squareTag2.get(i).width) {
                return false;
            }
        }

        return true;
    }

    /**
     * Formats the day as yyyy-MM-dd in the default zone with this thread's formatter.
     */
    public static String formatDate(Date date) {
        String result = "";
        DateFormat format = dateFormat.get();
        if (format != null) {
            result = format.format(date);
        }
        return result;
    }

    /**
     * Log text for a record. With debug logging off it shows fewer fields and calls
     * getRecordKey(). With debug logging on it reads the record_key field and adds the length, the
     * percent (computed without the special case) and the upload flag. A null record gives
     * "[null]".
     */
    public static String describeVideoInfo(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return "[null]";
        }
        if (!TVCommonLog.isDebug()) {
            return "VideoInfo{c_title='" + videoInfo.c_title + '\'' +
                    ", v_title='" + videoInfo.v_title + '\'' +
                    ", sceneType=" + videoInfo.sceneType +
                    ", record_key='" + videoInfo.getRecordKey() + '\'' +
                    ", pid='" + videoInfo.pid + '\'' +
                    ", c_cover_id='" + videoInfo.c_cover_id + '\'' +
                    ", v_vid='" + videoInfo.v_vid + '\'' +
                    ", v_time=" + videoInfo.v_time +
                    ", viewTime=" + videoInfo.viewTime +
                    '}';
        }
        return "VideoInfo{c_title='" + videoInfo.c_title + '\'' +
                ", v_title='" + videoInfo.v_title + '\'' +
                ", sceneType=" + videoInfo.sceneType +
                ", record_key='" + videoInfo.record_key + '\'' +
                ", pid='" + videoInfo.pid + '\'' +
                ", c_cover_id='" + videoInfo.c_cover_id + '\'' +
                ", v_vid='" + videoInfo.v_vid + '\'' +
                ", v_time=" + videoInfo.v_time +
                ", v_tl=" + videoInfo.v_tl +
                ", percent=" + calcPercent(videoInfo.v_time, videoInfo.v_tl, false) +
                ", viewTime=" + videoInfo.viewTime +
                ", isUploaded=" + videoInfo.isUploaded +
                '}';
    }

    /**
     * Formats seconds as a clock: "mm:ss" under an hour, otherwise "HH:mm:ss". Negative values
     * become 0, so "-5" prints "00:00"; "125" prints "02:05" and "3725" prints "01:02:05".
     */
    public static String formatDuration(String durationSec) {
        int s = TimeUtils2.parseIntValue(durationSec);
        if (s < 0) {
            s = 0;
        }
        return ((s >= 3600) ? timeFormat : minuteSecondFormat).format(s * 1000);
    }

    /**
     * Fills a poster for a history record: the title from getTitle, a second line chosen by
     * hasGotoPublishTimeDisplay, a picture by orientation, tags, the episode update text and, for
     * types 1 and 9, a score corner text.
     */
    public static void fillVideoPoster(VideoInfo videoInfo, PosterViewInfo posterViewInfo, int posterType,
            boolean isVerticalPlugin, boolean hasGotoPublishTimeDisplay) {

        String mainvertical = RecordCommonUtils.getTitle(videoInfo); // 主标题
        String secondary = "";

        if (hasGotoPublishTimeDisplay) {
            if (!TextUtils.isEmpty(videoInfo.online_status_id)) {
                // For these two status ids the second line shows the going-to-publish text or,
                // when there is none, the default string; other records show their history title.
                if (TextUtils.equals("8377973", videoInfo.online_status_id)
                        || TextUtils.equals("8377974", videoInfo.online_status_id)) {
                    if (!TextUtils.isEmpty(videoInfo.goingToPubtimeText)) {
                        secondary = videoInfo.goingToPubtimeText;
                    } else {
                        secondary = ApplicationConfig.getAppContext().getString(R.string.record_going_to_publish);
                    }
                } else {
                    secondary = getHistoryTitle(videoInfo);
                }
            } else {
                secondary = getHistoryTitle(videoInfo);
            }
        } else {
            secondary = getSecondTitle(videoInfo);
        }
        // An empty title falls back to c_title followed by a space.
        if (TextUtils.isEmpty(mainvertical)) {
            mainvertical = videoInfo.c_title + " ";
        }

        posterViewInfo.mainText = mainvertical;
        posterViewInfo.secondaryText = secondary;
        if (isVerticalPlugin) {
            posterViewInfo.backgroundPic = videoInfo.getVerticalPic();
        } else {
            posterViewInfo.backgroundPic = videoInfo.getHorizontalPic();
        }

        // Tags go through VideoActions' converters rather than being assigned directly.
        posterViewInfo.ottTags = VideoActions.toOttTags(videoInfo.ottTags);
        posterViewInfo.squareTags = VideoActions.toSquareTags(videoInfo.squareTags);

        posterViewInfo.posterType = posterType;
        // 更新到多少集
        posterViewInfo.thirdaryText = getEpisodeUpdateText(videoInfo);

        // 评分
        if (!TextUtils.isEmpty(videoInfo.score)
                && !TextUtils.equals(videoInfo.score, "0")
                && (TextUtils.equals(videoInfo.c_type, "1") || TextUtils.equals(videoInfo.c_type, "9"))) {
            // A score of "0" counts as no score. The corner text is appended to any the poster
            // already has, so filling the same poster twice adds two of them.
            CornerText cornerText = new CornerText();
            cornerText.text = videoInfo.score;
            if (posterViewInfo.cornerTexts == null) {
                posterViewInfo.cornerTexts = new ArrayList<>();
            }
            posterViewInfo.cornerTexts.add(cornerText);
        }
    }

    /**
     * Poster made of several pictures, with a fixed title string and type 54. The subtitle is set
     * only when v_title is non-empty, and ShortVideoHistoryStorage.fillCollectionPics fills the
     * picture list.
     */
    public static MultiPicPosterViewInfo buildMultiPicPoster(VideoInfo videoInfo) {
        MultiPicPosterViewInfo posterViewInfo = new MultiPicPosterViewInfo();
        posterViewInfo.mainText = ApplicationConfig.getAppContext().getString(R.string.multi_pic_poster_title);
        if (!TextUtils.isEmpty(videoInfo.v_title)) {
            posterViewInfo.secondaryText = ApplicationConfig.getAppContext().getString(R.string.multi_pic_poster_subtitle, videoInfo.v_title);
        }
        ArrayList<String> picList = new ArrayList<>();
        ShortVideoHistoryStorage.fillCollectionPics(picList, videoInfo);

        posterViewInfo.picUrls = picList;
        posterViewInfo.type = 54;

        return posterViewInfo;
    }

    /**
     * Sets the main and second text by c_type. Without a c_title or cover id, the episode title
     * becomes the main text alone; with a pid, c_title stands alone. Otherwise c_title is the main
     * text and the second line depends on the type, parsed with a default of 0.
     */
    public static void fillTitles(PosterViewInfo posterViewInfo, VideoInfo videoInfo) {
        String mainVertical = videoInfo.c_title != null ? videoInfo.c_title : "";
        String secondary = videoInfo.v_title != null ? videoInfo.v_title : "";

        if (TextUtils.isEmpty(mainVertical) || TextUtils.isEmpty(videoInfo.c_cover_id)) {
            // 主标题或剧集id为空时只显示 v_title
            posterViewInfo.mainText = secondary;
            posterViewInfo.secondaryText = "";
            return;
        }

        if (!TextUtils.isEmpty(videoInfo.pid)) {
            posterViewInfo.mainText = mainVertical;
            posterViewInfo.secondaryText = "";
            return;
        }

        final int ctype = TimeUtils2.parseIntValueOrDefault(videoInfo.c_type, 0);
        // Type 10 keeps v_title as the second line.
        if (ctype == 10) {

        } else if (ctype == 1) {
            // Type 1 shows no second line.
            secondary = "";
        } else if (ctype == 2 || ctype == 3 || ctype == 106) {
            final String episode = RecordCommonUtils.getEpisodeTextByType(videoInfo.c_type, videoInfo.c_title,
                    videoInfo.v_title);
            if (!TextUtils.isEmpty(episode)) {
                // The episode text goes through parseIntValueOrDefault and back to text; -1 marks
                // a failed parse, in which case the text is used as it is.
                final int episodeInt = TimeUtils2.parseIntValueOrDefault(episode, -1);
                final String episodeText = episodeInt != -1 ? String.valueOf(episodeInt) : episode;
                secondary = ApplicationConfig.getAppContext().getString(R.string.record_episode_format, episodeText);
            }
        } else if (ctype == 9 && !TextUtils.isEmpty(secondary)) {
            // Type 9 drops everything up to and including the cover title from the episode title:
            // c_title "Show" with v_title "Show Finale" gives "Finale". If v_title does not
            // contain the cover title, it stays whole.
            final int i = secondary.indexOf(mainVertical);
            if (i >= 0) {
                secondary = secondary.substring(i + mainVertical.length()).trim();
            }
        }

        if (TextUtils.isEmpty(mainVertical)) {
            posterViewInfo.mainText = secondary;
            secondary = "";
        } else {
            posterViewInfo.mainText = mainVertical;
        }
        posterViewInfo.secondaryText = secondary;
    }
}
