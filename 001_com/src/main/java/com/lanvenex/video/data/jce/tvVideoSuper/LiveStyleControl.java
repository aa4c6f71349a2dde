/*
 * Holds style settings for a live view in the Jce tagged format: a multi-angle flag, a tip flag,
 * tip text and toast text. Its tags are numbered from 1, with no tag 0.
 */
package com.lanvenex.video.data.jce.tvVideoSuper;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LiveStyleControl extends JceStruct {
    private static final long serialVersionUID = 0;
    public int is_multi_angle = 0;
    public int is_show_tip = 0;
    public String tip_text = "";
    public String open_toast = "";

    public LiveStyleControl() {
    }

    public LiveStyleControl(int is_multi_angle, int is_show_tip, String tip_text, String open_toast) {
        this.is_multi_angle = is_multi_angle;
        this.is_show_tip = is_show_tip;
        this.tip_text = tip_text;
        this.open_toast = open_toast;
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Only tag 1 is required; an absent tag 2 keeps the current is_show_tip value, which is 0
        // on a fresh instance.
        this.is_multi_angle = jceInputStream.read(this.is_multi_angle, 1, true);
        this.is_show_tip = jceInputStream.read(this.is_show_tip, 2, false);
        this.tip_text = jceInputStream.readString(3, false);
        this.open_toast = jceInputStream.readString(4, false);
    }

    /**
     * Both ints are always written, even when 0, and the two strings are skipped when null.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.is_multi_angle, 1);
        jceOutputStream.write(this.is_show_tip, 2);
        String tip_text = this.tip_text;
        if (tip_text != null) {
            jceOutputStream.write(tip_text, 3);
        }
        String open_toast = this.open_toast;
        if (open_toast != null) {
            jceOutputStream.write(open_toast, 4);
        }
    }
}
