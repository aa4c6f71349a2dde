/*
 * Shows one timeline news topic: a cover panel with title and subtitle, an embedded small player
 * window, and a horizontal grid of the topic's news videos. The topic id and optional CMS name
 * come from the launching intent. The first window-focus gain posts a fetch message to a
 * main-looper handler, which shows a loading popup and sends the request. The nested response
 * handler stores the result and posts a bind or error message back. Binding fills the grid and
 * plays the first item in the small window; clicks enter full screen, while back, voice commands
 * and player events leave it or toggle the list views.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.lanvenex.video.voice.feedback.VoiceFeedbackText;
import com.tencent.qqlivetv.GlobalManager;
import app.account.AccountStatusHelper;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.news.TimeLineDataHelper;
import com.tencent.qqlivetv.model.news.TimeLineInfoRequest;
import com.tencent.qqlivetv.model.news.adapter.TimeLineNewsAdapter;
import com.tencent.qqlivetv.model.news.data.TimeLineInfo;
import com.tencent.qqlivetv.model.news.data.TimeLineNewsItem;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.sports.RecyclerViewItemListener;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlivetv.model.BaseRequest;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildSelectedListener;
import com.tencent.qqlivetv.uikit.widget.percent.PercentFrameLayout;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.presenter.EventListener;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.ui.TimeLineNewsPlayerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间节点新闻列表页面
 * 该页面负责展示一个时间节点新闻及其所有的新闻视频
 */

public class TimeLineNewsActivity extends BaseActivity implements View.OnClickListener, EventListener {

    private static final String TAG = "TimeLineNewsActivity";

    /**
     * Intent extra keys. An empty or missing topic_id leads to a delayed data error instead of a
     * request; cms_name is optional and is reported as "" in statistics when null.
     */
    public static final String INTENT_TOPIC_ID = "topic_id";
    public static final String INTENT_CMS_NAME = "cms_name";

    private String topicId;
    private String cmsName;

    private PercentFrameLayout percentLayout;

    private FrameLayout mainContainer;
    private FrameLayout playerContainer;

    private ModuleStub playerViewStub;
    private TimeLineNewsPlayerFragment windowPlayer;

    private HorizontalGridView videoGrid;

    /**
     * Main-looper handler that sends fetch, bind and error messages through messageCallback, so
     * every UI change they cause runs on the main thread.
     */
    private Handler handler;

    /**
     * Created lazily by the first loading display and then reused. Being non-null also means a
     * fetch has already started, which stops later window-focus gains from fetching again.
     */
    private PopupWindow popupWindow;
    private PlayerErrorView errorView;

    /**
     * Built by the response handler from each accepted result. playFirstVideo and grid clicks
     * change its current video and reuse it for every open, so it must be set before any bind
     * runs.
     */
    private VideoCollection videoCollection;

    private NetworkImageView coverImage;
    private TextView titleText;
    private TextView subtitleText;

    private FrameLayout playerPlaceholder;
    private FrameLayout playWindowFrame;

    private FocusScaleAnimation focusManager;

    /**
     * returnToList picks where focus goes when full screen is left: the grid (true) or the play
     * window (false). firstLoad lets only the first bind choose the initial focus. playerShown
     * makes preparePlayerWindow run once per load. isFullScreen is mirrored into the intent extra
     * "is_play_full_screen".
     */
    private boolean returnToList = false;
    private boolean firstLoad = false;
    private boolean playerShown = false;
    private boolean isFullScreen = false;

    private BaseRequest<TimeLineInfo> timeLineRequest;

    private TimeLineResponseHandler responseHandler;

    private TimeLineNewsAdapter newsAdapter;

    private TimeLineInfo timeLineInfo;

    /**
     * Message codes for messageCallback; only their distinctness matters, not their order.
     */
    private static final int MESSAGE_FETCH_TIMELINE_INFO = 0x10001;
    private static final int MESSAGE_FETCH_ERROR = 0x10003;
    private static final int MESSAGE_BIND_DATA = 0x10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        updateEasterEggsHelper(3);

        focusManager = new FocusScaleAnimation(true);
        // This scale animator is applied only to the play window, on focus and on hover.
        focusManager.setScale(1.01F);

        setContentView(R.layout.layout_timeline_news_activity);

        topicId = getIntent().getStringExtra(INTENT_TOPIC_ID);
        cmsName = getIntent().getStringExtra(INTENT_CMS_NAME);

        // Built before initViews so any code that posts to it can rely on it being present.
        handler = new Handler(getMainLooper(), messageCallback);

