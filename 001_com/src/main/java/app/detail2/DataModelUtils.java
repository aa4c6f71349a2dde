/*
 * Static helpers that read extras from a DataModel under fixed string keys, typed through the
 * model's getExtraAs.
 */
package app.detail2;

import com.tencent.qqlivetv.utils.TvVideoUtils;

public final class DataModelUtils {
    // Reading DataModel.DEFAULT makes sure the interface is initialized
    static {
        DataModel unused = DataModel.DEFAULT;
    }

    public static String getCurrentTabName(DataModel dm) {
        return dm.getExtraAs("current_tab_name", String.class);
    }

    public static String getDataModelInstanceId(DataModel dm) {
        return dm.getExtraAs("data_model_instance_id", String.class);
    }

    public static <T> T getParsedValue(DataModel dm,
                                   String key, Class<T> typeToken) {
        // Reads the raw extra and narrows it with TvVideoUtils.castIfInstance instead of going
        // through the model's own getExtraAs.
        return TvVideoUtils.castIfInstance(dm.getExtra(key), typeToken);
    }

    public static boolean isFromCache(DataModel dm) {
        // Compares by reference with Boolean.TRUE, so a missing, null or false extra yields false.
        return dm.getExtraAs("is_from_cache", Boolean.class) == Boolean.TRUE;
    }

    public static boolean isLiteData(DataModel dm) {
        return dm.getExtraAs("is_lite_data", Boolean.class) == Boolean.TRUE;
    }

    public static Object findValue(String name) {
        return null;
    }

    public static Object resolveValue(final String name) {
        return findValue(name);
    }
}
