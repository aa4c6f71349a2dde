// Stand-in for the Hippy engine's HippyEngineException: an engine (native library) failure.
package com.tencent.mtt.hippy.common;

public class HippyEngineException extends Exception {

    public HippyEngineException(String message) {
        super(message);
    }
}
