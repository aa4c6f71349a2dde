package com.tencent.qqlivetv.sidestatusbar.view;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import app.score.NetworkImageNode;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

/**
 * Draws a card from canvas nodes: a rounded background with a focus background, two full-size
 * picture canvases, a small logo at the bottom right, a one-line title, a subtitle with a second
 * copy, and an optional red dot. The lists given to setFocusedElement and setUnFocusElement pair
 * each node with a counterpart: background with focusBackground, leftPicCanvas with
 * rightPicCanvas, leftPic with rightPic, and subtitleView with subtitleShadow. onMeasure places
 * every node from the width and height plus titleMargin and subtitleMargin. Setters change content
 * and call requestLayout when sizes matter, so onMeasure runs again.
 */
public class LogoTextOnLeftPicComponent extends AbstractLogoTextComponent {

    DrawableNode background;
    DrawableNode leftPic;
    DrawableNode rightPic;
    DrawableNode focusBackground;
    protected TextNode titleView;
    protected TextNode subtitleView;
    protected TextNode subtitleShadow;
    protected DrawableNode redDot;

    protected NetworkImageNode leftPicCanvas;
    protected NetworkImageNode rightPicCanvas;

    /**
     * Only Gravity.RIGHT changes anything: it moves the red dot next to the title in layoutRedDot.
     */
    private int titleGravity = -1;
    /**
     * Distances from the card bottom to the bottom of the title (56) and of the subtitle (22).
     */
    private int titleMargin = 56;
    private int subtitleMargin = 22;

