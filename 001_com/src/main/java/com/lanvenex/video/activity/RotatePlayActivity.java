/*
 * Runs full-screen carousel playback. It reads the channel, content-flag, CMS and carousel ids
 * from the launch intent, builds a RotatePlayController around the layout's RotatePlayerVideoView,
 * and passes this activity in as the toast, error, detail-navigation, VIP and prepare callback.
 * Lifecycle steps are forwarded to the controller: init in onCreate, then onResume, onPause,
 * onStop and onDestroy. Broadcast receivers react to screen-off by finishing, to a launcher
 * "audio" mode by going home, and to connectivity changes by restarting a failed play or stopping
 * and showing PlayerErrorView. Definition-switch login and pay pages are opened through H5Helper,
 * and their results come back in onActivityResult, which keeps or rolls back the stored
 * definition.
 */
package com.lanvenex.video.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.h5.H5Helper;
import com.lanvenex.video.helper.DeviceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.NetworkUtils;
import com.tencent.common.broadcast.BroadcastSender;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.record.BlackListManager;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayerVideoView;
import com.tencent.qqlivetv.model.rotateplayer.RotatePlayController;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.model.videoplayer.PlayerUtil;
import com.tencent.qqlivetv.model.vip.VipManagerProxy;
import com.tencent.qqlivetv.model.vip.VipSourceManager;
import com.tencent.qqlivetv.utils.DefinitionUtils;
import jq.ColorParser;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.helper.PlayerHelper;

import ad2.TVMediaPlayerUtils;
import app.follow.event.TextHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 轮播播放界面
 */
