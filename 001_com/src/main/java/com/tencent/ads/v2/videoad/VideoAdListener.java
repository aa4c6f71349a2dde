package com.tencent.ads.v2.videoad;

import com.tencent.ads.view.linkage.LinkageAdListener;
import com.tencent.tads.report.interfaces.IVideoAdReporterCallback;

/**
 * Follows a video ad, and takes the reporter callback its player reports through.
 */
public interface VideoAdListener extends LinkageAdListener {

    void setVideoAdReporterListener(IVideoAdReporterCallback listener);
}
