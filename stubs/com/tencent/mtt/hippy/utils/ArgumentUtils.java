// Stand-in for the Hippy engine's ArgumentUtils: converts a script value to a setter's parameter type.
package com.tencent.mtt.hippy.utils;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;

import java.lang.reflect.Type;

public class ArgumentUtils {

    public static Object parseArgument(Type paramCls, HippyMap map, String key) {
        return parseArgument(paramCls, map.get(key));
    }

    /** Numbers become the primitive the parameter asks for; other values pass as they are. */
    public static Object parseArgument(Type paramCls, Object value) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (paramCls == int.class || paramCls == Integer.class) {
                return number.intValue();
            } else if (paramCls == long.class || paramCls == Long.class) {
                return number.longValue();
            } else if (paramCls == float.class || paramCls == Float.class) {
                return number.floatValue();
            } else if (paramCls == double.class || paramCls == Double.class) {
                return number.doubleValue();
            } else if (paramCls == short.class || paramCls == Short.class) {
                return number.shortValue();
            } else if (paramCls == byte.class || paramCls == Byte.class) {
                return number.byteValue();
            } else if (paramCls == String.class) {
                return String.valueOf(value);
            }
        } else if (paramCls == String.class && value != null
                && !(value instanceof HippyMap) && !(value instanceof HippyArray)) {
            return String.valueOf(value);
        }
        return value;
    }
}
