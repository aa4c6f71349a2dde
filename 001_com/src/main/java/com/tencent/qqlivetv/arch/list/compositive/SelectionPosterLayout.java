/*
 * Poster layout whose three constructors each call the same setup once the parent constructor
 * returns. The setup logs, then builds animations, poster views and mask layers, in that order,
 * through inherited methods.
 */
package com.tencent.qqlivetv.arch.list.compositive;

import android.content.Context;
import android.util.AttributeSet;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.arch.headercomponent.HeaderComponentPosterLayout;

public class SelectionPosterLayout extends HeaderComponentPosterLayout {
    public SelectionPosterLayout(Context context) {
        super(context);
        initLayout();
    }

    public SelectionPosterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SelectionPosterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();
    }

    /**
     * It runs only after super(...) has finished, so the parent's own state is in place before
     * these inherited init steps run.
     */
    private void initLayout() {
        TVCommonLog.i("SelectionPosterLayout", "init");
        initAnimations();
        initPosterViews();
        initMaskLayers();
    }
}
