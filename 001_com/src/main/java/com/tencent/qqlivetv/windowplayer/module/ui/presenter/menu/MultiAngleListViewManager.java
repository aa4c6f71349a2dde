/*
 * Builds the camera-angle grid for the player menu and handles clicks on it, reading the items and
 * the current item from the player's VideoCollection. updateList fills the adapter and
 * refreshSelection moves the highlight, and both pick the row through getSelectedIndex. A click
 * does one of four things: it resumes the same angle, starts a match auth request, starts a pay
 * flow, or switches playback by setting the collection's current video and reopening the player.
 * Match auth is asynchronous: the click stores pendingMatchIndex and sets waitingMatchAuth, and
 * doMatchPendingPlay must later be called with the result to finish the switch. lastVideoId and
 * lastMatchId are recorded on each click so that isAngleSwitched and isMatchAngleSwitched report a
 * change once, and clear empties them.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import app.keys.EventBus2;
import app.keys.MediaEvent;
import app.session.EventProductFactory;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.AppUtils;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.multiangle.LiveAnglePayChecker;
import com.tencent.qqlivetv.model.multiangle.MatchAnglePayChecker;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAnglePayChecker;
import com.tencent.qqlivetv.model.multiangle.MultiAnglePayer;
import com.tencent.qqlivetv.model.multiangle.MultiAngleReporter;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraAutherRegistry;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraRecorder;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.report.ReportHelper;
import com.tencent.qqlivetv.report.ReportParams;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.toast.TipsToastManager;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEventBus;
/**
 * Drives the multi-angle (camera) list in the player menu, handling both plain live angles
 * (matched by vid) and match angles (matched by matchCamera.position, which may need an auth step
 * before playing).
 */
public class MultiAngleListViewManager extends ViewManager {
    private static final String TAG = "MultiAngleListViewManager";
    /**
     * Created lazily by the first updateList call that finds a collection, and null before that.
     */
    private MultiAngleListViewAdapter adapter;
    private Context context;
    private EventBus2 eventDispatcher;
    /**
     * Set by attachPlayer or updateList. refreshSelection, isAngleSwitched and
     * isMatchAngleSwitched use it without a null check, so one of those two must run first.
     */
    private MediaPlayerManager mediaPlayerManager; //持有Player
    private View.OnKeyListener keyListener;
    /**
     * The vid that was playing when the last angle click happened. An empty value means no switch
     * has been recorded yet.
     */
    private String lastVideoId = ""; //上次播放的视频id
    /**
     * -1 means no match switch is pending. Any other value is a row index into
     * videoCollection.items, saved at click time or re-resolved from the recorder's position key.
     */
    private int pendingMatchIndex = -1; //赛事多机位切换准备待播放的index
    /**
     * True from fetchMatchAuthData until doMatchPendingPlay runs. While it is true,
     * getSelectedIndex ignores pendingMatchIndex and keeps the highlight on the playing item.
     */
    private boolean waitingMatchAuth = false; //是否在等赛事鉴权结果
    /**
     * Holds a matchCamera.position, not a vid, so it is compared against positions in
     * isMatchAngleSwitched.
     */
    private String lastMatchId = "";//上次播放的videoid，赛事切视角使用
    /**
     * Replaced with a new checker on every pay check, so it only holds the most recent one.
     */
    private MultiAnglePayChecker payHandler;

    @Override
    protected View createView() {
        // Delegates to the overridable createGridView hook, so a subclass can supply its own grid.
        return createGridView();
    }

    public MultiAngleListViewManager(Context context, EventBus2 eventDispatcher) {
        TVCommonLog.i(TAG, "init");
        this.context = context;
        // mediaPlayerManager stays null here; attachPlayer or updateList must provide it.
        this.eventDispatcher = eventDispatcher;
    }

