/*
 * A status bar item that can cycle through acts, show a once-a-day orange tip on focus, and
 * retitle itself from download broadcasts. When the item asks for batch acts, an ActSwitchHelper
 * runs only while the item is shown and attached. Each act it delivers goes through refreshItem2,
 * which clears the tip first. The tip is created on focus, hidden after ten seconds or on blur,
 * and marked as shown for the day. Between lifecycle start and stop, a receiver replaces the title
 * for broadcasts about one tracked package.
 */
package app.viewmodel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import app.cardstyle.StatusTextStyle;
import app.statusbar.ActSwitchHelper;
import app.statusbar.ActSwitchListener;
import app.statusbar.SmallOrangeTipsLogic;
import app.statusbar.StatusBarItemUtils;
import app.statusbar.StatusBarReporter;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.shell.Manifest;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.statusbar.base.StatusBarAction;
import com.tencent.qqlivetv.statusbar.base.TipsViewInfo;
import com.tencent.qqlivetv.statusbar.data.ActInfo;
import com.tencent.qqlivetv.statusbar.data.Item;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import raldador.RaldadorExtManager;

public class ActLoopPlayViewModel extends StatusBarBaseViewModel {
    /**
     * createCssData hands back this same instance on every call, so every caller shares one style
     * object.
     */
    private final StatusTextStyle stateHolder = new StatusTextStyle();

    /**
     * Created lazily by showPopup and then reused. hidePopup only dismisses it, while dismissPopup
     * also drops it, so the next showPopup builds a new one with a fresh vertical offset.
     */
    private TipsViewInfo popupView = null;
    /**
     * Kept as a field so the same Runnable can be removed from the handler before it is posted
     * again.
     */
    private final Runnable hidePopupTask = this::hidePopup;
    /**
     * Null whenever the current item does not request batch acts; every use checks for that.
     */
    ActSwitchHelper loopPlayHelper;

    private void hidePopup() {
        dismissTipsView(popupView);
    }

    /**
     * Acts from the helper go through this class's refreshItem2, so the tip is dismissed before
     * each new act is drawn.
     */
    private final ActSwitchListener loopCallback = this::refreshItem2;
    private AppDownloadStatusReceiver downloadReceiver;

    private void dismissPopup() {
        dismissTipsView(popupView);
        popupView = null;
    }

    /**
     * Returns the request type as text, "40" here, and updateViewData uses it as the helper's
     * scene id.
     */
    private String getLoopRequestKey() {
        return getRequestType() + "";
    }

    @Override
    protected void onAttachedChanged(boolean attached) {
        super.onAttachedChanged(attached);
        isLastAttached();

        if (!attached) {
            // Detaching only hides the tip and keeps the instance, so showing it again reuses the
            // same offset.
            hidePopup();
        }
    }

    @Override
    protected void onShownAndAttached2(boolean shown) {
        super.onShownAndAttached2(shown);

        TVCommonLog.i("ssb-ActLoopPlayViewModel", "onShownAndAttached: " + shown);
        // The helper runs only while the item is both shown and attached; with no helper, neither
        // branch does anything.
        if (shown) {
            if (loopPlayHelper != null) {
                loopPlayHelper.start();
            }
        } else {
            if (loopPlayHelper != null) {
                loopPlayHelper.stop();
            }
        }
    }

    @Override
    protected void onBooleanChanged(boolean hasTitle) {
        super.onBooleanChanged(hasTitle);
        // Dropping the tip here means the next one is built again, and its offset is based on
        // whether a subtitle is present at that time.
        dismissPopup();
    }

    @Override
    protected void refreshItem2(ActInfo result) {
        // The old act's tip is removed before super draws the new act, so stale tip text never
        // sits above new content.
        dismissPopup();
        super.refreshItem2(result);
    }

    public int getRequestType() {
        return 40;
    }

    @Override
    public void updateViewData(StatusBarAction action) {
        getStatusBar2().setWidthLimit(260);
        super.updateViewData(action);
        Item item = getItem();
        if (item != null) {
            boolean enableLoopRequest = StatusBarItemUtils.isRequestBatchActs(item, false);
            TVCommonLog.i("ssb-ActLoopPlayViewModel", "updateViewData: enableLoopRequest: " + enableLoopRequest);
            // An existing helper is stopped and its shown count reset, then reused under the same
            // scene id and listener, so a new action starts counting from zero.
            if (enableLoopRequest) {
                if (loopPlayHelper != null) {
                    loopPlayHelper.stop();
                    loopPlayHelper.resetShownCount();
                }
                if (loopPlayHelper == null) {
                    loopPlayHelper = new ActSwitchHelper();
                }
                loopPlayHelper.setSceneId(getLoopRequestKey());
                loopPlayHelper.setListener(loopCallback);
                // If the item is not yet shown and attached, onShownAndAttached2 starts the helper
                // later.
                if (isShownAndAttached()) {
                    loopPlayHelper.start();
                }
            } else {
                // Setting the helper to null here makes the later show and hide callbacks do
                // nothing.
                if (loopPlayHelper != null) {
                    loopPlayHelper.stop();
                    loopPlayHelper.resetShownCount();
                    loopPlayHelper = null;
                }
            }
        }
    }

