/*
 * Turns one page line's video data list into displayable units and keeps them in step with paging,
 * playback and the side panel. Attaching, or setLineInfo while attached, converts the line into a
 * VideoDataListViewInfo and runs applyVideoDataList, which resets the unit and card lists and
 * binds a paged video list. The list is rebuilt into units through onItemUpdate: a video unit, or
 * an empty-tips item when there is no video unit, plus an optional navigation unit of left buttons
 * and range tabs. onItemUpdate also builds a playlist over the same snapshot, and every later page
 * change reruns it through the paging callback. Selection and playing state live in the position
 * fields and unit state helpers, index and video changes are forwarded to the injected
 * PlaybackTarget, and the list is shared with panels through VideoListDataSyncHelper.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.BatchUrlBuilder;
import app.batch.LineUtils;
import app.config2.PlayerUtils;
import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;
import app.dataengine.ViewIdParams;
import app.detail2.DetailPageUtils;
import app.detail2.DoubleRowPageUtils;
import app.detail2.VideoItemMapper;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.paging.PagedCallback;
import app.paging.PagedList;
import app.pool.ObjectsCompat;
import app.refresh.GridUnit;
import app.refresh.ItemEventDispatcher;
import app.refresh.ItemGroup2;
import app.refresh.ListUnit;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;
import app.refresh.UnitList;
import app.refresh.UnitStateHelper;
import app.search3.ContainerContent;
import playback.control.BasePlaylist;
import playback.control.PlaybackTarget;
import playback.control.PlaylistImp;
import playback.control.ShownStrategy;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.baseCommObj.ButtonTipsMsgList;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoUIInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.widget.IntValueList;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import ui.panel.VideoListDataSyncHelper;
import ui.panel.VideoListDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 视频列表（带分页请求）
 * <p/>
 * <p/>
 * filed tree as below
 * row0:                                [data-list-uni-model]
 * row1:             [video-data-list-uni-model]            [data-list-nav-uni-model]
 * row2:  [video1-item] ... [video-n-item]              [nav1-item] ... [nav-n-item]
 */
public class VideoDataListModel extends DataNode implements ContainerContent, PlaybackTarget {

    /**
     * Horizontal gap between items of the navigation grid unit, in pixels converted from 16 design
     * pixels.
     */
    private static final int navItemSpacingPx = AutoDesignUtils.designpx2px(16f);
    private static final int unitSpacingPx = AutoDesignUtils.designpx2px(16f);
    /**
     * Log tag that includes this instance, so logs from several list models on one page can be
     * told apart.
     */
    public final String logTag = PlayerUtils.describeWithName("UnitVideoDataListModel", this);
    /**
     * Re-entry guard for recordVideoDataList: once set, further recordings are skipped until
     * applyViewInfoUpdate or a new line in getChildrenSnapshot clears it.
     */
    private final AtomicBoolean loading = new AtomicBoolean(false);
    private final ItemEventDispatcher.EventListener2 videoUnitFactory;
    /**
     * Units exposed through getItems, rebuilt by applyVideoDataList: the video unit or an
     * empty-tips item first, then the navigation unit when there is one.
     */
    private final List<Unit2> unitList = new ArrayList<>();
    /**
     * Holds at most one layout card, which spans every unit in unitList; it stays empty when
     * unitList is empty.
     */
    private final List<AbstractItemLayout> layoutItems = new ArrayList<>();
    /**
     * Maps list videos to playlist videos in updatePlaylist, and carries the report info, default
     * pay action and header tips set on it; its cache is cleared whenever a different view info
     * object is bound.
     */
    private final VideoInfoCache itemCollector = new VideoInfoCache();
    /**
     * Maps each paged Video to a Unit2 in buildVideoUnits; it is configured with layout type, sort
     * key, highlight flag, report info and scene request before each mapping.
     */
    private final VideoItemMapper viewBinder = new VideoItemMapper(this);
    private final ItemEventDispatcher.EventListener2 navUnitFactory;
    /**
     * Opaque tag set on the video unit, the navigation unit and the layout card, so the owner can
     * recognise them; it may be null when the four-argument constructor is used.
     */
    private final Object unitOwner;
    /**
     * Receiver of setIndex and setVideoAt, so index and video changes made here are carried out by
     * the owner.
     */
    private final PlaybackTarget callback;
    /**
     * Listens for vid changes reported by other panels and moves this list to the same video when
     * the panel and cover match.
     */
    private final VideoListDataUtils.VideoListSyncCallback panelListener = new VideoListDataUtils.EmptyVideoListSyncCallback() {

        // Runs the public setPosition, which only forwards the position to the callback; it is
        // posted rather than called directly from the sync callback.
        private void setPositionDeferred(int pos) {
            setPosition(pos);
        }

        @Override
        public void onPanelVidChanged(String databaseId, String coverId, String vid) {
            TVCommonLog.i(logTag, "onPanelVidChanged() called with: panelId = [" + databaseId + "], cid = [" + coverId + "], vid = [" + vid + "]");
            // An empty incoming panel id is accepted; a non-empty one must equal this list's panel
            // id.
            if (!TextUtils.isEmpty(databaseId) && !TextUtils.equals(viewInfo.panelId, databaseId)) {
                TVCommonLog.i(logTag, "onPanelVidChanged: panelId mismatch: " + viewInfo.panelId);
                return;
            }

            // The cover id is resolved through getCoverId, so it may come from the view info, a
            // shared extra or the batch arguments; an empty local cover id always fails the match.
            String cid = getCoverId(viewInfo);
            boolean idOk = false;
            if (!TextUtils.isEmpty(cid)) {
                idOk = TextUtils.equals(cid, coverId);
            }
            if (!idOk) {
                TVCommonLog.i(logTag, "onPanelVidChanged: cid mismatch:" + cid + ", " + coverId);
                return;
            }
            if (videoDataList != null) {
                // A vid already in the loaded pages is jumped to straight away; otherwise the vid
                // is remembered and a page containing it is requested, and onItemUpdate redirects
                // once that page arrives.
                int pos = DetailPageUtils.findVideoIndexByVidField(videoDataList, vid);
                if (pos != -1) {
                    TVCommonLog.i(logTag, "onPanelVidChanged() cid = [" + coverId + "], vid = [" + vid + "], redirect to position: " + pos);
                    DataMessenger.post(() -> setPositionDeferred(pos));
                } else {
                    specifiedVid = vid;
                    videoDataList.requestWithParams(Collections.singletonMap("specify_vid", vid));
                }
            }
        }
    };
    /**
     * Paging callback on the bound video list; only endUpdates and onLoadingStateChanged act, the
     * other events are only logged.
     */
    private final PagedCallback itemListener = new PagedCallback() {

        @Override
        public void onChanged(int begin, int count) {
            TVCommonLog.i(logTag, "onChanged: " + begin + ", " + count);
        }

        @Override
        public void endUpdates() {
            TVCommonLog.i(logTag, "onFinishUpdate");
            // onItemUpdate rebuilds units and the playlist, so it must run on the data thread.
            DevAssertion.assertDataThread();
            onItemUpdate();
        }

        @Override
        public void onInserted(int pos, int count) {
            TVCommonLog.i(logTag, "onInserted: " + pos + ", " + count);
        }

        @Override
        public void onRemoved(int begin, int count) {
            TVCommonLog.i(logTag, "onRemoved: " + begin + ", " + count);

        }

        @Override
        public void onLoadingStateChanged(boolean requiresSpecify) {
            TVCommonLog.i(logTag, "onRequestFailed: isSpecifyPage=" + requiresSpecify);
            // Clearing specifiedVid stops a later onItemUpdate from redirecting to a vid whose
            // page request reported a specify state.
            if (requiresSpecify) {
                specifiedVid = null;
            }
        }
    };
    /**
     * Scene, scene id, group id and line id of the line's first refreshable view, handed to
     * viewBinder; null when the line has no such view.
     */
    private ViewIdParams.Builder sceneRequest;
    /**
     * Snapshot of videoDataList taken in onItemUpdate; units, layout metrics and the playlist are
     * all built from this same snapshot.
     */
    private PagedList<Video> currentVideos;
    /**
     * Bound view info; applyViewInfoUpdate overwrites its list fields in place, while
     * applyVideoDataList replaces the whole object.
     */
    public VideoDataListViewInfo viewInfo = null;
    private ItemGroup2 videoUnit = null;
    private ItemGroup2 navUnit = null;
    public PagedList<Video> videoDataList = null;
    private PlaylistImp playlist = null;
    /**
     * Unit currently marked as playing, with playingPos its index; updatePlayingPosition detaches
     * and unfocuses it before marking another unit.
     */
    private Unit2 playingUnit = null;
    private int playingPos = -1;
    private ReportInfo reportInfo = null;
    /**
     * Last video index reported by onVideoSelected or onVideoClicked; -1 until then, which lets
     * applyVideoDataList make its initial page selection.
     */
    private int selectedVideoPos = -1;
    private int selectedNavPos = -1;
    /**
     * Group and item metrics for the current snapshot; it maps video indexes to navigation groups
     * and back, and is rebuilt before every unit rebuild.
     */
    private LineMetrics layoutCalc = LineMetrics.getInstance();
    /**
     * Line given to setLineInfo, and the line last applied; they are compared by reference so the
     * same line object is never applied twice.
     */
    private LineInfo pendingLine = null;
    private LineInfo currentLine = null;
    /**
     * Vid asked for by a panel but not yet loaded; onItemUpdate jumps to it once it appears and
     * then clears it.
     */
    public String specifiedVid = null;
    /**
     * Hash of the line's group id, used as the id when non-zero; it and groupId are only set when
     * a line with a non-empty group id is applied.
     */
    private long groupIdHash = 0L;
    private String groupId = null;
    /**
     * Number of left-button items at the start of the navigation unit; navigation tab positions
     * are offset by it when mapped to video groups.
     */
    private int navCount = 0;
    /**
     * Set once applyViewInfoUpdate has delivered data for this line, so bindVideoList stops asking
     * for the update callback; cleared when a new line is applied.
     */
    private boolean dataUpdated = false;

