/*
 * Builds the display items (`ItemInfo` with a poster or logo-text `View`, an `Action` and Datong
 * report data) shown for locally stored watch history, follows, reservations, topics and
 * short-video collections. Callers first pick and order `VideoInfo` records with
 * `getLimitedVideos`/`filterVideos`, then turn each one into an item through `createItemInfo`,
 * `createHistoryItem(WithOptions)` or `createPosterItem`. A final `createLogoTextItem` opens the
 * matching "more" tab. Poster text, progress, lock state, platform icons and score corners all
 * come from the same `VideoInfo` fields. Report maps are filled only after the action exists,
 * because `cid` and `vid` are read back from the action arguments.
 */
package app.datasource;

import android.content.res.Resources;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.baseCommObj.LockInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.arch.asyncmodel.model.MultiPicPosterViewInfo;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.model.jce.Database.BxbkInfo;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.record.cache.VideoInfoFilter;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;
import com.tencent.qqlivetv.model.record.utils.HistoryDisplayConfig;
import com.tencent.qqlivetv.model.record.utils.ShortVideoHistoryStorage;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.detail2.ListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.VideoActions;

import app.home.data.HomeHistoryDataUtils;

import app.util.TimeUtils2;

import db.convertor.SafeJceCommonConvertor;

public class LocalDataSourceUtils {

    /**
     * Shared options built from the builder defaults, used by `createHistoryItem`; the option
     * fields are final, so sharing one instance is enough.
     */
    private static final PosterOptions DEFAULT_OPTIONS = new PosterOptions.PosterOptionsBuilder().build();

    /**
     * Immutable snapshot of how a history poster is rendered: its sub view type, whether a
     * progress bar is added, whether platform icons, third text and score are filled, and which
     * mask colour is used.
     */
    public static class PosterOptions {
        final int subViewType;
        final boolean showProgress;
        final boolean showDetails;
        final int maskColorType;

        private PosterOptions(PosterOptionsBuilder builder) {
            this.subViewType = builder.subViewType;
            this.showProgress = builder.showProgress;
            this.showDetails = builder.showDetails;
            this.maskColorType = builder.maskColorType;
        }

        /**
         * Defaults are sub view type 140, no progress bar, details shown and mask type 0 (empty
         * mask colour); setters chain, and `build()` copies the current values.
         */
        public static class PosterOptionsBuilder {
            public int subViewType = 140;
            public boolean showProgress = false;
            public boolean showDetails = true;
            public int maskColorType = 0;

            public PosterOptions build() {
                return new PosterOptions(this);
            }

            public PosterOptionsBuilder setMaskColorType(int maskColorType) {
                this.maskColorType = maskColorType;
                return this;
            }

            public PosterOptionsBuilder setShowProgress(boolean showProgress) {
                this.showProgress = showProgress;
                return this;
            }

            public PosterOptionsBuilder setShowDetails(boolean showDetails) {
                this.showDetails = showDetails;
                return this;
            }

            public PosterOptionsBuilder setSubViewType(int subViewType) {
                this.subViewType = subViewType;
                return this;
            }
        }
    }

    /**
     * Picks the "more" tile title from the tab ids: the chase tab has separate titles for
     * `chase_all` and `reserve_all`, the history tab has one title, and every other case keeps the
     * generic default. `mainTabId` must not be null, since `switch` on a String throws on null.
     */
    public static String getMoreTabTitle(String mainTabId, String subTabId) {
        String title = "更多";
        switch (mainTabId) {
            case "chase":
                if (TextUtils.equals(subTabId, "chase_all")) {
                    title = "全部加追";
                } else if (TextUtils.equals(subTabId, "reserve_all")) {
                    title = "全部预约";
                }
                break;
            case "history":
                title = "全部历史";
                break;
            default:
                break;
        }
        return title;
    }

