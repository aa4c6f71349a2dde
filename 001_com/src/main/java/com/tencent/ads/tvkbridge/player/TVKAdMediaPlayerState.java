package com.tencent.ads.tvkbridge.player;

public class TVKAdMediaPlayerState {
}
