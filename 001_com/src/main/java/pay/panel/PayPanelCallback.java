/*
 * Pay-panel callback that adds an error path alongside the result path from ResultCallback.
 */
package pay.panel;

import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay.PayPanelInfoRsp;

public interface PayPanelCallback extends ResultCallback<PayPanelInfoRsp>{
    void onError(TVRespErrorData error);
}
