/*
 * Pairs a channel name with a frame-out ad. Only the channel is serialized, so frameOutAd is null
 * after deserialization. toString gives the channel, or "null" when it is unset.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class FrameOutAdItem implements Serializable {
   private static final long serialVersionUID = -403246326485602665L;
   private String channel;
   private transient TadLocItem frameOutAd;

   public String getChannel() {
      return this.channel;
   }

   public TadLocItem getFrameOutAd() {
      return this.frameOutAd;
   }

   public void setChannel(String channel) {
      this.channel = channel;
   }

   public void setFrameOutAd(TadLocItem frameOutAd) {
      this.frameOutAd = frameOutAd;
   }

   @Override
   public String toString() {
      return this.channel + "";
   }
}
