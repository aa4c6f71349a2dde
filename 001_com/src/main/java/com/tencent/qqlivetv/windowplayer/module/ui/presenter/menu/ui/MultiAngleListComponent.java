/*
 * Draws one tile of a multi-angle list as a canvas of nodes: a cover image with a bottom menu bar
 * and a one-line title, an optional corner badge, an overlay with a subtitle for highlighted
 * items, a playing animation and a focus shadow. onCreate builds the element tree and the fixed
 * styling. onLayout places every node from the current width and height. The setters change
 * content or state afterwards. onCreate dereferences every node field, so each must already hold a
 * node when it runs.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.ui;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.AnimatedDrawableNode;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.YjViewColors;

/**
 * 多视角列表项Component
 */
public class MultiAngleListComponent extends TVBaseComponent {
    TextNode title;
    TextNode subtitle;
    ColorNode listBackground;
    DrawableNode cover;
    ColorNode carouselBg;
    DrawableNode menuBar;
    DrawableNode badge;
    DrawableNode focusShadow;
    AnimatedDrawableNode playingIndicator;

    @Override
    public void onCreate() {
        super.onCreate();
        // listBackground is the parent element of the other eight nodes.
        addElement(listBackground, new Element[]{cover, badge, menuBar, carouselBg, subtitle, title, playingIndicator, focusShadow});
        setFocusedElement(new Element[]{focusShadow});

        title.setMaxLines(1);
        title.setTextColor(DrawableGetter.getColor(R.color.white));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(24.0F);
        menuBar.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_video_menubar));
        listBackground.setColor(DrawableGetter.getColor(R.color.ui_color_gray_3_100));
        cover.setScaleType(ImageView.ScaleType.FIT_XY);
        carouselBg.setColor(DrawableGetter.getColor(R.color.carousel_image_bg));
        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));
        subtitle.setTextSize(42.0F);
        subtitle.setGravity(17);
        // The indicator starts hidden, and setPlaying is the only method here that shows it again.
        playingIndicator.setVisible(false);
        playingIndicator.setAutoStart(true);
        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_selector_view_focus_shadow));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize params) {
        super.onLayout(l, t, changed, params);
        int width = getWidth();
        int height = getHeight();

        // The playing indicator is a 24 by 20 box, inset 18 from the right and 4 from the bottom;
        // on a 332 by 186 tile it spans (290,162) to (314,182).
        playingIndicator.setDesignRect(width - 24 - 18, height - 24, width - 18, height - 4);

        cover.setDesignRect(0, 0, width, height);

        // The menu bar is a 75-high strip along the bottom edge, sitting behind the title.
        menuBar.setDesignRect(0, height - 75, width, height);

        // The max width and the rect give the title the same room: on a 332-wide tile, 332 - 118 =
        // 214 and 232 - 18 = 214.
        title.setMaxWidth(width - 118);
        // The title is measured after its max width is set, so its rect can be bottom-aligned with
        // exactly that content height.
        int titleHeight = title.getContentHeight();
        title.setDesignRect(18, height - titleHeight, width - 100, height);
        carouselBg.setDesignRect(0, 0, width, height);
        subtitle.setDesignRect(0, 0, width, height);
        // The shadow reaches 60 units past each edge, so it draws outside the tile's own bounds.
        focusShadow.setDesignRect(-60, -60, width + 60, height + 60);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.setText(subtitle);
    }

    /**
     * Shows or hides the overlay and the subtitle together; the subtitle text itself is left
     * unchanged.
     */
    public void setHighlighted(boolean highlighted) {
        subtitle.setVisible(highlighted);
        carouselBg.setVisible(highlighted);
    }

    public void setCover(Drawable drawable) {
        cover.setDrawable(drawable);
    }

    public DrawableNode getCover() {
        return cover;
    }

    /**
     * The badge rect uses getWidth() at call time and is right-aligned 10 units from the right
     * edge and 10 from the top. A 60 by 30 badge on a 332-wide tile lands at (262,10)-(322,40),
     * and a 0 by 0 call collapses it to the point (322,10).
     */
    public void setBadge(Drawable drawable, int width, int height) {
        badge.setDrawable(drawable);
        badge.setDesignRect(getWidth() - width - 10, 10, getWidth() - 10, height + 10);
        invalidate();
    }

    public DrawableNode getBadge() {
        return badge;
    }

    /**
     * Playing swaps the title colour and sets the animated playing drawable; not playing restores
     * the normal colour and clears the drawable before hiding the indicator.
     */
    public void setPlaying(boolean playing) {
        if (playing) {
            title.setTextColor(YjViewColors.getPlayingTextColor());
            playingIndicator.setDrawable(DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_focused));
        } else {
            title.setTextColor(YjViewColors.getNormalTextColor());
            playingIndicator.setDrawable(null);
        }
        this.playingIndicator.setVisible(playing);
    }
}
