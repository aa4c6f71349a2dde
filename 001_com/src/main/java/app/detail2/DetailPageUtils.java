/*
 * Static helpers for the video detail page, which keep no state apart from a few delay values read
 * from config. They turn episode Video records into the info objects, segment groups and line
 * metrics that episode rows use, and read cover ids, vids and flags out of action maps, bundles
 * and URLs. They also merge server-defined buttons and report data into item lists, open dialogs
 * for a small set of action ids, build paged video lists and choose a start position inside a
 * PlaylistGroup. Id lookups search in one order: caller keys, then built-in key lists, then the
 * url query. Playlist selectors return FOUND_NONE, NO_NEED_CHANGE or FOUND, and they move the
 * matching playlist's position as a side effect.
 */
package app.detail2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.refresh.Unit2;

import app.diff.CacheChangeListener;

import androidx.arch.core.util.Function;
import app.paging.ContiguousPagedList;
import app.paging.PagedList;

import app.batch.BatchUrlBuilder;

import app.rennoria.VideoBatchLoader;

import app.scene.ClientSceneProxy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.BaseActivity;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.PrePlayVideo;
import com.lanvenex.video.data.jce.UrlVideo;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsg;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.RecommendInfo;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DetailGroupInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveControlInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayableID;
import com.lanvenex.video.data.jce.tvVideoSuper.PlayerButton;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.StreamData;
import com.lanvenex.video.data.jce.tvVideoSuper.Tips;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.StringUtils;
import com.lanvenex.video.R;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.datong.ReportModuleInfo;
import com.tencent.qqlivetv.detail.dialog.EpisodeCalendarDialog;
import com.tencent.qqlivetv.detail.dialog.KnowledgeProfileDialog;
import com.tencent.qqlivetv.detail.dialog.ProgramListDialog;
import com.tencent.qqlivetv.detail.event.ShowDialogEvent;
import com.tencent.qqlivetv.detail.solrania.DialogFragmentManager;
import com.tencent.qqlivetv.detail.solrania.PlayerDialogManagerFragment;
import com.tencent.qqlivetv.detail.view.NumEpisodeItemComponent;
import com.tencent.qqlivetv.detail.vm.NewTextPaymentEpisodeItemViewModel;
import com.tencent.qqlivetv.detail.vm.NumEpisodeItemViewModel;
import com.tencent.qqlivetv.detail.vm.RecommendEpisodeItemViewModel;
import com.tencent.qqlivetv.detail.vm.TextPicEpisodeItemViewModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.PgcInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.uikit.TextMeasureUtils;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.LinearLayoutManager;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.DetailPlayerFragment;

import ui.diff.UpdateSource;

import app.model.line.LineMetrics;
import app.model.line.VideoDataListModel2;
import app.model.line.VideoListFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.viewconvert.CommonLocalViewConvert;
import app.viewconvert.ViewTypeCodec;

import ad2.TVMediaPlayerUtils;

import collection.ArrayMap2;


import org.json.JSONException;
import org.json.JSONObject;

import playback.control.BasePlaylist;
import playback.control.PlaylistGroup;

import app.search5.ValueMapBuilder;

import db.convertor.SafeJceCommonConvertor;

public class DetailPageUtils {
    private static final String TAG = "ConstantsAndUtils";

    // Result codes of the playlist selection helpers
    private static final int FOUND_NONE = 0;
    /**
     * Returned when a playlist matches but is already the group's current playlist and already at
     * the wanted position, so nothing was changed.
     */
    private static final int NO_NEED_CHANGE = 1;
    /**
     * Returned when a match was found and that playlist's position was written through
     * setPosition; which playlist is current is not changed here.
     */
    private static final int FOUND = 2;

    /**
     * Negative sentinel for "no index". The selectors test results with < 0, so Integer.MIN_VALUE
     * lands on the not-found side just as -1 does.
     */
    private static final int UNKNOWN_VALUE = Integer.MIN_VALUE;

    /**
     * Thirty seconds, that is 30,000 ms.
     */
    public static final long DEFAULT_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(30);

    // Delay config
    private static long statusBarDelayMillis = Long.MIN_VALUE;
    /**
     * Long.MIN_VALUE marks a delay not yet read from config; ensureDelayConfigLoaded replaces it
     * with the configured value or -1.
     */
    private static long lazyAdapterDelayMillis = Long.MIN_VALUE;
    private static long dynamicBackgroundDelayMillis = Long.MIN_VALUE;
    private static int cachedDevLevel = -1;

    /**
     * 12 hours in seconds: 12 × 3600 = 43,200. getRefreshThresholdMillis uses it when the config
     * key is absent.
     */
    private static final int DEFAULT_REFRESH_THRESHOLD_SECONDS = (int) TimeUnit.HOURS.toSeconds(12);

    /**
     * Fallback keys in priority order, where the first key with a non-empty value wins.
     * normalizeCoverId also strips all three keys before writing the result back under cid.
     */
    private static final String[] COVER_ID_KEYS = {"cover_id", "cid", "id"};
    /**
     * Fallback vid keys for getVidFromMap, tried in this order after any caller-supplied keys.
     */
    private static final String[] VID_KEYS = {"vid", "video_id", "specify_vid"};

    /**
     * A null video yields empty text and hints, no tag, not free/paid and item type 0, so a
     * placeholder cell can still be built. Only the first bottom tag is shown.
     */
    private static NumEpisodeItemViewModel.Info buildNumEpisodeInfo(@Nullable Video video, boolean isDoubleRow) {
        NumEpisodeItemViewModel.Info info = new NumEpisodeItemViewModel.Info();
        info.text = video == null ? "" : video.title;
        info.hint = video == null ? "" : video.second_title;
        info.tag = video == null || video.stBottomTags == null || video.stBottomTags.isEmpty() ? null : video.stBottomTags.get(0);
        info.isFreeOrPaid = video != null && video.positiveVidPaid;
        info.trailerHint = video == null ? "" : video.trailerTipsInMergedSelection;
        info.itemType = video == null ? 0 : video.videoType;
        info.doubleRowStyle = isDoubleRow;
        return info;
    }

    /**
     * A null video returns an info with every field at its default, viewType included, so the
     * caller's viewType is applied only when there is a video. Subtitle and icon come from the
     * recommend reason when one exists.
     */
    private static RecommendEpisodeItemViewModel.Info buildRecommendEpisodeInfo(@Nullable Video video, int viewType) {
        RecommendEpisodeItemViewModel.Info info = new RecommendEpisodeItemViewModel.Info();
        if (video == null) {
            return info;
        }
        info.title = video.title;
        info.imgUrl = video.imgVtUrl;
        info.viewType = viewType;
        if (video.stBottomTags != null && !video.stBottomTags.isEmpty()) {
            info.tag = video.stBottomTags.get(0);
        }
        if (video.recommendInfo != null) {
            info.subTitle = video.recommendInfo.reason;
            info.iconUrl = video.recommendInfo.icon;
        }
        return info;
    }

