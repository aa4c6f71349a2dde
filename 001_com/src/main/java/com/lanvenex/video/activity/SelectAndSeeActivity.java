/*
 * Plays a topic's news videos in a player window beside a video list and a channel list, and moves
 * the player between a small window and full screen. Loading starts when the window first gains
 * focus: MSG_CHANNEL_NAME requests the channel set, ChannelInfoResponseHandler stores it in
 * bxbkInfo and posts MSG_CHANNEL_VIDEO_INFO, updateChannelViews requests the start channel's
 * videos, and ChannelVideosResponseHandler passes them to updateChannelVideoListViews, which fills
 * the list and calls startPlayer. The requestingChannels map allows one video request per channel
 * at a time and marks responses to drop. Player events from PlayerEventListener update the
 * selection, load more pages and move to the next channel when a list ends.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;
import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.voice.feedback.VoiceFeedbackText;
import com.lanvenex.video.voice.util.VoiceHelper;
import com.nineoldandroids.animation.TimeAnimator;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.lanvenex.video.data.jce.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.model.imageslide.TVImageView;
import com.tencent.qqlivetv.model.news.BXBKChannelVideosRequest;
import com.tencent.qqlivetv.model.news.BXBKChannelsRequest;
import com.tencent.qqlivetv.model.news.BXBKJumpBtnExtra;
import com.tencent.qqlivetv.model.news.LogHashMap;
import com.tencent.qqlivetv.model.news.ReportCall;
import com.tencent.qqlivetv.model.news.adapter.SelectAndSeeChannelListAdapter;
import com.tencent.qqlivetv.model.news.adapter.SelectAndSeeVideoListAdapter;
import com.tencent.qqlivetv.model.news.bean.BXBKChannelInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKInfo;
import com.tencent.qqlivetv.model.news.bean.BXBKVideoInfo;
import com.tencent.qqlivetv.model.open.NativeActivityStackTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.OnRecyclerViewListener;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.TVErrorUtil;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.PlayerEventHandler;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.tvplayer.eventFactory.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.model.TVMediaPlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerContextManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.presenter.EventListener;
import com.tencent.qqlivetv.windowplayer.presenter.WindowPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.ui.SelectAndSeePlayerFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The network callbacks, the player listener and the time listener hold this activity only through
 * weak references, and each returns early once it is gone or finishing. All UI updates from
 * responses go through the Handler built on messageCallback.
 */
public class SelectAndSeeActivity extends BaseActivity {
    private static final String TAG = "SelectAndSeeActivity";

    private View mainLayout;

    private PlayerErrorView errorView; // 出错界面
    private LinearLayout emptyDataView;

    private FrameLayout playerContainer; // 视频播放框用于播放器加载
    private ModuleStub playerStub;

    private ImageView videoView; // 播放器启动时显示背景
    private TextView playingTitleText; // 播放中视频专辑名
    private SelectAndSeePlayerFragment playerFragment;

    private PopupWindow loadingPopup;

    private VerticalGridView channelNameList; // 频道名称列表
    private VerticalGridView videoListView; // 节目列表
    private Handler handler;

    private FrameLayout videoSelectorContainer;
    private Button jumpButton;

    private ChannelVideosResponseHandler channelVideosHandler;
    private ChannelInfoResponseHandler channelInfoHandler;
    private BXBKInfo bxbkInfo;
    private BXBKChannelsRequest channelsRequest;

    private SelectAndSeeChannelListAdapter channelListAdapter;
    private SelectAndSeeVideoListAdapter videoListAdapter;

    private VideoContainerFocusListener containerFocusListener;
    private VideoContainerClickListener containerClickListener;

    private TVImageView bigTitleImage;
    private TextView bigTitleText;
    private TextView dateText;

    public static final String INTENT_CID = "cid";
    public static final String INTENT_VID = "vid";
    public static final String INTENT_CHANNEL_ID = "channel_id";
    public static final String INTENT_BXBKID = "topic_id";

    public static final String INTENT_EXTRA_REQ_PARAMS = "req_params";
    public static final String INTENT_EXTRA_SAVED_VID = "saved_vid";
    public static final String INTENT_EXTRA_SAVED_CHANNEL_ID = "saved_channel_id";

    private String coverId; // 列表需要传的参数
    private String videoId; // 列表需要传的参数
    private String channelId; // 列表需要传的参数
    private String bxbkId; // 列表需要传的参数
    private String savedVideoId; // 上次播放视频位置
    private String savedChannelId; // 上次选中的频道
    /**
     * Set in initIntentParams when a saved or requested video id exists.
     * ChannelVideosResponseHandler clears it after the first response it does not drop, so the
     * saved video is located only in that first list.
     */
    private boolean hasSavedVideo = false; // 起播之后视频只定位一次

    /**
     * Set only by showPlayerViews and cleared whenever the player is stopped or a list ends.
     * startPlayer opens a new playback only while it is false, so it also keeps a later list
     * refresh from restarting the video.
     */
    private boolean playerInitialized = false;
    private boolean initialLoad = false; // 是否第一次进入页面的加载, 只有第一次进入的时候需要收焦点，其他都是不需要的
    /**
     * Mirrors the window type last passed to the player fragment. The back key, the menu key,
     * voice commands and the focus listener all branch on it.
     */
    private boolean fullScreen = false; // 是否全屏状态

    /**
     * 播放器事件监听
     */
    PlayerEventListener eventListener = null;

    /**
     * Title of the channel that holds the current video, set in updatePlayingContents.
     * updateChannelVideoListViews compares channel titles with it to decide whether a channel
     * keeps its highlighted video.
     */
    private String playingChannelTitle = null;

    /**
     * 退出全屏时是否让节目列表重新获取焦点
     */
    private boolean restoreFocusOnExit = false;

    private boolean focusPending = false;
    private float touchDownX = 0;
    private float touchDownY = 0;

    /**
     * Read from the native helper. When it is 1, setPlayerFullScreen always goes full screen
     * whatever its arguments, back leaves the activity instead of shrinking the player, and voice
     * full-screen commands go to the base class.
     */
    private int fullScreenMode = 0;

    /**
     * Values for msg.what, all handled by messageCallback; the error and empty-data messages carry
     * the error type in arg1 and the error code in arg2.
     */
    private static final int MSG_CHANNEL_NAME = 0x10000; // 加载视频频道数据
    private static final int MSG_CHANNEL_VIDEO_INFO = 0x10001; // 加载对应的频道数据
    private static final int MSG_VIDEO_ERROR = 0x10003; // 错误显示
    private static final int MSG_EMPTY_DATA = 0x10004; // 数据为空显示

    /**
     * 正在请求节目列表的频道，值为true表示该请求的回包需要丢弃
     */
    private Map<String, Boolean> requestingChannels = new LogHashMap<String, Boolean>();

    /**
     * Listens for clicks in the video list. The list always shows the channel at the channel
     * adapter's current focus position, so that index picks the channel and the click position
     * picks the video inside it.
     */
    private OnRecyclerViewListener videoItemListener = new OnRecyclerViewListener() {
        @Override
        public void onItemFocus(View view, boolean hasFocus, final int position) {
        }

        @Override
        public void onItemClick(View view, final int position) {

            // Clicks can arrive before the channel set has loaded; without this guard the lookup
            // below would fail.
            if (bxbkInfo == null || bxbkInfo.getChanelInfos() == null || bxbkInfo.getChanelInfos().isEmpty()) {
                return;
            }

            TVCommonLog.i(TAG, "mVideoListRecyclerViewListener onItemClick pos=" + position);
            BXBKChannelInfo channelInfo = bxbkInfo.getChanelInfos().get(channelListAdapter.getCurrentFocusPos());
            final List<BXBKVideoInfo> lstVideoInfo = channelInfo.getVideoInfos();
            if (lstVideoInfo == null) {
                TVCommonLog.i(TAG, "mVideoListRecyclerViewListener onItemClick videoInfos=null,return.");
                return;
            }

            if (position < 0 || position >= lstVideoInfo.size()) {
                TVCommonLog.e(TAG, "position is invalid!,=" + position);
                return;
            }
            final BXBKVideoInfo videoInfo = lstVideoInfo.get(position);
            // Clicking the item that is already playing only enlarges a visible small player; any
            // other item starts a fresh playback of that video with the whole channel as its
            // playlist.
            if (channelInfo.getSelectedVideoPos() == position) {
                if (playerContainer.getVisibility() == View.VISIBLE && !fullScreen) {
                    restoreFocusOnExit = true;
                    setPlayerFullScreen(true, false, false);
                }
            } else {
                showPlayerViews();

                TVMediaPlayerVideoInfo playInfo = new TVMediaPlayerVideoInfo();
                playInfo.setPlayMode("NO_RICHMEDIA");
                VideoCollection videoCollection = toVideoCollection(channelInfo);
                // toVideoCollection keeps the channel's list order, so the click position names
                // the same video in the player's collection.
                videoCollection.setCurrentVideo(videoCollection.items.get(position));
                playInfo.setVideoCollection(videoCollection);
                // Every channel is handed over as its own collection so the player's menu can list
                // and switch between them.
                playInfo.setVideoCollections(buildVideoCollections(bxbkInfo.getChanelInfos()));
                playInfo.setAllcycle(false); // 默认是false
                playInfo.scene = "5";
                playerFragment.openPlayer(playInfo, getReportString(channelInfo.getChanelId()));
            }

            // Stored for both paths so that a later list rebuild highlights and scrolls to the
            // clicked video.
            channelInfo.setSelectedVideoPos(position);
            channelInfo.setFocusedVideoPos(position);
            // Null ids are replaced with empty strings because Properties rejects null values.
            Properties prop = new Properties();
            prop.put("bxbk_id", bxbkId == null ? "" : bxbkId);
            prop.put("vid", videoInfo.getVid() == null ? "" : videoInfo.getVid());
            prop.put("cid", videoInfo.getCid() == null ? "" : videoInfo.getCid());
            prop.put("windowsize", TvBaseHelper.getScreenResolution());
            prop.put("jumpto", "play");
            prop.put("ListId", channelInfo.getChanelId() == null ? "" : channelInfo.getChanelId());
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData("hotnews", "VideoList", null, null, null, null, "hotnews_video_clicked");
            StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(uniformStatData);
        }

    };

    /**
     * 视频列表滚动到边界时，加载更多或者切换到相邻频道
     */
    private SelectAndSeeVideoListAdapter.ChannelDataRequestListener channelDataRequestListener = new SelectAndSeeVideoListAdapter.ChannelDataRequestListener() {

        @Override
        public void onChannelDataRequest(String curChannelId, boolean isPreviousChannel) {
            TVCommonLog.i(TAG, "ChannelDataRequestListener onChannelDataRequest curChannelId-->" + curChannelId + ";previousChannel-->" + isPreviousChannel);
            BXBKChannelInfo curChannel = findChannelById(curChannelId);
            // The empty branch is intended: loadMoreVideos is called for its request, and only
            // when it reports no more data does the code switch channel. Scrolling up skips paging
            // because of the short-circuit.
            if (!isPreviousChannel && loadMoreVideos(curChannel)) {
            } else {
                switchChannel(curChannelId, isPreviousChannel);
            }
        }

    };

