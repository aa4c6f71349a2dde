/*
 * Narrows the inherited style to 1 when mode is 4 and 0 otherwise; this picks the side-image size
 * and panel width.
 */
package com.tencent.qqlivetv.arch.yjview;

public class LeftNavMatchRecommendH224Component extends MatchRecommendH224Component {

    public int getSideImageSize() {
        return style == 1 ? 78 : 32;
    }

    public int getPanelWidth() {
        return style == 1 ? 362 : 272;
    }

    @Override
    public void setStyle(int mode) {
        style = mode == 4 ? 1 : 0;
    }
}
