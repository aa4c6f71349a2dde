package device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.lanvenex.video.QQLiveApplication;

/**
 * The TV's name as the user knows it: the device name set in the system settings, else the model
 * name. Projection, H5 pages and the phone app show it. The name is read once and kept until
 * {@link #notifyChanged()}.
 */
public final class DeviceNameHelper {
    /** Read by callers that only need this class loaded before calling it by reflection. */
    public static int sFlag = 0;

    private static volatile String cachedName;

    private DeviceNameHelper() {
    }

    /** The device name from the system settings, or null when none is set. */
    public static String getSettingDeviceName() {
        Context context = QQLiveApplication.getAppContext();
        if (context == null) {
            return null;
        }
        String name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        return TextUtils.isEmpty(name) ? null : name;
    }

    public static String getDeviceName() {
        String name = cachedName;
        if (name == null) {
            name = getSettingDeviceName();
            if (TextUtils.isEmpty(name)) {
                name = Build.MODEL;
            }
            cachedName = name;
        }
        return name;
    }

    /** Same as {@link #getDeviceName()}. */
    public static String getTvName() {
        return getDeviceName();
    }

    /** The device name in the settings changed: it is read again next time. */
    public static void notifyChanged() {
        cachedName = null;
    }
}
