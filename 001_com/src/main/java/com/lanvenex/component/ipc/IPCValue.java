package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * Typed values a module offers to other processes; null when it does not support one.
 */
public interface IPCValue {
    IPCResult<String> getString(String key);

    IPCResult<Boolean> putString(String key, String value);

    IPCResult<Integer> getInt(String key);

    IPCResult<Boolean> putInt(String key, int value);

    IPCResult<Double> getDouble(String key);

    IPCResult<Boolean> putDouble(String key, double value);

    IPCResult<Long> getLong(String key);

    IPCResult<Boolean> putLong(String key, long value);

    IPCResult<Boolean> getBoolean(String key);

    IPCResult<Boolean> putBoolean(String key, boolean value);

    IPCResult<Bundle> getBundle(String key);

    IPCResult<Boolean> putBundle(String key, Bundle value);
}
