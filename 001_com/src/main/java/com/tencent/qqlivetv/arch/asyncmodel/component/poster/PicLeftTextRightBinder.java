/*
 * Extends PosterPicOnLeftW768H180V2Binder for a PicLeftTextRightW512H334Component. The parent's
 * attach runs first, then two marquee text parts and two ScoreTextCanvas rows are added. Detach
 * runs the parent's detach and then returns those four parts.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.ScoreTextCanvas;
import app.ui.text.MarqueeTextDrawable;

public class PicLeftTextRightBinder extends PosterPicOnLeftW768H180V2Binder {
    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PicLeftTextRightW512H334Component c = (PicLeftTextRightW512H334Component) component;
        c.tagsView = MarqueeTextDrawable.obtain();
        c.titleView = MarqueeTextDrawable.obtain();
        c.firstRow = ScoreTextCanvas.obtain();
        c.secondRow = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PicLeftTextRightW512H334Component c = (PicLeftTextRightW512H334Component) component;
        MarqueeTextDrawable.reinitialize(c.tagsView);
        MarqueeTextDrawable.reinitialize(c.titleView);
        // ScoreTextCanvas parts are returned through recycleStatic, the counterpart of the
        // ScoreTextCanvas.obtain calls used on attach.
        ScoreTextCanvas.recycleStatic(c.firstRow);
        ScoreTextCanvas.recycleStatic(c.secondRow);
    }
}
