package provider;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;

import com.lanvenex.video.logic.ApplicationConfig;

/**
 * Gives a client of the provider behind a uri; the caller closes it.
 */
public class ProviderClientFactory {

    /**
     * An unstable client, so a crash of the provider's process does not take the caller down;
     * null when there is no context or no such provider.
     */
    public static ContentProviderClient acquireClient(Uri uri) {
        Context context = ApplicationConfig.getAppContext();
        if (context == null || uri == null) {
            return null;
        }
        return context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }
}
