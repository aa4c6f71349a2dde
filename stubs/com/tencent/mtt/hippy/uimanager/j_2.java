// Stand-in for the Hippy engine's screen metrics hook (kept under the minified name the callers use).
package com.tencent.mtt.hippy.uimanager;

import android.util.DisplayMetrics;

public interface j_2 {
    DisplayMetrics getDisplayMetrics();
}
