/*
 * Pairs a channel name with its splash and hot-splash TadLocItems. Only the channel survives Java
 * serialization: both items are transient and come back null after deserialization. toString
 * returns the channel, or "null" when none is set.
 */
package com.tencent.tads.data;

import java.io.Serializable;

public class SplashAdItem
  implements Serializable
{
  private static final long serialVersionUID = -403246324521102665L;
  private String channel;
  private transient TadLocItem hotSplashAd;
  private transient TadLocItem splashAd;

  public String getChannel()
  {
    return this.channel;
  }

  public TadLocItem getHotSplashAd()
  {
    return this.hotSplashAd;
  }

  public TadLocItem getSplashAd()
  {
    return this.splashAd;
  }

  public void setChannel(String channel)
  {
    this.channel = channel;
  }

  public void setHotSplashAd(TadLocItem hotSplashAd)
  {
    this.hotSplashAd = hotSplashAd;
  }

  public void setSplashAd(TadLocItem splashAd)
  {
    this.splashAd = splashAd;
  }

  @Override
  public String toString()
  {
    return this.channel + "";
  }
}
