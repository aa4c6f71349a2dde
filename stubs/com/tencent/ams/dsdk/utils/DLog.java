// Stand-in for the ad SDK's dynamic engine: its log, handed to the host's log support.
package com.tencent.ams.dsdk.utils;

public class DLog {

    public interface LogSupport {

        void v(String tag, String msg);

        void v(String tag, String msg, Throwable tr);

        void d(String tag, String msg);

        void d(String tag, String msg, Throwable tr);

        void i(String tag, String msg);

        void i(String tag, String msg, Throwable tr);

        void w(String tag, String msg);

        void w(String tag, String msg, Throwable tr);

        void e(String tag, String msg);

        void e(String tag, String msg, Throwable tr);
    }
}
