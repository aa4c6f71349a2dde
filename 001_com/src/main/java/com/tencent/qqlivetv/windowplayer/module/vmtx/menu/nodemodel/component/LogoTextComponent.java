/*
 * Draws a fixed-size row made of a background, a focus frame, an optional icon, an arrow and a
 * single-line title, all laid out in design pixels. Callers set the drawables, title, size and two
 * text colors. Changing the icon or the size requests a new layout, in which onLayout centres the
 * icon and title together, or the title alone. Focus changes swap the title between the normal and
 * focused colors. LogoTextComponentBinder assigns the child elements before onCreate adds them.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.menu.nodemodel.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

import layout.ComponentLayout;

/**
 * 图标+文本的通用组件
 */
public class LogoTextComponent extends BaseComponent {

    private static final int DEFAULT_WIDTH = AutoDesignUtils.designpx2px(434.0F);
    private static final int DEFAULT_HEIGHT = AutoDesignUtils.designpx2px(88.0F);
    private static final int ICON_SPACING = AutoDesignUtils.designpx2px(20.0F);

    ImageComponent backgroundImage;
    ImageComponent focusImage;
    ImageComponent iconImage;
    ImageComponent arrowImage;
    MarqueeTextDrawable titleText;

    /**
     * The size reported by onMeasure and used as the design-pixel frame in onLayout; only setSize
     * changes it.
     */
    private int componentWidth = DEFAULT_WIDTH;
    private int componentHeight = DEFAULT_HEIGHT;
    /**
     * Icon size in design pixels, taken from the icon's intrinsic size; a zero in either dimension
     * makes onLayout lay out the row as if there were no icon.
     */
    private int iconWidth = 0;
    private int iconHeight = 0;
    private int normalTextColor = DrawableGetter.getColor(ResourceIds.textNormalColor);
    private int focusedTextColor = DrawableGetter.getColor(ResourceIds.textFocusedColor);

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);

        // 切换文字颜色
        if (gainFocus) {
            titleText.setTextColor(focusedTextColor);
        } else {
            titleText.setTextColor(normalTextColor);
        }
    }

    @Override
    protected void onMeasure(int l, int t, boolean lostFocus, ComponentLayout.LayoutSize layout) {
        super.onMeasure(l, t, lostFocus, layout);

        // The row reports its configured size whatever the title length; the title's own size only
        // affects centring.
        layout.setMeasuredSize(componentWidth, componentHeight);
    }

    /**
     * 有图标时，图标与文字作为整体水平居中，图标在文字左侧；
     * 没有图标时，文字单独水平居中。
     */
    @Override
    public void onLayout() {
        super.onLayout();

        backgroundImage.setDesignRect(0, 0, componentWidth, componentHeight);

        focusImage.setDesignRect(0, 0, componentWidth, componentHeight);

        // The title's measured size comes in pixels and is converted so it can be mixed with the
        // design-pixel frame.
        int textWidth = AutoDesignUtils.px2designpx(titleText.getMeasuredWidth());
        int textHeight = AutoDesignUtils.px2designpx(titleText.getMeasuredHeight());

        int textLeft, textTop;
        if (iconWidth > 0 && iconHeight > 0) {
            // Centres icon, spacing and title as one block: width 434, icon 40, title 200 and
            // spacing 20 give (434-40-200-20)>>1 = 87, so the icon spans 87..127 and the title
            // starts at 147.
            textLeft = (componentWidth - iconWidth - textWidth - ICON_SPACING) >> 1;

            int iconLeft = textLeft;
            int iconTop = (componentHeight - iconHeight) >> 1;
            iconImage.setDesignRect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);
            // The arrow takes the icon's exact rect; onCreate registers the arrow among the
            // focused elements and the icon among the unfocused ones.
            arrowImage.setDesignRect(iconLeft, iconTop, iconLeft + iconWidth, iconTop + iconHeight);

            textLeft += iconWidth + ICON_SPACING;
        } else {
            // With no icon, the icon and arrow get zero-sized rects and the title is centred
            // alone.
            iconImage.setDesignRect(0, 0, 0, 0);
            arrowImage.setDesignRect(0, 0, 0, 0);

            textLeft = (componentWidth - textWidth) >> 1;
        }

        // Vertical centring is the same in both branches; a title taller than the row gets a
        // negative top.
        textTop = (componentHeight - textHeight) >> 1;

        titleText.setDesignRect(textLeft, textTop, textLeft + textWidth, textTop + textHeight);
    }

    public void setArrowDrawable(Drawable drawable) {
        arrowImage.setDrawable(drawable);
    }

    public ImageComponent getBackgroundImage() {
        return backgroundImage;
    }

    public ImageComponent getIconImage() {
        return iconImage;
    }

    public ImageComponent getFocusImage() {
        return focusImage;
    }

    public ImageComponent getArrowImage() {
        return arrowImage;
    }

    public void setBackgroundDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public void setIconDrawable(Drawable drawable) {
        boolean requestLayout = true;
        // Clearing an icon that was never set skips the relayout; the cached icon size is reset
        // either way.
        if (drawable == null) {
            if (iconImage.hasDrawable()) {
                iconImage.setDrawable(null);
            } else {
                requestLayout = false;
            }

            iconWidth = 0;
            iconHeight = 0;
        } else {
            iconImage.setDrawable(drawable);

            // Drawable.getIntrinsicWidth/Height return -1 for drawables without an intrinsic size,
            // which onLayout then treats like having no icon.
            iconWidth = AutoDesignUtils.px2designpx(drawable.getIntrinsicWidth());
            iconHeight = AutoDesignUtils.px2designpx(drawable.getIntrinsicHeight());
        }


        if (requestLayout) {
            requestLayout();
        }
    }

    public void setFocusDrawable(Drawable drawable) {
        focusImage.setDrawable(drawable);
    }

    public void setSize(int width, int height) {
        // An unchanged size is a no-op, so repeated calls do not trigger a layout.
        if (componentWidth == width && componentHeight == height) return;

        componentWidth = width;
        componentHeight = height;
        requestLayout();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setNormalTextColor(int color) {
        normalTextColor = color;
        // While focused, the new color is only stored and shows at the next focus loss.
        if (!isFocused()) {
            titleText.setTextColor(color);
        }
    }

    public void setFocusedTextColor(int color) {
        focusedTextColor = color;
        if (isFocused()) {
            titleText.setTextColor(color);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The binder must have assigned all five elements before this runs, since each is
        // dereferenced here.
        addElement(backgroundImage, focusImage, iconImage, arrowImage, titleText);
        setFocusedElement(focusImage, arrowImage);
        setUnFocusElement(backgroundImage, iconImage);

        titleText.setTextSize(32.0F);
        // The later setTextColor(normalTextColor) overrides this, so the unfocused color is the
        // one that shows first.
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.textDefaultColor));
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setMarqueeEnabled(true, -1);
        titleText.setTextColor(normalTextColor);
    }
}
