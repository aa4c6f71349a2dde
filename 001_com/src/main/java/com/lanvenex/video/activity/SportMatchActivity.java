/*
 * Runs the sports match detail screen: a match info panel with action buttons, a preview player
 * that switches between a small window and full screen, and a list of related video collections.
 * Loading starts in onResume and runs through a main-looper Handler whose MessageHandlerCallback
 * dispatches the MSG_UI_* codes. A match detail request comes first; its success renders the
 * detail views and requests the collections, and once collections render, updateMiniPlayerViews
 * decides what to play. Match detail is re-polled on a server-given interval, and collections are
 * refetched every 30 minutes for matches that need it. State is shared through the
 * MatchMultiCollDataMgr, MatchMultiCameraRecorder and MatchMultiCameraAutherRegistry singletons,
 * which each instance claims in onCreate and clears in onDestroy only while it is still the
 * recorded owner.
 */
package com.lanvenex.video.activity;

import androidx.lifecycle.Lifecycle;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.MatchCamera;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.data.jce.liveDetails.LogoInfo;
import com.lanvenex.video.data.jce.match.Collection;
import com.lanvenex.video.data.jce.match.MatchCollection;
import com.lanvenex.video.data.jce.match.VideoItem;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.lanvenex.video.logic.stat.TVErrorUtil;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import app.voicecontrol.VoiceControlUtils;
import com.tencent.qqlivetv.GlobalManager;
import com.tencent.qqlivetv.capability.model.CapabilityManager;
import com.tencent.qqlive.core.AppResponseHandler;
import com.tencent.qqlive.core.RequestHandler;
import com.tencent.qqlive.core.RespErrorData;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import app.ui.ViewBindings;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.TabViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.AbstractItemPresenter;
import com.tencent.qqlivetv.arch.viewmodels.events.NeedPollingEvent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.multiangle.MultiAngleHelper;
import com.tencent.qqlivetv.model.open.GaldaZoAction;
import app.galdazo.GaldaZoParser;
import com.tencent.qqlivetv.model.open.GaldaZoManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.model.sports.MatchDetailView;
import com.tencent.qqlivetv.model.sports.MatchMultiCollDataMgr;
import app.detail2.MatchUtils;
import com.tencent.qqlivetv.model.sports.PlayerImageView;
import com.tencent.qqlivetv.model.sports.WeakActivityRunnable;
import com.tencent.qqlivetv.model.sports.adapter.MultiCollectionAdapter;
import com.tencent.qqlivetv.model.sports.adapter.MatchDetailButtonAdapter;
import com.tencent.qqlivetv.model.sports.MatchCollectionHelper;
import com.tencent.qqlivetv.model.sports.bean.MatchDetail;
import com.tencent.qqlivetv.model.sports.bean.Button;
import com.tencent.qqlivetv.model.sports.bean.MatchPoint;
import com.tencent.qqlivetv.model.sports.manager.CollectionReportHelper;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraAuther;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraAutherRegistry;
import com.tencent.qqlivetv.model.sports.logic.MatchMultiCameraRecorder;
import com.tencent.qqlivetv.model.sports.request.MatchCollectionRequest;
import com.tencent.qqlivetv.model.sports.request.MatchDetailRequest;
import com.tencent.qqlivetv.model.sports.request.MatchQueryDetailRequest;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import app.account.AccountStatusHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import app.watermask.WaterMaskManager;
import com.tencent.qqlivetv.modules.ott.network.ITVRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import app.player4.LivePlayLogoInfo;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import app.player2.PlayerDebugUtils;
import com.tencent.qqlivetv.utils.IntentUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.ModelRecycledPool;
import com.tencent.qqlivetv.widget.ModelRecycleUtils;
import com.tencent.qqlivetv.widget.OptimizeViewStub;
import com.tencent.qqlivetv.widget.RecyclerView;
import com.tencent.qqlivetv.widget.VerticalRowView;
import com.tencent.qqlivetv.widget.gridview.BaseGridView;
import com.tencent.qqlivetv.widget.gridview.OnChildViewHolderSelectedListener;
import com.tencent.qqlivetv.windowplayer.base.BasePlayerActivity;
import com.tencent.qqlivetv.windowplayer.base.PlayerEventListener;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.eventFactory.EventFactory;
import com.tencent.qqlivetv.windowplayer.fragment.ui.SportPlayerFragment;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 比赛详情页的结构分为三块：
 *
 * 1. 比赛详情展示区
 * 2. 预览/全屏播放区；无法播放时此区域展示当前比赛插画图
 * 3. 比赛相关视频的信息流展示区
 */
