/*
 * Builds the element tree of a feeds player tips card in setupViews, placing nine image and text
 * elements under one image background and rounding that background on every corner. Nothing here
 * measures or lays out the elements, or sets their text or drawables.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Paint;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.hive.element.Element;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class FeedsPlayerTipsComponent extends BaseComponent {
    ImageCanvas rootBackground;

    TextCanvas titleView;
    ImageCanvas iconView;
    TextCanvas subtitleView;
    ImageCanvas tagView;
    TextCanvas timeView;
    TextCanvas descView;
    ImageCanvas coverView;
    ImageCanvas maskView;
    TextCanvas bottomView;

    private boolean isDirty = false;
    private Paint paint = new Paint();

    @Override
    public void setupViews() {
        super.setupViews();
        // The background is passed apart from the child array, and the children follow it in the
        // order listed here.
        addElement(rootBackground, new Element[]{titleView, iconView, subtitleView, tagView, timeView, descView,
                coverView, maskView, bottomView});

        rootBackground.setRoundType(RoundType.ALL);
        // The corner radius reuses the shared design border width.
        rootBackground.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
    }
}
