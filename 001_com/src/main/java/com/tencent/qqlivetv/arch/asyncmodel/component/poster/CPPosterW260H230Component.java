/*
 * Square-ish poster tile with a picture, a single-line centred title and a highlight drawn 60
 * units outside the tile while focused. A separate background node, built in onCreateBackground
 * and placed in layoutBackground, is the selected-state element. On focus the title switches from
 * an end ellipsis to a marquee.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import layout.ComponentLayout;

public class CPPosterW260H230Component extends TVBaseComponent {
    ImageComponent backgroundImage;
    ImageComponent posterImage;
    MarqueeTextDrawable titleText;
    /**
     * Created in onCreateBackground; layoutBackground relies on it, so that hook must have run
     * first.
     */
    private ImageComponent backgroundNode;

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(backgroundImage, posterImage, titleText);
        setFocusedElement(backgroundImage);
        // image
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.highlight_bg));
        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);
        // title
        titleText.setTextSizeDesign(32);
        titleText.setForceStateful(true);
        titleText.setTextColor(DrawableGetter.getColor(R.color.skin_color_lower_component_lvx0));
        titleText.setLoopCount(-1);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreateBackground() {
        super.onCreateBackground();
        ImageComponent background = ImageComponent.create();
        backgroundNode = background;
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.feedback_ic_background_pic));
        addElement(backgroundNode);
        setSelectedElement(backgroundNode);
    }

    public void setHighlightDrawable(Drawable drawable) {
        backgroundImage.setDrawable(drawable);
    }

    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public void setTitle(CharSequence title) {
        // Returning early on equal text skips the content description update and the layout
        // request.
        if (TextUtils.equals(titleText.getText(), title)) {
            return;
        }
        setContentDescription(title);
        titleText.setTextIfChanged(title);
        requestLayout();
    }

    public void setPosterDrawable(Drawable drawable) {
        posterImage.setDrawable(drawable);
    }

    @Override
    protected void onMeasure(int w, int h, boolean focused, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(w, h, focused, layoutSize);
    }

    @Override
    public void onLayout() {
        int w = getWidth();
        int h = getHeight();

        // The highlight extends 60 units past every edge.
        backgroundImage.setVisibleBounds(-60, -60, w + 60, h + 60);

        posterImage.setVisibleBounds(0, 0, w, h);

        int textHeight = titleText.getHeightDesign();
        // The title is inset 20 units on each side, sits 44 units above the bottom and is as tall
        // as its measured text. For example, w 260, h 230 and a text height of 40 give the bounds
        // 20, 146, 240, 186.
        titleText.setMaxWidthDesign(w - 40);
        titleText.setVisibleBounds(20, h - 44 - textHeight, w - 20, h - 44);
    }

    @Override
    protected void layoutBackground() {
        super.layoutBackground();
        int w = getWidth();
        int h = getHeight();
        // The selected background extends 20 units past every edge, less than the 60-unit focus
        // highlight.
        backgroundNode.setVisibleBounds(-20, -20, w + 20, h + 20);
    }

    @Override
    protected void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        titleText.setEllipsize(focused ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
    }
}
