// Stand-in for the OMG id SDK helper: the id SDK is not part of this build, so no omgid is fetched.
package com.tencent.qqlive.utils;

import android.content.Context;

public class OmgIdUtils {

    public static void initOmgId(Context context) {
    }
}
