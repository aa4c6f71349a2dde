/*
 * Lays out a poster card whose image fills the top part and whose text block sits below it: a
 * one-line title, wrapping rows of corner labels, a subtitle and a description. getLayoutHeight
 * returns the design height, so the base lays out the poster at that height and passes it to
 * applyFocusLayout as the top of the text block. The background and focus shadow are then
 * stretched to the full view height. Corner labels are pooled TextCanvas objects added by
 * setCornerTexts and returned to the pool, with their list, on unbind; setTextStyle changes sizes
 * and requests a new layout.
 */
package com.tencent.qqlivetv.arch.component;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.hive.canvas.ColorCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import app.recycler.RecyclerHelper;

import java.util.ArrayList;

public class PosterCalleLorComponent extends PosterComponent {

    /**
     * Shared by the subtitle and the description, so the focused color set on it in onBind applies
     * to both.
     */
    private CssColorStateList textColorList;

    /**
     * These defaults are restored on unbind. titleSize sets the corner-label font size, not the
     * title's, which is fixed at 32; labelPadding is the gap above a non-empty title.
     */
    private int subtitleSize = 24;
    private int titleSize = 22;
    private int labelPadding = 20;

    ColorCanvas backgroundImage2;
    TextCanvas titleText;
    /**
     * Pooled list taken in onBind and released in onUnbind, so it is null between bindings and the
     * code that reads it must run while bound.
     */
    protected ArrayList<TextCanvas> cornerLabels;
    TextCanvas subtitleText;
    TextCanvas descriptionText;

    @Override
    public void onBind() {
        super.onBind();
        setNormalElement(backgroundImage);
        addElementBefore(posterImage, backgroundImage2);
        addElementBefore(lottieDrawable, titleText, subtitleText, descriptionText);
        textColorList = CssColorStateList.obtainWithColor(DrawableGetter.getColor(R.color.ui_color_white_40));
        cornerLabels = RecyclerHelper.acquire(ArrayList.class);

        titleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        textColorList.setFocusedColor(DrawableGetter.getColor(R.color.ui_color_white_100));
        subtitleText.setTextColorStateList(textColorList.getColorStateList());
        descriptionText.setTextColorStateList(textColorList.getColorStateList());
        titleText.setFontSize(32.0f);
        subtitleText.setFontSize(subtitleSize);
        descriptionText.setFontSize(subtitleSize);
        backgroundImage2.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        backgroundImage2.setRoundType(RoundType.BOTTOM);
        backgroundImage2.setColor(DrawableGetter.getColor(R.color.ui_color_white_10));
        titleText.setMaxLines(1);
        subtitleText.setMaxLines(1);
        descriptionText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        // Only the poster's top corners are rounded because the text block continues below it.
        posterImage.setRoundType(RoundType.TOP);
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();

        // Each label goes back to the TextCanvas pool before the list itself is released, and the
        // field is cleared so a second unbind skips this block.
        if (cornerLabels != null) {
            for (TextCanvas label : cornerLabels) {
                TextCanvas.recycle(label);
            }
            RecyclerHelper.release(cornerLabels);
            cornerLabels = null;
        }

        // A reused component starts again from the defaults; onBind reapplies subtitleSize to the
        // subtitle and description, and new labels pick up titleSize when they are created.
        subtitleSize = 24;
        titleSize = 22;
        labelPadding = 20;
    }

