/*
 * Builds the horizontal grid of camera-angle tiles for the player menu and turns a tile click into
 * one of four outcomes: resume the current angle, request match authorization, start a pay flow,
 * or switch the current video and reopen the player. setData must run first, because it stores the
 * player manager, creates the adapter wired to the key and click listeners, and selects the tile
 * of the playing video. A match angle that cannot play records a pending index and asks for auth
 * data, and doMatchPendingPlay then takes the auth result code and finishes or abandons that
 * switch. Clicks record the previous stream id and camera position, which isAngleSwitched and
 * isMatchAngleSwitched later compare against the new current video.
 */
package com.tencent.qqlivetv.tvplayer.module.menu;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlivetv.model.multiangle.LiveAnglePayChecker;
import com.tencent.qqlivetv.model.multiangle.MatchAnglePayChecker;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.multiangle.MultiAnglePayer;
import com.tencent.qqlivetv.model.multiangle.MultiAngleReporter;
import com.tencent.qqlivetv.model.multiangle.MultiAnglePayChecker;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraAutherRegistry;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraRecorder;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerEventBus;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.LiveStyleControl;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.tvplayer.module.menu.util.IViewManager;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;

public class MultiAngleListViewManager implements IViewManager {

    private static final String TAG = "MultiAngleListViewManager";
    private HorizontalGridView mHorizontalGridView;
    private MultiAngleListViewAdapter mMultiAngleListViewAdapter;
    private Context mContext;
    private TVMediaPlayerEventBus mTVMediaPlayerEventBus;
    private TVMediaPlayerMgr mTVMediaPlayerMgr;
    private View.OnKeyListener mOnKeyListener;
    /**
     * Stream id of the collection's current video, recorded just before a click switches angle.
     * Empty means no switch has been recorded, so isAngleSwitched answers false until the first
     * such click.
     */
    private String mLastAngleStreamId = "";
    /**
     * Holds whichever pay checker was created last, match or live, replaced on every pay check.
     */
    private MultiAnglePayChecker mPayFilter;
    /**
     * List index of the match angle waiting for authorization; -1 means nothing is pending.
     */
    private int mPendingMatchIndex = -1;
    /**
     * True from the auth request until doMatchPendingPlay runs; while true, getSelectVideoIndex
     * ignores the pending index and selects the tile of the playing video.
     */
    private boolean mIsRequestAuthing = false;
    /**
     * Camera position of the playing video, recorded on a click only when that video has a
     * matchCamera; otherwise the earlier value stays.
     */
    private String mLastCameraPosition = "";

    /**
     * Only the grid view is built here; the adapter and the player manager arrive later through
     * setData.
     */
    public MultiAngleListViewManager(Context context, TVMediaPlayerEventBus eventBus) {
        TVCommonLog.i(TAG, "init");
        mContext = context;
        mTVMediaPlayerEventBus = eventBus;
        initView(mContext);
    }

    /**
     * Replaces the references used by the click handler and doMatchPendingPlay without touching
     * the adapter or the selection.
     */
    public void updateMediaPlayerMgrAndEvBus(TVMediaPlayerMgr mgr, TVMediaPlayerEventBus eventBus) {
        mTVMediaPlayerMgr = mgr;
        mTVMediaPlayerEventBus = eventBus;
    }

    /**
     * Sizes come from the screen height: at 1080 px the side padding is (int)(1080 × 0.083333336)
     * = 90 and the item spacing is (int)(1080 × 0.022222223) = 24. Turning off child and padding
     * clipping lets tiles draw past the grid bounds and into the padding.
     */
    private void initView(Context context) {
        mHorizontalGridView = new HorizontalGridView(context);
        int screenHeight = AppUtils.getScreenHeight(context);
        int xMargin = (int) (screenHeight * 0.083333336F);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHorizontalGridView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mHorizontalGridView.setLayoutParams(layoutParams);
        mHorizontalGridView.setPadding(xMargin, 0, xMargin, 0);
        mHorizontalGridView.setItemSpacing((int) (screenHeight * 0.022222223F));
        mHorizontalGridView.setClipChildren(false);
        mHorizontalGridView.setClipToPadding(false);
    }

