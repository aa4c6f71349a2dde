// Stand-in for the Konka TV factory service: not a Konka TV, so no serial number is known.
package com.konka.android.tv;

import android.content.Context;

public class KKFactoryManager {

    private static KKFactoryManager sInstance;

    public static synchronized KKFactoryManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KKFactoryManager();
        }
        return sInstance;
    }

    /** The device serial number; empty, as there is no factory service. */
    public byte[] getSerialNumber() {
        return new byte[0];
    }
}
