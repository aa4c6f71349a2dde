package com.lanvenex.sharedpreference;

import android.net.Uri;

/**
 * The address of the shared-preference provider of an app: its authority is the app's package
 * name followed by ".REMOTE_SHARED_PREFERENCE", as the manifest declares it.
 */
public class RemotePrefsUri {

    public static Uri buildSharedPrefsUri(String packageName) {
        return Uri.parse("content://" + packageName + ".REMOTE_SHARED_PREFERENCE");
    }
}
