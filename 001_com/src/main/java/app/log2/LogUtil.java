/*
 * Routes info logging to an installed Printer2 when one is set, and otherwise to
 * android.util.Log.i; the enabled flag gates only the Log.i path, which returns 0 when disabled.
 */
package app.log2;

import android.util.Log;

public class LogUtil {

    public interface Printer2 {
        int info(String tag, String msg);
    }

    private static boolean enabled = true;

    private static Printer2 printer;

    public static int info(String tag, String msg) {
        if (printer != null) {
            return printer.info(tag, msg);
        } else {
            return enabled ? Log.i(tag, msg) : 0;
        }
    }

    public static void setEnabled(boolean setEnable) {
        enabled = setEnable;
    }
}
