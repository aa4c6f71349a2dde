/*
 * Turns an int constant from a class into a readable name by reflection, and caches each answer.
 * getConstantName goes through NameCache, which keys on class name plus id and falls back to
 * findConstantName on a miss. findConstantName only searches classes marked with the
 * runtime-retained ConstantDesc annotation, and prefers a field's desc over its Java name.
 * Failures come back as "unknown" strings instead of exceptions.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventStringResolver {
    /**
     * @param clazz 类
     * @param id 常量id, 定义id的方法详见 findConstantName
     * @return 常量名
     */
    public static String getConstantName(Class<?> clazz, int id) {
        // Repeated lookups for the same class and id come from the cache, so reflection runs only
        // on the first call.
        return NameCache.resolve(clazz, id);
    }

    public static String findConstantName(Class<?> clazz, int id) {
        // Only classes carrying ConstantDesc are searched; any other class gives plain "unknown"
        // with no id appended.
        if(!clazz.isAnnotationPresent(ConstantDesc.class)) {
            return "unknown";
        }

        try {
            for (Field field : clazz.getDeclaredFields()) {
                String fieldType = field.getType().toString();
                // Type.toString() is "int" only for primitive int fields, so Integer and other
                // field types are skipped.
                if (!fieldType.equals("int")) {
                    continue;
                }

                field.setAccessible(true);
                int value = field.getInt(clazz);
                // The first field whose value equals id wins, in the order getDeclaredFields
                // returns them.
                if (id == value) {
                    ConstantDesc constantDesc = field.getAnnotation(ConstantDesc.class);
                    // desc defaults to "unknown", which is not empty, so a field annotated without
                    // a desc resolves to "unknown" rather than its own name.
                    if (null != constantDesc && !TextUtils.isEmpty(constantDesc.desc())) {
                        return constantDesc.desc();
                    }
                    return field.getName();
                }
            }
        } catch (IllegalAccessException e) {
            // A field that cannot be read ends the whole search with the same fallback as "no
            // match".
            return "unknown, id:" + id;
        }
        return "unknown, id:" + id;
    }

    private static class NameCache {
        private static Map<String, String> cache = new ConcurrentHashMap<>();
        public static String resolve(Class<?> clazz, int id) {
            // The key joins the canonical class name and the id, e.g. class a.b.Events with id 101
            // gives "a.b.Events_101".
            String name = clazz.getCanonicalName() + "_" + id;
            String value = cache.get(name);
            // The get and put are separate steps, so two threads that miss at once may both run
            // findConstantName and store the same string.
            if (null == value) {
                value = EventStringResolver.findConstantName(clazz, id);
                cache.put(name, value);
            }
            return value;
        }
    }

    /**
     * 常量描述，类或字段
     */
    @Documented
    @Target({ElementType.TYPE, ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ConstantDesc {
        // Read by findConstantName on both the class (as a marker) and its int fields (as a
        // display name).
        String desc() default "unknown";
    }
}
