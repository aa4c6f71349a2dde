// Stand-in for the reporting SDK's IDTParamProvider: the app's source of the public params sent with every event.
package com.tencent.qqlive.module.videoreport.dtreport.api;

import java.util.Map;

public interface IDTParamProvider {

    String getOmgbzid();

    String getCallScheme();

    String getCallFrom();

    String getSIMType();

    String getAdCode();

    String getTid();

    String getWxUnionID();

    String getModifyChannelId();

    String getActiveInfo();

    String getMainLogin();

    String getFactoryChannelId();

    int getStartType();

    String getOaid();

    String getAccountID();

    String getGuid();

    String getQQOpenID();

    String getWxOpenID();

    String getWbOpenID();

    String getQQ();

    void setEventDynamicParams(String eventName, Map<String, Object> dtParams);

    void setRealtimePublicDynamicParams(Map<String, Object> dtParams);

    void setNonRealtimePublicDynamicParams(Map<String, Object> dtParams);
}
