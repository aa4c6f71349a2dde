/*
 * Shows a screen of upcoming movies: a side list of titles, a small embedded player for each
 * title's first clip, and a detail panel with title, area/year, genre and actors. A window focus
 * gain starts a data request through the network service. Its response object holds the activity
 * weakly and posts messages to a Handler, which switches between a loading popup, an error view
 * and the main layout, and binds the list. Two index spaces are kept apart: movie positions in the
 * element list, and positions in a derived video list that skips elements without a first clip;
 * toVideoIndex and toMovieIndex translate between them. The player fragment is fetched lazily from
 * the lifecycle manager and anchored to the video surface, while the playerAttached and fullScreen
 * flags track whether it sits in the small window or full screen.
 */
package com.lanvenex.video.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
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
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.model.moviecoming.AttentionToRemindFragment;
import com.tencent.qqlivetv.model.moviecoming.MovieComingAdapter;
import com.tencent.qqlivetv.model.moviecoming.MovieComingSidebarDataInfo;
import com.tencent.qqlivetv.model.moviecoming.MovieComingElemInfo;
import com.tencent.qqlivetv.model.moviecoming.MovieComingDataInfoRequest;
import com.tencent.qqlivetv.model.moviecoming.MovieComingVideoInfo;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener.EventResult;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.fragment.ui.MovieComingPlayerFragment;
import anchor.ViewAnchor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieComingActivity extends BasePlayerActivity implements com.tencent.qqlivetv.windowplayer.base.PlayerEventListener {
    public static final String TAG = "MovieComingActivity";
    public static final String INTENT_UPCOMINGID = "upcoming_id";
    public static final String INTENT_COVER_ID = "position_cid";
    public static final String INTENT_REQ_PARAMS = "req_params";
    /**
     * Message codes read by dispatchMessage; they only need to differ from one another.
     */
    private static final int HANDLE_LOAD_IMAGES_AND_DATA = 65536;
    private static final int HANDLE_SHOW_LOADING_ERROR = 65538;
    private static final int HANDLE_HEADER_LOADING_COMPLETE = 65537;
    private static final int HANDLE_REFRESH_VIDEO_LIST = 65540;
    /**
     * Both ids default to "" and are replaced only when the intent carries request params.
     */
    private String upcomingId = "";
    private String positionCid = "";
    private Handler handler;
    /**
     * Null means no list is bound yet. The response sets it, and a data error resets it to null so
     * the next good response counts as a first load; onFailure is ignored while it is non-null.
     */
    private MovieComingSidebarDataInfo movieComingInfo = null;
    /**
     * Built from movieComingInfo by buildVideoList, one entry per element that has a first clip,
     * so its indices can differ from movie positions.
     */
    private ArrayList<Video> videoList = null;
    private MovieComingAdapter adapter = null;
    private MovieComingPlayerFragment playerFragment;
    /**
     * True once attachPlayer has anchored the player to the small window. Loading and error
     * screens clear it so the next attachPlayer anchors again.
     */
    private boolean playerAttached = false;
    /**
     * A movie position, not a video index. It is taken from the server's start index when that is
     * in range, otherwise it keeps its previous value, starting at 0.
     */
    private int currentIndex = 0;
    private View mainLayout = null;
    /**
     * Created by the first load and never set back to null, so its existence stops
     * onWindowFocusChanged from loading again.
     */
    private PopupWindow loadingPopup = null;
    private PlayerErrorView errorView = null;
    private VerticalGridView videoListView = null;
    private ImageView videoSurface = null;
    private NetworkImageView titleImage = null;
    private NetworkImageView backgroundImage = null;
    private TextView titleText = null;
    private TextView countryYearText = null;
    private TextView typeKeywordText = null;
    private TextView actorsText = null;
    private TextView actorsYyText = null;
    private Button reminderButton = null;
    private FrameLayout selectorContainer = null;
    private ActionValueMap requestParams;
    private ViewAnchor anchorWindow;
    /**
     * Gates entering full screen. playVideoAt sets it, and the loading and error screens clear it.
     */
    private boolean playerReady = false;

    /**
     * Wraps the player fragment in an anchor on first use and caches it. It returns null while the
     * fragment cannot be obtained, and every caller checks for that.
     */
    private ViewAnchor getPlayerWindow() {
        if (anchorWindow == null) {
            MovieComingPlayerFragment fragment = getPlayerFragment();
            if (fragment != null) {
                anchorWindow = new ViewAnchor(fragment);
            }
        }
        return anchorWindow;
    }

    /**
     * Read by back, menu key and voice handling to decide between leaving full screen and the
     * default behaviour.
     */
    private boolean fullScreen = false;

    private Handler.Callback messageCallback = this::dispatchMessage;

    /**
     * Runs on the looper of the thread that created the Handler in onCreate. Returning false lets
     * the Handler's own handleMessage run too.
     */
    private boolean dispatchMessage(Message msg) {
        switch (msg.what) {
            case HANDLE_LOAD_IMAGES_AND_DATA:
                // The loading screen comes first so the player is detached and the layout hidden
                // before the request is sent.
                showDataLoading();
                requestMovieComingInfo();
                break;
            // A successful response while nothing is shown binds the list and reveals the main
            // layout. Later responses use the refresh code and only rebind.
            case HANDLE_HEADER_LOADING_COMPLETE:
                hideDataLoading();
                bindMovieList();
                break;
            case HANDLE_SHOW_LOADING_ERROR:
                // arg1 and arg2 carry the error type and code that TVErrorUtil produced in the
                // response.
                showLoadingError(msg.arg1, msg.arg2);
                break;
            case HANDLE_REFRESH_VIDEO_LIST:
                bindMovieList();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TVCommonLog.i(TAG, "onCreate " + this);

        setContentView(R.layout.activity_movie_coming);
        enablePlayerLayer();
        updateEasterEggsHelper(3);

        // Created here so it exists before any focus event posts the first load.
        handler = new Handler(messageCallback);
        // Must run before any request, because requestMovieComingInfo passes requestParams to the
        // request.
        readIntentParams();
        bindViews();
    }

    /**
     * The params arrive as a serializable ActionValueMap, and both ids are looked up inside that
     * map, not as direct extras. If the extras or the map are missing, the ids stay "" and
     * requestParams stays null, and that null goes to the request as is.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            requestParams = (ActionValueMap) extras.getSerializable(INTENT_REQ_PARAMS);
            if (requestParams != null) {
                upcomingId = requestParams.getString(INTENT_UPCOMINGID);
                positionCid = requestParams.getString(INTENT_COVER_ID);
            }
        }
    }

    @Override
    protected void addBackground() {
        Window w = this.getWindow();
        if (null != w) {
            ColorDrawable drawable = new ColorDrawable(DrawableGetter.getColor(R.color.ui_color_gray_7_100));
            w.setBackgroundDrawable(drawable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fragment that needs rebuilding is registered again for this activity and entered.
        // Otherwise its paused playback resumes.
        if (null != playerFragment) {
            if (playerFragment.needsRebuild()) {
                MediaPlayerLifecycleManager.getInstance().updateRecordFragment(this, playerFragment);
                playerFragment.enterIfReady();
            } else {
                playerFragment.resumePlayer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != playerFragment) {
            playerFragment.pausePlayer();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading waits for window focus instead of starting in onCreate. Later focus gains send
        // nothing because loadingPopup already exists.
        if (hasFocus && loadingPopup == null) {
            handler.sendEmptyMessage(HANDLE_LOAD_IMAGES_AND_DATA);
        }
    }

    /**
     * Looks up the views and wires the selector container, which overlays the video surface and
     * takes clicks (full-screen toggle), hover and focus. It ends by entering the player fragment
     * and registering this activity as its event handler, so onEvent receives player events.
     */
    private void bindViews() {
        this.mainLayout = (View) getView(R.id.id_layout_moviecoming_main);
        this.errorView = getView(R.id.moviecoming_player_error_view);
        this.videoSurface = getView(R.id.videoview);
        this.videoListView = getView(R.id.video_list);
        videoListView.setHasFixedSize(true);
        titleText = getView(R.id.id_playing_video_title);
        countryYearText = getView(R.id.video_country_year);
        typeKeywordText = getView(R.id.video_type_keyword);
        actorsText = getView(R.id.video_actors);
        actorsYyText = getView(R.id.video_actors_yy);
        selectorContainer = getView(R.id.id_video_selector_container);
        selectorContainer.setOnFocusChangeListener(mVideoContainerFocusListener);
        selectorContainer.setOnClickListener(mVideoContainerClickListener);
        selectorContainer.setOnHoverListener(mContainerHoverListener);
        // Focusable in touch mode so hover and touch can give it focus, like the D-pad.
        selectorContainer.setFocusableInTouchMode(true);

        reminderButton = getView(R.id.weixin_tixing);
        reminderButton.setFocusableInTouchMode(true);
        reminderButton.setOnClickListener(reminderClickListener);
        reminderButton.setOnHoverListener(mContainerHoverListener);

        titleImage = getView(R.id.vip_title_pic);
        backgroundImage = getView(R.id.background);
        getPlayerFragment().enterIfReady();
        getPlayerFragment().setEventHandler(this);
    }

    /**
     * Fetched once for the movie_coming player type and cached until onDestroy drops it.
     */
    private MovieComingPlayerFragment getPlayerFragment() {
        if (playerFragment == null) {
            playerFragment = (MovieComingPlayerFragment) MediaPlayerLifecycleManager.getInstance()
                    .getWindowPlayerFragment(this, PlayerType.movie_coming);
        }
        return playerFragment;
    }

    /**
     * markPlayerReady and clearPlayerReady only flip the flag and do nothing when it already has
     * the target value.
     */
    private void markPlayerReady() {
        if (playerReady) {
            return;
        }
        playerReady = true;
    }

    private void clearPlayerReady() {
        if (!playerReady) {
            return;
        }
        playerReady = false;
    }

    private View.OnClickListener reminderClickListener = v -> onReminderClick(v);

    /**
     * Opens the reminder page with the tips url and the current video's cid, but only when info is
     * loaded and the player has a current video. EventCollector records the click in every case.
     */
    private void onReminderClick(View v) {
        if (movieComingInfo != null) {
            PlayerVideoInfo videoInfo = getPlayerFragment().getVideoInfo();
            if (videoInfo == null || videoInfo.getCurrentVideo() == null) {
                TVCommonLog.i(TAG, "WXTXClickListioner videoInfo is empty!");
            } else {
                Video currentVideo = videoInfo.getCurrentVideo();
                Intent intent = new Intent();
                intent.setClass(this, AttentionToRemindFragment.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", movieComingInfo.getWx_tips_url());
                bundle.putString("cid", currentVideo.cid);
                intent.putExtras(bundle);
                FrameManager.getInstance().startActivity(this, intent);
                reportReminderClick();
            }
        }
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Adapter positions are movie positions. A position whose element has no first clip maps to -1
     * and the click is ignored.
     */
    private MovieComingAdapter.OnItemListener adapterItemListener = new MovieComingAdapter.OnItemListener() {
        @Override
        public void onItemFocused(View view, int position) {
        }

        @Override
        public void onItemClick(View view, int position) {
            int videoIndex = toVideoIndex(position);
            if (videoList == null || videoIndex < 0 || videoIndex >= videoList.size()) {
                return;
            }
            playVideoAt(videoIndex);
            reportVideoClick(videoIndex);
        }
    };

    /**
     * Creates the adapter once and afterwards feeds it new data, setting it on the list view each
     * time. Then it rebuilds videoList and, when the start index is valid, moves currentIndex
     * there. For example, a start index of 4 with 3 elements is ignored and currentIndex keeps its
     * value.
     */
    private void bindMovieList() {
        if (adapter == null) {
            adapter = new MovieComingAdapter(this, movieComingInfo);
            adapter.setOnItemListener(adapterItemListener);
            videoListView.setAdapter(adapter);
        } else {
            adapter.setData(movieComingInfo);
            videoListView.setAdapter(adapter);
        }
        videoList = buildVideoList(movieComingInfo);
        if (this.movieComingInfo != null && this.movieComingInfo.getStart_index() >= 0
                && this.movieComingInfo.getStart_index() < this.movieComingInfo.getElem_list().size()) {
            currentIndex = this.movieComingInfo.getStart_index();
        }

        // When getDevLevel() returns 2, playback, the panel update and the selection are postponed
        // 3 seconds through refreshCurrentItem; otherwise they happen at once.
        if (AndroidNDKSyncHelper.getDevLevel() != 2) {
            // If the current element has no first clip, toVideoIndex gives -1, so playVideoAt only
            // attaches the player and plays nothing.
            playVideoAt(toVideoIndex(currentIndex));
            updateInfoViews(currentIndex);
            adapter.setSelection(currentIndex);
        } else {
            // A posted runnable is not one of the message codes removed in onDestroy, so
            // refreshCurrentItem checks isFinishing itself.
            handler.postDelayed(() -> refreshCurrentItem(), 3 * 1000);
        }
    }

    private void refreshCurrentItem() {
        if (isFinishing()) {
            return;
        }
        playVideoAt(toVideoIndex(currentIndex));
        updateInfoViews(currentIndex);
        adapter.setSelection(currentIndex);
    }

    /**
     * The response object holds the activity weakly, so a pending request does not keep it alive.
     * Results come back through onSuccess or onFailure.
     */
    private void requestMovieComingInfo() {
        MovieComingDataInfoRequest request = new MovieComingDataInfoRequest(requestParams);
        request.setRequestMode(3);
        MovieComingResponse response = new MovieComingResponse(this);
        InterfaceTools.netWorkService().get(this, request, response);
    }

    /**
     * The player is attached and marked ready even when the index is invalid, so full screen can
     * still be entered. With a valid index the fragment leaves any active playback, gets the whole
     * list, and starts the given entry with the report JSON. With a list of 3, index 3 plays
     * nothing.
     */
    private void playVideoAt(int videoIndex) {
        attachPlayer();
        markPlayerReady();
        if (videoList != null && videoList.size() > 0 && videoIndex < videoList.size() && videoIndex >= 0) {
            getPlayerFragment().exitIfActive();
            getPlayerFragment().setVideoList(videoList);
            getPlayerFragment().updateItem(videoIndex, getReportString());
        }
    }

    /**
     * Replaces the layout with the error view. It stops playback if attached, clears the ready
     * flag, dismisses the popup and wires retry and cancel, then shows the error 300 ms later.
     */
    private void showLoadingError(int err_type, int err_code) {
        mainLayout.setVisibility(View.GONE);
        if (playerAttached) {
            TVCommonLog.i(TAG, "showLoadingErrorView mPlayerControler.recycle(0)");
            getPlayerFragment().setPlaybackState(false);
            playerAttached = false;
        }
        clearPlayerReady();
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }

        errorView.hide();
        errorView.setRetryButtonListener(retryClickListener);
        errorView.setCancelButtonListener(cancelClickListener);
        handler.postDelayed(() -> showPlayerError(err_type, err_code), 300);
    }

    private void showPlayerError(int err_type, int err_code) {
        errorView.show();
        PlayerUtil.showPlayerErrorView(this, errorView, err_type, err_code, true);
    }

    /**
     * Retry goes through the same load message as the first load, showing the popup again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            handler.sendEmptyMessage(HANDLE_LOAD_IMAGES_AND_DATA);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            MovieComingActivity.this.finish();
        }
    };

    /**
     * Stops playback and marks the player detached so attachPlayer anchors it again once data
     * arrives. The popup is reused, but its content view is inflated again on each call and shown
     * centred over mainLayout.
     */
    private void showDataLoading() {
        if (playerAttached) {
            TVCommonLog.i(TAG, "showDataLoadingView mPlayerControler.recycle(0)");
            getPlayerFragment().setPlaybackState(false);
            playerAttached = false;
        }
        this.mainLayout.setVisibility(View.GONE);
        clearPlayerReady();
        errorView.hide();

        if (loadingPopup == null) {
            loadingPopup = new PopupWindow(this);
        }

        loadingPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View loadingView = LayoutInflater.from(this).inflate(R.layout.layout_match_collection_loading,
                null);
        loadingPopup.setContentView(loadingView);
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        if (this.mainLayout != null) {
            loadingPopup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reveals the layout, dismisses the popup and moves focus to the video overlay so remote keys
     * land there.
     */
    private void hideDataLoading() {
        this.mainLayout.setVisibility(View.VISIBLE);
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }

        selectorContainer.requestFocus();
    }

    /**
     * Does nothing while attached. Otherwise it anchors the player to the surface, sizes the
     * overlay to match, restores the small window and clears the full-screen flag.
     */
    private void attachPlayer() {
        if (playerAttached) {
            return;
        }
        if (getPlayerWindow() != null) {
            MediaPlayerLifecycleManager.getInstance().enterAnchor(getPlayerWindow());
            getPlayerWindow().setView(videoSurface);
        }
        updateSelectorLayout();
        MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
        fullScreen = false;
        playerAttached = true;
    }

    /**
     * Copies the surface's size and on-screen position into the overlay's layout params so the
     * container covers the video. Margins are set only for margin-based params. A surface not yet
     * laid out gives width and height 0.
     */
    private void updateSelectorLayout() {
        Rect rc = new Rect();
        videoSurface.getGlobalVisibleRect(rc);

        ViewGroup.LayoutParams params = selectorContainer.getLayoutParams();
        if (params != null) {
            params.width = videoSurface.getWidth();
            params.height = videoSurface.getHeight();

            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = rc.left;
                ((ViewGroup.MarginLayoutParams) params).topMargin = rc.top;
            }
            selectorContainer.setLayoutParams(params);
        }
    }

    @Override
    public void onBackPressed() {
        // In full screen, back returns to the small window instead of leaving the page.
        if (fullScreen) {
            toggleFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the attached flag, hides the popup, removes every queued message code so no load,
     * error or bind runs after destruction, and clears the image cache. After super.onDestroy it
     * exits the fragment and drops the reference.
     */
    @Override
    protected void onDestroy() {
        TVCommonLog.i(TAG, "onDestroy " + this);
        if (playerAttached) {
            TVCommonLog.i(TAG, "onDestroy mPlayerControler.recycle(0)  ");
            playerAttached = false;
        }

        hideDataLoading();

        handler.removeMessages(HANDLE_LOAD_IMAGES_AND_DATA);
        handler.removeMessages(HANDLE_SHOW_LOADING_ERROR);
        handler.removeMessages(HANDLE_HEADER_LOADING_COMPLETE);
        handler.removeMessages(HANDLE_REFRESH_VIDEO_LIST);

        InterfaceTools.netWorkService().clearImageCache();
        super.onDestroy();
        if (playerFragment != null) {
            playerFragment.exitIfActive();
            playerFragment = null;
        }
    }

    @Override
    protected String getExtras() {
        StringBuilder extras = new StringBuilder();
        return extras.toString();
    }

    protected void onPlayerSetup() {
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    public boolean isCanShowScreenSaver() {
        return false;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    private View.OnFocusChangeListener mVideoContainerFocusListener = (v, hasFocus) -> {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "mVideoContainerFocusListener onFocusChange -->" + hasFocus);
        }
    };

    /**
     * Hover entry moves focus to the hovered view. Returning true consumes every hover event.
     */
    private View.OnHoverListener mContainerHoverListener = (v, event) -> {
        if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
            v.requestFocus();
        }
        return true;
    };

    private View.OnClickListener mVideoContainerClickListener = (v) -> {
        onContainerClick(v);
    };

    private void onContainerClick(View v) {
        toggleFullScreen();
        EventCollector.getInstance().onViewClicked(v);
    }

    /**
     * Entering full screen needs playerReady; without it the click does nothing and nothing is
     * reported. fullScreen becomes true even when no anchor is available. Leaving anchors the
     * player to the surface again, resizes the overlay, refocuses it and restores the small
     * window.
     */
    private void toggleFullScreen() {
        if (!fullScreen) {
            if (playerReady) {
                if (getPlayerWindow() != null) {
                    MediaPlayerLifecycleManager.getInstance().enterAnchor(getPlayerWindow());
                    MediaPlayerLifecycleManager.getInstance().setFullScreen();
                }
                fullScreen = true;
                reportFullScreenClick();
            }
        } else {
            if (getPlayerWindow() != null) {
                MediaPlayerLifecycleManager.getInstance().enterAnchor(getPlayerWindow());
                getPlayerWindow().setView(videoSurface);
            }
            updateSelectorLayout();
            selectorContainer.requestFocus();
            MediaPlayerLifecycleManager.getInstance().restoreSmallWindow();
            fullScreen = false;
        }
    }

    /**
     * Sends a start/play stat with the current video's vid and cid when known, the screen
     * resolution, and the upcoming id under two keys. playAndReport calls it when the player
     * reports openPlay.
     */
    private void reportBrileFen() {
        Properties values = new NullableProperties();

        PlayerVideoInfo videoInfo = getPlayerFragment().getVideoInfo();
        if (videoInfo != null) {
            Video video = videoInfo.getCurrentVideo();
            if (video != null) {
                if (!TextUtils.isEmpty(video.vid)) {
                    values.put("vid", video.vid);
                }
                if (!TextUtils.isEmpty(video.cid)) {
                    values.put("cid", video.cid);
                }
            }
        }
        values.put("windowsize", DeviceHelper.getScreenResolution());
        values.put("jumpto", "play");
        values.put("ListId", upcomingId != null ? upcomingId : "");
        values.put("upcoming_id", upcomingId != null ? upcomingId : "");
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("moviecoming", "moviecoming", null, null, null, null, "moviecoming_play");
        StatUtil.setUniformStatData(data, values, PathRecorder.getInstance().getRecentPathsJson(), "start", "play");
        StatUtil.reportUAStream(data);
    }

    /**
     * position is a video index into videoList, and the caller has already checked its range. A
     * null vid or cid is sent as "".
     */
    private void reportVideoClick(int position) {
        Properties values = new NullableProperties();
        values.put("vid", videoList.get(position).vid == null ? "" : videoList.get(position).vid);
        values.put("cid", videoList.get(position).cid == null ? "" : videoList.get(position).cid);
        values.put("ListId", upcomingId != null ? upcomingId : "");
        values.put("upcoming_id", upcomingId != null ? upcomingId : "");
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("moviecoming", "VideoList", null, null, null, null, "moviecoming_video_clicked");
        StatUtil.setUniformStatData(data, values, PathRecorder.getInstance().getRecentPathsJson(), "click", "play");
        StatUtil.reportUAStream(data);
    }

    /**
     * Returns without reporting when the player has no current video. Empty vid or cid values are
     * left out.
     */
    private void reportReminderClick() {
        Properties values = new NullableProperties();
        PlayerVideoInfo videoInfo = getPlayerFragment().getVideoInfo();

        if (videoInfo == null) {
            TVCommonLog.i(TAG, "weixintixingOnClickListioner videoInfo is empty!");
            return;
        }
        Video video = videoInfo.getCurrentVideo();
        if (video == null) {
            TVCommonLog.i(TAG, "weixintixingOnClickListioner currentVideo is empty!");
            return;
        }
        if (!TextUtils.isEmpty(video.vid)) {
            values.put("vid", video.vid);
        }
        if (!TextUtils.isEmpty(video.cid)) {
            values.put("cid", video.cid);
        }

        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("moviecoming", "PlayWindow", null, null, null, null, "moviecoming_weixin_clicked");
        StatUtil.setUniformStatData(data, values, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(data);
    }

    /**
     * Called only after full screen is actually entered, and sends the current ids with the
     * upcoming id.
     */
    private void reportFullScreenClick() {
        Properties values = new NullableProperties();
        PlayerVideoInfo videoInfo = getPlayerFragment().getVideoInfo();
        if (videoInfo != null) {
            Video video = videoInfo.getCurrentVideo();
            if (video != null) {
                if (!TextUtils.isEmpty(video.vid)) {
                    values.put("vid", video.vid);
                }
                if (!TextUtils.isEmpty(video.cid)) {
                    values.put("cid", video.cid);
                }
            }
        }
        values.put("upcoming_id", upcomingId != null ? upcomingId : "");
        values.put("jumpto", "fullscreen");
        UniformStatData data = StatUtil.getInitedStatData();
        data.setElementData("moviecoming", "PlayWindow", null, null, null, null, "moviecoming_window_clicked");
        StatUtil.setUniformStatData(data, values, PathRecorder.getInstance().getRecentPathsJson(), "click", "fullscreen");
        StatUtil.reportUAStream(data);
    }

    /**
     * Static and holding only a weak reference, so a late callback after the activity is gone does
     * nothing. Header views are set directly in the callback, while list binding and error display
     * go through handler messages.
     */
    private static class MovieComingResponse extends ITVResponse {
        private WeakReference<MovieComingActivity> activityRef;

        MovieComingResponse(MovieComingActivity act) {
            activityRef = new WeakReference<>(act);
        }

        /**
         * A null or empty element list becomes a data error from TVErrorUtil, and movieComingInfo
         * is reset to null. The reminder button shows only when the tips url is non-empty. The
         * title image is always set, the background only when a picture url is given.
         */
        public void onInfoLoaded(MovieComingSidebarDataInfo movieComingInfo, boolean ifCache) {
            TVCommonLog.i("AppResponseHandler", "MoviecomingInfosResponse onSuccess fromCache->" + ifCache);
            MovieComingActivity context = activityRef.get();
            if (context != null && !context.isFinishing()) {
                if (movieComingInfo == null || movieComingInfo.getElem_list() == null
                        || movieComingInfo.getElem_list().isEmpty()) {
                    TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2230, 2);
                    Message msg = context.handler.obtainMessage();
                    msg.what = HANDLE_SHOW_LOADING_ERROR;
                    msg.arg1 = errorData.errType;
                    msg.arg2 = errorData.errCode;
                    context.handler.sendMessage(msg);
                    context.movieComingInfo = null;
                    return;
                }

                if (TextUtils.isEmpty(movieComingInfo.getWx_tips_url())) {
                    context.reminderButton.setVisibility(View.GONE);
                } else {
                    context.reminderButton.setVisibility(View.VISIBLE);
                }

                context.titleImage.setImageUrl(movieComingInfo.getTitle_url());
                if (!TextUtils.isEmpty(movieComingInfo.getBack_picture())) {
                    context.backgroundImage.setImageUrl(movieComingInfo.getBack_picture());
                }

                // A null movieComingInfo means nothing is shown yet (first load or after a data
                // error), so the header completes.
                // Otherwise the info is replaced and only the list is rebound.
                if (context.movieComingInfo == null) {
                    context.movieComingInfo = movieComingInfo;
                    Message msg = Message.obtain(context.handler, HANDLE_HEADER_LOADING_COMPLETE);
                    context.handler.sendMessage(msg);
                } else {
                    context.movieComingInfo = movieComingInfo;
                    Message msg = Message.obtain(context.handler, HANDLE_REFRESH_VIDEO_LIST);
                    context.handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void onSuccess(Object data, boolean fromCache) {
            // The response data is cast to the sidebar info type.
            onInfoLoaded((MovieComingSidebarDataInfo) data, fromCache);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            MovieComingActivity context = activityRef.get();
            // Ignored when the activity is gone or finishing, or when a list is already shown, so
            // a failed refresh keeps the current content.
            if (context == null || context.isFinishing() || context.movieComingInfo != null) {
                return;
            }

            // A null error is reported as code 0 with an empty message.
            int err_code = 0;
            int err_biz_code = 0;
            String err_msg = "";
            if (error != null) {
                err_code = error.errCode;
                err_biz_code = error.bizCode;
                err_msg = error.errMsg;
            }
            String msg = "MoviecomingInfosResponse load video detail fail error code " + err_code + ",msg:" + err_msg;
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2230, err_code, err_biz_code, err_msg);
            // The failure is reported through StatHelper before the error view is requested.
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "movieComing", errorData.errType,
                    errorData.errCode, msg);
            Message ms = context.handler.obtainMessage();
            ms.what = HANDLE_SHOW_LOADING_ERROR;
            ms.arg1 = errorData.errType;
            ms.arg2 = errorData.errCode;
            context.handler.sendMessage(ms);
        }
    }

    /**
     * On openPlay, finds the list entry whose id matches the player's cid, ignoring case, converts
     * it to a movie position, then updates the panel, moves the selection and reports. The loop
     * does not stop at the first match. Then the remove_show_next_video_info event goes to the
     * fragment. null is returned for every event.
     */
    @Override
    public EventResult onEvent(PlayerEvent event) {
        if (event.getName().equalsIgnoreCase("openPlay")) {
            PlayerVideoInfo pInfo = getPlayerFragment().getVideoInfo();
            if (pInfo != null && pInfo.getCurrentVideo() != null && videoList != null) {
                String cid = pInfo.getCid();

                int count = videoList.size();
                for (int index = 0; index < count; index++) {
                    if (videoList.get(index).getId().equalsIgnoreCase(cid)) {
                        int movieIndex = toMovieIndex(index);
                        if (movieIndex >= 0) {
                            playAndReport(movieIndex);
                        }
                    }
                }
            }

            MediaEvent removeEvent = EventFactory.create("remove_show_next_video_info");
            getPlayerFragment().dispatchEvent(removeEvent);
        }
        return null;
    }

    /**
     * index is a movie position, used both for the panel and for the adapter selection.
     */
    private void playAndReport(int index) {
        updateInfoViews(index);
        adapter.setSelection(index);
        reportBrileFen();
    }

    /**
     * Sent with each updateItem call. A JSONException is only logged, and whatever was put before
     * it is returned.
     */
    public JSONObject getReportString() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("upcoming_id", upcomingId);
            jsonobj.put("page", TAG);
        } catch (JSONException e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, e.getMessage());
            }
        }
        return jsonobj;
    }

    /**
     * Makes one trailer Video per element with a first clip, using index 0, and marks it special
     * when the clip type is 1. Elements [A with clip, B without, C with clip] give [A, C]. Null
     * info or a null element list gives null.
     */
    private static ArrayList<Video> buildVideoList(MovieComingSidebarDataInfo infos) {
        if ((null == infos) || (null == infos.getElem_list())) {
            return null;
        }

        List<MovieComingElemInfo> orginList = infos.getElem_list();
        ArrayList<Video> result = new ArrayList<>();
        for (MovieComingElemInfo item : orginList) {
            if (!hasFirstVideo(item)) {
                continue;
            }
            MovieComingVideoInfo info = item.getVid_list().get(0);

            Video anchor = new Video();
            anchor.setVid(info.getVid());
            anchor.setTitle(info.getTitle());
            anchor.cid = item.getCid();
            anchor.isTrailer = true;
            anchor.index = 0;
            anchor.isSpecialType = info.getType() == 1;
            result.add(anchor);
        }

        return result;
    }

    /**
     * The same test is used by buildVideoList, toVideoIndex and toMovieIndex, which keeps the two
     * index spaces consistent.
     */
    private static boolean hasFirstVideo(MovieComingElemInfo item) {
        return item.getVid_list() != null && item.getVid_list().size() > 0 && item.getVid_list().get(0) != null;
    }

    /**
     * Counts the earlier elements that have a first clip. With [A, B without clip, C], position 2
     * gives 1, and position 1 gives -1 because B has no clip.
     */
    private int toVideoIndex(int moviePosition) {
        if (movieComingInfo == null || movieComingInfo.getElem_list() == null || moviePosition < 0
                || moviePosition >= movieComingInfo.getElem_list().size()
                || !hasFirstVideo(movieComingInfo.getElem_list().get(moviePosition))) {
            return -1;
        }
        int videoIndex = 0;
        for (int i = 0; i < moviePosition; i++) {
            if (hasFirstVideo(movieComingInfo.getElem_list().get(i))) {
                videoIndex++;
            }
        }
        return videoIndex;
    }

    /**
     * Inverse of toVideoIndex. With [A, B without clip, C], video index 1 gives position 2, and an
     * index past the last clip gives -1.
     */
    private int toMovieIndex(int videoIndex) {
        if (movieComingInfo == null || movieComingInfo.getElem_list() == null) {
            return -1;
        }
        List<MovieComingElemInfo> movies = movieComingInfo.getElem_list();
        int count = 0;
        for (int i = 0; i < movies.size(); i++) {
            if (hasFirstVideo(movies.get(i))) {
                if (count == videoIndex) {
                    return i;
                }
                count++;
            }
        }
        return -1;
    }

    /**
     * index is a movie position. Out-of-range indices and an empty list leave the panel unchanged.
     */
    private void updateInfoViews(int index) {
        if (movieComingInfo == null || movieComingInfo.getElem_list().isEmpty()) {
            return;
        }
        if (index < 0 || index >= movieComingInfo.getElem_list().size()) {
            return;
        }

        MovieComingElemInfo item = movieComingInfo.getElem_list().get(index);
        titleText.setText(item.getTitle());
        typeKeywordText.setText(item.getGenre());

        // Area X with year Y shows "X/Y". When only one is present, that one is shown; when
        // neither is, the text is empty.
        if (TextUtils.isEmpty(item.getArea()) && TextUtils.isEmpty(item.getYear())) {
            countryYearText.setText("");
        } else if (TextUtils.isEmpty(item.getYear())) {
            countryYearText.setText(item.getArea());
        } else if (TextUtils.isEmpty(item.getArea())) {
            countryYearText.setText(item.getYear());
        } else {
            countryYearText.setText(item.getArea() + "/" + item.getYear());
        }

        // The label next to the actors is hidden when there are no actors.
        if (TextUtils.isEmpty(item.getActors())) {
            actorsText.setText("");
            actorsYyText.setVisibility(View.GONE);
        } else {
            actorsText.setText(item.getActors());
            actorsYyText.setVisibility(View.VISIBLE);
        }

        titleImage.setImageUrl(movieComingInfo.getTitle_url());
    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        // In full screen a menu key-down is consumed. Every other key event goes to the base
        // handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (fullScreen) {
                    return true;
                }
            }
        }
        return super.onInterceptKeyEvent(event);
    }

    @Override
    public String onVoiceExecute(String command, String action) {
        TVCommonLog.i(TAG, "onVoiceExecute command=" + command + ", action=" + action + ", mIsFullScreen="
                + fullScreen);
        // Only the full-screen actions are handled here. Other actions go to the base page's handling,
        // and "" is returned when nothing replies.
        if (TextUtils.equals(action, "FULL_SCREEN")) {
            // Toggling happens only when the state differs, so repeating a command just returns
            // the already-done reply.
            if (!fullScreen) {
                toggleFullScreen();
                return getString(R.string.voice_feedback_full_screen_done);
            } else {
                // 已经在全屏播放状态
                return getString(R.string.voice_feedback_full_screen_already);
            }
        } else if (TextUtils.equals(action, "CANCEL_FULL_SCREEN")) {
            if (fullScreen) {
                toggleFullScreen();
                return getString(R.string.voice_feedback_cancel_full_screen_done);
            } else {
                // 已经在小屏播放状态
                return getString(R.string.voice_feedback_cancel_full_screen_already);
            }
        } else {
            // 处理其他控制命令
            String reply = super.onVoiceExecute(command, action);
            if (!TextUtils.isEmpty(reply)) {
                return reply;
            }
        }
        return "";
    }
}