    /**
     * Poster type is 110 for item type 5 and 8 for every other type. A duration made only of
     * digits is formatted by formatTotalTime; any other non-empty text is shown unchanged.
     */
    private static PosterViewInfo buildPosterViewInfo(@Nullable Video video, int itemType) {
        PosterViewInfo info = new PosterViewInfo();
        info.posterType = itemType == 5 ? 110 : 8;
        info.mainText = video == null ? "" : video.title;
        String duration = video == null ? "" : video.duration;
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
            duration = TVMediaPlayerUtils.formatTotalTime(duration, true);
        }
        info.thirdaryText = duration;
        info.backgroundPic = video == null ? "" : video.imgUrl;
        info.ottTags = video == null ? null : TvVideoUtils.toOttTags(video.stBottomTags);
        info.lockInfo = video == null ? null : video.lockInfo;
        // The secondary icon is taken only when the video's own videoType is 5 and it carries a
        // recommend reason; the itemType argument does not decide this.
        if (video != null && video.videoType == 5 && video.recommendInfo != null) {
            info.secondaryTextIcon = video.recommendInfo.icon;
        }
        return info;
    }

    /**
     * Text-and-picture variant: it uses the same all-digits duration rule as the poster builder
     * and only the first bottom tag, and hideMaskOttTags is false for a null video.
     */
    private static TextPicEpisodeItemViewModel.Info buildTextPicEpisodeInfo(@Nullable Video video) {
        TextPicEpisodeItemViewModel.Info info = new TextPicEpisodeItemViewModel.Info();
        info.mainText = video == null ? "" : video.title;
        String duration = video == null ? "" : video.duration;
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
            duration = TVMediaPlayerUtils.formatTotalTime(duration, true);
        }
        info.durationText = duration;
        info.url = video == null ? "" : video.imgUrl;
        info.tag = video == null || video.stBottomTags == null || video.stBottomTags.isEmpty() ? null : video.stBottomTags.get(0);
        info.hideMaskOttTags = video != null && video.hideMaskOttTags;
        return info;
    }

    /**
     * Payment-style info: start and end times default to 0 for a null video, and the duration is
     * formatted only when it is all digits.
     */
    private static NewTextPaymentEpisodeItemViewModel.Info buildTextPaymentEpisodeInfo(@Nullable Video video) {
        NewTextPaymentEpisodeItemViewModel.Info info = new NewTextPaymentEpisodeItemViewModel.Info();
        info.mainText = video == null ? "" : video.title;
        String duration = video == null ? "" : video.duration;
        if (!TextUtils.isEmpty(duration) && TextUtils.isDigitsOnly(duration)) {
            duration = TVMediaPlayerUtils.formatTotalTime(duration, true);
        }
        info.secondText = duration;
        info.tag = video == null || video.stBottomTags == null || video.stBottomTags.isEmpty() ? null : video.stBottomTags.get(0);
        info.startTime = video == null ? 0 : video.startTime;
        info.endTime = video == null ? 0 : video.endTime;
        return info;
    }

    /**
     * Maps an item type to a row view type: 0→42, 1→45, 3→43, and 5→44 only when there is no
     * recommend reason. Type 5 with a reason, and types 2, 4 and unknown types, fall back to
     * mapItemTypeToPosterType; for example, type 4 gives 8 and type 7 gives 4.
     */
    public static int getEpisodeViewType(int itemType, boolean hasRecommendReason) {
        switch (itemType) {
            case 0:
                return 42;
            case 1:
                return 45;
            case 3:
                return 43;
            case 5:
                if (!hasRecommendReason) {
                    return 44;
                }
                return mapItemTypeToPosterType(itemType);
            default:
                return mapItemTypeToPosterType(itemType);
        }
    }

    /**
     * Chooses the info object by item type. Type 1 gives text-picture info, 2 and 5 give poster
     * info, 3 and 4 give payment info, and anything else (0 included) gives numeric episode info.
     * isDoubleRow only affects that last case.
     */
    public static Object buildEpisodeData(@Nullable Video video, int itemType, boolean isDoubleRow) {
        switch (itemType) {
            case 1:
                return buildTextPicEpisodeInfo(video);
            case 2:
            case 5:
                return buildPosterViewInfo(video, itemType);
            case 3:
            case 4:
                return buildTextPaymentEpisodeInfo(video);
            default:
                return buildNumEpisodeInfo(video, isDoubleRow);
        }
    }

    public static Object buildSingleRowEpisodeData(@Nullable Video video, int itemType) {
        return buildEpisodeData(video, itemType, false);
    }

    /**
     * Resolves the view type first, and view types 42 to 45 always get a
     * RecommendEpisodeItemViewModel.Info. Item types 0, 1, 3 and reason-less 5 therefore never
     * reach buildEpisodeData. Other types use buildEpisodeData unless their mapped view type falls
     * in 42 to 45.
     */
    public static Object buildEpisodeItemData(@Nullable Video video, int itemType, boolean isDoubleRow, boolean hasRecommendReason) {
        int viewType = getEpisodeViewType(itemType, hasRecommendReason);
        switch (viewType) {
            case 42:
            case 43:
            case 44:
            case 45:
                return buildRecommendEpisodeInfo(video, viewType);
            default:
                return buildEpisodeData(video, itemType, isDoubleRow);
        }
    }

    /**
     * Builds a tab label item. Action, report data and extra data are created empty rather than
     * left null, and the view bytes are the serialized LogoTextViewInfo. dtReportInfo stays null
     * when the title is empty.
     */
    public static ItemInfo buildLogoTextItem(String title, int tabIndex) {
        LogoTextViewInfo logoTextViewInfo = new LogoTextViewInfo();
        logoTextViewInfo.mainText = title;
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.extraData = new ArrayMap2<>();
        itemInfo.action = new Action(0, new ArrayMap2<>());
        itemInfo.reportInfo = new ReportInfo();
        itemInfo.reportInfo.reportData = new ArrayMap2<>();
        View view = new View();
        itemInfo.view = view;
        view.viewType = 114;
        view.subViewType = 117;
        view.viewData = new SafeJceCommonConvertor<>(LogoTextViewInfo.class).toBytes(logoTextViewInfo);
        itemInfo.dtReportInfo = buildTabDtReportInfo(title, tabIndex);
        return itemInfo;
    }

    /**
     * Segment capacity per item type: 1→3, 3 and 4→4, 2 and 5→5, anything else→10. getSegmentSizes
     * treats it as an item count for types 1 to 5 and as a span budget for every other type.
     */
    public static int getSegmentSizeForType(int itemType) {
        if (itemType != 1) {
            if (itemType == 3 || itemType == 4) {
                return 4;
            }
            return (itemType == 2 || itemType == 5) ? 5 : 10;
        }
        return 3;
    }

    /**
     * A null or empty list yields [0], so callers always get at least one group. Types 1 to 5 are
     * split by a fixed count; other types, such as 0, are packed by each video's span.
     */
    public static List<Integer> getSegmentSizes(int itemType, @Nullable List<Video> videoList) {
        if (videoList == null || videoList.isEmpty()) {
            return Collections.singletonList(0);
        }
        boolean uniformSpanType = itemType == 1 || itemType == 2 || itemType == 5 || itemType == 3 || itemType == 4;
        return uniformSpanType ? buildFixedSegmentSizes(getSegmentSizeForType(itemType), videoList) : buildWeightedSegmentSizes(getSegmentSizeForType(itemType), videoList);
    }

    /**
     * Cuts the list into full groups of segmentSize plus a remainder. For 7 videos and size 3 the
     * loop adds 3 and 3 and exits with 1, giving [3, 3, 1]. For exactly 6 videos it gives [3, 3],
     * because the loop stops when remain equals the size. The list is non-empty here, so the last
     * group is never 0.
     */
    @NonNull
    private static List<Integer> buildFixedSegmentSizes(int segmentSize, List<Video> videoList) {
        List<Integer> segmentSizes = new ArrayList<>();
        int remain;
        for (remain = videoList.size(); remain > segmentSize; remain -= segmentSize) {
            segmentSizes.add(segmentSize);
        }
        segmentSizes.add(remain);
        return segmentSizes;
    }

    /**
     * Greedy packing by span: a video that would push the running span past segmentSize starts a
     * new group. With size 10 and four videos of span 3, the spans run 3, 6, 9; the fourth would
     * make 12, so the result is [3, 1].
     */
    @NonNull
    private static List<Integer> buildWeightedSegmentSizes(int segmentSize, List<Video> videoList) {
        List<Integer> segmentSizes = new ArrayList<>();
        int groupSize = 0;
        int groupSpan = 0;
        for (Video video : videoList) {
            int span = getItemSpanByType(video);
            if (groupSpan + span > segmentSize) {
                segmentSizes.add(groupSize);
                groupSize = 0;
                groupSpan = 0;
            }
            groupSize++;
            groupSpan += span;
        }
        segmentSizes.add(groupSize);
        return segmentSizes;
    }

    /**
     * Span of one video, chosen by its own videoType: type 1 takes 3, type 5 takes 2, type 2
     * depends on the measured title, and null or any other type takes 1.
     */
    public static int getItemSpanByType(@Nullable Video video) {
        if (video == null) {
            return 1;
        }
        switch (video.videoType) {
            case 1:
                return 3;
            case 2:
                return measureTitleWidth(video);
            case 5:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Hands the choice to TextMeasureUtils.chooseByWidth with fixed numeric arguments; its return
     * value becomes the span of a type-2 video as it is.
     */
    private static int measureTitleWidth(Video video) {
        return TextMeasureUtils.chooseByWidth(video.title,
                40, 112, 336, 2, 512, 3);
    }

    /**
     * Combines getSegmentSizes with one pixel width per video (getItemWidthByType converted from
     * design pixels), the type's spacing, and extraSpace as the line width. A null or empty list
     * returns the shared LineMetrics.getInstance() instead of a new object.
     */
    public static LineMetrics buildLineMetrics(int itemType, List<Video> videoList, int defaultSpacing, int extraSpace,
                                               boolean compact) {
        if (videoList != null && !videoList.isEmpty()) {
            List<Integer> segmentSizes = getSegmentSizes(itemType, videoList);
            List<Integer> itemWidths = new ArrayList<>();
            for (Video video : videoList) {
                itemWidths.add(AutoDesignUtils.designpx2px(getItemWidthByType(itemType, video)));
            }
            return new LineMetrics.Builder().setGroupSizes(segmentSizes).setItemSizes(itemWidths)
                    .setSpacing(getItemSpacing(itemType, defaultSpacing, compact)).setLineWidth(extraSpace).build();
        }
        return LineMetrics.getInstance();
    }

    /**
     * Spacing overrides in design pixels. Type 0 uses 12 only when compact and otherwise keeps
     * defaultSpacing; types 3 and 4 use 12 or 36, and type 5 uses 24 or 36. Types 1, 2 and unknown
     * types keep defaultSpacing, which is returned without conversion.
     */
    public static int getItemSpacing(int itemType, int defaultSpacing, boolean compact) {
        int spacing = defaultSpacing;
        if (itemType == 0) {
            if (compact) {
                spacing = AutoDesignUtils.designpx2px(12.0F);
            }
        } else if (itemType == 3 || itemType == 4) {
            spacing = AutoDesignUtils.designpx2px(compact ? 12.0F : 36.0F);
        } else if (itemType == 5) {
            spacing = AutoDesignUtils.designpx2px(compact ? 24.0F : 36.0F);
        }
        return spacing;
    }

    // PGC follow
    public static boolean isFollowingPgc(String pgcId) {
        // True only when a stored follow record exists whose non-empty pgc_id equals the requested
        // id.
        PgcInfo pgcInfo = FollowManager.getPgcInfo(pgcId);
        boolean flag = pgcInfo != null && !TextUtils.isEmpty(pgcInfo.pgc_id) && TextUtils.equals(pgcId, pgcInfo.pgc_id);
        TVCommonLog.isDebug();
        return flag;
    }

    // Refresh config
    public static long getRefreshThresholdMillis() {
        // Reads the threshold in seconds and converts it to milliseconds; with no config value
        // this is 43,200 s, that is 43,200,000 ms.
        int refreshThresholdSeconds = ConfigManager.getInstance()
                .getConfigIntValue(KEY_REFRESH_THRESHOLD, DEFAULT_REFRESH_THRESHOLD_SECONDS);
        return TimeUnit.SECONDS.toMillis(refreshThresholdSeconds);
    }

    public static final String KEY_REFRESH_THRESHOLD = "detail_page_refresh_threshold";

    /**
     * Enabled unless the config value is explicitly 0; the default of 1 keeps it on when the key
     * is missing.
     */
    public static boolean isSeamlessRefreshEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("detail_page_seamless_refresh_switch", 1) != 0;
    }

    public static boolean isVideoPlayerRecommendEnabled() {
        return ConfigManager.getInstance().getConfigIntValue("video_player_recommend_switch") != 0;
    }

    @NonNull
    public static String toNonNullString(@Nullable String s) {
        return StringUtils.toNotNull(s);
    }

    // ====== String & parsing helpers ======

    @NonNull
    public static String toNonNullCharSequence(@Nullable CharSequence s) {
        return StringUtils.toNotNullStr(s);
    }

    /**
     * Splits a count of seconds into days, hours within the day, minutes and seconds. For 90,061
     * s: 1 day, 90,061/3600 = 25 and 25 % 24 = 1 hour, 61/60 = 1 minute, and 1 second, giving
     * 1天1小时1分1秒. The day part is left out when it is zero, but hours and minutes are always
     * printed. Zero or negative input returns an empty string.
     */
    public static String formatDuration(long durationSeconds) {
        String result = "";
        if (durationSeconds > 0) {
            long days = durationSeconds / 24 / 3600;
            long hours = durationSeconds / 3600 % 24;
            long min = durationSeconds % 3600 / 60;
            long sec = durationSeconds % 3600 % 60;

            StringBuilder duration = new StringBuilder();
            if (days > 0) {
                duration.append(days).append("天");
            }
            duration.append(hours).append("小时")
                    .append(min).append("分")
                    .append(sec).append("秒");
            result = duration.toString();
        }
        return result;
    }

    // Shortens large counts with the units 万 (10^4) and 亿 (10^8), keeping one decimal place
    public static String formatCount(long count) {
        // Zero and negative counts are shown as "0", and 1 to 9,999 are shown as plain digits.
        if (count <= 0) {
            return "0";
        }
        if (count <= 9999) {
            return String.valueOf(count);
        }
        // Up to 9,999,999 the value keeps one decimal by truncating to thousands: 15,000 → 15 →
        // 1.5万, 19,999 → 19 → 1.9万, and 20,000 → 20 → 2万, where the zero tenth is dropped.
        if (count <= 9999999) {
            long thousands = count / 1000;
            if (thousands % 10 == 0) {
                return thousands / 10 + "万";
            }
            double value = thousands;
            return value / 10.0 + "万";
        }
        // From 10,000,000 to 99,999,999 whole 万 are shown with no decimal, for example 12,345,678
        // → 1234万.
        if (count <= 99999999) {
            return count / 10000 + "万";
        }
        // Above that the count is truncated to units of ten million: 150,000,000 → 15 → 1.5亿, and
        // 200,000,000 → 20 → 2亿.
        long tenMillions = count / 10000000;
        if (tenMillions % 10 == 0) {
            return tenMillions / 10 + "亿";
        }
        double value = tenMillions;
        return value / 10.0 + "亿";
    }

    /**
     * Prefers pvid and falls back to v_vid when pvid is empty; a null record gives null.
     */
    @Nullable
    public static String getPvidOrVid(VideoInfo videoInfo) {
        if (videoInfo == null) return null;
        return TextUtils.isEmpty(videoInfo.pvid) ? videoInfo.v_vid : videoInfo.pvid;
    }

    /**
     * Looks up the watch history for the cover and returns its pvid or v_vid; an empty cid or a
     * missing record gives null.
     */
    @Nullable
    public static String getPvidByCid(String cid) {
        if (TextUtils.isEmpty(cid)) return null;
        return getPvidOrVid(HistoryManager.getRecordByCoverId(cid));
    }

    /**
     * Treats null and empty alike and always returns a non-null string.
     */
    @NonNull
    public static String nullToEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    public static final String KEY_DETAILPAGE_NEVER_REPORT = "key_detailpage_never_report";

    /**
     * Search order: the caller keys, then cover_id, cid and id, then the query of the url value,
     * where caller keys are again tried before the built-in ones. Returns null when nothing is
     * found.
     */
    @Nullable
    public static String getCoverIdFromMap(ActionValueMap actionValueMap, String... keys) {
        if (keys != null && keys.length > 0) {
            String coverId = TvVideoUtils.getFirstNonEmptyValue(actionValueMap, null, keys);
            if (!TextUtils.isEmpty(coverId)) {
                return coverId;
            }
        }
        String coverId = TvVideoUtils.getFirstNonEmptyValue(actionValueMap, null, COVER_ID_KEYS);
        if (!TextUtils.isEmpty(coverId)) {
            return coverId;
        }
        String url = TvVideoUtils.getFirstNonEmptyValue(actionValueMap, null, "url");
        return getCoverIdFromUrl(url, keys);
    }

    // Moves the cover id found under any of the given or known keys to the "cid" key
    public static void normalizeCoverId(@Nullable ActionValueMap actionValueMap, String... keys) {
        if (actionValueMap == null) {
            return;
        }
        // An existing non-empty cid wins, and the map is left as it is.
        if (!TextUtils.isEmpty(TvVideoUtils.getFirstNonEmptyValue(actionValueMap, null, "cid"))) {
            return;
        }
        String coverId = getCoverIdFromMap(actionValueMap, keys);
        if (TextUtils.isEmpty(coverId)) {
            return;
        }
        // All caller keys and all three built-in keys, cid included, are removed before the id is
        // written back, so {cover_id: x, id: y} ends as {cid: x}. A url entry that supplied the id
        // stays in the map.
        if (keys != null) {
            for (String key : keys) {
                actionValueMap.remove(key);
            }
        }
        for (String key : COVER_ID_KEYS) {
            actionValueMap.remove(key);
        }
        actionValueMap.put("cid", coverId);
    }

    /**
     * Never returns null. Caller keys are tried first, then vid, video_id and specify_vid, and an
     * empty string is returned when none has a value. Unlike the cover id lookups, there is no url
     * fallback.
     */
    @NonNull
    public static String getVidFromMap(ActionValueMap actionValueMap, String... keys) {
        if (!(keys == null || keys.length <= 0)) {
            String vid = TvVideoUtils.getFirstNonEmptyValue(actionValueMap, (String) null, keys);
            if (!TextUtils.isEmpty(vid)) {
                return vid;
            }
        }
        String vid2 = TvVideoUtils.getFirstNonEmptyValue(actionValueMap, (String) null, VID_KEYS);
        return TextUtils.isEmpty(vid2) ? "" : vid2;
    }

    /**
     * Same search order as getCoverIdFromMap, but over a Value map: caller keys, the built-in
     * cover id keys, then the url argument's query.
     */
    @Nullable
    public static String getCoverIdFromArgs(Map<String, Value> actionArgs, String... keys) {
        if (!(keys == null || keys.length <= 0)) {
            String coverId = TvVideoUtils.getFirstNonEmptyArg(actionArgs, keys);
            if (!TextUtils.isEmpty(coverId)) {
                return coverId;
            }
        }
        String cid = TvVideoUtils.getFirstNonEmptyArg(actionArgs, COVER_ID_KEYS);
        if (!TextUtils.isEmpty(cid)) {
            return cid;
        }
        return getCoverIdFromUrl(TvVideoUtils.getFirstNonEmptyArg(actionArgs, "url"), keys);
    }

    /**
     * Returns a cover id despite its name. It searches the action's args with the built-in cover
     * id keys and the url fallback, and returns null for a null action.
     */
    @Nullable
    public static String getActionArgValue(@Nullable Action action, String... keys) {
        return action == null ? null : getCoverIdFromArgs(action.actionArgs, keys);
    }

    /**
     * Reads the ActionValueMap stored under extra_data in the bundle and runs the same cover id
     * search on it.
     */
    @Nullable
    public static String getCoverIdFromBundle(Bundle bundle, String... keys) {
        return getCoverIdFromMap(TvVideoUtils.getActionValueMapFromBundle(bundle, "extra_data"), keys);
    }

    /**
     * Plain string-map version of the same three-step cover id search.
     */
    @Nullable
    public static String getCoverIdFromStringMap(Map<String, String> extraData, String... keys) {
        if (keys != null && keys.length > 0) {
            String coverId = TvVideoUtils.getFirstNonEmptyString(extraData, keys);
            if (!TextUtils.isEmpty(coverId)) {
                return coverId;
            }
        }
        String coverId = TvVideoUtils.getFirstNonEmptyString(extraData, COVER_ID_KEYS);
        if (!TextUtils.isEmpty(coverId)) {
            return coverId;
        }
        String url = TvVideoUtils.getFirstNonEmptyString(extraData, "url");
        return getCoverIdFromUrl(url, keys);
    }

    // MmkvUtils
    public static void setMenuAutoShowInCidList(boolean isMenuAutoShownInCidList) {
        // Logs the flag and then stores it through MmkvUtils under key.menu_auto_show_cid_list.
        TVCommonLog.i(TAG, "setMenuAutoShowInCidListPlayer: shown: " + isMenuAutoShownInCidList);
        MmkvUtils.setBoolean("key.menu_auto_show_cid_list", isMenuAutoShownInCidList);
    }

    /**
     * Parses the url's query parameters; an empty url, or one with no parameters, returns null.
     * Caller keys are tried before cover_id, cid and id.
     */
    @Nullable
    public static String getCoverIdFromUrl(String url, String... keys) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HashMap<String, String> queryParams = TvVideoUtils.parseUrlParams(url);
        if (queryParams == null || queryParams.isEmpty()) {
            return null;
        }
        if (keys != null && keys.length > 0) {
            String coverId = TvVideoUtils.getFirstNonEmptyStringOrDefault(queryParams, null, keys);
            if (!TextUtils.isEmpty(coverId)) {
                return coverId;
            }
        }
        return TvVideoUtils.getFirstNonEmptyStringOrDefault(queryParams, null, COVER_ID_KEYS);
    }

    // ====== Feed button type helpers ======

    public static boolean isBuyButton(@Nullable ItemInfo itemInfo) {
        return hasButtonType(itemInfo, "buy");
    }

    public static boolean isPresentButton(ItemInfo itemInfo) {
        return hasButtonType(itemInfo, "present");
    }

    public static boolean isDescriptionButton(ItemInfo itemInfo) {
        return hasButtonType(itemInfo, "description");
    }

    public static boolean isWatchAllButton(ItemInfo itemInfo) {
        return hasButtonType(itemInfo, "watch_all");
    }

    public static boolean isAppointmentButton(Map<String, Value> extraData) {
        // Both reverse-button checks read is_reverse_btn and compare it with a fixed value;
        // missing data reads as an empty string and so gives false.
        String reverseBtn = TvVideoUtils.getStringValue(extraData, "is_reverse_btn", "");
        return TextUtils.equals("appointment", reverseBtn);
    }

    public static boolean isAddChaseButton(Map<String, Value> extraData) {
        return TextUtils.equals("add_chase", TvVideoUtils.getStringValue(extraData, "is_reverse_btn", ""));
    }

    /**
     * Matches btn_type in extraData first and, failing that, the value TvVideoUtils.getStringExtra
     * returns for the same key. The four wrappers above pass non-empty types, so a null item or a
     * missing value never matches.
     */
    public static boolean hasButtonType(@Nullable ItemInfo itemInfo, String buttonType) {
        if (itemInfo == null) {
            return false;
        }
        String type = TvVideoUtils.getStringValue(itemInfo.extraData, "btn_type", "");
        if (TextUtils.equals(type, buttonType)) {
            return true;
        }
        type = TvVideoUtils.getStringExtra(itemInfo, "btn_type", "");
        return TextUtils.equals(type, buttonType);
    }

    /**
     * With isRegenerate false, the caller's list is edited in place and returned; with true, a
     * copy is filtered and the input stays unchanged. A null or empty input returns an immutable
     * empty list, so callers must not add to it.
     */
    @NonNull
    public static List<ItemInfo> filterFeedsButtons(@Nullable List<ItemInfo> oriButtons, boolean isFeeds, boolean isRegenerate) {
        if (oriButtons == null || oriButtons.isEmpty()) {
            return Collections.emptyList();
        }
        List<ItemInfo> itemInfos = oriButtons;
        if (isRegenerate) {
            itemInfos = new ArrayList<>(oriButtons);
        }
        Iterator<ItemInfo> iterator = itemInfos.iterator();
        while (iterator.hasNext()) {
            ItemInfo itemInfo = iterator.next();
            // Null items read as action id 0 and are kept.
            int actionId = itemInfo == null || itemInfo.action == null ? 0 : itemInfo.action.actionId;
            Value value = itemInfo == null || itemInfo.extraData == null ? null : itemInfo.extraData.get("feeds_play_btn_clicked");
            // In feeds mode every action-99 button is dropped. Otherwise action-98 buttons are
            // dropped unless feeds_play_btn_clicked is true; for example, an action-98 item with
            // no extra data is removed.
            if (isFeeds && actionId == 99) {
                iterator.remove();
            } else if (!isFeeds && actionId == 98 && (value == null || !value.boolVal)) {
                iterator.remove();
            }
        }
        return itemInfos;
    }

    /**
     * A null action counts as a feeds button action.
     */
    public static boolean isFeedsButtonAction(@Nullable Action action) {
        if (action == null) {
            return true;
        }
        return action.actionId == 98 || action.actionId == 99;
    }

    /**
     * True when the action asks for its playlist to be refreshed: the same
     * action_arg.playlist_need_refresh flag that VideoDataListModel sets and the playlist dialog
     * reads. A null action is not a refresh action.
     */
    public static boolean isRefreshAction(@Nullable Action action) {
        if (action == null) {
            return false;
        }
        return TvVideoUtils.getBoolValue(action.actionArgs, "action_arg.playlist_need_refresh", false);
    }

    /**
     * Only action ids 99 and 115 qualify, and the is_from_playlist arg must have value type 4 and
     * be true. buildPlayAction sets this arg for non-live videos.
     */
    public static boolean isFromPlaylistAction(@Nullable Action action) {
        if (action == null) {
            return false;
        }
        if (action.actionId != 99 && action.actionId != 115) {
            return false;
        }
        if (action.actionArgs == null || action.actionArgs.isEmpty()) {
            return false;
        }
        Value value = action.actionArgs.get("action_arg.is_from_playlist");
        return value != null && value.valueType == 4 && value.boolVal;
    }

    /**
     * Walks the messages in order, skipping nulls, and keeps the tips of each allowed type until a
     * non-empty one ends the scan. If allowed messages exist but all have empty tips, the last
     * one's tips (empty or null) is returned. Null means no message passed the checker, and a null
     * checker allows every type.
     */
    @Nullable
    public static String getFirstTipsText(@NonNull List<ButtonTipsMsg> tipsMsgs,
                                          @Nullable Function<Integer, Boolean> typeChecker) {
        String tipsText = null;
        for (ButtonTipsMsg tipsMsg : tipsMsgs) {
            if (tipsMsg == null) {
                continue;
            }
            Boolean allowed = typeChecker == null || typeChecker.apply(tipsMsg.buttonTipsType);
            if (allowed != null && allowed) {
                tipsText = tipsMsg.tips;
                if (!TextUtils.isEmpty(tipsText)) {
                    break;
                }
            }
        }
        return tipsText;
    }

    /**
     * A null list or null message array gives null; otherwise the work is done by
     * getFirstTipsText.
     */
    @Nullable
    public static String getFilteredTipsText(@Nullable ButtonTipsMsgList buttonTipsMsgList,
                                             @Nullable Function<Integer, Boolean> typeChecker) {
        if (buttonTipsMsgList == null || buttonTipsMsgList.buttonTipsMsges == null) {
            return null;
        }
        return getFirstTipsText(buttonTipsMsgList.buttonTipsMsges, typeChecker);
    }

    /**
     * Unfiltered lookup; the list itself must not be null.
     */
    @Nullable
    public static String getTipsText(List<ButtonTipsMsg> tipsMsgs) {
        return getFirstTipsText(tipsMsgs, null);
    }

    /**
     * Only type-2 messages count. The fallback list is read only when the primary yields null, so
     * an empty string from the primary suppresses the fallback.
     */
    @Nullable
    public static String getTipsTextWithFallback(@Nullable ButtonTipsMsgList primaryMsgList,
                                                 @Nullable ButtonTipsMsgList fallbackMsgList) {
        Function<Integer, Boolean> typeChecker = DetailPageUtils::isTypeTwo;
        String tipsText = getFilteredTipsText(primaryMsgList, typeChecker);
        if (tipsText == null) {
            tipsText = getFilteredTipsText(fallbackMsgList, typeChecker);
        }
        return tipsText;
    }

    /**
     * Null-safe check for type 2, in the Boolean shape the Function type checker needs.
     */
    private static Boolean isTypeTwo(Integer type) {
        return type != null && type.intValue() == 2;
    }

    /**
     * Returns the action of the first message whose button is a buy button, or null when there is
     * none.
     */
    @Nullable
    public static Action getBuyAction(@Nullable ButtonTipsMsgList buttonTipsMsgList) {
        if (buttonTipsMsgList == null || buttonTipsMsgList.buttonTipsMsges == null) {
            return null;
        }
        for (ButtonTipsMsg tipsMsg : buttonTipsMsgList.buttonTipsMsges) {
            ItemInfo buttonItem = tipsMsg.button;
            if (isBuyButton(buttonItem)) {
                return buttonItem.action;
            }
        }
        return null;
    }

    /**
     * The fallback message list is read only when the primary list is null or empty. A primary
     * list with messages but no buy button skips straight to buttonItems: primary [present] with
     * fallback [buy] returns a buy action from buttonItems, or null.
     */
    @Nullable
    public static Action getBuyActionFromLists(@Nullable ButtonTipsMsgList primaryMsgList,
                                               @Nullable ButtonTipsMsgList fallbackMsgList,
                                               @Nullable List<ItemInfo> buttonItems) {
        if (primaryMsgList != null && TvVideoUtils.isNotEmpty(primaryMsgList.buttonTipsMsges)) {
            Action action = getBuyAction(primaryMsgList);
            if (action != null) {
                return action;
            }
        } else if (fallbackMsgList != null && TvVideoUtils.isNotEmpty(fallbackMsgList.buttonTipsMsges)) {
            Action action = getBuyAction(fallbackMsgList);
            if (action != null) {
                return action;
            }
        }
        if (buttonItems != null) {
            for (ItemInfo buttonInfo : buttonItems) {
                if (isBuyButton(buttonInfo)) {
                    return buttonInfo.action;
                }
            }
        }
        return null;
    }

    /**
     * Reads pgc_id from the action args as a string; a null action, null args or a missing value
     * gives null.
     */
    @Nullable
    public static String getPgcId(@Nullable Action action) {
        if (action == null) {
            return null;
        }
        Map<String, Value> actionArgs = action.actionArgs;
        if (actionArgs == null) {
            return null;
        }
        Value value = actionArgs.get("pgc_id");
        return value != null ? value.getStrVal() : null;
    }

    @Nullable
    public static String getPgcIdFromButton(@Nullable PlayerButton button) {
        if (button == null) {
            return null;
        }
        return getPgcId(button.action);
    }

    /**
     * A button counts as empty when it is null or has an empty title.
     */
    public static boolean isEmptyButton(@Nullable PlayerButton button) {
        return button == null || TextUtils.isEmpty(button.title);
    }

    /**
     * A null button gives a menu item with null title, logo and action, and the given type is
     * kept.
     */
    public static FirstMenuDynamicItemInfo buildMenuItemInfo(@Nullable PlayerButton button,
                                                             FirstMenuDynamicItemInfo.MenuItemType type) {
        String title = button == null ? null : button.title;
        String logoUrl = button == null ? null : button.logoUrl;
        Action action = button != null ? button.action : null;
        return new FirstMenuDynamicItemInfo(type, title, logoUrl, action);
    }

    public static boolean isValidPlayableId(@Nullable PlayableID playableId) {
        return isValidPlayableId(playableId, false);
    }

    /**
     * Requires a cid and at least one of vid or midSubVid. With requireMidSubVid set, midSubVid
     * itself is mandatory, and that rejection is not logged. Example: cid set, vid empty and
     * midSubVid set passes in both modes.
     */
    public static boolean isValidPlayableId(@Nullable PlayableID playableId, boolean requireMidSubVid) {
        if (playableId == null) {
            TVCommonLog.i(TAG, "Invalid play data: playerId is null");
            return false;
        }
        if (TextUtils.isEmpty(playableId.cid)) {
            TVCommonLog.i(TAG, "Invalid play data: empty CID");
            return false;
        }
        if (TextUtils.isEmpty(playableId.midSubVid) && requireMidSubVid) {
            return false;
        }
        if (TextUtils.isEmpty(playableId.vid) && TextUtils.isEmpty(playableId.midSubVid)) {
            TVCommonLog.i(TAG, "Invalid play data: empty vid and midSubVid");
            return false;
        }
        return true;
    }

    /**
     * A missing force-reopen key reads as false.
     */
    public static final boolean isForceReopen(@NonNull Bundle openExtra) {
        return openExtra.getBoolean("common_argument.is_force_reopen", false);
    }

    // ====== Misc UI & intent helpers ======

    public static ItemInfo setSpecifiedSize(ItemInfo item, boolean specified, int width, int height) {
        // Acts only when specified is true: it creates extraData if missing and writes
        // specify_width and specify_height as long values. The same item is returned, mutated, so
        // the call can be chained; a null item comes back as null.
        if (item != null && specified) {
            if (item.extraData == null) {
                item.extraData = new HashMap<>();
            }
            TvVideoUtils.setLongValue(item.extraData, "specify_width", width);
            TvVideoUtils.setLongValue(item.extraData, "specify_height", height);
        }
        return item;
    }

    /**
     * Returns the last visible adapter position, not a size, or -1 when the layout manager is
     * neither grid nor linear, including when it is null.
     */
    public static int getLayoutPageSize(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return -1;
    }

    /**
     * Returns the first visible adapter position, not a span count, or -1 for any other layout
     * manager.
     */
    public static int getLayoutSpanCount(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return -1;
    }

    /**
     * A missing seamless-refresh key reads as false.
     */
    public static boolean isSeamlessRefresh(@NonNull Bundle openExtra) {
        return openExtra.getBoolean("common_argument.is_seamless_refresh", false);
    }

    /**
     * Writes the value only when the current extra reads false. An existing true is kept, while an
     * existing false is overwritten.
     */
    public static void putBooleanExtraIfAbsent(@Nullable Intent intent, String key, boolean value) {
        if (intent != null && !intent.getBooleanExtra(key, false)) {
            intent.putExtra(key, value);
        }
    }

    /**
     * Climbs from the view through its View parents and returns the first context that is itself a
     * FragmentActivity. The context is not unwrapped, and reaching a parent that is not a View
     * ends the search with null.
     */
    @Nullable
    public static FragmentActivity findFragmentActivity(@Nullable android.view.View target) {
        android.view.View view = target;
        while (view != null) {
            Context context = view.getContext();
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            view = TvVideoUtils.castIfInstance(view.getParent(), android.view.View.class);
        }
        return null;
    }

    /**
     * Only queues the removal on the given transaction, and only for a fragment that is added; the
     * caller must still commit.
     */
    public static void removeFragmentByTag(FragmentManager fragmentManager, FragmentTransaction transaction, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            transaction.remove(fragment);
        }
    }

    /**
     * Queues a hide for a fragment that is found and not already hidden; committing is left to the
     * caller.
     */
    public static void hideFragmentByTag(FragmentManager fragmentManager, FragmentTransaction transaction, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null && !fragment.isHidden()) {
            transaction.hide(fragment);
        }
    }

    /** Same as {@link #removeFragmentByTag(FragmentManager, FragmentTransaction, String)}. */
    public static void removeFragmentIfAdded(FragmentManager fragmentManager, FragmentTransaction transaction, String tag) {
        removeFragmentByTag(fragmentManager, transaction, tag);
    }

    /** Same as {@link #hideFragmentByTag(FragmentManager, FragmentTransaction, String)}. */
    public static void hideFragmentIfVisible(FragmentManager fragmentManager, FragmentTransaction transaction, String tag) {
        hideFragmentByTag(fragmentManager, transaction, tag);
    }

    /** Same as {@link #isEmptyButton(PlayerButton)}. */
    public static boolean isButtonEmpty(@Nullable PlayerButton button) {
        return isEmptyButton(button);
    }

    /** Same as {@link #buildMenuItemInfo(PlayerButton, FirstMenuDynamicItemInfo.MenuItemType)}. */
    public static FirstMenuDynamicItemInfo buildMenuItem(@Nullable PlayerButton button,
                                                         FirstMenuDynamicItemInfo.MenuItemType type) {
        return buildMenuItemInfo(button, type);
    }

    /** Same as {@link #isValidPlayableId(PlayableID)}. */
    public static boolean isPlayableId(@Nullable PlayableID playableId) {
        return isValidPlayableId(playableId);
    }

    /** Same as {@link #nullToEmpty(String)}. */
    public static String getValidString(String s) {
        return nullToEmpty(s);
    }

    /**
     * The three toasts take their text from the application context, so they need no activity.
     */
    public static void showRetryToast() {
        TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.tips_retry));
    }

    public static void showNoNetworkToast() {
        TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.tips_no_network));
    }

    public static void showLoadFailToast() {
        TipsToastManager.getInstance().showText(ApplicationConfig.getAppContext().getString(R.string.tips_load_fail));
    }

    /**
     * Only action 246 produces a fragment, built by DetailFragmentFactory with an empty cover id
     * and the given index. The dialog managers are attached to the activity before the dialog
     * event is sent. False is returned when there is no fragment or the activity is not a
     * FragmentActivity.
     */
    public static boolean showPlaylistDialog(Activity activity, Action action, int index, boolean isFullScreen) {
        Fragment fragment;
        if (action.actionId != 246) {
            fragment = null;
        } else {
            fragment = DetailFragmentFactory.createDetailFragmentAt("", action, index);
        }
        if (fragment != null && activity instanceof FragmentActivity) {
            DialogFragmentManager.injectIntoActivity((FragmentActivity) activity, true);
            PlayerDialogManagerFragment.injectOrSuppressForActivity(activity);
            ShowDialogEvent.sendDialog(fragment, true);
            return true;
        }
        return false;
    }

    /**
     * This method and the overloads below all end in showActionDialogWithCallback, filling the
     * options they lack with false or null.
     */
    public static boolean showDialogForCover(Activity activity, Action action, String coverId) {
        return showActionDialog(activity, action, null, coverId);
    }

    public static boolean showDialogWithArgs(Activity activity, Action action, Map<String, Value> args) {
        return showActionDialog(activity, action, args, null);
    }

    public static boolean showActionDialog(Activity activity, Action action, Map<String, Value> args, String coverId) {
        return showActionDialogExt(activity, action, args, coverId, false, null, null);
    }

    public static boolean showActionDialogExt(Activity activity, Action action, Map<String, Value> args, String coverId,
                                              boolean isFullScreen, String firstExtra, String secondExtra) {
        return showActionDialogWithFlag(activity, action, args, coverId, isFullScreen, firstExtra, secondExtra, null);
    }

    /**
     * The dialog actions of a panel that belongs to a column (see showActionDialogWithCallback),
     * never full screen: the half-screen list opens on the column (columnId as its list id) unless
     * a list id is given.
     */
    public static boolean handleActionWithOptions(Activity activity, Action action, Map<String, Value> args,
                                                  String coverId, String columnId, String listId, String from) {
        String lid = TextUtils.isEmpty(listId) ? columnId : listId;
        return showActionDialogExt(activity, action, args, coverId, false, lid, from);
    }

    public static boolean showActionDialogWithFlag(Activity activity, Action action, Map<String, Value> args,
                                                   String coverId, boolean isFullScreen, String firstExtra,
                                                   String secondExtra, Boolean showFlag) {
        return showActionDialogWithCallback(activity, action, args, coverId, isFullScreen, firstExtra, secondExtra,
                showFlag, null);
    }

    /**
     * Accepts only action ids 108, 117, 118, 246 and 281. 108 opens the episode calendar, 118 a
     * knowledge profile parsed from the description arg, 246 a playlist dialog and 281 a program
     * list. 117 passes the check but builds no fragment, so it returns false.
     */
    public static boolean showActionDialogWithCallback(Activity activity, Action action, Map<String, Value> args,
                                                       String coverId, boolean isFullScreen, String firstExtra,
                                                       String secondExtra, Boolean showFlag,
                                                       ShowDialogEvent.LifecycleListener callback) {
        if (activity != null && action != null) {
            int actionId = action.actionId;
            if (actionId != 108 && actionId != 117 && actionId != 118 && actionId != 246 && actionId != 281) {
                return false;
            }
            String description = TvVideoUtils.getStringValue(args, "description", "");
            Fragment fragment = null;
            // The flag sent with the dialog defaults to true only for the playlist dialog; a
            // non-null showFlag overrides it.
            boolean defaultFlag;
            if (action.actionId == 108) {
                fragment = EpisodeCalendarDialog.newInstance(args, isFullScreen, coverId);
                defaultFlag = false;
            } else if (action.actionId == 118) {
                fragment = KnowledgeProfileDialog.newInstanceFromJson(description);
                defaultFlag = false;
            } else if (action.actionId == 246) {
                fragment = createPlaylistDialog(coverId, isFullScreen, firstExtra, secondExtra, action);
                defaultFlag = true;
            } else {
                if (action.actionId == 281) {
                    fragment = ProgramListDialog.newInstance(args, isFullScreen, coverId);
                }
                defaultFlag = false;
            }
            if (fragment == null) {
                return false;
            }
            // The dialog manager and the player dialog fragment are injected before the event is
            // posted. A plain Activity cannot host them and gets false.
            if (activity instanceof FragmentActivity) {
                DialogFragmentManager.injectIntoActivity((FragmentActivity) activity, true);
                PlayerDialogManagerFragment.injectOrSuppressForActivity(activity);
                ShowDialogEvent.sendDialogWithListener(fragment, showFlag != null ? showFlag.booleanValue() : defaultFlag, callback);
                return true;
            }
        }
        return false;
    }

    /**
     * When the action asks for a refresh, the cover id in its args replaces the current one, and
     * coverChanged records whether they differ: current A with arg B gives target B and changed
     * true. Without the flag the current cover is kept and changed is false.
     */
    private static Fragment createPlaylistDialog(String coverId, boolean isFullScreen, String firstExtra,
                                                 String secondExtra, Action action) {
        String targetCoverId;
        boolean coverChanged;
        if (TvVideoUtils.getBoolValue(action.actionArgs, "action_arg.playlist_need_refresh", false)) {
            targetCoverId = TvVideoUtils.getStringValue(action.actionArgs, "cover_id", coverId);
            coverChanged = !TextUtils.equals(coverId, targetCoverId);
        } else {
            coverChanged = false;
            targetCoverId = coverId;
        }
        return DetailFragmentFactory.createFragment(action, targetCoverId, firstExtra, secondExtra, isFullScreen, coverChanged);
    }

    /**
     * Live videos (videoType 2 or 5) get action 1. Other videos get action 99, marked as coming
     * from the playlist and carrying the list type. isLiveVideoType is false for a null video, so
     * the else branch below always has a video.
     */
    public static Action buildPlayAction(int listType, Video video, String coverId, boolean needRefresh) {
        Action action = new Action();
        boolean isLive = isLiveVideoType(video);
        action.actionId = isLive ? 1 : 99;
        ValueMapBuilder builder = new ValueMapBuilder();
        if (!isLive) {
            builder.putBoolean("action_arg.is_from_playlist", true).putInt("video_list_type", listType);
        }
        // Non-live items outside list type 1, or with no video, carry a cover and vid only when a
        // refresh is requested with a known cover. They then also set the refresh flag that
        // isRefreshAction and createPlaylistDialog read.
        if (!isLive && (listType != 1 || video == null)) {
            if (needRefresh && !TextUtils.isEmpty(coverId)) {
                builder.putString("cover_id", coverId).putString("specify_vid", video == null ? "" : video.vid)
                        .putBoolean("action_arg.playlist_need_refresh", true);
            }
        } else {
            // Live videos and list-type-1 videos point at their own belongedCid and vid.
            builder.putString("cover_id", video.belongedCid).putString("specify_vid", video.vid);
        }
        action.actionArgs = builder;
        return action;
    }

    /**
     * Skips messages with no button view or with view type 0 or -1. The input list is copied only
     * on the first valid button, so when nothing qualifies the original list (or an empty list for
     * null) comes back as it is.
     */
    public static List<ItemInfo> insertButtons(ArrayList<ItemInfo> originList, List<ButtonTipsMsg> buttons, ReportInfo reportInfo, int layoutId) {
        ArrayList<ItemInfo> newList = null;
        for (ButtonTipsMsg tipsMsg : buttons) {
            if (tipsMsg == null || tipsMsg.button == null || tipsMsg.button.view == null ||
                    tipsMsg.button.view.viewType == 0 || tipsMsg.button.view.viewType == -1) {
                continue;
            }
            if (newList == null) {
                newList = originList == null ? new ArrayList<>() : new ArrayList<>(originList);
            }
            // get insert position by layoutId
            int insertPosition = tipsMsg.insertPosition;
            // A per-layout position overrides the default one; a null entry becomes
            // Integer.MIN_VALUE and is then skipped as invalid.
            if (tipsMsg.insertPositions != null && tipsMsg.insertPositions.containsKey(layoutId)) {
                insertPosition = TvVideoUtils.unboxOrDefault(tipsMsg.insertPositions.get(layoutId), Integer.MIN_VALUE);
            }
            //check insert position is valid
            if (insertPosition < 0 || insertPosition > newList.size()) {
                continue;
            }

            // Positions are checked against the list as it grows, from 0 to size inclusive.
            // Starting from [A, B], X at 1 gives [A, X, B], and Y at 3 then appends after B. The
            // button's report info is merged in place, so the message object itself is modified.
            tipsMsg.button.reportInfo = TvVideoUtils.mergeReportInfo(tipsMsg.button.reportInfo, reportInfo);
            newList.add(insertPosition, tipsMsg.button);
            // needFocus marks the button so that it overwrites the default focus.
            if (tipsMsg.needFocus) {
                TVCommonLog.i(TAG, "mergeButtons: need focus! pos=" + insertPosition);
                TvVideoUtils.setBoolExtra(tipsMsg.button, "extra_data_key.overwrite_default_focus", true);
            }
        }
        return (newList != null) ? newList : (originList != null ? originList : Collections.emptyList());
    }

    public static List<ItemInfo> mergeDynamicButtons(ArrayList<ItemInfo> originList, @Nullable ButtonTipsMsgList videoButtons, @Nullable ButtonTipsMsgList coverButtons) {
        return mergeDynamicButtonsImpl(originList, videoButtons, coverButtons, null, UNKNOWN_VALUE);
    }

    public static List<ItemInfo> mergeDynamicButtonsWithReport(ArrayList<ItemInfo> originList, @Nullable ButtonTipsMsgList videoButtons, @Nullable ButtonTipsMsgList coverButtons, ReportInfo reportInfo) {
        return mergeDynamicButtonsImpl(originList, videoButtons, coverButtons, reportInfo, UNKNOWN_VALUE);
    }

    public static List<ItemInfo> mergeDynamicButtonsAt(ArrayList<ItemInfo> originList, @Nullable ButtonTipsMsgList videoButtons, @Nullable ButtonTipsMsgList coverButtons, int layoutId) {
        return mergeDynamicButtonsImpl(originList, videoButtons, coverButtons, null, layoutId);
    }

    /**
     * Merges reportInfo into every original item first, in place. Buttons defined on the video
     * take precedence. Cover buttons are used only when the video's message list is null or empty,
     * even if every video button is later skipped as invalid.
     */
    public static List<ItemInfo> mergeDynamicButtonsImpl(ArrayList<ItemInfo> originList, @Nullable ButtonTipsMsgList videoButtons, @Nullable ButtonTipsMsgList coverButtons, ReportInfo reportInfo, int layoutId) {
        List<ItemInfo> buttons = originList;
        mergeReportInfo(originList, reportInfo);
        if (videoButtons != null && TvVideoUtils.isNotEmpty(videoButtons.buttonTipsMsges)) {
            TVCommonLog.i(TAG, "mergeButtons: merging the button defined in this video");
            buttons = insertButtons(originList, videoButtons.buttonTipsMsges, reportInfo, layoutId);
        } else if (coverButtons != null && TvVideoUtils.isNotEmpty(coverButtons.buttonTipsMsges)) {
            TVCommonLog.i(TAG, "mergeButtons: merging the button defined in this cover");
            buttons = insertButtons(originList, coverButtons.buttonTipsMsges, reportInfo, layoutId);
        } else {
            TVCommonLog.i(TAG, "mergeButtons: found no dynamic buttons");
        }
        return buttons;
    }

    public static void reportDtInfo(VideoDataListViewInfo item) {
        if (item == null) {
            return;
        }
        reportDtInfoForList(item, item.commDTReportInfo);
    }

    /**
     * No-op for empty items or empty report data. Null items are skipped, and each other item's
     * reportInfo is replaced by the merge result.
     */
    public static void mergeReportInfo(ArrayList<ItemInfo> itemInfos, ReportInfo reportInfo) {
        if (itemInfos == null || itemInfos.isEmpty()) {
            return;
        }
        if (reportInfo == null || reportInfo.reportData == null || reportInfo.reportData.isEmpty()) {
            return;
        }
        for (ItemInfo itemInfo : itemInfos) {
            if (itemInfo == null) {
                continue;
            }
            itemInfo.reportInfo = TvVideoUtils.mergeReportInfo(itemInfo.reportInfo, reportInfo);
        }
    }

    /**
     * Applies the common DT report info to both the main and the extended video lists.
     */
    public static void reportDtInfoForList(VideoDataListViewInfo item, DTReportInfo commDTReportInfo) {
        if (item == null) {
            return;
        }
        fillDtReportInfo(item.videoList, commDTReportInfo);
        fillDtReportInfo(item.extVideoList, commDTReportInfo);
    }

    /**
     * Falls back to "0" for activities that are not a BaseActivity.
     */
    public static String getPageSourceForAd2(Activity activity) {
        if (activity instanceof BaseActivity) {
            return ((BaseActivity) activity).getPageSourceForAd();
        }
        return "0";
    }


    /**
     * Builds a standalone tips item with an empty action and empty maps. Width is 982 design px in
     * horizontal mode and 1740 otherwise, converted to pixels, and height comes from
     * getTipsHeight. The Tips object is kept both as mData and as serialized viewData.
     */
    public static ItemInfo buildTipsItem(String tipsText, int supportType, boolean isHorizontalScreen) {
        Tips tips = new Tips();
        tips.tips_text = tipsText;
        tips.tips_type = 0;

        View tipsView = new View();
        tipsView.viewType = 30;
        tipsView.subViewType = 0;
        tipsView.mData = tips;
        tipsView.viewData = new SafeJceCommonConvertor<>(Tips.class).toBytes(tips);

        ItemInfo tipsItem = new ItemInfo();
        tipsItem.view = tipsView;
        tipsItem.action = new Action(0, new ArrayMap2<>());
        tipsItem.reportInfo = new ReportInfo();
        tipsItem.reportInfo.reportData = new ArrayMap2<>();
        tipsItem.extraData = new ArrayMap2<>();
        int width = AutoDesignUtils.designpx2px(isHorizontalScreen ? 982 : 1740);
        int height = getTipsHeight(supportType, isHorizontalScreen);
        TvVideoUtils.setIntExtra(tipsItem, "key_specify_tips_width", width);
        TvVideoUtils.setIntExtra(tipsItem, "key_specify_tips_height", height);

        return tipsItem;
    }

    /**
     * Height per support type: 1→158, 2→230, 3 and 4→150, 5→186, and any other type 116 in
     * horizontal mode or 101 otherwise.
     */
    private static int getTipsHeight(int type, boolean isHorizontalScreen) {
        switch (type) {
            case 1:
                return 158;
            case 2:
                return 230;
            case 3:
            case 4:
                return 150;
            case 5:
                return 186;
            default:
                return isHorizontalScreen ? 116 : 101;
        }
    }


    /**
     * No-op without common info or without videos. A video lacking DT info gets a fresh one with
     * empty maps and an empty list so the merge has somewhere to write; existing info is merged
     * into, not replaced.
     */
    public static void fillDtReportInfo(final List<Video> videos, DTReportInfo commDtInfo) {
        if (commDtInfo == null) {
            return;
        }
        if (ListUtils.isEmpty(videos)) {
            return;
        }
        for (Video video : videos) {
            if (video.dtReportInfo == null) {
                video.dtReportInfo = new DTReportInfo();
                video.dtReportInfo.reportData = new HashMap<>();
                video.dtReportInfo.extraReportData = new HashMap<>();
                video.dtReportInfo.experiments = new ArrayList<>();
            }
            DatongReportHelper.mergeDtReportInfo(commDtInfo, video.dtReportInfo);
        }
    }

    public static boolean isNoTinyPageFocus() {
        return ClientSceneProxy.getBooleanConfig("no_tiny_page_default_focus_on_player");
    }

    /**
     * Returns a ready query fragment, set to yes or no by the native capability check.
     */
    public static String getPicEntrySupportParam() {
        if (AndroidNDKSyncHelper.isSupportPicEntryInImmersiveMenu()) {
            return "pic_entry_support=yes";
        } else {
            return "pic_entry_support=no";
        }
    }

    /**
     * Returns null for an empty tab name. The module map from DatongReportHelper is copied into
     * reportData and eid is put last, so sub_tab wins over any eid the module map held.
     */
    @Nullable
    private static DTReportInfo buildTabDtReportInfo(String name, int index) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        ReportModuleInfo moduleInfo = new ReportModuleInfo();
        moduleInfo.itemIdx = 0;
        moduleInfo.modTitle = name;
        moduleInfo.modId = "cover_details_tabs";
        HashMap<String, String> reportMap = new HashMap<>();
        reportMap.put("tab_id", "cover_details_tabs");
        reportMap.put("tab_idx", index + "");
        reportMap.put("tab_name", "");//空字符串
        Map<String, String> moduleMap = (Map<String, String>) DatongReportHelper.buildModuleMap(moduleInfo, reportMap, true);
        DTReportInfo reportInfo = new DTReportInfo();
        reportInfo.reportData = new HashMap<>();
        Set<String> keys = moduleMap.keySet();
        for (String key : keys) {
            reportInfo.reportData.put(key, moduleMap.get(key));
        }
        reportInfo.reportData.put("eid", "sub_tab");
        return reportInfo;
    }

    /**
     * Builds a placeholder action-99 item tagged with the never-report marker that shouldReport
     * recognises.
     */
    public static ItemInfo createNeverReportItem() {
        ItemInfo item = new ItemInfo();
        Action action = new Action();
        item.action = action;
        action.actionId = 99;
        action.actionArgs = new HashMap<>();
        item.extraData = new HashMap<>();
        TvVideoUtils.setStringValue(item.extraData, KEY_DETAILPAGE_NEVER_REPORT, KEY_DETAILPAGE_NEVER_REPORT);
        return item;
    }

    /**
     * Reports unless extraData contains the marker key; the value stored under it is not checked,
     * and null items are reported.
     */
    public static boolean shouldReport(@Nullable ItemInfo item) {
        return item == null || item.extraData == null || item.extraData.isEmpty()
                || !item.extraData.containsKey(KEY_DETAILPAGE_NEVER_REPORT);
    }

    public static boolean isNonZeroAction(@Nullable Action action) {
        return action != null && action.actionId != 0;
    }

    @Nullable
    public static String getPosType(@NonNull Map<String, String> actionValueMap) {
        return actionValueMap.get("pos_type");
    }

    /**
     * Only action ids 115, 2 and 1 are compared. The saved cover id comes from getActionArgValue,
     * so cover_id, cid, id and finally the url query are searched.
     */
    public static boolean isSameCidAction(@Nullable Action saveAction, String oriCid) {
        if (TextUtils.isEmpty(oriCid) || saveAction == null) {
            return false;
        }
        if (saveAction.actionId != 115 && saveAction.actionId != 2 && saveAction.actionId != 1) {
            return false;
        }

        String lastCoverId = getActionArgValue(saveAction);
        return TextUtils.equals(lastCoverId, oriCid);
    }

    /**
     * Items with no extra data are visible in every state; otherwise their visible_state string
     * decides.
     */
    public static boolean isVisibleInState2(ItemInfo item, int currentState) {
        Map<String, Value> extra = item == null ? null : item.extraData;
        if (extra == null || extra.isEmpty()) {
            return true;
        }
        String visibleStateString = TvVideoUtils.getStringValue(extra, "visible_state", "");
        return isVisibleInStateList(visibleStateString, currentState);
    }

    /**
     * Same rule for a group, read from groupExtraData; a null group is visible.
     */
    public static boolean isGroupVisibleInState(DetailGroupInfo group, int currentState) {
        Map<String, String> extraData = group == null ? null : group.groupExtraData;
        if (extraData == null || extraData.isEmpty()) {
            return true;
        }
        String visibleStateString = extraData.get("visible_state");
        return isVisibleInStateList(visibleStateString, currentState);
    }

    /**
     * An empty list means visible everywhere. Otherwise a comma-separated entry must equal the
     * state's decimal text exactly, with no trimming: "1,2" matches state 2, but "1, 2" does not,
     * because that entry is " 2".
     */
    public static boolean isVisibleInStateList(String visibleStateString, int currentState) {
        TVCommonLog.i(TAG, "isVisibleInState() called: stateList = [" + visibleStateString + "], currentState = [" + currentState + "]");
        if (TextUtils.isEmpty(visibleStateString)) {
            return true;
        }
        String[] states = null;
        try {
            states = visibleStateString.split(",");
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isVisibleInState: exception ", e);
        }
        if (states == null) {
            return true;
        }

        boolean found = false;
        for (String state : states) {
            if (TextUtils.equals(state, String.valueOf(currentState))) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Logs every insert, remove, change and move that the update source dispatches, between start
     * and finish lines. A null or empty source logs one line and stops.
     */
    public static void printDiffResult(String tag, UpdateSource updateSource) {
        if (updateSource == null) {
            TVCommonLog.i(tag, "printDiffResult: is null!");
            return;
        }
        if (updateSource.isEmpty()) {
            TVCommonLog.i(tag, "printDiffResult: is empty!");
            return;
        }
        TVCommonLog.i(tag, "printDiffResult: start printing");
        updateSource.dispatchTo(new CacheChangeListener() {
            @Override
            public void onInserted(int position, int count) {
                TVCommonLog.i(tag, "printDiffResult: [Inserted] position=" + position + ", count=" + count);
            }

            @Override
            public void onRemoved(int position, int count) {
                TVCommonLog.i(tag, "printDiffResult: [Removed] position=" + position + ", count=" + count);
            }

            @Override
            public void onChanged(int position, int count, Object payload) {
                TVCommonLog.i(tag, "printDiffResult: [Changed] position=" + position + ", count=" + count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                TVCommonLog.i(tag, "printDiffResult: [Moved] fromPosition=" + fromPosition + ", toPosition=" + toPosition);
            }
        });
        TVCommonLog.i(tag, "printDiffResult: finish printing");
    }

    // ====== Pagination helpers ======

    public static boolean isSingleTypeTenList(@NonNull List<Unit2> displayList) {
        // True only for a one-element list whose single unit has view type 10; the next method
        // does the same for view type 1.
        return displayList.size() == 1 && displayList.get(0).getViewType() == 10;
    }

    public static boolean isSingleTypeOneList(@NonNull List<Unit2> displayList) {
        return displayList.size() == 1 && displayList.get(0).getViewType() == 1;
    }

    /**
     * Default form: no extended tail, no placeholder and no filter.
     */
    public static PagedList<Video> createPagedItemList(VideoDataListViewInfo videoDataListViewInfo) {
        return createPagedItemListWithCallback(videoDataListViewInfo, false, false, null);
    }

    /**
     * Pages are produced by VideoListPageProducer from the batch data, the common DT info and the
     * optional filter. A placeholder request with no initial videos starts with page config 10, 10
     * and no seeded data. Otherwise the first page is seeded at pageIndex and marked ended when
     * batchData is null or isPageEnded. The extended list is added as tail only on request.
     */
    public static PagedList<Video> createPagedItemListWithCallback(VideoDataListViewInfo videoDataListViewInfo,
                                                                   boolean needAppendExtVideoList,
                                                                   boolean isPlaceHolder,
                                                                   @Nullable VideoListFilter filter) {
        BatchData batchData = videoDataListViewInfo.batchData;
        int pageIndex = BatchUrlBuilder.getPageIndex(batchData);
        int pageSize = BatchUrlBuilder.getPageSize(batchData);
        int allCount = BatchUrlBuilder.getCount(batchData);
        List<Video> initVideoList = CollectionUtils.cloneAsArrayList(videoDataListViewInfo.videoList);
        ArrayList<Video> tailVideoList = CollectionUtils.cloneAsArrayList(videoDataListViewInfo.extVideoList);
        TVCommonLog.i(TAG, "createPagedItemList: pageIndex = [" + pageIndex + "], pageSize = ["
                + pageSize + "], itemCount = [" + allCount + "]"
                + ", needAppendExtVideoList: " + needAppendExtVideoList
                + ", isPlaceHolder: " + isPlaceHolder + ", hasCallback: " + (filter != null));
        ContiguousPagedList.Builder<Video> builder = new ContiguousPagedList.Builder<>(
                new VideoListPageProducer(batchData, videoDataListViewInfo.commDTReportInfo, filter));

        if (isPlaceHolder && (initVideoList == null || initVideoList.isEmpty())) {
            builder.setPageConfig(10, 10, false);
        } else {
            builder.setInitialData(pageIndex, initVideoList,
                    batchData == null || batchData.isPageEnded);
            builder.setPageConfig(pageSize, allCount, false);
        }
        if (needAppendExtVideoList) {
            builder.addTail(tailVideoList);
        }
        return builder.build().createDefaultView();
    }

    /**
     * Loads further pages through VideoBatchLoader with the action map. It always seeds the
     * initial page and always appends extVideoList as tail, with no placeholder or filter option.
     */
    public static PagedList<Video> createPagedItemListWithMap(VideoDataListViewInfo videoDataListViewInfo, ActionValueMap actionValueMap) {
        BatchData batchData = videoDataListViewInfo.batchData;
        int pageIndex = BatchUrlBuilder.getPageIndex(batchData);
        int pageSize = BatchUrlBuilder.getPageSize(batchData);
        int allCount = BatchUrlBuilder.getCount(batchData);
        List<Video> initVideoList = videoDataListViewInfo.videoList;
        TVCommonLog.i(TAG, "createPagedItemList: pageIndex = [" + pageIndex + "], pageSize = [" + pageSize + "], itemCount = [" + allCount + "]");
        return new ContiguousPagedList.Builder<>(
                new VideoBatchLoader(batchData, actionValueMap))
                .setInitialData(pageIndex, initVideoList,
                        batchData == null || batchData.isPageEnded)
                .setPageConfig(pageSize, allCount, false)
                .addTail(videoDataListViewInfo.extVideoList)
                .build()
                .createDefaultView();
    }

    // Delay config
    public static void ensureDelayConfigLoaded() {
        // The MIN_VALUE sentinel means not yet read. All three values are set to -1 before
        // parsing, so a missing config or a JSON error still counts as loaded and the config is
        // read only once. A missing key also reads as -1 through optLong.
        if (statusBarDelayMillis == Long.MIN_VALUE || lazyAdapterDelayMillis == Long.MIN_VALUE || dynamicBackgroundDelayMillis == Long.MIN_VALUE) {
            statusBarDelayMillis = -1;
            lazyAdapterDelayMillis = -1;
            dynamicBackgroundDelayMillis = -1;
            String configJson = ConfigManager.getInstance().getConfig("detail_page_delay_config", "");
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    JSONObject jsonObject = new JSONObject(configJson);
                    statusBarDelayMillis = jsonObject.optLong("status_bar_delay_millis", -1);
                    lazyAdapterDelayMillis = jsonObject.optLong("lazy_adapter_delay_millis", -1);
                    dynamicBackgroundDelayMillis = jsonObject.optLong("dynamic_background_delay_millis", -1);
                } catch (JSONException e) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.e(TAG, "Exception e " + e);
                    }
                }
            }
        }
    }

    /**
     * The dynamic background delay of detail_page_delay_config, or -1 when it is not configured;
     * Handler.postDelayed runs a negative delay at once.
     */
    public static long getDynamicBackgroundDelayMillis() {
        ensureDelayConfigLoaded();
        return dynamicBackgroundDelayMillis;
    }

    public static long getLazyAdapterDelayMillis() {
        ensureDelayConfigLoaded();
        // A negative value, including the unset -1, falls back to 750 ms; a configured 0 is
        // returned as it is.
        if (lazyAdapterDelayMillis < 0) {
            AndroidNDKSyncHelper.getDevLevel();
            return 750;
        }
        return lazyAdapterDelayMillis;
    }

    // ====== Playlist selection helpers ======

    public static boolean isVideoPlayable(@Nullable com.lanvenex.video.data.jce.Video video) {
        // PrePlayVideo is always playable, and UrlVideo needs a non-empty url2. These checks come
        // first, so status is ignored for both. Other videos need status 0 or forcePlayable, plus
        // a non-empty key from getVideoKey.
        if (video == null) {
            return false;
        }
        if (video instanceof PrePlayVideo) {
            return true;
        }
        if (video instanceof UrlVideo) {
            UrlVideo urlVideo = (UrlVideo) video;
            return !TextUtils.isEmpty(urlVideo.url2);
        }
        String playable = TVMediaPlayerUtils.getVideoKey(video);
        if (video.status != 0 && !video.forcePlayable) {
            TVCommonLog.w(TAG, "isPlayable: not playable " + playable + " - " + video.getSubtitle());
            return false;
        }
        return !TextUtils.isEmpty(playable);
    }

    /**
     * Only a multi-angle playlist yields a vid; otherwise the result is null.
     */
    @Nullable
    public static String getLegalLiveVid(@Nullable VideoDataListModel2 playlist, int index) {
        if (playlist != null && playlist.isMultiAngleEnabled()) {
            return getLegalVid(playlist, index);
        }
        TVCommonLog.w(TAG, "getLegalLiveVid: not live video list or is null: " + (playlist == null));
        return null;
    }

    /**
     * Null when the index is out of range or the entry is null; otherwise the entry's vid.
     */
    @Nullable
    public static String getLegalVid(VideoDataListModel2 playlist, int index) {
        com.lanvenex.video.data.jce.Video video = getLegalVideo(playlist, index);
        if (video == null) {
            TVCommonLog.w(TAG, "getLegalVid: null video");
            return null;
        }
        String vid = video.getVid();
        TVCommonLog.i(TAG, "getLegalVid: " + vid);
        return vid;
    }

    @Nullable
    public static com.lanvenex.video.data.jce.Video getLegalVideo(VideoDataListModel2 playlist, int index) {
        return getLegalVideoAt(playlist.getVideoList(), index);
    }

    /**
     * Bounds-checked fetch: an empty list or an index outside 0..size-1 returns null.
     */
    @Nullable
    public static com.lanvenex.video.data.jce.Video getLegalVideoAt(List<com.lanvenex.video.data.jce.Video> videoList, int index) {
        if (videoList.isEmpty()) {
            TVCommonLog.w(TAG, "getLegalVideo: empty");
            return null;
        }
        if (index < 0 || index >= videoList.size()) {
            TVCommonLog.w(TAG, "getLegalVideo: invalid index");
            return null;
        }
        return videoList.get(index);
    }

    public static int getFirstPlayableIndex(VideoDataListModel2 playlist) {
        return getPlayableIndexFrom(playlist, 0);
    }

    public static int getFirstPlayableIndexInList(List<com.lanvenex.video.data.jce.Video> videoList) {
        return getPlayableIndexFromList(videoList, 0);
    }

    public static int getPlayableIndexFrom(VideoDataListModel2 playlist, int index) {
        return getPlayableIndexFromList(playlist.getVideoList(), index);
    }

    /**
     * Scans forward from index, skipping null and unplayable entries. Returns UNKNOWN_VALUE for an
     * empty list or when nothing from index onward is playable.
     */
    public static int getPlayableIndexFromList(List<com.lanvenex.video.data.jce.Video> videoList, int index) {
        if (videoList.isEmpty()) {
            TVCommonLog.w(TAG, "getPlayableIndex: empty");
            return UNKNOWN_VALUE;
        }
        for (int i = index; i < videoList.size(); i++) {
            com.lanvenex.video.data.jce.Video video = videoList.get(i);
            if (video == null) {
                continue;
            }
            if (isVideoPlayable(video)) {
                TVCommonLog.i(TAG, "getPlayableIndex: " + i);
                return i;
            }
            TVCommonLog.w(TAG, "getPlayableIndex: no playable on " + i);
        }
        return UNKNOWN_VALUE;
    }

    /**
     * Resume position from watch history. It finds the history vid (pvid, else v_vid) in the list,
     * returns 0 when the cover's control type forces the first video, and moves past a history
     * marked finished to the next playable entry. Otherwise it returns the history index, and each
     * failed step returns UNKNOWN_VALUE.
     */
    public static int getLegalHistoryIndex(List<com.lanvenex.video.data.jce.Video> videoList, CoverControlInfo controlInfo) {
        int index = UNKNOWN_VALUE;
        if (videoList.isEmpty()) {
            TVCommonLog.w(TAG, "getVidFromHistory: missing play list");
            return index;
        }
        if (controlInfo == null) {
            TVCommonLog.w(TAG, "getLegalHistoryIndex: missing control info");
            return index;
        }
        VideoInfo history = HistoryManager.getRecordByCoverId(controlInfo.coverId);
        if (history == null) {
            TVCommonLog.i(TAG, "getVidFromHistory: no history");
            return index;
        }
        String historyVid = TextUtils.isEmpty(history.pvid) ? history.v_vid : history.pvid;
        TVCommonLog.i(TAG, "getVidFromHistory: historyVid = [" + historyVid + "]");
        if (TextUtils.isEmpty(historyVid)) {
            return index;
        }
        int legalIndex = findVideoIndexByVid(historyVid, videoList);
        com.lanvenex.video.data.jce.Video historyVideo = legalIndex >= 0 && legalIndex < videoList.size()
                ? videoList.get(legalIndex) : null;
        if (historyVideo == null) {
            TVCommonLog.i(TAG, "getVidFromHistory: fail to locate history video");
            return index;
        }
        // The forced-first check runs only when the first video has a vid, and it runs before the
        // finished-history check.
        com.lanvenex.video.data.jce.Video firstVideo = videoList.get(0);
        if (firstVideo != null && !TextUtils.isEmpty(firstVideo.getVid())) {
            if (shouldPlayFirst(controlInfo, firstVideo, historyVideo)) {
                TVCommonLog.i(TAG, "getVidFromHistory: forced to play first");
                return 0;
            }
        }
        // Example: a finished history at index 3, with index 4 unplayable and index 5 playable,
        // gives 5. If nothing after 3 is playable, index 3 is kept.
        if (TextUtils.equals(history.v_time, String.valueOf(-2))) {
            TVCommonLog.i(TAG, "getVidFromHistory: finished watching history video");
            int nextIndex = getPlayableIndexFromList(videoList, legalIndex + 1);
            if (nextIndex >= 0) {
                TVCommonLog.i(TAG, "getVidFromHistory: located next vid index = [" + nextIndex + "]");
                return nextIndex;
            }
            TVCommonLog.w(TAG, "getVidFromHistory: has no next video");
        }
        TVCommonLog.i(TAG, "getVidFromHistory: use history");
        return legalIndex;
    }

    /**
     * Only control types 10 and 1 can force the first video. The first video must carry that
     * type's play-first flag while the history video does not, so a history video that also has
     * the flag is resumed.
     */
    private static boolean shouldPlayFirst(CoverControlInfo controlInfo,
            com.lanvenex.video.data.jce.Video firstVideo, com.lanvenex.video.data.jce.Video historyVideo) {
        boolean isTypeOne = controlInfo.type == 1;
        boolean isTypeTen = controlInfo.type == 10;
        if (isTypeTen) {
            return firstVideo.playFirstForTypeTen && !historyVideo.playFirstForTypeTen;
        }
        if (isTypeOne) {
            return firstVideo.playFirstForTypeOne && !historyVideo.playFirstForTypeOne;
        }
        return false;
    }

    /**
     * Two passes: an id match from isVideoWithId anywhere in the list beats any alias match, and
     * aliases count only where useAlias is set. So with an alias match at 0 and an id match at 4,
     * the result is 4.
     */
    public static int findVideoIndexByVid(String vid, List<com.lanvenex.video.data.jce.Video> videoList) {
        if (TextUtils.isEmpty(vid)) {
            return UNKNOWN_VALUE;
        }
        for (int i = 0; i < videoList.size(); i++) {
            if (TVMediaPlayerUtils.isVideoWithId(videoList.get(i), vid)) {
                return i;
            }
        }
        for (int i = 0; i < videoList.size(); i++) {
            com.lanvenex.video.data.jce.Video video = videoList.get(i);
            if (video != null && video.useAlias && TextUtils.equals(video.alias, vid)) {
                return i;
            }
        }
        return UNKNOWN_VALUE;
    }

    /**
     * Returns the first entry whose non-empty coverId equals the given id.
     */
    public static int getLegalIndexByCoverId(List<com.lanvenex.video.data.jce.Video> videoList, String coverId) {
        int index = UNKNOWN_VALUE;
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.w(TAG, "getLegalIndexByCoverId: empty list");
            return index;
        }
        if (TextUtils.isEmpty(coverId)) {
            TVCommonLog.w(TAG, "getLegalIndexByCoverId: empty cover id");
            return index;
        }
        for (int i = 0; i < videoList.size(); i++) {
            com.lanvenex.video.data.jce.Video legalVideo = videoList.get(i);
            if (legalVideo == null || TextUtils.isEmpty(legalVideo.coverId)) {
                continue;
            }
            if (TextUtils.equals(legalVideo.coverId, coverId)) {
                return i;
            }
        }
        return index;
    }

    /**
     * Unlike the other finders, this returns -1 when nothing matches, and it compares the plain
     * vid field of the detail Video type.
     */
    public static int findVideoIndexByVidField(List<Video> videoList, String vid) {
        if (videoList == null || videoList.isEmpty() || TextUtils.isEmpty(vid)) {
            return -1;
        }
        for (int i = 0; i < videoList.size(); i++) {
            Video video = videoList.get(i);
            if (video != null && TextUtils.equals(vid, video.vid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Like every selector here, walks playlists in group order and stops at the first one that
     * matches. It moves that playlist's position and returns FOUND, or returns NO_NEED_CHANGE when
     * the playlist is already current and at that index. Later playlists are never examined once
     * one matches.
     */
    public static int selectPlayableIndex(PlaylistGroup playlistGroup) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            int index = getFirstPlayableIndexInList(playlist.getVideoList());
            if (index < 0) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != index) {
                playlist.setPosition(index);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    /**
     * Uses each playlist's history resume index in turn; a null group or null control info gives
     * FOUND_NONE.
     */
    public static int selectHistoryIndex(PlaylistGroup playlistGroup, CoverControlInfo controlInfo) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        if (controlInfo == null) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            int position = getLegalHistoryIndex(playlist.getVideoList(), controlInfo);
            if (position < 0) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != position) {
                playlist.setPosition(position);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    /**
     * Selects index 0 of the first playlist with any entries, whether or not they are playable.
     */
    public static int selectFirstNonEmptyIndex(PlaylistGroup playlistGroup) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            if (playlist.getVideoList().isEmpty()) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != 0) {
                playlist.setPosition(0);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    /**
     * Only playlists of type 1 are searched for the cover id.
     */
    public static int selectIndexByCoverId(PlaylistGroup playlistGroup, CoverControlInfo controlInfo) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        if (controlInfo == null) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            if (playlist.getType() != 1) {
                continue;
            }
            int index = getLegalIndexByCoverId(playlist.getVideoList(), controlInfo.coverId);
            if (index < 0) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != index) {
                playlist.setPosition(index);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    /**
     * Fallback order: the vid in shuffle playlists, then the trailer vid in shuffle playlists,
     * then the vid across all playlists, and finally the trailer vid across all playlists by exact
     * match. The all-playlists vid step uses the exact entry, or the entry after it when
     * preferAllPlaylists is set. An empty vid returns FOUND_NONE without trying the trailer.
     */
    public static int selectSpecificVideo(PlaylistGroup playlistGroup, String vid, String trailerVid,
                                          boolean preferAllPlaylists) {
        if (TextUtils.isEmpty(vid)) {
            return FOUND_NONE;
        }
        int resultInDefault = selectVideoIndexInDefault(playlistGroup, vid);
        if (resultInDefault != FOUND_NONE) {
            return resultInDefault;
        }
        if (!TextUtils.isEmpty(trailerVid)) {
            TVCommonLog.w(TAG, "openSpecificVideo: it's a trailer! trailer is missing on default playlist");
            resultInDefault = selectVideoIndexInDefault(playlistGroup, trailerVid);
            if (resultInDefault != FOUND_NONE) {
                return resultInDefault;
            }
        }
        TVCommonLog.w(TAG, "openSpecificVideo: unable to locate specific vid " + vid
                + " in default playlist");
        int result;
        if (!preferAllPlaylists) {
            result = selectVideoIndex(playlistGroup, vid);
        } else {
            result = selectVideoIndexAllPlaylists(playlistGroup, vid);
        }
        if (result != FOUND_NONE) {
            return result;
        }
        if (!TextUtils.isEmpty(trailerVid)) {
            TVCommonLog.w(TAG, "openSpecificVideo: it's a trailer! trailer is missing among all playlists");
            result = selectVideoIndex(playlistGroup, trailerVid);
        }
        return result;
    }

    public static int selectVideoIndex(PlaylistGroup playlistGroup, String vid) {
        return selectVideoIndexInner(playlistGroup, vid, false);
    }

    /**
     * The playlists searched here are those whose isShuffle is true.
     */
    public static int selectVideoIndexInDefault(PlaylistGroup playlistGroup, String vid) {
        return selectVideoIndexInner(playlistGroup, vid, true);
    }

    public static int selectVideoIndexWithTrailer(PlaylistGroup playlistGroup, String vid, String trailerVid) {
        return selectSpecificVideo(playlistGroup, vid, trailerVid, false);
    }

    /**
     * Selects the entry after the vid, not the vid itself, through selectVideoIndexAfter.
     */
    public static int selectVideoIndexAllPlaylists(PlaylistGroup playlistGroup, String vid) {
        return selectVideoIndexAfter(playlistGroup, vid, false);
    }

    /**
     * Sets the given index on the first shuffle playlist large enough to hold it, and a negative
     * index gives FOUND_NONE. For a playlist of size 5, index 5 skips it and index 4 is accepted.
     */
    public static int selectIndexAfter(PlaylistGroup playlistGroup, int index) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        if (index < 0) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            if (!playlist.isShuffle()) {
                continue;
            }
            if (playlist.getSize() <= index) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != index) {
                playlist.setPosition(index);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    /**
     * Shared exact-match selector; onlyShufflePlaylist limits the search to shuffle playlists.
     */
    private static int selectVideoIndexInner(PlaylistGroup playlistGroup, String vid,
                                             boolean onlyShufflePlaylist) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        if (TextUtils.isEmpty(vid)) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            if (onlyShufflePlaylist && !playlist.isShuffle()) {
                continue;
            }
            int position = findVideoIndexByVid(vid, playlist.getVideoList());
            if (position < 0) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != position) {
                playlist.setPosition(position);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    private static int selectVideoIndexAfter(PlaylistGroup playlistGroup, String vid,
                                             boolean onlyShufflePlaylist) {
        if (playlistGroup == null) {
            return FOUND_NONE;
        }
        if (TextUtils.isEmpty(vid)) {
            return FOUND_NONE;
        }
        BasePlaylist currentPlaylist = playlistGroup.getCurrent();
        for (BasePlaylist playlist : playlistGroup.getPlaylists()) {
            if (onlyShufflePlaylist && !playlist.isShuffle()) {
                continue;
            }
            int playableVidIndex = findVideoIndexByVid(vid, playlist.getVideoList());
            if (playableVidIndex < 0) {
                continue;
            }
            // A vid found at the last position has no following entry, so that playlist is
            // skipped. In a playlist of size 5, a match at 4 gives target 5 > 4, and the search
            // moves on.
            int targetIndex = playableVidIndex + 1;
            if (targetIndex > playlist.getSize() - 1) {
                continue;
            }
            if (currentPlaylist != playlist || playlist.getPosition() != targetIndex) {
                playlist.setPosition(targetIndex);
                return FOUND;
            } else {
                return NO_NEED_CHANGE;
            }
        }
        return FOUND_NONE;
    }

    // ====== Misc helpers ======

    public static int getItemWidthByType(int type, Video video) {
        // Width in design pixels: types 3 and 4 use 408, and every other type takes the value from
        // getPosterHeightByType.
        if (type == 4) {
            return 408;
        }
        if (type == 3) {
            return 408;
        } else {
            return getPosterHeightByType(video);
        }
    }

    /**
     * Type 1→5, 3→6, 4→8, and any other type→4. Types 2 and 5 are encoded through ViewTypeCodec,
     * with 8 and 110 as the last parameter.
     */
    public static int mapItemTypeToPosterType(int itemType) {
        switch (itemType) {
            case 1:
                return 5;
            case 2:
                return ViewTypeCodec.encodeWithParams(0, 1, 8);
            case 3:
                return 6;
            case 4:
                return 8;
            case 5:
                return ViewTypeCodec.encodeWithParams(0, 1, 110);
            default:
                return 4;
        }
    }

    /**
     * Chosen per video: type 2 uses the computed title width, type 5 the first spec size for view
     * type 42, type 1 uses 512, and null or any other type uses 160.
     */
    public static int getPosterHeightByType(Video video) {
        if (video != null && video.videoType == 2) {
            return NumEpisodeItemComponent.calcTitleWidth(video.title);
        } else if (video != null && video.videoType == 5) {
            return CommonLocalViewConvert.getSpecSizes(42)[0];
        } else {
            return isNormalVideo(video) ? 512 : 160;
        }
    }

    public static boolean isNormalVideo(Video video) {
        return video != null && video.videoType == 1;
    }

    /**
     * Keyed on videoType 2 or 5; isLiveVideoItem applies the same values to level on the other
     * Video type.
     */
    public static boolean isLiveVideoType(Video video) {
        return video != null
                && (video.videoType == 2
                || video.videoType == 5);
    }

    public static boolean isLiveVideoItem(com.lanvenex.video.data.jce.Video video) {
        return video != null
                && (video.level == 2
                || video.level == 5);
    }

    /**
     * Checks only a live status of 2 with an initialized player that is starting or started;
     * otherwise, or with no playing vid, the result is false. With a stream list, a matching
     * stream id sets the flag to false. Without one, the angle counts as deleted when the playing
     * vid differs from stream_id.
     */
    public static boolean isCurrentAngleDeleted(DetailPlayerFragment playerFragment, LiveControlInfo liveControlInfo) {
        if (playerFragment == null || playerFragment.isUninitialized() || liveControlInfo == null
                || liveControlInfo.live_status != 2) {
            return false;
        }
        String playingAngleId = "";
        if (playerFragment.isStartingOrStarted()) {
            playingAngleId = playerFragment.getCurrentVid();
        }
        if (TextUtils.isEmpty(playingAngleId)) {
            TVCommonLog.i(TAG, "checkCurrentPlayingAngleDeleted: not playing");
            return false;
        }
        Boolean isDeleted = null;
        if (liveControlInfo.streams_info != null) {
            for (StreamData streamData : liveControlInfo.streams_info) {
                if (streamData == null) {
                    continue;
                }
                if (TextUtils.equals(playingAngleId, String.valueOf(streamData.stream_id))) {
                    TVCommonLog.i(TAG, "checkCurrentPlayingAngleDeleted: find playing angle streamId: " + playingAngleId);
                    isDeleted = false;
                }
            }
        } else if (!TextUtils.isEmpty(String.valueOf(liveControlInfo.stream_id))) {
            isDeleted = !TextUtils.equals(playingAngleId, String.valueOf(liveControlInfo.stream_id));
        }
        if (isDeleted != null && isDeleted) {
            return true;
        }
        return false;
    }

    // ====== Generic helpers ======

    @NonNull
    public static List<String> splitToList(String cids, String delimiter) {
        // The delimiter is a regular expression for String.split, so "." or "|" need escaping, and
        // an invalid pattern is caught and yields an empty list. Trailing empty entries are
        // dropped: "a,b," with "," gives [a, b]. An empty input or empty delimiter gives an empty,
        // mutable list.
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(cids) && !TextUtils.isEmpty(delimiter)) {
            String[] split = null;
            try {
                split = cids.split(delimiter);
            } catch (Exception e) {
                TVCommonLog.i(TAG, "splitCids: exception: " + e);
            }
            if (split == null) {
                return list;
            }
            list.addAll(Arrays.asList(split));
        }
        return list;
    }
}
