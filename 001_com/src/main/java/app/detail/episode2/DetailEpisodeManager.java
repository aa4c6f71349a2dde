/*
 * Sends one network request at a time for episode, detail or panel data and passes the parsed
 * result or the error to every registered listener. Each request method first cancels the pending
 * request. It then builds a RennoRiaRequest whose first argument differs per method (0, 1 or 2),
 * sets request mode 3 and sends it on a worker thread with a PanelResponse. The shared handler
 * reports index 0 and a null argument. Only panel requests with index 2 use a fresh handler that
 * carries that index and the vid.
 */
package app.detail.episode2;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.RennoRiaInfo;
import com.tencent.qqlivetv.detail.episode.data.DetailEpisodeFragmentDataWrapper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;

import app.rennoria.RennoRiaRequest;

public class DetailEpisodeManager {
    /**
     * onPanelLoaded receives the parsed info plus the index and argument stored in the handler
     * that got the response; onError receives the failure data.
     */
    public interface Callback2 {
        void onPanelLoaded(RennoRiaInfo info, int index, String requestArg);

        void onError(TVRespErrorData error);
    }

    /**
     * Inner class, so each callback reads the manager's listener field when the response arrives;
     * the listeners notified are the ones present then, not the ones present when the request was
     * sent.
     */
    public class PanelResponse extends ITVResponse<RennoRiaInfo> {
        /**
         * The defaults of 0 and null are what the shared handler reports to listeners.
         */
        private int index = 0;
        private String requestArg = null;

        public PanelResponse(int index) {
            this();
            this.index = index;
        }

        public PanelResponse() {
        }

        public void setRequestArg(String requestArg) {
            this.requestArg = requestArg;
        }

        @Override
        public void onSuccess(RennoRiaInfo rennoRiaInfo, boolean byPassNetWork) {
            TVCommonLog.i("DetailEpisodeManager", "onSuccess: " + byPassNetWork);
            // If no listener was ever added, the field is still null and the result is dropped
            // without notifying anyone.
            ArrayList<Callback2> listeners = DetailEpisodeManager.this.listeners;
            if (listeners != null && !listeners.isEmpty()) {
                for (Callback2 callback2 : listeners) {
                    callback2.onPanelLoaded(rennoRiaInfo, this.index, requestArg);
                }
            }

        }

        @Override
        public void onFailure(TVRespErrorData tvRespErrorData) {
            TVCommonLog.i("DetailEpisodeManager", "onFailure: " + tvRespErrorData);
            ArrayList<Callback2> listeners = DetailEpisodeManager.this.listeners;
            if (listeners != null && !listeners.isEmpty()) {
                for (Callback2 callback2 : listeners) {
                    callback2.onError(tvRespErrorData);
                }
            }

        }
    }

    /**
     * Used by every request except panel requests with index 2, so its results always carry index
     * 0 and a null argument.
     */
    private PanelResponse responseHandler = new PanelResponse();
    /**
     * Stays null until the first addListener call.
     */
    public ArrayList<Callback2> listeners = null;
    private RennoRiaRequest request = null;

    public DetailEpisodeManager() {
    }

    public void addListener(Callback2 callback2) {
        // The list is created before the null check, so even addListener(null) leaves an empty
        // list instead of a null field.
        if (this.listeners == null) {
            this.listeners = new ArrayList();
        }

        if (callback2 == null) {
            return;
        }

        if (this.listeners.contains(callback2)) {
            return;
        }

        this.listeners.add(callback2);
    }

    /**
     * Every request method calls this first, so at most one request is tracked at a time.
     */
    public void cancelRequest() {
        if (this.request != null) {
            this.request.cancel();
            this.request = null;
        }

    }

    public boolean hasListener(Callback2 callback2) {
        return this.listeners == null ? false : this.listeners.contains(callback2);
    }

    public void removeListener(Callback2 callback2) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.remove(callback2);
    }

    public void requestEpisodes(DetailEpisodeFragmentDataWrapper detailEpisodeFragmentDataWrapper) {
        this.cancelRequest();
        // A null wrapper still cancels the pending request, but nothing new is sent.
        if (detailEpisodeFragmentDataWrapper == null) {
            return;
        }

        this.request = new RennoRiaRequest(0, detailEpisodeFragmentDataWrapper.vid, detailEpisodeFragmentDataWrapper.cid, detailEpisodeFragmentDataWrapper.mainTabId, detailEpisodeFragmentDataWrapper.tabId, detailEpisodeFragmentDataWrapper.actionValues);
        this.request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(this.request, this.responseHandler);
    }

    public void requestDetail(String cid, String vid) {
        this.cancelRequest();
        // An empty or null cid cancels the pending request and returns; vid is passed on even when
        // empty.
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        this.request = new RennoRiaRequest(1, vid, cid, "", "", null);
        this.request.setRequestMode(3);
        InterfaceTools.netWorkService().getOnSubThread(this.request, this.responseHandler);
    }

    public void requestPanel(String cid, String vid, int index) {
        this.cancelRequest();
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        // Here vid goes in the position where requestEpisodes passes tabId, and the vid position
        // gets null.
        this.request = new RennoRiaRequest(2, null, cid, "", vid, null);
        this.request.setRequestMode(3);
        // With index 2, an empty vid returns after the request is built but before it is sent; any
        // other index falls through to the shared handler and reports index 0.
        if (index == 2) {
            if (TextUtils.isEmpty(vid)) {
                return;
            }

            // Dedicated handler so listeners receive the index and the requested argument
            PanelResponse responseHandler = new PanelResponse(2);
            responseHandler.setRequestArg(vid);
            InterfaceTools.netWorkService().getOnSubThread(this.request, responseHandler);
        } else {
            InterfaceTools.netWorkService().getOnSubThread(this.request, this.responseHandler);
        }

    }
}
