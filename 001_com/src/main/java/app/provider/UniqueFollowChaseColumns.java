/*
 * Content URI for unique_follow_chase_info rows, built by appending that path segment to the
 * shared provider base URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * <p>描述:唯一性追剧</p>
 */
public final class UniqueFollowChaseColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "unique_follow_chase_info");
}
