/*
 * Describes where a jump leads: a channel, an optional nested ModuleInfo, a position and string
 * identifiers such as tab, cid, vid and match ids. These are written to and read from a Jce stream
 * under tags 0 to 13 in field order. Every tag is optional on read and writeTo skips any null
 * string or module, so any subset of fields can be sent. Strings default to empty and the module
 * to null, which means a fresh object writes every tag except 1.
 */
package com.lanvenex.video.data.jce.reportCustomEvent;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class JumpInfo extends JceStruct implements Cloneable {
    /**
     * This shared template tells the stream to decode a ModuleInfo for tag 1. That module's own
     * readFrom then requires its tags 0 and 1 to be present.
     */
    static ModuleInfo cache_stModuleInfo = new ModuleInfo();
    public String channel_id;
    public ModuleInfo stModuleInfo;
    public int position;
    public String tab;
    public String cid;
    public String type;
    public String topic_id;
    public String keyword;
    public String account;
    public String vid;
    public String pid;
    public String competition_id;
    public String match_id;
    public String column_id;

    public String className() {
        return "ReportCustomEvent.JumpInfo";
    }

    public String getChannel_id() {
        return this.channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }

    public ModuleInfo getStModuleInfo() {
        return this.stModuleInfo;
    }

    public void setStModuleInfo(ModuleInfo stModuleInfo) {
        this.stModuleInfo = stModuleInfo;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTab() {
        return this.tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getCid() {
        return this.cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTopic_id() {
        return this.topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getAccount() {
        return this.account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVid() {
        return this.vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getPid() {
        return this.pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCompetition_id() {
        return this.competition_id;
    }

    public void setCompetition_id(String competition_id) {
        this.competition_id = competition_id;
    }

    public String getMatch_id() {
        return this.match_id;
    }

    public void setMatch_id(String match_id) {
        this.match_id = match_id;
    }

    public String getColumn_id() {
        return this.column_id;
    }

    public void setColumn_id(String column_id) {
        this.column_id = column_id;
    }

    /**
     * Every string starts empty rather than null so writeTo emits it; only stModuleInfo starts
     * null and is therefore skipped.
     */
    public JumpInfo() {
        this.channel_id = "";
        this.stModuleInfo = null;
        this.position = 0;
        this.tab = "";
        this.cid = "";
        this.type = "";
        this.topic_id = "";
        this.keyword = "";
        this.account = "";
        this.vid = "";
        this.pid = "";
        this.competition_id = "";
        this.match_id = "";
        this.column_id = "";
    }

    public JumpInfo(String channel_id, ModuleInfo stModuleInfo, int position, String tab, String cid, String type, String topic_id, String keyword, String account, String vid, String pid, String competition_id, String match_id, String column_id) {
        this.channel_id = channel_id;
        this.stModuleInfo = stModuleInfo;
        this.position = position;
        this.tab = tab;
        this.cid = cid;
        this.type = type;
        this.topic_id = topic_id;
        this.keyword = keyword;
        this.account = account;
        this.vid = vid;
        this.pid = pid;
        this.competition_id = competition_id;
        this.match_id = match_id;
        this.column_id = column_id;
    }

    /**
     * Each reference field is written only when non-null. Because readFrom treats every tag as
     * optional, a skipped tag simply decodes to the reader's fallback instead of failing.
     */
    public void writeTo(JceOutputStream _os) {
        if (this.channel_id != null) {
            _os.write(this.channel_id, 0);
        }
        if (this.stModuleInfo != null) {
            _os.write(this.stModuleInfo, 1);
        }
        // position is the only primitive field, so it is always written, even when it is 0.
        _os.write(this.position, 2);
        if (this.tab != null) {
            _os.write(this.tab, 3);
        }
        if (this.cid != null) {
            _os.write(this.cid, 4);
        }
        if (this.type != null) {
            _os.write(this.type, 5);
        }
        if (this.topic_id != null) {
            _os.write(this.topic_id, 6);
        }
        if (this.keyword != null) {
            _os.write(this.keyword, 7);
        }
        if (this.account != null) {
            _os.write(this.account, 8);
        }
        if (this.vid != null) {
            _os.write(this.vid, 9);
        }
        if (this.pid != null) {
            _os.write(this.pid, 10);
        }
        if (this.competition_id != null) {
            _os.write(this.competition_id, 11);
        }
        if (this.match_id != null) {
            _os.write(this.match_id, 12);
        }
        if (this.column_id != null) {
            _os.write(this.column_id, 13);
        }
    }

    /**
     * Fields are read in ascending tag order, matching the order writeTo writes them in.
     */
    public void readFrom(JceInputStream _is) {
        // No fallback is passed for strings. A missing tag therefore overwrites the constructor's
        // empty string with whatever the stream returns for an absent field.
        this.channel_id = _is.readString(0, false);
        this.stModuleInfo = (ModuleInfo) _is.read(cache_stModuleInfo, 1, false);
        // position falls back to its current value when tag 2 is missing. For example, an object
        // first read with position 5 keeps 5 if a second stream lacks tag 2.
        this.position = _is.read(this.position, 2, false);
        this.tab = _is.readString(3, false);
        this.cid = _is.readString(4, false);
        this.type = _is.readString(5, false);
        this.topic_id = _is.readString(6, false);
        this.keyword = _is.readString(7, false);
        this.account = _is.readString(8, false);
        this.vid = _is.readString(9, false);
        this.pid = _is.readString(10, false);
        this.competition_id = _is.readString(11, false);
        this.match_id = _is.readString(12, false);
        this.column_id = _is.readString(13, false);
    }

    /**
     * Returns the same short name as className, with no package prefix.
     */
    public String fullClassName() {
        return "ReportCustomEvent.JumpInfo";
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        JumpInfo t = (JumpInfo) o;
        // The two are equal only when all fourteen fields match pairwise, including the nested
        // module; a null argument gives false.
        return (JceUtil.equals(this.channel_id, t.channel_id) && JceUtil.equals(this.stModuleInfo, t.stModuleInfo) && JceUtil.equals(this.position, t.position) && JceUtil.equals(this.tab, t.tab) && JceUtil.equals(this.cid, t.cid) && JceUtil.equals(this.type, t.type) && JceUtil.equals(this.topic_id, t.topic_id) && JceUtil.equals(this.keyword, t.keyword) && JceUtil.equals(this.account, t.account) && JceUtil.equals(this.vid, t.vid) && JceUtil.equals(this.pid, t.pid) && JceUtil.equals(this.competition_id, t.competition_id) && JceUtil.equals(this.match_id, t.match_id) && JceUtil.equals(this.column_id, t.column_id));
    }
}
