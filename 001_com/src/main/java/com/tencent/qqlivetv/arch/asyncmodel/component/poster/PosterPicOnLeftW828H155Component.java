package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

/**
 * Same layout in an 828x155 frame.
 */
public class PosterPicOnLeftW828H155Component extends PosterPicOnLeftW768H180V2Component {
    @Override
    protected void applyDesignParams() {
        designWidth = 828;
        designHeight = 155;

        picWidth = 276;
        textLeft = picWidth + 32;
        rightMargin = 22;
        titleTop = 20;
        subtitleTop = 64;
        textTop = 104;
        textGap = 16;
        // 828 - (276 + 32) - 22 = 498 design px.
        textWidth = designWidth - textLeft - rightMargin;

        titleTextSize = 32;
        subtitleTextSize = 26;
    }

    @Override
    public int getContentHeight() {
        // The content height is the picture height only, so the text is not added to it. The
        // picture on the left spans the full design height.
        return getDesignHeight();
    }
}
