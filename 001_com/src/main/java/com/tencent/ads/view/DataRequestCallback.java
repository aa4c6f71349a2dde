package com.tencent.ads.view;

import com.tencent.ads.service.AdReporter;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.service.DataRequest;

/**
 * The ad view's answer to its ad request: a response is bound to the request and applied, a
 * failure is set as the view's error.
 */
public class DataRequestCallback implements DataRequest.Callback {

    private final AdViewOld adView;
    private final DataRequest dataRequest;

    public DataRequestCallback(AdViewOld adView, DataRequest dataRequest) {
        this.adView = adView;
        this.dataRequest = dataRequest;
    }

    @Override
    public void onResponse(AdResponse response) {
        if (dataRequest.getAdRequest() != null) {
            dataRequest.getAdRequest().setAdResponse(response);
        }
        try {
            adView.applyAdResponse(response);
        } catch (Exception e) {
            AdReporter.reportException(e, "AdView onResponse");
        }
    }

    @Override
    public void onFailed(ErrorCode errorCode) {
        adView.setError(errorCode);
    }
}
