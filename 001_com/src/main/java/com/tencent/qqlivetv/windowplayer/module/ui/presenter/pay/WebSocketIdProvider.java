/*
 * Supplies ids for the pay panel socket from a server-fetched list, with a local fallback. A
 * single lazily created instance holds the list. nextId takes the head or, when the list is empty,
 * builds an id from the device GUID and the current time, then asks for more. An atomic flag lets
 * only one fetch run at a time; success or failure clears it, and a fresh answer replaces the
 * whole list.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.DeviceHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.login.DynamicWsIdRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * asid服务，支持拉取多个id使用
 */
public class WebSocketIdProvider {
    private static class InstanceHolder {
        static final WebSocketIdProvider instance = new WebSocketIdProvider();
    }

    private AtomicBoolean requesting = new AtomicBoolean(false);
    private List<String> idList;

    private WebSocketIdProvider() {
    }

    public static WebSocketIdProvider getInstance() {
        return InstanceHolder.instance;
    }

    private class Response extends ITVResponse<List<String>> {

        @Override
        public void onSuccess(List<String> result, boolean fromCache) {
            if (fromCache)
                return;
            WebSocketIdProvider.getInstance().setRequesting(false);
            WebSocketIdProvider.this.onResponse(result);
        }

        @Override
        public void onFailure(TVRespErrorData errData) {
            // 获取不到wssid
            TVCommonLog.i("AppResponseHandler", "onFailure");
            WebSocketIdProvider.getInstance().setRequesting(false);
        }
    }

    private boolean isIdListEmpty() {
        return idList == null || idList.isEmpty();
    }

    private String generateLocalId() {
        return DeviceHelper.getGUID() + "_" + RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * With the list [a, b] this returns a and keeps [b]; with an empty list it returns a GUID_time
     * id and starts a fetch.
     */
    public String nextId() {
        String result;
        if (isIdListEmpty()) {
            result = generateLocalId();
        } else {
            result = idList.remove(0);
        }
        prefetchIds();
        return result;
    }

    public void prefetchIds() {
        if (isIdListEmpty()) {
            fireRequest();
        }
    }

    /**
     * Replaces the whole list; a null or empty answer still counts as empty, so the next nextId or
     * prefetchIds call fetches again.
     */
    public void onResponse(List<String> result) {
        TVCommonLog.i("WebSocketIdProvider", "onResponse " + result);
        idList = result;
    }

    private void fireRequest() {
        // This check sets requesting to true, so only one request is in flight until a response
        // callback clears it.
        if (!requesting.compareAndSet(false, true)) {
            TVCommonLog.i("WebSocketIdProvider", "fireRequest is not finished");
            return;
        }
        DynamicWsIdRequest request = new DynamicWsIdRequest();
        request.setRequestMode(29);
        InterfaceTools.netWorkService().getOnSubThread(request, new Response());
    }

    public void setRequesting(boolean requesting) {
        this.requesting.set(requesting);
    }
}
