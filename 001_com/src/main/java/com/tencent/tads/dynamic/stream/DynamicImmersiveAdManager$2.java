/*
 * Receives the outcome of building the dynamic immersive view. On failure it builds a native
 * immersive view from the same ad info instead. On success it tags the view with its ad and then
 * passes the view on to the inflation listener.
 */
package com.tencent.tads.dynamic.stream;

import android.content.Context;
import android.view.View;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.dynamic.DynamicAdManager;
import com.tencent.tads.stream.OnStreamAdInflatedListener;

import jq.ColorParser;

import org.json.JSONObject;

final class DynamicImmersiveAdManager$2 implements DynamicAdManager.DynamicAdCreateListener {
   final Context val$context;
   final DynamicImmersiveAd val$immersiveAd;
   final JSONObject val$adInfo;
   final OnStreamAdInflatedListener val$inflatedListener;

   DynamicImmersiveAdManager$2(DynamicImmersiveAd immersiveAd, OnStreamAdInflatedListener inflatedListener, Context context, JSONObject adInfo) {
      this.val$immersiveAd = immersiveAd;
      this.val$inflatedListener = inflatedListener;
      this.val$context = context;
      this.val$adInfo = adInfo;
   }

   @Override
   public void onDynamicViewCreateFailed(int errorCode) {
      AdLogger.info("DynamicImmersiveAdManager", "onDynamicViewCreateFailed, errorCode: " + errorCode);
      // Fall back to the native immersive view
      Context context = this.val$context;
      // A null context is replaced by the shared AdCoreUtils context, so the native view always
      // gets one.
      if(context == null) {
         context = AdCoreUtils.CONTEXT;
      }

      DynamicImmersiveAdManager.createNativeImmersiveAdView(context, this.val$adInfo, this.val$inflatedListener);
   }

   @Override
   public void onDynamicViewCreateSuccess(View view) {
      AdLogger.info("DynamicImmersiveAdManager", "onDynamicViewCreateSuccess, view: " + view);
      // The tag is set before the listener runs because the bind wrapper looks the ad up through
      // this tag to attach the player; reversing the order would leave it finding nothing.
      ColorParser.setViewTag(view, DynamicImmersiveAdManager.VIEW_TAG_DYNAMIC_AD, this.val$immersiveAd);
      if(this.val$inflatedListener != null) {
         this.val$inflatedListener.onAdInflated(view);
      }

   }
}
