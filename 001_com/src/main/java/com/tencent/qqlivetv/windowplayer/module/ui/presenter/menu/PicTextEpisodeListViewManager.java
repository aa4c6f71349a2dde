/*
 * Drives the episode menu list in the player: it builds the adapter, list fragment and segment
 * wrapper on first use, fills them from a VideoCollection in setData, and keeps the highlighted
 * item in line with what the player is playing. When the segment fragment reports an item bound, a
 * request is queued on a main-thread Handler. After half a second handleVideoRequestAfterDelay
 * asks for missing or neighbouring pages and loads sub videos for that item. Clicks either start a
 * different playback action, show a tip, or change the collection's current item and post events
 * on playHandler. setData has to run first, because mediaPlayerManager and videoCollection stay
 * null until then and most paths stop early on null.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PicTextAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SegmentList;

import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;

import app.detail2.DetailPageUtils;

import app.config2.PlayerUtils;
import app.config2.AutoPlayWatcher;
import app.config2.RecommendEpisodeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import ad2.TVMediaPlayerUtils;

import app.keys.EventBus2;
import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.VideoSeries;

public class PicTextEpisodeListViewManager extends IEpisodeListViewManager {
    /**
     * A static counter, so each instance gets its own log tag such as
     * "PicTextEpisodeListViewManager_0", then "_1".
     */
    private static int instanceCounter;
    private PicTextAdapter adapter;
    private PicTextListFragment<Video> listFragment = null;
    /**
     * The view's window location, measured on the first width-aware toast and reused after that.
     */
    private int[] location = null;
    private final Context context;
    private MediaPlayerManager mediaPlayerManager;
    private Handler handler = null;
    private SegmentListFragment<Video> segmentFragment = null;
    private View.OnKeyListener keyListener;
    private final String tag = ("PicTextEpisodeListViewManager_" + instanceCounter++);
    private VideoCollection videoCollection = null;
    private boolean visibleFlag = false;
    /**
     * Forwards fragment events to this manager. A bind also triggers a Datong exposure pass 500 ms
     * later.
     */
    private ListFragment.Callback<Video> itemCallback = new ListFragment.Callback<Video>() {
        @Override
        public void onItemClick(View view, Video video, int i) {
            PicTextEpisodeListViewManager.this.onItemClicked(view, video, i);
        }

        @Override
        public boolean onItemKey(Video video, int i, KeyEvent keyEvent) {
            return PicTextEpisodeListViewManager.this.onItemKey(video, i, keyEvent);
        }

        @Override
        public void onItemBound(View view, Video video, int i) {
            PicTextEpisodeListViewManager.this.onItemSelected(view, video, i);
            DatongReportHelper.traverseExposureDelayed(500L);
        }
    };

    public PicTextEpisodeListViewManager(Context context) {
        TVCommonLog.i(this.tag, "init");
        this.context = context;
    }

    /**
     * Creates the handler on the main looper the first time it is needed. Each message carries an
     * Integer list position in obj, which is cast back and handed to handleVideoRequestAfterDelay.
     */
    private Handler getMessageHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    int intValue = ((Integer) message.obj).intValue();
                    PicTextEpisodeListViewManager.this.handleVideoRequestAfterDelay(intValue);
                    return true;
                }
            });
        }
        return this.handler;
    }

    /**
     * Created once, with spacing chosen by isCidListMode, and shares the adapter from getAdapter.
     */
    private PicTextListFragment<Video> getListFragment() {
        if (this.listFragment == null) {
            PicTextListFragment<Video> picTextListFragment = new PicTextListFragment<>(isCidListMode());
            picTextListFragment.setAdapter(getAdapter());
            this.listFragment = picTextListFragment;
        }
        return this.listFragment;
    }

    /**
     * With withWidth, the offset passed to the toast is the distance from the view's top to the
     * screen bottom plus 24 design px. For example, with a screen height of 1080 and the view top
     * at 800, the offset is 280 plus designpx2px(24).
     */
    private void showToast(Context context, boolean withWidth) {
        String string = context.getResources().getString(R.string.episode_playing_tip);
        if (withWidth) {
            if (this.location == null) {
                this.location = new int[2];
                getView().getLocationInWindow(this.location);
            }
            TipsToastManager.getInstance().showTextWithWidth(string, (AppUtils.getScreenHeight(context) - this.location[1]) + AutoDesignUtils.designpx2px(24.0f));
            return;
        }
        TipsToastManager.getInstance().showText(string);
    }

    /**
     * Posts the series id, item count, the item at i, i itself and the series. An out-of-range i
     * throws from get, and the exception is caught and only logged.
     */
    private void postChannelDataRequest(int i) {
        TVCommonLog.i(this.tag, "postChannelDataRequestEvent() called with: position = [" + i + "]");
        MediaPlayerManager manager = this.mediaPlayerManager;
        if (manager == null) {
            TVCommonLog.w(this.tag, "postChannelDataRequestEvent: mgr is NULL");
            return;
        }
        EventBus2 eventBus = this.playHandler;
        if (eventBus == null) {
            TVCommonLog.w(this.tag, "postChannelDataRequestEvent: bus is NULL");
            return;
        }
        VideoSeries videoSeries = this.videoCollection;
        if (videoSeries != null) {
            ArrayList<Video> arrayList = videoSeries.items;
            if (arrayList != null) {
                try {
                    eventBus.postEventWithArgs("channelVideoUpdateRequest", videoSeries.id, Integer.valueOf(arrayList.size()), videoSeries.items.get(i), Integer.valueOf(i), videoSeries);
                } catch (Exception e) {
                    TVCommonLog.i(this.tag, "postChannelDataRequestEvent Exception = " + e.getMessage());
                }
            }
        }
    }

    /**
     * Reports a "loading_video_change" click from the player menu. pull_way is added only for
     * short videos.
     */
    private void reportLoadingStat() {
        UniformStatData initedStatData = StatUtil.getInitedStatData();
        initedStatData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_video_change");
        Properties properties = new NullableProperties();
        if (PlayerUtils.isCurrentShortVideo()) {
            properties.put("pull_way", "shortvideo_player");
        }
        StatUtil.setUniformStatData(initedStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(initedStatData);
    }

    private void requestPageFromMenu(int pageIndex, String channelId) {
        TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "request_page_from_menu_view", Integer.valueOf(pageIndex), channelId);
    }

    /**
     * Moves or selects the list entry for video. indexHint is trusted only when it is in range and
     * holds the same object, or one that equals video; otherwise the video is looked up by id. The
     * index found is turned into an absolute list position, and -1 clears the list position and
     * returns.
     */
    private void applySelectionAt(Video video, int indexHint, boolean scroll, boolean select) {
        SegmentList<Video> segments = getSegmentListFragment().getSegments();
        if (indexHint >= 0 && indexHint < segments.size()) {
            Video current = segments.getItem(indexHint);
            if (current != video && !video.equals(current)) {
                indexHint = -1;
            }
        } else {
            indexHint = -1;
        }
        int index = indexHint == -1 ? TVMediaPlayerUtils.indexOfVideoById(video.id, segments.getItems()) : indexHint;
        TVCommonLog.isDebug();
        int absolutePosition = getSegmentListFragment().toAbsolutePosition(index);
        TVCommonLog.isDebug();
        ListFragment segmentListFragment = getSegmentListFragment();
        if (absolutePosition == -1) {
            TVCommonLog.w(this.tag, "resetSelection: not found!");
            segmentListFragment.moveToPosition(-1);
            return;
        }
        // scroll and select work on their own, so a caller can select without moving the list or
        // move it without selecting.
        if (scroll) {
            segmentListFragment.moveToPosition(absolutePosition);
        }
        if (select) {
            getView();
            if (!segmentListFragment.selectPosition(absolutePosition)) {
                TVCommonLog.w(this.tag, "resetSelection: select missed");
            }
        }
    }

    /**
     * When this collection is the one the player is using, its current index is used and the list
     * scrolls to it. For a single-type collection that is not current, the item whose cover id
     * matches the player's collection id is used, without scrolling. In any other case there is no
     * video, and the list is cleared and, if select is set, position 0 is selected.
     */
    private void updateSelection(boolean select) {
        int videoIndex;
        Video video;
        boolean scroll;
        VideoCollection collection = this.videoCollection;
        if (collection == null) {
            TVCommonLog.w(this.tag, "resetSelection: missing collection");
            getSegmentListFragment().moveToPosition(-1);
            return;
        }
        VideoSeries currentCollection = TVMediaPlayerUtils.getCurrentCollection(this.mediaPlayerManager);
        // This is an identity check, so an equal but separate collection object goes to the else
        // branch.
        if (currentCollection == collection) {
            videoIndex = collection.getCurrentIndex();
            video = DetailPageUtils.getLegalVideoAt(collection.items, videoIndex);
            scroll = true;
        } else {
            if (currentCollection != null && collection.isSingleType()) {
                int indexByCoverId = DetailPageUtils.getLegalIndexByCoverId(collection.items, currentCollection.id);
                video = DetailPageUtils.getLegalVideoAt(collection.items, indexByCoverId);
                videoIndex = indexByCoverId;
            } else {
                video = null;
                videoIndex = 0;
            }
            scroll = false;
        }
        if (video == null) {
            TVCommonLog.w(this.tag, "resetSelection: selection is NULL");
            getSegmentListFragment().moveToPosition(-1);
            if (select) {
                getSegmentListFragment().selectPosition(0);
                return;
            }
            return;
        }
        applySelectionAt(video, videoIndex, scroll, select);
    }

    /**
     * Sets the adapter mode to 3 when the video is seekable or the episode count is 3 or 106;
     * otherwise the episode count itself is the mode. The grid height is then set to 0.15555556 of
     * the screen height, for example 168 px on a 1080 px screen, and layout params are set again
     * only when the height differs.
     */
    private void checkCoverType(PlayerVideoInfo playerVideoInfo) {
        VideoCollection collection = this.videoCollection;
        if (playerVideoInfo == null || collection == null) {
            TVCommonLog.w(this.tag, "checkCoverType: videoInfo = [" + playerVideoInfo + "], videoCollection = [" + collection + "]");
            return;
        }
        boolean useFixedMode = false;
        if (playerVideoInfo.isSeekable() || collection.episodeCount == 3 || collection.episodeCount == 106) {
            useFixedMode = true;
        }
        if (useFixedMode) {
            getAdapter().setDisplayMode(3);
        } else {
            getAdapter().setDisplayMode(collection.episodeCount);
        }
        View view = getListFragment().getView();
        if (view instanceof HorizontalGridView) {
            HorizontalGridView horizontalGridView = (HorizontalGridView) view;
            ViewGroup.LayoutParams layoutParams = horizontalGridView.getLayoutParams();
            if (layoutParams != null) {
                int screenHeight = (int) (((float) AppUtils.getScreenHeight(this.context)) * 0.15555556f);
                if (layoutParams.height != screenHeight) {
                    layoutParams.height = screenHeight;
                    horizontalGridView.setLayoutParams(layoutParams);
                }
            }
        }
    }

    /**
     * Records the chosen item and index in the collection. For single-type collections the id
     * becomes the video's cid. The collection is then handed to the player and the list moves to
     * position i.
     */
    private void switchEpisode(MediaPlayerManager manager, PlayerVideoInfo playerVideoInfo, VideoCollection collection, Video video, int i) {
        collection.setCurrentVideoWithIndex(video, i);
        if (collection.isSingleType() && !TextUtils.isEmpty(video.cid)) {
            collection.id = video.cid;
        }
        playerVideoInfo.setCollection(collection);
        manager.updateVideoInfo(playerVideoInfo);
        getSegmentListFragment().moveToPosition(i);
    }

    /**
     * Any pending message 0 is removed first, so during fast scrolling only the last position is
     * handled, 500 ms after it is bound.
     */
    private void scheduleVideoRequest(int i) {
        getMessageHandler().removeMessages(0);
        getMessageHandler().sendMessageDelayed(getMessageHandler().obtainMessage(0, Integer.valueOf(i)), TimeUnit.SECONDS.toMillis(1) / 2);
    }

    /**
     * Created once, wrapping the list fragment, which gets built by this call if it does not exist
     * yet, and installs the item callback.
     */
    private SegmentListFragment<Video> getSegmentListFragment() {
        if (this.segmentFragment == null) {
            SegmentListFragment<Video> segmentListFragment = new SegmentListFragment<>(getListFragment(), isCidListMode());
            segmentListFragment.setCallback(this.itemCallback);
            this.segmentFragment = segmentListFragment;
        }
        return this.segmentFragment;
    }

    /**
     * Does nothing unless the view is focused or shown, the player is full screen and the
     * collection has items. The list position i is turned into an item index. A negative index
     * means that item's page is not loaded, so the page is worked out from the first item's page
     * size; for example, i = 65 with a page size of 30 asks for page 2.
     */
    public void handleVideoRequestAfterDelay(int i) {
        if (!isViewFocused() && !isViewShown()) {
            return;
        }
        TVCommonLog.isDebug();
        MediaPlayerManager manager = this.mediaPlayerManager;
        if (manager == null) {
            TVCommonLog.w(this.tag, "handleVideoRequestAfterDelay: we don't have a MediaPlayerManager!!!");
        } else if (!manager.isFull()) {
            TVCommonLog.w(this.tag, "handleVideoRequestAfterDelay: not fullscreen");
        } else {
            VideoSeries videoSeries = this.videoCollection;
            ArrayList<Video> arrayList = videoSeries == null ? null : videoSeries.items;
            if (arrayList == null || arrayList.isEmpty()) {
                TVCommonLog.w(this.tag, "handleVideoRequestAfterDelay: videos = [" + arrayList + "]");
                return;
            }
            String seriesId = videoSeries.id;
            int itemIndex = getSegmentListFragment().getItemIndex(i);
            TVCommonLog.i(this.tag, "handleVideoRequestAfterDelay: actualPosition = [" + itemIndex + "]");
            if (itemIndex < 0) {
                int pageSize = arrayList.get(0).getPageSize();
                if (pageSize > 0) {
                    int pageIndex = i / pageSize;
                    TVCommonLog.i(this.tag, "handleVideoRequestAfterDelay: pageIndex = [" + pageIndex + "]");
                    requestPageFromMenu(pageIndex, seriesId);
                }
            } else if (itemIndex < arrayList.size()) {
                Video video = arrayList.get(itemIndex);
                int pageSize = video.getPageSize();
                int totalCount = video.getTotalCount();
                int pageIndex = video.getPageIndex();
                // Items without paging data fall back to a full channel data request.
                if (pageSize <= 0 || totalCount <= 0) {
                    postChannelDataRequest(itemIndex);
                } else {
                    // Request the neighbouring page when the selection is close to a page edge.
                    int offset = itemIndex % pageSize;
                    int previousPage = pageIndex - 1;
                    // offset is between 0 and pageSize - 1. Offsets from 0 to 10 ask for the
                    // previous page; for example, item 35 with a page size of 30 has offset 5.
                    if (previousPage >= 0 && Math.abs(offset) <= 10) {
                        TVCommonLog.i(this.tag, "handleVideoRequestAfterDelay: request page[" + previousPage + "]");
                        requestPageFromMenu(previousPage, seriesId);
                    }
                    // The next page is asked for when offset is at least pageSize - 10, for
                    // example offset 25 of 30. With a page size of 20 or less, both checks can
                    // pass, and both neighbouring pages are requested.
                    int nextPage = pageIndex + 1;
                    // (totalCount - 1) / pageSize bounds the next page, for example 94 / 30 = 3, so
                    // pages 0 to 3 can be requested, and 90 items give pages 0 to 2.
                    if (nextPage <= (totalCount - 1) / pageSize && Math.abs(offset - pageSize) <= 10) {
                        TVCommonLog.i(this.tag, "handleVideoRequestAfterDelay: request page[" + nextPage + "]");
                        requestPageFromMenu(nextPage, seriesId);
                    }
                }
                // Sub videos load for any in-range item, whether or not a page was requested.
                manager.loadSubVideosAt(itemIndex);
            }
        }
    }

    public void onItemClicked(View view, Video video, int i) {
        String cid;
        String videoKey = TVMediaPlayerUtils.getVideoKey(video);
        if (video == null) {
            cid = "";
        } else {
            cid = video.cid;
        }
        TVCommonLog.i(this.tag, "onItemClicked: clickCid: " + cid + ", clickedVid = " + videoKey + ", position = " + i);
        // Live items do not switch episodes here. They start action 1 with the cover id and video
        // key instead.
        if (DetailPageUtils.isLiveVideoItem(video)) {
            TVCommonLog.i(this.tag, "onItemClicked: jump to recommend video");
            RecommendEpisodeHelper.prepareFromVideo(video);
            ActionValueMap actionValueMap = new ActionValueMap();
            actionValueMap.put("cover_id", cid);
            actionValueMap.put("specify_vid", videoKey);
            MediaPlayerLifecycleManager.getInstance().startAction(1, actionValueMap);
        } else if (TextUtils.isEmpty(videoKey)) {
            TipsToastManager.getInstance().showText("数据加载中，请稍等");
        } else if (!DetailPageUtils.isVideoPlayable(video)) {
            String message;
            if (TextUtils.isEmpty(video.url)) {
                message = this.context.getString(R.string.video_unplayable_tip);
            } else {
                message = video.url;
            }
            TipsToastManager.getInstance().showCenteredText(message);
        } else {
            Context context = this.context;
            MediaPlayerManager manager = this.mediaPlayerManager;
            if (manager == null) {
                TVCommonLog.w(this.tag, "onItemClicked: mgr is NULL");
                return;
            }
            PlayerVideoInfo playerVideoInfo = manager.getCurrentVideoInfo();
            if (playerVideoInfo == null) {
                TVCommonLog.w(this.tag, "onItemClicked: videoInfo is NULL");
                return;
            }
            VideoCollection collection = this.videoCollection;
            if (collection == null) {
                TVCommonLog.w(this.tag, "onItemClicked: collection is NULL");
                return;
            }
            VideoCollection currentCollection = playerVideoInfo.getCollection();
            int currentIndex = currentCollection == null ? 0 : currentCollection.getCurrentIndex();
            // This branch handles a click on the item the player already has as its current one.
            if (TextUtils.equals(videoKey, TVMediaPlayerUtils.getVideoKey(currentCollection == null ? null : currentCollection.getCurrentItem()))) {
                // For the same collection the toast is placed above the list, and the menu is
                // refreshed only when i differs from the stored current index. For a different
                // collection the menu is hidden and the menu and video data are refreshed.
                if (currentCollection == collection) {
                    showToast(context, true);
                    if (i != currentIndex) {
                        TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "menu_view_update");
                    }
                } else {
                    showToast(context, false);
                    TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "MENUVIEW_HIDE");
                    TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "menu_view_update");
                    TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "videosUpdate");
                }
                // When seekToPosition returns true nothing more happens. Otherwise the collection
                // records i and goes back to the player, and the list is not moved.
                if (seekToPosition(i, collection.collectionId)) {
                    return;
                }
                collection.setCurrentVideoWithIndex(video, i);
                if (collection.isSingleType() && !TextUtils.isEmpty(video.cid)) {
                    collection.id = video.cid;
                }
                playerVideoInfo.setCollection(collection);
                manager.updateVideoInfo(playerVideoInfo);
                return;
            }
            // For a different item, the menu is hidden, the switch is marked as a user choice that
            // is not auto play, and playback is set to start at 0 before the seek or the episode
            // switch. The stat is reported in both cases.
            TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "MENUVIEW_HIDE");
            TVMediaPlayerUtils.postEventWithArgs(this.playHandler, "episode_switch");
            manager.updateReportString2("autoPlay", "0");
            AutoPlayWatcher.getInstance().markUserInteraction(0);
            playerVideoInfo.setStartPosition(0L);
            if (!seekToPosition(i, collection.collectionId)) {
                switchEpisode(manager, playerVideoInfo, collection, video, i);
            }
            reportLoadingStat();
        }
    }

    public boolean onItemKey(Video video, int i, KeyEvent keyEvent) {
        View.OnKeyListener onKeyListener = this.keyListener;
        // The listener gets a null view. Keys are reported as not handled when no listener is set.
        return onKeyListener != null && onKeyListener.onKey((View) null, keyEvent.getKeyCode(), keyEvent);
    }

    public void onItemSelected(View view, Video video, int i) {
        scheduleVideoRequest(i);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.visibleFlag = fullScreen;
    }

    @Override
    protected View createView() {
        return getSegmentListFragment().getOrCreateView(this.context);
    }

    @Override
    public void setKeyListener(View.OnKeyListener onKeyListener) {
        this.keyListener = onKeyListener;
    }

    @Override
    public boolean canSwitchEpisode() {
        PicTextListFragment<Video> picTextListFragment = this.listFragment;
        // Before the list fragment exists, the answer comes from the base class.
        return picTextListFragment != null ? picTextListFragment.hasCurrentSelection() : super.canSwitchEpisode();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        getAdapter().notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void resetSelection() {
        // Selection is applied only while the view is not shown; when it is shown, the list is
        // only moved.
        updateSelection(!isViewShown());
    }

    @Override
    public void setData(MediaPlayerManager manager, VideoCollection collection, String menuPanelId, Map<String, String> map) {
        List list;
        String collectionName = null;
        if (collection != null) {
            collectionName = collection.actors;
        }
        TVCommonLog.i(this.tag, "setData: videoCollection = " + collectionName);
        this.mediaPlayerManager = manager;
        this.videoCollection = collection;
        PlayerVideoInfo playerVideoInfo = manager == null ? null : manager.getCurrentVideoInfo();
        VideoSeries videoSeries = this.videoCollection;
        if (videoSeries == null) {
            list = null;
        } else {
            list = videoSeries.items;
        }
        if (playerVideoInfo == null || videoSeries == null || list == null) {
            TVCommonLog.w(this.tag, "setData: videoInfo = [" + playerVideoInfo + "], videoCollection = [" + videoSeries + "], videos = [" + list + "]");
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Video video = (Video) it.next();
            if (!(video == null || video.dtReportInfo == null)) {
                Map reportData = video.dtReportInfo.reportData;
                if (reportData == null) {
                    continue;
                } else {
                    reportData.put("menu_panel_id", "" + menuPanelId);
                    DatongReportHelper.fillReportInfo(map, video.dtReportInfo);
                }
            }
        }
        checkCoverType(playerVideoInfo);
        getSegmentListFragment().setItems(list);
        updateSelection(!isViewShown());
    }

    /**
     * Built once. Whether the list is in cid-list mode is read on the first call only, and that
     * choice holds for the rest of this instance.
     */
    protected PicTextAdapter getAdapter() {
        if (this.adapter == null) {
            if (isCidListMode()) {
                this.adapter = new PosterEpisodeListViewAdapter();
            } else {
                this.adapter = new PicTextEpisodeListViewAdapter();
            }
            this.adapter.setFocusTrackingEnabled(true);
        }
        return this.adapter;
    }
}
