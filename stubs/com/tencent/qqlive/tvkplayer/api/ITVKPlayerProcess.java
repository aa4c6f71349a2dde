// Stand-in for the player SDK's ITVKPlayerProcess: video post-processing (the stand-in player has none).
package com.tencent.qqlive.tvkplayer.api;

/** Picture post-processing of a player; the stand-in player offers none. */
public interface ITVKPlayerProcess {
}
