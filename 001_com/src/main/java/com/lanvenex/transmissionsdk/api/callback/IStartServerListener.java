package com.lanvenex.transmissionsdk.api.callback;

import com.lanvenex.common.exception.TransmissionException;

/**
 * Told when starting the server is done; the exception is null when it started well.
 */
public interface IStartServerListener {
    void done(TransmissionException e);
}
