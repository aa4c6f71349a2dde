// Stand-in for the ad SDK's dynamic engine: DKMosaicEngine.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.tads.dynamic.utils.DynamicViewImageLoader;
import java.util.Map;

public class DKMosaicEngine {


    private DynamicViewImageLoader imageLoader;

    private Object customAbilityProvider;

    private JSEngine jsEngine;

    public JSEngine getJsEngine() {
        return jsEngine;
    }

    public void registerMethodHandler(Object value) {
    }  // engine.registerMethodHandler(methodHandler);

    public void onDestroy() {
    }  // mosaicEngine.onDestroy();

    public Object createEngine(Context context, Map<String,String> map1, OnCreateMosaicEngineListener onCreateMosaicEngineListener2) {
        return null;
    }  // TYPE?  // engine.createEngine(AdCoreUtils.CONTEXT, configMap, new OnCreateMosaicEngineListener() {

    public void setImageLoader(DynamicViewImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCustomAbilityProvider(Object customAbilityProvider) {
        this.customAbilityProvider = customAbilityProvider;
    }

    public static Object getQuickJSSoConfig() {
        return null;
    }  // TYPE?  // MosaicConfig.getInstance().setQuickJSSoConfig(DKMosaicEngine.getQuickJSSoConfig());
}
