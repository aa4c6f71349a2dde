package app.alvinia;

import android.net.Uri;
import android.text.TextUtils;

public class UrlValidator
{
    /**
     * Valid means non-empty and parsed with a host, so relative paths and host-less strings are
     * rejected.
     */
    public static boolean isValidUrl(final String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }
        final Uri uri = Uri.parse(urlString);
        return !TextUtils.isEmpty(uri.getHost());
    }
}
