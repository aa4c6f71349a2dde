/*
 * Drives the status-bar clock and logo, drawn by a TimeAndLogoComponent hosted in a HiveView built
 * in onCreateView. A PeriodicTask on the main looper ticks in minute units and rewrites the time
 * text. refreshTimer keeps it running only while the view is shown, attached and active, so each
 * visibility or activity change calls it again. The model listens on the event bus for
 * PassThroughOne time-change events. It registers when the lifecycle is attached or resumed and
 * unregisters when the lifecycle is destroyed or detached, and detaching also stops the ticker.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.statusbar.view.TimeAndLogoComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycle;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.PeriodicTask;

import com.lanvenex.utils.common.TimeFormatUtils;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import app.follow.event.PassThroughOne;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TimeAndLogoHiveViewModel extends BaseStatusBarViewModel {

    private TimeAndLogoComponent timeLogo;
    private HiveView hiveView;

    /**
     * Kept on the device default time zone; onTimeChangeEvent resets it when the zone changes.
     */
    private final Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

    /**
     * Ticks on the main looper, so onTick can touch the component directly.
     */
    private final PeriodicTask minuteTicker = new PeriodicTask(Looper.getMainLooper(), TimeUnit.MINUTES) {
        @Override
        protected long getIntervalMillis() {
            // 以对齐后的服务器时间为准
            return RenbeLixManager.getInstance().getCurrentTimeSync();
        }

        @Override
        public void onTick() {
            updateTimeText();
        }
    };

    private void refreshTimer() {
        // Stopping first means each call leaves the ticker either stopped or freshly started,
        // never running twice.
        minuteTicker.stop();
        if (isShownAndAttached() && isActive()) {
            minuteTicker.start();
        }
    }

    private void refreshLayout() {
        timeLogo.requestLayout();
    }

    private void showLogo() {
        // Skipped while hidden or detached; onShownAndAttached2 calls it again once both hold.
        if (!isShownAndAttached()) return;

        timeLogo.setCompact(true);
        timeLogo.setLogoDrawable(DrawableGetter.getDrawable(R.drawable.status_bar_logo));
        updateTimeText();
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        super.onResumedChanged(resumed);
    }

    @Override
    protected void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        refreshTimer();
    }


    @Override
    protected void onShownAndAttached2(boolean shown) {
        super.onShownAndAttached2(shown);
        showLogo();
        refreshTimer();
    }


    /**
     * Reads timeLogo, so it must not run before onCreateView. For "14:00" the part after the colon
     * is "00", so the secondary text is shown and the time hidden. For "14:05" the time stays
     * visible and the secondary text hidden.
     */
    public void updateTimeText() {
        timeLogo.setTimeText("");
        timeLogo.setExtraTextVisible(false);
        timeLogo.setTimeVisible(true);
        timeLogo.setSecondaryTextVisible(false);
        String National_Time_55 = TimeFormatUtils.getCurrentTimeText();
        timeLogo.setSecondaryText(National_Time_55);

        String mEndTime = TimeFormatUtils.getCurrentTimeText();
        String[] mEndTimeArr;
        if (!TextUtils.isEmpty(mEndTime)) {
            mEndTimeArr = mEndTime.split(":");
            if (mEndTimeArr.length > 0) {
                if ("00".equals(mEndTimeArr[1])) {
                    timeLogo.setSecondaryTextVisible(true);
                    timeLogo.setTimeVisible(false);
                }
            }
        }

        refreshLayout();
    }

    @Override
    @SuppressLint("WrongThread")
    public void onCreateView(ViewGroup parent) {
        timeLogo = new TimeAndLogoComponent();
        hiveView = HiveView.createWithLifecycle(parent.getContext(), timeLogo, getLifecycleOwner());
        hiveView.setId(R.id.time_and_logo_view);
        // The clock is display-only, so focus and clicks are turned off.
        hiveView.setFocusable(false);
        hiveView.setFocusableInTouchMode(false);
        hiveView.setClickable(false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hiveView.setLayoutParams(lp);
        onViewCreated(hiveView);
    }

    @Override
    protected void onLifecycleStateChanged(TVLifecycle.State state) {
        super.onLifecycleStateChanged(state);
        TVCommonLog.i("ssb-TimeAndLogoHiveViewModel", "onLifecycleStateChanged:" + state);
        // Registers on RESUMED and unregisters on DESTROYED, in addition to the attach and detach
        // hooks below.
        if (state == TVLifecycle.State.DESTROYED) {
            unregisterEventBus();
        } else if (state == TVLifecycle.State.RESUMED) {
            registerEventBus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChangeEvent(PassThroughOne event) {
        TVCommonLog.i("ssb-TimeAndLogoHiveViewModel",
                "TimeChangeEvent current timezone :" + TimeZone.getDefault().getID());
        // Updates the calendar to the new default zone and restarts the ticker so the next tick
        // follows the changed time.
        calendar.setTimeZone(TimeZone.getDefault());
        refreshTimer();
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        registerEventBus();
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        unregisterEventBus();
        // Detaching also halts the ticker, so no update runs on a component that is no longer
        // attached to the lifecycle.
        minuteTicker.stop();
    }
}
