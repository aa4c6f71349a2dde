/*
 * Holds the provider authority and the content URI parsed from it once, at class initialization.
 */
package com.tencent.qqlivetv.model.provider.constract;

import android.net.Uri;

public abstract class TVProviderConstract {

    public static String AUTHORITY = "com.lanvenex.svideo.provider";
    public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
}
