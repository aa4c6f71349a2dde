/*
 * Builds one line of a video detail page from the line's header view info: a header card for the
 * current video, an optional title, a row of video cards backed by a paged list, and a row of
 * navigation tabs that each cover a block of those videos. The constructor picks the view info and
 * buildItems assembles the children in order, because the tab row is sized from the video cards
 * that addVideoList has already created. Paged-list updates rebuild the cards and wrap the list in
 * a playlist controller, and setPosition drives that controller and marks the playing card. When
 * the playing position moves to a new vid, refreshHeader sends a network request, and responses
 * are matched by a ticket so only the newest one replaces the header card. Focus on a tab and
 * selection of a card are kept in step through navigationStep, the number of videos each tab
 * stands for.
 */
package app.model.line;

import android.text.TextUtils;

import app.batch.BatchUrlBuilder;
import app.batch.LineUtils;
import cgi.urls.CgiUrls;
import db.convertor.SafeJceCommonConvertor;
import app.data.DataGroup;
import app.data.DataMessenger;
import app.data.DataNode;
import app.detail2.DetailPageUtils;
import app.detail2.DetailReportManager;
import app.detail2.ReportBatcher;
import app.detail2.VideoItemMapper;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import com.lanvenex.video.data.jce.BaseVideo;
import app.paging.PagedCallback;
import app.paging.PagedList;
import ad2.TVMediaPlayerUtils;
import playback.control.BasePlaylist;
import playback.control.PlaybackActions;
import playback.control.PlaybackTarget;
import playback.control.PlaylistImp;
import playback.control.VideoProvider;
import app.refresh.GridUnit;
import app.refresh.ItemEventDispatcher;
import app.refresh.RefreshItemHolder;
import app.refresh.RefreshableItem;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.search3.ContainerContent;
import app.viewconvert.ViewTypeCodec;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.FirstMenuDynamicItemInfo;
import com.lanvenex.video.data.jce.baseCommObj.Video;
import com.lanvenex.video.data.jce.ottProto.OttHead;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.BatchData;
import com.lanvenex.video.data.jce.tvVideoSuper.FeedsCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDataListViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailHeaderViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailVidInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.VideoDetailVidInfoResp;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DevAssertion;
import com.lanvenex.video.widget.IntValueList;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.drama.model.cover.CoverDetailRootModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.shortvideo.SeamlessRefreshable;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts at once as a container of child items, as a playback target whose playlist is the paged
 * video list, and as a provider of the single header video when there is no list.
 */
public class VideoHeaderDataModel extends DataNode implements ContainerContent, PlaybackTarget, VideoProvider {

    private static final String TAG = "VideoHeaderDataModel";

    /**
     * Replaced on every updateHeader call; the new holder inherits the old holder's index and
     * visibility, so it stays at the same place in the view.
     */
    private RefreshItemHolder<FeedsCardViewInfo> headerModel = null; // 单元视频头部模型
    /**
     * Created once, disabled, and always wraps exactly one header holder; later header updates
     * swap its item instead of adding a new group.
     */
    private GridUnit headerGroup = null;

    /**
     * Stays null when the line's title item is empty; buildItems checks it to decide whether to
     * add the title spacing.
     */
    private RefreshableItem titleItem = null;

    /**
     * In the code this group holds the video cards built by onVideoListUpdated, and its events go
     * to videoListCallback.
     */
    private GridUnit navigationGroup = null; // 单元剧集的容器
    /**
     * In the code this group holds the tab items built by addNavigateList, and its events go to
     * navigationCallback.
     */
    private GridUnit videoListGroup = null; // 导航的容器

    /**
     * Children in the order buildItems adds them: header group, title, video cards, then tabs.
     */
    private final List<Unit2> items = new ArrayList<>();

    private WidgetItemLayout layout = null;
    /**
     * Videos per tab, never below 3; it keeps the default until addNavigateList computes it from
     * the card and tab counts.
     */
    private int navigationStep = 3;

    public PagedList<Video> videoSource = null; // 视频列表数据
    /**
     * Rebuilt from its previous instance each time the paged list changes; it stays null until the
     * first list update.
     */
    private PlaylistImp playerController = null; // 播放流程控制器
    /**
     * Built only on the single-video path of buildItems; on the multi-video path it stays null.
     */
    private com.lanvenex.video.data.jce.Video currentVideo = null; // 头部视频对象

