// Stand-in for the player SDK's TVKDynamicsLogoInfo: a live stream's moving logo description.
package com.tencent.qqlive.tvkplayer.vinfo.common;

import java.io.Serializable;

/** The moving logo of a live stream; the app only keeps it and checks it is there. */
public class TVKDynamicsLogoInfo implements Serializable {
}
