// Stand-in for the MID device-id SDK's LocalMid: the locally stored device id, which the stand-in never has.
package com.tencent.omg.mid.local;

import android.content.Context;

public final class LocalMid {

    private static final LocalMid INSTANCE = new LocalMid();

    private LocalMid() {
    }

    public static LocalMid getInstance(Context context) {
        return INSTANCE;
    }

    public String getMid() {
        return "";
    }
}
