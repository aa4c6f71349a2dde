package com.lanvenex.transmissionsdk.api.callback;

/**
 * A business carried over the transmission channel, named by its type and version.
 */
public abstract class Business {
    public abstract String getType();

    public abstract int getVersion();
}
