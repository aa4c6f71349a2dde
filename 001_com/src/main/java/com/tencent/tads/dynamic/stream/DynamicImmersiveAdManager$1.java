/*
 * Bridges inflation back to the binder: the caller's listener sees the inflated view first, and
 * then the given player is attached to whichever immersive ad backs that view.
 */
package com.tencent.tads.dynamic.stream;

import android.view.View;

import com.tencent.tads.immersive.NativeImmersiveAdView;
import com.tencent.tads.stream.OnStreamAdInflatedListener;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

final class DynamicImmersiveAdManager$1 implements OnStreamAdInflatedListener {
   final OnStreamAdInflatedListener val$listener;
   final IStreamAdPlayer val$player;

   DynamicImmersiveAdManager$1(OnStreamAdInflatedListener listener, IStreamAdPlayer player) {
      this.val$listener = listener;
      this.val$player = player;
   }

   @Override
   public void onAdInflated(View view) {
      if(this.val$listener != null) {
         this.val$listener.onAdInflated(view);
      }

      // A native view takes the player directly. A dynamic view is found through its view tag,
      // which must already be set when this runs; any other view gets no player.
      if(view instanceof NativeImmersiveAdView) {
         ((NativeImmersiveAdView)view).setPlayer(this.val$player);
      } else {
         DynamicImmersiveAd dynamicImmersiveAd = DynamicImmersiveAdManager.getDynamicImmersiveAd(view);
         if(dynamicImmersiveAd != null) {
            dynamicImmersiveAd.setPlayer(this.val$player);
            return;
         }
      }

   }
}
