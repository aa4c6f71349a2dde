/*
 * JCE struct for one song-history entry: an integer history type at tag 0, then eight strings at
 * tags 1 to 8 for song id, song name, singer, cover URL, album name, duration, extra info and
 * action URL. Every string starts empty. writeTo omits any string that is null, so that tag is
 * missing from the output. readFrom treats all nine tags as optional.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class KSongHistoryViewInfo extends JceStruct
{
    public int historyType;
    public String songId;
    public String songName;
    public String singer;
    public String coverUrl;
    public String albumName;
    /**
     * Duration travels as a string at tag 6, so nothing here parses or checks it as a number.
     */
    public String duration;
    public String extraInfo;
    public String actionUrl;

    public KSongHistoryViewInfo()
    {
        this.historyType = 0;
        this.songId = "";
        this.songName = "";
        this.singer = "";
        this.coverUrl = "";
        this.albumName = "";
        this.duration = "";
        this.extraInfo = "";
        this.actionUrl = "";
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        // Tag numbers must stay identical in writeTo and readFrom and match the peer's schema;
        // renumbering a field breaks compatibility with data that is already encoded.
        jceoutputstream.write(this.historyType, 0);
        if (this.songId != null)
        {
            jceoutputstream.write(this.songId, 1);
        }
        if (this.songName != null)
        {
            jceoutputstream.write(this.songName, 2);
        }
        if (this.singer != null)
        {
            jceoutputstream.write(this.singer, 3);
        }
        if (this.coverUrl != null)
        {
            jceoutputstream.write(this.coverUrl, 4);
        }
        if (this.albumName != null)
        {
            jceoutputstream.write(this.albumName, 5);
        }
        if (this.duration != null)
        {
            jceoutputstream.write(this.duration, 6);
        }
        if (this.extraInfo != null)
        {
            jceoutputstream.write(this.extraInfo, 7);
        }
        if (this.actionUrl != null)
        {
            jceoutputstream.write(this.actionUrl, 8);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // The current historyType is the default, so an absent tag 0 keeps the value, which is 0
        // after construction; string tags have no such fallback to the empty string.
        this.historyType = jceinputstream.read(this.historyType, 0, false);
        this.songId = jceinputstream.readString(1, false);
        this.songName = jceinputstream.readString(2, false);
        this.singer = jceinputstream.readString(3, false);
        this.coverUrl = jceinputstream.readString(4, false);
        this.albumName = jceinputstream.readString(5, false);
        this.duration = jceinputstream.readString(6, false);
        this.extraInfo = jceinputstream.readString(7, false);
        this.actionUrl = jceinputstream.readString(8, false);
    }

    /**
     * Holds 0, the same value the constructor assigns to historyType.
     */
    static int defaultType = 0;
    final private static long serialVersionUID = 0L;
}
