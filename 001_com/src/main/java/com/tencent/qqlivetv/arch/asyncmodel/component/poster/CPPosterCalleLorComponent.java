/*
 * Lays out a poster card: an image above a coloured panel with rounded bottom corners. The panel
 * holds a one-line title, rows of wrapping corner tags, a subtitle and a footer. onCreate sets up
 * the text drawables and takes a pooled tag list. setCornerTags turns CornerText entries into tag
 * drawables, and layoutByFocus stacks title, tags, subtitle and footer downward from paddingTop.
 * setTextSizes changes the cached tag size, subtitle size and tag spacing. onDestroy restores them
 * to their starting values, so a reused instance begins from the same defaults. setCornerTags and
 * layoutByFocus need the list that onCreate creates.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.CornerText;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.drawable.CPLightAnimDrawable;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.arch.css.field.CssColorStateList;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import app.recycler.RecyclerHelper;
import app.ui.text.ColorDrawableView;
import app.ui.text.MarqueeTextDrawable;

import java.util.ArrayList;

public class CPPosterCalleLorComponent extends CPPosterComponent {
    ColorDrawableView background;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subText;
    MarqueeTextDrawable footerText;
    /**
     * Tag drawables built by setCornerTags, in input order; layoutByFocus places them in this
     * order. The list comes from RecyclerHelper in onCreate and is null after onDestroy.
     */
    protected ArrayList<MarqueeTextDrawable> cornerTags;

    /**
     * Holder whose colour state list is given to the subtitle and footer in onCreate.
     */
    private CssColorStateList textColors;
    /**
     * Design-unit sizes and gap. setTextSizes compares new values against these so that equal
     * values cause no work, and onDestroy resets them to these same starting numbers.
     */
    private int subTextSize = 24;
    private int tagTextSize = 22;
    private int tagSpacing = 20;

    /**
     * Builds a two-colour score label: a fixed prefix in the score-prefix colour, then the entry
     * text in the title colour. For text "8.5" the prefix ends at len = 2 and the whole at len2 =
     * 5, so [0,2) and [2,5) each get one span. Empty text yields an empty builder, though
     * setCornerTags skips such entries before calling.
     */
    private SpannableStringBuilder buildTagText(CornerText ts) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        String etext = ts.text;
        if (!TextUtils.isEmpty(etext)) {
            spannableStringBuilder.append("豆 ");
            int len = spannableStringBuilder.length();
            spannableStringBuilder.append(etext);
            int len2 = spannableStringBuilder.length();

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(DrawableGetter.getColor(R.color.score_prefix_text));
            ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(ColorUtils.getTitleColor());
            spannableStringBuilder.setSpan(colorSpan, 0, len, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(colorSpan2, len, len2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    public void setSubText(CharSequence charSequence) {
        subText.setTextIfChanged(charSequence);
    }

    /**
     * Applies a new tag text size, subtitle text size and tag spacing, skipping any argument equal
     * to its cached value. A changed tag size is pushed to every existing tag, while a changed
     * spacing only moves the title in layoutByFocus. At most one requestLayout is issued for all
     * changes.
     */
    public void setTextSizes(int tagTitleTextSize, int textSize, int space) {
        boolean needLayout = false;
        if (tagTextSize != tagTitleTextSize) {
            tagTextSize = tagTitleTextSize;
            if (cornerTags != null) {
                for (MarqueeTextDrawable tag : cornerTags) {
                    tag.setTextSizeDesign(tagTextSize);
                    needLayout = true;
                }
            }
        }
        if (subTextSize != textSize) {
            subTextSize = textSize;
            subText.setTextSizeDesign(subTextSize);
            needLayout = true;
        }
        if (tagSpacing != space) {
            tagSpacing = space;
            needLayout = true;
        }
        if (needLayout) {
            requestLayout();
        }
    }

    public void setFooterText(CharSequence charSequence) {
        footerText.setTextIfChanged(charSequence);
    }

    /**
     * Makes a tag drawable only for entries with non-empty text and textBgType 100 or 1; other
     * types are skipped. Type 100 gets the spanned score label on the score background, and type 1
     * gets the plain text on the label background in the label text colour. Each drawable goes
     * before titleText in the element list and is appended to cornerTags. Layout is requested once
     * for a non-empty list, and a null or empty list changes nothing.
     */
    public void setCornerTags(ArrayList<CornerText> cornerText) {
        if (cornerText != null && cornerText.size() > 0) {
            for (int i = 0; i < cornerText.size(); i++) {
                CornerText ts = cornerText.get(i);
                if (TextUtils.isEmpty(ts.text)) {
                    continue;
                }
                if (ts.textBgType == 100) {
                    MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
                    drawable.setTextIfChanged(buildTagText(ts));
                    drawable.setIconDrawable(DrawableGetter.getDrawable(R.drawable.score_tag_bg));
                    drawable.setTextSizeDesign(tagTextSize);
                    drawable.setMaxLines(1);
                    drawable.setGravity(Gravity.CENTER);
                    addElementBefore(titleText, drawable);
                    cornerTags.add(drawable);
                } else if (ts.textBgType == 1) {
                    MarqueeTextDrawable drawable = MarqueeTextDrawable.obtain();
                    drawable.setTextIfChanged(ts.text);
                    drawable.setIconDrawable(DrawableGetter.getDrawable(R.drawable.label_tag_bg));
                    drawable.setTextColor(DrawableGetter.getColor(R.color.label_tag_text));
                    drawable.setTextSizeDesign(tagTextSize);
                    drawable.setMaxLines(1);
                    drawable.setGravity(Gravity.CENTER);
                    addElementBefore(titleText, drawable);
                    cornerTags.add(drawable);
                }
            }
            requestLayout();
        }
    }

    @Override
    public int getDesignHeight() {
        return getContentHeight();
    }

    @Override
    protected void layoutLottie(final int width, final int height) {
        super.layoutLottie(width, height);
        // Bounds use the component's getHeight() rather than the height argument.
        lottieDrawable.setVisibleBounds(0, 0, width, getHeight());
    }

    @Override
    public void layoutImages(final int width, final int height) {
        super.layoutImages(width, height);
        // The highlight reaches getBorderLarge() past every edge of the component, while the frame
        // sits exactly on its bounds.
        highlightImage.setVisibleBounds(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge(),
                width + DesignUIUtils.getBorderLarge(), getHeight() + DesignUIUtils.getBorderLarge());
        frameDrawable.setVisibleBounds(0, 0, width, getHeight());
    }

    @Override
    public void setContentDesc(CharSequence aCharSequence) {
        super.setContentDesc(aCharSequence);
        // The content description also becomes the visible title text.
        titleText.setTextIfChanged(aCharSequence);
    }

    @Override
    public void layoutByFocus(final int width, final int height, final int paddingTop) {
        super.layoutByFocus(width, height, paddingTop);
        final int PAD = 36;
        final int tPad = 12;
        final int leftPadding = PAD;
        final int rightPadding = leftPadding + PAD;

        int x = leftPadding;
        int gradeH = 0;

        titleText.setMaxWidthDesign(width - (rightPadding));
        subText.setMaxWidthDesign(width - (rightPadding));
        footerText.setMaxWidthDesign(width - (rightPadding));

        int titleH = titleText.getHeightDesign();
        int subH = subText.getHeightDesign();
        int footH = footerText.getHeightDesign();

        // The tag-spacing gap is added above the title only when the title has height; an empty
        // title starts right at paddingTop.
        int titleY = titleH == 0 ? paddingTop : paddingTop + tagSpacing;
        titleText.setVisibleBounds(x, titleY, width - PAD, titleY + titleH);
        int subY = titleY + titleH;
        // Tags flow left to right 8 units apart, each 24 units wider and 16 taller than its text,
        // starting 12 below the title.
        if (cornerTags.size() != 0) {
            final int bPad = 8, vPad = 4, hPad = 24;
            subY = subY + tPad;
            x = leftPadding;
            for (MarqueeTextDrawable drawable : cornerTags) {
                int w = drawable.getWidthDesign() + hPad;
                gradeH = drawable.getHeightDesign() + 16;
                int left = x;
                int right = x + w;
                int top = subY;
                int bottom = subY + gradeH;
                // wrap to a new row when the tag would pass the right edge
                if (right > width - PAD) {
                    // With width 300 the limit is 264. A first tag of width 100 spans 36 to 136,
                    // so the next starts at 144. A 130-wide tag would end at 274, so it drops one
                    // row (its height plus 4) and restarts at 36. A tag wider than a whole row
                    // still wraps only once and is placed as is.
                    subY = subY + gradeH + vPad;
                    left = leftPadding;
                    right = left + w;
                    top = subY;
                    bottom = subY + gradeH;
                }
                drawable.setVisibleBounds(left, top, right, bottom);
                x = right + bPad;
            }
            // Moves below the last row, using the last tag's height as the row height.
            subY = subY + gradeH;
        }
        // The subtitle gets a 12-unit gap and the footer a 10-unit gap only when they have height,
        // so empty lines take no space.
        subY = subH == 0 ? subY : subY + tPad;
        subText.setVisibleBounds(leftPadding, subY, width - PAD, subY + subH);
        subY = subY + subH;
        subY = footH == 0 ? subY : subY + 10;
        footerText.setVisibleBounds(leftPadding, subY, width - PAD, subY + footH);
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();
        // Keeps the lottie drawable visible whatever the parent decided.
        lottieDrawable.setVisible(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The background goes before the main image, and the three texts go before the frame, in
        // the element list.
        setNormalElement(lottieDrawable);
        addElementBefore(mainImage, background);
        addElementBefore(frameDrawable, titleText, subText, footerText);

        textColors = CssColorStateList.obtainWithColor(DrawableGetter.getColor(R.color.secondary_text_normal));

        // Pooled list that onDestroy hands back to RecyclerHelper.
        cornerTags = RecyclerHelper.acquire(ArrayList.class);

        // The light animation drawable is built once, and only if the mask resource resolves.
        if (lightAnimDrawable == null) {
            Drawable maskDrawable = DrawableGetter.getDrawable(R.drawable.light_anim_mask);
            if (maskDrawable != null) {
                lightAnimDrawable = new CPLightAnimDrawable(maskDrawable);
            }
        }
        titleText.setTextColor(DrawableGetter.getColor(R.color.primary_text));
        // The holder was created with the secondary colour and is switched straight to the primary
        // colour, so the subtitle and footer start in the same colour as the title.
        textColors.setColor(DrawableGetter.getColor(R.color.primary_text));
        subText.setTextColors(textColors.getColorStateList());
        footerText.setTextColors(textColors.getColorStateList());

        titleText.setTextSizeDesign(32.0F);
        subText.setTextSizeDesign(subTextSize);
        footerText.setTextSizeDesign(subTextSize);

        // Only the panel's bottom corners are rounded, meeting the main image whose top corners
        // are rounded.
        background.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        background.setRoundCorner(RoundType.BOTTOM);
        background.setColor(DrawableGetter.getColor(R.color.daily_recommend_bg));

        titleText.setMaxLines(1);
        subText.setMaxLines(1);
        footerText.setMaxLines(1);

        titleText.setEllipsize(TextUtils.TruncateAt.END);
        subText.setEllipsize(TextUtils.TruncateAt.END);
        footerText.setEllipsize(TextUtils.TruncateAt.END);

        mainImage.setCornerType(RoundType.TOP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each tag is reinitialized before the list goes back to the pool. The field is then
        // nulled so this instance no longer touches the pooled list.
        if (null != cornerTags) {
            for (MarqueeTextDrawable tag : cornerTags) {
                MarqueeTextDrawable.reinitialize(tag);
            }
            RecyclerHelper.release(cornerTags);
            cornerTags = null;
        }
        // Restore the field initial values so a reused instance matches a fresh one.
        subTextSize = 24;
        tagTextSize = 22;
        tagSpacing = 20;
    }

}
