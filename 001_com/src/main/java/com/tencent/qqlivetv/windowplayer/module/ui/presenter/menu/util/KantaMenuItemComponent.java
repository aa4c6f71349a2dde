/*
 * Draws one player-menu entry made of a background, title, subtitle, selection marker and up to
 * three icons, arranged according to the layout type given to the constructor. onInitialize adds
 * the nodes, shows the icons that type needs and sets fonts and drawables. onLayout then places
 * every node in design pixels through one of five layoutStyle methods. Callers supply text and
 * icons through the setters and call updateSelectedState whenever selection or focus changes; that
 * method recolors the text, shows the marker, switches or re-borders icons and requests a new
 * layout. The node fields are assigned from outside, and onInitialize dereferences them, so they
 * must be set before it runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import layout.ComponentLayout;
import com.lanvenex.video.hive.node.DrawableNode;
import com.lanvenex.video.hive.node.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import app.shapes.CornerBitmapDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.YjViewColors;

public class KantaMenuItemComponent extends TVBaseComponent {

    /**
     * Package-private so the attach helper in the same package can assign and recycle these nodes.
     */
    TextNode titleView;
    TextNode subtitleView;
    DrawableNode selectorView;
    DrawableNode backgroundView;
    DrawableNode iconView;
    DrawableNode secondaryIconView;
    DrawableNode extraIconView;

    /**
     * Read by onLayout, updateIconVisibility, isCompactStyle and setExtraIcon; values outside 1 to
     * 5 leave every icon hidden and lay out only the background.
     */
    private final int layoutType; // 布局类型

    /**
     * 构造方法
     *
     * @param layoutType: 布局类型
     *                    1-纯文本; 2-单icon; 3-双icon; 4-三个icon; 5-文本+两个重叠切换icon
     */
    public KantaMenuItemComponent(int layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public void onInitialize() {
        super.onInitialize();
        // Nodes are added back to front, so the background is drawn first and the selector marker
        // last, on top of the icons.
        addElement(backgroundView, titleView, subtitleView, extraIconView, secondaryIconView, iconView, selectorView);
        
        // 根据布局类型更新图标可见性
        updateIconVisibility();
        
        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_view_bg));

        selectorView.setDrawable(DrawableGetter.getDrawable(R.drawable.sel_player_definition_select));
        titleView.setFontSize(40);
        titleView.setTextColor(YjViewColors.getNormalTextColor());
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The 320 limit matches the 320-wide title rect used in every layoutStyle method.
        titleView.setMaxWidth(320);
        subtitleView.setTextColor(YjViewColors.getNormalTextColorWithAlpha(0.6f));
        subtitleView.setFontSize(28);
        subtitleView.setMaxLines(1);
        subtitleView.setGravity(1);
        // The marker starts hidden and only updateSelectedState shows it; layoutStyle1 reads that
        // visibility to decide whether to reserve room for it.
        selectorView.setVisible(false);
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize sizeDelegate) {
        super.onLayout(l, t, changed, sizeDelegate);
        final int contentWidth = getDesignWidth();
        final int contentHeight = getDesignHeight();
        // The background extends 20 design pixels past each edge of the content area, so a 400x300
        // item gets a background from (-20,-20) to (420,320); the layoutStyle chosen below places
        // everything else.
        backgroundView.setDesignRect(-20, -20,
                contentWidth + 20, contentHeight + 20);
        
        // 根据不同布局类型，分别布局
        if (layoutType == 2) {
            layoutStyle2(contentWidth, contentHeight);
        } else if (layoutType == 3) {
            layoutStyle3(contentWidth, contentHeight);
        } else if (layoutType == 4) {
            layoutStyle4(contentWidth, contentHeight);
        } else if (layoutType == 5) {
            layoutStyle5(contentWidth, contentHeight);
        } else if (layoutType == 1) {
            layoutStyle1(contentWidth, contentHeight);
        }
    }

    /**
     * 布局文本及选中标记，隐藏字幕，不带图标
     */
    private void layoutStyle1(final int contentWidth, final int contentHeight) {
        // The plain-text style never shows a subtitle, so it is hidden on every layout even if
        // setSubtitle was called.
        subtitleView.setVisible(false);

        final int titleLeft;
        // When the marker is shown, the title, an 8-pixel gap and the 32-pixel marker are centered
        // as one group. For a 400-wide item and a 200-wide title, titleLeft = (400-200-8-32)/2+40
        // = 120, the marker spans x 80 to 112, and the group ends at 320.
        if (selectorView.isVisible()) {
            titleLeft = (contentWidth - titleView.getTextWidth() - 8 - 32) / 2 + 8 + 32;
            selectorView.setDesignRect(
                    titleLeft - 8 - 32, 101,
                    titleLeft - 8, 133
            );
        } else {
            // Without the marker the title alone is centered, e.g. (400-200)/2 = 100.
            titleLeft = (contentWidth - titleView.getTextWidth()) / 2;
        }
        titleView.setDesignRect(titleLeft, 95,titleLeft + 320, 235);
    }

    /**
     * 布局文本+字幕+单icon
     */
    private void layoutStyle2(final int contentWidth, final int contentHeight) {
        // The 80x80 icon sits at top 20, the full-width subtitle at 170, and the title at 118
        // below the icons.
        iconView.setDesignRect(164, 20,
                164 + 80, 20 + 80);
        subtitleView.setDesignRect(0, 170,
                contentWidth, 170 + subtitleView.getTextHeight());
        // The marker is anchored to the icon's bottom-right corner at (244,100).
        layoutSelector(164 + 80, 20 + 80);

        final int titleLeft = (contentWidth - titleView.getTextWidth()) / 2;
        titleView.setDesignRect(titleLeft, 118,titleLeft + 320, 258);
    }

    /**
     * 布局文本+字幕+双icon
     */
    private void layoutStyle3(final int contentWidth, final int contentHeight) {
        // The two icons start 76 apart, so they overlap by 4 design pixels; the marker follows the
        // right-hand one.
        iconView.setDesignRect(126, 20,
                126 + 80, 20 + 80);
        secondaryIconView.setDesignRect(202, 20,
                202 + 80, 20 + 80);
        subtitleView.setDesignRect(0, 170,
                contentWidth, 170 + subtitleView.getTextHeight());
        layoutSelector(202 + 80, 20 + 80);

        final int titleLeft = (contentWidth - titleView.getTextWidth()) / 2;
        titleView.setDesignRect(titleLeft, 118,titleLeft + 320, 258);
    }

    /**
     * 布局文本+字幕+三icon
     */
    private void layoutStyle4(final int contentWidth, final int contentHeight) {
        // The three icons sit at 88, 164 and 240 with the same 76-pixel step; the marker follows
        // the third one at (320,100).
        iconView.setDesignRect(88, 20,
                88 + 80, 20 + 80);
        secondaryIconView.setDesignRect(164, 20,
                164 + 80, 20 + 80);
        extraIconView.setDesignRect(240, 20,
                240 + 80, 20 + 80);
        subtitleView.setDesignRect(0, 170,
                contentWidth, 170 + subtitleView.getTextHeight());
        layoutSelector(240 + 80, 20 + 80);

        final int titleLeft = (contentWidth - titleView.getTextWidth()) / 2;
        titleView.setDesignRect(titleLeft, 118,titleLeft + 320, 258);
    }

    /**
     * 布局文本，字幕，两个位置重叠、按选中状态切换的icon
     */
    private void layoutStyle5(final int contentWidth, final int contentHeight) {
        // Both icons share one rect; in this compact style updateSelectedState shows exactly one
        // of them.
        iconView.setDesignRect(164, 20,
                164 + 80, 20 + 80);
        secondaryIconView.setDesignRect(164, 20,
                164 + 80, 20 + 80);
        subtitleView.setDesignRect(0, 170,
                contentWidth, 170 + subtitleView.getTextHeight());
        // Here the marker is anchored at x 230 rather than at the icon's right edge of 244.
        layoutSelector(230, 20 + 80);

        final int titleLeft = (contentWidth - titleView.getTextWidth()) / 2;
        titleView.setDesignRect(titleLeft, 118,titleLeft + 320, 258);
    }

    /**
     * Places a 32x32 marker horizontally centered on right and ending at bottom; for (244,100) it
     * covers x 228 to 260 and y 68 to 100.
     */
    private void layoutSelector(int right, int bottom) {
        selectorView.setDesignRect(right - 16, bottom - 32,
                right + 16, bottom);
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
    }

    /**
     * Colors depend on both selection and current focus: a selected, unfocused item uses the
     * selected color, and every other case uses the normal colors. Focus is read at call time and
     * onFocusChanged does not call this method, so callers must call it again after focus moves.
     */
    public void updateSelectedState(boolean selected) {
        if (selected) {
            selectorView.setVisible(true);
            if (isFocused()) {
                titleView.setTextColor(YjViewColors.getNormalTextColor());
                subtitleView.setTextColor(YjViewColors.getNormalTextColorWithAlpha(0.6f));
                // setExtraIcon ignores this unless the layout type is 4.
                setExtraIcon(DrawableGetter.getDrawable(R.drawable.kanta_star_more));
            } else {
                titleView.setTextColor(YjViewColors.getSelectedColor());
                subtitleView.setTextColor(YjViewColors.getSelectedColor());
                setExtraIcon(DrawableGetter.getDrawable(R.drawable.kanta_star_more_selected));
            }
        } else {
            selectorView.setVisible(false);
            titleView.setTextColor(YjViewColors.getNormalTextColor());
            subtitleView.setTextColor(YjViewColors.getNormalTextColorWithAlpha(0.6f));
            setExtraIcon(DrawableGetter.getDrawable(R.drawable.kanta_star_more));
        }
        // 如果本身focus，文本即时滚动
        if (isFocused()) {
            // A focused title scrolls without limit instead of being cut with an ellipsis.
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else {
            titleView.setMarqueeRepeatLimit(-1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // In the compact style the two overlapped icons stand for states: the secondary one shows
        // only when the item is selected and unfocused.
        if (isCompactStyle()) {
            // 如果焦点在本身，而且已经选中，仍然不会切换图标
            if (isFocused() || !selected) {
                iconView.setVisible(true);
                secondaryIconView.setVisible(false);
            } else {
                iconView.setVisible(false);
                secondaryIconView.setVisible(true);
            }
        } else {
            // Updating the border color only works on icons that setIcon or setSecondaryIcon
            // wrapped in CornerBitmapDrawable.
            updateIconColors(selected, isFocused());
        }

        // 请求更新
        requestLayout();
    }

    /**
     * The border takes the selected color only for a selected, unfocused item; its width is 2
     * design pixels converted to screen pixels.
     */
    private void updateIconColors(boolean selected, boolean focus) {
        int color = YjViewColors.getNormalTextColor();
        if (selected && !focus) {
            color = YjViewColors.getSelectedColor();
        }
        float borderWidth = AutoDesignUtils.designpx2px(2);
        updateDrawableBorder(iconView, color, borderWidth);
        updateDrawableBorder(secondaryIconView, color, borderWidth);
    }

    // 根据布局类型更新图标可见性
    private void updateIconVisibility() {
        // All three icons are hidden first, so each type shows only what its branch re-enables;
        // type 1 and unknown types keep all of them hidden, and type 5 starts with the primary
        // icon only.
        secondaryIconView.setVisible(false);
        iconView.setVisible(false);
        extraIconView.setVisible(false);
        
        if (layoutType == 2) {
            // 布局2：单个图标
            iconView.setVisible(true);
        } else if (layoutType == 3) {
            // 布局3：两个图标
            iconView.setVisible(true);
            secondaryIconView.setVisible(true);
        } else if (layoutType == 4) {
            // 布局4：三个图标，三个图标都可见
            secondaryIconView.setVisible(true);
            iconView.setVisible(true);
            extraIconView.setVisible(true);
        } else if (layoutType == 5) {
            // 布局5：单个图标
            iconView.setVisible(true);
        }
    }

    /**
     * Requests layout because the title width feeds the centered title position in every style.
     */
    public void setTitle(String title) {
        titleView.setText(title);
        requestLayout();
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setIcon(Drawable drawable) {
        // Outside the compact style, bitmap icons are wrapped with a 2-design-pixel border in the
        // normal color so updateIconColors can recolor it later; non-bitmap drawables are stored
        // as given and get no border.
        if (!isCompactStyle() && drawable instanceof BitmapDrawable) {
            drawable = new CornerBitmapDrawable(((BitmapDrawable)drawable).getBitmap(),
                    YjViewColors.getNormalTextColor(), AutoDesignUtils.designpx2px(2));
        }
        iconView.setDrawable(drawable);
        requestLayout();
    }

    /**
     * Layout type 5 is the only compact style.
     */
    private boolean isCompactStyle() {
        return layoutType == 5;
    }

    public void setSecondaryIcon(Drawable drawable) {
        if (!isCompactStyle() && drawable instanceof BitmapDrawable) {
            drawable = new CornerBitmapDrawable(((BitmapDrawable)drawable).getBitmap(),
                    YjViewColors.getNormalTextColor(), AutoDesignUtils.designpx2px(2));
        }
        secondaryIconView.setDrawable(drawable);
        requestLayout();
    }

    private void setExtraIcon(Drawable drawable) {
        // Only the three-icon layout uses the extra icon, so other types leave its drawable
        // unchanged.
        if (layoutType != 4) return;
        if (drawable instanceof BitmapDrawable) {
            drawable = new CornerBitmapDrawable(((BitmapDrawable)drawable).getBitmap(),
                    YjViewColors.getNormalTextColor(), AutoDesignUtils.designpx2px(2));
        }
        extraIconView.setDrawable(drawable);
        requestLayout();
    }

    /**
     * Makes the node visible for any layout type, although only layoutStyle4 positions it.
     */
    public void showExtraIcon() {
        if (extraIconView != null) {
            extraIconView.setVisible(true);
        }
    }

    /**
     * Does nothing when the node is null or holds no CornerBitmapDrawable.
     */
    private void updateDrawableBorder(DrawableNode drawableNode, Integer borderColor, float borderWidth) {
        if (drawableNode == null) return;
        final Drawable drawable = drawableNode.getDrawable();
        if (drawable instanceof CornerBitmapDrawable) {
            final CornerBitmapDrawable colorDrawable = (CornerBitmapDrawable) drawable;
            colorDrawable.setBorder(borderColor, borderWidth);
            // Invalidates the drawable so it redraws with the new border color and width.
            colorDrawable.invalidateSelf();
        }
    }

    public DrawableNode getIconView() {
        return iconView;
    }

    public DrawableNode getSecondaryIconView() {
        return secondaryIconView;
    }
}
