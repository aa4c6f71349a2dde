/*
 * Draws a circle-shaped interactive item entirely on a canvas, using drawing elements for the
 * background, focus shadow, status tags, icon and text instead of child views. Image sources are
 * network drawables: each setter registers a property callback and then sets a URL, and when the
 * image changes the callback copies the drawable into the matching canvas element and invalidates
 * the view. onLayout places every element from the view width, the changeViewSize flag and the
 * view tag, which is expected to be a CircleTagCallStatus. drawElements then picks, by focus state
 * and tag, which tag drawable and which of the two main-text copies appear. reset clears the
 * drawables so the view can be refilled.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.annotation.TargetApi;
import android.content.Context;
import androidx.databinding.Observable;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.svideo.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CircleInteractionViewInfo;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssNetworkDrawable;

/**
 * 圆圈交互view
 *
 */
public class CircleInteractionView extends SpecifySizeView {

    /**
     * Canvas elements drawn by drawElements. The images for the background, shadow, tags and icon
     * arrive from the CssNetworkDrawable fields below through the callbacks.
     */
    private CanvasDrawableElement focusShadowDrawable = new CanvasDrawableElement();
    private CanvasDrawableElement backgroundDrawable = new CanvasDrawableElement();
    private CanvasDrawableElement iconDrawable = new CanvasDrawableElement();
    private CanvasTextElement mainText = new CanvasTextElement();
    private CanvasTextElement mainTextMarquee = new CanvasTextElement();
    private CanvasTextElement secondaryText = new CanvasTextElement();
    private CanvasTextElement cornerText = new CanvasTextElement();
    /**
     * Network sources: circleImage feeds backgroundDrawable, focusShadowImage feeds
     * focusShadowDrawable, and cornerTagImage feeds iconDrawable rather than cornerText.
     */
    private CssNetworkDrawable focusShadowImage = new CssNetworkDrawable();
    private CssNetworkDrawable circleImage = new CssNetworkDrawable();
    private CssNetworkDrawable cornerTagImage = new CssNetworkDrawable();
    /**
     * Four tag slots. At most one is drawn per frame, chosen by focus state and by whether the tag
     * is NO_CALL_ACTION or HAS_CALL_ACTION.
     */
    private CanvasDrawableElement unfocusedNoCallTag = new CanvasDrawableElement();
    private CanvasDrawableElement focusedNoCallTag = new CanvasDrawableElement();
    private CanvasDrawableElement unfocusedHasCallTag = new CanvasDrawableElement();
    private CanvasDrawableElement focusedHasCallTag = new CanvasDrawableElement();
    /**
     * Sources for the four tag slots: the UnAction images fill the NoCall slots and the Action
     * images fill the HasCall slots.
     */
    private CssNetworkDrawable unfocusedUnActionTag = new CssNetworkDrawable();
    private CssNetworkDrawable focusedUnActionTag = new CssNetworkDrawable();
    private CssNetworkDrawable unfocusedActionTag = new CssNetworkDrawable();
    private CssNetworkDrawable focusedActionTag = new CssNetworkDrawable();
    /**
     * Only stored and returned by its accessors; no drawing or layout code here reads it.
     */
    private boolean viewClickedAgain;
    /**
     * Read only in onLayout, so a change takes effect at the next layout pass.
     */
    private boolean changeViewSize;
    private CircleInteractionViewInfo viewInfo;

    public CircleInteractionView(Context context) {
        this(context, null);
    }

