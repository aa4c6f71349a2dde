/*
 * Full-screen carousel player that plays the active video of the active channel held by
 * CarouselDataLogic, resumes from the position CarouselVideoPositionLogic keeps, and moves to the
 * next video on completion or on certain status messages. Playback starts once, either in onCreate
 * for a voice launch or on the first window focus, and runs through startPlayback, initPlayer and
 * playCurrentVideo; QQVODView then calls back into the listener methods here. A bottom menu, built
 * on the first menu key, holds channel tabs, a paged episode strip and a definition picker. The
 * key handlers move focus between these rows by hand, and a 6-second timer on uiHandler hides the
 * menu again. Lifecycle and player callbacks send play-time and start reports keyed by a shared
 * serial number.
 */
package com.lanvenex.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.app.AppUtils;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.lanvenex.utils.ui.ResHelper;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.QQLiveTV;
import com.tencent.qqlive.core.model.BaseVideoItem;
import com.tencent.qqlive.core.model.Video;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerManager;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.utils.GlobalCompileConfig;
import com.tencent.qqlivetv.framemgr.FrameManager;
import app.util.ErrorTipConfig;
import com.tencent.qqlivetv.model.carousel.CarouselPlayerManager;
import com.tencent.qqlivetv.model.carousel.CarouselDataLogic;
import com.tencent.qqlivetv.model.carousel.CarouselVideoPositionLogic;
import com.tencent.qqlivetv.model.episode.EpisodeBaseAdapter;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.model.videoplayer.AppealRequest;
import com.tencent.qqlivetv.model.videoplayer.DefinitionAdapter;
import com.tencent.qqlivetv.model.videoplayer.DefinitionView;
import com.tencent.qqlivetv.model.videoplayer.PlayerConfigRequest;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.videoplayer.QQVODView;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerUtils;
import com.tencent.qqlivetv.utils.TVUtils;
import com.tencent.qqlivetv.widget.AbsHListView;
import android.widget.AdapterView;
import com.tencent.qqlivetv.widget.CarouselTitleLayout;
import com.tencent.qqlivetv.widget.PageHListView;
import com.tencent.qqlivetv.widget.ToastTipsNew;
import com.tencent.qqlivetv.widget.VideoImageViewTag;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器 Activity
 */
