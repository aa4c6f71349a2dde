/*
 * Runs the player's pay panel widget, driven by PayPanelViewModel. A pay reason from the model
 * shows the panel and is kept in payPanelIndex, while null or -1 hides it. Creation builds the QR
 * code, header, item and other sub presenters, with the item presenter as primary, and combines
 * the visible flag, QR clicks and pendingLiveData through combinePayState. Loaded results set the
 * visible flag and move focus, and account changes, event triggers or activity results reload the
 * panel while it is resumed. While shown it is registered on the global event bus for account
 * changes; hiding checks for an unpaid exit, resets the model and focus, and unregisters.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.windowplayer.base.EnterTime;
import com.tencent.qqlivetv.windowplayer.base.Validator;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.constants.WidgetType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.PlayerSession;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelViewModel;
import com.tencent.qqlivetv.windowplayer.module.ui.view.CommonView;

import annotation.EnterTrack;

import app.keys.EventBus2;

import app.databinding.PayPanelBinding;

import app.config2.LiveDataTransforms;
import app.config2.EventLiveData;
import app.config2.AccountLiveData;
import app.config2.ActivityResultListener;

import ad2.TVMediaPlayerUtils;

import app.player.presenter.PayPanelTitlePresenter;
import app.player.presenter.PayPanelVisibilityPresenter;
import app.player.presenter.PreviewVideoPayPresenter;
import app.player.presenter.PayHeaderPresenter;
import app.player.presenter.PayQrCodePresenter;
import app.player.presenter.PresenterGroup;
import app.player.presenter.BindablePresenter;
import app.player.presenter.PayItemPresenter;

import app.player2.MediaPlayerManager;

import app.follow.event.StateHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.keys.MediaEvent;
import app.metrics.MetricsManager;
import app.playback.model.PlaybackContext;

/**
 * PayPanelValidator makes entry depend on no projection playback being in progress.
 */
@EnterTrack(enterTime = EnterTime.open, validator = PayPanelPresenter.PayPanelValidator.class)
public class PayPanelPresenter extends UnifiedWidgetPresenter implements ActivityResultListener {
    private static final String TAG = "PayPanelPresenter";

    /**
     * Exposed read-only through getPendingLiveData and combined with the visible flag and QR code
     * clicks in onCreateSubPresenters.
     */
    private final MediatorLiveData<Boolean> pendingLiveData = new MediatorLiveData<>();

    private PayPanelBinding binding;

    private PayQrCodePresenter qrCodePresenter;

    /**
     * Stays null when the pay panel is disabled, because the sub presenters are then not created.
     */
    private PayItemPresenter payItemPresenter = null;

    /**
     * Last pay reason shown, or -1 when none; onWidgetShown and onWidgetHidden treat the value 1
     * specially.
     */
    private int payPanelIndex = -1;

    /**
     * Created lazily with FALSE by getVisibleLiveData and accessed only through that getter.
     */
    private MutableLiveData<Boolean> visibleLiveData;

    public PayPanelPresenter(PlayerType playerType, ModuleStub moduleStub) {
        super(playerType, moduleStub, new Config(WidgetType.widget_pay_panel)
                .setContentDescription2(TAG));
    }

    private void resetPayModel() {
        getPlayerHelper().getViewModel(PayPanelViewModel.class).resetPayPanelState();
    }

    private void cancelPayModel() {
        getPlayerHelper().getViewModel(PayPanelViewModel.class).dismissPayPanel();
    }

    private static void handleUnpaidVidExit(MediaPlayerManager mgr, EventBus2 eventBus) {
        MediaPlayerLifecycleManager lm = MediaPlayerLifecycleManager.getInstance();
        // The small window is restored before the null checks, so it happens even when there is no
        // manager or event bus.
        lm.restoreSmallWindow();

        if (mgr == null) {
            TVCommonLog.w(TAG, "handleUnpaidVidExit: mgr is null");
            return;
        }

        // The showTips event with argument 2 is posted only when the player has stopped or
        // completed and an event bus is present.
        if (mgr.isStopped() || mgr.isCompleted()) {
            if (eventBus == null) {
                TVCommonLog.w(TAG, "handleUnpaidVidExit: event bus is null");
                return;
            }
            TVMediaPlayerUtils.postEventWithArgs(eventBus, "showTips", 2);
        }
    }

