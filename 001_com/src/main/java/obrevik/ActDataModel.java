/*
 * Requests activity panel data for a set of entry ids and publishes the first activity, with its
 * first report info, through a MediatorLiveData. requestData sends an ActDataRequest through the
 * network service. ActDataResponse forwards success to handleSuccess and failure to handleFailed2,
 * which only logs.
 */
package obrevik;

import androidx.lifecycle.MediatorLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.model.BaseTvRequest;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;

public class ActDataModel {
    private final String entryIds;
    private final MediatorLiveData<ActInfoItem> resultLiveData;

    public ActDataModel(String entryIds) {
        resultLiveData = new MediatorLiveData<>();
        this.entryIds = entryIds;
    }

    public MediatorLiveData<ActInfoItem> getResultLiveData() {
        return resultLiveData;
    }

    public void handleFailed2(TVRespErrorData tvRespErrorData) {
        TVCommonLog.i("ActDataModel", "handleFailed() called with: tvRespErrorData = [" + tvRespErrorData + "]");
    }

    public void handleSuccess(MatchDataPanelRsp matchDataPanelRsp, boolean isCache) {
        // A null response or an empty activity list posts nothing, so observers keep their
        // previous value.
        if (matchDataPanelRsp == null
                || matchDataPanelRsp.actInfoList == null
                || matchDataPanelRsp.actInfoList.isEmpty()) {
            return;
        }
        // Only the first activity is published; any later entries are ignored.
        ActInfo2 actInfo = matchDataPanelRsp.actInfoList.get(0);
        DTReportInfo dtReportModel = null;
        // Report info is optional and stays null when its list is missing or empty.
        if (matchDataPanelRsp.dtReportInfo != null && matchDataPanelRsp.dtReportInfo.size() >= 1) {
            dtReportModel = matchDataPanelRsp.dtReportInfo.get(0);
        }
        // postValue can be called off the main thread, which is where the network callback may
        // arrive.
        resultLiveData.postValue(new ActInfoItem(actInfo, dtReportModel));
    }

    public void requestData() {
        BaseTvRequest request = new ActDataRequest(entryIds);
        request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(request, new ActDataResponse());
    }

    /**
     * A non-static inner class, so the callbacks reach this model's handlers and its LiveData.
     */
    public class ActDataResponse extends ITVResponse<MatchDataPanelRsp> {

        @Override
        public void onSuccess(MatchDataPanelRsp matchDataPanelRsp, boolean isCache) {
            handleSuccess(matchDataPanelRsp, isCache);
        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            handleFailed2(tvRespErrorData);
        }
    }
}
