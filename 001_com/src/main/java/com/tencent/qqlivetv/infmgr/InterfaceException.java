package com.tencent.qqlivetv.infmgr;

/**
 * Thrown when a service that must exist was never registered.
 */
public class InterfaceException extends RuntimeException {
    public InterfaceException(String message) {
        super(message);
    }

    public static void throwRuntimeException(String name) {
        throw new InterfaceException("interface not found: " + name);
    }
}