    private static Boolean combinePayState(Boolean pay, Boolean cancelled) {
        // True only when pay counts as true under LiveDataUtils.isTrue and cancelled counts as not
        // true under isNotTrue.
        return LiveDataUtils.isTrue(pay) && LiveDataUtils.isNotTrue(cancelled);
    }

    public MutableLiveData<Boolean> getVisibleLiveData() {
        if (visibleLiveData == null) {
            visibleLiveData = LiveDataUtils.createLiveDataWithValue(Boolean.FALSE);
        }
        return visibleLiveData;
    }

    public LiveData<Boolean> getPendingLiveData() {
        return pendingLiveData;
    }

    @Override
    public void doSwitchWindows(MediaPlayerConstants.WindowType windowType) {
        super.doSwitchWindows(windowType);

        // Leaving full screen resets the pay panel state in the model.
        if (!mIsFull) {
            resetPayModel();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; any result reloads the panel when checkPayResult
        // allows it, and the return value reports whether it was handled.
        return onPayPanelTrigger();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountChangedEvent(StateHolder holder) {
        if (!isAlive()) {
            return;
        }
        // Only the detail player reopens playback after an account change.
        if (PlayerType.detail == getPlayerType()) {
            getPlayerHelper().reopenMediaPlayer();
        }
    }

    @Override
    protected boolean onAssignedFocus() {
        if (!isShowing()) {
            return false;
        }
        if (!isFullScreen()) {
            return false;
        }

        final CommonView mView = this.mView;
        if (mView == null) {
            return false;
        }

        // Focus is tried in this order: already focused, the next focus presenter, the item
        // presenter's initial focus, and finally the root view.
        if (mView.hasFocus()) {
            return true;
        }
        if (consumeNextFocusPresenter()) {
            return true;
        }

        if (payItemPresenter != null && payItemPresenter.requestInitialFocus()) {
            return true;
        }

        return mView.requestFocus();
    }

    @Override
    protected void onCreateEventHandler() {
        // With the pay panel disabled no listeners are registered, and onCreateSubPresenters
        // likewise creates no sub presenters.
        if (!getPlayerHelper().getViewModel(PayPanelViewModel.class).isPayPanelEnabled()) {
            return;
        }

        listenTo("pre_auth_request_finished").onEvent(() -> onPreAuthFinished());
        listenTo("pay_panel.start_pay").onEventWithArgs((event, mgr) -> onStartPay(event, mgr));
        listenTo("openPlay").onEvent(() -> onOpenPlay());
        listenTo("completion").onEvent(() -> resetPayModel());
        listenTo("postroll_ad_prepared").onEvent(() -> onPostrollAdPrepared());
    }

    @Override
    protected void onCreateSubPresenters(PresenterGroup presenters) {
        super.onCreateSubPresenters(presenters);

        if (!getPlayerHelper().getViewModel(PayPanelViewModel.class).isPayPanelEnabled()) {
            return;
        }

        qrCodePresenter = new PayQrCodePresenter(this);
        qrCodePresenter.setDefaultTips(ApplicationConfig.getAppContext().getString(R.string.payQrCodeDefaultTips));
        payItemPresenter = new PayItemPresenter(this);
        presenters.addPresenters(qrCodePresenter, new PayHeaderPresenter(this), payItemPresenter,
                new BindablePresenter(this), new PreviewVideoPayPresenter(this), new PayPanelVisibilityPresenter(this), new PayPanelTitlePresenter(this));
        // The item presenter is primary; resetFocusAndPresenter and empty results restore this
        // choice.
        presenters.setPrimaryPresenter(payItemPresenter);

        LiveDataTransforms.bindCombine(getVisibleLiveData(), qrCodePresenter.getClickedLive(), pendingLiveData, PayPanelPresenter::combinePayState);
    }

    @Override
    public void onCreateView() {
        // Inflated without a parent; the content binding below attaches itself into this root.
        mView = (CommonView) View.inflate(getContext(), ResourceIds2.layoutPayPanelRoot, null);
        final CommonView mView = this.mView;
        mView.setFocusHighlight(true, -1);

        mView.getFocusHelper().setFocusFlags(1);
        mView.setFocusable(true);
        mView.setFocusableInTouchMode(true);
        // FOCUS_AFTER_DESCENDANTS lets the children take focus first; the root takes it only if
        // none of them can.
        mView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), ResourceIds2.layoutPayPanelContent, mView,
                true);
        binding.setPresenter(this);
        binding.setLifecycleOwner(lifecycle(0));
    }

