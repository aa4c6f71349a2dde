/*
 * Adapts network responses for a virtual section request back to its SectionDataModel. The model
 * is held weakly, so a pending request does not keep it alive, and results are posted through
 * DataMessenger so the model's handlers run on its data thread, where they compare the request to
 * decide whether it is still current.
 */
package app.section2;

import app.data.DataMessenger;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.AsyncContent;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;

public final class VirtualRequestCallback extends ITVResponse<AsyncContent> {

    private final WeakReference<SectionDataModel> sectionModelRef;
    private final VirtualSectionRequest request;

    public VirtualRequestCallback(SectionDataModel sectionModel, VirtualSectionRequest request) {
        this.sectionModelRef = new WeakReference<>(sectionModel);
        this.request = request;
    }

    @Override
    public void onSuccess(AsyncContent asyncContent, boolean fromCache) {
        TVCommonLog.isDebug();
        // Cached successes are dropped and only network responses are delivered; nothing is posted
        // once the model has been collected.
        if (!fromCache && sectionModelRef.get() != null) {
            DataMessenger.post(() -> VirtualRequestCallback.this.notifySuccess(asyncContent));
        }
    }

    @Override
    public void onFailure(TVRespErrorData tvRespErrorData) {
        TVCommonLog.isDebug();
        if (sectionModelRef.get() != null) {
            DataMessenger.post(() -> VirtualRequestCallback.this.notifyFailure(tvRespErrorData));
        }
    }

    /**
     * The weak reference is read again at delivery, since it may clear between posting and
     * running.
     */
    private void notifyFailure(TVRespErrorData tvRespErrorData) {
        final SectionDataModel sectionDataModel = sectionModelRef.get();
        if (sectionDataModel != null) {
            sectionDataModel.onVirtualRequestFailed(tvRespErrorData, request);
        }
    }

    private void notifySuccess(AsyncContent asyncContent) {
        final SectionDataModel sectionDataModel = sectionModelRef.get();
        if (sectionDataModel != null) {
            sectionDataModel.onVirtualRequestSuccess(asyncContent, request);
        }
    }

}