    // ----------------------------- layout ------------------------------

    public VideoDataListModel(String key, ItemEventDispatcher.EventListener2 videoUnitFactory, ItemEventDispatcher.EventListener2 navUnitFactory, PlaybackTarget callback) {
        // Same as the five-argument constructor with no owner tag.
        this(key, videoUnitFactory, navUnitFactory, callback, null);
    }

    /**
     * Update callback handed to the paged list builder in bindVideoList, receiving view info that
     * arrives after the initial bind.
     */
    private boolean applyViewInfoUpdate(VideoDataListViewInfo data) {
        TVCommonLog.i(logTag, "onVideoListDataViewInfoUpdate.");
        dataUpdated = true;
        // reset meta info and init videoList if needed
        if (viewInfo != null) {
            viewInfo.videoUIInfo = data.videoUIInfo;
            viewInfo.videoList = data.videoList;
            viewInfo.batchData = data.batchData;
            viewInfo.leftButtons = data.leftButtons;
            viewInfo.navigations = data.navigations;
        } else {
            viewInfo = data;
        }
        // Clearing the guard lets recordVideoDataList publish the updated data again.
        loading.set(false);
        // update sync data
        recordVideoDataList();
        // apply
        applyVideoDataList(currentLine, viewInfo);
        notifyChanged();
        return true;
    }

    /**
     * Publishes the bound list to VideoListDataSyncHelper and registers the panel listener; it
     * runs only once until the loading guard is cleared, and does nothing more unless a cover id
     * exists and the info is valid.
     */
    private void recordVideoDataList() {
        if (loading.get()) {
            return;
        }
        loading.set(true);
        String cid = getCoverId(viewInfo);
        if (viewInfo != null) {
            TVCommonLog.i(logTag, "recordVideoDataList: list: " + viewInfo.listTitle
                    + ", bound: " + VideoListDataUtils.isValid(viewInfo) + ", id: " + viewInfo.panelId + ", videoSize: "
                    + (viewInfo.videoList == null ? "null video: " : viewInfo.videoList.size()) + ", and cid is " + cid);
        } else {
            TVCommonLog.i(logTag, "recordVideoDataList: info is null, and cid is " + cid);
        }
        if (cid != null && VideoListDataUtils.isValid(viewInfo)) {
            VideoListDataSyncHelper.getInstance().registerSyncCallback(panelListener);
            VideoListDataSyncHelper.getInstance().recordVideoDataList(viewInfo.panelId, cid, viewInfo);
        }
    }

