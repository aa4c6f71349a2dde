/*
 * Gson-mapped pair of font sizes, normal and highlight, where a highlight size of zero or less
 * counts as absent.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.pay;

import com.google.gson.annotations.SerializedName;

public class TextSize {
    @SerializedName("normal_size")
    public int normalSize;
    @SerializedName("highlight_size")
    public int highlightSize;

    public TextSize() {
        this(0, 0);
    }

    /**
     * Uses the highlight size when positive, else the normal size: (24, 30) gives 30, (24, 0)
     * gives 24.
     */
    public int getDisplaySize() {
        return highlightSize > 0 ? highlightSize : normalSize;
    }

    public int getNormalSize() {
        return normalSize;
    }

    public TextSize(int normalSize, int highlightSize) {
        this.normalSize = normalSize;
        this.highlightSize = highlightSize;
    }
}
