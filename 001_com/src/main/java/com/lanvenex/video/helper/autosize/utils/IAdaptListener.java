/*
 * Callback pair run before and after adapting a target in an activity.
 */
package com.lanvenex.video.helper.autosize.utils;

import android.app.Activity;

public interface IAdaptListener {
    void onAdaptBefore(Object target, Activity activity);

    void onAdaptAfter(Object target, Activity activity);
}
