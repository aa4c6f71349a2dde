/*
 * Shows the danmaku settings panel in full screen, hides it after 30 seconds without key input,
 * and reports the settings when it closes. showSetting makes the view visible, starts the hide
 * timer and snapshots speed, font size and alpha. Any key on the view restarts the timer. Back or
 * escape key-up, several player events, leaving full screen or the timer itself close the panel
 * through hideOrResetTimer. Closing posts a close event and a report whose isChanged flag compares
 * the settings with the snapshot. Setting changes made in the view are forwarded as an update
 * event.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import app.keys.MediaEvent;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import app.player2.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import app.player4.PlayerVideoInfo;
import com.tencent.qqlivetv.windowplayer.event.PlayerEvent;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.module.ui.view.DanmakuSettingView;

import java.util.HashMap;
import java.util.Map;

/**
 * 弹幕设置的Presenter
 */
public class DanmakuSettingPresenter extends BasePresenter<DanmakuSettingView> {
    private static final String TAG = "DanmakuSettingPresenter";

    /**
     * Gates hideOrResetTimer, so neither a close nor a timer reset does anything while the panel
     * is hidden.
     */
    private boolean settingVisible;

    /**
     * Settings snapshot taken at show time, and after each close, for the isChanged report flag.
     */
    private int lastSpeed;
    private int lastFontSize;
    private int lastAlpha;

    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    hideSetting();
                    return true;
                }
            }
            // Every key that does not close the panel pushes the 30-second hide back. It returns
            // false so the view still gets the key.
            hideOrResetTimer(true);
            return false;
        }
    };

    public DanmakuSettingPresenter(PlayerType playerType, ModuleStub playerContext) {
        super(playerType, playerContext, TVCommonLog.isDebug());
    }

    @Override
    public void onCreateView() {
        setLayoutResource(R.layout.mediaplayer_module_danmaku_setting_view);
    }

    @Override
    public void onCreateViewFinish() {
        mView.setCustomOnKeyListener(keyListener);
        mView.setOnSettingChangeListener(() -> {
            notifySettingUpdate();
        });
    }

    private void notifySettingUpdate() {
        PlayerUtils.postEvent(mMediaPlayerEventBus, "danmaku_setting_update");
    }

    @Override
    protected boolean onPreDispatch(MediaEvent event, MediaPlayerManager playerMgr, PlayerVideoInfo playerVideoInfo) {
        // 屏蔽弹幕时，弹幕设置功能不能使用
        if (!DanmakuSettingManager.getInstance().isDanmakuAllowed(mMediaPlayerMgr)) {
            // Returns true without reaching the base dispatch whenever danmaku are not allowed for
            // this player.
            return true;
        }

        return super.onPreDispatch(event, playerMgr, playerVideoInfo);
    }

    @Override
    protected void onCreateEventHandler() {
        // Menus, the status bar, stops, completion, mid-roll ads and a new openPlay all close the
        // panel.
        listenTo("menuViewOpen", "statusbarOpen", "stop", "player_exit", "completion", "mid_ad_start","openPlay").onAction(this::hideSetting);
        listenTo("danmaku_setting_open").onAction(this::onSettingOpen);
    }

    private void onSettingOpen() {
        // 全屏时才能显示
        if (mIsFull) {
            showSetting();
        }
    }


    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType type) {
        super.doSwitchWindows(type);

        if (!mIsFull) {
            if (mView != null) {
                hideSetting();
            }
        }
    }

    //显示弹幕设置
    public void showSetting() {
        settingVisible = true;

        TVCommonLog.i(TAG, "[DM] show setting");

        createView();
        mView.setVisibility(View.VISIBLE);
        mView.focusSeekBar();

        hideOrResetTimer(true);

        // 记录当前值，退出时判断是否要上报
        lastSpeed = DanmakuSettingManager.getInstance().getSpeedSetting();
        lastFontSize = DanmakuSettingManager.getInstance().getFontSetting();
        lastAlpha = DanmakuSettingManager.getInstance().getTransSetting();
    }

    public void hideSetting() {
        hideOrResetTimer(false);
    }

    public void hideOrResetTimer(boolean resetTimerOnly) {
        // A hide still pending after a manual close does nothing here because this flag is already
        // false.
        if (!settingVisible) return;

        if (!resetTimerOnly) {
            if (mView != null) {
                TVCommonLog.i(TAG, "[DM] hide setting");

                settingVisible = false;
                mView.clearFocus();
                mView.setVisibility(View.GONE);

                PlayerUtils.postEvent(mMediaPlayerEventBus, "danmaku_setting_close");

                {// 上报埋点
                    int speed = DanmakuSettingManager.getInstance().getSpeedSetting();
                    int fontSize = DanmakuSettingManager.getInstance().getFontSetting();
                    int alpha = DanmakuSettingManager.getInstance().getTransSetting();

                    Map<String, String> params = new HashMap<>();
                    // Each value is reported as the setting minus 2, e.g. a speed setting of 3 is
                    // sent as "1".
                    params.put("speed", "" + (speed - 2));
                    params.put("fontSize", "" + (fontSize - 2));
                    params.put("alpha", "" + (alpha - 2));
                    // The flag is "0" only when all three settings match the snapshot taken at
                    // show time.
                    params.put("isChanged", (speed == lastSpeed && fontSize == lastFontSize && alpha == lastAlpha) ? "0" : "1");

                    // Refreshes the snapshot so the next close compares against these values.
                    lastSpeed = speed;
                    lastFontSize = fontSize;
                    lastAlpha = alpha;

                    {// barrage
                        PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_set_disappear", null, params, false, "click", null, "ChosenList", "barrage");
                    }
                }
            }
        } else {

            // Removing first leaves at most one pending hide, fired 30000 ms after the last show
            // or key.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 30000L);
        }
    }

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideOrResetTimer(false);
        }
    };

    /**
     * Uses the main looper, so hideRunnable runs on the UI thread that owns the view.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
}
