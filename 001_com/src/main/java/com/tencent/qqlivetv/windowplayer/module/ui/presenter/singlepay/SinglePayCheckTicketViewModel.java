/*
 * Activity-scoped ViewModel that holds the ticket-state data shared by the player module and the
 * half-screen fragment. queryTicketState stores the parameters and sends a query; checkInTicket
 * reuses them for a check-in request once the current data allows it. Responses arrive through
 * SinglePayDataResponse and are published through postPayData or onRequestError. The detail and
 * player panel LiveData are derived from payDataLive, so they change whenever it does.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.singlepay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.config2.LiveDataTransforms;

import java.util.Map;

/**
 * 整个页面数据缓存在此MV
 * 某些特殊地方也需要这部分数据，统一用ViewModel存放于Activity
 */
public class SinglePayCheckTicketViewModel extends ViewModel {
    private static final String TAG = "SinglePayCheckTicketViewModel";

    /**
     * 检票请求/按钮数据数据缓存
     * {@link SinglePayCheckTicketViewModel#checkInTicket()}
     */
    @NonNull
    private final MutableLiveData<SinglePayData> payDataLive;
    /**
     * 详情页补票面板数据
     */
    @NonNull
    private final LiveData<SinglePayTicketPanelInfo> detailPanelLive;
    /**
     * 播放器补票面板数据
     */
    @NonNull
    private final LiveData<SinglePayTicketPanelInfo> playerPanelLive;
    /**
     * 查询补票状态时的请求参数，检票时复用。
     * 对于{@link  #checkInTicket()}非空，对于{@link #queryTicketState(Map)}可空
     */
    @Nullable
    private Map<String, String> requestParams;
    /**
     * At most one request is tracked; each new request cancels the previous one first.
     */
    private SinglePayCheckInPanelRequest currentRequest;
    @NonNull
    private final MutableLiveData<Boolean> requestFailedLive;
    /**
     * 标记该次请求只查询补票相关信息，不需要点击补票后续按钮操作。
     */
    private boolean queryOnly = true;


    public SinglePayCheckTicketViewModel() {
        payDataLive = new MutableLiveData<>();
        // Both panel streams are derived from payDataLive by picking one field each, so they need
        // no separate updates.
        detailPanelLive = LiveDataTransforms.map(payDataLive, SinglePayCheckTicketViewModel::getDetailPanel);
        playerPanelLive = LiveDataTransforms.map(payDataLive, SinglePayCheckTicketViewModel::getPlayerPanel);
        requestFailedLive = new MutableLiveData<>();
    }

    /**
     * Posting null clears the shown data for the duration of the new request.
     */
    private void cancelAndClear() {
        cancelRequest();
        this.payDataLive.postValue(null);
    }

    private void cancelRequest() {
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = null;
    }

    /**
     * fireRequest cancels and clears the previous request, then records the mode, then sends the
     * new request on a background thread with the response callback.
     */
    private void fireRequest(final Map<String, String> params, final boolean isCheckIn) {
        cancelAndClear();
        TVCommonLog.i(TAG, "fireRequest: checkTicket = " + isCheckIn);
        // queryOnly records the mode that SinglePayCheckStateModule reads when status 3 arrives.
        queryOnly = !isCheckIn;

        currentRequest = new SinglePayCheckInPanelRequest(params, isCheckIn);
        currentRequest.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(currentRequest, new SinglePayDataResponse());
    }

    private static SinglePayTicketPanelInfo getDetailPanel(SinglePayData value) {
        return value.detailPanel;
    }

    private static SinglePayTicketPanelInfo getPlayerPanel(SinglePayData value) {
        return value.playerPanel;
    }

    /**
     * postValue delivers later on the main thread; if two posts happen before delivery, observers
     * see only the last one.
     */
    public void postPayData(SinglePayData payData) {
        payDataLive.postValue(payData);
        requestFailedLive.postValue(Boolean.FALSE);
    }

    /**
     * 检票请求，仅在已购买未检票且已上线时发起。
     */
    public void checkInTicket() {
        // getValue may not yet include a value that was posted but not delivered.
        SinglePayData currentData = payDataLive.getValue();
        if (currentData == null) {
            TVCommonLog.w(TAG, "checkInTicket: empty value");
            return;
        }

        int payStatus = currentData.payStatus;
        int updateStatus = currentData.updateStatus;
        // A check-in is sent only when payStatus is 2 and updateStatus is 1, using parameters
        // saved by an earlier queryTicketState.
        if (2 != payStatus) {
            TVCommonLog.i(TAG, "checkInTicket: invalid pay status: " + payStatus);
            return;
        }
        if (1 != updateStatus) {
            TVCommonLog.i(TAG, "checkTicket: cid not online");
            return;
        }
        if (requestParams == null) {
            TVCommonLog.i(TAG, "checkTicket: empty argument");
            return;
        }
        fireRequest(requestParams, true);
    }

    @NonNull
    public LiveData<SinglePayTicketPanelInfo> getPlayerPanelLiveData() {
        return playerPanelLive;
    }

    @NonNull
    public LiveData<Boolean> getRequestFailedLiveData() {
        return requestFailedLive;
    }

    @NonNull
    public LiveData<SinglePayData> getPayDataLiveData() {
        return payDataLive;
    }

    private class SinglePayDataResponse extends ITVResponse<SinglePayTicketPanelRsp> {
        @Override
        public void onSuccess(SinglePayTicketPanelRsp rsp, boolean fromCache) {
            // A null body, a non-zero returnCode and a missing singlePayData all count as errors,
            // so observers see the same failure signal for each.
            if (rsp == null) {
                onRequestError();
                return;
            }
            if (rsp.returnCode != 0) {
                TVCommonLog.w(TAG, "onSuccess:  errorCode = " + rsp.returnCode + ", " + rsp.message);
                onRequestError();
                return;
            }
            SinglePayData data = rsp.singlePayData;
            if (data == null) {
                TVCommonLog.w(TAG, "onSuccess: empty body");
                onRequestError();
                return;
            }
            postPayData(data);
        }

        @Override
        public void onFailure(TVRespErrorData errorData) {
            TVCommonLog.w(TAG, "onFailure: " + errorData);
            onRequestError();
        }
    }

    /**
     * 请求错误处理：清空数据并通知请求失败。
     */
    public void onRequestError() {
        // postPayData posts FALSE first; the TRUE posted right after it replaces that value, so
        // observers see the failure.
        postPayData(null);
        requestFailedLive.postValue(Boolean.TRUE);
    }

    public boolean isQueryOnly() {
        return queryOnly;
    }

    /**
     * @return 已检票时返回false，否则弹出补票FM并返回true
     */
    public boolean showPanelIfNeeded() {
        // Missing data or any status other than 3 opens the fragment and returns true; only status
        // 3 returns false.
        SinglePayData value = payDataLive.getValue();
        if (value == null || value.payStatus != 3) {
            HalfScreenCheckTicketFragment.showFragment();
            return true;
        }
        return false;
    }

    /**
     * The parameters are saved before sending so that checkInTicket can reuse them later.
     */
    public void queryTicketState(Map<String, String> params) {
        this.requestParams = params;
        fireRequest(params, false);
    }
}
