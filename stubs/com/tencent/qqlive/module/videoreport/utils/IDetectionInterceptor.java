// Stand-in for the reporting SDK's IDetectionInterceptor: lets the app keep activities out of the SDK's detection.
package com.tencent.qqlive.module.videoreport.utils;

import android.app.Activity;

public interface IDetectionInterceptor {

    boolean ignoreAppEvent(Activity activity);
}
