/*
 * Drives one status bar entry. On focus it may show a short orange tips popup from the item's
 * extras, and while its lifecycle is attached it listens for app download status broadcasts and
 * copies a matching title into the status bar. Show and click events go to StatusBarReporter; the
 * show report is debounced through a 500 ms handler post that rechecks state when it runs. The
 * popup view is created lazily, reused across focus changes, hidden after SMALL_ORANGE_INTERVAL
 * and discarded on onBooleanChanged.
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
import app.statusbar.SmallOrangeTipsLogic;
import app.statusbar.StatusBarItemUtils;
import app.statusbar.StatusBarReporter;
import app.style.ExtendedStyle;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.shell.Manifest;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.caster.context.ContextOptimizer;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.statusbar.base.TipsViewInfo;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import raldador.RaldadorExtManager;

/**
 * Status bar item that shows a small tips popup at most once a day on focus, and keeps its title
 * in step with download status broadcasts for the package RaldadorExtManager reports.
 */
public class RaldadorExtViewModel extends StatusBarBaseViewModel {
    private static final String TAG = "ssb-RaldadorExtViewModel";
    private static final String BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_ACTION = "com.lanvenex.video.APP_DOWNLOAD_STATUS";
    private static final String BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_KEY_PACKAGE_NAME = "package_name";
    private static final String BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_KEY_TITLE = "status_title";
    private static final String STATUS_BAR_EXTRA_KEY_SMALL_ORANGE_BAR_TEXT = "orange_bar_text";
    /**
     * Ten seconds, in milliseconds, before a shown popup is hidden.
     */
    private static final long SMALL_ORANGE_INTERVAL = 10000L;

    private StatusTextStyle statusTextStyle = new StatusTextStyle();
    private AppStatusReceiver downloadReceiver;
    private String title;
    private ExtendedStyle dataSource;
    private boolean popupShown = false;

    /**
     * Kept as a field so the same instance can be removed from the handler before each new post.
     */
    private Runnable hidePopupRunnable = () -> dismissPopup();
    private TipsViewInfo popupView = null;
    private final Runnable reportRunnable = () -> reportPopupShow();

