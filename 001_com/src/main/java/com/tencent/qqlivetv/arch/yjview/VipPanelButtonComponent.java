/*
 * Draws a panel with a poster, a mask, a focus border, a light animation, a shadow and up to four
 * single-line texts, in a wide or a narrow size. The text setters store their value and push it to
 * the drawable only after creation, while onCreate registers every element, styles them and
 * replays any stored text. onLayout calls layoutLarge, 556 by 180, when layoutStyle is 1, and
 * layoutSmall, 358 by 180, otherwise.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.hive.BaseComponent;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.canvas.LightAnimDrawable;
import com.lanvenex.video.util.ClipUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils.DesignConstants;
import layout.ComponentLayout;

public class VipPanelButtonComponent extends BaseComponent {
    /**
     * These drawable fields are package-private, and onCreate calls methods on every one of them,
     * so all nine must be assigned before onCreate runs.
     */
    ImageComponent posterPic;
    ImageComponent posterMask;
    ImageComponent       focusPic;
    MarqueeTextDrawable titleText;
    MarqueeTextDrawable subtitleText;
    MarqueeTextDrawable footerText;
    ImageComponent lightAnim;

    ImageComponent shadowPic;
    MarqueeTextDrawable tagText;
    private int layoutStyle = 0;

    /**
     * Holds the last value given to each text setter, so that onCreate can apply text set before
     * creation.
     */
    private CharSequence titleContent;
    private CharSequence subtitleContent;
    private CharSequence footerContent;
    private CharSequence tagContent;

    /**
     * The elements that fill the panel share the 556 by 180 rectangle; the shadow grows 20 on each
     * side, to -20,-20,576,200, and the focus border grows by DesignUIUtils.getBorderLarge on each
     * side.
     */
    private void layoutLarge(ComponentLayout.LayoutSize out) {
        out.setSize(556, 180);

        lightAnim.setDesignRect(0, 0, 0 + 556, 0 + 180);
        shadowPic.setDesignRect(-20, -20, -20 + 556 + 40, -20 + 180 + 40);
        focusPic.setDesignRect(-DesignUIUtils.getBorderLarge(),
                    -DesignUIUtils.getBorderLarge(),
                    556 + DesignUIUtils.getBorderLarge(),
                    180 + DesignUIUtils.getBorderLarge());
        posterPic.setDesignRect(0, 0, 0 + 556, 0 + 180);
        posterMask.setDesignRect(0, 0, 0 + 556, 0 + 180);

        // Each text gets its measured size starting from x 30. The title must be placed first
        // because the subtitle starts 10 below its design bottom: a title 38 high spans 18 to 56,
        // so the subtitle starts at 66. The footer is anchored by its bottom at 150, so a footer
        // 30 high spans 120 to 150.
        int startX = 30;
        int startY = 18;
        titleText.setDesignRect(startX, startY, startX + titleText.getTextWidth(), startY + titleText.getTextHeight());
        startY = titleText.getDesignBottom() + 10;
        subtitleText.setDesignRect(startX, startY, startX + subtitleText.getTextWidth(), startY + subtitleText.getTextHeight());
        startY = 150 - footerText.getTextHeight();
        footerText.setDesignRect(startX, startY, startX + footerText.getTextWidth(), 150);
        // the tag sits in the top-right corner
        if (!TextUtils.isEmpty(tagText.getText())) {
            // The tag box is 16 wider and 8 taller than its text, with its right edge at 546: a
            // tag 60 by 24 gets 470,10,546,42. An empty tag keeps its previous rectangle.
            tagText.setDesignRect(546 - tagText.getTextWidth() - 16, 10, 546, 10 + tagText.getTextHeight() + 8);
        }

    }

    /**
     * Places the same elements the same way as layoutLarge, but at 358 by 180, with text starting
     * from x 24 and the footer bottom at 152.
     */
    private void layoutSmall(ComponentLayout.LayoutSize out) {
        out.setSize(358, 180);

        lightAnim.setDesignRect(0, 0, 0 + 358, 0 + 180);
        shadowPic.setDesignRect(-20, -20, -20 + 358 + 40, -20 + 180 + 40);
        focusPic.setDesignRect(-DesignUIUtils.getBorderLarge(),
                -DesignUIUtils.getBorderLarge(),
                358 + DesignUIUtils.getBorderLarge(),
                180 + DesignUIUtils.getBorderLarge());
        // The poster and mask keep their 556 width and shift left by 130, spanning -130 to 426, so
        // they overhang the panel on both sides.
        posterPic.setDesignRect(-130, 0, -130 + 556, 0 + 180);
        posterMask.setDesignRect(-130, 0, -130 + 556, 0 + 180);

        int startX = 24;
        int startY = 18;
        titleText.setDesignRect(startX, startY, startX + titleText.getTextWidth(), startY + titleText.getTextHeight());
        startY = titleText.getDesignBottom() + 10;
        subtitleText.setDesignRect(startX, startY, startX + subtitleText.getTextWidth(), startY + subtitleText.getTextHeight());
        startY = 152 - footerText.getTextHeight();
        footerText.setDesignRect(startX, startY, startX + footerText.getTextWidth(), 152);
        if (!TextUtils.isEmpty(tagText.getText())) {
            // The right edge is at 348 here: a tag 60 by 24 gets 272,10,348,42.
            tagText.setDesignRect(348 - tagText.getTextWidth() - 16, 10, 348, 10 + tagText.getTextHeight() + 8);
        }
    }

    @Override
    protected void onLayout(int l, int t, boolean sizeChanged, ComponentLayout.LayoutSize out) {
        // The superclass layout runs before any element is placed, and the chosen helper then sets
        // the output size.
        super.onLayout(l, t, sizeChanged, out);
        // style 1 uses the wide panel, anything else the narrow one
        if (layoutStyle == 1) {
            layoutLarge(out);
        } else {
            layoutSmall(out);
        }
    }

    /**
     * Before creation the bitmap is dropped, not stored, so it must be set again after onCreate;
     * each call wraps it in a new BitmapDrawable.
     */
    public void setPosterMaskBitmap(Bitmap bitmap) {
        if (!isCreated()) {
            return;
        }
        posterMask.setDrawable(new BitmapDrawable(ApplicationConfig.getResources(), bitmap));
    }

    /**
     * Like setPosterMaskBitmap, this is ignored before creation.
     */
    public void setPosterBitmap(Bitmap bitmap) {
        if (!isCreated()) {
            return;
        }
        posterPic.setDrawable(new BitmapDrawable(ApplicationConfig.getResources(), bitmap));
    }

    /**
     * Once the component is created, the title is pushed at once and hidden when it is null or
     * empty; before that, it waits for onCreate.
     */
    public void setTitle(CharSequence title) {
        titleContent = title;
        if (isCreated()) {
            titleText.setContent(titleContent);
            titleText.setVisible(!TextUtils.isEmpty(titleContent));
            invalidate();
        }
    }

    public void setLayoutStyle(int layoutStyle) {
        // requestLayout runs even before creation, so the next onLayout picks the matching layout.
        this.layoutStyle = layoutStyle;
        requestLayout();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleContent = subtitle;
        if (isCreated()) {
            subtitleText.setContent(subtitleContent);
            subtitleText.setVisible(!TextUtils.isEmpty(subtitleContent));
            invalidate();
        }
    }

    /**
     * Unlike the other text setters, this one applies the tag with setText instead of setContent.
     */
    public void setTag(CharSequence tag) {
        tagContent = tag;
        if (isCreated()) {
            tagText.setText(tagContent);
            tagText.setVisible(!TextUtils.isEmpty(tagContent));
            invalidate();
        }
    }

    public void setFooter(CharSequence footer) {
        footerContent = footer;
        if (isCreated()) {
            footerText.setContent(footerContent);
            footerText.setVisible(!TextUtils.isEmpty(footerContent));
            invalidate();
        }
    }

    /**
     * Stored text is replayed here only when it is non-empty, and visibility is not set here; the
     * setters set it after creation.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // posterPic is passed to setUnFocusElement, while focusPic, posterMask and lightAnim are
        // passed to setFocusedElement.
        addElement(shadowPic, focusPic, posterPic, posterMask, titleText, subtitleText, footerText, tagText, lightAnim);
        setUnFocusElement(posterPic);
        setFocusedElement(focusPic, posterMask, lightAnim);

        shadowPic.setDrawable(DrawableGetter.getDrawable(R.drawable.panelShadow));
        focusPic.setDrawable(DrawableGetter.getDrawable(R.drawable.panelFocusBorder));
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.titleTextColor));
        titleText.setMaxLines(1);
        titleText.setTextSize(28.0F);
        if (!TextUtils.isEmpty(titleContent)) {
            titleText.setText(titleContent);
        }
        subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.subtitleTextColor));
        subtitleText.setMaxLines(1);
        subtitleText.setTextSize(22.0F);
        if (!TextUtils.isEmpty(subtitleContent)) {
            subtitleText.setText(subtitleContent);
        }

        footerText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        footerText.setMaxLines(1);
        footerText.setTextSize(22.0F);
        if (!TextUtils.isEmpty(footerContent)) {
            footerText.setText(footerContent);
        }

        tagText.setMaxLines(1);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.secondaryTextColor));
        tagText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.tagBackground));
        tagText.setGravity(Gravity.CENTER);
        if (!TextUtils.isEmpty(tagContent)) {
            tagText.setText(tagContent);
        }

        Drawable lightDrawable = DrawableGetter.getDrawable(R.drawable.panelLight);
        // Without the light drawable, lightAnim gets no drawable here but still takes the corner
        // radius and round type set below.
        if (lightDrawable != null) {
            LightAnimDrawable lightAnimDrawable = new LightAnimDrawable(lightDrawable);
            lightAnim.setDrawable(lightAnimDrawable);
        }
        lightAnim.setCornerRadius(DesignConstants.borderWidth);
        lightAnim.setRoundType(RoundType.ALL);
        if (ClipUtils.isClipPathError()) {
            lightAnim.setClipPathEnabled(false);
        }
    }
}
