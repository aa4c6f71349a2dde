/*
 * Trims decoded JCE structs by reflection so they can be re-encoded smaller. clipValue looks up a
 * clipper registered for the value's exact runtime class, or falls back to clipDefault.
 * clipDefault recurses into the non-static, non-final fields of JceStruct objects and into the
 * elements of Lists. Every step returns NO_CHANGED, VALUE_CHANGED (mutated in place) or a
 * replacement object, which the parent writes back into the field or list slot. clipBytes wraps
 * this as decode, clip, encode, and returns the input bytes whenever nothing changed or any stage
 * yields null.
 */
package app.cache;

import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import db.convertor.SafeJceCommonConvertor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JceClipper {
    private final String tag = "JceClipper@" + Integer.toHexString(System.identityHashCode(this));

    /**
     * Keyed by exact class: lookups use getClass(), so a subclass of a registered type does not
     * match its parent's clipper.
     */
    private final Map<Class, ClipFunction> customClippers = new HashMap<>();

    /**
     * Sentinels compared by identity. Any other object returned from a clip step is treated as a
     * replacement value.
     */
    public static final Object NO_CHANGED;
    public static final Object VALUE_CHANGED;

    static {
        NO_CHANGED = new Object();
        VALUE_CHANGED = new Object();
    }

    /**
     * Returns NO_CHANGED, VALUE_CHANGED or a replacement for the struct.
     */
    protected interface ClipFunction<T> {
        Object clip(T struct) throws IllegalAccessException;
    }

    protected interface StructConsumer<T> {
        void accept(T struct) throws IllegalAccessException;
    }

    /**
     * The consumer runs first and then default recursion into the fields. The result is always
     * VALUE_CHANGED, even if nothing changed, so a struct registered this way always forces
     * re-encoding.
     */
    private Object clipWith(StructConsumer consumer, JceStruct struct) throws IllegalAccessException {
        consumer.accept(struct);
        clipDefault(struct);
        return VALUE_CHANGED;
    }

    protected <T extends JceStruct> void registerClipper(Class<T> type, ClipFunction<T> clipper) {
        customClippers.put(type, clipper);
    }

    protected <T extends JceStruct> void registerStructClipper(Class<T> type, StructConsumer<T> consumer) {
        registerClipper(type, (struct) -> {
            return clipWith(consumer, struct);
        });
    }

    private void logClip(Object... msgList) {
    }

    /**
     * value must be non-null; both callers skip null fields and elements. A registered clipper
     * takes precedence over the default walk.
     */
    protected Object clipValue(Object value) throws IllegalAccessException {
        Class<?> valClz = value.getClass();
        ClipFunction clipper = customClippers.get(valClz);
        if (clipper != null) {
            logClip("custom clip: ", valClz.getName());
            return clipper.clip(value);
        }
        return clipDefault(value);
    }

    /**
     * Only JceStruct and List are descended. Strings, boxed values, maps, arrays and other objects
     * return NO_CHANGED.
     */
    protected Object clipDefault(Object target) throws IllegalAccessException {
        Class<?> clz = target.getClass();
        if (target instanceof JceStruct) {
            Object result = NO_CHANGED;
            logClip("default clip: ", clz.getName());
            // getDeclaredFields only covers fields declared by the runtime class itself; inherited
            // fields are not visited.
            for (Field field : clz.getDeclaredFields()) {
                // Static fields are not per-struct data, and final fields could not be assigned
                // back with field.set.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                    continue;
                }
                Class<?> clazz = field.getType();
                logClip("default clip: ", clz.getSimpleName(), "#", field.getName(), " as ", clazz.getName());
                Object value = field.get(target);
                if (value == null) {
                    continue;
                }
                value = clipValue(value);
                if (value == NO_CHANGED) {
                    logClip("default clip: ", clz.getSimpleName(), "#", field.getName(), " as ", clazz.getName(), " result=NO_CHANGED");
                    continue;
                }
                if (value == VALUE_CHANGED) {
                    logClip("default clip: ", clz.getSimpleName(), "#", field.getName(), " as ", clazz.getName(), " result=VALUE_CHANGED");
                    result = VALUE_CHANGED;
                    continue;
                }
                // A replacement is written only if it is an instance of the declared field type.
                // Otherwise the field keeps its old value and does not mark the struct changed.
                Object instance = TvVideoUtils.castIfInstance(value, clazz);
                if (instance == null) {
                    logClip("custom clip: ", value, " can not cast into " + clazz);
                    continue;
                }
                field.set(target, instance);
                logClip("default clip: ", clz.getSimpleName(), "#", field.getName(), " as ", clazz.getName(), " result=NEW_INSTANCE");
                result = VALUE_CHANGED;
            }
            return result;
        }
        // Elements are replaced in place with List.set, so an unmodifiable list throws
        // UnsupportedOperationException when an element gets a replacement.
        if (target instanceof List) {
            Object result = NO_CHANGED;
            List list = (List) target;
            for (int i = 0; i < list.size(); i++) {
                Object value = list.get(i);
                if (value == null) {
                    continue;
                }
                Class<?> clazz = value.getClass();
                value = clipValue(value);
                if (value == NO_CHANGED) {
                    continue;
                }
                if (value == VALUE_CHANGED) {
                    result = VALUE_CHANGED;
                    continue;
                }
                // The replacement must match the element's original runtime class, which is
                // stricter than the field-level check above.
                Object instance = TvVideoUtils.castIfInstance(value, clazz);
                if (instance == null) {
                    logClip("custom clip: ", value, " can not cast into " + clazz);
                    continue;
                }
                list.set(i, instance);
                result = VALUE_CHANGED;
            }
            return result;
        }
        return NO_CHANGED;
    }

    public static byte[] encode(JceStruct struct) {
        Class type = struct.getClass();
        SafeJceCommonConvertor<JceStruct> parser = new SafeJceCommonConvertor<>(type);
        return parser.toBytes(struct);
    }

    public static <T extends JceStruct> T decode(Class<T> clz, byte[] bytes) {
        SafeJceCommonConvertor<T> parser = new SafeJceCommonConvertor<>(clz);
        return parser.fromBytes(bytes);
    }

    /**
     * Trace of the cases: undecodable bytes return the input. NO_CHANGED returns the input without
     * re-encoding. VALUE_CHANGED re-encodes the mutated struct. A replacement is cast to clz, and
     * if the cast fails the input is returned. Exceptions from clipping propagate to the caller.
     */
    public <T extends JceStruct> byte[] clipBytes(Class<T> clz, byte[] bytes) throws IllegalAccessException {
        T struct = decode(clz, bytes);
        if (struct == null) {
            return bytes;
        }
        Object clipped = clipValue(struct);
        if (clipped == NO_CHANGED) {
            return bytes;
        }
        if (clipped != VALUE_CHANGED) {
            struct = TvVideoUtils.castIfInstance(clipped, clz);
        }
        if (struct == null) {
            return bytes;
        }
        byte[] nowBytes = encode(struct);
        if (nowBytes == null) {
            return bytes;
        }
        return nowBytes;
    }
}
