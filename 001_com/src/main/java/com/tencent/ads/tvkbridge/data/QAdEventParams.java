package com.tencent.ads.tvkbridge.data;

public class QAdEventParams {


    public QAdEventParams(int value, int value1, int value2, String string3, Object value4) {
    }
    // from com/tencent/ads/tvkbridge/logic/TVKAdManager.java: QAdEventParams qAdEventParams2 = new QAdEventParams(i, i2, i3, str, obj);

    public Object msg;  // TYPE?  // handleVideoImplPlayerEvent(entity.msg);

    public Object arg1;  // TYPE?  // doOnPlayerEvent(qAdEventParams.msg, qAdEventParams.arg1, qAdEventParams.arg2, qAdEventParams.arg3, qAdEventPar

    public Object arg2;  // TYPE?  // doOnPlayerEvent(qAdEventParams.msg, qAdEventParams.arg1, qAdEventParams.arg2, qAdEventParams.arg3, qAdEventPar

    public Object arg3;  // TYPE?  // doOnPlayerEvent(qAdEventParams.msg, qAdEventParams.arg1, qAdEventParams.arg2, qAdEventParams.arg3, qAdEventPar

    public Object obj;  // TYPE?  // doOnPlayerEvent(qAdEventParams.msg, qAdEventParams.arg1, qAdEventParams.arg2, qAdEventParams.arg3, qAdEventPar
}
