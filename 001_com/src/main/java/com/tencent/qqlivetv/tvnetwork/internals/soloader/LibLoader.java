/*
 * Loads a native library by name, handing off to a loader installed through setLibLoader or, when
 * none is set, to System.loadLibrary; any Throwable is logged and reported as false.
 */
package com.tencent.qqlivetv.tvnetwork.internals.soloader;

import com.tencent.qqlivetv.tvnetwork.internals.logger.TvNetworkLog;
import com.tencent.qqlivetv.tvnetwork.soloader.ILibLoader;

public class LibLoader {
    private static ILibLoader sLibLoaderImpl;

    private LibLoader() {
    }

    public static boolean loadLibrary(String libName) {
        try {
            // Reads the field once, so the null check and the call use the same loader.
            ILibLoader iLibLoader = sLibLoaderImpl;
            if (iLibLoader != null) {
                return iLibLoader.loadLibrary(libName);
            }
            System.loadLibrary(libName);
            return true;
        } catch (Throwable th) {
            TvNetworkLog.e("NetWork.LibLoader", "load library failed.", th);
            return false;
        }
    }

    public static void setLibLoader(ILibLoader iLibLoader) {
        sLibLoaderImpl = iLibLoader;
    }
}
