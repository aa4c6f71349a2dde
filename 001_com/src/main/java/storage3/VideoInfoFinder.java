/*
 * Lookup contract that returns one VideoInfo, found either by a sample record or by vid.
 */
package storage3;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

public interface VideoInfoFinder {
    VideoInfo find(VideoInfo condition);

    VideoInfo findByVid(String vid);
}
