package com.tencent.tads.report;

import android.content.Context;

public class TadUtil {


    public static boolean hitExperiment(String string) {
        return false;
    }  // boolean enableCPD = TadUtil.hitExperiment(AdServiceConfig.getInstance()

    public static void initAdq(Context context) {
    }  // TadUtil.initAdq(TadUtil.getContext());
}