    @Override
    public StatusTextStyle createCssData() {
        return stateHolder;
    }

    /**
     * The tip needs three things: an attached view, a non-empty "orange_bar_text" extra, and no
     * tip shown yet today. Once shown, the day is marked, so later focus changes that day return
     * early.
     */
    public void showPopup() {
        if (!isViewAttached()) {
            return;
        }
        if (getItem() == null || getItem().mExtra == null || TextUtils.isEmpty(getItem().mExtra.get("orange_bar_text"))) {
            return;
        }
        if (!SmallOrangeTipsLogic.isNotPoppedToday()) {
            return;
        }

        if (popupView == null) {
            // The offset is -86 when the subtitle is empty and -20 otherwise. It is computed only
            // when the tip is created.
            int dy = TextUtils.isEmpty(getStatusBar2().getSubtitle()) ? -86 : -20;
            popupView = createTipsViewAt(600, 88, 0, dy);
        }
        popupView.setBackgroundRes(R.drawable.bg_orange_bar_tips);
        popupView.setText(getItem().mExtra.get("orange_bar_text"));
        popupView.getView().setEllipsize(TextUtils.TruncateAt.END);
        popupView.getView().setMaxEms(14);
        popupView.getView().setTextColor(DrawableGetter.getColor(ResourceIds.color_orange_tips_text));
        showTipsView(popupView);
        TVCommonLog.i("ssb-ActLoopPlayViewModel", "showPopupIfNeed:" + getItem().mExtra.get("orange_bar_text"));
        // Removing before posting restarts the timer, so each show stays up for a full 10000 ms.
        getHandler().removeCallbacks(hidePopupTask);
        getHandler().postDelayed(hidePopupTask, 10000L);
        SmallOrangeTipsLogic.markPoppedToday();

        StatusBarReporter.reportSmallOrangeShow(getPageKey(), getDataKey(), getItem() == null ? null : getItem().mReportInfo);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The page tag is applied before super handles the click.
        StatusBarItemUtils.applySelectionPageTag(getPageKey(), getDataKey());
        super.onClick(v);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        if (hasFocus) {
            showPopup();
        } else {
            hidePopup();
        }
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
        try {
            // A failure to register is swallowed, so the lifecycle callback still completes; the
            // item then simply gets no title updates.
            registerDownloadReceiver();
        } catch (Exception ignored) {
        }
    }

    @Override
    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
        try {
            unregisterDownloadReceiver();
        } catch (Exception ignored) {
        }
    }

    private void registerDownloadReceiver() {
        // The null check stops a second registration when onLifecycleStarted runs again without
        // onLifecycleStopped.
        if (downloadReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.lanvenex.video.APP_DOWNLOAD_STATUS");
            downloadReceiver = new AppDownloadStatusReceiver();
            try {
                // Registered on the application context; unregisterDownloadReceiver must
                // unregister from that same context.
                ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(), downloadReceiver, filter, Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER, null);
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getAppContext(), downloadReceiver);
            } catch (Exception ignored) {
            }
            // Cleared even if unregistering failed, so the next onLifecycleStarted registers a new
            // receiver.
            downloadReceiver = null;
        }
    }

    // Updates the status bar title from download status broadcasts of the tracked package
    private class AppDownloadStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // The action is checked again, because onReceive is reached only through this filter
            // but still sees the raw intent.
            if (!TextUtils.equals(action, "com.lanvenex.video.APP_DOWNLOAD_STATUS")) {
                return;
            }

            try {
                String all = RaldadorExtManager.getInstance().getPackageName();
                String pkg = intent.getStringExtra("package_name");
                // Broadcasts for other packages are ignored; only the package from RaldadorExtManager
                // changes the title.
                if (TextUtils.equals(all, pkg)) {
                    String title = intent.getStringExtra("status_title");
                    TVCommonLog.i("ssb-ActLoopPlayViewModel", "onAppStatusInfoUpdate:" + all + ",title=" + title);
                    // The title is replaced only with a non-empty value and only while the status
                    // bar is not selected. The other three texts are passed as null.
                    if (!TextUtils.isEmpty(title) && !getStatusBar2().isSelected()) {
                        getStatusBar2().setTexts(title, null, null, null);
                    }
                }
            } catch (Exception e) {
                TVCommonLog.e("ssb-ActLoopPlayViewModel", "" + e);
            }
        }
    }
}
