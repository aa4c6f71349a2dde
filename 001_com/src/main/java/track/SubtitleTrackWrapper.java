package track;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;

/**
 * A subtitle track in the player wrapper's track list (trackType 3), holding the net video info's
 * subtitle it stands for; the audio tracks are ad.bridge.TrackInfoWrapper.
 */
public class SubtitleTrackWrapper extends TVKTrackInfo {
    public TVKNetVideoInfo.SubTitle subtitle;
}
