// Stand-in for the ad SDK's dynamic engine: OnCreateMosaicEngineListener.
package com.tencent.ams.dsdk.core.mosaic;

public interface OnCreateMosaicEngineListener {

    void onEngineInitializeError(int code);

    void onEngineInitialized();

    void onSoLoadFailed(int code);

    void onSoLoadStart();

    void onSoLoadSuccess(int cost);

    void onWillCreateEngine();
}

