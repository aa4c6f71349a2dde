package com.tencent.ads.common.dataservice.http.impl;

public class HttpErrorResponse {


    public HttpErrorResponse(int value, Object value1, Object value2, Exception exception3) {
    }
    // from com/tencent/ads/common/dataservice/http/impl/HttpDataServiceImpl.java: return new HttpErrorResponse(0, null, null, ex);

    public HttpErrorResponse(int value, Object value1, Object value2, Throwable throwable3) {
    }
    // from com/tencent/ads/common/dataservice/lives/impl/ParseHandler.java: resp = new HttpErrorResponse(0, null, null, err);

    public HttpErrorResponse(int value, Object value1, Object value2, String string3) {
    }
    // from com/tencent/ads/common/dataservice/lives/impl/ParseHandler.java: resp = new HttpErrorResponse(0, null, null,
}
