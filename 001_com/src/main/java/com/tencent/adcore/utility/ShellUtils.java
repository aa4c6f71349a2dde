package com.tencent.adcore.utility;

import com.tencent.ads.v2.normalad.supercorner.BackTextLayoutTask;

public class ShellUtils {


    public static void runOnUiThread(BackTextLayoutTask backTextLayoutTask, long time1) {
    }  // ShellUtils.runOnUiThread(new BackTextLayoutTask(this, playInfo, adView), 0L);
}
