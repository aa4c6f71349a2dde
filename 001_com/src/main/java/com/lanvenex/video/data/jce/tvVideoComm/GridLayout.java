/*
 * Carries four integers, a navigation item's width, height, and left and right padding, encoded as
 * optional JCE tags 0 to 3 in that order.
 */
package com.lanvenex.video.data.jce.tvVideoComm;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GridLayout extends JceStruct {

    private static final long serialVersionUID = 0L;
    public int navigationItemWidth;
    public int navigationItemHeight;
    public int navigationItemLeftPadding;
    public int navigationItemRightPadding;

    /**
     * All four values default to 0, which a fresh instance keeps for any tag missing from the
     * stream.
     */
    public GridLayout() {
        this.navigationItemWidth = 0;
        this.navigationItemHeight = 0;
        this.navigationItemLeftPadding = 0;
        this.navigationItemRightPadding = 0;
    }

    public GridLayout(int navigationItemWidth, int navigationItemHeight, int navigationItemLeftPadding, int navigationItemRightPadding) {
        // Fields are zeroed first and then replaced by the arguments, so the result holds exactly
        // the four values passed.
        this.navigationItemWidth = 0;
        this.navigationItemHeight = 0;
        this.navigationItemLeftPadding = 0;
        this.navigationItemRightPadding = 0;
        this.navigationItemWidth = navigationItemWidth;
        this.navigationItemHeight = navigationItemHeight;
        this.navigationItemLeftPadding = navigationItemLeftPadding;
        this.navigationItemRightPadding = navigationItemRightPadding;
    }

    @Override // com.qq.taf.jce.JceStruct
    public void readFrom(JceInputStream jceInputStream) {
        // Each read passes the current value as the default, so decoding into an object that
        // already holds values keeps them for tags the stream lacks. For example, a stream with
        // only tag 0 updates the width and leaves the height untouched.
        this.navigationItemWidth = jceInputStream.read(this.navigationItemWidth, 0, false);
        this.navigationItemHeight = jceInputStream.read(this.navigationItemHeight, 1, false);
        this.navigationItemLeftPadding = jceInputStream.read(this.navigationItemLeftPadding, 2, false);
        this.navigationItemRightPadding = jceInputStream.read(this.navigationItemRightPadding, 3, false);
    }

    @Override // com.qq.taf.jce.JceStruct
    public void writeTo(JceOutputStream jceOutputStream) {
        // All four tags are always written, even when zero, since primitive fields have no null
        // case to skip.
        jceOutputStream.write(this.navigationItemWidth, 0);
        jceOutputStream.write(this.navigationItemHeight, 1);
        jceOutputStream.write(this.navigationItemLeftPadding, 2);
        jceOutputStream.write(this.navigationItemRightPadding, 3);
    }
}
