package pay.panel;

import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.utils.NetworkResult;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;

/**
 * Passes the pay panel response to the callback in one of two shapes, depending on the callback
 * type.
 */
public class PayPanelResponse extends ITVResponse<PayPanelInfoRsp> {
    private ResultCallback callback;
    private boolean vip;

    public PayPanelResponse(boolean vip, ResultCallback callback) {
        this.vip = vip;
        this.callback = callback;
    }

    @Override
    public void onSuccess(PayPanelInfoRsp payPanelInfoRsp, boolean b) {
        // The vip flag given to the constructor is written into the response before any callback
        // sees it.
        payPanelInfoRsp.isRefresh = vip;
        if (callback != null) {
            // PayPanelCallback receives the raw PayPanelInfoRsp; other callbacks receive a
            // NetworkResult, since the raw ResultCallback type is not checked.
            if (callback instanceof PayPanelCallback) {
                callback.onResult(payPanelInfoRsp);
            } else {
                // 非 PayPanelCallback 回调收到包装后的结果
                NetworkResult<PayPanelInfoRsp> result = NetworkResult.success(payPanelInfoRsp);
                callback.onResult(result);
            }
        }
    }

    @Override
    public void onFailure(TVRespErrorData tvRespErrorData) {
        if (callback != null) {
            // Failures go to onError for PayPanelCallback; other callbacks get
            // NetworkResult.error through onResult.
            if (callback instanceof PayPanelCallback) {
                ((PayPanelCallback) callback).onError(tvRespErrorData);
            } else {
                callback.onResult(NetworkResult.error(tvRespErrorData));
            }
        }
    }
}
