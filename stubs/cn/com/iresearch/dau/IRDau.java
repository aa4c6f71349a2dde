// Stand-in for the iResearch DAU SDK's IRDau: the daily-active report; nothing is sent, so the callback is never called.
package cn.com.iresearch.dau;

import android.content.Context;

public final class IRDau {

    private static final IRDau INSTANCE = new IRDau();

    private IRDau() {
    }

    public static IRDau getInstance() {
        return INSTANCE;
    }

    public void reportDAU(Context context, IRDauCallBack callback) {
    }
}
