/*
 * Content URI for view_history rows, appended as a path segment to the provider base URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ViewHistoryColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "view_history");

}
