/*
 * Extends PosterPicOnLeftBinder with two ScoreTextCanvas text lines. They are obtained after the
 * base image and text parts exist, and passed to recycleStatic after the base parts have been
 * returned.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import app.score.ScoreTextCanvas;

public class PosterPicOnLeftW768H180V2Binder extends PosterPicOnLeftBinder {

    @Override
    public void onAttached(Object component) {
        super.onAttached(component);
        PosterPicOnLeftW768H180V2Component target = (PosterPicOnLeftW768H180V2Component) component;
        target.firstLineText = ScoreTextCanvas.obtain();
        target.secondLineText = ScoreTextCanvas.obtain();
    }

    @Override
    public void onDetached(Object component) {
        super.onDetached(component);
        PosterPicOnLeftW768H180V2Component target = (PosterPicOnLeftW768H180V2Component) component;
        ScoreTextCanvas.recycleStatic(target.firstLineText);
        ScoreTextCanvas.recycleStatic(target.secondLineText);
    }
}
