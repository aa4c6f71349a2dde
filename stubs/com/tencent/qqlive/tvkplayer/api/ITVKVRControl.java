// Stand-in for the player SDK's ITVKVRControl: panoramic video control (the stand-in player has none).
package com.tencent.qqlive.tvkplayer.api;

/** Control of a panoramic video; the stand-in player offers none. */
public interface ITVKVRControl {
}
