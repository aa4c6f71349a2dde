/*
 * Content URI for svip_degree_msg_list rows, built by appending that segment to the provider base
 * URI.
 */
package app.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SvipDegreeMsgListColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.withAppendedPath(
            ProviderContract.CONTENT_URI,
            "svip_degree_msg_list");
}
