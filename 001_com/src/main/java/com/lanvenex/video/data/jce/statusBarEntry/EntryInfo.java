/*
 * Describes one status-bar entry and converts it to and from JCE tagged binary: its type, title,
 * focused and unfocused title colors, logo, animation value, and an optional nested action, report
 * info and SmallOrangeBar. readFrom and writeTo must agree on each field's tag, which runs 0 to 3
 * and then 6 to 10, with tags 4 and 5 neither read nor written. Only entry_type at tag 0 is
 * required on read. writeTo emits each object or string field only when it is non-null. Nested
 * structs are decoded using the static cache_ instances as type prototypes.
 */
package com.lanvenex.video.data.jce.statusBarEntry;

import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ReportInfo;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class EntryInfo extends JceStruct implements Cloneable {

    public EntryInfo() {
    }

    /**
     * Stores every argument as given, with no copying or null checks, so nested objects are shared
     * with the caller.
     */
    public EntryInfo(int entry_type, String entry_title, Action entry_action, ReportInfo entry_report, String entry_title_color_focused, String entry_title_color_unfocused, String entry_logo, int animation, SmallOrangeBar small_orange_bar) {
        this.entry_type = entry_type;
        this.entry_title = entry_title;
        this.entry_action = entry_action;
        this.entry_report = entry_report;
        this.entry_title_color_focused = entry_title_color_focused;
        this.entry_title_color_unfocused = entry_title_color_unfocused;
        this.entry_logo = entry_logo;
        this.animation = animation;
        this.small_orange_bar = small_orange_bar;
    }

    public String className() {
        return "StatusBarEntry.RichEntryInfo";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.StatusBarEntry.RichEntryInfo";
    }

    /**
     * Compares all nine serialized fields with JceUtil.equals, including the nested structs, and
     * returns false for a null argument.
     */
    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        EntryInfo other = (EntryInfo) that;
        return JceUtil.equals(this.entry_type, other.entry_type) && JceUtil.equals(this.entry_title, other.entry_title) && JceUtil.equals(this.entry_action, other.entry_action) && JceUtil.equals(this.entry_report, other.entry_report) && JceUtil.equals(this.entry_title_color_focused, other.entry_title_color_focused) && JceUtil.equals(this.entry_title_color_unfocused, other.entry_title_color_unfocused) && JceUtil.equals(this.entry_logo, other.entry_logo) && JceUtil.equals(this.animation, other.animation) && JceUtil.equals(this.small_orange_bar, other.small_orange_bar);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        // Tag 0 is the one required field; every later read passes false, marking its tag
        // optional.
        this.entry_type = inputStream.read(this.entry_type, 0, true);
        this.entry_title = inputStream.readString(1, false);
        // The static cache_entry_action only tells the stream which struct type to decode at tag
        // 2; the result is cast back to Action.
        this.entry_action = (Action) inputStream.read(cache_entry_action, 2, false);
        this.entry_report = (ReportInfo) inputStream.read(cache_entry_report, 3, false);
        // Reading jumps from tag 3 to tag 6; a field added at tag 4 or 5 would need matching lines
        // here and in writeTo.
        this.entry_title_color_focused = inputStream.readString(6, false);
        this.entry_title_color_unfocused = inputStream.readString(7, false);
        this.entry_logo = inputStream.readString(8, false);
        // animation is a primitive, so its current value is passed as the default for when tag 9
        // is absent.
        this.animation = inputStream.read(this.animation, 9, false);
        this.small_orange_bar = (SmallOrangeBar) inputStream.read(cache_small_orange_bar, 10, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        // Fields are written in ascending tag order, the same order in which readFrom consumes
        // them.
        outputStream.write(this.entry_type, 0);
        // Each reference field is copied to a local and null-checked, so a null title, action,
        // report, color, logo or bar is left out rather than written.
        String entryTitle = this.entry_title;
        if (entryTitle != null) {
            outputStream.write(entryTitle, 1);
        }
        Action action = this.entry_action;
        if (action != null) {
            outputStream.write(action, 2);
        }
        ReportInfo reportInfo = this.entry_report;
        if (reportInfo != null) {
            outputStream.write(reportInfo, 3);
        }
        String focusedColor = this.entry_title_color_focused;
        if (focusedColor != null) {
            outputStream.write(focusedColor, 6);
        }
        String unfocusedColor = this.entry_title_color_unfocused;
        if (unfocusedColor != null) {
            outputStream.write(unfocusedColor, 7);
        }
        String entryLogo = this.entry_logo;
        if (entryLogo != null) {
            outputStream.write(entryLogo, 8);
        }
        // animation, like entry_type, is an int and is always written, even when it is 0.
        outputStream.write(this.animation, 9);
        SmallOrangeBar smallOrangeBar = this.small_orange_bar;
        if (smallOrangeBar != null) {
            outputStream.write(smallOrangeBar, 10);
        }
    }

    public int getEntry_type() {
        return this.entry_type;
    }

    public String getEntry_title() {
        return this.entry_title;
    }

    public Action getEntry_action() {
        return this.entry_action;
    }

    public ReportInfo getEntry_report() {
        return this.entry_report;
    }

    public String getEntry_title_color_focused() {
        return this.entry_title_color_focused;
    }

    public String getEntry_title_color_unfocused() {
        return this.entry_title_color_unfocused;
    }

    public String getEntry_logo() {
        return this.entry_logo;
    }

    public int getAnimation() {
        return this.animation;
    }

    public SmallOrangeBar getSmall_orange_bar() {
        return this.small_orange_bar;
    }

    public void setEntry_type(int entry_type) {
        this.entry_type = entry_type;
    }

    public void setEntry_title(String entry_title) {
        this.entry_title = entry_title;
    }

    public void setEntry_action(Action entry_action) {
        this.entry_action = entry_action;
    }

    public void setEntry_report(ReportInfo entry_report) {
        this.entry_report = entry_report;
    }

    public void setEntry_title_color_focused(String entry_title_color_focused) {
        this.entry_title_color_focused = entry_title_color_focused;
    }

    public void setEntry_title_color_unfocused(String entry_title_color_unfocused) {
        this.entry_title_color_unfocused = entry_title_color_unfocused;
    }

    public void setEntry_logo(String entry_logo) {
        this.entry_logo = entry_logo;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setSmall_orange_bar(SmallOrangeBar small_orange_bar) {
        this.small_orange_bar = small_orange_bar;
    }

    /**
     * Strings start empty and nested structs start null, so a freshly built entry writes only tags
     * 0, 1, 6, 7, 8 and 9.
     */
    public int entry_type = 0;
    public String entry_title = "";
    public Action entry_action = null;
    public ReportInfo entry_report = null;
    public String entry_title_color_focused = "";
    public String entry_title_color_unfocused = "";
    public String entry_logo = "";
    public int animation = 0;
    public SmallOrangeBar small_orange_bar = null;
    static int cache_entry_type;
    static Action cache_entry_action = new Action();
    static ReportInfo cache_entry_report = new ReportInfo();
    static int cache_animation = 0;
    static SmallOrangeBar cache_small_orange_bar = new SmallOrangeBar();
}
