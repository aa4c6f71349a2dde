/*
 * Follows the asynchronous setup of a mosaic engine for one stream ad and, once the engine is
 * ready, asks it to create the ad view. Engine and native library lifecycle events are forwarded
 * to the captured reporter. onWillCreateEngine records a start time that onEngineInitialized uses
 * to log how long initialization took. On success, a CreateViewInfo carrying the captured params,
 * the view holder as create listener and the configured timeout is passed to createView. On
 * failure, the holder is told and the engine is destroyed.
 */
package com.tencent.tads.dynamic.stream;

import android.os.SystemClock;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ads.service.AdServiceConfig;
import com.tencent.ams.dsdk.core.DKEngine;
import com.tencent.ams.dsdk.core.mosaic.DKMosaicEngine;
import com.tencent.ams.dsdk.core.mosaic.OnCreateMosaicEngineListener;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.dynamic.DynamicViewReporter;

import java.util.Map;

class DynamicStreamAdManager$4
  implements OnCreateMosaicEngineListener
{
  /**
   * Set in onWillCreateEngine; it stays 0 if that callback does not arrive first, and the logged
   * cost then equals the whole elapsed-realtime value.
   */
  long startTime;
  final DynamicStreamAdManager this$0;
  final DynamicViewReporter reporter;
  final DynamicStreamAdManager.DynamicViewHolder viewHolder;
  final DKMosaicEngine dkMosaicEngine;
  final Map engineParams;
  
  DynamicStreamAdManager$4(DynamicStreamAdManager paramDynamicStreamAdManager, DynamicViewReporter paramDynamicViewReporter, DynamicStreamAdManager.DynamicViewHolder paramDynamicViewHolder, DKMosaicEngine paramDKMosaicEngine, Map paramMap)
  {
    this.this$0 = paramDynamicStreamAdManager;
    this.reporter = paramDynamicViewReporter;
    this.viewHolder = paramDynamicViewHolder;
    this.dkMosaicEngine = paramDKMosaicEngine;
    this.engineParams = paramMap;
  }
  
  @Override
  public void onEngineInitializeError(int paramInt)
  {
    MLog.w("DynamicStreamAdManager", "generateMosaicViewAsync - onEngineInitializeError: " + paramInt);
    this.reporter.reportEngineInitFailed(paramInt);
    if (this.viewHolder != null) {
      this.viewHolder.onViewInitializeError(paramInt);
    }
    // Destroying the failed engine is guarded, so an exception there is only logged and does not
    // escape the callback.
    try
    {
      this.dkMosaicEngine.onDestroy();
      return;
    }
    catch (Throwable localThrowable)
    {
      MLog.e("DynamicStreamAdManager", "close engine error", localThrowable);
    }
  }
  
  @Override
  public void onEngineInitialized()
  {
    MLog.i("DynamicStreamAdManager", "mosaic_performance: preGenerateMosaicView - onEngineInitialized cost: " + (SystemClock.elapsedRealtime() - this.startTime) + "ms");
    this.reporter.reportEngineInitSuccess();
    DKEngine.CreateViewInfo localCreateViewInfo = new DKEngine.CreateViewInfo();
    localCreateViewInfo.context = AdCoreUtils.CONTEXT;
    localCreateViewInfo.params = this.engineParams;
    localCreateViewInfo.onViewCreateListener = this.viewHolder;
    localCreateViewInfo.createTimeOut = AdServiceConfig.getInstance().getCreateViewTimeout();
    this.reporter.reportViewCreateStart();
    // Set before createView runs, so the holder already has the reporter by the time the engine
    // can notify it.
    if (this.viewHolder != null) {
      this.viewHolder.setReporter(this.reporter);
    }
    this.dkMosaicEngine.createView(localCreateViewInfo);
    MLog.i("DynamicStreamAdManager", "DynamicViewGetter generateMosaicViewAsync end");
  }
  
  @Override
  public void onSoLoadFailed(int paramInt)
  {
    this.reporter.reportEngineSoLoadFailed(paramInt);
  }
  
  @Override
  public void onSoLoadStart() {}
  
  @Override
  public void onSoLoadSuccess(int paramInt)
  {
    this.reporter.reportEngineSoLoadSuccess(paramInt);
  }
  
  @Override
  public void onWillCreateEngine()
  {
    MLog.i("DynamicStreamAdManager", "generateMosaicViewAsync - onWillCreateEngine");
    this.startTime = SystemClock.elapsedRealtime();
  }
}
