/*
 * Content URI for view_history_staging rows, built by appending that segment to the provider base
 * URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ViewHistoryStagingColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "view_history_staging");

}
