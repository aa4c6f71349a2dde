package ad.bridge;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * defaultTrack and trackCount are static and shared by every instance.
 */
public class TrackInfoWrapper extends TVKTrackInfo {
    /** The trackType PlayerWrapperImpl gives the audio-track wrappers it builds. */
    public static final int TRACK_TYPE_AUDIO = 2;
    public static int defaultTrack = 1;
    public TVKNetVideoInfo.AudioTrackInfo audioTrackInfo;
    public int index;
    public static int trackCount = 0;
}
