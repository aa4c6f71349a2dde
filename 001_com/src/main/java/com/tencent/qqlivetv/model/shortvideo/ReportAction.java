package com.tencent.qqlivetv.model.shortvideo;

import android.view.View;

/**
 * The report that ElementShowReporter runs once a view has stayed shown for 500 ms.
 */
public interface ReportAction {
    void onReport(View view);
}
