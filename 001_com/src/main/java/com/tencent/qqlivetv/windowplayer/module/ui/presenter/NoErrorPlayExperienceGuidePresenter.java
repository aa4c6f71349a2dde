/*
 * Shows a feedback guide during full-screen playback once the same video has been entered often
 * enough within a time window. The video is keyed by its collection id when the subtitle flag is
 * on, otherwise by its cover id. An openPlay event marks an entry as pending; a played event in
 * full screen, or a switch to full screen while playing, records it in a list shared by every
 * instance. Closing the status bar or menu then posts a show 500 ms later if the count has reached
 * the limit. Showing re-checks full screen, playback, ads and suppression, picks a state from
 * device uptime and hides again after 5 seconds, while completion, error, stop and exit cancel
 * both posted tasks.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlive.utils.FeedBackUtils;
import com.tencent.qqlivetv.tvplayer.model.VideoCollection;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.view.NoErrorPlayExperienceGuideView;

import annotation.EnterTrack;

import app.keys.KeyEventUtils2;

import java.util.ArrayList;
import java.util.Iterator;

import ad2.TVMediaPlayerUtils;

import app.player2.MediaPlayerManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.player.base.BasePlayerData;

@EnterTrack(enterTime = EnterTime.open)
public class NoErrorPlayExperienceGuidePresenter extends BasePresenter<NoErrorPlayExperienceGuideView> {
    private static final String TAG = "NoErrorPlayExperienceGuidePresenter";
    /** Key of the guide config */
    private static final String CONFIG_NAME = "no_error_play_experience_guide_config";

    /**
     * Static, so it is shared by every instance in the process and survives onExit; entries from
     * earlier sessions still count while they are within enterTimeLimit seconds of a new entry.
     */
    private static final ArrayList<EnterInfo> enterRecords = new ArrayList<>();
    /**
     * Created on the main looper only when the guide is enabled; every use checks for null, so a
     * disabled presenter never posts a task.
     */
    private Handler handler;
    /**
     * Uptime in hours at which tipsState becomes 1 instead of 2; the default is 168, which is 7
     * days.
     */
    private int bootHoursLimit;
    /**
     * Number of entries of one video needed before a show is scheduled; the default is 3.
     */
    private int enterTimesLimit;
    /**
     * Window in seconds, compared against server time in seconds; records older than this relative
     * to the newest entry are dropped. The default is 60.
     */
    private int enterTimeLimit;
    /**
     * Passed to the view's showGuide; canResumeTips sets it just before each show.
     */
    private int tipsState = 0;
    /**
     * Set by openPlay and consumed by the next played event in full screen, or cleared when a
     * window switch records the entry itself.
     */
    private boolean pendingShow = false;
    private boolean enabled = true;

    /**
     * Matching entries found by the last recordEnter, capped at enterTimesLimit; it is zeroed
     * after a show, on a switch to the small window and on reset.
     */
    private int enterCount = 0;

    private final Runnable showTask = () -> onShowTimeout();
    private final Runnable hideTask = () -> onHideTimeout();

    public NoErrorPlayExperienceGuidePresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub);
        // Config is applied before the check below, so enabled already reflects the config here.
        applyConfig();
        if (enabled) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    private static class EnterInfo {
        String vidOrPid;
        long enterTime;

    }

    /**
     * Treated as milliseconds, since getServerTimeSeconds divides it by 1000.
     */
    public static long getServerTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    private long getElapsedHours() {
        // elapsedRealtime counts milliseconds since boot, including sleep; integer division
        // truncates, so 5,399,000 ms gives 1 hour.
        return SystemClock.elapsedRealtime() / (3600 * 1000);
    }

    // 1 once the device has been up for the given hours, otherwise 2
    private int getStateForHours(int hours) {
        // With the default of 168: a device up for 200 hours gives 1, and one up for 10 hours
        // gives 2.
        return getElapsedHours() >= hours ? 1 : 2;
    }

    private JSONObject loadConfig() {
        // Returns null when the config is missing or is not valid JSON, and applyConfig then uses
        // its built-in defaults.
        String config = ConfigManager.getInstance().getConfig(CONFIG_NAME, "");
        TVCommonLog.i(TAG, "no error play experience guide config:" + config);
        JSONObject jObject = null;
        if (!TextUtils.isEmpty(config)) {
            try {
                jObject = new JSONObject(config);
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "parse JSONException:" + e.getMessage());
            }
        }
        return jObject;
    }

    private long getServerTimeSeconds() {
        return getServerTime() / 1000L;
    }

    private String getCurrentVidOrPid() {
        BasePlayerData playerData = getPlayerData();
        // An empty id is returned when player data, the manager or the video info is missing.
        if (playerData == null || mMediaPlayerMgr == null || mMediaPlayerMgr.getVideoInfo() == null) {
            return "";
        }
        // With the subtitle flag on, entries are keyed by the collection id instead of the cover
        // id.
        if (getPlayerData().isSubtitleOn()) {
            if (mMediaPlayerMgr.getVideoInfo().getCollection() != null) {
                return mMediaPlayerMgr.getVideoInfo().getCollection().id;
            }
            return "";
        }
        return getPlayerData().getCoverId();
    }

    private void hideGuide() {
        if (mView != null) {
            mView.hide();
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "no_error_play_experience_guide_hide");
        }
    }

    private void applyConfig() {
        JSONObject noErrorPlayExperienceGuideConfig = loadConfig();

        if (noErrorPlayExperienceGuideConfig != null) {
            // The opt defaults match the built-in ones, so a partial config only overrides the
            // keys it contains.
            enabled = noErrorPlayExperienceGuideConfig.optBoolean("enable", true);
            enterTimesLimit = noErrorPlayExperienceGuideConfig.optInt("player_enter_times", 3);
            enterTimeLimit = noErrorPlayExperienceGuideConfig.optInt("player_enter_time_limits", 60);
            bootHoursLimit = noErrorPlayExperienceGuideConfig.optInt("machine_boot_time", 168);
        } else {
            enabled = true;
            enterTimesLimit = 3;
            enterTimeLimit = 60;
            bootHoursLimit = 168;
        }
    }

    /**
     * Declines unless the player is full screen, showing no ad, playing and not suspended. On
     * success it also sets tipsState, which is why showGuide must call it before showing.
     */
    private boolean canResumeTips() {
        if (!mIsFull) {
            return false;
        }
        if (mMediaPlayerMgr.isAdPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is playing ad");
            return false;
        }
        if (!mMediaPlayerMgr.isPlayerPlaying()) {
            TVCommonLog.i(TAG, "try to resume tips but is not playing");
            return false;
        }
        if (suppressor().isSuspended()) {
            return false;
        }

        tipsState = getStateForHours(bootHoursLimit);
        return true;
    }

    private void onFeedbackConfirmed() {
        TVCommonLog.i(TAG, "onOKToFeedback");
        if(mView == null)
            return;
        // The feedback page opens only when the current context is an Activity, but the guide is
        // hidden either way.
        Context ctx = MediaPlayerLifecycleManager.getInstance().getCurrentContext();
        if (ctx instanceof Activity) {
            FeedBackUtils.gotoFeedBack((Activity) ctx);
        }
        hideGuide();
    }

    private void onHideTimeout() {
        TVCommonLog.isDebug();
        hideGuide();
    }

    private void onShowTimeout() {
        TVCommonLog.isDebug();
        showGuide();
    }


    private final NoErrorPlayExperienceGuideView.FeedbackListener feedbackListener = () -> onFeedbackConfirmed();
    
    private boolean markPendingShow() {
        // Returns true to the onEventHandled listener registered for openPlay.
        pendingShow = true;
        return true;
    }

    private void handlePendingEnter() {
        // An entry is recorded only in full screen; otherwise the flag stays set.
        if (pendingShow && mIsFull) {
            recordEnter();
            pendingShow = false;
        }
    }

    private void scheduleShowIfEnough() {
        // Removing first leaves a single pending show when the status bar and the menu close in
        // quick succession.
        if (enterCount >= enterTimesLimit && handler != null) {
            handler.removeCallbacks(showTask);
            handler.postDelayed(showTask, 500);
        }
    }

    private void onPlaybackEnded() {
        resetState();
    }

    private void onSuppressChanged(boolean visible) {
        hideIfNotSuppressed();
    }

    private void hideIfNotSuppressed() {
        // Hides the guide whenever the suppressor reports that it is suspended.
        if (suppressor().isSuspended()) {
            hideGuide();
        }
    }

    // Drops records older than the time limit, then counts the entries of the current video
    private void recordEnter() {
        long enterTime = getServerTimeSeconds();
        String vidOrPid = getCurrentVidOrPid();
        EnterInfo info = new EnterInfo();
        info.enterTime = enterTime;
        info.vidOrPid = vidOrPid;
        enterRecords.add(info);
        Iterator<EnterInfo> it = enterRecords.iterator();
        while (it.hasNext()) {
            // Example with a limit of 60 and entries at 100, 130 and 170 seconds: at 170 the
            // record from 100 is 70 s old and is removed, while the one from 130 is kept.
            if ((enterTime - it.next().enterTime) > enterTimeLimit) {
                it.remove();
            }
        }
        // Recounted from zero on each call, so only records still inside the window and matching
        // the current id count, including the one just added.
        enterCount = 0;
        for (EnterInfo cur : enterRecords) {
            if (!TextUtils.equals(vidOrPid, cur.vidOrPid)) {
                continue;
            }
            enterCount++;
            TVCommonLog.i(TAG, "mEnterTimes = " + enterCount + " vidOrPid = " + cur.vidOrPid +" enterTime = " + cur.enterTime);
            // Counting stops at the limit; in the example above two matching records give 2, which
            // is below the default of 3, so no show is scheduled.
            if (enterCount >= enterTimesLimit) {
                break;
            }
        }
    }

    private void resetState() {
        pendingShow = false;
        enterCount = 0;
        if (handler != null) {
            // Cancelling both tasks stops a delayed show or hide from firing after playback has
            // ended or the presenter has exited.
            handler.removeCallbacks(hideTask);
            handler.removeCallbacks(showTask);
        }
        if (mView != null) {
            // Hides the view directly, without posting the hide event that hideGuide sends.
            mView.hide();
        }
    }

    private void showGuide() {
        if (!canResumeTips()) {
            return;
        }

        createView();
        if (mView != null) {
            mView.showGuide(tipsState);
            // Zeroing the count means a later show needs enterTimesLimit fresh entries before a
            // menu close schedules it again.
            enterCount = 0;
            TVMediaPlayerUtils.postEventWithArgs(mMediaPlayerEventBus, "no_error_play_experience_guide_show");
            if (handler != null) {
                handler.removeCallbacks(hideTask);
                // Auto-hide after 5 s; the earlier hide task is removed so only one is ever
                // pending.
                handler.postDelayed(hideTask, 5000);
            }
            TVCommonLog.i(TAG, "show guide success");
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "dispatchKeyEvent event = " + event.toString());
        }
        MediaPlayerManager mgr = mMediaPlayerMgr;
        NoErrorPlayExperienceGuideView view = mView;
        // Keys are consumed only while alive with both a manager and a visible view.
        if (!mIsAlive || mgr == null || view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        int keyCode = event.getKeyCode();
        // Back only closes the guide, and the key is consumed.
        if (KeyEventUtils2.isBackKey(keyCode)) {
            hideGuide();
            return true;
        }
        // Volume keys and keys that TvBaseHelper reports as not shielded pass through and leave
        // the guide on screen.
        if (KeyEventUtils2.isVolumeKey(keyCode) || TvBaseHelper.isNoShieldKey(keyCode)) {
            return false;
        }
        // Any other key closes the guide and is forwarded through notifyKeyEvent, then reported as
        // consumed.
        hideGuide();
        notifyKeyEvent(event);

        return true;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);
        TVCommonLog.i(TAG, "doSwitchWindows windowType = " + windowType + " isFull = " + mIsFull);
        // Entering full screen while playing counts as an entry at once and clears pendingShow, so
        // the next played event does not count it again.
        if (mIsFull) {
            if (mMediaPlayerMgr != null) {
                if (mMediaPlayerMgr.isPlayerPlaying()) {
                    recordEnter();
                    pendingShow = false;
                }
            }
        } else {
            // Leaving full screen hides the guide and drops the count, so a later menu close
            // cannot schedule a show from old entries.
            hideGuide();
            enterCount = 0;
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        // The short-circuit keeps a null mView from being used; focus is claimed only if the view
        // already has it or gets it.
        if (!(isShowing() && mIsFull && mView != null) ||
                !(mView.hasFocus() || mView.requestFocus())) {
            return false;
        }
        return true;
    }

    @Override
    protected void onCreateEventHandler() {
        // When disabled, no listeners are registered, so the guide never appears.
        if (!enabled) {
            return;
        }

        listenTo("openPlay").onEventHandled(() -> markPendingShow());
        listenTo("played").onEvent(() -> handlePendingEnter());
        listenTo("statusbarClose", "menuViewClose").onEvent(() -> scheduleShowIfEnough());
        listenTo("completion", "error", "stop").onEvent(() -> onPlaybackEnded());
        // Registers the pay panel, menu, half-screen and full-screen info layer widget types with
        // the suppressor; canResumeTips declines while it is suspended, and the visibility
        // listener hides the guide.
        suppressor().suspend(
                        WidgetType.widget_pay_panel,
                        WidgetType.widget_menu,
                        WidgetType.widget_half_screen,
                        WidgetType.widget_full_screen_info_layer);
        suppressor().setVisibilityListener((visible) -> onSuppressChanged(visible));
    }

    @Override
    public void onCreateView() {
        setLayoutResource(ResourceIds2.layoutNoErrorPlayExperienceGuide);
    }

    @Override
    public void onCreateViewFinish() {
        super.onCreateViewFinish();
        if (mView != null) {
            mView.setOnFeedbackListener(feedbackListener);
            // The view starts unfocusable and invisible; dispatchKeyEvent ignores keys until the
            // view becomes VISIBLE.
            mView.setFocusable(false);
            mView.setFocusableInTouchMode(false);
            mView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);
    }

    @Override
    public void onExit() {
        super.onExit();
        TVCommonLog.i(TAG, "onExit");
        resetState();
    }
}
