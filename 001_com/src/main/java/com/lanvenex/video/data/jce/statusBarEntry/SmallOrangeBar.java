/*
 * Pairs an int switch with a text string under JCE tags 0 and 1, both marked required when read,
 * and compares instances field by field.
 */
package com.lanvenex.video.data.jce.statusBarEntry;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SmallOrangeBar extends JceStruct implements Cloneable {

    public SmallOrangeBar() {
    }

    public SmallOrangeBar(int turn_on, String text) {
        this.turn_on = turn_on;
        this.text = text;
    }

    public String className() {
        return "StatusBarEntry.SmallOrangeBar";
    }

    public String fullClassName() {
        return "com.lanvenex.video.data.jce.StatusBarEntry.SmallOrangeBar";
    }

    @Override
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        SmallOrangeBar other = (SmallOrangeBar) that;
        return JceUtil.equals(this.turn_on, other.turn_on) && JceUtil.equals(this.text, other.text);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream inputStream) {
        this.turn_on = inputStream.read(this.turn_on, 0, true);
        // Unlike the optional string fields of EntryInfo, text is read here as required.
        this.text = inputStream.readString(1, true);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.turn_on, 0);
        // text has no null check here, unlike the optional fields elsewhere, so tag 1 is emitted
        // for every instance.
        outputStream.write(this.text, 1);
    }

    public int getTurn_on() {
        return this.turn_on;
    }

    public String getText() {
        return this.text;
    }

    public void setTurn_on(int turn_on) {
        this.turn_on = turn_on;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * With these defaults a new bar holds turn_on 0 and an empty text, so both required tags have
     * values when it is written and read back.
     */
    public int turn_on = 0;
    public String text = "";
}
