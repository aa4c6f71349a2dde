// Stand-in for the player SDK's TVKModuleUpdaterFactory: gives the module updater (the stand-in has none).
package com.tencent.qqlive.tvkplayer.moduleupdate.api;

import android.content.Context;

/** Gives the module updater; the stand-in SDK downloads no modules, so there is none. */
public class TVKModuleUpdaterFactory {

    public static ITVKModuleUpdaterMgr getModuleUpdaterMgr(Context context) {
        return null;
    }
}