    /**
     * Collects the header buttons and report attributes, and is mapped over the video list to
     * produce the playlist's values.
     */
    private final VideoInfoCache videoPageState = new VideoInfoCache();
    private final VideoItemMapper listener = new VideoItemMapper(this);
    /**
     * -1 until the first list update chooses a card; setUnitPlayingPosition skips the header
     * refresh while it is still -1.
     */
    private int unitPlayingPosition = -1;
    private FeedsCardViewInfo headerInfo = null;
    private ReportInfo commonReportInfo = null;
    /**
     * Read from the ancestors in onAttach and sent with each header refresh request.
     */
    private String relatedCid = "";

    /**
     * Both indices use -1 for none; onVideoSelected and onNavItemFocused compare them to avoid
     * moving selection or focus that is already in place.
     */
    private int selectedVideoIndex = -1;
    private int navigationFocusIndex = -1;

    private final ItemEventDispatcher.EventListener2 videoListCallback = this::onVideoListCallback;

    private final LineInfo lineInfo;

    /**
     * Data comes from the line's first refresh view info when there is one, and otherwise from its
     * first item; both are converted to the same header view info type.
     */
    public VideoHeaderDataModel(String key, LineInfo info) {
        super(key);
        this.lineInfo = info;
        OneRefreshViewInfo refreshInfo = LineUtils.getFirstOneRefreshViewInfoInLine(info);
        if (refreshInfo != null) {
            // 由无限刷新提供数据
            buildItems(LineUtils.convertViewInfoData(refreshInfo, VideoDetailHeaderViewInfo.class));
        } else {
            ItemInfo itemInfo = LineUtils.getFirstItemInLine(info);
            buildItems(LineUtils.convertItemViewData(itemInfo, VideoDetailHeaderViewInfo.class));
        }
    }

    /**
     * A null header only clears headerInfo and leaves the existing header holder and group
     * untouched.
     */
    private void updateHeader(FeedsCardViewInfo newHeader) {
        headerInfo = newHeader;
        if (newHeader != null) {
            String vid = newHeader.video == null ? null : newHeader.video.vid;
            videoPageState.setButtons(vid, newHeader.pgcButton, newHeader.positiveBUtton, newHeader.shareButton);
            int viewType = ViewTypeCodec.keepType(11);
            int index = 0;
            // The old holder is dropped from the list and its event registration removed before
            // the replacement is built.
            RefreshItemHolder<FeedsCardViewInfo> oldHeader = headerModel;
            if (oldHeader != null) {
                index = oldHeader.getIndex();
                items.remove(oldHeader);
                eventLog.unregister(oldHeader);
            }
            headerModel = new RefreshItemHolder<>(this, headerInfo, viewType);
            headerModel.putReportData("", vid);
            // Null while the root cannot answer, so the flag is written to the report only when it
            // is known; onAttach writes it again later.
            Boolean pipSupport = isTinyPlaySupported();
            if (pipSupport != null) {
                TVCommonLog.i(TAG, "addHeader: " + pipSupport);
                headerModel.updateReport("extra_data_key.is_support_tiny_play", pipSupport);
            }
            // The report field combines the small buttons with the function buttons filtered by
            // picture-in-picture support, where an unknown support value counts as unsupported.
            headerModel.putReportData("boxes", DetailReportManager.mergeItemsToJson(newHeader.smallButtons,
                    DetailPageUtils.filterFeedsButtons(newHeader.functionButtons, pipSupport != null && pipSupport, true))
            );
            // These shared values are looked up through the ancestors, so they may be the defaults
            // until the node is attached.
            String mainVid = findExtraUp("shared_data.main_vid", "", String.class);
            ReportInfo headerReportInfo = findExtraUp("shared_data.report_info", null, ReportInfo.class);
            headerModel.putReportData("", mainVid);
            headerModel.putReportData("", DetailPageUtils.getPgcIdFromButton(headerInfo.pgcButton));
            headerModel.putReportData("componentid", lineInfo.groupId);
            headerModel.addReportInfo(headerReportInfo);
            // An index of 0 means there was no old header to inherit from (or its index was 0), so
            // the holder's hash code becomes its index.
            if (index == 0) {
                index = headerModel.hashCode();
            }
            headerModel.setIndex(index);
            UnitStateHelper.assignGroup(Collections.singletonList(headerModel));
            // 沿用旧头部的可见状态
            if (oldHeader != null) {
                headerModel.getStateHelper().setVisible(oldHeader.getStateHelper().isVisible());
            }
            // The first call creates the group and appends it to items; later calls only swap its
            // item, so the group keeps its place in items.
            if (headerGroup == null) {
                headerGroup = new GridUnit(this, Collections.singletonList(headerModel));
                headerGroup.setEnabled(false);
                items.add(headerGroup);
            } else {
                headerGroup.setItems(Collections.singletonList(headerModel));
            }
        }
    }

