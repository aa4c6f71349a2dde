/*
 * Shows a player menu panel that lists the episodes of one video collection as picture-and-text
 * items inside a segmented list, and lets the viewer browse and switch episodes. setData stores
 * the player manager and collection, tags each video for exposure reporting, sizes the grid and
 * loads the list, and it re-runs the selection logic when the collection id changes. The lazily
 * built fragments and adapter are shared, and the segment fragment forwards clicks, focus changes
 * and keys through itemCallback. A click hides the menu, clears the autoplay state and announces
 * the new vid, while a focus change reaches the callback after a half-second debounce.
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
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.R;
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
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.SegmentList;

import app.detail2.DetailPageUtils;

import app.config2.PlayerUtils;
import app.config2.AutoPlayWatcher;
import app.config2.RecommendEpisodeHelper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ui.panel.VideoListDataSyncHelper;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import app.player4.PlayerVideoInfo;

import app.player.base.MediaInfo;
import app.player.base.VideoSeries;

public class IndependentPicTextEpisodeListViewManager extends IIndependentEpisodeListViewManager {

    /**
     * Shared across all instances; each new manager takes the current value for its log tag and
     * then increments it, so the first two managers log as _0 and _1.
     */
    private static int instanceCount = 0;
    private final String tag = "IndependentPicTextEpisodeListViewManager_" + instanceCount++;
    /**
     * The collection from the latest setData call, or null; selection and click handling both read
     * it.
     */
    private VideoCollection collection = null;
    private PicTextEpisodeListViewAdapter adapter;
    private MediaPlayerManager manager;
    private final Context context;
    private PicTextListFragment<Video> picTextFragment = null;
    private SegmentListFragment<Video> segmentFragment = null;
    /**
     * Built on first use on the main looper, so the debounced selection callback always runs on
     * the UI thread.
     */
    private Handler handler = null;
    /**
     * Holds the last value passed to setFullScreen.
     */
    private boolean enabled2 = false;
    private View.OnKeyListener keyListener4;

    public IndependentPicTextEpisodeListViewManager(Context context) {
        TVCommonLog.i(tag, "init");
        this.context = context;
    }

    /**
     * Created once and shared with the picture-text fragment, so display-mode changes made in
     * checkCoverType reach the items that are already shown.
     */
    protected PicTextEpisodeListViewAdapter getAdapter() {
        if (null == adapter) {
            adapter = new PicTextEpisodeListViewAdapter();
            adapter.setFocusTrackingEnabled(true);
        }
        return adapter;
    }

    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The message object is the boxed list position put there by
                    // scheduleSelectionCallback.
                    int pos = (Integer) msg.obj;
                    if (callback != null) {
                        callback.onEpisodeSelected(pos);
                    }
                    return true;
                }
            });
        }
        return handler;
    }

    private PicTextListFragment<Video> getPicTextFragment() {
        if (this.picTextFragment == null) {
            this.picTextFragment = new PicTextListFragment<>();
            this.picTextFragment.setAdapter(getAdapter());
        }
        return picTextFragment;
    }

    /**
     * Wraps the picture-text fragment in a segmented list and registers itemCallback, so every
     * item event passes through this manager.
     */
    private SegmentListFragment<Video> getSegmentFragment() {
        if (this.segmentFragment == null) {
            this.segmentFragment = new SegmentListFragment<>(getPicTextFragment(), 3);
            this.segmentFragment.setCallback(itemCallback);
        }
        return segmentFragment;
    }

    private void reportVideoChangeStat() {
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(UniformStatConstants.Page.PAGE_PLAYER_ACTIVITY.pageName,
                UniformStatConstants.Module.MODULE_MENU.name(), null, null, null, null, "loading_video_change");

        NullableProperties properties = new NullableProperties();
        // The pull_way property is added only while a short video is playing; otherwise the event
        // carries no extra properties.
        if (PlayerUtils.isCurrentShortVideo()) {
            properties.put("pull_way", "shortvideo_player");
        }
        StatUtil.setUniformStatData(statData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(statData);
    }

    /**
     * Finds the list index of sel and moves or selects it. It first trusts defaultIndex when it is
     * in range and holds sel, by identity or equals; for example, defaultIndex 2 with the same
     * video at position 2 gives index 2. Otherwise, such as defaultIndex 5 in a four-item list, it
     * looks the video up by vid.
     */
    private void resetSelectionForVideo(Video sel,int defaultIndex, boolean isPlayingOrPlayingFirst, boolean select) {
        final SegmentListFragment<Video>fragment = getSegmentFragment();
        SegmentList<Video> videos = fragment.getSegments();
        int index = -1;
        // 命中Video时
        if (defaultIndex >= 0 && defaultIndex < videos.size()) {
            final Video vid = videos.getItem(defaultIndex);
            if (vid == sel || sel.equals(vid)) {
                index = defaultIndex;
            }
        }

        if (index == -1) {
            index = TVMediaPlayerUtils.indexOfVideoById(sel.vid, videos.getItems());
        }
        TVCommonLog.isDebug();
        int absolutePosition = fragment.toAbsolutePosition(index);
        TVCommonLog.isDebug();
        // A miss clears the position, so no stale item stays marked.
        if (absolutePosition == -1) {
            TVCommonLog.w(tag, "resetSelection: not found!");
            fragment.moveToPosition(-1);
            return;
        }
        // The list moves to the item only when the video came from the manager's current
        // collection, as set by resetSelection.
        if (isPlayingOrPlayingFirst) {
            fragment.moveToPosition(absolutePosition);
        }
        if (select) {
            getView();
            boolean ok = fragment.selectPosition(absolutePosition);
            if (!ok) {
                TVCommonLog.w(tag, "resetSelection: select missed");
            }
        }
    }

    /**
     * Picks the video to mark. If the manager's current series is this same collection object, the
     * collection's current index is used. If the current series is a different one and this
     * collection is single-type, the index comes from matching the series id as a cover id. In
     * every other case nothing is marked, and the first item gets focus when select is true.
     */
    private void resetSelection(boolean select) {
        final VideoCollection c = collection;
        if (c == null) {
            TVCommonLog.w(tag, "resetSelection: missing collection");
            getSegmentFragment().moveToPosition(-1);
            return;
        }
        VideoSeries current = TVMediaPlayerUtils.getCurrentCollection(manager);
        Video selVideo = null;
        int sel = 0;
        boolean initVideo = false;
        if (current == c) {
            // 命中当前选集
            sel = c.getCurrentIndex();
            selVideo = DetailPageUtils.getLegalVideoAt(c.items, sel);
            initVideo = true;
        } else if (current != null && c.isSingleType()) {
            String cid = current.id;
            sel = DetailPageUtils.getLegalIndexByCoverId(c.items, cid);
            selVideo = DetailPageUtils.getLegalVideoAt(c.items, sel);
        }
        if (selVideo == null) {
            TVCommonLog.w(tag, "resetSelection: selection is NULL");
            getSegmentFragment().moveToPosition(-1);
            if (select) {
                getSegmentFragment().selectPosition(0);
            }
            return;
        }
        resetSelectionForVideo(selVideo, sel, initVideo, select);
    }

    private void checkCoverType(PlayerVideoInfo videoInfo, VideoCollection vid) {
        if (videoInfo == null || vid == null) {
            TVCommonLog.w(tag, "checkCoverType: videoInfo = [" + videoInfo + "], videoCollection = [" + vid + "]");
            return;
        }

        // collection types 3 and 106 share display mode 3
        if (videoInfo.isSeekable() || vid.type == 3
                || vid.type == 106) {
            getAdapter().setDisplayMode(3);
        } else {
            getAdapter().setDisplayMode(vid.type);
        }

        View view = getPicTextFragment().getView();
        if ((view instanceof HorizontalGridView)) {
            HorizontalGridView gridView = (HorizontalGridView) view;
            ViewGroup.LayoutParams lp = gridView.getLayoutParams();
            if (lp != null) {
                int screenHeight = AppUtils.getScreenHeight(context);
                // The grid takes a fixed share of the screen height; on a 1080-pixel screen this
                // works out to 168 pixels. Layout params are reset only when the height differs,
                // which avoids a needless relayout.
                int gridHeight = (int) (screenHeight * 0.15555556F);
                if (lp.height != gridHeight) {
                    lp.height = gridHeight;
                    gridView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * Debounces focus changes: each call drops the pending message and queues a new one for 500
     * ms. If focus moves across three items within that time, only the last position reaches
     * onEpisodeSelected.
     */
    private void scheduleSelectionCallback(int index) {
        getHandler().removeMessages(0);
        getHandler().sendMessageDelayed(getHandler().obtainMessage(0, index), TimeUnit.SECONDS.toMillis(1L) / 2);
    }

    // item click, key and selection callbacks
    private ListFragment.Callback<Video>itemCallback = new ListFragment.Callback<Video>(){

        @Override
        public void onItemClick(View itemView, Video video, int position) {
            IndependentPicTextEpisodeListViewManager.this.onItemClicked(itemView, video, position);
        }

        @Override
        public void onItemSelected(Video video, int position) {
            IndependentPicTextEpisodeListViewManager.this.onItemSelected(null, video, position);
            // Exposure traversal is also delayed by 500 ms, which lets the focus settle first.
            DatongReportHelper.traverseExposureDelayed(500L);

        }

        @Override
        public boolean onItemKey(Video video, int position, KeyEvent event) {
            return IndependentPicTextEpisodeListViewManager.this.onItemKey(video, position, event);
        }
    };

    @Override
    protected View createView() {
        return getSegmentFragment().getOrCreateView(context);
    }

    @Override
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener4 = keyListener;
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        getAdapter().notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void resetSelection() {
        // Focus is requested only when the panel is not shown, so an open menu keeps the user's
        // current focus.
        resetSelection(!isViewShown());
    }

    @Override
    public void setData(MediaPlayerManager mgr, VideoCollection videoCollection, String menuPid, Map<String, String> menuReportStr1) {
        String tmp = (videoCollection == null? null:videoCollection.name);
        TVCommonLog.i(tag, "setData: videoCollection = " + tmp);
        this.manager = mgr;
        final VideoCollection oldCollection = this.collection;
        this.collection = videoCollection;
        PlayerVideoInfo icon3y = mgr == null ? null:mgr.getVideoInfo();
        final VideoCollection currentCollection = this.collection;
        final List<Video> currentVideos = currentCollection == null? null:currentCollection.items;
        if (icon3y == null || currentCollection == null || currentVideos == null) {
            TVCommonLog.w(tag, "setData: videoInfo = [" + icon3y + "], videoCollection = [" + currentCollection + "], videos = [" + currentVideos + "]");
            return;
        }

        for (Video video : currentVideos) {
            if (video != null && video.dtReportInfo != null && video.dtReportInfo.reportData != null) {
                video.dtReportInfo.reportData.put("menu_panel_id", menuPid + "");
                DatongReportHelper.mergeReportMap(menuReportStr1, video.dtReportInfo);
            }
        }

        checkCoverType(icon3y, currentCollection);
        // The display mode and height are set before the items are loaded, so the list is bound
        // with the right layout.
        getSegmentFragment().setItems(currentVideos);
        if (oldCollection == null || !TextUtils.equals(oldCollection.id, this.collection.id)) {
            resetSelection(!isViewShown());
        }
    }

    @Override
    public void setFullScreen(boolean fullscreen) {
        this.enabled2 = fullscreen;
    }

    /**
     * Handles a click on an episode. A live item opens a separate playback action with its cover
     * and vid. An empty vid shows a loading toast, and an unplayable video shows its own tips or a
     * default message. Any missing manager, video info or collection stops the method silently,
     * after a log.
     */
    public void onItemClicked(View itemView, Video info, int position) {
        final String clickedVid = TVMediaPlayerUtils.getVideoKey(info);
        String clickedCid = info == null? "":info.cid;
        TVCommonLog.i(tag, "onItemClicked: clickCid: " + clickedCid + ", clickedVid = " + clickedVid + ", position = " + position);
        if (DetailPageUtils.isLiveVideoItem(info)) {
            TVCommonLog.i(tag, "onItemClicked: jump to recommend video");
            RecommendEpisodeHelper.prepareFromVideo(info);
            ActionValueMap values = new ActionValueMap();
            values.put("cover_id", clickedCid);
            values.put("specify_vid", clickedVid);
            MediaPlayerLifecycleManager.getInstance().startAction(1, values);
            return;
        }

        if (TextUtils.isEmpty(clickedVid)) {
            TipsToastManager.getInstance().showText("\u6570\u636e\u52a0\u8f7d\u4e2d\uff0c\u8bf7\u7a0d\u7b49");
            return;
        }

        if (!DetailPageUtils.isVideoPlayable(info)) {
            String lockTxt = TextUtils.isEmpty(info.tips)? context.getString(R.string.video_unplayable_tips):info.tips;
            TipsToastManager.getInstance().showCenteredText(lockTxt);
            return;
        }

        MediaPlayerManager mgr = this.manager;
        if (mgr == null) {
            TVCommonLog.w(tag, "onItemClicked: mgr is NULL");
            return;
        }
        MediaInfo currentMediaInfo = mgr.getVideoInfo();
        if (currentMediaInfo == null) {
            TVCommonLog.w(tag, "onItemClicked: videoInfo is NULL");
            return;
        }
        if (collection == null) {
            TVCommonLog.w(tag, "onItemClicked: collection is NULL");
            return;
        }
        // hide menu panel
        TVMediaPlayerUtils.postEventWithArgs(playHandler, "MENUVIEW_HIDE");
        mgr.updateReportString2("autoPlay", "0");
        AutoPlayWatcher.getInstance().markUserInteraction(0);
        // The last position of the current media info is reset to zero before the panel announces
        // the clicked vid.
        currentMediaInfo.setLastPosition(0L);
        VideoListDataSyncHelper.getInstance().notifyPanelVidChanged(null, clickedCid, clickedVid);
        reportVideoChangeStat();
    }

    /**
     * Keys go to the listener set through setKeyListener, with a null view. Without a listener the
     * method returns false, so the key is not consumed.
     */
    public boolean onItemKey(Video info, int position, KeyEvent key) {
        if (this.keyListener4 != null) {
            final View.OnKeyListener listener = this.keyListener4;
            return listener.onKey(null, key.getKeyCode(), key);
        }
        return false;
    }

    /**
     * Does not notify right away; the position goes through the 500 ms debounce in
     * scheduleSelectionCallback.
     */
    public void onItemSelected(View itemView, Video info, int position) {
        scheduleSelectionCallback(position);
    }

}
