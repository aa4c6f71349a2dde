package com.lanvenex.component.ipc;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.aiagent.base.log.ALog;

/**
 * 在本地进程作为客户端时，通过IPCModuleProxy进行方法调用，代理与服务端IPC模块的通信
 */
class IPCModuleProxy implements IPCModule, IPCDataType {
    /**
     * Describes the remote module; its name keys every remote request, and its methods array
     * decides which names call will forward.
     */
    private IPCModule.ModuleInfo mModuleInfo;
    /**
     * Binder of the client process that hosts the module; every request goes through it.
     */
    private IIPCClientCallback mRemote;

    IPCModuleProxy(IPCModule.ModuleInfo moduleInfo, IIPCClientCallback remote) {
        mModuleInfo = moduleInfo;
        mRemote = remote;
    }

    @Override
    public IPCResult<Bundle> call(String methodName, Bundle arg, IPCCall callback) {
        // The method must be listed in the ModuleInfo before any binder traffic happens, so an
        // unknown name fails here with 302 (ERROR_CALL_NO_SUCH_METHOD) instead of costing a round
        // trip.
        String[] methods = methods();
        boolean hasMethod = false;
        for (String methodItem : methods) {
            if (TextUtils.equals(methodItem, methodName)) {
                hasMethod = true;
                break;
            }
        }
        if (!hasMethod) {
            ALog.w("IPCModuleProxy", "call " + name() + "#" + methodName + ", but not such method");
            return IPCResult.ofError(302);
        }

        // A caller callback is wrapped in an IPCCallStub so it can cross the binder; a null
        // callback is sent as null.
        IPCCallStub callback2 = null;
        if (callback != null) {
            callback2 = new IPCCallStub(callback);
        }

        final Bundle result;
        try {
            result = mRemote.onCall(mModuleInfo.name, methodName, arg, callback2, null);
        } catch (RemoteException e) {
            ALog.e("IPCModuleProxy", "call error: " + e, e);
            return IPCResult.ofError(301);
        }

        // A null reply is reported as 401 and is not read further.
        if (result == null) {
            return IPCResult.ofError(401);
        }

        // Bundle.getInt returns 0 when "code" is absent, and 0 is the success code, so a reply
        // without a code reads as success.
        final int code = result.getInt("code");
        return IPCResult.of(code, result.getBundle("data"));
    }

    @Override
    public String clientName() {
        return mModuleInfo.client;
    }

    @Override
    public IPCResult<Boolean> getBoolean(String name) {
        // Each typed getter sends its own type tag (1 boolean, 2 int, 3 long, 4 double, 5 String,
        // 6 Bundle) and reads the value back under "data" with the matching Bundle getter.
        return getValue(name, 1, new Getter<Bundle, Boolean>() {
            @Override
            public Boolean get(Bundle bundle) {
                // Bundle.getBoolean yields false when "data" is absent, which includes replies
                // carrying an error code.
                return bundle.getBoolean("data");
            }
        });
    }

    @Override
    public IPCResult<Bundle> getBundle(String name) {
        return getValue(name, 6, new Getter<Bundle, Bundle>() {
            @Override
            public Bundle get(Bundle bundle) {
                return bundle.getBundle("data");
            }
        });
    }

    @Override
    public IPCResult<Double> getDouble(String name) {
        return getValue(name, 4, new Getter<Bundle, Double>() {
            @Override
            public Double get(Bundle bundle) {
                return bundle.getDouble("data");
            }
        });
    }

    @Override
    public IPCResult<Integer> getInt(String name) {
        return getValue(name, 2, new Getter<Bundle, Integer>() {
            @Override
            public Integer get(Bundle bundle) {
                return bundle.getInt("data");
            }
        });
    }

    @Override
    public IPCResult<Long> getLong(String name) {
        return getValue(name, 3, new Getter<Bundle, Long>() {
            @Override
            public Long get(Bundle bundle) {
                return bundle.getLong("data");
            }
        });
    }

