package com.lanvenex.component.ipc;

import android.os.Bundle;

/**
 * A call by name into another process's module, with its parameters and an optional callback
 * call for the answer.
 */
public interface IPCCall {
    IPCResult<Bundle> call(String name, Bundle params, IPCCall callback);
}
