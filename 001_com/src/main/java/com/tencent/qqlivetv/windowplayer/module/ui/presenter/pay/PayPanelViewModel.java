/*
 * Drives the pay panel shown over the player: it decides whether the panel may appear, requests
 * its contents and exposes the answer as a chain of LiveData. A start decorates the action map,
 * takes a socket id as payKey and fires one network request. The answer returns through onResult
 * into resultSource, from which the panel info, header, item details, selected item and QR code
 * are derived together with selectionLive. Whether the panel is allowed comes from the pre-auth
 * result passed through checkPanelEnabled. Failed, empty or unsupported answers hand off to the
 * plain pay flow and dismiss the panel by setting the reason back to -1.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.trialActQuery.PreAuthData;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.projection.ProjectionHelper;
import com.lanvenex.video.util.LiveDataUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVRequestBase;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.constants.PlayerType;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import app.config2.ActivityResultHelper;
import app.config2.LiveDataTransforms;
import app.config5.CommonCfgUtils;
import app.player.base.BasePlayerData;
import app.session.PlayerEventManager;

import pay.panel.PayPanelHelper;
import pay.panel.PayPanelResponse;
import pay.panel.ResultCallback;

/**
 * Passes itself to PayPanelResponse as the result callback, so panel answers arrive in onResult.
 */
public class PayPanelViewModel extends ViewModel implements ResultCallback<NetworkResult<PayPanelInfoRsp>> {
    /**
     * Index of the chosen pay item; starts at 0 and is reset to the server's default index when a
     * successful answer follows a non-successful one.
     */
    private final MutableLiveData<Integer> selectionLive;
    /**
     * Double-check state for the view; -1 until setPayItemDoubleCheckState is called.
     */
    private final MutableLiveData<Integer> doubleCheckLive;
    /**
     * Pre-auth outcome; null until handlePreAuthResult or resetPayPanelState sets it, and null
     * keeps panelEnabledLive false.
     */
    private final MutableLiveData<Boolean> preAuthLive = new MutableLiveData<>();
    /**
     * Why the panel is up; -1 means no panel, and handlePanelResult and handlePreAuthResult stop
     * early on -1 or null.
     */
    private final MutableLiveData<Integer> payReasonLive;
    private ActionValueMap reportMap;
    /**
     * Request in flight; while non-null, firePanelRequest fires nothing, and onResult or
     * cancelPanelRequest clears it.
     */
    private PayPanelInfoRequest panelRequest = null;
    /**
     * Root of the LiveData chain; the constructor and each reset store NetworkResult.empty(), and
     * later code reads its value without a null check.
     */
    private final NetworkResult.MutableResultLiveData<PayPanelInfoRsp> resultSource;
    public final LiveData<PayPanelInfo> panelInfoLive;
    public final LiveData<PayHeaderInfo> headerLive;
    public final LiveData<PayItemQrCodeInfo> qrCodeLive;
    public final LiveData<PayItemDetailInfo> firstItemDetailLive;
    public final LiveData<PayItemDetailInfo> secondItemDetailLive;
    // 需要考虑Nullable
    public final LiveData<PayItemInfo> selectedItemLive;
    /**
     * True only while pre-auth passed and every device and account check in checkPanelEnabled
     * passes.
     */
    public final LiveData<Boolean> panelEnabledLive;
    /**
     * Action map of the last first-time request, reused by reloadPanel and handed to the fallback
     * pay flow.
     */
    private ActionValueMap lastActionMap;
    /**
     * Action handed to the fallback pay flow together with lastActionMap; a dismiss sets it to
     * null.
     */
    private Action payAction;
    /**
     * Native support flag read once in the constructor; when false, checkPanelEnabled and
     * canShowPayPanelInCidList both return false.
     */
    private final boolean payPanelEnabled;
    /**
     * Socket id for the current panel from prepareWebSocketId; null after a dismiss.
     */
    private String payKey;
    /**
     * Set by any pre-auth result, even a null one; closes the cid-list early-show path until
     * resetPayPanelState.
     */
    private boolean preAuthChecked = false;
    /**
     * Set when a start was deferred in the cid-list player; read once by consumePendingStart.
     */
    private boolean pendingStart = false;

