/*
 * Content URI for short_video_history rows, built by appending that segment to the provider base
 * URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ShortVideoHistoryColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "short_video_history");

}
