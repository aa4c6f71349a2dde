/*
 * Content URI for data rows: the provider base URI with "data" appended.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class DataColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "data");

}
