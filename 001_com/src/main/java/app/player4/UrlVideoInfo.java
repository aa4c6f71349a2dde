/*
 * Describes a play from a plain URL: the inherited url, title, positions and content type, plus a
 * domain, a first-play flag, a retry flag and the PlayerIntent that started it. The cast protocol
 * name is read from that intent.
 */
package app.player4;

import com.tencent.qqlivetv.media.data.base.BaseUrlVideoInfo;
import com.tencent.qqlivetv.tvplayer.model.PlayerIntent;

public class UrlVideoInfo extends BaseUrlVideoInfo {
    public PlayerIntent playerIntent;
    public final String domain;
    public final boolean firstPlay;
    public boolean retry;


    public UrlVideoInfo(String url, String title, String domain, String type, long startPos, long endPos, boolean firstPlay,
                 PlayerIntent playerIntent) {
        super(url, title, startPos, endPos, type);
        // A null domain becomes an empty string, so readers of this final field never see null.
        this.domain = domain != null ? domain : "";
        this.playerIntent = playerIntent;
        this.firstPlay = firstPlay;
    }

    public String getProtocolName() {
        // playType 2 maps to dlna and 3 to airplay. Having no intent, no projection control or any
        // other type gives an empty name.
        int type = (playerIntent != null && playerIntent.projectionPlayControl != null)
                ? playerIntent.projectionPlayControl.playType : -1;
        switch (type) {
            case 2:
                return "dlna";
            case 3:
                return "airplay";
            default:
                return "";
        }
    }

    @Override
    public String toString() {
        // The inherited startTime prints as startPos and duration as endPos, matching the
        // constructor's argument names.
        return "UrlVideoInfo{" +
                "title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", domain='" + domain + '\'' +
                ", contentType=" + contentType +
                ", startPos=" + startTime +
                ", endPos=" + duration +
                ", isRetry=" + retry +
                ", isFirstPlay=" + firstPlay +
                '}';
    }
}
