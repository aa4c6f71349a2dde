/*
 * Content URI for single_view_history rows, built by appending that segment to the provider base
 * URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SingleViewHistoryColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "single_view_history");

}
