/*
 * Draws a rounded poster card with a gray placeholder behind it, a badge at the bottom left, a
 * focus drawable reaching past the card, and a one-line title and subtitle stacked and
 * right-aligned near the top right. onCreate styles the nodes, and onMeasure places them from the
 * measured size and the current text sizes. The setters supply the poster, the focus drawable and
 * the texts. The gray background is visible only while no poster drawable is set.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.base.Element;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class StarEmbedPosterW556H312Component extends TVBaseComponent {
    private LightAnimDrawable lightDrawable = new LightAnimDrawable(DrawableGetter.getDrawable(R.drawable.common_light));
    TextNode title;
    TextNode subtitle;
    DrawableNode cover;
    DrawableNode background;
    DrawableNode poster;
    DrawableNode badge;

    @Override
    public void onCreate() {
        super.onCreate();
        // poster is the parent given to addElement and the others go in the array; cover, which
        // receives the focus shadow drawable, is the only element registered as focused.
        addElement(poster, new Element[]{background, badge, cover, title, subtitle});
        setFocusedElement(new Element[]{cover});
        background.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundType(RoundType.ALL);
        background.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));

        poster.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        poster.setRoundType(RoundType.ALL);

        title.setTextSize(36);
        title.setTextColor(DrawableGetter.getColor(R.color.ui_color_pink_100));
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setMaxLines(1);

        subtitle.setTextSize(32);
        subtitle.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitle.setEllipsize(TextUtils.TruncateAt.END);
        subtitle.setMaxLines(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec, boolean changed, ComponentLayout.LayoutSize viewBound) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec, changed, viewBound);
        int width = getWidth();
        int height = getHeight();

        layoutImages(width, height);

        // Texts end 36 px inside the right edge and must not reach within 300 px of the left, so
        // maxWidth = width - 336; e.g. width 556 gives right 520 and maxWidth 220, so a 300 px
        // wide title is clamped and starts at x 300.
        int titleMargin = 16;
        int top = 105;
        int right = width - 36;
        int titleWidth = title.getTextWidth();
        int titleHeight = title.getTextHeight();

        int maxWidth = right - 300;

        title.setMaxWidth(maxWidth);
        title.setDesignRect(right - Math.min(titleWidth, maxWidth), top, right, top + titleHeight);

        // Subtitle top follows the title bottom plus 16; a 48 px title puts the subtitle at 105 +
        // 48 + 16 = 169.
        top += titleHeight + titleMargin;
        titleWidth = subtitle.getTextWidth();
        titleHeight = subtitle.getTextHeight();

        subtitle.setMaxWidth(maxWidth);
        subtitle.setDesignRect(right - Math.min(titleWidth, maxWidth), top, right, top + titleHeight);
    }

    private void layoutImages(int width, int height) {
        background.setDesignRect(0, 0, width, height);
        poster.setDesignRect(0, 0, width, height);
        // Badge spans x 40 to 300 over the bottom 260 px; cover overhangs the card by 60 on every
        // side so its drawable can extend outside the card.
        badge.setDesignRect(40, height - 260, 300, height);
        cover.setDesignRect(-60, -60, width + 60, height + 60);
    }

    @Override
    protected void onFocusChanged(boolean focus) {
        super.onFocusChanged(focus);
    }

    @Override
    protected void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void setFocusShadowDrawable(Drawable drawable) {
        cover.setDrawable(drawable);
    }


    public DrawableNode getPoster() {
        return poster;
    }

    public DrawableNode getBadge() {
        return badge;
    }

    public void setPoster(Drawable poster) {
        this.poster.setDrawable(poster);
        // A null poster brings the gray placeholder back; any non-null poster hides it.
        background.setVisible(poster == null);
    }

    public void setTitle(CharSequence text) {
        // Title text also becomes the content description; only invalidate is called here, so
        // sizes are read again on the next measure pass.
        setContentDescription(text);
        this.title.setText(text);
        invalidate();
    }

    public void setSubtitle(CharSequence text) {
        this.subtitle.setText(text);
        invalidate();
    }
}
