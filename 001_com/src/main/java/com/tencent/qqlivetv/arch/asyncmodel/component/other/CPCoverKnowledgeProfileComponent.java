/*
 * Lays out a wide TV profile card: a title and a three-row content block on the left, an info line
 * and a three-row description block on the right, plus a tag, corner image, icon strip, background
 * and shadow. onCreate registers every element and gives each its fixed style and design rect.
 * setContentText and setDescription then measure text as up to three wrapped lines and move the
 * second and third lines into separate single-line drawables stacked below the first. The row
 * positions share one formula built on contentTop and rowGap, so changing either field moves the
 * content and description rows together.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;

import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;

public class CPCoverKnowledgeProfileComponent
    extends TVBaseComponent
{
    ImageComponent backgroundImage;
    ImageComponent cornerImage;
    MarqueeTextDrawable contentText;
    MarqueeTextDrawable descText;
    MarqueeTextDrawable extraText1;
    MarqueeTextDrawable extraText2;
    ImageComponent iconImage;
    MarqueeTextDrawable infoText;
    MarqueeTextDrawable row2Text;
    MarqueeTextDrawable row3Text;
    ImageComponent shadowImage;
    MarqueeTextDrawable tagText;
    MarqueeTextDrawable titleText;
    /**
     * Row k (counting from 1) spans contentTop + (k-1)*(lineHeight + rowGap) down to contentTop +
     * k*lineHeight + (k-1)*rowGap; for example, with a line height of 40, row 2 runs from
     * 78+40+12=130 to 78+80+12=170.
     */
    private int rowGap = 12;
    private int contentTop = 78;
    
    /**
     * Sets the drawable of shadowImage, the element sized 60 beyond the card on each side;
     * backgroundImage keeps the drawable assigned in onCreate.
     */
    public void setBackgroundImage(Drawable paramDrawable)
    {
        shadowImage.setDrawable(paramDrawable);
    }
    
    // The text is measured as up to three lines; the first stays in contentText,
    // the second and third are moved into their own single-line rows.
    public void setContentText(CharSequence paramCharSequence, boolean paramBoolean)
    {
        // False keeps the left-column layout (x 40..850, 810 wide), which matches onCreate; true
        // widens the block across both columns (x 40..1700, 1660 wide).
        if (!paramBoolean)
        {
            contentText.setTextSize(28.0F);
            contentText.setEllipsize(TextUtils.TruncateAt.END);
            contentText.setMaxLines(3);
            contentText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
            contentText.setDesignTextWidth(810);
            contentText.setDesignRect(40, 78, 850, 212);
            contentText.setText(paramCharSequence);
            // Lines are read back only after setText with three lines allowed, so the split
            // follows the real wrapping at this width. A missing line comes back null and clears
            // that row, so no earlier text stays.
            paramCharSequence = contentText.getLineText(0);
            CharSequence secondLine = contentText.getLineText(1);
            CharSequence thirdLine = contentText.getLineText(2);
            if (paramCharSequence != null)
            {
                contentText.setText(paramCharSequence);
                contentText.setMaxLines(1);
                contentText.setEllipsize(null);
            }
            if (secondLine != null)
            {
                row2Text.setTextSize(28.0F);
                row2Text.setEllipsize(null);
                row2Text.setMaxLines(1);
                row2Text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
                row2Text.setDesignTextWidth(810);
                MarqueeTextDrawable textDrawable = row2Text;
                // The top is one line height plus one gap below contentTop and the bottom one line
                // height further down, so the rect holds exactly one line of the current text
                // size.
                textDrawable.setDesignRect(40, contentTop + textDrawable.getTextHeight() + rowGap, 850, contentTop + row2Text.getTextHeight() * 2 + rowGap);
                row2Text.setText(secondLine);
            }
            else
            {
                // An empty string rather than leaving old text, so a shorter value after a longer
                // one does not keep a stale second row.
                row2Text.setText("");
            }
            if (thirdLine != null)
            {
                row3Text.setTextSize(28.0F);
                // Only the last row ellipsizes, because text that did not fit in three measured
                // lines is cut there; the earlier rows hold exactly one measured line and need no
                // ellipsis.
                row3Text.setEllipsize(TextUtils.TruncateAt.END);
                row3Text.setMaxLines(1);
                row3Text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
                row3Text.setDesignTextWidth(810);
                MarqueeTextDrawable textDrawable = row3Text;
                textDrawable.setDesignRect(40, contentTop + textDrawable.getTextHeight() * 2 + rowGap * 2, 850, contentTop + row3Text.getTextHeight() * 3 + rowGap * 2);
                row3Text.setText(thirdLine);
            }
            else
            {
                row3Text.setText("");
            }
            return;
        }
        // Wide mode runs the same measure-and-split steps as above, with widths and right edges
        // taken from the full 1660 span.
        contentText.setTextSize(28.0F);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setMaxLines(3);
        contentText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        contentText.setDesignTextWidth(1660);
        contentText.setDesignRect(40, contentTop, 1700, 212);
        contentText.setText(paramCharSequence);
        paramCharSequence = contentText.getLineText(0);
        CharSequence secondLine = contentText.getLineText(1);
        CharSequence thirdLine = contentText.getLineText(2);
        if (paramCharSequence != null)
        {
            contentText.setText(paramCharSequence);
            contentText.setMaxLines(1);
            contentText.setEllipsize(null);
        }
        if (secondLine != null)
        {
            row2Text.setTextSize(28.0F);
            row2Text.setEllipsize(null);
            row2Text.setMaxLines(1);
            row2Text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
            row2Text.setDesignTextWidth(1660);
            MarqueeTextDrawable textDrawable = row2Text;
            textDrawable.setDesignRect(40, contentTop + textDrawable.getTextHeight() + rowGap, 1700, contentTop + row2Text.getTextHeight() * 2 + rowGap);
            row2Text.setText(secondLine);
        }
        else
        {
            row2Text.setText("");
        }
        if (thirdLine != null)
        {
            row3Text.setTextSize(28.0F);
            row3Text.setEllipsize(TextUtils.TruncateAt.END);
            row3Text.setMaxLines(1);
            row3Text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
            row3Text.setDesignTextWidth(1460);
            MarqueeTextDrawable textDrawable = row3Text;
            textDrawable.setDesignRect(40, contentTop + textDrawable.getTextHeight() * 2 + rowGap * 2, 1700, contentTop + row3Text.getTextHeight() * 3 + rowGap * 2);
            row3Text.setText(thirdLine);
        }
        else
        {
            row3Text.setText("");
        }
    }
    
    /**
     * Applies the content split to the right column (x 890..1700). Only descText is restyled here;
     * extraText1 and extraText2 keep the styles and rects from onCreate and just receive the
     * second and third lines.
     */
    public void setDescription(CharSequence paramCharSequence)
    {
        descText.setTextSize(28.0F);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setMaxLines(3);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        descText.setDesignTextWidth(810);
        descText.setDesignRect(890, contentTop, 1700, 212);
        descText.setText(paramCharSequence);
        paramCharSequence = descText.getLineText(0);
        CharSequence secondLine = descText.getLineText(1);
        CharSequence thirdLine = descText.getLineText(2);
        // With three lines allowed, descText could otherwise show the whole paragraph; cutting it
        // to its first line stops that line from overlapping extraText1.
        if (paramCharSequence != null)
        {
            descText.setText(paramCharSequence);
            descText.setMaxLines(1);
            descText.setEllipsize(null);
        }
        if (secondLine != null) {
            extraText1.setText(secondLine);
        } else {
            extraText1.setText("");
        }
        if (thirdLine != null) {
            extraText2.setText(thirdLine);
        } else {
            extraText2.setText("");
        }
    }
    
    public void setIconImage(Drawable paramDrawable)
    {
        iconImage.setDrawable(paramDrawable);
    }
    
    public void setInfoText(CharSequence paramCharSequence)
    {
        infoText.setText(paramCharSequence);
    }
    
    public void setTagText(CharSequence paramCharSequence)
    {
        tagText.setText(paramCharSequence);
    }
    
    public void setTitle(CharSequence paramCharSequence)
    {
        titleText.setText(paramCharSequence);
    }
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        // Every element must be registered before it is drawn; the rows created here are also the
        // targets that setContentText and setDescription fill in later.
        addElement(shadowImage, backgroundImage, titleText, contentText, row2Text, row3Text, infoText, descText, extraText1, extraText2, tagText, cornerImage, iconImage);
        titleText.setTextSize(32.0F);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setMaxLines(1);
        titleText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextTitle));
        titleText.setDesignTextWidth(810);
        // The height comes from getTextHeight after the size is set, so the title rect grows to
        // fit 32-point text starting at y 24.
        titleText.setDesignRect(36, 24, 846, titleText.getTextHeight() + 24);
        contentText.setTextSize(28.0F);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setMaxLines(3);
        contentText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        contentText.setDesignTextWidth(810);
        // These defaults match the narrow branch of setContentText, so the card lays out correctly
        // before any content is set.
        contentText.setDesignRect(40, contentTop, 850, 212);
        row2Text.setTextSize(28.0F);
        row2Text.setEllipsize(null);
        row2Text.setMaxLines(1);
        row2Text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        row2Text.setDesignTextWidth(810);
        MarqueeTextDrawable textDrawable = row2Text;
        textDrawable.setDesignRect(40, contentTop + textDrawable.getTextHeight() + rowGap, 850, contentTop + row2Text.getTextHeight() * 2 + rowGap);
        row3Text.setTextSize(28.0F);
        row3Text.setEllipsize(TextUtils.TruncateAt.END);
        row3Text.setMaxLines(1);
        row3Text.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        row3Text.setDesignTextWidth(810);
        textDrawable = row3Text;
        textDrawable.setDesignRect(40, contentTop + textDrawable.getTextHeight() * 2 + rowGap * 2, 850, contentTop + row3Text.getTextHeight() * 3 + rowGap * 2);
        infoText.setTextSize(32.0F);
        infoText.setEllipsize(TextUtils.TruncateAt.END);
        infoText.setMaxLines(1);
        infoText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextTitle));
        infoText.setDesignTextWidth(810);
        textDrawable = infoText;
        textDrawable.setDesignRect(888, 24, 1698, textDrawable.getTextHeight() + 24);
        descText.setTextSize(28.0F);
        descText.setEllipsize(TextUtils.TruncateAt.END);
        descText.setMaxLines(3);
        descText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        descText.setDesignTextWidth(810);
        descText.setDesignRect(890, 78, 1700, 212);
        extraText1.setTextSize(28.0F);
        extraText1.setEllipsize(null);
        extraText1.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        extraText1.setMaxLines(1);
        extraText1.setDesignTextWidth(810);
        textDrawable = extraText1;
        textDrawable.setDesignRect(890, contentTop + textDrawable.getTextHeight() + rowGap, 1700, contentTop + extraText1.getTextHeight() * 2 + rowGap);
        extraText2.setTextSize(28.0F);
        extraText2.setEllipsize(TextUtils.TruncateAt.END);
        extraText2.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextNormal));
        extraText2.setMaxLines(1);
        // extraText2 is narrower (610, ending at 1540) than the other description rows so that
        // tagText (1552..1664) and cornerImage (1668..1700) fit to its right on the same row.
        extraText2.setDesignTextWidth(610);
        textDrawable = extraText2;
        textDrawable.setDesignRect(890, contentTop + textDrawable.getTextHeight() * 2 + rowGap * 2, 1540, contentTop + rowGap * 2 + extraText2.getTextHeight() * 3);
        tagText.setTextSize(28.0F);
        tagText.setEllipsize(TextUtils.TruncateAt.END);
        tagText.setMaxLines(1);
        tagText.setTextColor(DrawableGetter.getColor(ResourceIds.colorTextTitle));
        tagText.setDesignTextWidth(200);
        // The top is contentTop + 66 + 2*rowGap = 78+66+24 = 168, with the bottom fixed at 202,
        // which aligns the tag with the third description row.
        tagText.setDesignRect(1552, contentTop + 66 + rowGap * 2, 1664, 202);
        backgroundImage.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgeProfileBackground));
        // The background extends 20 beyond the card on every side, and the shadow set just below
        // extends 60.
        backgroundImage.setDesignRect(-20, -20, 1760, 250);
        cornerImage.setDrawable(DrawableGetter.getDrawable(R.drawable.knowledgeProfileCorner));
        cornerImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shadowImage.setDesignRect(-60, -60, 1800, 290);
        // The corner image starts 4 below the tag (172..202) and is 32 wide; FIT_CENTER keeps its
        // aspect ratio inside that box.
        cornerImage.setDesignRect(1668, contentTop + 66 + 4 + rowGap * 2, 1700, 202);
        // A 2-unit-wide strip from y 24 to 202, placed in the gap between the left column (ending
        // at 850) and the right column (starting at 888/890).
        iconImage.setDesignRect(860, 24, 862, 202);
    }
    
    /**
     * Only delegates to the superclass; this class holds no pooled resources of its own to
     * release.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
