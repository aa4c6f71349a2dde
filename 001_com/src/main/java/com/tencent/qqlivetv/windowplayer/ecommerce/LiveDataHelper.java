package com.tencent.qqlivetv.windowplayer.ecommerce;

import com.tencent.qqlivetv.ecommercelive.data.datamodel.EcommerceLiveDataModel;
import com.tencent.qqlivetv.ecommercelive.data.model.EcommerceItem;
import com.tencent.qqlivetv.windowplayer.core.MediaPlayerLifecycleManager;

import playmodel.PlayStateModel;

/**
 * Reads the ecommerce live data of the player that is current.
 */
public class LiveDataHelper {

    /**
     * The live item (anchor) that the current ecommerce live player model shows; null when the
     * current player model is not an ecommerce live one or has no detail yet.
     */
    public static EcommerceItem getCurrentItem() {
        PlayStateModel model = MediaPlayerLifecycleManager.getInstance().getCurrentPlayerModel();
        if (model instanceof EcommerceLiveDataModel) {
            return ((EcommerceLiveDataModel) model).getCurrentCp();
        }
        return null;
    }
}