    /**
     * Rebuilds everything for a line and its view info: group id, report info, paged list, video
     * and navigation units, initial selection and the single layout card.
     */
    private void applyVideoDataList(LineInfo line, VideoDataListViewInfo data) {

        // clear cache if info rebinded
        if (viewInfo != data) {
            itemCollector.clearCache();
        }
        viewBinder.setListener(sceneRequest);
        viewInfo = data;

        dumpDebugInfo(data);

        // line's group id
        if (line != null && !TextUtils.isEmpty(line.groupId)) {
            groupIdHash = line.groupId.hashCode();
            groupId = line.groupId;
            TVCommonLog.i(logTag, "setData: find groupId: " + line.groupId + " , " + (viewInfo == null ? null : viewInfo.listTitle));
        } else {
            TVCommonLog.i(logTag, "setData: playlist doesn't have groupId, " + (viewInfo == null ? null : viewInfo.listTitle));
        }

        int videoCount = 0;
        // Dropping the old video unit here means buildVideoUnits, reached through bindVideoList,
        // always creates a fresh unit for a new binding.
        setVideoUnit(null);
        unitList.clear();
        layoutItems.clear();

        reportInfo = data == null ? null : data.commReportInfo;
        itemCollector.applyReport(reportInfo);
        viewBinder.setReportInfo(reportInfo);

        // 加载videos
        bindVideoList(data);

        // build units
        if (videoUnit != null) {
            TVCommonLog.i(logTag, "setData: video count is " + videoUnit.getItems().size());
            // videoCount stays 0 on the empty branch, and the navigation unit is then not added.
            videoCount = videoUnit.getItems().size();
            videoUnit.setTag(unitOwner);
            videoUnit.setName("UnitVideoDataListModel@videos");
            unitList.add(videoUnit);
        } else {
            TVCommonLog.i(logTag, "setData: empty list.");
            addEmptyUnit();
        }

        buildNavUnits(data);

        if (navUnit != null && videoCount > 0) {
            navUnit.setTag(unitOwner);
            navUnit.setName("UnitVideoDataListModel@nav");
            unitList.add(navUnit);
            int navCount = navUnit.getItems().size();
            TVCommonLog.i(logTag, "setData: nav count is " + navCount);
            // The navigation step is only computed for the log here.
            int navStep = getNavStep(data);
            TVCommonLog.i(logTag, "setData: nav step is " + navStep);
        }

        // Initial selection is made only if no video has been selected yet; it picks the first
        // item of the batch's current page, e.g. page index 2 with page size 30 selects item 60.
        if (data != null && selectedVideoPos == -1 && videoUnit != null) {
            BatchData batchData = data.batchData;
            int pageSize = BatchUrlBuilder.getPageSize(batchData);
            int pageIndex = BatchUrlBuilder.getPageIndex(batchData);
            int pos = pageIndex * pageSize;
            UnitStateHelper stateHelper = videoUnit.getViewModelAt(pos);
            if (stateHelper != null) {
                TVCommonLog.i(logTag, "setData: init pos = " + pos);
                stateHelper.select(pos);
            }
        }

        // add a layout for the units
        if (!unitList.isEmpty()) {
            // One value per unit, starting from 16 design pixels, plus a top margin of 12 design
            // pixels in the cover layout and 16 otherwise.
            final IntValueList cols = new IntValueList(unitList.size(), AutoDesignUtils.designpx2px(16f));
            boolean isCoverLayout = isCoverLayout();
            final int marginTop = AutoDesignUtils.designpx2px(isCoverLayout ? 12f : 16f);
            cols.addValue(marginTop);
            AbstractItemLayout itemLayout = new WidgetItemLayout(false, unitList.size(), Collections.singletonList(cols), 0, 0, -1, -2);
            // With a line, its padding is applied and the cover layout gets sort key 0, a
            // background and a bottom-padding listener; without a line, fixed 90-pixel side
            // paddings and no background are used.
            if (line != null) {
                LineUtils.applyLinePadding(line, itemLayout, isCoverLayout);
                itemLayout.setPaddingRight(AutoDesignUtils.designpx2px(90f));
                itemLayout.setSortKey(isCoverLayout ? 0 : Integer.MIN_VALUE);
                itemLayout.setBackground(isCoverLayout ? DrawableGetter.getDrawable(R.drawable.cover_line_bg) : null);
                itemLayout.setRectListener(isCoverLayout ? DoubleRowPageUtils.bottomPaddingApplier : null);
            } else {
                itemLayout.setPaddingLeft(AutoDesignUtils.designpx2px(90f));
                itemLayout.setPaddingRight(AutoDesignUtils.designpx2px(90f));
                itemLayout.setSortKey(0);
                itemLayout.setBackground(null);
                itemLayout.setRectListener(null);
            }
            itemLayout.setData(unitOwner);
            layoutItems.add(itemLayout);
        }
    }

    /**
     * Swaps the navigation unit, moving the event registration from the old unit to the new one so
     * only the current unit has events routed to navUnitFactory.
     */
    private void setNavUnit(ItemGroup2 unit) {
        if (navUnit != null) {
            eventLog.unregister(navUnit);
        }

        this.navUnit = unit;

        if (navUnit != null) {
            navUnit.setHeightRatio(0f);
            navUnit.setWidthRatio(0f);
            eventLog.register(navUnit, navUnitFactory);
        }
    }

    /**
     * Marks the unit at position as playing and tells the sync helper which vid plays; live items
     * are ignored, and with updateAll true a same-unit call still restores its selection if the
     * selected index has drifted.
     */
    private void updatePlayingPosition(int position, com.lanvenex.video.data.jce.Video current, boolean updateAll) {
        // ignore recommended video
        if (DetailPageUtils.isLiveVideoItem(current)) {
            TVCommonLog.i(logTag, "setUnitPlayingPos: " + position + ", playingVideo: is RecommendVideo: " + current.title);
            return;
        }
        TVCommonLog.i(logTag, "setUnitPlayingPos: " + position + ", playingVideo: " + (current == null ? "" : current.title) + ", needCheckPosition: " + updateAll);
        int lastPlayingIndex = playingPos;

        Unit2 nextPlayingUnit = null;
        // Same index and same unit means nothing moved; the early return skips both the state
        // change and the sync notification.
        if (lastPlayingIndex == position) {
            ItemGroup2 group = videoUnit;
            nextPlayingUnit = group == null ? null : group.getItemAt(position);

            // same playing unit: only fix selection
            if (nextPlayingUnit == playingUnit) {
                if (updateAll && selectedVideoPos != playingPos && nextPlayingUnit != null) {
                    nextPlayingUnit.getStateHelper().select(position);
                    nextPlayingUnit.getStateHelper().setAttached(true);
                    nextPlayingUnit.getStateHelper().setFocusedFlag(true);
                    TVCommonLog.i(logTag, "setUnitPlayingPos: fix selection!! selected: " + selectedVideoPos + ", playing: " + position);
                }
                return;
            }
        }
        if (nextPlayingUnit == null) {
            ItemGroup2 tmp = videoUnit;
            nextPlayingUnit = tmp == null ? null : tmp.getItemAt(position);
        }

        final Unit2 oldPlayingUnit = playingUnit;
        // The old unit loses its attached and focused flags before the new one gets them, so at
        // most one unit looks playing.
        if (oldPlayingUnit != null && oldPlayingUnit != nextPlayingUnit) {
            oldPlayingUnit.getStateHelper().setAttached(false);
            oldPlayingUnit.getStateHelper().setFocusedFlag(false);
        }

        playingPos = position;
        playingUnit = nextPlayingUnit;

        if (nextPlayingUnit != null) {
            if (oldPlayingUnit != nextPlayingUnit) {
                TVCommonLog.i(logTag, "setUnitPlayingPos: select new play unit");
            } else {
                TVCommonLog.i(logTag, "setUnitPlayingPos: select same play unit with new position");
            }
            nextPlayingUnit.getStateHelper().select(position);
            nextPlayingUnit.getStateHelper().setAttached(true);
            nextPlayingUnit.getStateHelper().setFocusedFlag(true);
        }

        final String cid = getCoverId(viewInfo);
        String vid = current == null ? null : current.videoId;
        // Other panels are told only when a cover id, a vid and a valid info are all present.
        if (cid != null && vid != null && VideoListDataUtils.isValid(viewInfo)) {
            VideoListDataSyncHelper.getInstance().notifyDetailPlayingVidChanged(viewInfo.panelId, cid, vid);
        }
    }

    /**
     * Header button tips come from shared extras up the node tree and are handed to itemCollector.
     */
    private void loadHeaderButtonTips() {
        ButtonTipsMsgList tips = findExtraUp("shared_data.header_button_tips_msg_list", null, ButtonTipsMsgList.class);
        itemCollector.setHeaderTipsMsgList(tips);
    }

