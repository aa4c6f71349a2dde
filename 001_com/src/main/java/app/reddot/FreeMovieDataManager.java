/*
 * Fetches the time-restricted free movie info and keeps the latest accepted result in movieInfo,
 * telling a listener what kind of update arrived. Each requestMovie call bumps a ticket, and a
 * callback acts only if its ticket is still the newest, so replies to superseded requests are
 * dropped. An accepted reply with a non-empty version is stored in every branch; the listener call
 * depends on how its version compares with the stored one.
 */
package app.reddot;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TRFMovieInfo;
import com.lanvenex.video.data.jce.timeRestrictedFreeMovie.TimeRestrictedFreeMovieResp;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

public class FreeMovieDataManager {

    public TRFMovieInfo movieInfo;
    public int ticketCounter = 0;
    public FreeMovieListener listener;

    public TRFMovieInfo getMovieInfo() {
        return movieInfo;
    }

    public interface FreeMovieListener {

        void onMovieVersionUpdated();

        void onMovieChanged();

        void onMovieCleared();
    }

    public void setListener(FreeMovieListener listener) {
        this.listener = listener;
    }

    public void requestMovie() {
        FreeMovieRequest request = new FreeMovieRequest();
        request.setRequestMode(3);
        // Pre-increment gives the tag and callback ticket the same new value; if request 2 answers
        // after request 3 was sent, its ticket 2 no longer matches ticketCounter 3 and is ignored.
        request.setTag(++ticketCounter);
        FreeMovieCallback callback = new FreeMovieCallback();
        callback.ticket = ticketCounter;
        InterfaceTools.netWorkService().get(request, callback);
    }

    public class FreeMovieCallback extends ITVResponse<TimeRestrictedFreeMovieResp> {

        public int ticket = 0;

        @Override
        public void onSuccess(TimeRestrictedFreeMovieResp data, boolean fromCache) {
            if (ticket != ticketCounter) {
                TVCommonLog.e("FreeMovieDataManager", "request failed mTicket not equals");
                return;
            }
            if (data.result.ret != 0) {
                TVCommonLog.e("FreeMovieDataManager", "request failed data result " + data.result.ret);
                return;
            }
            if (TextUtils.isEmpty(data.data.version)) {
                TVCommonLog.e("FreeMovieDataManager", "request failed data.data.version empty");
                return;
            }
            // No stored version yet leads to onMovieCleared, an equal version to
            // onMovieVersionUpdated, a different one to onMovieChanged.
            if (movieInfo == null || TextUtils.isEmpty(movieInfo.version)) {
                movieInfo = data.data;
                if (listener != null) {
                    listener.onMovieCleared();
                }
            } else if (TextUtils.equals(movieInfo.version, data.data.version)) {
                // 版本号相同，内容未变化
                movieInfo = data.data;
                if (listener != null) {
                    listener.onMovieVersionUpdated();
                }
            } else {
                movieInfo = data.data;
                if (listener != null) {
                    listener.onMovieChanged();
                }
            }
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // Failures only log; movieInfo keeps its previous value.
            TVCommonLog.e("FreeMovieDataManager", "request failed " + errData.errCode + " retCode:" + errData.bizCode);
        }
    }
}
