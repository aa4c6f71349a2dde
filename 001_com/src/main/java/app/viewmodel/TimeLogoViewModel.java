/*
 * Drives a status-bar element that shows a logo icon and, in some minutes, the current time text
 * in the icon's place. A minute-unit PeriodicTask built on the main looper calls updateTimeText on
 * each tick. refreshTicker restarts that task when the shown-and-attached state changes or a
 * PassThroughOne time-change event arrives, and lifecycle stop halts it. createView must run
 * before the update methods, since they read mBinding.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.PeriodicTask;

import app.databinding.CompatTextBaseBinding;
import app.follow.event.PassThroughOne;
import com.lanvenex.utils.common.TimeFormatUtils;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeLogoViewModel extends BaseStatusBarViewModel {
    private CompatTextBaseBinding mBinding;
    private final Calendar mCalendar = Calendar.getInstance(TimeZone.getDefault());
    /**
     * Built on the main looper; the interval comes from RenbeLixManager.getCurrentTimeSync()
     * rather than a fixed value, and each tick redraws the time text.
     */
    private final PeriodicTask mTicker = new PeriodicTask(Looper.getMainLooper(), TimeUnit.MINUTES) {
        @Override
        protected long getIntervalMillis() {
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public void onTick() {
            TimeLogoViewModel.this.updateTimeText();
        }
    };

    private void refreshTicker() {
        // Stopping first means a running ticker is restarted, not started twice; it stays stopped
        // when the view is neither shown and attached nor active.
        this.mTicker.stop();
        if (isShownAndAttached() || isActive()) {
            this.mTicker.start();
        }
    }

    private void requestRelayout() {
        // Switching between the icon and the time text changes the element's width, so the whole
        // status bar is asked to lay out again.
        getStatusBarView().requestLayout();
    }

    private void updateLogoView() {
        if (isShownAndAttached()) {
            // Icon height is fixed at 48 design pixels, converted to device pixels, before the
            // drawable is set.
            ViewUtils.setLayoutHeight(this.mBinding.iconImage, AutoDesignUtils.designpx2px(48.0f));
            this.mBinding.iconImage.setImageResource(R.drawable.statusBarLogo);
            updateTimeText();
        }
    }

    @Override
    protected void onResumedChanged(boolean hasResumed) {
        super.onResumedChanged(hasResumed);
    }

    @Override
    protected void onShownAndAttached2(boolean shownAndAttached) {
        super.onShownAndAttached2(shownAndAttached);
        updateLogoView();
        refreshTicker();
    }

    public void updateTimeText() {
        // Each call starts from the icon-only state: extra text cleared and hidden, icon shown,
        // time text set but hidden.
        this.mBinding.extraText.setText("");
        this.mBinding.extraText.setVisibility(View.GONE);
        this.mBinding.iconImage.setVisibility(View.VISIBLE);
        this.mBinding.nameText.setVisibility(View.GONE);
        this.mBinding.nameText.setText(TimeFormatUtils.getCurrentTimeText());
        String timeText = TimeFormatUtils.getCurrentTimeText();
        // When the part after the first ':' is "00", the time text replaces the icon.
        if (!TextUtils.isEmpty(timeText) && timeText.split(":").length > 0 && "00".equals(timeText.split(":")[1])) {
            // For example "14:00" splits into "14" and "00", so the time shows instead of the
            // icon; "14:05" keeps the icon.
            this.mBinding.iconImage.setVisibility(View.GONE);
            this.mBinding.nameText.setVisibility(View.VISIBLE);
        }
        requestRelayout();
    }

    @Override
    @SuppressLint({"WrongThread"})
    public void createView(ViewGroup parent) {
        // Inflated with attachToRoot false; setRootView then hands the root to the base class.
        this.mBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), ResourceIds2.compatTextBase, parent, false);
        setRootView(this.mBinding.getRoot());
    }

    @Override
    protected void onLifecycleStateChanged(TVLifecycle.State state) {
        super.onLifecycleStateChanged(state);
        String tag = "ssb-TimeAndLogoExtViewModel";
        TVCommonLog.i(tag, "onLifecycleStateChanged:" + state);
        if (state == TVLifecycle.State.DESTROYED) {
            // Unregistered only on destroy; onLifecycleStarted and RESUMED both register, so
            // registration may happen more than once.
            unregisterEventBus();
        } else if (state == TVLifecycle.State.RESUMED) {
            registerEventBus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChangeEvent(PassThroughOne one) {
        String tag = "ssb-TimeAndLogoExtViewModel";
        StringBuilder sb = new StringBuilder();
        sb.append("TimeChangeEvent current timezone :");
        sb.append(TimeZone.getDefault().getID());
        TVCommonLog.i(tag, sb.toString());
        // Re-reads the default time zone after the change, then restarts the ticker so later ticks
        // follow the new time.
        this.mCalendar.setTimeZone(TimeZone.getDefault());
        refreshTicker();
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStarted(lifecycleOwner);
        registerEventBus();
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStopped(lifecycleOwner);
        // Only stops the ticker; it runs again the next time refreshTicker is called from a
        // shown-state change or a time-change event.
        this.mTicker.stop();
    }
}