    /**
     * A page-wide pay action from shared extras becomes the default action of itemCollector.
     */
    private void loadPagePayAction() {
        Action action = findExtraUp("shared_data.page_pay_action", null, Action.class);
        itemCollector.setDefaultAction(action);
    }

    /**
     * Swaps the video unit, moving the event registration from the old unit to the new one, as
     * setNavUnit does for navigation.
     */
    private void setVideoUnit(ItemGroup2 unit) {
        if (videoUnit != null) {
            eventLog.unregister(videoUnit);
        }

        this.videoUnit = unit;

        if (videoUnit != null) {
            videoUnit.setHeightRatio(0f);
            videoUnit.setWidthRatio(0f);
            eventLog.register(videoUnit, videoUnitFactory);
        }
    }

    /**
     * Builds the video unit from a snapshot; null or empty input leaves no video unit, so
     * applyVideoDataList shows the empty-tips item instead.
     */
    private void buildVideoUnits(PagedList<Video> list) {
        if (list == null || list.isEmpty()) {
            setVideoUnit(null);
            return;
        }

        // Defaults when there is no UI info: type 1 and list type 0.
        int videoUIType = 1;
        int videoDataListType = 0;
        VideoDataListViewInfo info = viewInfo;
        if (info != null && info.videoUIInfo != null) {
            videoUIType = viewInfo.videoUIInfo.videoUIType;
            videoDataListType = viewInfo.videoUIInfo.videoDataListType;
        }
        boolean doubleRow = isCoverLayout();
        viewBinder.updateLayout(videoUIType, videoDataListType, doubleRow);
        if (viewInfo != null) {
            viewBinder.setSortKey(viewInfo.cid);
            viewBinder.setHighlighted(viewInfo.needRefresh);
        } else {
            viewBinder.setSortKey(null);
            viewBinder.setHighlighted(false);
        }
        // The UnitList pairs the mapped units with the current layoutCalc, which is why
        // updateLayoutCalc must run before this method.
        PagedList<Unit2> unit2PagedList = list.mapWithIndex(viewBinder);
        UnitList<Unit2> itemList = new UnitList<>(unit2PagedList, layoutCalc);
        UnitStateHelper.selectBest(unit2PagedList);

        // Type 0 outside the cover layout gets a list unit, everything else a grid; the existing
        // unit is kept only if it matches that class, otherwise a new unit is created below.
        boolean special = isSpecialVideoUnit(viewInfo);
        if (special) {
            setVideoUnit(TvVideoUtils.castIfInstance(videoUnit, ListUnit.class));
        } else {
            setVideoUnit(TvVideoUtils.castIfInstance(videoUnit, GridUnit.class));
        }
        if (videoUnit != null) {
            videoUnit.setItems(itemList);
            videoUnit.addReportInfo(reportInfo);
        } else {
            if (special) {
                // The list unit takes the UnitList with metrics, while a new grid unit takes the
                // mapped paged list directly.
                setVideoUnit(new ListUnit(this, itemList));
            } else {
                GridUnit header = new GridUnit(this, unit2PagedList);
                header.setLayoutSize(-1, -2);
                int horizontalSpacing = unitSpacingPx;
                if (viewInfo != null && viewInfo.videoUIInfo != null) {
                    // In the cover layout, types 3 and 4 get a window offset of 75.2 percent and
                    // 2.
                    if (doubleRow) {
                        int type = viewInfo.videoUIInfo.videoUIType;
                        if (type == 3 || type == 4) {
                            header.setWindowOffsetPercent(75.2f);
                            header.setWindowOffset(2);
                        }
                    }
                    horizontalSpacing = DetailPageUtils.getItemSpacing(viewInfo.videoUIInfo.videoUIType, horizontalSpacing, doubleRow);
                }
                header.setHorizontalSpacing(horizontalSpacing);
                // The cover layout widens the clip by 32 design pixels on each side and pads the
                // content by the same amount.
                if (doubleRow) {
                    header.setAdvancedClip(true);
                    header.setClipPadding(-AutoDesignUtils.designpx2px(32f), 0, AutoDesignUtils.designpx2px(32f), 0);
                    header.setPadding(AutoDesignUtils.designpx2px(32f), 0, AutoDesignUtils.designpx2px(32f), 0);
                } else {
                    header.setPadding(0, 0, 0, 0);
                    header.setClipPadding(0, 0, 0, 0);
                    header.setAdvancedClip(false);
                }
                header.setUseFrameLock(false);
                header.addReportInfo(reportInfo);
                setVideoUnit(header);
            }
        }
    }

    /**
     * Builds the navigation unit as left-button items followed by range tabs; it is absent when
     * there are neither buttons nor tabs, or when no paged list is bound.
     */
    private void buildNavUnits(VideoDataListViewInfo data) {
        if (data == null || ((data.navigations == null || data.navigations.isEmpty())
                && (data.leftButtons == null || data.leftButtons.isEmpty()))) {
            setNavUnit(null);
            return;
        }

        if (videoDataList == null) {
            setNavUnit(null);
            return;
        }

        List<Unit2> items = buildLeftButtonUnits(this, data);
        boolean doubleRow = isCoverLayout();

        // In the cover layout only the left buttons are shown, and their links, groups and
        // selection are not assigned here.
        if (!doubleRow) {
            items.addAll(buildNavigationUnits(this, data));
            UnitStateHelper.assignPrev(items);
            UnitStateHelper.assignGroup(items);
            UnitStateHelper.selectBest(items);
        }

        // An existing navigation unit is reused with the new items; only the first build sets
        // size, spacing and padding.
        if (navUnit == null) {
            GridUnit gridUnit = new GridUnit(this, items);
            gridUnit.setLayoutSize(-1, -2);
            gridUnit.setHorizontalSpacing(navItemSpacingPx);
            if (doubleRow) {
                gridUnit.setAdvancedClip(true);
                gridUnit.setClipPadding(0, 0, AutoDesignUtils.designpx2px(12f), 0);
                gridUnit.setPadding(AutoDesignUtils.designpx2px(32f), 0, AutoDesignUtils.designpx2px(12f), 0);
            } else {
                gridUnit.setAdvancedClip(false);
                gridUnit.setPadding(0, 0, 0, 0);
            }
            gridUnit.setUseFrameLock(false);
            setNavUnit(gridUnit);
        } else {
            navUnit.setItems(items);
        }
    }

    /**
     * Rebuilds the group metrics from the snapshot with 16-pixel spacings; a null snapshot and
     * missing UI info are both passed on to the builder as they are, with type 0 as the fallback.
     */
    private void updateLayoutCalc(List<Video> datum) {
        int videoUIType = 0;
        if (viewInfo != null && viewInfo.videoUIInfo != null) {
            videoUIType = viewInfo.videoUIInfo.videoUIType;
        }

        layoutCalc = DetailPageUtils.buildLineMetrics(videoUIType, datum, AutoDesignUtils.designpx2px(16f), AutoDesignUtils.designpx2px(16f), isCoverLayout());
    }

