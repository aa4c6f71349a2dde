// Stand-in for the thumbplayer SDK's TPSubtitleData: subtitle data the player core puts out.
package com.tencent.thumbplayer.api.common;

/** Subtitle data put out by the player core. */
public class TPSubtitleData {
}
