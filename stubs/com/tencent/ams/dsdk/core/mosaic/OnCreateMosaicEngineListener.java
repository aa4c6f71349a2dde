// Stand-in for the ad SDK's dynamic engine: follows the loading of the engine's library and the creation of the engine.
package com.tencent.ams.dsdk.core.mosaic;

public interface OnCreateMosaicEngineListener {

    void onSoLoadStart();

    void onSoLoadSuccess(int cost);

    void onSoLoadFailed(int code);

    void onWillCreateEngine();

    void onEngineInitialized();

    void onEngineInitializeError(int code);
}
