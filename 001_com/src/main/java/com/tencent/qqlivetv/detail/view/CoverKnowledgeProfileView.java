/*
 * Draws a fixed 1740x230 card in two columns: a profile title and description on the left, a
 * course title and description on the right, an optional vertical divider between them, and a
 * "more" label with an icon at the lower right. Each description is shown as up to three one-line
 * elements. The setter lays the whole text into the first element with three lines, reads back
 * where it wrapped with getLineText, then moves each line into its own element. initViews fixes
 * the layout, except that setProfileDescText can widen the profile lines across both columns.
 * Background, content and focused drawing all route to onDrawFocused, so the card draws the same
 * way whether focused or not; the shadow is drawn whenever a drawable is set.
 */
package com.tencent.qqlivetv.detail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.svideo.R;
import com.lanvenex.video.ui.canvas.CanvasDrawableElement;
import com.lanvenex.video.ui.canvas.CanvasTextElement;
import com.lanvenex.video.ui.widget.SpecifySizeView;
import com.lanvenex.video.util.DrawableGetter;

public class CoverKnowledgeProfileView extends SpecifySizeView {

    private CanvasTextElement profileTitle, profileText, courseTitle, courseDesc, moreText;
    private CanvasDrawableElement background, focusShadow, icon, verticalLine;
    /**
     * Vertical gap between description lines; contentTop is the y of the first line and
     * contentLeft the x of the profile column, all in design units.
     */
    private int lineSpacing = 12;
    private int contentTop = 78;
    private int contentLeft = 40;
    /**
     * Second and third lines of each description; they only ever receive text split off by the
     * setters.
     */
    private CanvasTextElement profileText2, profileText3, courseDesc2, courseDesc3;

    /**
     * All elements are created before initViews, which configures them; the other constructors
     * chain here with null attrs and style 0.
     */
    public CoverKnowledgeProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        background = new CanvasDrawableElement();
        focusShadow = new CanvasDrawableElement();
        verticalLine = new CanvasDrawableElement();
        icon = new CanvasDrawableElement();
        profileTitle = new CanvasTextElement();
        profileText = new CanvasTextElement();
        profileText2 = new CanvasTextElement();
        profileText3 = new CanvasTextElement();

        courseTitle = new CanvasTextElement();
        courseDesc = new CanvasTextElement();
        courseDesc2 = new CanvasTextElement();
        courseDesc3 = new CanvasTextElement();

