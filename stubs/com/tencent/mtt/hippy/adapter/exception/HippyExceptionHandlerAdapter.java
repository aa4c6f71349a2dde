// Stand-in for the Hippy engine's HippyExceptionHandlerAdapter: told of engine and script errors.
package com.tencent.mtt.hippy.adapter.exception;

import com.tencent.mtt.hippy.common.HippyEngineException;
import com.tencent.mtt.hippy.common.HippyJsException;

public interface HippyExceptionHandlerAdapter {

    void handleJsException(HippyJsException exception);

    void handleNativeException(Exception exception, boolean haveCaught);

    void handleBackgroundTracing(String details);

    void handleSoLoadException(HippyEngineException exception);
}
