/*
 * Content URI for vip_info rows, appended as a path segment to the provider base URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class VipInfoColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "vip_info");

}
