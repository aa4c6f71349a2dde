// Stand-in for the Hippy engine's LogListener: where the engine's log lines go.
package com.tencent.mtt.hippy.utils;

public interface LogListener {
    int v(String tag, String msg);

    int d(String tag, String msg);

    int i(String tag, String msg);

    int w(String tag, String msg);

    int e(String tag, String msg);

    int l(String tag, String msg);

    int e(String tag, String msg, Throwable tr);
}