    public CircleInteractionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both the three- and four-argument constructors reset the flags and register the elements;
     * the shorter constructors chain down to the three-argument one.
     */
    public CircleInteractionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewClickedAgain = false;
        changeViewSize = false;
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircleInteractionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        viewClickedAgain = false;
        changeViewSize = false;
        initViews();
    }


    public boolean isChangeViewSize() {
        return changeViewSize;
    }

    public void setChangeViewSize(boolean changeViewSize) {
        this.changeViewSize = changeViewSize;
    }

    public boolean isViewClickedAgain() {
        return viewClickedAgain;
    }

    public void setViewClickedAgain(boolean viewClickedAgain) {
        this.viewClickedAgain = viewClickedAgain;
    }

    public CircleInteractionViewInfo getViewInfo() {
        return viewInfo;
    }

    public void setViewInfo(CircleInteractionViewInfo viewInfo) {
        this.viewInfo = viewInfo;
    }

    /**
     * Registers the elements with the base view and fixes their styles. mainText ends in an
     * ellipsis and is capped at 260 wide, while mainTextMarquee holds the same text set to scroll;
     * drawElements shows one or the other depending on focus. setGravity(17) is Gravity.CENTER,
     * which centres cornerText in its box.
     */
    private void initViews() {
        addDrawElement(backgroundDrawable);
        addDrawElement(focusShadowDrawable);
        addDrawElement(unfocusedNoCallTag);
        addDrawElement(focusedNoCallTag);
        addDrawElement(unfocusedHasCallTag);
        addDrawElement(focusedHasCallTag);
        addDrawElement(iconDrawable);
        addDrawElement(mainText);
        addDrawElement(mainTextMarquee);
        addDrawElement(secondaryText);
        addDrawElement(cornerText);
        backgroundDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);
        unfocusedNoCallTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        focusedNoCallTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        unfocusedHasCallTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        focusedHasCallTag.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconDrawable.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mainText.setTextSize(36f);
        mainText.setTextColor(DrawableGetter.getColor(R.color.text_color_h1));
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setMaxLines(1);
        mainText.setMaxWidth(260);


        //create marquee text
        mainTextMarquee.setTextSize(36f);
        mainTextMarquee.setTextColor(DrawableGetter.getColor(R.color.text_color_h1));
        mainTextMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mainTextMarquee.setMarqueeRepeatLimit(-1);
        mainTextMarquee.setMaxLines(1);

        secondaryText.setTextSize(32f);
        secondaryText.setTextColor(DrawableGetter.getColor(R.color.text_color_s4));
        secondaryText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        secondaryText.setMarqueeRepeatLimit(-1);
        secondaryText.setMaxLines(1);

        cornerText.setTextSize(36f);
        cornerText.setTextColor(DrawableGetter.getColor(R.color.text_color_h1));
        cornerText.setGravity(17);
        cornerText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        cornerText.setMarqueeRepeatLimit(-1);
        cornerText.setMaxLines(1);

        // Circle cropping is applied to circleImage, the source that feeds backgroundDrawable.
        circleImage.setCircleCrop(true);

        setDrawMode(4);
    }


    @Override
    public void onSizeChanged(int w, int h) {
        super.onSizeChanged(w, h);
    }

    /**
     * Centres the element's drawable horizontally within size and vertically on the line y =
     * interval. For example, size 260, a 120x40 drawable and interval 260 give the rect 70,240 to
     * 190,280. Odd heights lose a pixel to integer division. An element with no drawable keeps its
     * previous rect.
     */
    private void layoutElement(CanvasDrawableElement element, int size, int interval) {
        if (element.hasDrawable()) {
            int width = element.getDrawableWidth();
            int height = element.getDrawableHeight();
            int left = (size - width) / 2;
            int right = (size + width) / 2;
            element.setRect(left, interval - height / 2, right, interval + height / 2);
        }
    }

    /**
     * Treats the circle as a square whose side is the view width w, places every row below it as
     * an offset from w, and uses h only as the bottom of the secondary text. Text widths are read
     * at layout time, so text set afterwards is centred only at the next layout.
     */
    @Override
    public void onLayout(int w, int h, boolean changed) {
        super.onLayout(w, h, changed);
        int circleWidth = w;
        int mainTextWidth = mainText.getTextWidth();
        int subTextWidth = secondaryText.getTextWidth();
        int dx = 20;
        int cornerSize = 56;
        int shadow = 32;
        int iconLeft = 20;
        // Centres each text row under the circle and clamps at 0 when the text is wider than the
        // circle. With w = 260, a 200-wide text gets 30 to 230, and a 300-wide text gives -20,
        // which is clamped to 0, spanning 0 to 260.
        int mainTextLeft = (circleWidth - mainTextWidth) / 2;
        int subTextLeft = (circleWidth - subTextWidth) / 2;
        if (mainTextLeft < 0) {
            mainTextLeft = 0;
        }
        if (subTextLeft < 0) {
            subTextLeft = 0;
        }
        // The inset form shrinks the circle by dx = 20 on every side, pulls the shadow in to 12
        // beyond the edge and moves the icon and corner text in by 20. The icon stays 56x96 in
        // both forms.
        if (isChangeViewSize()) {
            backgroundDrawable.setRect(dx, dx, circleWidth - dx, circleWidth - dx);
            focusShadowDrawable.setRect(-12, -12, circleWidth + 12, circleWidth + 12);
            iconDrawable.setRect(iconLeft, iconLeft, 76, 116);
            cornerText.setRect(iconLeft, iconLeft + dx, iconLeft + cornerSize, iconLeft + cornerSize);
            // getTag() is compared by identity with the enum constant. Only NONE takes the tighter
            // text rows; a null or any other tag falls to the else branch, which leaves room for a
            // tag row that drawElements then never draws.
            if (getTag() == CircleTagCallStatus.NONE) {
                mainText.setRect(mainTextLeft, circleWidth + 14, circleWidth - mainTextLeft, circleWidth + 65);
                mainTextMarquee.setRect(mainTextLeft, circleWidth + 14, circleWidth - mainTextLeft, circleWidth + 65);
                secondaryText.setRect(subTextLeft, circleWidth + 70, circleWidth - subTextLeft, h);
            } else {
                // With a tag present, the main text moves 34 px further down in both forms (48
                // instead of 14, 68 instead of 34) to clear the tag centred at y = 280 or y = 260.
                mainText.setRect(mainTextLeft, circleWidth + 48, circleWidth - mainTextLeft, circleWidth + 99);
                mainTextMarquee.setRect(mainTextLeft, circleWidth + 48, circleWidth - mainTextLeft, circleWidth + 99);
                secondaryText.setRect(subTextLeft, circleWidth + 104, circleWidth - subTextLeft, h);
            }

            //当焦点放在视图上时在视图上显示的标签的位置
            layoutElement(unfocusedNoCallTag, circleWidth, 280);
            layoutElement(focusedNoCallTag, circleWidth, 280);
            layoutElement(unfocusedHasCallTag, circleWidth, 280);
            layoutElement(focusedHasCallTag, circleWidth, 280);
        } else {
            // The plain form uses the full width for the circle and lets the shadow spill shadow =
            // 32 px outside the view on every side.
            backgroundDrawable.setRect(0, 0, circleWidth, circleWidth);
            focusShadowDrawable.setRect(-shadow, -shadow, circleWidth + shadow, circleWidth + shadow);
            iconDrawable.setRect(0, 0, 56, 96);
            cornerText.setRect(0, 20, 56, 56);

            if (getTag() == CircleTagCallStatus.NONE) {
                mainText.setRect(mainTextLeft, circleWidth + 34, circleWidth - mainTextLeft, circleWidth + 70);
                mainTextMarquee.setRect(mainTextLeft, circleWidth + 34, circleWidth - mainTextLeft, circleWidth + 70);
                secondaryText.setRect(subTextLeft, circleWidth + 80, circleWidth - subTextLeft, h);
            } else {
                mainText.setRect(mainTextLeft, circleWidth + 68, circleWidth - mainTextLeft, circleWidth + 110);
                mainTextMarquee.setRect(mainTextLeft, circleWidth + 68, circleWidth - mainTextLeft, circleWidth + 110);
                secondaryText.setRect(subTextLeft, circleWidth + 115, circleWidth - subTextLeft, h);
            }

            //当焦点放在视图上时在视图上显示的标签的位置
            layoutElement(unfocusedNoCallTag, circleWidth, 260);
            layoutElement(focusedNoCallTag, circleWidth, 260);
            layoutElement(unfocusedHasCallTag, circleWidth, 260);
            layoutElement(focusedHasCallTag, circleWidth, 260);
        }

    }

    @Override
    protected void onDrawBackground(Canvas c) {
        drawElements(c);
    }

    @Override
    protected void onDrawOverlay(Canvas c) {
        drawElements(c);
    }

    /**
     * Draws in a fixed order: background, then the shadow and tag, then the texts, icon, corner
     * text and secondary text, so later items paint over earlier ones. Focus shows the shadow, the
     * focused tag and the scrolling text copy; no focus hides the shadow and shows the unfocused
     * tag and the ellipsized copy.
     */
    @Override
    protected void drawElements(Canvas c) {
        //background
        backgroundDrawable.draw(c);

        if (isFocused()) {
            //焦点在园上是显示的阴影
            focusShadowDrawable.draw(c);

            //焦点时在园上显示的标签
            if (getTag() == CircleTagCallStatus.NO_CALL_ACTION) {
                focusedNoCallTag.draw(c);
            } else if (getTag() == CircleTagCallStatus.HAS_CALL_ACTION) {
                focusedHasCallTag.draw(c);
            }

            // Visibility is switched before the draw calls below, so the swap between the two text
            // copies shows in the same frame that focus changes.
            mainText.setVisible(false);
            mainTextMarquee.setVisible(true);
        } else {

            //未获取焦点是在园上显示的标签
            if (getTag() == CircleTagCallStatus.NO_CALL_ACTION) {
                unfocusedNoCallTag.draw(c);
            } else if (getTag() == CircleTagCallStatus.HAS_CALL_ACTION) {
                unfocusedHasCallTag.draw(c);
            }

            mainTextMarquee.setVisible(false);
            mainText.setVisible(true);

        }
        mainText.draw(c);
        mainTextMarquee.draw(c);
        iconDrawable.draw(c);
        cornerText.draw(c);
        secondaryText.draw(c);
    }

    /**
     * Maps 1, 2 and 3 to fixed placeholder icons; 0, negative and any other value fall back to the
     * tip icon.
     */
    private void setCornerTagDefaultDrawable(int defaultTag) {
        if (defaultTag == 1) {
            cornerTagImage.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.action_tag_vip));
        } else if (defaultTag == 2) {
            cornerTagImage.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.action_tag_new));
        } else if (defaultTag == 3) {
            cornerTagImage.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.action_tag_live));
        } else {
            cornerTagImage.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.action_tag_tip));
        }
    }

    public void setCornerText(CharSequence cornerText) {
        this.cornerText.setText(cornerText);
        markDirtyAndInvalidate();
    }

    /**
     * Clears the background, icon and tag drawables and every network source.
     * focusShadowDrawable's current drawable is not nulled here, and the registered property
     * callbacks remain attached.
     */
    @Override
    public void reset() {
        super.reset();
        backgroundDrawable.setDrawable(null);
        iconDrawable.setDrawable(null);
        unfocusedNoCallTag.setDrawable(null);
        unfocusedHasCallTag.setDrawable(null);
        focusedNoCallTag.setDrawable(null);
        focusedHasCallTag.setDrawable(null);

        circleImage.clear();
        focusShadowImage.clear();
        cornerTagImage.clear();
        unfocusedUnActionTag.clear();
        focusedUnActionTag.clear();
        unfocusedActionTag.clear();
        focusedActionTag.clear();
    }

    /**
     * Both copies receive the text, so the swap on focus change never shows different strings.
     */
    public void setMainText(CharSequence mainText) {
        this.mainText.setText(mainText);
        //create marquee text
        this.mainTextMarquee.setText(mainText);
        markDirtyAndInvalidate();
    }

    public void setSecondaryText(CharSequence secondaryText) {
        this.secondaryText.setText(secondaryText);
        markDirtyAndInvalidate();
    }

    /**
     * 设置园内图
     *
     * @param drawableUrl url 图片地址
     */
    public void setCircleDrawableUrl(String drawableUrl) {
        // The callback is registered before setUrl so that an image delivered during setUrl still
        // reaches backgroundDrawable. The same resource serves as both placeholder and error
        // image.
        circleImage.addOnPropertyChangedCallback(backgroundCallback);
        circleImage.setDefaultResId(R.drawable.contextmenu_bg_focused);
        circleImage.setErrorResource(R.drawable.contextmenu_bg_focused);
        circleImage.setUrl(drawableUrl);
    }

    /**
     * 设置园阴影
     *
     * @param drawableUrl 图片地址
     */
    public void setFocusShadowDrawableUrl(String drawableUrl) {
        setFocusShadowImage(drawableUrl, false);
    }

    /**
     * isVip only picks the placeholder shadow. A null or empty URL skips setUrl, so the
     * placeholder alone is used. The other URL setters here pass the URL on unchecked.
     */
    public void setFocusShadowImage(String drawableUrl, boolean isVip) {
        focusShadowImage.addOnPropertyChangedCallback(focusShadowCallback);
        if (isVip) {
            focusShadowImage.setDefaultResId(R.drawable.common_260_round_focus_shadow_vip);
        } else {
            focusShadowImage.setDefaultResId(R.drawable.common_260_round_focus_shadow_normal);
        }

        if (!TextUtils.isEmpty(drawableUrl)) {
            focusShadowImage.setUrl(drawableUrl);
        }
    }

    /**
     * 未获取焦点时园上显示的标签
     *
     * @param drawableUrl url 图片地址
     */
    public void setUnFocusUnActionTagDrawableUrl(String drawableUrl) {
        unfocusedUnActionTag.addOnPropertyChangedCallback(unfocusedNoCallTagCallback);
        unfocusedUnActionTag.setDefaultResId(R.drawable.rounded_rectangle_bg_no_call_normal);
        unfocusedUnActionTag.setUrl(drawableUrl);
    }

    /**
     * 获取焦点时园上显示的标签
     *
     * @param drawableUrl 图片地址
     */
    public void setFocusUnActionTagDrawableUrl(String drawableUrl) {
        focusedUnActionTag.addOnPropertyChangedCallback(focusedNoCallTagCallback);
        focusedUnActionTag.setDefaultResId(R.drawable.rounded_rectangle_bg_no_call_focus);
        focusedUnActionTag.setUrl(drawableUrl);
    }

    /**
     * 未获取焦点时园上显示的标签
     *
     * @param drawableUrl url 图片地址
     */
    public void setUnFocusActionTagDrawableUrl(String drawableUrl) {
        unfocusedActionTag.addOnPropertyChangedCallback(unfocusedHasCallTagCallback);
        unfocusedActionTag.setDefaultResId(R.drawable.rounded_rectangle_bg_has_call_normal);
        unfocusedActionTag.setUrl(drawableUrl);
    }

    /**
     * 获取焦点时园上显示的标签
     *
     * @param drawableUrl 图片地址
     */
    public void setFocusActionTagDrawableUrl(String drawableUrl) {
        focusedActionTag.addOnPropertyChangedCallback(focusedHasCallTagCallback);
        focusedActionTag.setDefaultResId(R.drawable.rounded_rectangle_bg_has_call_focus);
        focusedActionTag.setUrl(drawableUrl);
    }

    /**
     * 圆圈角标logo
     *
     * @param drawableUrl url 图片地址
     */
    public void setCornerTag(String drawableUrl, int defaultTag) {
        // The resolved image is copied into iconDrawable, which is drawn in the icon rect at the
        // top-left, not into cornerText.
        cornerTagImage.addOnPropertyChangedCallback(iconCallback);
        setCornerTagDefaultDrawable(defaultTag);
        cornerTagImage.setUrl(drawableUrl);
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        // Sets the shadow directly, bypassing focusShadowImage; a later focusShadowCallback firing
        // will overwrite it.
        focusShadowDrawable.setDrawable(drawable);
        markDirtyAndInvalidate();
    }

    /**
     * Each callback below ignores the property id and copies whatever drawable its source
     * currently holds, null included, into one canvas element, then redraws. The cast requires the
     * observable to be a CssNetworkDrawable, which holds for every registration in this class.
     */
    private Observable.OnPropertyChangedCallback backgroundCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            backgroundDrawable.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    private Observable.OnPropertyChangedCallback iconCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            iconDrawable.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    private Observable.OnPropertyChangedCallback focusShadowCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            focusShadowDrawable.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    private Observable.OnPropertyChangedCallback unfocusedNoCallTagCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            unfocusedNoCallTag.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    private Observable.OnPropertyChangedCallback focusedNoCallTagCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            focusedNoCallTag.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    private Observable.OnPropertyChangedCallback unfocusedHasCallTagCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            unfocusedHasCallTag.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    private Observable.OnPropertyChangedCallback focusedHasCallTagCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            Drawable drawable = ((CssNetworkDrawable) observable).getDrawable();
            focusedHasCallTag.setDrawable(drawable);
            markDirtyAndInvalidate();
        }
    };

    /**
     * Used as the view tag. NONE drops the tag row and raises the text, while HAS_CALL_ACTION and
     * NO_CALL_ACTION choose which pair of tag drawables is drawn.
     */
    public enum CircleTagCallStatus {
        NONE,
        HAS_CALL_ACTION,
        NO_CALL_ACTION,
    }
}