    /**
     * Delegates to the adapter's recycle, and does nothing before setData has created the adapter.
     */
    public void stopAnimation() {
        if (mMultiAngleListViewAdapter != null) {
            mMultiAngleListViewAdapter.recycle();
        }
    }

    @Override
    public View getView() {
        return mHorizontalGridView;
    }

    /**
     * Only stored here. setData hands it to the adapter when it creates the adapter, so setting it
     * after the first setData does not reach the existing adapter.
     */
    public void setOnKeyListener(View.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        mHorizontalGridView.setOnTouchListener(onTouchListener);
    }

    /**
     * The manager is stored even when the collection is null, so later calls can use it. The
     * adapter is created once and reused, and each call replaces its list and selection.
     */
    public void setData(TVMediaPlayerMgr tvMediaPlayerMgr) {
        mTVMediaPlayerMgr = tvMediaPlayerMgr;
        VideoCollection videoCollection = tvMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "videoCollection == null");
            return;
        }
        if (mMultiAngleListViewAdapter == null) {
            mMultiAngleListViewAdapter = new MultiAngleListViewAdapter(mContext);
            mMultiAngleListViewAdapter.setOnKeyListener(mOnKeyListener);
            mMultiAngleListViewAdapter.setOnRecyclerViewListener(mOnRecyclerViewListener);
            mHorizontalGridView.setAdapter(mMultiAngleListViewAdapter);
        }

        // The index is taken from the collection before the list is handed over. A result of -1,
        // or one outside the list, leaves the grid's earlier selection in place.
        int selectedPosition = getSelectVideoIndex(videoCollection);
        mMultiAngleListViewAdapter.setVideoList(videoCollection.items);
        if (selectedPosition >= 0 && selectedPosition < videoCollection.items.size()) {
            mMultiAngleListViewAdapter.setSelection(selectedPosition);
            mHorizontalGridView.setSelectedPosition(selectedPosition);
        }
    }

    public void notifyDataChange() {
        if (mMultiAngleListViewAdapter != null) {
            mMultiAngleListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A pending match index wins unless authorization is still in flight. Otherwise the first item
     * that matches the current video is chosen: by camera position when both videos have a
     * matchCamera, else by id. Example: current position "B" and item positions [A, B, C] gives 1;
     * no match gives -1.
     */
    private int getSelectVideoIndex(VideoCollection videoCollection) {
        int current = -1;
        if (mPendingMatchIndex != -1 && !mIsRequestAuthing) {
            current = mPendingMatchIndex;
        } else {
            for (int i = 0; i < videoCollection.items.size(); i++) {
                Video video = videoCollection.items.get(i);
                boolean isEquals = false;
                if (videoCollection.getCurrentVideo().matchCamera != null && video.matchCamera != null) {
                    isEquals = TextUtils.equals(videoCollection.getCurrentVideo().matchCamera.position,
                            video.matchCamera.position);
                } else {
                    isEquals = TextUtils.equals(videoCollection.getCurrentVideo().getId(),
                            video.getId());
                }
                if (isEquals) {
                    current = i;
                    break;
                }
            }
            TVCommonLog.i(TAG, "getSelectVideoIndex = " + current);
        }
        return current;
    }

    /**
     * Relies on setData having run, since it uses the stored manager and the adapter. Only the
     * selected tile is re-bound, not the whole list.
     */
    public void resetListViewSelection() {
        VideoCollection videoCollection = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "resetListViewSelection videoCollection == null");
            return;
        }
        int selectedPosition = getSelectVideoIndex(videoCollection);
        if (selectedPosition >= 0) {
            mHorizontalGridView.setSelectedPosition(selectedPosition);
            mMultiAngleListViewAdapter.notifyItemChanged(selectedPosition);
        }
    }

    /**
     * 判断视角是否切换，比较streamId
     */
    public boolean isAngleSwitched() {
        boolean isAngleSwitched = false;
        VideoCollection videoCollection = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "isAngleSwitched videoCollection == null");
            return isAngleSwitched;
        }

        // Compares the recorded id with the current video's id and stores the new id on a change.
        // A second call for the same switch therefore returns false, so each switch is reported
        // once.
        if (!TextUtils.isEmpty(mLastAngleStreamId)) {
            if (!TextUtils.equals(mLastAngleStreamId, videoCollection.getCurrentVideo().getId())) {
                isAngleSwitched = true;
                mLastAngleStreamId = videoCollection.getCurrentVideo().getId();
            }
            TVCommonLog.i(TAG, "isAngleSwitched = " + isAngleSwitched);
        }
        return isAngleSwitched;
    }

    /**
     * 判断比赛视角是否切换，不比较vid，而比较position
     */
    public boolean isMatchAngleSwitched() {
        boolean isAngleSwitched = false;
        VideoCollection videoCollection = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        if (videoCollection == null) {
            TVCommonLog.i(TAG, "isMatchAngleSwitched videoCollection == null");
            return isAngleSwitched;
        }

        // Same rule as isAngleSwitched, keyed on camera position; a current video without
        // matchCamera never counts as switched.
        if (!TextUtils.isEmpty(mLastCameraPosition) && videoCollection.getCurrentVideo().matchCamera != null) {
            if (!TextUtils.equals(mLastCameraPosition, videoCollection.getCurrentVideo().matchCamera.position)) {
                isAngleSwitched = true;
                mLastCameraPosition = videoCollection.getCurrentVideo().matchCamera.position;
            }
            TVCommonLog.i(TAG, "isMatchAngleSwitched = " + isAngleSwitched);
        }
        return isAngleSwitched;
    }


    /**
     * The auth flag is cleared first, so that the setData call on the failure path can use or
     * ignore the pending index as intended. The method returns early without resetting the pending
     * index when the manager, the bus or the collection is missing.
     */
    public void doMatchPendingPlay(int failCode) {
        TVCommonLog.i(TAG, "doMatchPendingPlay mPendingMatchIndex=" + mPendingMatchIndex + ",failCode=" + failCode);
        mIsRequestAuthing = false;
        if (mTVMediaPlayerEventBus == null || mTVMediaPlayerMgr == null) {
            TVCommonLog.i(TAG, "doMatchPendingPlay mTVMediaPlayerMgr == null");
            return;
        }

        VideoCollection videoCollection = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getVideoCollection();
        if (videoCollection == null || videoCollection.items == null || mPendingMatchIndex >= videoCollection
                .items.size()) {
            TVCommonLog.i(TAG, "videoCollection == null");
            return;
        }

        //数据刷新后列表位置可能改变，按position重新定位
        if (!TextUtils.isEmpty(MatchMultiCameraRecorder.getInstance().getPositionKey())) {
            // The first item whose camera position equals the recorded key replaces the pending
            // index. If none matches, the index kept since the click is used.
            for (int i = 0; i < videoCollection.items.size(); i++) {
                Video video = videoCollection.items.get(i);
                if (video.matchCamera != null && TextUtils.equals(video.matchCamera.position,
                                        MatchMultiCameraRecorder.getInstance().getPositionKey())) {
                    mPendingMatchIndex = i;
                    break;
                }
            }
        }
        // With no pending index the call only clears the auth flag.
        if (mPendingMatchIndex != -1) {
            Video video = videoCollection.items.get(mPendingMatchIndex);
            if (video == null) {
                TVCommonLog.i(TAG, "video == null");
                return;
            }
            if (failCode != 0) {
                // 认证流程失败
                videoCollection.setCurrentVideo(video);
                mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setVideoCollection(videoCollection);
                mPendingMatchIndex = -1;
                setData(mTVMediaPlayerMgr);
                return;
            }

            String videoCollectionId = videoCollection.id;
            String liveType = videoCollection.live_type;
            String matchCameraPosition = video.matchCamera != null ? video.matchCamera.position : "";
            // The checker is stored in mPayFilter, so the last checker used by either path stays on
            // the manager.
            mPayFilter = new MatchAnglePayChecker();
            // On the pay branch the current video is left unchanged and the recorded position key
            // stays set. On the other branch the key and the auth flag are cleared before the
            // switch so that they do not carry over to the next click.
            boolean needPay = mPayFilter.needPay(video);
            TVCommonLog.i(TAG, "doMatchPendingPlay needPay=" + needPay);
            //播放付费多视角H5并记录
            if (needPay) {
                // Posts the match pay event and reports the click with the camera position and the
                // pay page name.
                PlayerEvent event;
                event = EventFactory.creatEventProduct("MATCH_MULTIANGLE_PAY");
                mTVMediaPlayerEventBus.postEvent(event);

                MultiAngleReporter.reportPlayerMenuLayerClick(liveType,
                        videoCollectionId,
                        matchCameraPosition,
                        "H5PageActivity");
            } else {
                PlayerEvent event;
                // The loading event carries false as its source. The switch then selects the tile,
                // sets the collection's current video, writes the collection back, sets the play
                // history position to 0 and reopens the player with the updated info.
                event = EventFactory.creatEventProduct("MATCH_DETAIL_LOADING_SHOW");
                event.addSource(false);
                mTVMediaPlayerEventBus.postEvent(event);
                // 切换视角的时候，将match camera position置空
                MatchMultiCameraRecorder.getInstance().setPositionKey(null);
                // 疯狂认证flag置空
                MatchMultiCameraRecorder.getInstance().clearAuthH5CrazyFlag();
                // 播放非付费/非计费视角视频
                mMultiAngleListViewAdapter.setSelection(mPendingMatchIndex);
                videoCollection.setCurrentVideo(video);
                mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()
                        .setVideoCollection(videoCollection);
                mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setPlayHistoryPos(0);
                mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());

                MultiAngleReporter.reportPlayerMenuLayerClick(liveType,
                        videoCollectionId,
                        matchCameraPosition,
                        "LivePlayerActivity");
            }
            // 重置index
            mPendingMatchIndex = -1;
        }
    }

    /**
     * Handles tile clicks. Every path that opens the player writes the clicked video into the
     * collection and then reopens the player from the manager's video info.
     */
    private MultiAngleListViewAdapter.OnRecyclerViewListener mOnRecyclerViewListener =
            new MultiAngleListViewAdapter.OnRecyclerViewListener() {

                @Override
                public void onItemClick(View view, int position) {
                    TVCommonLog.i(TAG, "onItemClick position=" + position);
                    // Without a bus or a manager the click is ignored; both come from setData or
                    // updateMediaPlayerMgrAndEvBus.
                    if (mTVMediaPlayerEventBus == null || mTVMediaPlayerMgr == null) {
                        TVCommonLog.i(TAG, "mTVMediaPlayerMgr == null");
                        return;
                    }

                    TVMediaPlayerVideoInfo mediaPlayerVideoInfo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo();
                    VideoCollection videoCollection = mediaPlayerVideoInfo.getVideoCollection();
                    // Rejects any position outside the item list as well as a missing collection,
                    // so the get below stays in range.
                    if (videoCollection == null || videoCollection.items == null || position >= videoCollection
                            .items.size() || position < 0) {
                        TVCommonLog.i(TAG, "videoCollection == null");
                        return;
                    }


                    Video video = videoCollection.items.get(position);
                    if (video == null) {
                        TVCommonLog.i(TAG, "video == null");
                        return;
                    }
                    String videoCollectionId = videoCollection.id;
                    String liveType = videoCollection.live_type;
                    String videoViewId = video.view_id;
                    // liveStatus 1 and 3 each show a toast, with text and bottom margin looked up
                    // by resource name, and return without changing selection or playback.
                    if (video.liveStatus == 1) { //直播未开始
                        ToastTipsNew.getInstance().showToastTipsMarginBottom(mContext.getString(ResHelper.getStringResIDByName
                                (mContext, "multi_angel_live_not_start_tips")), mContext.getResources()
                        .getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "toast_tips_margin_bottom_380")));
                        return;
                    }
                    if (video.liveStatus == 3) { //直播已经结束
                        ToastTipsNew.getInstance().showToastTipsMarginBottom(mContext.getString(ResHelper.getStringResIDByName
                                (mContext, "multi_angel_live_end_tips")), mContext.getResources()
                                .getDimensionPixelSize(ResHelper.getDimenResIDByName(mContext, "toast_tips_margin_bottom_380")));
                        return;
                    }

                    // When the manager reports no current video, the click does nothing past this
                    // point.
                    Video currentPlayingVideo = mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().getCurrentVideo();
                    if (currentPlayingVideo != null) {
                        // A click on the angle already playing resumes instead of switching. It
                        // matches by camera position when both videos have a matchCamera, and
                        // otherwise by id ignoring case. A paused player resumes, a stopped one is
                        // reopened, and a playing one is left alone. When both have cameras but
                        // the positions differ, the id check is skipped.
                        if (video.matchCamera != null &&
                                currentPlayingVideo.matchCamera != null) {//当前点击和上一次点击的都是比赛视角
                            if (TextUtils.equals(video.matchCamera.position,
                                            currentPlayingVideo.matchCamera.position)) {
                                // 切换比赛和比赛
                                TVCommonLog.i(TAG, "### multicamera onItemOnClick the same vid:" + video.getId());
                                // 如果是暂停状态，继续播放
                                if (mTVMediaPlayerMgr.isPauseing()) {
                                    mTVMediaPlayerMgr.play();
                                } else if (!mTVMediaPlayerMgr.isPlaying()) {
                                    mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
                                }
                                return;
                            }
                        } else if (video.getId() != null && currentPlayingVideo != null && video.getId()
                                .equalsIgnoreCase(currentPlayingVideo.getId())) {
                            // 选中当前视角，继续播放暂停中的直播
                            TVCommonLog.i(TAG, "### onItemOnClick the same vid:" + video.getId());
                            // 如果是暂停状态，继续播放
                            if (mTVMediaPlayerMgr.isPauseing()) {
                                mTVMediaPlayerMgr.play();
                            } else if (!mTVMediaPlayerMgr.isPlaying()) {
                                mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());
                            }
                            return;
                        }
                        // 记录一下上一次的value
                        mLastAngleStreamId = videoCollection.getCurrentVideo().getId();
                        if (currentPlayingVideo.matchCamera != null) {
                            mLastCameraPosition = currentPlayingVideo.matchCamera.position;
                        }

                        // 比赛视角
                        if (video.matchCamera != null && video.matchCamera.can_play != 1) {
                            //不可播放时先走授权认证流程
                            MatchMultiCameraRecorder.getInstance().setPositionKey(video.matchCamera.position);
                            mPendingMatchIndex = position;
                            if (MatchMultiCameraAutherRegistry.getCameraAuther() != null) {
                                MatchMultiCameraAutherRegistry.getCameraAuther().fetchMatchAuthData();
                                mIsRequestAuthing = true;
                            } else {
                                TVCommonLog.e(TAG, "getCameraAuther=NULL!");
                            }
                            return;
                        } else {
                            // 多视角播放非授权视频时，播放前需要调过滤器,获得是否是付费视频的结果
                            boolean needPay = false;
                            // Playable angles are pay-checked with the match checker or the live
                            // checker, depending on the multi-angle type of the manager.
                            if (MultiAngleHelper.getMultiAngleType(mTVMediaPlayerMgr) == LiveStyleControl.MultiAngleType.MATCH) {
                                //比赛多视角过滤器
                                mPayFilter = new MatchAnglePayChecker();
                                needPay = mPayFilter.needPay(video);
                                if (needPay) {
                                    // Here a MATCH-type collection is assumed to give the clicked
                                    // video a matchCamera; a MATCH video without one would throw
                                    // at this line.
                                    MatchMultiCameraRecorder.getInstance().setPositionKey(video.matchCamera.position);
                                    PlayerEvent event;
                                    event = EventFactory.creatEventProduct("MATCH_MULTIANGLE_PAY");
                                    mTVMediaPlayerEventBus.postEvent(event);
                                }
                            } else {
                                // For a live angle that needs payment, the click is reported, the
                                // clicked stream id is kept for the payer, a pay event carrying
                                // the video is posted, and the menu is hidden. The pay page is
                                // then opened, while the collection's current video is still the
                                // old one.
                                mPayFilter = new LiveAnglePayChecker();
                                needPay = mPayFilter.needPay(video);
                                if (needPay) {
                                    MultiAngleReporter.reportPlayerMenuLayerClick(liveType,
                                            videoCollectionId,
                                            videoViewId,
                                            "H5PageActivity");
                                    TVCommonLog.i(TAG, "goto pay H5.");
                                    MultiAnglePayer.setPendingLastStreamId(video.getId());
                                    PlayerEvent event;
                                    event = EventFactory.creatEventProduct("multianglePay");
                                    event.addSource(video);
                                    mTVMediaPlayerEventBus.postEvent(event);

                                    // payType is 201 and becomes 206 when the video info is live.
                                    // It is passed as is to startPayMultiAngle.
                                    int payType = 201;
                                    if (mediaPlayerVideoInfo.isLive()) {
                                        // 如果是直播多视角的话，payType取值不同
                                        payType = 206;
                                    }
                                    if (mTVMediaPlayerEventBus != null) {
                                        // 清除菜单
                                        PlayerEvent closeMenuEvent = EventFactory.creatEventProduct("MENUVIEW_HIDE");
                                        mTVMediaPlayerEventBus.postEvent(closeMenuEvent);
                                    }
                                    // 跳转支付页前设置首次来源
                                    VipSourceManager.getInstance()
                                            .setFirstSource(712);
                                    // Passes the collection id, the vid of the video still
                                    // playing, the computed payType, the info's extras and the
                                    // clicked video's view_id.
                                    MediaPlayerContextManager.getInstance()
                                            .startPayMultiAngle(-1,
                                                    1,
                                                    mediaPlayerVideoInfo.getVideoCollection().id,
                                                    mediaPlayerVideoInfo.getCurrentVideo().getVid(),
                                                    payType, "",
                                                    mediaPlayerVideoInfo.getExtras(),
                                                    video.view_id);
                                }
                            }

                            // Switches in the same order as the non-pay branch of
                            // doMatchPendingPlay, but without the loading event and without
                            // clearing the recorder, and reports the view_id instead of the camera
                            // position.
                            if (!needPay) {
                                mMultiAngleListViewAdapter.setSelection(position);
                                videoCollection.setCurrentVideo(video);
                                mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo()
                                        .setVideoCollection(videoCollection);
                                mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo().setPlayHistoryPos(0);
                                mTVMediaPlayerMgr.openMediaPlayer(mTVMediaPlayerMgr.getTvMediaPlayerVideoInfo());

                                MultiAngleReporter.reportPlayerMenuLayerClick(liveType,
                                        videoCollectionId,
                                        videoViewId,
                                        "LivePlayerActivity");
                            }
                        }


                    }
                }

                @Override
                public void onItemFocus(View view, int position) {

                }
            };
}