    public PayPanelViewModel() {
        payPanelEnabled = AndroidNDKSyncHelper.isSupportPayPanel();
        resultSource = NetworkResult.emptyLiveData();
        payReasonLive = LiveDataUtils.createLiveDataWithValue(-1);
        selectionLive = LiveDataUtils.createLiveDataWithValue(0);
        doubleCheckLive = LiveDataUtils.createLiveDataWithValue(-1);
        // Two-step map: from the network result to its data, then to the panel info.
        panelInfoLive = LiveDataTransforms.mapChain(resultSource, NetworkResult::getData, PayPanelInfoRsp::getPayPanelInfo);
        headerLive = LiveDataTransforms.map(panelInfoLive, PayPanelViewModel::getHeaderInfo);
        firstItemDetailLive = LiveDataTransforms.map(panelInfoLive, PayPanelViewModel::getFirstItemDetail);
        secondItemDetailLive = LiveDataTransforms.map(panelInfoLive, PayPanelViewModel::getSecondItemDetail);
        // switchMap builds a fresh selection mapping for each new panel info, so selection changes
        // are looked up in the latest panel only.
        selectedItemLive = LiveDataTransforms.switchMap(panelInfoLive, this::selectedItemFor);
        qrCodeLive = LiveDataTransforms.map(selectedItemLive, PayPanelViewModel::getQrCodeInfo);
        panelEnabledLive = Transformations.map(preAuthLive, this::checkPanelEnabled);
        reportMap = null;
        lastActionMap = null;
        payAction = null;
        resultSource.setValue(NetworkResult.empty());
        selectionLive.setValue(0);
        TVCommonLog.i("PayPanelViewModel", "PayPanelViewModel: " + payPanelEnabled);
        // The permanent observer keeps panelEnabledLive active, so its value is computed even with
        // no UI observer and isPanelEnabledNow can read it.
        panelEnabledLive.observeForever(PayPanelViewModel::logEnableChange);
    }

    /**
     * Returns false when the current player has no pay panel view model, otherwise the current
     * enabled state.
     */
    public static boolean isCurrentNeedPayPanel() {
        PayPanelViewModel viewModel = ActivityResultHelper.findPlayerHelper(PayPanelViewModel.class);
        if (viewModel == null) {
            TVCommonLog.w("PayPanelViewModel", "isNeedPayPanel: current fragment does not support pay panel");
            return false;
        } else {
            return viewModel.isPanelEnabledNow();
        }
    }

    /**
     * 支付浮层是否已经在展示了，存在真正进行预鉴权后
     */
    public static boolean isNeedPayPanelAnyway() {
        PayPanelViewModel viewModel = ActivityResultHelper.findPlayerHelper(PayPanelViewModel.class);
        if (viewModel == null) {
            TVCommonLog.w("PayPanelViewModel", "isNeedPayPanel: current fragment does not support pay panel");
            return false;
        } else {
            boolean isPanelEnabledNow = viewModel.isPanelEnabledNow();
            if (isPanelEnabledNow) {
                return true;
            }
            // Before pre-auth answers in the cid-list player, the panel still counts as needed so
            // it can be shown early.
            return viewModel.canShowPayPanelInCidList();
        }
    }

    /**
     * True only with native support, no pre-auth result yet and the cid-list player active;
     * handlePreAuthResult ends this window.
     */
    private boolean canShowPayPanelInCidList() {
        return payPanelEnabled && !preAuthChecked && PlayerType.cid_list_player == MediaPlayerLifecycleManager.getInstance().getCurrentPlayerType();
    }

    private static PayHeaderInfo getHeaderInfo(PayPanelInfo info) {
        return info.header;
    }

    private static PayItemDetailInfo getFirstItemDetail(PayPanelInfo info) {
        return info.getDetailInfoAt(0);
    }

    private static PayItemDetailInfo getSecondItemDetail(PayPanelInfo info) {
        return info.getDetailInfoAt(1);
    }

