/*
 * Converts method arguments and return values to and from Bundle entries, so a call can cross a
 * process boundary in either direction. methodParamsToBundle writes argument i under "param_i" and
 * the class names under "types", and bundleToMethodParams reads them back after checking each name
 * against the expected parameter type. putObjectToBundle and getObjectFromBundle choose a Bundle
 * accessor by the declared type through the same chain of checks, so both sides agree on the
 * encoding. An RPCInterface value travels as a binder: the sender wraps it in IPCCallStub and
 * RPCObject, and the receiver wraps it in IPCCallProxy and a new RPCObjectProxy. Types matched by
 * no check travel as Gson JSON strings.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcelable;

import com.lanvenex.aiagent.base.utils.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 远程对象访问数据转换工具
 */
class RPCObjectTransform {

    /**
     * The result length comes from the recorded "types" array, not from paramTypes. For example,
     * types {"java.lang.String", "int"} with paramTypes {String.class, int.class} gives params[0]
     * = getString("param_0") and params[1] = getInt("param_1").
     */
    public static Object[] bundleToMethodParams(Context context, Bundle data, Class<?>[] paramTypes) {
        // A null bundle is what methodParamsToBundle produces for zero parameters, so it maps back
        // to an empty argument array.
        if (data == null) {
            return new Object[0];
        }

        String[] types = data.getStringArray("types");
        int length = types == null ? 0 : types.length;
        if (length == 0) {
            return new Object[0];
        } else {
            Object[] params = new Object[length];
            for (int i = 0; i < types.length; i++) {
                String curType = types[i];
                // Both sides use Class.getName, for example "int" or "[I", so any difference in a
                // parameter's declared type between sender and receiver throws here instead of
                // misreading the value.
                if (!paramTypes[i].getName().equals(curType)) {
                    throw new IllegalStateException("paramType(" + paramTypes[i] + ") is inconsistent with type(" + curType + ")");
                }

                params[i] = getObjectFromBundle(context, data, getParamKey(i), paramTypes[i]);
            }
            return params;
        }
    }