        moreText = new CanvasTextElement();
        initViews();
    }

    public CoverKnowledgeProfileView(Context context) {
        this(context, null);
    }

    public CoverKnowledgeProfileView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        setDesignSize(1740, 230);

        addDrawElement(background);
        addDrawElement(focusShadow);
        addDrawElement(verticalLine);
        addDrawElement(profileTitle);
        addDrawElement(profileText);
        addDrawElement(profileText2);
        addDrawElement(profileText3);


        addDrawElement(courseDesc2);
        addDrawElement(courseDesc3);
        addDrawElement(courseTitle);
        addDrawElement(courseDesc);
        addDrawElement(moreText);
        addDrawElement(icon);


        background.setDrawMode(6);
        focusShadow.setDrawMode(6);
        icon.setDrawMode(6);
        verticalLine.setDrawMode(6);

        profileTitle.setTextSize(32.0F);
        profileTitle.setEllipsize(TextUtils.TruncateAt.END);
        profileTitle.setMaxLines(1);
        profileTitle.setTextColor(DrawableGetter.getColor(2131034332));
        profileTitle.setMaxWidth(810);
        // Title spans x 36 to 846 and runs one text height down from y 24.
        profileTitle.setDesignRect(36, 24, 36+810, 24+ profileTitle.getTextHeight());

        profileText.setTextSize(28.0F);
        profileText.setEllipsize(TextUtils.TruncateAt.END);
        profileText.setMaxLines(3);
        profileText.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        profileText.setMaxWidth(810);
        // Bottom 212 leaves room for three lines while the setters measure the wrap.
        profileText.setDesignRect(contentLeft, contentTop, contentLeft+810, 212);

        profileText2.setTextSize(28.0F);
        // Line two has no ellipsis because it holds a line already cut at a wrap point; line three
        // keeps END.
        profileText2.setEllipsize(null);
        profileText2.setMaxLines(1);
        profileText2.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        profileText2.setMaxWidth(810);
        // Line two starts one text height plus lineSpacing below contentTop. With a text height of
        // 36, for example, it spans y 126 to 162 (78+36+12 to 78+72+12).
        profileText2.setDesignRect(contentLeft, contentTop+ profileText2.getTextHeight()+lineSpacing, contentLeft+810, contentTop+ profileText2.getTextHeight()*2+lineSpacing);

        profileText3.setTextSize(28.0F);
        profileText3.setEllipsize(TextUtils.TruncateAt.END);
        profileText3.setMaxLines(1);
        profileText3.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        profileText3.setMaxWidth(810);
        // Same rule for line three: with height 36 it spans y 174 to 210 (78+72+24 to 78+108+24),
        // inside the 212 bottom of the first line.
        profileText3.setDesignRect(contentLeft, contentTop+ profileText3.getTextHeight()*2+ lineSpacing*2, contentLeft+810, contentTop+ profileText3.getTextHeight()*3+lineSpacing*2);


        courseTitle.setTextSize(32.0F);
        courseTitle.setEllipsize(TextUtils.TruncateAt.END);
        courseTitle.setMaxLines(1);
        courseTitle.setTextColor(DrawableGetter.getColor(2131034332));
        courseTitle.setMaxWidth(810);
        // Right column title spans x 888 to 1698.
        courseTitle.setDesignRect(888, 24, 1698, 24+ courseTitle.getTextHeight());

        courseDesc.setTextSize(28.0F);
        courseDesc.setEllipsize(TextUtils.TruncateAt.END);
        courseDesc.setMaxLines(3);
        courseDesc.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        courseDesc.setMaxWidth(810);
        // Course lines start at x 890 (852+38) and run 810 wide to 1700.
        courseDesc.setDesignRect(852+38, contentTop, 852+810+38, 212);

        courseDesc2.setTextSize(28.0F);
        courseDesc2.setEllipsize(null);
        courseDesc2.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        courseDesc2.setMaxLines(1);
        courseDesc2.setMaxWidth(810);
        courseDesc2.setDesignRect(852+38, contentTop+ courseDesc2.getTextHeight()+lineSpacing, 852+810+38, contentTop+ courseDesc2.getTextHeight()*2+lineSpacing);

        courseDesc3.setTextSize(28.0F);
        courseDesc3.setEllipsize(TextUtils.TruncateAt.END);
        courseDesc3.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        courseDesc3.setMaxLines(1);
        // Line three is narrower: its right edge of 1540 ends before moreText (x 1552 to 1664) and
        // the icon (x 1668 to 1700), which share its row.
        courseDesc3.setMaxWidth(610);
        courseDesc3.setDesignRect(852+38, contentTop+ courseDesc3.getTextHeight()*2+ lineSpacing*2, 1540, contentTop+lineSpacing*2+ courseDesc3.getTextHeight()*3);


        moreText.setTextSize(28.0F);
        moreText.setEllipsize(TextUtils.TruncateAt.END);
        moreText.setMaxLines(1);
        moreText.setTextColor(DrawableGetter.getColor(2131034332));
        moreText.setMaxWidth(200);

        // Spans x 1552 to 1664 and y 168 (78+66+24) to 202.
        moreText.setDesignRect(1392+160, contentTop+66+lineSpacing*2, 1392+160+112, 202);


        background.setDrawable(getResources().getDrawable(R.drawable.common_view_bg_gray));
        // Reaches 20 units past the 1740x230 design on every side.
        background.setDesignRect(-20, -20, 1760, 250);

        icon.setDrawable(getResources().getDrawable(R.drawable.common_right_icon));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Reaches 60 units past the design, outside the background.
        focusShadow.setDesignRect(-60, -60, 1800, 290);

        // Icon box is x 1668 to 1700 and y 172 to 202; FIT_CENTER scales the drawable into it.
        icon.setDesignRect(1668, contentTop+66+4+lineSpacing*2, 1700, 202);

        // A 2-unit-wide divider at x 860 to 862 between the columns; it draws only after
        // setVerticalLineDrawable gives it a drawable.
        verticalLine.setDesignRect(760+100, 24, 760+102, 202);
    }

    @Override
    protected void onDrawBackground(Canvas canvas) {
        onDrawFocused(canvas);
    }

    @Override
    protected void onDrawContent(Canvas canvas) {
        onDrawFocused(canvas);
    }

    public void setProfileTitleText(CharSequence var) {
        profileTitle.setText(var);
    }

    /**
     * When oneline is true, the profile text is widened across both columns (1660 wide, to x
     * 1700). The full text goes into profileText with three lines only to learn where it wraps.
     * The lines are then moved into profileText, profileText2 and profileText3. Lines 2 and 3 are
     * cleared first, so a line that comes back null leaves that element empty.
     */
    public void setProfileDescText(CharSequence var, boolean oneline) {
        profileText2.setText("");
        profileText3.setText("");
        if(!oneline){
            // The three-line settings are restored on every call because a previous call left
            // profileText at one line with no ellipsis, and possibly at the wide one-line width.
            profileText.setTextSize(28.0F);
            profileText.setEllipsize(TextUtils.TruncateAt.END);
            profileText.setMaxLines(3);
            profileText.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
            profileText.setMaxWidth(810);
            profileText.setDesignRect(contentLeft, contentTop, contentLeft+810, 212);
            profileText.setText(var);

            CharSequence textLine1 = profileText.getLineText(0);
            CharSequence textLine2 = profileText.getLineText(1);
            CharSequence textLine3 = profileText.getLineText(2);

            // profileText shrinks to its own slice with no ellipsis; if line one is null it keeps
            // the full text at three lines.
            if(textLine1!=null){
                profileText.setText(textLine1);
                profileText.setMaxLines(1);
                profileText.setEllipsize(null);
            }
            if(textLine2!=null) {
                // Style and rect are set again here because the other branch may have widened this
                // element to x 1700.
                profileText2.setTextSize(28.0F);
                profileText2.setEllipsize(null);
                profileText2.setMaxLines(1);
                profileText2.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
                profileText2.setMaxWidth(810);
                profileText2.setDesignRect(contentLeft, contentTop + profileText2.getTextHeight() + lineSpacing, contentLeft + 810, contentTop + profileText2.getTextHeight() * 2 + lineSpacing);
                profileText2.setText(textLine2);
            }

            if(textLine3!=null){
                profileText3.setTextSize(28.0F);
                profileText3.setEllipsize(TextUtils.TruncateAt.END);
                profileText3.setMaxLines(1);
                profileText3.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
                profileText3.setMaxWidth(810);
                profileText3.setDesignRect(contentLeft, contentTop+profileText3.getTextHeight()*2+ lineSpacing*2, contentLeft+810, contentTop+profileText3.getTextHeight()*3+lineSpacing*2);
                profileText3.setText(textLine3);

            }
        }else{
            // spans the width of both columns
            profileText.setTextSize(28.0F);
            profileText.setEllipsize(TextUtils.TruncateAt.END);
            profileText.setMaxLines(3);
            profileText.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
            // Max width 1660 (810+850); the rect runs from contentLeft to 1700, across both
            // columns.
            profileText.setMaxWidth(1 * 810 + 850);
            profileText.setDesignRect(contentLeft, contentTop, 1700, 212);

            profileText.setText(var);

            CharSequence textLine1 = profileText.getLineText(0);
            CharSequence textLine2 = profileText.getLineText(1);
            CharSequence textLine3 = profileText.getLineText(2);

            if(textLine1!=null){
                profileText.setText(textLine1);
                profileText.setMaxLines(1);
                profileText.setEllipsize(null);
            }
            if(textLine2!=null) {
                profileText2.setTextSize(28.0F);
                profileText2.setEllipsize(null);
                profileText2.setMaxLines(1);
                profileText2.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
                profileText2.setMaxWidth(1 * 810 + 850);
                profileText2.setDesignRect(contentLeft, contentTop + profileText2.getTextHeight() + lineSpacing, 1700, contentTop + profileText2.getTextHeight() * 2 + lineSpacing);
                profileText2.setText(textLine2);
            }

            if(textLine3!=null){
                profileText3.setTextSize(28.0F);
                profileText3.setEllipsize(TextUtils.TruncateAt.END);
                profileText3.setMaxLines(1);
                profileText3.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
                // Max width 1460 (610+850) is 200 less than the lines above, the same reduction
                // courseDesc3 has against its 810-wide siblings.
                profileText3.setMaxWidth(610 + 850);
                profileText3.setDesignRect(contentLeft, contentTop+profileText3.getTextHeight()*2+ lineSpacing*2, 1700, contentTop+profileText3.getTextHeight()*3+lineSpacing*2);
                profileText3.setText(textLine3);
            }
        }
    }

    public void setCourseTitleText(CharSequence var) {
        courseTitle.setText(var);
    }

    /**
     * Same split as the two-column profile case. Lines 2 and 3 keep their layout from initViews
     * and only their text changes. A null line leaves that element empty.
     */
    public void setCourseDespText(CharSequence var) {
        courseDesc2.setText("");
        courseDesc3.setText("");
        // Three-line settings are restored before measuring because the previous call left
        // courseDesc at one line with no ellipsis.
        courseDesc.setTextSize(28.0F);
        courseDesc.setEllipsize(TextUtils.TruncateAt.END);
        courseDesc.setMaxLines(3);
        courseDesc.setTextColor(DrawableGetter.getColor(R.color.app_main_text_color_d1));
        courseDesc.setMaxWidth(810);
        courseDesc.setDesignRect(852+38, contentTop, 852+810+38, 212);
        courseDesc.setText(var);
        CharSequence line1 = courseDesc.getLineText(0);
        CharSequence line2 = courseDesc.getLineText(1);
        CharSequence line3 = courseDesc.getLineText(2);
        if(line1!=null){
            courseDesc.setText(line1);
            courseDesc.setMaxLines(1);
            courseDesc.setEllipsize(null);
        }
        if(line2!=null){
            // courseDesc2 and courseDesc3 keep the rects from initViews; only their text changes.
            courseDesc2.setText(line2);

        }
        if(line3!=null){
            courseDesc3.setText(line3);

        }
    }

    public void setMoreText(CharSequence var) {
        moreText.setText(var);
    }


    @Override
    protected void onDrawFocused(Canvas canvas) {
        // The shadow is drawn first, so the background and text paint over its inner part.
        if (focusShadow.hasDrawable()) {
            focusShadow.draw(canvas);
        }
        background.draw(canvas);
        profileTitle.draw(canvas);
        profileText.draw(canvas);
        profileText2.draw(canvas);
        profileText3.draw(canvas);
        courseTitle.draw(canvas);
        courseDesc.draw(canvas);
        courseDesc2.draw(canvas);
        courseDesc3.draw(canvas);
        moreText.draw(canvas);
        icon.draw(canvas);
        // The divider is drawn last and only when a drawable is set.
        if(verticalLine.hasDrawable()) {
            verticalLine.draw(canvas);
        }

    }

    public void setFocusShadow(Drawable d) {
        focusShadow.setDrawable(d);
    }

    public void setVerticalLineDrawable(Drawable d) {
        verticalLine.setDrawable(d);
    }

    @Override
    public void recycle() {
        super.recycle();
        // Clears the divider and every text; the shadow, background, icon, and any wide profile
        // layout from a one-line call stay until they are set again.
        verticalLine.setDrawable(null);
        profileTitle.setText("");
        profileText.setText("");
        profileText2.setText("");
        profileText3.setText("");

        courseTitle.setText("");
        courseDesc.setText("");
        courseDesc2.setText("");
        courseDesc3.setText("");
        moreText.setText("");
    }
}
