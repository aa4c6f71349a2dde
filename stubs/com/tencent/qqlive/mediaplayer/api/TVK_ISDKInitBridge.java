// Stand-in for the older player SDK's TVK_ISDKInitBridge: the SDK's setup calls, as its implementation takes them.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import java.util.Map;

/** The player SDK's setup: init, guid, logs, hosts and configs, and what it tells of itself. */
public interface TVK_ISDKInitBridge {
    void initSdk(Context context, String strAppId, String strAppKey);

    void initSdkWithGuid(Context context, String strAppId, String strAppKey, String strGuid);

    void setOnLogListener(TVK_SDKMgr.OnLogListener onLogListener);

    boolean isAuthorized();

    String getSdkVersion();

    int getPlayerCoreType();

    String getPlayerCoreVersion();

    String getPlayerCoreModuleName();

    String getPlatform();

    String getAdChid();

    void setHostConfigBeforeInitSDK(String hostString);

    void setGuid(String strGuid);

    void setDebugEnable(boolean enable);

    void setExtraMapInfo(String key, Object data);

    void setOnLogReportListener(TVK_SDKMgr.OnLogReportListener listener);

    void setUpc(String upc);

    void deInitDownload();

    int cleanStorage(Context context);

    void setNetWorkUtilsListener(TVK_SDKMgr.NetworkUtilsListener networkUtilsListener);

    void setSdkConfig(String sdkConfig);

    Map<String, String> getRequestParamsMap(Map<String, String> mapQualityInfo);

    void setQUA(String qua);

    void setAppDnsResolver(TVK_SDKMgr.DnsResolver resolver);
}