public class SportMatchActivity extends BasePlayerActivity
        implements View.OnClickListener, PlayerEventListener {

    private static final String TAG = "SportMatchActivity";

    /**
     * Keys read from the ActionValueMap passed under INTENT_EXTRA_REQ_PARAMS. The same keys are
     * written back when this screen relaunches itself after a status change or starts action 62.
     * INTENT_EXTRA_MATCH_TITLE uses the key string "match_id" and fills mMatchId.
     */
    public static final String INTENT_EXTRA_COMPETITION_ID = "competition_id";
    public static final String INTENT_EXTRA_MATCH_TITLE = "match_id";
    public static final String INTENT_EXTRA_CATE_ID = "cateid";
    public static final String INTENT_EXTRA_CID = "cid";
    public static final String INTENT_EXTRA_VID = "vid";
    public static final String INTENT_EXTRA_IS_FROM_SINGLE_INSTANCE = "isFromSingleInstance";
    public static final String INTENT_EXTRA_SINGLE_INSTANCE_INTENT = "startSingleInstanceIntent";
    public static final String INTENT_EXTRA_SAVED_RECOM_ID = "saved_recom_id";
    public static final String INTENT_EXTRA_REQ_PARAMS = "req_params";

    /**
     * Passed to setExtraLayoutSpace in initRecyclerView. It is 300 design pixels, converted by
     * designpx2px once, when the class is initialised, because the field is static final.
     */
    private static final int extraLayoutSpace = AutoDesignUtils.designpx2px(300.0F);

    // 1 表示只支持全屏播放
    private static int fullScreenSupport = 0;

    /**
     * Distinct what-codes for the messages handled in MessageHandlerCallback's switch. Each code
     * selects one activity step: fetch, render, show loading, show an error, poll, or handle a pay
     * return.
     */
    private static final int MSG_UI_REQUEST_DATA = 65537;
    private static final int MSG_UI_GET_COLLECTION_FINAL = 65538;
    private static final int MSG_UI_GET_MATCH_DETAIL = 65539;
    private static final int MSG_UI_GET_COLLECTION = 65540;
    private static final int MSG_UI_GET_COLLECTION_FAIL = 65541;
    private static final int MSG_UI_SHOW_DATA_LOADING = 65542;
    private static final int MSG_UI_CLOSE_COLLECTION_LOADING = 65543;
    private static final int MSG_UI_SHOW_LOADING_ERROR = 65544;
    private static final int MSG_UI_POLL_MATCH_DETAIL = 65545;
    private static final int MSG_UI_SHOW_LEAGUE_RELAY = 65552;

    /**
     * Cleared in onCreate when the device helper or the capability check rules out the
     * small-window player. When false, the match panel stays hidden, handlePlayerClick returns at
     * once, collection playback is never scheduled, and showPlayerContainer always goes full
     * screen.
     */
    private boolean isSupportMiniPlayer = true;
    private String mCompetitionId = "";
    private String mMatchId = "";
    private String mCateId = ""; // 一级赛事ID
    /**
     * Updated to the player's current vid on every openPlay event, so after the first play it
     * tracks what is playing rather than the launch argument; onVideoClicked2 compares it with the
     * player's vid to detect a repeat click.
     */
    private String mVid = "";
    /**
     * Pid of the latest successful match detail, returned by getPid.
     */
    private String mPid = "";
    /**
     * Read from the launch extras and, in this class, only written to the log.
     */
    private String mSavedRecomId = "";

    /**
     * While true, updateMiniPlayerViews leaves playback alone, so a clip the user picked, or the
     * pre-live image, is not replaced by the automatic choice. It is reset on this instance's
     * first detail and on a change from pre-live to living.
     */
    private boolean isUserClickVid = false;// 用户是否点击VID
    /**
     * True while the synthetic live-picture item is inserted at getLivePicPoint() in the
     * collection data. updateLivingPicState adds and removes it. A real collection data change
     * forces the flag back to false, so the item is inserted again into the new data.
     */
    private boolean isAddLivingPic = false;
    /**
     * Set whenever the live-picture item is added or removed. It makes updateMatchCollectionViews
     * force the adapter to rebind even when the collection data itself is unchanged, and that call
     * clears it again.
     */
    private boolean isLivingPicChange = false;
    /**
     * Both flags start true and are flipped by the two response handlers. isLoadingDataError needs
     * both of them true, together with no detail and no collection modules, before the full-page
     * error view is chosen.
     */
    private boolean isMatchDetailLoadingError = true;
    private boolean isCollectionsLoadingError = true;
    /**
     * Compared with each new status in updateMatchDetailViews to pick the status toast and to
     * relaunch the screen on a status change. The first detail only records the status, and
     * MatchDetailResponse uses -1 to detect that first detail.
     */
    private int previousMatchStatus = -1; // -1 until the first match detail arrives
    // 1 全屏，2 小窗
    private int playerScreenType = 0;
    /**
     * Makes setMatchParams on the player run once per activity, from whichever of
     * updateMiniPlayerViews or playLiveStream gets there first.
     */
    private boolean isMatchParamsSent = false;
    /**
     * One-shot skip flag for updateVideoStart. A user click that starts playback sets it false, so
     * the next updateVideoStart call, such as the one from the openPlay event, only resets it to
     * true instead of moving the playing marker.
     */
    private boolean shouldUpdateVideoStart = true;

    private boolean isFirstCreate = true;
    /**
     * Set in onCreate and consumed by the first onResume, which starts the data load. Later
     * resumes do not reload.
     */
    private boolean needsInitialRefresh = false;
    /**
     * Records that hidePlayerWindow has hidden the player window. This makes hideWindow run only
     * once, and tells showPlayerContainer to call showVideoView before making the container
     * visible again.
     */
    private boolean mIsPlayerHidden = false;
    /**
     * Collection line the user last clicked or that updateVideoStart last marked as playing.
     * PlayMatchCollectionsRunnable starts from it and falls back to the first playable line when
     * getCollection returns null for it.
     */
    private int curWatchCollLine = -1;
    /**
     * Set by startH5Pay and cleared only when a pay or login change returns with RESULT_OK. While
     * it is set, updateMatchDetailViews, updateMatchCollectionViews and updateMiniPlayerViews
     * return early.
     */
    private boolean mIsH5Paying = false;
    /**
     * Set when showDataLoadingView starts a load. The next successful detail response then queues
     * one collections fetch and clears the flag, so detail polls never refetch collections
     * themselves.
     */
    private boolean isDataLoadingShown = false;
    /**
     * Launch parameters; fetchMatchDetail builds its request from them and does nothing when they
     * are null.
     */
    private ActionValueMap mRequestParams;

    /**
     * True from onResume, or from onActivityResult, until onPause. isActive combines it with
     * isFinishing to gate automatic live playback and mini-player decisions.
     */
    private volatile boolean isActivityActive = true;
    /**
     * Set when startLivePlayback had to synthesize a main camera. From then on
     * updateMatchDetailToPlayer returns at once; nothing in this class clears the flag.
     */
    private boolean mIsForbidUpdateMatchDetail = false;
    /**
     * Set when the user starts an on-demand clip from the list. The next onResume marks the
     * current video non-live and clears it. While it is set, onActivityResult does not restore the
     * live flag, and onPayReturned reopens pendingPlayerModel rather than the current video.
     */
    private boolean mPendingLiveState = false;
    /**
     * Used only when fullScreenSupport is 1. The first switch in either direction gives the player
     * full-size layout params and the FULL window once; after that, switches only show or hide the
     * player.
     */
    private boolean mIsFullScreenLayoutSet = false;

    /**
     * In full-screen-only mode, 1 means the player is stopped and hidden behind the still image,
     * and 0 means it is playing full screen; it starts at 1. Back handling, the loading spinner
     * and the vertical-video loading overlay also read it.
     */
    private int fullScreenState = 1;
    /**
     * Lets updateButtons move focus to the first button only the first time buttons appear.
     */
    private boolean isNeedInitialFocus = true;
    /**
     * Button index saved by showSmallWindowViews when full screen was entered from the button
     * grid, and restored by hideSmallWindowViews; -1 means there is nothing to restore.
     */
    private int lastButtonPosition = -1;
    /**
     * True when full screen was entered through a button, that is handlePlayerClick with isPay
     * true, so the selected button can regain focus when the page comes back.
     */
    private boolean isButtonFocusRestore = false;
    /**
     * Lets playLiveStream build and open a fresh live collection the first time. Later calls only
     * reopen the player's current live info if it has stopped.
     */
    private boolean isFirstPlay = true;
    private boolean reservedFlag = false;
    /**
     * Main-looper handler created in onCreate. Every MSG_UI_* message and every delayed runnable
     * goes through it, and onDestroy empties it completely.
     */
    private Handler handler;

    /**
     * Registered with MediaPlayerLifecycleManager in onCreate and unregistered in onDestroy, so
     * the manager's full-screen and small-window requests reach this screen only during that span.
     */
    private PlayerLifecycleCallback playerLifecycleCallback;

    /**
     * Shared sport player fragment from MediaPlayerLifecycleManager. It may be null; onDestroy
     * sets it to null after exitIfActive.
     */
    private SportPlayerFragment playerFragment;
    /**
     * Stub whose content layout params decide the player rectangle: full size, or the small-window
     * box set in changePlayerMiniScreen.
     */
    private OptimizeViewStub playerViewStub;

    /**
     * The visibility of this container is the page's record of whether a player is showing.
     * Several paths use it to choose between starting and updating playback, or between going full
     * screen and scheduling collection playback.
     */
    private FrameLayout playerContainer;
    /**
     * Focusable area over the preview. It takes the initial focus, turns clicks into full screen,
     * and routes right and down keys to the buttons and to the list.
     */
    private FrameLayout shadowContainer;

    /**
     * Still images shown when nothing can play: cannotPlayImage belongs to the small-window
     * layout, and fullScreenCannotPlayImage is used when the mini player is unsupported.
     */
    private TextView noDataText;
    private PlayerImageView cannotPlayImage;
    private PlayerImageView fullScreenCannotPlayImage;

    private ViewGroup listTitleLayout; // div line and list title container
    private ViewGroup matchMainLayout; // DetailInfo and collection list container which should be hidden when error.

    private MatchDetailView matchDetailView;
    /**
     * Looked up inside matchDetailView after each bind, so it stays null until the first detail
     * has been rendered.
     */
    private BoundAnimHorizontalGridView sportButtonGrid;
    private MatchDetailButtonAdapter sportButtonAdapter;

    /**
     * The collection list. updateMatchCollectionViews attaches its adapter lazily, the first time
     * modules are non-empty, and isMultiAdapterBound uses its child count to tell whether rows
     * exist yet.
     */
    private VerticalRowView collectionRecyclerView;
    private MultiCollectionAdapter multiColAdapter;
    private ModelRecycledPool recycledViewPool;

    private ImageView topMaskView;
    private ProgressBar loadingProgress;
    private PlayerErrorView playerErrorView;

    /**
     * matchDetail is the latest response. lastMatchDetail is the detail last rendered by
     * updateMatchDetailViews, and updateMatchDetailToPlayer uses it as the old side of the camera
     * comparison.
     */
    private MatchDetail matchDetail;
    private MatchDetail lastMatchDetail;
    /**
     * Created together with the adapter; it receives item focus, click, pause and refresh calls
     * from the list and lifecycle callbacks.
     */
    private CollectionReportHelper sportsCollectionHelper;

    /**
     * Requests are rebuilt for every fetch, but each response handler is created once and reused.
     * Its hasSucceededOnce flag therefore covers the whole life of the activity.
     */
    private RequestHandler<MatchDetail> matchDetailRequest;
    private ITVRequest<MatchCollection> matchCollectionRequest;
    private AppResponseHandler<MatchDetail> matchDetailResponse;
    private ITVResponse<MatchCollection> matchCollectionResponse;

    /**
     * Fed only touch-down events inside the preview while in small-window mode, from
     * dispatchTouchEvent.
     */
    protected GestureDetector gestureDetector;

    /**
     * Set when a pay or login change returns with RESULT_OK, and cleared by the next successful
     * detail response.
     */
    private boolean isPayReturning;

    /**
     * Weakly referencing runnables, created once so the handler can remove a pending copy before
     * reposting. At most one of each is queued.
     */
    private PlayMatchCollectionsRunnable playMatchCollectionsRunnable;
    private MiniPlayerViewsRunnable miniPlayerRunnable;
    private UpdateMiniPlayerViewsRunnable updateMiniPlayerViewsRunnable;

    /**
     * Player info of the last clip the user started from the list; onPayReturned reopens it after
     * a login change.
     */
    private PlayerVideoInfo pendingPlayerModel;
    /**
     * Set to "1" in onCreate and sent with each collection request.
     */
    private String supportModule;
    /**
     * Inflated root view; the custom loading overlay is added to it and removed from it.
     */
    private SafeInvalidateFrameLayout rootLayout;
    private View customLoadingView;
    /**
     * Set when a camera-angle pay returns and a reload starts. The next MATCH_MULTIANGLE_PAY event
     * is then skipped once instead of opening the pay page again. onActivityResult clears it on
     * every return.
     */
    private boolean isMultiAngleAuthPending = false;

    /**
     * Must run before anything posts these runnables; onCreate calls it before initViews and
     * before any message is sent.
     */
    private void createRunnables() {
        playMatchCollectionsRunnable = new PlayMatchCollectionsRunnable(this);
        miniPlayerRunnable = new MiniPlayerViewsRunnable(this);
        updateMiniPlayerViewsRunnable = new UpdateMiniPlayerViewsRunnable(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each singleton is reset and stamped with this instance's toString. onDestroy of an older
        // instance that is still shutting down therefore finds a different owner and leaves this
        // instance's data alone.
        MatchMultiCollDataMgr.getInstance().clear();
        MatchMultiCollDataMgr.getInstance().recordSportMatchActivityId(this.toString());
        MatchMultiCameraRecorder.getInstance().clear();
        MatchMultiCameraRecorder.getInstance().recordSportMatchActivityId(this.toString());
        MatchMultiCameraAutherRegistry.unregister();
        MatchMultiCameraAutherRegistry.recordSportMatchActivityId(this.toString());

        // The first onResume sees this flag and starts loading.
        needsInitialRefresh = true;

        // Read into the static field on every create, so all instances share it and it holds the
        // value from the latest create.
        fullScreenSupport = AndroidNDKSyncHelper.getSupportFullScreenInActivity();
        TVCommonLog.i(TAG, "onCreate:mIsSupportFullScreenOnly is " + fullScreenSupport);

        rootLayout = (SafeInvalidateFrameLayout) LayoutInflater.from(this)
                .inflate(R.layout.activity_sportmatch, null);
        setContentView(rootLayout);

        // 读取启动参数
        Bundle argsBundle = getIntent().getExtras();
        // With no extras, mRequestParams stays null, the ids stay empty, and neither the detail
        // fetch nor the collection fetch runs.
        if (argsBundle != null) {
            mRequestParams = (ActionValueMap) argsBundle
                    .getSerializable(INTENT_EXTRA_REQ_PARAMS);
            mSavedRecomId = argsBundle.getString(INTENT_EXTRA_SAVED_RECOM_ID);
        }
        if (!TvBaseHelper.isSupportSportMiniPlayer() || !CapabilityManager.getInstance().isSupported())
            isSupportMiniPlayer = false;

        if (mRequestParams != null) {
            mCompetitionId = mRequestParams.getString(INTENT_EXTRA_COMPETITION_ID);
            mMatchId = mRequestParams.getString(INTENT_EXTRA_MATCH_TITLE);
            mCateId = mRequestParams.getString(INTENT_EXTRA_CATE_ID);
            mVid = mRequestParams.getString(INTENT_EXTRA_VID);
            // The category id may arrive as a string or an int. An empty string falls back to the
            // int form, so for example 5 becomes "5".
            if (TextUtils.isEmpty(mCateId))
                mCateId = "" + mRequestParams.getInt(INTENT_EXTRA_CATE_ID);
        }

        supportModule = "1";
        TVCommonLog.i(TAG, "onCreate:arguments mCompetitionId=" + mCompetitionId + " mMatchId=" + mMatchId
                + " mCateId=" + mCateId + " mVid=" + mVid + " mSavedRecomId=" + mSavedRecomId
                + " mSupportModule=" + supportModule);
        createRunnables();
        // The callback holds the activity weakly, so queued or delayed messages do not keep a
        // finished activity alive. Every step it dispatches runs on the UI thread.
        MessageHandlerCallback handleCb = new MessageHandlerCallback(this);
        handler = new Handler(getMainLooper(), handleCb);

        initViews();
        gestureDetector = new GestureDetector(this, new PlayerGestureListener());
        playerLifecycleCallback = new PlayerLifecycleCallback(this);
        // Unregistered in onDestroy.
        MediaPlayerLifecycleManager.getInstance().registerPlayerController(playerLifecycleCallback);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Attaches the shared player fragment at once and then looks up and wires the views. When the
     * mini player is unsupported, the main panel starts hidden; closeCollectionLoading also
     * refuses to show it in that case.
     */
    private void initViews() {
        playerContainer = (FrameLayout) findViewById(R.id.player_container_view);
        playerViewStub = (OptimizeViewStub) findViewById(R.id.sport_player_view);
        shadowContainer = (FrameLayout) findViewById(R.id.content_container_shadow);
        setupShadowListeners();

        // prepare, setEventListener and attachPlayer run here, and run again in
        // showPlayerContainer if the stub has not been inflated by then.
        playerFragment = (SportPlayerFragment) MediaPlayerLifecycleManager.getInstance().getPlayerFragment(this, PlayerType.sport);
        if (playerFragment != null) {
            playerFragment.prepare();
            playerFragment.setEventListener(this);
            playerFragment.attachPlayer();
        }

        initRecyclerView();
        matchMainLayout = (ViewGroup) findViewById(R.id.framelayout_match_main);
        playerErrorView = (PlayerErrorView) findViewById(R.id.player_error_view_match_detail);
        loadingProgress = (ProgressBar) findViewById(R.id.match_loading_view);

        matchDetailView = (MatchDetailView) findViewById(R.id.id_layout_matchDetailInfoView);
        ViewBindings.setRoundBackground(matchDetailView, DrawableGetter.getColor(R.color.ui_color_white_10), RoundType.ALL.ordinal(),
                DesignUIUtils.DesignConstants.borderWidth);
        if (matchDetailView != null) {
            matchDetailView.setCateId(mCateId);
        }

        topMaskView = (ImageView) findViewById(R.id.matchcoll_topmask);
        noDataText = (TextView) findViewById(R.id.text_nodata);
        listTitleLayout = (ViewGroup) findViewById(R.id.list_title);
        cannotPlayImage = (PlayerImageView) findViewById(R.id.iv_cannot_play_image);
        fullScreenCannotPlayImage = (PlayerImageView) findViewById(R.id.iv_full_screen_cannot_play_image); // 静态图
        // Without mini player support the detail and list area is not shown at all.
        if (!isSupportMiniPlayer) {
            matchMainLayout.setVisibility(View.GONE);
        }
        if (matchDetailView != null) {
            matchDetailView.onInitFinished();
        }
        // 默认焦点在播放区域
        shadowContainer.requestFocus();
    }

    private void initRecyclerView() {
        collectionRecyclerView = (VerticalRowView) findViewById(R.id.recycler_view_vertical);
        collectionRecyclerView.setExtraLayoutSpace(extraLayoutSpace);
        // Focus scrolling is throttled to 130 and the focused row is aligned 55% down the window.
        // The list is not focusable until updateMatchCollectionViews attaches the adapter.
        collectionRecyclerView.setFocusScrollThrottle(true, 130);
        collectionRecyclerView.setFocusDrawingOrderEnabled(true);
        collectionRecyclerView.setFocusable(false);
        collectionRecyclerView.setVerticalFadingEdgeEnabled(false);
        collectionRecyclerView.setWindowAlignment(1);
        collectionRecyclerView.setWindowAlignmentOffsetPercent(55.0F);
        collectionRecyclerView.setOnChildViewHolderSelectedListener(
                new OnChildViewHolderSelectedListener() {
                    @Override
                    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                            int subposition) {
                        if (TVCommonLog.isDebug()) {
                            TVCommonLog.d(TAG, "onChildViewHolderSelected() called with: parent = [" + parent + "], child = [" + child + "], position = ["
                                    + position + "], subposition = [" + subposition + "]");
                        }
                        if (sportsCollectionHelper != null)
                            sportsCollectionHelper.refresh();
                        // Rows at position 2 and beyond show the top mask. For example, selecting
                        // row 3 shows it, and going back to row 1 hides it.
                        if (position > 1) {
                            if (topMaskView != null)
                                topMaskView.setVisibility(View.VISIBLE);
                        } else {
                            if (topMaskView != null)
                                topMaskView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
        );

        // The same recycled pool from ModelRecycleUtils is given to both the list and the adapter.
        recycledViewPool = ModelRecycleUtils.getRecycledViewPool(this);
        collectionRecyclerView.setRecycledViewPool(recycledViewPool);

        initCollectionAdapter();
    }

    /**
     * The adapter reads its rows from the MatchMultiCollDataMgr singleton. Item focus goes to the
     * report helper, and clicks go to onVideoClicked2 or to FrameManager.
     */
    private void initCollectionAdapter() {
        multiColAdapter = new MultiCollectionAdapter(
                collectionRecyclerView, MatchMultiCollDataMgr.getInstance(), this, recycledViewPool);

        multiColAdapter.setOnItemFocusChangeListener(new AbstractItemPresenter.OnItemFocusChangeListener<TabViewHolder>() {
            @Override
            public void onItemFocusChanged(TabViewHolder viewModelHolder, int position, int subposition, boolean hasFocus) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.d(TAG, "onItemFocusChanged() called with: holder = [" + viewModelHolder + "], position = ["
                            + position + "], subposition = [" + subposition + "], hasFocus = [" + hasFocus + "]");
                }
                if (sportsCollectionHelper != null) {
                    if (hasFocus) {
                        if (viewModelHolder != null) {
                            ItemViewModel viewModel = viewModelHolder.getViewModel();
                            sportsCollectionHelper.onItemFocused(viewModel.getReportInfo());
                        }
                    } else {
                        sportsCollectionHelper.onItemUnfocused();
                    }
                }
            }
        });
        multiColAdapter.setOnItemClickListener(new AbstractItemPresenter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int position, int subposition) {
                TVCommonLog.i(TAG, "clicked " + position + "_" + subposition);
                TabViewHolder viewModelHolder = null;
                if (holder instanceof TabViewHolder)
                    viewModelHolder = (TabViewHolder) holder;
                if (viewModelHolder != null) {
                    ItemViewModel viewModel = viewModelHolder.getViewModel();
                    ItemInfo iteminfo = viewModel.getItemInfo();
                    Action action = (iteminfo != null ? iteminfo.action : null);
                    if (action != null && action.actionId != 0) {
                        // Action ids 99 and 16 are handled in place. The collection and video
                        // indexes stored in the item's extra data, -1 when missing, go to
                        // onVideoClicked2; any other non-zero action id is started through
                        // FrameManager.
                        if (action.actionId == 99 || action.actionId == 16) {
                            int collectionIndex = (int) IntentUtils.getLongValue(iteminfo.extraData, "key_collection_index", -1L);
                            int videoIndex = (int) IntentUtils.getLongValue(iteminfo.extraData, "key_video_index", -1L);
                            onVideoClicked2(position, subposition, collectionIndex, videoIndex);
                        } else {
                            ActionValueMap actionMap = IntentUtils.toActionValueMap(action);
                            FrameManager.getInstance().startAction(SportMatchActivity.this, action.actionId, actionMap);
                        }
                    }
                    // The click is passed to the report helper whether or not an action ran.
                    if (sportsCollectionHelper != null) {
                        sportsCollectionHelper.onItemClicked(viewModel.getReportInfo());
                    }
                } else {
                    TVCommonLog.i(TAG, "onItemClick: not viewModelHolder!");
                }

            }
        });
    }

    /**
     * Wires the preview area's focus, click, hover and key handling.
     */
    private void setupShadowListeners() {
        if (shadowContainer == null)
            return;
        shadowContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (isFinishing())
                    return;
                // The player counts as focused only in small-window mode (type 2), and only while
                // this area holds focus.
                if (playerFragment != null)
                    playerFragment.setPlayerFocused(hasFocus && playerScreenType == 2);
            }
        });
        shadowContainer.setOnClickListener(this);
        shadowContainer.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View view, MotionEvent event) {
                // Hover moves focus here; returning false lets normal hover processing continue.
                view.requestFocus();
                return false;
            }
        });
        shadowContainer.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Right and down key presses are always consumed. Focus goes to the buttons or to
                // the list when they are visible; otherwise it stays on this area instead of being
                // searched for by the framework.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    //按右方向键时
                    if (sportButtonGrid != null && sportButtonGrid.getVisibility() == View.VISIBLE) {
                        sportButtonGrid.requestFocus();
                    } else if (shadowContainer != null && shadowContainer.getVisibility() == View.VISIBLE) {
                        shadowContainer.requestFocus();
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    //按下方向键
                    if (collectionRecyclerView != null && collectionRecyclerView.getVisibility() == View.VISIBLE) {
                        collectionRecyclerView.requestFocus();
                    } else if (shadowContainer != null && shadowContainer.getVisibility() == View.VISIBLE) {
                        shadowContainer.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Makes the player visible and lays it out. It re-shows a window that hidePlayerWindow hid,
     * attaches the fragment if the stub was never inflated, then goes full screen when the intent
     * flag or the current type says full (always without mini support), and to the small window
     * otherwise.
     */
    private void showPlayerContainer() {
        // make sure playerfragment in containerview
        if(mIsPlayerHidden) {
            if(playerFragment != null) {
                playerFragment.showVideoView();
                mIsPlayerHidden = false;
            }
        }
        playerContainer.setVisibility(View.VISIBLE);
        if(playerFragment != null &&!playerViewStub.isInflated()) {
            playerFragment.prepare();
            playerFragment.setEventListener(this);
            playerFragment.attachPlayer();
        }
        playerViewStub.setVisibility(View.VISIBLE);
        fullScreenCannotPlayImage.setVisibility(View.GONE);
        if (isSupportMiniPlayer) {
            boolean isFull = getIntent().getBooleanExtra("is_play_full_screen", false);
            TVCommonLog.i(TAG, "initPlayerView isFull=" + isFull + " mPlayerScreenType=" + playerScreenType);
            if (isFull || playerScreenType == 1) {
                changePlayerFullScreen();
            } else {
                // The argument asks for focus on the preview only when there are no buttons.
                // changePlayerMiniScreen acts on it only in full-screen-only mode.
                changePlayerMiniScreen(!hasSportButtons());
            }
        } else {
            if (playerFragment != null) {
                changePlayerFullScreen();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TVCommonLog.isDebug()) {
            PlayerDebugUtils.dumpView(getWindow().getDecorView());
        }
        setMemoryProtection(true);
        isActivityActive = true;
        InterfaceTools.getEventBus().register(eventBusSubscriber);
        // Only the first resume after onCreate starts loading; later resumes rely on the polling
        // and refresh timers.
        if (handler != null && needsInitialRefresh) {
            handler.sendEmptyMessage(MSG_UI_SHOW_DATA_LOADING);
            needsInitialRefresh = false;
        }
        // When the shared fragment must be rebuilt, it is reattached to this activity and
        // re-entered. The rest of resume, including the live-flag restore, the player resume and
        // the login check, is skipped.
        if (playerFragment != null && playerFragment.needsRebuild()) {
            // 恢复播放器的容器关系
            MediaPlayerLifecycleManager.getInstance().updateRecordFragment(this, playerFragment);
            playerFragment.enterIfReady();
            playerFragment.setEventListener(this);
            if (!playerFragment.isFullWindow()) {
                changePlayerMiniScreen(false);
            }
            return;
        }

        PlayerVideoInfo playerInfo = (playerFragment == null ? null : playerFragment.getVideoInfo());
        Video currentVideo = (playerInfo != null ? playerInfo.getCurrentVideo() : null);
        // For live-video matches, a current video of stream type 2 gets back the live flag that
        // onStop cleared.
        if (currentVideo != null && MatchCollectionHelper.isLiveVideoMatch(matchDetail)
                && currentVideo.streamType == 2) {
            TVCommonLog.i(TAG, "onResume resume live state!");
            currentVideo.isLive = true;
        }
        // A clip the user picked from the list takes precedence: its current video is marked
        // non-live and the pending flag is cleared.
        if (mPendingLiveState) {
            mPendingLiveState = false;
            if (playerFragment != null) {
                PlayerVideoInfo pInfo = playerFragment.getVideoInfo();
                if (pInfo != null) {
                    Video currentV = pInfo.getCurrentVideo();
                    if (currentV != null) {
                        currentV.isLive = false;
                    }
                }
            }
            TVCommonLog.i(TAG, "onStop resume live state false!");
        }
        if (playerFragment != null) {
            playerFragment.resumePlayer();
        }
        // The login popup check retries until the window is attached; see checkLoginState.
        checkLoginState();
        if (sportsCollectionHelper != null) {
            sportsCollectionHelper.refresh();
        }
    }

    /**
     * Shows the account popup once the view is attached. Any queued retry is removed first, so a
     * pending retry cannot show a second popup.
     */
    private void checkLoginState() {
        if (isViewAddedSafely()) {
            // The account popup needs the window attached. Until it is, the check is retried every 100
            // ms.
            ThreadPoolUtils.removeRunnableOnMainThread(delayedRefreshRunnable);
            AccountStatusHelper.showPopupDialog(this);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(delayedRefreshRunnable, 100L);
        }
    }

    /**
     * Kept in a field so the same instance can be removed and posted again.
     */
    private final Runnable delayedRefreshRunnable = () -> checkLoginState();

    @Override
    public void onBackPressed() {
        if (onKeyBackPressed())
            return;
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the current video's live flag unless the fragment must be rebuilt. onResume and
        // onActivityResult set it again for live streams.
        if (playerFragment != null && !playerFragment.needsRebuild()) {
            if (playerFragment.getVideoInfo() != null && playerFragment.getVideoInfo().getCurrentVideo() != null) {
                playerFragment.getVideoInfo().getCurrentVideo().isLive = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 清理图片缓存
        InterfaceTools.netWorkService().clearImageCache();
        MediaPlayerLifecycleManager.getInstance().unregisterPlayerController(playerLifecycleCallback);

        // The adapter is detached so the list releases its row views.
        collectionRecyclerView.setAdapter((RecyclerView.Adapter) null);

        // remove all handler messages
        if (handler != null) {
            // All queued messages and runnables are dropped so nothing touches the destroyed
            // views. The final removeCallbacksAndMessages(null) also covers the loading-overlay
            // timeout and the posted focus requests.
            handler.removeMessages(MSG_UI_POLL_MATCH_DETAIL);
            handler.removeMessages(MSG_UI_GET_MATCH_DETAIL);
            handler.removeMessages(MSG_UI_GET_COLLECTION);
            handler.removeMessages(MSG_UI_GET_COLLECTION_FINAL);
            handler.removeMessages(MSG_UI_REQUEST_DATA);
            handler.removeCallbacks(playMatchCollectionsRunnable);
            handler.removeCallbacks(miniPlayerRunnable);
            handler.removeCallbacks(updateMiniPlayerViewsRunnable);
            handler.removeCallbacksAndMessages(null);
        }
        closeCollectionLoading();
        // Shared data is cleared only when this instance is still its recorded owner. A status
        // change starts a new instance before this one finishes, and that instance's onCreate has
        // already claimed the data.
        if (TextUtils.equals(this.toString(), MatchMultiCollDataMgr.getInstance().getSportMatchActivityId())) {
            MatchMultiCollDataMgr.getInstance().clear();
        } else {
            if (TVCommonLog.isDebug())
                TVCommonLog.d(TAG, "onDestroy,MatchMultiCollDataMgr ID not equal:last=" + MatchMultiCollDataMgr.getInstance().getSportMatchActivityId() + ",now="
                        + this.toString());
        }

        if (TextUtils.equals(this.toString(), MatchMultiCameraRecorder.getInstance().getSportMatchActivityId())) {
            MatchMultiCameraRecorder.getInstance().clear();
        }
        // The fragment leaves this screen before the camera registry is released.
        if (playerFragment != null) {
            playerFragment.exitIfActive();
            playerFragment = null;
        }
        if (TextUtils.equals(this.toString(), MatchMultiCameraAutherRegistry.getSportMatchActivityId())) {
            MatchMultiCameraAutherRegistry.unregister();
        }
    }

    // --------- match detail data request ---------------------------------

    private void fetchMatchDetail() {
        // Loads the full match detail from the launch parameters. It is reached through
        // MSG_UI_GET_MATCH_DETAIL, either from showDataLoadingView or from the 10-second retry in
        // sendPollingRequest; the response handler is created on first use and shared with polls.
        TVCommonLog.i(TAG, "fetchMatchDetailData mCompetitionId = " + mCompetitionId + " mMatchId = " + mMatchId + " mCateId=" + mCateId);

        if (mRequestParams != null) {
            matchDetailRequest = new MatchDetailRequest(mRequestParams);
            matchDetailRequest.setRequestMode(3);
            if (matchDetailResponse == null)
                matchDetailResponse = new MatchDetailResponse(this);
            GlobalManager.getInstance().getAppEngine().get(matchDetailRequest, matchDetailResponse);
        }
    }

    /**
     * Periodic refresh: builds a query request from the three ids and the current detail, and
     * feeds the same response handler, so polls take the same success path as full loads. Both the
     * competition id and the match id are required.
     */
    private void pollMatchDetail() {
        TVCommonLog.i(TAG, "polling mCompetitionId = " + mCompetitionId + " mMatchId = " + mMatchId + " mCateId=" + mCateId);
        if (TextUtils.isEmpty(mCompetitionId) || TextUtils.isEmpty(mMatchId)) {
            return;
        }
        matchDetailRequest = new MatchQueryDetailRequest(mCompetitionId, mMatchId, mCateId, matchDetail);
        matchDetailRequest.setRequestMode(3);
        if (matchDetailResponse == null)
            matchDetailResponse = new MatchDetailResponse(this);
        GlobalManager.getInstance().getAppEngine().get(matchDetailRequest, matchDetailResponse);
    }

    /**
     * Handles both full loads and polls. hasSucceededOnce records a non-cached success; after one,
     * failures no longer clear the collection data or show errors and only schedule the next
     * attempt.
     */
    static class MatchDetailResponse extends AppResponseHandler<MatchDetail> {
        private boolean hasSucceededOnce = false;
        private WeakReference<SportMatchActivity> activityRef;

        @Override
        public void onSuccess(MatchDetail result, boolean fromCache) {
            onMatchDetailLoaded(result, fromCache);
        }

        public MatchDetailResponse(SportMatchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onMatchDetailLoaded(MatchDetail result, boolean fromCache) {
            TVCommonLog.i("AppResponseHandler", "MatchDetailResp onSuccess,fromCache=" + fromCache);
            SportMatchActivity activity = null;
            if (activityRef != null)
                activity = activityRef.get();
            // Results are dropped when the activity is gone or finishing, and while the error view
            // is up; the retry button restarts loading instead.
            if (result != null && activity != null && !activity.isFinishing()) {
                if (activity.isErrorViewShown()) {
                    return;
                }
                activity.isMatchDetailLoadingError = false;
                // On this instance's first detail, the user-click flag is reset so automatic
                // playback may start.
                if (activity.previousMatchStatus == -1) {
                    activity.isUserClickVid = false;
                }
                activity.matchDetail = result;
                activity.mPid = result.getPid();

                // A live match without TV rights that has a next session hands off to action 62
                // with the vid, pid, ids and stream id, then finishes without a transition
                // animation.
                if (MatchCollectionHelper.isLivingMatch(result) && !result.hasTvCopyright() && result.hasNextSession()) {
                    if (!activity.isFinishing()) {
                        ActionValueMap actionMap = new ActionValueMap();
                        actionMap.put("vid", activity.mVid);
                        actionMap.put("pid", result.getPid());
                        actionMap.put(INTENT_EXTRA_COMPETITION_ID, activity.mCompetitionId);
                        actionMap.put(INTENT_EXTRA_CATE_ID, activity.mCateId);
                        actionMap.put(INTENT_EXTRA_MATCH_TITLE, activity.mMatchId);
                        actionMap.put("stream_id", result.getStreamId());
                        FrameManager.getInstance().startAction(activity, 62, actionMap);
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                } else {
                    activity.isPayReturning = false;
                    if (activity.handler != null) {
                        // Cached results do not count as success for failure handling.
                        if (!fromCache) {
                            hasSucceededOnce = true;
                        }
                        // Order matters here. The camera comparison in updateMatchDetailToPlayer
                        // reads lastMatchDetail, which still holds the previously rendered detail,
                        // because updateMatchDetailViews only runs later from MSG_UI_REQUEST_DATA.
                        activity.updateMatchDetailToPlayer(result);
                        activity.unbindMatchDataSource();
                        activity.updateWatermaskToPlayer(result);
                        activity.handler.sendEmptyMessage(MSG_UI_CLOSE_COLLECTION_LOADING);
                        // Removing before sending keeps at most one view refresh queued when
                        // responses arrive in quick succession.
                        activity.handler.removeMessages(MSG_UI_REQUEST_DATA);
                        activity.handler.sendEmptyMessage(MSG_UI_REQUEST_DATA);
                        // Only a load started by showDataLoadingView is followed by a collections
                        // fetch; polls leave collections to their own 30-minute timer.
                        if (activity.isDataLoadingShown) {
                            activity.handler.removeMessages(MSG_UI_GET_COLLECTION);
                            activity.handler.sendEmptyMessage(MSG_UI_GET_COLLECTION);
                            activity.isDataLoadingShown = false;
                        }
                        // Polling continues only for matches that isRefreshMatchDetail accepts.
                        if (MatchCollectionHelper.isRefreshMatchDetail(activity.matchDetail)) {
                            activity.sendPollingRequest();
                        }
                        if (activity.isLoadingDataError()) {
                            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getDataErrorData(2270, 2);
                            Message msg = activity.handler.obtainMessage();
                            msg.what = MSG_UI_SHOW_LOADING_ERROR;
                            msg.arg1 = errorData.errType;
                            msg.arg2 = errorData.errCode;
                            activity.handler.sendMessage(msg);
                        }
                    }
                }
                // The load-finished event is reported once per activity, on the first response
                // that reaches this point.
                if (!activity.isLoadFinishReported) {
                    activity.isLoadFinishReported = true;
                    Properties p = new NullableProperties();
                    p.put("action", "show");
                    MatchCollectionHelper.reportEvent("matchdetail_load_finished", p, activity.matchDetail,
                            activity.mCompetitionId);
                }
            }
        }

        @Override
        public void onFailure(RespErrorData errData) {
            int errCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (errData != null) {
                errCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i(TAG, "mMatchDetailResp onFailure errorCode=" + errCode + ",bizCode=" + bizCode + ",errMsg="
                    + errMsg);

            // Error data is built from the error code, business code and message, and reported
            // through StatHelper; null error data gives zeros and an empty message.
            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2270, errCode, bizCode, errMsg);

            if (activityRef != null && activityRef.get() != null) {
                StatHelper.reportEagleEye(activityRef.get(), 4,
                        "MatchInfo", errorData.errType, errorData.errCode, errorData.errMsg);
            }
            SportMatchActivity activity = null;
            if (activityRef != null)
                activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                if (activity.isErrorViewShown()) {
                    return;
                } else if (!hasSucceededOnce) {
                    // Before any real success, the collection data is cleared and the detail is
                    // marked as failed. The full error view only appears if collections have also
                    // failed and are empty.
                    MatchMultiCollDataMgr.getInstance().clearMultiColl();
                    activity.isMatchDetailLoadingError = true;
                    if (activity.handler != null && activity.isLoadingDataError()) {
                        Message msg = activity.handler.obtainMessage();
                        msg.what = MSG_UI_SHOW_LOADING_ERROR;
                        msg.arg1 = errorData.errType;
                        msg.arg2 = errorData.errCode;
                        activity.handler.sendMessage(msg);
                    }
                }
                // Every failure schedules another attempt: a full fetch after 10 seconds while
                // there is no detail, otherwise a poll.
                if (activity.handler != null)
                    activity.sendPollingRequest();
            }
        }
    }

    /**
     * Requests the collection modules for the match, reusing one response handler; both ids are
     * required. It is reached from a detail success after a load and from the 30-minute refresh
     * timer.
     */
    private void fetchMatchCollections() {
        TVCommonLog.i(TAG, "fetchMatchCollectionsData mCompetitionId = " + mCompetitionId + " mMatchId = " + mMatchId
                + " mCateId=" + mCateId + " mSupportModule=" + supportModule);
        if (TextUtils.isEmpty(mCompetitionId) || TextUtils.isEmpty(mMatchId))
            return;

        matchCollectionRequest = new MatchCollectionRequest(mCompetitionId, mMatchId, mCateId, supportModule);
        matchCollectionRequest.setRequestMode(3);

        if (matchCollectionResponse == null)
            matchCollectionResponse = new MatchCollectionResponse(this);
        InterfaceTools.netWorkService().get(this, matchCollectionRequest, matchCollectionResponse);
    }

    /**
     * hasSucceededOnce becomes true once a response yields non-empty modules. After that, a
     * failure while a detail exists keeps the old list and schedules nothing.
     */
    static class MatchCollectionResponse extends ITVResponse<MatchCollection> {
        private boolean hasSucceededOnce = false;
        private final WeakReference<SportMatchActivity> activityRef;

        @Override
        public void onSuccess(MatchCollection result, boolean fromCache) {
            onCollectionLoaded(result, fromCache);
        }

        public MatchCollectionResponse(SportMatchActivity activity) {
            activityRef = new WeakReference<SportMatchActivity>(activity);
        }

        public void onCollectionLoaded(MatchCollection result, boolean fromCache) {
            SportMatchActivity activity = null;
            if (activityRef != null)
                activity = activityRef.get();
            if (activity == null || activity.isFinishing())
                return;
            if (activity.isErrorViewShown()) {
                return;
            }
            activity.isCollectionsLoadingError = false;

            // The difference is measured against the current data, taking into account whether the
            // live-picture item is inserted. Only a real change replaces the data and resets the
            // live-picture flags, so updateLivingPicState inserts the item into the new data.
            boolean isDataChanged = MatchMultiCollDataMgr.getInstance().isDataDiff(result, activity.isAddLivingPic);

            TVCommonLog.i(TAG, " MatchCollectionResp onSuccess. fromeCache=" + fromCache + ",isDataDiff=" + isDataChanged);
            MatchMultiCollDataMgr.getInstance().setDataChanged(isDataChanged);

            if (MatchMultiCollDataMgr.getInstance().isDataChanged()) {
                MatchMultiCollDataMgr.getInstance().setMatchCollection(result, MatchUtils.isNeedLivingPic(activity.matchDetail));
                activity.isAddLivingPic = false;
                activity.isLivingPicChange = false;
            }

            if (activity.handler != null) {
                if (!MatchMultiCollDataMgr.getInstance().isModulesEmpty()) {
                    hasSucceededOnce = true;
                    // Rendering goes through MSG_UI_GET_COLLECTION_FINAL, delayed by 1800 ms when
                    // getDevLevel() returns 2.
                    if (AndroidNDKSyncHelper.getDevLevel() != 2) {
                        activity.handler.sendEmptyMessage(MSG_UI_GET_COLLECTION_FINAL);
                    } else {
                        activity.handler.sendEmptyMessageDelayed(MSG_UI_GET_COLLECTION_FINAL, 1800L);
                    }
                } else if (!fromCache) {
                    // An empty non-cached result shows the no-data tips; an empty cached result
                    // waits for the network result.
                    TVErrorUtil.TVErrorData errData = TVErrorUtil.getDataErrorData(2290, 2);
                    Message msg = activity.handler.obtainMessage();
                    msg.what = MSG_UI_GET_COLLECTION_FAIL;
                    msg.arg1 = errData.errType;
                    msg.arg2 = errData.errCode;
                    activity.handler.sendMessage(msg);
                }
                if (activity.isLoadingDataError()) {
                    TVErrorUtil.TVErrorData errData = TVErrorUtil.getDataErrorData(2290, 2);
                    Message msg = activity.handler.obtainMessage();
                    msg.what = MSG_UI_SHOW_LOADING_ERROR;
                    msg.arg1 = errData.errType;
                    msg.arg2 = errData.errCode;
                    activity.handler.sendMessage(msg);
                }
                // Matches accepted by isRefreshMatchCollections refetch after 1800 * 1000 ms,
                // which is 30 minutes. Cached results do not start the timer, and a pending
                // refetch is replaced rather than doubled.
                if (MatchCollectionHelper.isRefreshMatchCollections(activity.matchDetail)) {
                    if (!fromCache) {
                        activity.handler.removeMessages(MSG_UI_GET_COLLECTION);
                        long delay = 1800 * 1000;
                        activity.handler.sendMessageDelayed(Message.obtain(activity.handler, MSG_UI_GET_COLLECTION), delay);
                    }
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            int errorCode = 0;
            int bizCode = 0;
            String errMsg = "";
            if (errData != null) {
                errorCode = errData.errCode;
                bizCode = errData.bizCode;
                errMsg = errData.errMsg;
            }
            TVCommonLog.i(TAG, "MatchCollectionResp onFailure errorCode=" + errorCode + ",bizCode="
                    + bizCode + ",errMsg=" + errMsg);
            SportMatchActivity activity = null;
            if (activityRef != null)
                activity = activityRef.get();
            if (activity == null || activity.isFinishing())
                return;
            if (activity.isErrorViewShown()) {
                return;
            }
            activity.isCollectionsLoadingError = true;

            TVErrorUtil.TVErrorData errorData = TVErrorUtil.getCgiErrorData(2290, errorCode, bizCode, errMsg);

            if (activity.handler != null) {
                // An earlier good list plus an existing detail means the failure is ignored.
                if (hasSucceededOnce && activity.matchDetail != null) {
                    TVCommonLog.i(TAG, "MatchCollectionResp onFailure mIsSuccOnce=true and mMatchDetail!=null,just return.");
                    return;
                }
                // With no usable earlier result, the data is cleared. If everything failed, the
                // full error view is shown; otherwise the no-data tips show the error type and
                // code.
                MatchMultiCollDataMgr.getInstance().clearMultiColl();

                if (activity.isLoadingDataError()) {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = MSG_UI_SHOW_LOADING_ERROR;
                    msg.arg1 = errorData.errType;
                    msg.arg2 = errorData.errCode;
                    activity.handler.sendMessage(msg);
                } else {
                    Message msg = activity.handler.obtainMessage();
                    msg.what = MSG_UI_GET_COLLECTION_FAIL;
                    msg.arg1 = errorData.errType;
                    msg.arg2 = errorData.errCode;
                    activity.handler.sendMessage(msg);
                }
                // give the collection portion a retry even when request failed
                activity.handler.removeMessages(MSG_UI_GET_COLLECTION);
                // A retry in 30 minutes is scheduled for any failure that gets this far, whatever
                // the match type.
                long delay = 1800 * 1000;
                activity.handler.sendMessageDelayed(Message.obtain(activity.handler, MSG_UI_GET_COLLECTION),
                        delay);
            }
        }
    }

    // --------- match detail data request end ---------------------------------


    // --------- data bindings ---------------------------------

    private void unbindMatchDataSource() {
        // Runs after each successful detail response. If a reload was marked as following the
        // camera-angle pay page, the mark is cleared, and the registered camera auther is detached
        // from its event bus (when a fragment exists) and unregistered.
        if (MatchMultiCameraRecorder.getInstance().isRequestAfterH5()) {
            MatchMultiCameraRecorder.getInstance().setRequestAfterH5(false);
            if (MatchMultiCameraAutherRegistry.getCameraAuther() != null) {
                if (playerFragment != null) {
                    MatchMultiCameraAutherRegistry.getCameraAuther().setEventBus(null);
                }
                MatchMultiCameraAutherRegistry.registerInstance(null);
            }
        }
    }

    // --------- data bindings ends ---------------------------------

    private boolean hasSportButtons() {
        // True once the button adapter exists and holds items; callers use it to decide whether a
        // switch to the small window may take focus.
        return sportButtonAdapter != null && sportButtonAdapter.getItemCount() > 0;
    }

    // --------- button ---------------------------------
    private void updateButtons() {
        // Syncs the grid with the detail's buttons; sportButtonGrid must be set, which
        // updateMatchDetailViews checks. With no buttons the grid is hidden. The adapter is built
        // once and afterwards updated only when isButtonDataChanged reports a change; each build
        // or change re-runs layoutSportButtons.
        if (TVCommonLog.isDebug())
            TVCommonLog.d(TAG, "updateButtons begin.");

        if (matchDetail == null || matchDetail.getButtons() == null
                || matchDetail.getButtons().size() == 0) {
            sportButtonGrid.setFocusable(false);
            sportButtonGrid.setVisibility(View.GONE);
            TVCommonLog.i(TAG, "updateButtons mMatchDetail.getButtons() empty.");
            return;
        }
        sportButtonGrid.setFocusable(true);

        if (sportButtonAdapter == null) {
            TVCommonLog.i(TAG, "updateButtons mSportButtonAdapter=null.");
            sportButtonAdapter = new MatchDetailButtonAdapter(this, matchDetail.getButtons());
            layoutSportButtons(matchDetail.getButtons());
            sportButtonAdapter.setOnRecyclerViewListener(sportButtonListener);
            sportButtonGrid.setAdapter(sportButtonAdapter);
        } else {
            if (MatchCollectionHelper.isButtonDataChanged(matchDetail.getButtons(), sportButtonAdapter.getSportButtons())) {
                TVCommonLog.i(TAG, "updateButtons mMatchDetail.getButtons() changed.");
                layoutSportButtons(matchDetail.getButtons());
                sportButtonAdapter.setSportButtons(matchDetail.getButtons());
                sportButtonAdapter.notifyDataSetChanged();
            }
        }

        // The first time buttons appear, they take focus on the first item.
        if (isNeedInitialFocus) {
            sportButtonGrid.requestFocus();
            sportButtonGrid.setSelectedPosition(0);
            isNeedInitialFocus = false;
        }
    }

    /**
     * Click handling by button_type. 1 switches the player to full screen as a button-started
     * switch; 2, 3 and 4 parse and run the action URL; 5 opens the VIP page with extra parameters.
     * Every non-null click is reported first, and other types do nothing more.
     */
    private final MatchDetailButtonAdapter.OnRecyclerViewListener sportButtonListener = new MatchDetailButtonAdapter.OnRecyclerViewListener() {
        @Override
        public void onItemClick(View itemView, int position,
                Button buttonItem) {
            // Marks the coming pause as started from this screen, so the onpause release policy in
            // onPause neither stops playback nor finishes the screen.
            isLaunchOnSelf = true;
            if (buttonItem == null) {
                return;
            }

            // report 上报 点击btn事件
            Properties properties = new NullableProperties();
            properties.put("matchid", mMatchId == null ? "" : mMatchId);
            properties.put("btn", buttonItem.getTitle() != null ? buttonItem.getTitle() : "");
            MatchCollectionHelper.reportEventBtnListClick("matchdetail_btn_click", properties, matchDetail,
                    mCompetitionId);

            // 处理按钮点击事件
            int buttonAction = buttonItem.getButton_type();
            if (buttonAction == 1) {
                // 小窗变全屏
                handlePlayerClick(true);
            } else if (buttonAction == 3) {
                if (!TextUtils.isEmpty(buttonItem.getAction_url())) {
                    GaldaZoAction openH5Action = GaldaZoParser.parseUrl(SportMatchActivity.this,
                            buttonItem.getAction_url());
                    if (openH5Action != null) {
                        openH5Action.doAction(true);
                    }
                }

            } else if (buttonAction == 2) {
                if (!TextUtils.isEmpty(buttonItem.getAction_url())) {
                    GaldaZoAction openH5Action = GaldaZoParser.parseUrl(SportMatchActivity.this,
                            buttonItem.getAction_url());
                    if (openH5Action != null) {
                        openH5Action.doAction(true);
                    }
                }

            } else if (buttonAction == 4) {
                if (!TextUtils.isEmpty(buttonItem.getAction_url())) {
                    GaldaZoAction openApp = GaldaZoParser.parseUrl(SportMatchActivity.this,
                            buttonItem.getAction_url());
                    if (openApp != null) {
                        openApp.doAction(true);
                    }
                }

            } else if (buttonAction == 5) {
                // open sportVip
                if (!TextUtils.isEmpty(buttonItem.getAction_url())) {

                    // The action URL is extended with an already-encoded tvid parameter and the
                    // device GUID. Then, after the first VIP source is set to 710, the URL-encoded
                    // VIP source suffix is appended.
                    String urlSportVip = buttonItem.getAction_url() + "%26tvid%3d";
                    urlSportVip = urlSportVip + DeviceHelper.getGUID();

                    VipSourceManager.getInstance().setFirstSource(710);
                    urlSportVip = urlSportVip
                            + URLEncoder.encode(VipSourceManager.getInstance().generateVipSourceSuffix());
                    TVCommonLog.i(TAG, "mOnSportButtonListener,SPORTVIP URL=" + urlSportVip);
                    GaldaZoAction openSportVip = GaldaZoParser.parseUrl(SportMatchActivity.this,
                            urlSportVip);
                    if (openSportVip != null) {
                        openSportVip.doAction(true);
                    }
                }
            }
        }

        @Override
        public void onItemFocus(View v, int position) {
        }
    };

    /**
     * Centres the buttons in a 1034-design-pixel row with 4-pixel gaps by setting the grid's left
     * margin. Four buttons are 240 wide and any other count 320. For example, 4 buttons give (1034
     * - 960 - 12) / 2 = 31, and 2 buttons give (1034 - 640 - 4) / 2 = 195, with each term scaled
     * by designpx2px first.
     */
    private void layoutSportButtons(ArrayList<Button> buttons) {
        if (buttons == null || buttons.size() == 0 || sportButtonAdapter == null || sportButtonGrid == null)
            return;
        int buttonSize = buttons.size();
        int totalWidth = AutoDesignUtils.designpx2px(1034.0F);
        int buttonGap = AutoDesignUtils.designpx2px(4.0F);
        int buttonWidth;
        if (buttonSize == 4)
            buttonWidth = AutoDesignUtils.designpx2px(240.0F);
        else
            buttonWidth = AutoDesignUtils.designpx2px(320.0F);
        int totalGap = totalWidth - buttonWidth * buttonSize - buttonGap * (buttonSize - 1);
        int gridLeftPadding = totalGap / 2;

        sportButtonAdapter.setItemViewWidth(buttonWidth);
        LinearLayout.LayoutParams gridLp = (LinearLayout.LayoutParams) sportButtonGrid.getLayoutParams();
        if (gridLp != null) {
            gridLp.gravity = Gravity.LEFT;
            gridLp.leftMargin = gridLeftPadding;
            sportButtonGrid.setLayoutParams(gridLp);
        }
    }
    // --------- button ends ---------------------------------

    // --------- details ---------------------------------

    private void updateMatchDetailViews() {
        // Renders the latest detail: binds the detail view, refreshes the buttons, and toasts
        // status transitions. When the status changed since the last render, it restarts the
        // screen as a new instance with the same ids and finishes. It returns early with no detail
        // or during a pay flow.
        TVCommonLog.i(TAG, "updateMatchDetailViews begin. mIsH5Paying=" + mIsH5Paying);

        if (matchDetail == null || mIsH5Paying) {
            TVCommonLog.i(TAG, " updateMatchDetailViews mMatchDetail=null,or mIsH5Paying = true,return.");
            return;
        }

        if (matchDetailView != null) {
            matchDetailView.bindMatch(matchDetail);
            // The grid lives inside the detail view, so it is looked up after each bind.
            sportButtonGrid = (BoundAnimHorizontalGridView) matchDetailView.findViewById(R.id.sport_button_recyclerview);
        }
        if(sportButtonGrid != null) {
            sportButtonGrid.setFocusScrollStrategy(1);
            sportButtonGrid.setOnKeyInterceptListener(onKeyInterceptListener);
            sportButtonGrid.setBoundaryEnabled(false, true, true, false);
            updateButtons();
        }
        // Saved as the old side for the next camera comparison in updateMatchDetailToPlayer.
        lastMatchDetail = matchDetail;
        if (lastMatchDetail != null) {
            showStatusChangeToast();
            // A status of -1 means this is the first detail, which only records the status. Any
            // later change, as judged by isMatchStatusChanged, triggers the relaunch.
            if (previousMatchStatus != -1 && MatchCollectionHelper.isMatchStatusChanged(previousMatchStatus,
                    matchDetail.getMatchStatus())) {
                TVCommonLog.i(TAG, "matchStatusChang,new Intent.");
                ActionValueMap mapRequestParams = new ActionValueMap();
                mapRequestParams.put(INTENT_EXTRA_CATE_ID, mCateId);
                mapRequestParams.put(INTENT_EXTRA_MATCH_TITLE, mMatchId);
                mapRequestParams.put(INTENT_EXTRA_COMPETITION_ID, mCompetitionId);
                mapRequestParams.put(INTENT_EXTRA_VID, mVid);

                // The new instance gets only the cate, match and competition ids and the vid. Its
                // onCreate claims the shared singletons before this instance's onDestroy runs.
                Intent intent = new Intent(this, SportMatchActivity.class);
                intent.putExtra(INTENT_EXTRA_REQ_PARAMS, mapRequestParams);
                FrameManager.getInstance().startActivity(this, intent);
                finish();
            }
            previousMatchStatus = matchDetail.getMatchStatus();
        }
    }

    // --------- details end ---------------------------------

    // --------- playlist begin ---------------------------------

    private void schedulePlayMatchCollections() {
        // Posts PlayMatchCollectionsRunnable after a short delay. Until the list has rows, it
        // instead reruns the whole updateMiniPlayerViews decision every 10 ms through
        // miniPlayerRunnable. Nothing happens when there is nothing to play or no mini player
        // support.
        TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer");
        // 尝试播放历史视频，否则播放默认节目，都没有就什么也不做。
        if (MatchMultiCollDataMgr.getInstance().hasNothingToPlay() || !isSupportMiniPlayer) {
            TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer hasNothingToPlay,isSupportMiniPlayer="
                    + isSupportMiniPlayer);
            return;
        }

        if (!isMultiAdapterBound()) {
            TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer isMultiAdapterOnBinded=false,post a runnable.");
            if (miniPlayerRunnable != null) {
                handler.removeCallbacks(miniPlayerRunnable);
                handler.postDelayed(miniPlayerRunnable, 10L);
            }
            return;
        }

        // The delay is 500 ms when getDevLevel() returns 2; otherwise it is 100 ms if the player
        // container is already showing and 0 if not.
        int delay = ((AndroidNDKSyncHelper.getDevLevel() == 2)) ? 500
                : (playerContainer.getVisibility() == View.VISIBLE ? 100 : 0);

        if (TVCommonLog.isDebug())
            TVCommonLog.d(TAG, "playMatchCollectionsOnMiniPlayer delay=" + delay);

        if (playMatchCollectionsRunnable != null) {
            handler.removeCallbacks(playMatchCollectionsRunnable);
            handler.postDelayed(playMatchCollectionsRunnable, delay);
        }
    }

    /**
     * Chooses what to play from the collections: the watched line, or else the first playable
     * line, redirected to the line holding a history record's vid when that point is in a valid
     * range.
     */
    static class PlayMatchCollectionsRunnable extends WeakActivityRunnable<SportMatchActivity> {

        public PlayMatchCollectionsRunnable(SportMatchActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            SportMatchActivity activity = getActivity();
            if (activity == null || activity.playerFragment == null)
                return;

            int mcLine = activity.curWatchCollLine;
            Collection co = MatchMultiCollDataMgr.getInstance().getCollection(mcLine);
            if (co == null) {
                // Falls back when the watched line has no collection, for example before any
                // click.
                mcLine = MatchMultiCollDataMgr.getInstance().getFirstCanPlayTypeMatchCollLine();
                co = MatchMultiCollDataMgr.getInstance().getCollection(mcLine);
            }
            VideoInfo videoInfo = null;
            if (co != null) {
                // Watch history is looked up by the collection's cid.
                videoInfo = HistoryManager.getRecordByCoverId(co.getCid());
                if (videoInfo != null) {
                    MatchPoint key = MatchMultiCollDataMgr.getInstance().findPointByItemId(videoInfo.v_vid);
                    if (MatchMultiCollDataMgr.getInstance().isPointValidRange(key)) {
                        mcLine = key.line;
                        co = MatchMultiCollDataMgr.getInstance().getCollection(mcLine);
                    }
                }
            }
            TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer mcLine=" + mcLine + ", history: title: " + (videoInfo == null ? "empty" : videoInfo.v_title));

            ArrayList<VideoItem> videoItems = (co != null ? co.getVideo_list() : null);
            if (co != null && co.getVideo_list() != null) {
                // The player collection for the line, possibly chained with lines that share its
                // cid, takes the collection title as its list title.
                VideoCollection videoCollection = MatchMultiCollDataMgr.getInstance().getVideoCollForPlayerByLineAndChainSameCid(mcLine);
                if (videoCollection != null)
                    videoCollection.listTitle = co.getTitle();

                // When the player is not showing, it is shown and opened, or hidden again if the
                // line produced no items.
                if (activity.playerContainer.getVisibility() != View.VISIBLE) {
                    activity.showPlayerContainer();

                    if (videoCollection == null || videoCollection.items == null || videoCollection.items.isEmpty()) {
                        activity.playerContainer.setVisibility(View.GONE);
                        if (activity.playerFragment != null) {
                            activity.playerFragment.hideWindow();
                        }
                    } else {
                        // In full-screen-only mode the still image stays visible.
                        if (fullScreenSupport != 1)
                            activity.cannotPlayImage.setVisibility(View.GONE);
                        PlayerVideoInfo videoInfo2 = new PlayerVideoInfo();
                        if (videoInfo != null && MatchUtils.containsVid(videoItems,
                                videoInfo.v_vid)) {
                            // find history, play the history video
                            TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer: history found\uff0cplay vid: " + videoInfo.v_vid);
                            Video video = MatchCollectionHelper.convertHistoryToVideo(videoInfo);
                            videoCollection.setCurrentVideo(video);
                            try {
                                // A history record whose vid is in this line resumes at its
                                // viewTime seconds times 1000; for example "95" starts at 95000
                                // ms. A non-numeric viewTime is logged and the start position is
                                // left unset.
                                videoInfo2.setStartPosition(Long.valueOf(videoInfo.viewTime).longValue() * 1000L);
                            } catch (NumberFormatException e) {
                                TVCommonLog.e(TAG, "NumberFormatException = " + e);
                            }
                        } else {
                            // play the first video
                            videoCollection.setCurrentVideo(videoCollection.items.get(0));
                            TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer: history not found\uff0cplay default index 0");
                        }
                        videoInfo2.setCollection(videoCollection);
                        videoInfo2.fromType = "2"; // video from poster
                        if (fullScreenSupport != 1) {
                            if (activity.playerFragment != null) {
                                activity.playerFragment.openPlay(videoInfo2);
                            }
                        } else if (activity.playerFragment != null){
                            activity.playerFragment.openFullScreenPlay(videoInfo2);
                        }
                        TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer mPlayerContainer is not visible\uff0cmcLine=" + mcLine
                                + ",openPlayer.");
                    }
                } else {
                    // When the player is already showing, play restarts only if the fragment can
                    // play this collection. Otherwise, for non-live playback, the new collection
                    // is swapped in and the current video is kept.
                    boolean isCanPlayCollections = false;
                    if (videoCollection != null && activity.playerFragment != null) {
                        isCanPlayCollections = activity.playerFragment.canPlayCollections(videoCollection.items);
                    }
                    if (isCanPlayCollections) {
                        // videoItems is non-null here, because the enclosing check tested
                        // co.getVideo_list().
                        if (videoItems.isEmpty()) {
                            return;
                        } else {
                            if (fullScreenSupport != 1)
                                activity.cannotPlayImage.setVisibility(View.GONE);
                            PlayerVideoInfo videoInfo2 = new PlayerVideoInfo();
                            if (videoInfo != null && MatchUtils.containsVid(videoItems,
                                    videoInfo.v_vid)) {
                                Video video = MatchCollectionHelper.convertHistoryToVideo(videoInfo);
                                videoCollection.setCurrentVideo(video);
                                TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer: history found\uff0cplay vid: " + videoInfo.v_vid);
                                try {
                                    videoInfo2.setStartPosition(Long.valueOf(videoInfo.viewTime).longValue() * 1000L);
                                } catch (NumberFormatException e) {
                                    TVCommonLog.e(TAG, "NumberFormatException = " + e);
                                }
                            } else {
                                // play the first video
                                videoCollection.setCurrentVideo(videoCollection.items.get(0));
                                TVCommonLog.i(TAG, "playMatchCollectionsOnMiniPlayer: history not found\uff0cplay default index 0");
                            }
                            videoInfo2.setCollection(videoCollection);
                            videoInfo2.fromType = "2"; // video from poster
                            if (fullScreenSupport != 1) {
                                activity.playerFragment.openPlay(videoInfo2);
                            } else {
                                activity.playerFragment.openFullScreenPlay(videoInfo2);
                            }
                            TVCommonLog.i(TAG, " playMatchCollectionsOnMiniPlayer mPlayerContainer is visible\uff0cmcLine=" + mcLine
                                    + ",isCanPlayCollections,openPlayer.");
                        }
                    } else if (activity.playerFragment != null && !activity.playerFragment.isLive()) {
                        // update player fragment's video collection
                        if (videoCollection != null && videoCollection.items != null && !videoCollection.items.isEmpty()) {
                            Video video = null;
                            if (activity.playerFragment.getVideoInfo() != null)
                                video = activity.playerFragment.getVideoInfo().getCurrentVideo();
                            // The current video is kept when the player has one; otherwise the
                            // first item becomes current.
                            if (video != null) {
                                videoCollection.setCurrentVideo(video);
                            } else {
                                videoCollection.setCurrentVideo(videoCollection.items.get(0));
                            }
                            activity.playerFragment.updateVideoCollection(videoCollection);
                        }
                        TVCommonLog.i(TAG, " playMatchCollectionsOnMiniPlayer mPlayerContainer is visible\uff0cmcLine=" + mcLine
                                + ", updatePlayInfo.");
                    }
                }
            }

        }
    }

    // --------- playlist end ---------------------------------

    // --------- match collection begin ---------------------------------

    private boolean isActive() {
        // True only while not finishing and between a resume and a pause.
        if (isFinishing())
            return false;
        return isActivityActive;
    }

    private boolean isMultiAdapterBound() {
        // Uses the list's child count, so it stays false until the adapter is attached and at
        // least one row has been laid out.
        return collectionRecyclerView.getChildCount() > 0;
    }

    /**
     * Runs on MSG_UI_GET_COLLECTION_FINAL: adjusts the live-picture item, then refreshes the list.
     */
    private void updateLivingPic() {
        TVCommonLog.i(TAG, "updateLivingPic begin.");

        if (isFinishing())
            return;

        updateLivingPicState();
        updateMatchCollectionViews();
    }

    private void updateLivingPicState() {

        // The live-picture item is inserted once when the match is living or pre-live, has a pid,
        // and collections exist. It is removed once the match is done. Either change marks the
        // list for a forced update.
        if (matchDetail != null && !TextUtils.isEmpty(matchDetail.getPid())
                && (MatchCollectionHelper.isLivingMatch(matchDetail)
                || MatchCollectionHelper.isPreLiveVideoMatch(matchDetail))
                && !MatchMultiCollDataMgr.getInstance().isModulesEmpty() && !isAddLivingPic) {
            MatchPoint key = MatchMultiCollDataMgr.getInstance().getLivePicPoint();
            boolean isAddSucc = MatchMultiCollDataMgr.getInstance().addItemInPoint(key,
                    MatchCollectionHelper.createLivingPicMatchVideo(matchDetail));
            TVCommonLog.i(TAG, " updateLivingPic add a livepic=" + key + ",isAddSucc=" + isAddSucc);
            isAddLivingPic = true;
            isLivingPicChange = true;
        }
        if (MatchCollectionHelper.isMatchDone(matchDetail) && isAddLivingPic) {
            MatchPoint key = MatchMultiCollDataMgr.getInstance().getLivePicPoint();
            boolean isRemoveSucc = MatchMultiCollDataMgr.getInstance().removeItemInPoint(key);
            TVCommonLog.i(TAG, " updateLivingPic remove a livepic=" + key + ",isRemoveSucc=" + isRemoveSucc);
            isAddLivingPic = false;
            isLivingPicChange = true;
        }

        // The match id is set as the data manager's report parameter on every call.
        HashMap<String, String> matchIdMap = new HashMap<String, String>();
        matchIdMap.put("matchid", mMatchId);
        MatchMultiCollDataMgr.getInstance().setReportParams(matchIdMap);
    }

    /**
     * Attaches the adapter on first use. After that, it forces a rebind only for a live-picture
     * change or a data change, and only in those cases regenerates the player's video list. It is
     * skipped with empty modules or during a pay flow.
     */
    private void updateMatchCollectionViews() {
        TVCommonLog.i(TAG, "updateMatchCollectionViews begin.");

        if (MatchMultiCollDataMgr.getInstance().isModulesEmpty()) {
            TVCommonLog.i(TAG, " updateMatchCollectionViews modules is empty,return.");
            return;
        }
        if (mIsH5Paying) {
            TVCommonLog.i(TAG, " updateMatchCollectionViews mIsH5Paying = true,return.");
            return;
        }
        if (noDataText != null)
            noDataText.setVisibility(View.GONE);

        // The content visibility is synced to the current screen type before the list is touched.
        applyPlayerScreenVisibility();

        boolean shouldShowPlayer = true;
        if (collectionRecyclerView != null && collectionRecyclerView.getAdapter() == null) {
            collectionRecyclerView.setAdapter(multiColAdapter);
            collectionRecyclerView.setFocusable(true);
            // The data is marked as consumed so the next call does not rebind again.
            MatchMultiCollDataMgr.getInstance().setDataChanged(false);
            sportsCollectionHelper = new CollectionReportHelper(collectionRecyclerView, matchDetail,
                    mCompetitionId);
            sportsCollectionHelper.refresh();
            TVCommonLog.i(TAG, " updateMatchCollectionViews mMultiColAdapter = null,setAdapter.");
        } else if (isLivingPicChange) {
            multiColAdapter.forceUpdate();
            isLivingPicChange = false;
            MatchMultiCollDataMgr.getInstance().setDataChanged(false);
            // After a rebind, the playing item is marked again through updateVideoStart.
            updateVideoStart();
            if (sportsCollectionHelper != null) {
                sportsCollectionHelper.update(matchDetail, mCompetitionId);
                sportsCollectionHelper.refresh();
            }
            TVCommonLog.i(TAG, " updateMatchCollectionViews mMultiColAdapter != null,isLivingPicChange=true,forceUpdate.");
        } else if (MatchMultiCollDataMgr.getInstance().isDataChanged()) {
            multiColAdapter.forceUpdate();
            MatchMultiCollDataMgr.getInstance().setDataChanged(false);
            updateVideoStart();
            if (sportsCollectionHelper != null) {
                sportsCollectionHelper.update(matchDetail, mCompetitionId);
                sportsCollectionHelper.refresh();
            }
            TVCommonLog.i(TAG, " updateMatchCollectionViews mMultiColAdapter != null,isLivingPicChange=false,isDataChanged,forceUpdate.");
        } else {
            shouldShowPlayer = false;
        }

        if (shouldShowPlayer) {
            MatchMultiCollDataMgr.getInstance().generateVideoForPlayer(isAddLivingPic, mCompetitionId, mMatchId, mCateId,
                    (matchDetail == null ? "" : matchDetail.getMatchTitle()));
            TVCommonLog.i(TAG, " updateMatchCollectionViews generateVideoForPlayer,mIsAddLivingPic=" + isAddLivingPic);
        }
    }

    /**
     * Full screen (type 1) makes the list title, detail panel and list invisible while keeping
     * their layout; small window (type 2) shows them; type 0 changes nothing.
     */
    private void applyPlayerScreenVisibility() {
        if (playerScreenType == 1) {

            if (listTitleLayout != null)
                listTitleLayout.setVisibility(View.INVISIBLE);
            if (matchDetailView != null)
                matchDetailView.setVisibility(View.INVISIBLE);
            if (collectionRecyclerView != null)
                collectionRecyclerView.setVisibility(View.INVISIBLE);
        } else if (playerScreenType == 2) {
            if (listTitleLayout != null)
                listTitleLayout.setVisibility(View.VISIBLE);
            if (matchDetailView != null)
                matchDetailView.setVisibility(View.VISIBLE);
            if (collectionRecyclerView != null)
                collectionRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void startH5Pay(int matchType, String pid, String mid, String cid, String camId, String vid) {
        // Enters the pay flow. It hides the spinner, sets mIsH5Paying so page updates stop until
        // the result returns, and opens one of two pay pages depending on the configured
        // third-party pay SDK. When any third-party SDK is configured, it then calls
        // onBackPressed, which leaves full screen or finishes.
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.GONE);
        mIsH5Paying = true;

        if ("MEIXUN".equals(TvBaseHelper.getUseThirdpartyPaySdk())) {
            setMemoryProtection(false);
            H5Helper.startPay(this, matchType, 1, pid, "", "", "", 0, 207,
                    "", "", null, vid);
        } else {
            setMemoryProtection(false);
            H5Helper.startPaySport(this, matchType, 1, pid, "", 207,
                    "", null, mid, cid, camId, vid);
        }
        if (!TextUtils.isEmpty(TvBaseHelper.getUseThirdpartyPaySdk()))
            onBackPressed();
    }

    /**
     * Passes the negation to setProtectFromStrictMemory: onResume's true becomes false, and
     * startH5Pay's false becomes true.
     */
    private void setMemoryProtection(boolean isNeed) {
        setProtectFromStrictMemory(!isNeed);
    }

    /**
     * @param collectionPos collection index of collection group
     * @param videoIndex    video index in a collection
     */
    private void onVideoClicked2(int clickPosition, int clickSubPositon, int collectionPos, int videoIndex) {

        // Handles a click on a list video at (collectionPos, videoIndex). There are three cases:
        // the live-picture item, a playable clip, or a jump item. Any other item only updates
        // curWatchCollLine.
        TVCommonLog.d(TAG, "onVideoClicked() called with: clickPosition = [" + clickPosition + "], clickSubPositon = [" + clickSubPositon + "], collectionPos = ["
                + collectionPos + "], videoIndex = [" + videoIndex + "]");

        MatchPoint key = new MatchPoint(collectionPos, videoIndex);

        curWatchCollLine = key.line;
        VideoItem item = MatchMultiCollDataMgr.getInstance().getVideoItem(key);

        // The live-picture item acts only while it is inserted and the match is live-video or
        // pre-live. Pre-live sets isUserClickVid so automatic updates keep the image; live clears
        // it so automatic live handling continues.
        if ((key.equals(MatchMultiCollDataMgr.getInstance().getLivePicPoint()) && isAddLivingPic &&
                (MatchCollectionHelper.isLiveVideoMatch(matchDetail)
                        || MatchCollectionHelper.isPreLiveVideoMatch(matchDetail)))) {
            if (MatchCollectionHelper.isPreLiveVideoMatch(matchDetail)) {
                isUserClickVid = true;
            } else {
                isUserClickVid = false;
            }

            // A live-video match with an empty stream id cannot play.
            boolean isCanPlay = (!(MatchCollectionHelper.isLiveVideoMatch(matchDetail) && TextUtils
                    .isEmpty(matchDetail.getStreamId())));

            multiColAdapter.selectPosition(clickPosition, clickSubPositon, false);
            boolean isPlay = playerFragment != null && playerFragment.canPlayLive();
            // Live playback starts only when the player can play live, the match is live-video,
            // and a stream id exists.
            if (isPlay && MatchCollectionHelper.isLiveVideoMatch(matchDetail) && isCanPlay) {
                shouldUpdateVideoStart = false;
                showPlayerContainer();
                cannotPlayImage.setVisibility(View.GONE);
                startLivePlayback();
                if (fullScreenSupport == 1)
                    changePlayerFullScreen();
            } else if (MatchCollectionHelper.isPreLiveVideoMatch(matchDetail)
                    || !isCanPlay) {
                // Pre-live or unplayable: the player is hidden and the still image and a status
                // toast are shown. A live match whose player cannot play live only gets the
                // selection.
                hidePlayerWindow();
                showPlayerImage();
                showToastTips();
            }
            return;
        } else if (MatchUtils.isPlayableVideo(item)) {
            // Clicking the clip that is already playing, with the same vid, only shows a toast.
            boolean isClickPlaying = multiColAdapter.isPlayingPosition(clickPosition, clickSubPositon);
            boolean isPlayed = playerFragment != null && playerFragment.isPlaying();
            boolean hasPlayingVid = (playerFragment != null && TextUtils
                    .equals(mVid, playerFragment.getCurrentVid()));
            if (isClickPlaying && hasPlayingVid && isPlayed) {
                TVCommonLog.i(TAG, "onVideoClicked: i am playing !! " + clickPosition
                        + ", sub:" + clickSubPositon);
                TvBaseHelper.showToast(getString(R.string.sport_match_video_is_playing_tips), false);
                return;
            }
            multiColAdapter.selectPosition(clickPosition, clickSubPositon, false);

            // do not update video start within this loop.
            shouldUpdateVideoStart = false;

            showPlayerContainer();
            cannotPlayImage.setVisibility(View.GONE);

            // update index and restart player
            PlayerVideoInfo videoInfo = MatchMultiCollDataMgr.getInstance().createPlayerVideoInfo(key, isAddLivingPic,
                    mCompetitionId, mCateId, mMatchId);

            Collection co = MatchMultiCollDataMgr.getInstance().getCollection(key.line);
            if (co != null && videoInfo != null && videoInfo.getVideoCollection() != null) {
                videoInfo.getVideoCollection().listTitle = co.getTitle();
            }

            if (videoInfo != null && playerFragment != null) {
                videoInfo.fromType = "2";
                // Marks a user-started on-demand play: onResume keeps it non-live, and a later
                // login change reopens pendingPlayerModel.
                mPendingLiveState = true;
                pendingPlayerModel = videoInfo;

                if (fullScreenSupport == 1) {
                    playerFragment.openFullScreenPlay(videoInfo);
                    changePlayerFullScreen();
                } else {
                    playerFragment.openPlay(videoInfo);
                }
            }
            // During a live match, choosing a clip stops updateMiniPlayerViews from switching back
            // to the live stream.
            if (MatchCollectionHelper.isLivingMatch(matchDetail)) {
                isUserClickVid = true;
            }
        } else if (MatchUtils.isJumpItem(item)) {
            // Jump items open their jump URL through the GaldaZo manager.
            GaldaZoManager.getInstance().jump(SportMatchActivity.this, 0,
                    item.getJumpUrl(), false);
        }
    }

    // --------- match collection end ---------------------------------

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Schedules the next detail request, replacing any pending one of the same kind. Without a
     * detail it retries the full fetch after 10 s. With one it polls after the detail's polling
     * time in seconds, with a minimum of 10 s: pollingTime 3 gives 10000 ms, and 30 gives 30000
     * ms.
     */
    private void sendPollingRequest() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "sendPollingRequest");
        }
        if (matchDetail == null) {
            handler.removeMessages(MSG_UI_GET_MATCH_DETAIL);
            long delay = 10 * 1000;
            handler.sendMessageDelayed(Message.obtain(handler, MSG_UI_GET_MATCH_DETAIL), delay);
        } else {
            long delay = Math.max(matchDetail.getPollingTime() * 1000L, 10 * 1000L);
            handler.removeMessages(MSG_UI_POLL_MATCH_DETAIL);
            handler.sendMessageDelayed(Message.obtain(handler, MSG_UI_POLL_MATCH_DETAIL), delay);
        }
    }

    /**
     * Key routing out of the button grid. Down goes to the list when it is visible. Left on the
     * first button goes to the preview area and is consumed even when that area is hidden.
     */
    private BaseGridView.OnKeyInterceptListener onKeyInterceptListener = new BaseGridView.OnKeyInterceptListener() {
        @Override
        public boolean onInterceptKeyEvent(KeyEvent event) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    && collectionRecyclerView != null && collectionRecyclerView.getVisibility() == View.VISIBLE) {
                collectionRecyclerView.requestFocus();
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT
                    && sportButtonGrid.getSelectedPosition() == 0) {
                if (shadowContainer != null && shadowContainer.getVisibility() == View.VISIBLE)
                    shadowContainer.requestFocus();
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // For preview clicks, the click is reported only when handlePlayerClick returns false.
        if (v == shadowContainer) {
            if (handlePlayerClick(false))
                return;
            reportPreviewClick();
        }
    }

    /**
     * Returns true when the click is fully handled and must not be reported: the mini player is
     * unsupported, or full-screen-only mode is already playing full. A fragment that intercepts a
     * non-button click gives false without switching. Otherwise, a visible player goes full
     * screen; a hidden one starts collections, opens the pay page, or toasts.
     */
    private boolean handlePlayerClick(boolean isPay) {
        if (!isSupportMiniPlayer) {
            TVCommonLog.i(TAG, "onClick:isSupportMiniPlayer=false");
            return true;
        }
        if (!isPay && playerFragment.interceptClick(true)) {
            return false;
        }

        // The first VIP source is 711 for the button path and 705 for preview clicks.
        VipSourceManager.getInstance().setFirstSource(isPay ? 711 : 705);

        if (playerContainer.getVisibility() == View.VISIBLE) {
            TVCommonLog.i(TAG, "onClick mVideoContainer mPlayerScreenType=1");
            // In full-screen-only mode, type 1 with fullScreenState 0 means the player is already
            // playing full, so nothing more is done.
            if (playerScreenType == 1 && fullScreenState != 1) {
                return true;
            }
            changePlayerFullScreen();
            // Remembers whether the button grid should get its selection back when the page
            // returns.
            isButtonFocusRestore = isPay;
        } else {
            TVCommonLog.i(TAG, "onClick mVideoContainer mPlayerContainer not play.");
            // A live match without TV rights and no next session plays the collections instead,
            // provided there is something to play.
            if (MatchCollectionHelper.isLivingMatch(matchDetail) && !matchDetail.hasTvCopyright()
                    && !matchDetail.hasNextSession() && !MatchMultiCollDataMgr.getInstance().hasNothingToPlay()) {
                schedulePlayMatchCollections();
            } else if (MatchCollectionHelper.isPreLiveVideoMatch(matchDetail) && "1".equals(matchDetail.getIsPay())
                    && !(UserAccountInfoServer.getInstance().getVipProvider().isVip() && matchDetail.isPaid())) {
                // A pre-live match marked pay "1" opens the pay page unless the user is VIP and
                // the match is paid.
                startH5Pay(matchDetail.getVipID(), matchDetail.getPid(), mMatchId, mCompetitionId, "",
                        matchDetail.getStreamId());
            } else {
                showToastTips();
            }
        }
        return false;
    }

    /**
     * Reports the preview click with the current id: as pid for live playback and as vid
     * otherwise. Nothing is reported without a fragment, and no id key is added when the id is
     * empty.
     */
    private void reportPreviewClick() {
        if (playerFragment == null)
            return;
        Properties properties = new NullableProperties();
        properties.put("matchid", "" + mMatchId);
        properties.put("action", "click");
        String videoId = playerFragment.getCurrentVid();

        if (!TextUtils.isEmpty(videoId)) {
            if (playerFragment.isLive()) {
                properties.put("pid", videoId);
            } else {
                properties.put("vid", videoId);
            }
        }
        MatchCollectionHelper.reportEvent("matchdetail_preview_click", properties, matchDetail,
                mCompetitionId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the shared fragment needs rebuilding, the screen finishes without handling the
        // result.
        if (playerFragment != null && playerFragment.needsRebuild()) {
            finish();
            return;
        }
        PlayerVideoInfo playerInfo = (playerFragment == null ? null : playerFragment.getVideoInfo());
        Video currentVideo = (playerInfo != null ? playerInfo.getCurrentVideo() : null);
        // Restores the live flag on a stream-type-2 video of a live-video match, unless a
        // user-picked clip is pending.
        if (playerFragment != null && currentVideo != null && MatchCollectionHelper.isLiveVideoMatch(matchDetail)
                && currentVideo.streamType == 2
                && !mPendingLiveState) {
            TVCommonLog.i(TAG, "onActivityResult resume live state!");
            currentVideo.isLive = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
        // Every return resets the player scene to idle, marks the activity active, clears the
        // pending camera auth, and closes the loading overlay.
        MediaPlayerLifecycleManager.getInstance().setMediaPlayerScene(MediaPlayerConstants.PlayerScene.IDLE);
        isActivityActive = true;
        isMultiAngleAuthPending = false;
        closeCustomLoadingView();
        boolean isPay = false;
        boolean isLoginStateChaged = false;
        if (data != null) {
            isPay = data.getBooleanExtra("isPay", false);
            isLoginStateChaged = data.getBooleanExtra("isLoginStateChaged", false);
        }
        TVCommonLog.i(TAG, "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode + ",isPay=" + isPay
                + ",isNeedReOpen=" + isLoginStateChaged);
        // A pay or login change returning with RESULT_OK goes to onPayReturned through
        // MSG_UI_SHOW_LEAGUE_RELAY, carrying the login flag, and is not passed to the player.
        if (resultCode == RESULT_OK && handler != null && matchMainLayout != null && (isPay || isLoginStateChaged)) {
            mIsH5Paying = false;
            isPayReturning = true;
            handler.removeMessages(MSG_UI_SHOW_LEAGUE_RELAY);
            Message msg = Message.obtain(handler, MSG_UI_SHOW_LEAGUE_RELAY);
            msg.obj = isLoginStateChaged;
            handler.sendMessage(msg);
            return;
        }

        // Other results go to the player fragment. resultPending lets PlayerLifecycleCallback
        // switch windows during that dispatch whatever the lifecycle state is.
        if (playerLifecycleCallback != null)
            playerLifecycleCallback.setActivityResultPending();
        if (playerFragment != null)
            playerFragment.dispatchActivityResult(requestCode, resultCode, data);
        if (playerLifecycleCallback != null)
            playerLifecycleCallback.clearActivityResultPending();
        // When a camera position is recorded, the player is told to hide its menu view.
        if (!TextUtils.isEmpty(MatchMultiCameraRecorder.getInstance().getPositionKey())) {
            TVCommonLog.i(TAG, "onActivityResult back_key camera=" + MatchMultiCameraRecorder.getInstance().getPositionKey());
            PlayerEvent event = EventFactory.create("MENUVIEW_HIDE");
            if (playerFragment != null && event != null)
                playerFragment.notifyEvent(event);
        }
    }

    /**
     * Receives full-screen and restore-small-window requests from the lifecycle manager. Each acts
     * only when the activity is at least STARTED or a result dispatch is in progress, and only if
     * the screen type would actually change.
     */
    static class PlayerLifecycleCallback implements MediaPlayerLifecycleManager.DelegateController {

        private boolean resultPending = false;
        private final WeakReference<SportMatchActivity> activityRef;

        PlayerLifecycleCallback(SportMatchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public boolean isActivityResultPending() {
            return resultPending;
        }

        void setActivityResultPending() {
            resultPending = true;
        }

        void clearActivityResultPending() {
            resultPending = false;
        }

        @Override
        public void onFullScreen() {
            TVCommonLog.d(TAG, "setFullScreen: ref: " + String.valueOf(activityRef.get()) + ", onActivityResult: " + isActivityResultPending());
            SportMatchActivity activity = activityRef.get();
            if (activity == null) return;

            if ((isActivityResultPending() || activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    && activity.playerScreenType != 1) {
                activity.changePlayerFullScreen();
            }
        }

        @Override
        public void onRestoreSmallWindow() {
            TVCommonLog.d(TAG, "restoreSmallWindow: ref: " + String.valueOf(activityRef.get()) + ", onActivityResult: " + isActivityResultPending());
            SportMatchActivity activity = activityRef.get();
            if (activity == null) return;

            if ((isActivityResultPending() || activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED))
                    && activity.playerScreenType != 2) {
                activity.changePlayerMiniScreen(!activity.hasSportButtons());
            }
        }
    }

    /**
     * Deferred updateMiniPlayerViews, posted 3000 ms after collections render when getDevLevel()
     * returns 2.
     */
    static class UpdateMiniPlayerViewsRunnable extends WeakActivityRunnable<SportMatchActivity> {

        public UpdateMiniPlayerViewsRunnable(SportMatchActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            SportMatchActivity activity = getActivity();
            if (activity == null)
                return;
            TVCommonLog.i(TAG, "updateMiniPlayerViewsRunnable begin.");
            activity.updateMiniPlayerViews();
        }

    }

    /**
     * Compares previousMatchStatus, which still holds the old status, with the new one, so it must
     * run before that field is overwritten. Pre-live to living toasts and resets isUserClickVid so
     * the live stream can start automatically; living to ended only toasts.
     */
    private void showStatusChangeToast() {
        if (MatchCollectionHelper.isPreLiveToLiving(previousMatchStatus, matchDetail.getMatchStatus())) {
            // from pre to living
            isUserClickVid = false;
            String infoTips = getString(R.string.mini_player_living);
            TVCommonLog.i(TAG, "showStatusChangeToastTips, isPreLiveToLiving, tips=" + infoTips);
            TvBaseHelper.showToast(infoTips);
        } else if (MatchCollectionHelper.isLivingToLiveEnd(previousMatchStatus, matchDetail.getMatchStatus())) {
            // from living to live end
            String infoTips = getString(R.string.mini_player_living_end);
            TVCommonLog.i(TAG, "showStatusChangeToastTips, isLivingToLiveEnd, tips=" + infoTips);
            TvBaseHelper.showToast(infoTips);
        }
    }

    /**
     * Prefers the server's mini-player tip. Without one it picks the ended, living-with-pid, or
     * not-living text. With no detail, no toast is shown.
     */
    private void showToastTips() {
        if (matchDetail == null) {
            return;
        }
        String toastTips = matchDetail.getMiniPlayerTips();
        if (TextUtils.isEmpty(toastTips)) {
            if (MatchCollectionHelper.isMatchDone(matchDetail)) {
                toastTips = getString(R.string.mini_player_living_end);
            } else if (MatchCollectionHelper.isLivingMatch(matchDetail)
                    && !TextUtils.isEmpty(matchDetail.getPid())) {
                toastTips = getString(R.string.mini_player_text_living);
            } else {
                toastTips = getString(R.string.mini_player_no_living);
            }
        }
        TVCommonLog.i(TAG, "showToastTips toastTips=" + toastTips);
        TvBaseHelper.showToast(toastTips);
    }

    /**
     * Acts only when this activity is the player's current context and a fragment exists. It stops
     * play, hides the window once, and hides the container.
     */
    private void hidePlayerWindow() {
        if (!this.equals(MediaPlayerLifecycleManager.getInstance().getCurrentContext())) {
            return;
        }

        if (playerFragment == null) {
            return;
        }

        playerFragment.stopPlay(false);
        if (!mIsPlayerHidden) {
            playerFragment.hideWindow();
            mIsPlayerHidden = true;
        }
        playerContainer.setVisibility(View.GONE);
    }

    /**
     * Replaces the player with the match's still image: the full-screen image without mini player
     * support, the small one otherwise. It needs a detail and loaded modules.
     */
    private void showPlayerImage() {
        TVCommonLog.i(TAG, "showPlayerImage begin.");

        if (matchDetail == null || MatchMultiCollDataMgr.getInstance().isModulesEmpty())
            return;

        hidePlayerWindow();

        if (!isSupportMiniPlayer) {
            fullScreenCannotPlayImage.setVisibility(View.VISIBLE);
            fullScreenCannotPlayImage.setupImages(matchDetail.getImages(), 1.0f);
            fullScreenCannotPlayImage.bindMatch(matchDetail, !MatchMultiCollDataMgr.getInstance().isModulesEmpty(),
                    fullScreenSupport == 1);
        } else {
            cannotPlayImage.setVisibility(View.VISIBLE);

            cannotPlayImage.setupImages(matchDetail.getImages(), 1.0f);
            cannotPlayImage.bindMatch(matchDetail, !MatchMultiCollDataMgr.getInstance().isModulesEmpty(),
                    fullScreenSupport == 1);
        }
        // In full-screen-only mode the small image also carries the tip that points the user to
        // full screen.
        if (fullScreenSupport == 1)
            cannotPlayImage.setStringTips(getString(R.string.show_player_fullscreen_tip));
    }


    /**
     * 接受消息处理类
     */
    private static class MessageHandlerCallback
            implements Handler.Callback {

        /**
         * A weak reference, so queued and delayed messages do not keep the activity alive.
         */
        private WeakReference<SportMatchActivity> activityRef;

        public MessageHandlerCallback(SportMatchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Messages arriving after the activity is gone or finishing are ignored.
            SportMatchActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            switch (msg.what) {
                case MSG_UI_REQUEST_DATA:
                    activity.updateMatchDetailViews();
                    break;
                case MSG_UI_GET_COLLECTION_FINAL:
                    activity.updateLivingPic();
                    // Collections render immediately, but the player decision waits 3000 ms when
                    // getDevLevel() returns 2.
                    if (AndroidNDKSyncHelper.getDevLevel() != 2) {
                        activity.updateMiniPlayerViews();
                    } else {
                        if (activity.updateMiniPlayerViewsRunnable != null) {
                            activity.handler.removeCallbacks(activity.updateMiniPlayerViewsRunnable);
                            activity.handler.postDelayed(activity.updateMiniPlayerViewsRunnable, 3000L);
                        }
                    }
                    break;
                case MSG_UI_GET_MATCH_DETAIL:
                    activity.fetchMatchDetail();
                    break;
                case MSG_UI_GET_COLLECTION:
                    activity.fetchMatchCollections();
                    break;
                case MSG_UI_GET_COLLECTION_FAIL:
                    if (TVCommonLog.isDebug())
                        TVCommonLog.d(TAG, "MatchCollectionFragment MSG_UI_GET_COLLECTION_FAIL");
                    activity.showErrorTips(msg.arg1, msg.arg2);
                    break;
                case MSG_UI_SHOW_DATA_LOADING:
                    activity.showDataLoadingView();
                    break;
                case MSG_UI_CLOSE_COLLECTION_LOADING:
                    activity.closeCollectionLoading();
                    break;
                case MSG_UI_SHOW_LOADING_ERROR:
                    activity.showLoadingErrorView(msg.arg1, msg.arg2);
                    break;
                case MSG_UI_POLL_MATCH_DETAIL:
                    activity.pollMatchDetail();
                    break;
                case MSG_UI_SHOW_LEAGUE_RELAY:
                    // obj carries the login-changed flag boxed by onActivityResult.
                    activity.onPayReturned(((Boolean) msg.obj).booleanValue());
                    break;
                default:
                    break;
            }
            // Returning false lets the plain Handler's own handleMessage run as well, and that
            // method is empty.
            return false;
        }
    }

    /**
     * Runs after a pay or login change. With a camera position recorded, it reports a failed angle
     * authorization or marks the auth pending and reloads with the overlay. Otherwise a login
     * change reopens playback with the start position reset. Both reloads clear all queued
     * messages first, polls included, and user info is refreshed except after a failed
     * authorization.
     */
    private void onPayReturned(boolean isLoginStateChaged) {
        if (!TextUtils.isEmpty(MatchMultiCameraRecorder.getInstance().getPositionKey())) {
            TVCommonLog.i(TAG, "onActivityResult payed camera=" + MatchMultiCameraRecorder.getInstance().getPositionKey());
            // When checkAuthH5Crazy reports true, its flag is cleared, a failure toast is shown,
            // and nothing is reloaded.
            if (MatchMultiCameraRecorder.getInstance().checkAuthH5Crazy()) {
                TVCommonLog.i(TAG, "onActivityResult H5 is Crazy!");
                MatchMultiCameraRecorder.getInstance().clearAuthH5CrazyFlag();
                TvBaseHelper.showToast(getString(R.string.match_multi_angel_auth_fail));
                return;
            }
            // The pending flag makes the next MATCH_MULTIANGLE_PAY event skip reopening the pay
            // page, and setRequestAfterH5 makes the next detail success unregister the camera
            // auther.
            isMultiAngleAuthPending = true;
            MatchMultiCameraRecorder.getInstance().setRequestAfterH5(true);
            showCustomLoadingView();
            matchMainLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(MSG_UI_SHOW_DATA_LOADING);
                        }
                    }
            );
        } else {
            TVCommonLog.i(TAG, "onActivityResult payed normal");
            if (isLoginStateChaged) {
                // A user-picked clip is reopened as non-live; otherwise the player's current info
                // is reopened.
                if (mPendingLiveState) {
                    if (pendingPlayerModel != null) {
                        Video currentV = pendingPlayerModel.getCurrentVideo();
                        if (currentV != null) {
                            currentV.isLive = false;
                        }
                    }
                    IntentUtils.resetStartPosition(pendingPlayerModel);
                    if (playerFragment != null)
                        playerFragment.openPlay(pendingPlayerModel);
                } else {
                    if (playerFragment != null) {
                        IntentUtils.resetStartPosition(playerFragment.getVideoInfo());
                        playerFragment.openPlay(playerFragment.getVideoInfo());
                    }
                }
            }

            matchMainLayout.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            handler.removeCallbacksAndMessages(null);
                            handler.sendEmptyMessage(MSG_UI_SHOW_DATA_LOADING);
                        }
                    }
            );
        }
        UserAccountInfoServer.getInstance().getUserInfo().refreshUserInfo();
    }

    /**
     * Returns true when back should shrink the player instead of leaving: normal mode in full
     * screen with mini player support, or full-screen-only mode while playing full. With the
     * loading overlay up, back only closes it and cancels an in-flight camera authorization.
     */
    public boolean onKeyBackPressed() {
        if (playerScreenType == 1
                && isSupportMiniPlayer
                && fullScreenSupport != 1
                || (fullScreenSupport == 1
                && fullScreenState != 1)) {
            boolean isChangeWindow = true;
            if (isCustomLoadingShown) {
                closeCustomLoadingView();
                isChangeWindow = false;
                MatchMultiCameraAuther controller = MatchMultiCameraAutherRegistry.getCameraAuther();
                if (controller != null && controller.isRequesting()) {
                    controller.setCanceling(true);
                }
            }
            if (isChangeWindow) {
                changePlayerMiniScreen(!hasSportButtons());
            }
            return true;
        }
        return false;
    }

    /**
     * True only when everything failed: the detail failed and is null, and the collections failed
     * and are empty. For example, a detail failure while collections loaded gives false.
     */
    private boolean isLoadingDataError() {

        boolean isCollectionsEmpty = MatchMultiCollDataMgr.getInstance().isModulesEmpty();
        boolean isMatchDetailNull = matchDetail == null;

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, " isLoadingDataError, isCollectionsEmpty="
                    + isCollectionsEmpty + ",isMatchDetailLoadingError="
                    + isMatchDetailLoadingError + ",isCollectionsEmpty="
                    + isCollectionsEmpty + ",isMatchDetailNull="
                    + isMatchDetailNull);
        }

        return !(!isMatchDetailLoadingError || !isCollectionsLoadingError
                || !isCollectionsEmpty || !isMatchDetailNull);
    }

    /**
     * Full-page error: hides content and the spinner, hides the player window, and shows the error
     * view with retry and cancel. While it is visible, both response handlers drop their results.
     */
    private void showLoadingErrorView(int errType, int errCode) {

        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, " showLoadingErrorView");
        }

        // Once the error view is showing, further calls return early.
        if (isErrorViewShown())
            return;

        if (matchMainLayout != null) {
            matchMainLayout.setVisibility(View.GONE);
        }
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
        if (playerFragment != null && playerErrorView != null) {
            playerFragment.hideWindow();
            playerErrorView.show();
            playerErrorView.setRetryButtonListener(retryClickListener);
            playerErrorView.setCancelButtonListener(cancelClickListener);
            PlayerUtil.showPlayerErrorView(this, playerErrorView, errType,
                    errCode, true);
        }
    }

    private boolean isErrorViewShown() {
        return playerErrorView != null && playerErrorView.getVisibility() == View.VISIBLE;
    }

    /**
     * Retry restarts loading; showDataLoadingView also hides the error view, so responses are
     * accepted again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            if (handler != null)
                handler.sendEmptyMessage(MSG_UI_SHOW_DATA_LOADING);
        }
    };

    /**
     * Cancel leaves the screen.
     */
    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            EventCollector.getInstance().onViewClicked(v);
            SportMatchActivity.this.finish();
        }
    };

    /**
     * Shows the no-data text followed by the error type and code, for example type 1 with code 2
     * adds "(1,2)", and hides the list. It only acts while no modules are loaded.
     */
    protected void showErrorTips(int errorType, int errorCode) {
        if (noDataText != null
                && MatchMultiCollDataMgr.getInstance().isModulesEmpty()) {
            if (listTitleLayout != null)
                listTitleLayout.setVisibility(View.GONE);
            if (collectionRecyclerView != null)
                collectionRecyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            String tipString = getString(R.string.tips_matchcollections_nodata);
            noDataText.setText(tipString + "(" + errorType + "," + errorCode + ")");
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, " showErrorTips tipString=" + tipString);
            }
        }
    }

    /**
     * Read by onKeyBackPressed, so back closes the overlay before anything else.
     */
    private boolean isCustomLoadingShown = false;

    /**
     * Adds the loading overlay to the root, inflating it once and detaching it from any previous
     * parent first. It is removed automatically after 4000 ms.
     */
    private void showCustomLoadingView() {
        if (rootLayout == null) return;
        TVCommonLog.i(TAG, "showCustomLoadingView");
        if (customLoadingView == null) {
            customLoadingView = LayoutInflater.from(this).inflate(R.layout.switch_fullscreen_loading,null);
            TVUtils.setBackground(SportMatchActivity.this, customLoadingView);
        } else {
            FrameLayout parent = (FrameLayout) customLoadingView.getParent();
            if (parent != null)
                parent.removeView(customLoadingView);
        }
        rootLayout.addView(customLoadingView);
        isCustomLoadingShown = true;
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        closeCustomLoadingView();
                    }
                }
                , 4000L
        );
    }

    /**
     * Returns early when the overlay is not attached, so repeated calls, and the 4-second timeout
     * after a manual close, do nothing.
     */
    private void closeCustomLoadingView() {
        if (rootLayout == null) return;
        TVCommonLog.i(TAG, "closeCustomLoadingView");
        if (customLoadingView == null || customLoadingView.getParent() == null)
            return;
        isCustomLoadingShown = false;
        rootLayout.removeView(customLoadingView);
    }

    /**
     * Entry point of a load: drops pending detail and collection fetches, queues a detail fetch,
     * and marks that collections should follow. It then hides the content and the error view.
     */
    private void showDataLoadingView() {
        TVCommonLog.i(TAG, "showDataLoadingView");
        if (handler != null) {
            handler.removeMessages(MSG_UI_GET_MATCH_DETAIL);
            handler.removeMessages(MSG_UI_GET_COLLECTION);
            handler.sendEmptyMessage(MSG_UI_GET_MATCH_DETAIL);
            isDataLoadingShown = true;
        }
        if (matchMainLayout != null)
            matchMainLayout.setVisibility(View.GONE);
        if (playerErrorView != null)
            playerErrorView.hide();
        // The spinner appears only when fullScreenState is not 1.
        if (loadingProgress != null && fullScreenState != 1)
            loadingProgress.setVisibility(View.VISIBLE);
        if (listTitleLayout != null)
            listTitleLayout.setVisibility(View.GONE);
    }

    /**
     * Makes the load-finished event go out once per activity.
     */
    private boolean isLoadFinishReported = false;

    /**
     * Hides the spinner and shows the list title. The main panel comes back only with mini player
     * support and no full loading error.
     */
    private void closeCollectionLoading() {
        TVCommonLog.i(TAG, "closeCollectionLoading");
        if (matchMainLayout != null && !isLoadingDataError() && isSupportMiniPlayer)
            matchMainLayout.setVisibility(View.VISIBLE);
        if (loadingProgress != null)
            loadingProgress.setVisibility(View.GONE);
        if (listTitleLayout != null)
            listTitleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 收到事件变为小窗播放
     *
     * @param miniScreenNeedRequestFocus 是否需要让播放区域获取焦点
     */
    private void changePlayerMiniScreen(boolean miniScreenNeedRequestFocus) {
        // Leaves full screen. In full-screen-only mode the player never shrinks: the first call
        // sets up the full layout and window, then every call stops playback, hides the player and
        // shows the still image with fullScreenState 1. Otherwise the player moves into a 670x377
        // design-pixel box at (90, 90) and the SMALL window.
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(TAG, "changePlayerMiniScreen:miniScreenNeedRequestFocus=" + miniScreenNeedRequestFocus);
        }
        if (fullScreenSupport == 1) {
            if (!mIsFullScreenLayoutSet) {
                FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoLp.leftMargin = 0;
                videoLp.topMargin = 0;
                playerViewStub.setContentLayoutParams(videoLp);
                mIsFullScreenLayoutSet = true;
                if (playerScreenType != 1 && playerFragment != null) {
                    playerFragment.doSwitchWindows(MediaPlayerConstants.WindowType.FULL);
                }
                playerScreenType = 1;
                // The intent extra remembers the type, so showPlayerContainer can restore it
                // later.
                getIntent().putExtra("is_play_full_screen",
                        (playerScreenType == 1));
                cannotPlayImage.setStringTips(getString(R.string.show_player_fullscreen_tip));
                // The preview takes focus 200 ms later, only when the caller asked for it.
                if (miniScreenNeedRequestFocus)
                    handler.postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {

                                    shadowContainer.requestFocus();
                                }
                            }, 200L);
            }
            // Playback is stopped whether it is on-demand or live.
            if (playerFragment != null && (playerFragment.isPlaying() || playerFragment.isLive()))
                playerFragment.stopPlay(true);
            playerViewStub.setVisibility(View.INVISIBLE);
            cannotPlayImage.setVisibility(View.VISIBLE);
            fullScreenState = 1;
        } else {
            // The small-window box is 670x377 design pixels, placed 90 design pixels from the left
            // and top.
            FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLp.leftMargin = AutoDesignUtils.designpx2px(90.0F);
            videoLp.topMargin = AutoDesignUtils.designpx2px(90.0F);
            videoLp.width = AutoDesignUtils.designpx2px(670.0F);
            videoLp.height = AutoDesignUtils.designpx2px(377.0F);
            playerViewStub.setContentLayoutParams(videoLp);
            // The window switch is sent only when the type actually changes.
            if (playerScreenType != 2 && playerFragment != null) {
                playerFragment.doSwitchWindows(MediaPlayerConstants.WindowType.SMALL);
            }
            playerScreenType = 2;
            getIntent().putExtra("is_play_full_screen",
                    (playerScreenType == 1));
        }

        // Page content visibility follows the new screen type.
        applyPlayerScreenVisibility();
    }

    /**
     * 是否禁止全屏：直播中无版权，或赛前/赛后无法播放时禁止
     */
    private boolean isForbidFullScreen() {
        if (matchDetail == null) {
            return false;
        }
        // Pre-live and ended matches are blocked only while the still image shows; no detail never
        // blocks.
        if (MatchCollectionHelper.isLivingMatch(matchDetail)
                && !matchDetail.hasTvCopyright()) {
            // living match, can not play live has no copyright.
            TVCommonLog.i(TAG, "isForbidFullScreen:true, reason: living match, no TvCopyRight!");
            return true;
        } else if ((MatchCollectionHelper.isPreLiveVideoMatch(matchDetail)
                || MatchCollectionHelper.isMatchDone(matchDetail))
                && cannotPlayImage.getVisibility() == View.VISIBLE) {
            TVCommonLog.i(TAG, "isForbidFullScreen:true, reason: pre/post match,can not play!");
            return true;
        }
        return false;
    }

    private void changePlayerFullScreen() {
        // Does nothing when isForbidFullScreen says so. Otherwise it fills the screen and switches
        // to the FULL window if not already there.
        boolean isForbid = isForbidFullScreen();
        TVCommonLog.i(TAG, "changePlayerFullScreen: forbidFullScreen: " + isForbid);
        if (isForbid) return;

        // In full-screen-only mode, the full layout is set once, the player is shown, the current
        // video is reopened, and fullScreenState becomes 0.
        if (fullScreenSupport == 1) {
            if (!mIsFullScreenLayoutSet) {
                FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                videoLp.leftMargin = 0;
                videoLp.topMargin = 0;
                playerViewStub.setContentLayoutParams(videoLp);
                mIsFullScreenLayoutSet = true;
                if (playerScreenType != 1 && playerFragment != null) {
                    playerFragment.doSwitchWindows(MediaPlayerConstants.WindowType.FULL);
                }
                playerScreenType = 1;
                getIntent().putExtra("is_play_full_screen",
                        (playerScreenType == 1));
            }
            playerViewStub.setVisibility(View.VISIBLE);
            if (playerFragment != null)
                playerFragment.openPlay(playerFragment.getVideoInfo());
            fullScreenState = 0;
            cannotPlayImage.setVisibility(View.GONE);
        } else {
            FrameLayout.LayoutParams videoLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLp.leftMargin = 0;
            videoLp.topMargin = 0;
            playerViewStub.setContentLayoutParams(videoLp);
            if (playerScreenType != 1 && playerFragment != null) {
                playerFragment.doSwitchWindows(MediaPlayerConstants.WindowType.FULL);
            }
            playerScreenType = 1;
            getIntent().putExtra("is_play_full_screen",
                    (playerScreenType == 1));
        }

        applyPlayerScreenVisibility();
    }

    private void hideSmallWindowViews() {
        // Restores the page around the small player when the player leaves full screen: preview
        // area, detail, list and, if the detail has buttons, the grid. Focus returns to the button
        // saved when full screen was entered from it.
        shadowContainer.setFocusable(true);
        shadowContainer.setVisibility(View.VISIBLE);
        listTitleLayout.setVisibility(View.VISIBLE);
        matchDetailView.setVisibility(View.VISIBLE);
        collectionRecyclerView.setFocusable(true);
        collectionRecyclerView.setFocusableInTouchMode(true);
        collectionRecyclerView.setVisibility(View.VISIBLE);
        collectionRecyclerView.setFocusSearchDisabled(false);
        if (matchDetail != null && matchDetail.getButtons() != null
                && matchDetail.getButtons().size() > 0 && sportButtonGrid != null) {
            sportButtonGrid.setFocusableInTouchMode(true);
            sportButtonGrid.setFocusable(true);
            sportButtonGrid.setVisibility(View.VISIBLE);
            if (lastButtonPosition != -1 && isButtonFocusRestore) {
                sportButtonGrid.requestFocus();
                sportButtonGrid.setSelectedPosition(lastButtonPosition);
                lastButtonPosition = -1;
                isButtonFocusRestore = false;
            }
        }
    }

    private void showSmallWindowViews() {
        // Hides and unfocuses the page content while the player is full screen. The selected
        // button is saved only when full screen came from the button grid.
        shadowContainer.setFocusable(false);
        shadowContainer.setVisibility(View.INVISIBLE);
        matchDetailView.setFocusable(false);
        matchDetailView.setVisibility(View.INVISIBLE);
        listTitleLayout.setFocusable(false);
        listTitleLayout.setVisibility(View.GONE);
        collectionRecyclerView.setFocusable(false);
        collectionRecyclerView.setFocusableInTouchMode(false);
        collectionRecyclerView.setVisibility(View.GONE);
        collectionRecyclerView.setFocusSearchDisabled(true);
        if (matchDetail != null && matchDetail.getButtons() != null
                && matchDetail.getButtons().size() > 0 && sportButtonGrid != null) {
            // -1 means no button focus will be restored.
            if (isButtonFocusRestore)
                lastButtonPosition = sportButtonGrid.getSelectedPosition();
            else
                lastButtonPosition = -1;
            sportButtonGrid.setFocusableInTouchMode(false);
            sportButtonGrid.setFocusable(false);
            sportButtonGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Retry runnable used by schedulePlayMatchCollections and playLiveStream while the list has no
     * rows; it reruns the whole updateMiniPlayerViews decision.
     */
    static class MiniPlayerViewsRunnable extends WeakActivityRunnable<SportMatchActivity> {
        public MiniPlayerViewsRunnable(SportMatchActivity activity) {
            super(activity);
        }

        @Override
        public void run() {
            SportMatchActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.updateMiniPlayerViews();
        }
    }

    @Override
    protected void onPause() {
        // Stops listening for polling events and marks the activity inactive before deciding how
        // to treat the player.
        super.onPause();
        TVCommonLog.i(TAG, "onPause");
        InterfaceTools.getEventBus().unregister(eventBusSubscriber);
        isActivityActive = false;
        // Under the onpause release policy, a pause with isLaunchOnSelf false stops playback and
        // finishes the screen; otherwise the player is only paused.
        if ("onpause".equals(TvBaseHelper.getMediaPlayerReleasePolicy()) && !isLaunchOnSelf) {
            TVCommonLog.i(TAG, "onPause, MEDIAPLAYER_RELEASE_POLICY=onpause player release");
            if (!isLaunchOnSelf) {
                if (playerFragment != null)
                    playerFragment.stopPlay(true);
                finish();
            }
            isLaunchOnSelf = false;
        } else if (playerFragment != null) {
            playerFragment.pausePlayer();
        }
        if (sportsCollectionHelper != null) {
            sportsCollectionHelper.onPause();
            sportsCollectionHelper.onItemUnfocused();
        }
    }

    /**
     * Passes the detail's logo rectangle to the watermark manager and to the player. It is skipped
     * without a fragment or player info, and when the logo is missing or has zero width or height,
     * so visible is always true when it is sent.
     */
    private void updateWatermaskToPlayer(MatchDetail matchInfo) {
        if (playerFragment == null) return;
        LogoInfo logoInfo = matchInfo.logoInfo;
        if (playerFragment.getVideoInfo() == null) {
            TVCommonLog.e(TAG, "updateWatermaskToPlyaer playerVideoInfo null");
            return;
        } else if (logoInfo == null
                || logoInfo.w == 0 || logoInfo.h == 0) {
            TVCommonLog.e(TAG, "updateWatermaskToPlyaer logoInfo invalid");
            return;
        }
        // The info carries the match id and the player's stream id, and goes to the player in a
        // liveWaterMaskUpdate event together with this activity.
        LivePlayLogoInfo waitInfo = new LivePlayLogoInfo();
        waitInfo.liveType = 1;
        waitInfo.x = logoInfo.x;
        waitInfo.y = logoInfo.y;
        waitInfo.width = logoInfo.w;
        waitInfo.height = logoInfo.h;
        waitInfo.visible = logoInfo.w != 0
                && logoInfo.h != 0;
        waitInfo.matchId = mMatchId;
        waitInfo.streamId = playerFragment.getStreamId();
        WaterMaskManager.getInstance().setLivePlayLogoInfo(waitInfo);
        PlayerEvent event = EventFactory.create("liveWaterMaskUpdate");
        if (event != null) {
            event.addArg(this);
            event.addArg(waitInfo);
            playerFragment.notifyEvent(event);
        }
    }

    /**
     * Touch handling for the small-window preview. A touch-down goes full screen if the player is
     * showing and not already full; otherwise it starts collections for a live match without
     * rights or a next session, or toasts. Every down is reported and consumed.
     */
    protected class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            if (playerContainer.getVisibility() == View.VISIBLE) {
                if (playerScreenType == 1) {
                    return true;
                }
                changePlayerFullScreen();
            } else {
                if (MatchCollectionHelper.isLivingMatch(matchDetail)
                        && !matchDetail.hasTvCopyright()
                        && !matchDetail.hasNextSession() && !MatchMultiCollDataMgr.getInstance().hasNothingToPlay()) {
                    schedulePlayMatchCollections();
                } else {
                    showToastTips();
                }
            }
            reportPreviewClick();
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            return true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, false, true);
        boolean consume;
        // In small-window mode, a touch-down inside the preview's window bounds goes only to the
        // gesture detector and never to super, so the view tree does not see it. Other events
        // dispatch normally.
        if (playerScreenType == 2 && shadowContainer != null
                && event.getAction() == MotionEvent.ACTION_DOWN) {
            float x = event.getRawX();
            float y = event.getRawY();
            int[] postion = new int[2];
            shadowContainer.getLocationInWindow(postion);
            if (postion[0] < x && x < postion[0] + shadowContainer.getWidth() && postion[1] < y
                    && y < postion[1] + shadowContainer.getHeight()) {
                if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                    consume = true;
                } else {
                    consume = false;
                }
            } else {
                consume = super.dispatchTouchEvent(event);
            }
        } else {
            consume = super.dispatchTouchEvent(event);
        }
        EventCollector.getInstance().onActivityDispatchTouchEvent(this, event, consume, false);
        return consume;
    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        // 全屏时屏蔽菜单键
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN
                && playerScreenType == 1) {
            return true;
        }
        return super.onInterceptKeyEvent(event);
    }

    @Override
    protected JSONObject onMediaInfoQuery() {
        // Describes the current media for voice control: live playback passes only sourceUrl as
        // the pid, and on-demand playback passes sourceUrl and vid. With no player info it returns
        // null.
        PlayerVideoInfo playerVideoInfo = playerFragment.getVideoInfo();
        if (playerVideoInfo == null)
            return null;
        String pid = playerVideoInfo.sourceUrl;
        String vid = playerVideoInfo.getVid();
        boolean isLive = playerVideoInfo.isLive();
        JSONObject obj = null;
        if (isLive) { //搜直播时，不传vid值
            obj = VoiceControlUtils.buildCurrentMedia(null, null, pid);
        } else {
            obj = VoiceControlUtils.buildCurrentMedia(pid, vid, null);
        }
        return obj;
    }

    /**
     * Pid of the latest successful detail; empty before the first one.
     */
    public String getPid() {
        return mPid;
    }

    @Override
    public String onVoiceExecute(String command, String action) {
        // FULL_SCREEN runs the preview-click path and answers done or not supported when that path
        // ran through, or already when the click was absorbed while playing full.
        // CANCEL_FULL_SCREEN runs back handling. Anything else, including an absorbed click that
        // is not full, falls through to skip-ad handling, whose non-empty result is returned.
        TVCommonLog.i(TAG, "onVoiceExecute command=" + command + ", action=" + action);
        String result = "";
        if (TextUtils.equals(action, "FULL_SCREEN")) {
            if (!handlePlayerClick(false)) {
                if (playerScreenType == 1)
                    return getString(R.string.voice_feedback_full_screen_done);
                else
                    return getString(R.string.voice_feedback_full_screen_no_support);
            } else {
                boolean fullscreenReady = (playerScreenType == 1
                        && isSupportMiniPlayer
                        && fullScreenSupport != 1
                        || (fullScreenSupport == 1
                        && fullScreenState != 1));
                if (fullscreenReady)
                    return getString(R.string.voice_feedback_full_screen_already);
            }
        } else if (TextUtils.equals(action, "CANCEL_FULL_SCREEN")) {
            if (onKeyBackPressed()) {
                return getString(R.string.voice_feedback_cancel_full_screen_done);
            } else {
                return getString(R.string.voice_feedback_cancel_full_screen_already);
            }
        }
        action = VoiceControlUtils.getInstance().handleSkipAd(action);
        if (!TextUtils.isEmpty(action)) {
            result += action;
        }
        return result;
    }

    protected void onPlaybackPrepared() {
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return "SportMatchActivity";
    }

    @Override
    public boolean isCanShowScreenSaver() {
        return false;
    }

    @Override
    protected boolean isSupportZDialog() {
        return true;
    }

    /**
     * Registered in onResume and unregistered in onPause, so polling requests from the event bus
     * are honoured only in the foreground. Each one replaces the pending poll with one 1 second
     * away.
     */
    private final Object eventBusSubscriber = new Object() {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNeedPolling(NeedPollingEvent event) {
            handler.removeMessages(MSG_UI_POLL_MATCH_DETAIL);
            handler.sendEmptyMessageDelayed(MSG_UI_POLL_MATCH_DETAIL, 1000L);
        }
    };

    @Override
    public PlayerEventListener.EventResult onEvent(PlayerEvent playerEvent) {
        // openPlay marks the playing item again and records the current vid.
        if ("openPlay".equals(playerEvent.getName())) {
            updateVideoStart();
            if (playerFragment != null) {
                mVid = playerFragment.getCurrentVid();
                if (TVCommonLog.isDebug())
                    TVCommonLog.d(TAG, "onEvent,vid=" + playerFragment.getCurrentVid());
            }
        } else if (TextUtils.equals(playerEvent.getName(), "interSwitchPlayerWindow")) {
            // Argument index 1 of interSwitchPlayerWindow is the full-screen flag; the screen type
            // and the intent extra mirror it.
            boolean isFull = (Boolean) playerEvent.getArgs().get(1);
            playerScreenType = isFull ? 1 : 2;
            getIntent().putExtra("is_play_full_screen", isFull);
            TVCommonLog.i(TAG, "INTER_SWITCH_PLAYER_WINDOW isFull=" + isFull);
            // Both halves reduce to isFull, because playerScreenType was just set from it: full
            // screen hides the page content, and the small window brings it back.
            if ((fullScreenSupport != 1 && isFull)
                    || (fullScreenSupport == 1 && playerScreenType == 1)) {
                showSmallWindowViews();
            } else {
                hideSmallWindowViews();
            }
        } else if (TextUtils.equals(playerEvent.getName(), "MATCH_DETAIL_LOADING_SHOW")) {
            boolean isCurrentVideoVertical = (Boolean) playerEvent.getArgs().get(0);
            // The overlay appears only for a vertical video while fullScreenState is 1.
            if (isCurrentVideoVertical && fullScreenState == 1) {
                showCustomLoadingView();
            } else {
                closeCustomLoadingView();
            }
        } else if (TextUtils.equals(playerEvent.getName(), "MATCH_MULTIANGLE_PAY")) {
            // A camera-angle pay event opens the pay page with the recorded camera id, except once
            // right after a pay return has started an authorization.
            if (!isMultiAngleAuthPending) {
                String camId = MatchMultiCameraRecorder.getInstance().getPositionKey();
                startH5Pay(matchDetail.getVipID(), matchDetail.getPid(), mMatchId, mCompetitionId,
                        camId, mVid);
            } else {
                isMultiAngleAuthPending = false;
                TVCommonLog.e(TAG, "onEvent:MATCH_MULTIANGLE_PAY:skip open multiauthH5");
            }
        }

        return null;
    }

    private void updateVideoStart() {
        // Marks the list item of the playing vid as playing and records its collection as the
        // watched line. An item with a line or video index of -1 is ignored.
        if (!shouldUpdateVideoStart) {
            shouldUpdateVideoStart = true;
            return;
        }
        String playingVideoId = "";
        if (playerFragment != null && playerFragment.getVideoInfo() != null
                && playerFragment.getVideoInfo().getCurrentVideo() != null) {
            playingVideoId = playerFragment.getVideoInfo().getCurrentVideo().getVid();
        }
        // With no player info, the lookup uses an empty vid.
        VideoItem playingVideoItem = MatchMultiCollDataMgr.getInstance().findVideoItemByVid(playingVideoId);
        if (playingVideoItem != null) {
            TVCommonLog.i(TAG, "updateVideoStart: playingVideoItem: lineindex: "
                    + playingVideoItem.getLineIndex() + ",videoIndex: " + playingVideoItem.getVideoIndex() + ", collection: " + playingVideoItem.getCollectionIndex());
            if (playingVideoItem.getLineIndex() != -1
                    && playingVideoItem.getVideoIndex() != -1) {
                multiColAdapter.setPlayingPosition(playingVideoItem.getLineIndex(), playingVideoItem.getVideoIndex());
                curWatchCollLine = playingVideoItem.getCollectionIndex();
                TVCommonLog.i(TAG, " updateVideoStart mCurWatchCollLine=" + curWatchCollLine);
            }
        }
    }

    private void updateMiniPlayerViews() {
        // Central automatic playback decision, run after collections render and from retries. It
        // is skipped after a user choice, with no detail, during pay, or while inactive. Pre-live
        // or ended: still image if nothing plays, else collections. Living: live stream with TV
        // rights, hand-off to action 62 with a next session, otherwise the still image if the
        // player is empty.
        TVCommonLog.i(TAG, "updateMiniPlayerViews begin." + "isUserClickVid=" + isUserClickVid
                + ",mMatchDetail isNull?=" + (matchDetail == null)
                + ",mIsH5Paying=" + mIsH5Paying);

        // Match parameters go to the player once, even when the rest is skipped.
        if (!isMatchParamsSent && playerFragment != null) {
            playerFragment.setMatchParams(mCompetitionId, mMatchId, mCateId);
            isMatchParamsSent = true;
        }

        if (!isUserClickVid && matchDetail != null && !mIsH5Paying && isActive()) {
            if ((MatchCollectionHelper.isPreLiveVideoMatch(matchDetail)
                    || MatchCollectionHelper.isMatchDone(matchDetail))) {
                if (MatchMultiCollDataMgr.getInstance().hasNothingToPlay() || !isSupportMiniPlayer) {
                    showPlayerImage();
                } else {
                    schedulePlayMatchCollections();
                }
            } else if (MatchCollectionHelper.isLivingMatch(matchDetail)) {
                if (matchDetail.hasTvCopyright()) {
                    playLiveStream();
                } else if (matchDetail.hasNextSession()) {
                    if (!isFinishing()) {
                        FrameManager.getInstance().startAction(SportMatchActivity.this, 62, null);
                        finish();
                    }
                } else if (playerFragment != null && !playerFragment.hasPlayContent()) {
                    showPlayerImage();
                }
            }
        }
    }

    private void playLiveStream() {

        // Starts the live stream once. It needs modules, waits for list rows through the 10 ms
        // retry when the mini player is supported, and needs the activity to be active.
        if (MatchMultiCollDataMgr.getInstance().isModulesEmpty()) {
            TVCommonLog.e(TAG, "playLiveStream matchCollection is Null, cannot start livePlay!!");
            return;
        }

        if (isSupportMiniPlayer && !isMultiAdapterBound()) {
            if (TVCommonLog.isDebug())
                TVCommonLog.d(TAG, "playLiveStream isMultiAdapterOnBinded=false,post a runnable.");
            if (miniPlayerRunnable != null) {
                handler.removeCallbacks(miniPlayerRunnable);
                handler.postDelayed(miniPlayerRunnable, 10L);
            }
            return;
        }

        if (!isMatchParamsSent) {
            if (playerFragment != null)
                playerFragment.setMatchParams(mCompetitionId, mMatchId, mCateId);
            isMatchParamsSent = true;
        }
        if (!this.isActive()) {
            TVCommonLog.e(TAG, "playLiveStream:isThisActivityActive=false");
            return;
        }
        // Later calls, while the player already holds live info, only reopen that info if it is
        // not playing.
        if (playerFragment == null || (!isFirstPlay && playerFragment.getVideoInfo() != null
                && playerFragment.getVideoInfo().isLive())) {
            if (playerFragment != null) {
                TVCommonLog.i(TAG, " playLiveStream fail ." + playerFragment.getVideoInfo());
                if (playerFragment.getVideoInfo() != null)
                    TVCommonLog.i(TAG, " playLiveStream fail isLive=" + playerFragment.getVideoInfo().isLive());
            }
            if (playerFragment != null && !playerFragment.isPlaying() && playerFragment.getVideoInfo() != null) {
                if (fullScreenSupport == 1) {
                    playerFragment.openFullScreenPlay(playerFragment.getVideoInfo());
                } else {
                    playerFragment.openPlay(playerFragment.getVideoInfo());
                }
            }
            return;
        }
        isFirstPlay = false;
        showPlayerContainer();
        // The still image is hidden unless fullScreenState is 1 while fullScreenSupport is not 0.
        if (fullScreenState != 1 || fullScreenSupport == 0) {
            cannotPlayImage.setVisibility(View.GONE);
        }
        startLivePlayback();
        notifyLiveVideoPlaying();
        TVCommonLog.i(TAG, " playLiveStream success.");
    }

    private void notifyLiveVideoPlaying() {
        // Marks the live-picture item as playing and records its collection as watched. It does
        // nothing when the item is not inserted or its indexes are -1.
        if (isAddLivingPic) {
            MatchPoint liveVideoPoint = MatchMultiCollDataMgr.getInstance().getLivePicPoint();
            TVCommonLog.i(TAG, " notifyLiveVideoPlaying liveVideoPoint=" + liveVideoPoint);
            VideoItem videoPoint = MatchMultiCollDataMgr.getInstance().getVideoItem(liveVideoPoint);
            if (videoPoint != null
                    && videoPoint.getLineIndex() != -1 && videoPoint.getVideoIndex() != -1) {
                multiColAdapter.setPlayingPosition(videoPoint.getLineIndex(), videoPoint.getVideoIndex());
                curWatchCollLine = videoPoint.getCollectionIndex();
                TVCommonLog.i(TAG, " notifyLiveVideoPlaying mCurWatchCollLine=" + curWatchCollLine);
            }
        }
    }

    private void startLivePlayback() {
        // Builds a one-collection live PlayerVideoInfo for the match pid and opens it, full screen
        // in full-screen-only mode. Every video in it is flagged live with stream type 2.
        if (matchDetail == null)
            return;

        PlayerVideoInfo videoInfo = new PlayerVideoInfo();
        videoInfo.sourceUrl = matchDetail.getPid();
        VideoCollection videoCollection = new VideoCollection();
        ArrayList<Video> d = new ArrayList<Video>();
        videoCollection.items = d;
        videoCollection.liveStyleControl = MultiAngleHelper.createLiveStyleControl(matchDetail);
        videoCollection.name = MatchCollectionHelper.createLivingPicTitle(matchDetail);
        videoCollection.playSource = "match_sport";
        videoCollection.id = matchDetail.getPid();
        Video video = new Video();
        video.streamId = matchDetail.getStreamId();
        video.setTitle(MatchCollectionHelper.createLivingPicTitle(matchDetail));
        video.pid = matchDetail.getPid();
        video.isTrailer = false;
        video.isLive = true;/* initial is live type */
        video.videoFlag = 0;
        video.streamType = 2;
        video.area = mCateId;
        video.director = mCompetitionId;
        video.matchId = mMatchId;
        video.setSecondTitle(MatchUtils.buildSubTitle(matchDetail.getMatchTitle(), matchDetail.getSubTitle()));
        // Multi-angle gives one video per non-null camera. The main camera goes to index 0 and
        // becomes current, taking the stream id and a can_play derived from isPaid; the others are
        // appended in order. For example, cameras [B, main, C] give [main, B, C].
        if (MultiAngleHelper.getMultiAngleFlag(videoCollection)) {
            boolean hasMainCamera = false;
            for (MatchCamera c : matchDetail.getCameras()) {
                if (c != null) {
                    if (c.main_camera == 1) {
                        c.streamId = matchDetail.getStreamId();
                        c.can_play = matchDetail.isPaid() ? 1 : 0;
                        video.matchCamera = c;
                        video.imageUrl = c.picUrl;
                        video.bottomTags = c.bottomTags;
                        videoCollection.setCurrentVideo(video);
                        d.add(0, video);
                        hasMainCamera = true;
                    } else {
                        Video vi = new Video();
                        vi.pid = matchDetail.getPid();
                        vi.isTrailer = false;
                        vi.isLive = true;/* initial is live type */
                        vi.videoFlag = 0;
                        vi.streamType = 2;
                        vi.area = mCateId;
                        vi.director = mCompetitionId;
                        vi.matchId = mMatchId;
                        vi.title = c.name;
                        vi.imageUrl = c.picUrl;
                        vi.matchCamera = c;
                        vi.bottomTags = c.bottomTags;
                        d.add(vi);
                    }
                }
            }
            // Without a main camera, one is synthesized with position tv-add-auto, named and
            // pictured from getMainCamera when present, and mIsForbidUpdateMatchDetail then blocks
            // later camera list updates.
            if (!hasMainCamera) {
                TVCommonLog.e(TAG, "auto add a main camera!");
                MatchCamera mainCamera = new MatchCamera();
                mainCamera.main_camera = 1;
                mainCamera.streamId = matchDetail.getStreamId();
                mainCamera.can_play = matchDetail.isPaid() ? 1 : 0;
                mainCamera.position = "tv-add-auto";
                if (matchDetail != null && matchDetail.getMainCamera() != null) {
                    mainCamera.name = matchDetail.getMainCamera().getTitle();
                    mainCamera.picUrl = matchDetail.getMainCamera().getPic();
                }
                video.matchCamera = mainCamera;
                video.imageUrl = mainCamera.picUrl;
                video.bottomTags = mainCamera.bottomTags;
                videoCollection.setCurrentVideo(video);
                d.add(0, video);
                mIsForbidUpdateMatchDetail = true;
            }
        } else {
            // A single-angle match plays the one live video.
            videoCollection.setCurrentVideo(video);
            d.add(video);
        }
        // Rich media is turned off for the live collection.
        videoInfo.setRichMediaMode("NO_RICHMEDIA");
        videoInfo.setCollection(videoCollection);
        videoInfo.fromType = "2"; // video from poster
        if (playerFragment != null) {
            if (fullScreenSupport == 1) {
                playerFragment.openFullScreenPlay(videoInfo);
            } else {
                playerFragment.openPlay(videoInfo);
            }
        }

    }

    private void updateMatchDetailToPlayer(MatchDetail dataMatch) {
        // Keeps the player's camera list in line with a new detail while cameras are playing. It
        // returns early when the fragment plays no cameras, after a synthesized main camera, or
        // when multi-camera was switched off. On a change it rebuilds the list from the new
        // cameras, carrying over state by position and keeping the current video by vid.
        if (TVCommonLog.isDebug())
            TVCommonLog.d(TAG, "updateMatchDetailToPlayer");
        if (playerFragment != null && !playerFragment.isPlayingCameras()) {
            TVCommonLog.i(TAG, "updateMatchDetailToPlayer not play cameras.");
            return;
        }
        if (mIsForbidUpdateMatchDetail) {
            TVCommonLog.i(TAG, "updateMatchDetailToPlayer mIsForbidUpdateMatchDetailToPlayer=true.");
            return;
        }

        // isCancel means the new detail dropped multi-camera, which stops the update entirely.
        boolean isdiff = false;
        boolean isCancel = false;
        MatchDetail oldDataMatch = lastMatchDetail;
        ArrayList<MatchCamera> newCameras = new ArrayList<MatchCamera>();

        // The comparison runs only when the previously rendered detail was multi-camera with a
        // camera list; otherwise isdiff stays false and nothing is replaced.
        if (oldDataMatch != null && dataMatch != null && oldDataMatch.getIs_multi_cameras() == 1
                && oldDataMatch.getCameras() != null) {
            ArrayList<MatchCamera> oldCameras = oldDataMatch.getCameras();
            newCameras = dataMatch.getCameras();
            if (newCameras == null || dataMatch.getIs_multi_cameras() != 1) {
                isdiff = true;
                isCancel = true;
            } else if (oldCameras.size() != newCameras.size()) {
                isdiff = true;
            } else {
                // Lists of equal length are compared slot by slot on null-ness only.
                for (int i = 0; i < oldCameras.size(); i++) {
                    MatchCamera oldCamera = oldCameras.get(i);
                    MatchCamera newCamera = newCameras.get(i);
                    if (oldCamera == null && newCamera != null || oldCamera != null && newCamera == null) {
                        isdiff = true;
                        break;
                    }
                }
            }
        }

        TVCommonLog.i(TAG, "updateMatchDetailToPlayer,isdiff=" + isdiff + "\uff0cmultiCamerasClosed=" + isCancel);

        if (isCancel) {
            return;
        }

        if (isdiff && playerFragment != null) {
            PlayerVideoInfo currentModel = playerFragment.getVideoInfo();
            if (currentModel == null)
                return;
            VideoCollection vc = currentModel.getVideoCollection();
            if (vc == null)
                return;
            ArrayList<Video> oldVideos = vc.items;
            if (oldVideos == null || oldVideos.size() <= 0)
                return;
            ArrayList<Video> newVideos = new ArrayList<Video>();
            HashMap<String, Video> newVideosMap = new HashMap<String, Video>();
            // 初始化
            if (newCameras != null && newCameras.size() > 0) {
                for (MatchCamera c : newCameras) {
                    if (c != null) {
                        Video vi = new Video();
                        vi.pid = dataMatch.getPid();
                        vi.isTrailer = false;
                        vi.isLive = true;/* initial is live type */
                        vi.videoFlag = 0;
                        vi.streamType = 2;
                        vi.area = mCateId;
                        vi.director = mCompetitionId;
                        vi.matchId = mMatchId;
                        vi.title = c.name;
                        vi.imageUrl = c.picUrl;
                        vi.matchCamera = c;
                        vi.bottomTags = c.bottomTags;
                        vi.setSecondTitle(MatchUtils.buildSubTitle(matchDetail.getMatchTitle(), c.name));
                        newVideos.add(vi);
                        // Only cameras with a non-empty position can receive carried-over state.
                        if (!TextUtils.isEmpty(c.position)) {
                            newVideosMap.put(c.position, vi);
                        }
                    }
                }
            }
            // 转换并更新摄像头状态
            for (Video oldVideo : oldVideos) {
                // can_play, streamId, name and vid are copied from the old video at the same
                // camera position, and the subtitle is rebuilt from the carried-over name.
                if (oldVideo != null && oldVideo.matchCamera != null) {
                    String cameraId = oldVideo.matchCamera.position;
                    if (!TextUtils.isEmpty(cameraId)) {
                        Video foundVideo = newVideosMap.get(cameraId);
                        if (foundVideo != null) {
                            foundVideo.matchCamera.can_play = oldVideo.matchCamera.can_play;
                            foundVideo.matchCamera.streamId = oldVideo.matchCamera.streamId;
                            foundVideo.matchCamera.name = oldVideo.matchCamera.name;
                            foundVideo.setSecondTitle(MatchUtils.buildSubTitle(matchDetail.getMatchTitle(), foundVideo.matchCamera.name));
                            foundVideo.vid = oldVideo.vid;
                        }
                    }
                }
            }
            // 替换player中的Video信息
            if (newVideos.size() > 0) {
                // The current video becomes the new video whose carried-over vid matches the old
                // current one.
                for (Video newVideo : newVideos) {
                    if (newVideo != null && TextUtils.equals(newVideo.vid, vc.getCurrentVideo().getVid())) {
                        TVCommonLog.i(TAG, "updatePlayerVideoCollection currentVideo find");
                        vc.setCurrentVideo(newVideo);
                        break;
                    }
                }
                // Items are replaced in place on the player's own collection, and the player is
                // notified with multiangle_update.
                vc.items.clear();
                vc.items.addAll(newVideos);
                currentModel.setCollection(vc);
                PlayerEvent event = EventFactory.create("multiangle_update");
                if (playerFragment != null && event != null)
                    playerFragment.notifyEvent(event);
            }
        }
    }

}
