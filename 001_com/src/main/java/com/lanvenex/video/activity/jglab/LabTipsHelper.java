package com.lanvenex.video.activity.jglab;

import android.text.TextUtils;

import com.lanvenex.video.util.MmkvUtils;

/**
 * The risk tips of a player lab definition: they show for a definition until the user has given
 * feedback on it once.
 */
public class LabTipsHelper {

    private static final String KEY_FEEDBACK_PREFIX = "lab_risk_tips_feedback_";

    public static boolean needShowLabTips(String definition) {
        return !TextUtils.isEmpty(definition) && !MmkvUtils.getBool(KEY_FEEDBACK_PREFIX + definition, false);
    }

    public static void recordFeedback(String definition) {
        if (!TextUtils.isEmpty(definition)) {
            MmkvUtils.setBoolean(KEY_FEEDBACK_PREFIX + definition, true);
        }
    }
}
