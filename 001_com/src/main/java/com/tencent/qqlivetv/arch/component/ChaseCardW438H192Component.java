/*
 * Builds a poster card from two sets of canvas nodes: one is drawn while unfocused and one while
 * focused, and each carries a poster, title, subtitle, corner tag and optional progress bar. The
 * focused set adds a shadow, a title mask and a playing animation. onCreate registers and styles
 * every node, and onMeasure lays out only the set that matches the current focus. onFocusChanged
 * lays out the other set lazily, once per layout request. The setters push the same content into
 * both sets and call requestLayout, which clears both done flags so each set is recomputed the
 * next time it is measured or shown.
 */
package com.tencent.qqlivetv.arch.component;

import layout.ComponentLayout;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class ChaseCardW438H192Component extends TVBaseComponent {
    /**
     * Unprefixed nodes form the unfocused set and focus-prefixed nodes form the focused set, as
     * split in onCreate; each pair is given the same text or drawable by the setters.
     */
    com.lanvenex.video.hive.canvas.DrawableNode posterView;
    com.lanvenex.video.hive.canvas.DrawableNode focusPosterView;
    com.lanvenex.video.hive.canvas.TextNode mainTitleView;
    com.lanvenex.video.hive.canvas.TextNode subTitleView;
    com.lanvenex.video.hive.canvas.TextNode focusMainTitleView;
    com.lanvenex.video.hive.canvas.TextNode focusSubTitleView;
    com.lanvenex.video.hive.canvas.DrawableNode textBackground;
    com.lanvenex.video.hive.canvas.DrawableNode progressBackground;
    com.lanvenex.video.hive.canvas.DrawableNode progressForeground;
    com.lanvenex.video.hive.canvas.DrawableNode footerMask;
    com.lanvenex.video.hive.canvas.TextNode tagTextView;
    com.lanvenex.video.hive.canvas.DrawableNode tagBackground;

    com.lanvenex.video.hive.canvas.DrawableNode focusShadow;
    com.lanvenex.video.hive.canvas.DrawableNode focusProgressBackground;
    com.lanvenex.video.hive.canvas.DrawableNode focusProgressForeground;
    com.lanvenex.video.hive.canvas.DrawableNode focusTitleMask;
    com.lanvenex.video.hive.canvas.DrawableNode focusTagBackground;
    com.lanvenex.video.hive.canvas.TextNode focusTagTextView;

    /**
     * Part of the focused set only, so the playing animation and its backdrop appear only while
     * the card has focus.
     */
    com.lanvenex.video.hive.canvas.AnimatedDrawableNode playingAnimView;
    com.lanvenex.video.hive.canvas.DrawableNode playingAnimBackground;

    /**
     * These hold the last subtitle visibility that layout decided; onFocusChanged reapplies them
     * so the set being shown matches that decision.
     */
    private boolean subTitleVisible = true;
    private boolean focusSubTitleVisible = true;
    /**
     * When this is null or progressValid is false, layout skips positioning both pairs of progress
     * bars.
     */
    private ProgressInfo progressInfo;

    // Set once the focused / unfocused layout has been computed; cleared by requestLayout()
    private boolean focusLayoutDone = false;
    private boolean layoutDone = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // All twenty nodes are registered here; the next two calls split them into nine unfocused
        // and eleven focused nodes.
        addElement(posterView,textBackground,mainTitleView,subTitleView,progressBackground,progressForeground,footerMask,tagBackground,tagTextView,
                focusShadow,focusPosterView,focusTitleMask,focusMainTitleView,focusSubTitleView,focusProgressBackground,focusProgressForeground,playingAnimBackground, playingAnimView,focusTagBackground,focusTagTextView);
        setUnFocusElement(posterView,textBackground,mainTitleView, subTitleView,progressBackground,progressForeground,footerMask,tagBackground,tagTextView);
        setFocusedElement(focusShadow,focusPosterView,focusTitleMask, focusMainTitleView,focusSubTitleView,focusProgressBackground,focusProgressForeground,playingAnimBackground,playingAnimView,focusTagBackground,focusTagTextView);

        // Both posters are cropped to fill their rect and have all corners rounded, using the
        // design border width as the radius.
        posterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        posterView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        posterView.setRoundType(RoundType.ALL);

        focusPosterView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        focusPosterView.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
        focusPosterView.setRoundType(RoundType.ALL);

        mainTitleView.setBold(true);
        mainTitleView.setMaxLines(1);
        mainTitleView.setTextSize(32f);
        mainTitleView.setMaxLines(1);
        // The unfocused title truncates with an ellipsis, while its focused twin below scrolls as
        // a marquee instead.
        mainTitleView.setEllipsize(TextUtils.TruncateAt.END);

        subTitleView.setBold(true);
        subTitleView.setMaxLines(1);
        subTitleView.setTextSize(28f);
        subTitleView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_70));

        textBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_background));

        focusMainTitleView.setBold(true);
        focusMainTitleView.setMaxLines(1);
        focusMainTitleView.setTextSize(32f);
        focusMainTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusMainTitleView.setMarqueeRepeatLimit(-1);
        focusMainTitleView.setTextColor(DrawableGetter.getColor(R.color.chase_main_title_focus));

        focusSubTitleView.setMaxLines(1);
        focusSubTitleView.setTextSize(28f);
        focusSubTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        focusSubTitleView.setMarqueeRepeatLimit(-1);
        focusSubTitleView.setTextColor(DrawableGetter.getColor(R.color.chase_secondary_title_focus));

        focusTitleMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));

        tagTextView.setBold(true);
        tagTextView.setTextSize(22f);
        tagTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        tagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_tag_background));

        focusTagTextView.setBold(true);
        focusTagTextView.setTextSize(22f);
        focusTagTextView.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

        focusTagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_tag_background));

        progressBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_bg));
        progressForeground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_foreground));

        focusProgressBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_focus_bg));
        focusProgressForeground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_focus_foreground));

        // The cast requires this resource to inflate to an AnimationDrawable, otherwise it throws
        // ClassCastException; autostart lets the frames run without a separate start call.
        AnimationDrawable drawable = (AnimationDrawable) DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_focused);
        playingAnimView.setDrawable(drawable);
        playingAnimView.setAutoStart(true);

        playingAnimBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_playing_anim_background));

        focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));


    }

    @Override
    public void onFocusChanged(boolean focused) {
        super.onFocusChanged(focused);
        if(focused){
            setFocusSubTitleVisible(focusSubTitleVisible);
            // Layout is skipped when it has already run since the last requestLayout, so repeated
            // focus flips do not re-measure text.
            if(!focusLayoutDone){
                layoutFocused(getWidth(),getHeight(),getHeight());
            }
        }else{
            setSubTitleVisible(subTitleVisible);
            if(!layoutDone){
                layoutUnfocused(getWidth(),getHeight(),getHeight());
            }
        }
    }

    @Override
    public void requestLayout() {
        // Both flags are cleared before delegating, so the set measured next and the set shown on
        // the next focus change are both rebuilt from the new content.
        focusLayoutDone = false;
        layoutDone = false;
        super.requestLayout();
    }

    @Override
    protected void onMeasure(int width, int height, boolean focused, ComponentLayout.LayoutSize state) {
        super.onMeasure(width, height, focused, state);
        int h = getHeight();
        int w = getWidth();

        // This branches on isFocused() rather than the focused argument, and only that set is laid
        // out; the other waits for onFocusChanged.
        if (isFocused()) {
            layoutFocused(w, h, h);
        } else {
            layoutUnfocused(w, h, h);
        }
    }

    /**
     * Most focused rects subtract 12 from their top and bottom, so the focused set is drawn 12
     * units higher than the unfocused one.
     */
    protected void layoutFocused(int w, int h, int totalH) {
        // focusPoster
        focusPosterView.setDesignRect(0, -12, w, h - 12);

        // focusTitle
        focusMainTitleView.setMaxWidth(w - 32);
        int focusMainTitleWidth = focusMainTitleView.getTextWidth();
        int focusMainTitleHeight = focusMainTitleView.getTextHeight();
        // The text band starts 44 above the bottom; with h 192, textBottom is 148 and the focused
        // title's rect starts at 148 + 18 - 12 = 154.
        int textBottom = h - 40 - 4;
        int focusMainTitleTop = textBottom + 18;
        focusMainTitleView.setDesignRect(16, focusMainTitleTop - 12, 16 + focusMainTitleWidth, focusMainTitleTop + focusMainTitleHeight - 12);

        // The mask covers a 72-unit band from textBottom, widened by 4 plus the large border on
        // each side and shifted up by the same 12.
        focusTitleMask.setDesignRect(-4 - DesignUIUtils.getBorderLarge(), textBottom - DesignUIUtils.getBorderLarge() - 12, 4 + w + DesignUIUtils.getBorderLarge(), textBottom + 72 + DesignUIUtils.getBorderLarge() - 12);

        // The shadow surrounds the raised card by the large border; its bottom also drops 4 more,
        // to totalH - 16 + border.
        focusShadow.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge() - 12, w + DesignUIUtils.getBorderLarge(), totalH + DesignUIUtils.getBorderLarge() - 12 - 4);

        int focusSubtitleMaxWidth = 72;
        int focusSubTitleLeft = focusMainTitleView.getDesignRight();
        // The subtitle is shown only while the title's right edge is left of w - 72; for example,
        // with w 438 the title must end before 366.
        if(focusSubTitleLeft < w - focusSubtitleMaxWidth){
            setFocusSubTitleVisible(true);

            // The subtitle fills the space left after a 12-unit gap and a 16-unit right margin;
            // with w 438 and title right 200, the max width is 210 and the rect spans 212 to 422.
            focusSubTitleView.setMaxWidth(w - focusSubTitleLeft - 16 - 12);
            int focusSubTitleWidth = focusSubTitleView.getTextWidth();
            int focusSubTitleHeight = focusSubTitleView.getTextHeight();
            focusSubTitleLeft += 12;
            int focusSubTitleTop = textBottom + 22;

            focusSubTitleView.setDesignRect(focusSubTitleLeft, focusSubTitleTop - 12, w - 16, focusSubTitleTop + focusSubTitleHeight - 12);
        }else{
            // When hidden, the subtitle rect is left as it was.
            setFocusSubTitleVisible(false);
        }

        if(progressInfo != null && progressInfo.progressValid){
            // The progress track is a 6-unit strip sitting directly above textBottom, raised by
            // the same 12.
            focusProgressBackground.setDesignRect(0, textBottom - 6 - 12, w, textBottom - 12);
            // Progress is read as a percent; e.g. percentage 50 with w 438 gives a bar ending at
            // 219. Integer division rounds down, and values above 100 overflow the track.
            focusProgressForeground.setDesignRect(0, textBottom - 6 - 12, progressInfo.percentage * w / 100, textBottom - 12);
        }

        int focusTagWidth = focusTagTextView.getTextWidth();
        int focusTagHeight = focusTagTextView.getTextHeight();
        // The tag is pinned to the top-right corner at its natural text size.
        focusTagTextView.setDesignRect(w - focusTagWidth, -12, w, focusTagHeight - 12);

        int focusTagLeft = focusTagTextView.getDesignLeft();
        int focusTagTop = focusTagTextView.getDesignTop();
        int focusTagRight = focusTagTextView.getDesignRight();
        int focusTagBottom = focusTagTextView.getDesignBottom();

        // The tag background pads the text by 6 on the left and right, 4 above and 6 below.
        focusTagBackground.setDesignRect(focusTagLeft- 6,focusTagTop - 4,focusTagRight + 6,focusTagBottom + 6);
        // The playing icon is fixed at 36 by 22 near the top-left, over a backdrop that spans the
        // full width from -12 down to 28.
        playingAnimView.setDesignRect(18,6,54,28);
        playingAnimBackground.setDesignRect(0,-12,getWidth(),28);
        focusLayoutDone = true;
    }

    /**
     * The unfocused layout has no 12-unit offset, and the title top is fixed at 134 whatever h is.
     */
    protected void layoutUnfocused(int w, int h, int totalH) {
        posterView.setDesignRect(0, 0, w, h);
        mainTitleView.setMaxWidth(w - 32);
        int descHeight = mainTitleView.getTextHeight();
        int mainTitleWidth = mainTitleView.getTextWidth();
        int descTop = 134;
        mainTitleView.setDesignRect(16, descTop, 16 + mainTitleWidth, descTop + descHeight);

        int subtitleMaxWidth = 72;
        int subTitleLeft = mainTitleView.getDesignRight();
        if(subTitleLeft < w - subtitleMaxWidth){
            setSubTitleVisible(true);

            // This reserves 30 units, 2 more than the focused case, so the right edge stops at w -
            // 18; with w 438 and title right 200, the subtitle spans 212 to 420.
            subTitleView.setMaxWidth(w - subTitleLeft - 16 - 14);
            int subTitleHeight = subTitleView.getTextHeight();
            int subTitleWidth = subTitleView.getTextWidth();
            subTitleLeft += 12;
            // The subtitle starts 4 below the title top.
            int subTitleTop = descTop + 4;

            subTitleView.setDesignRect(subTitleLeft, subTitleTop, w - 16 - 2, subTitleTop + subTitleHeight);
        }else{
            setSubTitleVisible(false);
        }

        // The text background darkens the bottom 96 units of the card, and the footer mask at the
        // end covers the top 40 units.
        textBackground.setDesignRect(0, getHeight() - 96, getWidth(), getHeight());

        if(progressInfo != null && progressInfo.progressValid){
            progressBackground.setDesignRect(0, h - 6 ,w,h);
            // As in the focused layout, the foreground width is percentage * w / 100, placed on
            // the 6-unit strip at the bottom edge.
            progressForeground.setDesignRect(0, h - 6, progressInfo.percentage * w / 100, h);
        }

        int tagWidth = tagTextView.getTextWidth();
        int tagHeight = tagTextView.getTextHeight();
        tagTextView.setDesignRect(w - tagWidth, 0, w, tagHeight);

        int tagLeft = tagTextView.getDesignLeft();
        int tagTop = tagTextView.getDesignTop();
        int tagRight = tagTextView.getDesignRight();
        int tagBottom = tagTextView.getDesignBottom();

        tagBackground.setDesignRect(tagLeft- 6,tagTop - 4,tagRight + 6,tagBottom + 6);

        footerMask.setDesignRect(0, 0, getWidth(), 40);
        // The flag is set only after every unfocused rect is placed.
        layoutDone = true;
    }

    /**
     * Both title nodes get the text, and requestLayout follows because the title width decides the
     * subtitle's position and visibility.
     */
    public void setMainText(CharSequence text) {
        mainTitleView.setText(text);
        focusMainTitleView.setText(text);
        requestLayout();
    }

    public void setSecondaryText(CharSequence text) {
        subTitleView.setText(text);
        focusSubTitleView.setText(text);
        requestLayout();
    }

    public void setTagText(CharSequence text) {
        tagTextView.setText(text);
        focusTagTextView.setText(text);
        requestLayout();
    }

    /**
     * The same drawable instance is handed to both tag background nodes.
     */
    public void setTagBackground(Drawable tagColor) {
        tagBackground.setDrawable(tagColor);
        focusTagBackground.setDrawable(tagColor);
        requestLayout();
    }

    /**
     * A null value is accepted; layout then skips the progress bars.
     */
    public void setProgressInfo(ProgressInfo info) {
        progressInfo = info;
        requestLayout();
    }

    /**
     * The next unfocused layout overwrites this value, based on the title width.
     */
    public void setSubTitleVisible(boolean visible) {
        subTitleVisible = visible;
        subTitleView.setVisible(visible);
    }

    public void setFocusSubTitleVisible(boolean visible){
        focusSubTitleVisible = visible;
        focusSubTitleView.setVisible(visible);
    }

    public com.lanvenex.video.hive.canvas.DrawableNode getPosterNode() {
        return posterView;
    }

    /**
     * No requestLayout here, since the poster rects depend only on the card size.
     */
    public void setPosterDrawable(Drawable drawable) {
        posterView.setDrawable(drawable);
        focusPosterView.setDrawable(drawable);
    }

    /**
     * This visibility is not stored in a field, so only this call changes it.
     */
    public void setFooterMaskVisible(boolean visible) {
        footerMask.setVisible(visible);
    }

    public void setDefaultDrawable(Drawable drawable) {

    }

}
