/*
 * Supplies the dynamic engine with a video player for stream ads. Each call creates a new
 * StreamAdVideoPlayer and gives it a getter that looks up the real player only when asked.
 */
package com.tencent.tads.dynamic.stream;

import android.content.Context;

import com.tencent.ams.dsdk.core.DKBaseCustomAbilityProvider;
import com.tencent.ams.dsdk.view.video.DKVideoPlayer;
import com.tencent.tads.stream.OnStreamAdPlayerGetter;
import com.tencent.tads.stream.StreamAdManager;
import com.tencent.tads.stream.StreamAdVideoPlayer;
import com.tencent.tads.view.interfaces.IStreamAdPlayer;

import java.lang.ref.WeakReference;

class DynamicStreamAdManager$3
  extends DKBaseCustomAbilityProvider
{
  final DynamicStreamAdManager this$0;
  
  DynamicStreamAdManager$3(DynamicStreamAdManager paramDynamicStreamAdManager)
  {
    this.this$0 = paramDynamicStreamAdManager;
  }
  
  @Override
  public DKVideoPlayer getDKVideoPlayer(Context paramContext)
  {
    StreamAdVideoPlayer player = new StreamAdVideoPlayer(paramContext);
    player.setStreamAdPlayerGetter(new OnStreamAdPlayerGetter()
    {
      public IStreamAdPlayer get()
      {
        // The weak reference is read on every call, so the getter returns null when no player is
        // registered or the referenced player has been collected.
        WeakReference localWeakReference = StreamAdManager.getInstance().getStreamAdPlayer();
        if (localWeakReference != null) {
          return (IStreamAdPlayer)localWeakReference.get();
        }
        return null;
      }
    });
    return player;
  }
}
