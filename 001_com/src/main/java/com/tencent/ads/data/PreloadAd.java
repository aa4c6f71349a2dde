package com.tencent.ads.data;

import com.tencent.ads.common.dataservice.http.HttpResponse2;
import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class PreloadAd {

    private String id;

    private AdRequest adRequest;

    private long requestTime;

    private HttpResponse2 response;

    private AdResponse adResponse;

    private ErrorCode errorCode;

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public HttpResponse2 getResponse() {
        return response;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponse(HttpResponse2 response) {
        this.response = response;
    }
}
