// Stand-in for the thumbplayer SDK's TPDebugTrackingInfo: debug timing of a player core event.
package com.tencent.thumbplayer.api.common;

/** Debug timing of a player core event. */
public class TPDebugTrackingInfo {
}
