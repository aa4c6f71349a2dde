/*
 * Content URI for left_nav_section_db rows, appended as a path segment to the provider base URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class LeftNavSectionColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "left_nav_section_db");

}
