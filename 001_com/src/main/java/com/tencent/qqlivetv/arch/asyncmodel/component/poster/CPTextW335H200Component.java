/*
 * Fixed 335 x 200 text card built on a lottie component. The same text goes to two nodes in one
 * box: titleText is shown while unfocused and subtitleText while focused. A corner cover image is
 * placed by layoutCover. applyUiType picks the subtitle colour and the corner drawable from the UI
 * type. All sizes and bounds are set inside onMeasure.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.uikit.UiType;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class CPTextW335H200Component extends CPLottieComponent {
    ImageComponent bgImage;
    ImageComponent coverImage;
    ImageComponent titleBgImage;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bgImage, titleBgImage, titleText, subtitleText, coverImage, lottieDrawable);
        setFocusedElement(titleBgImage, subtitleText);
        setUnFocusElement(bgImage, titleText);

        // The lottie drawable is a normal element, while the other nodes are split by focus.
        setNormalElement(lottieDrawable);

        // The default UI type is applied before the text sizes are set; it sets colours and
        // drawables only.
        applyUiType(UiType.UI_NORMAL);

        titleText.setTextSizeDesign(28);
        titleText.setMaxLines(2);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxWidthDesign(303);
        titleText.setGravity(Gravity.TOP | Gravity.LEFT);

        subtitleText.setTextSizeDesign(28);
        subtitleText.setMaxLines(2);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxWidthDesign(303);
        subtitleText.setGravity(Gravity.TOP | Gravity.LEFT);

        setSpeed(0.5f);
    }

    @Override
    protected void onMeasure(int w, int h, boolean b, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, b, layoutSize);

        // The size is forced to 335 x 200 whatever sizes are passed in, and the nodes are placed
        // here rather than in a layout pass.
        layoutSize.setSize(335, 200);

        // Both backgrounds extend 20 units past every edge. The two text nodes share one box from
        // 72 down to 48 above the bottom, 303 wide to match their maximum width.
        bgImage.setVisibleBounds(-20, -20, 335 + 20, 200 + 20);
        titleBgImage.setVisibleBounds(-20, -20, 335 + 20, 200 + 20);
        titleText.setVisibleBounds(16, 72, 335 - 16, 200 - 48);
        subtitleText.setVisibleBounds(16, 72, 335 - 16, 200 - 48);
    }

    public ImageComponent getCoverImage() {
        return coverImage;
    }

    public void setCoverDrawable(Drawable drawable) {
        coverImage.setDrawable(drawable);
        // A cover that was hidden becomes visible again as soon as it gets a drawable.
        if (!coverImage.isVisibleFlag()) {
            coverImage.setVisible(true);
        }
    }

    /**
     * Shows or hides the title in both its unfocused and its focused form.
     */
    public void setTitleVisible(boolean visible) {
        titleText.setVisible(visible);
        subtitleText.setVisible(visible);
    }

    /**
     * The focus frame is the image drawn around the card while focused.
     */
    public void setFocusFrameVisible(boolean visible) {
        titleBgImage.setVisible(visible);
    }

    public void setTitleBgImage(Drawable drawable) {
        titleBgImage.setDrawable(drawable);
    }

    public void setText(String text) {
        titleText.setTextIfChanged(text);
        subtitleText.setTextIfChanged(text);
        requestLayout();
    }

    public void applyUiType(UiType uiType) {
        int normalTextColor = DrawableGetter.getColor(R.color.skin_color_normal_text);
        titleText.setTextColor(normalTextColor);
        // selectPair chooses between the two resource ids according to uiType, for both the
        // subtitle colour and the corner drawable.
        subtitleText.setTextColor(DrawableGetter.getColor(uiType.selectPair(R.color.skin_color_x, R.color.skin_color_lower_component_lvg0)));
        bgImage.setDrawable(DrawableGetter.getDrawable(R.drawable.feedback_ic_background_pic));
        Drawable icon = DrawableGetter.getDrawable(uiType.selectPair(R.drawable.upper_left_plus, R.drawable.upper_left_checkmark));
        titleBgImage.setDrawable(icon);
    }

    @Override
    protected void onRecycle() {

    }

    public void setMainDrawable(Drawable drawable) {

    }

    public void layoutCover(int width, int height) {
        // The cover is pinned 10 units from the top and from the right. For example, width 60 and
        // height 40 give the bounds 265, 10, 325, 50.
        coverImage.setVisibleBounds(335 - 10 - width, 10, 335 - 10, height + 10);
    }
}
