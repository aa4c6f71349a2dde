/*
 * Routes the answer to one live polling request back to the DetailLivePageFragment that sent it,
 * and passes the request along so the fragment can match it against its own. The fragment is held
 * weakly. Unlike the load-more responses, the callbacks run directly on the thread that delivers
 * the result, with no repost.
 */
package app.detail;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.liveDetails.PollingInfo;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.lang.ref.WeakReference;

import app.detail4.DetailLivePageFragment;

public class LivePollingResponse extends ITVResponse<PollingInfo> {
    private final WeakReference<DetailLivePageFragment> modelInstance;
    private final LivePollingRequest request;

    public LivePollingResponse(DetailLivePageFragment model, LivePollingRequest request) {
        modelInstance = new WeakReference<>(model);
        this.request = request;
    }

    @Override
    public void onSuccess(
            PollingInfo content, boolean fromCache) {
        TVCommonLog.i("LivePollingResponse", "onSuccess() called with: fromCache = [" + fromCache + "]" +
                ", content " + (content == null ? "is" : "isn't") + " null"
        );
        // A null body is passed on too, so the fragment clears its pending request.
        if (modelInstance.get() != null) {
            // Read again into a local, since the referent can be cleared after the first check;
            // only the local is used.
            DetailLivePageFragment fragment = modelInstance.get();
            if (fragment != null) {
                fragment.onPollingSuccess(content, request);
            }
        }
    }

    @Override
    public void onFailure(TVRespErrorData respErrorData) {
        TVCommonLog.w("LivePollingResponse", "onFailure() called with: respErrorData = [" + respErrorData + "]");
        if (modelInstance.get() != null) {
            DetailLivePageFragment fragment = modelInstance.get();
            if (fragment != null) {
                fragment.onPollingFailed(respErrorData, request);
            }
        }
    }
}
