package com.lanvenex.video.data.jce;

import com.lanvenex.video.data.jce.baseCommObj.VideoDataList;

/**
 * One cover of a variety show's cover list, played one after another: the cover's item data and
 * its videos.
 */
public class VarietyCoverData {
    public VideoDataList coverInfo;
}
