/*
 * Holds the LiveData entries of a live schedule and moves them to and from the JCE wire format
 * under tag 0. readFrom and writeTo are the matching codec pair. The static cache_live_data_list
 * is only a type template that the input stream reads against. display and displaySimple render
 * the list into a StringBuilder, and className and fullClassName return fixed names.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/*
 * 直播节目单列表
 */
public final class LiveScheduleList extends JceStruct implements Cloneable {

    /**
     * Null by default, so a fresh instance writes nothing, while an empty list is still written as
     * a zero-length list.
     */
    public ArrayList<LiveData> live_data_list = null;

    public LiveScheduleList() {
    }

    public LiveScheduleList(ArrayList<LiveData> live_data_list) {
        this.live_data_list = live_data_list;
    }

    /**
     * Shallow copy: the clone shares the same live_data_list. The class implements Cloneable, so
     * super.clone does not throw here and the null return is not reached.
     */
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }



    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void display(StringBuilder sb, int level) {
        JceDisplayer _jd = new JceDisplayer(sb, level);
        // Labels the output with the field name; displaySimple below prints the same list without
        // a label.
        _jd.display(this.live_data_list, "live_data_list");
    }

    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer _jd = new JceDisplayer(sb, level);
        _jd.displaySimple(this.live_data_list, false);
    }

    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        LiveScheduleList t = (LiveScheduleList) o;
        return (
                JceUtil.equals(this.live_data_list, t.live_data_list));
    }

    public ArrayList<LiveData> getLive_data_list() {
        return this.live_data_list;
    }

    public void setLive_data_list(ArrayList<LiveData> live_data_list) {
        this.live_data_list = live_data_list;
    }

    /**
     * Shared by all instances. Its single LiveData element only tells the stream which element
     * type to build, so it must keep that one element.
     */
    static ArrayList<LiveData> cache_live_data_list = new ArrayList<LiveData>();

    static {
        LiveData cache_live_data_list_0 = new LiveData();
        cache_live_data_list.add(cache_live_data_list_0);
    }

    public void readFrom(JceInputStream _is) {
        // The tag must match the one used in writeTo; it is optional, so decoding does not fail
        // when the list is absent.
        this.live_data_list = (ArrayList<LiveData>) _is.read(cache_live_data_list, 0, false);
    }

    public void writeTo(JceOutputStream _os) {
        // A null list is skipped entirely rather than written as empty.
        if (this.live_data_list != null) {
            _os.write(this.live_data_list, 0);
        }
    }
    private static final long serialVersionUID = 0L;
    public String fullClassName() {
        return "com.lanvenex.video.data.jce.tv_live_schedule.LiveScheduleList";
    }
    public String className() {
        return "tv_live_schedule.LiveScheduleList";
    }
}