        initViews();
        // Set after the views exist so that the first bind moves focus into the page.
        firstLoad = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the player fragment reports that it has exited, this activity registers again as
        // its event listener and as the owner in the context manager, and then restores its player
        // info. Otherwise the fragment is only resumed.
        if (windowPlayer != null) {
            if (windowPlayer.isExited()) {
                windowPlayer.setEventListener(this);
                MediaPlayerContextManager.getInstance().updateRecordFragment(this, windowPlayer);
                windowPlayer.restorePlayerInfo();
            }else{
                windowPlayer.onResume();
            }
        }
        refreshAccountStatus();
    }

    /**
     * Kept in a field so that the same instance is posted and later removed; removal on the main
     * thread matches by identity.
     */
    private Runnable refreshRunnable = () -> refreshAccountDelayed();

    private void refreshAccountDelayed() {
        refreshAccountStatus();
    }

    /**
     * The account popup needs the view to be attached. Until then the refresh is retried on
     * the main thread; once it succeeds, any pending retry is dropped.
     */
    private void refreshAccountStatus() {
        if (this.isViewAddedSafely()) {
            ThreadPoolUtils.removeRunnableOnMainThread(refreshRunnable);
            AccountStatusHelper.showPopupDialog(this);
        } else {
            // A new attempt is posted every 100 ms for as long as the view stays unattached.
            ThreadPoolUtils.postDelayRunnableOnMainThread(refreshRunnable, 100);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (windowPlayer != null) {
            windowPlayer.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Only a focus gain before the first loading popup starts a fetch. Retries after an
            // error come through the retry button instead.
            if (popupWindow == null) {
                handler.sendEmptyMessage(MESSAGE_FETCH_TIMELINE_INFO);
            }
        }
        TVCommonLog.i(TAG, "### onWindowFocusChanged:" + hasFocus);
    }

    private Handler.Callback messageCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            // The request is sent first and the popup shown second. The popup also stops the
            // player and hides both containers until a bind or error message arrives.
            case MESSAGE_FETCH_TIMELINE_INFO:
                requestTimeLineInfo();
                showLoadingPopup();
                break;
            case MESSAGE_BIND_DATA:
                // The popup is dismissed and the main container made visible before binding, so
                // requestFocus inside bindTimeLineData can reach visible views.
                hideLoadingPopup();
                bindTimeLineData();
                break;
            case MESSAGE_FETCH_ERROR:
                // The error type and code travel in arg1 and arg2 of the message.
                showError(msg.arg1, msg.arg2);
                break;
            }
            // Returning false lets the message also reach Handler.handleMessage, which does
            // nothing for a plain Handler.
            return false;
        }
    };

    /**
     * Last grid focus state seen by onKeyUp, and also set directly wherever the code moves focus
     * into or out of the grid.
     */
    private boolean gridHasFocus = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 列表焦点状态变化时通知焦点监听
        if (videoGrid != null) {
            // gridFocusListener is never attached to the grid. Focus changes caused by D-pad keys
            // are found here, after each key-up, and passed to it by hand, so the adapter's
            // focused look follows the grid.
            if (videoGrid.hasFocus() != gridHasFocus) {
                gridHasFocus = videoGrid.hasFocus();
                gridFocusListener.onFocusChange(videoGrid, videoGrid.hasFocus());
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initViews() {
        percentLayout = (PercentFrameLayout) getView(R.id.main_layout);

        TVUtils.setBackground(this, percentLayout);

        playerPlaceholder = (FrameLayout) this.getView(R.id.fl_timeline_news_player);

        mainContainer = (FrameLayout) this.getView(R.id.main_container);

        playerContainer = (FrameLayout) this.getView(R.id.player_container);
        playerViewStub = (ModuleStub) this.getView(R.id.play_player_stub);

        // The fragment can be null, so every later player call checks for null first.
        windowPlayer = (TimeLineNewsPlayerFragment) MediaPlayerContextManager.getInstance().getWindowPlayerFragment(TimeLineNewsActivity.this, "timeLineNews");
        if (windowPlayer != null) {
            windowPlayer.onCreateView(playerViewStub);
            windowPlayer.setEventListener(this);
            windowPlayer.onEnter();
        }

        playWindowFrame = (FrameLayout) this.getView(R.id.play_window_frame);
        // Click and focus on the play window drive the full-screen switch and the scale animation;
        // hover moves focus onto it.
        playWindowFrame.setOnFocusChangeListener(playWindowFocusListener);
        playWindowFrame.setOnClickListener(this);
        playWindowFrame.setOnHoverListener(playWindowHoverListener);

        errorView = (PlayerErrorView) this.getView(R.id.player_error_layout);

        videoGrid = (HorizontalGridView) this.getView(R.id.news_grid_view);
        // The grid's selected child is forwarded to the adapter so the adapter can track the
        // selection.
        videoGrid.setOnChildSelectedListener(gridChildSelectedListener);

        coverImage = (NetworkImageView) this.getView(R.id.play_window_bkg);
        titleText = (TextView) this.getView(R.id.play_window_title);
        subtitleText = (TextView) this.getView(R.id.play_window_subtitle);

        // Makes the player view visible from the start, before any data arrives.
        resetPlayerView();
    }

    private void resetPlayerView() {
        if (windowPlayer != null) {
            windowPlayer.setPlayerViewVisible();
        }
    }

    private void releasePlayerState() {
        if (windowPlayer != null) {
            windowPlayer.stopWindowPlayer();
        }
    }

    private void requestTimeLineInfo() {
        if (!TextUtils.isEmpty(topicId)) {
            // A new request is built on each fetch, while one response handler is reused; it holds
            // the activity only weakly.
            timeLineRequest = new TimeLineInfoRequest(topicId, cmsName);
            if (responseHandler == null) {
                responseHandler = new TimeLineResponseHandler(this);
            }
            timeLineRequest.setRequestMode(3);
            GlobalManager.getInstance().getAppEngine().get(timeLineRequest, responseHandler);
        } else {
            TVCommonLog.e(TAG, "fetchTimeLineInfo topic_id is null!");
            // An empty topic id becomes data error 2300/3. It is posted with a 3000 ms delay, so
            // the loading popup shown just after stays up that long before the error view replaces
            // it.
            TVErrorUtil.TVErrorData data = TVErrorUtil.getDataErrorData(2300, 3);
            Message message = handler.obtainMessage();
            message.what = MESSAGE_FETCH_ERROR;
            message.arg1 = data.errType;
            message.arg2 = data.errCode;
            handler.sendMessageDelayed(message, 3000);
        }
    }

    private void bindTimeLineData() {
        // Nothing to bind until the response handler has accepted a result.
        if (timeLineInfo == null) {
            return;
        }

        // The adapter and its item listener are created on the first bind only. Later binds swap
        // in the new list and refresh it, which keeps the grid's adapter instance the same.
        if (newsAdapter == null) {
            newsAdapter = new TimeLineNewsAdapter(timeLineInfo.getNewsList(), this);
            newsAdapter.setItemListener(gridItemListener);
            videoGrid.setAdapter(newsAdapter);
        } else {
            newsAdapter.setData(timeLineInfo.getNewsList());
            newsAdapter.notifyDataSetChanged();
        }

        // A cover URL is used only when it contains "http". Otherwise the image is cleared so a
        // cover from an earlier result does not stay on screen.
        if (!TextUtils.isEmpty(timeLineInfo.getImageUrl()) && timeLineInfo.getImageUrl().contains("http")) {
            coverImage.setImageUrl(timeLineInfo.getImageUrl());
        } else {
            coverImage.setImageDrawable(null);
        }
        titleText.setText(timeLineInfo.getTitle());
        subtitleText.setText(timeLineInfo.getSubTitle());

        if (firstLoad) {
            // Focus goes to the grid when the list has items, else to the play window. The
            // response handler turns empty lists into an error, so the grid is the usual choice.
            if (timeLineInfo.getNewsList() != null && timeLineInfo.getNewsList().size() > 0) {
                videoGrid.requestFocus();
                gridHasFocus = true;
                newsAdapter.setFocused(true);
            } else {
                playWindowFrame.requestFocus();
            }
            firstLoad = false;
        }
        // Each bind, including a rebind after a reload, starts playback again from the first item.
        playFirstVideo();
    }

    private void playFirstVideo() {
        // Called before the data check, so the player window is shown and laid out even when there
        // is nothing to play.
        preparePlayerWindow();
        if (null == timeLineInfo || timeLineInfo.getNewsList() == null || timeLineInfo.getNewsList().isEmpty()) {
            //数据异常校验
            return;
        }
        TimeLineNewsItem newsObj = timeLineInfo.getNewsList().get(0);
        String cid = newsObj.getCid();
        // The topic title and image URL are stored on this activity's intent under the keys
        // CoverTitle and VImageUrl.
        getIntent().putExtra("CoverTitle", timeLineInfo.getTitle());
        getIntent().putExtra("VImageUrl", timeLineInfo.getImageUrl());
        TVMediaPlayerVideoInfo videoInfo = new TVMediaPlayerVideoInfo();
        videoInfo.setRawTitle("NO_RICHMEDIA");
        ArrayList<Video> videoList = new ArrayList<>();
        List<TimeLineNewsItem> videoNewsObjs = timeLineInfo.getNewsList();
        Video videoObj;
        // Every news item becomes a Video with index 0, and pay type 1 marks it paid. Example:
        // three items give a three-entry list that replaces the collection's items below.
        for(int i=0;i<videoNewsObjs.size();i++){
            TimeLineNewsItem newVideoObj = videoNewsObjs.get(i);
            videoObj = new Video();
            videoObj.isPaid = newVideoObj.getPayType() == 1;
            videoObj.cid = newVideoObj.getCid();
            videoObj.vid = newVideoObj.getVid();
            videoObj.title = newVideoObj.getTitle();
            videoObj.duration = String.valueOf(newVideoObj.getDuration());
            videoObj.index = 0;
            videoList.add(videoObj);
        }

        // The current video is a separate object carrying the same fields as list item 0, not the
        // list entry itself.
        Video currentVideo = new Video();
        currentVideo.setVid(newsObj.getVid());
        currentVideo.setTitle(newsObj.getTitle());
        currentVideo.cid = newsObj.getCid();
        currentVideo.duration = String.valueOf(newsObj.getDuration());
        currentVideo.isPaid = newsObj.getPayType() == 1;
        currentVideo.index = 0;
        videoCollection.setCurrentVideo(currentVideo);
        videoCollection.items = videoList;
        videoCollection.name = timeLineInfo.getTitle();
        videoInfo.setVideoCollection(videoCollection);
        videoInfo.albumId = "3";
        if (windowPlayer != null) {
            windowPlayer.openPlayer(videoInfo ,getReportString());
        }

        //********* 视频的播放打点 begin **********/
        Properties extendInfo = new Properties();
        // Playback statistics for the first video, sent with the "start" action and the recent
        // path history.
        extendInfo.put("topic_id", topicId);
        extendInfo.put("vid", newsObj.getVid());
        extendInfo.put("cid", cid);
        extendInfo.put("windowsize", DeviceHelper.getScreenResolution());
        extendInfo.put("jumpto", "play");
        extendInfo.put("cms_name", cmsName == null ? "" : cmsName);
        UniformStatData uniformStatData = StatHelper.getInitedStatData();
        uniformStatData.setElementData(
                "TimeLine",
                UniformStatConstants.Module.MODULE_TIMELINE.name,
                null,null,null,null,
                "timeline_play"
        );
        StatUtil.setUniformStatData(uniformStatData, extendInfo, PathRecorder.getInstance().getRecentPathsJson(), "start", null);
        StatUtil.reportUAStream(uniformStatData);
        //********* 视频的播放打点 end **********/
    }

    private void preparePlayerWindow() {
        // Returns early once the window has been prepared for this load. showLoadingPopup clears
        // the flag so that the next load prepares it again.
        if (playerShown) {
            return;
        }

        if (windowPlayer != null) {
            // The layout work is posted rather than run inline, so it runs in a later main-thread
            // pass using the placeholder's geometry at that point. playerShown is set straight
            // away, even before the posted work runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playerContainer.setVisibility(View.VISIBLE);
                    playerViewStub.getView().setVisibility(View.VISIBLE);

                    // Restores full screen if an earlier enterFullScreen recorded it on the
                    // intent. This is how a reload keeps the full-screen state.
                    boolean fullScreen = getIntent().getBooleanExtra("is_play_full_screen", false);
                    if (fullScreen) {
                        enterFullScreen();
                    } else {
                        resetPlayerView();

                        Rect rects = new Rect();
                        playerPlaceholder.getGlobalVisibleRect(rects);

                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        // The container is moved and sized to match the placeholder. Example: a
                        // placeholder with global top-left at (100, 60) and size 800x450 gives
                        // margins 100/60 and an 800x450 container.
                        lp.leftMargin = rects.left;
                        lp.topMargin = rects.top;
                        lp.width = playerPlaceholder.getWidth();
                        lp.height = playerPlaceholder.getHeight();
                        playerContainer.setLayoutParams(lp);
                        windowPlayer.doSwitchWindows(WindowPlayerPresenter.WindowType.SMALL);
                    }
                }
            });
        }

        playerShown = true;
    }

    private void showLoadingPopup() {
        // A player that was already prepared is stopped and its flag cleared, so the bind that
        // follows prepares and plays it again.
        if (playerShown) {
            if (windowPlayer != null) {
                windowPlayer.doStop(false);
            }
            playerShown = false;
        }

        mainContainer.setVisibility(View.GONE);
        playerContainer.setVisibility(View.GONE);

        // Hides any earlier error, so a retry goes from the error view straight to the loading
        // popup.
        errorView.hide();

        // The popup content is inflated again on each call, while the PopupWindow itself is
        // reused.
        View popupView = LayoutInflater.from(this).inflate(R.layout.channel_loading_layout, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(this);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is anchored to the main container, centred, even though that container has
        // just been set to GONE.
        if (mainContainer != null) {
            popupWindow.showAtLocation(mainContainer, Gravity.CENTER, 0, 0);
        }
    }

    private void hideLoadingPopup() {
        // Makes the content visible again even when no popup is showing; onDestroy calls this too.
        mainContainer.setVisibility(View.VISIBLE);
        if (popupWindow !=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void showError(int errType, int errCode) {
        mainContainer.setVisibility(View.GONE);
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        // Stops playback so that nothing plays behind the error view.
        releasePlayerState();

        errorView.show();
        // Retry sends a new fetch message; cancel finishes the activity.
        errorView.setRetryButtonListener(retryClickListener);
        errorView.setCancelButtonListener(cancelClickListener);

        PlayerUtil.showPlayerErrorView(this, errorView, errType, errCode, true);
    }

    private void syncSelectedVideo() {
        // Runs on the player's "openPlay" event and needs the player, its current video and the
        // loaded topic. If any of them is missing, it only logs.
        if (windowPlayer == null
                || windowPlayer.getTvMediaPlayerVideoInfo() == null || windowPlayer.getTvMediaPlayerVideoInfo().getCurrentVideo() == null
                || timeLineInfo == null) {
            TVCommonLog.i(TAG, "updateSelectedPosition failed!");
            return;
        }
        Video video = windowPlayer.getTvMediaPlayerVideoInfo().getCurrentVideo();
        List<TimeLineNewsItem> videoList = timeLineInfo.getNewsList();

        //更新索引位置
        if (newsAdapter != null && videoList != null && !videoList.isEmpty()) {
            int realVideoPos = TimeLineDataHelper.findVideoPosition(videoList, video.getVid());
            // Only an index inside the list that differs from the adapter's playing position is
            // applied. Example: the player reports the vid at index 4 while the adapter marks 0,
            // so the adapter moves to 4 and the grid selects 4.
            if (realVideoPos > -1 && realVideoPos < videoList.size() && realVideoPos
                    != newsAdapter.getPlayingPosition()) {
                TVCommonLog.i(TAG, "updateSelectedPosition realVideoPos=" + realVideoPos
                        + ": title=" + video.getTitle());
                newsAdapter.setPlayingPosition(realVideoPos);
                // The grid selection is posted to the handler, so it runs after the current event
                // has been handled.
                handler.post(() -> TimeLineNewsActivity.this.setSelectedPosition(realVideoPos));
            }
        }
    }

    private void setSelectedPosition(int position) {
        if (videoGrid != null) {
            videoGrid.setSelectedPosition(position);
        }
    }

    private View.OnFocusChangeListener playWindowFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // Focus scales the play window and tells the player whether its window is focused.
            focusManager.onItemFocused(view, hasFocus);
            if (windowPlayer != null) {
                windowPlayer.setFocus(hasFocus);
            }
        }
    };

    //网格列表项选中监听器
    private OnChildSelectedListener gridChildSelectedListener = new OnChildSelectedListener() {
        @Override
        public void onChildSelected(ViewGroup parent, View child, int position, long id) {
            // Called only after the adapter exists, because the grid has no children until
            // bindTimeLineData sets the adapter.
            newsAdapter.setSelectedPosition(position);
        }
    };

    /**
     * Driven from onKeyUp and not registered on any view; it keeps the adapter's focused state in
     * step with the grid.
     */
    private View.OnFocusChangeListener gridFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            newsAdapter.setFocused(hasFocus);
        }
    };

    private View.OnHoverListener playWindowHoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            // Hovering moves focus to the play window, which also fires playWindowFocusListener.
            // Returning false leaves the hover event unconsumed.
            v.requestFocus();
            int action = event.getAction();

            switch (action) {
            case MotionEvent.ACTION_HOVER_ENTER:
                focusManager.onItemFocused(v, true);
                break;
            case MotionEvent.ACTION_HOVER_EXIT:
                focusManager.onItemFocused(v, false);
                break;
            }

            return false;
        }
    };

    private RecyclerViewItemListener gridItemListener = new RecyclerViewItemListener() {

        @Override
        public void onItemFocus(View v, boolean hasFocus, int position) {
            TVCommonLog.i(TAG, "onItemFocus position=" + position);
        }

        @Override
        public void onItemClick(View v, int position) {
            // Positions outside the current list, or a missing or empty list, are logged and
            // ignored.
            if (timeLineInfo == null || timeLineInfo.getNewsList() == null || timeLineInfo.getNewsList().isEmpty()
                    || position >= timeLineInfo.getNewsList().size() || position < 0) {
                TVCommonLog.e(TAG, "videoRecyclerViewListener onItemClick invalid! position="
                        + position);
                return;
            }

            TimeLineNewsItem newsDetail = timeLineInfo.getNewsList().get(position);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onItemClick->" + position + ":" + newsDetail.getVid());
            }
            // Makes sure the window is shown before playing, for clicks that come before any first
            // play.
            preparePlayerWindow();
            // Clicking the item that is already playing goes full screen, but only from a visible
            // small window. returnToList makes exiting full screen return focus to the grid.
            if (newsDetail.isPlaying()) {
                if (playerContainer.getVisibility() == View.VISIBLE && !isFullScreen) {
                    returnToList = true;
                    gridHasFocus = false;
                    newsAdapter.setFocused(false);
                    enterFullScreen();
                }
            } else {
                // Any other item opens in the same collection: only the current video changes, and
                // the item list built by playFirstVideo is kept.
                TVMediaPlayerVideoInfo videoInfo = new TVMediaPlayerVideoInfo();
                videoInfo.setRawTitle("NO_RICHMEDIA");
                Video video = new Video();
                video.setVid(newsDetail.getVid());
                video.setTitle(newsDetail.getTitle());
                video.duration = String.valueOf(newsDetail.getDuration());
                video.cid = newsDetail.getCid();
                video.isPaid = newsDetail.getPayType() == 1;

                video.index = 0;
                videoCollection.setCurrentVideo(video);
                videoCollection.name = timeLineInfo.getTitle();
                videoInfo.setVideoCollection(videoCollection);
                videoInfo.albumId = "3";

                if (windowPlayer != null) {
                    windowPlayer.openPlayer(videoInfo, getReportString());
                }
            }

            //********* 事件打点 begin ***********/
            Properties extendInfo = new Properties();
            // The click statistic is sent whichever branch ran, even when a playing item was
            // clicked while already in full screen.
            extendInfo.put("topic_id", topicId);
            extendInfo.put("vid", newsDetail.getVid());
            extendInfo.put("cid", newsDetail.getCid());
            extendInfo.put("windowsize", DeviceHelper.getScreenResolution());
            extendInfo.put("jumpto", "play");
            extendInfo.put("cms_name", cmsName == null ? "" : cmsName);
            UniformStatData uniformStatData = StatHelper.getInitedStatData();
            uniformStatData.setElementData("TimeLine", "VideoList",
                    null, null, null, null,
                    "timeline_video_clicked"
            );
            StatUtil.setUniformStatData(uniformStatData, extendInfo, PathRecorder.getInstance().getRecentPathsJson(), "click",null);
            StatUtil.reportUAStream(uniformStatData);
            //********* 事件打点 end ***********/
        }
    };

    @Override
    public void onClick(View v) {
        // Only the play window is registered with this listener; other ids are ignored.
        if (v.getId() != R.id.play_window_frame) {
            return;
        }

        // Only a visible small window switches. returnToList false sends focus back to the play
        // window when full screen ends.
        if (playerContainer.getVisibility() == View.VISIBLE && !isFullScreen) {
            returnToList = false;
            enterFullScreen();

            //********* 事件打点 begin***********/
            Properties extendInfo = new Properties();
            extendInfo.put("topic_id", topicId);
            extendInfo.put("jumpto", "fullscreen");
            extendInfo.put("cms_name", cmsName == null ? "" : cmsName);
            UniformStatData uniformStatData = StatHelper.getInitedStatData();
            uniformStatData.setElementData("TimeLine", "PlayWindow",
                    null, null, null, null,
                    "timeline_window_clicked"
            );

            StatUtil.setUniformStatData(uniformStatData, extendInfo, PathRecorder.getInstance().getRecentPathsJson(), "click",null);
            StatUtil.reportUAStream(uniformStatData);
            //********* 事件打点 end***********/
        }
    }

    private void enterFullScreen() {
        // 进入全屏
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Zero margins with MATCH_PARENT replace the placeholder geometry set in
        // preparePlayerWindow.
        lp.leftMargin = 0;
        lp.topMargin = 0;
        playerContainer.setLayoutParams(lp);
        if (windowPlayer != null) {
            windowPlayer.doSwitchWindows(WindowPlayerPresenter.WindowType.FULL);
        }

        isFullScreen = true;
        // 记录全屏状态
        getIntent().putExtra("is_play_full_screen", isFullScreen);
    }

    /**
     * Request codes 1237 and 1236 both come back here. Playback is reopened after a successful pay
     * or login change. Request code 1237 with a login change but no VIP of type 1 replays only if
     * TvVideoUtils.needReOpenMediaplayer says so.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isPay = false;
        boolean isLoginStateChaged = false;
        if (data != null) {
            isLoginStateChaged = data.getBooleanExtra("isLoginStateChaged", false);
            isPay = data.getBooleanExtra("isPay", false);
            // A login change alone counts as a reason to replay.
            isPay = isPay || isLoginStateChaged;
        }

        if (requestCode == 1237 &&
                isLoginStateChaged && !VipManagerProxy.isVipForType(1)) {
            TVCommonLog.i(TAG, "onActivityResult  IS NOT TVVIP TYPE~~~~~~~");
            isPay = TvVideoUtils.needReOpenMediaplayer();
        }
        if ((requestCode == 1237 ||
                requestCode == 1236) &&
                isPay) {
            //登录或支付成功后重新播放
            if (windowPlayer != null) {
                // The play history is updated before the current video info is reopened unchanged.
                TvVideoUtils.updatePlayInfoHistory(windowPlayer.getTvMediaPlayerVideoInfo());
                windowPlayer.openVideo(windowPlayer.getTvMediaPlayerVideoInfo());
            }
        }
    }

    private void exitFullScreen() {
        // 退出全屏
        Rect rects = new Rect();
        // The placeholder geometry is read again on each exit, so the small window follows the
        // placeholder's current position.
        playerPlaceholder.getGlobalVisibleRect(rects);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = rects.left;
        lp.topMargin = rects.top;
        lp.width = playerPlaceholder.getWidth();
        lp.height = playerPlaceholder.getHeight();
        playerContainer.setLayoutParams(lp);
        if (windowPlayer != null) {
            windowPlayer.doSwitchWindows(WindowPlayerPresenter.WindowType.SMALL);
        }
        isFullScreen = false;
        getIntent().putExtra("is_play_full_screen", isFullScreen);

        // The list views are shown here as well as on the player's window-switch event, so they
        // come back even if that event does not arrive.
        showListViews();
        if (returnToList) {
            // Focus returns to the grid only when it is visible; otherwise no view is asked to
            // take focus.
            if (videoGrid != null && videoGrid.getVisibility() == View.VISIBLE) {
                videoGrid.requestFocus();
                gridHasFocus = true;
                newsAdapter.setFocused(true);
            }
        } else {
            playWindowFrame.requestFocus();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen; only a second back from the small window finishes the
        // page.
        if (isFullScreen) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears the flag so that nothing later treats the window as prepared.
        if (playerShown) {
            playerShown = false;
        }

        // Dismisses a loading popup that may still be showing when the page is destroyed.
        hideLoadingPopup();
        if (newsAdapter != null) {
            newsAdapter.release();
        }

        // Drops queued fetch, bind and error messages, so none of them touches views after
        // destruction.
        handler.removeMessages(MESSAGE_FETCH_TIMELINE_INFO);
        handler.removeMessages(MESSAGE_FETCH_ERROR);
        handler.removeMessages(MESSAGE_BIND_DATA);

        // The fragment is destroyed and the reference cleared; the null checks elsewhere then skip
        // player calls.
        if (windowPlayer != null) {
            windowPlayer.onDestroy();
            windowPlayer = null;
        }
    }

    public JSONObject getReportString() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("topic_id", topicId);
            // With org.json, putting a null value removes the key, so cms_name is left out when no
            // CMS name was given.
            jsonObject.put("cms_name", cmsName);
            jsonObject.put("page", "TimelineNewsActivity");
        } catch (JSONException e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, e.getMessage());
            }
        }
        return jsonObject;
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return "TimeLineNews";
    }

    @Override
    public PlayerEventHandler.EventResult onEvent(PlayerEvent event) {
        // "openPlay" re-syncs the grid with the playing video. "interSwitchPlayerWindow" carries a
        // Boolean at argument index 1, true for full size, which hides or shows the list views.
        if ("openPlay".equals(event.getEvent())) {
            syncSelectedVideo();
        } else if (TextUtils.equals(event.getEvent(), "interSwitchPlayerWindow")) {
            boolean isFullSize  = (Boolean) event.getArgs().get(1);
            TVCommonLog.i(TAG, "INTER_SWITCH_PLAYER_WINDOW isFull=" + isFullSize);
            if (isFullSize) {
                hideListViews();
            } else {
                showListViews();
            }
        }
        // Returns null for every event.
        return null;
    }

    private void showListViews() {
        if (playerContainer != null) {
            // Restores visibility, focusability and focus search for the play window and the grid
            // that hideListViews took away.
            playWindowFrame.setVisibility(View.VISIBLE);
            playWindowFrame.setFocusable(true);
        }
        if (videoGrid != null) {
          videoGrid.setVisibility(View.VISIBLE);
          videoGrid.setFocusable(true);
          videoGrid.setFocusSearchDisabled(false);
        }
    }

    private void hideListViews() {
        if (playWindowFrame != null) {
            // The play window is made INVISIBLE and keeps its space in the layout, while the grid
            // is made GONE. Both lose focusability so the D-pad cannot reach them behind the
            // full-size player.
            playWindowFrame.setVisibility(View.INVISIBLE);
            playWindowFrame.setFocusable(false);
        }
        if (videoGrid != null) {
            videoGrid.setVisibility(View.GONE);
            videoGrid.setFocusable(false);
            videoGrid.setFocusSearchDisabled(true);
        }
    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        // MENU key-down is swallowed only in full screen; every other key event goes to the base
        // page.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFullScreen) {
                // 全屏时拦截 MENU 键
                return true;
            }
        }
        return super.onInterceptKeyEvent(event);
    }

    /**
     * Full-screen voice commands are handled here and always return a feedback message. Any other
     * semantic goes to the base page's handling, with an empty string when it has no answer.
     */
    @Override
    public String onVoiceExecute(String text, String semantic) {
        TVCommonLog.i(TAG, "onVoiceExecute command=" + text + ", action=" + semantic
                + ", isPlayerFull=" + isFullScreen);
        if (TextUtils.equals(semantic, "FULL_SCREEN")) {
            if (!isFullScreen) {
                enterFullScreen();
                return VoiceFeedbackText.getText(this, "voice_feedback_full_screen_done");
            } else {
                return VoiceFeedbackText.getText(this, "voice_feedback_full_screen_already");
            }
        } else if (TextUtils.equals(semantic, "CANCEL_FULL_SCREEN")) {
            if (isFullScreen) {
                exitFullScreen();
                return VoiceFeedbackText.getText(this, "voice_feedback_cancel_full_screen_done");
            } else {
                return VoiceFeedbackText.getText(this, "voice_feedback_cancel_full_screen_already");
            }
        }

        // A null or empty answer from the base page both become "".
        String ret = super.onVoiceExecute(text, semantic);
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        }
        return "";
    }

    @Override
    public boolean isCanShowScreenSaver() {
        // This page never allows the screen saver.
        return false;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    /**
     * Static and holding only a weak reference, so a request that is still running does not keep a
     * destroyed activity reachable.
     */
    static class TimeLineResponseHandler extends AppResponseHandler {
        private WeakReference<TimeLineNewsActivity> activityRef;

        public TimeLineResponseHandler(TimeLineNewsActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(Object data, boolean fromCache) {
            // The data is cast straight to TimeLineInfo and passed on.
            onTimeLineLoaded((TimeLineInfo) data, fromCache);
        }

        public void onTimeLineLoaded(TimeLineInfo timeLineInfo, boolean fromCache) {
            TVCommonLog.i("AppResponseHandler",
                    "get timeline info onSuccess.fromCache=" + fromCache);
            TimeLineNewsActivity activity = activityRef.get();
            // Results that arrive after the activity was collected or began finishing are dropped.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (timeLineInfo == null || timeLineInfo.getNewsList() == null || timeLineInfo.getNewsList().isEmpty()) {
                // A missing or empty news list becomes data error 2300/2, sent at once with no
                // delay.
                TVErrorUtil.TVErrorData data = TVErrorUtil.getDataErrorData(2300
                        , 2);
                Message message = activity.handler.obtainMessage();
                message.what = MESSAGE_FETCH_ERROR;
                message.arg1 = data.errType;
                message.arg2 = data.errCode;
                activity.handler.sendMessage(message);
                return;
            }

            // A result is taken only when nothing is loaded yet, or when the loaded version is
            // non-null and differs. So a cached result followed by the same network version binds
            // once. If the stored version is null, later results only rebind while content is hidden.
            if (activity.timeLineInfo == null || ((activity.timeLineInfo.getVersion() != null
                    && !activity.timeLineInfo.getVersion().equals(timeLineInfo.getVersion())))) {
                // The collection is rebuilt together with the info, so the two always describe the
                // same result.
                activity.timeLineInfo = timeLineInfo;
                activity.videoCollection = TimeLineDataHelper.createVideoCollection(timeLineInfo);
                activity.handler.sendEmptyMessage(MESSAGE_BIND_DATA);
            } else if (activity.mainContainer.getVisibility() != View.VISIBLE
                    && !activity.handler.hasMessages(MESSAGE_BIND_DATA)) {
                // Content is hidden for a reload and no bind is queued, so the loaded data is
                // bound again.
                activity.handler.sendEmptyMessage(MESSAGE_BIND_DATA);
            }
        }

        @Override
        public void onFailure(RespErrorData e) {
            TVCommonLog.i("AppResponseHandler", "get timeline info onFailure");
            TimeLineNewsActivity activity = activityRef.get();
            // Unlike success, a failure is still reported while the activity is finishing, as long
            // as it has not been collected.
            if (activity == null) {
                return;
            }

            int errCode = 0;
            int detailCode = 0;
            String msg = "";
            // With no error data, code 0, detail 0 and an empty message are passed to build the
            // CGI error for 2300.
            if (e != null) {
                errCode = e.errCode;
                detailCode = e.bizCode;
                msg = e.errMsg;
            }

            TVErrorUtil.TVErrorData data = TVErrorUtil.getCgiErrorData(2300
                    , errCode, detailCode, msg);
            Message message = activity.handler.obtainMessage();
            message.what = MESSAGE_FETCH_ERROR;
            message.arg1 = data.errType;
            message.arg2 = data.errCode;
            activity.handler.sendMessage(message);
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A retry goes through the same fetch path as the first load: new request, then
            // loading popup.
            handler.sendEmptyMessage(MESSAGE_FETCH_TIMELINE_INFO);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Cancelling from the error view closes the page.
            TimeLineNewsActivity.this.finish();
        }
    };
}
