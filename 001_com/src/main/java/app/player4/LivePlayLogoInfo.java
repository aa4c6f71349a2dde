package app.player4;

import app.compare.LogoInfo2;

/**
 * Logo info for live playback; pid, matchId and steamId default to empty strings, not null.
 */
public class LivePlayLogoInfo extends LogoInfo2 {
    public int liveType;

    public String pid = "";
    public String matchId = "";
    public String steamId = "";

    @Override
    public String toString() {
        return "LivePlayLogoInfo{" +
                "liveType=" + liveType +
                ", pid='" + pid + '\'' +
                ", matchId='" + matchId + '\'' +
                ", steamId='" + steamId + '\'' +
                ", logoWidth=" + logoWidth +
                ", logoHeight=" + logoHeight +
                ", xaxis=" + xaxis +
                ", yaxis=" + yaxis +
                ", isShow=" + isShow +
                ", videoWidth=" + videoWidth +
                ", videoHeight=" + videoHeight +
                '}';
    }
}