    /**
     * A null position becomes Integer.MIN_VALUE before the lookup. The found item's QR info
     * records its index in cachedState, so selecting position 1 stores 1.
     */
    private static PayItemInfo findPayItem(PayPanelInfo info, Integer position) {
        int pos = TvVideoUtils.unboxOrDefault(position, Integer.MIN_VALUE);
        PayItemInfo itemInfo = info.getPayItemAt(pos);
        if (itemInfo != null) {
            PayItemQrCodeInfo qrCodeInfo = itemInfo.payItemQrCodeInfo;
            if (qrCodeInfo != null) {
                qrCodeInfo.cachedState = pos;
            }
        }
        return itemInfo;
    }

    /**
     * Called by switchMap for each panel info; the returned mapping runs findPayItem again
     * whenever selectionLive changes.
     */
    private LiveData selectedItemFor(PayPanelInfo panelInfo) {
        return Transformations.map(selectionLive, (position) -> findPayItem(panelInfo, position));
    }

    private static PayItemQrCodeInfo getQrCodeInfo(PayItemInfo itemInfo) {
        return itemInfo.payItemQrCodeInfo;
    }

    /**
     * Checks in order native support, a non-null true pre-auth, no projection playback outside
     * portrait, no third-party login or pay, and an initialized projection SDK; the first failing
     * check returns false.
     */
    private Boolean checkPanelEnabled(Boolean preAuthResult) {
        if (!payPanelEnabled) {
            return false;
        } else if (preAuthResult == null) {
            TVCommonLog.w("PayPanelViewModel", "mPayPanelEnableLive: null result");
            return false;
        } else if (!preAuthResult) {
            TVCommonLog.w("PayPanelViewModel", "mPayPanelEnableLive: vid not support");
            return false;
        } else {
            BasePlayerData data = PlayerEventManager.getInstance().getDispatcher().getPlayerData();
            if (data.getPlayer().isProjection() && !data.isPortrait()) {
                TVCommonLog.i("PayPanelViewModel", "startPayPanel  cancel in Projection");
                return false;
            }
            if (CommonCfgUtils.isThirdLoginOrPay()) {
                TVCommonLog.i("PayPanelViewModel", "startPayPanel  cancel in ThirdPay");
                return false;
            }
            if (!ProjectionHelper.isInitialized()) {
                TVCommonLog.i("PayPanelViewModel", "mPayPanelEnableLive: sdk not inited");
                return false;
            }
            return true;
        }
    }

    private static void logEnableChange(Boolean enabled) {
        TVCommonLog.i("PayPanelViewModel", "PayPanelViewModel: enable = " + enabled);
    }

    /**
     * Acts on reload answers only while a pay reason is active: paid closes the panel, not
     * supported hands off to the plain pay flow and closes it, anything else leaves the panel as
     * is.
     */
    private void handlePanelResult(PayPanelInfoRsp rsp) {
        Integer payReason = payReasonLive.getValue();
        if (payReason == null || payReason == -1) {
            return;
        }
        if (rsp.paid) {
            dismissPayPanel();
        } else if (!rsp.isSupportPayPanel) {
            PayPanelHelper.getInstance().startPayFromAction(lastActionMap, payAction);
            dismissPayPanel();
        }
    }

    /**
     * Reload path: reuses the last map and passes true as showOnSave to the response, unlike a
     * first request.
     */
    private void requestPanelWithCurrentMap() {
        resetPanelRequest();
        firePanelRequest(lastActionMap, true);
    }

    /**
     * First-time path: remembers the map for later reloads and fallbacks before sending it with
     * showOnSave false.
     */
    private void requestPanel(ActionValueMap actionValueMap) {
        TVCommonLog.i("PayPanelViewModel", "requestPanelNow: ");
        lastActionMap = actionValueMap;
        TvVideoUtils.dumpActionValueMapWithTag("PayPanelViewModel", actionValueMap);
        resetPanelRequest();
        firePanelRequest(actionValueMap, false);
    }

    /**
     * Cancels any request and clears the result, so the next onResult sees a non-successful
     * previous state and resyncs the selection.
     */
    private void resetPanelRequest() {
        cancelPanelRequest();
        resultSource.setValue(NetworkResult.empty());
    }

