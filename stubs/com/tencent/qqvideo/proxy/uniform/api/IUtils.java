// Stand-in for the video proxy SDK's IUtils: the log and report calls the proxy makes to the app.
package com.tencent.qqvideo.proxy.uniform.api;

/** The log and report calls the video proxy makes to the app. */
public interface IUtils {
    void javaUtilLog(int level, String tag, String message);

    void kvReport(String... reportParams);

    void httpproxyReport(String... reportParams);

    void idKeyReport(String idKeys, String values, String totalKeys);

    void downloadCallBack(String cid);
}
