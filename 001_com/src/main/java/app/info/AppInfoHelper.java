/*
 * Returns the key reported by the object that ReflectHelper.getInstance hands back.
 */
package app.info;

import reflect.ReflectHelper;

public final class AppInfoHelper {
    public static String getCurrentKey(){
        return ReflectHelper.getInstance().getKey();
    }
}
