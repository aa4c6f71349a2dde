/*
 * Describes a live stream and its presenter for a card: ids, avatar and nickname, optional title
 * suffixes, a status code, a push channel and an Action. readFrom and writeTo share tags 0 to 8,
 * plus tag 20 for the action, which is required along with tags 0 to 4.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CPLiveInfo extends JceStruct {
    private static final long serialVersionUID = 0;
    /**
     * Template that tells read to decode tag 20 as an Action.
     */
    static Action cache_action = new Action();
    public Action action = null;
    public String head = "";
    public String nick = "";
    public String pid = "";
    public String playerTitleEnd = "";
    public String pushChannel = "";
    public String streamId = "";
    public String subTitleEnd = "";
    /**
     * Read from optional tag 7. A stream without it leaves the current value, which is 0 on a new
     * object.
     */
    public int status = 0;
    public String vcuid = "";

    /**
     * Tags 0 to 4 and 20 are required, so a stream lacking any of them fails. Tags 5 to 8 are
     * optional: a stream with only tags 0 to 4 and 20 decodes and leaves status at 0. Tag 20 is
     * read last, after the gap that follows tag 8, which matches the order writeTo emits.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.pid = jceInputStream.readString(0, true);
        this.streamId = jceInputStream.readString(1, true);
        this.vcuid = jceInputStream.readString(2, true);
        this.head = jceInputStream.readString(3, true);
        this.nick = jceInputStream.readString(4, true);
        this.playerTitleEnd = jceInputStream.readString(5, false);
        this.subTitleEnd = jceInputStream.readString(6, false);
        this.status = jceInputStream.read(this.status, 7, false);
        this.pushChannel = jceInputStream.readString(8, false);
        this.action = (Action) jceInputStream.read(cache_action, 20, true);
    }

    /**
     * The required strings and action are written without null checks. The three optional strings
     * are written only when non-null, and status is always written because it is a primitive.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pid, 0);
        jceOutputStream.write(this.streamId, 1);
        jceOutputStream.write(this.vcuid, 2);
        jceOutputStream.write(this.head, 3);
        jceOutputStream.write(this.nick, 4);
        String playerTitleEnd = this.playerTitleEnd;
        if (playerTitleEnd != null) {
            jceOutputStream.write(playerTitleEnd, 5);
        }
        String subTitleEnd = this.subTitleEnd;
        if (subTitleEnd != null) {
            jceOutputStream.write(subTitleEnd, 6);
        }
        jceOutputStream.write(this.status, 7);
        String pushChannel = this.pushChannel;
        if (pushChannel != null) {
            jceOutputStream.write(pushChannel, 8);
        }
        jceOutputStream.write(this.action, 20);
    }

    public CPLiveInfo() {
    }

    public CPLiveInfo(String pid, String streamId, String vcuid, String head, String nick, String playerTitleEnd, String subTitleEnd, int status, String pushChannel, Action action) {
        this.pid = pid;
        this.streamId = streamId;
        this.vcuid = vcuid;
        this.head = head;
        this.nick = nick;
        this.playerTitleEnd = playerTitleEnd;
        this.subTitleEnd = subTitleEnd;
        this.status = status;
        this.pushChannel = pushChannel;
        this.action = action;
    }
}
