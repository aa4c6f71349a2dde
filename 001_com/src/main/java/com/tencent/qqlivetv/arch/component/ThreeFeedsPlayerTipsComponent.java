/*
 * Assembles a three-feeds tips card in setupViews: nine text and image elements, including a
 * shadow, attached under one image background that rounds all four corners. Text, drawables and
 * layout are not set in this class.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.Paint;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.hive.element.Element;
import com.lanvenex.video.kit.RoundType;

public class ThreeFeedsPlayerTipsComponent extends BaseComponent {
    ImageCanvas backgroundView;

    TextCanvas titleView;
    TextCanvas subtitleView;
    TextCanvas iconView;
    ImageCanvas  tagView;
    TextCanvas timeView;
    TextCanvas  descView;
    ImageCanvas coverView;
    ImageCanvas maskView;
    ImageCanvas shadowView;

    private boolean isDirty = false;
    private Paint paint = new Paint();

    @Override
    public void setupViews() {
        super.setupViews();
        // The children are listed in a different order from their field declarations.
        addElement(backgroundView, new Element[]{titleView,timeView,tagView,coverView,subtitleView,iconView,maskView,shadowView,descView});
        backgroundView.setRoundType(RoundType.ALL);
    }

}
