/*
 * Turns calls on an RPCInterface type into IPC calls through a java.lang.reflect dynamic proxy, so
 * nothing runs locally. The invocation handler describes the called method with
 * RPCObject.MethodInfo and packs the arguments into a Bundle with RPCObjectTransform. It sends
 * them through mIPCCall, keyed by the method signature, and decodes the result's "data" entry by
 * the method's return type. A missing or unsuccessful result either throws IPCCallException or is
 * logged and yields null, as chosen at construction.
 */
package com.lanvenex.component.ipc;

import android.content.Context;
import android.os.Bundle;

import com.lanvenex.aiagent.base.log.ALog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 远程对象访问代理
 */
class RPCObjectProxy<T extends RPCInterface> {

    public final Context mContext;

    private final Class<T> mInterfaceCls;

    public final IPCCall mIPCCall;

    private final T mObject;

    /**
     * Assigning this after the proxy is built does no harm: the handler reads it only when a
     * method is invoked, and callers can reach the proxy only through getProxyObject after the
     * constructor returns.
     */
    public final boolean mWithIPCCallException;

    RPCObjectProxy(Context context, Class<T> interfaceCls, IPCCall ipcCall, boolean withIPCCallException) {
        mContext = context;
        mInterfaceCls = interfaceCls;
        mIPCCall = ipcCall;

        this.mObject = createProxyObject();

        mWithIPCCallException = withIPCCallException;
    }

    private T createProxyObject() {
        Class<?>[] proxiedInterfaces = new Class[]{this.mInterfaceCls};

        //noinspection unchecked
        return (T) Proxy.newProxyInstance(
                mInterfaceCls.getClassLoader(),
                proxiedInterfaces,
                new ObjectInvocationHandler()
        );
    }

    public T getProxyObject() {
        return mObject;
    }

    private class ObjectInvocationHandler implements InvocationHandler {

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            RPCObject.MethodInfo methodInfo = new RPCObject.MethodInfo(method);

            // equals is answered locally, with no IPC round trip. It is true only for exactly one
            // non-null argument of the same proxy class with an equal hash code.
            if ("equals(java.lang.Object".equals(methodInfo.signature)) {
                // Object 的方法需要特殊处理
                return args.length == 1
                        && args[0] != null
                        && getProxyObject().getClass().equals(args[0].getClass())
                        && (getProxyObject().hashCode() == args[0].hashCode());
            }

            // For a no-argument method the proxy passes null args, so data is null and the call
            // carries no parameters.
            Bundle data = RPCObjectTransform.methodParamsToBundle(mContext, methodInfo.paramTypes, args);
            IPCResult ipcResult = mIPCCall.call(methodInfo.signature, data, null);
            if (ipcResult == null) {
                // A null result counts as a failure and is described by translating code 401.
                IPCCallException ipcCallException = new IPCCallException(IPCResult.translateCode(401));
                if (mWithIPCCallException) {
                    throw ipcCallException;
                } else {
                    ALog.e("RPCObjectProxy", "call method " + methodInfo.signature + " error: " + ipcCallException, ipcCallException);
                    return null;
                }
            }

            if (!ipcResult.isSuccess()) {
                IPCCallException ipcCallException = new IPCCallException(ipcResult.codeDescription());
                if (mWithIPCCallException) {
                    throw ipcCallException;
                } else {
                    ALog.e("RPCObjectProxy", "call method " + methodInfo.signature + " error: " + ipcCallException, ipcCallException);
                    return null;
                }
            }

            // The result is decoded only when it carries data and MethodInfo knows the return
            // type; otherwise the caller gets null.
            Object result = ipcResult.data != null && methodInfo.returnType != null
                    ? RPCObjectTransform.getObjectFromBundle(mContext, (Bundle) ipcResult.data, "data", methodInfo.returnType)
                    : null;
            return result;
        }

    }

}
