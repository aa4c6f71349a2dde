// Stand-in for the player SDK's MonetProcess: the video post-processing chain a player can be given
// (ITVKPlayerBase.setMonetProcess). The stand-in player draws nothing, so it carries no processing.
package com.tencent.qqlive.multimedia.tvkmonet.process;

public class MonetProcess {
}