    /**
     * 重试视频下载
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retry restarts the whole load from the channel set, which also shows the loading
            // popup again.
            handler.sendEmptyMessage(MSG_CHANNEL_NAME);
        }
    };

    /**
     * 播放器错误界面点击取消监听, 跳转到用户反馈界面
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FeedBackUtils.gotoFeedBack(SelectAndSeeActivity.this);
        }
    };

    /**
     * Refreshes the video list while an item's focus animation runs. From 150 ms of total
     * animation time onward, each tick relays out and redraws the list; earlier ticks and ticks
     * after the activity starts finishing do nothing.
     */
    static class TimeUpdateListener implements TimeAnimator.TimeListener {
        private WeakReference<SelectAndSeeActivity> activityRef;

        TimeUpdateListener(SelectAndSeeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
            if ((activityRef.get() != null) && !activityRef.get().isFinishing()) {
                if (totalTime >= 150) {
                    activityRef.get().videoListView.requestLayout();
                    activityRef.get().videoListView.invalidate();
                }
            }
        }
    }

    /**
     * 频道列表项操作监听
     */
    private OnRecyclerViewListener channelItemListener = new OnRecyclerViewListener() {

        // The position is used directly as an index into bxbkInfo's channels, so focus events must
        // only come after the channel set is loaded.
        @Override
        public void onItemFocus(View view, boolean hasFocus, final int position) {
            BXBKChannelInfo channelInfo = bxbkInfo.getChanelInfos().get(position);
            if (hasFocus) {
                TVCommonLog.d(TAG, "mChannelListRecyclerViewListener position=" + position);
                // Moving focus onto the row that is already current does nothing. Another row
                // either requests its first page when it has no videos or shows the videos it
                // already has.
                if (position != channelListAdapter.getCurrentFocusPos() && channelInfo != null) {
                    List<BXBKVideoInfo> videoInfos = channelInfo.getVideoInfos();
                    if (videoInfos == null || videoInfos.isEmpty()) {
                        fetchChannelVideoList(channelInfo, 0);
                    } else {
                        updateChannelVideoListViews(channelInfo, true);
                    }
                }
            } else if (channelInfo != null && requestingChannels.containsKey(channelInfo.getChanelId())) {
                // 焦点离开时将该频道正在进行的请求标记为取消
                TVCommonLog.i(TAG, "mChannelListRecyclerViewListener onFocus,remove ");
                requestingChannels.remove(channelInfo.getChanelId());
                requestingChannels.put(channelInfo.getChanelId(), true);
            }
        }

        @Override
        public void onItemClick(View view, int postion) {
            // The channel comes from the adapter's current focus position rather than the click
            // argument; this handler only sends a click statistic.
            BXBKChannelInfo channelInfo = bxbkInfo.getChanelInfos().get(channelListAdapter.getCurrentFocusPos());
            Properties prop = new Properties();
            prop.put("bxbk_id", bxbkId == null ? "" : bxbkId);
            prop.put("ListId", channelInfo.getChanelId() == null ? "" : channelInfo.getChanelId());
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData("hotnews", "ChannelList", null, null, null, null, "hotnews_channel_clicked");
            StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
            StatUtil.reportUAStream(uniformStatData);
        }

    };

