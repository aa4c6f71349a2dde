/*
 * Gives IPC modules a base that records the attached client's name, reports the current process
 * name through ProcessUtils, and answers every typed get, put and call with null. Subclasses
 * override only the accessors they support, and the three identity methods are final. clientName
 * stays null until attachClient runs, and process looks the name up again on every call.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;

import com.lanvenex.aiagent.base.utils.ProcessUtils;

public abstract class IPCBaseModule implements IPCModule {
    private String mClientName;
    protected Context mContext;

    public IPCBaseModule(Context context) {
        mContext = context;
    }

    @Override
    public final void attachClient(IIPCClient client) {
        // Only the client's name is kept, not the client itself; a second attachClient replaces
        // it.
        mClientName = client.name();
    }

    @Override
    public final String clientName() {
        return mClientName;
    }

    @Override
    public final String process() {
        return ProcessUtils.getCurrentProcessName(mContext);
    }

    @Override
    public IPCResult<String> getString(String key) {
        // Each default returns null rather than an IPCResult, so callers must check for null
        // before reading a code.
        return null;
    }

    @Override
    public IPCResult<Boolean> putString(String key, String value) {
        return null;
    }

    @Override
    public IPCResult<Integer> getInt(String key) {
        return null;
    }

    @Override
    public IPCResult<Boolean> putInt(String key, int value) {
        return null;
    }

    @Override
    public IPCResult<Double> getDouble(String key) {
        return null;
    }

    @Override
    public IPCResult<Boolean> putDouble(String key, double value) {
        return null;
    }

    @Override
    public IPCResult<Long> getLong(String key) {
        return null;
    }

    @Override
    public IPCResult<Boolean> putLong(String key, long value) {
        return null;
    }

    @Override
    public IPCResult<Boolean> getBoolean(String key) {
        return null;
    }

    @Override
    public IPCResult<Boolean> putBoolean(String key, boolean value) {
        return null;
    }

    @Override
    public IPCResult<Bundle> getBundle(String key) {
        return null;
    }

    @Override
    public IPCResult<Boolean> putBundle(String key, Bundle value) {
        return null;
    }

    @Override
    public IPCResult<Bundle> call(String name, Bundle params, IPCCall callback) {
        return null;
    }
}
