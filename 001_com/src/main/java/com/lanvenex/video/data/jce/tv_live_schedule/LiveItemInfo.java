/*
 * Wraps one live entry with the action tied to it and its report info. readFrom decodes the three
 * fields from tags 0 to 2 with only the entry required, and writeTo writes the entry
 * unconditionally and the other two only when non-null. LiveData holds a list of these, decoded
 * against a prototype whose fields are typed by the static templates here.
 */
package com.lanvenex.video.data.jce.tv_live_schedule;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class LiveItemInfo extends JceStruct implements Cloneable{
    private static final long serialVersionUID = 0L;

    /**
     * Required on read at tag 0 and written by writeTo without a null check.
     */
    public LiveItem live_item = null;

    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return o;
    }

    /**
     * Optional tag 1; left out of the encoding when null.
     */
    public Action action = null;

    /**
     * Optional tag 2; left out of the encoding when null.
     */
    public ReportInfo report_info = null;

    public LiveItemInfo() {
    }

    public LiveItemInfo(LiveItem live_item, Action action, ReportInfo report_info) {
        this.live_item = live_item;
        this.action = action;
        this.report_info = report_info;
    }

    public String className() {
        return "tv_live_schedule.LiveItemInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.tv_live_schedule.LiveItemInfo";
    }

    @Override
    public void display(StringBuilder sb, int l) {
        JceDisplayer _os = new JceDisplayer(sb, l);
        _os.display(live_item, "live_item");
        _os.display(action, "action");
        _os.display(report_info, "report_info");
    }

    @Override
    public void displaySimple(StringBuilder sb, int l) {
        // Passes true for each field except report_info, the last one.
        JceDisplayer _os = new JceDisplayer(sb, l);
        _os.displaySimple(live_item, true);
        _os.displaySimple(action, true);
        _os.displaySimple(report_info, false);
    }

    @Override
    public boolean equals(Object o) {
        if (null == o) {
            return false;
        }
        LiveItemInfo t = (LiveItemInfo) o;
        // Compares all three fields through JceUtil; a null argument yields false before the cast.
        return (JceUtil.equals(live_item, t.live_item))
                && (JceUtil.equals(action, t.action))
                && (JceUtil.equals(report_info, t.report_info));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    public LiveItem getLive_item() {
        return live_item;
    }

    public void setLive_item(LiveItem live_item) {
        this.live_item = live_item;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public ReportInfo getReport_info() {
        return report_info;
    }

    public void setReport_info(ReportInfo report_info) {
        this.report_info = report_info;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Each object is decoded against a static prototype; live_item must be present in the
        // stream.
        this.live_item = (LiveItem) _is.read(cache_live_item, 0, true);
        this.action = (Action) _is.read(cache_action, 1, false);
        this.report_info = (ReportInfo) _is.read(cache_report_info, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.live_item, 0);
        if (null != this.action) {
            _os.write(this.action, 1);
        }
        if (null != this.report_info) {
            _os.write(this.report_info, 2);
        }
    }

    /**
     * Type template for the required live entry at tag 0.
     */
    static LiveItem cache_live_item = new LiveItem();
    /**
     * Type template for the action at tag 1.
     */
    static Action cache_action = new Action();
    /**
     * Type template for the report info at tag 2.
     */
    static ReportInfo cache_report_info = new ReportInfo();
}