    /**
     * Turns a comma-separated id string into a list; null or empty input gives an immutable empty
     * list. For example, "a,b" gives ["a", "b"].
     */
    private static List<String> splitIds(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return Collections.emptyList();
        } else {
            return Arrays.asList(ids.split(","));
        }
    }

    /**
     * Writes the fixed index fields of a report map: only `component_idx` varies, and the module,
     * grid and item indices are always "0".
     */
    public static void putIndexParams(Map<String, String> dtReportData, int componentIdx) {
        dtReportData.put("mod_idx", "0");
        dtReportData.put("component_idx", String.valueOf(componentIdx));
        dtReportData.put("grid_idx", "0");
        dtReportData.put("item_idx", "0");
    }

    /**
     * Truncates to the first `size` entries; null or empty input gives an immutable empty list.
     */
    public static <T> List<T> limitList(List<T> list, int size) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        // A negative size, or one larger than the list, leaves the list unchanged. When
        // truncating, the result is a `subList` view backed by the input list. For example, size 5
        // on 8 items returns a view of items 0–4.
        if (size >= 0 && size <= list.size()) {
            list = list.subList(0, size);
        }
        return list;
    }

    /**
     * Poster item with both text and badge filled, as used for reservation cards.
     */
    public static ItemInfo createItemInfo(int itemIdx, VideoInfo videoInfo, DTReportInfo dtReportInfo) {
        return buildPosterItem(itemIdx,videoInfo,dtReportInfo,true,true);
    }

    /**
     * Builds a poster item for a follow or reservation record. `fillText` selects sub view type
     * 141 over 140 and is also passed to `fillVideoPoster`. `fillBadge` additionally applies the
     * platform icons of the matching history record.
     */
    public static ItemInfo buildPosterItem(int itemIdx, VideoInfo videoInfo, DTReportInfo dtReportInfo, boolean fillText, boolean fillBadge) {
        ItemInfo itemInfo = new ItemInfo();
        View view = new View();
        itemInfo.view = view;
        view.viewType = 1;
        view.subViewType = fillText ? 141 : 140;
        PosterViewInfo posterInfo = new PosterViewInfo();
        RecordCommonUtils.fillVideoPoster(videoInfo, posterInfo, view.subViewType, fillText, fillBadge);
        // The icons come from the history record found by cover id, not from the passed record;
        // with no history entry, the poster keeps what `fillVideoPoster` set.
        if (fillBadge) {
            VideoInfo history = HistoryManager.getRecordByCoverId(videoInfo.c_cover_id);
            if (history != null) {
                fillPlatformIcons(history, posterInfo);
            }
        }
        view.mData = posterInfo;
        // The action must be set before `fillDtReport`, which reads `cid`/`vid` from its arguments
        // and the `jump_to` id from its action id.
        itemInfo.action = VideoActions.fromVideoIndex(videoInfo, itemIdx);
        // `fillDtReport` returns early when `dtReportInfo` is null, so the report info and its map
        // are created here first.
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.dtReportInfo.reportData = new HashMap<>();
        fillDtReport(itemIdx, videoInfo, dtReportInfo, itemInfo);
        return itemInfo;
    }

    /**
     * Builds a poster item for a `BxbkInfo` record; it carries no report data.
     */
    public static ItemInfo createBxbkItem(BxbkInfo bxbk) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new View();
        itemInfo.view.viewType = 1;
        PosterViewInfo posterInfo = new PosterViewInfo();
        RecordCommonUtils.fillBxbkPoster(bxbk, posterInfo);
        // Both the poster type and the sub view type are forced to 128 after filling, overriding
        // any poster type the fill step set.
        posterInfo.posterType = 128;
        itemInfo.view.subViewType = 128;
        itemInfo.view.mData = posterInfo;
        itemInfo.action = RecordCommonUtils.buildBxbkAction(bxbk);
        return itemInfo;
    }

    /**
     * Same shape as `createBxbkItem`, but filled from a `TopicInfo`, with poster type and sub view
     * type forced to 128 and no report data.
     */
    public static ItemInfo createTopicItem(TopicInfo topic) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new View();
        itemInfo.view.viewType = 1;
        PosterViewInfo posterInfo = new PosterViewInfo();
        RecordCommonUtils.fillTopicPoster(topic, posterInfo);
        posterInfo.posterType = 128;
        itemInfo.view.subViewType = 128;
        itemInfo.view.mData = posterInfo;
        itemInfo.action = RecordCommonUtils.buildTopicAction(topic);
        return itemInfo;
    }

    /**
     * Sets a playable action on the item and builds its report map. Values copied from
     * `dtReportMap` come first, and the fixed keys written afterwards replace any same-named ones.
     * The parent report is merged last.
     */
    private static void fillReportData(ItemInfo itemInfo, VideoInfo videoInfo, int componentIndex, String videoName,
            DTReportInfo parentDtReportInfo) {
        itemInfo.action = VideoActions.fromPlayableVideo(videoInfo);
        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.dtReportInfo.reportData = new HashMap<>();
        if (videoInfo.dtReportMap != null && !videoInfo.dtReportMap.isEmpty()) {
            DatongReportHelper.putReportData(videoInfo.dtReportMap, itemInfo.dtReportInfo);
        }
        // Keeps a `subscript` key present, empty when `dtReportMap` gave none.
        if (!itemInfo.dtReportInfo.reportData.containsKey("subscript")) {
            itemInfo.dtReportInfo.reportData.put("subscript", "");
        }
        itemInfo.dtReportInfo.reportData.put("jump_to", String.valueOf(itemInfo.action.actionId));
        itemInfo.dtReportInfo.reportData.put("component_idx", String.valueOf(componentIndex));
        // The reported `cid` and `vid` are read from the action as `fromPlayableVideo` built it,
        // before the `video_id` override below, so the report keeps the earlier value.
        String cid = TvVideoUtils.getActionArgString(itemInfo.action, "id", "");
        itemInfo.dtReportInfo.reportData.put("cid", cid);
        String vid = TvVideoUtils.getActionArgString(itemInfo.action, "video_id", "");
        itemInfo.dtReportInfo.reportData.put("vid", vid);
        // The video name and the history entry marker travel with the action arguments to the
        // target page.
        TvVideoUtils.setStringValue(itemInfo.action.actionArgs, "video_name", videoName);
        TvVideoUtils.setStringValue(itemInfo.action.actionArgs, "history_entry", "homeHistoryEntry");
        // A non-empty `v_vid` replaces the action's `video_id`; an empty one keeps the value from
        // `fromPlayableVideo`.
        if (!TextUtils.isEmpty(videoInfo.v_vid)) {
            TvVideoUtils.setStringValue(itemInfo.action.actionArgs, "video_id", videoInfo.v_vid);
        }
        itemInfo.dtReportInfo.reportData.put("eid", "poster");
        itemInfo.dtReportInfo.reportData.put("poster_type_tv", "txt");
        DatongReportHelper.mergeItemReport(parentDtReportInfo, itemInfo);
    }

    /**
     * History poster item with `DEFAULT_OPTIONS` (sub view type 140, no progress bar, details
     * shown, no mask colour).
     */
    public static ItemInfo createHistoryItem(int itemIdx, VideoInfo videoInfo, DTReportInfo dtReportInfo) {
        return createHistoryItemWithOptions(itemIdx,videoInfo,dtReportInfo,DEFAULT_OPTIONS);
    }

    /**
     * Builds a history item, choosing the layout from `sceneType`. Options only affect the general
     * poster path, except `subViewType`, which is also passed to `createPosterItem`.
     */
    public static ItemInfo createHistoryItemWithOptions(int itemIdx, VideoInfo videoInfo, DTReportInfo dtReportInfo, PosterOptions options) {
        // Short video collections get a multi-picture entry, scene type 1 a plain poster item
        if (videoInfo.sceneType == -2147483647) {
            return createShortVideoItem(itemIdx,videoInfo,dtReportInfo);
        } else if (videoInfo.sceneType == 1) {
            return createPosterItem(itemIdx, videoInfo, options.subViewType, dtReportInfo);
        }
        // Debug-only log of the fields that decide the third text line.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("LocalDataSourceUtils", "createHistoryItemInfo.title=" + videoInfo.c_title +
                    ", episode_updated=" + videoInfo.episode_updated +
                    ", ctype="+videoInfo.c_type+", c_publish_date="+videoInfo.c_publish_date);
        }
        ItemInfo itemInfo = new ItemInfo();
        View view = new View();
        itemInfo.view = view;
        view.viewType = 1;
        view.subViewType = options.subViewType;
        PosterViewInfo posterInfo = buildPosterInfo(videoInfo, view.subViewType, options.showDetails);

        // Replaces the progress set by `fillSecondaryText` (inside `buildPosterInfo`) with one
        // whose percentage comes from `RecordCommonUtils.getPercent`.
        if (options.showProgress) {
            posterInfo.progressInfo = new ProgressInfo();
            posterInfo.progressInfo.progressValid = true;
            posterInfo.progressInfo.percentage = RecordCommonUtils.getPercent(videoInfo);
        }
        // Mask type 1 takes the horizontal picture colour and 2 the vertical one; any other value
        // clears the mask colour to an empty string.
        switch (options.maskColorType) {
            case 1:
                posterInfo.maskFgColor = videoInfo.getPicColorHz();
                break;
            case 2:
                posterInfo.maskFgColor = videoInfo.getPicColorVt();
                break;
            default:
                posterInfo.maskFgColor = "";
                break;
        }

        view.mData = posterInfo;
        fillReportData(itemInfo, videoInfo, itemIdx, posterInfo.mainText, dtReportInfo);
        // Every item built on this path carries the same fixed version string.
        itemInfo.version = "isBlacklisted:false";
        return itemInfo;
    }

    /**
     * Builds the trailing "more" tile. Its action (id 10) carries the main and sub tab ids, its
     * title comes from `getMoreTabTitle`, and `subViewType` is also used as the logo text type.
     */
    public static ItemInfo createLogoTextItem(int index, String normalPic, String focusPic, String mainTabId, String subTabId,
            DTReportInfo dtReportInfo, int subViewType) {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = buildTabAction(mainTabId, subTabId);
        View view = new View();
        itemInfo.view = view;
        view.viewType = 114;
        view.subViewType = subViewType;
        LogoTextViewInfo logoInfo = new LogoTextViewInfo();
        logoInfo.logoTextType = itemInfo.view.subViewType;
        logoInfo.logoPic = normalPic;
        logoInfo.focusLogoPic = focusPic;
        logoInfo.mainText = LocalDataSourceUtils.getMoreTabTitle(mainTabId, subTabId);
        itemInfo.view.mData = logoInfo;
        // The view info is stored both as the object in `mData` and encoded into `viewData`.
        itemInfo.view.viewData = new SafeJceCommonConvertor<>(LogoTextViewInfo.class).encode(logoInfo);

        itemInfo.dtReportInfo = new DTReportInfo();
        itemInfo.dtReportInfo.reportData = new HashMap<>();
        itemInfo.dtReportInfo.reportData.put("eid", "poster");
        itemInfo.dtReportInfo.reportData.put("poster_type_tv", "txt");
        itemInfo.dtReportInfo.reportData.put("jump_to", String.valueOf(itemInfo.action.actionId));
        itemInfo.dtReportInfo.reportData.put("component_idx", String.valueOf(index));

        DatongReportHelper.mergeItemReport(dtReportInfo, itemInfo);
        return itemInfo;
    }

    public static PosterViewInfo createPosterInfo(VideoInfo videoInfo, int subViewType) {
        return buildPosterInfo(videoInfo, subViewType, true);
    }

    private static PosterViewInfo buildPosterInfo(VideoInfo videoInfo, int subViewType, boolean showDetails) {
        PosterViewInfo posterInfo = new PosterViewInfo();
        posterInfo.posterType = subViewType;
        // `canShowImage` decides between the record's horizontal picture and the fallback URL.
        if (videoInfo.canShowImage()) {
            posterInfo.backgroundPic = videoInfo.getHorizontalPic();
        } else {
            posterInfo.backgroundPic = "https://images.example/material/history_fallback_poster_image.jpg";
        }
        posterInfo.ottTags = VideoActions.toOttTags(videoInfo.ottTags);
        posterInfo.squareTags = VideoActions.toSquareTags(videoInfo.squareTags);
        // The `history_copyright` lock tip marks records that cannot be played.
        if (!videoInfo.canPlay()) {
            posterInfo.lockInfo = new LockInfo();
            posterInfo.lockInfo.lockTips = "history_copyright";
        }
        fillSecondaryText(videoInfo, posterInfo);
        // Platform icons depend only on `showDetails`; the third text and the score corner also
        // need the record to be playable.
        if (showDetails) {
            fillPlatformIcons(videoInfo, posterInfo);
            if (videoInfo.canPlay()) {
                fillThirdaryText(videoInfo, posterInfo);
                addScoreCorner(videoInfo, posterInfo);
            }
        }
        return posterInfo;
    }

    /**
     * Tab-jump action with id 10, whose arguments name the main and sub tab to open.
     */
    private static Action buildTabAction(String mainTabId, String subTabId) {
        Action action = new Action();
        action.actionId = 10;
        action.actionArgs = new HashMap<>();
        TvVideoUtils.setStringArg(action, "main_tab_id", mainTabId);
        TvVideoUtils.setStringArg(action, "sub_tab_id", subTabId);
        return action;
    }

    /**
     * Builds the multi-picture entry for a short-video collection: a fixed title, an optional
     * subtitle containing `v_title`, and pictures filled from short-video storage. It gets an
     * action with id 291 that opens the `SHORT_VIDEO` sub tab, and its own report eid.
     */
    public static ItemInfo createShortVideoItem(int itemIndex, VideoInfo videoInfo, DTReportInfo parentDtReportInfo) {
        ItemInfo itemInfo = new ItemInfo();
        View view = new View();
        itemInfo.view = view;
        MultiPicPosterViewInfo multiPicPosterViewInfo = new MultiPicPosterViewInfo();
        view.mData = multiPicPosterViewInfo;
        multiPicPosterViewInfo.mainText = ApplicationConfig.getAppContext().getString(R.string.shortVideoHistoryTitle);
        if (!TextUtils.isEmpty(videoInfo.v_title)) {
            multiPicPosterViewInfo.secondaryText = ApplicationConfig.getAppContext().getString(R.string.shortVideoHistorySubtitle, videoInfo.v_title);
        }
        multiPicPosterViewInfo.picUrls = new ArrayList<>();
        // `picUrls` is created empty before `fillCollectionPics` adds the collection's pictures to
        // it.
        ShortVideoHistoryStorage.fillCollectionPics(multiPicPosterViewInfo.picUrls, videoInfo);
        multiPicPosterViewInfo.type = 53;
        view.subViewType = 53;
        Action action = new Action();
        itemInfo.action = action;
        action.actionId = 291;
        action.actionArgs = new HashMap<>();
        // The sub tab id is wrapped by `HomeHistoryDataUtils.newStringValue` rather than stored as
        // a plain string.
        action.actionArgs.put("sub_tab_id", HomeHistoryDataUtils.newStringValue("SHORT_VIDEO"));
        itemInfo.dtReportInfo = new DTReportInfo();
        HashMap<String, String> eventExtMap = new HashMap<>();
        itemInfo.dtReportInfo.reportData = eventExtMap;
        if (videoInfo.dtReportMap != null && !videoInfo.dtReportMap.isEmpty()) {
            DatongReportHelper.putReportData(videoInfo.dtReportMap, itemInfo.dtReportInfo);
        }
        // These keys go into `eventExtMap`, the map assigned to `reportData` above.
        eventExtMap.put("eid", "short_video_history_entry");
        eventExtMap.put("jump_to", String.valueOf(itemInfo.action.actionId));
        eventExtMap.put("jump_to_extra", "");
        eventExtMap.put("component_idx", String.valueOf(itemIndex));

        DatongReportHelper.mergeItemReport(parentDtReportInfo, itemInfo);
        return itemInfo;
    }

    /**
     * Plain poster item for records with scene type 1; it uses `buildPosterViewInfo` and
     * `fillReportData` but not the progress or mask options.
     */
    public static ItemInfo createPosterItem(int itemIdx, VideoInfo videoInfo, int subViewType, DTReportInfo dtReportInfo) {
        ItemInfo itemInfo = new ItemInfo();
        View view = new View();
        itemInfo.view = view;
        view.viewType = 1;
        view.subViewType = subViewType;
        PosterViewInfo posterInfo = buildPosterViewInfo(videoInfo, subViewType);
        view.mData = posterInfo;
        fillReportData(itemInfo, videoInfo, itemIdx, posterInfo.mainText, dtReportInfo);
        return itemInfo;
    }

    public static PosterViewInfo buildPosterViewInfo(VideoInfo videoInfo, int subViewType) {
        PosterViewInfo posterInfo = new PosterViewInfo();
        posterInfo.mainText = videoInfo.v_title;
        if (videoInfo.canShowImage()) {
            posterInfo.backgroundPic = videoInfo.getHorizontalPic();
        } else {
            posterInfo.backgroundPic = "https://images.example/material/history_fallback_poster_image.jpg";
        }
        posterInfo.posterType = subViewType;
        String secondaryText;
        if (videoInfo.canPlay()) {
            secondaryText = RecordCommonUtils.formatDuration(videoInfo.v_tl);
        } else {
            secondaryText = ApplicationConfig.getApplication().getString(R.string.historyCopyrightTip);
        }
        posterInfo.secondaryText = secondaryText;
        posterInfo.ottTags = VideoActions.toOttTags(videoInfo.ottTags);
        posterInfo.squareTags = VideoActions.toSquareTags(videoInfo.squareTags);
        fillPlatformIcons(videoInfo, posterInfo);
        if (!videoInfo.canPlay()) {
            posterInfo.lockInfo = new LockInfo();
            posterInfo.lockInfo.lockTips = "history_copyright";
        }
        return posterInfo;
    }


    /**
     * Adds the score as a corner text only when it is non-empty, not "0", and the parsed `c_type`
     * is 1 or 9. `cornerTexts` is created on first use so that existing corners are kept.
     */
    private static void addScoreCorner(VideoInfo videoInfo, PosterViewInfo posterInfo) {
        int appType = TimeUtils2.parseInt(videoInfo.c_type);
        if (!TextUtils.isEmpty(videoInfo.score)
                && !TextUtils.equals(videoInfo.score, "0")
                && (appType == 1 || appType == 9)) {
            CornerText cornerText = new CornerText();
            cornerText.text = videoInfo.score;
            if (posterInfo.cornerTexts == null) {
                posterInfo.cornerTexts = new ArrayList<>();
            }
            posterInfo.cornerTexts.add(cornerText);
        }
    }

    /**
     * Report filling for `buildPosterItem`: like `fillReportData`, but it leaves the action
     * unchanged, tolerates a null action, and creates the report map if it is missing.
     */
    private static void fillDtReport(int itemIdx, VideoInfo videoInfo, DTReportInfo parentDtReportInfo, ItemInfo itemInfo) {
        // Without report info there is nothing to fill, and the parent report is not merged
        // either.
        if (itemInfo.dtReportInfo == null) {
            return;
        }
        if (itemInfo.dtReportInfo.reportData == null) {
            itemInfo.dtReportInfo.reportData = new HashMap<>();
        }
        if (videoInfo.dtReportMap != null && !videoInfo.dtReportMap.isEmpty()) {
            DatongReportHelper.putReportData(videoInfo.dtReportMap, itemInfo.dtReportInfo);
        }
        if (!itemInfo.dtReportInfo.reportData.containsKey("subscript")) {
            itemInfo.dtReportInfo.reportData.put("subscript", "");
        }
        // With no action, `jump_to` is reported as an empty string instead of an action id.
        itemInfo.dtReportInfo.reportData.put("jump_to", String.valueOf(itemInfo.action != null ? itemInfo.action.actionId : ""));
        itemInfo.dtReportInfo.reportData.put("component_idx", String.valueOf(itemIdx));
        String cid = TvVideoUtils.getActionArgString(itemInfo.action, "id", "");
        itemInfo.dtReportInfo.reportData.put("cid", cid);
        // The cid is read from the "id" argument and the vid from "video_id", as in
        // fillReportData.
        String vid = TvVideoUtils.getActionArgString(itemInfo.action, "video_id", "");
        itemInfo.dtReportInfo.reportData.put("vid", vid);
        itemInfo.dtReportInfo.reportData.put("eid", "poster");
        itemInfo.dtReportInfo.reportData.put("poster_type_tv", "txt");

        DatongReportHelper.mergeItemReport(parentDtReportInfo, itemInfo);
    }


    /**
     * Reads the icon pair configured for the record's platform: entry 0 is the normal icon and
     * entry 1 the focused one. A missing config or short array leaves the missing icon empty, so
     * previous icons are always overwritten.
     */
    public static void fillPlatformIcons(VideoInfo videoInfo, PosterViewInfo posterInfo) {
        String[] iconUrls = HistoryDisplayConfig.getInstance().getPlatformIcon(videoInfo.platform);
        String icon = "", focusIcon = "";
        if (iconUrls != null) {
            if (iconUrls.length >= 1) {
                icon = iconUrls[0];
            }
            if (iconUrls.length >= 2) {
                focusIcon = iconUrls[1];
            }
        }
        posterInfo.thirdaryTextIcon = icon;
        posterInfo.focusThirdTextIcon = focusIcon;
    }


    /**
     * Third text line: without a cover id it is the duration. For `c_type` 2, 3, 10 and 106 it is
     * the updated episode, falling back to the publish date; type 10 formats both through
     * `getSubTitleByPublishDate`. Other types leave the field untouched.
     */
    private static void fillThirdaryText(VideoInfo videoInfo, PosterViewInfo posterInfo) {
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            posterInfo.thirdaryText = RecordCommonUtils.formatDuration(videoInfo.v_tl);
        } else {
            int appType = TimeUtils2.parseInt(videoInfo.c_type);
            switch (appType) {
                case 2:
                case 3:
                case 10:
                case 106: {
                    // An `episode_updated` value of "0" counts as absent, so the publish date is
                    // used instead.
                    if (!TextUtils.isEmpty(videoInfo.episode_updated) && !TextUtils.equals(videoInfo.episode_updated, "0")) {
                        if (appType == 10) {
                            posterInfo.thirdaryText = RecordCommonUtils.getSubTitleByPublishDate(videoInfo.episode_updated, "");
                        } else {
                            posterInfo.thirdaryText = videoInfo.episode_updated;
                        }
                    }
                    // Reached with an empty third text when `episode_updated` was absent or its
                    // formatting gave an empty result.
                    if (TextUtils.isEmpty(posterInfo.thirdaryText)) {
                        if (appType == 10) {
                            posterInfo.thirdaryText = RecordCommonUtils.getSubTitleByPublishDate(videoInfo.c_publish_date, "");
                        } else {
                            posterInfo.thirdaryText = videoInfo.c_publish_date;
                        }
                    }
                }
                break;
                default: {
                    break;
                }
            }
        }
    }

    /**
     * Second text line and progress for `buildPosterInfo`. It first fills the titles, then
     * replaces `secondaryText` by playability and `c_type`, then sets progress from the computed
     * percentage.
     */
    private static void fillSecondaryText(VideoInfo record, PosterViewInfo info) {
        RecordCommonUtils.fillTitles(info, record);
        // The second text left by `fillTitles` is kept here to be used as the name in
        // `buildSecondaryText`.
        String text = info.secondaryText;
        // For example, `v_time` 300 and `v_tl` 1200 give 25%.
        int percentage = calcProgressPercent(record);
        Resources resources = ApplicationConfig.getAppContext().getResources();
        // `optInt` falls back to 0, so a `c_type` that does not parse takes the play-progress text
        // branch.
        int appType = QQLiveUtils.optInt(record.c_type, 0);
        if (!record.canPlay()) {
            info.secondaryText = resources.getString(R.string.historyCopyrightTip);
        } else if (appType == 0) {
            info.secondaryText = RecordCommonUtils.getPlayProgressText(record, RecordCommonUtils.UnLockedTitleStyle.LONG_TITLE);
        } else {
            info.secondaryText = buildSecondaryText(text, percentage);
        }
        // `calcProgressPercent` returns 0 when it has no duration, so 0% still gets a valid
        // progress object; only a negative result skips it.
        if (percentage >= 0) {
            info.progressInfo = new ProgressInfo(true, percentage);
        }
    }

    /**
     * Returns null when there is no source list; otherwise it splits `ids` and delegates to
     * `filterVideos`.
     */
    public static List<VideoInfo> getLimitedVideos(List<VideoInfo> videoInfos, int limit, String ids, boolean byTime) {
        if (videoInfos == null) {
            return null;
        }
        List<String> idList = splitIds(ids);
        return filterVideos(videoInfos, limit, idList, byTime);
    }

    /**
     * With no ids, it keeps the source order and only truncates. With ids, it filters by them,
     * sorts by publish time or by view time descending, then truncates. For example, `limit` 5
     * after filtering 8 records keeps the first 5 after sorting.
     */
    public static List<VideoInfo> filterVideos(List<VideoInfo> videos, int limit, List<String> idList, boolean byTime) {
        List<VideoInfo> filteredVideos;
        if (ListUtils.isEmpty(idList)) {
            filteredVideos = limitList(videos, limit);
        } else {
            // The id list is wrapped as a single group for `VideoInfoFilter`.
            VideoInfoFilter filter = new VideoInfoFilter(videos, null, Collections.singletonList(idList));
            filteredVideos = filter.getVideos(0, null);
            if (byTime) {
                RecordCommonUtils.sortByPublishTime(filteredVideos);
            } else {
                RecordCommonUtils.sortByViewTimeDesc(filteredVideos);
            }
            // Truncation happens after sorting, so the kept entries are the first ones in the
            // chosen order.
            filteredVideos = limitList(filteredVideos, limit);
        }
        return filteredVideos;
    }

    /**
     * Extracts a cover id only from items whose action id is 1, logging other action ids. It
     * returns null for a missing item, action or arguments.
     */
    public static String getCoverIdFromItem(ItemInfo item) {
        if (item == null || item.action == null) {
            return null;
        }
        if (item.action.actionId != 1) {
            TVCommonLog.i("LocalDataSourceUtils", "unsupported action: " + item.action.actionId);
            return null;
        }
        if (item.action.actionArgs == null || item.action.actionArgs.isEmpty()) {
            return null;
        }
        // `cover_id` is preferred; `cid` is read only when `cover_id` is missing or empty.
        String coverId = TvVideoUtils.getStringValue(item.action.actionArgs, "cover_id", null);
        if (TextUtils.isEmpty(coverId)) {
            coverId = TvVideoUtils.getStringValue(item.action.actionArgs, "cid", null);
        }
        return coverId;
    }


    /**
     * Looks up the id string for a tab in the given map, using the key from `getIdTypesKey`; it
     * returns null for a null or empty map.
     */
    public static String getIdsByType(Map<String, String> idTypes, int mainTabId) {
        if (idTypes == null || idTypes.isEmpty()) {
            return null;
        }
        String key = getIdTypesKey(mainTabId);
        return idTypes.get(key);
    }


    /**
     * Watched share of the duration in percent.
     */
    private static int calcProgressPercent(VideoInfo record) {
        // A `v_time` of "-2" is reported as 100% regardless of duration.
        if (String.valueOf(-2).equals(record.v_time)) {
            return 100;
        }
        else if (TimeUtils2.parseLong(record.v_tl) != 0) {
            // The multiplication is done in `long` before dividing, so the percentage truncates.
            // For example, 100 * 599 / 1200 gives 49. A zero or unparsable duration skips this and
            // gives 0.
            return (int) (100 * TimeUtils2.parseLong(record.v_time) / TimeUtils2.parseLong(record.v_tl));
        }
        return 0;
    }

    /**
     * Chooses one of four formatted strings by whether a name is present and whether the
     * percentage is above 0. 0% and negative values use the strings without progress.
     */
    private static String buildSecondaryText(String videoName, int percentage) {
        String secondaryText;
        Resources resources = ApplicationConfig.getAppContext().getResources();
        if (!TextUtils.isEmpty(videoName)) {
            if (percentage > 0) {
                secondaryText = resources.getString(R.string.historyTitleWithProgress, videoName, percentage);
            } else {
                secondaryText = resources.getString(R.string.historyTitleNoProgress, videoName);
            }
        } else {
            if (percentage > 0) {
                secondaryText = resources.getString(R.string.historyProgressOnly, percentage);
            } else {
                secondaryText = resources.getString(R.string.historyNoProgress);
            }
        }
        return secondaryText;
    }

    /**
     * Maps tab ids 50, 51, 52 and 54 to their `idtypes` keys; any other id gets the empty key.
     */
    public static String getIdTypesKey(int mainTabId) {
        String key;
        switch (mainTabId) {
            case 50:
                key = "history_idtypes";
                break;
            case 51:
                key = "chase_idtypes";
                break;
            case 52:
                key = "book_idtypes";
                break;
            case 54:
                key = "collection_idtypes";
                break;
            default:
                key = "";
                break;
        }
        return key;
    }

}
