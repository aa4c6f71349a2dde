/*
 * Lets a view model report its element exposure and say whether reporting applies.
 */
package com.tencent.qqlivetv.detail.vm;

import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;

public interface ReportAware {

    void reportElement(ReportInfo info, boolean isFirstUpload);

    boolean isReportEnabled3();
}
