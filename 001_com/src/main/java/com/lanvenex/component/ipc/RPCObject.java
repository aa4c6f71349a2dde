/*
 * Exposes a local object as an IPC module by reflection. The interface class passed in sets the
 * module name and the set of callable methods, which are keyed by signature. call turns a request
 * Bundle into arguments, invokes the matching method on the object and packs any return value back
 * into a Bundle. Conversion between Bundles and Java values is left to RPCObjectTransform, and the
 * invocation itself to ReflectUtils.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;

import com.lanvenex.aiagent.base.log.ALog;
import com.lanvenex.aiagent.base.utils.Caller;
import com.lanvenex.aiagent.base.utils.ReflectUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地对象定义为作为本地 IPCModule时，并实现 RPCInterface接口时，用来转换为IPCModule
 */
class RPCObject<T extends RPCInterface> extends IPCBaseModule {
    private static final Object OBJECT = new Object();

    private final String mName;
    private final String[] mMethods;
    private final Map<String, MethodInfo> mMethodInfoMap;

    private Context mContext;
    private Class<? extends RPCInterface> mInterfaceCls;

    private T mObject;

    RPCObject(Context context, Class<T> cls, T object) {
        super(context);
        mContext = context;
        mObject = object;
        mInterfaceCls = cls;
        // The name includes process(), so the same interface exposed under different process()
        // values gets distinct module names.
        mName = getModuleNameOfRPCInterface(process(), mInterfaceCls);
        mMethodInfoMap = initClassMethodInfoMap(mInterfaceCls);
        // The advertised methods are signatures, not plain names, so a remote caller must pass the
        // same signature string as methodName; because the keys come from a HashMap, the array
        // order is not fixed.
        mMethods = mMethodInfoMap.keySet().toArray(new String[] {});
    }

    static <T extends RPCInterface> String getModuleNameOfRPCInterface(String process,
                                                                       Class<T> interfaceCls) {
        String clsName = interfaceCls != null ? interfaceCls.getName() : "";
        // E.g. process "main" and interface com.x.Foo give "RPC:main:com.x.Foo"; a null class
        // leaves the class part empty.
        return "RPC:" + process + ":" + clsName;
    }

    private static Map<String, MethodInfo> initClassMethodInfoMap(Class<?> interfaceCls) {
        Map<String, MethodInfo> mMethodInfoMap = new HashMap<>();

        // 仅支持public方法
        for (Method method : interfaceCls.getMethods()) {
            MethodInfo methodInfo = new MethodInfo(method);
            mMethodInfoMap.put(methodInfo.signature, methodInfo);
        }

        // getMethods on an interface does not list Object's methods, so they are added here;
        // because they are added last, they replace any interface entry with the same signature,
        // such as a redeclared toString().
        if (interfaceCls.isInterface()) {
            // 补齐Object中声明的public方法
            for (Method method : OBJECT.getClass().getMethods()) {
                MethodInfo methodInfo = new MethodInfo(method);
                mMethodInfoMap.put(methodInfo.signature, methodInfo);
            }
        }

        return mMethodInfoMap;
    }

    @Override
    public IPCResult<Bundle> call(String methodName, Bundle arg, IPCCall remoteCall) {
        MethodInfo methodInfo = mMethodInfoMap.get(methodName);

        if (methodInfo == null) {
            ALog.w("RPCObject", "query map, no such method: " + methodName);
            return  IPCResult.ofError(302);
        }

        Class<?>[] methodParamTypeArray = methodInfo.paramTypes;

        if (arg != null) {
            // Setting the interface's class loader lets the Bundle unmarshal types defined
            // alongside the interface when the arguments are converted.
            arg.setClassLoader(mInterfaceCls.getClassLoader());
        }
        Object[] methodParamValueArray = RPCObjectTransform.bundleToMethodParams(
                mContext, arg, methodParamTypeArray);
        // 实际执行方法调用
        Object result;
        try {
            result = ReflectUtils.invokeMethodOrThrow(
                    mObject, methodInfo.name, methodParamTypeArray, methodParamValueArray);
        } catch (NoSuchMethodException e) {
            ALog.e("RPCObject", "invokeMethodOrThrow error: " + e, e);
            return IPCResult.ofError(302);
        } catch (IllegalAccessException e) {
            ALog.e("RPCObject", "invokeMethodOrThrow error: " + e, e);
            return IPCResult.ofError(302);
        } catch (InvocationTargetException e) {
            // The target's own exception is wrapped in IPCCallException and handed to Caller.ui,
            // while the caller still receives 304 (ERROR_CALL_METHOD_EXCEPTION).
            ALog.e("RPCObject", "invokeMethodOrThrow error: " + e, e);
            Caller.ui(()->{throw new IPCCallException(e.getTargetException());});
            return IPCResult.ofError(304);
        } catch (Exception e) {
            ALog.e("RPCObject", "invokeMethodOrThrow error: " + e, e);
            Caller.ui(()->{throw new IPCCallException(e);});
            return IPCResult.ofError(304);
        }

        // 方法可能无返回值，或者返回null，所以需要判断result是否为null
        if (result != null) {
            // A non-null result is stored under "data" using the declared return type, the key
            // IPCModuleProxy reads back.
            Bundle resultBundle = new Bundle();
            RPCObjectTransform.putObjectToBundle(
                    mContext, resultBundle, "data", methodInfo.returnType, result);
            return IPCResult.ofData(resultBundle);
        } else {
            return IPCResult.ofSuccess(null);
        }
    }

    public T getRealObject() {
        return mObject;
    }

    @Override
    public String[] methods() {
        return mMethods;
    }

    @Override
    public String name() {
        return mName;
    }

    public static class MethodInfo {
        // 方法签名，方法名+"("+以逗号分隔的方法参数类型名称
        public final String signature;
        // 原始的方法名
        public final String name;
        // 方法参数类型列表
        public final Class<?>[] paramTypes;
        // 方法返回类型
        public final Class<?> returnType;

        MethodInfo(Method method) {
            name = method.getName();
            paramTypes = method.getParameterTypes();
            returnType = method.getReturnType();

            StringBuilder paramTypeString = new StringBuilder();
            for (Class<?> paramType : paramTypes) {
                if (paramTypeString.length() > 0)
                    paramTypeString.append(",");
                paramTypeString.append(paramType.getName());
            }

            // E.g. toString() gives the key "toString(" and equals(Object) gives
            // "equals(java.lang.Object", so overloads of one name get different keys.
            signature = name + "(" + paramTypeString;
        }
    }
}
