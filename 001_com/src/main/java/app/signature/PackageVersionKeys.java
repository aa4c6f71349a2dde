/*
 * Builds a Glide Key from the app's versionCode and caches it per package name in a map shared by
 * all threads. Disk cache entries keyed with it differ between installed versions, and if no
 * PackageInfo is found a random UUID stands in for the version.
 */
package app.signature;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bumptech.glide.load.Key;
import com.tencent.qmethod.pandoraex.monitor.InstalledAppListMonitor;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class PackageVersionKeys {
    private static final ConcurrentMap<String, Key> keyCache = new ConcurrentHashMap();

    // 获取PackageInfo
    private static PackageInfo queryPackageInfo(Context context) {
        try {
            return InstalledAppListMonitor.getPackageInfo(context.getPackageManager(), context.getPackageName(),
                    0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // 获取versionCode
    private static String versionOf(PackageInfo packageInfo) {
        // Example: versionCode 120 gives "120"; with no PackageInfo a random UUID gives a key that
        // no earlier process produced, though it stays cached for this process.
        return (packageInfo != null)
                ? String.valueOf(packageInfo.versionCode)
                : UUID.randomUUID().toString();
    }

    public static Key getVersionKey(Context ctx) {
        String packageName = ctx.getPackageName();
        Key key = keyCache.get(packageName);
        if (key == null) {
            key = createKey(ctx);
            // Racing threads may each build a key, but putIfAbsent keeps the first one stored and
            // every caller returns that one.
            Key toCache = keyCache.putIfAbsent(packageName, key);
            key = toCache != null ? toCache : key;
        }
        return key;
    }

    private static Key createKey(Context context) {
        PackageInfo packageInfo = queryPackageInfo(context);
        String versionCode = versionOf(packageInfo);
        return new ObjectKey(versionCode);
    }
}
