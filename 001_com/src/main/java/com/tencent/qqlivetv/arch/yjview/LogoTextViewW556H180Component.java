/*
 * Draws a wide card with two arrangements switched by setSelected. Selected places a title and
 * subtitle centered over a 210-wide left badge, a tag to its right, an 80x80 icon pair and, when
 * it has a drawable, a badge near the right. Unselected places the title at (30,28) and a
 * full-card icon pair. Icons come in pairs, A/B for selected and C/D for unselected; B and D are
 * in the focused group and A and C in the unfocused group. setSelected only flips visibilities and
 * the flag, and onLayout reads the flag, so new positions apply on the next layout pass; onReset
 * clears the flag.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.util.DrawableGetter;

/** 图文
 * 左边logo 标题 + 右边logo
 */
public class LogoTextViewW556H180Component extends AbstractLogoTextComponent {

    DrawableNode backgroundView;
    DrawableNode leftBadgeView;
    DrawableNode focusView;
    DrawableNode iconAView;
    DrawableNode iconBView;
    DrawableNode badgeView;
    DrawableNode iconCView;
    DrawableNode iconDView;
    TextNode titleView;
    TextNode subtitleView;
    TextNode tagView;

    private boolean selected = false;

    @Override
    protected void onReset() {
        super.onReset();
        this.selected = false;
    }

    @Override
    public void initViews() {
        super.initViews();

        addElement(focusView, backgroundView, leftBadgeView, badgeView, titleView, subtitleView, tagView, iconBView, iconDView, iconAView, iconCView);
        setFocusedElement(iconBView, iconDView, focusView);
        setUnFocusElement(iconAView, iconCView);

        backgroundView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_bg_gray));
        focusView.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));

        // default_follow_left_bg 左边badge
        leftBadgeView.setDrawable(DrawableGetter.getDrawable(R.drawable.default_follow_left_bg));
        // follow_right_logo_bg 右边
        badgeView.setDrawable(DrawableGetter.getDrawable(R.drawable.follow_right_logo_bg));

        titleView.setTextSize(60.0f);
        titleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_90));
        titleView.setMaxLines(1);

        subtitleView.setTextSize(28.0f);
        subtitleView.setMaxLines(1);
        subtitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_60));

        tagView.setTextSize(24.0f);
        tagView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_40));
        tagView.setMaxWidth(346);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    protected void onLayout(int l, int t, boolean changed, ComponentLayout.LayoutSize margins) {
        super.onLayout(l, t, changed, margins);
        int w = getWidth();
        int h = getHeight();

        backgroundView.setDesignRect(0 - 20, 0 - 20, w + 20, h + 20);
        leftBadgeView.setDesignRect(0, 0, 210, 180);
        // The focus drawable extends 60 past each edge, wider than the background's 20.
        focusView.setDesignRect(0 - 60, 0 - 60, w + 60, h + 60);

        if (selected) {
            // Title centered in the left 210px, y = 36
            int titleW = titleView.getTextWidth(); int titleH = titleView.getTextHeight();
            // A 150-wide title gives titleX=(210-150)/2=30, centering it over the left badge.
            int titleX = (210 - titleW) / 2;
            int titleY = 36;
            titleView.setDesignRect(titleX, titleY, titleX + titleW, titleY + titleH);

            int subTitleW = subtitleView.getTextWidth(); int subTitleH = subtitleView.getTextHeight();
            int subY = 122;
            int x = (210 - subTitleW) / 2;
            subtitleView.setDesignRect(x, subY, x + subTitleW, subY + subTitleH);

            // tag centered in the 346px area right of the left badge
            int tagW = tagView.getTextWidth();
            int tagH = tagView.getTextHeight();
            // A 100-wide tag gives tagX=(346-100)/2+210=333, centered in x 210..556.
            int tagX = (346 - tagW) / 2 + 210;
            int tagY = 125;
            tagView.setDesignRect(tagX, tagY, tagX + tagW, tagY + tagH);

            // Icons A and B share one 80x80 rect that ends 133 from the right edge; w=556 gives x
            // 343..423 and y 29..109.
            int iconX = w - 133 - 80;
            iconAView.setDesignRect(iconX ,  29, iconX + 80, 109 );
            iconBView.setDesignRect(iconX ,  29, iconX + 80, 109 );

            if (badgeView.hasDrawable()) {
                // The badge is 122x108 and ends 112 from the right edge; w=556 gives
                // (322,15,444,123). Without a drawable it keeps its previous rect.
                int badgeX = w - 122 - (12 + 100);
                badgeView.setDesignRect(badgeX ,  15, badgeX + 122, 123 );
            }

        } else {
            // This branch moves only the title and icons C and D; the subtitle, tag, icons A and B
            // and the badge keep whatever rects they already had.
            int titleW = titleView.getTextWidth(); int titleH = titleView.getTextHeight();
            int titleX = 30;
            int titleY = 28;
            titleView.setDesignRect(titleX, titleY, titleW + titleX, titleY + titleH);

            iconCView.setDesignRect(0, 0, w, h);
            iconDView.setDesignRect(0, 0, w, h);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
    }

    public void setLeftBadgeVisible(boolean visible) {
        leftBadgeView.setVisible(visible);
    }

    public void setBadgeVisible(boolean visible) {
        badgeView.setVisible(visible);
    }

    public void setSubtitleVisible(boolean visible) {
        subtitleView.setVisible(visible);
    }

    public void setTagVisible(boolean visible) {
        tagView.setVisible(visible);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        iconBView.setVisible(selected);
        iconAView.setVisible(selected);
        iconDView.setVisible(!selected);
        iconCView.setVisible(!selected);
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        titleView.setText(title);
        requestLayout();
    }


    public void setTitleSize(int size) {
        titleView.setTextSize(size);
    }

    public void setTitleColorRes(int colorId) {
        titleView.setTextColor(DrawableGetter.getColor(colorId));
    }

    public void setTitleColor(ColorStateList color) {
        titleView.setTextColors(color);
    }

    public void setSubtitleColor(int colorId) {
        subtitleView.setTextColor(colorId);
    }

    public void setTagColor(int colorId) {
        tagView.setTextColor(colorId);
    }

    public void setTitleBold(boolean isBold) {
        titleView.setBold(isBold);
    }


    public void setSubtitle(CharSequence title) {
        subtitleView.setText(title);
        requestLayout();
    }


    public void setTag(CharSequence tag) {
        tagView.setText(tag);
        requestLayout();
    }


    @Override
    public void setFocusDrawable(Drawable drawable) {
        focusView.setDrawable(drawable);
    }

    /**
     * The left drawable feeds iconAView and the right one feeds iconBView; both are laid out only
     * in the selected arrangement.
     */
    public void setLeftDrawable(Drawable drawable) {
        iconAView.setDrawable(drawable);
        requestLayout();
    }

    public void setRedDotVisible(boolean visible) {

    }

    public void setRightDrawable(Drawable drawable) {
        iconBView.setDrawable(drawable);
        requestLayout();
    }

    public DrawableNode getIconA() {
        return iconAView;
    }

    public DrawableNode getIconB() {
        return iconBView;
    }

    /**
     * Icons C and D have their own setters and are laid out only in the unselected arrangement.
     */
    public void setIconCDrawable(Drawable drawable) {
        iconCView.setDrawable(drawable);
        requestLayout();
    }

    public DrawableNode getIconC() {
        return iconCView;
    }

    public void setIconDDrawable(Drawable drawable) {
        iconDView.setDrawable(drawable);
        requestLayout();
    }

    public DrawableNode getIconD() {
        return iconDView;
    }
}