    /**
     * Builds or clears the playlist for the snapshot; PlaylistImp.obtain receives the previous
     * playlist, and the list then loads around the playlist position.
     */
    private void updatePlaylist(PagedList<Video> datum) {
        if (datum == null || datum.isEmpty()) {
            playlist = null;
        } else {
            // itemCollector turns each list video into a playback video, with the report info and
            // actions set on it.
            PagedList<com.lanvenex.video.data.jce.Video> videoPagedList = datum.mapWithIndex(itemCollector);
            PlaylistImp.Builder builder = new PlaylistImp.Builder(videoPagedList);
            if (viewInfo != null && viewInfo.videoUIInfo != null) {
                builder.setItemInfos(viewInfo.leftButtons);
                builder.setPageSize(viewInfo.videoUIInfo.videoUIType)
                        .setType(viewInfo.videoUIInfo.videoDataListType)
                        .setLoop(viewInfo.continuePlay)
                        .setShuffle(viewInfo.play)
                        .setShownStrategy(findExtraUp("shared_data.global_play_list_strategy", null, ShownStrategy.class));
            }
            if (viewInfo != null) {
                // Refresh flag, cover id and title are set even without UI info.
                builder.setReserved(viewInfo.needRefresh).setSource(viewInfo.cid).setName(viewInfo.listTitle);
            }
            builder.setExtraVideos(datum);
            playlist = PlaylistImp.obtain(playlist, this, builder);
            int position = PlaylistImp.getPositionOf(playlist);
            loadAround(position);
        }
        // Event 7 is sent whether the playlist was built or cleared.
        sendEvent(7);
    }

    /**
     * Writes a new vid into the playlist at position; a negative position or empty vid does
     * nothing.
     */
    private void updatePlaylistVideoId(int position, String vid) {
        if (position >= 0 && !TextUtils.isEmpty(vid)) {
            PlaylistImp playlist = this.playlist;
            if (playlist == null) {
                TVCommonLog.w(logTag, "updatePlaylistVideoId: illegal state! playlist is null");
                return;
            }
            if (playlist.replaceVideoVid(position, vid)) {
                TVCommonLog.i(logTag, "updatePlaylistVideoId: override " + position + " with vid=" + vid);
            }
        }
    }

    /**
     * Binds a new paged list for the info, moves the paging callback from the old list to it, and
     * rebuilds through onItemUpdate; a null info leaves no list.
     */
    private void bindVideoList(VideoDataListViewInfo info) {
        PagedList<Video> targetVideoDataList = null;
        if (info != null) {
            // The update callback is requested only while no update has arrived for this line and
            // the info carries no videos; afterwards the list is built without it.
            if (dataUpdated || !(info.videoList == null || info.videoList.isEmpty())) {
                targetVideoDataList = DetailPageUtils.createPagedItemListWithCallback(info, isDefaultScene(), false, null);
            } else {
                targetVideoDataList = DetailPageUtils.createPagedItemListWithCallback(info, isDefaultScene(), true, this::applyViewInfoUpdate);
            }
        }
        PagedList<Video> currentVideoDataList = this.videoDataList;
        if (currentVideoDataList != null) {
            currentVideoDataList.removeCallback(itemListener);
        }
        this.videoDataList = targetVideoDataList;
        if (targetVideoDataList != null) {
            targetVideoDataList.addCallback(itemListener);
        }
        onItemUpdate();
    }

    /**
     * Maps a video index to its navigation position by adding the left-button count, e.g. 2
     * buttons and group index 3 give position 5.
     */
    private int navPosForVideo(int videoPos) {
        return navCount + layoutCalc.getGroupIndexAt(videoPos);
    }

    /**
     * Replaces all units with one tips item showing the empty-list text, sized for the current UI
     * type and layout.
     */
    private void addEmptyUnit() {
        unitList.clear();
        int videoUIType = 0;
        if (viewInfo != null && viewInfo.videoUIInfo != null) {
            videoUIType = viewInfo.videoUIInfo.videoUIType;
        }
        String content = ApplicationConfig.getAppContext().getString(R.string.video_list_empty_tips);
        final ItemInfo tips = DetailPageUtils.buildTipsItem(content, videoUIType, isCoverLayout());
        RefreshableItem item = new RefreshableItem(this, tips);
        unitList.add(item);
    }

    /**
     * Applies pendingLine once attached and only when it differs from the current line, resetting
     * the update flag and loading guard for the new line.
     */
    private void getChildrenSnapshot() {
        if (this.hasParent()) {
            if (pendingLine == currentLine) {
                return;
            }
            dataUpdated = false;
            loading.set(false);
            currentLine = pendingLine;
            // A line with a refreshable view also yields the scene request; otherwise the view
            // info is read from the line's first item and the scene request is cleared.
            final OneRefreshViewInfo viewInfo = LineUtils.getFirstOneRefreshViewInfoInLine(currentLine);
            VideoDataListViewInfo videoUI;
            if (viewInfo != null) {
                sceneRequest = new ViewIdParams.Builder().setScene(viewInfo.scene).setSceneId(viewInfo.sceneId).setGroupId(currentLine.groupId).setLineId(currentLine.lineId);
                videoUI = LineUtils.convertViewInfoData(viewInfo, VideoDataListViewInfo.class);
            } else {
                sceneRequest = null;
                final ItemInfo ui = LineUtils.getFirstItemInLine(currentLine);
                videoUI = LineUtils.convertItemViewData(ui, VideoDataListViewInfo.class);
            }
            DetailPageUtils.reportDtInfo(videoUI);
            applyVideoDataList(currentLine, videoUI);
            notifyChanged();
        }
    }

    /**
     * Prepares left-button items for the navigation unit, stamping each button's action with the
     * refresh flag and cover id, and adding the panel id only where none is set; it also sets
     * navCount.
     */
    private List<Unit2> buildLeftButtonUnits(DataNode parent, VideoDataListViewInfo info) {
        List<Unit2> list = new ArrayList<>();
        List<ItemInfo> buttons = getLeftButtons(info);
        if (buttons != null) {
            for (int i = 0; i < buttons.size(); i++) {
                ItemInfo itemInfo = buttons.get(i);
                TvVideoUtils.setStringExtra(itemInfo, "extra_data.rect_size", "extra_data.rect_size.value.nav_left");
                Action action = itemInfo.action;
                if (action != null) {
                    TvVideoUtils.setBoolValue(action.actionArgs, "action_arg.playlist_need_refresh", info.needRefresh);
                    TvVideoUtils.setStringValue(action.actionArgs, "cover_id", info.cid);
                    // set panel id if not
                    if (action.actionArgs != null && !action.actionArgs.containsKey("panel_id")) {
                        TvVideoUtils.setStringValue(action.actionArgs, "panel_id", info.panelId);
                    }
                }
                Unit2 unit2 = new RefreshableItem(parent, itemInfo);
                unit2.setIndex(list.size());
                list.add(unit2);
            }
        }
        // navCount is set even when there are no buttons, so later offsets become 0.
        navCount = list.size();
        return list;
    }

