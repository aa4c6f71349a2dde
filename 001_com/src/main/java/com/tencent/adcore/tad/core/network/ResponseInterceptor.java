package com.tencent.adcore.tad.core.network;

import java.io.InputStream;

public class ResponseInterceptor {


    public boolean intercept(Object value, CallbackResult callbackResult1, ICommCallback iCommCallback2) {
        return false;
    }  // if ((interceptor == null) || (!interceptor.intercept(null, result, callback)))

    public boolean intercept(InputStream inputStream, long time1, CallbackResult callbackResult2, ICommCallback iCommCallback3) {
        return false;
    }  // if ((interceptor == null) || (!interceptor.intercept(input, count, result, callback)))
}
