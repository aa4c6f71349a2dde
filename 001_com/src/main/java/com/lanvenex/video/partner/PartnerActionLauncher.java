package com.lanvenex.video.partner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;

/**
 * Opens a page of the partner (box maker's) launcher by its intent action, e.g. its wifi settings.
 */
public class PartnerActionLauncher {
    private static final String TAG = "PartnerActionLauncher";

    /**
     * Starts the activity that answers {@code action} in a new task; returns false when the action
     * is empty or no activity answers it.
     */
    public static boolean startAction(String action) {
        Context context = QQLiveApplication.getAppContext();
        if (context == null || TextUtils.isEmpty(action)) {
            return false;
        }
        Intent intent = new Intent(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            TVCommonLog.e(TAG, "startAction: no activity for " + action);
            return false;
        }
    }
}
