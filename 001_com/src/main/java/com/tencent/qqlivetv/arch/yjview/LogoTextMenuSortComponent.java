/*
 * Draws a sort-menu entry: a rounded colour fill, a focus background reaching 20 past each edge,
 * four edge shadows centred on the sides, a centred one-line title and a 32 by 32 badge in the
 * bottom-right corner. Selection turns the title to the selected colour and shows the badge, and
 * the caller switches each edge shadow on or off. The size is not set here; layout fills whatever
 * design size the component already has.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;

/**
 * 文 + 选中角标
 *
 */
public class LogoTextMenuSortComponent extends TVBaseComponent {

    MarqueeTextDrawable titleView;
    ColorDrawableView backgroundComponent;
    ImageComponent backgroundImage; // 背景图
    ImageComponent leftEdgeImage; // 左边框阴影
    ImageComponent rightEdgeImage; // 右边框阴影
    ImageComponent topEdgeImage; // 上边框阴影
    ImageComponent bottomEdgeImage; // 下边框阴影
    ImageComponent badgeImage; // 右下角图


    @Override
    protected void layoutContent(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize size) {
        super.layoutContent(widthSpec, heightSpec, changed, size);
        int width = getDesignWidth();
        int height = getDesignHeight();
        // background
        backgroundComponent.setVisibleBounds(0, 0, width, height);

        backgroundImage.setVisibleBounds(-20, -20, width + 20, height + 20);
        // Each edge shadow is 40 long, centred on its side, and straddles the edge by 20 on either
        // side.
        leftEdgeImage.setVisibleBounds(-20, (height - 40) / 2, 20, (height + 40) / 2);
        topEdgeImage.setVisibleBounds((width - 40) / 2, -20, (width + 40) / 2, 20);
        rightEdgeImage.setVisibleBounds(width - 20, (height - 40) / 2, width + 20, (height + 40) / 2);
        bottomEdgeImage.setVisibleBounds((width - 40) / 2, height - 20, (width + 40) / 2, height + 20);

        int x = 0, y = 0, margin = 16;
        // The title is measured before the new cap is applied, and its horizontal bounds are
        // clamped to keep 16 from each side; with width 200 and a 180-wide title they run 16..184
        // instead of 10..190.
        x = titleView.getWidthDesign();
        y = titleView.getHeightDesign();
        titleView.setMaxWidthDesign(width - 2 * margin);
        titleView.setVisibleBounds(Math.max((width - x) / 2, margin), (height - y) / 2, Math.min((width + x) / 2, width - margin), (height + y) / 2);

        badgeImage.setVisibleBounds(width - 32, height - 32, width , height);
    }

    public void setHighlightImage(Drawable drawable) {
        this.backgroundImage.setDrawable(drawable);
    }

    /**
     * Only visibility changes; no layout is requested because the edge bounds do not depend on it.
     */
    public void setEdgesVisible(boolean sLeft, boolean sTop, boolean sRight, boolean sBottom) {
        leftEdgeImage.setVisible(sLeft);
        topEdgeImage.setVisible(sTop);
        rightEdgeImage.setVisible(sRight);
        bottomEdgeImage.setVisible(sBottom);
    }

    public void setSelectedState(boolean selected) {
        // Changes colour and badge only; the text width is unchanged, so no layout pass is
        // requested.
        titleView.setTextColor(DrawableGetter.getColor(selected ?  ResourceIds.textSelected : ResourceIds.textNormal));
        badgeImage.setVisible(selected);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTitle(String title) {
        setContentDescription(title);
        titleView.setTextIfChanged(title);
        invalidateLayout();
    }

    @Override
    public void initComponent() {
        super.initComponent();
        addElement(backgroundImage, backgroundComponent,
                leftEdgeImage, topEdgeImage, rightEdgeImage, bottomEdgeImage,
                badgeImage, titleView);
        setFocusedElements(backgroundImage);
        backgroundComponent.setColor(DrawableGetter.getColor(ResourceIds.menuSortBackground));
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.menuSortFocusBackground));
        backgroundComponent.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundComponent.setRoundType(RoundType.ALL);

        backgroundImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage.setRoundType(RoundType.ALL);

        leftEdgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.menuSortEdgeLeft));
        topEdgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.menuSortEdgeTop));
        rightEdgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.menuSortEdgeRight));
        bottomEdgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.menuSortEdgeBottom));

        titleView.setTextSizeDesign(36.0F);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.textNormal));

        badgeImage.setDrawable(DrawableGetter.getDrawable(R.drawable.menuSortSelectedBadge));
        badgeImage.setVisibility(99);

        badgeImage.setVisible(false);
        // Starts unselected with no edge shadows; resetComponent repeats this so a reset component
        // shows the same state.
        setEdgesVisible(false, false, false, false);
    }

    @Override
    protected void resetComponent() {
        super.resetComponent();
        setSelectedState(false);
        setEdgesVisible(false, false, false, false);
    }
}