    /**
     * The local list shadows the field and holds the video cards; without cards there is nothing
     * for tabs to point at, so no tab row is built.
     */
    private void addNavigateList(VideoDetailHeaderViewInfo viewInfo) {
        List<Unit2> items = navigationGroup != null ? navigationGroup.getItems() : null;
        if (items == null || items.isEmpty()) {
            TVCommonLog.w(TAG, "addNavigateList: has no video! hide nav");
            return;
        }
        int videoCount = items.size();
        VideoDataListViewInfo listInfo = viewInfo.videoList;
        if (listInfo == null) {
            return;
        }
        List<Unit2> addItems = new ArrayList<>();
        // Each navigation entry becomes a small logo-and-text tab with text size 32, indexed by
        // its position.
        if (listInfo.navigations != null) {
            for (int i = 0; i < listInfo.navigations.size(); i++) {
                ItemInfo tabInfo = DetailPageUtils.buildLogoTextItem(listInfo.navigations.get(i), i);
                TvVideoUtils.setIntExtra(tabInfo, "extra_data.text_size", 32);
                TvVideoUtils.setStringExtra(tabInfo, "extra_data.button_size", "extra_data.button_size.value.small");
                addItems.add(new RefreshableItem(this, tabInfo));
            }
        }

        // With no navigation entries the tab row is not added and navigationStep keeps its current
        // value.
        if (addItems.isEmpty()) {
            return;
        }

        UnitStateHelper.assignPrev(addItems);
        UnitStateHelper.assignGroup(addItems);
        UnitStateHelper.selectBest(addItems);
        videoListGroup = new GridUnit(this, addItems);
        videoListGroup.setPadding(0, 0, AutoDesignUtils.designpx2px(90.0F), 0);
        videoListGroup.setHorizontalSpacing(AutoDesignUtils.designpx2px(48.0F));
        videoListGroup.setAdvancedClip(false);
        videoListGroup.setUseFrameLock(false);
        this.items.add(videoListGroup);
        // Focus events on a tab are routed to onNavItemFocused through this registration.
        eventLog.register(videoListGroup, navigationCallback);

        int countPer = addItems.size();
        // Ceiling division of cards by tabs, then raised to at least 3: 20 cards and 4 tabs give
        // 5, while 7 cards and 4 tabs give 2, which becomes 3.
        navigationStep = videoCount / countPer + (videoCount % countPer == 0 ? 0 : 1);
        navigationStep = Math.max(3, navigationStep);
        TVCommonLog.i(TAG, "addNavigateList: mNavigationStep = [" + navigationStep + ']');

        // Aligns the tabs with the current selection; with the initial index -1, -1 /
        // navigationStep is 0 in Java, so the first tab is selected and setIndex ignores the
        // negative index.
        onVideoSelected(selectedVideoIndex);
    }

    private void addTitle(VideoDetailHeaderViewInfo viewInfo) {
        ItemInfo titleInfo = viewInfo.title;
        if (!LineUtils.isEmptyItem(titleInfo)) {
            titleItem = new RefreshableItem(this, titleInfo);
            items.add(titleItem);
        }
    }

    /**
     * Builds the cards straight from the first snapshot, because diffCallback only rebuilds on
     * later updates; this also creates the video card group that addNavigateList reads.
     */
    private void addVideoList(VideoDetailHeaderViewInfo viewInfo) {
        VideoDataListViewInfo listInfo = viewInfo.videoList;
        if (listInfo != null) {
            PagedList<Video> source = DetailPageUtils.createPagedItemList(listInfo);
            setVideoSource(source);
            onVideoListUpdated(source.snapshot());
        }
    }

