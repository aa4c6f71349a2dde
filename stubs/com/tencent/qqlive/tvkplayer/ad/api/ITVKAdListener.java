// Stand-in for the player SDK's ITVKAdListener.
package com.tencent.qqlive.tvkplayer.ad.api;

public interface ITVKAdListener {
}