    @Override
    public IPCResult<String> getString(String name) {
        return getValue(name, 5, new Getter<Bundle, String>() {
            @Override
            public String get(Bundle bundle) {
                return bundle.getString("data");
            }
        });
    }

    @Override
    public String[] methods() {
        return mModuleInfo.methods;
    }

    @Override
    public String name() {
        return mModuleInfo.name;
    }

    @Override
    public String process() {
        return mModuleInfo.process;
    }

    @Override
    public IPCResult<Boolean> putBoolean(String name, boolean value) {
        // The put methods use the same type tags as the getters; the primitive value is boxed here
        // and unboxed again inside the Setter.
        return putValue(name, 1, value, new Setter<Bundle, Boolean>() {
            @Override
            public void set(Bundle bundle, Boolean value) {
                bundle.putBoolean("data", value);
            }
        });
    }

    @Override
    public IPCResult<Boolean> putBundle(String name, Bundle value) {
        return putValue(name, 6, value, new Setter<Bundle, Bundle>() {
            @Override
            public void set(Bundle bundle, Bundle value) {
                bundle.putBundle("data", value);
            }
        });
    }

    @Override
    public IPCResult<Boolean> putDouble(String name, double value) {
        return putValue(name, 4, value, new Setter<Bundle, Double>() {
            @Override
            public void set(Bundle bundle, Double value) {
                bundle.putDouble("data", value);
            }
        });
    }

    @Override
    public IPCResult<Boolean> putInt(String name, int value) {
        return putValue(name, 2, value, new Setter<Bundle, Integer>() {
            @Override
            public void set(Bundle bundle, Integer value) {
                bundle.putInt("data", value);
            }
        });
    }

    @Override
    public IPCResult<Boolean> putLong(String name, long value) {
        return putValue(name, 3, value, new Setter<Bundle, Long>() {
            @Override
            public void set(Bundle bundle, Long value) {
                bundle.putLong("data", value);
            }
        });
    }

    @Override
    public IPCResult<Boolean> putString(String name, String value) {
        return putValue(name, 5, value, new Setter<Bundle, String>() {
            @Override
            public void set(Bundle bundle, String value) {
                bundle.putString("data", value);
            }
        });
    }

    @Override
    public void attachClient(IIPCClient client) {
        // 远程的module无需attachClient方法
    }

    /**
     * Shared by all typed getters: it asks the remote side for one named value of the given type
     * and lets the getter pull it out of the reply whatever the code is, so an error reply yields
     * that type's Bundle default (false, 0 or null).
     */
    private <T> IPCResult<T> getValue(String name, int type, Getter<Bundle, T> getter) {
        final Bundle result;
        try {
            result = mRemote.onGetValue(mModuleInfo.name, name, type, null);
        } catch (RemoteException e) {
            ALog.e("IPCModuleProxy", "getValue error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (result == null) {
            return IPCResult.ofError(401);
        }

        final int code = result.getInt("code");
        return IPCResult.of(code, getter.get(result));
    }

    private <T> IPCResult<Boolean> putValue(String name, int type, T value,
                                            Setter<Bundle, T> setter) {
        // The value travels in a fresh Bundle under "data", written by the Setter so the
        // type-specific put stays out of this shared method.
        final Bundle arg = new Bundle();
        setter.set(arg, value);

        final Bundle result;
        try {
            result = mRemote.onSetValue(mModuleInfo.name, name, type, arg, null);
        } catch (RemoteException e) {
            ALog.e("IPCModuleProxy", "putValue error: " + e, e);
            return IPCResult.ofError(301);
        }

        if (result == null) {
            return IPCResult.ofError(401);
        }

        final int code = result.getInt("code");
        // The reply's "data" boolean becomes the result data; a missing entry reads as false.
        return IPCResult.of(code, result.getBoolean("data"));
    }
}
