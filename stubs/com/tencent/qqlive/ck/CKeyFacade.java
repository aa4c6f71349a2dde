// Stand-in for the player SDK's CKeyFacade: the native ckey (request signature) component, which the stand-in does not have.
package com.tencent.qqlive.ck;

import android.content.Context;

/**
 * Signs the player's key requests. There is no native component here: it has no version and makes no
 * key (an empty one), so the servers refuse such requests.
 */
public class CKeyFacade {
    private static final CKeyFacade INSTANCE = new CKeyFacade();

    public static CKeyFacade instance() {
        return INSTANCE;
    }

    public void init(Context context, String guid) {
    }

    /** Hands the screen-capture status to the native component; without one there is nobody to tell. */
    public static void updateAntiScreenShotInfo(String info, int status) {
    }

    public static String getCKey(int ckeyVer, long time, String vid, int platform, String version, String randKey,
            String appKey, String curr, String guid, int[] extra, int extraLength) {
        return "";
    }
}
