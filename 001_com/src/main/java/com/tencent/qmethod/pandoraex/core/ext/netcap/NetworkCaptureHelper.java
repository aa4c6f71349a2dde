package com.tencent.qmethod.pandoraex.core.ext.netcap;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Network capture checks. No capture is run in the app, so data tracing stays off.
 */
public class NetworkCaptureHelper {

    /** Packages named by captured broadcasts; nothing is captured here, so it stays empty. */
    public static final Set<String> sBroadcastPkgSet = new CopyOnWriteArraySet<>();

    /** Texts read from the clipboard through the monitor; stays empty here. */
    public static final Set<String> sClipBoardSet = new CopyOnWriteArraySet<>();

    /** Packages looked up one at a time through InstalledAppListMonitor.getPackageInfo. */
    public static final Set<String> sGetPackageInfoPkgSet = new CopyOnWriteArraySet<>();

    public static boolean isEnableDataTrace() {
        return false;
    }
}
