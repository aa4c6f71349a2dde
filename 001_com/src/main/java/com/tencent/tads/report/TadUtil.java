package com.tencent.tads.report;

import android.content.Context;

public class TadUtil {

    public static boolean hitExperiment(String string) {
        return false;
    }

    public static void initAdq(Context context) {
    }
}