public class CarouselPlayerActivity extends BaseActivity implements QQVODView.OnAdListener, QQVODView.OnDefinitionChooseListener,
        QQVODView.OnMenuClickedListener, QQVODView.OnStAndPayChInfoListener,
        QQVODView.OnToastInfoListener, QQVODView.OnVideoCompletionListener,
        QQVODView.OnVideoErrorListener, QQVODView.OnVideoNetWorkListener,
        QQVODView.OnVideoPrepareListener, AbsHListView.OnScrollListener, AdapterView.OnItemClickListener, CarouselTitleLayout.OnItemClickListener,
        CarouselTitleLayout.OnItemSelectedListener {
    /**
     * Message codes for AppealHandler. The worker thread in appealPlayError sends SUCCESS or
     * FAILED after its request, and AGAIN is sent directly once an appeal has already succeeded in
     * this activity.
     */
    public static final int MSG_APPEAL_FAILED = 0;
    public static final int MSG_APPEAL_SUCCESS = 1;
    public static final int MSG_APPEAL_AGAIN = 2;

    /**
     * Boolean intent extra. When it is true, onCreate calls startPlayback at once instead of
     * waiting for onWindowFocusChanged to start playback on the first focus.
     */
    public static final String INTENT_EXTRA_VIDEO_FROM_VOICE = "FROM_COICE";

    /**
     * Created by addDefinitionView or setupDefMenuView, whichever runs first, and shared by both,
     * so definition lists delivered before the menu exists are kept.
     */
    private DefinitionAdapter definitionAdapter;
    private QQVODView videoView;
    private PlayerErrorView errorView;
    private TextView networkText;
    private LinearLayout prepareLayout;
    private ImageView loadingIcon;
    private ImageView loadingImage;
    private RelativeLayout loadingImageLayout;
    private TextView prepareTitleText;
    /**
     * An AppealHandler bound to the main thread. Besides appeal results it runs showMenuRunnable
     * and hideMenuRunnable, and every caller removes both callbacks before posting, so at most one
     * of each stays queued.
     */
    private Handler uiHandler;
    private DefinitionView definitionView;
    // Set while a login started by a definition switch is in progress; this version has no such
    // login flow, so it stays false and onStop always finishes.
    private boolean mIsDefSwitchLogin = false;
    private TextView uhdTipText;
    private ImageView uhdTipArrow;
    private AudioManager audioManager = null;
    /**
     * Set by startPlayback and cleared in initViews. It guards onWindowFocusChanged, so focus
     * regained later does not start playback a second time.
     */
    private boolean hasStarted;
    /**
     * titleLayout, episodeList and episodeAdapter stay null until initMenu builds the menu.
     * selectActiveChannel and setSelectionInt check for null because they can run before then.
     */
    private CarouselTitleLayout titleLayout;
    private PageHListView episodeList = null;
    private CarouselEpisodeAdapter episodeAdapter = null;
    /**
     * Set only through setOnItemClickListener, which also puts it on the episode strip in place of
     * this activity.
     */
    private AdapterView.OnItemClickListener externalItemClickListener = null;
    /**
     * Channel id the user is browsing in the menu, set when a tab is selected or clicked. It can
     * differ from CarouselDataLogic's active channel until an episode is clicked, and
     * hideMenuRunnable compares the two to restore the tab of the channel that is playing.
     */
    private String activeChannel;
    /**
     * Filled from the display metrics in initMenu. The layout arithmetic there and in
     * CarouselEpisodeAdapter scales design sizes from a 1920×1080 screen by these values;
     * itemWidth is the width of one episode cell.
     */
    private int screenWidth;
    private int screenHeight;
    private int itemWidth;

    private AnimationSet loadingFadeIn;
    private AnimationSet loadingFadeOut;
    /**
     * True from startLoadingAnimation until hideLoading. While it is set, OnMenuClicked ignores
     * the menu key.
     */
    private boolean loadingAnimating;

    private ImageView spareImage = null;
    private ImageView secondSpareImage = null;
    /**
     * Videos of the channel shown in the episode strip. setDataList replaces the list, and
     * CarouselEpisodeAdapter.getView reads it by absolute index.
     */
    private ArrayList<Video> videoList = new ArrayList<Video>();
    /**
     * Wall-clock start of the current play span, reset in onResume and onVideoPrepared. onPause,
     * onCompletion and episode clicks subtract it from the current time to report play_time_span;
     * for example, 90000 ms after the last reset they report "90000".
     */
    private long playStartTime = 0;
    /**
     * Static, so every instance and every report share it until onDestroy replaces it with a new
     * random UUID.
     */
    private static String playSerialNum = UUID.randomUUID().toString();
    /**
     * Lets onVideoPrepared send its first fullscreen_played_counted report once per serial number.
     * onDestroy sets it back to true together with the new serial.
     */
    private boolean pendingFirstPlayReport = true;

    private RelativeLayout menuContainer = null;
    private LinearLayout menuLayout = null;
    /**
     * Set only when AppealHandler receives MSG_APPEAL_SUCCESS. After that, appealPlayError sends
     * MSG_APPEAL_AGAIN instead of another request.
     */
    private boolean appealed = false;
    /**
     * Registered in onVideoPrepared on CH, CHIQ and TCL builds only. A change that leaves an
     * available active network is only logged; losing the network tears down playback and shows
     * the network error page.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i("CarouselPlayerActivity", "### CarouselPlayerActivity receive CONNECTIVITY_CHANGE broadcast.");
            ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr != null) {
                NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
                if ((null != netInfo) && netInfo.isAvailable()) {
                    TVCommonLog.i("CarouselPlayerActivity", "### CarouselPlayerActivity receive CONNECTIVITY_CHANGE connected.");
                    return;
                }
            }
            TVCommonLog.i("CarouselPlayerActivity", "### CarouselPlayerActivity receive CONNECTIVITY_CHANGE disconnected.");

            // These views come from initViews. If any lookup failed, the receiver only logs,
            // because every step below uses all of them.
            if ((errorView == null) || (videoView == null) || (loadingImage == null) || (prepareLayout == null)) {
                TVCommonLog.e("CarouselPlayerActivity", "### CarouselPlayerActivity UI err.");
                return;
            }

            // Recycling comes first so the player stops before the error page replaces the loading
            // animation. The retry listener rebuilds the player with initPlayer, which also
            // requests audio focus again and reattaches the listeners.
            videoView.recycle(0);
            hideLoading();
            errorView.setRetryButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TVCommonLog.i("CarouselPlayerActivity", "### CarouselPlayerActivity ErrPage press retry.");
                    v.clearFocus();
                    errorView.setVisibility(View.GONE);
                    videoView.recycle(0);
                    videoView.requestFocus();
                    startLoadingAnimation();
                    initPlayer();
                }
            });
            // Model 5000 is the disconnected case: the error view gets the network strings.
            PlayerUtil.showPlayerErrorView(getApplicationContext(), errorView, 5000, 0, true);
            errorView.show();
        }
    };
    /**
     * Registered in onCreate for CH and CHIQ builds only and unregistered in onDestroy under the
     * same check. Screen off finishes the activity, and onDestroy then recycles the player.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i("CarouselPlayerActivity", "mScreenOffReceiver onReceive");
            if (!isFinishing()) {
                finish();
            }
        }
    };
    /**
     * Only logs focus changes; playback is neither paused nor resumed here. The null check skips
     * events that arrive before initPlayer has fetched the audio service.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (audioManager == null) {
                return;
            }
            if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                TVCommonLog.i("CarouselPlayerActivity", "onAudioFocusChange AudioManager.AUDIOFOCUS_GAIN");
            } else if ((focusChange == AudioManager.AUDIOFOCUS_LOSS) || (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)) {
                TVCommonLog.i("CarouselPlayerActivity", "onAudioFocusChange AUDIOFOCUS_LOSS || AUDIOFOCUS_LOSS_TRANSIENT");
            }
        }
    };
    /**
     * Used by onError to show the 255/255 tip title as a bottom toast.
     */
    private PlayerUtil.ToastListener toastCallback = new PlayerUtil.ToastListener() {
        @Override
        public void showToast(String text) {
            ToastTipsNew.getInstance().showToastTipsBottom(text);
        }
    };

    /**
     * Runs once per activity, from onCreate for voice launches or from the first window focus. The
     * loading animation starts before initPlayer so it is visible while the player is created.
     * Setting hasStarted stops onWindowFocusChanged from calling this again.
     */
    private void startPlayback() {
        startLoadingAnimation();

        initPlayer();

        // trigger get video pay config
        StatHelper.reportEagleEye(QQLiveApplication.getAppContext(),
                3,
                "Getcfg",
                5,
                3,
                "req=CarouselPlayerActivity");
        PlayerConfigRequest.getInstance().loadConfig();

        videoView.setVisibility(View.VISIBLE);
        hasStarted = true;
        videoView.requestFocus();
    }

    /**
     * Can run more than once: from startPlayback and again from the retry buttons of the network
     * and error pages. Each run requests audio focus, points every QQVODView listener at this
     * activity and creates a media player. If creation fails the activity finishes; otherwise
     * CarouselVideoPositionLogic is told the player is in the foreground and the active video is
     * opened.
     */
    private void initPlayer() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                TVCommonLog.i("CarouselPlayerActivity", "AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
            }
        }
        videoView.setOnVideoCompletionListener(this);
        videoView.setOnVideoErrorListener(this);
        videoView.setOnVideoNetWorkListener(this);
        videoView.setOnVideoPrepareListener(this);
        videoView.setOnAdListener(this);
        videoView.setOnStAndPayChInfoListener(this);
        videoView.setOnMenuClickedListener(this);
        videoView.setOnToastInfoListener(this);
        videoView.setOnDefinitionChooseListener(this);
        videoView.setReportPageName("CarouselPlayerActivity");

        if (!videoView.CreateMediaPlayer(QQLiveApplication.getAppContext())) {
            finish();
            TVCommonLog.e("CarouselPlayerActivity", "initData.creat mediaplayer fail.");
        } else {
            CarouselVideoPositionLogic.getInstance().onForeground();
            playCurrentVideo();
        }
    }

    /**
     * Shared entry for every video change: the first start, completion, status messages and
     * episode clicks. It first moves the tab selection to the active channel, then reads the
     * active video, and finishes the activity when there is none. The start position comes from
     * CarouselVideoPositionLogic, so callers that want a fresh start clear it beforehand, as
     * onCompletion and the episode click do.
     */
    private void playCurrentVideo() {
        selectActiveChannel();
        CarouselVideoPositionLogic.getInstance().onStartPlay(null);
        Video video = CarouselDataLogic.getInstance().getActiveVideoData();
        if (video == null) {
            finish();
            return;
        }

        String id = video.getId();
        String title = video.title;
        prepareTitleText.setText(title);

        // The user info carries the player cookie from CarouselPlayerManager and the VIP state,
        // and both go to OpenMediaPlayer below.
        TVK_UserInfo userInfo = new TVK_UserInfo();
        CarouselPlayerManager.setPlayerCookie(userInfo);
        userInfo.setVip(VipManagerProxy.isVip());

        TVK_PlayerVideoInfo tvkPlayerVideoInfo = new TVK_PlayerVideoInfo();
        tvkPlayerVideoInfo.setVid(id);
        tvkPlayerVideoInfo.setPlayType(2);
        tvkPlayerVideoInfo.setReportInfoMap(getReportMap());
        // HEVC capability is declared on the video info only when the player config supports 4K.
        if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
            TVMediaPlayerUtils.setHevcCapability(tvkPlayerVideoInfo);
        }
        long startPos = CarouselVideoPositionLogic.getInstance().getCurrentVideoTime();
        if (startPos < 0) { // a negative position starts from the beginning
            startPos = 0;
        }
        // Reports an EagleEye event when both cid and vid on the player info are empty; the video
        // is still opened afterwards.
        if ((TextUtils.isEmpty(tvkPlayerVideoInfo.getCid()) && TextUtils.isEmpty(tvkPlayerVideoInfo.getVid()))) {
            //videoStart failed 上报埋点
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "carouselPlayer", 1009, 1, "cid and vid is null");
        }

        videoView.setUhdFlag(video.isHasUhd());

        // The saved system definition drops to "shd" only when it is "uhd" and the device lacks 4K
        // support. Any other value, including "uhd" on a 4K device, passes through unchanged.
        String definition = AppUtils.getSystemDefinitionSetting(this);

        if (TextUtils.equals("uhd", definition) && (!MediaPlayerManager.getPlayerConfig().isSupport4kDefinition())) {
            definition = "shd";
        }

        videoView.OpenMediaPlayer(userInfo, tvkPlayerVideoInfo, definition, startPos, 0, title, false);
    }

    /**
     * Extra fields for the player's own reports: the native user route, the play scene, and the
     * current and previous tupe values from StatHelper.
     */
    public HashMap<String, String> getReportMap() {
        HashMap<String, String> reportMap = new HashMap<String, String>();

        reportMap.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
        reportMap.put("PlayScene", String.valueOf(2));
        reportMap.put("tupe", StatHelper.getCurrentTupe());
        reportMap.put("ref_tupe", StatHelper.getPreviousTupe());
        return reportMap;
    }

    /**
     * Starts from the login common properties, or an empty object when there are none, and adds
     * guid, qua, route, video type and person status. A JSONException stops the additions at that
     * point, but what was built is still returned. Above 2048 characters, player_path is dropped
     * and the text rebuilt once; for example, 2100 characters with a 200-character path falls to
     * somewhat under 1900. No further trimming happens if it is still too long.
     */
    public String getReportString() {
        JSONObject reportData = TVUtils.getLoginCommonProperties();
        if (reportData == null) {
            reportData = new JSONObject();
        }
        try {
            reportData.put("guid", TvBaseHelper.getGUID());
            reportData.put("qua", TvBaseHelper.getTvAppQUA(false));
            reportData.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
            reportData.put("video_type_ex", "Carousel");
            reportData.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl());
        } catch (JSONException e) {
            TVCommonLog.d("CarouselPlayerActivity", e.getMessage());
        }
        String playerReportString = reportData.toString();
        if ((playerReportString != null)
                && (playerReportString.length() > 2048)) {
            reportData.remove("player_path");
            playerReportString = reportData.toString();
        }

        return playerReportString;
    }

    /**
     * Selects the first title tab whose text-view tag equals the active channel id. It returns at
     * once before initMenu has built titleLayout, and no tab changes when nothing matches.
     */
    private void selectActiveChannel() {
        if (titleLayout == null) {
            return;
        }

        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) titleLayout.getChildAt(i).getTag();
            if (TextUtils.equals(CarouselDataLogic.getInstance().getActiveChannelId(), (String) holder.title.getTag())) {
                titleLayout.selectItem(i);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and initViews must come before anything else, because the receivers and
        // callbacks below use the fields initViews sets.
        setContentView(ResHelper.getLayoutResIDByName(this, "layout_activty_carousel_player"));
        initViews();
        updateEasterEggsHelper(3);
        String pt = TvBaseHelper.getPt();
        // The screen-off receiver exists only for these two pt values. onDestroy unregisters it
        // under the same test, so both checks must stay in step.
        if (pt.equalsIgnoreCase("CH") || pt.equalsIgnoreCase("CHIQ")) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(screenOffReceiver, intentFilter);
        }
        if (getIntent().getBooleanExtra(INTENT_EXTRA_VIDEO_FROM_VOICE, false)) {
            startPlayback();
        }
    }

    /**
     * Called from onItemSelected with the selected channel's videos; a null list leaves the strip
     * unchanged. It needs the adapter that initMenu builds. The strip moves to the page holding
     * that channel's active video. indexOf gives −1 when the video is not in the list;
     * setSelection then goes to page 0, since −1 / 5 is 0 in Java, and no cell is marked.
     */
    public void setDataList(ArrayList<Video> dataList) {
        if (dataList == null) {
            return;
        }

        videoList = dataList;
        episodeAdapter.setTotalCount(videoList.size());
        Video current = CarouselDataLogic.getInstance().getActiveVideoFromChannel(activeChannel);
        int position = 0;

        if (current != null) {
            position = videoList.indexOf(current);
        }
        episodeAdapter.notifyDataSetChanged();
        setSelectionInt(position);
    }

    /**
     * Listeners are cleared before recycle so no player callback reaches a destroyed activity. The
     * serial number and first-report flag are renewed here, so the next activity's reports start a
     * new play session.
     */
    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.setOnVideoCompletionListener(null);
            videoView.setOnVideoErrorListener(null);
            videoView.setOnVideoNetWorkListener(null);
            videoView.setOnVideoPrepareListener(null);
            videoView.setOnAdListener(null);
            videoView.setOnStAndPayChInfoListener(null);
            videoView.setOnMenuClickedListener(null);
            videoView.setOnToastInfoListener(null);
            videoView.setOnDefinitionChooseListener(null);
            videoView.recycle(0);
            playSerialNum = UUID.randomUUID().toString();
            pendingFirstPlayReport = true;
        }

        // The network receiver is never registered if no video got prepared, so a failed
        // unregister is caught and logged. The screen-off unregister below is not wrapped, because
        // onCreate always registers it for those pt values.
        String pt = TvBaseHelper.getPt();
        if (pt.equalsIgnoreCase("CH") || pt.equalsIgnoreCase("CHIQ") || pt.equalsIgnoreCase("TCL")) {
            try {
                unregisterReceiver(networkStateReceiver);
            } catch (IllegalArgumentException e) {
                TVCommonLog.i("CarouselPlayerActivity", "mNetworkStateReceiver not register, unregister err");
            } catch (Throwable e) {
                TVCommonLog.i("CarouselPlayerActivity", "mNetworkStateReceiver not register1, unregister err");
            }
        }

        if ((pt.equalsIgnoreCase("CH") || pt.equalsIgnoreCase("CHIQ"))) {
            unregisterReceiver(screenOffReceiver);
        }
        super.onDestroy();

        // If QQLiveTV reports itself destroyed, the whole app is terminated through FrameManager
        // after the base teardown.
        if (QQLiveTV.isQQLiveTVDestroyed()) {
            TVCommonLog.i("CarouselPlayerActivity", "QQLiveTv has been destroyed! exit app");
            FrameManager.getInstance().terminateApp();
        }
    }

    @Override
    protected void onResume() {
        // Resets the play-span start and requests audio focus again after onPause gave it up.
        // audioManager is null until initPlayer has run, so a resume before that skips the
        // request.
        super.onResume();
        playStartTime = System.currentTimeMillis();
        if (audioManager != null) {
            int result = audioManager.requestAudioFocus(audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                TVCommonLog.i("CarouselPlayerActivity", "AudioManager.AUDIOFOCUS_REQUEST_GRANTED");
            }
        }
    }

    @Override
    protected void onPause() {
        // Gives up audio focus. When a channel and a video are active, it reports the span played
        // since playStartTime as not completed, with the shared serial, channel, vid and cover id,
        // both as a UA stream event and as a custom event.
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
        if ((!TextUtils.isEmpty(CarouselDataLogic.getInstance().getActiveChannelId())) && CarouselDataLogic.getInstance().getActiveVideoData() != null) {
            long timespan = System.currentTimeMillis() - playStartTime;
            TVCommonLog.d("CarouselPlayerActivity", "______tvdev fullscreen_played_counted timespan: " + timespan);
            Properties properties = new Properties();
            properties.put("play_time_span", "" + timespan);
            properties.put("play_serial_num", playSerialNum);
            properties.put("is_play_completed", "false");
            properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
            properties.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
            properties.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
            UniformStatConstants.Page page = UniformStatConstants.Page.PAGE_CAROUSEL_PLAYER_ACTIVITY;
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData(page.pageName, null, null, "event_fullscreen_played_counted", null, null);
            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
            StatUtil.reportUAStream(uniformStatData);
            StatUtil.reportCustomEvent("fullscreen_played_counted", properties);
        }


        super.onPause();
    }

    @Override
    protected void onStop() {
        // The activity never stays in the background: every stop finishes it while
        // mIsDefSwitchLogin is false.
        super.onStop();

        if (!mIsDefSwitchLogin) {
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Non-voice launches start playback here on the first focus gain; later focus changes only
        // pass through to the base class.
        if (hasFocus && !hasStarted) {
            startPlayback();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void startLoadingAnimation() {
        // Does nothing while prepareLayout is already visible, so repeated calls from
        // onVideoPreparing, item clicks and retries do not restart the loop. It builds two
        // 1-second sets: fade-in slides the image from 0 to the middle of its layout, and fade-out
        // slides it from the middle to the right edge. For a 400 px layout and a 100 px image that
        // is 0→150, then 150→300; fill-after keeps each end position.
        if (prepareLayout.getVisibility() != View.VISIBLE) {
            prepareLayout.setVisibility(View.VISIBLE);
            loadingIcon.clearAnimation();
            loadingImage.clearAnimation();
            Animation shiftInAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, (loadingImageLayout.getWidth() - loadingImage.getWidth()) / 2,
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            Animation fadeInAnimation = new AlphaAnimation(0, 1);
            loadingFadeIn = new AnimationSet(true);
            loadingFadeIn.addAnimation(shiftInAnimation);
            loadingFadeIn.addAnimation(fadeInAnimation);
            loadingFadeIn.setDuration(1000);
            loadingFadeIn.setInterpolator(new LinearInterpolator());
            loadingFadeIn.setFillEnabled(true);
            loadingFadeIn.setFillAfter(true);

            Animation shiftOutAnimation = new TranslateAnimation(Animation.ABSOLUTE, (loadingImageLayout.getWidth() - loadingImage.getWidth()) / 2,
                    Animation.ABSOLUTE, loadingImageLayout.getWidth() - loadingImage.getWidth(),
                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
            Animation fadeOutAnimation = new AlphaAnimation(1, 0);
            loadingFadeOut = new AnimationSet(true);
            loadingFadeOut.addAnimation(shiftOutAnimation);
            loadingFadeOut.addAnimation(fadeOutAnimation);
            loadingFadeOut.setDuration(1000);
            loadingFadeOut.setInterpolator(new LinearInterpolator());
            loadingFadeOut.setFillEnabled(true);
            loadingFadeOut.setFillAfter(true);

            startFadeInLoop();
            loadingAnimating = true;
        }
    }

    /**
     * Each half's end listener starts the other half, so fade-in and fade-out alternate until
     * hideLoading clears the image's animation. The icon pulses between 0.4 and full alpha in step
     * with them.
     */
    private void startFadeInLoop() {
        loadingFadeIn.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startFadeOutLoop();
            }
        });
        Animation fadeAlpha = new AlphaAnimation(0.4f, 1);
        fadeAlpha.setDuration(1000);
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(fadeAlpha);
        loadingImage.startAnimation(loadingFadeIn);
    }

    /**
     * Mirror of startFadeInLoop: after the image slides out, the end listener starts the fade-in
     * half again.
     */
    private void startFadeOutLoop() {
        loadingFadeOut.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startFadeInLoop();
            }
        });
        Animation fadeAlpha = new AlphaAnimation(1, 0.4f);
        fadeAlpha.setDuration(1000);
        loadingIcon.clearAnimation();
        loadingIcon.startAnimation(fadeAlpha);
        loadingImage.startAnimation(loadingFadeOut);
    }

    private void hideLoading() {
        // Hides the loading layout, clears the image animation and clears loadingAnimating so the
        // menu key works again. The next startLoadingAnimation sees the layout is not visible and
        // rebuilds both animation sets.
        prepareLayout.setVisibility(View.INVISIBLE);
        loadingImage.clearAnimation();
        loadingAnimating = false;
    }

    private void initViews() {
        // AppealHandler is created here, on the main thread, so it uses the main looper.
        // hasStarted is reset so that the first window focus starts playback.
        uiHandler = new AppealHandler(this);
        videoView = (QQVODView) findViewById(ResHelper.getIdResIDByName(this, "animation_video_view"));
        prepareTitleText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "video_prepare_title_text"));
        networkText = (TextView) findViewById(ResHelper.getIdResIDByName(this, "video_player_loading_network"));
        prepareLayout = (LinearLayout) findViewById(ResHelper.getIdResIDByName(this, "video_prepare_layout"));
        loadingIcon = (ImageView) findViewById(ResHelper.getIdResIDByName(this, "icon_video_player_loading"));
        loadingImage = (ImageView) findViewById(ResHelper.getIdResIDByName(this, "video_prepare_loading_image"));
        loadingImageLayout = (RelativeLayout) findViewById(ResHelper.getIdResIDByName(this, "video_prepare_loading_image_layout"));
        errorView = (PlayerErrorView) findViewById(ResHelper.getIdResIDByName(this, "player_error_view"));
        hasStarted = false;
    }

    @Override
    public void onVideoPerSecondRxBytes(String rxBytes) {
        if (networkText != null) {
            networkText.setText(rxBytes); // 显示网速
        }
    }

    @Override
    public void onVideoStAndPayChInfo(int msgId, int playerErrorCode) {
        // Any message id other than 2 skips to the next video in the channel and opens it; id 2 is
        // ignored. The error code is not read.
        if (msgId != 2) {
            CarouselDataLogic.getInstance().notifyNextVideo();
            playCurrentVideo();
        }
    }

    @Override
    public void onAdPrepared() {
    }


    @Override
    public void onCompletion(String vid) {
        // The stored position is cleared before playCurrentVideo reads it for the next video. The
        // report runs after the advance, so its channel, vid and cid come from the video that is
        // now active, with is_play_completed set to true.
        CarouselVideoPositionLogic.getInstance().clearVideoPosition();
        TVCommonLog.d("CarouselPlayerActivity", "tvdev  onCompletion: " + CarouselDataLogic.getInstance().getActiveVideoData().vid);
        CarouselDataLogic.getInstance().notifyNextVideo();
        playCurrentVideo();
        if ((!TextUtils.isEmpty(CarouselDataLogic.getInstance().getActiveChannelId())) && CarouselDataLogic.getInstance().getActiveVideoData() != null) {
            long timespan = System.currentTimeMillis() - playStartTime;
            TVCommonLog.d("CarouselPlayerActivity", "______tvdev fullscreen_played_counted timespan: " + timespan);
            Properties properties = new Properties();
            properties.put("play_time_span", "" + timespan);
            properties.put("play_serial_num", playSerialNum);
            properties.put("is_play_completed", "true");
            properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
            properties.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
            properties.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
            UniformStatConstants.Page page = UniformStatConstants.Page.PAGE_CAROUSEL_PLAYER_ACTIVITY;
            UniformStatData uniformStatData = StatUtil.getInitedStatData();
            uniformStatData.setElementData(page.pageName, null, null, "event_fullscreen_played_counted", null, null);
            StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
            StatUtil.reportUAStream(uniformStatData);
            StatUtil.reportCustomEvent("fullscreen_played_counted", properties);
        }
    }

    /**
     * Result of parseIpRet: an integer code and an info string with its hyphens removed.
     */
    public class IpRetInfo {
        private int exem = 0;
        private String exinfo;

        public void setExem(int exem) {
            this.exem = exem;
        }

        public void setExinfo(String exinfo) {
            this.exinfo = exinfo;
        }
    }

    /**
     * Returns null for null input, for text that is not valid JSON, or when exem or exinfo is
     * missing or exem cannot be read as an int; the JSONException is logged. Every "-" in exinfo
     * is removed, so "12-34-56" becomes "123456".
     */
    public IpRetInfo parseIpRet(String retJson) {
        if (retJson == null) {
            return null;
        }

        IpRetInfo ipRet = null;
        try {
            JSONObject jsonObj = new JSONObject(retJson);
            int exem = jsonObj.getInt("exem");
            String exinfo = jsonObj.getString("exinfo");
            exinfo = exinfo.replace("-", "");

            ipRet = new IpRetInfo();
            ipRet.setExem(exem);
            ipRet.setExinfo(exinfo);
        } catch (JSONException e) {
            TVCommonLog.e("CarouselPlayerActivity", e.getMessage());
        }
        return ipRet;
    }

    @Override
    public boolean onError(int model, int what, int extra, String detailInfo, Object others) {
        // Every error except 255/255 is reported to StatHelper as the detail text followed by cid
        // and vid; for example, detailInfo "timeout" with cover C1 and video V1 gives
        // "timeout&cid=C1&vid=V1". When others is given, it must be a TVK_NetVideoInfo, since it
        // is cast without a check.
        if (model != 255 || what != 255) {
            StringBuilder sb = new StringBuilder();
            sb.append(detailInfo);
            sb.append("&cid=");
            sb.append(videoView != null ? videoView.getCoverId() : "");
            sb.append("&vid=");
            sb.append(videoView != null ? videoView.getVideoId() : "");
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "carouselPlayer", model,
                    what, sb.toString());
        }
        TVCommonLog.e("CarouselPlayerActivity", "model == " + model + " what == " + what + " extra == " + extra + " detailInfo == " + detailInfo);
        if (others != null) {
            TVK_NetVideoInfo netVideo = (TVK_NetVideoInfo) others;
            TVCommonLog.e("CarouselPlayerActivity", "onError getErrInfo " + netVideo.getErrInfo());
        } else {
            TVCommonLog.e("CarouselPlayerActivity", "obj == null");
        }
        ToastTipsNew.getInstance().cancelToastTips();
        hideLoading();
        // The retry action depends on the page type that showPlayerErrorView set. Type 12 files an
        // appeal; any other type hides the page, recycles the player and runs initPlayer again.
        if (errorView != null) {
            errorView.setRetryButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int errorType = errorView.getRetryButtonType();
                    if (errorType == 12) {
                        appealPlayError();
                    } else {
                        v.clearFocus();
                        errorView.hide();
                        videoView.recycle(0);
                        videoView.requestFocus();
                        initPlayer();
                    }
                }
            });
        }
        // 255/255 only shows a toast; any other error shows the error page and takes focus
        // from the video.
        if (model == 255 && what == 255) {
            ErrorTipConfig.ErrorTipData tipData = PlayerUtil.getErrorTipData(model, what, detailInfo);
            if (tipData != null) {
                toastCallback.showToast(tipData.title);
            }
        } else if (errorView != null) {
            PlayerUtil.showPlayerErrorView(getApplicationContext(), errorView, model, what, true);
            errorView.show();
            if (videoView != null) {
                videoView.clearFocus();
            }
        }
        return false;
    }

    /**
     * The first appeal runs its network request on the thread pool and posts the outcome to
     * uiHandler, which shows the toast on the main thread. The same vid is passed as both request
     * arguments. After an appeal has succeeded, later presses only get the repeat toast.
     */
    private void appealPlayError() {
        if (!appealed) {
            ThreadPoolUtils.execute(new Runnable() {
                @Override
                public void run() {
                    AppealRequest.setReportHost(GlobalCompileConfig.getLicenseTag());
                    String vid = CarouselDataLogic.getInstance().getActiveVideoData().vid;
                    AppealRequest appealRequest = new AppealRequest(vid, vid);
                    if (appealRequest.sendRequest()) {
                        uiHandler.sendEmptyMessage(MSG_APPEAL_SUCCESS);
                    } else {
                        uiHandler.sendEmptyMessage(MSG_APPEAL_FAILED);
                    }
                }
            });
        } else {
            uiHandler.sendEmptyMessage(MSG_APPEAL_AGAIN);
        }
    }

    @Override
    public void onAdPreparing() {
    }

    @Override
    public void onVideoPlayPos(long currentPos, long totalTime, long cacheDuration,
                               boolean isSeekCompelete) {
        // Stores each reported position in CarouselVideoPositionLogic, the same object
        // playCurrentVideo asks for its start position.
        CarouselVideoPositionLogic.getInstance().setCurrentVideoTime(currentPos);
    }

    @Override
    public void onVideoPreparing() {
        startLoadingAnimation();
    }

    @Override
    public void onVideoPrepared() {
        // Ends the loading animation and sends player_start with cid and vid when present, plus
        // route, video type and person status. It then restarts the play-span clock.
        hideLoading();
        Properties properties = new Properties();
        if (!TextUtils.isEmpty(videoView.getCoverId())) {
            properties.put("cid", videoView.getCoverId());
        }
        if (!TextUtils.isEmpty(videoView.getVideoId())) {
            properties.put("vid", videoView.getVideoId());
        }
        properties.put("player_path", AndroidNDKSyncHelper.getUserRoutesImpl());
        properties.put("video_type_ex", "Carousel");
        properties.put("person_status", AndroidNDKSyncHelper.getPersonStatusImpl() + "");
        TVCommonLog.e("CarouselPlayerActivity", "tvdev video_type: " + AndroidNDKSyncHelper.getVideoTypeImpl() + ", palyer_path: " + AndroidNDKSyncHelper.getUserRoutesImpl());
        UniformStatConstants.Page page = UniformStatConstants.Page.PAGE_CAROUSEL_PLAYER_ACTIVITY;
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(page.pageName, null, null, "event_player_start", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
        StatUtil.reportUAStream(uniformStatData);
        StatUtil.reportCustomEvent("player_start", properties);
        playStartTime = System.currentTimeMillis();

        // The first prepared video after the flag was last set also gets a
        // fullscreen_played_counted report with no time span. Later videos do not, because the
        // flag stays false until onDestroy.
        if (pendingFirstPlayReport && (!TextUtils.isEmpty(CarouselDataLogic.getInstance().getActiveChannelId())) && CarouselDataLogic.getInstance().getActiveVideoData() != null) {
            pendingFirstPlayReport = false;
            TVCommonLog.d("CarouselPlayerActivity", "______tvdev fullscreen_played_counted: " + playStartTime);
            Properties properties1 = new Properties();
            properties1.put("play_serial_num", playSerialNum);
            properties1.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
            properties1.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
            properties1.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
            UniformStatConstants.Page page1 = UniformStatConstants.Page.PAGE_CAROUSEL_PLAYER_ACTIVITY;
            UniformStatData uniformStatData1 = StatUtil.getInitedStatData();
            uniformStatData1.setElementData(page1.pageName, null, null, "event_fullscreen_played_counted", null, null);
            StatUtil.setUniformStatData(uniformStatData1, properties1, PathRecorder.getInstance().getRecentPathsJson(), null, null);
            StatUtil.reportUAStream(uniformStatData1);
            StatUtil.reportCustomEvent("fullscreen_played_counted", properties1);
        }

        // On CH, CHIQ and TCL builds, the network receiver is unregistered and registered again on
        // every prepared video, so exactly one registration is active. The first unregister throws
        // because nothing is registered yet, and the exception is caught.
        String pt = TvBaseHelper.getPt();
        if (pt.equalsIgnoreCase("CH") || pt.equalsIgnoreCase("CHIQ") || pt.equalsIgnoreCase("TCL")) {
            try {
                unregisterReceiver(networkStateReceiver);
            } catch (IllegalArgumentException e) {
                TVCommonLog.i("CarouselPlayerActivity", "mNetworkStateReceiver not register");
            } catch (Throwable e) {
                TVCommonLog.i("CarouselPlayerActivity", "mNetworkStateReceiver not register1");
            }
            IntentFilter networkStateFilter = new IntentFilter();
            networkStateFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkStateReceiver, networkStateFilter);

            TVCommonLog.i("CarouselPlayerActivity", "### onVideoPrepared register NetworkStateReceiver.");
        }
    }

    @Override
    public void onVideoSwitchDefinition(String defn) {
        // "msd" is never saved, and neither is "uhd" on a device flagged as 4K-unknown. Every
        // other definition becomes the system setting that playCurrentVideo reads for the next
        // video.
        if ("msd".equalsIgnoreCase(defn)) {
            return;
        }
        if (AndroidNDKSyncHelper.isSupport4kUnknownDevice() && "uhd".equalsIgnoreCase(defn)) {

        } else {
            AppUtils.setSystemDefinitionSetting(defn, CarouselPlayerActivity.this);
        }
    }


    /**
     * Builds the menu on first use and slides it up from below over 300 ms. It takes focus off the
     * video so keys reach the menu, and focusMenu then puts focus on the episode strip.
     */
    private Runnable showMenuRunnable = new Runnable() {
        @Override
        public void run() {
            initMenu();
            Animation animation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, menuLayout.getHeight(), Animation.ABSOLUTE, 0);
            animation.setDuration(300);
            menuLayout.startAnimation(animation);
            menuLayout.setVisibility(View.VISIBLE);
            videoView.clearFocus();
            titleLayout.requestFocus();
            focusMenu();
        }
    };
    /**
     * Slides the menu down over 300 ms and gives focus back to the video at once, without waiting
     * for the animation. When the animation ends the menu is hidden. If the user had browsed to
     * another channel without picking an episode, the tab of the playing channel is selected
     * again.
     */
    private Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            hideUhdTip();
            if (menuLayout != null) {

                TranslateAnimation hideAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0, Animation.ABSOLUTE, menuLayout.getHeight());
                hideAnimation.setDuration(300);
                menuLayout.startAnimation(hideAnimation);
                hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (menuLayout != null) {
                                    menuLayout.setVisibility(View.INVISIBLE);
                                    String activeChannelId = CarouselDataLogic.getInstance().getActiveChannelId();
                                    if (!TextUtils.equals(activeChannel, activeChannelId)) {
                                        int count = titleLayout.getChildCount();
                                        for (int i = 0; i < count; i++) {
                                            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) titleLayout.getChildAt(i).getTag();
                                            if (TextUtils.equals((String) holder.title.getTag(), activeChannelId)) {
                                                titleLayout.selectItem(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                clearMenuFocus();
                videoView.requestFocus();
            }
        }
    };

    @Override
    public void OnMenuClicked() {
        // Ignored while the loading animation runs. Otherwise any pending show or hide is
        // cancelled, the menu shows at once and a hide is scheduled 6000 ms later; key releases in
        // onKeyUp push that hide back. Each press is reported as a menu click.
        if (loadingAnimating) {
            return;
        }
        uiHandler.removeCallbacks(showMenuRunnable);
        uiHandler.removeCallbacks(hideMenuRunnable);
        uiHandler.post(showMenuRunnable);
        uiHandler.postDelayed(hideMenuRunnable, 6000);
        Properties properties = new Properties();
        UniformStatData uniformStatData = StatUtil.getInitedStatData();
        uniformStatData.setElementData(UniformStatConstants.Page.PAGE_CAROUSEL_PLAYER_ACTIVITY.pageName, UniformStatConstants.Module.MODULE_MENU.name, null, "ui_key_menu", null, null);
        StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), "click", null);
        StatUtil.reportUAStream(uniformStatData);
        StatUtil.reportCustomEvent("fullscreen_menu_clicked", properties);


    }

    private void initMenu() {
        // Builds the menu only while menuLayout is null, so only once. createMenuContainer must
        // run first because the other builders add to menuLayout, and episodeAdapter must exist
        // before addEpisodeList hands it to the list. The definition row gets what the title and
        // strip leave: 165 px at 1080, or 465 px when there are no videos, since the strip then
        // takes no share.
        if (menuLayout == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            // Screen width minus twice the left margin and four 15 px gaps (scaled from 1920),
            // split into five cells. On a 1920 px screen with a 100 px margin that is (1920 − 200
            // − 60) / 5 = 332.
            itemWidth = (screenWidth - getResources().getDimensionPixelOffset(ResHelper.getDimenResIDByName(this, "player_menu_margin_left")) * 2 - (int) (screenWidth * 15f / 1920) * 4) /
                    5;
            episodeAdapter = new CarouselEpisodeAdapter();
            episodeAdapter.setPageSize(5);
            int height = (int) (screenHeight * 0.5046296f); // menu view height: 545 on a 1080 screen

            int titleHeight = (int) (screenHeight * 0.074074075f);// title view height: 80 on a 1080 screen
            int episodeHeight = (int) (screenHeight * 0.2777778f);//episode view height: 300 on a 1080 screen
            createMenuContainer(height);
            int position = addChannelTitles(titleHeight);
            addEpisodeList(episodeHeight);

            if (videoList == null || videoList.size() == 0) {
                episodeHeight = 0;
            }
            addDefinitionView(height - titleHeight - episodeHeight);
            addUhdTipViews();
            ((FrameLayout) findViewById(ResHelper.getIdResIDByName(this, "content_view"))).addView(menuContainer);

            // hide menu while init
            menuLayout.setVisibility(View.INVISIBLE);
            titleLayout.setFocusableInTouchMode(true);
            // Selects the active channel's tab, then the active video's cell; indexOf gives −1
            // when that video is not in videoList.
            titleLayout.selectItem(position);

            Video current = CarouselDataLogic.getInstance().getActiveVideoData();
            setSelectionInt(videoList.indexOf(current));

        }

    }

    private void showUhdTip() {
        // Shown only on devices without 4K support and only after the menu views exist. The tip
        // sits just above the focused definition item: x is the focus position, y is posY −
        // itemHeight + 35 and the height is itemHeight − 20. The arrow is centred under it,
        // shifted 15 px left. For posY 100, a 120×60 item and focus x 200, the text is at (200,
        // 75) with height 40 and the arrow at (245, 115).
        if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition() || uhdTipText == null || uhdTipArrow == null || definitionView == null) {
            return;
        }
        int itemWidth = definitionView.getListItemWidth();
        int itemHeight = definitionView.getListItemHeight();
        float posX = definitionView.getX();
        float posY = definitionView.getY();

        int posDef = definitionView.getDefinitionFocusPosX();

        TVCommonLog.d("", "################getListItemWidth:" + itemWidth);
        TVCommonLog.d("", "################getListItemHeight:" + itemHeight);
        TVCommonLog.d("", "################getListPosX:" + posX);
        TVCommonLog.d("", "################getListPosY:" + posY);
        TVCommonLog.d("", "################getDefinitionFocusPosX:" + posDef);
        uhdTipText.setX(posDef);
        uhdTipText.setY((posY - itemHeight) + 35);
        uhdTipText.setWidth(itemWidth);
        uhdTipText.setHeight(itemHeight - 20);

        Drawable id = getResources().getDrawable(ResHelper.getDrawableResIDByName(this, "bg_video_player_menu_definition_login_tips1"));

        uhdTipText.setBackgroundDrawable(id);

        Bitmap arrowBmp = BitmapFactory.decodeResource(getResources(), ResHelper.getDrawableResIDByName(this, "bg_video_player_menu_definition_login_tips2"));
        uhdTipArrow.setImageBitmap(arrowBmp);
        uhdTipArrow.setX(itemWidth / 2 + posDef - 15);
        uhdTipArrow.setY(((float) itemHeight + (posY - itemHeight + 35)) - 20);

        uhdTipText.setVisibility(View.VISIBLE);
        uhdTipArrow.setVisibility(View.VISIBLE);
    }

    private void hideUhdTip() {
        if (uhdTipText != null) {
            uhdTipText.setVisibility(View.INVISIBLE);
        }
        if (uhdTipArrow != null) {
            uhdTipArrow.setVisibility(View.INVISIBLE);
        }
    }

    private void addUhdTipViews() {
        // Creates the tip views once, hidden. They are added to menuContainer after the menu
        // layout, so they draw over the definition row.
        if (uhdTipText == null) {
            uhdTipText = new TextView(this);
            uhdTipText.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            uhdTipText.setGravity(Gravity.CENTER);
            uhdTipText.setText(getString(ResHelper.getStringResIDByName(this, "player_menu_definition_uhd_unsupport")));
        }
        if (uhdTipArrow == null) {
            uhdTipArrow = new ImageView(this);
            uhdTipArrow.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        uhdTipArrow.setVisibility(View.INVISIBLE);
        uhdTipText.setVisibility(View.INVISIBLE);

        menuContainer.addView(uhdTipText);
        menuContainer.addView(uhdTipArrow);
    }

    private void addEpisodeList(int h) {
        // Inflates the strip. Its divider is 15 px scaled from 1920, the same gap itemWidth allows
        // for, and this activity becomes its click and scroll listener before the strip goes under
        // the titles.
        View view = View.inflate(this, ResHelper.getLayoutResIDByName(this, "layout_fragment_carousel_list"), null);
        episodeList = (PageHListView) view.findViewById(ResHelper.getIdResIDByName(this, "episode_list"));

        episodeList.setDividerWidth((int) (screenWidth * 15f / 1920));

        episodeList.setAdapter(episodeAdapter);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h));
        episodeList.setOnItemClickListener(this);
        episodeList.setOnScrollListener(this);
        menuLayout.addView(view);

    }

    public void setSelectionInt(int pos) {
        // Marks the absolute index in the adapter, which moves to page pos / pageSize, and selects
        // row pos % pageSize on that page. With page size 5, index 12 gives page 2, row 2.
        if (episodeAdapter != null) {
            episodeAdapter.notifyDataSetChanged();
            episodeAdapter.setSelection(pos);
            if (episodeList != null) {
                episodeList.setSelectionInt(pos % episodeAdapter.getPageSize());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsHListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsHListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (episodeAdapter == null) {
            return;
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // Replaces this activity as the strip's click listener, so episode clicks stop reaching
        // onItemClick here. If the strip does not exist yet, the listener is only stored.
        externalItemClickListener = listener;
        if (episodeList != null) {
            episodeList.setOnItemClickListener(externalItemClickListener);
        }
    }

    public void setFocus(boolean isForward) {
        // Only a forward move does anything: the title row takes focus and its first tab is
        // selected.
        if (isForward) {
            titleLayout.requestFocus();
            titleLayout.selectItem(0);
        }
    }

    private int addChannelTitles(int h) {
        // Adds one tab per channel in the map's insertion order. Each text view is tagged with the
        // channel key and each item view with an ItemHolder, which the tab handlers read back.
        // Returns the index of the active channel's tab, e.g. 1 for channels A, B, C with B
        // active. It returns 0 when nothing matches or there is no data; with null data no title
        // row is built and titleLayout stays null.
        int pos = 0;
        LinkedHashMap<String, CarouselDataLogic.ChannelData> channelData = CarouselDataLogic.getInstance().getVideoData();
        if (channelData != null) {

            titleLayout = new CarouselTitleLayout(this);
            titleLayout.setOrientation(LinearLayout.HORIZONTAL);
            titleLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            titleLayout.setDividerDrawable(getResources().getDrawable(ResHelper.getDrawableResIDByName(this, "spacer_medium")));
            titleLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleLayout.setLayoutParams(lp);
            pos = 0;
            int i = 0;
            for (Map.Entry<String, CarouselDataLogic.ChannelData> map : channelData.entrySet()) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View itemView = inflater.inflate(ResHelper.getLayoutResIDByName(this, "item_carousel_title_menu"), null, false);
                TextView textView = (TextView) itemView.findViewById(ResHelper.getIdResIDByName(this, "carsousel_menu_title_item_text"));
                textView.setText(map.getValue().getName());
                textView.setTag(map.getKey());
                ImageView underlineImageView = (ImageView) itemView.findViewById(ResHelper.getIdResIDByName(this, "carsousel_menu_title_underline"));
                CarouselTitleLayout.ItemHolder holder = new CarouselTitleLayout.ItemHolder();
                holder.title = textView;
                holder.indicator = underlineImageView;

                if ("CHIQ".equals(TvBaseHelper.getPt())) {
                    holder.title.setTextColor(getResources().getColorStateList(ResHelper.getDrawableResIDByName(this, "sel_player_episode_text_playing_chiq")));
                }
                itemView.setTag(holder);
                titleLayout.setOnCarouselTitleLayoutItemClickListener(this);
                titleLayout.addView(itemView);
                pos = TextUtils.equals(map.getKey(), CarouselDataLogic.getInstance().getActiveChannelId()) ? i : pos;
                i++;
            }
            titleLayout.setOnCarouselTitleLayoutItemSelectedListener(this);
            HorizontalScrollView scrollView = new HorizontalScrollView(this);
            scrollView.setLayoutParams((new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h)));
            scrollView.addView(titleLayout);

            menuLayout.addView(scrollView);
        }
        return pos;
    }

    private void createMenuContainer(int h) {
        // menuContainer spans the width at the bottom of the content frame with height h.
        // menuLayout inside it stacks the title row, the episode strip and the definition row from
        // top to bottom.
        menuContainer = new RelativeLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h, Gravity.BOTTOM);
        menuContainer.setLayoutParams(params);

        menuLayout = new LinearLayout(this);
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        menuLayout.setLayoutParams(params1);
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        menuLayout.setBackgroundResource(ResHelper.getDrawableResIDByName(this, "carousel_player_menu_bg"));
        menuContainer.addView(menuLayout);
    }

    private void addDefinitionView(int h) {
        // A 2 px separator with a top margin of 15 px at 1080 comes before the definition list.
        // The row whose definition equals the player's current one is selected, and the last one
        // wins if several match. monKeyListener is attached here for the focus moves between the
        // strip and this row.
        View line = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        params.topMargin = (int) (screenHeight * 15f / 1080);
        line.setBackgroundResource(ResHelper.getColorResIDByName(this, "wihte10"));
        line.setLayoutParams(params);
        line.setFocusable(false);
        menuLayout.addView(line);

        definitionView = new DefinitionView(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params1.leftMargin = getResources().getDimensionPixelOffset(ResHelper.getDimenResIDByName(this, "player_menu_margin_left"));
        definitionView.setLayoutParams(params1);
        if (definitionAdapter == null) {
            definitionAdapter = new DefinitionAdapter(this);
        }

        definitionView.setAdapter(definitionAdapter);
        definitionView.setOnItemClickListener(this);

        ArrayList<String> defnList = definitionAdapter.getDefinitionList();
        if (defnList != null) {
            for (int i = 0; i < defnList.size(); i++) {
                if (TextUtils.equals(defnList.get(i), videoView.getVideoDefinition())) {
                    definitionView.setSelectionInt(i);
                }
            }
        }

        definitionView.setOnKeyListener(monKeyListener);
        menuLayout.addView(definitionView);
    }

    @Override
    public void onItemSelected(View view, boolean select) {
        // When a tab gains selection, its channel becomes the browsed one and its videos are
        // loaded into the strip; what plays does not change. Only RelativeLayout item views
        // carrying an ItemHolder are handled, and unknown channel keys are ignored. On CHIQ builds
        // the tab's underline is hidden.
        if (select && view instanceof RelativeLayout) {

            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
            String tag = (String) holder.title.getTag();
            if (tag != null) {
                LinkedHashMap<String, CarouselDataLogic.ChannelData> channelData = CarouselDataLogic.getInstance().getVideoData();
                if (channelData != null) {
                    CarouselDataLogic.ChannelData channel = channelData.get(tag);
                    if (channel != null) {
                        if ("CHIQ".equals(TvBaseHelper.getPt())) {
                            holder.indicator.setVisibility(View.GONE);
                        }
                        activeChannel = tag;
                        setDataList(channel.getVidList());

                    }

                }
            }

        }
    }

    @Override
    public void onBackPressed() {
        // With the menu visible, back hides it immediately instead of leaving. Otherwise an exit
        // report is sent and the activity closes through the base class.
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            uiHandler.removeCallbacks(showMenuRunnable);
            uiHandler.removeCallbacks(hideMenuRunnable);
            uiHandler.post(hideMenuRunnable);
        } else {
            if (videoView != null) {
                videoView.playerReport("CarouselPlayerActivity", "event_player_exit", null, "click");
            }
            super.onBackPressed();
        }
    }

    @Override
    protected String getPathName() {
        return "CarouselPlayerActivity";
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Acts only while the menu is visible. Every key except MENU reschedules the 6000 ms
        // auto-hide, so the menu stays up during navigation, and MENU hides it at once. Down, left
        // or right with the definition row focused shows the 4K tip when the focused item is "uhd"
        // on a device without 4K; left or right on another item hides it. Arrow keys and MENU are
        // consumed, and other keys go on to the base class.
        boolean handled = false;
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (definitionView.getFocusedChild() != null
                            || definitionView.hasFocus()) {
                        TVCommonLog.d("", "################ onKeydown focus item:" + definitionView.getDefinitionFocusItem());
                        if (definitionView.getFocusedChild() != null
                                && definitionView.getDefinitionFocusItem().equals("uhd")) {
                            if (!MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                                showUhdTip();
                            }
                        }
                    }
                    uiHandler.removeCallbacks(showMenuRunnable);
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    uiHandler.postDelayed(hideMenuRunnable, 6000);
                    handled = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (episodeList.hasFocus()) {
                        hideUhdTip();
                    }
                    uiHandler.removeCallbacks(showMenuRunnable);
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    uiHandler.postDelayed(hideMenuRunnable, 6000);

                    handled = true;
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:

                    if (definitionView.getFocusedChild() != null
                            || definitionView.hasFocus()) {
                        TVCommonLog.d("", "################ onKey left or right focus item:" + definitionView.getDefinitionFocusItem());
                        if (definitionView.getDefinitionFocusItem().equals("uhd")) {
                            if (!MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {
                                showUhdTip();
                            }
                        } else {
                            hideUhdTip();
                        }
                    }
                    uiHandler.removeCallbacks(showMenuRunnable);
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    uiHandler.postDelayed(hideMenuRunnable, 6000);

                    handled = true;
                    break;
                case KeyEvent.KEYCODE_MENU:
                    uiHandler.removeCallbacks(showMenuRunnable);
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    uiHandler.post(hideMenuRunnable);
                    handled = true;
                    break;
                default:
                    uiHandler.removeCallbacks(showMenuRunnable);
                    uiHandler.removeCallbacks(hideMenuRunnable);
                    uiHandler.postDelayed(hideMenuRunnable, 6000);
                    break;
            }
        }
        if (handled || super.onKeyUp(keyCode, event)) {
            return true;
        }
        return false;
    }

    /**
     * Attached to definitionView and acting on key release only. Up from the definition row moves
     * focus to the strip and hides the tip. Down from the strip moves focus to the definition row
     * and shows the tip for an unsupported "uhd" item. Back, menu, or the info key on a TianWei
     * box clears focus from both rows. Left and right update the tip but are not consumed.
     */
    public View.OnKeyListener monKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean handled = false;
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (definitionView.getFocusedChild() != null
                            || definitionView.hasFocus()) {

                        episodeList.requestFocus();
                        hideUhdTip();
                        handled = true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (episodeList.getFocusedChild() != null
                            || episodeList.hasFocus()) {
                        definitionView.requestFocus();
                        TVCommonLog.d("", "################ onKeydown focus item:" + definitionView.getDefinitionFocusItem());
                        if (definitionView.getDefinitionFocusItem().equals("uhd")) {
                            if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {

                            } else {
                                showUhdTip();
                            }
                        }
                        handled = true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (definitionView.getFocusedChild() != null
                            || definitionView.hasFocus()) {
                        TVCommonLog.d("", "################ onKey left or right focus item:" + definitionView.getDefinitionFocusItem());
                        if (definitionView.getDefinitionFocusItem().equals("uhd")) {
                            if (MediaPlayerManager.getPlayerConfig().isSupport4kDefinition()) {

                            } else {
                                showUhdTip();
                            }
                        } else {
                            hideUhdTip();
                        }
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU || (QQVODView.isTianWeiBox() && keyCode == KeyEvent.KEYCODE_INFO)) {
                    definitionView.clearFocus();
                    episodeList.clearFocus();
                    hideUhdTip();
                    handled = true;
                }
            }
            return handled;
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = false;
        if (menuLayout != null && menuLayout.getVisibility() == View.VISIBLE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // The strip check runs first. When the strip holds focus, focus passes to
                        // the definition row and the title check below no longer matches.
                        handled = episodeList.isFocused() ? definitionView.requestFocus() : false;
                        if (titleLayout.isFocused()) {
                            handled = episodeList.requestFocus();
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        handled = episodeList.isFocused() ? titleLayout.requestFocus() : false;
                        if (definitionView.getListView().isFocused()) {
                            handled = episodeList.requestFocus();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        if (handled || super.dispatchKeyEvent(event)) {
            return true;
        }
        return false;
    }

    @Override
    public void onShowToastInfo(int redId, int var) {
        ToastTipsNew.getInstance().showToastTipsTop(getResources().getString(redId));
    }

    public void setupDefMenuView(String currentVideoDef, ArrayList<String> videoDefList,
                                 Map<String, String> videoDefListInfo) {
        if (definitionAdapter == null) {
            definitionAdapter = new DefinitionAdapter(this);
        }
        definitionAdapter.setDefinitionList(videoDefList);
        definitionAdapter.setDefinitionMap(videoDefListInfo);
        definitionAdapter.notifyDataSetChanged();
        if (definitionView != null) {
            for (int i = 0; i < videoDefList.size(); i++) {
                if (TextUtils.equals(videoDefList.get(i), currentVideoDef)) {
                    definitionView.setSelectionInt(i);
                }
            }
        }
    }

    @Override
    public void onDefinitionChoose(String currentVideoDef, ArrayList<String> videoDefList,
                                   Map<String, String> videoDefListInfo) {
        setupDefMenuView(currentVideoDef, videoDefList, videoDefListInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


        if (parent == definitionView.getListView()) {
            // The click position indexes the player's own definition list, so the adapter must
            // list definitions in the same order; picking the current definition changes nothing.
            // On a device without 4K, "uhd" only shows a toast saying the device does not support
            // 4K. Otherwise the switch is requested, recorded in mCurrentDefinition, and the
            // loading animation starts.
            String selectedDefinition = videoView.getVideoDefinitionList().get(position);
            if (!TextUtils.equals(selectedDefinition, videoView.getVideoDefinition())) {
                if ("uhd".equalsIgnoreCase(selectedDefinition) && (!MediaPlayerManager.getPlayerConfig().isSupport4kDefinition())) {
                    TvBaseHelper.showToast("该设备不支持4K清晰度");
                    return;
                }

                if ("uhd".equalsIgnoreCase(selectedDefinition)) {
                    String text = getResources().getString(ResHelper.getStringResIDByName(this, "video_player_toast_uhd"));
                    TvBaseHelper.showToast(text);
                }
                videoView.switchVideoDefinitionByExternal(selectedDefinition);
                videoView.mCurrentDefinition = selectedDefinition;
                definitionView.setSelectionInt(position);
                startLoadingAnimation();
            }
        } else if (parent == episodeList) {
            // Before switching, the video being left is reported as not completed, with the span
            // since playStartTime.
            if ((!TextUtils.isEmpty(CarouselDataLogic.getInstance().getActiveChannelId())) && CarouselDataLogic.getInstance().getActiveVideoData() != null) {
                long timespan = System.currentTimeMillis() - playStartTime;
                TVCommonLog.d("CarouselPlayerActivity", "______tvdev fullscreen_played_counted timespan: " + timespan);
                Properties properties = new Properties();
                properties.put("play_time_span", "" + timespan);
                properties.put("play_serial_num", playSerialNum);
                properties.put("is_play_completed", "false");
                properties.put("channel", CarouselDataLogic.getInstance().getActiveChannelId());
                properties.put("vid", CarouselDataLogic.getInstance().getActiveVideoData().getId());
                properties.put("cid", CarouselDataLogic.getInstance().getActiveVideoData().cover_id);
                UniformStatConstants.Page page = UniformStatConstants.Page.PAGE_CAROUSEL_PLAYER_ACTIVITY;
                UniformStatData uniformStatData = StatUtil.getInitedStatData();
                uniformStatData.setElementData(page.pageName, null, null, "event_fullscreen_played_counted", null, null);
                StatUtil.setUniformStatData(uniformStatData, properties, PathRecorder.getInstance().getRecentPathsJson(), null, null);
                StatUtil.reportUAStream(uniformStatData);
                StatUtil.reportCustomEvent("fullscreen_played_counted", properties);
            }

            // The row becomes an absolute index in the browsed channel; page 2 with page size 5
            // and row 3 gives 13. The browsed channel becomes active, the position is set, and the
            // stored time is cleared before playCurrentVideo reads it.
            int p = episodeAdapter.getPageIndex() * episodeAdapter.getPageSize() + position;
            CarouselDataLogic.getInstance().setActiveChannel(activeChannel, false);
            CarouselDataLogic.getInstance().setActivePosition(p);
            CarouselVideoPositionLogic.getInstance().clearVideoPosition();
            playCurrentVideo();
            startLoadingAnimation();
        }
        errorView.hide();
        uiHandler.removeCallbacks(showMenuRunnable);
        uiHandler.removeCallbacks(hideMenuRunnable);
        uiHandler.post(hideMenuRunnable);
    }

    private void focusMenu() {
        // Clears focus from the title and definition rows and puts it on the episode strip, with
        // the menu layout taking focus first.
        if (menuLayout != null) {
            titleLayout.clearFocus();
            definitionView.clearFocus();
            menuLayout.requestFocus();
            episodeList.requestFocus();
        }
    }

    private void clearMenuFocus() {
        // Removes focus from every menu row, so no hidden view keeps it once videoView takes focus
        // again.
        if (menuLayout != null) {
            titleLayout.clearFocus();
            episodeList.clearFocus();
            definitionView.clearFocus();
            menuLayout.clearFocus();
        }
    }

    @Override
    public void onItemClick(View view) {
        if (view instanceof RelativeLayout) {

            CarouselTitleLayout.ItemHolder holder = (CarouselTitleLayout.ItemHolder) view.getTag();
            String tag = (String) holder.title.getTag();
            if (tag != null) {
                LinkedHashMap<String, CarouselDataLogic.ChannelData> channelData = CarouselDataLogic.getInstance().getVideoData();
                if (channelData != null) {
                    CarouselDataLogic.ChannelData channel = channelData.get(tag);
                    if (channel != null) {
                        activeChannel = tag;
                        episodeList.requestFocus();
                    }


                }
            }

        }
    }

    /**
     * Holds the activity weakly, so a queued message does not keep it alive; messages that arrive
     * after it is gone are dropped. It runs on the main thread, which is why it can set appealed
     * and show toasts.
     */
    private static class AppealHandler extends Handler {
        private final WeakReference<CarouselPlayerActivity> activityRef;

        private AppealHandler(CarouselPlayerActivity activity) {
            activityRef = new WeakReference<CarouselPlayerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final CarouselPlayerActivity activity = activityRef.get();
            if ((activity != null) && (msg != null)) {
                switch (msg.what) {
                    case MSG_APPEAL_SUCCESS:
                        String videoupdate = activity.getResources().getString(
                                ResHelper.getStringResIDByName(activity, "video_player_error_appeal_success"));
                        ToastTipsNew.getInstance().showToastTipsBottom(videoupdate);
                        activity.appealed = true;
                        break;
                    case MSG_APPEAL_FAILED:
                        String repeat = activity.getResources().getString(
                                ResHelper.getStringResIDByName(activity, "video_player_error_appeal_failed"));
                        ToastTipsNew.getInstance().showToastTipsBottom(repeat);
                        break;
                    case MSG_APPEAL_AGAIN:
                        String info = activity.getResources().getString(
                                ResHelper.getStringResIDByName(activity, "video_player_error_appeal_repeat"));
                        ToastTipsNew.getInstance().showToastTipsBottom(info);
                        break;
                }
            }
        }
    }


    /**
     * Shows pages of cells over the outer videoList, with a page size of five set by initMenu. The
     * adapter's position is the row on the current page, and getView adds pageIndex × pageSize to
     * get the list index. Its size fields are computed at construction, so screenWidth and
     * screenHeight must be set first, as initMenu does. At 1080 the cell is 300 px high and the
     * image 151 px, since (300 − 66) × 0.64864 ≈ 151.8 is truncated; the text gets 300 − 66 − 151
     * = 83 px.
     */
    private class CarouselEpisodeAdapter extends EpisodeBaseAdapter {
        /**
         * Absolute index of the highlighted video; −1 until setSelection is called.
         */
        protected int selection = -1;
        private int itemHeight = (int) (screenHeight * 0.2777778f);
        private int imageHeight = (int) ((itemHeight - (screenHeight * 66 / 1080)) * 0.64864f);
        private int textHeight = itemHeight - (screenHeight * 66 / 1080) - imageHeight;

        public CarouselEpisodeAdapter() {
        }

        @Override
        public void setSelection(int index) {
            selection = index; // save last selection
            int pageSize = getPageSize();
            if (pageSize > 0) {
                gotoPageIndex(index / pageSize);
            }
        }

        @Override
        public int getSelection() {
            return selection;
        }

        @Override
        public View getView(int itemPos, View convertView, ViewGroup parent) {
            int p = getPageIndex() * getPageSize() + itemPos;
            ItemHolder holder = null;
            if (convertView == null) {
                holder = new ItemHolder();
                FrameLayout fl = new FrameLayout(CarouselPlayerActivity.this);
                fl.setLayoutParams(new AbsHListView.LayoutParams(itemWidth, itemHeight));
                convertView = fl;

                holder.coverImage = new VideoImageViewTag(
                        CarouselPlayerActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, imageHeight, Gravity.LEFT | Gravity.TOP);

                params.topMargin = (int) (screenHeight * 33f / 1080);
                params.leftMargin = (int) (screenWidth * 35f / 1920);
                params.rightMargin = (int) (screenWidth * 35f / 1920);
                holder.coverImage.setLayoutParams(params);
                holder.coverImage.getCoverImageView().setScaleType(ImageView.ScaleType.FIT_XY);
                fl.addView(holder.coverImage);

                holder.titleText = new TextView(CarouselPlayerActivity.this);
                FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, textHeight, Gravity.LEFT | Gravity.TOP);

                params1.leftMargin = (int) (screenWidth * 35f / 1920);
                params1.rightMargin = (int) (screenWidth * 35f / 1920);
                params1.topMargin = imageHeight + (int) (screenHeight * 33f / 1080);

                holder.titleText.setLayoutParams(params1);
                holder.titleText.setSingleLine(false);
                holder.titleText.setMaxLines(2);
                holder.titleText.setGravity(Gravity.CENTER_VERTICAL);
                holder.titleText.setPadding((int) (screenWidth * 10f / 1920), 0, (int) (screenWidth * 5f / 1920), 0);
                holder.titleText.setBackgroundResource(ResHelper.getColorResIDByName(CarouselPlayerActivity.this,
                        "btn_player_item_normal"));
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources()
                                .getDimension(
                                        ResHelper.getDimenResIDByName(CarouselPlayerActivity.this,
                                                "item_video_player_menu_text_size")));
                holder.titleText.setEllipsize(TextUtils.TruncateAt.END);
                fl.addView(holder.titleText);

                holder.itemBackground = new ImageView(CarouselPlayerActivity.this);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.TOP);
                holder.itemBackground.setLayoutParams(params2);
                holder.itemBackground.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.itemBackground.setBackgroundResource(ResHelper.getDrawableResIDByName(CarouselPlayerActivity.this,
                        "bg_carousel_items"));

                fl.addView(holder.itemBackground);
                convertView.setTag(holder);

            } else {
                holder = (ItemHolder) convertView.getTag();
            }

            Video videoItem = videoList.get(p);
            holder.coverImage.setVideoImg(videoItem.horizImgUrl);
            holder.titleText.setText(videoItem.title);
            if (p == selection) {
                if ("CHIQ".equals(TvBaseHelper.getPt())) {
                    holder.titleText.setTextColor(getResources().getColorStateList(ResHelper.getDrawableResIDByName(CarouselPlayerActivity.this,
                            "sel_player_episode_text_playing_chiq")));
                } else {
                    holder.titleText.setTextColor((getResources().getColorStateList(ResHelper.getDrawableResIDByName(CarouselPlayerActivity.this,
                            "sel_player_episode_text_playing"))));
                }
            } else {
                holder.titleText.setTextColor(getResources().getColorStateList(ResHelper.getDrawableResIDByName(CarouselPlayerActivity.this,
                        "sel_detail_episode_text_btn_fg")));
            }

            return convertView;
        }

        @Override
        public void setVideoList(ArrayList<? extends BaseVideoItem> videoList) {
        }


        @Override
        public ArrayList<? extends BaseVideoItem> getVideoList() {
            return videoList;
        }

        /**
         * Cached child views of one cell, stored in the cell's tag.
         */
        class ItemHolder {
            VideoImageViewTag coverImage;
            TextView titleText;
            ImageView itemBackground;
        }
    }
}
