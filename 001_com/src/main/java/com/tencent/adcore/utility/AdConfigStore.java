package com.tencent.adcore.utility;

import android.content.Context;

public class AdConfigStore {

    public static long getInstance(Context context) {
        return 0;
    }
}
