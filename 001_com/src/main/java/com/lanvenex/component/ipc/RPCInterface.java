package com.lanvenex.component.ipc;

/**
 * Marks an interface whose calls can be made on an object in another process.
 */
public interface RPCInterface {
}
