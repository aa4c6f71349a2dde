/*
 * Content URI for child_view_historys rows, appended as a path segment to the provider base URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ChildViewHistoryColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "child_view_historys");

}
