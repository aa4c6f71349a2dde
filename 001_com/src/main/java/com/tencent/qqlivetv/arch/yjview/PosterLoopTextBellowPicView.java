/*
 * Draws a looping poster card whose title sits below the picture when idle. When focused, the
 * title moves onto a mask over the picture's lower edge, and a label chip sits above whichever
 * text is showing. refreshLayout lays out the focused elements when focused, the idle ones when
 * not focused, and both when the size is fixed, using picHeight as the line between picture and
 * text. setSizeAndMarkDirty stores that height in a field read by drawing, getPicBottom and
 * getTagsContainerHeight, which see 0 until it runs. The text setters copy one title into both the
 * idle and focused elements and request a new layout.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lanvenex.svideo.R;
import app.ui.text.BaseDrawableView;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class PosterLoopTextBellowPicView extends PosterLoopView {
    //待图片绘制完成后绘制的层
    private CanvasDrawableElement focusBackground = new CanvasDrawableElement();

    private CanvasDrawableElement labelBackground = new CanvasDrawableElement();
    private CanvasDrawableElement labelLogo = new CanvasDrawableElement();
    // text
    private CanvasTextElement mainText = new CanvasTextElement(); // 常态文本
    /**
     * Focused copy of the title; it may wrap to three lines while mainText keeps to one.
     */
    private CanvasTextElement focusMainText = new CanvasTextElement(); // 焦点态文本
    private CanvasTextElement labelText = new CanvasTextElement();

    /**
     * Picture height in design units, saved by setSizeAndMarkDirty.
     */
    private int picHeight;

    // focus layers: 按照绘制的先后顺序排列
    private BaseDrawableView[] focusLayers = new BaseDrawableView[]{
            focusShadowCanvas,
            focusBackground,
            focusMainText,
    };

    /**
     * The one- and two-argument constructors chain here, so initViews runs once per construction
     * path.
     */
    public PosterLoopTextBellowPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PosterLoopTextBellowPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public PosterLoopTextBellowPicView(Context context) {
        this(context, null);
    }

    public PosterLoopTextBellowPicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Registers the six elements and sets their styles. The label is capped at 260 wide and one
     * line, and both title copies end with an ellipsis.
     */
    private void initViews() {
        addDrawElement(mainText);
        addDrawElement(focusMainText);
        addDrawElement(labelText);
        addDrawElement(focusBackground);
        addDrawElement(labelBackground);
        addDrawElement(labelLogo);

        mainText.setLineSpacing(6f, 1.0f);

        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));
        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_gray));

        mainText.setTextColor(DrawableGetter.getColor(2131034326));
        labelText.setTextColor(DrawableGetter.getColor(2131034318));

        focusMainText.setTextColor(DrawableGetter.getColor(2131034281));
        mainText.setTextSize(30.0F);
        labelText.setTextSize(28.0F);

        focusMainText.setTextSize(30.0F);
        labelText.setMaxWidth(260);

        labelText.setMaxLines(1);
        labelText.setEllipsize(TextUtils.TruncateAt.END);
        mainText.setEllipsize(TextUtils.TruncateAt.END);
        focusMainText.setEllipsize(TextUtils.TruncateAt.END);

        mainText.setMaxLines(1);
        focusMainText.setMaxLines(3);
    }

    /**
     * A fixed-size view runs both blocks, so it keeps focused and idle rectangles ready. Example
     * for the focused block with picHeight 300 and a visible 40-high focused title: mask top 256,
     * bottom 256 + 40 + 13 + 11 = 320, and title 267..307.
     */
    @Override
    protected void refreshLayout(int width, int height, int picHeight) {
        int labelTextWidth = labelText.getTextWidth();
        int labelTextHeight = labelText.getTextHeight();

        boolean isFm = isFocused();
        boolean fixedSize = isSizeFixed();
        // focus state
        if (isFm || fixedSize) {
            //layout focus state
            int paddingLeft = 12;
            // The width is set before the height is read because wrapping decides the height; 24
            // off the width matches the 12 padding on each side.
            focusMainText.setMaxWidth(width - 2 * paddingLeft);
            int focusMainTextHeight = focusMainText.getTextHeight();

            int focusTextBgHeight = 0;
            // A hidden focused title adds no height, so the mask keeps only its 13 + 11 of
            // padding.
            if (focusMainText.isVisible()) {
                focusTextBgHeight += focusMainTextHeight;
            }

            // bottom margin of the focus background
            focusTextBgHeight += 13;
            int focusTop = picHeight - 44;
            int focusBottom = focusTop + focusTextBgHeight + 11;

            int fmMainTextTop = focusTop + 11;
            //layout focus text bg
            focusBackground.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), focusTop - DesignUIUtils.getBorderLarge(), width + 4 + DesignUIUtils.getBorderLarge(), focusBottom + DesignUIUtils.getBorderLarge());

            focusMainText.setDesignRect(paddingLeft, fmMainTextTop, width - paddingLeft, fmMainTextTop + focusMainTextHeight);

            // The label is placed only when the focused title shows, 16 above the mask top; a
            // 36-high label gets centre 256 - 16 - 18 = 222. Otherwise the label keeps its last
            // rectangles.
            if (focusMainText.isVisible()) {
                //layout focus label item
                int labelTextCenterY = focusTop - 16 - labelTextHeight / 2;

                //layout label_icon in bottom left corner
                int labelIconLeft = DesignUIUtils.getBorderSmall() + 8;
                labelLogo.setDesignRect(labelIconLeft, labelTextCenterY - 12, labelIconLeft + 24, labelTextCenterY + 12);

                // 改了角标左侧的logo，要根据文字偏移，避免重叠显示
                int labelBackgroundWidth = DesignUIUtils.getBorderSmall() * 2 + labelTextWidth;
                // A logo pushes the text right by 30 and widens the chip by 30 so the chip still
                // covers both.
                if (labelLogo.hasDrawable()) {
                    labelIconLeft += 30;
                    labelBackgroundWidth += 30;
                }

                int labelTextLeft = labelIconLeft;
                labelText.setDesignRect(labelTextLeft, labelTextCenterY - labelTextHeight / 2, labelTextLeft + labelTextWidth, labelTextCenterY + labelTextHeight / 2);

                //label background label_bg
                labelBackground.setDesignRect(8, labelTextCenterY - (DesignUIUtils.getBorderMedium() * 2 + labelTextHeight) / 2, 8 + labelBackgroundWidth, labelTextCenterY + (DesignUIUtils.getBorderMedium() * 2 + labelTextHeight) / 2);
            }

            if (focusMainText.isVisible()) {
                // The shadow reaches down to the mask bottom when the mask shows text; otherwise
                // it covers only the picture, using the height stored in setSizeAndMarkDirty.
                onLayoutPadding(0, 0, width, focusBottom);
            } else {
                onLayoutPadding(0, 0, width, this.picHeight);
            }
        }

        // normal state，或者始终要进行布局的组件
        if (!isFm || fixedSize) {
            int paddingLeft = 14;
            mainText.setMaxWidth(width - 2 * paddingLeft);

            int mainTextHeight = mainText.getTextHeight();

            // The idle title starts 12 below the picture, in the area under it.
            mainText.setDesignRect(paddingLeft, picHeight + 12, width - paddingLeft, picHeight + 12 + mainTextHeight);

            // The idle label is centred inside the picture near its bottom; picHeight 300 and a
            // 36-high label give 300 - 12 - 26 = 262.
            int labelTextCenterY = picHeight - 12 - (labelTextHeight + 16) / 2;
            // isFocused() is checked here, not just the outer condition, so a focused fixed-size
            // view keeps the label rectangles from the focused block.
            if (!isFocused()) {
                //layout label_icon in bottom left corner
                int labelIconLeft = DesignUIUtils.getBorderSmall() + 8;
                labelLogo.setDesignRect(labelIconLeft, labelTextCenterY - 12, labelIconLeft + 24, labelTextCenterY + 12);

                // 改了角标左侧的logo，要根据文字偏移，避免重复重复显示
                int labelBackgroundWidth = DesignUIUtils.getBorderSmall() * 2 + labelTextWidth;
                if (labelLogo.hasDrawable()) {
                    labelIconLeft += 30;
                    labelBackgroundWidth += 30;
                }

                int labelTextLeft = labelIconLeft;
                labelText.setDesignRect(labelTextLeft, labelTextCenterY - labelTextHeight / 2, labelTextLeft + labelTextWidth, labelTextCenterY + labelTextHeight / 2);

                // layout label background label_bg
                labelBackground.setDesignRect(8, labelTextCenterY - (DesignUIUtils.getBorderMedium() * 2 + labelTextHeight) / 2,
                        8 + labelBackgroundWidth, labelTextCenterY + (labelTextHeight + DesignUIUtils.getBorderMedium() * 2) / 2);
            }
        }
        super.refreshLayout(width, height, picHeight);
    }

    /**
     * The mask shows only when gaining focus with a visible focused title. Its visibility is set
     * before the superclass call, so the new state is already in place when that runs.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (focusMainText.isVisible()) {
                focusBackground.setVisible(true);
            } else {
                focusBackground.setVisible(false);
            }
        } else {
            focusBackground.setVisible(false);
        }

        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * The pivot sits at the centre of the picture, not of the whole view, so scaling centres on
     * the picture. Both pivot values are converted from design units to pixels.
     */
    @Override
    public void setSizeAndMarkDirty(int width, int height, int picHeight) {
        this.picHeight = picHeight;
        setPivotX(AutoDesignUtils.designpx2px(width / 2f));
        setPivotY(AutoDesignUtils.designpx2px(picHeight / 2f));
        super.setSizeAndMarkDirty(width, height, picHeight);
    }

    /**
     * Layout is requested because the text heights drive the rectangles in refreshLayout.
     */
    @Override
    public void setMainText(CharSequence mainText) {
        super.setMainText(mainText);
        this.mainText.setText(mainText);
        this.focusMainText.setText(mainText);
        markDirtyAndRequestLayout();
    }

    /**
     * Unchanged text returns early. Empty or null text hides chip, text and logo together. Other
     * text shows all three and requests layout only when the chip has a drawable.
     */
    public void setLabelText(CharSequence labelTextContent) {
        if (TextUtils.equals(labelTextContent, labelText.getText())) {
            return;
        }
        labelText.setText(labelTextContent);
        if (TextUtils.isEmpty(labelTextContent)) {
            labelBackground.setVisible(false);
            labelText.setVisible(false);
            labelLogo.setVisible(false);
        } else {
            labelBackground.setVisible(true);
            labelText.setVisible(true);
            labelLogo.setVisible(true);

            if (labelBackground.hasDrawable()) {
                markDirtyAndRequestLayout();
            }
        }
    }

    @Override
    public void setLabelTextLogoDrawable(Drawable labelTextLogoDrawable) {
        labelLogo.setDrawable(labelTextLogoDrawable);

        if (labelBackground.hasDrawable()) {
            markDirtyAndRequestLayout();
        }
    }

    @Override
    public void setLabelTextBgDrawable(Drawable labelTextBgDrawable) {
        labelBackground.setDrawable(labelTextBgDrawable);

        markDirtyAndRequestLayout();
    }

    @Override
    public void setFocusMainTextColor(int color) {
        focusMainText.setTextColor(color);
    }

    /**
     * Both title copies share one size, and layout is requested because their heights change.
     */
    @Override
    public void setMainTextSize(int size) {
        this.mainText.setTextSize(size);
        this.focusMainText.setTextSize(size);
        markDirtyAndRequestLayout();
    }

    /**
     * Only the drawable changes; the mask's rectangle still comes from refreshLayout.
     */
    @Override
    public void setFocusTextLayoutBgDrawable(Drawable focusTextLayoutBgDrawable) {
        focusBackground.setDrawable(focusTextLayoutBgDrawable);
    }

    public void setMainTextColor(int color) {
        mainText.setTextColor(color);
    }

    /**
     * Clears the elements directly, so visibility set by setLabelText is untouched. With the chip
     * drawable gone, setLabelText and setLabelTextLogoDrawable stop requesting layout until
     * setLabelTextBgDrawable supplies one.
     */
    @Override
    public void reset() {
        super.reset();
        mainText.setText((CharSequence) null);
        focusMainText.setText((CharSequence) null);
        labelText.setText((CharSequence) null);
        labelLogo.setDrawable(null);
        labelBackground.setDrawable(null);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        super.onDrawBackground(canvas);
        mainText.draw(canvas);
    }

    /**
     * When focused with the mask showing, the shadow goes through drawShadowClipped with the
     * measured width and picHeight; otherwise it is drawn whole, followed by the mask and focused
     * title. The label, tags, overlay and play icon come last in both states, so they sit above
     * the mask.
     */
    @Override
    protected void drawContent(Canvas canvas) {
        textCanvas.draw(canvas);
        backgroundPicCanvas.draw(canvas);
        if (isFocused()) {
            if (focusBackground.isVisible()) {
                drawShadowClipped(canvas, getMeasuredWidth(), picHeight);
            } else {
                focusShadowCanvas.draw(canvas);
            }
            focusBackground.draw(canvas);
            focusMainText.draw(canvas);
        } else {
            mainText.draw(canvas);
        }
        labelBackground.draw(canvas);
        labelLogo.draw(canvas);
        labelText.draw(canvas);
        for (CanvasDrawableElement tagCanvas : tagCanvases) {
            if (tagCanvas == null) {
                continue;
            }
            tagCanvas.draw(canvas);
        }
        drawOverlay(canvas);
        if (isFocused() || isPlaying()) {
            playStatusIconCanvas.draw(canvas);
        }
    }

    /**
     * Tags are limited to the picture and leave out the text area beneath it.
     */
    @Override
    public int getTagsContainerHeight() {
        return picHeight;
    }

    @Override
    public CharSequence getMainText() {
        return mainText.getText();
    }

    @Override
    public CharSequence getSecondaryText() {
        return labelText.getText();
    }

    public void onFocusStateChanged(boolean focused) {
    }

    /**
     * Returns true when the title of the current state is visible: mainText when idle,
     * focusMainText when focused.
     */
    @Override
    public boolean hasSecondaryText() {
        boolean hasNormalMainText = mainText.isVisible();

        boolean hasFocusMainText = focusMainText.isVisible();

        return (!isFocused() && hasNormalMainText) || (isFocused() && hasFocusMainText);
    }

    /**
     * With a visible focused title the picture is taken to end where the mask starts; picHeight
     * 300 gives 256.
     */
    @Override
    public int getPicBottom() {
        return isFocused() && focusMainText.isVisible() ? picHeight - 44 : picHeight;
    }

    /**
     * Returns focusLayers (shadow, mask and focused title, in drawing order) only when gaining
     * focus with the mask visible, and null otherwise. The array holds the superclass's
     * focusShadowCanvas as it was when this object's fields were initialized.
     */
    @Override
    protected BaseDrawableView[] getAnimatedCanvases(boolean isFocus) {
        if (isFocus && focusBackground.isVisible()) {
            return focusLayers;
        } else {
            return null;
        }
    }
}
