// Stand-in for the thumbplayer SDK's TPTrackInfo: one track of the playing media.
package com.tencent.thumbplayer.api.common;

/** One track of the playing media. */
public class TPTrackInfo {
    private int mediaType;
    private String name;
    private boolean internal;
    private boolean selected;

    public int getMediaType() {
        return mediaType;
    }

    public String getName() {
        return name;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isSelected() {
        return selected;
    }
}
