/*
 * Provider authority and base URI; CONTENT_URI is built at class load, so later changes to
 * AUTHORITY don't reach it.
 */
package app.provider;

import android.net.Uri;

@SuppressWarnings({"WeakerAccess"})
public abstract class ProviderContract {

    public static String AUTHORITY = "com.lanvenex.svideo.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

}
