package com.lanvenex.component.ipc;

/**
 * A cross-process call failed, or the called method threw.
 */
public class IPCCallException extends RuntimeException {
    public IPCCallException(String message) {
        super(message);
    }

    public IPCCallException(Throwable cause) {
        super(cause);
    }
}
