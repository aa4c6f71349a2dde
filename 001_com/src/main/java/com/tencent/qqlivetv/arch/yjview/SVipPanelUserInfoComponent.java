/*
 * Draws a user info card in one of two forms chosen by isVip. A non-member sees a centered avatar.
 * A member sees a level icon with a corner mark, a bold title with a small icon after it, and a
 * two-line subtitle. A button near the bottom has its own flag. setVip and setShowButton store a
 * flag and call updateVisibility. onMeasure reads the canvas and button sizes every time, so their
 * setters take effect at the next measure.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import layout.ComponentLayout;

/**
 * 会员购用户信息UI
 * 这里按会员是否开通划分两套UI
 */
public class SVipPanelUserInfoComponent extends BaseComponent {
    ImageComponent bg;

    // 未开通会员时显示的微件
    ImageComponent avatar;

    // 会员开通信息面板微件
    ImageComponent levelIcon;
    ImageComponent levelMark;
    MarqueeTextDrawable title;
    ImageComponent icon;
    MarqueeTextDrawable subtitle;

    // 按钮微件
    ImageComponent button;

    /**
     * 宽默认408
     */
    private int canvasWidth = 408;

    /**
     * 高默认480
     */
    private int canvasHeight = 480;

    /**
     * 按钮宽度，默认360
     */
    private int buttonWidth = 360;

    /**
     * 按钮高度，默认142
     */
    private int buttonHeight = 142;

    /**
     * 底部边距，默认30
     */
    private int bottomMargin = 30;

    /**
     * Chooses between the member and non-member element sets; the default false shows only the
     * avatar.
     */
    private boolean isVip = false;

    /**
     * Controls the button separately from isVip; the default false hides it.
     */
    private boolean showButton = false;

    /**
     * Before creation the flags are only stored. onCreate ends by calling this method, so values
     * set earlier still apply.
     */
    private void updateVisibility() {
        if (!isCreated()) {
            return;
        }
        avatar.setVisible(!isVip);
        levelIcon.setVisible(isVip);
        levelMark.setVisible(isVip);
        title.setVisible(isVip);
        icon.setVisible(isVip);
        subtitle.setVisible(isVip);
        button.setVisible(showButton);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, layoutSize);

        int width = canvasWidth;
        int height = canvasHeight;
        layoutSize.setSize(width, height);

        bg.setVisibleBounds(0, 0, width, height);

        // The 80-px avatar is centered horizontally; at the default width of 408 it spans
        // 164..244, from 24 to 104.
        avatar.setVisibleBounds((width - 80) / 2, 24, (width - 80) / 2 + 80, 104);

        levelIcon.setVisibleBounds(24, 36, 104, 116);
        // The mark is a 24x24 square in the level icon's bottom-right corner, at 80..104 by
        // 92..116.
        levelMark.setVisibleBounds(levelIcon.getVisibleRight() - 24, levelIcon.getVisibleBottom() - 24, levelIcon.getVisibleRight(), levelIcon.getVisibleBottom());

        // Title and subtitle start at x=120, 16 right of the level icon. The title's box must be
        // set before the icon, which is placed from the title's right edge. A 64x48 icon drawable
        // becomes 32*64/48=42 wide, and a zero drawable height falls back to the raw width.
        title.setVisibleBounds(124 - 4, 36, title.getWidthDesign() + 124 - 4, 36 + title.getHeightDesign());

        // 图标高度固定32，宽度按图片比例缩放
        icon.setVisibleBounds(title.getVisibleRight() + 8, title.getVisibleRect().centerY() - 16,
                title.getVisibleRight() + 8 + (icon.getDrawableHeight() > 0 ? (32 * icon.getDrawableWidth()) / icon.getDrawableHeight() : icon.getDrawableWidth()), title.getVisibleRect().centerY() + 16);

        subtitle.setVisibleBounds(124 - 4, 85, subtitle.getWidthDesign() + 124 - 4, 85 + subtitle.getHeightDesign());

        // The button is centered horizontally and sits bottomMargin above the bottom edge; with
        // the defaults it spans 24..384 by 308..450.
        button.setVisibleBounds((width - buttonWidth) >> 1, height - bottomMargin - buttonHeight,
                (width + buttonWidth) >> 1, height - bottomMargin);
    }

    public ImageComponent getBg() {
        return bg;
    }

    public ImageComponent getAvatar() {
        return avatar;
    }

    public ImageComponent getLevelIcon() {
        return levelIcon;
    }

    public ImageComponent getLevelMark() {
        return levelMark;
    }

    public MarqueeTextDrawable getTitle() {
        return title;
    }

    public ImageComponent getButton() {
        return button;
    }

    public ImageComponent getIcon() {
        return icon;
    }

    public MarqueeTextDrawable getSubtitle() {
        return subtitle;
    }

    /**
     * 是否是vip
     */
    public void setVip(boolean isVip) {
        this.isVip = isVip;
        updateVisibility();
    }

    /**
     * 画布大小
     */
    public void setCanvasSize(int width, int height) {
        // Nothing here requests a layout; the new size is used only at the next onMeasure.
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    /**
     * 按钮大小和偏移
     */
    public void setButtonSize(int width, int height, int offset) {
        // offset becomes the gap below the button, read in onMeasure like the canvas size.
        this.buttonWidth = width;
        this.buttonHeight = height;
        this.bottomMargin = offset;
    }

    public void setShowButton(boolean showButton) {
        this.showButton = showButton;
        updateVisibility();
    }

    /**
     * VIP标题vip图标
     */
    public void setIcon(Drawable drawable) {
        this.icon.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        addElement(bg, avatar, levelIcon, levelMark, title, icon, subtitle, button);

        avatar.setRoundType(RoundType.ALL);
        // A radius of half the 80 design width makes the avatar a circle.
        avatar.setRadius(AutoDesignUtils.designpx2px(40.0F));

        bg.setDrawable(DrawableGetter.getDrawable(R.drawable.svipPanelUserInfoBackground));

        title.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryText));
        title.setMaxLines(1);
        title.setMaxWidthDesign(160);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSizeDesign(28.0F);
        title.setFakeBold(true);

        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        subtitle.setTextColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.svipPanelSubtitle));
        // Unlike the one-line title, the subtitle may wrap to two lines within 264.
        subtitle.setMaxLines(2);
        subtitle.setMaxWidthDesign(264);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setTextSizeDesign(24.0F);

        updateVisibility();
    }

}
