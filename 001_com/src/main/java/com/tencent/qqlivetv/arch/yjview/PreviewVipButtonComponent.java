/*
 * Draws a fixed 224x96 button with separate normal and focused backgrounds and text, placed in the
 * unfocused and focused sets so that each state has its own look. Bounds are set in onLayout
 * rather than onMeasure. Both backgrounds fill the button, and both texts share one box centred
 * from the normal text's measured size. setButtonText writes the same string to both text
 * drawables and requests a new layout.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

/** 小窗vip按钮
 */
public class PreviewVipButtonComponent extends TVBaseComponent {
    ImageComponent normalBackground ;
    ImageComponent focusBackground;
    MarqueeTextDrawable normalText;
    MarqueeTextDrawable focusText;

    /**
     * Copies a Rect's four edges into an element's visible bounds.
     */
    private void applyRect(BaseDrawableView view, Rect rect) {
        view.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize outSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, outSize);
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int left, top;
        Rect rect = new Rect(0, 0, 224, 96);
        applyRect(normalBackground, rect);
        applyRect(focusBackground, rect);

        // center the text inside the 224x96 button
        int textW = AutoDesignUtils.px2designpx(normalText.getFirstLineWidth());
        int textH = AutoDesignUtils.px2designpx(normalText.getLayoutHeight());
        left = (224 - textW) / 2;
        top = (96 - textH) / 2;
        // The focused text reuses the normal text's box. onCreate gives both texts the same size
        // and bold setting, and setButtonText gives them the same string.
        Rect areaRect = new Rect(left, top, left+textW, top+textH);
        applyRect(normalText, areaRect);
        applyRect(focusText, areaRect);
    }

    public void setButtonText(String text) {
        normalText.setTextIfChanged(text);
        focusText.setTextIfChanged(text);
        requestLayout();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(normalBackground, focusBackground, normalText, focusText);
        setUnFocusElement(normalBackground, normalText);
        setFocusedElement(focusBackground, focusText);
        normalBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.previewVipNormalBackground));
        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.previewVipFocusBackground));

        normalText.setTextSizeDesign(32.0f);
        normalText.setTextColor(DrawableGetter.getColor(ResourceIds.colorButtonText));
        normalText.setMaxLines(1);
        normalText.setEllipsize(TextUtils.TruncateAt.END);
        normalText.setGravity(Gravity.CENTER);
        normalText.setFakeBold(true);

        focusText.setTextSizeDesign(32.0f);
        focusText.setTextColor(DrawableGetter.getColor(ResourceIds.colorVipButtonTextFocused));
        focusText.setMaxLines(1);
        focusText.setEllipsize(TextUtils.TruncateAt.END);
        focusText.setGravity(Gravity.CENTER);
        focusText.setFakeBold(true);
    }
}
