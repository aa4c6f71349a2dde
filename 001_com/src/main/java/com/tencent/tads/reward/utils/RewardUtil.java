/*
 * Returns the page source from an Intent: the action_source extra, or page_source when that is
 * null or empty, and an empty string for a null intent.
 */
package com.tencent.tads.reward.utils;

import android.content.Intent;
import android.text.TextUtils;

public class RewardUtil {
    public static String getPageSourceFromIntent(Intent intent) {
        String pageSource = "";
        if (intent != null) {
            pageSource = intent.getStringExtra("action_source");
            if (TextUtils.isEmpty(pageSource)) {
                pageSource = intent.getStringExtra("page_source");
            }
        }
        return pageSource;
    }
}
