/*
 * Shows a countdown in a status bar capsule while an incentive ad has at least a second left, then
 * posts an IncentiveAdEvent on the event bus when the countdown drops below one second. The
 * countdown listener is registered with IncentiveAdManager while the item is attached and removed
 * on detach or when time runs out. If the countdown ends while a ready detail cover page or a
 * showing rich status bar is on top, the event is held in adPending. It is posted later, when a
 * RichStatusBarShowEvent reports the bar hidden. Event bus registration follows the lifecycle
 * attach and detach callbacks.
 */
package app.viewmodel;

import android.view.View;

import app.statusbar.IncentiveAdEvent;
import app.statusbar.StatusBarItemUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.activity.ChannelActivity;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ui.detail.OneDetailCoverPageFragment;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.statusbar.base.StatusBar;
import com.tencent.qqlivetv.statusbar.base.StatusBarAction;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ad.incentive.IncentiveAdManager;
import ad.incentive.TimeCountDownListener;
import ui.event.RichStatusBarShowEvent;

public class IncentiveAdViewModel extends StatusBarBaseViewModel {
    /**
     * Created once in the constructor, so every register and unregister call passes the same
     * instance.
     */
    private final TimeCountDownListener progressListener;
    /**
     * Set when the countdown ends but the event has to wait. Every RichStatusBarShowEvent clears
     * it, and only a hidden-bar event posts the event first.
     */
    private boolean adPending = false;

    public IncentiveAdViewModel() {
        progressListener = new TimeCountDownListener() {
            @Override
            public void onTimeCountDown(long remainTime) {
                onPlayProgress(remainTime);
            }
        };
    }

    private void onPlayProgress(long remainTime) {
        // Example: 2500 ms left updates the capsule text; 800 ms is under 1000, so the countdown
        // counts as finished.
        if (remainTime >= TimeUnit.SECONDS.toMillis(1)) {
            showCapsuleText(remainTime);
        } else {
            checkTopPage();
            // The listener removes itself here. onRichStatusBarVisibilityEvent registers it again
            // if the manager still reports time left.
            IncentiveAdManager.getInstance().unregister(progressListener);
        }
    }

    private void postAdEvent() {
        IncentiveAdEvent event = new IncentiveAdEvent();
        InterfaceTools.getEventBus().post(event);
    }

    /**
     * This guard repeats the one in onPlayProgress because onUpdateUI calls this directly with the
     * manager's current remaining time, which may be zero.
     */
    private void showCapsuleText(long remainTime) {
        if (remainTime >= TimeUnit.SECONDS.toMillis(1)) {
            String time = StatusBarItemUtils.formatIncentiveAdText(remainTime, "capsule_text",
                    ApplicationConfig.getAppContext().getString(R.string.incentive_ad_capsule_text));
            getStatusBar2().setTexts(time, "", "", "");
        }
    }

    @Override
    protected void onAttachedChanged(boolean isAttached) {
        super.onAttachedChanged(isAttached);
        refreshComponent();
        if (isAttached) {
            // Registration follows attachment, so the capsule gets ticks only while the item is
            // attached.
            IncentiveAdManager.getInstance().register(progressListener);
        } else {
            IncentiveAdManager.getInstance().unregister(progressListener);
        }
    }
    @Override
    protected void onBooleanChanged(boolean resumed) {
        super.onBooleanChanged(resumed);
    }

    public void checkTopPage() {
        // Only two page types are checked. For any other top page, including null, nothing is
        // posted and adPending is unchanged.
        Object topPage = FrameManager.getInstance().getTopPageGeneric();
        if (topPage instanceof OneDetailCoverPageFragment) {
            // A ready detail cover page defers the event; one that is not yet ready gets it at
            // once.
            if (((OneDetailCoverPageFragment) topPage).isPageFragmentReady()) {
                adPending = true;
            } else {
                postAdEvent();
            }
        } else if (topPage instanceof ChannelActivity) {
            StatusBar statusBar = ((ChannelActivity) topPage).getStatusBar();
            // A null status bar is handled like a hidden rich bar, so the event is posted
            // immediately.
            if (statusBar != null && statusBar.isRichBarShowing()) {
                adPending = true;
            } else {
                postAdEvent();
            }
        }
    }

    @Override
    public void updateViewData(StatusBarAction itemData) {
        super.updateViewData(itemData);
    }

    @Override
    protected boolean onUpdateUI(StatusBarAction itemData) {
        boolean bindItem = super.onUpdateUI(itemData);
        // Fills the capsule from the manager's current remaining time instead of waiting for the
        // next tick.
        showCapsuleText(IncentiveAdManager.getInstance().getRemainTime());
        return bindItem;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    public int getType() {
        return 48;
    }

    /**
     * On hide, a deferred event is posted. If the item is attached and the countdown is still
     * running, the listener is registered again because onPlayProgress may have unregistered it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRichStatusBarVisibilityEvent(RichStatusBarShowEvent event) {
        TVCommonLog.i("ssb-IncentiveAdViewModel", "onRichStatusBarVisibilityEvent: " + event);
        if(event == null)
            return;
        // A visible event posts nothing, and adPending is still cleared below.
        if(!event.visible) {
            if(adPending) {
                postAdEvent();
            }
            if(isLastAttached() && IncentiveAdManager.getInstance().getRemainTime() > 0) {
                IncentiveAdManager.getInstance().register(progressListener);
            }
        }
        adPending = false;
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        // greenrobot EventBus throws if the same subscriber registers twice, so this check guards
        // repeated lifecycle attaches.
        if(!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        if(InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }
}
