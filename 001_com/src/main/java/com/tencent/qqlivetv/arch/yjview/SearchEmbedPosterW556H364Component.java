/*
 * Builds a poster card: a 260 wide cover on the left, and a text column from x 284 holding a
 * title, divider, subtitle, caption and a badge row. A tag sits at the bottom-left, and a play
 * button with a Lottie focus animation sits at the bottom-right. onCreate registers and styles the
 * nodes once, onLayoutChanged positions them from the component size, and callers fill the text
 * through setTextInfo and setLabelText. Focus changes switch the label node, glow, animation and
 * play button.
 */
package com.tencent.qqlivetv.arch.yjview;

import layout.ComponentLayout;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.canvas.ColorNode;
import com.lanvenex.video.hive.canvas.DrawableNode;
import com.lanvenex.video.hive.canvas.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.CommonUtils2;

public class SearchEmbedPosterW556H364Component extends CPLottieComponent {

    ColorNode cardBackground;
    DrawableNode posterImage;
    DrawableNode focusGlow;
    DrawableNode coverImage;
    protected DrawableNode playButton;
    DrawableNode sideImage;
    ColorNode dividerLine;
    DrawableNode bottomLabel;

    TextNode tagText;
    TextNode titleText;
    TextNode subtitleText;
    TextNode captionText;
    DrawableNode iconBadge;
    TextNode primaryLabel;
    TextNode marqueeLabel;
    ColorNode leftBadgeBackground;
    ColorNode rightBadgeBackground;

