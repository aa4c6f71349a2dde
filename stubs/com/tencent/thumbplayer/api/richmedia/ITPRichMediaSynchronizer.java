// Stand-in for the thumbplayer SDK's ITPRichMediaSynchronizer: keeps rich media in step with the video.
package com.tencent.thumbplayer.api.richmedia;

/** Keeps rich media in step with the playing video. */
public interface ITPRichMediaSynchronizer {
}
