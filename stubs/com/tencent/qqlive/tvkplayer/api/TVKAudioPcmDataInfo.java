// Stand-in for the player SDK's TVKAudioPcmDataInfo: one buffer of decoded audio.
package com.tencent.qqlive.tvkplayer.api;

/** One buffer of decoded audio; the stand-in player decodes none. */
public class TVKAudioPcmDataInfo {
}
