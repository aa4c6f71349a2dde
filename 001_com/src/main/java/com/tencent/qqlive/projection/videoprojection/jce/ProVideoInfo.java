/*
 * Holds the playback state of one video: identifiers, clarity, titles, total time and offset,
 * status flags, a list of play rights and a free-form string map. writeTo encodes sixteen fields
 * under tags 0 through 15 and readFrom decodes the same tags; the list and the map are read
 * through the static template collections. Push2PhoneData and Push2TVData each embed an instance
 * at their tag 1, so a change here alters both of those messages.
 */
package com.tencent.qqlive.projection.videoprojection.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ProVideoInfo extends JceStruct {
    /**
     * Template list and map whose sample entries, an Integer and a String pair, tell the JCE
     * reader the element types for tags 10 and 14.
     */
    static ArrayList<Integer> cache_playright;
    static Map<String, String> cache_videoinfo;
    public long alltime = 0;
    public long offset = 0;
    public int playStatus = 0;
    public int isJumpMovieStart = 0;
    public int isPlayAds = 0;
    public ArrayList<Integer> playright = null;
    public Map<String, String> videoinfo = null;
    public String cid = "";
    public String lid = "";
    public String vid = "";
    public String clarity = "";
    public String pid = "";
    public String fromplatform = "";
    public String vid_title = "";
    public String cid_title = "";
    public String pid_title = "";

    static {
        cache_playright = new ArrayList();
        cache_playright.add(0);
        cache_videoinfo = new HashMap();
        cache_videoinfo.put("", "");
    }

    public ProVideoInfo() {
    }

    /**
     * Arguments are taken in tag order, from cid at 0 to pid_title at 15, not in the order the
     * fields are declared.
     */
    public ProVideoInfo(String cid, String lid, String vid, long alltime, long offset, String clarity, int playStatus, int isJumpMovieStart, int isPlayAds, String pid, ArrayList<Integer> playright, String fromplatform, String vid_title, String cid_title, Map<String, String> videoinfo, String pid_title) {
        this.cid = cid;
        this.lid = lid;
        this.vid = vid;
        this.alltime = alltime;
        this.offset = offset;
        this.clarity = clarity;
        this.playStatus = playStatus;
        this.isJumpMovieStart = isJumpMovieStart;
        this.isPlayAds = isPlayAds;
        this.pid = pid;
        this.playright = playright;
        this.fromplatform = fromplatform;
        this.vid_title = vid_title;
        this.cid_title = cid_title;
        this.videoinfo = videoinfo;
        this.pid_title = pid_title;
    }

    public void writeTo(JceOutputStream os) {
        if (this.cid != null) {
            os.write(this.cid, 0);
        }
        if (this.lid != null) {
            os.write(this.lid, 1);
        }
        if (this.vid != null) {
            os.write(this.vid, 2);
        }
        // alltime and offset are longs and are always written, so even a zero duration appears in
        // the output at tags 3 and 4.
        os.write(this.alltime, 3);
        os.write(this.offset, 4);
        if (this.clarity != null) {
            os.write(this.clarity, 5);
        }
        os.write(this.playStatus, 6);
        os.write(this.isJumpMovieStart, 7);
        os.write(this.isPlayAds, 8);
        if (this.pid != null) {
            os.write(this.pid, 9);
        }
        // A null list or map is omitted, while an empty one is still written, so the reader can
        // tell the two cases apart.
        if (this.playright != null) {
            os.write(this.playright, 10);
        }
        if (this.fromplatform != null) {
            os.write(this.fromplatform, 11);
        }
        if (this.vid_title != null) {
            os.write(this.vid_title, 12);
        }
        if (this.cid_title != null) {
            os.write(this.cid_title, 13);
        }
        if (this.videoinfo != null) {
            os.write(this.videoinfo, 14);
        }
        if (this.pid_title != null) {
            os.write(this.pid_title, 15);
        }
    }

    public void readFrom(JceInputStream is) {
        this.cid = is.readString(0, false);
        this.lid = is.readString(1, false);
        this.vid = is.readString(2, false);
        this.alltime = is.read(this.alltime, 3, false);
        this.offset = is.read(this.offset, 4, false);
        this.clarity = is.readString(5, false);
        this.playStatus = is.read(this.playStatus, 6, false);
        this.isJumpMovieStart = is.read(this.isJumpMovieStart, 7, false);
        this.isPlayAds = is.read(this.isPlayAds, 8, false);
        this.pid = is.readString(9, false);
        // The raw ArrayList and Map casts are unchecked. The element types come from the
        // templates, not from these casts.
        this.playright = (ArrayList) is.read(cache_playright, 10, false);
        this.fromplatform = is.readString(11, false);
        this.vid_title = is.readString(12, false);
        this.cid_title = is.readString(13, false);
        this.videoinfo = (Map) is.read(cache_videoinfo, 14, false);
        this.pid_title = is.readString(15, false);
    }
}