    /**
     * Builds one logo-text item per navigation title, with the index as version and a stable id
     * hashed from index and title.
     */
    private List<Unit2> buildNavigationUnits(DataNode parent, VideoDataListViewInfo info) {
        List<Unit2> list = new ArrayList<>();
        List<String> navigations = getNavigations(info);
        if (navigations != null) {
            for (int i = 0; i < navigations.size(); i++) {
                String text = navigations.get(i);
                int version = i;
                ItemInfo itemInfo = DetailPageUtils.buildLogoTextItem(text, version);
                TvVideoUtils.setStringExtra(itemInfo, "extra_data.rect_size", "extra_data.rect_size.value.nav_normal");
                Unit2 unit2 = new RefreshableItem(parent, itemInfo);
                unit2.setIndex(list.size());
                unit2.setStableId(ObjectsCompat.hashAll(list.size(), text));
                list.add(unit2);
            }
        }
        return list;
    }

    /**
     * Logs the video count and, for each video, the picture URL of its first bottom tag when one
     * is set.
     */
    private void dumpDebugInfo(VideoDataListViewInfo info) {
        if (info == null) {
            TVCommonLog.i(logTag, "dumpDebugInfo: info is null");
            return;
        }

        List<Video> videoList = info.videoList;
        if (videoList != null && !videoList.isEmpty()) {
            int videoCnt = videoList.size();
            TVCommonLog.i(logTag, "dumpDebugInfo: videoCnt=" + videoCnt);
            for (int i = 0; i < videoCnt; ++i) {
                Video video = videoList.get(i);
                BOSquareTag tag = CollectionUtils.getFirst(video.stBottomTags);
                String tagInfo = tag == null ? null : tag.strPicUrl;
                if (!TextUtils.isEmpty(tagInfo)) {
                    TVCommonLog.i(logTag, "dumpDebugInfo: [" + i + "] vid=" + video.vid + ", tag=" + tagInfo);
                }
            }
        } else {
            TVCommonLog.i(logTag, "dumpDebugInfo: videoList is null or empty");
        }

    }

    /**
     * Span of a video cell: UI types 1 to 4 always use 1, other types ask DetailPageUtils per
     * video.
     */
    private static int getVideoCellType(VideoDataListViewInfo dataListInfo, Video video) {
        int videoUIType = dataListInfo.videoUIInfo == null ? 0 : dataListInfo.videoUIInfo.videoUIType;
        switch (videoUIType) {
            case 1:
            case 2:
            case 3:
            case 4:
                return 1;
            default:
                return DetailPageUtils.getItemSpanByType(video);
        }
    }

    /**
     * Number of videos per navigation tab, at least 3: batch group size first, then the segment
     * size for the UI type, then the total count split evenly over the tabs, rounded up.
     */
    private static int getNavStep(VideoDataListViewInfo dataListInfo) {
        if (dataListInfo == null) {
            return 3;
        }
        int groupSize = Integer.MIN_VALUE;
        if (dataListInfo.batchData != null) {
            groupSize = BatchUrlBuilder.getGroupSize(dataListInfo.batchData);
        }
        // 不分组的情况
        if (groupSize < 0 && dataListInfo.videoUIInfo != null) {
            groupSize = DetailPageUtils.getSegmentSizeForType(dataListInfo.videoUIInfo.videoUIType);
        }
        if (groupSize < 0 && dataListInfo.navigations != null && !dataListInfo.navigations.isEmpty()) {
            int totalCnt = BatchUrlBuilder.getCount(dataListInfo.batchData);
            int navCnt = dataListInfo.navigations.size();
            // Ceiling division, e.g. 10 videos over 4 tabs gives 2 plus 1 for the remainder, 3.
            groupSize = totalCnt / navCnt + (totalCnt % navCnt == 0 ? 0 : 1);
        }
        groupSize = Math.max(3, groupSize);
        return groupSize;
    }

    /**
     * Returns the info's left buttons, or null when the info is null or it has none, so callers
     * only need a null check.
     */
    private List<ItemInfo> getLeftButtons(VideoDataListViewInfo info) {
        if (info == null) {
            return null;
        }
        List<ItemInfo> buttons = info.leftButtons;
        if (buttons != null && !buttons.isEmpty()) {
            return buttons;
        }
        return null;
    }

    /**
     * Returns the info's navigation titles, or null when there are none; in the default scene it
     * may first append the extra tab title.
     */
    private List<String> getNavigations(VideoDataListViewInfo info) {
        if (info == null) {
            return null;
        }
        List<String> navigations = info.navigations;
        if (navigations == null || navigations.isEmpty()) {
            return null;
        }
        if (isDefaultScene() && hasExtraNavigation(info)) {
            // The extra title is added to the info's own list rather than to a copy.
            navigations.add(ApplicationConfig.getAppContext().getString(R.string.video_list_nav_extra));
        }
        return navigations;
    }

    /**
     * Videos per page for the extra-tab check: the segment size for the UI type, else the
     * navigation step, with a floor of 3.
     */
    private static int getTotalStep(VideoDataListViewInfo dataListInfo) {
        if (dataListInfo == null) {
            return 3;
        }
        int pageSize = Integer.MIN_VALUE;
        // 不分组的情况
        if (dataListInfo.videoUIInfo != null) {
            // Segment size for the UI type, which may be negative; a negative value sends the step
            // to getNavStep below.
            pageSize = DetailPageUtils.getSegmentSizeForType(dataListInfo.videoUIInfo.videoUIType);
        }
        if (pageSize < 0) {
            pageSize = getNavStep(dataListInfo);
        }
        pageSize = Math.max(3, pageSize);
        return pageSize;
    }

    /**
     * Chooses the first video to play: the playlist position, else the selected index, then
     * overridden in order by a vid from the arguments, an index from the arguments, or the history
     * vid for the cover.
     */
    private void initFirstPlay(VideoDataListViewInfo data) {
        TVCommonLog.i(logTag, "initFirstPlay: init play " + getKey());
        // The rest depends on the playlist built during attach.
        if (DevAssertion.mustNot(playlist == null)) {
            return;
        }

        int currentPos = playlist.getPosition();
        int videoPos = currentPos;
        if (videoPos == -1) {
            videoPos = selectedVideoPos;
        }
        ActionValueMap args = getExtra("shared_data.arguments", null, ActionValueMap.class);
        if (args != null) {
            List<com.lanvenex.video.data.jce.Video> datum = playlist.getVideoList();

            // search by vid
            String vid = TvVideoUtils.getStringFromKeys(args, "specify_vid", "video_id");
            int position = DetailPageUtils.findVideoIndexByVid(vid, datum);
            if (position >= 0) {
                videoPos = position;
            } else {
                // search by index
                int index = TvVideoUtils.getIntFromKeys(args, Integer.MIN_VALUE, "index", "episode_idx");
                if (index >= 0) {
                    videoPos = index;
                } else {
                    // search in history if there's vid in history
                    String coverId = getCoverId(data);
                    VideoInfo record = HistoryManager.getRecordByCoverId(coverId);
                    if (record != null && !TextUtils.isEmpty(record.v_vid)) {
                        position = DetailPageUtils.findVideoIndexByVid(record.v_vid, datum);
                        if (position >= 0) {
                            videoPos = position;
                        }
                    }
                }
            }
        }

        TVCommonLog.i(logTag, "initFirstPlay: " + videoPos);
        // Position moves only when it changed, and through the public setPosition, so the callback
        // carries it out.
        if (currentPos != videoPos) {
            setPosition(videoPos);
        }
    }

