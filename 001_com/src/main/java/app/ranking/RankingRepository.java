/*
 * Loads a ranking page over the network and publishes each outcome through a single LiveData. A
 * new load cancels the request still in flight and increases requestSeq. Each response carries the
 * sequence number of the call that issued it and is dropped if a newer load has started since.
 * Results are wrapped in a ResultHolder, with code 1 for success and code 4 for failure, and the
 * request kind is kept in the flag.
 */
package app.ranking;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvRankingList.RankingPage;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class RankingRepository {

    public MutableLiveData<ResultHolder<RankingPage, TVRespErrorData, Boolean>> pageLiveData = new MutableLiveData<>();
    private RankingPageRequest currentRequest;
    /**
     * Sequence number of the latest load. A response whose id differs from this value is ignored.
     */
    public long requestSeq = 0;

    /**
     * Every call returns the same LiveData, so observers stay attached across reloads. A null or
     * empty URL is replaced with "" so that the request URL never contains "null".
     */
    public LiveData<ResultHolder<RankingPage, TVRespErrorData, Boolean>> loadRankingPage(String url, boolean isListRequest) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (currentRequest != null) {
            currentRequest.cancel();
        }
        currentRequest = new RankingPageRequest(url);
        currentRequest.setRequestMode(3);
        // The pre-increment gives the first load id 1. If two loads are made, the late response to
        // load 1 sees requestSeq 2 and is discarded.
        InterfaceTools.netWorkService().get(currentRequest, new PageResponse(++requestSeq, isListRequest));
        return pageLiveData;
    }

    /**
     * Inner class, so it reads the repository's current requestSeq and posts to its pageLiveData.
     */
    class PageResponse extends ITVResponse<RankingPage> {
        private long requestId;
        private boolean isListRequest;

        public PageResponse(long id, boolean isListRequest) {
            requestId = id;
            this.isListRequest = isListRequest;
        }

        @Override
        public void onSuccess(RankingPage page, boolean fromCache) {
            if (requestSeq != requestId) {
                return;
            }

            TVCommonLog.i("AppResponseHandler", "MovieRankRsp.onSuccess fromCache = " + fromCache);

            // What counts as usable depends on the request kind. A list request needs a non-empty
            // lists, and a site request needs a non-empty sites.site_info. Otherwise the result is
            // reported as an error with code 4, with the page attached and an empty error object.
            if (page == null || (isListRequest && (page.lists == null || page.lists.size() == 0))
                    || (!isListRequest && (page.sites == null || page.sites.site_info == null || page.sites.site_info.size() == 0))) {
                TVCommonLog.i("MovieRankRsp", "error occur");
                TVRespErrorData error = new TVRespErrorData();
                ResultHolder<RankingPage, TVRespErrorData, Boolean> errorResult = new ResultHolder<>(4, page, error, isListRequest);
                // postValue is used so that the result can be delivered from whatever thread the
                // callback runs on.
                pageLiveData.postValue(errorResult);
                return;
            }
            ResultHolder<RankingPage, TVRespErrorData, Boolean> resultResult = new ResultHolder<>(1, page, null, isListRequest);
            pageLiveData.postValue(resultResult);
        }

        @Override
        public void onFailure(TVRespErrorData error) {
            if (requestSeq != requestId) {
                return;
            }
            TVCommonLog.e("AppResponseHandler", "MovieRankRsp.onFailure error: " + error);
            // Observers always receive a non-null error object, even when the network layer passes
            // null.
            if (error == null) {
                error = new TVRespErrorData();
            }
            ResultHolder<RankingPage, TVRespErrorData, Boolean> errorResult = new ResultHolder<>(4, null, error, isListRequest);
            pageLiveData.postValue(errorResult);
        }

    }
}
