/*
 * Obtains unstable ContentProviderClient handles through the application context and runs provider
 * call requests on them. A caller first acquires a client, which may be null, then passes it to
 * callProvider, which releases it whatever the outcome, so each client serves one call.
 */
package app.provider2;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;

/**
 * 包装 ContentProviderClient 的获取与释放
 */
public class ProviderClientFactory {

    /**
     * 调用 provider 的 call 方法，调用结束后释放 client
     */
    public static final Bundle callProvider(ContentProviderClient contentProviderclient,
                                            String method, String arg, Bundle extras) {
        // A RemoteException is logged and turned into null; any other exception still propagates
        // after the finally block releases the client.
        try {
            return contentProviderclient.call(method, arg, extras);
        } catch (RemoteException e) {
            TVCommonLog.e("ContentResolverWeaver", e);
            return null;
        } finally {
            // close() exists from API 24 (N); older releases only offer release().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentProviderclient.close();
            } else {
                contentProviderclient.release();
            }
        }
    }

    /**
     * 获取 client 。注意：使用完毕后需要调用 close 方法释放 client
     */
    public static ContentProviderClient acquireClient(Uri uri) {
        Context context = ApplicationConfig.getAppContext();
        ContentProviderClient client = null;
        // acquireUnstableContentProviderClient needs API 16, so older devices get null; it also
        // returns null when no provider matches, so check before calling callProvider.
        if (Build.VERSION.SDK_INT >= 16) {
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
        }

        return client;
    }

    /**
     * 获取 client 。注意：使用完毕后需要调用 close 方法释放 client
     */
    public static ContentProviderClient acquireClientByAuthority(String authority) {
        Context context = ApplicationConfig.getAppContext();
        ContentProviderClient client = null;
        if (Build.VERSION.SDK_INT >= 16) {
            client = context.getContentResolver().acquireUnstableContentProviderClient(authority);
        }

        return client;
    }

}
