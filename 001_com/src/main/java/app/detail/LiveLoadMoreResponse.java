/*
 * Receives the network result of one live load-more request and hands it to LivePageModel on the
 * data thread through DataMessenger; the model's callbacks assert that they run on that thread.
 * The model is held weakly, so a request in flight does not keep it alive. The request goes back
 * with each result, so the model can tell whether the answer is still the one it waits for.
 */
package app.detail;

import app.data.DataMessenger;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LiveDetailPageContent;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;

class LiveLoadMoreResponse extends ITVResponse<LiveDetailPageContent> {

    private final WeakReference<LivePageModel> modelInstance;
    /**
     * The request this response was created for; the model drops the result when it no longer
     * matches its pending request.
     */
    private final LiveDetailPageRequest request;

    LiveLoadMoreResponse(LivePageModel model, LiveDetailPageRequest request) {
        modelInstance = new WeakReference<>(model);
        this.request = request;
    }

    @Override
    public void onSuccess(
            LiveDetailPageContent content, boolean fromCache) {
        TVCommonLog.i("LivePageLoadMoreResponse", "onSuccess() called with: fromCache = [" + fromCache + "]" +
                ", content " + (content == null ? "is" : "isn't") + " null"
        );
        // A null body is passed on too, so the model clears its pending request and retries after
        // the delay.
        if (modelInstance.get() != null) {
            // notifySuccess reads the weak reference again, because the model can be collected
            // between posting and running.
            DataMessenger.post(() -> dispatchSuccess(content));
        }
    }

    @Override
    public void onFailure(TVRespErrorData respErrorData) {
        TVCommonLog.w("LivePageLoadMoreResponse", "onFailure() called with: respErrorData = [" + respErrorData + "]");
        if (modelInstance.get() != null) {
            DataMessenger.post(() -> dispatchFailure(respErrorData));
        }
    }

    private void dispatchSuccess(LiveDetailPageContent response) {
        notifySuccess(response);
    }

    private void dispatchFailure(TVRespErrorData respErrorData) {
        notifyFailure(respErrorData);
    }

    private void notifySuccess(LiveDetailPageContent content) {
        LivePageModel model = modelInstance.get();
        if (model != null) {
            model.onLoadMoreSuccess(content, request);
        }
    }

    private void notifyFailure(TVRespErrorData errorData) {
        LivePageModel model = modelInstance.get();
        if (model != null) {
            model.onLoadMoreFailed(errorData, request);
        }
    }
}
