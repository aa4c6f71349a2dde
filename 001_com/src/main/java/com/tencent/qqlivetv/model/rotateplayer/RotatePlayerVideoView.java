/*
 * Full-screen carousel player view: it hosts the SDK video surface and a media player, and layers
 * menu, channel list, info, buffering, loading, error, VIP, guide, exit and watermark panels over
 * it. Remote keys and pointer hovers open those panels or change channel, and channel and video
 * choices go out through ChannelListener. Player callbacks are re-posted to one main-looper
 * Handler, which also runs every panel timer, so hideAllPanels can cancel them together. Flags
 * such as prepared, mediaPrepared, loading, errorShown and vipTipsShown are shared by the key
 * handlers and callbacks and decide what each step does. createMediaPlayer has to run before
 * openMediaPlayer, and recycle(0) ends the player's life.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlivetv.model.stat.UniformStatConstants;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.util.AppUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.input.KeyEventFilter;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.qqlivetv.tvplayer.model.LogoInfo;
import com.tencent.qqlivetv.model.report.IRSIVTDataReport;
import com.tencent.qqlivetv.model.mine.CommonCfgUtils;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.PlayRecordHelper;
import com.lanvenex.video.activity.self.SettingConfig;
import com.tencent.qqlivetv.model.sports.SportsRecyclerListener;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerConfigRequest;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorHelper;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import player.params2.ExtParamHandler;
import com.tencent.qqlivetv.model.videoplayer.VODPreloadManager;
import com.tencent.qqlivetv.model.watermask.WaterMaskCalculator;
import app.watermask.WaterMaskManager;
import com.tencent.qqlivetv.report.ReportHelper;
import app.videoreport.VideoReportManager;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerMgr;
import com.tencent.qqlivetv.widget.NetworkNinePatchImageView;
import com.tencent.qqlivetv.windowplayer.module.ui.view.NetFlowTipsView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import com.lanvenex.video.activity.self.SettingConfig;

public class RotatePlayerVideoView extends TVCompatFrameLayout {
    private static final String TAG = "RotatePlayerVideoView";

    private static final long INFO_TEXT_SHOW_TIME = 3500;
    private static final long MENU_SHOW_TIME = 5000;
    /**
     * Guide tips are posted three minutes (180 000 ms) after scheduleGuideTips opens the channel
     * list on the first prepared video or pre-ad.
     */
    private static final long GUIDE_TIPS_SHOW_TIME = 180 * 1000;
    private static final long CHANNEL_LIST_SHOW_TIME = 10000;

    private static final long NEXT_VIDEO_TIPS_SHOW_TIME = 6000;

    /**
     * Hover math assumes a screen 1080 pixels high whatever the real size, so the bottom hot zone
     * is any y above 980.
     */
    private static final float SCREEN_HEIGHT = 1080f;

    /**
     * Every panel slide animation lasts this many milliseconds, whether it is the menu, the
     * channel list or the buffering bar.
     */
    private static final int PANEL_ANIM_DURATION = 300;

    private static final String STAT_PAGE = UniformStatConstants.Page.PAGE_ROTATE_PLAYER.pageName;

    private RotatePlayerMenuView menuView;
    private RotatePlayerChannelView channelView;
    private RotatePlayerInfoView infoView;
    private RelativeLayout bufferingLayout;
    private RotatePlayerNextVideoTipsView nextVideoTipsView;
    private PlayerErrorView errorView;
    private RotatePlayerVipTipsView vipTipsView;
    private RotatePlayerLoadingView loadingView;
    private RotatePlayerTimeTipsView timeTipsView;
    private TextView speedText;
    private RotatePlayerGuideTipsView guideTipsView;
    private RotatePlayerExitSettingView exitSettingView;
    private NetFlowTipsView netFlowTipsView;
    private FrameLayout waterMaskLayout;

    /**
     * Created by the SDK proxy factory in findViews and added at index 0, so every inflated panel
     * draws above it; it is the render target handed to createMediaPlayer.
     */
    private ITVKVideoViewBase videoView;
    private ITVKMediaPlayer mediaPlayer;
    /**
     * setChannelList ignores null or empty lists for this field, so key navigation keeps wrapping
     * over the last non-empty list it was given.
     */
    private ArrayList<RotatePlayerChannelInfo> channelList;
    private List<RotatePlayerVideoInfo> videoList;
    /**
     * Current selection in the channel view; switchChannel and onVideoSelected clamp these into
     * range before use, and the channel view listener compares them to tell a re-selection from a
     * change.
     */
    private int categoryIndex;
    private int channelIndex;
    private int videoIndex;
    private ArrayList<String> defaultSetList;
    private int defaultSetIndex;
    /**
     * Last stream info from the SDK; null until the first onNetVideoInfo, and while null keys go
     * through KeyEventFilter.filter and the pay and login checks answer false.
     */
    public TVKNetVideoInfo netVideoInfo;
    /**
     * Definition keys in reverse of the SDK list order, parallel by index to the labels the menu
     * shows.
     */
    private ArrayList<String> definitionKeys;
    /**
     * currentDefinition is the key in use; payDefinition and previousDefinition are what the pay
     * and login listeners receive when the player rejects a paid definition.
     */
    public String currentDefinition;
    public String payDefinition;
    public String previousDefinition;
    Context context;

    private ToastInfoListener toastInfoListener;
    private VideoInfoListener videoInfoListener;
    private NetworkListener networkListener;
    private VideoDataSync videoDataSync;
    private AdListener adListener;
    private VideoPrepareListener videoPrepareListener;
    private VideoErrorListener videoErrorListener;
    private ChannelListener channelListener;
    private SwitchDefaultSetListener switchDefaultSetListener;
    private ChannelDetailListener channelDetailListener;
    private StAndPayChInfoListener stAndPayChInfoListener;
    private VipDefSwitchPayListener vipDefSwitchPayListener;
    private DefSwitchLoginListener defSwitchLoginListener;
    private VideoCompletionListener videoCompletionListener;

    /**
     * Which logo the toggler last drew: true means the default logo is up, so the next tick draws
     * the license logo.
     */
    private boolean waterMaskDefaultShown = false;
    private boolean menuShown = false;
    private boolean channelShown = false;
    private boolean exitEnabled = true;
    private boolean prepared = false;//播放器是否prepared,并且准备好播放
    /**
     * Set by the first preparing callback of an open so repeated callbacks do not reschedule the
     * loading view; cleared on prepared, on switches and on errors.
     */
    private boolean loading = false;
    /**
     * Mirrors whether PlayerErrorHelper put up the error screen; while true every key is treated
     * as used.
     */
    private boolean errorShown = false;
    /**
     * Only ever goes from true to false, so scheduleGuideTips acts once per view instance.
     */
    private boolean guideShowable = true;
    private boolean vipTipsShown = false;
    private boolean bufferingShown = false;
    /**
     * Unlike prepared, set as soon as the prepared callback runs and cleared only in
     * openMediaPlayer; recycle uses it to decide whether a stop report is due.
     */
    private boolean mediaPrepared = false;
    /**
     * Keeps the stop report to one per open: set by recycle modes 0 and 1, cleared in
     * openMediaPlayer.
     */
    private boolean reportedStop = false;
    private boolean netInfoReceived = false;
    /**
     * True from the pre-ad start until the main video is prepared; keys are then filtered and the
     * menu key from the channel view is ignored.
     */
    private boolean preAdPlaying = false;
    /**
     * Besides the menu items, this flag gates the exit dialog in showExitSetting.
     */
    private boolean showDefaultSet = true;
    /**
     * Tells onVideoPreparing that an ad has just played, which adds a configured delay before the
     * loading view is scheduled.
     */
    private boolean preAdShown = false;
    private int swhdcp = 0;

    /**
     * Receives onOpen before each open or reopen and onStart when playback or a pre-ad starts.
     */
    private final VideoReportManager playerReporter;

    private WaterMaskToggler waterMaskToggler;
    /**
     * Written only on the main thread by the logo position callback; updateWaterMask reads its
     * isShow flag and size.
     */
    private LogoInfo logoPosition = new LogoInfo();
    private WaterMaskCalculator waterMaskCalculator;

    /**
     * Period at which WaterMaskToggler flips the logo, and also the first delay after
     * showWaterMask.
     */
    private static final long WATER_MASK_TOGGLE_INTERVAL = 30 * 1000;

    /**
     * userInfo and playingVideoInfo are kept from openMediaPlayer so switchVideoDefinition can
     * reopen the same video; recycle modes 0 and 1 may drop playingVideoInfo.
     */
    private TVKUserInfo userInfo;
    private TVKPlayerVideoInfo playingVideoInfo;

    /**
     * context is set before findViews, which needs it to create the video surface and inflate the
     * layout; panels not hidden here keep the visibility the layout gives them.
     */
    private void initView(Context context) {
        this.context = context;
        findViews();
        // Focusable so this view itself receives key events when no panel holds focus.
        setFocusable(true);
        waterMaskLayout.setVisibility(GONE);
        menuView.setVisibility(GONE);
        channelView.setVisibility(GONE);
        infoView.setVisibility(GONE);
        bufferingLayout.setVisibility(GONE);
        nextVideoTipsView.setVisibility(GONE);
        timeTipsView.setVisibility(GONE);
        guideTipsView.setVisibility(GONE);
        setOnHoverListener(hoverListener);
    }

    /**
     * The video surface exists only when the SDK proxy factory is available; without it videoView
     * stays null and createMediaPlayer later receives null.
     */
    private void findViews() {
        ITVKProxyFactory tvkProxyFactory = TVKSDKMgr.getProxyFactory();
        if (tvkProxyFactory != null) {
            videoView = tvkProxyFactory.createVideoView(context);
            // Index 0 puts the surface beneath all the overlays inflated next.
            addView((View) videoView, 0);
        }

        // Inflating with attachToRoot true adds the layout to this view and returns this view, so
        // the lookups below search the whole tree.
        View rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_rotate_player_view, this, true);
        waterMaskLayout = rootView.findViewById(R.id.rotate_player_watermask);
        menuView = rootView.findViewById(R.id.rotate_player_menu);
        channelView = rootView.findViewById(R.id.rotate_player_channel);
        infoView = rootView.findViewById(R.id.rotate_player_infoview);
        bufferingLayout = rootView.findViewById(R.id.rotate_player_buffering_layout);
        nextVideoTipsView = rootView.findViewById(R.id.rotate_player_next_video_tips_view);
        errorView = rootView.findViewById(R.id.rotate_player_error_view);
        vipTipsView = rootView.findViewById(R.id.rotate_player_vip_tips_view);
        loadingView = rootView.findViewById(R.id.rotate_player_loading_view);
        timeTipsView = rootView.findViewById(R.id.rotate_timetips);
        speedText = rootView.findViewById(R.id.rotate_player_loading_speed_text);
        guideTipsView = rootView.findViewById(R.id.rotate_player_guide_tips_view);
        exitSettingView = rootView.findViewById(R.id.rotate_player_exit_setting_view);
        netFlowTipsView = rootView.findViewById(R.id.netflow_tips);
    }

    /**
     * Each constructor creates the reporter before initView because the field is final and must be
     * set on every path.
     */
    public RotatePlayerVideoView(Context context) {
        super(context);
        playerReporter = new VideoReportManager();
        initView(context);
    }

    public RotatePlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playerReporter = new VideoReportManager();
        initView(context);
    }

    public RotatePlayerVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        playerReporter = new VideoReportManager();
        initView(context);
    }

    private Handler mMainHandler;

    @Override
    public Handler getHandler() {
        // Always the same main-looper Handler, so anything posted through it can be removed
        // through a later call, attached or not.
        if (mMainHandler == null) {
            mMainHandler = new Handler(getContext().getMainLooper());
        }
        return mMainHandler;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled = super.dispatchKeyEvent(event);
        if (!handled && getFocusedChild() != null) {
            event.getAction();
        }
        return handled;
    }

    /**
     * Decides whether key-down is swallowed so the matching key-up can act in onKeyUp; BACK and
     * ESCAPE always reach super on key-down, every other key is swallowed when bUsed is true.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consume = KeyEventFilter.getInstance().shouldConsumeKeyDown(keyCode);
        // bUsed starts from the filter's answer only when a player exists; the error and VIP
        // screens force it true so stray keys do not leave the view.
        boolean bUsed = mediaPlayer != null && consume;
        if (errorShown || vipTipsShown) {
            bUsed = true;
        }
        // During a pre-ad, on the VIP screen, or before any stream info arrives, KeyEventFilter
        // gets the last word on the key.
        if (preAdPlaying || vipTipsShown || netVideoInfo == null) {
            bUsed = KeyEventFilter.getInstance().filter(bUsed, keyCode);
        }

        if (bUsed && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Main key dispatcher: the same bUsed rule as onKeyDown picks which keys act here, and the
     * result is true whenever bUsed is still true after the switch, otherwise super decides.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consume = KeyEventFilter.getInstance().shouldConsumeKeyUp(keyCode);
        boolean bUsed = mediaPlayer != null && consume;
        if (errorShown || vipTipsShown) {
            bUsed = true;
        }
        if (preAdPlaying || vipTipsShown || netVideoInfo == null) {
            bUsed = KeyEventFilter.getInstance().filter(bUsed, keyCode);
        }

        if (bUsed) {
            // Device-specific menu keys are folded into KEYCODE_MENU so one case handles them all.
            if (TvBaseHelper.isKeyMenu(keyCode)) {
                keyCode = KeyEvent.KEYCODE_MENU;
            }
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    reportStat(UniformStatConstants.Module.MODULE_ROTATE_PLAYER_SETTINGS.name, null,
                            "watchtv_play_menu_clicked",
                            null, null, null, "click", null);

                    hideAllPanels();
                    toggleMenu(2);
                    break;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    // OK toggles the channel list and refreshes the info text from videoDataSync.
                    reportChannelListShow("okbtn");
                    hideAllPanels();
                    toggleChannelList();
                    updateInfoView();
                    break;
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ESCAPE:
                    // Double-back rule: a first BACK posts exitHintRunnable, which clears
                    // exitEnabled for five seconds or while the exit dialog is up; a second BACK
                    // in that window sets bUsed false so super handles it.
                    if (!exitEnabled) {
                        bUsed = false;
                    } else {
                        getHandler().post(exitHintRunnable);
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    String type = STR_LEFT_BTN;
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        type = STR_RIGHT_BTN;
                    }
                    reportInfoShow(type);
                    // On the VIP screen RIGHT opens payment instead of the info overlay; LEFT
                    // still shows the overlay.
                    if (vipTipsShown && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        TVCommonLog.i(TAG, "go vip pay!");
                        if (channelDetailListener != null) {
                            channelDetailListener.onVipPayClick();
                        }
                    } else {
                        // Each press restarts the 3.5 s auto-hide of the info overlay.
                        infoView.setVisibility(VISIBLE);
                        getHandler().removeCallbacks(hideInfoRunnable);
                        getHandler().postDelayed(hideInfoRunnable, INFO_TEXT_SHOW_TIME);
                    }
                }
                break;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                    // With no channels there is nothing to wrap over, so the key does nothing but
                    // is still reported as used.
                    if (channelList == null || channelList.isEmpty()) {
                        break;
                    }
                    // DPAD_UP and CHANNEL_DOWN step backwards, DPAD_DOWN and CHANNEL_UP forwards,
                    // wrapping at both ends; with 5 channels, index 0 and DPAD_UP gives 4, index 4
                    // and DPAD_DOWN gives 0.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_DOWN) {
                        channelIndex--;
                        if (channelIndex < 0) {
                            channelIndex = channelList.size() - 1;
                        }
                    } else {
                        channelIndex++;
                        if (channelIndex >= channelList.size()) {
                            channelIndex = 0;
                        }
                    }
                    // The reported direction follows DPAD_UP and CHANNEL_UP, not the index
                    // direction, so CHANNEL_UP reports up while the index moves forward.
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_CHANNEL_UP) {
                        reportChannelChange(STR_UP_BTN);
                    } else {
                        reportChannelChange(STR_DOWN_BTN);
                    }
                    // Only the channel index changed; the category stays as it was.
                    switchChannel(categoryIndex, channelIndex);
                }
                break;
                default:
                    break;
            }
        }
        return (bUsed || super.onKeyUp(keyCode, event));
    }

    /**
     * Stops the current video and hands the chosen channel to channelListener; without a listener
     * nothing happens at all, not even hiding panels.
     */
    private void switchChannel(int categoryIndex, int channelIndex) {
        if (channelListener == null) {
            return;
        }
        TVCommonLog.i(TAG, "switchChannel categoryIndex:" + categoryIndex
                + ",channelIndex:" + channelIndex);
        hideAllPanels();
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        // A new channel clears the error and VIP screens so keys and panels work normally again.
        if (errorShown) {
            errorView.setVisibility(GONE);
            errorShown = false;
        }
        if (vipTipsShown) {
            vipTipsView.setVisibility(GONE);
            vipTipsShown = false;
        }
        // Cleared so the next preparing callback schedules the loading view afresh.
        loading = false;
        this.categoryIndex = categoryIndex;
        // Indices are clamped, not wrapped: a negative channel becomes 0 and one past the end
        // becomes the last, so 7 with 5 channels gives 4.
        if (this.categoryIndex < 0) {
            this.categoryIndex = 0;
        }
        this.channelIndex = channelIndex;
        if (this.channelIndex < 0) {
            this.channelIndex = 0;
        } else if (this.channelIndex >= channelList.size()) {
            this.channelIndex = channelList.size() - 1;
        }
        // Mode 1 stops playback, sends the stop report if due and drops playingVideoInfo, but
        // keeps the player and its listeners.
        recycle(1);
        // The channel view selection is synced before the listener runs, so it shows the clamped
        // indices.
        channelView.setCategorySelectionPos(this.categoryIndex);
        channelView.setChannelSelectionPos(this.channelIndex);
        Map<String, String> stats = new LinkedHashMap<>();
        stats.put("ChannelID", channelList.get(this.channelIndex).getChannelId());
        reportStat(null, null,
                "watchtv_channel_play", null, null, stats, "start", "play");
        channelListener.onChannelSelected(this.categoryIndex, this.channelIndex);
    }

    /**
     * Slides the menu up from below by its own height, then gives it focus and marks it shown; the
     * exposure traversal waits 500 ms, past the 300 ms slide.
     */
    private Runnable showMenuRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(0, 0, menuView.getHeight(), 0);
            animation.setDuration(PANEL_ANIM_DURATION);
            menuView.startAnimation(animation);
            menuView.setVisibility(VISIBLE);
            menuView.requestMenuFocus();
            menuShown = true;
            ReportHelper.traverseExposureDelayed(500L);
        }
    };

    /**
     * menuShown and GONE are set only when the slide-down ends, so for those 300 ms toggleMenu
     * still sees the menu as shown and posts another hide; the listener is attached after
     * startAnimation because the animation only begins on the next frame.
     */
    private Runnable hideMenuRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, menuView.getHeight());
            animation.setDuration(PANEL_ANIM_DURATION);
            menuView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    menuView.setVisibility(GONE);
                    menuShown = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            menuView.clearFocus();
        }
    };

    /**
     * Menu view reports hide requests and user activity; activity restarts the 5 s auto-hide so
     * the menu stays up while it is in use.
     */
    private RotatePlayerMenuView.MenuCallback menuCallback = new RotatePlayerMenuView.MenuCallback() {
        @Override
        public void onHideMenu() {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().post(hideMenuRunnable);
        }

        @Override
        public void onUserInteraction() {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().postDelayed(hideMenuRunnable, MENU_SHOW_TIME);
        }
    };

    /**
     * Slides the channel view in from the left by its width; its panel content is switched off
     * during the slide and on at the end through toggleChannelPanel.
     */
    private Runnable showChannelRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(-channelView.getWidth(), 0, 0, 0);
            animation.setDuration(PANEL_ANIM_DURATION);
            channelView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    channelView.toggleChannelPanel(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            channelView.toggleChannelPanel(false);
            channelView.setVisibility(VISIBLE);
            channelShown = true;
        }
    };

    private Runnable hideInfoRunnable = new Runnable() {
        @Override
        public void run() {
            infoView.setVisibility(GONE);
        }
    };

    /**
     * After sliding out, the channel view is GONE and the info overlay takes its place for 3.5 s.
     */
    private Runnable hideChannelRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(0, -channelView.getWidth(), 0, 0);
            animation.setDuration(PANEL_ANIM_DURATION);
            channelView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    channelView.setVisibility(GONE);
                    channelShown = false;
                    infoView.setVisibility(VISIBLE);
                    getHandler().removeCallbacks(hideInfoRunnable);
                    getHandler().postDelayed(hideInfoRunnable, INFO_TEXT_SHOW_TIME);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            channelView.clearFocus();
        }
    };

    /**
     * Focus leaving the channel list closes it at once; interaction restarts the 10 s auto-hide.
     */
    private RotatePlayerChannelView.FocusCallback channelCallback = new RotatePlayerChannelView.FocusCallback() {
        @Override
        public void onFocusCleared() {
            getHandler().removeCallbacks(hideChannelRunnable);
            getHandler().removeCallbacks(showChannelRunnable);
            getHandler().post(hideChannelRunnable);
        }

        @Override
        public void onUserInteraction() {
            getHandler().removeCallbacks(hideChannelRunnable);
            getHandler().removeCallbacks(showChannelRunnable);
            getHandler().postDelayed(hideChannelRunnable, CHANNEL_LIST_SHOW_TIME);
        }
    };

    /**
     * The tips text is not shown; whenever a toast listener is set, the fixed net-buffering string
     * resource is shown instead.
     */
    private PlayerErrorHelper.ErrorTipsCallback errorTipsCallback = new PlayerErrorHelper.ErrorTipsCallback() {
        @Override
        public void onShowTips(String tips) {
            if (toastInfoListener != null) {
                toastInfoListener.onShowToastInfo(R.string.video_player_error_net_buffering, 1);
            }
        }
    };

    /**
     * Menu detail items: position 0 opens the column detail and position 1 plays, both for the
     * current channelIndex; the menu is toggled first in every case.
     */
    private SportsRecyclerListener videoDetailListener = new SportsRecyclerListener() {
        @Override
        public void onItemClick(View view, int position) {
            switchMenu();
            if (channelDetailListener != null && position == 0) {
                reportStat(UniformStatConstants.Module.MODULE_ROTATE_PLAYER_CHANNEL_LIST.name,
                        null, "watchtv_channel_right_clicked", null, null, null, "click", "ColumnDetailFrame");
                channelDetailListener.onColumnDetailClick(channelIndex);
            }
            if (channelDetailListener != null && position == 1) {
                reportStat(UniformStatConstants.Module.MODULE_ROTATE_PLAYER_CHANNEL_LIST.name,
                        null, "watchtv_channel_right_clicked", null, null, null, "click", "player");
                channelDetailListener.onPlayClick(channelIndex);
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {
        }
    };

    private RotatePlayerChannelView.ChannelListener channelViewListener = new RotatePlayerChannelView.ChannelListener() {
        @Override
        public void onChannelSelected(final int category, final int channel) {
            // Posted 20 ms later and compared with the indices at run time, so the comparison sees
            // any selection made in the meantime.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Picking the channel already playing closes the list; it restarts playback
                    // only when the error screen is up, and never on the VIP screen.
                    if (categoryIndex == category && channelIndex == channel) {
                        toggleChannelList();
                        if (vipTipsShown) {
                            return;
                        }
                        if (errorShown) {
                            reportChannelChange("okbtn");
                            switchChannel(category, channel);
                        }
                        return;
                    }
                    reportChannelChange("okbtn");
                    switchChannel(category, channel);
                }
            }, 20);
        }

        @Override
        public void onVideoSelected(int category, int channel, int video) {
            // A negative channel means nothing is selected, so the click is dropped.
            if (channel < 0) {
                return;
            }
            if (channelListener != null) {
                TVCommonLog.i(TAG, "onClickVideo categoryIndex:" + category + ",channelIndex:" + channel
                        + ",videoIndex:" + video);
                // Same category, channel and video: close the list, and on the error screen
                // restart the whole channel rather than that video.
                if (categoryIndex == category && channelIndex == channel && videoIndex == video) {
                    toggleChannelList();
                    if (vipTipsShown) {
                        return;
                    }
                    if (errorShown) {
                        switchChannel(category, channel);
                    }
                    return;
                }
                hideAllPanels();
                loading = false;
                // Indices are clamped into the current lists before being passed on, so video 9
                // with 6 videos becomes 5.
                categoryIndex = category;
                if (categoryIndex < 0) {
                    categoryIndex = 0;
                }
                channelIndex = channel;
                if (channelIndex < 0) {
                    channelIndex = 0;
                } else if (channelIndex >= channelList.size()) {
                    channelIndex = channelList.size() - 1;
                }
                videoIndex = video;
                if (videoIndex < 0) {
                    videoIndex = 0;
                } else if (videoIndex >= videoList.size()) {
                    videoIndex = videoList.size() - 1;
                }
                channelListener.onVideoSelected(categoryIndex, channelIndex, videoIndex);
            }
        }

        @Override
        public void onMenuKey(int keyCode) {
            // Ignored during a pre-ad or on the VIP screen, matching the key filtering used there.
            if (!preAdPlaying && !vipTipsShown) {
                Map<String, String> stats = new LinkedHashMap<>();
                stats.put("remoterkey", String.valueOf(keyCode));
                reportStat(UniformStatConstants.Module.MODULE_ROTATE_PLAYER_SETTINGS.name, null,
                        "watchtv_play_menu_clicked", null, null, stats, "click", null);
                hideAllPanels();
                switchMenu();
            }
        }

        @Override
        public void onCategorySelected(int category) {
            if (channelListener != null) {
                channelListener.onCategorySelected(category);
            }
        }

        @Override
        public void onChannelFocused(int category, int channel) {
            if (channelListener != null) {
                channelListener.onChannelFocused(category, channel);
            }
        }
    };

    /**
     * Only positions inside defaultSetList count; a new position notifies switchDefaultSetListener
     * and moves the menu selection, picking the current one only toggles the menu, and position 0
     * also sends the menu set report.
     */
    private SportsRecyclerListener defaultSetItemListener = new SportsRecyclerListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (defaultSetList != null && defaultSetList.size() > position) {
                TVCommonLog.i(TAG, "### OnItemClickListener mDefaultSet:" + defaultSetList.get(position));
                if (defaultSetIndex != position) {
                    if (position == 0) {
                        reportDefaultSet("menu");
                    }
                    if (switchDefaultSetListener != null) {
                        switchDefaultSetListener.onDefaultSetSelected(position);
                    }
                    defaultSetIndex = position;
                    menuView.setDefaultSelectionPos(position);
                    switchMenu();
                } else {
                    switchMenu();
                }
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {
        }
    };

    /**
     * Closes the menu at once without animation, then switches only if the chosen key differs from
     * getVideoDefinition.
     */
    private SportsRecyclerListener definitionItemListener = new SportsRecyclerListener() {
        @Override
        public void onItemClick(View view, int position) {
            // definitionKeys is filled in the same order as the menu labels, so the clicked
            // position maps straight to a key.
            if (position >= definitionKeys.size()) {
                TVCommonLog.i(TAG, "### OnItemClickListener position > size");
                return;
            }
            String definition = definitionKeys.get(position);
            TVCommonLog.i(TAG, "### OnItemClickListener def:" + definition + ", getVideoDefinition:"
                    + getVideoDefinition());
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            menuView.setVisibility(INVISIBLE);
            menuShown = false;
            if (!TextUtils.equals(definition, getVideoDefinition())) {
                // Pay is checked before login; either one hands the definition to its listener and
                // leaves playback untouched.
                if (needVipPay(definition)) {
                    vipDefSwitchPayListener.onVipDefSwitchPay(definition, "");
                    return;
                }
                if (needLogin(definition)) {
                    defSwitchLoginListener.onDefSwitchLogin(definition, "");
                    return;
                }
                reportStat(UniformStatConstants.Module.MODULE_ROTATE_PLAYER_SETTINGS.name,
                        UniformStatConstants.SubModule.SUB_MODULE_ROTATE_PLAYER_QUALITY.name,
                        "watchtv_video_quality_setting", String.valueOf(position), null, null, "click", null);
                if (errorShown) {
                    errorView.setVisibility(GONE);
                }
                // Pending buffering animations are cancelled so an old buffering bar does not
                // appear over the reopened stream.
                getHandler().removeCallbacks(showBufferingRunnable);
                getHandler().removeCallbacks(hideBufferingRunnable);
                bufferingLayout.setVisibility(INVISIBLE);
                errorShown = false;
                // currentDefinition is updated after the switch, so switchVideoDefinition still
                // reads the old value as the previous definition.
                switchDefinition(definition);
                currentDefinition = definition;
                menuView.setDefinitionSelectionPos(position);
            }
        }

        @Override
        public void onItemFocus(View view, boolean hasFocus, int position) {
        }
    };

    /**
     * Prefers the player's own download speed in KB/s; if that is not positive, falls back to
     * device-wide received bytes since the previous call.
     */
    private String getNetWorkSpeed() {
        String speed = null;
        if (mediaPlayer != null) {
            long speedInfo = mediaPlayer.getDownloadSpeed(1);
            if (speedInfo > 0) {
                speed = speedInfo + "KB/s";
            }
        }
        if (TextUtils.isEmpty(speed)) {
            long curTd = 0;
            try {
                curTd = TrafficStats.getTotalRxBytes();
            } catch (Exception ignored) {
            }
            // The first fallback call has no baseline, so it stores one and reports 0B/s.
            if (lastTrafficBytes == 0) {
                lastTrafficBytes = curTd;
            }
            // Called once a second by speedUpdateRunnable, so the delta is roughly bytes per
            // second; 5120 gives 5KB/s, while exactly 1024 stays 1024B/s because only deltas above
            // 1024 switch units.
            long speedD = curTd - lastTrafficBytes;
            if (speedD > 1024) {
                speed = speedD / 1024 + "KB/s";
            } else {
                speed = speedD + "B/s";
            }
            lastTrafficBytes = curTd;
        }
        return speed;
    }

    /**
     * Hides the loading view and restarts the info overlay's 3.5 s auto-hide without changing the
     * overlay's own visibility.
     */
    private void hideLoading() {
        loadingView.hideLoadingView();
        getHandler().removeCallbacks(hideInfoRunnable);
        getHandler().postDelayed(hideInfoRunnable, INFO_TEXT_SHOW_TIME);
    }

    /**
     * The hide is an anonymous runnable, so hideAllPanels cannot cancel it; each call hides the
     * tips 6 s after it runs.
     */
    public void showNextVideoTips(boolean isTips) {
        if (videoDataSync != null) {
            nextVideoTipsView.setTips(videoDataSync.getNextVideoTitle(), videoDataSync.getNextVideoCover(), isTips);
        }
        nextVideoTipsView.setVisibility(VISIBLE);
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                nextVideoTipsView.setVisibility(GONE);
            }
        }, NEXT_VIDEO_TIPS_SHOW_TIME);
    }

    /**
     * Shows the set-as-default exit dialog when the feature is on, the menu allows default set,
     * playback is prepared, the default was never set, fewer than five dialogs were shown and the
     * device level is not 2; otherwise it shows the exit toast and reposts exitHintRunnable after
     * 5 s to re-arm exitEnabled.
     */
    private void showExitSetting() {
        hideAllPanels();
        boolean exitSettingEnabled = CommonCfgUtils.getIsDefaultEnterRotate();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int alreadySet = preferences.getInt("rotate_default_allready_set", 0);
        int defaultSet = preferences.getInt("RotateDataLogic_default_set", 0);
        int exitTimes = preferences.getInt("RotateDataLogic_default_set_exit_times", 0);
        if (exitSettingEnabled && showDefaultSet && prepared && defaultSet == 0 && alreadySet == 0 && exitTimes < 5
                && AndroidNDKSyncHelper.getDevLevel() != 2) {
            // Counted when shown, so exitTimes runs 0 to 4 across shows and the dialog appears at
            // most five times.
            preferences.edit().putInt("RotateDataLogic_default_set_exit_times", exitTimes + 1).apply();
            exitSettingView.setOnExitSettingViewListener(new RotatePlayerExitSettingView.ExitListener() {
                @Override
                public void onSelfStartClicked() {
                    reportDefaultSet("poppup");
                    // Both flags go to shared preferences and through TvBaseHelper; defaultSet
                    // becoming 1 stops the dialog from showing again.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                    sharedPreferences.edit().putInt("RotateDataLogic_default_set", 1).apply();
                    sharedPreferences.edit().putInt("rotate_default_allready_set", 1).apply();
                    TvBaseHelper.setIntegerForKeyAsync("RotateDataLogic_default_set", 1);
                    TvBaseHelper.setIntegerForKeyAsync("rotate_default_allready_set", 1);
                    if (toastInfoListener != null) {
                        toastInfoListener.onShowToastInfo(R.string.rotate_player_default_start_success_tips, 1);
                    }
                    // The player is released before going back so no callback reaches this view
                    // while the activity closes.
                    recycle(0);
                    ((Activity) context).onBackPressed();
                }

                @Override
                public void onPositiveClicked() {
                    recycle(0);
                    ((Activity) context).onBackPressed();
                }

                @Override
                public void onNegativeClicked() {
                    // Declining stays on the player and re-arms the first BACK press.
                    exitEnabled = true;
                    exitSettingView.setVisibility(GONE);
                    requestFocus();
                }
            });
            exitSettingView.setVisibility(VISIBLE);
            exitSettingView.focusPositiveButton();
        } else {
            getHandler().removeCallbacks(exitHintRunnable);
            getHandler().postDelayed(exitHintRunnable, 5000);
            if (toastInfoListener != null) {
                toastInfoListener.onShowToastInfo(R.string.toast_exit, 1);
            }
        }
    }

    /**
     * Delays the loading view by 3 s; the prepared callback removes this post, so quick starts
     * never show it.
     */
    private void scheduleStartLoading() {
        getHandler().removeCallbacks(startLoadingRunnable);
        getHandler().postDelayed(startLoadingRunnable, 3000);
    }

    public void switchMenu() {
        toggleMenu(0);
    }

    /**
     * Opens the menu with a 5 s auto-hide or closes it, based on menuShown; pending show and hide
     * posts are removed first so only one transition is queued.
     */
    public void toggleMenu(int type) {
        menuView.setCallBack(menuCallback);
        ReportHelper.forceIncludeExposureFlag(menuView, true);
        if (menuShown) {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().post(hideMenuRunnable);
        } else {
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            getHandler().post(showMenuRunnable);
            getHandler().postDelayed(hideMenuRunnable, MENU_SHOW_TIME);
        }
    }

    /**
     * Stores showDefaultSet for the exit dialog and forwards all three flags to the menu when it
     * exists.
     */
    public void setMenuShowParams(boolean showDefaultSet, boolean showDefinitionSet, boolean showVideoDetail) {
        TVCommonLog.i(TAG, "setMenuShowParam showDefaultSet:" + showDefaultSet
                + ",showDefinitionSet" + showDefinitionSet + ",showVideoDetail" + showVideoDetail);
        this.showDefaultSet = showDefaultSet;
        if (menuView != null) {
            menuView.setMenuItems(showDefaultSet, showDefinitionSet, showVideoDetail);
        }
    }

    /**
     * Same pattern as toggleMenu with a 10 s auto-hide; the focus callback is set each time before
     * the list opens.
     */
    private void toggleChannelList() {
        channelView.setCallBack(channelCallback);
        if (channelShown) {
            getHandler().removeCallbacks(hideChannelRunnable);
            getHandler().removeCallbacks(showChannelRunnable);
            getHandler().post(hideChannelRunnable);
        } else {
            getHandler().removeCallbacks(hideChannelRunnable);
            getHandler().removeCallbacks(showChannelRunnable);
            getHandler().post(showChannelRunnable);
            getHandler().postDelayed(hideChannelRunnable, CHANNEL_LIST_SHOW_TIME);
        }
    }

    /**
     * Without videoDataSync the info view keeps its earlier text.
     */
    public void updateInfoView() {
        if (videoDataSync != null) {
            infoView.setChannelInfo(videoDataSync.isVip(),
                    videoDataSync.getNextVideoSubtitle(),
                    videoDataSync.getFooterText(),
                    videoDataSync.getVideoTitle(), "",
                    videoDataSync.getCoverUrl());
        }
    }

    /**
     * Buffering is ignored until prepared is true, so start-up buffering is covered by the loading
     * view; hiding animates only if this method showed the bar, otherwise the bar is set GONE at
     * once.
     */
    private void makeBufferingView(boolean status) {
        if (!prepared) {
            TVCommonLog.i(TAG, "makeBufferingView not isPrepared");
            return;
        }

        TVCommonLog.i(TAG, "makeBufferingView bStatus=" + status);

        if (status) {
            bufferingShown = true;
            getHandler().removeCallbacks(hideBufferingRunnable);
            getHandler().removeCallbacks(showBufferingRunnable);
            getHandler().post(showBufferingRunnable);
            // The info text is refreshed only while the channel list is closed.
            if (!channelShown) {
                updateInfoView();
            }
        } else {
            if (bufferingShown) {
                bufferingShown = false;
                getHandler().removeCallbacks(hideBufferingRunnable);
                getHandler().removeCallbacks(showBufferingRunnable);
                getHandler().post(hideBufferingRunnable);
            } else {
                bufferingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs at most once per instance: with the channel list closed it opens that list, sends the
     * default show report and posts the guide, which appears 3 min later only if both info and
     * channel views are hidden then.
     */
    private void scheduleGuideTips() {
        if (!channelShown && guideShowable) {
            guideShowable = false;
            infoView.setVisibility(GONE);
            getHandler().removeCallbacks(hideMenuRunnable);
            getHandler().removeCallbacks(showMenuRunnable);
            menuView.setVisibility(GONE);
            toggleChannelList();
            reportChannelListShow(STR_DEFAULT);
            getHandler().postDelayed(guideTipsRunnable, GUIDE_TIPS_SHOW_TIME);
        }
    }

    public void setNetFlowTips(String title, long fullVideoSize, boolean changeDef) {
        if (netFlowTipsView != null) {
            netFlowTipsView.showNetFlowTips(title, fullVideoSize, true);
            netFlowTipsView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isNetFlowTipsShowing(){
        return netFlowTipsView.getVisibility()==View.VISIBLE;
    }

    /**
     * True when no definitions are known or currentDefinition equals the last key, which is the
     * first SDK entry because the keys are built in reverse; buffer timeouts and the error helper
     * use it.
     */
    public boolean isLastDefinition() {
        if (definitionKeys == null || definitionKeys.isEmpty()) {
            return true;
        }
        return TextUtils.equals(definitionKeys.get(definitionKeys.size() - 1), currentDefinition);
    }

    public void setOnToastInfoListener(RotatePlayerVideoView.ToastInfoListener listener) {
        toastInfoListener = listener;
    }

    public void setOnInfoListener(RotatePlayerVideoView.VideoInfoListener listener) {
        videoInfoListener = listener;
    }

    public void setOnVideoNetWorkListener(RotatePlayerVideoView.NetworkListener listener) {
        networkListener = listener;
    }

    /**
     * videoDataSync supplies titles, cover and progress; every use in this class checks it for
     * null, so it is optional.
     */
    public void setmVideoDataSyncImpl(VideoDataSync videoDataSyncImpl) {
        videoDataSync = videoDataSyncImpl;
    }

    public void setOnAdListener(RotatePlayerVideoView.AdListener listener) {
        adListener = listener;
    }

    public void setOnVideoPrepareListener(RotatePlayerVideoView.VideoPrepareListener listener) {
        videoPrepareListener = listener;
    }

    public void setOnVideoErrorListener(RotatePlayerVideoView.VideoErrorListener listener) {
        videoErrorListener = listener;
    }

    public void setOnChannelListener(ChannelListener listener) {
        channelListener = listener;
    }

    public void setOnSwitchDefaultSetListener(RotatePlayerVideoView.SwitchDefaultSetListener listener) {
        switchDefaultSetListener = listener;
    }

    public void setOnGotoChannelDetailListener(RotatePlayerVideoView.ChannelDetailListener listener) {
        channelDetailListener = listener;
    }

    public void setOnStAndPayChInfoListener(RotatePlayerVideoView.StAndPayChInfoListener listener) {
        stAndPayChInfoListener = listener;
    }

    public void setOnVideoCompletionListener(VideoCompletionListener listener) {
        videoCompletionListener = listener;
    }

    /**
     * str is a string resource id; every call in this class passes 1 as duration.
     */
    public interface ToastInfoListener {
        void onShowToastInfo(int str, int duration);
    }

    public interface VideoInfoListener {
        void onPlayerInfo(ITVKMediaPlayer player, int arg1, Object arg2);
    }

    public interface NetworkListener {
        void onNetworkSpeed(String speed);
    }

    /**
     * getCurrentPosition and getDuration feed infoView.updateProgress, and getCurrentPosition is
     * the restart point of a definition switch.
     */
    public interface VideoDataSync {
        String getVideoTitle();

        String getNextVideoTitle();

        String getNextVideoSubtitle();

        String getFooterText();

        boolean isVip();

        String getCoverUrl();

        String getNextVideoCover();

        long getDuration();

        long getCurrentPosition();
    }

    public interface AdListener {
        void onAdReady();

        void onAdLoading();
    }

    public interface VideoPrepareListener {
        void onVideoPrepared();

        void onVideoPreparing();

        void onVideoSwitchDefinition(String definitionName);
    }

    public interface VideoErrorListener {
        boolean onVideoError(int model, int what, int extra, String detailInfo, Object info);
    }

    /**
     * Called with indices already clamped by switchChannel or the channel view listener.
     */
    public interface ChannelListener {
        void onCategorySelected(int categoryIndex);

        void onChannelSelected(int categoryIndex, int channelIndex);

        void onVideoSelected(int categoryIndex, int channelIndex, int videoIndex);

        void onChannelFocused(int categoryIndex, int channelIndex);
    }

    public interface SwitchDefaultSetListener {
        void onDefaultSetSelected(int index);
    }


    public interface ChannelDetailListener {
        void onVipPayClick();

        void onColumnDetailClick(final int position);

        void onPlayClick(final int position);
    }

    /**
     * Receives the st and pay channel values of each stream info that arrives.
     */
    public interface StAndPayChInfoListener {
        void onStAndPayChInfo(int st, int ch);
    }

    public interface VideoCompletionListener {
        void onVideoCompleted();
    }

    /**
     * lastDefinition is empty when the definition menu calls this and previousDefinition when a
     * player error does; the same holds for the pay listener below.
     */
    public interface DefSwitchLoginListener {
        void onDefSwitchLogin(String definitionName, String lastDefinition);
    }

    public interface VipDefSwitchPayListener {
        void onVipDefSwitchPay(String definitionName, String lastDefinition);
    }

    /**
     * Any earlier player is detached, stopped and released. Returns false when there is no
     * context or no player could be made.
     */
    public boolean createMediaPlayer(Context context) {
        TVCommonLog.i(TAG, "createMediaPlayer.");
        if (context == null) {
            TVCommonLog.i(TAG, "createMediaPlayer context=null");
            return false;
        }
        // Listeners are cleared before stop and release so the old player cannot call back into
        // this view while it is torn down.
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoPreparingListener(null);
            mediaPlayer.setOnVideoPreparedListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnNetVideoInfoListener(null);
            mediaPlayer.setOnInfoListener(null);
            mediaPlayer.setOnPreAdListener(null);
            mediaPlayer.setOnLogoPositionListener(null);
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        ITVKProxyFactory tvkProxyFactory = TVKSDKMgr.getProxyFactory();
        if (tvkProxyFactory != null) {
            // The new player renders into the videoView made in findViews.
            mediaPlayer = tvkProxyFactory.createMediaPlayer(context, videoView);
        }

        if (mediaPlayer == null) {
            TVCommonLog.i(TAG, "createMediaPlayer err.");
            return false;
        }

        // Listeners go on before any open, so no early callback is missed.
        setMediaPlayerListeners();
        // Any earlier speed loop is removed before a new one is posted, and recycle(0) removes it.
        getHandler().removeCallbacks(speedUpdateRunnable);
        getHandler().post(speedUpdateRunnable);
        return true;
    }

    private void setMediaPlayerListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnVideoPreparingListener(videoPreparingListener);
            mediaPlayer.setOnVideoPreparedListener(videoPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnNetVideoInfoListener(netVideoInfoListener);
            mediaPlayer.setOnInfoListener(playerInfoListener);
            mediaPlayer.setOnPreAdListener(preAdListener);
            mediaPlayer.setOnLogoPositionListener(logoPositionListener);
            mediaPlayer.setOnCompletionListener(completionListener);
        }
    }

    /**
     * Stops whatever plays and opens videoInfo from startPos to endPos in the given definition;
     * without a player it raises error model 200 through errorListener, which posts the error
     * screen.
     */
    public void openMediaPlayer(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                                String definition, long startPos, long endPos) {
        TVCommonLog.i(TAG, "openMediaPlayer lastDefinition:" + definition + ",startPos:" + startPos);
        // These resets run even when videoInfo is null, so a null call still cancels a pending
        // loading hide.
        mediaPrepared = false;
        getHandler().removeCallbacks(hideLoadingRunnable);
        reportedStop = false;
        if (videoInfo == null) {
            TVCommonLog.i(TAG, "openMediaPlayer videoInfo == null");
            return;
        }
        this.playingVideoInfo = videoInfo;
        this.userInfo = userInfo;

        menuView.setVideoInfo(playingVideoInfo);
        if (mediaPlayer != null) {
            Map<String, String> stats = new LinkedHashMap<>();
            stats.put("VID", videoInfo.getVid());
            reportStat(null, null,
                    "watchtv_video_play", null, null, stats, "start", "play");
            if (channelList != null && channelIndex >= 0 && channelIndex < channelList.size()){
                stats.clear();
                stats.put("ChannelID", channelList.get(channelIndex).getChannelId());
                reportStat(null, null,
                        "watchtv_channel_play", null, null, stats, "start", "play");
            }
            prepared = false;
            loading = false;
            // Preload tasks are cleared and the old stream stopped before the new open.
            VODPreloadManager.getInstance().clearPreloadTask(true);
            mediaPlayer.stop();
            if (errorShown) {
                errorView.setVisibility(GONE);
                errorShown = false;
            }
            // A VIP or SVIP definition sets fhdswitch 1 and becomes payDefinition with no previous
            // definition on a fresh open; any other sets fhdswitch 0 and clears both.
            TVMediaPlayerMgr.setPlayDefnSource(definition, playingVideoInfo, false, false);
            playingVideoInfo.addExtraRequestParamsMap("defnpayver", DEFN_PAY_VER);
            if (DefinitionUtils.isSvipDefinition(definition) || DefinitionUtils.isVipDefinition(definition)) {
                playingVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
                payDefinition = definition;
                previousDefinition = "";
            } else {
                playingVideoInfo.addExtraRequestParamsMap("fhdswitch", "0");
                payDefinition = "";
                previousDefinition = "";
            }
            setVideoParams(playingVideoInfo);
            // The VIP screen is dropped so keys on the new video are not all swallowed.
            if (vipTipsShown) {
                vipTipsView.setVisibility(GONE);
                vipTipsShown = false;
            }
            // onOpen comes after setVideoParams, so the reporter sees the final request
            // parameters.
            playerReporter.onOpen(playingVideoInfo);
            mediaPlayer.openMediaPlayer(context, this.userInfo, playingVideoInfo, definition, startPos, endPos);
        } else {
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, 200, 0, 0, null, null);
            }
        }
    }

    /**
     * Null or empty lists are ignored and the earlier data stays.
     */
    public void setDefaultSetList(int index, ArrayList<String> defaultSets) {
        TVCommonLog.i(TAG, "setDefaultSetList defaultIndex:" + index);
        if (defaultSets == null || defaultSets.size() <= 0) {
            return;
        }
        this.defaultSetIndex = index;
        this.defaultSetList = defaultSets;
        menuView.setDefaultData(defaultSetIndex, defaultSetList);
        menuView.setDefaultOnItemClickListener(defaultSetItemListener);
    }

    public void setVideoDetailList(ArrayList<String> defaultList) {
        if (defaultList == null || defaultList.size() <= 0) {
            return;
        }
        TVCommonLog.i(TAG, "setVideoDetailList defaultList:" + defaultList.toString());
        menuView.setVideoDetailData(-1, defaultList);
        menuView.setVideoDetailOnItemClickListener(videoDetailListener);
    }

    public void setCategoryList(int index, ArrayList<RotatePlayerCategoryInfo> categorys) {
        TVCommonLog.i(TAG, "setCategoryList categoryIndex:" + index);
        if (categorys == null || categorys.size() <= 0) {
            return;
        }
        this.categoryIndex = index;
        channelView.setCategories(index, categorys);
    }

    /**
     * The view always gets the list, but the stored list and index change only for a non-empty
     * list.
     */
    public void setChannelList(int index, ArrayList<RotatePlayerChannelInfo> channels) {
        TVCommonLog.i(TAG, "setChannelList channelIndex:" + index);
        if (channels != null && channels.size() > 0) {
            this.channelIndex = index;
            this.channelList = channels;
        }
        channelView.setChannels(index, channels);
        channelView.setOnChannelListener(channelViewListener);
    }

    public void updateChannelList(ArrayList<RotatePlayerChannelInfo> list) {
        channelView.setProgramList(list);
    }

    /**
     * Same rule as setChannelList: the view always gets the list, the stored list and index change
     * only when it is non-empty.
     */
    public void setVideoList(int index, List<RotatePlayerVideoInfo> videos, boolean isPay) {
        TVCommonLog.i(TAG, "setVideoList videoIndex:" + index);
        if (videos != null && videos.size() > 0) {
            this.videoIndex = index;
            this.videoList = videos;
        }
        channelView.setVideos(index, videos, isPay);
    }

    public void setIsVip(boolean isVip) {
        channelView.setIsVip(isVip);
    }

    /**
     * Rebuilds the definition menu from netVideoInfo: keys, labels, pay labels and login labels
     * are gathered in reverse SDK order and the selection is the current definition's position, 0
     * if absent; SDK keys a, b, c with current b give keys c, b, a and index 1.
     */
    private void updateDefinitionList() {
        if (netVideoInfo == null) {
            return;
        }

        if (definitionKeys == null) {
            definitionKeys = new ArrayList<>();
        } else {
            definitionKeys.clear();
        }
        ArrayList<String> definitionList = new ArrayList<>();
        ArrayList<String> vipDefinitionList = new ArrayList<>();
        ArrayList<String> loginDefinitionList = new ArrayList<>();
        ArrayList<TVKNetVideoInfo.DefnInfo> definitionInfos = netVideoInfo.getDefinitionList();
        TVKNetVideoInfo.DefnInfo curDefinitionInfo = netVideoInfo.getCurDefinition();
        for (int i = definitionInfos.size() - 1; i >= 0; i--) {
            TVKNetVideoInfo.DefnInfo defn = definitionInfos.get(i);
            if (defn == null) {
                continue;
            }
            // Login labels are those DefinitionUtils counts as VIP definitions; the entry's isVip
            // flag separately marks pay labels.
            boolean isLoginDef = DefinitionUtils.isVipDefinition(defn.getDefn());

            // When a definition has no name of its own, the name comes from
            // DefinitionUtils.getDefinitionLabel.
            if (defn.getDefnName().isEmpty()) {
                definitionList.add(DefinitionUtils.getDefinitionLabel(defn.getDefn()));
                if (defn.isVip() == 1) {
                    vipDefinitionList.add(DefinitionUtils.getDefinitionLabel(defn.getDefn()));
                }
                if (isLoginDef) {
                    loginDefinitionList.add(DefinitionUtils.getDefinitionLabel(defn.getDefn()));
                }
            } else {
                definitionList.add(defn.getDefnName());
                if (defn.isVip() == 1) {
                    vipDefinitionList.add(defn.getDefnName());
                }
                if (isLoginDef) {
                    loginDefinitionList.add(defn.getDefnName());
                }
            }
            // Null entries are skipped for keys and labels alike, so both lists stay aligned.
            definitionKeys.add(defn.getDefn());
        }
        currentDefinition = curDefinitionInfo.getDefn();
        TVCommonLog.i(TAG, "onNetVideoInfo mCurrentDefinition:" + currentDefinition);
        int index = 0;
        for (int i = 0; i < definitionKeys.size(); i++) {
            if (TextUtils.equals(definitionKeys.get(i), currentDefinition)) {
                index = i;
                break;
            }
        }
        menuView.setDefinitionData(index, definitionList, vipDefinitionList, loginDefinitionList);
        menuView.setDefinitionOnItemClickListener(definitionItemListener);
    }

    /**
     * Pay is needed when the matching entry, compared case-insensitively, has isVip 1, the
     * stream's pay channel is neither 1 nor 2, and the account lacks VIP type 1; no stream info,
     * an empty key or no list means no pay.
     */
    private boolean needVipPay(String definition) {
        if (netVideoInfo == null || TextUtils.isEmpty(definition)) {
            return false;
        }
        ArrayList<TVKNetVideoInfo.DefnInfo> definitionInfos = netVideoInfo.getDefinitionList();
        if (definitionInfos == null) {
            return false;
        }
        int isVip = 0;
        for (int i = definitionInfos.size() - 1; i >= 0; i--) {
            TVKNetVideoInfo.DefnInfo defn = definitionInfos.get(i);
            if (defn != null && definition.equalsIgnoreCase(defn.getDefn())) {
                isVip = defn.isVip();
                break;
            }
        }
        return isVip == 1 && netVideoInfo.getPayCh() != 1 && netVideoInfo.getPayCh() != 2
                && !UserAccountInfoServer.getInstance().getVipProvider().isVipType(1);
    }

    /**
     * Login is needed for a definition DefinitionUtils counts as VIP whose entry is not flagged
     * isVip 1 while the user is not logged in; a definition missing from the list counts as isVip
     * 0.
     */
    private boolean needLogin(String definition) {
        if (netVideoInfo == null || TextUtils.isEmpty(definition)) {
            return false;
        }
        ArrayList<TVKNetVideoInfo.DefnInfo> definitionInfos = netVideoInfo.getDefinitionList();
        if (definitionInfos == null) {
            return false;
        }
        int isVip = 0;
        for (int i = definitionInfos.size() - 1; i >= 0; i--) {
            TVKNetVideoInfo.DefnInfo defn = definitionInfos.get(i);
            if (defn != null && definition.equalsIgnoreCase(defn.getDefn())) {
                isVip = defn.isVip();
                break;
            }
        }
        return isVip != 1 && DefinitionUtils.isVipDefinition(definition)
                && !UserAccountInfoServer.getInstance().getUserInfo().isLogin();
    }

    /**
     * Each of these three returns 0 when there is no player.
     */
    public long getCurrentVideoPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getCurrentVideoDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    public long getPlayedTime() {
        return mediaPlayer != null ? mediaPlayer.getPlayedTime() : 0;
    }

    private void switchDefinition(String definitionName) {
        switchVideoDefinition(definitionName, false, true);
    }

    /**
     * Reopens the current video in another definition at the position from videoDataSync, 0
     * without it; force reopens even when the definition is unchanged and notifySwitch tells
     * videoPrepareListener first.
     */
    public void switchVideoDefinition(String definitionName, boolean force, boolean notifySwitch) {
        if (mediaPlayer == null) {
            return;
        }
        // prepared and loading reset before the equality check, so an early return still leaves
        // prepared false until the next prepared callback.
        prepared = false;
        loading = false;
        String lastDefinition = getVideoDefinition();
        if (!force && TextUtils.equals(lastDefinition, definitionName)) {
            return;
        }
        if (notifySwitch && videoPrepareListener != null && !TextUtils.isEmpty(definitionName)) {
            videoPrepareListener.onVideoSwitchDefinition(definitionName);
        }

        long startPos = 0;
        if (videoDataSync != null) {
            startPos = videoDataSync.getCurrentPosition();
        }
        // Mode 2 sends the stop report but keeps playingVideoInfo, which the reopen below needs.
        recycle(2);
        TVCommonLog.i(TAG, "switchVideoDefinition definitionName:"
                + definitionName + ",startPos:" + startPos);

        if (playingVideoInfo != null) {
            TVMediaPlayerMgr.setPlayDefnSource(definitionName, playingVideoInfo, false, true);
        }
        if (playingVideoInfo != null) {
            playingVideoInfo.addExtraRequestParamsMap("defnpayver", DEFN_PAY_VER);
            if (DefinitionUtils.isSvipDefinition(definitionName) || DefinitionUtils.isVipDefinition(definitionName)) {
                playingVideoInfo.addExtraRequestParamsMap("fhdswitch", "1");
                payDefinition = definitionName;
                // previousDefinition keeps the definition played before, so a later pay error can
                // hand it to the pay listener.
                previousDefinition = lastDefinition;
            } else {
                playingVideoInfo.addExtraRequestParamsMap("fhdswitch", "0");
                payDefinition = "";
                previousDefinition = "";
            }
        }
        setVideoParams(playingVideoInfo);
        playerReporter.onOpen(playingVideoInfo);
        mediaPlayer.openMediaPlayer(context, userInfo, playingVideoInfo, definitionName, startPos, 0);
    }

    /**
     * Mode 0 releases the player and tears down its timers; modes 1 and 2 only stop it; the stop
     * report goes out when the media was prepared or the mode is 2, and only while
     * playingVideoInfo is set and not yet reported.
     */
    public void recycle(int recycle_mode) {
        TVCommonLog.i(TAG, "recycle recycle_mode:" + recycle_mode);
        if (mediaPlayer == null) {
            return;
        }

        if ((mediaPrepared || recycle_mode >= 2) && playingVideoInfo != null && !reportedStop) {
            TVCommonLog.i(TAG, "rotate video back quit reportIRSStopPlayer vid: " + playingVideoInfo.getVid()
                    + ", cid: " + playingVideoInfo.getCid()
                    + ", duration: " + mediaPlayer.getDuration()
                    + ", pos: " + mediaPlayer.getCurrentPosition());
            IRSIVTDataReport.getInstance().reportIRSStopPlayer(playingVideoInfo.getVid(), playingVideoInfo.getCid(),
                    mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
            // Modes 0 and 1 end the open: the report is latched and playingVideoInfo dropped; mode
            // 2 leaves both, so a later recycle can report again.
            if (recycle_mode < 2) {
                reportedStop = true;
                playingVideoInfo = null;
            }
        }

        switch (recycle_mode) {
            case 0:
                mediaPlayer.setOnErrorListener(null);
                mediaPlayer.setOnVideoPreparingListener(null);
                mediaPlayer.setOnVideoPreparedListener(null);
                mediaPlayer.setOnVideoSizeChangedListener(null);
                mediaPlayer.setOnNetVideoInfoListener(null);
                mediaPlayer.setOnInfoListener(null);
                mediaPlayer.setOnPreAdListener(null);
                mediaPlayer.setOnLogoPositionListener(null);
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // The toast listener is dropped with the player, so a caller that creates a new
                // player sets it again if toasts are wanted.
                setOnToastInfoListener(null);
                if (getHandler() != null) {
                    getHandler().removeCallbacks(speedUpdateRunnable);
                    getHandler().removeCallbacks(guideTipsRunnable);
                }
                channelView.resetLists();
                break;
            case 1:
            case 2:
                mediaPlayer.stop();
                break;
            default:
                break;
        }

        // Buffer timestamps and the pending timeout are reset so buffering counts never carry
        // across opens.
        if (playerInfoListener != null) {
            playerInfoListener.reset();
        }

        AndroidNDKSyncHelper.clearCurrentLoadingPic();
    }

    /**
     * Logs the call stack of each visibility change of this view itself, to trace who shows or
     * hides it.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            TVCommonLog.e(TAG, "onVisibilityChanged: ", new RuntimeException());
        }
    }

    /**
     * Pointer hover within 20 px of the left edge opens the channel list, and within 100 px of the
     * bottom of a 1080-high screen opens the menu, so y 1000 gives 80 and opens it; ignored while
     * loading, and consumed only when a panel opens.
     */
    private View.OnHoverListener hoverListener = new View.OnHoverListener() {
        @Override
        public boolean onHover(View v, MotionEvent event) {
            if (loadingView.getVisibility() == VISIBLE) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_HOVER_MOVE) {
                if (event.getX() < 20) {
                    if (channelView.getVisibility() != VISIBLE) {
                        hideAllPanels();
                        toggleChannelList();
                        return true;
                    }
                } else if ((SCREEN_HEIGHT - event.getY() < 100)) {
                    // The menu opens only when neither the menu nor the info overlay is visible.
                    if (menuView.getVisibility() != VISIBLE && infoView.getVisibility() != VISIBLE) {
                        hideAllPanels();
                        toggleMenu(2);
                        return true;
                    }
                }
            }
            return false;
        }
    };

    /**
     * Slides the buffering bar down from above by its own height.
     */
    private Runnable showBufferingRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(0, 0, -bufferingLayout.getHeight(), 0);
            animation.setDuration(PANEL_ANIM_DURATION);
            bufferingLayout.startAnimation(animation);
            bufferingLayout.setVisibility(VISIBLE);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mBufferingViewAppearRunnable ");
            }
        }
    };

    /**
     * GONE is set right after the slide starts; the parent keeps drawing the child while its
     * animation runs, so the slide-out still shows.
     */
    private Runnable hideBufferingRunnable = new Runnable() {
        @Override
        public void run() {
            TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -bufferingLayout.getHeight());
            animation.setDuration(PANEL_ANIM_DURATION);
            bufferingLayout.startAnimation(animation);
            bufferingLayout.setVisibility(View.GONE);
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "mBufferingViewDisappearRunnable ");
            }
        }
    };

    /**
     * Baseline for the traffic fallback in getNetWorkSpeed; 0 means no baseline yet.
     */
    private long lastTrafficBytes = 0;

    /**
     * Skips the guide if the info or channel view is on screen when it fires; it is not
     * rescheduled.
     */
    private Runnable guideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            if (infoView.getVisibility() != VISIBLE && channelView.getVisibility() != VISIBLE) {
                guideTipsView.showGuide();
            }
        }
    };

    /**
     * On the main thread: stores the stream info, rebuilds the definition menu, passes st and pay
     * channel on and saves the play record; a null info is dropped and the previous one kept.
     */
    ITVKMediaPlayer.OnNetVideoInfoListener netVideoInfoListener = new ITVKMediaPlayer.OnNetVideoInfoListener() {
        @Override
        public void onNetVideoInfo(final ITVKMediaPlayer mp, final TVKNetVideoInfo tvkNetVideoInfo) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (tvkNetVideoInfo != null) {
                        netVideoInfo = tvkNetVideoInfo;
                        updateDefinitionList();
                        setSwhdcp(netVideoInfo.getSwhdcp());

                        PlayerUtils.updateNetVideoInfo(netVideoInfo);
                        int st = netVideoInfo.getSt();
                        int ch = netVideoInfo.getPayCh();
                        TVCommonLog.i(TAG, "onNetVideoInfo st:" + st + ",ch" + ch);
                        if (stAndPayChInfoListener != null) {
                            stAndPayChInfoListener.onStAndPayChInfo(st, ch);
                        }
                        // The play record gets the kept playing info, or an empty one when none is
                        // kept.
                        TVKPlayerVideoInfo playerVideoInfo =  new TVKPlayerVideoInfo();
                        if(playingVideoInfo != null ){
                            playerVideoInfo = playingVideoInfo;
                        }
                        PlayRecordHelper.saveVideoInfo(context,tvkNetVideoInfo,playerVideoInfo);
                        netInfoReceived = true;
                    }
                }
            });
        }
    };

    /**
     * Hides the watermark when the logo is not to be shown; otherwise scale factors default to 1
     * and are overridden only when this device's GUID is in the config whitelist; a null player
     * means the current one.
     */
    private void updateWaterMask(ITVKMediaPlayer mp) {
        if (!logoPosition.isShow) {
            TVCommonLog.i(TAG, "makeWaterMaskView mLogoInfo.isShow == " + logoPosition.isShow);
            waterMaskLayout.setVisibility(GONE);
            return;
        }

        if (null == mp) {
            mp = mediaPlayer;
        }
        if (mp == null) {
            return;
        }

        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 3, "Getcfg", 5, 4, "req=" + TAG);
        float vTensile = 1f;
        float hTensile = 1f;

        PlayerConfigRequest config = PlayerConfigRequest.getInstance();
        if (config.loadConfig()) {
            List<String> whiteList = config.getGuidExam();
            for (String sn : whiteList) {
                if (TextUtils.equals(sn, DeviceHelper.getGUID())) {
                    vTensile = config.getWatermarkScaleY();
                    hTensile = config.getWatermarkScaleX();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(TAG, "PlayerConfigRequest vTensile=" + vTensile + ", hTensile" + hTensile);
                    }
                    break;
                }
            }
        }
        updateWaterMaskLayout(mp, vTensile, hTensile);
    }

    /**
     * One-second loop started by createMediaPlayer: pushes speed to the listener, loading view and
     * speed label, and progress to the info view while visible; it reposts itself, so only
     * recycle(0) or another createMediaPlayer removes it.
     */
    private Runnable speedUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            String speed = getNetWorkSpeed();

            // 1) 更新播放器网速
            if (networkListener != null) {
                networkListener.onNetworkSpeed(speed);
            }

            // 2) 更新loading界面网速
            if (loadingView != null) {
                loadingView.setSpeedText(speed);
            }

            if (speedText != null) {
                speedText.setText(speed);
            }

            if (infoView != null && videoDataSync != null && infoView.getVisibility() == VISIBLE) {
                infoView.updateProgress(videoDataSync.getCurrentPosition(), videoDataSync.getDuration());
            }

            getHandler().postDelayed(speedUpdateRunnable, 1000);
        }
    };

    Runnable startLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            startLoading();
        }
    };

    /**
     * Only the first preparing of an open schedules loading, guarded by the loading flag; after a
     * pre-ad the 3 s delay starts only after the configured notify delay, default 1500 ms, so
     * loading then waits at least 4.5 s.
     */
    private ITVKMediaPlayer.OnVideoPreparingListener videoPreparingListener = new ITVKMediaPlayer.OnVideoPreparingListener() {
        @Override
        public void onVideoPreparing(ITVKMediaPlayer player) {
            TVCommonLog.i(TAG, "onVideoPreparing");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // A new prepare clears the error flag and the buffer history.
                    errorShown = false;
                    playerInfoListener.reset();

                    if (!loading) {
                        loading = true;
                        if (preAdShown) {
                            int notifyPreparingDelay = ConfigManager.getInstance().getConfigWithFlag("play_common_config", "notify_preparing_delay", 1500);
                            TVCommonLog.i(TAG, "PreAd played, not show loading, notifyPreparingDelay: " + notifyPreparingDelay);
                            getHandler().postDelayed(notifyPreparingRunnable, notifyPreparingDelay);
                        } else {
                            scheduleStartLoading();
                        }
                    }
                    if (videoPrepareListener != null) {
                        videoPrepareListener.onVideoPreparing();
                    }
                }
            });

        }
    };

    private Runnable notifyPreparingRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleStartLoading();
        }
    };

    /**
     * Starts playback on the main thread, ignoring a callback from a player that has since been
     * replaced.
     */
    private ITVKMediaPlayer.OnVideoPreparedListener videoPreparedListener = new ITVKMediaPlayer.OnVideoPreparedListener() {
        @Override
        public void onVideoPrepared(ITVKMediaPlayer mpImpl) {
            TVCommonLog.i(TAG, "onVideoPrepared");
            final ITVKMediaPlayer tvkMediaPlayer = mpImpl;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != tvkMediaPlayer) {
                        TVCommonLog.e(TAG, "mTVK_IMediaPlayer != mpImpl");
                        return;
                    }
                    // Pending loading posts are removed so the loading view does not appear after
                    // playback starts.
                    mediaPrepared = true;
                    getHandler().removeCallbacks(notifyPreparingRunnable);
                    if (playingVideoInfo != null) {
                        TVCommonLog.i(TAG, "rotate video player_start() reportIRSStartPlayer vid: " + playingVideoInfo.getVid()
                                + ", cid: " + playingVideoInfo.getCid()
                                + ", duration: " + tvkMediaPlayer.getDuration()
                                + ", pos: " + tvkMediaPlayer.getCurrentPosition());
                        IRSIVTDataReport.getInstance().reportIRSStartPlayer(playingVideoInfo.getVid(), playingVideoInfo.getCid(),
                                tvkMediaPlayer.getDuration(), tvkMediaPlayer.getCurrentPosition());
                    }
                    updateWaterMask(tvkMediaPlayer);

                    getHandler().removeCallbacks(startLoadingRunnable);

                    if (videoPrepareListener != null) {
                        videoPrepareListener.onVideoPrepared();
                    }

                    if (mediaPlayer != null) {
                        final ITVKMediaPlayer player = mediaPlayer;
                        // Reporter failures are logged and swallowed so they cannot block
                        // player.start.
                        try {
                            playerReporter.onStart(player, RotatePlayerVideoView.this);
                        } catch (Exception e) {
                            TVCommonLog.e(TAG, "onStart: " + e.getMessage(), e);
                        }
                        player.start();
                    }

                    // Loading hides 500 ms later and the info overlay shows; prepared is set last,
                    // so buffering from here on shows the buffering bar.
                    scheduleLoadingHide();
                    infoView.setVisibility(VISIBLE);

                    prepared = true;
                    loading = false;
                    preAdPlaying = false;
                    scheduleGuideTips();
                }
            });

        }
    };
    /**
     * Size changes redraw the watermark for the new frame.
     */
    private ITVKMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new ITVKMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(final ITVKMediaPlayer player, int i, int i1) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    updateWaterMask(player);
                }
            });
        }
    };
    /**
     * Stores the logo rectangle on the main thread as non-full-screen, original proportion,
     * without redrawing; the next updateWaterMask uses it.
     */
    private ITVKMediaPlayer.OnLogoPositionListener logoPositionListener = new ITVKMediaPlayer.OnLogoPositionListener() {
        @Override
        public void onOriginalLogoPosition(ITVKMediaPlayer mp, final int x, final int y,
                                           final int height, final int width, final boolean isShow) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    logoPosition.width = width;
                    logoPosition.height = height;
                    logoPosition.x = x;
                    logoPosition.y = y;
                    logoPosition.isShow = isShow;
                    logoPosition.isFullScreen = false;
                    logoPosition.proportion = "player_menu_proportion_original";
                }
            });
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(TAG, "onOriginalLogoPosition isShow=" + isShow + ",x=" + String.valueOf(x) + ",y=" + y + ",h=" + height + ",w=" + width);
            }
        }
    };

    /**
     * prepared is cleared only when a completion listener is set.
     */
    private ITVKMediaPlayer.OnCompletionListener completionListener = new ITVKMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(final ITVKMediaPlayer mp) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG, "mOnCompletionListener onCompletion");
                    if (videoCompletionListener != null) {
                        videoCompletionListener.onVideoCompleted();
                        prepared = false;
                    }
                }
            });
        }
    };

    private Runnable noopRunnable = new Runnable() {
        @Override
        public void run() {
            // do nothing
        }
    };

    /**
     * Handles info codes on the main thread and watches buffering: each buffering start arms a 15
     * s timeout unless buffering is too frequent, and its end cancels it; a timeout or
     * too-frequent buffering raises a 255 error through reportBufferTimeout, and every code goes
     * on to videoInfoListener.
     */
    private class PlayerInfoListener implements ITVKMediaPlayer.OnInfoListener {
        private Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                reportBufferTimeout();
            }
        };
        /**
         * Start times of recent buffering, at most three kept.
         */
        private ArrayList<Long> bufferTimestamps = new ArrayList<>();

        @Override
        public boolean onInfo(final ITVKMediaPlayer mp, final int what, final Object extra) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.i(TAG, "OnVideoInfoListener onInfo what" + what);
                    switch (what) {
                        case 21: {
                            TVCommonLog.i(TAG, "OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_START_BUFFERING");
                            if (extra != null) {
                                TVCommonLog.i(TAG, "MediaPlayer SDK switch to system player" + extra.toString());
                            }
                            // When buffering is too frequent the report already went out inside
                            // the check, so no timeout is armed.
                            if (!isBufferingTooOften()) {
                                getHandler().removeCallbacks(timeoutRunnable);
                                getHandler().postDelayed(timeoutRunnable, BUFFER_TIME_LIMIT);
                            }

                            makeBufferingView(true);
                            break;
                        }
                        case 22: {
                            TVCommonLog.i(TAG, "OnVideoInfoListener onInfo TVK_PlayerMsg.PLAYER_INFO_ENDOF_BUFFERING");
                            getHandler().removeCallbacks(timeoutRunnable);
                            makeBufferingView(false);
                            loadingView.hideLoadingView();
                            break;
                        }
                        case 38: {
                            TVCommonLog.i(TAG, "PLAYER_INFO_LOOP_VIDEO_START");
                            break;
                        }
                        case 37: {
                            TVCommonLog.i(TAG, "PLAYER_INFO_LOOP_AD_START");
                            break;
                        }
                        case 36: {
                            TVCommonLog.i(TAG, "PLAYER_INFO_FETCH_NEXT_VIDEO_INFO");
                            break;
                        }
                        case 31: {
                            if (extra != null) {
                                TVCommonLog.i(TAG, "### onInfo player type:" + extra.toString());
                            }
                            break;
                        }
                        // Code 29 hides panels and shows the loading view; code 47 below hides it
                        // again.
                        case 29: {
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d(TAG, "\u5207\u6362\u64ad\u653e\u5668\u91cd\u8bd5\u5f00\u59cb");
                            }
                            hideAllPanels();
                            loadingView.showLoadingView();
                            break;
                        }
                        case 47: {
                            if (TVCommonLog.isDebug()) {
                                TVCommonLog.d(TAG, "\u5207\u6362\u64ad\u653e\u5668\u91cd\u8bd5\u7ed3\u675f");
                            }
                            loadingView.hideLoadingView();
                            break;
                        }
                        // Hides loading at once if the media is prepared, cancelling the 500 ms
                        // delayed hide.
                        case 23:
                            hideLoadingIfPrepared();
                            break;
                        default:
                            break;
                    }
                    if (videoInfoListener != null) {
                        videoInfoListener.onPlayerInfo(mp, what, extra);
                    }
                }
            });
            return false;
        }

        /**
         * Called at each prepare, each pre-ad preparing and each recycle.
         */
        public void reset() {
            bufferTimestamps.clear();
            getHandler().removeCallbacks(timeoutRunnable);
        }

        /**
         * Too frequent means more than two stored times with one in the last 5 minutes; buffering
         * at 0, 1 and 2 min fills the list, and a fourth at 3 min reports at once and returns
         * true.
         */
        private boolean isBufferingTooOften() {
            boolean result = false;
            int length = bufferTimestamps.size();
            long current = System.currentTimeMillis();
            for (int i = 0; i < length; i++) {
                if (isWithin(current, bufferTimestamps.get(i), ALLOW_BUFFER_PERIOD)) {
                    if (length > BUFFER_COUNT_LIMIT) {
                        reportBufferTimeout();
                        result = true;
                        break;
                    }
                }
            }
            // Trims so the list holds three after the add; after a report the list was cleared, so
            // only the current time remains.
            while (bufferTimestamps.size() >= 3) {
                bufferTimestamps.remove(0);
            }
            bufferTimestamps.add(current);
            return result;
        }

        /**
         * Nothing is raised at the last definition; otherwise model and what 255 go to
         * errorListener, which skips the video error listener and the buffering hide and goes
         * straight to showErrorView.
         */
        private void reportBufferTimeout() {
            bufferTimestamps.clear(); // 直接清掉数组
            if (isLastDefinition()) {
                return;
            }
            if (errorListener != null) {
                errorListener.onError(mediaPlayer, 255, 255, 255, null, null);
            }
        }

        private boolean isWithin(long current, long timestamp, long interval) {
            return current - timestamp < interval;
        }
    }

    private PlayerInfoListener playerInfoListener = new PlayerInfoListener();

    /**
     * More stored buffering starts than this within ALLOW_BUFFER_PERIOD count as too frequent.
     */
    private static final int BUFFER_COUNT_LIMIT = 2;

    private static final long BUFFER_TIME_LIMIT = 15 * 1000;

    private static final long ALLOW_BUFFER_PERIOD = 5 * 60 * 1000;

    /**
     * A preparing ad shows loading at once and clears preAdShown; a prepared ad starts playback,
     * sets preAdPlaying for key filtering and marks preAdShown so the main video's loading waits
     * longer.
     */
    private ITVKMediaPlayer.OnPreAdListener preAdListener = new ITVKMediaPlayer.OnPreAdListener() {
        @Override
        public void onPreAdPrepared(ITVKMediaPlayer itvkMediaPlayer, long l) {
            TVCommonLog.i(TAG, "TVK_IMediaPlayer.OnPreAdPreparedListener onPreAdPrepared");
            final ITVKMediaPlayer tvkMediaPlayer = itvkMediaPlayer;
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mediaPlayer != tvkMediaPlayer) {
                        TVCommonLog.e(TAG, "mTVK_IMediaPlayer != mpImpl");
                        return;
                    }
                    preAdShown = true;
                    if (adListener != null) {
                        adListener.onAdReady();
                    }

                    if (mediaPlayer != null) {
                        final ITVKMediaPlayer player = mediaPlayer;
                        try {
                            playerReporter.onStart(player, RotatePlayerVideoView.this);
                        } catch (Exception e) {
                            TVCommonLog.e(TAG, "onStart: " + e.getMessage(), e);
                        }
                        mediaPlayer.start();
                    }

                    scheduleLoadingHide();
                    infoView.setVisibility(VISIBLE);
                    waterMaskLayout.setVisibility(GONE);

                    loading = false;
                    preAdPlaying = true;

                    // An open menu is closed when the ad starts.
                    if (menuShown) {
                        switchMenu();
                    }
                    scheduleGuideTips();
                }
            });

        }

        @Override
        public void onPreAdPlayCompleted(ITVKMediaPlayer itvkMediaPlayer) {

        }

        @Override
        public void onPreAdEmpty(ITVKMediaPlayer itvkMediaPlayer) {

        }

        @Override
        public void onPreAdPreparing(ITVKMediaPlayer itvkMediaPlayer) {
            TVCommonLog.i(TAG, "TVK_IMediaPlayer.OnPreAdPreparingListener onPreAdPreparing");
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Loading shows at once here, without the 3 s delay used for the main video.
                    loading = true;
                    playerInfoListener.reset();
                    waterMaskLayout.setVisibility(GONE);
                    startLoading();
                    preAdShown = false;
                    if (adListener != null) {
                        adListener.onAdLoading();
                    }
                }
            });

        }

        @Override
        public void onPreAdCloseClick(ITVKMediaPlayer itvkMediaPlayer) {

        }
    };
    /**
     * On the main thread, errors other than model and what both 255 hide buffering, reach
     * videoErrorListener and are reported; four models with what 1300091 or 1300096 adjust
     * definition control and go to the pay or login listener; every other error reaches
     * showErrorView.
     */
    private ITVKMediaPlayer.OnErrorListener errorListener = new ITVKMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(final ITVKMediaPlayer mp, final int model, final int what,
                               final int extra, final String detailInfo, final Object info) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    TVCommonLog.e(TAG, "onError, model == " + model
                            + " what == " + what
                            + " extra == " + extra
                            + " detailInfo == " + detailInfo);

                    if (model != 255 || what != 255) {
                        makeBufferingView(false);
                        if (videoErrorListener != null) {
                            videoErrorListener.onVideoError(model, what, extra, detailInfo, info);
                        }
                        StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4, "rotatePlayer",
                                model, what, detailInfo + "&cid=" + (playingVideoInfo != null ? playingVideoInfo.getCid() : "") +
                                        "&vid=" + (playingVideoInfo != null ? playingVideoInfo.getVid() : ""));
                    }
                    switch (model) {
                        case 50101:
                        case 50111:
                        case 50131:
                        case 50151: {
                            switch (what) {
                                case 1300091:
                                case 1300096:
                                    DefinitionUtils.adjustDefinitionForControl(true);
                                    if (what == 1300091) {
                                        if (vipDefSwitchPayListener != null) {
                                            vipDefSwitchPayListener.onVipDefSwitchPay(payDefinition, previousDefinition);
                                        }
                                    } else if (what == 1300096) {
                                        if (defSwitchLoginListener != null) {
                                            defSwitchLoginListener.onDefSwitchLogin(payDefinition, previousDefinition);
                                        }
                                    }
                                    // Returning here skips the error screen for these two cases.
                                    return;
                                default:
                                    break;
                            }
                        }
                    }

                    // 通用出错处理
                    showErrorView(model, what, extra, detailInfo);
                }
            });
            return false;
        }
    };

    /**
     * Toggles exitEnabled: the run after BACK disables it and shows the dialog or toast, and the
     * run the toast path posts 5 s later enables it again.
     */
    private Runnable exitHintRunnable = new Runnable() {
        @Override
        public void run() {
            if (exitEnabled) {
                exitEnabled = false;
                showExitSetting();
            } else {
                exitEnabled = true;
            }
        }
    };

    /**
     * An earlier post is not removed, so several hides may be queued; openMediaPlayer and
     * hideLoadingIfPrepared remove them.
     */
    public void scheduleLoadingHide() {
        getHandler().postDelayed(hideLoadingRunnable, 500);
    }

    private final Runnable hideLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            hideLoading();
        }
    };

    private void hideLoadingIfPrepared() {
        if (mediaPrepared) {
            getHandler().removeCallbacks(hideLoadingRunnable);
            hideLoading();
        }
    }

    /**
     * Queues the next looped video with the same request parameters as an open; payDefinition and
     * previousDefinition stay as they are.
     */
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo videoInfo, String definition) {
        if (mediaPlayer == null || videoInfo == null) {
            return;
        }

        Map<String, String> stats = new LinkedHashMap<>();
        stats.put("VID", videoInfo.getVid());
        reportStat(null, null,
                "watchtv_video_play", null, null, stats, "start", "play");

        TVMediaPlayerMgr.setPlayDefnSource(definition, videoInfo, false, false);
        videoInfo.addExtraRequestParamsMap("defnpayver", DEFN_PAY_VER);
        if (DefinitionUtils.isSvipDefinition(definition) || DefinitionUtils.isVipDefinition(definition)) {
            videoInfo.addExtraRequestParamsMap("fhdswitch", "1");
        } else {
            videoInfo.addExtraRequestParamsMap("fhdswitch", "0");
        }

        setVideoParams(videoInfo);
        mediaPlayer.setNextLoopVideoInfo(videoInfo, definition);
    }

    /**
     * Replaces the playing info, rebuilds the definition menu from the current stream info and
     * redraws the watermark with the current player.
     */
    public void setPlayingVideoInfo(TVKPlayerVideoInfo videoInfos) {
        this.playingVideoInfo = videoInfos;
        updateDefinitionList();
        updateWaterMask((ITVKMediaPlayer) null);
        menuView.setVideoInfo(playingVideoInfo);
    }

    /**
     * Stops playback and shows the VIP screen, after which all keys are swallowed and RIGHT opens
     * payment; recycle(1) may drop playingVideoInfo.
     */
    public void showVipTips() {
        recycle(1);
        hideAllPanels();
        vipTipsShown = true;
        // The login prompt state is set when the login is missing or expired.
        vipTipsView.setLoginState(!UserAccountInfoServer.getInstance().getUserInfo().isLoginNotExpired());
        waterMaskLayout.setVisibility(GONE);
        vipTipsView.setVisibility(VISIBLE);
        infoView.setVisibility(VISIBLE);
        updateInfoView();
    }

    public void hideVipTips() {
        vipTipsView.setVisibility(GONE);
    }

    /**
     * Shows the loading view with the channel number and title when channelIndex is in range;
     * while an open is loading, panels close and the info view is refreshed, otherwise its channel
     * text is cleared.
     */
    public void startLoading() {
        getHandler().removeCallbacks(startLoadingRunnable);
        if (channelList != null && (channelIndex >= 0 && channelIndex < channelList.size())) {
            TVCommonLog.i(TAG, "startLoading mChannelIndex=" + channelIndex + ":"
                    + channelList.get(this.channelIndex).getChannelNum()
                    + ":" + channelList.get(this.channelIndex).getChannelTitle());
            loadingView.setChannelText(channelList.get(this.channelIndex).getChannelNum() +
                    " " + channelList.get(channelIndex).getChannelTitle());
            loadingView.setCurrentVid(channelList.get(this.channelIndex).getCurVid());
        }
        loadingView.showLoadingView();

        if (loading) {
            hideAllPanels();
            updateInfoView();
        } else {
            infoView.clearChannelInfo();
        }
        waterMaskLayout.setVisibility(GONE);
    }

    public boolean isLoading() {
        return loadingView.getVisibility() == VISIBLE;
    }

    /**
     * PlayerErrorHelper decides whether the error screen shows and fills errorView; when it does,
     * playback stops, panels close, retry and cancel are hidden and the channel list opens with no
     * auto-hide, unlike toggleChannelList.
     */
    public void showErrorView(final int model, final int what, final int extra, final String detailInfo) {
        if (errorView != null) {
            errorShown = PlayerErrorHelper.showError(context, model, what, extra, detailInfo, errorView, errorTipsCallback, 1, isLastDefinition());
            // Network configuration errors call AppEnvironment.killProcessOnExit whether or not
            // the screen shows.
            if (PlayerUtil.isNetworkConfigError(model, what)) {
                AppEnvironment.killProcessOnExit();
            }
            if (errorShown) {
                TVCommonLog.e(TAG, "showErrorView, model == " + model
                        + " what == " + what
                        + " extra == " + extra
                        + " detailInfo == " + detailInfo);
                scheduleLoadingHide();
                // recycle(1) may drop playingVideoInfo; it is restored so a later re-selection or
                // definition switch still has it.
                TVKPlayerVideoInfo errorVideoInfo = playingVideoInfo;
                recycle(1);
                playingVideoInfo = errorVideoInfo;
                hideAllPanels();
                errorView.setRetryButtonVisible(false);
                errorView.setCancelButtonVisible(false);
                getHandler().removeCallbacks(hideChannelRunnable);
                getHandler().removeCallbacks(showChannelRunnable);
                getHandler().post(showChannelRunnable);
                loading = false;
            }
        }
    }

    /**
     * Cancels every pending panel post, stops the watermark toggling and hides the overlay panels;
     * the error, VIP, loading and watermark views are left as they are.
     */
    private void hideAllPanels() {
        cancelWaterMaskToggle();
        getHandler().removeCallbacks(hideChannelRunnable);
        getHandler().removeCallbacks(showChannelRunnable);
        getHandler().removeCallbacks(showMenuRunnable);
        getHandler().removeCallbacks(hideMenuRunnable);
        getHandler().removeCallbacks(showBufferingRunnable);
        getHandler().removeCallbacks(hideBufferingRunnable);
        getHandler().removeCallbacks(hideInfoRunnable);

        bufferingLayout.setVisibility(GONE);
        channelView.setVisibility(GONE);
        infoView.setVisibility(GONE);
        menuView.setVisibility(GONE);
        nextVideoTipsView.setVisibility(GONE);
        timeTipsView.setVisibility(GONE);
        exitSettingView.setVisibility(GONE);
        netFlowTipsView.setVisibility(GONE);

        menuShown = false;
        channelShown = false;
    }

    public void setOnDefSwitchLoginListener(RotatePlayerVideoView.DefSwitchLoginListener listener) {
        defSwitchLoginListener = listener;

    }

    public void setOnVipDefSwitchPayListener(RotatePlayerVideoView.VipDefSwitchPayListener listener) {
        vipDefSwitchPayListener = listener;
    }

    private static final String STR_UP_BTN = "upbtn";
    private static final String STR_DOWN_BTN = "downbtn";
    private static final String STR_LEFT_BTN = "leftbtn";
    private static final String STR_RIGHT_BTN = "rightbtn";
    private static final String STR_DEFAULT = "default";

    private static final String DEFN_PAY_VER = "3";

    /**
     * These four reports share one shape: a single mode property plus round_play_id, cms_name and
     * channel_num from setStatInfo, sent as a UA stream on the carousel page.
     */
    private void reportChannelListShow(String showMode) {
        Properties props = new NullableProperties();
        props.put("show_mode", showMode);
        props.put("round_play_id", roundPlayId);
        props.put("cms_name", cmsName);
        props.put("channel_num", channelNum);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(STAT_PAGE, "", "", "", "", "",
                "watchtv_play_channellist_show");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "show", "");
        StatUtil.reportUAStream(statData);
    }

    private void reportChannelChange(String changeMode) {
        Properties props = new NullableProperties();
        props.put("change_mode", changeMode);
        props.put("round_play_id", roundPlayId);
        props.put("cms_name", cmsName);
        props.put("channel_num", channelNum);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(STAT_PAGE, "", "", "", "", "",
                "watchtv_play_channel_change");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }

    private void reportInfoShow(String btnName) {
        Properties props = new NullableProperties();
        props.put("btn", btnName);
        props.put("round_play_id", roundPlayId);
        props.put("cms_name", cmsName);
        props.put("channel_num", channelNum);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(STAT_PAGE, "", "", "", "", "",
                "watchtv_play_information_show");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }

    private void reportDefaultSet(String setType) {
        Properties props = new NullableProperties();
        props.put("set_type", setType);
        props.put("round_play_id", roundPlayId);
        props.put("cms_name", cmsName);
        props.put("channel_num", channelNum);
        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(STAT_PAGE, "", "", "", "", "",
                "watchtv_play_defaultcarousel_set");
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), "click", "");
        StatUtil.reportUAStream(statData);
    }

    private String cmsName = "";
    private String roundPlayId = "";
    private String channelNum = "";

    /**
     * Tags are copied in insertion order, then round_play_id and cms_name are added over any same
     * keys; channel_num is not added, and the data goes out as both a UA stream and a custom
     * event.
     */
    public void reportStat(String moduleName, String subModuleName, String eventKey, String eventPos, String eventTime, Map<String, String> uniformStatTags, String type, String actionType) {
        Properties props = new NullableProperties();
        if (uniformStatTags != null) {
            for (Map.Entry<String, String> entry : uniformStatTags.entrySet()) {
                props.put(entry.getKey(), entry.getValue());
            }
        }
        props.put("round_play_id", roundPlayId);
        props.put("cms_name", cmsName);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData(STAT_PAGE, moduleName, subModuleName, eventKey, eventPos, eventTime);
        StatUtil.setUniformStatData(statData, props, PathRecorder.getInstance().getRecentPathsJson(), type, actionType);
        StatUtil.reportUAStream(statData);
        StatUtil.reportCustomEvent(eventKey, props);
    }

    /**
     * Empty or null values keep the earlier ones.
     */
    public void setStatInfo(String cmsName, String roundPlayId, String channelNum) {
        if (!TextUtils.isEmpty(cmsName)) {
            this.cmsName = cmsName;
        }
        if (!TextUtils.isEmpty(roundPlayId)) {
            this.roundPlayId = roundPlayId;
        }
        if (!TextUtils.isEmpty(channelNum)) {
            this.channelNum = channelNum;
        }
    }

    public void setChannelTitle(String title, String subTitle) {
        channelView.setReportInfo(title, subTitle);
    }

    public boolean isPlayerReady() {
        return mediaPlayer != null;
    }

    /**
     * Falls back to shd when no definition is known, as before the first stream info.
     */
    public String getVideoDefinition() {
        if (TextUtils.isEmpty(currentDefinition)) {
            return "shd";
        }
        return currentDefinition;
    }

    /**
     * Adds HDCP support, extension parameters and a player force type; 1 or 2 passes through and
     * any other value, such as 3, becomes 0; null info is ignored.
     */
    private void setVideoParams(TVKPlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo == null) {
            return;
        }
        playerVideoInfo.addExtraRequestParamsMap("hdcp", "" + AndroidNDKSyncHelper.getSupportDhcp());

        ExtParamHandler.handlePlayExtendParam(playerVideoInfo, null);
        int forceType = AndroidNDKSyncHelper.getPlayerForceType();
        String forceTypeStr = "0";
        if (forceType == 1) {
            forceTypeStr = "1";
        } else if (forceType == 2) {
            forceTypeStr = "2";
        }
        playerVideoInfo.addConfigMap("player_forcetype", forceTypeStr);
    }

    public ArrayList<String> getDefinitionList() {
        return definitionKeys;
    }

    public int getSwhdcp() {
        return swhdcp;
    }

    private void setSwhdcp(int swhdcp) {
        this.swhdcp = swhdcp;
    }

    /**
     * Flips the inner logo between the license and default images every 30 s; removing itself
     * before reposting keeps a single pending run.
     */
    private class WaterMaskToggler implements Runnable {
        final FrameLayout layout;

        public WaterMaskToggler(FrameLayout layout) {
            this.layout = layout;
        }

        @Override
        public void run() {
            TVCommonLog.d(TAG, "start service in executor");
            if (layout == null) {
                return;
            }
            if (waterMaskDefaultShown) {
                layout.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.water_mask_license_logo));
                waterMaskDefaultShown = false;
            } else {
                layout.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.water_mask_default_logo));
                waterMaskDefaultShown = true;
            }
            getHandler().removeCallbacks(this);
            getHandler().postDelayed(this, WATER_MASK_TOGGLE_INTERVAL);
        }
    }

    /**
     * A new calculator each call; a non-positive logo size makes the layout invisible and sets no
     * margin, otherwise the margin scales as 24 px per 1080 lines, so 720 high gives 16.
     */
    public void initWaterMask(LogoInfo logoInfo, int screenHeight, int screenWidth) {
        waterMaskCalculator = new WaterMaskCalculator();
        waterMaskCalculator.init(logoInfo, screenHeight, screenWidth);
        if (!waterMaskCalculator.isValid()) {
            TVCommonLog.e(TAG, "error! logo width or height is <= 0.");
            waterMaskLayout.setVisibility(View.INVISIBLE);
            return;
        }
        int marginLeft = screenHeight * 24 / 1080;
        waterMaskCalculator.setMargin(marginLeft);

    }

    /**
     * Needs a positive logo size; scale factors at or below 1 become 1, so 0.8 becomes 1; the size
     * comes from the parent's layout params when attached, MATCH_PARENT meaning screen size, and
     * the layout is full-screen when the calculator matches the screen, otherwise adjusted to the
     * view size.
     */
    private void updateWaterMaskLayout(ITVKMediaPlayer mp, float vTensile, float hTensile) {
        if (logoPosition.height <= 0 || logoPosition.width <= 0) {
            return;
        }

        if (vTensile > 1f) {

        } else {
            vTensile = 1f;
        }

        if (hTensile > 1f) {

        } else {
            hTensile = 1f;
        }

        ViewGroup.LayoutParams layoutParams = getParent() != null ? ((View) getParent()).getLayoutParams() : getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Layout restarts on the license logo, matching what getInnerLayout draws first.
        waterMaskDefaultShown = false;

        int width = resolveWidth(layoutParams);
        int height = resolveHeight(layoutParams);

        logoPosition.videoHeight = mp.getVideoHeight();
        logoPosition.videoWidth = mp.getVideoWidth();

        initWaterMask(logoPosition, height, width);

        if (waterMaskCalculator.matchesScreen(height, width)) {
            WaterMaskCalculator.LayoutData layoutData = waterMaskCalculator.calculateScreenLayout(hTensile, vTensile, height, width);
            showWaterMask(layoutData, height);
        } else {
            WaterMaskCalculator.LayoutData layoutData = waterMaskCalculator.calculateLayout(hTensile, vTensile);
            waterMaskCalculator.adjustLayout(width, height, layoutData);
            showWaterMask(layoutData, height);
        }
    }

    private int resolveHeight(ViewGroup.LayoutParams params) {
        return (params.height == ViewGroup.LayoutParams.MATCH_PARENT ? AppUtils.getScreenHeight(context) : params.height);
    }

    private int resolveWidth(ViewGroup.LayoutParams params) {
        return (params.width == ViewGroup.LayoutParams.MATCH_PARENT ? AppUtils.getScreenWidth(context) : params.width);
    }

    private void cancelWaterMaskToggle() {
        if (waterMaskToggler != null) {
            getHandler().removeCallbacks(waterMaskToggler);
        }
    }

    /**
     * Removes the old toggler before replacing it, so only the newest inner layout flips.
     */
    private void scheduleWaterMaskToggle(FrameLayout innerLayout) {
        getHandler().removeCallbacks(waterMaskToggler);
        waterMaskToggler = new RotatePlayerVideoView.WaterMaskToggler(innerLayout);
        getHandler().postDelayed(waterMaskToggler, WATER_MASK_TOGGLE_INTERVAL);
    }

    /**
     * 1080-high views use the standard background and others the small one; a non-empty remote URL
     * replaces the bundled image.
     */
    private NetworkNinePatchImageView createWaterMaskImage(int screenHeight) {
        NetworkNinePatchImageView waterMaskImage = new NetworkNinePatchImageView(context);
        if (screenHeight == 1080) {
            waterMaskImage.setDefaultImageResId(R.drawable.water_mask_standard_backgroud);
            if (!TextUtils.isEmpty(WaterMaskManager.getInstance().getBackgroundUrl())) {
                waterMaskImage.setImageUrl(WaterMaskManager.getInstance().getBackgroundUrl());
            }
        } else {
            waterMaskImage.setDefaultImageResId(R.drawable.water_mask_small_backgroud);
            if (!TextUtils.isEmpty(WaterMaskManager.getInstance().getSmallBackgroundUrl())) {
                waterMaskImage.setImageUrl(WaterMaskManager.getInstance().getSmallBackgroundUrl());
            }
        }
        waterMaskImage.setScaleType(ImageView.ScaleType.FIT_XY);
        return waterMaskImage;
    }

    /**
     * Logo-sized, centred and starting on the license logo; this is the layout the toggler flips.
     */
    private FrameLayout getInnerLayout() {
        FrameLayout layout = new TVCompatFrameLayout(context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                waterMaskCalculator.getLogoWidth(), waterMaskCalculator.getLogoHeight());
        param.gravity = Gravity.CENTER;
        layout.setLayoutParams(param);
        layout.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.water_mask_license_logo));
        return layout;
    }

    /**
     * Rebuilds the watermark: old children go, size comes from data and margins from the
     * calculator, then the background image and the logo layout on top; null data leaves
     * everything as it was.
     */
    private void showWaterMask(WaterMaskCalculator.LayoutData data, int height) {
        if (data == null) {
            return;
        }
        waterMaskLayout.removeAllViews();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(data.width, data.height);
        params.setMargins(waterMaskCalculator.getLeftMargin(), waterMaskCalculator.getTopMargin(), 0, 0);
        waterMaskLayout.setLayoutParams(params);

        waterMaskLayout.addView(createWaterMaskImage(height), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        FrameLayout innerLayout = getInnerLayout();
        scheduleWaterMaskToggle(innerLayout);
        waterMaskLayout.addView(innerLayout);
        waterMaskLayout.requestLayout();
        waterMaskLayout.setVisibility(VISIBLE);
    }

}
