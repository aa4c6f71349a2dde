package com.tencent.tads.dynamic.videoad;

import android.view.View;
import com.tencent.tads.dynamic.videoad.DynamicVideoAdManager.AdParamsFetcher;
import com.tencent.ads.data.AdItem;
import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.tads.dynamic.thls.DynamicThlsAd;
import com.tencent.tads.dynamic.utils.DynamicAdCommonMethodHandler;
import com.tencent.tads.dynamic.utils.DynamicAdEventHandler;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import com.tencent.tads.dynamic.utils.OTTMosaicEventHandler;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import com.tencent.ams.hippo.quickjs.android.JSBoolean;
import com.tencent.ams.hippo.quickjs.android.JSFunction;
import com.tencent.ams.hippo.quickjs.android.JSValue;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import java.util.concurrent.CountDownLatch;

public class DynamicVideoAd {

    public DynamicVideoAd(AdParamsFetcher adParamsFetcher) {
    }

    /**
     * Listener for the position updates pushed to the script; the result is only logged.
     */
    public static JSEngine.JsFunctionCallListener createFunctionUpdatePositionCallListener() {
        return new LoggingCallListener("updatePosition");
    }

    public static Object getOrderType(AdItem adItem) {
        return null;
    }

    /**
     * Watches the video ad script's events: a failed "updatePosition" call (error type 4) comes
     * once a second, so it is logged once and its repeats are consumed.
     */
    public static OTTMosaicEventHandler createOTTMosaicEventHandler() {
        return new OTTMosaicEventHandler() {
            private boolean mHasCallUpdatePosition = false;

            @Override
            public boolean onEvent(String type, JSONObject param) {
                if ("onCallJsFunctionFailed".equals(type) && param != null
                        && param.optInt("errorType") == 4) {
                    String funcName = param.optString("paramValue");
                    if ("updatePosition".equals(funcName)) {
                        if (mHasCallUpdatePosition) {
                            return true;
                        }
                        AdLogger.w("DynamicVideoAd", "java call js failed, funcName: " + funcName);
                        mHasCallUpdatePosition = true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Builds a mosaic engine for the video ad module ("ott-videoad-mosaic", ad type 9), with the
     * shared image loader and method handlers registered before creation; each callback carries
     * the engine so the receiver can keep or destroy it.
     */
    public static void doCreateMosaicEngine(DynamicAdEventHandler eventHandler,
            final DynamicThlsAd.OnMosaicEngineCreateListenerWrapper listener) {
        final DKMosaicEngine engine = new DKMosaicEngine();
        Map<String, String> configMap = new HashMap<>();
        configMap.put("PKAN", "ott-videoad-mosaic");
        configMap.put("PKAT", "9");
        engine.setImageLoader(DynamicViewImageLoader.getInstance());
        engine.registerMethodHandler(new DynamicAdCommonMethodHandler());
        engine.registerMethodHandler(eventHandler);
        engine.createEngine(AdCoreUtils.CONTEXT, configMap, new OnCreateMosaicEngineListener() {
            @Override
            public void onSoLoadStart() {
                if (listener != null) {
                    listener.onSoLoadStart();
                }
            }

            @Override
            public void onSoLoadSuccess(int cost) {
                if (listener != null) {
                    listener.onSoLoadSuccess(cost);
                }
            }

            @Override
            public void onSoLoadFailed(int code) {
                if (listener != null) {
                    listener.onSoLoadFailed(code);
                }
            }

            @Override
            public void onWillCreateEngine() {
                if (listener != null) {
                    listener.onWillCreateEngine();
                }
            }

            @Override
            public void onEngineInitialized() {
                if (listener != null) {
                    listener.onEngineInitialized(engine);
                }
            }

            @Override
            public void onEngineInitializeError(int code) {
                AdLogger.w("DynamicVideoAd", "createMosaicEngine - onEngineInitializeError: " + code);
                if (listener != null) {
                    listener.onEngineInitializeError(code, engine);
                }
            }
        });
    }

    public void createMosaicEngine() {
    }

    public void release() {
    }

    public void createAdInfoViewsIfCan(int value) {
    }

    /**
     * Listener for the ad item list handed to the script; the result is only logged.
     */
    public static JSEngine.JsFunctionCallListener createFunctionSetAdItemArrayCallListener() {
        return new LoggingCallListener("setAdItemArray");
    }

    /**
     * Listener for "onRewardPush": a boolean true answer from the script marks the message as
     * consumed in consumeMsg[0]; success or failure both release the waiting caller.
     */
    public static JSEngine.JsFunctionCallListener createRewardCompleteCallListener(final boolean[] consumeMsg,
            final CountDownLatch countDownLatch) {
        return new JSEngine.JsFunctionCallListener() {
            @Override
            public void onSuccess(JSFunction function, JSValue result) {
                if (result instanceof JSBoolean) {
                    consumeMsg[0] = ((JSBoolean) result).getBoolean();
                }
                AdLogger.i("DynamicVideoAd", "onRewardPush success, consumed: " + consumeMsg[0]);
                countDownLatch.countDown();
            }

            @Override
            public void onFail(JSFunction function) {
                AdLogger.w("DynamicVideoAd", "onRewardPush failed");
                countDownLatch.countDown();
            }
        };
    }

    private static final class LoggingCallListener implements JSEngine.JsFunctionCallListener {
        private final String functionName;

        LoggingCallListener(String functionName) {
            this.functionName = functionName;
        }

        @Override
        public void onSuccess(JSFunction function, JSValue result) {
            AdLogger.i("DynamicVideoAd", "call js " + functionName + " success");
        }

        @Override
        public void onFail(JSFunction function) {
            AdLogger.w("DynamicVideoAd", "call js " + functionName + " failed");
        }
    }
}
