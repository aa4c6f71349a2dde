package com.tencent.ads.provider;

import com.tencent.ads.common.dataservice.lives.impl.JceCallback;

public interface AdLoadProvider {


    Object requestAd(String string, String string1, String string2, JceCallback jceCallback3);  // TYPE?  // adLoadProvider.requestAd(livesRequest.getRespData(), getRequestParams(session), getRequestHeaders(), new JceCa
}
