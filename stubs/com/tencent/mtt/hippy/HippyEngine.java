// Stand-in for the Hippy engine's HippyEngine: the engine states and the listener told when start-up ends.
package com.tencent.mtt.hippy;

public abstract class HippyEngine {

    public enum EngineState {
        UNINIT,
        INITING,
        INITED,
        INITERRORED,
        DESTROYED
    }

    public interface EngineListener {
        /** statusCode 0 means the engine started; any other value means it failed, msg says why. */
        void onInitialized(int statusCode, String msg);
    }
}
