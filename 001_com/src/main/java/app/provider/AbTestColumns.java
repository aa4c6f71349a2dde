/*
 * Content URI for ab_test rows: the provider base URI with "ab_test" appended.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AbTestColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "ab_test");

}
