package app.data3;

import android.util.Log;

/**
 * Log2's default LogDelegate: writes to the platform log.
 */
public class ModulePresenter implements LogDelegate {

    @Override
    public int error(String tag, String msg) {
        return Log.e(tag, msg);
    }

    @Override
    public int info(String tag, String msg) {
        return Log.i(tag, msg);
    }

    @Override
    public int warn(String tag, String msg) {
        return Log.w(tag, msg);
    }
}
