/*
 * Turns attribute ids into readable names for debug output. It fills a shared id-to-name map from
 * the app's R$attr class and from android.R.attr through reflection, and does so only while Log2
 * reports debug mode. Ids without a name print as their decimal value, so idsToString on {5, 7}
 * with an empty map gives "{5, 7}".
 */
package app.util3;

import android.R;
import android.util.SparseArray;

import com.lanvenex.video.kit.BaseApplicationConfig;

import java.lang.reflect.Field;

public class DebugUtils {
    private static final SparseArray<String> idNames = new SparseArray<>();

    private static void collectIdNames(Class clazz, String prefix) {
        for (Field f : clazz.getDeclaredFields()) {
            try {
                // Static int fields are read with the class as an ignored receiver; a field of
                // another type throws IllegalArgumentException and is logged and skipped.
                int id = f.getInt(clazz);
                idNames.put(id, prefix + f.getName());
            } catch (IllegalAccessException e) {
                Log2.errorWithCause("DebugUtils", "getIdNames: " + e.getMessage(), e);

            } catch (IllegalArgumentException ex) {
                Log2.errorWithCause("DebugUtils", "getIdNames ex: " + ex.getMessage(), ex);
            }
        }
    }

    public static String getIdName(int id) {
        SparseArray<String> names = idNames;
        // Collection is triggered by an empty map, so outside debug mode this check repeats on
        // every call and nothing is stored.
        if(names.size() == 0){
            if(Log2.isDebug2()){
                Class rattr = ReflectUtils2.forNameOrNull(BaseApplicationConfig.getPackageName() + ".R$attr");
                if(rattr != null){
                    collectIdNames(rattr, "R.attr.");
                }
                // The framework attrs are collected whether or not the app R$attr class was found.
                collectIdNames(R.attr.class, "android.R.attr.");
            }
        }
        return names.get(id, Integer.toString(id));
    }

    public static String idsToString(int[] ids){
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for(int i=0; i<ids.length; i++){
            if(i != 0){
                sb.append(", ");
            }
            sb.append(getIdName(ids[i]));
        }
        sb.append("}");
        return sb.toString();
    }
}