    public static void startPayPanel(int payReason, ActionValueMap actionValueMap, Action payAction) {
        startPayPanelDeferrable(payReason, actionValueMap, payAction, false);
    }

    /**
     * Runs only on the main thread. When the panel is not yet enabled, a start is kept only if
     * deferInCidList is set and the cid-list window is open; then it is marked pending and the
     * request is sent at once.
     */
    public static void startPayPanelDeferrable(int payReason, ActionValueMap actionValueMap, Action payAction,
            boolean deferInCidList) {
        if (!MainThreadChecker.isMainThread()) {
            TVCommonLog.e("PayPanelViewModel", "startPayPanel: please invoke on main thread!");
            return;
        }
        PayPanelViewModel viewModel = ActivityResultHelper.findPlayerHelper(PayPanelViewModel.class);
        if (viewModel == null) {
            TVCommonLog.w("PayPanelViewModel", "startPayPanel: not support pay panel");
            return;
        }
        if (!viewModel.isPanelEnabledNow()) {
            if (deferInCidList && viewModel.canShowPayPanelInCidList()) {
                viewModel.pendingStart = true;
                viewModel.startPayPanelForReason(payReason, actionValueMap, payAction);
            }
            return;
        }
        viewModel.startPayPanelForReason(payReason, actionValueMap, payAction);
    }

    private void cancelPanelRequest() {
        ITVRequestBase oldReq = panelRequest;
        if (oldReq == null) {
            return;
        }
        oldReq.cancel();
        panelRequest = null;
    }

    /**
     * Returns false without firing while panelRequest is set; both callers reset first, which
     * clears it.
     */
    private boolean firePanelRequest(ActionValueMap actionValueMap, boolean showOnSave) {
        if (panelRequest != null) {
            return false;
        }
        panelRequest = new PayPanelInfoRequest(actionValueMap, false);
        panelRequest.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(panelRequest, new PayPanelResponse(showOnSave, this));
        TVCommonLog.i("PayPanelViewModel", "firePanelRequest: fired");
        return true;
    }

    public NetworkResult.ResultLiveData<PayPanelInfoRsp> getResultLive() {
        return resultSource;
    }

    public LiveData<PayHeaderInfo> getHeaderInfoLive() {
        return headerLive;
    }

    public LiveData<Integer> getDoubleCheckStateLive() {
        return doubleCheckLive;
    }

    public LiveData<PayItemQrCodeInfo> getQrCodeLive() {
        return qrCodeLive;
    }

    public LiveData<Integer> getSelectionLive() {
        return selectionLive;
    }

    public LiveData<Integer> getPayReasonLive() {
        return payReasonLive;
    }

    public String getPayKey() {
        return payKey;
    }

    public boolean isPayPanelEnabled() {
        return payPanelEnabled;
    }

    public boolean isPanelEnabledNow() {
        return LiveDataUtils.isTrue(panelEnabledLive);
    }

    public void reloadPanel() {
        requestPanelWithCurrentMap();
    }

    /**
     * Picks the server's default item index, or 0 when the current result has no data.
     */
    public void syncSelectionFromResult() {
        int newSelestion = 0;
        NetworkResult<PayPanelInfoRsp> rsp = resultSource.getValue();
        PayPanelInfoRsp panelInfo = rsp.getData();
        if (panelInfo != null) {
            newSelestion = panelInfo.getDefaultPayItemIndex();
        }
        setPayItemSelection(newSelestion);
    }

