/*
 * Describes the control state of a match: player, competition and match ids, live and pay status,
 * a title, a live style, the list of available cameras, a playback id and a data-panel flag. The
 * first five fields are required when decoding, and the rest are optional. readFrom and writeTo
 * use JCE tags 0 to 9 in the same order. The static one-element camera list tells the decoder the
 * element type for tag 7.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class MatchControlInfo
        extends JceStruct
{
    /**
     * These are decoding prototypes. The camera list is empty at this point and gets its single
     * MatchCamera in the static block below.
     */
    static LiveStyleControl cache_liveStyle = new LiveStyleControl();
    static ArrayList<MatchCamera> cache_matchCameras = new ArrayList();
    private static final long serialVersionUID = 0L;
    public String title = "";
    public LiveStyleControl liveStyle = null;
    public ArrayList<MatchCamera> matchCameras = null;
    public String matchId = "";
    public String pid = "";
    public String competitionId = "";
    public int liveStatus = 0;
    public int payStatus = 0;
    public String playbackCid = "";
    public boolean showDataPannel = false;
    
    public MatchControlInfo() {}
    
    public MatchControlInfo(String pid, String competitionId, String matchId, int liveStatus, int payStatus, String title, LiveStyleControl liveStyle, ArrayList<MatchCamera> matchCameras, String playbackCid, boolean showDataPannel)
    {
        this.pid = pid;
        this.competitionId = competitionId;
        this.matchId = matchId;
        this.liveStatus = liveStatus;
        this.payStatus = payStatus;
        this.title = title;
        this.liveStyle = liveStyle;
        this.matchCameras = matchCameras;
        this.playbackCid = playbackCid;
        this.showDataPannel = showDataPannel;
    }
    
    public void readFrom(JceInputStream stream)
    {
        // Tags 0 to 4 are read as required, so decoding fails if any of the three ids or the two
        // status values is missing.
        pid = stream.readString(0, true);
        competitionId = stream.readString(1, true);
        matchId = stream.readString(2, true);
        liveStatus = stream.read(liveStatus, 3, true);
        payStatus = stream.read(payStatus, 4, true);
        title = stream.readString(5, false);
        liveStyle = ((LiveStyleControl)stream.read(cache_liveStyle, 6, false));
        // Each decoded MatchCamera follows its own readFrom, so a camera without tag 5 still reads
        // as paid.
        matchCameras = ((ArrayList)stream.read(cache_matchCameras, 7, false));
        playbackCid = stream.readString(8, false);
        // showDataPannel passes its current value as the default. On a fresh object a missing tag
        // 9 leaves it false.
        showDataPannel = stream.read(showDataPannel, 9, false);
    }
    
    static
    {
        MatchCamera camera = new MatchCamera();
        cache_matchCameras.add(camera);
    }
    
    public void writeTo(JceOutputStream stream)
    {
        // The three ids and two statuses are written without null checks, unlike the optional
        // fields below, because readFrom treats tags 0 to 4 as required.
        stream.write(pid, 0);
        stream.write(competitionId, 1);
        stream.write(matchId, 2);
        stream.write(liveStatus, 3);
        stream.write(payStatus, 4);
        if (title != null) {
            stream.write(title, 5);
        }
        if (liveStyle != null) {
            stream.write(liveStyle, 6);
        }
        if (matchCameras != null) {
            stream.write(matchCameras, 7);
        }
        if (playbackCid != null) {
            stream.write(playbackCid, 8);
        }
        // The flag is written on every call, even when it is false.
        stream.write(showDataPannel, 9);
    }
}
