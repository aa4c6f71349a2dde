package com.evvira.rogers.vplugin.mgr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.evvira.rogers.ai.PluginDispatcher;
import com.evvira.rogers.helper.AsyncCacheCleaner;
import com.evvira.rogers.vplugin.INativeLibLoad;
import com.evvira.rogers.vplugin.VPluginConfig;
import com.evvira.rogers.vplugin.VPluginRuntime;
import com.evvira.rogers.vplugin.fwk.InstallResult;
import com.evvira.rogers.vplugin.fwk.PluginInfo;
import com.evvira.rogers.vplugin.fwk.PluginRunningManager;
import com.evvira.rogers.vplugin.loader.ActionInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;

/**
 * Installs plugin apks: reads the package, checks its signature (when the config asks) and
 * version, copies the apk into the framework's apk folder under a name of its own and extracts its
 * native libraries for the device's abi. The plugin's name is the meta-data
 * com.evvira.rogers.plugin.name, or else the apk's file name without ".apk".
 */
public class PluginInstaller {
    private static final String TAG = "VPlugin";
    private static final String META_NAME = "com.evvira.rogers.plugin.name";
    private static final String META_VERSION_LOW = "com.evvira.rogers.plugin.version.low";

    private static final PluginInstaller INSTANCE = new PluginInstaller();

    public static PluginInstaller getInstance() {
        return INSTANCE;
    }

    /**
     * For the install provider: installs the apk the info names, or with preloadDexOnly only
     * optimizes its dex.
     */
    public PluginInfo install(PluginInfo pi, boolean preloadDexOnly) {
        if (preloadDexOnly) {
            return ActionInfo.preload(VPluginRuntime.getContext(), pi, false) ? pi : null;
        }
        return install(pi.getPath(), false, null);
    }

    /**
     * An older version than the installed one is refused unless forced. Returns null on failure,
     * with the reason appended to outMsg when one is given.
     */
    public PluginInfo install(String path, boolean force, StringBuilder outMsg) {
        Context context = VPluginRuntime.getContext();
        VPluginConfig config = VPluginRuntime.getConfig();
        int flags = PackageManager.GET_META_DATA
                | (config.getVerifyPackageSign() ? PackageManager.GET_SIGNATURES : 0);
        PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(path, flags);
        if (pkg == null || pkg.applicationInfo == null) {
            return fail(new File(path).getName(), InstallResult.State.READ_PKG_INFO_FAIL,
                    "cannot read the package " + path, null, outMsg);
        }
        Bundle meta = pkg.applicationInfo.metaData;
        String name = meta == null ? null : meta.getString(META_NAME);
        if (name == null) {
            name = new File(path).getName();
            if (name.endsWith(".apk")) {
                name = name.substring(0, name.length() - 4);
            }
        }
        if (config.getVerifyPackageSign() && !CertSignatureStore.verify(pkg)) {
            return fail(name, InstallResult.State.VERIFY_SIGN_FAIL, "signature not allowed: " + path, null, outMsg);
        }
        PluginInfo old = PluginManager.getPluginInfo(name, false);
        if (old != null && !force && pkg.versionCode < old.getVersionCode()) {
            return fail(name, InstallResult.State.VERIFY_VER_FAIL, "version " + pkg.versionCode
                    + " is older than the installed " + old.getVersionCode(), null, outMsg);
        }
        PluginRunningManager.setInstalling(name, true);
        try {
            File apk = new File(PluginInfo.getApkDir(false),
                    name + "-" + pkg.versionCode + "-" + System.currentTimeMillis() + ".apk");
            try {
                FileUtils.copyFile(new File(path), apk);
            } catch (IOException e) {
                return fail(name, InstallResult.State.COPY_APK_FAIL, "cannot copy " + path, e, outMsg);
            }
            PluginInfo info = new PluginInfo(name, pkg.packageName, pkg.versionCode, pkg.versionName,
                    meta == null ? -1 : meta.getInt(META_VERSION_LOW, -1), apk.getAbsolutePath());
            try {
                extractNativeLibs(apk, info.getNativeLibDir());
            } catch (IOException e) {
                FileUtils.deleteQuietly(apk);
                FileUtils.deleteQuietly(info.getNativeLibDir());
                return fail(name, InstallResult.State.COPY_LIBS_FAIL, "cannot extract the libraries of " + path, e, outMsg);
            }
            PluginManager.installed(info);
            AsyncCacheCleaner.i(TAG, "install: " + name + " " + info.getVersionCode() + " from " + path);
            PluginDispatcher.dispatchInstallSucceed(info.clone());
            return info.clone();
        } finally {
            PluginRunningManager.setInstalling(name, false);
        }
    }

    private static PluginInfo fail(String name, InstallResult.State state, String message, Throwable e,
                                   StringBuilder outMsg) {
        AsyncCacheCleaner.e(TAG, "install: " + message, e);
        PluginManager.setCatchException(e == null ? message : message + ": " + e);
        if (outMsg != null) {
            outMsg.append(PluginManager.getCatchException());
        }
        InstallResult result = new InstallResult();
        result.setPackageName(name);
        result.setSucceed(false);
        result.setState(state);
        result.setErrorMessage(message);
        PluginDispatcher.dispatchInstallFailed(name, result);
        return null;
    }

    /**
     * Extracts lib/&lt;abi&gt;/*.so for the first of the device's abis the apk carries; armeabi-v7a
     * comes first while the config's native library loader asks for it.
     */
    private static void extractNativeLibs(File apk, File libDir) throws IOException {
        try (ZipFile zip = new ZipFile(apk)) {
            String abi = null;
            INativeLibLoad nativeLibLoad = VPluginRuntime.getConfig().getNativeLibLoad();
            if (nativeLibLoad != null && nativeLibLoad.loadV7aLibs() && hasAbi(zip, "armeabi-v7a")) {
                abi = "armeabi-v7a";
            }
            for (int i = 0; abi == null && i < Build.SUPPORTED_ABIS.length; i++) {
                if (hasAbi(zip, Build.SUPPORTED_ABIS[i])) {
                    abi = Build.SUPPORTED_ABIS[i];
                }
            }
            if (abi == null) {
                return;
            }
            String prefix = "lib/" + abi + "/";
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entry.isDirectory() || !entryName.startsWith(prefix) || !entryName.endsWith(".so")) {
                    continue;
                }
                // only the file name is used, so an entry cannot write outside the folder
                File target = new File(libDir, entryName.substring(entryName.lastIndexOf('/') + 1));
                try (InputStream in = zip.getInputStream(entry)) {
                    FileUtils.copyInputStreamToFile(in, target);
                }
            }
        }
    }

    private static boolean hasAbi(ZipFile zip, String abi) {
        String prefix = "lib/" + abi + "/";
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            if (entries.nextElement().getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