    /**
     * Clears panelRequest first so a later request can fire. The selection resets only on a switch
     * from non-success to success: after a reset stores an empty result, a successful answer with
     * default index 2 sets selectionLive to 2, while a later successful reload keeps the user's
     * pick. A first answer without panel info, and any failed or data-less answer, hands off to
     * the plain pay flow and closes the panel.
     */
    @Override
    public void onResult(NetworkResult<PayPanelInfoRsp> result) {
        cancelPanelRequest();
        boolean lastSuccess = resultSource.getValue().isSuccess();
        boolean currentSuccess = result.isSuccess();
        resultSource.setValue(result);
        TVCommonLog.i("PayPanelViewModel", "setResult: " + lastSuccess + ", " + result);
        if (!lastSuccess && currentSuccess) {
            syncSelectionFromResult();
        }
        PayPanelInfoRsp resp = result.getData();
        if (currentSuccess && resp != null) {
            // A reload (isRefresh) is checked for paid / unsupported, as PayPanelFragment.onResult does.
            if (!resp.isRefresh) {
                PayPanelInfo panelInfo = resp.getPayPanelInfo();
                if (panelInfo == null) {
                    PayPanelHelper.getInstance().startPayFromAction(lastActionMap, payAction);
                    dismissPayPanel();
                }
            } else {
                handlePanelResult(resp);
            }
        } else {
            PayPanelHelper.getInstance().startPayFromAction(lastActionMap, payAction);
            dismissPayPanel();
        }
    }

    public void setPayItemDoubleCheckState(int state) {
        TVCommonLog.i("PayPanelViewModel", "setPayItemDoubleCheckState: " + state);
        doubleCheckLive.setValue(state);
    }

    public void setPayItemSelection(int selection) {
        TVCommonLog.i("PayPanelViewModel", "setPayItemSelection: " + selection);
        selectionLive.setValue(selection);
    }

    /**
     * Any call, even with null data, marks pre-auth as checked. The panel is allowed if the
     * current or the next video supports it; when allowed, socket ids start prefetching.
     */
    public void handlePreAuthResult(PreAuthData preAuthData) {
        preAuthChecked = true;
        boolean result = preAuthData != null && (preAuthData.is_support_panel || preAuthData.is_nextvid_support_panel);
        preAuthLive.setValue(result);
        if (result) {
            /**
             * IDs will be used when calling {@link com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay
             * WebSocketIdProvider}
             */
            WebSocketIdProvider.getInstance().prefetchIds();
        }
        TVCommonLog.i("PayPanelViewModel", "setPreAuthResult: " + result);
        Integer payReason = payReasonLive.getValue();
        if (payReason == null || payReason == -1) {
            return;
        }
        TVCommonLog.i("PayPanelViewModel", "setAuthResult payReason = " + payReason);
    }

    /**
     * Reason -1 acts as dismiss: no request is sent and payKey is cleared. Any other reason
     * decorates the map, takes a socket id as payKey and requests the panel. payAction is stored
     * either way, and payReasonLive is set last, so its observers already see the new payKey.
     */
    public void startPayPanelForReason(int payReason, ActionValueMap actionValueMap, Action payAction) {
        TVCommonLog.i("PayPanelViewModel", "startPayPanel  payReason = " + payReason);
        this.payAction = payAction;
        if (payReason != -1) {
            PayPanelHelper.getInstance().appendIntervePTag(actionValueMap);
            PayPanelHelper.getInstance().addAdSourceInfo(actionValueMap);
            payKey = PayPanelHelper.getInstance().prepareWebSocketId(actionValueMap);
            requestPanel(actionValueMap);
        } else {
            payKey = null;
        }
        payReasonLive.setValue(payReason);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        resetPanelRequest();
    }

    /**
     * 如果在等待开启支付提示，消费掉这个状态 如果需要立刻开启，返回true
     */
    public boolean consumePendingStart() {
        if (!pendingStart) {
            return false;
        }
        pendingStart = false;
        return !isPanelEnabledNow();
    }

    /**
     * Same as a start with reason -1, so no request is sent.
     */
    public void dismissPayPanel() {
        startPayPanelForReason(-1, null, null);
    }

    /**
     * Stores false rather than null in preAuthLive, which drives panelEnabledLive to false and
     * reopens the cid-list window.
     */
    public void resetPayPanelState() {
        preAuthChecked = false;
        pendingStart = false;
        preAuthLive.setValue(Boolean.FALSE);
    }

    /**
     * May return null; syncSelectionFromResult checks the same data for null.
     */
    public PayPanelInfoRsp getCurrentPanelRsp() {
        return resultSource.getValue().getData();
    }
}
