/*
 * Draws a focusable entry tile with a fixed one-line title, an icon in the bottom-right corner and
 * two glow images, one registered for the focused state and one for the unfocused state. onCreate
 * adds the elements and sets their default drawables, color and text. onMeasure then places them
 * against the size the superclass measured. The value given to setLayoutStyle decides whether the
 * icon shows and where the title sits. Styles other than 0, 1 and 2 leave the icon visibility and
 * title bounds as an earlier pass left them.
 */
package com.tencent.qqlivetv.arch.component;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import layout.ComponentLayout;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;

/**
 * 首页"全部历史"入口
 */
public class HomeHistoryEntranceComponent extends AbstractLogoTextComponent {
    ImageComponent outerGlow;
    ImageComponent innerGlow;
    MarqueeTextDrawable titleText;
    ImageComponent iconImage;

    /**
     * -1 matches none of the handled styles, so until a style is set onMeasure neither shows nor
     * hides the icon.
     */
    private int layoutStyle = -1;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean force, ComponentLayout.LayoutSize size) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, force, size);

        int w = getWidth();
        int h = getHeight();

        // Both glows reach 20 units past every edge so the halo can draw outside the tile, e.g. a
        // 300x200 tile gives bounds (-20, -20, 320, 220).
        outerGlow.setVisibleBounds(-20, -20, w + 20, h + 20);
        innerGlow.setVisibleBounds(-20, -20, w + 20, h + 20);

        int iw = iconImage.getDrawableWidth();
        int ih = iconImage.getDrawableHeight();
        // The icon keeps its drawable's own size and is pinned to the bottom-right corner.
        iconImage.setVisibleBounds(w - iw, h - ih, w, h);

        // Leaves a 24-unit margin on each side, e.g. a 300-wide tile caps the title at 252.
        titleText.setMaxWidthDesign(w - 24 - 24);

        // 样式0：隐藏图标，文字垂直居中；样式1、2：显示图标，文字靠上
        if (layoutStyle == 0) {
            iconImage.setVisible(false);
            int th = titleText.getHeightDesign();
            // Centers the title vertically, e.g. h=120 and th=40 give top 40 and bottom 80.
            titleText.setVisibleBounds(24, (h-th)/2, w - 24, (h+th)/2);
        } else if (layoutStyle == 1 ||
                layoutStyle == 2) {
            iconImage.setVisible(true);
            titleText.setVisibleBounds(24, 16, w - 24, h);
        }
    }

    /**
     * Only stores the style; it takes effect when onMeasure next runs.
     */
    public void setLayoutStyle(int layoutStyle) {
        if (layoutStyle == this.layoutStyle) {
            return;
        }

        this.layoutStyle = layoutStyle;
    }

    public void setLogoDrawable(Drawable drawable) {
        iconImage.setDrawable(drawable);
    }

    public void setDotVisible(boolean displayed) {
    }

    public void setFocusLogo(Drawable drawable) {
    }

    public void setFocusBackground(Drawable drawable) {
        innerGlow.setDrawable(drawable);
    }

    public void setTitleColors(ColorStateList colorStateList) {
        titleText.setTextColors(colorStateList);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(outerGlow, innerGlow, titleText, iconImage);

        setFocusedElements(innerGlow);
        setUnfocusedElements(outerGlow);

        outerGlow.setDrawable(DrawableGetter.getDrawable(R.drawable.historyEntranceShadow));
        iconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.historyEntranceIcon));
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        titleText.setMaxLines(1);
        // The title text is fixed here and nothing else in this class changes it.
        titleText.setTextIfChanged("全部历史");
        titleText.setTextSizeDesign(32);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
