// Stand-in for the player SDK's TVKTrackInfo: one audio, subtitle or video track.
package com.tencent.qqlive.tvkplayer.api;

/** One track of the playing media: its type, its name and whether it is the one in use. */
public class TVKTrackInfo {
    public int trackType;
    public String name;
    public boolean isSelected;
}
