/*
 * Drives a status bar home button that can pop up a tips bar. The item registers on the event bus
 * at bind and on each resume, and unregisters on pause and unbind; a PassThroughTwentyTwo event
 * shows the tips bar if the item is enabled and showed, records the show with
 * GoHomeSmallBarReporter and starts a 15 s auto-hide timer. Pausing, losing the shown-and-attached
 * state, or the timer dismisses the bar and reports whether the close was automatic. Exposure and
 * click reports go to StatusBarReporter, and the tips title can be replaced from a JSON config
 * read at bind time.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;

import androidx.databinding.ObservableMap;

import app.follow.event.PassThroughTwentyTwo;
import app.statusbar.GoHomeSmallBarReporter;
import app.statusbar.StatusBarReporter;
import app.statusbar.StatusBarStateManager;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.statusbar.base.TipsViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeButtonViewModel extends StatusBarBaseViewModel {

    public final String logTag;
    public TipsViewInfo tipsBar;

    private String defaultTitle;
    private String tipsTitle;
    private String tipsSubtitle;
    private String tipsDetail;

    private boolean tipsShown;
    private TipsObserver tipsListener;

    /**
     * Both runnables are fields so pending runs can be removed from the shared handler before
     * reposting.
     */
    private final Runnable exposureRunnable = this::reportTipsExposure;
    private Runnable autoHideRunnable = this::autoHideTipsBar;

    public HomeButtonViewModel() {
        // The hashCode suffix tells instances apart in the log.
        logTag = "HomeButtonViewModel" + "_" + hashCode();
        this.tipsShown = false;
        this.tipsBar = null;
        this.defaultTitle = "极光首页";
        this.tipsTitle = "更多精彩内容，戳我~";
        this.tipsSubtitle = "";
        this.tipsDetail = "";
    }

    private void reportTipsExposure() {
        // Runs 500 ms after scheduling, so it re-checks that the item is still active and showed
        // before reporting.
        if (isActive() && isShowed()) {
            StatusBarReporter.reportBackHomeShow(this.getPageKey(), this.getDataKey());
        }
    }

    private void showTipsBar() {
        String title = this.tipsTitle;
        TVCommonLog.i(logTag, "showTipsBar: title=" + title);
        // A new view is built whenever the field is null; hideTipsBar2 and onStop2 null it, so the
        // next show creates a fresh one. The last argument is -98 when the status bar has no title
        // text and -40 otherwise.
        if (this.tipsBar == null) {
            this.tipsBar = this.createTipsView(800, 112, TextUtils.isEmpty(this.getStatusBar2().getTitleText()) ? -98 : -40);
            this.tipsBar.setText(title);
            this.tipsBar.setBackgroundRes(R.drawable.tips_bar_bg);
        }
        this.showTipsView(this.tipsBar);
    }

    private void loadTipsConfig() {
        String config = AndroidNDKSyncHelper.getStatusbarHpBtnConfig();
        // An empty config or invalid JSON keeps the current title; a config without smallbar_title
        // falls back to the default text.
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject json = new JSONObject(config);
                this.tipsTitle = json.optString("smallbar_title", "更多精彩内容，戳我~");
            } catch (JSONException ignored) {
            }
        }
    }

    private void scheduleExposureReport() {
        // Removing first debounces: repeated calls within 500 ms lead to one report, 500 ms after
        // the last call.
        this.getHandler().removeCallbacks(this.exposureRunnable);
        this.getHandler().postDelayed(this.exposureRunnable, 500L);
    }


    private void autoHideTipsBar() {
        boolean isAutoHide = true;
        this.hideTipsBar2(isAutoHide);
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        super.onResumedChanged(resumed);
        if (resumed) {
            this.registerEventBus();
        } else {
            this.unregisterEventBus();
            // Leaving the resumed state counts as a manual close, so the report gets "1".
            this.hideTipsBar2(false);
        }
    }

    @Override
    protected void onShownAndAttached2(boolean shownAndAttached) {
        super.onShownAndAttached2(shownAndAttached);
        TVCommonLog.i(this.logTag, "onShownAndAttached() called with: isShownAndAttached = [" + shownAndAttached + "]");
        if (shownAndAttached) {
            this.scheduleExposureReport();
        } else {
            this.hideTipsBar2(false);
        }

    }

    public void hideTipsBar2(boolean isAutoHide) {
        TVCommonLog.i(this.logTag, "hideTipsBar() called with: isAutoHide = [" + isAutoHide + "]");
        // Does nothing when no tips bar is showing, so repeated hides report one close only.
        if (this.tipsBar != null) {
            this.dismissTipsView(this.tipsBar);
            this.tipsBar = null;
            int state = 3;
            StatusBarStateManager.getInstance().setState(state, Integer.MAX_VALUE);
            // Close reason "0" is sent only for the timer-driven hide; every other hide sends "1".
            if (isAutoHide) {
                GoHomeSmallBarReporter.reportTipsClose("0");
            } else {
                GoHomeSmallBarReporter.reportTipsClose("1");
            }
        }
    }

    public void showTipsBarIfEligible() {
        if (!isEnabled()) {
            return;
        }
        if (!isShowed()) {
            return;
        }
        // Only the view is shown in a posted task; the state update, timer and show counters run
        // right away in this call.
        this.getHandler().post(() -> HomeButtonViewModel.this.showTipsBar());
        int state = 1;
        StatusBarStateManager.getInstance().setState(3, state);
        // Removing first restarts the 15 s timer when a show happens while a tips bar is still up;
        // showTipsBar reuses the existing view in that case.
        this.getHandler().removeCallbacks(this.autoHideRunnable);
        this.getHandler().postDelayed(this.autoHideRunnable, this.getAutoHideDelay());
        GoHomeSmallBarReporter.reportTipsShow();
        GoHomeSmallBarReporter.increaseAllShowCount();
        GoHomeSmallBarReporter.increaseDayShowCount();
        GoHomeSmallBarReporter.saveShowedTime();
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        super.onClick(view);
        StatusBarReporter.reportBackHomeClick(this.getPageKey(), this.getDataKey());
    }

    @Override
    public int getPosition() {
        return 11;
    }


    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onShowGoHomeTipsBarEvent(PassThroughTwentyTwo event) {
        this.showTipsBarIfEligible();
    }


    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
        this.registerEventBus();
        this.tipsListener = new HomeButtonViewModel.TipsObserver();
        // Paired with removeStateListener in onUnbind, which also nulls the field so a second
        // unbind skips removal.
        StatusBarStateManager.getInstance().addStateListener(this.tipsListener);
        this.loadTipsConfig();
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        this.unregisterEventBus();
        this.getHandler().removeCallbacks(this.exposureRunnable);
        if (this.tipsListener != null) {
            StatusBarStateManager.getInstance().removeStateListener(this.tipsListener);
            this.tipsListener = null;
        }

    }


    @Override
    protected void onStop2() {
        super.onStop2();
        // Forgets the view without dismissing it or reporting a close.
        this.tipsBar = null;
    }

    private int getAutoHideDelay() {
        return 15000;
    }

    class TipsObserver extends ObservableMap.OnMapChangedCallback<ObservableMap<Integer, Integer>, Integer, Integer> {
        TipsObserver() {
        }

        @Override
        public void onMapChanged(ObservableMap<Integer, Integer> sender, Integer key) {
            int tipsBarState = 3;
            if (tipsBarState == key.intValue()) {
                int val = sender.get(key);
            }

        }
    }
}
