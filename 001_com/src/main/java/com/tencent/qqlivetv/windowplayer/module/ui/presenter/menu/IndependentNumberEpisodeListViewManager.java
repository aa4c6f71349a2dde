/*
 * Shows a collection's episodes as a paged number grid or text list in the player menu, built from
 * three lazily created fragments. A PageListFragment holds the adapter, a SegmentListFragment
 * pages it, and a BubbleFragment on top handles the view and selection. setData stores the
 * collection, tags each video's report data, picks the adapter, loads the items, re-selects the
 * current episode when the collection changed and merges column info. A click passes a chain of
 * checks before the menu hides and the new vid is announced, while bound items schedule a
 * debounced onEpisodeSelected on the main thread.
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
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.tvplayer.model.ColumnInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.widget.PagedAdapter;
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

import app.detail2.DetailPageUtils;

import app.config2.AutoPlayWatcher;
import app.config2.RecommendEpisodeHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ui.panel.VideoListDataSyncHelper;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.MediaInfo;
import app.player.base.VideoSeries;

public class IndependentNumberEpisodeListViewManager extends IIndependentEpisodeListViewManager {

    private static int instanceCount = 0;
    /**
     * Each instance takes the next value of the static counter as a suffix (_0, then _1, and so
     * on), which keeps the logs of several managers apart.
     */
    private final String logTag = "IndependentNumberEpisodeListViewManager_" + (instanceCount ++);
    private final Context context;
    /**
     * Created on first use by getHandler on the main looper; each message's Integer obj is
     * delivered to callback.onEpisodeSelected.
     */
    private Handler handler = null;
    private VideoCollection collection = null;
    private PageListFragment<Video> pageFragment = null;
    private SegmentListFragment<Video> segmentFragment = null;
    private ListFragment<Video, ?> listFragment = null;
    private int[] location = null;
    public View.OnKeyListener keyListener3;
    /**
     * Read by the page fragment's shouldShowFakeViews; updateColumnInfo sets it on the first
     * column info and clears it whenever a column index of 0 arrives.
     */
    public boolean showSegments = false;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewType {}

    private final ListFragment.Callback<Video> listCallback = new ListFragment.Callback<Video>() {
        @Override
        public void onItemClick(View view, Video video, int position) {
            onItemClicked(video, position);
            if (view == null) {
                return;
            }
            // Report data comes from the clicked video, or null when the video or its report info
            // is missing; the impression params stored on the view are reused for the click.
            DatongReportHelper.setElementIdAndParams(view, "poster", video != null && video.dtReportInfo != null ? video.dtReportInfo.reportData : null);
            DatongReportHelper.setElementParam(view, "poster_type_tv", "txt");
            DatongReportHelper.setElementParam(view, "in_fullscreen", "1");
            DatongReportHelper.reportClick(view, DatongReportHelper.getViewParamsOrNull("dt_imp", view));
        }

        @Override
        public boolean onItemKey(Video item, int position, KeyEvent keyEvent) {
            // The view argument is null because only the key event is forwarded; with no listener
            // set, the key is left unhandled.
            return keyListener3 != null && keyListener3.onKey(null, keyEvent.getKeyCode(), keyEvent);
        }

        @Override
        public void onItemBound(View view, Video video, int position) {
            // Each bind restarts the 500 ms timer, so when several items are bound in quick
            // succession only the last position reaches the callback.
            notifyEpisodeSelectedDelayed(position);
            if (view == null) {
                return;
            }
            DatongReportHelper.setElementIdAndParams(view, "poster", video != null && video.dtReportInfo != null ? video.dtReportInfo.reportData : null);
            DatongReportHelper.setElementParam(view, "poster_type_tv", "txt");
            DatongReportHelper.setElementParam(view, "in_fullscreen", "1");
            DatongReportHelper.reportImpression(view, DatongReportHelper.getViewParamsOrNull("dt_imp", view));
        }
    };

    private boolean fullScreen = false;
    /**
     * Column bookkeeping filled by updateColumnInfo; -1 means no column info has arrived yet,
     * which is what firstIndex is tested for.
     */
    private int minIndex = -1;
    private int maxIndex = -1;
    private int firstIndex = -1;
    /**
     * Cleared whenever column info is applied; while it is true, clicks stop right after the
     * empty-vid check.
     */
    private boolean clickBlocked = false;
    private int columnCount = -1;
    private int rowCount = -1;

    public IndependentNumberEpisodeListViewManager(Context context) {
        TVCommonLog.i(logTag, "init");
        this.context = context;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // obj is the position boxed by notifyEpisodeSelectedDelayed; the message is
                    // consumed even when no callback is set.
                    int position = (int) msg.obj;
                    if (callback != null) {
                        callback.onEpisodeSelected(position);
                    }
                    return true;
                }
            });
        }
        return handler;
    }

    /**
     * Returns 1 for the number grid and 2 for the text list, as updateAdapter reads them. A
     * collection flag of 0, or a negative flag on a collection of exactly two episodes, forces 1.
     * Otherwise the result is 1 only when areAllVideosValid accepts the collection.
     */
    private static int resolveLayoutType(VideoCollection collection, List<Video> videos) {
        int collectionFlag = TVMediaPlayerUtils.getCollectionFlag(collection);
        if (collectionFlag == 0) {
            return 1;
        } else if (collectionFlag < 0 && collection != null && collection.episodeCount == 2) {
            return 1;
        }
        return TVMediaPlayerUtils.areAllVideosValid(collection) ? 1 : 2;
    }

    private void selectVideoAt(Video newVideo, int currentIndex, boolean scroll, boolean alwaysToCurrent) {
        SegmentList<Video> segments = getListFragment().getSegments();
        // The index hint is kept only if it is in range and the item there is the same object as,
        // or equal to, newVideo; otherwise the video is looked up by vid. newVideo must be
        // non-null, because equals is called on it.
        if (currentIndex < 0 || currentIndex >= segments.size() || (segments.getItem(currentIndex) != newVideo && !newVideo.equals(segments.getItem(currentIndex)))) {
            currentIndex = -1;
        }
        if (currentIndex == -1) {
            currentIndex = TVMediaPlayerUtils.indexOfVideoById(newVideo.vid, segments.getItems());
        }
        TVCommonLog.isDebug();
        // Converts the segment-list index to the fragment's absolute position; -1 means the video
        // was not found, and the list is then moved to -1 to clear it.
        int position = getListFragment().toAbsolutePosition(currentIndex);
        TVCommonLog.isDebug();
        ListFragment<Video, ?> subList = getListFragment();
        if (position == -1) {
            TVCommonLog.w(logTag, "resetSelection: not found!");
            subList.moveToPosition(-1);
        } else {
            // scroll only moves the list to the item, while alwaysToCurrent also selects it; a
            // failed select is only logged.
            if (scroll) {
                subList.moveToPosition(position);
            }
            if (alwaysToCurrent) {
                getView();
                if (!subList.selectPosition(position)) {
                    TVCommonLog.w(logTag, "resetSelection: select missed");
                }
            }
        }
    }

    private void resetSelectionFromCollection(boolean alwaysToCurrent) {
        VideoCollection mediaCollection = collection;
        if (mediaCollection == null) {
            TVCommonLog.w(logTag, "resetSelection: missing collection");
            getListFragment().moveToPosition(-1);
            return;
        }

        VideoSeries currentCollection = TVMediaPlayerUtils.getCurrentCollection(episodeManager);
        Video target = null;
        int currentIndex = 0;
        boolean scroll = false;
        // If the player's current collection is this same object, its current index is used and
        // the list scrolls to it. If it is another collection and this one is single-type, the
        // item whose cover matches that collection's id is used without scrolling. In any other
        // case the target stays null.
        if (currentCollection == mediaCollection) {
            currentIndex = mediaCollection.getCurrentIndex();
            target = DetailPageUtils.getLegalVideoAt(mediaCollection.items, currentIndex);
            scroll = true;
        } else if (currentCollection != null && mediaCollection.isSingleType()) {
            String videoId = currentCollection.id;
            currentIndex = DetailPageUtils.getLegalIndexByCoverId(mediaCollection.items, videoId);
            target = DetailPageUtils.getLegalVideoAt(mediaCollection.items, currentIndex);
        }
        // Without a target, the position is cleared; when alwaysToCurrent is set, the first item
        // is then selected.
        if (target == null) {
            TVCommonLog.w(logTag, "resetSelection: selection is NULL");
            getListFragment().moveToPosition(-1);
            if (alwaysToCurrent) {
                getListFragment().selectPosition(0);
            }
            return;
        }
        selectVideoAt(target, currentIndex, scroll, alwaysToCurrent);
    }

    /**
     * Merges one ColumnInfo into the running state: a nonzero position replaces columnCount, count
     * always replaces rowCount, and index widens the min/max range. For example, indexes 3, then
     * 5, then 1 give first 3, min 1 and max 5. The first call turns showSegments on, and any index
     * of 0 turns it off.
     */
    private void updateColumnInfo(ColumnInfo colInfo) {
        if (colInfo == null) {
            return;
        }
        if (colInfo.position != 0) {
            columnCount = colInfo.position;
        }
        rowCount = colInfo.count;
        if (firstIndex == -1) {
            showSegments = true;
            minIndex = colInfo.index;
            maxIndex = colInfo.index;
            firstIndex = colInfo.index;
        } else {
            if (colInfo.index > maxIndex) {
                maxIndex = colInfo.index;
            }
            if (colInfo.index < minIndex) {
                minIndex = colInfo.index;
            }
        }
        if (colInfo.index == 0) {
            showSegments = false;
        }
        clickBlocked = false;
    }

    /**
     * Swaps in a new adapter only when the current one is missing or of the other kind, so
     * repeated setData calls of the same type keep the existing adapter. Each swap also updates
     * the segment fragment's page size so that paging matches the new adapter.
     */
    private void updateAdapter(int viewType) {
        DefaultPageAdapter<Video, ?> adapter = getPageAdapter();
        if (viewType != 2) {
            if (adapter == null || !(adapter instanceof NumberListAdapter)) {
                NumberListAdapter adapter1 = new NumberListAdapter();
                getPageListFragment().setAdapter(adapter1);
                getSegmentListFragment().setPageSize(adapter1.getPageSize());
            }
        } else if (adapter == null || !(adapter instanceof TextListAdapter)) {
            TextListAdapter adapter1 = new TextListAdapter();
            getPageListFragment().setAdapter(adapter1);
            getSegmentListFragment().setPageSize(adapter1.getPageSize());
        }
    }

    private DefaultPageAdapter<Video, ?> getPageAdapter() {
        PageListFragment<Video> fragment = pageFragment;
        return fragment == null ? null : fragment.getAdapter();
    }

    /**
     * Creates the chain on first use: the page fragment, then the segment fragment wrapping it,
     * then this bubble fragment wrapping the segment one, with listCallback attached.
     */
    private ListFragment<Video, ?> getListFragment() {
        if (listFragment == null) {
            (listFragment = new BubbleFragment<Video>(getSegmentListFragment()) {
                @Override
                protected String getBubbleText(Video item) {
                    // Bubbles appear only in the number grid; for the text list, or for a null
                    // item, no text is returned.
                    if (!(getPageListFragment().getAdapter() instanceof NumberListAdapter)) {
                        return null;
                    }
                    if (item != null) {
                        if (!TextUtils.isEmpty(item.bubbleTips)) {
                            // A non-empty bubbleTips is shown only while shouldShowTrailerBubble
                            // allows it; otherwise, and when there are no tips, the title is used.
                            if (TVMediaPlayerUtils.shouldShowTrailerBubble()) {
                                return item.bubbleTips;
                            } else {
                                return item.getTitle();
                            }
                        } else {
                            return item.getTitle();
                        }
                    } else {
                        return null;
                    }
                }

                @Override
                protected void onBubbleShown(Video item) {
                    // Increments the trailer bubble count for each shown bubble whose item has
                    // non-empty bubbleTips.
                    if (item == null || TextUtils.isEmpty(item.bubbleTips)) {
                        return;
                    }
                    TVMediaPlayerUtils.incrementTrailerBubbleCount();
                }

                @Override
                protected int getBubbleOffset(Context context) {
                    // 如果显示分页加上分页按钮的高度
                    if (getSegmentListFragment().isPageListShown()) {
                        // The offset is 20/360 of the screen height (60 pixels on a 1080-pixel
                        // screen) and applies only while the page buttons are shown.
                        return (int) (AppUtils.getScreenHeight(context) * (20.0f / 360));
                    }
                    return 0;
                }

                @Override
                protected boolean isEmptyList(List<Video> videos) {
                    for (Video video : videos) {
                        if (video != null && !TextUtils.isEmpty(video.getTitle())) {
                            return true;
                        }
                    }
                    return false;
                }
            }).setCallback(listCallback);
        }
        return listFragment;
    }

    public PageListFragment<Video> getPageListFragment() {
        if (pageFragment == null) {
            pageFragment = new PageListFragment<Video>(new NumberListAdapter()) {
                @Override
                protected boolean shouldShowFakeViews() {
                    // Reads the field on each call rather than capturing it, so later
                    // updateColumnInfo changes are seen.
                    return showSegments;
                }
            };
        }
        return pageFragment;
    }

    public SegmentListFragment<Video> getSegmentListFragment() {
        if (segmentFragment == null) {
            PageListFragment<Video> pages = getPageListFragment();
            PagedAdapter adapter = pages.getAdapter();
            // Page size comes from the current adapter, or is 1 when none is set; updateAdapter
            // resets it whenever the adapter changes.
            int pageSize = adapter == null ? 1 : adapter.getPageSize();
            segmentFragment = new SegmentListFragment<Video>(pages, pageSize);
        }
        return segmentFragment;
    }

    /**
     * Checks run in a fixed order. Live items jump first, an empty vid shows a loading toast, then
     * the click block and playability are checked, and the manager, its video info and the
     * collection must all be present. Only after all of this is the menu hidden and the new vid
     * announced.
     */
    public void onItemClicked(Video video, int position) {
        String vid = TVMediaPlayerUtils.getVideoKey(video);
        String cid = video == null ? "" : video.cid;
        TVCommonLog.i(logTag, "onItemClicked: clickCid: " + cid + ", clickedVid = " + vid + ", position = " + position);
        // Live items go to the recommend flow and open through startAction with cover_id and
        // specify_vid before the vid is checked, so they jump even when the vid is empty.
        if (DetailPageUtils.isLiveVideoItem(video)) {
            TVCommonLog.i(logTag, "onItemClicked: jump to recommend video");
            RecommendEpisodeHelper.prepareFromVideo(video);
            ActionValueMap params = new ActionValueMap();
            params.put("cover_id", cid);
            params.put("specify_vid", vid);
            MediaPlayerLifecycleManager.getInstance().startAction(1, params);
            return;
        }

        if (TextUtils.isEmpty(vid)) {
            TipsToastManager.getInstance().showText("数据加载中，请稍等");
            return;
        }

        if (clickBlocked) {
            return;
        }

        boolean playable = DetailPageUtils.isVideoPlayable(video);
        TVCommonLog.i(logTag, "onItemClicked: playable = " + playable);
        if (!playable) {
            if (location == null) {
                location = new int[2];
            }
            // The toast width is the distance from the list's top in the window to the screen
            // bottom, plus 24 design pixels. With a 1080-pixel screen and the view at y 700, that
            // is 380 plus the converted offset.
            getView().getLocationInWindow(location);
            int offsetY = location[1];
            int screenHeight = AppUtils.getScreenHeight(context);
            int offset = AutoDesignUtils.designpx2px(24.0f);
            String playText = TextUtils.isEmpty(video.url) ? context.getString(R.string.videoUnplayableTip) : video.url;
            TipsToastManager.getInstance().showTextWithWidth(playText, screenHeight - offsetY + offset);
            return;
        }

        MediaPlayerManager mgr = episodeManager;
        if (mgr == null) {
            TVCommonLog.w(logTag, "onItemClicked: mgr is NULL");
            return;
        }

        MediaInfo videoInfo = mgr.getVideoInfo();
        if (videoInfo == null) {
            TVCommonLog.w(logTag, "onItemClicked: videoInfo is NULL");
            return;
        }

        VideoCollection videoCollection = collection;
        if (videoCollection == null) {
            TVCommonLog.w(logTag, "onItemClicked: collection is NULL");
            return;
        }

        // Hides the menu, marks the switch as not automatic, records the user interaction and
        // resets the saved position to 0 before telling the panel that the vid changed.
        TVMediaPlayerUtils.postEventWithArgs(playHandler, "MENUVIEW_HIDE");
        mgr.updateReportString2("autoPlay", "0");
        AutoPlayWatcher.getInstance().markUserInteraction(0);
        videoInfo.setLastPosition(0L);
        VideoListDataSyncHelper.getInstance().notifyPanelVidChanged(null, cid, vid);
    }

    @Override
    protected View createView() {
        return getListFragment().getOrCreateView(context);
    }

    @Override
    public void setKeyListener(View.OnKeyListener keyListener) {
        keyListener3 = keyListener;
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        // The range is ignored and the whole page adapter is refreshed; nothing happens before a
        // page fragment exists.
        BaseAdapter adapter = getPageAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void resetSelection() {
        // A selection is forced only while the view is not shown, through the negated isViewShown.
        resetSelectionFromCollection(!isViewShown());
    }

    @Override
    public void setData(MediaPlayerManager mgr, VideoCollection videoCollection, String lastMenuItemId, Map<String, String> pageParams) {
        String logInfo = videoCollection == null ? null : videoCollection.actors;
        TVCommonLog.i(logTag, "setData: videoCollection = " + logInfo);
        VideoSeries oldCollection = this.collection;
        // Collection and manager are stored before validation, so they are replaced even when the
        // method returns early on missing data.
        this.collection = videoCollection;
        this.episodeManager = mgr;
        PlayerVideoInfo videoInfo = mgr == null ? null : mgr.getVideoInfo();
        List<Video> videos = videoCollection == null ? null : videoCollection.items;
        if (videoInfo == null || videoCollection == null || videos == null) {
            TVCommonLog.w(logTag, "setData: videoInfo = [" + videoInfo + "], videoCollection = [" + videoCollection + "], videos = [" + videos + "]");
            return;
        }
        for (Video video : videos) {
            if (video == null || video.dtReportInfo == null || video.dtReportInfo.reportData == null) {
                continue;
            }
            // Each video's report data gets the menu item id as menu_panel_id, written as "null"
            // when the id is null, and the page params are then merged in.
            video.dtReportInfo.reportData.put("menu_panel_id", "" + lastMenuItemId);
            DatongReportHelper.mergeReportMap(pageParams, video.dtReportInfo);
        }
        updateAdapter(resolveLayoutType(videoCollection, videos));
        getListFragment().setItems(videos);
        // Selection is reset only for the first collection or when the collection id changes, so
        // refreshing the same collection leaves the current selection alone.
        if (oldCollection == null || !TextUtils.equals(oldCollection.id, this.collection.id)) {
            resetSelectionFromCollection(!isViewShown());
        }
        ColumnInfo colInfo = videoInfo.getColumn();
        TVCommonLog.i(logTag, "setData: columnInfo = [" + colInfo + "]");
        updateColumnInfo(colInfo);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void notifyEpisodeSelectedDelayed(int position) {
        getHandler().removeMessages(0);
        // Drops any pending message 0 before posting the new position, so calls within 500 ms (one
        // second halved) coalesce into a single callback for the last position.
        getHandler().sendMessageDelayed(getHandler().obtainMessage(0, position), TimeUnit.SECONDS.toMillis(1) / 2);
    }
}
