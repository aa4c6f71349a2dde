/*
 * Identifies something to play through a numeric id type, video and album ids, a start offset and
 * several further string ids, exchanged as a Jce struct with tags 0 to 7. writeTo and readFrom use
 * the same tag for each field, and only the id type is required. display and displaySimple render
 * the same eight fields as debug text. equals compares all eight fields, and clone yields a
 * shallow copy.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * 播放ID
 */
public final class PlayableID extends JceStruct implements Cloneable {

    static int cache_idType = 0;

    /**
     * 播放ID的类型
     */
    public int idType = 0;

    /**
     * 视频ID
     */
    public String vid = "";

    /**
     * 专辑ID
     */
    public String cid = "";

    /**
     * 起播点
     */
    public long startMillis = -1;

    /**
     * 验证码
     */
    public String midSubVid;

    public String pid = "";

    /**
     * 竞赛ID
     */
    public String competitionID = "";

    /**
     * 赛事ID
     */
    public String matchID = "";

    /**
     * The no-argument form leaves startMillis at -1, midSubVid null and the other strings empty;
     * readFrom assigns all eight fields.
     */
    public PlayableID() {
    }

    public PlayableID(String vid) {
        this.vid = vid;
    }

    /**
     * startMillis is taken as an int and widened to the long field, so this constructor cannot set
     * offsets beyond the int range.
     */
    public PlayableID(int idType, String vid, String cid, int startMillis) {
        this.idType = idType;
        this.vid = vid;
        this.cid = cid;
        this.startMillis = startMillis;
    }

    /**
     * Same as the four-argument form plus midSubVid, which receives the verifyKey argument.
     */
    public PlayableID(int idType, String vid, String cid, int startMillis, String verifyKey) {
        this.idType = idType;
        this.vid = vid;
        this.cid = cid;
        this.startMillis = startMillis;
        this.midSubVid = verifyKey;
    }

    /**
     * Arguments follow tag order 0 to 7, so this constructor sets every serialized field.
     */
    public PlayableID(int idType, String vid, String cid, int startMillis, String verifyKey, String pid, String competitionID, String matchID) {
        this.idType = idType;
        this.vid = vid;
        this.cid = cid;
        this.startMillis = startMillis;
        this.midSubVid = verifyKey;
        this.pid = pid;
        this.competitionID = competitionID;
        this.matchID = matchID;
    }

    public String className() {
        return "TvVideoSuper.PlayableID";
    }

    public String fullClassName() {
        return "TvVideoSuper.PlayableID";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        // All eight serialized fields must match, including the nullable strings, which are
        // compared through JceUtil.
        PlayableID e = (PlayableID) o;
        return (JceUtil.equals(this.idType, e.idType)
                && JceUtil.equals(this.vid, e.vid)
                && JceUtil.equals(this.cid, e.cid)
                && JceUtil.equals(this.startMillis, e.startMillis)
                && JceUtil.equals(this.midSubVid, e.midSubVid)
                && JceUtil.equals(this.pid, e.pid)
                && JceUtil.equals(this.competitionID, e.competitionID)
                && JceUtil.equals(this.matchID, e.matchID));
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public Object clone() {
        // The class implements Cloneable, so super.clone returns a field-by-field copy whose
        // strings are shared with the source; null is returned only if that call throws.
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        return o;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // idType and startMillis are primitives and are always written; each string tag is written
        // only when its field is non-null.
        jceoutputstream.write(this.idType, 0);
        if (this.vid != null) {
            jceoutputstream.write(this.vid, 1);
        }
        if (this.cid != null) {
            jceoutputstream.write(this.cid, 2);
        }
        jceoutputstream.write(this.startMillis, 3);
        if (this.midSubVid != null) {
            jceoutputstream.write(this.midSubVid, 4);
        }
        if (this.pid != null) {
            jceoutputstream.write(this.pid, 5);
        }
        if (this.competitionID != null) {
            jceoutputstream.write(this.competitionID, 6);
        }
        if (this.matchID != null) {
            jceoutputstream.write(this.matchID, 7);
        }
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.idType, "idType");
        jceDisplayer.display(this.vid, "vid");
        jceDisplayer.display(this.cid, "cid");
        jceDisplayer.display(this.startMillis, "startMillis");
        // midSubVid is shown under the label verifyKey, matching the constructor parameter name.
        jceDisplayer.display(this.midSubVid, "verifyKey");
        jceDisplayer.display(this.pid, "pid");
        jceDisplayer.display(this.competitionID, "competitionID");
        jceDisplayer.display(this.matchID, "matchID");
    }

    /**
     * The boolean marks whether a separator follows each value; every field except the last is
     * followed by one.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.displaySimple(this.idType, true);
        jceDisplayer.displaySimple(this.vid, true);
        jceDisplayer.displaySimple(this.cid, true);
        jceDisplayer.displaySimple(this.startMillis, true);
        jceDisplayer.displaySimple(this.midSubVid, true);
        jceDisplayer.displaySimple(this.pid, true);
        jceDisplayer.displaySimple(this.competitionID, true);
        jceDisplayer.displaySimple(this.matchID, false);
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Tag 0 is the only required field; a stream lacking it cannot be decoded, while tags 1 to
        // 7 may be absent.
        this.idType = jceinputstream.read(this.idType, 0, true);
        this.vid = jceinputstream.readString(1, false);
        this.cid = jceinputstream.readString(2, false);
        // The current startMillis is passed as the fallback for an absent tag 3, and the long
        // result is cast to int before being stored.
        this.startMillis = (int) jceinputstream.read(this.startMillis, 3, false);
        this.midSubVid = jceinputstream.readString(4, false);
        this.pid = jceinputstream.readString(5, false);
        this.competitionID = jceinputstream.readString(6, false);
        this.matchID = jceinputstream.readString(7, false);
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public int getIdType() {
        return idType;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVid() {
        return vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }

    /**
     * Takes an int like the constructors, while getStartMillis returns the long field.
     */
    public void setStartMillis(int startMillis) {
        this.startMillis = startMillis;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCompetitionID() {
        return competitionID;
    }

    public void setCompetitionID(String competitionID) {
        this.competitionID = competitionID;
    }

    public String getMatchID() {
        return matchID;
    }

    public void setMatchID(String matchID) {
        this.matchID = matchID;
    }
}
