// Stand-in for the ICNTV device sign-in SDK: there is no licence server, so every sign-in is refused.
package tv.icntv.ottlogin;

import android.content.Context;

public class loginSDK {

    /** The result of a refused sign-in or init. */
    public static final String RESULT_REFUSED = "-1";

    private static final loginSDK sInstance = new loginSDK();

    public static loginSDK getInstance() {
        return sInstance;
    }

    public int sdkInit(String path, int type, Context context) {
        return Integer.parseInt(RESULT_REFUSED);
    }

    public String deviceLogin() {
        return RESULT_REFUSED;
    }

    /** No device id is issued; the buffer is left as it is. */
    public int getDeviceID(StringBuffer deviceId) {
        return Integer.parseInt(RESULT_REFUSED);
    }

    public void logUpload() {
    }
}
