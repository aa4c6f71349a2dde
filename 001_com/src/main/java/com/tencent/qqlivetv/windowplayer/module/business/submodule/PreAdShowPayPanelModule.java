/*
 * Shows a pay panel during a pre-roll ad once the user has stopped interacting for a configured
 * time. An "adPlay" event starts watching the CounterViewModel index when the display conditions
 * hold. Every index change restarts a main-thread timer, and when it fires the conditions are
 * checked again before the panel opens. A "prepared" event, deactivation or leaving the small
 * window cancels the timer and the observer, while the incentive-ad-entry hide event tries to show
 * the panel at once. Once the panel reports it is shown, the show is recorded per title in
 * PreAdPayPanelRecord, which also gates later shows.
 */
package com.tencent.qqlivetv.windowplayer.module.business.submodule;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.util.LiveDataUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.viewmodels.CounterViewModel;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.media.base.MediaState;
import com.tencent.qqlivetv.model.popup.PopupManager;
import com.tencent.qqlivetv.model.record.HistoryManager;
import com.tencent.qqlivetv.utils.CommonUtils2;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.DetailPayPanelReason;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRequest;

import ad.incentive.IncentiveAdManager;
import app.player.presenter.PresenterHost;
import app.player.presenter.SubModule;
import app.player2.MediaPlayerManager;
import app.playback.model.PlaybackContext;
import pay.panel.PayPanelHelper;
import pay.panel.PreAdPayPanelRecord;

import java.util.ArrayList;

/**
 * 前贴片广告播放期间，用户一段时间无操作后呼出付费面板。
 */
public class PreAdShowPayPanelModule extends SubModule {
    /**
     * A single Runnable instance is kept so the same object can be both posted to and removed from
     * the main thread queue.
     */
    private final Runnable stopInteractionTask = this::onUserStopInteraction;

    /**
     * Holds the previous window type, which onWindowTypeChanged compares against before
     * overwriting it.
     */
    private MediaPlayerConstants.WindowType windowType = MediaPlayerConstants.WindowType.UNKNOWN;

    public PreAdShowPayPanelModule(PresenterHost holder) {
        super(holder);
    }

    /**
     * Returns null when player data or pre-auth data is missing, and showPayPanel then gives up
     * without opening anything.
     */
    private ActionValueMap buildPayPanelRequestInfo() {
        PlaybackContext helper = getHelper().getPlayerData();
        if (helper == null) {
            TVCommonLog.w("PreAdShowPayPanelModule", "buildPayPanelRequestInfo: no player data");
            return null;
        }
        PreAuthData preAuthData = helper.getPreAuthData();
        if (preAuthData == null) {
            TVCommonLog.w("PreAdShowPayPanelModule", "buildPayPanelRequestInfo: no preAuthData");
            return null;
        }

        String from = getSkipAdFrom(preAuthData);

        return PayPanelInfoRequest.buildParams(helper, from,
                Integer.toString(7011), "");
    }

    /**
     * Checked both before observing interaction and again when the timer fires, since the ad,
     * window or history state can change in between. Returns false if an incentive ad is playing
     * or the session is not in PRE_AD_STARTED. It also returns false for a non-small window or
     * missing player data. The remaining refusals are: no history record for the title, pre-auth
     * data missing or without pre-ad support, an empty title, or the record refusing another show
     * for it.
     */
    private boolean canShowPreAdPayPanel() {
        if (IncentiveAdManager.getInstance().isPlaying()) {
            TVCommonLog.i("PreAdShowPayPanelModule", "onUserStopInteraction incentive ad entry showing!");
            return false;
        }
        MediaPlayerManager mediaPlayerManager = getHelper().getPlayerMgr2();
        if (mediaPlayerManager == null || mediaPlayerManager.getSession().matches(MediaState.PRE_AD_STARTED) == false) {
            TVCommonLog.i("PreAdShowPayPanelModule", "checkCanShowPreAdPayPaneL: not playing ad");
            return false;
        }

        MediaPlayerConstants.WindowType windowType = getHelper().getWindowType();
        if (MediaPlayerConstants.WindowType.SMALL != windowType) {
            TVCommonLog.i("PreAdShowPayPanelModule", "checkCanShowPreAdPayPanel: not small window");
            return false;
        }

        PlaybackContext playData = getHelper().getPlayerData();
        if (playData == null) {
            TVCommonLog.i("PreAdShowPayPanelModule", "checkCanShowPreAdPayPanel: no playerData");
            return false;
        }

        if (HistoryManager.getRecordByCoverId(getHelper().getTitle()) == null) {
            TVCommonLog.i("PreAdShowPayPanelModule", "checkCanShowPreAdPayPanel: no play history");
            return false;
        }

        PreAuthData preAuthData = playData.getPreAuthData();
        if (preAuthData == null || !preAuthData.is_support_pread) {
            TVCommonLog.i("PreAdShowPayPanelModule", "checkCanShowPreAdPayPanel: not support half screen pay panel");
            return false;
        }

        String cid = getHelper().getTitle();
        if (TextUtils.isEmpty(cid)) {
            TVCommonLog.i("PreAdShowPayPanelModule", "checkCanShowPreAdPayPanel: no cid");
            return false;
        }

        if (!PreAdPayPanelRecord.getInstance().canShowPanel(cid)) {
            return false;
        }
        return true;
    }

