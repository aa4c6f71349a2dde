package com.tencent.qqlivetv.tvplayer.model;

/**
 * A definition switch that waits for the viewer to log in: the definition asked for, the position
 * to resume from and the video it was asked for. The flag marks a login started for it.
 */
public class DefinitionLoginPrivilege {
    public static boolean mIsDefLoginPrivilege = false;

    /** Told when a definition switch has to wait for the viewer to log in. */
    public interface ITVDefSwitchLoginListener {
        void onDefSwitchLogin(String definition, long position, Object videoInfo);
    }

    private String defSwitchLogin;
    private long posSwitchLogin;
    private Object videoInfoSwitchLogin;

    public void setDefSwitchLoginInfo(String definition, long position, Object videoInfo) {
        defSwitchLogin = definition;
        posSwitchLogin = position;
        videoInfoSwitchLogin = videoInfo;
    }

    public void clearDefSwitchLoginInfo() {
        defSwitchLogin = null;
        posSwitchLogin = 0;
        videoInfoSwitchLogin = null;
    }

    public String getDefSwitchLogin() {
        return defSwitchLogin;
    }

    public long getPosSwitchLogin() {
        return posSwitchLogin;
    }

    public Object getVideoInfoSwitchLogin() {
        return videoInfoSwitchLogin;
    }
}
