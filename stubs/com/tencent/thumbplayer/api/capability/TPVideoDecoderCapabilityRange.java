// Stand-in for the thumbplayer SDK's TPVideoDecoderCapabilityRange: a range of video decoder abilities.
package com.tencent.thumbplayer.api.capability;

/** A range of video decoder abilities. */
public class TPVideoDecoderCapabilityRange {
    private int maxWidth;
    private int maxHeight;
}
