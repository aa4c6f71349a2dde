/*
 * Supplies a native library loader that prefers a downloaded copy of a supported module and falls
 * back to the bundled library. A library name is mapped to a module name by substring match, and
 * the module's stored info is read from the module updater manager. The downloaded file is used
 * only when its recorded SDK version equals the running one. Every other failure on that path ends
 * in System.loadLibrary with the original name, except an unsupported module, which throws.
 */
package app.module.update;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleLibraryLoader;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.ITVKModuleUpdaterMgrPrivate;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleInfo;
import com.tencent.qqlive.tvkplayer.moduleupdate.api.TVKModuleUpdaterFactory;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.thumbplayer.api.common.ITPModuleLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import util.LogUtil;

import util.VersionUtils;

/**
 * 加载动态库
 */
public final class ModuleLibraryLoader implements ITVKModuleLibraryLoader {

    private static final String LOGTAG = "TVKPlayer[TVKModuleLibraryLoader]";

    // 动态库和模块名映射
    private static final Map<String, String> libNameMap = new HashMap<>();


    /**
     * Accepts only the four module names this loader serves and returns them unchanged. Any other
     * name gives null, including the raw library key "TPCore-tvideo".
     */
    private static String canonicalLibName(final String libName) {
        if (libName.equals("DownloadProxy")) {
            return "DownloadProxy";
        }
        if (libName.equals("TPCore")) {
            return "TPCore";
        }
        if (libName.equals("ckeygenerator")) {
            return "ckeygenerator";
        }
        if (libName.equals("ckguard")) {
            return "ckguard";
        }
        return null;
    }

    /**
     * Loads a native library by full path after checking that the path is non-empty and names an
     * existing regular file. Load errors are rethrown unchanged.
     */
    @SuppressLint("UnsafeDynamicallyLoadedCode")
    public static void loadLibraryFromPath(String libraryPath) throws Throwable {
        if (TextUtils.isEmpty(libraryPath)) {
            throw new IllegalArgumentException("loadLibrary failed, libPath is empty");
        }

        final File file = new File(libraryPath);
        if (!file.exists() || !file.isFile()) {
            throw new FileNotFoundException();
        }

        try {
            System.load(libraryPath);
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Returns the module for the first map key contained in libName, e.g. "TPCore-tvideo" yields
     * "TPCore". With no match it returns an empty string, which isSupportedLibrary rejects. Keys
     * are visited in HashMap order, so a name containing two keys has no fixed result.
     */
    public String resolveModuleName(String libName) throws IllegalArgumentException {
        if (TextUtils.isEmpty(libName)) {
            throw new IllegalArgumentException("libName is empty");
        }

        for (Map.Entry<String, String> entry : libNameMap.entrySet()) {
            if (libName.contains(entry.getKey())) {
                return entry.getValue();
            }
        }

        return "";
    }

    /**
     * Takes a module name, not a library name: "TPCore" passes, while "TPCore-tvideo" would fail.
     */
    public boolean isSupportedLibrary(String library) {
        if (TextUtils.isEmpty(library)) {
            return false;
        }

        String libName = canonicalLibName(library);
        return !TextUtils.isEmpty(libName);
    }

    @Override
    public ITPModuleLoader getModuleLoader() {
        // Returns null when no updater manager exists, so no custom loader is handed out.
        if (TVKModuleUpdaterFactory.getModuleUpdaterMgr(TVKCommParams.getApplicationContext()) == null) {
            return null;
        }

        return new ITPModuleLoader() {
            @Override
            public void loadLibrary(String libName) throws Exception {
                LogUtil.info(LOGTAG, "getModuleLoader, libName:" + libName);

                // An unknown library name resolves to "" and is rejected here with
                // FileNotFoundException; there is no fallback in this case.
                String moduleName = resolveModuleName(libName);
                if (!isSupportedLibrary(moduleName)) {
                    throw new FileNotFoundException("moduleName:" + moduleName + " not exist");
                }

                ITVKModuleUpdaterMgrPrivate moduleUpdaterMgr = (ITVKModuleUpdaterMgrPrivate)
                        TVKModuleUpdaterFactory.getModuleUpdaterMgr(TVKCommParams.getApplicationContext());

                TVKModuleInfo moduleInfo = null;
                try {
                    // An exception here means no downloaded copy is recorded, so the bundled
                    // library is loaded instead.
                    moduleInfo = moduleUpdaterMgr.getModuleInfo(moduleName);
                } catch (Exception e) {
                    LogUtil.info(LOGTAG, "getModuleLoader, there is no downloaded so, moduleName:" + moduleName + " load original library:" + libName);
                    System.loadLibrary(libName);
                    return;
                }

                // A downloaded library is tied to the SDK version stamped when its info was
                // parsed. Any difference, newer or older, means the bundled library is used.
                int compareVersion = VersionUtils.compareVersion(VersionUtils.getSdkVersion(), moduleInfo.getSdkVersion());
                if (compareVersion != 0) {
                    LogUtil.info(LOGTAG, "getModuleLoader, the downloaded so TVKVersion:" + moduleInfo.getSdkVersion()
                            + " is different from current TVKVersion:" + VersionUtils.getSdkVersion()
                            + ", moduleName:" + moduleName + " load original library:" + libName);
                    System.loadLibrary(libName);
                    return;
                }

                // Any Throwable from resolving the path or loading the file, including a missing
                // file, falls back to the bundled library.
                try {
                    String loadLibPath = moduleUpdaterMgr.getModulePath(moduleName, libName);
                    LogUtil.info(LOGTAG, "getModuleLoader, module name:" + moduleName + ", cache so path:" + loadLibPath);
                    loadLibraryFromPath(loadLibPath);
                    LogUtil.info(LOGTAG, "load so path:" + loadLibPath + " success.");
                } catch (Throwable e) {
                    LogUtil.info(LOGTAG, "load downloaded so failed, exception:" + e + ", module name:" + moduleName + ", load original library:" + libName);
                    System.loadLibrary(libName);
                }
            }
        };
    }

    static {
        // Keys are matched as substrings of requested library names; values are the module names
        // passed to the updater manager.
        libNameMap.put("DownloadProxy", "DownloadProxy");
        libNameMap.put("TPCore-tvideo", "TPCore");
        libNameMap.put("ckeygenerator", "ckeygenerator");
        libNameMap.put("ckguard", "ckguard");
    }
}
