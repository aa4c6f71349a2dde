// Stand-in for the native player SDK's TVKVideoFrameParams: one track's frame of a multitrack frame callback. No caller
// reads its fields, so the stand-in has none.
package com.tencent.qqlive.multimedia.tvkplayer.player.self.playernative;

public class TVKVideoFrameParams {
}
