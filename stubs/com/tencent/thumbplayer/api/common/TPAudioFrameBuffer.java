// Stand-in for the thumbplayer SDK's TPAudioFrameBuffer: a decoded audio frame.
package com.tencent.thumbplayer.api.common;

/** A decoded audio frame. */
public class TPAudioFrameBuffer {
}