public class RotatePlayActivity extends BaseActivity implements RotatePlayerVideoView.DefSwitchLoginListener,
        RotatePlayerVideoView.ToastInfoListener,
        RotatePlayerVideoView.VideoPrepareListener, RotatePlayerVideoView.VipDefSwitchPayListener, RotatePlayController.OnErrorListener, RotatePlayController.OnChannelDetailImpl, RotatePlayController.VipLogicImpl {
    /**
     * Extra keys read once in onCreate; each value is looked up with these exact strings, so
     * callers must use the same constants.
     */
    public static final String INTENT_EXTRA_CHANNEL_ID = "channel_id";
    public static final String INTENT_EXTRA_CONTENT_FLAG = "conteng_flag";
    //CMS 名称
    public static final String INTENT_EXTRA_CMS_NAME = "cms_name";
    public static final String INTENT_EXTRA_IS_HOME = "isHome";
    //轮播ID
    public static final String INTENT_EXTRA_CONTENT_ID = "round_play_id";
    //是否记忆播放
    public static final String INTENT_EXTRA_MEMORY = "memory";
    //启动广播
    public static final String VIDEO_PLAYER_ENTER = "com.tencent.videotv.play_start";
    //关闭广播
    public static final String VIDEO_PLAYER_EXIT = "com.tencent.videotv.play_complete";
    /**
     * These initial values are overwritten in onCreate whenever a launch intent exists, so an
     * absent extra leaves a String field null rather than at its default; later code tests them
     * with TextUtils for that reason.
     */
    private String channelId = "";
    private boolean isSupportP2pRotate = false;
    /**
     * Channel to resume at, taken from a RESULT_OK result of request 1000; onResume hands it to
     * the controller and then sets it back to -1, so -1 means nothing is pending.
     */
    private int channelIndex = -1;
    private String contentFlag = "";
    private String roundPlayId = "";
    private String memory = "";
    private boolean isHome = false;
    private String cmsName = "cms_tencent";
    private Toast toast = null;

    private RotatePlayerVideoView videoView;
    private PlayerErrorView errorView;
    private FrameLayout mainLayout;
    /**
     * Created in onCreate only after registerReceivers has run, so a receiver can fire before it
     * exists; every use checks it for null.
     */
    private RotatePlayController rotatePlayer;// 播放管理器


    /**
     * Finishes with RESULT_OK when the screen turns off; the isFinishing check skips the call when
     * finishing is already under way.
     */
    private BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            TVCommonLog.i("RotatePlayerActivity", "mPartnerReceiver onReceive " + action);
            if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF) && !isFinishing()) {
                finishWithResult();
            }
        }
    };

    /**
     * Registered only through LocalBroadcastManager and only when TvBaseHelper.isLauncher() is
     * true; a BOX_MODE_CHANGE with mode "audio" starts the home screen as a new task, and any
     * other mode is ignored.
     */
    private BroadcastReceiver launcherModeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent != null ? intent.getAction() : null;
            TVCommonLog.i("RotatePlayerActivity", "mLauncherModeChangeReceiver onReceive " + action);
            if (TextUtils.equals(action, "com.lanvenex.launcher.BOX_MODE_CHANGE")) {
                if (intent != null && TextUtils.equals(intent.getStringExtra("mode"), "audio")) {
                    Intent mIntent = new Intent(Intent.ACTION_MAIN);
                    mIntent.addCategory(Intent.CATEGORY_HOME);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BroadcastSender.startActivity(RotatePlayActivity.this, mIntent);
                }

            }
        }
    };

    /**
     * Registered either in registerReceivers or in onVideoPrepared, depending on
     * TvBaseHelper.isRegisterConnectivityActionWhenPrepared(), and unregistered on the matching
     * path during onDestroy.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            TVCommonLog.i("RotatePlayerActivity", "### RotatePlayActivity receive CONNECTIVITY_CHANGE broadcast.");
            // A null manager leaves networkInfo null, which falls into the disconnected branch
            // below.
            ConnectivityManager conn = NetworkUtils.getConnectivityServiceSafely(context);
            NetworkInfo networkInfo = null;

            if (conn != null) {
                networkInfo = ColorParser.getActiveNetworkInfo(conn);
            }

            if (networkInfo != null && networkInfo.isAvailable()) {
                TVCommonLog.i("RotatePlayerActivity", "### RotatePlayActivity receive CONNECTIVITY_CHANGE connected.");
                // On reconnect the last channel is reloaded only when the player reports a failed
                // play; a change during normal playback leaves it alone.
                if (PlayerHelper.isPlayFailed(MediaPlayerLifecycleManager.getInstance().getCurrentContext())) {
                    if (rotatePlayer != null) {
                        rotatePlayer.switchToLastChannel();
                    }
                }
            } else { // 没有网络时提前弹出网络错误界面
                TVCommonLog.i("RotatePlayerActivity", "### RotatePlayActivity receive CONNECTIVITY_CHANGE disconnected.");
                // Playback is stopped before the page is shown so the controller no longer loads
                // while offline, and focus is taken off the video view that sits behind the error
                // page.
                if (errorView != null && videoView != null) {

                    if (rotatePlayer != null) {
                        rotatePlayer.onStop();
                    }

                    if (videoView != null) {
                        videoView.scheduleLoadingHide();
                    }
                    videoView.clearFocus();

                    TVCommonLog.i("RotatePlayerActivity", "### PlayerActivity receive CONNECTIVITY_CHANGE show ErrPage.");
                    // Retry hides the error page, gives focus back to the video view with its
                    // loading indicator, and reloads the last channel through the controller.
                    errorView.setRetryButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClicked(v);
                            TVCommonLog.i("RotatePlayerActivity", "### PlayerActivity ErrPage press retry.");
                            v.clearFocus();
                            errorView.setVisibility(View.GONE);

                            if (videoView != null) {
                                videoView.requestFocus();
                                videoView.startLoading();
                            }

                            if (rotatePlayer != null) {
                                rotatePlayer.switchToLastChannel();
                            }
                        }
                    });
                    // Cancel leaves the carousel screen instead of retrying.
                    errorView.setCancelButtonListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EventCollector.getInstance().onViewClicked(v);
                            TVCommonLog.i("RotatePlayerActivity", "### PlayerActivity ErrPage press cancel.");
                            RotatePlayActivity.this.finish();
                        }
                    });

                    // Fixed error type 1 and code 0 are passed here, whereas showLoadingErrorView
                    // forwards the type and code it receives from the controller.
                    PlayerUtil.showPlayerErrorView(getApplicationContext(), errorView, 1, 0, true);
                    errorView.show();
                } else {
                    TVCommonLog.e("RotatePlayerActivity", "### RotatePlayActivity UI err.");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be found before init below, which receives videoView.
        setContentView(R.layout.layout_activity_rotate_play);
        findViews();

        Intent intent = getIntent();
        if (intent != null) {
            channelId = intent.getStringExtra(INTENT_EXTRA_CHANNEL_ID);
            contentFlag = intent.getStringExtra(INTENT_EXTRA_CONTENT_FLAG);
            cmsName = intent.getStringExtra(INTENT_EXTRA_CMS_NAME);
            roundPlayId = intent.getStringExtra(INTENT_EXTRA_CONTENT_ID);
            memory = intent.getStringExtra(INTENT_EXTRA_MEMORY);
            isHome = intent.getBooleanExtra(INTENT_EXTRA_IS_HOME, false);
        }

        registerReceivers();

        // 实例化执行播放逻辑的类
        rotatePlayer = new RotatePlayController();
        rotatePlayer.setOnToastInfoListener((RotatePlayerVideoView.ToastInfoListener) this);
        rotatePlayer.setOnErrorListener((RotatePlayController.OnErrorListener) this);
        rotatePlayer.setOnChannelDetailImpl((RotatePlayController.OnChannelDetailImpl) this);
        rotatePlayer.setVipLogicImpl((RotatePlayController.VipLogicImpl) this);
        rotatePlayer.setVideoPrepareListener((RotatePlayerVideoView.VideoPrepareListener) this);
        if (videoView != null) {
            videoView.setOnDefSwitchLoginListener(this);
            videoView.setOnVipDefSwitchPayListener(this);
        }

        isSupportP2pRotate = AndroidNDKSyncHelper.isSupportP2pRotate();

        TVCommonLog.i("RotatePlayerActivity", "onCreate"
                + " contentId = " + roundPlayId
                + " contentFlag = " + contentFlag
                + "+ channel_id = " + channelId
                + " cms_name= " + cmsName
                + "  isSupportP2pDw = " + isSupportP2pRotate);

        //起播视频控制
        char[] flags = null;
        // A flag string shorter than three characters is rejected: "10" falls back to
        // {'0','0','0'}, while "011" is used as it stands.
        if (!TextUtils.isEmpty(contentFlag)) {
            char[] arr = contentFlag.toCharArray();
            if (arr != null && arr.length >= 3) {
                flags = arr;
            }
        }
        if (flags == null || flags.length == 0) {//未传或传错,默认未选的状态0
            flags = new char[]{'0', '0', '0'};
        }
        // children_mode 1 forces the first flag to '1' after the fallback, so "000" becomes "100"
        // and a passed "011" becomes "111"; any other value leaves the flags unchanged.
        int contentPlayLengthLimit = DeviceHelper.getIntegerForKey("children_mode", 0);

        if (contentPlayLengthLimit == 1) {//儿童模式
            flags[0] = '1';
        }
        // Only the exact lower-case "yes" turns memory playback on; null, "YES" or "true" all give
        // false.
        boolean memoryFlag = TextUtils.equals("yes", memory);
        rotatePlayer.init(this, isSupportP2pRotate, channelId, videoView, flags,
                cmsName, roundPlayId, memoryFlag, isHome);
        // Stored only when non-empty, so a launch without cms_name keeps the previously saved
        // name.
        if (!TextUtils.isEmpty(cmsName)) {
            saveCmsName(cmsName);
        }
    }

    /**
     * Unregistering from the event bus here, paired with registering in onResume, means screenshot
     * events reach this page only while it is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (rotatePlayer != null) {
            rotatePlayer.onPause();
        }
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TVCommonLog.i("RotatePlayerActivity", "onResume" +
                " mChannelIndex=" + channelIndex);

        // Sent on every resume; FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped packages
        // get it too. onStop sends the matching exit broadcast.
        Intent intent = new Intent();
        intent.setAction(VIDEO_PLAYER_ENTER);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);

        showVideoView();

        // 继续播放
        if (rotatePlayer != null) {
            rotatePlayer.setOnToastInfoListener((RotatePlayerVideoView.ToastInfoListener) this);
            // Passes the channel picked on another screen, or -1 when none; the index is cleared
            // right after so a later resume does not jump to it again.
            rotatePlayer.onResume(false, channelIndex);
        }
        channelIndex = -1;
        // The isRegistered check keeps this subscriber from being registered twice, which EventBus
        // rejects.
        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    /**
     * Saved under "rotate_last_cms_name" in the default shared preferences; apply() updates the
     * in-memory copy at once and writes to disk in the background.
     */
    private void saveCmsName(String cmsName) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ApplicationConfig.getAppContext());
        sp.edit().putString("rotate_last_cms_name", cmsName).apply();
    }

    /**
     * Shows and focuses the video view only while the error page is not visible, so a resume does
     * not cover or take focus from an error page left open.
     */
    private void showVideoView() {
        if (videoView != null && (errorView == null || errorView.getVisibility() != View.VISIBLE)) {
            videoView.setVisibility(View.VISIBLE);
            videoView.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        // Playback is stopped here and started again through onResume, not onStart.
        super.onStop();
        TVCommonLog.i("RotatePlayerActivity", "onStop ");

        Intent intent = new Intent();
        intent.setAction(VIDEO_PLAYER_EXIT);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);


        //停播
        if (rotatePlayer != null) {
            rotatePlayer.onStop();
        }
    }

    private void findViews() {
        mainLayout = findViewById(R.id.activity_video_player_main_layout);
        videoView = findViewById(R.id.rotate_video_view);
        errorView = findViewById(R.id.player_error_view);
    }

    @Override
    public void onShowToastInfo(int code, int errorType) {
        // code is a string resource id; a resource whose text is empty produces no toast.
        String info = getResources().getString(code);
        if (TextUtils.isEmpty(info)) return;
        showToast(info, Toast.LENGTH_LONG);
    }

    @Override
    public void onVideoPreparing() {
        TVCommonLog.i("RotatePlayerActivity", "onVideoPreparing.");
    }

    @Override
    public void onVideoPrepared() {
        // In the deferred mode each prepare first unregisters, so repeated onVideoPrepared calls
        // still leave a single registration; on the first call nothing is registered yet and the
        // IllegalArgumentException branch only logs.
        if (TvBaseHelper.isRegisterConnectivityActionWhenPrepared()) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                TVCommonLog.i("RotatePlayerActivity", "mNetworkStateReceiver not register");
            } catch (Throwable e) {
                TVCommonLog.i("RotatePlayerActivity", "mNetworkStateReceiver not register1");
            }

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            registerReceiver(connectivityReceiver, filter);

            TVCommonLog.i("RotatePlayerActivity", "### onVideoPrepared register NetworkStateReceiver.");
        }

    }


    /**
     * 播放切换清晰度，回调
     *
     * @param newDefinition
     */
    @Override
    public void onVideoSwitchDefinition(String newDefinition) {
        TVCommonLog.i("RotatePlayerActivity", "onVideoSwitchDefinition newDefinition=" + newDefinition);
    }

    /**
     * Runs only when errorView exists (see onErrorListener); reset() clears the page before new
     * retry and cancel handlers are installed, and these handlers behave like those in
     * connectivityReceiver.
     */
    private void showLoadingErrorView(int errorType, int errorCode) {

        TVCommonLog.i("RotatePlayerActivity",
                "showLoadingErrorView" + " errorType=" + errorType + " errorCode=" + errorCode);
        errorView.reset();
        errorView.setRetryButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                TVCommonLog.i("RotatePlayerActivity", "### showLoadingErrorView ErrPage press retry.");
                errorView.setVisibility(View.GONE);

                if (videoView != null) {
                    videoView.requestFocus();
                    videoView.startLoading();
                }

                if (rotatePlayer != null) {
                    rotatePlayer.switchToLastChannel();
                }
            }
        });
        errorView.setCancelButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventCollector.getInstance().onViewClicked(v);
                TVCommonLog.i("RotatePlayerActivity", "### showLoadingErrorView ErrPage press cancel.");
                RotatePlayActivity.this.finish();
            }
        });

        PlayerUtil.showPlayerErrorView(this, errorView, errorType, errorCode, true);
        errorView.show();
    }

    /**
     * Screen-off goes through the system registration; connectivity is registered here only when
     * it is not deferred to onVideoPrepared; the launcher-mode receiver uses the local manager, so
     * only in-process senders reach it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReceiver, filter);

        if (!TvBaseHelper.isRegisterConnectivityActionWhenPrepared()) {
            IntentFilter connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectivityReceiver, connectivityFilter);
        }

        if (TvBaseHelper.isLauncher()) {
            IntentFilter launcherFilter = new IntentFilter("com.lanvenex.launcher.BOX_MODE_CHANGE");
            LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(launcherModeReceiver, launcherFilter);
        }
    }

    /**
     * Each call is wrapped because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered; connectivity is skipped here in the deferred mode, which
     * onDestroy handles itself.
     */
    private void unregisterReceivers() {
        try {
            unregisterReceiver(screenOffReceiver);
        } catch (Exception e) {
        }

        try {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(launcherModeReceiver);
        } catch (Exception e) {
        }

        if (!TvBaseHelper.isRegisterConnectivityActionWhenPrepared()) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
            }
        }
    }

    private void finishWithResult() {
        // Returns the original launch intent as the result data with RESULT_OK.
        setResult(RESULT_OK, getIntent());
        finish();
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down first, then the receivers, and the deferred connectivity
        // receiver separately below, since unregisterReceivers skips it in that mode.
        if (rotatePlayer != null) {
            rotatePlayer.onDestroy();
        }

        unregisterReceivers();

        if (videoView != null) {
            videoView.scheduleLoadingHide();
        }

        if (TvBaseHelper.isRegisterConnectivityActionWhenPrepared()) {
            try {
                unregisterReceiver(connectivityReceiver);
            } catch (IllegalArgumentException e) {
                TVCommonLog.i("RotatePlayerActivity", "mNetworkStateReceiver not register, unregister err");
            } catch (Throwable e) {
                TVCommonLog.i("RotatePlayerActivity", "mNetworkStateReceiver not register1, unregister err");
            }
        }
        setResult(RESULT_OK);
        super.onDestroy();
        // Drops the last entry of the path record after the base class has finished its teardown.
        PathRecorder.getInstance().removeLast();
    }

    /**
     * 跳转到详情页
     *
     * @param roundPlayId 轮播ID
     * @param channelId   channel id
     * @param coverId     cover id
     * @param specifyVid  指定播放的 video id
     */
    @Override
    public void gotoDetailChannel(String roundPlayId, String channelId, String coverId, String specifyVid) {
        // Three outcomes: an empty coverId shows a fixed toast, a blacklisted cover shows the
        // blacklist toast, and otherwise frame action 1 starts with the cover id, index 0, the
        // given vid and child mode off, followed by a toast.
        TVCommonLog.i("RotatePlayerActivity", "gotoDetailChannel coverId="+coverId+",roundPlayId="+roundPlayId+",channelId="+channelId);
        if (TextUtils.isEmpty(coverId)) {
            showToast("\u672c\u89c6\u9891\u65e0\u66f4\u591a\u8be6\u60c5");
        } else {
            if (BlackListManager.getRecordById(coverId) != null) {
                TvBaseHelper.showToast(getString(R.string.black_list_not_avaliable));
            } else {
                ActionValueMap extra = new ActionValueMap();
                extra.put("id", coverId);
                extra.put("index",  0);
                extra.put("specify_vid", specifyVid);
                extra.put("is_child_mode", false);
                FrameManager.getInstance().startAction(this, 1, extra);
                showToast("\u5df2\u8fdb\u5165\u70b9\u64ad\u6a21\u5f0f");
            }
        }
    }

    @Override
    public void gotoDetailVid(String cid, String vid, String title, String playUrl) {
        TVCommonLog.i("RotatePlayerActivity", "gotoDetailVid vid=" + vid + " cid = " + cid);
        // The blacklist is checked against cid when present, otherwise against vid; e.g. cid ""
        // and a blacklisted vid shows the toast and returns, while both empty skip the check and
        // still start the player.
        if (!TextUtils.isEmpty(cid)) {
            if (BlackListManager.getRecordById(cid) != null) {
                TvBaseHelper.showToast(getString(R.string.black_list_not_avaliable));
                return;
            }
        } else {
            if (!TextUtils.isEmpty(vid)) {
                if (BlackListManager.getRecordById(vid) != null) {
                    TvBaseHelper.showToast(getString(R.string.black_list_not_avaliable));
                    return;
                }
            }
        }
        Intent playIntent = new Intent(this, TVPlayerActivity.class);
        // CLEAR_TOP reuses a TVPlayerActivity already in the task and clears any activities above
        // it.
        playIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        playIntent.putExtra("video_id", vid);
        playIntent.putExtra("cover_id", cid);
        playIntent.putExtra("video_name", title);
        playIntent.putExtra("isIgnoreCopyRight", false);
        playIntent.putExtra("from_voice", false);
        startActivity(playIntent);
    }


    @Override
    public void onErrorListener(int what, int extra) {
        // Without an error view the controller's error is dropped and nothing is shown.
        if (errorView != null) {
            showLoadingErrorView(what, extra);
        }
    }

    /**
     * 打开支付页
     *
     * @param backUrl
     * @param skipH5Param
     */
    @Override
    public void doPay(String backUrl, String skipH5Param) {
        // The VIP source is set to 753 before the H5 page of type 13 opens with the config string
        // and back URL.
        VipSourceManager.getInstance().setFirstSource(753);
        ActionValueMap actionValueMap = new ActionValueMap();
        actionValueMap.put("evvivoConfig", skipH5Param);
        actionValueMap.put("actionurl", backUrl);

        H5Helper.startEvvivo(this, 13, actionValueMap, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1000 with RESULT_OK and an "index" extra stores the chosen channel; onResume,
        // which runs after this callback, passes it to the controller.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("index")) {
                channelIndex = data.getIntExtra("index", -1);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        TVCommonLog.i("RotatePlayerActivity", "### onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);
        // Requests 1235 to 1237 are handled only while mIsControlDefSwitchH5 is set. For 1236 the
        // switch counts as done when the user is now logged in; for the others the returned
        // "isClosePage" extra decides, false when data is null.
        if ((requestCode == 1235
                || requestCode == 1236
                || requestCode == 1237) && mIsControlDefSwitchH5) {
            boolean isClosePage = false;
            if (requestCode == 1236) {
                if (UserAccountInfoServer.getInstance().getUserInfo().isLogin()) {
                    isClosePage = true;
                }
            } else {
                if (data != null) {
                    isClosePage = data.getBooleanExtra("isClosePage", false);
                }
                TVCommonLog.i("RotatePlayerActivity", "### onActivityResult isClosePage = " + isClosePage);
            }
            // Done: mControlDefSwitch is saved as the definition. Not done:
            // mDefBeforeSwitchControlDef is restored, but only if it is non-empty and differs from
            // the current definition.
            if (isClosePage) {
                if (!TextUtils.isEmpty(mControlDefSwitch)) {
                    DefinitionUtils.saveDefinition(mControlDefSwitch, this);
                }
                TVCommonLog.i("RotatePlayerActivity", "### onActivityResult rotate open control def:" + mControlDefSwitch);

            } else {
                if (!TextUtils.isEmpty(mDefBeforeSwitchControlDef)) {
                    if (!TextUtils.equals(DefinitionUtils.getCurrentDefinition(this), mDefBeforeSwitchControlDef)) {
                        DefinitionUtils.saveDefinition(mDefBeforeSwitchControlDef, this);
                        TVCommonLog.i("RotatePlayerActivity", "### onActivityResult rotate open def:" + mDefBeforeSwitchControlDef);
                    }
                }
            }

        }
        // Runs for every request code, so pending switch info never outlives a single result.
        clearControlDefSwitchInfo();
    }

    @Override
    public boolean isCanShowScreenSaver() {
        // Returns false so the base class does not show a screen saver over this page.
        return false;
    }

    @Override
    public void onDefSwitchLogin(String enableLoginSwitch, String beforeSwitchDef) {
        // The requested and previous definitions are recorded before the login page opens, so
        // onActivityResult can keep one or restore the other.
        setControlDefSwitchInfo(enableLoginSwitch, beforeSwitchDef);
        H5Helper.startH5PageLogin(this, "103");
    }

    /**
     * 选择会员清晰度时跳到会员支付界面
     * @param vipDef 被选中的清晰度
     * @param beforeSwitchVipDef 上一次被选中的清晰度
     */
    @Override
    public void onVipDefSwitchPay(String vipDef, String beforeSwitchVipDef) {
        TVCommonLog.i("RotatePlayerActivity", "### onVipDefSwitchPay vipDef=" + vipDef + " defBeforeSwitchVipDef = " + beforeSwitchVipDef);
        setControlDefSwitchInfo(vipDef, beforeSwitchVipDef);

        // "uhd" sets source 713 and "fhd" sets 735; any other definition leaves the first source
        // as it was before opening the pay page.
        if (TextUtils.equals(vipDef, "uhd")) {
            VipSourceManager.getInstance().setFirstSource(713);
        } else if(TextUtils.equals(vipDef, "fhd")) {
            VipSourceManager.getInstance().setFirstSource(735);
        }
        H5Helper.startPay(this, VipManagerProxy.findBidByType(1), 1, "", "",
            230, "", null);

    }

    @Override
    protected boolean onInterceptKeyEvent(KeyEvent event) {
        // 拦截菜单键
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU
                && KeyEvent.ACTION_DOWN == event.getAction()) {
            return true;
        }

        return super.onInterceptKeyEvent(event);
    }

    protected void showToast(String tip) {
        // Both overloads end in TvBaseHelper.showToastByAndroidToast with the given text.
        showToast(tip, Toast.LENGTH_LONG);
    }

    protected void showToast(String tip, int duration) {
        TvBaseHelper.showToastByAndroidToast(tip);
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause while this page is
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForbidScreenShotAndRecordEvent(TextHolder event) {
        TVMediaPlayerUtils.handleScreenshotEvent(this, event);
    }

    @Override
    protected String getExtras() {
        return null;
    }

    @Override
    protected String getDTReportPageId() {
        // Page id and path name below are handed to the base class for reporting; getExtras
        // returns null, so no extras accompany them.
        return "page_carousel_full_screen";
    }

    @Override
    protected String getPathName() {
        return "RotatePlayActivity";
    }

}