    @Override
    protected void layoutViews(int w, int h) {
        super.layoutViews(w, h);

        // The base sized the background to h, the design height; here it and the focus shadow
        // cover the whole view, including the text block under the poster.
        backgroundImage.setDesignRect(0, 0, w, getViewHeight());
        focusShadow.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                w + DesignUIUtils.getBorderLarge(), getViewHeight() + DesignUIUtils.getBorderLarge());
    }

    @Override
    protected void applyFocusLayout(int w, int h, int offsetY) {
        super.applyFocusLayout(w, h, offsetY);

        // Text runs from x 36 to w - 36, with a max width of w - 72; for w = 400 the rects span
        // 36..364 and the text is ellipsized past 328.
        int right = w - 36;
        int end = right - 36;
        titleText.setMaxWidth(end);
        subtitleText.setMaxWidth(end);
        descriptionText.setMaxWidth(end);

        // Each gap is added only when the part after it has height, so a missing title, subtitle
        // or description takes no space.
        int y = offsetY;
        int titleHeight = titleText.getTextHeight();
        if (titleHeight != 0) {
            y += labelPadding;
        }
        titleText.setDesignRect(36, y, right, y + titleHeight);
        y += titleHeight;

        // Labels flow left to right with 8 between them. A label that would pass right wraps to x
        // = 36 on a new row, 4 below. Each label is its text width plus 24 wide and its text
        // height plus 16 high. For right = 364 and two labels 200 wide, the first takes 36..236;
        // the second would end at 444, so it moves to the next row.
        if (cornerLabels.size() != 0) {
            y += 12;
            int x = 36;
            int labelHeight = 0;
            for (TextCanvas cornerLabel : cornerLabels) {
                int labelWidth = cornerLabel.getTextWidth() + 24;
                labelHeight = cornerLabel.getTextHeight() + 16;
                if (x + labelWidth > right) {
                    x = 36;
                    y += labelHeight + 4;
                }
                cornerLabel.setDesignRect(x, y, x + labelWidth, y + labelHeight);
                x += labelWidth + 8;
            }
            // Adds the last label's height, so y ends below the final row.
            y += labelHeight;
        }

        int subtitleHeight = subtitleText.getTextHeight();
        if (subtitleHeight != 0) {
            y += 12;
        }
        subtitleText.setDesignRect(36, y, right, y + subtitleHeight);
        y += subtitleHeight;

        int descriptionHeight = descriptionText.getTextHeight();
        if (descriptionHeight != 0) {
            y += 10;
        }
        descriptionText.setDesignRect(36, y, right, y + descriptionHeight);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleText.setText(title);
    }

    @Override
    public int getLayoutHeight() {
        // Returns the value from setDesignHeight, which the base uses as the poster height and as
        // the top of the text block.
        return getDesignHeight();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleText.setText(subtitle);
    }

    public void setDescription(CharSequence description) {
        descriptionText.setText(description);
    }

    /**
     * Empty texts and any textBgType other than 100 or 1 are skipped. Type 100 shows spanned text
     * over one background drawable; type 1 shows plain white text over another. Labels are
     * inserted ahead of the title and placed on the next layout. Labels already in the list
     * remain, so a second call in one binding adds to them.
     */
    public void setCornerTexts(ArrayList<CornerText> texts) {
        if (texts != null && texts.size() > 0) {
            for (int i = 0; i < texts.size(); i++) {
                CornerText text = texts.get(i);
                if (TextUtils.isEmpty(text.text)) {
                    continue;
                }

                TextCanvas label = null;
                if (text.textBgType == 100) { // 豆瓣风格
                    label = TextCanvas.obtain();
                    label.setText(buildCornerTextSpan(text));
                    label.setIconDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_douban));
                    label.setFontSize(titleSize);
                    label.setMaxLines(1);
                    label.setGravity(Gravity.CENTER);
                    addElementBefore(titleText, label);
                } else if (text.textBgType == 1) {
                    label = TextCanvas.obtain();
                    label.setText(text.text);
                    label.setIconDrawable(DrawableGetter.getDrawable(R.drawable.common_view_label_bg_golden));
                    label.setTextColor(DrawableGetter.getColor(R.color.white));
                    label.setFontSize(titleSize);
                    label.setMaxLines(1);
                    label.setGravity(Gravity.CENTER);
                    addElementBefore(titleText, label);
                }

                if (label != null) {
                    cornerLabels.add(label);
                }
            }
            requestLayout();
        }
    }

    /**
     * Appends a prefix string and then the text, coloring the prefix with a resource color and the
     * value with the highlight color. Returns an empty builder when the text is empty.
     */
    private SpannableStringBuilder buildCornerTextSpan(CornerText text) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String value = text.text;
        if (!TextUtils.isEmpty(value)) {
            String flag = "豆 ";
            builder.append(flag);
            int flagEnd = builder.length();
            builder.append(value);
            int valueEnd = builder.length();
            ForegroundColorSpan span1 = new ForegroundColorSpan(DrawableGetter.getColor(R.color.ui_color_transparent_100));
            ForegroundColorSpan span2 = new ForegroundColorSpan(ColorUtils.getHighlightColor());
            builder.setSpan(span1, 0, flagEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(span2, flagEnd, valueEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return builder;
    }

    /**
     * Only differing values are stored. A new titleSize resizes the existing labels and counts as
     * a change only when at least one label exists. A new subtitleSize resizes the subtitle, and a
     * new labelPadding takes effect at the next layout. A layout is requested only when something
     * changed.
     */
    public void setTextStyle(int titleSize, int subtitleSize, int labelPadding) {
        boolean changed = false;
        if (this.titleSize != titleSize) {
            this.titleSize = titleSize;
            if (cornerLabels != null) {
                for (TextCanvas label : cornerLabels) {
                    label.setFontSize(this.titleSize);
                    changed = true;
                }
            }
        }
        if (this.subtitleSize != subtitleSize) {
            changed = true;
            this.subtitleSize = subtitleSize;
            subtitleText.setFontSize(this.subtitleSize);
        }
        if (this.labelPadding != labelPadding) {
            changed = true;
            this.labelPadding = labelPadding;
        }
        if (changed) {
            requestLayout();
        }
    }

    @Override
    protected void hasPlayMode() {
        super.hasPlayMode();
        // The base hides the background once the poster has an image; here it stays visible
        // because it sits behind the text block below the poster.
        backgroundImage.setVisible(true);
    }
}
