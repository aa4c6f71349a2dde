/*
 * Draws one episode tile with a picture in a top band 188 units high and a two-line description
 * below it. The image and text elements are assigned by
 * PicTextEpisodeComponent_LordaTo.onAttached. onCreate registers the elements and sets their fixed
 * styling, and onMeasure lays them out against the component's width and height. The setters swap
 * text or drawables and request a redraw. A private flag records the playing state; updatePlaying
 * restyles only when that state changes, and onRecycled resets it so a reused tile starts in the
 * not-playing look.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.BaseComponent;
import com.lanvenex.video.hive.element.ImageElement;
import com.lanvenex.video.hive.element.TextElement;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;

public class PicTextEpisodeComponent extends BasePicTextEpisodeComponent {
    ImageElement posterImage;
    ImageElement pictureImage;
    ImageElement focusShadow;
    ImageElement menuBarBg;
    ImageElement playIcon;
    ImageElement maskBg;
    TextElement titleText;
    ImageElement labelBackground;//剧集名称添加背景
    TextElement descText;
    ImageElement cornerImage;

    // 播放中状态
    private boolean focused = false;

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(posterImage, pictureImage, menuBarBg, labelBackground, titleText, maskBg, descText, focusShadow, playIcon, cornerImage);
        setFocusedElement(focusShadow);

        pictureImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        menuBarBg.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_video_menubar));
        posterImage.setDrawable(loadDrawable(R.drawable.default_image_bg));

        labelBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_gray));
        // The title and its label background stay hidden until setTitle receives non-empty text.
        labelBackground.setVisible(false);
        titleText.setFontSize(28.0F);
        titleText.setColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        titleText.setVisible(false);
        descText.setMaxLines(2);
        descText.setLineSpacing(AutoDesignUtils.designpx2px(10.0F), 1.0F);
        descText.setFontSize(28.0F);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        maskBg.setDrawable(DrawableGetter.getDrawable(R.drawable.transparent_90));
        // The play icon starts hidden; onFocusChanged, applyPlayingStyle and setPlayIconVisible
        // later decide when it shows.
        playIcon.setVisible(false);
        playIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));
        cornerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_view_focus_shadow));
    }

    @Override
    public void onFocusChanged(boolean drawCodeRate) {
        super.onFocusChanged(drawCodeRate);
        // While playing, applyPlayingStyle keeps the icon visible, so the drawCodeRate value is
        // applied to the icon only when not playing.
        if (!focused) {
            playIcon.setVisible(drawCodeRate);
        }
    }

    @Override
    protected void onMeasure(int viewWidth, int viewHeight, boolean recalc, BaseComponent.Builder builder) {
        super.onMeasure(viewWidth, viewHeight, recalc, builder);

        // The passed sizes are replaced with the component's own width and height read after
        // super.onMeasure.
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The shadow extends 60 units past every edge; for example, a 334x300 tile gives a shadow
        // from (-60,-60) to (394,360).
        focusShadow.setDesignRect(-60, -60, viewWidth + 60, viewHeight + 60);

        posterImage.setDesignRect(0, 0, viewWidth, 188);
        pictureImage.setDesignRect(0, 0, viewWidth, 188);
        menuBarBg.setDesignRect(0, 88, viewWidth, 188);
        // Title and label are laid out only while visible, and the label width follows the
        // measured text: text 100 wide gives a background from x 8 to 140.
        if (titleText.isVisible()) {
            titleText.setMaxWidth(viewWidth - 36);
            titleText.setDesignRect(24, 142, viewWidth - 24, 170);

            labelBackground.setDesignRect(8, 136, titleText.getTextWidth() + 40, 180);
        }
        // The mask covers everything from the bottom of the 188-high picture band down to the
        // tile's bottom edge.
        maskBg.setDesignRect(0, 188, viewWidth, viewHeight);

        descText.setMaxWidth(viewWidth - 32);
        descText.setMaxLines(2);
        descText.setDesignRect(8, 198, viewWidth - 16, viewHeight);

        // The icon has a fixed x range of 242 to 334 and ends 34 units below the bottom edge;
        // height 300 gives y 242 to 334.
        playIcon.setDesignRect(242, viewHeight - 58, 334, viewHeight + 34);
    }

    @Override
    public void setPlaying(boolean show) {
        // Passes the current focus so the icon stays visible if playing turns off while the tile
        // is focused.
        updatePlaying(show, isFocused());
    }


    @Override
    public void updatePlaying(boolean fill, boolean focus) {
        // Restyles only when the playing state changes, so a repeated call with the same fill does
        // nothing even if focus differs.
        if (focused != fill) {
            focused = fill;
            applyPlayingStyle(focus);
        }
    }

    /** Colour and icon for the playing state in focused. */
    private void applyPlayingStyle(boolean focus) {
        final int color;
        if (focused) {
            color = DrawableGetter.getColor(R.color.ui_color_orange_100);
        } else {
            color = DrawableGetter.getColor(R.color.white);
        }
        titleText.setColor(color);
        descText.setColor(color);
        playIcon.setDrawable(DrawableGetter.getDrawable(focused ? R.drawable.common_icon_playing_focus_normal
                : R.drawable.common_icon_play_focus_normal));
        // The icon shows while playing, or when not playing but focused; for example, fill false
        // with focus true leaves the plain play drawable visible.
        boolean playingDrawVisible = (focused || focus);
        playIcon.setVisible(playingDrawVisible);
    }

    @Override
    protected void onRecycled() {
        super.onRecycled();
        // The flag is reset before restyling so a recycled tile returns to white text, the play
        // drawable and a hidden icon.
        focused = false;
        applyPlayingStyle(false);
    }

    @Override
    public void showCornerImage(int cornerWith, int cornerHeight) {
        // Anchors the corner image at a right edge of 322 and 10 units from the top; a 60x30
        // corner spans x 262 to 322 and y 10 to 40.
        cornerImage.setDesignRect(322 - cornerWith, 10, 322, cornerHeight + 10);
        cornerImage.setVisible(true);
    }

    @Override
    public void hideCornerImage() {
        cornerImage.setVisible(false);
    }

    @Override
    public ImageElement getPictureImage() {
        return pictureImage;
    }

    @Override
    public ImageElement getCornerImage() {
        return cornerImage;
    }

    @Override
    public void setCornerDrawable(Drawable drawable) {
        cornerImage.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void setTitle(CharSequence text) {
        titleText.setText(text);
        // Empty or null text hides both the title and its background, which also makes onMeasure
        // skip laying them out.
        boolean visible = !TextUtils.isEmpty(text);
        titleText.setVisible(visible);
        labelBackground.setVisible(visible);
        invalidate();
    }

    @Override
    public void setDescription(CharSequence text) {
        descText.setText(text);
        invalidate();
    }

    @Override
    public void setPictureDrawable(Drawable drawable) {
        pictureImage.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void setPlayIconVisible(boolean show) {
        // Sets visibility directly, and a later onFocusChanged or playing-state change can
        // override it.
        playIcon.setVisible(show);
    }
}
