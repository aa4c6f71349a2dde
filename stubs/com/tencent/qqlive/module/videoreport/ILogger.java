// Stand-in for the reporting SDK's ILogger: the log sink that the app gives the SDK.
package com.tencent.qqlive.module.videoreport;

public interface ILogger {

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
