// Stand-in for the ad SDK's mosaic (script driven) view engine: it is not rebuilt, so creating it always fails and it has no script engine.
package com.tencent.ams.dsdk.core.mosaic;

import android.content.Context;

import com.tencent.ams.dsdk.core.DKBaseCustomAbilityProvider;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.ams.mosaic.MosaicConfig;
import com.tencent.ams.mosaic.jsengine.JSEngine;
import com.tencent.ams.mosaic.load.QuickJSSoConfig;

import java.util.Map;

public class DKMosaicEngine extends DKEngine {

    /**
     * Lends the engine the host's video player.
     */
    public interface VideoPlayerProvider {

        DKVideoPlayer getVideoPlayer();
    }

    private MosaicConfig.ImageLoader imageLoader;

    private Object customAbilityProvider;

    /**
     * The engine's script library: none, since the engine is not there.
     */
    public static QuickJSSoConfig getQuickJSSoConfig() {
        return null;
    }

    public void setImageLoader(MosaicConfig.ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCustomAbilityProvider(DKBaseCustomAbilityProvider provider) {
        this.customAbilityProvider = provider;
    }

    public void setCustomAbilityProvider(VideoPlayerProvider provider) {
        this.customAbilityProvider = provider;
    }

    public void createEngine(Context context, Map<String, String> params, OnCreateMosaicEngineListener listener) {
        if (listener != null) {
            listener.onWillCreateEngine();
            listener.onEngineInitializeError(ERROR_ENGINE_UNAVAILABLE);
        }
    }

    public void createEngine(Context context, Map<String, String> params, DKMosaicCreateListener listener) {
        if (listener != null) {
            listener.onCreateFailed(0, ERROR_ENGINE_UNAVAILABLE);
        }
    }

    public JSEngine getJsEngine() {
        return null;
    }
}
