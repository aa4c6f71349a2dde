/*
 * Handles method calls from the dynamic engine addressed to the "StreamAd" module. Only an
 * onAdJump call with a non-null argument object has an effect: it reads jumpUrl and passes it to
 * the app's ad service handler, if one is configured, then reports a null result to the callback
 * when one is given.
 */
package com.tencent.tads.dynamic.stream;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.event.DKMethodHandler;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.main.AppAdConfig;
import com.tencent.tads.view.CommonAdServiceHandler;

import org.json.JSONObject;

class DynamicStreamAdManager$5
  implements DKMethodHandler
{
  final DynamicStreamAdManager this$0;
  
  DynamicStreamAdManager$5(DynamicStreamAdManager paramDynamicStreamAdManager)
  {
    this.this$0 = paramDynamicStreamAdManager;
  }
  
  @Override
  public String getModuleId()
  {
    return "StreamAd";
  }
  
  @Override
  public boolean invoke(DKEngine paramDKEngine, String paramString, JSONObject paramJSONObject, DKMethodHandler.Callback paramCallback)
  {
    if (("onAdJump".equals(paramString)) && (paramJSONObject != null))
    {
      MLog.i("DynamicStreamAdManager", "onAdJump native do stream ad click");
      paramString = paramJSONObject.optString("jumpUrl");
      CommonAdServiceHandler adServiceHandler = AppAdConfig.getInstance().getAdServiceHandler();
      if (adServiceHandler != null) {
        adServiceHandler.handleIntentUri(AdCoreUtils.CONTEXT, paramString);
      }
      if (paramCallback != null) {
        paramCallback.onResult(null);
      }
    }
    // Returns false on every path, including after an onAdJump call has been handled.
    return false;
  }
}