    /**
     * 触摸抬起且位置未移动时视为一次点击
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // A down event records its position and is consumed. An up event counts as a click
            // only when it lands on exactly the same coordinates: down at (100, 200) and up at
            // (100, 200) calls performClick, while up at (101, 200) falls through to default and
            // is left unconsumed, as is every other action.
            boolean consumed = true;
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
                float deltaX = x - touchDownX;
                float deltaY = y - touchDownY;
                touchDownX = 0;
                touchDownY = 0;
                if (Math.abs(deltaX) == 0.0f && Math.abs(deltaY) == 0.0f) {
                    view.performClick();
                    break;
                }
                // 有移动时不消费事件
            default:
                consumed = false;
                break;
            }
            return consumed;
        }
    };

    /**
     * 专辑展示页面消息处理逻辑, 内部类
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that created the handler in initIntentParams, so the response
            // callbacks only touch views by posting these messages.
            switch (msg.what) {
            // 加载所有频道数据
            case MSG_CHANNEL_NAME:
                showLoadingView();
                requestChannelInfo();
                break;

            case MSG_CHANNEL_VIDEO_INFO:
                updateChannelViews();
                break;

            case MSG_VIDEO_ERROR: {
                int errType = msg.arg1;
                int errCode = msg.arg2;
                showRetryError(errType, errCode);
                break;
            }

            case MSG_EMPTY_DATA: {
                int errType = msg.arg1;
                int errCode = msg.arg2;
                showEmptyError(errType, errCode);
                break;
            }
            default:
                break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing for a
            // Handler built only with a callback.
            return false;
        }
    };

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TVCommonLog.i(TAG, "SelectAndSeeActivity onCreate");
        super.onCreate(savedInstanceState);
        MediaPlayerContextManager.getInstance().onCreate(this);
        // The layout and every view id are looked up by resource name at runtime through
        // ResHelper.
        setContentView(ResHelper.getLayoutResIDByName(this, "activity_select_and_see"));
        updateEasterEggsHelper(3);
        // initIntentParams must run first because it creates the handler that initViews' listeners
        // and later callbacks post to. No data is requested here; that waits for
        // onWindowFocusChanged.
        initIntentParams();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MediaPlayerContextManager.getInstance().onResume(this);
        // If the player fragment has exited while the activity was away, the event listener is
        // attached again and the fragment is re-registered and restored; otherwise it only
        // receives onResume.
        if (playerFragment != null) {
            if (playerFragment.isExited()) {
                if (eventListener == null) {
                    eventListener = new PlayerEventListener(this);
                }
                playerFragment.setEventListener(eventListener);
                MediaPlayerContextManager.getInstance().updateRecordFragment(this, playerFragment);
                playerFragment.restorePlayerInfo();
            } else {
                playerFragment.onResume();
            }

        }
    }

    /**
     * Plain string extras are read first and then replaced by values from the req_params map when
     * one is present. Saved ids fall back to the requested ones: with vid "v1" and no saved vid,
     * savedVideoId becomes "v1" and hasSavedVideo becomes true, so the first matching list
     * positions on v1.
     */
    private void initIntentParams() {
        initialLoad = true;
        handler = new Handler(messageCallback);
        // 初始化 intent 参数
        bxbkId = getIntent().getStringExtra(INTENT_BXBKID);
        videoId = getIntent().getStringExtra(INTENT_VID);
        coverId = getIntent().getStringExtra(INTENT_CID);
        channelId = getIntent().getStringExtra(INTENT_CHANNEL_ID);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ActionValueMap reqParams = (ActionValueMap) extras.getSerializable(INTENT_EXTRA_REQ_PARAMS);
            if (reqParams != null) {
                bxbkId = reqParams.getString(INTENT_BXBKID);
                videoId = reqParams.getString(INTENT_VID);
                coverId = reqParams.getString(INTENT_CID);
                channelId = reqParams.getString(INTENT_CHANNEL_ID);
                savedVideoId = reqParams.getString(INTENT_EXTRA_SAVED_VID);
                savedChannelId = reqParams.getString(INTENT_EXTRA_SAVED_CHANNEL_ID);
            }
        }
        if (TextUtils.isEmpty(savedChannelId)) {
            savedChannelId = channelId;
        }
        if (TextUtils.isEmpty(savedVideoId)) {
            savedVideoId = videoId;
        }
        if (!TextUtils.isEmpty(savedVideoId)) {
            hasSavedVideo = true;
        }
        fullScreenMode = AndroidNDKSyncHelper.getSupportFullScreenInActivity();
        TVCommonLog.i(TAG, "mVideoId-->" + videoId +
                ";mCoverId-->" + coverId + ";mChannelId-->" + channelId + ";mBxbkId-->" + bxbkId +
                ";mSavedVideoId-->" + savedVideoId + ";mSavedChannelId" + savedChannelId + ";mFullScreenMode->" + fullScreenMode);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // loadingPopup is created by showLoadingView when MSG_CHANNEL_NAME is handled and is never
        // cleared, so only focus gains before the first load begins trigger a load.
        if (hasFocus && loadingPopup == null) {
            handler.sendEmptyMessage(MSG_CHANNEL_NAME);
        }
        TVCommonLog.i(TAG, "### onWindowFocusChanged:" + hasFocus);
    }

    private void initViews() {
        mainLayout = (View) getView(ResHelper.getIdResIDByName(this, "id_layout_bxbk_main"));
        errorView = (PlayerErrorView) getView(ResHelper.getIdResIDByName(this, "bxbk_player_error_view"));
        emptyDataView = (LinearLayout) getView(ResHelper.getIdResIDByName(this, "id_img_empty_data"));

        playerContainer = (FrameLayout) getView(ResHelper.getIdResIDByName(this, "bxbk_player_container"));
        playerStub = (ModuleStub) getView(ResHelper.getIdResIDByName(this, "vs_bxbk_player_container"));

        videoView = (ImageView) getView(ResHelper.getIdResIDByName(this, "videoview"));

        channelNameList = (VerticalGridView) getView(ResHelper.getIdResIDByName(this, "channel_name")); // 频道的列表
        // Both lists start unfocusable so focus cannot land on empty lists; startPlayer makes them
        // focusable on the first load.
        channelNameList.setFocusable(false);
        channelNameList.setFocusableInTouchMode(true);

        videoListView = (VerticalGridView) getView(ResHelper.getIdResIDByName(this, "video_list")); // 对应频道的视频列表
        videoListView.setFocusable(false);
        videoListView.setFocusableInTouchMode(true);

        bigTitleImage = (TVImageView) getView(ResHelper.getIdResIDByName(this, "big_title")); // 大标题
        bigTitleText = (TextView) getView(ResHelper.getIdResIDByName(this, "big_title_text"));
        dateText = (TextView) getView(ResHelper.getIdResIDByName(this, "date_text"));

        playingTitleText = (TextView) getView(ResHelper.getIdResIDByName(this, "id_playing_video_title"));

        videoSelectorContainer = (FrameLayout) getView(ResHelper.getIdResIDByName(getApplicationContext(), "id_video_selector_container"));
        videoSelectorContainer.setFocusableInTouchMode(true);

        jumpButton = (Button)getView(ResHelper.getIdResIDByName(this, "btn_jump"));

        containerFocusListener = new VideoContainerFocusListener(this);
        videoSelectorContainer.setOnFocusChangeListener(containerFocusListener);

        containerClickListener = new VideoContainerClickListener(this);
        videoSelectorContainer.setOnClickListener(containerClickListener);
        // 点击视频区域进入全屏
        videoSelectorContainer.setOnTouchListener(touchListener);

        // The fragment is fetched from the player context manager by the "selectAndSee" key,
        // inflated into the stub, given the event listener and entered before any video is opened.
        playerFragment = (SelectAndSeePlayerFragment)MediaPlayerContextManager.getInstance().getWindowPlayerFragment(this, "selectAndSee");
        playerFragment.onCreateView(playerStub);
        if (eventListener == null) {
            eventListener = new PlayerEventListener(this);
        }
        playerFragment.setEventListener(eventListener);
        playerFragment.onEnter();

        // Left from the channel list moves focus into a visible video list. While the focused
        // channel's request is in flight the key is consumed without moving, so focus does not
        // enter a list about to be replaced.
        channelNameList.setOnUnhandledKeyListener(new BaseGridView.OnUnhandledKeyListener() {

            @Override
            public boolean onUnhandledKey(KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (videoListView != null && videoListView.getVisibility() == View.VISIBLE) {
                            // 向左键进入视频列表,如果请求中，直接过滤掉
                            if (channelListAdapter != null && channelListAdapter.getCurrentFocusPos() > -1 && bxbkInfo != null && bxbkInfo.getChanelInfos() != null) {
                                final BXBKChannelInfo currentChnnelInfo = bxbkInfo.getChanelInfos().get(channelListAdapter.getCurrentFocusPos());
                                if (requestingChannels.containsKey(currentChnnelInfo.getChanelId())) {
                                    TVCommonLog.i(TAG, "mChannelNameList onUnhandledKey eatit,channelid=" + currentChnnelInfo.getChanelId());
                                    return true;
                                }
                            }
                            videoListView.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }

        });
        // Right goes to a visible video list and down goes to a visible jump button. Any other up
        // or down press on the player window is consumed, so focus only leaves it by these keys or
        // left.
        videoSelectorContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (videoListView != null && videoListView.getVisibility() == View.VISIBLE) {
                            // 向右键进入视频列表
                            videoListView.requestFocus();
                            return true;
                        }
                    }
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        if (jumpButton.getVisibility() == View.VISIBLE) {
                            jumpButton.requestFocus();
                            return true;
                        }
                    }
                    // 上下键在视频区域内一律消费
                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        return true;
                    }
                }
                return false;
            }
        });
        jumpButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The colour only changes while the button is visible; white marks it focused and
                // gray unfocused.
                if (jumpButton.getVisibility() == View.VISIBLE) {
                    if (hasFocus) {
                        jumpButton.setTextColor(getApplicationContext().getResources().getColor(ResHelper.getColorResIDByName(getApplicationContext(), "color_white")));
                    }else{
                        jumpButton.setTextColor(getApplicationContext().getResources().getColor(ResHelper.getColorResIDByName(getApplicationContext(), "color_gray_2")));
                    }
                }
            }
        });

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (jumpButton.getVisibility() == View.VISIBLE) {
                    TVCommonLog.i(TAG, "mJumpBtn onclick");
                    // The tag is the BXBKJumpBtnExtra that bindJumpButton stores; a null tag or an
                    // empty target id makes the click do nothing.
                    BXBKJumpBtnExtra bxbkJumpBtnExtra = (BXBKJumpBtnExtra)jumpButton.getTag();
                    if (bxbkJumpBtnExtra != null) {
                        String jumptocid = bxbkJumpBtnExtra.jumptocid;
                        if (!TextUtils.isEmpty(jumptocid)) {
                            Properties prop = new Properties();
                            prop.put("bxbk_id", bxbkJumpBtnExtra.bxbk_id);
                            prop.put("vid", bxbkJumpBtnExtra.vid);
                            prop.put("cid", bxbkJumpBtnExtra.cid);
                            prop.put("ListId", bxbkJumpBtnExtra.listid);
                            prop.put("jumpto", bxbkJumpBtnExtra.jumptocid);
                            UniformStatData uniformStatData = StatUtil.getInitedStatData();
                            uniformStatData.setElementData("hotnews", "", null, null, null, null, "hotnews_jumptocid_clicked");
                            StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                            StatUtil.reportUAStream(uniformStatData);
                            NativeActivityStackTools.getInstance().startDetailFrame(null, 0, jumptocid, false);
                        }
                    }
                }
            }
        });

        // Entering the player window with a pointer gives it focus, and every hover event is
        // consumed.
        videoSelectorContainer.setOnHoverListener(new View.OnHoverListener() {

            @Override
            public boolean onHover(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                    view.requestFocus();
                }
                return true;
            }

        });

    }

    /**
     * 根据服务器下发的布局不同动态设置右侧列表的大小
     */
    private void adjustVideoListLayout(int layoutType) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoListView.getLayoutParams();
        int paddingLeft = videoListView.getPaddingLeft();
        int paddingRight = videoListView.getPaddingRight();
        if (layoutType == 1) {
            params.width = AppUtils.getScreenWidth(getApplicationContext()) * 700 / 1920;
            paddingLeft = AppUtils.getScreenWidth(getApplicationContext()) * 50 / 1920;
            paddingRight = AppUtils.getScreenWidth(getApplicationContext()) * 50 / 1920;
        } else if (layoutType == 2) {
            // 此布局不显示频道列表
            channelNameList.setVisibility(View.GONE);
            params.width = AppUtils.getScreenWidth(getApplicationContext()) * 835 / 1920;
            paddingLeft = AppUtils.getScreenWidth(getApplicationContext()) * 70 / 1920;
        }

        videoListView.setLayoutParams(params);
        videoListView.setPadding(paddingLeft, videoListView.getPaddingTop(), paddingRight, videoListView.getPaddingBottom());
    }

    public Handler getUiHandler() {
        return this.handler;
    }

    /**
     * 刷新频道的节目列表并开始播放
     */
    private void updateChannelVideoListViews(final BXBKChannelInfo curChannelInfo, boolean notifyUi) {
        if (curChannelInfo == null) {
            TVCommonLog.i(TAG, "updateChannelVideoListViews  channelInfo is null, return.");
            return;
        }

        TVCommonLog.i(TAG, "updateChannelVideoListViews channelName-->" + curChannelInfo.getChannelTitle() + ";notifyMenu-->" + notifyUi);
        // The previous highlight is the channel at the adapter's focus position, or none when that
        // position is -1.
        updateChannelSelectedState(channelListAdapter.getCurrentFocusPos() > -1 ? bxbkInfo.getChanelInfos().get(channelListAdapter.getCurrentFocusPos()).getChannelTitle() : null, curChannelInfo.getChannelTitle());
        // 当视频不在播放态或者在切换的频道上非当前播放频道，默认不选中的
        if ((!initialLoad || !TextUtils.equals(savedChannelId, curChannelInfo.getChanelId()))
                && !TextUtils.equals(curChannelInfo.getChannelTitle(), playingChannelTitle)) {
            curChannelInfo.setSelectedVideoPos(-1);
        }
        if (notifyUi) {
            updateMenuVideoList(curChannelInfo);
        }

        if (videoListAdapter == null) {
            videoListAdapter = new SelectAndSeeVideoListAdapter(this, curChannelInfo, bxbkInfo.getLayoutType());
            videoListAdapter.setOnRecyclerViewListener(videoItemListener);
            videoListAdapter.setChannelDataRequestListener(channelDataRequestListener);
            videoListAdapter.setVideoItemFocusAnimListener(new TimeUpdateListener(this));
            videoListView.setAdapter(videoListAdapter);
            videoListView.requestFocus();
        } else {
            // setAdapter is called again to rebind the list, and focus is requested again only if
            // the list had it before.
            final boolean hasFocus = videoListView.hasFocus();
            videoListAdapter.setChannelInfo(curChannelInfo);
            videoListAdapter.notifyDataSetChanged();
            videoListView.setAdapter(videoListAdapter);
            if (hasFocus) {
                videoListView.requestFocus();
            }
        }

        // The focused position is clamped to the loaded list: switchChannel stores
        // Integer.MAX_VALUE for an unloaded previous channel, and with 40 loaded videos that
        // becomes 39, the last item.
        int pos = curChannelInfo.getFocusedVideoPos();
        if (pos < 0) {
            pos = 0;
        }else if(pos >= curChannelInfo.getVideoInfos().size()){
            pos = curChannelInfo.getVideoInfos().size()-1;
        }
        videoListView.setSelectedPositionSmooth(pos);

        if (initialLoad) {
            videoView.setVisibility(View.VISIBLE);
        }

        // On devices reporting level 2 the start is delayed by 3000 ms, and it is skipped if the
        // activity is finishing by then.
        if (AndroidNDKSyncHelper.getDevLevel() != 2) {
            startPlayer(curChannelInfo);
        } else {
            // 如果设备较低，需要延迟3秒后再开始播放
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        startPlayer(curChannelInfo);
                    }
                }
            }, 3000);
        }

    }

    /**
     * Compares the server's total with the loaded count, treating a null list as empty: total 95
     * with 80 loaded returns true, total 80 with 80 loaded returns false.
     */
    private boolean hasMoreVideos(BXBKChannelInfo curChannelInfo) {
        if (curChannelInfo != null) {
            int videoSize = curChannelInfo.getVideoInfos() == null ? 0 : curChannelInfo.getVideoInfos().size();
            //未下载完毕的情况下
            if (curChannelInfo.getTotalNum() > videoSize) {
                return true;
            }
        }
        return false;
    }

    /**
     * The next page index is the loaded count divided by the page size of 40, matching
     * fetchChannelVideoList. With 80 loaded, focus moves to index 80 and page 2 is requested. It
     * returns true whenever more exist, even if fetchChannelVideoList skips because that channel
     * already has a request in flight.
     */
    private boolean loadMoreVideos(BXBKChannelInfo curChannelInfo) {
        boolean ret = false;
        if (hasMoreVideos(curChannelInfo)) {
            int videoSize = 0;
            if (curChannelInfo.getVideoInfos() != null) {
                videoSize = curChannelInfo.getVideoInfos().size();
            }
            ret = true;
            curChannelInfo.setFocusedVideoPos(videoSize);
            // 每页40条
            fetchChannelVideoList(curChannelInfo, videoSize / 40);
        }
        return ret;
    }

    /**
     * Wraps at both ends. With 5 channels, previous from index 0 gives index 4 and next from index
     * 4 gives index 0. findChannelIndex returns 0 for an unknown id, so that id is treated as the
     * first channel.
     */
    private BXBKChannelInfo getAdjacentChannel(String curChannelId, boolean isPreviousChannel) {
        int curChannelIndex = findChannelIndex(curChannelId);
        BXBKChannelInfo targetChannelInfo = null;
        int targetChannelIndex = curChannelIndex;
        if (isPreviousChannel) {
            targetChannelIndex = curChannelIndex - 1;
            if (targetChannelIndex < 0) {
                targetChannelIndex = bxbkInfo.getChanelInfos().size() - 1;
            }
        } else {
            targetChannelIndex = curChannelIndex + 1;
            if (targetChannelIndex > bxbkInfo.getChanelInfos().size() - 1) {
                targetChannelIndex = 0;
            }
        }
        targetChannelInfo = bxbkInfo.getChanelInfos().get(targetChannelIndex);
        return targetChannelInfo;
    }


    /**
     * Scrolling up lands on the end of the target channel and scrolling down on its start. When
     * wrapping returns the same channel and no player is running, its first video is selected so
     * playback restarts from the top; unloaded targets are fetched first and shown when their
     * response arrives.
     */
    private void switchChannel(String curChannelId, boolean isPreviousChannel) {

        BXBKChannelInfo targetChannelInfo = getAdjacentChannel(curChannelId, isPreviousChannel);
        if (targetChannelInfo != null) {
            List<BXBKVideoInfo> videoInfos = targetChannelInfo.getVideoInfos();
            // 新的频道向上翻的时候，切换到目标频道的末尾位置
            if (isPreviousChannel) {
                if (videoInfos == null || videoInfos.isEmpty()) {
                    targetChannelInfo.setFocusedVideoPos(Integer.MAX_VALUE);
                } else {
                    targetChannelInfo.setFocusedVideoPos(targetChannelInfo.getVideoInfos().size() - 1);
                }
            } else {
                // 往下翻的时候，定位到频道初始位置
                targetChannelInfo.setFocusedVideoPos(0);
                if (TextUtils.equals(targetChannelInfo.getChanelId(), curChannelId) && !playerInitialized) {
                    targetChannelInfo.setSelectedVideoPos(0);
                }
            }
            if (videoInfos == null || videoInfos.isEmpty()) {
                fetchChannelVideoList(targetChannelInfo, 0);
            } else {
                updateChannelVideoListViews(targetChannelInfo, true);
            }
        }
    }

    /**
     * Keeps the player's collections in step with the lists. Before the player has video info it
     * receives every channel; afterwards only the collection with this channel's id is replaced,
     * and if it is the one playing, the new copy keeps the current video.
     */
    private void updateMenuVideoList(BXBKChannelInfo channelVideoInfo) {
        TVCommonLog.i(TAG, "updateMenuVideoList");
        if (channelVideoInfo == null) {
            TVCommonLog.i(TAG, "updateMenuVideoList channelVideoInfo is null");
            return;
        }
        TVMediaPlayerVideoInfo playerVideoInfo = playerFragment.getTvMediaPlayerVideoInfo();
        if (playerVideoInfo == null) {
            if (bxbkInfo != null) {
                TVMediaPlayerVideoInfo tvMediaPlayerVideoInfo = new TVMediaPlayerVideoInfo();
                tvMediaPlayerVideoInfo.setPlayMode("NO_RICHMEDIA");
                tvMediaPlayerVideoInfo.setVideoCollections(buildVideoCollections(bxbkInfo.getChanelInfos()));
                tvMediaPlayerVideoInfo.setAllcycle(false); // 默认是false
                tvMediaPlayerVideoInfo.scene = "5";
                playerFragment.updateVideoInfo(tvMediaPlayerVideoInfo);
            }
        } else {
            ArrayList<VideoCollection> videoCollections = playerVideoInfo.getVideoCollections();
            if (videoCollections == null || videoCollections.isEmpty()) {
                return;
            }
            VideoCollection updatedVideoCollection = toVideoCollection(channelVideoInfo);
            VideoCollection currentVideoCollection = playerVideoInfo.getVideoCollection();
            // Collections are matched by id, which toVideoCollection fills with the channel id.
            if (currentVideoCollection != null && TextUtils.equals(currentVideoCollection.id, updatedVideoCollection.id)) {
                updatedVideoCollection.setCurrentVideo(currentVideoCollection.getCurrentVideo());
                playerVideoInfo.setVideoCollection(updatedVideoCollection);
            }
            for (int i = 0; i < videoCollections.size(); i++) {
                VideoCollection existGroup = videoCollections.get(i);
                if (TextUtils.equals(existGroup.id, updatedVideoCollection.id)) {
                    videoCollections.set(i, updatedVideoCollection);
                }
            }

            playerVideoInfo.setVideoCollections(videoCollections);

            playerVideoInfo.scene = "5";
            playerFragment.updateVideoInfo(playerVideoInfo);
        }
    }

    /**
     * 视频展示处理 1. 设置标题 2. 设置频道列表 3. 加载初始选中频道的节目列表
     */
    private void updateChannelViews() {
        /// 根据后台的布局设置调整节目列表的视图
        adjustVideoListLayout(bxbkInfo.getLayoutType());
        mainLayout.setVisibility(View.INVISIBLE);
        dateText.setText(bxbkInfo.getDateTime());
        // An image is shown only when the picture address contains "http"; otherwise the title
        // text is used if present.
        if (!TextUtils.isEmpty(bxbkInfo.getTitlePic()) && bxbkInfo.getTitlePic().contains("http")) {
            bigTitleImage.setVisibility(View.VISIBLE);
            bigTitleImage.setImageUrl(bxbkInfo.getTitlePic());
        } else if (!TextUtils.isEmpty(bxbkInfo.getTitleText())) {
            bigTitleText.setVisibility(View.VISIBLE);
            bigTitleText.setText(bxbkInfo.getTitleText());
        }

        if (channelListAdapter == null) {
            channelListAdapter = new SelectAndSeeChannelListAdapter(this, bxbkInfo.getChanelInfos());
            channelListAdapter.setOnRecyclerViewListener(channelItemListener);
            channelNameList.setAdapter(channelListAdapter);
        } else {
            channelListAdapter.setChannelListData(bxbkInfo.getChanelInfos());
            channelListAdapter.notifyDataSetChanged();
        }

        BXBKChannelInfo selectedChannelInfo = null;
        // The start index is stored as a string and parsed with Integer.valueOf, which throws
        // NumberFormatException for null or non-numeric text. An index outside the list falls back
        // to channel 0: with 6 channels, "7" selects the first.
        int startIndex = Integer.valueOf(bxbkInfo.getStartIndex());
        if (startIndex > -1 && startIndex < bxbkInfo.getChanelInfos().size()) {
            selectedChannelInfo = bxbkInfo.getChanelInfos().get(startIndex);
            channelListAdapter.setCurrentFocusPos(startIndex);
            channelNameList.setSelectedPosition(startIndex);
        }
        if (selectedChannelInfo == null) {
            selectedChannelInfo = bxbkInfo.getChanelInfos().get(0);
            channelListAdapter.setCurrentFocusPos(0);
            channelNameList.setSelectedPosition(0);
        }
        fetchChannelVideoList(selectedChannelInfo, 0);
    }

    /**
     * 加载服务器下发的频道信息
     */
    private void requestChannelInfo() {
        if (!TextUtils.isEmpty(bxbkId)) {
            if (!MatchCollectionHelper.isNetworkAvailable(getApplicationContext())) {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getNetworkUnvalid(2190);
                Message msg = handler.obtainMessage();
                msg.what = MSG_VIDEO_ERROR;
                msg.arg1 = errorData.errType;
                msg.arg2 = errorData.errCode;
                handler.sendMessage(msg);
            } else {
                bxbkInfo = null;
                requestingChannels.clear();
                channelsRequest = new BXBKChannelsRequest(bxbkId, channelId);
                if (channelInfoHandler == null) {
                    channelInfoHandler = new ChannelInfoResponseHandler(this);
                }
                GlobalManager.getInstance().getAppEngine().get(channelsRequest, channelInfoHandler);
            }
        } else {
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2190, 3);
            Message msg = handler.obtainMessage();
            msg.what = MSG_VIDEO_ERROR;
            msg.arg1 = errorData.errType;
            msg.arg2 = errorData.errCode;
            handler.sendMessage(msg);
        }
    }

    /**
     * One collection per channel in list order; null or empty input gives an empty list.
     */
    private ArrayList<VideoCollection> buildVideoCollections(List<BXBKChannelInfo> channelInfos) {
        ArrayList<VideoCollection> videoCollections = new ArrayList<>();
        if (channelInfos != null && !channelInfos.isEmpty()) {
            for (int i = 0; i < channelInfos.size(); i++) {
                BXBKChannelInfo channelInfo = channelInfos.get(i);
                videoCollections.add(toVideoCollection(channelInfo));
            }
        }
        return videoCollections;
    }

    /**
     * Converts a channel into the player's collection form, using the channel id as the collection
     * id. A channel without videos gets an empty item list; uhd flag 1 becomes true and the
     * duration is stored as text.
     */
    private VideoCollection toVideoCollection(BXBKChannelInfo channelInfo) {
        VideoCollection videoCollection = new VideoCollection();
        if (channelInfo != null) {
            videoCollection.id = channelInfo.getChanelId();

            ArrayList<Video> list = new ArrayList<Video>();
            if (channelInfo.getVideoInfos() == null || channelInfo.getVideoInfos().isEmpty()) {
                videoCollection.items = list;
            } else {
                List<BXBKVideoInfo> videoInfos = channelInfo.getVideoInfos();
                for (int j = 0; j < videoInfos.size(); j++) {
                    BXBKVideoInfo bxbkVideoInfo = videoInfos.get(j);
                    Video video = new Video();
                    video.uhdFlag = bxbkVideoInfo.getUhd_flag() == 1;
                    video.coverId = bxbkVideoInfo.getCid();
                    video.vid = bxbkVideoInfo.getVid();
                    video.setVid(video.vid); // getVid and equals read videoId
                    video.title = bxbkVideoInfo.getTitle();
                    video.totalTime = String.valueOf(bxbkVideoInfo.getDuration());
                    video.imageUrl = bxbkVideoInfo.getPic1();
                    video.saveHistory = 0;
                    video.totalCount = bxbkVideoInfo.total;
                    video.pageSize = bxbkVideoInfo.pageSize;
                    video.pageIndex = bxbkVideoInfo.pageIndex;
                    // The channel's total and page size are the same on every item; the
                    // collection also holds them for the player menu's paging.
                    videoCollection.totalCount = bxbkVideoInfo.total;
                    videoCollection.pageSize = bxbkVideoInfo.pageSize;
                    list.add(video);
                }
                videoCollection.items = list;
            }
        }
        return videoCollection;
    }

    /**
     * 加载对应的频道节目列表
     */
    private void fetchChannelVideoList(BXBKChannelInfo channelInfo, int pageIndex) {
        if (channelInfo != null && !TextUtils.isEmpty(channelInfo.getChanelId())) {
            boolean canRequestChannelVideoList = !requestingChannels.containsKey(channelInfo.getChanelId());
            TVCommonLog.d(TAG, "fetchChanelVideoList canRequest=" + canRequestChannelVideoList + ",channelid=" + channelInfo.getChanelId() + ",title=" + channelInfo.getChannelTitle());
            if (canRequestChannelVideoList) {
                BXBKChannelVideosRequest videoInfoRequest = new BXBKChannelVideosRequest(channelInfo, coverId, videoId, pageIndex, 40, bxbkId);
                if (channelVideosHandler == null) {
                    channelVideosHandler = new ChannelVideosResponseHandler(this);
                }
                GlobalManager.getInstance().getAppEngine().get(videoInfoRequest, channelVideosHandler);
                requestingChannels.put(channelInfo.getChanelId(), false);
            }
        } else {
            TVCommonLog.e(TAG, "fetchChanelVideoList return! param error!");
        }
    }

    private void removeRequestingChannel(String channelId) {
        if (requestingChannels != null) {
            TVCommonLog.i(TAG, "removeFlightingChannelDataRequest channelId=" + channelId);
            requestingChannels.remove(channelId);
        }
    }

    /**
     * Returns the stored flag, so it is true only for a request marked to be dropped, and false
     * both for a normal request and for a channel with no entry.
     */
    private boolean isChannelRequesting(String channelId) {
        if (requestingChannels != null && requestingChannels.containsKey(channelId)) {
            return requestingChannels.get(channelId);
        } else {
            return false;
        }
    }

    /**
     * 加载播放器, 初始化
     */
    private void startPlayer(final BXBKChannelInfo curChannelInfo) {
        TVCommonLog.i(TAG, "startPlayer isPlayerInit-->" + playerInitialized + "; isPlayingVidEmpty-->" + playerFragment.isPlayingVidEmpty());
        if (initialLoad) {
            hideLoadingView();
            videoSelectorContainer.setVisibility(View.VISIBLE);
            videoListView.setFocusable(true);
            channelNameList.setFocusable(true);
            videoSelectorContainer.requestFocus();
            updateChannelSelectedState(null, curChannelInfo.getChannelTitle());

            // setPlayerFullScreen writes this extra back on every switch, so the intent always
            // holds the last window choice.
            boolean isDirectlyPlay = getIntent().getBooleanExtra("is_play_full_screen", false);
            // 如果支持全屏播放，根据用户配置决定是否进入全屏播放
            if (isDirectlyPlay) {
                setPlayerFullScreen(true, true, false);
            } else {
                setPlayerFullScreen(false, false, false);
            }
            if (initialLoad) {
                videoListView.requestFocus();
            }

            if (initialLoad) {
                videoListView.requestFocus();
            }
            initialLoad = false;
        }

        if (!playerInitialized) {
            // showPlayerViews sets playerInitialized before openPlayer, so later list refreshes
            // will not open a second playback.
            showPlayerViews();
            final List<BXBKVideoInfo> lstVideoInfos = curChannelInfo.getVideoInfos();
            TVCommonLog.i(TAG, "channelInfo video start index int-->" + curChannelInfo.getSelectedVideoPos());
            String videoid = null;
            String coverid = null;
            int indexString = curChannelInfo.getSelectedVideoPos();
            // An out-of-range or -1 selection falls back to the first video; the channel's list
            // must not be empty here.
            if (indexString > -1 && indexString < curChannelInfo.getVideoInfos().size()) {
                videoid = lstVideoInfos.get(curChannelInfo.getSelectedVideoPos()).getVid();
                coverid = lstVideoInfos.get(curChannelInfo.getSelectedVideoPos()).getCid();
            } else {
                indexString = 0;
                videoid = lstVideoInfos.get(0).getVid();
                coverid = lstVideoInfos.get(0).getCid();
            }

            TVMediaPlayerVideoInfo playInfo = new TVMediaPlayerVideoInfo();
            playInfo.setPlayMode("NO_RICHMEDIA");
            VideoCollection collection = toVideoCollection(curChannelInfo);
            collection.setCurrentVideo(collection.items.get(indexString));
            playInfo.setVideoCollection(collection);
            playInfo.setAllcycle(false); // 默认是false
            playInfo.setVideoCollections(buildVideoCollections(bxbkInfo.getChanelInfos()));

            playInfo.scene = "5";
            playerFragment.openPlayer(playInfo, getReportString(curChannelInfo.getChanelId()));
            // ===== 播放数据上报========================================================================
            Properties prop = new Properties();
            prop.put("bxbk_id", bxbkId);
            prop.put("vid", videoid);
            prop.put("cid", coverid);
            prop.put("windowsize", TvBaseHelper.getScreenResolution());
            prop.put("jumpto", "play");
            prop.put("ListId", curChannelInfo.getChanelId());

            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData("hotnews", "hotnews", null, null, null, null, "hotnews_play");
            StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "start", null);
            StatUtil.reportUAStream(uniformStatData);
        }
    }

    /**
     * 还原节目列表选中态
     *
     */
    private void restoreVideoListSelection() {
        if (bxbkInfo != null && channelListAdapter != null && bxbkInfo.getChanelInfos() != null) {
            if (channelListAdapter.getCurrentFocusPos() >= 0) {
                int videoSelectPos = bxbkInfo.getChanelInfos().get(channelListAdapter.getCurrentFocusPos()).getSelectedVideoPos();
                if (videoListView != null && videoListView.getVisibility() == View.VISIBLE) {
                    videoListView.setSelectedPosition(videoSelectPos);
                }
            }
        }
    }

    /**
     * 切换焦点可操作区域，全屏播放时控制左侧的channelNameList和videoListView不能操作, 非全屏播放时禁用playerContainer
     */
    private void switchFocusArea(boolean fullScreen) {
        if (fullScreen) {
            videoSelectorContainer.setFocusable(false);
            playerContainer.setFocusable(true);
            playerContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            videoListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            videoListView.setFocusable(false);

            channelNameList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            channelNameList.setFocusable(false);

        } else {
            videoSelectorContainer.setFocusable(true);

            playerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            playerContainer.setFocusable(false);

            videoListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            videoListView.setFocusable(true);

            channelNameList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            channelNameList.setFocusable(true);
        }
    }

    /**
     * 设置播放器是否是全屏状态
     *
     * @param full 是否全屏
     * @param switchArea 是否需要调整焦点位置
     * @param reFoucus 是否让节目列表重新获取焦点
     */
    private void setPlayerFullScreen(final boolean full, final boolean switchArea, final boolean reFoucus) {
        if (fullScreenMode == 1) {
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // 播放容器布局位置为全屏
            params.leftMargin = 0;
            params.topMargin = 0;
            playerContainer.setLayoutParams(params);
            videoSelectorContainer.setFocusable(false);
            playerContainer.setFocusable(true);
            playerContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

            videoListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            videoListView.setFocusable(false);

            channelNameList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            channelNameList.setFocusable(false);

            playerStub.getView().setVisibility(View.VISIBLE);
            playerStub.getView().requestFocus();

            playerFragment.doSwitchWindows(WindowPlayerPresenter.WindowType.FULL);
            getIntent().putExtra("is_play_full_screen", true);
            fullScreen = true;
            mainLayout.setVisibility(View.INVISIBLE);
        } else {
            if (full) {
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // 播放容器布局位置为全屏
                params.leftMargin = 0;
                params.topMargin = 0;
                playerContainer.setLayoutParams(params);
                videoSelectorContainer.setFocusable(false);
                playerContainer.setFocusable(true);
                playerContainer.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

                videoListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                videoListView.setFocusable(false);

                channelNameList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                channelNameList.setFocusable(false);
            } else {
                final Rect screenRect = new Rect();
                videoView.getGlobalVisibleRect(screenRect);

                // 获取视频背景在屏幕的位置，播放容器与其对齐
                videoView.getGlobalVisibleRect(screenRect);
                // The margins come from the placeholder's on-screen rectangle, so the player lines
                // up with it only after layout has given the placeholder a size.
                final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = videoView.getWidth();
                params.height = videoView.getHeight();
                params.leftMargin = screenRect.left;
                params.topMargin = screenRect.top;
                TVCommonLog.i(TAG, "resetVideoViewSize full=" + true + ",params,width=" + params.width + ",height=" + params.height + ",left=" + params.leftMargin + ",top=" + params.topMargin);
                playerContainer.setLayoutParams(params);

                ViewGroup.LayoutParams selectorParams = videoSelectorContainer.getLayoutParams();
                selectorParams.width = videoView.getWidth();
                selectorParams.height = videoView.getHeight();

                if (selectorParams instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) selectorParams).leftMargin = screenRect.left;
                    ((ViewGroup.MarginLayoutParams) selectorParams).topMargin = screenRect.top;
                }

                videoSelectorContainer.setLayoutParams(selectorParams);

                videoSelectorContainer.setFocusable(true);
                videoSelectorContainer.requestFocus();

                playerContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                playerContainer.setFocusable(false);

                videoListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                videoListView.setFocusable(true);

                channelNameList.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                channelNameList.setFocusable(true);

            }
            if (switchArea) {
                switchFocusArea(full);
            }
            if (reFoucus) {
                videoListView.requestFocus();
            }
            // fullScreen and the intent extra are updated only after the window switch, matching
            // the state the focus listeners and startPlayer read.
            playerFragment.doSwitchWindows(full ? WindowPlayerPresenter.WindowType.FULL : WindowPlayerPresenter.WindowType.SMALL);
            fullScreen = full;
            getIntent().putExtra("is_play_full_screen", full);
        }
    }

    /**
     * Called with the playing channel's title; the adapter marks that row as playing.
     */
    private void updatePlayState(String channelId) {
        channelListAdapter.updatePlayState(channelId);
    }

    /**
     * Clears the previous title's highlight when it differs, then highlights the new title and
     * moves the adapter's focus position and the grid selection to it. A null previous title is
     * allowed.
     */
    private void updateChannelSelectedState(String preChannelTitle, String curChannelTitle) {
        if (!TextUtils.equals(preChannelTitle, curChannelTitle)) {
            channelListAdapter.updateSelectedState(preChannelTitle, false, channelNameList.hasFocus());
        }
        if (!TextUtils.isEmpty(curChannelTitle)) {
            channelListAdapter.updateSelectedState(curChannelTitle, true, channelNameList.hasFocus());
            channelListAdapter.setCurrentFocusPos(channelListAdapter.getPositionByChannelName(curChannelTitle));
            channelNameList.setSelectedPosition(channelListAdapter.getCurrentFocusPos());
        }
    }

    /**
     * 列表为空的时候显示错误界面
     */
    private void showEmptyError(final int errType, final int errCode) {
        resetPlayerViews();
        errorView.hide();
        emptyDataView.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayerUtil.showPlayerErrorView(SelectAndSeeActivity.this, errorView, errType, errCode, true);
            }
        }, 300);
    }

    /**
     * 加载失败显示出错界面
     */
    private void showRetryError(final int errType, final int errCode) {
        resetPlayerViews();
        errorView.hide();
        emptyDataView.setVisibility(View.GONE);
        errorView.setRetryButtonListener(retryClickListener);

        errorView.setCancelButtonListener(cancelClickListener);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                errorView.show();
                PlayerUtil.showPlayerErrorView(SelectAndSeeActivity.this, errorView, errType, errCode, true);
            }
        }, 300);
    }

    /**
     * 重置播放器视图布局
     */
    private void resetPlayerViews() {
        mainLayout.setVisibility(View.GONE);
        if (playerInitialized) {
            TVCommonLog.i(TAG, "in showLoadingErrorView mPlayerControler.recycle(0)");
            playerFragment.doStop(false);
            playerInitialized = false;
        }

        playerContainer.setVisibility(View.GONE);
        playerStub.getView().setVisibility(View.GONE);
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 显示数据加载界面
     */
    private void showLoadingView() {
        if (playerInitialized) {
            TVCommonLog.i(TAG, "in showDataLoadingView mPlayerControler.recycle(0)");
            playerFragment.doStop(false);
            playerInitialized = false;
        }
        mainLayout.setVisibility(View.GONE);
        errorView.hide();
        emptyDataView.setVisibility(View.GONE);
        View view = LayoutInflater.from(this).inflate(ResHelper.getLayoutResIDByName(this, "layout_match_collection_loading"), null);
        if (loadingPopup == null) {
            loadingPopup = new PopupWindow(this);
        }
        loadingPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingPopup.setContentView(view);
        loadingPopup.setBackgroundDrawable(new BitmapDrawable());
        if (mainLayout != null) {
            loadingPopup.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * 隐藏加载界面并显示主界面
     */
    private void hideLoadingView() {
        mainLayout.setVisibility(View.VISIBLE);
        if (loadingPopup != null && loadingPopup.isShowing()) {
            loadingPopup.dismiss();
        }
    }

    /**
     * 显示播放器视图
     */
    private void showPlayerViews() {
        if (!playerInitialized) {
            playerContainer.setVisibility(View.VISIBLE);
            playerStub.getView().setVisibility(View.VISIBLE);
            playerInitialized = true;
        }
    }

    /**
     * 登录界面返回处理
     *
     * @param data 附加信息, 用于判断是否登录状态改变或者是否购买
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        boolean isValidUser = false;
        if (data != null) {
            boolean isLoginStateChanged = data.getBooleanExtra("isLoginStateChaged", false);
            boolean isPay = data.getBooleanExtra("isPay", false);
            if (isPay || isLoginStateChanged) {
                isValidUser = true;
            }
            if (requestCode == 1237) {
                if (isLoginStateChanged && !VipManagerProxy.isVipForType(1)) {
                    TVCommonLog.i(TAG, "onActivityResult  IS NOT TVVIP TYPE~~~~~~~");
                    if (TvVideoUtils.needReOpenMediaplayer()) {
                        isValidUser = true;
                    } else {
                        isValidUser = false;
                    }
                }
            }
        }
        if (requestCode == 1237 && isValidUser) {
            TvVideoUtils.updatePlayInfoHistory(playerFragment.getTvMediaPlayerVideoInfo());
            playerFragment.openVideo(playerFragment.getTvMediaPlayerVideoInfo());
        }
    }

    /**
     * In full screen, unless mode 1, back shrinks the player, restores list focus if
     * restoreFocusOnExit is set and rescrolls the list. Otherwise the activity closes and the
     * player listener is detached.
     */
    @Override
    public void onBackPressed() {
        TVCommonLog.i(TAG, "onBackPressed isPlayerFull=" + fullScreen);
        if (fullScreen && fullScreenMode != 1) {
            setPlayerFullScreen(false, true, restoreFocusOnExit);
            restoreVideoListSelection();
        } else {
            super.onBackPressed();
            playerFragment.setEventListener(null);
            eventListener = null;
        }
    }

    /**
     * Pending handler messages are removed and the fragment is destroyed and released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerInitialized) {
            TVCommonLog.i(TAG, "in onDestroy mPlayerControler.recycle(0)");
            playerInitialized = false;
        }
        recycleAdapters();
        hideLoadingView();
        handler.removeMessages(MSG_CHANNEL_NAME);
        handler.removeMessages(MSG_VIDEO_ERROR);
        handler.removeMessages(MSG_CHANNEL_VIDEO_INFO);
        handler.removeMessages(0x10002);

        // 清除图片缓存
        GlobalManager.getInstance().clearImageCache();
        TVCommonLog.i(TAG, "out onDestroy ");
        MediaPlayerContextManager.getInstance().onDestroy(this);
        if (playerFragment != null) {
            playerFragment.onDestroy();
            playerFragment = null;
        }
    }

 
    /**
     * 释放页面使用的部份RecyclerAdapter资源
     */
    private void recycleAdapters() {
        if (videoListAdapter != null) {
            videoListAdapter.recycle();
        }
        if (channelListAdapter != null) {
            channelListAdapter.recycle();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TVCommonLog.i(TAG, "out onStart ");
    }

    /**
     * Under the "onstop" release policy the player is stopped and the activity finishes instead of
     * staying in the background.
     */
    @Override
    protected void onStop() {
        TVCommonLog.i(TAG, "onStop");
        if ("onstop".equals(TvBaseHelper.getMediaPlayerReleasePolicy())) {
            TVCommonLog.i(TAG, "onStop, MEDIAPLAYER_RELEASE_POLICY=" + "onstop player release");
            if (playerInitialized) {
                playerFragment.doStop(true);
                playerInitialized = false;
            }
            finish();
        }
        super.onStop();
    }

    /**
     * Under the "onpause" policy the player is stopped and the activity finishes; under any other
     * policy the fragment is only paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        TVCommonLog.i(TAG, "out onPause ");
        if ("onpause".equals(TvBaseHelper.getMediaPlayerReleasePolicy())) {
            TVCommonLog.i(TAG, "onPause, MEDIAPLAYER_RELEASE_POLICY=" + "onpause player release");
            if (playerInitialized) {
                playerFragment.doStop(true);
                playerInitialized = false;
            }
            finish();
        } else {
            if (playerFragment != null) {
                playerFragment.onPause();
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TVCommonLog.i(TAG, "out onRestart ");
    }

    @Override
    protected String getPathName() {
        return TAG;
    }

    @Override
    protected String getExtras() {
        StringBuilder sb = new StringBuilder();

        return sb.toString();
    }

    /**
     * 更新频道的选中节目位置，并清除所有频道原有的选中态
     *
     */
    private void updateVideoListSelectedPos(BXBKChannelInfo info, int selectedPos, boolean anim) {
        if (info == null) {
            TVCommonLog.e(TAG, "updateVideoListSelectedPos info is null!");
            return;
        }
        if (selectedPos < 0 || selectedPos >= info.getTotalNum()) {
            TVCommonLog.e(TAG, "updateVideoListSelectedPos position is out of bounds!");
            return;
        }

        for (int i = 0; i < bxbkInfo.getChanelInfos().size(); i++) {
            // 如果选中项变更，老分组选中项需要取消
            if (bxbkInfo.getChanelInfos().get(i).getSelectedVideoPos() != -1) {
                videoListAdapter.notifyItemChanged(bxbkInfo.getChanelInfos().get(i).getSelectedVideoPos());
                bxbkInfo.getChanelInfos().get(i).setSelectedVideoPos(-1);
            } else {
                bxbkInfo.getChanelInfos().get(i).setSelectedVideoPos(-1);
            }
        }

        info.setSelectedVideoPos(selectedPos);
        if (anim) {
            videoListAdapter.updateItemSelectStatus(selectedPos, true);
        }
    }

    private void updatePlayingTitle(String title) {
        TVCommonLog.d(TAG, "updatePlayingTitle " + title);

        if (!TextUtils.isEmpty(title)) {
            playingTitleText.setText(title);
        }
    }

    /**
     * Runs on each playback start. It finds the playing collection's channel and video, moves the
     * selection there without taking focus from another channel, and updates the title, the
     * channel play mark and the jump button. savedChannelId and savedVideoId then follow playback,
     * so the next channel-set response starts on the playing channel.
     */
    private void updatePlayingContents(TVMediaPlayerMgr tvMediaPlayer) {
        if (tvMediaPlayer != null && tvMediaPlayer.getTvMediaPlayerVideoInfo() != null && tvMediaPlayer.getTvMediaPlayerVideoInfo().getCurrentVideo() != null) {
            VideoCollection preSelectedGroup = tvMediaPlayer.getTvMediaPlayerVideoInfo().getVideoCollection();
            String playingVideoTile = tvMediaPlayer.getTvMediaPlayerVideoInfo().getCurrentVideo().title;

            // 查询并获取当前播放的节目在分组中的位置
            int videoIndex = -1;
            int groupIndex = indexOfChannelId(preSelectedGroup.id);

            if (groupIndex >= 0) {
                BXBKChannelInfo playingChannel = bxbkInfo.getChanelInfos().get(groupIndex);
                videoIndex = findVideoPosition(preSelectedGroup, playingChannel);
                // When the playing channel is not the one shown, the list is swapped to it only in
                // full screen; in the small window the user's list stays and only the playing
                // channel's selection flags move.
                if (groupIndex != channelListAdapter.getCurrentFocusPos()) {
                    if (fullScreen) {
                        updateChannelVideoListViews(playingChannel, false);
                    }
                    if (playingChannel != null) {
                        int preSelectedItemPos = playingChannel.getSelectedVideoPos();
                        playingChannel.setSelectedVideoPos(videoIndex);
                        List<BXBKVideoInfo> infos = playingChannel.getVideoInfos();
                        if (infos != null && infos.size() - 1 >= videoIndex && infos.size() - 1 >= preSelectedItemPos && videoIndex >= 0 && preSelectedItemPos >= 0) {
                            infos.get(videoIndex).setSelected(true);
                            infos.get(preSelectedItemPos).setSelected(false);
                        }
                    }
                } else {
                    if (playingChannel != null) {
                        setVideoListPosition(playingChannel, videoIndex);
                        updateVideoListSelectedPos(playingChannel, videoIndex, true);
                    }
                }
                updatePlayingTitle(playingVideoTile);
                final BXBKChannelInfo channelInfo = playingChannel;
                playingChannelTitle = channelInfo != null ? channelInfo.getChannelTitle() : "";
                TVCommonLog.d(TAG, "updatePlayingContents channelName-->" + playingChannelTitle + ";videoPosition-->" + videoIndex);
                updatePlayState(playingChannelTitle);

                if (videoListView == null || channelInfo == null) {
                    return;
                }
                //添加判断，打开有可能获取不到channelInfo,判空后再进行操作
                if (channelInfo.getVideoInfos() == null || channelInfo.getVideoInfos().size() <= 0) {
                    return;
                }
                // An unknown video (-1) is clamped to 0 and a too-large index to the last item, so
                // the jump button always follows a real entry.
                int indexSize = videoIndex;
                if (indexSize < 0) {
                    indexSize = 0;
                } else if (indexSize >= channelInfo.getVideoInfos().size()) {
                    indexSize = channelInfo.getVideoInfos().size() - 1;
                }
                BXBKVideoInfo videoInfo = channelInfo.getVideoInfos().get(indexSize);
                if (videoInfo != null) {
                    final BXBKJumpBtnExtra jumpExtra = new BXBKJumpBtnExtra();
                    jumpExtra.jumptocid = videoInfo.getJump_cid();
                    jumpExtra.buttontext = videoInfo.getJump_btntext();
                    jumpExtra.bxbk_id = bxbkId == null ? "" : bxbkId;
                    jumpExtra.cid = videoInfo.getCid() == null ? "" : videoInfo.getCid();
                    jumpExtra.vid = videoInfo.getVid() == null ? "" : videoInfo.getVid();
                    jumpExtra.listid = channelInfo.getChanelId() == null ? "" : channelInfo.getChanelId();
                    bindJumpButton(jumpExtra, new ReportCall() {
                        @Override
                        public void call() {
                            if (jumpExtra != null) {
                                Properties prop = new Properties();
                                prop.put("bxbk_id", jumpExtra.bxbk_id);
                                prop.put("vid", jumpExtra.vid);
                                prop.put("cid", jumpExtra.cid);
                                prop.put("ListId", jumpExtra.listid);
                                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                                uniformStatData.setElementData("hotnews", "", null, null, null, null, "hotnews_jumptocid_show");
                                StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "show", null);
                                StatUtil.reportUAStream(uniformStatData);
                            }
                        }
                    });
                }
                savedChannelId = preSelectedGroup.id;
                savedVideoId = channelInfo.getVideoInfos().get(indexSize).getVid();
            }
        }
    }

    /**
     * 根据videoIndex定位到对应的视频列表位置上
     *
     */
    private void setVideoListPosition(BXBKChannelInfo channelInfo, int videoIndex) {
        if (channelInfo != null && videoListView != null) {
            if (channelInfo.getVideoInfos() != null && channelInfo.getVideoInfos().size() > 0) {
                if (videoIndex < 0) {
                    videoIndex = 0;
                }else if (videoIndex >= channelInfo.getVideoInfos().size()) {
                    videoIndex = channelInfo.getVideoInfos().size() - 1;
                }
                videoListView.setSelectedPosition(videoIndex);
            }
        }
    }

    /**
     * The button is shown only when both its text and its target are non-empty; otherwise it is
     * hidden and its tag cleared. The report callback runs each time the button is shown, and
     * PlayerEventListener later checks the tag before showing it again.
     */
    private void bindJumpButton(BXBKJumpBtnExtra jumpExtra, ReportCall call) {
        if (jumpExtra != null) {
            String buttonText = jumpExtra.buttontext;
            if (TextUtils.isEmpty(buttonText) || TextUtils.isEmpty(jumpExtra.jumptocid)) {
                jumpButton.setVisibility(View.GONE);
                jumpButton.setTag(null);
            } else {
                jumpButton.setVisibility(View.VISIBLE);
                jumpButton.setText(buttonText);
                jumpButton.setTag(jumpExtra);
                if (call != null) {
                    call.call();
                }
            }
        }
    }

    /**
     * Returns null for an empty id, an empty list or no match; bxbkInfo must already be loaded.
     */
    private BXBKChannelInfo findChannelById(String channelId) {

        List<BXBKChannelInfo> channels = bxbkInfo.getChanelInfos();
        if (channels == null || channels.isEmpty() || TextUtils.isEmpty(channelId)) {
            return null;
        }

        for (int i = 0; i < channels.size(); i++) {
            BXBKChannelInfo chInfo = channels.get(i);
            if (channelId.equals(chInfo.getChanelId())) {
                return chInfo;
            }
        }

        return null;
    }

    //根据channelid获取channel所在索引
    private int findChannelIndex(String channelId) {
        List<BXBKChannelInfo> lstChannelInfo = bxbkInfo.getChanelInfos();
        int videoIndex = 0;
        if (lstChannelInfo == null || lstChannelInfo.isEmpty() || TextUtils.isEmpty(channelId)) {
            return videoIndex;
        }

        for (int i = 0; i < lstChannelInfo.size(); i++) {
            BXBKChannelInfo videoInfo = lstChannelInfo.get(i);
            if (channelId.equals(videoInfo.getChanelId())) {
                return i;
            }
        }
        return videoIndex;
    }

    // 根据channyelid获取对应的播放器协议中对应的channel的索引
    private int indexOfChannelId(String channelId) {
        if (bxbkInfo == null || bxbkInfo.getChanelInfos() == null || bxbkInfo.getChanelInfos().isEmpty() || TextUtils.isEmpty(channelId)) {
            return -1;
        }

        for (int i = 0; i < bxbkInfo.getChanelInfos().size(); i++) {
            BXBKChannelInfo channel = bxbkInfo.getChanelInfos().get(i);
            if (channel == null)
                continue;
            if (TextUtils.equals(channelId, channel.getChanelId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 查找某个视频在当前列表中的位置
     *
     */
    private int findVideoPosition(VideoCollection videoCollection, BXBKChannelInfo channel) {
        int videoPostion = -1;
        if (channel == null || videoCollection == null || videoCollection.getCurrentVideo() == null || videoCollection.getCurrentVideo().vid == null) {
            return videoPostion;
        }
        List<BXBKVideoInfo> lstVideoInfo = channel.getVideoInfos();
        if (lstVideoInfo == null || lstVideoInfo.isEmpty()) {
            return videoPostion;
        }

        for (int i = 0; i < lstVideoInfo.size(); i++) {
            BXBKVideoInfo videoInfo = lstVideoInfo.get(i);
            if (videoCollection.getCurrentVideo().vid.equals(videoInfo.getVid())) {
                return i;
            }
        }

        return videoPostion;
    }

    /**
     * Runs when playback stops. If the stopped video is at or past the last item of its
     * collection, playerInitialized is cleared so the next list update opens playback again. With
     * more pages the selection moves to the first new index and the next page is requested;
     * otherwise play moves on to the next channel, wrapping from the last to the first.
     */
    private void onPlayerStop(TVMediaPlayerMgr tvMediaPlayer) {
        if (tvMediaPlayer == null || tvMediaPlayer.getTvMediaPlayerVideoInfo() == null || tvMediaPlayer.getTvMediaPlayerVideoInfo().getVideoCollections() == null) {
            return;
        }
        VideoCollection preSelectedGroup = tvMediaPlayer.getTvMediaPlayerVideoInfo().getVideoCollection();

        // 查询并获取当前播放的节目在分组中的位置
        int groupIndex = indexOfChannelId(preSelectedGroup.id);
        // indexOfChannelId returns -1 for an unknown group or an unloaded channel list, and then
        // nothing is done.
        if (groupIndex < 0) {
            return;
        }
        BXBKChannelInfo channelInfo = bxbkInfo.getChanelInfos().get(groupIndex);
        if (channelInfo == null) {
            return;
        }
        // 当前播放视频
        int playingIndex = findVideoPosition(preSelectedGroup, channelInfo);
        // With 40 items, stopping at index 39 advances and stopping at index 10 does nothing; -1
        // only advances for an empty collection.
        if (playingIndex >= (preSelectedGroup.items.size() - 1)) {
            // 重置播放器为停止状态
            playerInitialized = false;
            int currentFocusPos = 0;
            if (hasMoreVideos(channelInfo)) {
                if (channelInfo.getVideoInfos() != null) {
                    currentFocusPos = channelInfo.getVideoInfos().size();
                }
                channelInfo.setSelectedVideoPos(currentFocusPos);
                channelInfo.setFocusedVideoPos(currentFocusPos);
                loadMoreVideos(channelInfo);
            } else {
                switchChannel(channelInfo.getChanelId(), false);
            }
        }
    }

    /**
     * 播放器事件监听实现
     */
    private static class PlayerEventListener implements EventListener {

        public PlayerEventListener(SelectAndSeeActivity activity) {
            activityRef = new WeakReference<SelectAndSeeActivity>(activity);
        }

        @Override
        public PlayerEventHandler.EventResult onEvent(com.tencent.qqlivetv.tvplayer.event.PlayerEvent e) {
            SelectAndSeeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            TVCommonLog.i(TAG, "onEvent -->" + e.getEvent());
            if ("openPlay".equals(e.getEvent())) {
                activity.updatePlayingContents((TVMediaPlayerMgr) e.getArgs().get(0));
            } else if ("channelVideoUpdateRequest".equals(e.getEvent())) {
                activity.loadMoreVideos(activity.findChannelById((String) e.getArgs().get(0)));
            } else if ("request_page_from_menu_view".equals(e.getEvent())) {
                // loadMoreVideos chooses the page from the loaded count, so only the channel id
                // from the event decides what is loaded.
                Integer pageIndex = TVMediaPlayerUtils.getArgumentSafe(e, Integer.class, 0);
                String channelId = TVMediaPlayerUtils.getArgumentSafe(e, String.class, 1);
                if (!TextUtils.isEmpty(channelId)) {
                    BXBKChannelInfo channel = activity.findChannelById(channelId);
                    if (channel != null) {
                        activity.loadMoreVideos(channel);
                    }
                }
            } else if ("stop".equals(e.getEvent())) {
                activity.onPlayerStop((TVMediaPlayerMgr) e.getArgs().get(0));
            } else if (TextUtils.equals(e.getEvent(), "interSwitchPlayerWindow")) {
                // The second argument is the full-screen flag. The jump button is hidden in full
                // screen and shown again in the small window only if bindJumpButton left a tag and
                // text on it.
                boolean isFull = (Boolean) e.getArgs().get(1);
                TVCommonLog.i(TAG, "INTER_SWITCH_PLAYER_WINDOW isFull=" + isFull);
                if (isFull) {
                    if (activity.jumpButton != null && activity.jumpButton.getTag() != null) {
                        activity.jumpButton.setVisibility(View.GONE);
                        activity.jumpButton.setFocusable(false);
                    }
                } else {
                    if (activity.jumpButton != null && activity.jumpButton.getTag() != null
                            && !TextUtils.isEmpty(activity.jumpButton.getText())) {
                        activity.jumpButton.setVisibility(View.VISIBLE);
                        activity.jumpButton.setFocusable(true);
                    }
                }
            }
            return null;
        }

        private WeakReference<SelectAndSeeActivity> activityRef = null;

    }

    /**
     * 频道视频列表返回回调处理
     */
    static class ChannelVideosResponseHandler extends AppResponseHandler {
        private WeakReference<SelectAndSeeActivity> activityRef;
        /**
         * For "bxbk_program_in_channel?channel_id=abc&page=1" the group is "abc". The pattern
         * needs a following '&', so an id at the end of the URL does not match and its entry
         * stays.
         */
        private Pattern channelIdPattern = Pattern.compile("bxbk_program_in_channel\\?channel_id=(.*?)\\&");

        public ChannelVideosResponseHandler(SelectAndSeeActivity activity) {
            activityRef = new WeakReference<SelectAndSeeActivity>(activity);
        }

        @Override
        public void onSuccess(Object object, boolean fromCache) {
            onChannelVideosLoaded((BXBKChannelInfo) object, fromCache);
        }

        public void onChannelVideosLoaded(BXBKChannelInfo channelVideo, boolean fromCache) {
            TVCommonLog.i(SelectAndSeeActivity.TAG, "ChannelVideoInfosResponse onSuccess->" + fromCache);

            final SelectAndSeeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // A non-empty list ends the channel's in-flight entry, then is either dropped (marked
            // true) or shown. A null or empty list posts the empty-data error.
            if (channelVideo != null && channelVideo.getVideoInfos() != null && !channelVideo.getVideoInfos().isEmpty()) {
                boolean isCancel = activity.isChannelRequesting(channelVideo.getChanelId());
                activity.removeRequestingChannel(channelVideo.getChanelId());
                if (isCancel) {
                    TVCommonLog.i("AppResponseHandler", "ChannelVideoInfosResponse cancel," + channelVideo.getChanelId());
                } else {
                    // The saved video is located in this list only once; the flag is cleared even
                    // when it is not found.
                    if (activity.hasSavedVideo && !TextUtils.isEmpty(activity.savedVideoId)) {
                        for (int i = 0; i < channelVideo.getVideoInfos().size(); i++) {
                            BXBKVideoInfo videoInfo = channelVideo.getVideoInfos().get(i);
                            if (videoInfo != null && TextUtils.equals(activity.savedVideoId, videoInfo.getVid())) {
                                channelVideo.setSelectedVideoPos(i);
                                channelVideo.setFocusedVideoPos(i);
                                break;
                            }
                        }
                        activity.hasSavedVideo = false;
                    }
                    activityRef.get().updateChannelVideoListViews(channelVideo, true);
                }
            } else {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2200, 2);
                Message msg = activity.handler.obtainMessage();
                msg.what = MSG_EMPTY_DATA;
                msg.arg1 = errorData.errType;
                msg.arg2 = errorData.errCode;
                activity.handler.sendMessage(msg);
            }

        }

        /**
         * The error is logged and reported first. The retry error view is shown only if the
         * channel set has loaded, since a failure before then is shown through the channel-set
         * path.
         */
        @Override
        public void onFailure(RespErrorData errorData) {
            int errorCode = 0;
            int bizCode = 0;
            String errorMsg = "";
            if (errorData != null) {
                errorCode = errorData.errCode;
                bizCode = errorData.bizCode;
                errorMsg = errorData.errMsg;
            }
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (errorData != null && !TextUtils.isEmpty(errorData.reqUrl)) {
                    Matcher matcher = channelIdPattern.matcher(errorData.reqUrl);
                    if (matcher.find()) {
                        activityRef.get().removeRequestingChannel(matcher.group(1));
                    }
                } else {
                    TVCommonLog.e("AppResponseHandler", "ChannelVideoInfosResponse onFailure errorData.reqUrl is empty!");
                }
            }

            final String errorMessage = "load video detail fail error code " + errorCode + ",msg:" + errorMsg;
            TVCommonLog.i(SelectAndSeeActivity.TAG, "ChannelVideoInfosResponse onFailure->" + errorMessage);

            TVErrorUtil.TVErrorData cgiErrorData = TVErrorUtil.getCgiErrorData(2200, errorCode, bizCode, errorMsg);
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "BXBKVideo", cgiErrorData.errType, cgiErrorData.errCode, errorMessage);
            // 频道信息已加载时才显示错误界面
            final SelectAndSeeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.bxbkInfo == null) {
                return;
            }
            Message msg = activity.handler.obtainMessage();
            msg.what = MSG_VIDEO_ERROR;
            msg.arg1 = cgiErrorData.errType;
            msg.arg2 = cgiErrorData.errCode;
            activity.handler.sendMessage(msg);
        }

    }

    /**
     * 频道信息返回回调处理
     */
    static class ChannelInfoResponseHandler extends AppResponseHandler {
        private WeakReference<SelectAndSeeActivity> activityRef;

        public ChannelInfoResponseHandler(SelectAndSeeActivity activity) {
            activityRef = new WeakReference<SelectAndSeeActivity>(activity);
        }

        @Override
        public void onSuccess(Object object, boolean fromCache) {
            onChannelInfoLoaded((BXBKInfo) object, fromCache);
        }

        public void onChannelInfoLoaded(BXBKInfo channelInfo, boolean fromCache) {
            TVCommonLog.i(SelectAndSeeActivity.TAG, "ChannelInfoResponse onSuccess->" + fromCache);

            final SelectAndSeeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (channelInfo != null && channelInfo.getChanelInfos() != null && !channelInfo.getChanelInfos().isEmpty()) {
                //MD5相同，配置没变，直接不处理
                if (activity.bxbkInfo == null || !activity.bxbkInfo.getMd5Sum().equals(channelInfo.getMd5Sum())) {
                    // If a saved channel exists in the new set, its index becomes the start index
                    // as decimal text, for updateChannelViews to parse.
                    if (!TextUtils.isEmpty(activity.savedChannelId)) {
                        for (int i = 0; i < channelInfo.getChanelInfos().size(); i++) {
                            BXBKChannelInfo curChanelInfo = channelInfo.getChanelInfos().get(i);
                            if (curChanelInfo != null) {
                                if (TextUtils.equals(activity.savedChannelId, curChanelInfo.getChanelId())) {
                                    channelInfo.setStartIndex("" + i);
                                    break;
                                }
                            }
                        }
                    }
                    activity.bxbkInfo = channelInfo;
                    activity.handler.sendEmptyMessage(MSG_CHANNEL_VIDEO_INFO);
                }
            } else {
                TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2190, 2);
                Message msg = activity.handler.obtainMessage();
                msg.what = MSG_EMPTY_DATA;
                msg.arg1 = errorData.errType;
                msg.arg2 = errorData.errCode;
                activity.handler.sendMessage(msg);
            }

        }

        /**
         * Shows an error only when no channel set is loaded, so a failed refresh keeps the current
         * page.
         */
        @Override
        public void onFailure(RespErrorData errorData) {
            final SelectAndSeeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // 频道信息已加载过时不显示错误
            if (activity.bxbkInfo != null) {
                return;
            }

            int errorCode = 0;
            int bizCode = 0;
            String errorMsg = "";
            if (errorData != null) {
                errorCode = errorData.errCode;
                bizCode = errorData.bizCode;
                errorMsg = errorData.errMsg;
            }
            final String errorMessage = "load video detail fail error code " + errorCode + ",msg:" + errorMsg;
            TVCommonLog.i(SelectAndSeeActivity.TAG, "ChannelInfoResponse onFailure->" + errorMessage);
            TVErrorUtil.TVErrorData cgiErrorData = TVErrorUtil.getCgiErrorData(2190, errorCode, bizCode, errorMsg);
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "BXBKChanel", cgiErrorData.errType, cgiErrorData.errCode, errorMessage);
            Message msg = activity.handler.obtainMessage();
            msg.what = MSG_VIDEO_ERROR;
            msg.arg1 = cgiErrorData.errType;
            msg.arg2 = cgiErrorData.errCode;
            activity.handler.sendMessage(msg);
        }
    }

    /**
     * The player fragment is told it has focus only while the small window is focused and the
     * player is not full screen.
     */
    private static class VideoContainerFocusListener implements View.OnFocusChangeListener {
        private WeakReference<SelectAndSeeActivity> activityRef;

        public VideoContainerFocusListener(SelectAndSeeActivity activity) {
            activityRef = new WeakReference<SelectAndSeeActivity>(activity);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            TVCommonLog.d(TAG, "mVideoContainerFocusListener onFocusChange -->" + hasFocus);
            if (activityRef.get() != null) {
                if (hasFocus && !activityRef.get().fullScreen) {
                    activityRef.get().playerFragment.setFocus(true);
                } else {
                    activityRef.get().playerFragment.setFocus(false);
                }
            }
        }
    }

    /**
     * 处理点击视频区域播放器全屏显示
     */
    private static class VideoContainerClickListener implements View.OnClickListener {
        private WeakReference<SelectAndSeeActivity> activityRef;

        VideoContainerClickListener(SelectAndSeeActivity activity) {
            activityRef = new WeakReference<SelectAndSeeActivity>(activity);
        }

        @Override
        public void onClick(View v) {
            final SelectAndSeeActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            TVCommonLog.i(TAG, "VideoContainerClickListener onClick");
            if (activity.playerContainer.getVisibility() == View.VISIBLE && !activity.fullScreen) {
                activity.restoreFocusOnExit = false;
                activity.setPlayerFullScreen(true, true, false);
                Properties prop = new Properties();
                prop.put("bxbk_id", activityRef.get().bxbkId);
                prop.put("jumpto", "fullscreen");
                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData("hotnews", "PlayWindow", null, null, null, null, "hotnews_window_clicked");
                StatUtil.setUniformStatData(uniformStatData, prop, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
                StatUtil.reportUAStream(uniformStatData);
            }
        }
    }

    /**
     * BXBK实现了自己的界面，自己的列表，增加了获取reportInfo的封装接口
     */
    public JSONObject getReportString(String channelId) {
        JSONObject object = new JSONObject();
        try {
            object.put("ChannelID", channelId);
            object.put("bxbk_id", bxbkId);
            object.put("page", "SelectAndSeeActivity");
        } catch (JSONException e) {
            TVCommonLog.d(TAG, e.getMessage());
        }
        return object;
    }

    /**
     * The menu key's down event is swallowed while full screen; all other keys go to the base
     * class.
     */
    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (fullScreen) {
                    handled = true;
                }
            }
        }
        if (handled)
            return handled;
        else
            return super.onInterceptKeyEvent(event);
    }

    /**
     * Outside mode 1, FULL_SCREEN and CANCEL_FULL_SCREEN switch the window without moving focus
     * areas and return feedback text, with different text when the player is already in that
     * state. Other actions go to the base class, and a null or empty result becomes "".
     */
    @Override
    public String onVoiceExecute(String intentNumberId, String action){
        TVCommonLog.i(TAG, "onVoiceExecute command=" + intentNumberId + ", action=" + action +", mFullScreenMode=" + fullScreenMode);
        if (fullScreenMode != 1) {
            if (TextUtils.equals(action, "FULL_SCREEN")) {
                if(!fullScreen) {
                    setPlayerFullScreen(true, false, false);
                    return VoiceFeedbackText.getText(this, "voice_feedback_full_screen_done");
                }
                return VoiceFeedbackText.getText(this, "voice_feedback_full_screen_already");
            }
            if (TextUtils.equals(action, "CANCEL_FULL_SCREEN")) {
                if(fullScreen) {
                    setPlayerFullScreen(false, false, false);
                    return VoiceFeedbackText.getText(this, "voice_feedback_cancel_full_screen_done");
                }
                return VoiceFeedbackText.getText(this, "voice_feedback_cancel_full_screen_already");
            }
        }
        String result = super.onVoiceExecute(intentNumberId, action);
        if(TextUtils.isEmpty(result)){
            result = "";
        }
        return result;
    }
}
