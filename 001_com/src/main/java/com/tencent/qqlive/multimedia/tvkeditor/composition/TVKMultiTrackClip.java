package com.tencent.qqlive.multimedia.tvkeditor.composition;

import android.util.Pair;

import java.util.List;

/**
 * Plays several local files (splits of one video) back to back as one clip: each section is a
 * file path with its duration. It behaves as the online multi-section clip; only the sources are
 * local files, which the XML generator describes by path and file size.
 */
public class TVKMultiTrackClip extends TVKOnlineMultiTrackClip {

    public TVKMultiTrackClip(List<Pair<String, Long>> sections, int mediaType) {
        super(sections, mediaType);
    }

    public TVKMultiTrackClip(List<Pair<String, Long>> sections, int mediaType, long startTime, long endTime) {
        super(sections, mediaType, startTime, endTime);
    }
}
