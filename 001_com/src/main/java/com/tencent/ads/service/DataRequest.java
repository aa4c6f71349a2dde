package com.tencent.ads.service;

import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

/**
 * One ad request sent through the AdService, and who hears its answer.
 */
public class DataRequest {

    /**
     * Hears how a request ended: with its response, or failed.
     */
    public interface Callback {

        void onResponse(AdResponse response);

        void onFailed(ErrorCode errorCode);
    }

    private final AdRequest adRequest;

    private Callback callback;

    public DataRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
