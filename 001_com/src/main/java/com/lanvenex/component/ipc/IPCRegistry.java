package com.lanvenex.component.ipc;

/**
 * Where a process registers the modules and objects it offers to the others.
 */
public interface IPCRegistry {
    void registerModule(IPCModule module);

    void unregisterModule(String moduleName);

    <T extends RPCInterface> void registerObject(Class<T> rpcInterface, T object);

    <T extends RPCInterface> void unregisterObject(Class<T> rpcInterface);
}
