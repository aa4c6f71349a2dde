/*
 * Draws a personal-live card as a canvas of nodes. A full-width image covers the top 188 rows, and
 * a header strip holds a small rounded icon and a one-line title. Below that, a band holds a
 * two-line subtitle, and the card also has a play icon and a focus shadow. onCreate builds the
 * tree and fixed styles, and onLayout places the nodes from the width and height. The
 * AbstractPersonalLiveComponent overrides let a view holder set texts and images and switch the
 * playing state.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.util.AbstractPersonalLiveComponent;

public class PersonalLivePicComponent extends AbstractPersonalLiveComponent {

    DrawableNode avatar;
    DrawableNode background;
    DrawableNode cover;
    TextNode title;
    TextNode subtitle;
    ColorNode mask;
    DrawableNode playIcon;
    DrawableNode focusShadow;
    ColorNode container;

    /**
     * Holds the last state applied by setPlaying; it is false initially and is reset to false in
     * onDestroy.
     */
    private boolean playing;

    @Override
    public void onCreate() {
        super.onCreate();
        // container is the parent element of the other eight nodes.
        addElement(container, new Element[]{avatar, background, cover, title, mask, subtitle, focusShadow, playIcon});
        setFocusedElement(new Element[]{focusShadow});
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_personal_live_item_top));
        cover.setRoundType(RoundType.ALL);
        // The 18 design-unit radius is converted to pixels and rounds all four corners of the
        // small icon.
        cover.setRadius(AutoDesignUtils.designpx2px(18.0f));
        container.setColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        title.setTextColor(DrawableGetter.getColor(R.color.white));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);
        title.setTextSize(28.0F);

        // Hidden until setPlaying or setPlayIconVisible shows it.
        playIcon.setVisible(false);
        playIcon.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));

        subtitle.setTextColor(DrawableGetter.getColor(R.color.white));
        subtitle.setMaxLines(2);
        subtitle.setTextSize(28.0F);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);

        mask.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_view_focus_shadow));
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(l, t, changed, params);
        int width = getWidth();
        int height = getHeight();

        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);

        // container and avatar fill only the top 188 rows, and the mask fills from 188 to the
        // bottom. At the 332 by 280 size set by the view holder, that band is 92 high and the
        // subtitle starts at 198.
        container.setDesignRect(0, 0, width, 188);

        avatar.setDesignRect(0, 0, width, 188);

        background.setDesignRect(0, 0, width, 96);
        // The icon is a 36 by 36 square at (16,12); the title starts 10 units to its right at x 62
        // and ends 16 from the right edge.
        cover.setDesignRect(16, 12, 52, 48);
        title.setDesignRect(62, 16, width - 16, 48);
        mask.setDesignRect(0, 188, width, height);
        // The max width equals the rect width, width - 32, so the two-line subtitle wraps inside
        // the 16-unit side margins.
        subtitle.setMaxWidth(width - 16 * 2);
        subtitle.setDesignRect(16, 198, width - 16, height);

        // The play icon has a fixed 92 by 92 box from x 242 to 334 that extends 34 units below the
        // bottom; on a 280-high card it spans y 222 to 314.
        playIcon.setDesignRect(242, height - 58, 334, height + 34);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the flag lets the first setPlaying(true) after recreation pass the change
        // check.
        playing = false;
    }

    @Override
    public void setPlaying(boolean playing) {
        // A call with the current state returns at once, so repeated calls don't recolour or
        // reload the icon.
        if (this.playing != playing) {
            this.playing = playing;
            // Title and subtitle share one colour: one fixed ARGB value while playing, another
            // otherwise.
            int color = this.playing ? 0xFFFF6633 : 0xFFFFFFFF;
            title.setTextColor(color);
            subtitle.setTextColor(color);
            playIcon.setDrawable(DrawableGetter.getDrawable(this.playing ? R.drawable.common_icon_playing_focus_normal :
                    R.drawable.common_icon_play_focus_normal));
            // The icon stays visible while playing whatever the focus; once playback stops it
            // stays visible only while the card is focused.
            boolean newPlayIconVisible = this.playing || isFocused();
            playIcon.setVisible(newPlayIconVisible);
        }
    }

    @Override
    public DrawableNode getCover() {
        return cover;
    }

    @Override
    public DrawableNode getAvatar() {
        return avatar;
    }

    /**
     * Sets both texts, then invalidates once so the card redraws.
     */
    @Override
    public void setTexts(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
        invalidate();
    }

    @Override
    public void setCover(Drawable drawable) {
        cover.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void setAvatar(Drawable drawable) {
        avatar.setDrawable(drawable);
        invalidate();
    }

    @Override
    public void setPlayIconVisible(boolean visible) {
        // Shows or hides the icon without consulting the playing flag.
        playIcon.setVisible(visible);
    }
}