    /**
     * Starts play inside this list when the shared flag allows it, defaulting to allowed, and the
     * info asks for play.
     */
    private void initInnerPlaylist() {
        boolean enableInnerPlaylistInit = findExtraUp("shared_data.enable_inner_playlist_init", Boolean.TRUE, Boolean.class);
        if (!enableInnerPlaylistInit) {
            return;
        }

        VideoDataListViewInfo dataListInfo = viewInfo;
        if (dataListInfo != null && dataListInfo.play) {
            postDataClear();
            initFirstPlay(dataListInfo);
        }
    }

    /**
     * True only when the root model is a cover detail page in left-right layout; this switches the
     * whole model to its double-row variants.
     */
    private boolean isCoverLayout() {
        DataNode env = getRoot();
        if (DevAssertion.mustNot(env == null)) {
            return false;
        }
        return env instanceof CoverDetailRootModel && ((CoverDetailRootModel) env).isLeftRightLayout();
    }

    /**
     * Default scene means the current player scene extra is empty or absent, since its fallback is
     * the empty string.
     */
    private boolean isDefaultScene() {
        String scene = findExtraUp("shared_data.current_player_scene", "", String.class);
        return TextUtils.equals("", scene);
    }

    /**
     * When shared data says a cache is in use, setIndex and loadAround do nothing.
     */
    private boolean isUsingCache() {
        Boolean usingCache = findExtraUp("shared_data.using_cache", null, Boolean.class);
        return usingCache != null && usingCache;
    }

    /**
     * Type 0 outside the cover layout uses a list unit instead of a grid, and navigation focus
     * then keeps the group's first video.
     */
    private boolean isSpecialVideoUnit(final VideoDataListViewInfo data) {
        if (data == null || data.videoUIInfo == null) {
            return false;
        }
        return data.videoUIInfo.videoUIType == 0 && !isCoverLayout();
    }

    /**
     * Navigation positions are offset by the left-button count before asking the metrics for a
     * group range.
     */
    private int getNavStartPos(int nav) {
        return layoutCalc.getGroupStart(nav - navCount);
    }

    private int getNavEndPos(int nav) {
        return layoutCalc.getGroupEnd(nav - navCount);
    }

    /**
     * Decides whether an extra tab is needed: the videos left for the last tab plus one cell's
     * span must exceed the step, e.g. 30 videos, 4 tabs, step 7 leaves 9, and 9 plus 1 exceeds 7.
     */
    private static boolean hasExtraNavigation(VideoDataListViewInfo dataListInfo) {
        boolean extra = false;
        if (dataListInfo == null) {
            return false;
        }
        List<String> navigations = dataListInfo.navigations;
        if (navigations == null || navigations.isEmpty()) {
            return false;
        }
        List<Video> allVideos = dataListInfo.extVideoList;
        if (allVideos == null || allVideos.isEmpty()) {
            return false;
        }
        int totalCnt = BatchUrlBuilder.getCount(dataListInfo.batchData);
        int spanCount = getVideoCellType(dataListInfo, allVideos.get(0));
        int navCnt = dataListInfo.navigations.size();
        int navStep = getTotalStep(dataListInfo);
        // Count of videos left for the last tab after the others take navStep each.
        int lastCount = totalCnt - (navCnt - 1) * navStep;
        extra = (lastCount + spanCount) > navStep;
        return extra;
    }

    // ----------------------------- events ------------------------------

    public void onItemUpdate() {
        // Rebuild order: snapshot, metrics, units, then playlist, since each step reads what the
        // previous one produced.
        TVCommonLog.i(logTag, "onItemUpdate: ");
        currentVideos = videoDataList == null ? null : videoDataList.snapshot();
        updateLayoutCalc(currentVideos);
        buildVideoUnits(currentVideos);
        updatePlaylist(currentVideos);
        // A pending vid found in the new snapshot wins; otherwise the playing marker follows the
        // playlist position without forcing selection.
        int pos = DetailPageUtils.findVideoIndexByVidField(currentVideos, specifiedVid);
        if (pos != -1) {
            TVCommonLog.i(logTag, "onItemUpdate: redirect to position: " + pos + ", vid: " + specifiedVid);
            specifiedVid = null;
            setPosition(pos);
        } else if (playlist != null) {
            int position = PlaylistImp.getPositionOf(playlist);
            updatePlayingPosition(position, playlist.getVideoAt(position), false);
        }
    }

    /**
     * Called when a navigation item gets focus; for a tab it selects a video in that tab's range
     * unless the selected video already lies inside it.
     */
    void onNavItemFocused(int newNavPos) {
        TVCommonLog.i(logTag, "onNavItemFocused: navPos = " + newNavPos);
        selectedNavPos = newNavPos;
        // ignore any unavailable nav
        if (newNavPos < navCount) {
            return;
        }
        ItemGroup2 header = videoUnit;
        if (header != null) {
            int itemCount = header.getItems().size();
            if (itemCount > 0 && newNavPos < layoutCalc.getItemCount()) {
                int bestVideoIndex = Math.max(getNavStartPos(newNavPos), 0);
                int endVideoIndex = Math.max(getNavEndPos(newNavPos), 0);
                // ignore equivalent navigation group event
                if (bestVideoIndex <= selectedVideoPos && selectedVideoPos <= endVideoIndex) {
                    return;
                }
                // The first group keeps index 0, the last group jumps to its end, and inner groups
                // pick the middle, e.g. start 20 and end 29 give 24; list units keep the start.
                if (bestVideoIndex == 0) {
                    bestVideoIndex = 0;
                } else if (endVideoIndex == itemCount - 1) {
                    if (!isSpecialVideoUnit(viewInfo)) {
                        bestVideoIndex = endVideoIndex;
                    }
                } else {
                    int middleVideoIndex = (endVideoIndex + bestVideoIndex) >> 1;
                    if (!isSpecialVideoUnit(viewInfo)) {
                        bestVideoIndex = Math.min(middleVideoIndex, itemCount - 1);
                    }
                }
                setVideoSelected(bestVideoIndex, false);
            }
        }
    }

    /**
     * An empty list resets the index to 0 before the data is published.
     */
    void onPanelShown() {
        if (viewInfo != null && (viewInfo.videoList == null || viewInfo.videoList.isEmpty())) {
            setIndex(0);
        }
        recordVideoDataList();
    }

    void onPanelRefreshed() {
        if (viewInfo != null && (viewInfo.videoList == null || viewInfo.videoList.isEmpty())) {
            setIndex(0);
        }
        recordVideoDataList();
    }

    /**
     * Keeps the navigation selection on the tab that contains the selected video, then forwards
     * the index to the callback.
     */
    void onVideoSelected(int videoPos) {
        TVCommonLog.i(logTag, "onVideoSelected: videoPos = " + videoPos);
        selectedVideoPos = videoPos;
        if (navUnit != null) {
            int navPos = navPosForVideo(videoPos);
            setNavItemSelected(navPos, false);
        }
        setIndex(videoPos);
    }