    /**
     * Used when the line has at most one video: builds a player video from the header and returns
     * early, leaving currentVideo null, when the header has no vid.
     */
    private void buildCurrentVideo(FeedsCardViewInfo headerInfo) {
        if (headerInfo == null || headerInfo.video == null || TextUtils.isEmpty(headerInfo.video.vid)) {
            return;
        }
        com.lanvenex.video.data.jce.Video video = TvVideoUtils.toVideo(headerInfo.video, 0, 0, 0);
        List<FirstMenuDynamicItemInfo> menuItems = new ArrayList<>(0);
        // A PGC button adds both its own item and a follow item; positive and share items follow
        // only when those buttons exist, and like and dislike are always appended last.
        if (!DetailPageUtils.isButtonEmpty(headerInfo.pgcButton)) {
            menuItems.add(DetailPageUtils.buildMenuItem(headerInfo.pgcButton, FirstMenuDynamicItemInfo.MenuItemType.PGC));
            menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.FOLLOW));
        }
        if (!DetailPageUtils.isButtonEmpty(headerInfo.positiveBUtton)) {
            menuItems.add(DetailPageUtils.buildMenuItem(headerInfo.positiveBUtton, FirstMenuDynamicItemInfo.MenuItemType.POSITIVE));
        }
        if (!DetailPageUtils.isButtonEmpty(headerInfo.shareButton)) {
            menuItems.add(DetailPageUtils.buildMenuItem(headerInfo.shareButton, FirstMenuDynamicItemInfo.MenuItemType.SHARE));
        }
        menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.LIKE));
        menuItems.add(DetailPageUtils.buildMenuItem(null, FirstMenuDynamicItemInfo.MenuItemType.DISLIKE));
        video.menuItems = menuItems;
        currentVideo = video;
    }

    /**
     * True only for a cover detail root in left-right layout; a missing root counts as false.
     */
    private boolean isDramaCover() {
        DataNode root = getRoot();
        if (DevAssertion.mustNot(root == null)) {
            return false;
        }
        return root instanceof CoverDetailRootModel &&
                ((CoverDetailRootModel) root).isLeftRightLayout();
    }

    /**
     * Event 4 is handled as a card selection, event 3 as a click that starts playback at the card,
     * and event 8 as a report batch; each needs a valid parent index and item index.
     */
    private void onVideoListCallback(int eventType, int parentIndex, int index, Unit2 group) {
        if (eventType == 4) {
            if (DevAssertion.must(parentIndex > -1) && index > -1) {
                onVideoSelected(index);
            }
        } else if (eventType == 3) {
            if (DevAssertion.must(parentIndex > -1) && index > -1) {
                // 点击直接播放
                TVCommonLog.i(TAG, "videoDataList onCallbackNotified: clicked " + index);
                setPosition(index);
                com.lanvenex.video.data.jce.Video video = playerController.getVideoAt(index);
                if (video != null) {
                    ReportInfo extraInfo = new ReportInfo();
                    extraInfo.mustReport = true;
                    // The click report carries the video's own report info plus the report data of
                    // the card group.
                    extraInfo.reportData = navigationGroup.getReportData();
                    DetailReportManager.reportShortVideoPlayClick(index, video.vid, Arrays.asList(video.reportInfo, extraInfo));
                }
            }
        } else if (eventType == 8) {
            if (DevAssertion.must(parentIndex > -1) && index > -1) {
                com.lanvenex.video.data.jce.Video video = playerController.getVideoAt(index);
                ReportInfo extraInfo = new ReportInfo();
                extraInfo.mustReport = true;
                extraInfo.reportData = new HashMap<>();
                // The batch holds the vid and position, then the video's report info when the
                // video exists, then the card group's report data.
                extraInfo.reportData.put("", video == null ? "" : video.vid);
                extraInfo.reportData.put("position", String.valueOf(index));
                ArrayList<ReportInfo> reportInfos = new ArrayList<>();
                reportInfos.add(extraInfo);
                if (video != null) {
                    reportInfos.add(video.reportInfo);
                }
                ReportInfo navigationReport = new ReportInfo();
                navigationReport.mustReport = true;
                navigationReport.reportData = navigationGroup.getReportData();
                reportInfos.add(navigationReport);
                ReportBatcher.getInstance().addReport(reportInfos);
            }
        }
    }

    private final ItemEventDispatcher.EventListener2 navigationCallback = this::onNavigationCallback;

    /**
     * Only event 5 from the tab row is handled; it passes the tab index to onNavItemFocused.
     */
    private void onNavigationCallback(int eventType, int parentIndex, int index, Unit2 group) {
        if (eventType == 5) {
            if (DevAssertion.must(parentIndex > -1) && index > -1) {
                onNavItemFocused(index);
            }
        }
    }

    /**
     * Maps a tab to its block of cards and moves the card selection into that block, unless the
     * selected card is already inside it.
     */
    private void onNavItemFocused(int index) {
        TVCommonLog.i(TAG, "onNavItemFocused: " + index);
        navigationFocusIndex = index;
        if (this.navigationGroup != null) {
            int size = navigationGroup.getItems().size();
            if (size > 0) {
                // With step 5 and 20 cards, tab 2 covers cards 10 to 14; both ends are clamped to
                // the last card.
                int rangeBefore = navigationStep * index;
                rangeBefore = Math.min(rangeBefore, size - 1);
                int rangeAfter = rangeBefore + navigationStep - 1;
                rangeAfter = Math.min(rangeAfter, size - 1);
                if (rangeBefore <= selectedVideoIndex && selectedVideoIndex <= rangeAfter) {
                    return; // 已经对准了选中的
                }
                int target;
                // The first block selects its first card, a block reaching the end selects the
                // last card, and any other selects the middle: (10 + 14) >> 1 gives card 12.
                if (rangeBefore == 0) {
                    target = Math.min(rangeBefore, size - 1);
                } else if (rangeAfter == size - 1) {
                    target = rangeAfter;
                } else {
                    target = Math.min((rangeBefore + rangeAfter) >> 1, size - 1);
                }
                if (target != selectedVideoIndex) {
                    UnitStateHelper viewModel = this.navigationGroup.getViewModelAt(target);
                    if (viewModel != null) {
                        viewModel.select(target);
                    }
                }
            }
        }
    }

    /**
     * Maps a card to its tab, for example card 12 with step 5 to tab 2, clamped to the last tab,
     * and moves tab focus there only if it differs from the focused tab.
     */
    private void onVideoSelected(int index) {
        TVCommonLog.i(TAG, "onVideoSelected: " + index);
        selectedVideoIndex = index;
        if (videoListGroup != null) {
            int size = videoListGroup.getItems().size();
            int target = index / navigationStep;
            target = Math.min(target, size - 1);
            if (target != navigationFocusIndex) {
                UnitStateHelper viewModel = videoListGroup.getViewModelAt(target);
                if (viewModel != null) {
                    viewModel.setFocusedFlag(true);
                    viewModel.select(target);
                    navigationFocusIndex = target;
                }
            }
        }
        // 确保数据加载
        setIndex(index);
    }

    /**
     * The last vid a header refresh was requested for; refreshHeader skips a repeat for the same
     * vid and onRefreshSuccess looks up this vid in the response.
     */
    private String currentVid = "";
    public long requestTicket = 0; // 追踪切换，只响应最近的请求

    /**
     * Does nothing before a playlist exists, or when the video at the index has no vid or is the
     * one last requested.
     */
    private void refreshHeader(int index) {
        if (playerController == null) {
            return;
        }
        BaseVideo video = playerController.getVideoAt(index);
        if (video == null || TextUtils.isEmpty(video.vid)) {
            TVCommonLog.w(TAG, "refreshHeader valid video not found!! index: " + index + ", video: " + video);
            return;
        }
        String vid = video.vid;
        if (TextUtils.isEmpty(vid) || TextUtils.equals(currentVid, vid)) {
            return;
        }
        currentVid = vid;
        Boolean pipSupport = isTinyPlaySupported();
        // Unlike the header report, an unknown picture-in-picture value is sent as supported here.
        VideoDetailRefreshRequest request = new VideoDetailRefreshRequest(Collections.singletonList(vid), pipSupport == null || pipSupport, relatedCid);
        request.setRequestMode(3);
        // The ticket is incremented before the callback captures it, so only the callback of this
        // newest request matches requestTicket.
        InterfaceTools.netWorkService().getOnSubThread(request, new VideoDetailRefreshCallback(++requestTicket));
    }

    /**
     * Runs once from the constructor; items is cleared first, and notifyDataChanged is called even
     * when the view info is null.
     */
    private void buildItems(VideoDetailHeaderViewInfo viewInfo) {
        items.clear();
        if (viewInfo != null) {
            FeedsCardViewInfo header = viewInfo.header;
            updateHeader(header);
            VideoDataListViewInfo listInfo = viewInfo.videoList;
            BatchData batchData = listInfo == null ? null : listInfo.batchData;
            commonReportInfo = listInfo != null ? listInfo.commReportInfo : null;
            // When the batch data reports a count above one, the title, paged list and tabs are
            // built in that order; otherwise only the single header video is prepared for
            // playback.
            if (BatchUrlBuilder.getCount(batchData) > 1) {
                addTitle(viewInfo);
                addVideoList(viewInfo);
                addNavigateList(viewInfo);
            } else {
                buildCurrentVideo(header);
            }
            // The spacing list is sized to the child count with 16 design px as its default, then
            // gets 26 for the header, 6 after a title when there is one, and 16 when the card row
            // exists.
            IntValueList valueList = new IntValueList(items.size(), AutoDesignUtils.designpx2px(16.0F));
            valueList.addValue(AutoDesignUtils.designpx2px(26.0F)); // 至少给固定padding，即头部padding
            if (titleItem != null) {
                valueList.addValue(AutoDesignUtils.designpx2px(6.0F)); // title
            }
            if (navigationGroup != null) {
                valueList.addValue(AutoDesignUtils.designpx2px(16.0F));
            }
            layout = new WidgetItemLayout(false, items.size(), Collections.singletonList(valueList), 0, 0, -1, -2);
            // Line padding depends on whether the root is a left-right cover layout.
            LineUtils.applyLinePadding(lineInfo, layout, isDramaCover());
        }
        notifyDataChanged();
    }

    /**
     * Individual change callbacks only log; endUpdates rebuilds cards and playlist from one fresh
     * snapshot per update batch.
     */
    private final PagedCallback diffCallback = new PagedCallback() {

        @Override
        public void onChanged(int position, int count) {
            TVCommonLog.i("VideoHeaderDataModel.Diff", "onChanged: " + position + ", " + count);
        }

        @Override
        public void onInserted(int position, int count) {
            TVCommonLog.i("VideoHeaderDataModel.Diff", "onInserted: " + position + ", " + count);
        }

        @Override
        public void onRemoved(int position, int count) {
            TVCommonLog.i("VideoHeaderDataModel.Diff", "onRemoved: " + position + ", " + count);
        }

        @Override
        public void endUpdates() {
            if (DevAssertion.must(videoSource != null)) {
                onVideoListUpdated(videoSource.snapshot());
            }
        }
    };

    /**
     * Moves diffCallback from the old list to the new one, so only the current list drives
     * rebuilds.
     */
    private void setVideoSource(PagedList<Video> videoSource) {
        if (this.videoSource != null) {
            this.videoSource.removeCallback(diffCallback);
        }
        this.videoSource = videoSource;
        if (videoSource != null) {
            videoSource.addCallback(diffCallback);
        }
    }

    /**
     * Skipped when the index is unchanged; the header is refreshed only once a playing position
     * already exists, so the header that came with the line is not requested again.
     */
    private void setUnitPlayingPosition(int index) {
        if (unitPlayingPosition == index) {
            return;
        }
        TVCommonLog.i(TAG, "setUnitPlayingPosition: " + index);
        UnitStateHelper oldViewModel = navigationGroup == null ? null : navigationGroup.getViewModelAt(unitPlayingPosition);
        UnitStateHelper newViewModel = navigationGroup == null ? null : navigationGroup.getViewModelAt(index);
        if (unitPlayingPosition != -1) {
            refreshHeader(index);
        }
        // The attached mark moves from the old card to the new one; when there is no card group
        // the new card is missing and the stored position stays as it was.
        if (newViewModel != null) {
            if (oldViewModel != null) {
                oldViewModel.setAttached(false);
            }
            newViewModel.select(index);
            newViewModel.setAttached(true);
            unitPlayingPosition = index;
        }
    }

    @Override
    public void handleEvent(int eventId, int what, int why, Unit2 who) {
        // Event 7 from the header group restarts playback at the current playing position and
        // returns without passing the event to the base class.
        if (eventId == 7) {
            if (who == headerGroup) {
                if (DevAssertion.must(what > -1) && playerController != null) {
                    setPosition(unitPlayingPosition);
                    return;
                }
            }
        } else if (eventId == 8) {
            // Event 8 from the header group reports the header item at index why as shown.
            if (DevAssertion.must(what > -1) && who != null) {
                if (who == headerGroup) {
                    Unit2 item = headerGroup.getItemAt(why);
                    if (item != null) {
                        DetailReportManager.reportShortVideoStatusShow(item.getReportData());
                    }
                }
            }
        }
        super.handleEvent(eventId, what, why, who);
        // Event 4 with why equal to -1 also restarts playback at the current playing position,
        // after the base class has handled it.
        if (eventId == 4) {
            TVCommonLog.i(TAG, "onCallbackNotified: " + what + ", " + why);
            if (DevAssertion.must(what > -1) && why == -1) {
                setPosition(unitPlayingPosition);
            }
        }
    }

    @Override
    protected void onAttach(DataGroup parent) {
        super.onAttach(parent);
        Boolean isPipSupported = isTinyPlaySupported();
        if (DevAssertion.must(isPipSupported != null) && headerModel != null) {
            TVCommonLog.i(TAG, "onClaimed: " + isPipSupported);
            headerModel.updateReport("extra_data_key.is_support_tiny_play", isPipSupported);
        }
        String vid = this.findExtraUp("shared_data.main_vid", "", String.class);
        relatedCid = this.findExtraUp("shared_data.related_cid", "", String.class);
        if (DevAssertion.must(!TextUtils.isEmpty(vid))) {
            TVMediaPlayerUtils.putReportData(currentVideo, "page_type", vid);
        }
        ReportInfo extraInfo = findExtraUp("shared_data.report_info", null, ReportInfo.class);
        TVMediaPlayerUtils.putReportInfo(currentVideo, extraInfo);
        TVMediaPlayerUtils.putReportData(currentVideo, "scene", "shortvideodetail");
        // header
        if (headerModel != null) {
            headerModel.putReportData("", vid);
            headerModel.addReportInfo(extraInfo);
            FeedsCardViewInfo header = headerInfo;
            if (header != null) {
                headerModel.putReportData("boxes", DetailReportManager.mergeItemsToJson(header.smallButtons,
                        DetailPageUtils.filterFeedsButtons(header.functionButtons, isPipSupported != null && isPipSupported, true))
                );
            }
        }
        // The same page type, scene and report infos go into videoPageState so the playlist values
        // built from it carry them.
        videoPageState.putAttribute("page_type", vid);
        videoPageState.putAttribute("scene", "shortvideodetail");
        videoPageState.applyReport(extraInfo);
        videoPageState.applyReport(commonReportInfo);
        if (navigationGroup != null) {
            navigationGroup.putReportData("", vid);
            navigationGroup.putReportData("", relatedCid);
            navigationGroup.addReportInfo(extraInfo);
            navigationGroup.addReportInfo(commonReportInfo);
        }
    }

    @Override
    public void setIndex(int index) {
        List<Video> source = videoSource;
        if (source != null && index >= 0 && index < source.size()) {
            videoSource.loadAround(index);
        }
    }

    @Override
    public void setPosition(int position) {
        TVCommonLog.i(TAG, "setPosition: " + position);
        // 确保数据加载
        setIndex(position);
        PlaylistImp playerController = this.playerController;
        if (playerController != null) {
            boolean valid = playerController.isValid();
            playerController.setPositionInternal(position, true);
            // When the player is observed, event 7 is sent only if the playlist went from valid to
            // invalid; when unobserved, it is sent whenever the playlist is now valid; in both
            // cases the header's state goes back to its default.
            if (playerController.isObserved()) {
                if (valid && !playerController.isValid()) {
                    sendEvent(7);
                }
                headerModel.getStateHelper().selectDefault();
            } else if (playerController.isValid()) {
                sendEvent(7);
                headerModel.getStateHelper().selectDefault();
            }
        }
        setUnitPlayingPosition(position);
    }

    @Override
    public long getId() {
        return getKey().getKeyHash();
    }

    // 从根节点获取是否支持小窗播放
    public Boolean isTinyPlaySupported() {
        DataNode parent = getRoot();
        if (parent != null && parent.hasParent() && DevAssertion.must(parent instanceof SeamlessRefreshable)) {
            return ((SeamlessRefreshable) parent).isSeamlessRefresh();
        }
        return null;
    }

    @Override
    public List<Unit2> getItems() {
        return items;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        // Empty until buildItems has created the layout.
        return layout == null ? Collections.emptyList() : Collections.singletonList(layout);
    }

    /**
     * Cards come from mapping each video through the item mapper; the card group is created or
     * refreshed only when there is more than one card.
     */
    public void onVideoListUpdated(PagedList<Video> source) {
        TVCommonLog.i(TAG, "onItemUpdate: ");
        List newItems = source.mapWithIndex(listener);
        if (newItems.size() > 1) {
            UnitStateHelper.selectBest(newItems);
            if (this.navigationGroup == null) {
                GridUnit group = new GridUnit(this, newItems);
                // The created card row is 10 design px of top offset plus 168 of item height, 178
                // in all.
                int offsetTop = AutoDesignUtils.designpx2px(10.0F);
                int itemHeight = AutoDesignUtils.designpx2px(168.0F);
                group.setPadding(0, offsetTop, AutoDesignUtils.designpx2px(90.0F), 0);
                group.setLayoutSize(-1, offsetTop + itemHeight);
                group.setHorizontalSpacing(AutoDesignUtils.designpx2px(16.0F));
                group.setAdvancedClip(false);
                group.setUseFrameLock(false);
                this.navigationGroup = group;
                items.add(group);
                eventLog.register(group, videoListCallback);
            } else {
                navigationGroup.setItems(newItems);
            }
            notifyDataChanged();
        }
        boolean wasObserved = playerController != null && playerController.isObserved();
        PagedList valueSet = source.mapWithIndex(videoPageState);
        // The new playlist is built from the previous controller and the video list mapped through
        // videoPageState.
        playerController = PlaylistImp.create(playerController, this, valueSet);
        // An observed player is notified with event 7; otherwise, before any card is playing, the
        // card whose vid matches the header video is chosen, or card 0 when none matches: with the
        // header vid at list index 4, playback is marked at 4.
        if (wasObserved) {
            sendEvent(7);
        } else if (unitPlayingPosition < 0) {
            String vid = headerInfo == null ? null : (headerInfo.video == null ? null : headerInfo.video.vid);
            int targetIndex = 0;
            if (!TextUtils.isEmpty(vid)) {
                for (int i = 0; i < source.size(); i++) {
                    Video video = source.get(i);
                    if (video != null && TextUtils.equals(video.vid, vid)) {
                        targetIndex = i;
                        break;
                    }
                }
            }
            setUnitPlayingPosition(targetIndex);
        }
    }

    @Override
    public BasePlaylist getPlaylist() {
        return playerController;
    }

    @Override
    public com.lanvenex.video.data.jce.Video getVideo() {
        return currentVideo;
    }

    /**
     * The response is applied only if it holds a card for the vid last requested; that card gets
     * type 1 and replaces the header holder, whose show is then reported.
     */
    public void onRefreshSuccess(VideoDetailVidInfo resp) {
        if (resp == null || TextUtils.isEmpty(currentVid)) {
            return;
        }
        Map<String, FeedsCardViewInfo> feedCards = resp.feedCards;
        if (feedCards == null || feedCards.isEmpty() || !feedCards.containsKey(currentVid)) {
            return;
        }
        TVCommonLog.i(TAG, "onRefresh：currentVid: " + currentVid);
        FeedsCardViewInfo newHeader = feedCards.get(currentVid);
        if (newHeader != null) {
            newHeader.type = 1;
            // 刷新UI
            updateHeader(newHeader);
            if (headerModel != null) {
                TVCommonLog.i(TAG, "reportHeader after refresh");
                DetailReportManager.reportShortVideoStatusShow(headerModel.getReportData());
            }
            notifyDataChanged();
        }
    }

    @Override
    public void clear() {
        // Both playback actions are delegated to PlaybackActions with this model as the target.
        PlaybackActions.reset(this);
    }

    @Override
    public void setVideoAt(int position, String vid) {
        PlaybackActions.selectVideo(this, position, vid);
    }

    @Override
    public String getVid() {
        return null;
    }

    /**
     * Each callback carries the ticket of its request; a mismatch with requestTicket means a newer
     * request has been made.
     */
    private class VideoDetailRefreshCallback extends ITVResponse<VideoDetailVidInfo> {

        private final long ticket;

        VideoDetailRefreshCallback(long ticket) {
            this.ticket = ticket;
        }

        /**
         * The ticket is checked again after the post, because a newer request can be made between
         * posting and running.
         */
        private void handleResponse(VideoDetailVidInfo data) {
            if (this.ticket == requestTicket) {
                onRefreshSuccess(data);
            }
        }

        @Override
        public void onSuccess(final VideoDetailVidInfo data, boolean cached) {
            if (ticket != requestTicket) {
                TVCommonLog.i("VideoHeaderDataModel.Refresh", "onSuccess: invalid ticket: current: " + requestTicket + ", response: " + ticket);
                return;
            }
            DataMessenger.post(() -> handleResponse(data));
        }

        @Override
        public void onFailure(TVRespErrorData data) {
            if (this.ticket != requestTicket) {
                TVCommonLog.i("VideoHeaderDataModel.Refresh", "onFailure: invalid ticket: current: " + requestTicket + ", response: " + this.ticket);
            }
        }
    }

    private class VideoDetailRefreshRequest extends BaseJceRequest<VideoDetailVidInfo> {

        private List<String> vids;
        private final String relatedCid;
        private final boolean pipSupport;

        VideoDetailRefreshRequest(List<String> vids, boolean pipSupport, String relatedCid) {
            this.vids = vids;
            this.pipSupport = pipSupport;
            this.relatedCid = relatedCid;
        }

        /**
         * At most the first five vids are put into the request.
         */
        private String joinVids() {
            return StringUtils.join(vids.size() >= 5 ? vids.subList(0, 5) : vids, "");
        }

        @Override
        public VideoDetailVidInfo parseJce(byte[] data) throws JceDecodeException {
            VideoDetailVidInfoResp resp = new SafeJceCommonConvertor<>(VideoDetailVidInfoResp.class).fromBytes(data);
            VideoDetailVidInfo result = resp == null ? null : resp.data;
            OttHead head = resp == null ? null : resp.result;
            int code = head == null ? 0 : head.ret;
            String msg = head == null ? null : head.msg;

            TVCommonLog.w("VideoHeaderDataModel.Refresh", "parseJce:[" + code + "]" + msg);
            mReturnCode = code;
            return result;
        }

        @Override
        public String makeRequestUrl() {
            StringBuilder sb = new StringBuilder();
            sb.append(CgiUrls.videoDetailUrl)
                    .append("&req_type=").append("vidinfo")
                    .append("").append(joinVids())
                    .append("&related_cid=").append(TextUtils.isEmpty(relatedCid) ? "" : relatedCid)
                    .append("&pure_child_mode=").append(false)
                    .append("&pip_support=").append(pipSupport ? "yes" : "")
                    .append("")
                    .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
            return sb.toString();
        }

        @Override
        public String getRequstName() {
            return "video_detail_refresh";
        }
    }
}