    public void attachPlayer(MediaPlayerManager mediaPlayer, EventBus2 eventDispatcher) {
        this.mediaPlayerManager = mediaPlayer;
        // Replaces the dispatcher given to the constructor, so later click and auth events go to
        // this bus.
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Sizes come from screen height. For example, on a 1080 px screen the padding is
     * (int)(0.083333336 × 1080) = 90 and the item spacing is (int)(0.022222223 × 1080) = 24.
     * Clipping is off so focused items can draw past the grid bounds.
     */
    private HorizontalGridView buildGridView(Context context) {
        HorizontalGridView gridView = new HorizontalGridView(context);
        final float listViewHeight = AppUtils.getScreenHeight(context);
        int padding = (int) (0.083333336f * listViewHeight);
        ViewGroup.LayoutParams lp =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(lp);
        gridView.setPadding(padding, 0, padding, 0);
        gridView.setItemSpacing((int) (0.022222223f * listViewHeight));
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);
        return gridView;
    }

    protected HorizontalGridView createGridView() {
        return buildGridView(this.context);
    }

    @Override
    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    /**
     * 更新RecyclerView
     *
     * @param player
     */
    public void updateList(MediaPlayerManager player) {
        // The player given here becomes the one that clicks, refreshSelection and the switch
        // checks use afterwards.
        this.mediaPlayerManager = player;
        //数据
        VideoCollection videoCollection = player.getCurrentVideoInfo().getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "videoCollection == null");
            return;
        }
        //view
        if (adapter == null) {
            // Built and attached once; later calls only replace its data.
            adapter = new MultiAngleListViewAdapter(context);
            adapter.setOnRecyclerViewListener(itemListener);
            ((HorizontalGridView) getView()).setAdapter(adapter);
        }
        // The index is checked against items.size() below because a pending match index can be
        // stale if the list shrank. An out-of-range or -1 index leaves the previous selection in
        // place.
        int selectVideoIndex = getSelectedIndex(videoCollection);
        adapter.setData(videoCollection.id, videoCollection.name, videoCollection.items);
        if (selectVideoIndex >= 0 && selectVideoIndex < videoCollection.items.size()) {
            adapter.setSelectedIndex(selectVideoIndex);
            ((HorizontalGridView) getView()).setSelectedPosition(selectVideoIndex);
        }
    }

    /**
     * Returns pendingMatchIndex when a match switch is pending and no auth is outstanding.
     * Otherwise it returns the first row that equals the collection's current video, or -1 when no
     * row matches.
     */
    private int getSelectedIndex(VideoCollection videoCollection) {
        int selectVideoIndex = -1;
        //赛事切视角有待播放的index且不在等待鉴权时，直接选中待播放的index
        if (pendingMatchIndex != -1 && !waitingMatchAuth) {
            return pendingMatchIndex;
        } else {
            for (int i = 0; i < videoCollection.items.size(); i++) {
                final Video video = videoCollection.items.get(i);
                boolean compareRet;
                // Cameras are compared by position only when both sides carry matchCamera. If either
                // side lacks it, the comparison falls back to vid equality.
                if (videoCollection.getCurrentVideo().matchCamera == null || video.matchCamera == null) { //传统直播对比
                    compareRet = TextUtils.equals(videoCollection.getCurrentVideo().getVid(), video.getVid());
                } else { //赛事对比
                    compareRet = TextUtils.equals(videoCollection.getCurrentVideo().matchCamera.position,
                            video.matchCamera.position);
                }
                if (compareRet) {
                    selectVideoIndex = i;
                    break;
                }
            }
        }
        TVCommonLog.i(TAG, "getSelectVideoIndex = " + selectVideoIndex);
        return selectVideoIndex;
    }

    /**
     * 按当前播放的视频重置列表选中位置
     */
    public void refreshSelection() {
        //数据
        VideoCollection videoCollection = mediaPlayerManager.getCurrentVideoInfo().getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "resetListViewSelection videoCollection == null");
            return;
        }
        // Unlike updateList, this keeps the data and only moves and rebinds the selected row. It
        // needs adapter, so updateList must already have run with a collection.
        int selectedIndex = getSelectedIndex(videoCollection);
        if (selectedIndex >= 0) {
            ((HorizontalGridView) getView()).setSelectedPosition(selectedIndex);
            this.adapter.notifyItemChanged(selectedIndex);
        }
    }

    /**
     * Returns true once per change. For example, with lastVideoId "A" and current vid "B" it
     * returns true and stores "B", so a second call returns false until the vid changes again.
     */
    public boolean isAngleSwitched() {
        boolean isAngleSwitched = false;
        VideoCollection videoCollection = mediaPlayerManager.getCurrentVideoInfo().getVideoCollection();
        if (null == videoCollection) {
            TVCommonLog.i(TAG, "isAngleSwitched videoCollection == null");
            return false;
        }
        if (TextUtils.isEmpty(lastVideoId)) {
            return false; //初始为空不能代表切换
        }
        String currentId = videoCollection.getCurrentVideo().getVid();
        if (!TextUtils.equals(lastVideoId, currentId)) {
            isAngleSwitched = true;
            lastVideoId = currentId;
        }
        TVCommonLog.i(TAG, "isAngleSwitched = " + isAngleSwitched + ",last=" + lastVideoId);
        return isAngleSwitched;
    }

    //赛事切视角
    public boolean isMatchAngleSwitched() {
        // Same once-per-change rule as isAngleSwitched, but on matchCamera.position. When the
        // current video has no matchCamera it returns false and does not update lastMatchId.
        boolean isAngleSwitched = false;
        VideoCollection videoCollection = mediaPlayerManager.getCurrentVideoInfo().getVideoCollection();
        if (null == videoCollection) {
            TVCommonLog.i(TAG, "isMatchAngleSwitched videoCollection == null");
            return false;
        }
        if (TextUtils.isEmpty(lastMatchId)) {
            return false; //初始为空不能代表切换
        }
        if (videoCollection.getCurrentVideo().matchCamera == null) {
            return false; //异常
        }
        String currentId = videoCollection.getCurrentVideo().matchCamera.position;
        if (!TextUtils.equals(lastMatchId, currentId)) {
            isAngleSwitched = true;
            lastMatchId = currentId;
        }
        TVCommonLog.i(TAG, "isMatchAngleSwitched = " + isAngleSwitched);
        return isAngleSwitched;
    }

    /**
     * 上报
     *
     * @param video
     * @param position
     */
    private void reportItemExposure(View itemView, PlayerVideoInfo playerInfo, Video video, int position) {
        if (video == null || itemView == null) {
            return;
        }
        // Tags the item view with element id "poster" and the list params, then fires an
        // impression for it. Because onItemClicked calls this, it runs on each click rather than
        // when the item scrolls into view.
        ReportParams reportParams = new ReportParams();
        reportParams.position = position;
        reportParams.reportInfo = video.reportInfo;
        reportParams.sectionId = "player_list";
        ReportHelper.setElementIdAndParams(itemView, "poster", ReportHelper.buildElementData(reportParams, null, true));
        ReportHelper.setElementParam(itemView, "poster_type_tv", "pic");
        ReportHelper.setElementParam(itemView, "in_fullscreen", "1");
        if (playerInfo != null) {
            // pid is added only when a player info is present; the other params are always set.
            ReportHelper.setElementParam(itemView, "pid", playerInfo.pid);
        }
        ReportHelper.setElementParam(itemView, "stream_id", video.streamId);
        ReportHelper.reportImpression(itemView, ReportHelper.getViewParamsOrNull("dt_imp", itemView));
    }

    /**
     * 点击监听
     */
    private MultiAngleListViewAdapter.OnRecyclerViewListener itemListener =
            new MultiAngleListViewAdapter.OnRecyclerViewListener() {
        @Override
        public void onItemFocusChanged(View itemView, int position, boolean hasFocus) {
            // itemFocusHelper is read when focus changes, so it being declared after this listener
            // does not matter.
            itemFocusHelper.onItemFocused(itemView, hasFocus);
        }

        @Override
        public void onItemClicked(View itemView, int position) {
            TVCommonLog.i(TAG, "onItemClick position=" + position);
            // Clicks are ignored until a dispatcher and a player are attached.
            if (null == eventDispatcher || null == mediaPlayerManager) {
                TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
                return;
            }
            PlayerVideoInfo playerInfo = mediaPlayerManager.getCurrentVideoInfo();
            final VideoCollection videoCollection = playerInfo.getVideoCollection();
            if (videoCollection == null) {
                TVCommonLog.i(TAG, "videoCollection == null");
                return;
            }
            if (null == videoCollection.items) {
                TVCommonLog.i(TAG, "videoCollection == null");
                return;
            }

            // Rejects a position outside items, since the adapter's list and the player's
            // collection may differ.
            if (position >= videoCollection.items.size() || position < 0) {
                TVCommonLog.i(TAG, "videoCollection == null");
                return;
            }

            final Video video = videoCollection.items.get(position);
            if (video == null) {
                TVCommonLog.i(TAG, "video == null");
                return;
            }

            // The report runs before the live-status checks, so clicks on angles that do not start
            // are still reported.
            reportItemExposure(itemView, playerInfo, video, position);
            final String collectionId = videoCollection.id;
            final String collectionName = videoCollection.name;
            final String vid = video.view_id;

            // liveStatus 1 and 3 each show a toast and stop the click; any other status continues.
            if (video.liveStatus == 1) {
                TipsToastManager.getInstance().showToast(context.getString(R.string.multi_angel_live_not_start_tips),
                        AutoDesignUtils.designpx2px(380.0f));
                return;
            }

            if (video.liveStatus == 3) {
                TipsToastManager.getInstance().showToast(context.getString(R.string.multi_angel_live_end_tips),
                        AutoDesignUtils.designpx2px(380.0f));
                return;
            }
            Video currentPlayVideo = mediaPlayerManager.getCurrentVideoInfo().getCurrentVideo();
            if (currentPlayVideo == null) {
                return;
            }

            // Camera positions are compared only when both the clicked and the playing video carry
            // matchCamera; otherwise vids are compared without case. For the same angle, a paused
            // player resumes, a stopped one is reopened with the current info, and a playing one
            // is left alone.
            if ((video.matchCamera != null) && (currentPlayVideo.matchCamera != null)) { //赛事和传统多机位处理逻辑
                //处理赛事同视角选择情况
                if (TextUtils.equals(video.matchCamera.position, currentPlayVideo.matchCamera.position)) {
                    TVCommonLog.i(TAG, "### multicamera onItemOnClick the same vid:" + video.getVid());
                    if (mediaPlayerManager.isPaused()) {
                        mediaPlayerManager.resume();
                    } else if (!mediaPlayerManager.isPlayerPlaying()) {
                        mediaPlayerManager.openMediaPlayer(mediaPlayerManager.getCurrentVideoInfo());
                    }
                    return;
                }
            } else { //传统直播需要对比
                if ((video.getVid() != null) && (currentPlayVideo != null)
                        && video.getVid().equalsIgnoreCase(currentPlayVideo.getVid())) { //处理传统同视角选择情况
                    TVCommonLog.i(TAG, "### onItemOnClick the same vid:" + video.getVid());
                    if (mediaPlayerManager.isPaused()) {
                        mediaPlayerManager.resume();
                    } else if (!mediaPlayerManager.isPlayerPlaying()) {
                        mediaPlayerManager.openMediaPlayer(mediaPlayerManager.getCurrentVideoInfo());
                    }
                    return;
                }
            }

            // Recorded before the auth or pay branches, so isAngleSwitched and
            // isMatchAngleSwitched can detect the change once playback moves, even if the switch
            // finishes later in doMatchPendingPlay.
            lastVideoId = videoCollection.getCurrentVideo().getVid();//记住上次播放视频id
            if (currentPlayVideo.matchCamera != null) {
                lastMatchId = currentPlayVideo.matchCamera.position;
            }
            //赛事切视角鉴权
            if (video.matchCamera != null && video.matchCamera.authType != 1) { //有赛事数据并且需要鉴权
                MatchMultiCameraRecorder.getInstance().setPositionKey(video.matchCamera.position);
                pendingMatchIndex = position;
                if (MatchMultiCameraAutherRegistry.getCameraAuther() != null) {
                    MatchMultiCameraAutherRegistry.getCameraAuther().setEventBus(eventDispatcher);
                    MatchMultiCameraAutherRegistry.getCameraAuther().fetchMatchAuthData();
                    waitingMatchAuth = true;//设置等待权限状态
                } else {
                    TVCommonLog.e(TAG, "getCameraAuther=NULL!");
                }
                return;
            }
            boolean needPay = false;
            // The checker is chosen by the player's multi-angle type, not by whether the clicked
            // video has matchCamera.
            if (MultiAngleHelper.getMultiAngleType(mediaPlayerManager)
                    == LiveStyleControl.MultiAngleType.MATCH) { //赛事切视角
                payHandler = new MatchAnglePayChecker();
                needPay = payHandler.needPay(video);
                if (needPay) {
                    MatchMultiCameraRecorder.getInstance().setPositionKey(video.matchCamera.position);
                    VipSourceManager.getInstance().setFirstSource(712);
                    MediaEvent event = EventProductFactory.createEvent("MATCH_MULTIANGLE_PAY");
                    eventDispatcher.postEvent(event);
                }
            } else {
                // Live angle pay path: it reports the switch, posts the pay event with the video,
                // hides the menu, then starts pay either through the item's pay action or through
                // the generic multi-angle pay entry.
                payHandler = new LiveAnglePayChecker();
                needPay = payHandler.needPay(video);
                if (needPay) {
                    MultiAngleReporter.reportAngleSwitch(collectionName, collectionId, vid, video.streamId,
                            "H5PageActivity");
                    TVCommonLog.i(TAG, "goto pay H5.");
                    MultiAnglePayer.setPendingLastStreamId(video.getVid());
                    MediaEvent event = EventProductFactory.createEvent("multianglePay");
                    event.addParam(video);
                    eventDispatcher.postEvent(event);
                    int payFrom = (playerInfo.isFullscreen()) ? 206 : 201;
                    hideMenu();
                    VipSourceManager.getInstance().setFirstSource(712);
                    final Action videoAction = video.getPayAction();
                    IntentUtils.setLongArg(videoAction, "requestCode", 1235L);
                    // An action counts as usable only if it has a non-zero id, non-empty args and
                    // passes isValidPayAction. For example, an action with actionId 0 falls back
                    // to startPayMultiAngle with payFrom 206 in fullscreen or 201 otherwise.
                    boolean validAction = videoAction != null && videoAction.actionId != 0
                            && videoAction.actionArgs != null && !videoAction.actionArgs.isEmpty();
                    if (!validAction || !PlayerUtils.isValidPayAction(videoAction)) {
                        MediaPlayerLifecycleManager.getInstance().startPayMultiAngle(-1,
                                1,
                                playerInfo.getVideoCollection().id,
                                playerInfo.getVideoId(),
                                payFrom,
                                "",
                                playerInfo.getExtras(),
                                video.view_id);
                    } else {
                        MediaPlayerLifecycleManager.getInstance().startPayAction(videoAction);
                    }
                }
            }
            // Without pay, the switch happens in place: the clicked video becomes current and the
            // player reopens.
            if (!needPay) {
                adapter.setSelectedIndex(position);
                videoCollection.setCurrentVideo(video);
                mediaPlayerManager.getCurrentVideoInfo().setCollection(videoCollection);
                // Reset to 0 so the reopened angle does not carry over the previous start
                // position.
                mediaPlayerManager.getCurrentVideoInfo().setStartPosition(0L);
                mediaPlayerManager.openMediaPlayer(mediaPlayerManager.getCurrentVideoInfo());
                MultiAngleReporter.reportAngleSwitch(collectionName, collectionId, vid, video.streamId,
                        "LivePlayerActivity");
            }
        }
    };

    private void hideMenu() {
        // Does nothing when no dispatcher is attached.
        if (eventDispatcher != null) {
            MediaEvent event = EventProductFactory.createEvent("MENUVIEW_HIDE");
            eventDispatcher.postEvent(event);
        }
    }

    public void doMatchPendingPlay(int resultCode) {
        /**
         * 处理赛事鉴权结果
         * resultCode!=0 鉴权失败，恢复之前的选择
         * resultCode==0 鉴权通过，需要支付则拉起支付，否则播放准备切换的视频
         */
        TVCommonLog.i(TAG, "doMatchPendingPlay mPendingMatchIndex=" + pendingMatchIndex + ",failCode=" + resultCode);
        // Cleared before any check, so every call, including one that returns early, ends the auth
        // wait.
        waitingMatchAuth = false; //收到鉴权结果，重置等待状态
        if (null == eventDispatcher || null == mediaPlayerManager) {
            TVCommonLog.i(TAG, "doMatchPendingPlay mTVMediaPlayerMgr == null");
            return;
        }
        //数据
        VideoCollection videoCollection = mediaPlayerManager.getCurrentVideoInfo().getVideoCollection();
        if (videoCollection == null || null == videoCollection.items) {
            TVCommonLog.i(TAG, "videoCollection == null");
            return;
        }
        // This only guards the upper bound. A -1 index is handled after the camera position lookup
        // below.
        if (pendingMatchIndex >= videoCollection.items.size()) {
            TVCommonLog.i(TAG, "videoCollection == null");
            return;
        }

        // A pending camera position takes priority over the stored index, because the list may have
        // been rebuilt since the click.
        if (!TextUtils.isEmpty(MatchMultiCameraRecorder.getInstance().getPositionKey())) {
            // If no row has the saved position, the index saved at click time is kept.
            for (int i = 0; i < videoCollection.items.size(); i++) {
                Video video = videoCollection.items.get(i);
                if (video.matchCamera != null
                        && TextUtils.equals(video.matchCamera.position, MatchMultiCameraRecorder.getInstance().getPositionKey())) {
                    pendingMatchIndex = i;
                    break;
                }
            }
        }

        // -1 here means there was no click index and no row matched the position key.
        if (pendingMatchIndex == -1) {
            return;
        }

        final Video video = videoCollection.items.get(pendingMatchIndex);
        if (video == null) {
            TVCommonLog.i(TAG, "video == null");
            return;
        }


        // On failure, the pending video is still set as the collection's current video, but the
        // player is not reopened. Because pendingMatchIndex is cleared first, updateList then
        // selects the row by matching that current video.
        if (resultCode != 0) { //鉴权失败，无权限
            videoCollection.setCurrentVideo(video);
            mediaPlayerManager.getCurrentVideoInfo().setCollection(videoCollection);
            pendingMatchIndex = -1; //鉴权失败，下次刷新需要重置index
            updateList(mediaPlayerManager);
        } else { //鉴权通过，判断是否需要支付
            final String collectionId = videoCollection.id;
            final String collectionName = videoCollection.name;
            // For match angles the camera position, not view_id, is passed to the report as the
            // vid.
            final String vid = video.matchCamera != null ? video.matchCamera.position : "";
            payHandler = new MatchAnglePayChecker();
            boolean needPay = payHandler.needPay(video);
            TVCommonLog.i(TAG, "doMatchPendingPlay needPay=" + needPay);
            // The pay path leaves the recorder's position key set, so a later doMatchPendingPlay
            // call can re-resolve the same camera.
            if (needPay) {
                VipSourceManager.getInstance().setFirstSource(712);
                MediaEvent event = EventProductFactory.createEvent("MATCH_MULTIANGLE_PAY");
                eventDispatcher.postEvent(event);
                MultiAngleReporter.reportAngleSwitch(collectionName, collectionId, vid, video.streamId,
                        "H5PageActivity");
            } else {
                // The play path clears the recorder's key and flag first, so a later call does not
                // re-resolve to this camera; then it selects the row, makes the video current and
                // reopens from position 0.
                MediaEvent event = EventProductFactory.createEvent("MATCH_DETAIL_LOADING_SHOW");
                event.addParam(false);
                eventDispatcher.postEvent(event);
                //清除赛事鉴权信息
                MatchMultiCameraRecorder.getInstance().setPositionKey(null);
                MatchMultiCameraRecorder.getInstance().clearAuthH5CrazyFlag();
                adapter.setSelectedIndex(pendingMatchIndex);
                videoCollection.setCurrentVideo(video);
                mediaPlayerManager.getCurrentVideoInfo().setCollection(videoCollection);
                mediaPlayerManager.getCurrentVideoInfo().setStartPosition(0L);
                mediaPlayerManager.openMediaPlayer(mediaPlayerManager.getCurrentVideoInfo());
                MultiAngleReporter.reportAngleSwitch(collectionName, collectionId, vid, video.streamId,
                        "LivePlayerActivity");
            }
        }
        // Cleared on both the pay and play paths, so the next getSelectedIndex falls back to
        // matching the current video.
        pendingMatchIndex = -1;
    }

    //重置视角参数
    public void clear() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "clear");
        }
        // Once these are empty, isAngleSwitched and isMatchAngleSwitched return false until a
        // click records new ids.
        lastVideoId = "";
        lastMatchId = "";
    }

    /**
     * Scales each item view as focus enters or leaves it; onItemFocusChanged drives it.
     */
    private FocusScaleAnimation itemFocusHelper = new FocusScaleAnimation(false);
}
