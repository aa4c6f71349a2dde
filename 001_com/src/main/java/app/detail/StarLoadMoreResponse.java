/*
 * Receives the result of one star page load-more request and forwards it to StarPageModel on the
 * data thread through DataMessenger. The model is held weakly, so a request in flight does not
 * keep it alive. The request travels with the result, so the model can tell whether it still
 * matches the one it waits for.
 */
package app.detail;

import app.data.DataMessenger;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.StarDetailPageContent;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;

public class StarLoadMoreResponse extends ITVResponse<StarDetailPageContent> {

    private final WeakReference<StarPageModel> modelInstance;
    /**
     * The request this response was created for, handed back with each result.
     */
    private final StarDetailPageRequest request;

    StarLoadMoreResponse(StarPageModel model, StarDetailPageRequest request) {
        modelInstance = new WeakReference<>(model);
        this.request = request;
    }

    @Override
    public void onSuccess(
            StarDetailPageContent content, boolean fromCache) {
        TVCommonLog.i("StarPageLoadMoreResponse", "onSuccess() called with: fromCache = [" + fromCache + "]" +
                ", content " + (content == null ? "is" : "isn't") + " null"
        );
        // A null body is passed on too, so the model clears its pending request.
        if (modelInstance.get() != null) {
            // Posting runs the model callback on the data thread; notifySuccess reads the weak
            // reference again, because the model may be gone by the time the task runs.
            DataMessenger.post(() -> dispatchSuccess(content));
        }
    }

    @Override
    public void onFailure(TVRespErrorData respErrorData) {
        TVCommonLog.w("StarPageLoadMoreResponse", "onFailure() called with: respErrorData = [" + respErrorData + "]");
        if (modelInstance.get() != null) {
            DataMessenger.post(() -> dispatchFailure(respErrorData));
        }
    }

    private void dispatchSuccess(StarDetailPageContent response) {
        notifySuccess(response);
    }

    private void dispatchFailure(TVRespErrorData respErrorData) {
        notifyFailure(respErrorData);
    }

    private void notifySuccess(StarDetailPageContent content) {
        StarPageModel model = modelInstance.get();
        if (model != null) {
            model.onRequestSucceeded(content, request);
        }
    }

    private void notifyFailure(TVRespErrorData errorData) {
        StarPageModel model = modelInstance.get();
        if (model != null) {
            model.onRequestFailed(errorData, request);
        }
    }
}
