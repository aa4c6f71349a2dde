package com.tencent.ads.data;

import com.tencent.ads.service.AdResponse;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.ErrorCode;

public class AdLoadItem {

    private AdRequest adRequest;

    private long requestTime;

    private AdResponse adResponse;

    private ErrorCode errorCode;

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
