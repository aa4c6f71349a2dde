/*
 * Subtitle track entry with an index and subtitle info; defaultTrack and trackCount are static, so
 * all instances share them.
 */
package ad.bridge;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

public class SubtitleTrackItem extends TVKTrackInfo {
    public static int defaultTrack = 1;
    public int index;
    public TVKNetVideoInfo.SubTitle subTitleInfo;
    public static int trackCount = 0;
}
