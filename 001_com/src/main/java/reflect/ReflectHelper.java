package reflect;

import com.lanvenex.utils.helper.TvBaseHelper;

/**
 * The app's key, as the app-info helper reads it through one shared instance.
 */
public final class ReflectHelper {
    private static final ReflectHelper INSTANCE = new ReflectHelper();

    private ReflectHelper() {
    }

    public static ReflectHelper getInstance() {
        return INSTANCE;
    }

    /** The app key this build reports (the same value the plugins get from the host). */
    public String getKey() {
        return TvBaseHelper.getAppKey();
    }
}
