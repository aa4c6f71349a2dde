/*
 * Builds the element tree of a larger tips card in setupViews: six text and image elements go
 * under one image background, whose corners are all rounded. The icon here is a text canvas and
 * the time is an image canvas, unlike the other tips component.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Paint;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.hive.element.Element;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class FeedsPlayerTipsW852H480Component extends BaseComponent {
    ImageCanvas rootBackground;

    TextCanvas titleView;
    TextCanvas iconView;
    TextCanvas subtitleView;
    ImageCanvas tagView;
    ImageCanvas timeView;
    TextCanvas descView;

    private boolean isDirty = false;
    private Paint paint = new Paint();

    @Override
    public void setupViews() {
        super.setupViews();
        // The child order differs from the field order, with the subtitle placed before the icon.
        addElement(rootBackground, new Element[]{titleView, subtitleView, iconView, tagView, timeView, descView});

        rootBackground.setRoundType(RoundType.ALL);
        rootBackground.setRoundRadius(DesignUIUtils.DesignConstants.borderWidth);
    }

}
