/*
 * JCE struct for one item holding an id, a begin and end pair, a lock status, a tips time and a
 * tips text, and a nested Action, at tags 1 through 7. The SerializedName annotations let Gson map
 * the six scalar fields under the same names, while action carries none. readFrom and writeTo walk
 * the tags in the same ascending order and must stay in step.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.google.gson.annotations.SerializedName;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PointItem extends JceStruct {
    /**
     * Template instance passed to stream.read so it knows to build an Action for tag 7.
     */
    static Action cache_action = new Action();
    private static final long serialVersionUID = 0L;
    @SerializedName("point_id")
    public String point_id = "";
    @SerializedName("range_begin")
    public long range_begin = 0;
    @SerializedName("range_end")
    public long range_end = 0;

    @SerializedName("lock_status")
    public int lock_status = 0;

    @SerializedName("right_tips_time")
    public long right_tips_time = 0;

    @SerializedName("right_tips")
    public String right_tips = "";
    /**
     * Starts null and has no SerializedName, so a new item writes no tag 7 until an action is set.
     */
    public Action action = null;

    public PointItem() {
    }

    public PointItem(String point_id, long range_begin, long range_end, int lock_status, long right_tips_time, String right_tips, Action action) {
        this.point_id = point_id;
        this.range_begin = range_begin;
        this.range_end = range_end;
        this.lock_status = lock_status;
        this.right_tips_time = right_tips_time;
        this.right_tips = right_tips;
        this.action = action;
    }

    @Override
    public void readFrom(JceInputStream stream) {
        this.point_id = stream.readString(1, false);
        this.range_begin = stream.read(this.range_begin, 2, false);
        this.range_end = stream.read(this.range_end, 3, false);
        this.lock_status = stream.read(this.lock_status, 4, false);
        this.right_tips_time = stream.read(this.right_tips_time, 5, false);
        this.right_tips = stream.readString(6, false);
        this.action = (Action) stream.read(cache_action, 7, false);
    }

    @Override
    public void writeTo(JceOutputStream stream) {
        String point_id = this.point_id;
        if (point_id != null) {
            stream.write(point_id, 1);
        }
        // The four numeric fields are always written, even when zero; only the two strings and the
        // action can be left out.
        stream.write(this.range_begin, 2);
        stream.write(this.range_end, 3);
        stream.write(this.lock_status, 4);
        stream.write(this.right_tips_time, 5);
        String right_tips = this.right_tips;
        if (right_tips != null) {
            stream.write(right_tips, 6);
        }
        Action action = this.action;
        if (action != null) {
            stream.write(action, 7);
        }
    }
}
