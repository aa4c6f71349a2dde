/*
 * Client contract combining registry, connection state, event subscribe and publish with lookups
 * of modules and RPC objects; remote lookups return IPCResult wrappers, local ones return values
 * directly.
 */
package com.lanvenex.component.ipc;

public interface IIPCClient extends IPCRegistry, IPCConnection.State, IPCEventSubscriber, IPCEventPublisher {
    void destroy();

    String name();

    IPCResult<IPCModule> getRemoteModule(String name);

    IPCModule getLocalModule(String name);
    <T extends RPCInterface> T getLocalObject(Class<T> requestClz);
    <T extends RPCInterface> IPCResult<T> getRemoteObject(String name, Class<T> requestClz);
    <T extends RPCInterface> IPCResult<T> getRemoteObject(String name, Class<T> requestClz, boolean withNetLoad);
}