    @Override
    public void onEnter(PlayerSession session) {
        super.onEnter(session);

        final PayPanelViewModel model = getPlayerHelper().getViewModel(PayPanelViewModel.class);
        if (model.isPayPanelEnabled()) {
            // The pay reason drives showing and hiding through onPayStatusChanged.
            model.getPayReasonLive().observe(lifecycle(0), this::onPayStatusChanged);
            // The result is observed twice: the copy posted through postToFrame drives focus,
            // while the direct observer sets the visible flag.
            LiveDataTransforms.postToFrame(model.getResultLive()).observe(lifecycle(0),
                    LiveDataTransforms.bindSink(NetworkResult.empty(), this::onPayInfoResult));

            model.getResultLive().observe(lifecycle(0),
                    LiveDataTransforms.bindSink(NetworkResult.empty(), this::onPayInfoLoaded));

            // Account changes and event triggers both reload the panel, but only while
            // checkPayResult allows it.
            AccountLiveData.observeOnMain(lifecycle(0), this::onPayPanelTrigger);
            EventLiveData.observeRunnable(lifecycle(0), this::onPayPanelTrigger);

            if (binding != null) {
                // The binding gets lifecycle(0) again on each enter, the same owner as the
                // observers above.
                binding.setLifecycleOwner(lifecycle(0));
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();

        // Dismisses first, then resets the panel state.
        cancelPayModel();
        resetPayModel();
    }

    @Override
    protected void hideOnBackKey() {
        // The back key only asks the model to dismiss the panel.
        cancelPayModel();
    }

    @Override
    protected void onWidgetHidden() {
        super.onWidgetHidden();

        // With index 1 and either no response or an unpaid one, the unpaid exit path restores the
        // small window and may post tips.
        if (payPanelIndex == 1) {
            final PayPanelInfoRsp rsp = getPlayerHelper().getViewModel(PayPanelViewModel.class).getCurrentPanelRsp();
            if (rsp == null || !rsp.paid) {
                handleUnpaidVidExit(getPlayerMgr(), getEventBus());
            }
        }
        resetPayModel();
        getPlayerHelper().getViewModel(PayPanelViewModel.class).syncSelectionFromResult();
        getPlayerHelper().getViewModel(PayPanelViewModel.class).syncSelectionFromResult();
        resetFocusAndPresenter();
        // Unregisters only if registered, pairing with the guarded register in onWidgetShown.
        if (InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().unregister(this);
        }
    }

    @Override
    protected void onWidgetShown() {
        super.onWidgetShown();

        if (mView != null) {
            final ViewGroup backgroundView = (ViewGroup) mView;
            // Cancels the image load pending on this view, then sets the default background.
            GlideServiceHelper.getGlideService().cancel(backgroundView);
            ViewCompat.setBackground(backgroundView, DrawableGetter.getDrawable(R.drawable.payPanelDefaultBackground));

            // Only index 1 loads the remote background named by the bg_pay_panel_default setting,
            // which applyBackground sets when it arrives.
            if (payPanelIndex == 1) {
                GlideServiceHelper.getGlideService().into((CommonView) mView,
                        MetricsManager.getInstance().getSetting("bg_pay_panel_default"),
                        drawable -> applyBackground(drawable));
            }
        }

        if (!InterfaceTools.getEventBus().isRegistered(this)) {
            InterfaceTools.getEventBus().register(this);
        }
    }

    private void applyBackground(Drawable drawable) {
        // The view may be gone by the time the image arrives, hence the null check.
        if (mView != null) {
            ViewCompat.setBackground((ViewGroup) mView, drawable);
        }
    }

    private void onPostrollAdPrepared() {
        TVCommonLog.i(TAG, "onEventPostrollAdPrepared, hideWidget");
        hideWidget();
    }

    private void onOpenPlay() {
        // Opening new playback dismisses any panel and resets its state.
        cancelPayModel();
        resetPayModel();
    }

    private void onPayStatusChanged(Integer reason) {
        // For example, a reason of 3 is stored as the index and shows the panel; hideWidget runs
        // before the index is cleared, so a hide handled during that call still sees the old
        // index.
        if (reason == null || reason == -1) {
            hideWidget();
            payPanelIndex = -1;
        } else {
            payPanelIndex = reason;
            showWidget();
        }
    }

    private void onPreAuthFinished() {
        PlaybackContext data = getPlayerData();
        if (data == null) {
            return;
        }
        final PayPanelViewModel vm = getPlayerHelper().getViewModel(PayPanelViewModel.class);
        vm.handlePreAuthResult(data.getPreAuthData());
        // complete_handle_pay is sent only when the model reports a pending start.
        if (vm.consumePendingStart()) {
            notifyEventBus("complete_handle_pay");
        }
    }

    private void onPayInfoResult(NetworkResult<PayPanelInfoRsp> result) {
        // Success moves focus to the next focus presenter and an empty result restores the item
        // presenter as primary; any other result leaves focus alone.
        if (result.isSuccess()) {
            consumeNextFocusPresenter();
        } else if (result.isEmpty()) {
            getSubPresenterManager().setPrimaryPresenter(payItemPresenter);
        }
    }

    private boolean onPayPanelTrigger() {
        if (checkPayResult()) {
            getPlayerHelper().getViewModel(PayPanelViewModel.class).reloadPanel();
            return true;
        }
        return false;
    }

    /**
     * After the pay page or a pay trigger: true while the pay panel is up, so its content is asked
     * for again (the pay state may have changed) and the activity result is taken here.
     */
    private boolean checkPayResult() {
        if (!isResumed()) {
            TVCommonLog.i(TAG, "checkPayResult: panel not shown");
            return false;
        }
        return getPlayerHelper().getViewModel(PayPanelViewModel.class).isPayPanelEnabled();
    }

    private void resetFocusAndPresenter() {
        if (mView != null) {
            // Focus position and primary presenter are reset so the next show starts from the
            // first item.
            mView.setFocusPosition(0);
        }

        getSubPresenterManager().setPrimaryPresenter(payItemPresenter);
    }

    private void onStartPay(final MediaEvent event, MediaPlayerManager mgr) {
        // Argument 0 is the reason, defaulting to 0, and argument 1 is the handle map.
        final int reason = event.getIntArg(0, 0);
        final ActionValueMap handleMap = event.getArg(ActionValueMap.class, 1);
        if (handleMap == null || mgr == null || mgr.getPlayerData() == null) {
            return;
        }
        // Read after the null checks, so a missing handle map or player data is ignored.
        final Action playingAction = mgr.getPlayerData().getPlayAction();

        // Forwards the reason, the handle map and the current play action to the model, which
        // starts the panel.
        getPlayerHelper().getViewModel(PayPanelViewModel.class).startPayPanelForReason(reason, handleMap, playingAction);
    }

    private void onPayInfoLoaded(NetworkResult<PayPanelInfoRsp> result) {
        // The visible flag follows whether the panel info loaded successfully.
        getVisibleLiveData().setValue(result.isSuccess());
    }

    public static class PayPanelValidator implements Validator {
        @Override
        public boolean validator() {
            // Entry is allowed only while no projection playback is running.
            return !MediaPlayerLifecycleManager.getInstance().isProjectionPlaying();
        }
    }
}
