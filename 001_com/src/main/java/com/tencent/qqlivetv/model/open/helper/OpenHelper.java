package com.tencent.qqlivetv.model.open.helper;

import android.content.Context;

import com.tencent.qqlivetv.model.open.LoginStateSyncManager;

/**
 * Keeps the login state shared with other apps in step with this app's account.
 */
public class OpenHelper {

    /** Clears the shared login info and tells the other apps that the user logged out. */
    public static void onLogout(Context context) {
        LoginStateSyncManager.getInstance().savelogoutInfoAndBroadcast();
    }
}