    /**
     * A video of the list was clicked: it becomes the selected video and the one played.
     */
    void onVideoClicked(int videoPos) {
        TVCommonLog.i(logTag, "onVideoClicked: videoPos = " + videoPos);
        selectedVideoPos = videoPos;
        // The two-argument setPosition also updates the playlist and the playing unit, unlike the
        // public one-argument setPosition.
        setPosition(videoPos, null);
    }

    /**
     * Stores the line and applies it at once when attached; otherwise onAttach applies it.
     */
    public void setLineInfo(LineInfo line) {
        TVCommonLog.i(logTag, "setData: " + (line == null ? null : line.groupId));
        pendingLine = line;
        if (this.hasParent()) {
            getChildrenSnapshot();
        }
    }

    /**
     * Selects a navigation item; left-button positions are only recorded, and a repeated position
     * is ignored unless force is set.
     */
    void setNavItemSelected(int newNavPos, boolean force) {
        final ItemGroup2 gridUnit = navUnit;
        if (gridUnit == null) {
            return;
        }
        if (newNavPos == selectedNavPos && !force) {
            return;
        }
        if (newNavPos < navCount) {
            selectedNavPos = newNavPos;
            return;
        }
        UnitStateHelper model = gridUnit.getViewModelAt(newNavPos);
        if (model != null) {
            model.setFocusedFlag(true);
            TVCommonLog.i(logTag, "setNavItemSelected: newNavPos = " + newNavPos + ", " + force);
            model.select(newNavPos);
            selectedNavPos = newNavPos;
        }
    }

    /**
     * Moves play to position: writes the vid into the playlist, forwards the index, updates the
     * playlist position and marks the playing unit.
     */
    void setPosition(int position, String vid) {
        TVCommonLog.i(logTag, "setPosition: " + position);
        updatePlaylistVideoId(position, vid);
        setIndex(position);
        String cid = null;
        String v = null;
        com.lanvenex.video.data.jce.Video video = null;
        if (playlist != null) {
            video = playlist.getVideoAt(position);
            cid = video == null ? null : video.coverId;
            v = video == null ? null : video.videoId;
            // A live item under an observed playlist skips setPositionInternal but still triggers
            // the data clear when the playlist is valid and may be shown.
            boolean willDoJumpAction = DetailPageUtils.isLiveVideoItem(video);
            boolean isPlaying = playlist.isObserved();
            boolean ignoreSetPosition = isPlaying && willDoJumpAction;
            TVCommonLog.i(logTag, "setPosition: coverId = " + cid + ", videoId = " + v + "， willDoJumpAction: " + willDoJumpAction + "， isPlaying: " + isPlaying + ", ignoreSetPosition: " + ignoreSetPosition);
            if ((ignoreSetPosition || playlist.setPositionInternal(position, true)) && playlist.isValid() && playlist.isShownAllowed()) {
                postDataClear();
            }

            // Event 7 is sent for non-live items when the playlist is not observed or the position
            // is -1.
            if (!willDoJumpAction && (!isPlaying || position == -1)) {
                sendEvent(7);
            }
        }
        updatePlayingPosition(position, video, true);
    }

    /**
     * Selects a video through its unit state helper; selectedVideoPos is not changed here, and a
     * repeated position is ignored unless force is set.
     */
    void setVideoSelected(int newPosition, boolean force) {
        ItemGroup2 go = videoUnit;
        if (go == null) {
            return;
        }
        if (newPosition == selectedVideoPos && !force) {
            return;
        }
        UnitStateHelper model = go.getViewModelAt(newPosition);
        if (model != null) {
            TVCommonLog.i(logTag, "setVideoSelected: newVideoPosition = " + newPosition + ", " + force);
            model.select(newPosition);
        }
    }

    // ----------------------------- play logic -------------------------------

    @Override
    protected void onAttach(DataGroup group) {
        super.onAttach(group);
        // The line is applied first, so the playlist and view info exist before inner play starts.
        getChildrenSnapshot();
        initInnerPlaylist();
        loadPagePayAction();
        loadHeaderButtonTips();
    }

    @Override
    public void setIndex(int index) {
        // Suppressed while a cache is in use, so cached data does not move the callback's index.
        if (isUsingCache()) {
            return;
        }
        callback.setIndex(index);
    }

    @Override
    public void clear() {
        // Clearing republishes the list to the sync helper, subject to the loading guard.
        recordVideoDataList();
    }

    @Override
    public void setPosition(int position) {
        // Forwards the position to the callback with no vid.
        setVideoAt(position, null);
    }

    @Override
    public void setVideoAt(int position, String vid) {
        callback.setVideoAt(position, vid);
    }

    @Override
    public long getId() {
        // Uses the group id hash when one was set, otherwise the hash of this node's key.
        if (groupIdHash != 0) {
            return groupIdHash;
        }
        return getKey().getKeyHash();
    }

    @Override
    public String getVid() {
        // Returns the line's group id, null until a line with a group id is applied.
        return groupId;
    }

    /**
     * Resolves the cover id in order: the info's cid, the shared cover id extra, then the batch
     * arguments "cover_id" and "cid"; with a null info it stops after the extra.
     */
    public String getCoverId(VideoDataListViewInfo info) {
        if (info != null && !TextUtils.isEmpty(info.cid)) {
            TVCommonLog.isDebug();
            return info.cid;
        }
        String cid = findExtraUp("shared_data.cover_id", null, String.class);
        if (!TextUtils.isEmpty(cid)) {
            return cid;
        }
        if (info == null) {
            return null;
        }
        String batchCoverId = BatchUrlBuilder.getUriArg(info.batchData, "cover_id");
        if (!TextUtils.isEmpty(batchCoverId)) {
            return batchCoverId;
        }
        return BatchUrlBuilder.getUriArg(info.batchData, "cid");
    }

    public PagedList<Video> getCurrentVideos() {
        return currentVideos;
    }

    @Override
    public List<Unit2> getItems() {
        return unitList;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return layoutItems;
    }

    @Override
    public BasePlaylist getPlaylist() {
        return playlist;
    }

    public VideoDataListViewInfo getViewInfo() {
        return viewInfo;
    }

    /**
     * Asks the paged list to load pages around an in-range position; skipped while a cache is in
     * use or when no list is bound.
     */
    void loadAround(int position) {
        if (isUsingCache()) {
            return;
        }
        if (videoDataList != null) {
            if (position >= 0 && position < videoDataList.size()) {
                TVCommonLog.i(logTag, "loadAroundImp: " + position);
                videoDataList.loadAround(position);
            }
        }
    }

    /**
     * Stores the unit factories, callback and owner tag; no data is bound until a line is set and
     * the node is attached.
     */
    public VideoDataListModel(String key, ItemEventDispatcher.EventListener2 videoUnitFactory, ItemEventDispatcher.EventListener2 navUnitFactory, PlaybackTarget callback, Object unitOwner) {
        super(key);
        this.videoUnitFactory = videoUnitFactory;
        this.navUnitFactory = navUnitFactory;
        this.callback = callback;
        this.unitOwner = unitOwner;
    }
}