    @Override
    public void onCreate() {
        super.onCreate();
        // background is the base element and the rest are drawn in list order, so the titles sit
        // above the pictures and the canvases come right after the focus background.
        addElement(background, new Element[]{focusBackground, leftPicCanvas, rightPicCanvas, leftPic, subtitleView, rightPic, subtitleShadow, titleView, redDot});
        setFocusedElement(focusBackground, rightPicCanvas, rightPic, subtitleShadow);
        setUnFocusElement(background, leftPicCanvas, leftPic, subtitleView);

        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray_corner_radius26));
        focusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_focus_radius26));

        redDot.setDrawable(DrawableGetter.getDrawable(R.drawable.red_dot_icon));
        // Hidden until setRedDotVisible(true) is called.
        redDot.setVisible(false);

        leftPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The two logo nodes use the design border width as their corner radius, while
        // rightPicCanvas uses a fixed radius of 26.
        leftPic.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        leftPic.setRoundType(RoundType.ALL);

        rightPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightPic.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        rightPic.setRoundType(RoundType.ALL);

        // Only rightPicCanvas is rounded here. leftPicCanvas gets the same styling only through
        // setCircleIcon(true).
        rightPicCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        rightPicCanvas.setCornerRadius(26);
        rightPicCanvas.setRoundType(RoundType.ALL);

        titleView.setTextSize(28);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxLines(1);

        subtitleView.setTextSize(23);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setMaxLines(1);

        subtitleShadow.setTextSize(23);
        subtitleShadow.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleShadow.setEllipsize(TextUtils.TruncateAt.END);
        subtitleShadow.setMaxLines(1);
    }

    @Override
    public void onMeasure(int l, int t, boolean changed, ComponentLayout.LayoutSize wrapper) {
        super.onMeasure(l, t, changed, wrapper);

        int w = getWidth();
        int h = getHeight();

        // Both backgrounds extend 34 beyond each edge. For example, w=200 and h=100 give (-34,
        // -34, 234, 134).
        final int margin = 34;

        background.setDesignRect(-margin, -margin, w + margin, h + margin);
        focusBackground.setDesignRect(-margin, -margin, w + margin, h + margin);

        // Both picture canvases cover the card exactly.
        leftPicCanvas.setDesignRect(0, 0, w, h);
        rightPicCanvas.setDesignRect(0, 0, w, h);

        int picLength = 68;
        final int rightMargin = 20;
        final int bottomMargin = 16;


        // The logo is anchored 20 in from the right and 16 up from the bottom, and grows left and
        // up. For example, w=200, h=100 and an 80x40 drawable give L=180-68=112, R=180,
        // T=84-40=44, B=84.
        int leftPicL = w - rightMargin;
        int leftPicR = w - rightMargin;
        int leftPicB = h - bottomMargin;
        int leftPicT = h - bottomMargin;
        // 计算左边图片宽度，不超过picLength
        int picNodeWidth = leftPic.getDrawableWidth();
        if (picNodeWidth > picLength) {
            picNodeWidth = picLength;
        }
        leftPicL -= picNodeWidth;
        // 计算左边图片高度，不超过picLength
        picNodeWidth = leftPic.getDrawableHeight();
        if (picNodeWidth > picLength) {
            picNodeWidth = picLength;
        }
        // 根据图片高度计算上边坐标
        leftPicT -= picNodeWidth;

        leftPic.setDesignRect(leftPicL, leftPicT, leftPicR, leftPicB);
        // rightPic takes the same rect, so the two logos occupy the same spot.
        rightPic.setDesignRect(leftPicL, leftPicT, leftPicR, leftPicB);

        // 计算红点坐标
        int redDotWidth = redDot.getDrawableWidth();
        int redDotHeight = redDot.getDrawableHeight();
        // This centres the dot on the top-right corner, but layoutRedDot below sets its final
        // rect.
        redDot.setDesignRect(w - redDotWidth / 2,
                -redDotHeight / 2,
                w + redDotWidth / 2,
                redDotHeight / 2);
        // 按底部边距计算标题左边及上边
        int titleL = 32;
        int titleTextWidth = titleView.getTextWidth();
        if (titleTextWidth > w) {
            titleTextWidth = w;
        }
        int titleT = h - titleMargin;
        int titleTextHeight = titleView.getTextHeight();
        if (titleTextHeight > h) {
            titleTextHeight = h;
        }
        titleT -= titleTextHeight;
        titleView.setDesignRect(titleL, titleT, titleL + titleTextWidth, h - titleMargin);

        final int rightTextMargin = 32;
        // 根据标题位置调整红点
        layoutRedDot(w - rightTextMargin,
                h - titleMargin - titleTextHeight,
                w, h);

        // The subtitle reuses the same variables and left edge. For example, h=100 with a text
        // height of 25 gives top 53 and bottom 78.
        titleL = rightTextMargin;
        titleTextWidth = subtitleView.getTextWidth();
        if (titleTextWidth > w) {
            titleTextWidth = w;
        }
        titleTextHeight = subtitleView.getTextHeight();
        if (titleTextHeight > h) {
            titleTextHeight = h;
        }
        subtitleView.setDesignRect(titleL, h - subtitleMargin - titleTextHeight, titleL + titleTextWidth, h - subtitleMargin);
        // The two subtitle copies share one rect, so only their colour differs.
        subtitleShadow.setDesignRect(titleL, h - subtitleMargin - titleTextHeight, titleL + titleTextWidth, h - subtitleMargin);
    }

    /**
     * The dot is centred on the corner, or placed at titleL plus 10 when it follows the title.
     */
    protected void layoutRedDot(int titleL, int titleT, int w, int h) {
        int redDotWidth = redDot.getDrawableWidth();
        int redDotHeight = redDot.getDrawableHeight();
        // By default the dot is centred on the top-right corner. With w=200 and a 20x20 dot, it
        // spans (190, -10, 210, 10).
        int redX = w - redDotWidth / 2;
        int redY = -redDotHeight / 2;
        // This branch needs both Gravity.RIGHT and a non-empty title. For example, titleL=168,
        // titleT=14 and a 20x20 dot give (168, 4, 188, 24).
        if (titleGravity == Gravity.RIGHT && !TextUtils.isEmpty(titleView.getText())) {
            redX = titleL - redDotWidth / 2;
            redX += 10;
            redY = titleT - redDotHeight / 2;
        }

        redDot.setDesignRect(redX, redY, redX + redDotWidth, redY + redDotHeight);
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
    }

    @Override
    protected void onRecycle() {
        // Both margins become 0, not the starting values of 56 and 22, so a recycled card places
        // its text at the bottom edge until setTitle and setSubtitle supply margins.
        super.onRecycle();
        subtitleMargin = 0;
        titleMargin = 0;
        titleGravity = -1;
    }

    public void setTitle(CharSequence title, int titleMargin) {
        // The title is updated only when the margin or the text content differs. TextUtils.equals
        // compares content and treats two nulls as equal.
        if (this.titleMargin != titleMargin || !TextUtils.equals(titleView.getText(), title)) {
            // Called before and after the change. Each call only requests a layout.
            notifyTitleChanged(title);
            titleView.setText(title);
            this.titleMargin = titleMargin;
            notifyTitleChanged(title);
        }
    }
    /**
     * The title's text or margin changes the layout, so the component lays out again, as
     * setSubtitle does for the subtitle.
     */
    private void notifyTitleChanged(CharSequence title) {
        requestLayout();
    }


    public void setSubtitle(CharSequence subTitle, int subTitleMargin) {
        if (this.subtitleMargin != subTitleMargin || !TextUtils.equals(subtitleView.getText(), subTitle)) {
            // Both subtitle copies get the same text so that their measured rects match.
            subtitleView.setText(subTitle);
            subtitleShadow.setText(subTitle);
            this.subtitleMargin = subTitleMargin;
            requestLayout();
        }
    }

    public void setBackgroundPicUrl(String leftBg) {
        // The same URL feeds both canvases. requestLayout follows so onMeasure runs again.
        leftPicCanvas.setImageUrl(leftBg);
        rightPicCanvas.setImageUrl(leftBg);
        requestLayout();
    }

    public void setCircleIcon(boolean is_circle_icon) {
        // Passing false returns at once and does not undo an earlier true.
        if(!is_circle_icon)return;
        leftPicCanvas.setScaleType(ImageView.ScaleType.CENTER_CROP);
        leftPicCanvas.setCornerRadius(26);
        leftPicCanvas.setRoundType(RoundType.ALL);
    }

    @Override
    public void setTitleColor(ColorStateList color) {
        titleView.setTextColors(color);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setSubtitleColor(int color) {
        subtitleView.setTextColor(color);
        subtitleShadow.setTextColor(color);
    }

    @Override
    public void setFocusDrawable(Drawable focusDrawable) {
        // No layout is requested: the focus background's rect depends only on the card size.
        focusBackground.setDrawable(focusDrawable);
    }

    @Override
    public void setRedDotVisible(boolean showRedDot) {
        redDot.setVisible(showRedDot);
    }

    @Override
    public void setLogoDrawable(Drawable leftBg) {
        // The logo rect depends on the drawable's size, capped at 68, so a new drawable needs a
        // fresh layout. The same holds for setFocusLogoDrawable.
        leftPic.setDrawable(leftBg);
        requestLayout();
    }

    @Override
    public void setFocusLogoDrawable(Drawable rightBg) {
        rightPic.setDrawable(rightBg);
        requestLayout();
    }

    public void setBackgroundDrawable(Drawable bg) {
        background.setDrawable(bg);
    }
}
