/*
 * Drives the episode list in the full-screen player menu. A BubbleFragment wraps a
 * SegmentListFragment, which wraps a PageListFragment, and the items come from a VideoCollection
 * passed to setData. Each bound item schedules a request, debounced to 500 ms on the main looper,
 * that asks playHandler for neighbouring pages near page edges. requestMoreIfNeeded extends the
 * loaded column range, which is tracked in minIndex/maxIndex and updated by updateColumnInfo. A
 * click either shows a "now playing" toast, seeks, or switches episode through MediaPlayerManager.
 * resetSelection moves the list focus and selection to the currently playing video.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.tvplayer.model.ColumnInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.page.SegmentListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.BubbleFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.DefaultPageAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.ListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.NumberListAdapter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.PageListFragment;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SegmentList;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.TextListAdapter;

import app.keys.EventBus2;

import app.config2.AutoPlayWatcher;
import app.config2.PlayerUtils;
import app.config2.RecommendEpisodeHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import app.paging2.ObservableModel;

import ad2.PlayerStatReporter;
import ad2.TVMediaPlayerUtils;

import app.detail2.DetailPageUtils;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

public class NumberEpisodeListViewManager extends IEpisodeListViewManager {

    /**
     * Each instance gets its own tag from the static counter, which is incremented on every
     * construction, so log lines can be told apart per instance.
     */
    private final String tag = "NumberEpisodeListViewManager_" + (instanceCount++);
    private final Context context;
    private static int instanceCount = 0;
    /**
     * Created lazily by getHandler and bound to the main looper, so delayed video requests run on
     * the UI thread.
     */
    private Handler handler = null;

    /**
     * Receives every item key event through the callback; it is assigned through setKeyListener.
     */
    public View.OnKeyListener keyListener5;

    private VideoCollection collection = null;
    private PageListFragment<Video> pageListFragment = null;
    private SegmentListFragment<Video> segmentListFragment = null;
    private ListFragment<Video, ?> listFragment = null;
    /**
     * A reusable two-element buffer for getLocationInWindow, allocated on first use.
     */
    private int[] location = null;
    /**
     * Read by the page list's shouldShowFakeViews; updateColumnInfo turns it on at the first
     * column and off when column index 0 arrives.
     */
    public boolean isPaging = false;

    /**
     * Handles events from the outermost list fragment. A click plays or switches the episode, then
     * reports the click. A bind schedules a page request, then reports exposure. A key press goes
     * to keyListener5.
     */
    private final ListFragment.Callback<Video> callback = new ListFragment.Callback<Video>() {

        @Override
        public void onItemClick(View view, Video item, int position) {
            onItemClicked(item, position);
            // Click handling has already run at this point; a null view only skips the reporting.
            if (view == null) {
                return;
            }
            DTReportInfo dtReportInfo = (item == null ? null : item.dtReportInfo);
            Map<String, String> itemReportData = (dtReportInfo == null ? null : dtReportInfo.reportData);
            DatongReportHelper.setElementIdAndParams(view, "poster", itemReportData);
            DatongReportHelper.setElementParam(view, "poster_type_tv", "txt");
            DatongReportHelper.setElementParam(view, "in_fullscreen", "1");
            DatongReportHelper.reportClick(view, DatongReportHelper.getReportParams("dt_imp",
                    view));

        }

        @Override
        public boolean onItemKey(Video item, int position, KeyEvent event) {
            View.OnKeyListener l = keyListener5;
            // With no listener installed the key is not consumed. The listener is called with a
            // null view.
            return l != null && l.onKey(null, event.getKeyCode(), event);
        }

        @Override
        public void onItemBound(View view, Video item, int position) {
            // Every bind restarts the 500 ms delay, so only the last position bound within that
            // window triggers a request.
            scheduleVideoRequest(position);
            if (view == null) {
                return;
            }
            DTReportInfo dtReportInfo = (item == null ? null : item.dtReportInfo);
            Map<String, String> itemReportData = (dtReportInfo == null ? null : dtReportInfo.reportData);
            DatongReportHelper.setElementIdAndParams(view, "poster", itemReportData);
            DatongReportHelper.setElementParam(view, "poster_type_tv", "txt");
            DatongReportHelper.setElementParam(view, "in_fullscreen", "1");
            DatongReportHelper.reportExposure(view, DatongReportHelper.getReportParams("dt_imp", view));
        }
    };
    private boolean hasPendingSelect = false;

    /**
     * When the observed model changes, the selection is realigned with playback; it is also
     * selected only while the menu view is not shown.
     */
    private final ObservableModel.Observer2 playerListener = new ObservableModel.Observer2() {
        @Override
        public void onChanged() {
            resetSelection(!isViewShown());
        }
    };

    // 已加载的分页范围
    private int minIndex = -1;
    /**
     * The range of column page indices loaded so far. It is -1 until updateColumnInfo first runs
     * and is widened as new columns arrive.
     */
    private int maxIndex = -1;
    /**
     * The column index most recently requested; -1 marks that no column info has been received
     * yet.
     */
    private int currentIndex = -1;
    /**
     * Blocks further column requests and item clicks while a request is outstanding;
     * updateColumnInfo clears it.
     */
    private boolean isRequesting = false;
    /**
     * Column page size, taken from a non-zero ColumnInfo.position; -1 until known.
     */
    private int pageSize = -1;
    private int totalVideos = -1;

    public NumberEpisodeListViewManager(Context context) {
        TVCommonLog.i(tag, "init");
        this.context = context;
    }

    public PageListFragment<Video> getPageListFragment() {
        if (pageListFragment == null) {
            // Created once and reused. The number adapter is only the starting adapter;
            // updateAdapter may replace it.
            pageListFragment = new PageListFragment<Video>(new NumberListAdapter()) {
                @Override
                protected boolean shouldShowFakeViews() {
                    return isPaging;
                }
            };
        }
        return pageListFragment;
    }

    public SegmentListFragment<Video> getSegmentListFragment() {
        if (segmentListFragment == null) {
            PageListFragment<Video> f = getPageListFragment();
            DefaultPageAdapter<Video, ?> adapter = f.getAdapter();
            // The segment list starts with the page list adapter's page size, or 1 when no adapter
            // is set.
            int pageSize = (adapter == null ? 1 : adapter.getPageSize());
            segmentListFragment = new SegmentListFragment<>(f, pageSize);
        }
        return segmentListFragment;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // Only what=0 messages are posted, and each one carries the list index as an
                    // Integer in obj.
                    int index = (Integer) msg.obj;
                    handleVideoRequest(index);
                    return true;
                }
            });
        }
        return handler;
    }

    public void scheduleVideoRequest(int index) {
        // Removing the pending message first turns repeated calls into a debounce. The delay is
        // 1000 / 2 = 500 ms.
        getHandler().removeMessages(0);
        getHandler().sendMessageDelayed(getHandler().obtainMessage(0, index), TimeUnit.SECONDS.toMillis(1) / 2);
    }

    /**
     * 按当前位置请求前后页数据
     */
    public void handleVideoRequest(int index) {
        // The request only goes ahead when the view is focused or shown, a manager exists, the
        // player is full screen, and the collection has items; otherwise a warning is logged.
        if (isViewFocused() || isViewShown()) {
            TVCommonLog.isDebug();
            MediaPlayerManager mgr = this.episodeManager;
            if (mgr == null) {
                TVCommonLog.w(tag, "handleVideoRequestAfterDelay: we don't have a MediaPlayerManager!!!");
            } else if (!mgr.isFull()) {
                TVCommonLog.w(tag, "handleVideoRequestAfterDelay: not fullscreen");
            } else {
                VideoCollection collection = this.collection;
                List<Video> videos = (collection == null ? null : collection.items);

                if (videos == null || videos.isEmpty()) {
                    TVCommonLog.w(tag, "handleVideoRequestAfterDelay: videos = [" + videos + "]");
                } else {
                    String cid = collection.id;

                    // A negative result means the fragment has no item for this index. The page is
                    // then derived from the first video's getRankB(), used as a page size: index
                    // 45 with rankB 20 gives page 2.
                    int position = getListFragment().getItemIndex(index);
                    TVCommonLog.isDebug();
                    if (position < 0) {
                        int sortRankType = videos.get(0).getRankB();
                        if (sortRankType > 0) {
                            int pageIndex = index / sortRankType;
                            TVCommonLog.i(tag, "handleVideoRequestAfterDelay: pageIndex = [" + pageIndex + "]");
                            requestMenuPage(pageIndex, cid);
                        }
                    } else {
                        if (position < videos.size()) {
                            Video video = videos.get(position);
                            final int sortRankType = video.getRankB();
                            final int sortRank = video.getSortRank();
                            // Videos without a positive rankB and sort rank use the channel
                            // request instead of page requests.
                            if (sortRankType <= 0 || sortRank <= 0) {
                                postChannelDataRequest(position);

                            } else {
                                // 接近页边界时请求前后一页数据
                                final int offset = position % sortRankType;
                                final int curPageIndex = video.getRankA();

                                int pageIndex = curPageIndex - 1;
                                if (pageIndex >= 0) {
                                    if (Math.abs(offset) <= 10) {
                                        TVCommonLog.i(tag, "handleVideoRequestAfterDelay: request page[" + pageIndex + "]");
                                        requestMenuPage(pageIndex, cid);
                                    }
                                }

                                int nextPageIndex = curPageIndex + 1;
                                if (nextPageIndex <= sortRank / sortRankType) {
                                    if (Math.abs(offset - sortRankType) <= 10) {
                                        TVCommonLog.i(tag, "handleVideoRequestAfterDelay: request page[" + nextPageIndex + "]");
                                        requestMenuPage(nextPageIndex, cid);
                                    }
                                }
                            }
                            // Runs for every in-range position, whether or not page requests were
                            // posted, and is followed by the column range check.
                            mgr.loadSubVideosAt(position);
                            requestMoreIfNeeded();
                        }
                    }
                }
            }
        } else {
            TVCommonLog.w(tag, "handleVideoRequestAfterDelay: view is not focused and invisible to user");
        }
    }

    // 接近边缘的时候请求更多数据
    private void requestMoreIfNeeded() {
        // Without an adapter there is no page position to measure, so nothing is requested.
        DefaultPageAdapter<Video, ?> currentAdapter = getCurrentAdapter();
        if (currentAdapter == null) {
            return;
        }
        int pageIndex = currentAdapter.getPage();
        int pageSize = currentAdapter.getPageSize();
        int totalCount = currentAdapter.getTotalCount();
        int requestPageCount = -1;
        // The zero check guards the division. With totalVideos 100 and a column size of 30 there
        // are 3 requestable pages; the local pageSize is the adapter's, not this field.
        if (this.pageSize != 0) {
            requestPageCount = totalVideos / this.pageSize;
        }
        if (!isRequesting) {
            // Example: adapter page 3, page size 10, total 40 gives index 31 ≥ 30, so the tail is
            // near. The head branch only fires on page 0, where index 1 is below the page size.
            int index = pageIndex * pageSize + 1;
            if (index >= (totalCount - pageSize)) {
                // The next column is requested only after the range has been initialised and while
                // maxIndex is below the requestable page count.
                boolean canRequestForMoreData = (maxIndex >= 0 && maxIndex < requestPageCount);
                if (!canRequestForMoreData) {
                    return;
                }
                currentIndex = maxIndex + 1;
                requestPageData(currentIndex, false);
                isRequesting = true;
            } else if (index < (pageSize)) {
                // Column 0 is the first one, so nothing exists before minIndex 0.
                boolean canRequestForMoreHeadData = (minIndex > 0);
                if (!canRequestForMoreHeadData) {
                    return;
                }
                currentIndex = minIndex - 1;
                requestPageData(currentIndex, true);
                isRequesting = true;
            }
        }
    }


    @Override
    protected View createView() {
        // 创建列表控件
        return getListFragment().getOrCreateView(context);
    }

    @Override
    public void setKeyListener(View.OnKeyListener keyListener) {
        keyListener5 = keyListener;
    }

    @Override
    public boolean canSwitchEpisode() {
        // When a page list exists, switching is allowed only if its current item is selected;
        // otherwise the base class decides.
        if (pageListFragment != null) {
            return pageListFragment.isCurrentSelected();
        }
        return super.canSwitchEpisode();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // A range change refreshes the whole adapter rather than just that range.
        BaseAdapter adapter = getCurrentAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置选中位置为(跟随播放数据)或(首个条目)
     */
    @Override
    public void resetSelection() {
        resetSelection(!isViewShown());
    }

    /**
     * 同步为播放数据
     */
    @Override
    public void setData(MediaPlayerManager mgr, VideoCollection collection, String menuPanelId, Map<String, String> menuReportData) {
        // Stores the manager and collection even when the player info or items are missing; in
        // that case the list is left untouched.
        VideoCollection videoCollection = collection;
        String actors = (videoCollection == null ? null : videoCollection.actors);
        TVCommonLog.i(tag, "setData: videoCollection = " + actors);
        this.collection = collection;
        this.episodeManager = mgr;
        PlayerVideoInfo videoInfo = (mgr == null ? null : mgr.getCurrentVideoInfo());
        List<Video> videos = (collection == null ? null : collection.items);
        if (videoInfo == null || collection == null || videos == null) {
            TVCommonLog.w(tag, "setData: videoInfo = [" + videoInfo + "], videoCollection = [" + videoCollection + "], videos = [" + videos + "]");
        } else {
            for (Video v : videos) {
                if (v != null && v.dtReportInfo != null && v.dtReportInfo.reportData != null) {
                    // Every valid video's report data is tagged with the menu panel id and merged
                    // with the menu's report data before the items are displayed.
                    v.dtReportInfo.reportData.put("menu_panel_id", "" + menuPanelId);
                    DatongReportHelper.mergeReportMap(menuReportData, v.dtReportInfo);
                }
            }
            // The adapter, and the segment page size with it, are chosen before the items are
            // handed to the list.
            this.updateAdapter(this.getListType(collection, videos));
            this.getListFragment().setItems(videos);
            resetSelection(!isViewShown());
            ColumnInfo columnInfo = videoInfo.getColumn();
            TVCommonLog.i(tag, "setData: columnInfo = [" + columnInfo + "]");
            // Column info from the player info feeds the paging range used by requestMoreIfNeeded.
            updateColumnInfo(columnInfo);
        }
    }

    @Override
    public void setFullScreen(boolean isFullscreen) {
        // Only stores the flag.
        hasPendingSelect = isFullscreen;
    }

    /**
     * Returns 1 for the number grid or 2 for the text list. A collection flag of 0, a negative
     * flag with episodeCount 2, or a collection whose videos are all valid gives 1.
     */
    private static int getListType(VideoCollection collection, List<Video> videos) {
        int rankType = TVMediaPlayerUtils.getCollectionFlag(collection);
        final boolean isNormalData = (rankType == 0)
                || (rankType < 0 && collection != null && collection.episodeCount == 2);
        if (isNormalData) {
            return 1;
        }
        if (TVMediaPlayerUtils.areAllVideosValid(collection)) {
            // 数字顺序
            return 1;
        }
        return 2;
    }

    /**
     * A vertical toast is sized from the view's window position: on a 1080 px screen with the view
     * at y 700 and 24 design px equal to 24 px, the value is 1080 - 700 + 24 = 404.
     */
    private void showLocationToast(Context context, boolean vertical) {
        String toastText = context.getResources().getString(R.string.episode_playing_tip);

        if (vertical) {
            if (location == null) {
                location = new int[2];
            }
            int baseline = AppUtils.getScreenHeight(context);
            getView().getLocationInWindow(location);
            int dy = location[1];
            int offset = AutoDesignUtils.designpx2px(24.0F);
            TipsToastManager.getInstance().showTextWithWidth(toastText, baseline - dy + offset);
        } else {
            TipsToastManager.getInstance().showText(toastText);
        }
    }

    /**
     * 选集点击的逻辑
     */
    public void onItemClicked(Video clickedVideo, int position) {
        // Checks are made in order: live item, missing vid, pending request, unplayable video,
        // missing manager/info/collection. Then the same video is handled differently from a new
        // one.
        String clickedVid = TVMediaPlayerUtils.getVideoKey(clickedVideo);
        String clickCid = (clickedVideo == null ? "" : clickedVideo.coverId);
        TVCommonLog.i(tag, "onItemClicked: clickCid: " + clickCid + ", clickedVid = " + clickedVid + ", position = " + position);

        // Live items leave the player through startAction, carrying the clicked cover id and vid.
        if (DetailPageUtils.isLiveVideoItem(clickedVideo)) {
            TVCommonLog.i(tag, "onItemClicked: jump to recommend video");
            RecommendEpisodeHelper.prepareFromVideo(clickedVideo);
            ActionValueMap extra = new ActionValueMap();
            extra.put("cover_id", clickCid);
            extra.put("specify_vid", clickedVid);
            MediaPlayerLifecycleManager.getInstance().startAction(1, extra);
            return;
        }

        if (TextUtils.isEmpty(clickedVid)) {
            TipsToastManager.getInstance().showText("数据加载中，请稍等");
            return;
        }
        // Clicks are ignored while a column page request is pending.
        if (isRequesting) {
            return;
        }
        boolean isVideoPlayable = DetailPageUtils.isVideoPlayable(clickedVideo);
        TVCommonLog.i(tag, "onItemClicked: playable = " + isVideoPlayable);
        if (!isVideoPlayable) {
            if (location == null) {
                location = new int[2];
            }
            getView().getLocationInWindow(location);
            int offset = location[1];
            int designPx24 = AutoDesignUtils.designpx2px(24.0F);
            int toastPosition = AppUtils.getScreenHeight(context) - offset + designPx24;
            // The toast shows the video's url field when it is set, and the default unplayable tip
            // otherwise; it is placed like the vertical location toast.
            String toastText = TextUtils.isEmpty(clickedVideo.url) ? context.getString(R.string.video_unplayable_tip) : clickedVideo.url;
            TipsToastManager.getInstance().showTextWithWidth(toastText, toastPosition);
            return;
        }

        MediaPlayerManager mgr = this.episodeManager;
        if (mgr == null) {
            TVCommonLog.w(tag, "onItemClicked: mgr is NULL");
            return;
        }
        PlayerVideoInfo videoInfo = mgr.getCurrentVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(tag, "onItemClicked: videoInfo is NULL");
            return;
        }

        VideoCollection targetCollection = this.collection;
        if (targetCollection == null) {
            TVCommonLog.w(tag, "onItemClicked: collection is NULL");
            return;
        }
        VideoCollection playingCollection = videoInfo.getCollection();
        int playingIndex = 0;
        if (playingCollection != null) {
            playingIndex = playingCollection.getCurrentIndex();
        }
        Video playingVideo = (playingCollection == null ? null : playingCollection.getCurrentVideo());
        String playingVid = TVMediaPlayerUtils.getVideoKey(playingVideo);

        // Videos are compared by their key, but collections by object identity.
        if (TextUtils.equals(clickedVid, playingVid)) {
            if (playingCollection == targetCollection) {
                showLocationToast(context, true);
                // The menu is refreshed only when the clicked row differs from the playing index.
                if (position != playingIndex) {
                    TVMediaPlayerUtils.postEventWithArgs(playHandler, "menu_view_update");
                }
            } else {
                showLocationToast(context, false);
                TVMediaPlayerUtils.postEventWithArgs(playHandler, "MENUVIEW_HIDE");
                TVMediaPlayerUtils.postEventWithArgs(playHandler, "menu_view_update");
                TVMediaPlayerUtils.postEventWithArgs(playHandler, "videosUpdate");
            }

            // When the seek is not handled, the collection's current video and the player info are
            // updated without reopening the player.
            boolean handled = seekToPosition(position, targetCollection.collectionId);
            if (!handled) {
                targetCollection.setCurrentVideoWithIndex(clickedVideo, position);
                if (targetCollection.isSingleType()) {
                    if (!TextUtils.isEmpty(clickedVideo.coverId)) {
                        targetCollection.id = clickedVideo.coverId;
                    }
                }
                videoInfo.setCollection(targetCollection);
                mgr.updateVideoInfo(videoInfo);
            }
        } else {
            TVMediaPlayerUtils.postEventWithArgs(playHandler, "MENUVIEW_HIDE");
            TVMediaPlayerUtils.postEventWithArgs(playHandler, "episode_switch");
            // Marks the switch as user-driven and restarts the new episode from position 0.
            mgr.updateReportString2("autoPlay", "0");
            AutoPlayWatcher.getInstance().markUserInteraction(0);
            videoInfo.setStartPosition(0L);
            boolean handled = seekToPosition(position, targetCollection.collectionId);
            if (!handled) {
                switchEpisode(mgr, videoInfo, targetCollection, clickedVideo, position);
            }
            // 上报选集点击
            reportSelectionClick(videoInfo);
        }
    }

    /**
     * 切换数据
     */
    private void switchEpisode(MediaPlayerManager mgr, PlayerVideoInfo videoInfo, VideoCollection targetCollection, Video clickedVideo, int position) {
        // Single-type collections adopt the clicked cover id as their id before the player is
        // reopened.
        targetCollection.setCurrentVideoWithIndex(clickedVideo, position);
        if (targetCollection.isSingleType()) {
            if (!TextUtils.isEmpty(clickedVideo.coverId)) {
                targetCollection.id = clickedVideo.coverId;
            }
        }
        videoInfo.setCollection(targetCollection);
        mgr.openMediaPlayer(videoInfo);
        getListFragment().moveToPosition(position);
    }

    /**
     * 重置选中逻辑
     */
    public void resetSelection(boolean select) {
        // A null collection clears the selection.
        VideoCollection collection = this.collection;
        if (collection == null) {
            TVCommonLog.w(tag, "resetSelection: missing collection");
            getListFragment().moveToPosition(-1); // 默认不选中列表
            return;
        }
        int position = 0;
        Video selection = null;
        boolean moveFocus;
        VideoCollection playingCollection = TVMediaPlayerUtils.getCurrentCollection(episodeManager);

        // Only the very same collection object counts as playing; then its current index is used
        // and focus follows it.
        if (playingCollection == collection) {
            position = collection.getCurrentIndex();
            selection = DetailPageUtils.getLegalVideoAt(collection.items, position);
            moveFocus = true;
        } else {
            // For single-type collections the playing collection's id is matched against item
            // cover ids; focus is not moved in this case.
            if (playingCollection != null && collection.isSingleType()) {
                String coverId = playingCollection.id;
                position = DetailPageUtils.getLegalIndexByCoverId(collection.items, coverId);
                selection = DetailPageUtils.getLegalVideoAt(collection.items, position);
            }
            moveFocus = false;
        }

        // 确定选中的对象
        if (selection == null) {
            // 未找到匹配的对象
            TVCommonLog.w(tag, "resetSelection: selection is NULL");
            getListFragment().moveToPosition(-1);// 默认不选中GridFragment
            // With no match, the list is cleared, and position 0 is selected only when select is
            // set.
            if (select) {
                getListFragment().selectPosition(0);
            }
        } else {
            applySelection(selection, position, moveFocus, select);
        }
    }


    /**
     * Trusts the given position only if the segment list holds the same or an equal video there;
     * otherwise it looks the video up by vid. The result is then converted to an absolute list
     * position.
     */
    private void applySelection(Video selection, int position, boolean moveFocus, boolean select) {
        // 寻找当前数据在GridFragment中的位置
        SegmentList<Video> segmentList = getListFragment().getSegments();
        Video nativeVideo = (position >= 0 && position < segmentList.size() ? segmentList.getItem(position) : null);
        if (nativeVideo == selection || selection.equals(nativeVideo)) {
            // 如果位置恰好能对上, 找到的就是对象本身
        } else {
            position = -1;
        }
        if (position == -1) {
            position = TVMediaPlayerUtils.indexOfVideoById(selection.vid, segmentList.getItems());
        }
        TVCommonLog.isDebug();
        // 通知GridFragment移动焦点
        ListFragment<Video, ?> fragment = getListFragment();
        position = getListFragment().toAbsolutePosition(position);// 需要转换
        TVCommonLog.isDebug();
        if (position == -1) {
            TVCommonLog.w(tag, "resetSelection: not found!");
            fragment.moveToPosition(-1);// 默认不选中GridFragment
        } else {
            // Focus only moves when the list shows the playing collection; selection is controlled
            // separately by select.
            if (moveFocus) {
                fragment.moveToPosition(position);
            }
            if (select) {
                View view = getView();
                if (!fragment.selectPosition(position)) {
                    TVCommonLog.w(tag, "resetSelection: select missed");
                }
            }
        }
    }

    /**
     * 展示模式的选择逻辑
     */
    private void updateAdapter(int viewType) {
        // The adapter is replaced only when its kind does not match the type, so repeated setData
        // calls keep the existing adapter. The segment page size always follows a new adapter.
        DefaultPageAdapter<Video, ?> adapter = getCurrentAdapter();
        if (viewType != 2) {
            // 当前不是NumberListAdapter
            if (adapter == null || !(adapter instanceof NumberListAdapter)) {
                NumberListAdapter newAdapter = new NumberListAdapter();
                getPageListFragment().setAdapter(newAdapter);
                getSegmentListFragment().setPageSize(newAdapter.getPageSize());
            }
        } else {
            // 当前不是TextListAdapter
            if (adapter == null || !(adapter instanceof TextListAdapter)) {
                TextListAdapter newAdapter = new TextListAdapter();
                getPageListFragment().setAdapter(newAdapter);
                getSegmentListFragment().setPageSize(newAdapter.getPageSize());
            }
        }
    }

    private DefaultPageAdapter<Video, ?> getCurrentAdapter() {
        PageListFragment<Video> fragment = this.pageListFragment;
        return (fragment == null ? null : fragment.getAdapter());
    }

    /**
     * The outermost fragment is built once and gets the shared callback.
     */
    private ListFragment<Video, ?> getListFragment() {
        if (listFragment == null) {
            listFragment = new BubbleFragment<Video>(getSegmentListFragment()) {

                @Override
                protected String getBubbleText(Video video) {
                    // Bubbles are shown only with the number adapter. Trailer bubble text wins
                    // when it is set and allowed; otherwise the title is used.
                    PageListFragment<Video> pageListFragment = getPageListFragment();
                    DefaultPageAdapter<Video, ?> adapter = pageListFragment.getAdapter();
                    if (!(adapter instanceof NumberListAdapter)) {
                        return null;
                    }
                    if (video != null) {
                        if (!TextUtils.isEmpty(video.bubbleText) && TVMediaPlayerUtils.shouldShowTrailerBubble()) {
                            return video.bubbleText;
                        } else {
                            return video.getTitle();
                        }
                    }
                    return null;
                }

                @Override
                protected void onBubbleShown(Video video) {
                    // Only bubbles showing trailer text are counted.
                    if (video != null && !TextUtils.isEmpty(video.bubbleText)) {
                        TVMediaPlayerUtils.incrementTrailerBubbleCount();
                    }
                }

                @Override
                protected int getBubbleOffset(Context context) {
                    if (getSegmentListFragment().isPageListShown()) {
                        // On a 1080 px screen this is 1080 × 0.0556 ≈ 60 px. It applies only while
                        // the page list is shown.
                        return (int) (AppUtils.getScreenHeight(context) * 0.055555556F);
                    }
                    return 0;
                }

                @Override
                protected boolean isEmptyList(List<Video> items) {
                    for (Video video : items) {
                        if (video != null && !TextUtils.isEmpty(video.getTitle())) {
                            return true;
                        }
                    }
                    return false;
                }
            };
            listFragment.setCallback(callback);
        }
        return listFragment;
    }

    /**
     * 更新分页控制变量
     */
    private void updateColumnInfo(ColumnInfo columnInfo) {
        if (columnInfo == null) {
            return;
        }
        int position = columnInfo.position;
        // A position of 0 keeps the previous page size.
        if (position != 0) {
            pageSize = position;
        }
        totalVideos = columnInfo.count;
        // The first column initialises the range and turns paging on; later columns only widen it.
        // Column index 0 turns paging off.
        if (currentIndex == -1) {
            isPaging = true;
            minIndex = columnInfo.index;
            maxIndex = columnInfo.index;
            currentIndex = columnInfo.index;
        } else {
            if (columnInfo.index > maxIndex) {
                maxIndex = columnInfo.index;
            }
            if (columnInfo.index < minIndex) {
                minIndex = columnInfo.index;
            }
        }
        if (columnInfo.index == 0) {
            isPaging = false;
        }
        // Any column update ends the pending request, so the next edge check can request again.
        isRequesting = false;
    }

    // --------- 通知请求数据------------

    /**
     * 请求分页数据
     */
    private void requestPageData(int pageIndex, boolean isRequestForHeadOrTailData) {
        TVCommonLog.i(tag, "onRequestForMoreData() called with: pageIndex = [" + pageIndex + "], isRequestForHeadOrTailData = [" + isRequestForHeadOrTailData + "]");
        // Sends the collection info, the page index, whether this is a head request, and the
        // current collection.
        TVMediaPlayerUtils.postEventWithArgs(playHandler, "columnVideoUpdateRequest", TVMediaPlayerUtils.getCollectionInfo(episodeManager), pageIndex, isRequestForHeadOrTailData, collection);
    }

    private void postChannelDataRequest(int position) {
        TVCommonLog.i(tag, "postChannelDataRequestEvent");
        if (collection == null || collection.items == null) {
            return;
        }
        final EventBus2 playHandler = this.playHandler;
        if (playHandler != null) {
            // An exception here, such as from get(position), is caught and only logged.
            try {
                playHandler.postEventWithArgs("channelVideoUpdateRequest", collection.id,
                        collection.items.size(), collection.items.get(position), position, collection);
            } catch (Exception e) {
                TVCommonLog.i(tag, "postChannelDataRequestEvent Exception = " + e.getMessage());
            }
        }
    }

    /**
     * Sends two reports: a player event and a uniform stat record with the recent path, plus a
     * pull_way value for short videos.
     */
    private void reportSelectionClick(PlayerVideoInfo videoInfo) {
        String eventReportMap = null;
        String extraReportMap = null;
        PlayerStatReporter.reportDefaultEvent(
                eventReportMap,
                "event_player_selections_item_clicked",
                null,
                "click",
                videoInfo
        );
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_MENU.name(),
                null, null, null, null,
                "loading_video_change");
        Properties props = new NullableProperties();
        if (PlayerUtils.isCurrentShortVideo()) {
            props.put("pull_way", "shortvideo_player");
        }
        String path = PathRecorder.getInstance().getRecentPathsJson();
        StatUtil.setUniformStatData(statData, props, path, "click",
                extraReportMap);
        StatUtil.reportUAStream(statData);
    }

    private void requestMenuPage(int pageIndex, String cid) {
        // Asks for one page of the given cover id through the play handler.
        TVMediaPlayerUtils.postEventWithArgs(playHandler, "request_page_from_menu_view", pageIndex, cid);
    }

    /**
     * A marker annotation with source retention; it declares no elements.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {
    }

}
