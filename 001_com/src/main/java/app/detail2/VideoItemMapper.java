package app.detail2;

import android.text.TextUtils;

import app.dataengine.ViewIdParams;
import app.data.DataNode;
import dataengine.util.DataEngineUtils;
import app.home.JceDeepCopy;
import app.paging.PairMapper;
import app.refresh.RefreshItemHolder;
import app.refresh.PlaceholderItem;
import app.refresh.Unit2;
import app.ui.VoiceControl2;

import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.vm.NumEpisodeItemViewModel;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Maps each Video of a paged list, with its position, to a VideoItemModel for the detail page.
 * Results are cached per Video in a WeakHashMap, so an entry disappears once its Video is no
 * longer held elsewhere. A null Video maps to a shared placeholder whose look follows the current
 * view type. The layout, filter key, exclude-seen and report-info setters clear the cache when
 * their value changes, so later apply calls rebuild items. When a ViewIdParams.Builder is set,
 * items whose data is a JceStruct are built in the one-refresh form.
 */
public final class VideoItemMapper
implements PairMapper<Video, Integer, Unit2> {
    private final Map<Video, Unit2> itemCache;
    private final DataNode pageContext;
    private int viewType;
    private int columnCount;
    private String filterKey;
    private boolean doubleRow;
    private String sortKey;
    private boolean highlighted;
    private boolean excludeSeen;
    private ReportInfo reportInfo;
    private PlaceholderItem placeholderModel;
    /**
     * Shared by the view-type-0 placeholder, which pushes it into each view model it accepts.
     * updateLayout keeps its double-row style in step with the layout.
     */
    public NumEpisodeItemViewModel.Info episodeInfo;
    private ViewIdParams.Builder listener;

    public VideoItemMapper(DataNode dataNode) {
        this(dataNode, 1);
    }

    /**
     * Only view type 0 gets the subclass that also feeds episodeInfo to the view model. Every
     * other type gets a plain placeholder with the mapped poster type.
     */
    private PlaceholderItem createPlaceholderModel(DataNode dataNode) {
        if (this.viewType == 0) {
            return new PlaceholderItem(dataNode, DetailPageUtils.mapItemTypeToPosterType(this.viewType)){

                @Override
                public void accept(TvViewModel tvViewModel) {
                    super.accept(tvViewModel);
                    tvViewModel.updateViewData(VideoItemMapper.this.episodeInfo);
                }
            };
        }
        return new PlaceholderItem(dataNode, DetailPageUtils.mapItemTypeToPosterType(this.viewType));
    }

    private Unit2 buildItemModel(Video video, int n) {
        // videoType 5 selects episode item data built with the exclude-seen flag; any other type
        // gets generic episode data. Example: a video of type 5 in view type 0 gets
        // getEpisodeViewType(0, excludeSeen) below, not a poster type.
        Object itemData = video.videoType == 5
                ? DetailPageUtils.buildEpisodeItemData(video, this.viewType, this.doubleRow, this.excludeSeen)
                : DetailPageUtils.buildEpisodeData(video, this.viewType, this.doubleRow);
        String scene = this.pageContext.findExtraUp("shared_data.current_player_scene", "", String.class);
        // In the immersive cover and player card scenes, the hint is removed from number-episode
        // data. The scene is read through findExtraUp and is empty when absent.
        if ((TextUtils.equals(scene, "immerse_cover_detail") || TextUtils.equals(scene, "player_card"))
                && itemData instanceof NumEpisodeItemViewModel.Info) {
            ((NumEpisodeItemViewModel.Info) itemData).hint = null;
        }
        int itemViewType = video.videoType == 5
                ? DetailPageUtils.getEpisodeViewType(this.viewType, this.excludeSeen)
                : DetailPageUtils.mapItemTypeToPosterType(this.viewType);
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.action = DetailPageUtils.buildPlayAction(this.columnCount, video, this.sortKey, this.highlighted);
        itemInfo.reportInfo = new ReportInfo();
        try {
            itemInfo.dtReportInfo = JceDeepCopy.copyDTReportInfo(video.dtReportInfo);
        }
        catch (ConcurrentModificationException concurrentModificationException) {
            // the source report info changed while being copied; use an empty one instead
            DTReportInfo dTReportInfo = new DTReportInfo();
            // The empty replacement gets empty containers instead of null fields.
            dTReportInfo.experiments = new ArrayList<>();
            dTReportInfo.reportData = new HashMap<>();
            dTReportInfo.extraReportData = new HashMap<>();
            itemInfo.dtReportInfo = dTReportInfo;
        }
        Map<String, String> reportData = new HashMap<>();
        reportData.put("vid", video.vid);
        reportData.put("cid", video.belongedCid);
        itemInfo.reportInfo.setReportData(reportData);
        // Mapper-level report info is merged on top of the per-item vid and cid data.
        TvVideoUtils.mergeReportInfo(itemInfo.reportInfo, this.reportInfo);
        itemInfo.extraData = new HashMap<>();
        TvVideoUtils.setBoolExtra(itemInfo, "extra_data_key.from_video", true);
        TvVideoUtils.setIntExtra(itemInfo, "extra_data_key.video_type", video.videoType);
        TvVideoUtils.setIntExtra(itemInfo, "extra_data_key.play_status", video.dwCanPlay);
        TvVideoUtils.setStringExtra(itemInfo, "extra_data_key.vid", video.vid);
        TvVideoUtils.setStringExtra(itemInfo, "extra_data_key.cid", video.belongedCid);
        // Example: if belongedCid is "" and filterKey is "abc", the item's cid is "abc".
        String cid = TextUtils.isEmpty(video.belongedCid) ? this.filterKey : video.belongedCid;
        // From here on, the item info returned by attachVoiceKey is used, not the original
        // itemInfo.
        ItemInfo voiceItemInfo = VoiceControl2.attachVoiceKey(itemInfo, null, video.title);
        OneRefreshItemInfo oneRefreshItemInfo;
        // The one-refresh form needs both a listener and JceStruct data. If buildOneRefreshItem
        // returns null, the plain item info is used instead.
        if (itemData instanceof JceStruct && this.listener != null) {
            View view = new View();
            view.viewType = itemViewType;
            view.mData = (JceStruct) itemData;
            voiceItemInfo.view = view;
            oneRefreshItemInfo = DataEngineUtils.buildOneRefreshItem(this.listener, voiceItemInfo, n);
        } else {
            oneRefreshItemInfo = null;
        }
        if (oneRefreshItemInfo != null) {
            return new VideoItemModel(this.pageContext, itemData, itemViewType, oneRefreshItemInfo, video.vid, cid, video);
        }
        return new VideoItemModel(this.pageContext, itemData, itemViewType, voiceItemInfo, video.vid, cid, video);
    }

    @Override
    public Unit2 apply(Video object, Integer n) {
        Unit2 unit2 = this.itemCache.get(object);
        if (unit2 != null) {
            return unit2;
        }
        unit2 = object != null ? this.buildItemModel(object, n) : this.placeholderModel;
        // New models are prepared only when the page context has a parent.
        if (this.pageContext.hasParent()) {
            unit2.prepare();
        }
        this.itemCache.put(object, unit2);
        return unit2;
    }

    public int getViewType() {
        return this.viewType;
    }

    /**
     * Clears the cache because the fallback cid of already built items depends on this key.
     */
    public void setFilterKey(String object) {
        if (!TextUtils.equals(this.filterKey, object)) {
            this.filterKey = object;
            this.itemCache.clear();
        }
    }

    /**
     * Changing the sort key or the highlight flag does not clear the cache, so items built earlier
     * keep their old values.
     */
    public void setExcludeSeen(boolean bl) {
        // Clears the cache because the flag changes both the episode data and the view type of
        // type-5 videos.
        if (this.excludeSeen != bl) {
            this.excludeSeen = bl;
            this.itemCache.clear();
        }
    }

    public void setSortKey(String object) {
        this.sortKey = object;
    }

    public void setHighlighted(boolean bl) {
        this.highlighted = bl;
    }

    /**
     * Compared by identity, so a different object with equal content still clears the cache.
     */
    public void setReportInfo(ReportInfo object) {
        if (this.reportInfo != object) {
            this.reportInfo = object;
            this.itemCache.clear();
        }
    }

    /**
     * Arguments are view type, column count and double-row flag. A column change alone does not
     * clear the cache. A view type change rebuilds the placeholder for the same owner and clears
     * the cache, so old placeholders and items are not returned.
     */
    public void updateLayout(int n, int n2, boolean bl) {
        this.columnCount = n2;
        if (this.doubleRow != bl) {
            this.episodeInfo.doubleRowStyle = bl;
        }
        this.doubleRow = bl;
        if (this.viewType != n) {
            this.viewType = n;
            this.placeholderModel = this.createPlaceholderModel(this.placeholderModel.owner);
            this.itemCache.clear();
        }
    }

    public void setListener(ViewIdParams.Builder builder) {
        this.listener = builder;
    }

    /**
     * The placeholder is created before episodeInfo is assigned; the view-type-0 placeholder reads
     * that field only when accept is called.
     */
    public VideoItemMapper(DataNode dataNode, int n) {
        this.itemCache = new WeakHashMap<Video, Unit2>();
        this.columnCount = 0;
        this.filterKey = null;
        this.doubleRow = false;
        this.sortKey = null;
        this.highlighted = false;
        this.excludeSeen = false;
        this.pageContext = dataNode;
        this.viewType = n;
        this.placeholderModel = this.createPlaceholderModel(dataNode);
        this.episodeInfo = NumEpisodeItemViewModel.Info.buildEmptyInfo(false);
    }

    /**
     * Item model that keeps the vid, the resolved cid and the source Video, and marks itself
     * focused in both constructors. The two constructors differ only in taking a one-refresh info
     * or a plain item info.
     */
    public static class VideoItemModel
    extends RefreshItemHolder {
        private final String vid;
        private final String cid;
        private final Video video;

        public VideoItemModel(DataNode dataNode, Object object, int n, OneRefreshItemInfo oneRefreshItemInfo, String string2, String string3, Video video) {
            super(dataNode, object, n, oneRefreshItemInfo);
            this.vid = string2;
            this.cid = string3;
            this.video = video;
            this.setFocused(true);
        }

        public String getCid() {
            return this.cid;
        }

        public int getVideoType() {
            // Reads through the stored Video, so that Video must not be null.
            return this.video.videoType;
        }

        public String getVid() {
            return this.vid;
        }

        public Video getVideo() {
            return this.video;
        }

        public VideoItemModel(DataNode dataNode, Object object, int n, ItemInfo itemInfo, String string2, String string3, Video video) {
            super(dataNode, object, n, itemInfo);
            this.vid = string2;
            this.cid = string3;
            this.video = video;
            this.setFocused(true);
        }
    }
}