    /**
     * Branch order matters because the first match wins. String and Bundle are tested before
     * Serializable and Parcelable, which they also implement, so they use their own accessors.
     * Primitive and boxed forms share one accessor, and a missing numeric key reads as that
     * accessor's default, such as 0 for getInt.
     */
    public static Object getObjectFromBundle(Context context, Bundle data, String key, Class<?> type) {
        Object object;
        if (String.class.equals(type)) {
            object = data.getString(key);
        } else if (int.class.equals(type) || Integer.class.equals(type)) {
            object = data.getInt(key);
        } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
            object = data.getBoolean(key);
        } else if (long.class.equals(type) || Long.class.equals(type)) {
            object = data.getLong(key);
        } else if (double.class.equals(type) || Double.class.equals(type)) {
            object = data.getDouble(key);
        } else if (Bundle.class.equals(type)) {
            object = data.getBundle(key);
        } else if (Parcelable.class.isAssignableFrom(type)) {
            // The loader of the expected type is installed before reading so that custom
            // Parcelable classes can be unparcelled. Because setClassLoaderForBundle never
            // replaces an existing loader, the first such parameter's loader serves every later
            // one.
            setClassLoaderForBundle(data, type.getClassLoader());

            object = data.getParcelable(key);
        } else if (Serializable.class.isAssignableFrom(type)) {
            setClassLoaderForBundle(data, type.getClassLoader());

            object = data.getSerializable(key);
        } else if (IInterface.class.isAssignableFrom(type)) {
            object = BinderValue.getIInterfaceFromBundle(data, key, type);
        } else if (RPCInterface.class.isAssignableFrom(type)) {
            object = getRPCInterfaceFromBundle(context, data, key, type);
        } else if (byte.class.equals(type) || Byte.class.equals(type)) {
            object = data.getByte(key);
        } else if (char.class.equals(type) || Character.class.equals(type)) {
            object = data.getChar(key);
        } else if (short.class.equals(type) || Short.class.equals(type)) {
            object = data.getShort(key);
        } else if (float.class.equals(type) || Float.class.equals(type)) {
            object = data.getFloat(key);
        } else if (boolean[].class.equals(type) || Boolean[].class.equals(type)) {
            object = data.getBooleanArray(key);
        } else if (byte[].class.equals(type) || Byte[].class.equals(type)) {
            object = data.getByteArray(key);
        } else if (char[].class.equals(type) || Character[].class.equals(type)) {
            object = data.getCharArray(key);
        } else if (short[].class.equals(type) || Short[].class.equals(type)) {
            object = data.getShortArray(key);
        } else if (int[].class.equals(type) || Integer[].class.equals(type)) {
            object = data.getIntArray(key);
        } else if (float[].class.equals(type) || Float[].class.equals(type)) {
            object = data.getFloatArray(key);
        } else if (long[].class.equals(type) || Long[].class.equals(type)) {
            object = data.getLongArray(key);
        } else if (double[].class.equals(type) || Double[].class.equals(type)) {
            object = data.getDoubleArray(key);
        } else if (String[].class.equals(type)) {
            object = data.getStringArray(key);
        } else {
            // The fallback decodes the JSON string written by putObjectToBundle's last branch into
            // the declared type.
            String jsonObject = data.getString(key);
            object = JSON.GSON().fromJson(jsonObject, type);
        }
        return object;
    }

    /**
     * The receiving side of a passed RPCInterface. Calls on the returned proxy go back over the
     * binder to the sender's object, and failures are logged and return null rather than throwing.
     */
    private static Object getRPCInterfaceFromBundle(Context context, Bundle data, String key, Class<?> type) {
        IIPCCall iRPCCall = BinderValue.getIInterfaceFromBundle(data, key, IIPCCall.class);
        return iRPCCall != null
                ? new RPCObjectProxy(context, type, new IPCCallProxy(iRPCCall), false).getProxyObject()
                : null;
    }

    /**
     * Returns null both for missing arrays and for zero parameters, and the reading side treats
     * null as no arguments. Arrays of unequal length throw IllegalStateException.
     */
    public static Bundle methodParamsToBundle(Context context, Class<?>[] paramTypes, Object[] paramObjects) {
        if (paramTypes == null || paramObjects == null) {
            return null;
        }

        if (paramTypes.length != paramObjects.length) {
            throw new IllegalStateException("paramTypes.length is inconsistent with paramObjects.length");
        }

        if (paramTypes.length == 0) {
            return null;
        }

        Bundle data = new Bundle();
        List<String> types = new ArrayList<String>();
        for (int i = 0; i < paramTypes.length; i++) {
            Class<?> curParamType = paramTypes[i];

            types.add(curParamType.getName());

            putObjectToBundle(context, data, getParamKey(i), curParamType, paramObjects[i]);
        }

        // This array's length becomes the parameter count that bundleToMethodParams uses.
        data.putStringArray("types", types.toArray(new String[0]));

        return data;
    }

    /**
     * Parameter keys are "param_0", "param_1", and so on, and both directions share this naming.
     */
    private static String getParamKey(int index) {
        String keyPrefix = "param_";
        return keyPrefix + index;
    }

    /**
     * Dispatches on the declared type, not the value's runtime class. A parameter declared as
     * Object holding a String therefore matches no specific branch and is sent as JSON. Any branch
     * added here needs a matching branch in getObjectFromBundle.
     */
    public static void putObjectToBundle(Context context, Bundle data, String key, Class<?> type, Object object) {
        if (String.class.equals(type)) {
            String value = (String) object;
            data.putString(key, value);
        } else if (int.class.equals(type) || Integer.class.equals(type)) {
            Integer value = (Integer) object;
            data.putInt(key, value);
        } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
            Boolean value = (Boolean) object;
            data.putBoolean(key, value);
        } else if (long.class.equals(type) || Long.class.equals(type)) {
            Long value = (Long) object;
            data.putLong(key, value);
        } else if (double.class.equals(type) || Double.class.equals(type)) {
            Double value = (Double) object;
            data.putDouble(key, value);
        } else if (Bundle.class.equals(type)) {
            Bundle value = (Bundle) object;
            data.putBundle(key, value);
        } else if (Parcelable.class.isAssignableFrom(type)) {
            Parcelable value = (Parcelable) object;
            data.putParcelable(key, value);
        } else if (Serializable.class.isAssignableFrom(type)) {
            Serializable value = (Serializable) object;
            data.putSerializable(key, value);
        } else if (IInterface.class.isAssignableFrom(type)) {
            IInterface value = (IInterface) object;
            BinderValue.putIInterfaceToBundle(data, key, value);
        } else if (RPCInterface.class.isAssignableFrom(type)) {
            putRPCInterfaceToBundle(context, data, key, type, object);
        } else if (byte.class.equals(type) || Byte.class.equals(type)) {
            Byte value = (Byte) object;
            data.putByte(key, value);
        } else if (char.class.equals(type) || Character.class.equals(type)) {
            Character value = (Character) object;
            data.putChar(key, value);
        } else if (short.class.equals(type) || Short.class.equals(type)) {
            Short value = (Short) object;
            data.putShort(key, value);
        } else if (float.class.equals(type) || Float.class.equals(type)) {
            Float value = (Float) object;
            data.putFloat(key, value);
        } else if (boolean[].class.equals(type) || Boolean[].class.equals(type)) {
            boolean[] value = (boolean[]) object;
            data.putBooleanArray(key, value);
        } else if (byte[].class.equals(type) || Byte[].class.equals(type)) {
            byte[] value = (byte[]) object;
            data.putByteArray(key, value);
        } else if (char[].class.equals(type) || Character[].class.equals(type)) {
            char[] value = (char[]) object;
            data.putCharArray(key, value);
        } else if (short[].class.equals(type) || Short[].class.equals(type)) {
            short[] value = (short[]) object;
            data.putShortArray(key, value);
        } else if (int[].class.equals(type) || Integer[].class.equals(type)) {
            int[] value = (int[]) object;
            data.putIntArray(key, value);
        } else if (float[].class.equals(type) || Float[].class.equals(type)) {
            float[] value = (float[]) object;
            data.putFloatArray(key, value);
        } else if (long[].class.equals(type) || Long[].class.equals(type)) {
            long[] value = (long[]) object;
            data.putLongArray(key, value);
        } else if (double[].class.equals(type) || Double[].class.equals(type)) {
            double[] value = (double[]) object;
            data.putDoubleArray(key, value);
        } else if (String[].class.equals(type)) {
            String[] value = (String[]) object;
            data.putStringArray(key, value);
        } else {
            // Gson serialises the value without type information, so the reader must decode it
            // with the same declared type.
            String jsonObject = JSON.GSON().toJson(object);
            data.putString(key, jsonObject);
        }
    }

    /**
     * The sending side of a passed RPCInterface: the local object is exposed as an IPCCallStub
     * binder so the other process can call it. A null value stores a null binder, which
     * getRPCInterfaceFromBundle turns back into null.
     */
    private static void putRPCInterfaceToBundle(Context context, Bundle data, String key, Class<?> type, Object object) {
        RPCInterface value = (RPCInterface) object;
        IInterface iRPCCall = value != null
                ? new IPCCallStub(new RPCObject(context, type, value))
                : null;
        BinderValue.putIInterfaceToBundle(data, key, iRPCCall);
    }

    /**
     * A null bundle is ignored, and an existing loader is kept.
     */
    public static void setClassLoaderForBundle(Bundle bundle, ClassLoader cl) {
        if (bundle != null && bundle.getClassLoader() == null) {
            bundle.setClassLoader(cl);
        }
    }
}
