/*
 * Holds one preview button's data (label text, an Action, report data, a focus flag, three icon or
 * bubble strings and a string map) and converts it to and from the JCE tagged binary stream.
 * writeTo and readFrom must agree on tag numbers 1 to 8. readFrom decodes the nested values by
 * passing the static cache_ prototypes as type templates, so every instance shares those
 * prototypes. display and displaySimple render the same eight fields in the same order as debug
 * text, and equals compares all eight fields pair by pair through JceUtil.equals.
 */
package com.lanvenex.video.data.jce.trialActQuery;

import com.lanvenex.video.data.jce.reportCustomEvent.ReportInfo;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

public final class PreViewButton extends JceStruct
        implements Cloneable {
    /**
     * Sets the same defaults the field initializers already gave: strings start empty, the three
     * object fields start null and is_focus starts true.
     */
    public PreViewButton() {
        this.text = "";
        this.action = null;
        this.report_info = null;
        this.is_focus = true;
        this.icon = "";
        this.bubble = "";
        this.icon_focused = "";
        this.dt_report_info = null;
    }

    /**
     * Stores every argument as given, nulls included; a null field is later left out by writeTo
     * rather than written.
     */
    public PreViewButton(String text, Action action, ReportInfo report_info, boolean is_focus, String icon, String bubble, String icon_focused, Map<String, String> dt_report_info) {
        this.text = text;
        this.action = action;
        this.report_info = report_info;
        this.is_focus = is_focus;
        this.icon = icon;
        this.bubble = bubble;
        this.icon_focused = icon_focused;
        this.dt_report_info = dt_report_info;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the action, report_info and map
     * objects with the original.
     */
    public Object clone() {
        Object copy = null;
        try {
            Object cloned = super.clone();
            copy = cloned;
        } catch (CloneNotSupportedException e) {
        }
        return copy;
    }

    public void display(StringBuilder builder, int indent) {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.display(this.text, "text");
        displayer.display(this.action, "action");
        displayer.display(this.report_info, "report_info");
        displayer.display(this.is_focus, "is_focus");
        displayer.display(this.icon, "icon");
        displayer.display(this.bubble, "bubble");
        displayer.display(this.icon_focused, "icon_focused");
        displayer.display(this.dt_report_info, "dt_report_info");
    }

    /**
     * Prints values only, without field names; the boolean asks for a separator after every field
     * except the last, dt_report_info.
     */
    public void displaySimple(StringBuilder builder, int indent) {
        JceDisplayer displayer = new JceDisplayer(builder, indent);
        displayer.displaySimple(this.text, true);
        displayer.displaySimple(this.action, true);
        displayer.displaySimple(this.report_info, true);
        displayer.displaySimple(this.is_focus, true);
        displayer.displaySimple(this.icon, true);
        displayer.displaySimple(this.bubble, true);
        displayer.displaySimple(this.icon_focused, true);
        displayer.displaySimple(this.dt_report_info, false);
    }

    /**
     * Two buttons are equal only when all eight fields match under JceUtil.equals, is_focus
     * included.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        PreViewButton other = (PreViewButton)o;
        if ((JceUtil.equals(this.text, other.text)) && (JceUtil.equals(this.action, other.action)) && (JceUtil.equals(this.report_info, other.report_info)) && (JceUtil.equals(this.is_focus, other.is_focus)) && (JceUtil.equals(this.icon, other.icon)) && (JceUtil.equals(this.bubble, other.bubble)) && (JceUtil.equals(this.icon_focused, other.icon_focused)) && (JceUtil.equals(this.dt_report_info, other.dt_report_info))) {
            return true;
        }
        return false;
    }

    /**
     * Dotted type name for the JCE runtime; it spells the module as TrialActQuery, with a capital,
     * unlike this Java package.
     */
    public String className() {
        return "TrialActQuery.PreViewButton";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.TrialActQuery.PreViewButton";
    }

    public Action getAction() {
        return this.action;
    }

    public String getBubble() {
        return this.bubble;
    }

    public Map<String, String> getDt_report_info() {
        return this.dt_report_info;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIcon_focused() {
        return this.icon_focused;
    }

    public boolean getIs_focus() {
        return this.is_focus;
    }

    public ReportInfo getReport_info() {
        return this.report_info;
    }

    public String getText() {
        return this.text;
    }

    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Reads tags 1 to 8 with the same numbers writeTo uses, all optional; for is_focus the current
     * value is passed in as the fallback, and the cache prototypes tell the stream which type to
     * build for tags 2, 3 and 8.
     */
    public void readFrom(JceInputStream stream) {
        this.text = stream.readString(1, false);
        this.action = ((Action)stream.read(cache_action, 2, false));
        this.report_info = ((ReportInfo)stream.read(cache_report_info, 3, false));
        this.is_focus = stream.read(this.is_focus, 4, false);
        this.icon = stream.readString(5, false);
        this.bubble = stream.readString(6, false);
        this.icon_focused = stream.readString(7, false);
        this.dt_report_info = ((Map)stream.read(cache_dt_report_info, 8, false));
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setBubble(String bubble) {
        this.bubble = bubble;
    }

    public void setDt_report_info(Map<String, String> dt_report_info) {
        this.dt_report_info = dt_report_info;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIcon_focused(String icon_focused) {
        this.icon_focused = icon_focused;
    }

    public void setIs_focus(boolean is_focus) {
        this.is_focus = is_focus;
    }

    public void setReport_info(ReportInfo report_info) {
        this.report_info = report_info;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Writes only non-null fields, so a default instance emits tags 1, 4, 5, 6 and 7 (the empty
     * strings and is_focus true) and omits 2, 3 and 8; is_focus is a primitive and is always
     * written.
     */
    public void writeTo(JceOutputStream stream) {
        if (this.text != null) {
            stream.write(this.text, 1);
        }
        if (this.action != null) {
            stream.write(this.action, 2);
        }
        if (this.report_info != null) {
            stream.write(this.report_info, 3);
        }
        stream.write(this.is_focus, 4);
        if (this.icon != null) {
            stream.write(this.icon, 5);
        }
        if (this.bubble != null) {
            stream.write(this.bubble, 6);
        }
        if (this.icon_focused != null) {
            stream.write(this.icon_focused, 7);
        }
        if (this.dt_report_info != null) {
            stream.write(this.dt_report_info, 8);
        }
    }

    /**
     * Wire fields, tagged 1 to 8 in the order declared here; initial values match the no-arg
     * constructor.
     */
    public String text = "";
    public Action action = null;
    public ReportInfo report_info = null;
    public boolean is_focus = true;
    public String icon = "";
    public String bubble = "";
    public String icon_focused = "";
    public Map<String, String> dt_report_info = null;
    /**
     * Static prototypes passed to stream.read as type templates, created once at class load and
     * shared by all instances.
     */
    static Action cache_action;
    static ReportInfo cache_report_info = new ReportInfo();
    static Map<String, String> cache_dt_report_info = new HashMap();

    static {
        cache_action = new Action();
        // The single entry gives the template map a String key and a String value for the stream
        // to decode entries by.
        cache_dt_report_info.put("", "");
    }
}
