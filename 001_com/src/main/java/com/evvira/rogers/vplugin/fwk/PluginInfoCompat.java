/*
 * Chooses the apk path and the optimized-dex and profile file suffixes for a plugin, switching to
 * "-jar" variants on API 31 when a readable jar alias of the apk is in use. The jarPathInUse flag
 * is set at construction and refreshed by resolveApkPath, so call that before the suffix getters
 * to get suffixes that match the returned path.
 */
package com.evvira.rogers.vplugin.fwk;

import android.os.Build;
import android.system.ErrnoException;
import android.system.Os;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import com.evvira.rogers.helper.AsyncCacheCleaner;

public class PluginInfoCompat implements Serializable {
    private boolean jarPathInUse;

    public PluginInfoCompat(PluginInfo pi) {
        jarPathInUse = Build.VERSION.SDK_INT == 31 && JarSupport.hasJarFile(pi);
    }

    public String resolveApkPath(PluginInfo pi) {
        String apkPath = pi.getApkFile().getAbsolutePath();
        if (Build.VERSION.SDK_INT == 31) {
            final String jarPath = JarSupport.resolveJarPath(pi);
            // True only when a readable link was found or created; if the symlink fails, the apk
            // path comes back and the flag is cleared, so the suffix getters fall back to the
            // plain suffixes.
            jarPathInUse = !TextUtils.equals(apkPath, jarPath);
            return jarPath;
        }
        return apkPath;
    }

    public String getOptimizedSuffix() {
        if (Build.VERSION.SDK_INT == 31 && jarPathInUse) {
            return JarSupport.getJarOptimizedSuffix();
        }
        // For example, SDK 30 gives ".odex" and SDK 25 gives ".dex"; SDK 31 reaches here only when
        // no jar alias is in use.
        return Build.VERSION.SDK_INT > 25 ? ".odex" : ".dex";
    }

    public String getProfileSuffix() {
        if (Build.VERSION.SDK_INT == 31 && jarPathInUse) {
            return JarSupport.getJarProfileSuffix();
        }
        return ".jar.cur.prof";
    }

    // On API 31 the apk is used through a readable "-jar" link next to it, created on demand.
    private static class JarSupport {
        public static String resolveJarPath(PluginInfo pi) {
            File jar = pi.getApkFile("-jar");
            // An existing readable link is reused, so repeated calls do not retry the symlink.
            if (jar.isFile() && jar.canRead()) {
                return jar.getAbsolutePath();
            }
            final File srcFile = pi.getApkFile();
            try {
                Os.symlink(srcFile.getAbsolutePath(), jar.getAbsolutePath());
            } catch (ErrnoException e) {
                AsyncCacheCleaner.e("VPlugin-PluginInfoCompat", "faile to create apk symlink", e);
            }
            if (jar.isFile() && jar.canRead()) {
                return jar.getAbsolutePath();
            }
            return srcFile.getAbsolutePath();
        }

        public static boolean hasJarFile(PluginInfo pi) {
            File jar = pi.getApkFile("-jar");
            return jar.isFile() && jar.canRead();
        }

        public static String getJarOptimizedSuffix() {
            return Build.VERSION.SDK_INT > 25 ? "-jar.odex" : "-jar.dex";
        }

        public static String getJarProfileSuffix() {
            return "-jar.cur.prof";
        }
    }
}
