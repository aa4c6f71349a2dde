/*
 * Presenter for the danmaku settings panel. It registers for player events on entry and hides the
 * panel when menus, the status bar, stop, completion, mid-roll ads, new playback or player exit
 * take over. It shows the panel on the open event. While shown, the panel stays up on a 30-second
 * main-thread timer that key presses restart. On hiding, it sends a close event and reports the
 * current settings, plus whether they differ from the values captured when it was shown. The
 * showing flag gates every hide and timer action, so showSetting must run before scheduleHide has
 * any effect.
 */
package com.tencent.qqlivetv.windowplayer.module.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.media.MediaPlayerManager;
import com.tencent.qqlivetv.model.danmaku.DanmakuSettingManager;
import com.tencent.qqlivetv.tvplayer.PlayerContext;
import com.tencent.qqlivetv.tvplayer.PlayerReport;
import com.tencent.qqlivetv.tvplayer.PlayerUtils;
import com.tencent.qqlivetv.tvplayer.event.PlayerEvent;
import com.tencent.qqlivetv.tvplayer.result.EventResult;
import com.tencent.qqlivetv.windowplayer.base.ModuleView;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.view.DanmakuSettingView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DanmakuSettingPresenter extends Presenter {
    private boolean showing;
    private int lastSpeed;
    private int lastFontSize;
    private int lastAlpha;

    @Override
    public ModuleView onCreateView(WindowHost windowHost) {
        return createView(windowHost);
    }

    /**
     * Back or Escape on key up hides the panel and consumes the key. Every other key, including
     * the down half of Back, restarts the auto-hide timer and returns false so the view still
     * handles it.
     */
    View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && event.getAction() == KeyEvent.ACTION_UP) {
                hideSetting();
                return true;
            }
            scheduleHide(true);
            return false;
        }
    };

    /**
     * Runs when the 30-second timer expires and hides the panel immediately through the same path
     * as an explicit hide.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            scheduleHide(false);
        }
    };

    public DanmakuSettingPresenter(String name,WindowHost windowHost) {
        super(name, windowHost);
    }

    @Override
    public void onEnter(MediaPlayerManager mediaPlayerMgr, PlayerContext playerContext) {
        super.onEnter(mediaPlayerMgr, playerContext);
        ArrayList<String> eventList = new ArrayList<>();
        eventList.add("interSwitchPlayerWindow");
        eventList.add("menuViewOpen");
        eventList.add("statusbarOpen");
        eventList.add("stop");
        eventList.add("completion");
        eventList.add("mid_ad_start");
        eventList.add("openPlay");
        eventList.add("danmaku_setting_open");
        eventList.add("player_exit");
        // onEvent only receives the names registered here, so a new trigger must be added to this
        // list as well as to onEvent.
        getEventBus().register(eventList, this);
    }

    public DanmakuSettingView createView(WindowHost windowHost) {
        windowHost.loadLayout(2131361975);
        moduleView = (DanmakuSettingView) windowHost.getContentView();
        ((DanmakuSettingView) moduleView).setCustomOnKeyListener(keyListener);
        ((DanmakuSettingView) moduleView).setOnSettingChangeListener(new DanmakuSettingView.OnSettingChangeListener() {
            @Override
            public void onSettingChanged() {
                PlayerUtils.sendEvent(playerContext,"danmaku_setting_update");
            }
        });
        return (DanmakuSettingView) moduleView;
    }

    @Override
    public EventResult onEvent(PlayerEvent event) {
        // When the manager disallows danmaku for the current player, every event is ignored,
        // including the hide triggers.
        if(!DanmakuSettingManager.getInstance().isDanmakuAllowed(mediaPlayerManager)) return null;
        if(TextUtils.equals("menuViewOpen",event.getEventName())
                || TextUtils.equals("statusbarOpen",event.getEventName())
                || TextUtils.equals("stop",event.getEventName())
                || TextUtils.equals("player_exit",event.getEventName())
                || TextUtils.equals("completion",event.getEventName())
                || TextUtils.equals("mid_ad_start",event.getEventName())
                || TextUtils.equals("openPlay",event.getEventName())){
            hideSetting();
        }else if(TextUtils.equals("danmaku_setting_open",event.getEventName()) && isShowing()){
            showSetting();
        }
        return null;
    }

    @Override
    public void doSwitchWindows(WindowPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        if(!isShowing() && moduleView != null){
            hideSetting();
        }
    }

    /**
     * 显示弹幕设置界面
     */
    public void showSetting(){
        // Set before scheduleHide, which does nothing unless showing is true, so the timer below
        // actually starts.
        showing = true;
        TVCommonLog.i("DanmakuSettingPresenter", "[DM] show setting");
        createView();
        ((DanmakuSettingView)moduleView).setVisibility(View.VISIBLE);
        ((DanmakuSettingView) moduleView).requestSeekFocus();
        scheduleHide(true);

        // Snapshot of the settings at open time; the hide path compares the closing values against
        // these to fill isChanged.
        lastSpeed = DanmakuSettingManager.getInstance().getSpeedSetting();
        lastFontSize = DanmakuSettingManager.getInstance().getFontSetting();
        lastAlpha = DanmakuSettingManager.getInstance().getTransSetting();
    }

    /**
     * 隐藏弹幕设置界面
     */
    public void hideSetting() {
        scheduleHide(false);
    }

    /**
     * 隐藏弹幕设置界面延时
     * @param show true 重新计时自动隐藏，false 立即隐藏
     */
    public void scheduleHide(boolean show) {
        // Calls while hidden are no-ops, so a late hideRunnable or a repeated hide cannot send a
        // second close event or report.
        if(showing) {
            if (!show) {
                // Without a view there is nothing to hide, and the flag stays set.
                if(moduleView != null){
                    TVCommonLog.i("DanmakuSettingPresenter", "[DM] hide setting");
                    showing = false;
                    ((DanmakuSettingView) moduleView).clearFocus();
                    ((DanmakuSettingView) moduleView).setVisibility(View.GONE);
                    PlayerUtils.sendEvent(playerContext, "danmaku_setting_close");


                    int curSpeed = DanmakuSettingManager.getInstance().getSpeedSetting();
                    int curFontSize = DanmakuSettingManager.getInstance().getFontSetting();
                    int curAlpha = DanmakuSettingManager.getInstance().getTransSetting();
                    Map<String, String> mapKeyValue = new HashMap<>();
                    // Values are reported shifted down by 2, e.g. a stored speed of 3 is sent as
                    // "1".
                    mapKeyValue.put("speed", "" + (curSpeed - 2));
                    mapKeyValue.put("fontSize", "" + (curFontSize - 2));
                    mapKeyValue.put("alpha", "" + (curAlpha - 2));
                    // Example: speed 3 at open and 4 at close gives isChanged "1"; identical
                    // values for all three settings give "0".
                    boolean unchanged = (curSpeed == lastSpeed && curFontSize == lastFontSize && curAlpha == lastAlpha);
                    mapKeyValue.put("isChanged", unchanged ? "0" : "1");
                    lastSpeed = curSpeed;
                    lastFontSize = curFontSize;
                    lastAlpha = curAlpha;
                    PlayerReport.playerReport("PlayerActivity", "mediaplayer_playermenu_barrage_set_disappear", null, mapKeyValue, false, "click", null, "ChosenList", "barrage");
                }
            } else {
                // Removing first keeps at most one pending hide, so each call pushes the deadline
                // 30000 ms from now.
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 30000);
            }
        }
    }

    /**
     * Bound to the main looper so hideRunnable changes the view on the UI thread, whichever thread
     * scheduled it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public EventResult onAsyncEvent(PlayerEvent event) {
        return null;
    }
}