    private String getSkipAdFrom(PreAuthData preAuthData) {
        ArrayList<Action> actions = preAuthData.skip_ad_actions;
        // Uses only the first skip-ad action; with no actions, or no "from" argument in it, the
        // default value is returned.
        Action skipAdAction = actions == null || actions.isEmpty() ? null : preAuthData.skip_ad_actions.get(0);

        if (skipAdAction == null) {
            return String.valueOf(220);
        }

        return CommonUtils2.getStringValue(skipAdAction.actionArgs, "from", String.valueOf(220));
    }

    private void observeUserInteraction() {
        CounterViewModel counterViewModel = getHelper().getActivityViewModel(CounterViewModel.class);
        if (counterViewModel == null) {
            return;
        }
        // The module is the lifecycle owner here, so removeObservers(this) in
        // removeInteractionObserver drops this observer.
        counterViewModel.getIndex().observe(this, this::onUserInteract);
    }

    private void onIncentiveAdEntryHide() {
        // Bypasses the interaction timer and runs the stop-interaction checks immediately.
        TVCommonLog.isDebug();
        onUserStopInteraction();
    }

    private void onPayPanelShown(Boolean show) {
        TVCommonLog.i("PreAdShowPayPanelModule", "onPayPanelShown: " + show);
        if (!LiveDataUtils.isTrue(show)) {
            return;
        }
        if (PayPanelHelper.getInstance().isPreAd()) {
            PreAdPayPanelRecord.getInstance().recordShow(getPlayerHelper().getTitle());
        }
        PayPanelHelper.getInstance().getPanelShowData().removeObservers(this);
    }

    private void onPreAdStarted() {
        if (!canShowPreAdPayPanel()) {
            return;
        }
        observeUserInteraction();
    }

    private void cancelPayPanelCheck() {
        removeInteractionObserver();
    }

    private void onUserInteract(Integer index) {
        // Removing before posting keeps at most one pending timer, so the panel check fires only
        // after a full quiet interval following the latest interaction.
        ThreadPoolUtils.removeRunnableOnMainThread(stopInteractionTask);
        long delay = PreAdPayPanelRecord.getInstance().getNoInteractTimeLimit();
        if (delay <= 0L) {
            TVCommonLog.w("PreAdShowPayPanelModule", "onUserInteract: invalid interval " + delay);
        }
        ThreadPoolUtils.postDelayRunnableOnMainThread(stopInteractionTask, delay);
    }

    /**
     * Beyond the general conditions, this skips when a pay panel is already showing or another
     * popup is up.
     */
    private void onUserStopInteraction() {
        if (!canShowPreAdPayPanel()) {
            TVCommonLog.i("PreAdShowPayPanelModule", "onUserStopInteraction: not available");
            return;
        }
        if (PayPanelHelper.getInstance().isPanelShowing()) {
            TVCommonLog.i("PreAdShowPayPanelModule", "onUserStopInteraction: already showing");
            return;
        }

        if (PopupManager.getInstance().isPopupShowing()) {
            // 另外一个弹窗已经呼出，不再显示付费弹窗。
            TVCommonLog.i("PreAdShowPayPanelModule", "onUserStopInteraction popup showing!");
            return;
        }

        showPayPanel();
    }

    private void removeInteractionObserver() {
        ThreadPoolUtils.removeRunnableOnMainThread(stopInteractionTask);
        CounterViewModel counterViewModel = getHelper().getActivityViewModel(CounterViewModel.class);
        if (counterViewModel == null) {
            return;
        }
        counterViewModel.getIndex().removeObservers(this);
    }

    private void showPayPanel() {
        ActionValueMap map = buildPayPanelRequestInfo();
        if (map == null) {
            TVCommonLog.w("PreAdShowPayPanelModule", "showPayPanel: get argument failed");
            return;
        }
        PayPanelHelper.getInstance().startPayPanel(map, DetailPayPanelReason.REASON_PRE_AD);
        // Panel visibility is observed only after the panel is started. onPayPanelShown stops
        // observing after the first true value, and deactivation also removes the observer.
        PayPanelHelper.getInstance().getPanelShowData().observe(this, this::onPayPanelShown);
    }

    @Override
    protected void onActivated() {
        getDispatcher().subscribeAll("adPlay").setAction(this::onPreAdStarted);
        getDispatcher().subscribeAll("prepared").setAction(this::cancelPayPanelCheck);
        getDispatcher().subscribeAll("incentive_ad_entry_hide").setAction(this::onIncentiveAdEntryHide);
    }

    @Override
    protected void deactivate() {
        super.deactivate();
        // Tears down the timer, the interaction observer and the panel observer as the module goes
        // inactive.
        removeInteractionObserver();

        PayPanelHelper.getInstance().getPanelShowData().removeObservers(this);

        InterfaceTools.getEventBus().unregister(this);
    }

    @Override
    public void onWindowTypeChanged(MediaPlayerConstants.WindowType type) {
        super.onWindowTypeChanged(type);
        if (type != MediaPlayerConstants.WindowType.SMALL) {
            removeInteractionObserver();
        }

        // Re-arms when coming from the full window or entering the small one. FULL to SMALL skips
        // the removal above and, if the conditions hold, observes interaction again, while SMALL
        // to FULL only removes.
        if (windowType == MediaPlayerConstants.WindowType.FULL || type == MediaPlayerConstants.WindowType.SMALL) {
            if (canShowPreAdPayPanel()) {
                observeUserInteraction();
            }
        }
        windowType = type;
    }
}
