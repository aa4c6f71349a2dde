/*
 * Holds the position, size and visibility of a logo drawn over live video, plus the live type and
 * the pid, match and stream ids that tie the logo to one live stream.
 */
package app.player4;

import app.compare.LogoInfo2;

/**
 * Logo info for live playback; pid, matchId and streamId default to empty strings, not null.
 */
public class LivePlayLogoInfo extends LogoInfo2 {
    public int liveType;

    public String pid = "";
    public String matchId = "";
    public String streamId = "";

    @Override
    public String toString() {
        // Inherited fields print under other labels: x as xaxis, y as yaxis and visible as isShow.
        return "LivePlayLogoInfo{" +
                "liveType=" + liveType +
                ", pid='" + pid + '\'' +
                ", matchId='" + matchId + '\'' +
                ", streamId='" + streamId + '\'' +
                ", logoWidth=" + logoWidth +
                ", logoHeight=" + logoHeight +
                ", xaxis=" + x +
                ", yaxis=" + y +
                ", isShow=" + visible +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                '}';
    }
}
