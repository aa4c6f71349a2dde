/*
 * Receives the outcome of building a dynamic stream ad view and hands the resulting view to the
 * captured view holder, together with the manager's inflation listeners. On success the created
 * view is attached as is. On failure a native view is built instead, chosen by the captured stream
 * ad type, tagged, and attached the same way.
 */
package com.tencent.tads.dynamic.stream;

import android.view.View;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.ams.mosaic.utils.MLog;
import com.tencent.tads.stream.AbsNativeStreamAdView;
import com.tencent.tads.stream.NativeStreamAdView;
import com.tencent.tads.stream.NativeStreamAdViewW852H432;
import com.tencent.tads.stream.StreamAdManager;

import jq.ColorParser;

class DynamicStreamAdManager$2
  implements DynamicStreamAdManager.DynamicAdCreateListener
{
  final DynamicStreamAdManager this$0;
  final int streamAdType;
  final DynamicStreamAdManager.DynamicViewHolder dynamicViewHolder;
  
  DynamicStreamAdManager$2(DynamicStreamAdManager paramDynamicStreamAdManager, int paramInt, DynamicStreamAdManager.DynamicViewHolder paramDynamicViewHolder)
  {
    this.this$0 = paramDynamicStreamAdManager;
    this.streamAdType = paramInt;
    this.dynamicViewHolder = paramDynamicViewHolder;
  }
  
  /**
   * Does nothing when no holder was captured, so the created or fallback view is then dropped.
   */
  private void attachView(View paramView)
  {
    if (this.dynamicViewHolder != null) {
      this.dynamicViewHolder.attachAdView(paramView, this.this$0.mAdInflatedListeners);
    }
  }
  
  @Override
  public void onDynamicViewCreateFailed()
  {
    MLog.i("DynamicStreamAdManager", "onMosaicViewCreateFailed, use native view");
    // Fall back to a native view matching the stream ad type
    AbsNativeStreamAdView localView;
    // Only type 1 gets the standard native view; any other value, including 0, gets the W852H432
    // variant.
    if (this.streamAdType == 1) {
      localView = new NativeStreamAdView(AdCoreUtils.CONTEXT);
    } else {
      localView = new NativeStreamAdViewW852H432(AdCoreUtils.CONTEXT);
    }
    // The tag is set before attaching, so it is already present when the holder and its listeners
    // receive the view.
    ColorParser.setViewTag(localView, StreamAdManager.VIEW_TYPE_ID, 1);
    attachView(localView);
  }
  
  @Override
  public void onDynamicViewCreateSuccess(View paramView)
  {
    MLog.i("DynamicStreamAdManager", "onMosaicViewCreateSuccess");
    attachView(paramView);
  }
}
