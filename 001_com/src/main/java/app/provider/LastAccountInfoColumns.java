/*
 * Content URI for last_account_info rows, appended as a path segment to the provider base URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LastAccountInfoColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "last_account_info");

}