    /**
     * Takes the title only when the broadcast's package name matches RaldadorExtManager's package;
     * broadcasts for other packages are ignored.
     */
    private class AppStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (TextUtils.equals(action, BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_ACTION)) {
                try {
                    String packageName = RaldadorExtManager.getInstance().getPackageName();
                    if (TextUtils.equals(packageName,
                            intent.getStringExtra(BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_KEY_PACKAGE_NAME))) {
                        String title = intent.getStringExtra(BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_KEY_TITLE);
                        TVCommonLog.i(TAG, "onAppStatusInfoUpdate:" + packageName + ",title=" + title);
                        // An empty title is ignored, and a held title lock leaves the current text
                        // in place; only the first of the four texts is set.
                        if (!TextUtils.isEmpty(title) && !getStatusBar2().titleLock.isLocked()) {
                            getStatusBar2().setTexts(title, null, null, null);
                        }
                    }
                } catch (Exception e) {
                    TVCommonLog.e(TAG, "" + e);
                }
            }
        }
    }

    private void schedulePopup(boolean z) {
        // Posts the delayed show report only when the item is active and z is true.
        if (!isActive() || !z) {
            return;
        }
        postReportDelayed();
    }

    private void dismissPopup() {
        dismissTipsView(popupView);
    }

    /**
     * Rechecks active and shown when the delayed post runs, because either may have changed
     * during the 500 ms wait.
     */
    private void reportPopupShow() {
        if (!isActive() || !isShowed()) {
            return;
        }
        StatusBarReporter.reportSignInShow(getPageKey(), getDataKey(), getItem() == null ? null : getItem().mReportInfo);
    }

    private void registerDownloadReceiver() {
        // The null check keeps repeated lifecycle attaches from registering a second receiver.
        if (downloadReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BROADCAST_EXTEND_APP_DOWNLOAD_STATUS_ACTION);
            downloadReceiver = new AppStatusReceiver();
            try {
                ContextOptimizer.registerReceiver(ApplicationConfig.getAppContext(), downloadReceiver, filter, Manifest.permission.REMOTE_SHARED_PREFERENCE_PROVIDER, null);
            } catch (Exception ignored) {
            }
        }
    }

    private void postReportDelayed() {
        // Removing the pending post first means several show changes within 500 ms give one
        // report.
        getHandler().removeCallbacks(reportRunnable);
        getHandler().postDelayed(reportRunnable, 500);
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            try {
                ContextOptimizer.unregisterReceiver(ApplicationConfig.getAppContext(), downloadReceiver);
            } catch (Exception ignored) {
            }
            // Cleared even if unregistering threw, so the next attach registers a new receiver.
            downloadReceiver = null;
        }
    }

    @Override
    protected void onBooleanChanged(boolean update) {
        super.onBooleanChanged(update);
        // Dropping the popup makes the next showPopupIfNeeded build a fresh one, taking its offset
        // from the subtitle at that time.
        dismissTipsView(popupView);
        popupView = null;
    }

    @Override
    protected void onAttachedChanged(boolean attached) {
        super.onAttachedChanged(attached);
        // When attached and isLastAttached() reads false, schedulePopup gets isShowed() as its
        // flag, so a report is posted only if the item is shown.
        final boolean shown = isLastAttached();
        if (!attached) {
            dismissPopup();
        } else if (!shown) {
            schedulePopup(isShowed());
        }
    }

    @Override
    protected void onShownAndAttached2(boolean changed) {
        super.onShownAndAttached2(changed);
        // Only a true change posts the show report.
        if (changed) {
            schedulePopup(changed);
        }
    }

    @Override
    public StatusTextStyle createCssData() {
        return statusTextStyle;
    }

    public int getItemType() {
        return 7;
    }

    /**
     * Shows only when the view is attached, the item data holds a non-empty orange_bar_text extra,
     * and no popup has been shown today.
     */
    public void showPopupIfNeeded() {
        if (!isViewAttached()) {
            return;
        }

        if (getItem() == null || getItem().mExtra == null) {
            return;
        }

        if (TextUtils.isEmpty(getItem().mExtra.get(STATUS_BAR_EXTRA_KEY_SMALL_ORANGE_BAR_TEXT))) {
            return;
        }

        if (SmallOrangeTipsLogic.isNotPoppedToday()) {
            if (popupView == null) {
                // Built once and reused; the last argument is -86 when the status bar has no
                // subtitle and -20 otherwise.
                popupView = createTipsViewAt(600, 88, 0, TextUtils.isEmpty(getStatusBar2().getSubtitle()) ? -86 : -20);
            }
            popupView.setBackgroundRes(R.drawable.popupBackground);
            popupView.setText(getItem().mExtra.get(STATUS_BAR_EXTRA_KEY_SMALL_ORANGE_BAR_TEXT));
            // Long text is cut with an ellipsis at the end, with the width capped at 14 ems.
            popupView.getView().setEllipsize(TextUtils.TruncateAt.END);
            popupView.getView().setMaxEms(14);
            popupView.getView().setTextColor(DrawableGetter.getColor(ResourceIds.popupTextColor));

            showTipsView(popupView);

            TVCommonLog.i(TAG, "showPopupIfNeed:" + getItem().mExtra.get(STATUS_BAR_EXTRA_KEY_SMALL_ORANGE_BAR_TEXT));

            // The hide timer restarts on each show, so the popup stays up 10 s after the latest
            // one.
            getHandler().removeCallbacks(hidePopupRunnable);
            getHandler().postDelayed(hidePopupRunnable, SMALL_ORANGE_INTERVAL);
            // Marked after showing, so isNotPoppedToday is false for later focus gains on the same
            // day and nothing more is shown.
            SmallOrangeTipsLogic.markPoppedToday();

            StatusBarReporter.reportSmallOrangeShow(getPageKey(), getDataKey(), getItem() == null ? null : getItem().mReportInfo);
        }
    }

    @Override
    public void onClick(View view) {
        EventCollector.getInstance().onViewClicked(view);
        // The page tag is applied before super.onClick handles the click; the click report is sent
        // after it.
        StatusBarItemUtils.applySelectionPageTag(getPageKey(), getDataKey());
        super.onClick(view);
        StatusBarReporter.reportSignInClick(getPageKey(), getDataKey(), getItem() == null ? null : getItem().mReportInfo);
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        super.onFocusChange(view, focus);
        if (focus) {
            showPopupIfNeeded();
        } else {
            dismissPopup();
        }
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
        try {
            registerDownloadReceiver();
        } catch (Exception ignored) {
        }
    }

    @SuppressLint({"NetworkClearLack", "ViewModelSetCallbackLack"})
    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
        // Cancels a pending show report so it can't fire after detach.
        getHandler().removeCallbacks(reportRunnable);
        try {
            unregisterDownloadReceiver();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected ExtendedStyle buildStyle() {
        ExtendedStyle data = super.buildStyle();
        this.dataSource = data;
        // A null style leaves title as an empty string rather than null.
        if (data != null) {
            this.title = data.title;
        } else {
            this.title = "";
        }
        return data;
    }
}