    public void onCreate() {
        super.onCreate();
        addElement(cardBackground,
                posterImage,
                coverImage,
                sideImage,
                dividerLine,
                titleText,
                subtitleText,
                captionText,
                bottomLabel,
                tagText,
                leftBadgeBackground,
                rightBadgeBackground,
                iconBadge,
                marqueeLabel,
                primaryLabel,
                focusGlow,
                lottieDrawable,
                playButton
        );

        // marqueeLabel is in the focused set and primaryLabel in the unfocused set; both get the
        // same text and rect, so one stands in for the other as focus changes.
        setFocusedElements(marqueeLabel,
                focusGlow,
                lottieDrawable,
                playButton);
        setUnfocusedElements(primaryLabel);

        iconBadge.setDrawable(DrawableGetter.getDrawable(R.drawable.icon_rank_top_default));

        leftBadgeBackground.setRoundType(RoundType.LEFT);
        leftBadgeBackground.setCornerRadius(AutoDesignUtils.designpx2px(4.0F));
        leftBadgeBackground.setColor(DrawableGetter.getColor(R.color.ui_color_orange_100));

        rightBadgeBackground.setRoundType(RoundType.RIGHT);
        rightBadgeBackground.setCornerRadius(AutoDesignUtils.designpx2px(4.0F));
        rightBadgeBackground.setColor(DrawableGetter.getColor(R.color.ui_color_orange_16));

        primaryLabel.setFontSize(26.0F);
        primaryLabel.setMaxLines(1);
        primaryLabel.setEllipsize(TextUtils.TruncateAt.END);
        primaryLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // White while focused, orange otherwise (the text node takes both as one colour state list).
        ColorStateList labelColors = new ColorStateList(
                new int[][]{{android.R.attr.state_focused}, {}},
                new int[]{0xFFFFFFFF, DrawableGetter.getColor(R.color.ui_color_orange_100)});
        // The empty state set matches every state, so the focused entry must stay first for white
        // to apply at all; marqueeLabel reuses this same list.
        primaryLabel.setTextColors(labelColors);

        marqueeLabel.setFontSize(26.0F);
        marqueeLabel.setMaxLines(1);
        marqueeLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        marqueeLabel.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        marqueeLabel.setTextColors(labelColors);

        posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterImage.setRoundType(RoundType.ALL);

        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        coverImage.setRoundType(RoundType.ALL);
        cardBackground.setRoundType(RoundType.ALL);
        cardBackground.setColor(DrawableGetter.getColor(R.color.ui_color_white_05));

        sideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

        titleText.setFontSize(32.0F);
        // Title, subtitle and caption are capped at 256 design px to fit the column that
        // layoutContent places from x 284.
        titleText.setMaxWidth(256);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setLineSpacing(12.0F, 1.0F);
        titleText.setMaxLines(2);

        subtitleText.setFontSize(26.0F);
        subtitleText.setMaxWidth(256);
        subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_80));
        subtitleText.setLineSpacing(12.0F, 1.0F);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(2);

        captionText.setFontSize(26.0F);
        captionText.setMaxWidth(256);
        captionText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_30));
        captionText.setEllipsize(TextUtils.TruncateAt.END);
        captionText.setMaxLines(1);

        tagText.setFontSize(32.0F);
        tagText.setMaxWidth(100);
        tagText.setMaxLines(1);
        tagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_FF6633));
        tagText.setEllipsize(TextUtils.TruncateAt.END);

        dividerLine.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));

        bottomLabel.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
    }

    @Override
    protected void onLayoutChanged(int left, int top, boolean reverse, ComponentLayout.LayoutSize options) {
        super.onLayoutChanged(left, top, reverse, options);

        int w = getWidth();
        int h = getHeight();

        layoutContent(w, h);
    }

    private void layoutContent(int w, int h) {
        cardBackground.setDesignRect(0, 0, w, h);
        posterImage.setDesignRect(0, 0, w, h);
        int gap = 60;
        // The glow reaches 60 beyond every edge of the card.
        focusGlow.setDesignRect(-gap, -gap, w + gap, h + gap);
        coverImage.setDesignRect(0, 0, 260, h);
        bottomLabel.setDesignRect(0, h - 100, 260, h);

        int top = 16;
        // Each text slot has a minimum height (96, 68, 30), so a short or empty text does not pull
        // the rows below upward, while taller text pushes them down. With all minimums: title 16
        // to 112, divider 124 to 126, subtitle 140 to 208, caption 224 to 254, badge row 274 to
        // 320.
        int maxHeight = Math.max(titleText.getDesignHeight(), 96);
        titleText.setDesignRect(284, top, w - 20, top + maxHeight);

        top += maxHeight + 12;

        dividerLine.setDesignRect(284, top, w - 20, top + 2);

        top += 14;
        maxHeight = Math.max(subtitleText.getDesignHeight(), 68);
        subtitleText.setDesignRect(284, top, w - 20, top + maxHeight);

        top += maxHeight + 16;
        maxHeight = Math.max(captionText.getDesignHeight(), 30);
        captionText.setDesignRect(284, top, w - 20, top + maxHeight);

        top += maxHeight + 20;

        // The badge row has a left background from 284 to 330, holding the icon inset by 3, and a
        // right background from 330 to 538. Both labels span 336 to 532, which is the 196 set as
        // their maximum width.
        iconBadge.setDesignRect(287, top + 3, 327, top + 3 + 40);
        leftBadgeBackground.setDesignRect(284, top, 330, top + 46);
        primaryLabel.setDesignRect(336, top, 532, top + 46);
        marqueeLabel.setDesignRect(336, top, 532, top + 46);
        rightBadgeBackground.setDesignRect(330, top, 538, top + 46);
        primaryLabel.setMaxWidth(196);
        marqueeLabel.setMaxWidth(196);

        // maxHeight is reused here to hold the tag's width; the tag sits 20 from the left edge
        // with its bottom 10 above the card bottom.
        maxHeight = tagText.getDesignWidth();
        int tagHeight = tagText.getDesignHeight();
        tagText.setDesignRect(20, h - 10 - tagHeight, 20 + maxHeight, h - 10);

        int btnWidth = playButton.getDrawableWidth();
        int btnHeight = playButton.getDrawableHeight();
        int offsetY = 30;
        // The play button is right-aligned and hangs 40 (30 + 10) below the card bottom.
        playButton.setDesignRect(w - btnWidth, h - btnHeight + offsetY + 10, w, h + offsetY + 10);

        int focusW = 160;
        int focusH = 160;
        int moveOffsetX = -34;
        int moveOffsetY = -34;

        // The animation is a 160 square whose top-left sits 34 left of and 34 above the play
        // button's top-left, so it must be placed after playButton; it is then drawn at half
        // scale.
        lottieDrawable.setDesignRect(playButton.getDesignRect().left + moveOffsetX, playButton.getDesignRect().top + moveOffsetY, playButton.getDesignRect().left + moveOffsetX + focusW, playButton.getDesignRect().top + moveOffsetY + focusH);
        lottieDrawable.setScale(0.5f);
    }

    public void setGlowDrawable(Drawable glowDrawable) {
        // 外部发光色设置
        focusGlow.setDrawable(glowDrawable);
    }

    public DrawableNode getPosterImage() {
        return posterImage;
    }

    public DrawableNode getCoverImage() {
        return coverImage;
    }

    public DrawableNode getSideImage() {
        return sideImage;
    }

    /**
     * w here is the side image's width, not the card's: the image ends at x 260, the cover's right
     * edge, and spans the full height h.
     */
    public void layoutRowOffset(int w, int h) {
        int l = 260;
        int t = 0;
        int r = l;
        int b = h;

        sideImage.setDesignRect(l - w, t, r, b);
    }

    public void setTextInfo(String title, String subtitle, String caption, String tag) {
        if (!TextUtils.isEmpty(title)) {
            // Line breaks are stripped so that the two-line limit counts only wrapped lines. An
            // empty title or subtitle leaves the previous text in place, whereas caption and tag
            // are always overwritten.
            String value = title.replaceAll("\r|\n", "");
            titleText.setText(CommonUtils2.highlightSpannableWithColorRes(value,
                    R.color.ui_color_FF6633,
                    R.color.ui_color_white_80,
                    AutoDesignUtils.designpx2px(32.0F)));
        }

        if (!TextUtils.isEmpty(subtitle)) {
            String value = subtitle.replaceAll("\r|\n", "");
            subtitleText.setText(CommonUtils2.highlightSpannableWithColorRes(value,
                    R.color.ui_color_FF6633,
                    R.color.ui_color_white_50,
                    AutoDesignUtils.designpx2px(28.0F)));
        }
        captionText.setText(caption);
        // The tag text and its label background show or hide together, only for a non-empty tag.
        boolean show = !TextUtils.isEmpty(tag);
        bottomLabel.setVisible(show);
        tagText.setVisible(show);
        tagText.setText(tag);

        requestLayout();
    }

    public void setLabelText(CharSequence text) {
        // All five badge-row nodes share one visibility flag, and both labels get the same text so
        // either can be shown on a focus change.
        boolean show = !TextUtils.isEmpty(text);
        leftBadgeBackground.setVisible(show);
        rightBadgeBackground.setVisible(show);
        iconBadge.setVisible(show);
        marqueeLabel.setVisible(show);
        primaryLabel.setVisible(show);

        primaryLabel.setText(text);
        marqueeLabel.setText(text);
    }

    public DrawableNode getIconBadge() {
        return iconBadge;
    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        // The play button shows only while focused; applyFocus separately swaps its drawable.
        playButton.setVisible(focused);
    }

    public void applyFocus(boolean focused) {
        // Focused state uses the label drawable without the _round suffix, the focused play icon
        // and the play animation. Unfocused hides the animation and restores the rounded label,
        // but leaves playButton's drawable as it was.
        if (focused) {
            bottomLabel.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label));
            setFocused(true);
            lottieDrawable.setVisible(true);
            playButton.setDrawable(DrawableGetter.getDrawable(R.drawable.common_icon_play_focus_normal));
            lottieDrawable.setDrawableId(R.raw.play_btn_focus_normal);
        } else {
            setFocused(false);
            lottieDrawable.setVisible(false);
            bottomLabel.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_poster_view_label_round));
        }
        requestLayout();
    }
}
