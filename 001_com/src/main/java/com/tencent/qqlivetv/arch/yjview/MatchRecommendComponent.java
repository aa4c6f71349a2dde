/*
 * Lays out and draws a match-recommendation card: a rounded background, a top bar with an optional
 * play icon and subtitle, a progress image in the top-right corner, and a bottom-right mask with a
 * lottie animation placed from it. Below the bar, the focused flag picks one of two states. When
 * focused, it shows a team row with two side images and names, a centered title, and either a
 * score pair around a colon (compact mode) or an info line. When not focused, it shows a bottom
 * row of icon plus title, a thin image strip and extra text. Setters store content or sizes, and
 * most call requestLayout; onMeasure then recomputes every rectangle from the current width and
 * height and ends by reapplying visibility. Play state, the show-play-icon flag and focus together
 * decide the play icon's drawable and whether the mask shows.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ColorDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;
import app.score.ScoreSwitchCanvas;

/**
 * 赛事推荐组件
 */
public class MatchRecommendComponent extends CPLottieComponent {
    /**
     * Set as the focused element in onCreate and laid out 60 past every edge of the card.
     */
    ImageComponent coverImage;
    ColorDrawableView background;
    ImageComponent topBarImage;
    /**
     * Its drawable is chosen by refreshPlayIcon, and whether it has one decides where the subtitle
     * starts.
     */
    AnimatedDrawableView playIcon;
    MarqueeTextDrawable subtitleText;
    ImageComponent progressImage;
    MarqueeTextDrawable infoText;

    ImageComponent leftImage;
    MarqueeTextDrawable leftTitle;
    /**
     * Shown only while focused; setTitle gives it the same text as titleSeparator.
     */
    MarqueeTextDrawable centerTitle;
    ImageComponent rightImage;
    MarqueeTextDrawable rightTitle;
    /**
     * Holds the fixed ":" text drawn between the two score canvases in compact mode.
     */
    MarqueeTextDrawable highlightLeft;
    /**
     * Title text for the unfocused bottom row, placed beside bottomIcon.
     */
    MarqueeTextDrawable titleSeparator;

    ImageComponent bottomIcon;
    MarqueeTextDrawable extraText;
    /**
     * Laid out as a strip one tall across the bottom item width.
     */
    ImageComponent iconImage;
    /**
     * Hidden on create; focus (while not playing) and play state toggle it, and its rectangle
     * anchors the lottie animation.
     */
    ImageComponent maskImage;

    /**
     * Cached playing icon, fetched once by refreshPlayIcon and dropped in onDestroy.
     */
    private Drawable playingDrawable = null;
    /**
     * Score canvas to the left of the colon; its animation follows setScoreSelected.
     */
    private final ScoreSwitchCanvas highlightLeftCanvas = new ScoreSwitchCanvas();
    private final ScoreSwitchCanvas highlightRight = new ScoreSwitchCanvas();

    /**
     * Not reset by onDestroy, so the change check in setScoreSelected and the value onCreate
     * applies both see the last state set.
     */
    private boolean selected = false;
    /**
     * Set only through setFocusedMode, not by onFocusChanged; refreshVisibility uses it to pick
     * the team row or the bottom row.
     */
    private boolean focused = false;
    private boolean compactMode = false;
    private boolean showPlayIcon = false;
    private boolean labelVisible = false;
    /**
     * Whether the match plays in this card; setPlaying sets it.
     */
    private boolean playing = false;
    /**
     * Width of the top-right progress image; a nonzero value also shrinks the subtitle's right gap
     * from 24 to 16 before the image.
     */
    private int progressOffset;
    private int progressHeight;
    /**
     * Passed to layoutTitles as its second argument and used as the left team image's x; the right
     * image mirrors it from the right edge.
     */
    private int leftMargin;
    private int titleWidth;
    private int subtitleSize;
    private int sideTitleWidth;
    private int iconSize;
    private int bottomGap;
    private int bottomPadding;

    // 按图片宽高比在给定区域内等比缩放
    private int[] computeFitSize(int maxWidth, int maxHeight, Drawable drawable){
        int outWidth = maxWidth;
        int outHeight = maxHeight;
        float scaleX = 1F;
        float scaleY = 1F;
        int orgWidth = drawable != null ? drawable.getIntrinsicWidth() : 0;
        int orgHeight = drawable != null ? drawable.getIntrinsicHeight() : 0;
        if (orgHeight > 0 && orgWidth > 0) {
            if (orgWidth >= orgHeight) {
                scaleY = orgHeight * 1F / orgWidth;
            } else {
                scaleX = orgWidth * 1F / orgHeight;
            }
            outWidth = (int) (scaleX * maxWidth);
            outHeight = (int) (scaleY * maxHeight);
        }
        return new int[]{outWidth, outHeight};
    }

    /**
     * The cover overhangs the card by 60 on each side; the progress image is pinned to the
     * top-right corner at progressOffset by progressHeight.
     */
    private void layoutBackground(int containerWidth, int containerHeight){
        this.background.setDesignRect(0, 0, containerWidth, containerHeight);
        this.coverImage.setDesignRect(-60, -60, containerWidth + 60, containerHeight + 60 );
        this.progressImage.setDesignRect(
                containerWidth - this.progressOffset, 0, containerWidth, this.progressHeight);
    }

    private void layoutTopBar(int containerWidth, int containerHeight){
        // The bar is 50 tall, which is the height the subtitle is centered in below.
        this.topBarImage.setDesignRect(0, 0, containerWidth, 1*50);

        // The mask is a 92 square, flush with the right edge and centered on the bottom edge: for
        // a 400x224 card it spans (308,178) to (400,270).
        maskImage.setDesignRect(containerWidth - 46 * 2, containerHeight - 30 * 2 + 14,
                containerWidth, containerHeight + 16 * 2 + 14);
        // The lottie is a 160 square starting 34 above and left of the mask, so the mask must be
        // placed first; in the same example it spans (274,144) to (434,304).
        lottieDrawable.setDesignRect(maskImage.getDesignRect().left - 17 * 2,
                maskImage.getDesignRect().top - 17 * 2,
                maskImage.getDesignRect().left - 17 * 2 + 80 * 2,
                maskImage.getDesignRect().top - 17 * 2 + 80 * 2
        );
        setSpeed(0.5f);

        int startTextPos = 24;
        // The icon only has a drawable once refreshPlayIcon set one; with it, the icon takes
        // 24..60 across and the text starts at 70, otherwise at 24.
        if(playIcon.hasDrawable()){
            int playSize = 36;
            playIcon.setDesignRect(24, 14, 24 + playSize, 36);
            startTextPos = 24 + playSize + 10;
        }

        int textHeight = subtitleText.getContentHeight();
        int top = (1*50 - textHeight) / 2;
        // The subtitle fills the bar up to 16 before the progress image, or up to 24 before the
        // right edge when the progress width is 0. A 400 card with no icon and no progress gives
        // 400-24-0-24 = 352; with the icon and an 80-wide progress it gives 400-70-80-16 = 234.
        int w  = 1 * (containerWidth - startTextPos - this.progressOffset - (this.progressOffset != 0 ? 1 * 8 * 2 : 24));
        this.subtitleText.setDesignRect(startTextPos, top, startTextPos + w, top + textHeight);
    }

    /**
     * onMeasure passes leftMargin as containerHeight, so that value is the left image's x. The
     * right image starts at width - leftMargin - 64, so its 64 box ends leftMargin from the right
     * edge. The centered title starts at y 82, and the score row and info line hang below its
     * bottom.
     */
    private void layoutTitles(int containerWidth, int containerHeight){
        layoutSideItem(containerHeight, this.leftImage, this.leftTitle);
        layoutSideItem(containerWidth - containerHeight - 64, this.rightImage, this.rightTitle);

        int width = 1 * this.titleWidth;
        int textHeight = this.centerTitle.getContentHeight();
        this.centerTitle.setMaxWidth(width);
        int left = (containerWidth - width) / 2;
        int bottom = textHeight + 82;
        this.centerTitle.setDesignRect( left, 82, left + width, bottom);

        layoutSeparator(containerWidth, bottom + 16);
        // The size is applied before the height is read below, so the height matches the size
        // given to setSubtitleSize.
        this.infoText.setTextSize(this.subtitleSize);

        int infoHeight = this.infoText.getContentHeight();
        int top = bottom + 14;
        // The info line reaches 10 past the title width on each side.
        this.infoText.setMaxWidth(width + 10);
        this.infoText.setDesignRect(left - 10, top, left + width + 10, top + infoHeight);
    }

    private void layoutBottom(int containerWidth, int iconWidth, int gap, int padding){
        // The item width leaves gap on each side, so left equals gap; a 400 card with gap 30 gives
        // items from 30 to 370.
        int itemWidth = containerWidth - gap * 2;
        int left = (containerWidth - itemWidth) / 2;
        int right = left + itemWidth;
        iconImage.setDesignRect(left, 154, right, 155);

        int textHeight = this.extraText.getContentHeight();
        this.extraText.setMaxWidth(itemWidth);
        this.extraText.setDesignRect(left, 169, right, 169 + textHeight);

        boolean iconVisible = bottomIcon.hasDrawable();
        // The max width must be set before getContentWidth is read below; with an icon shown, it
        // loses the icon size and padding so the row fits the item width.
        this.titleSeparator.setMaxWidth(iconVisible ? itemWidth - iconWidth - padding : itemWidth);
        int[] fitSize = computeFitSize(iconWidth, iconWidth, bottomIcon.getDrawable());
        int fitWidth = fitSize[0];
        int fitHeight = fitSize[1];
        int separatorWidth = this.titleSeparator.getContentWidth();
        // Centers the row of icon, padding and title horizontally, clamping at 0 when the row is
        // wider than the card. For a 400 card, a fitted icon of 40, padding 10 and a title of 200:
        // start = (400-250)/2 = 75, icon 75..115, title 125..325.
        int start = (containerWidth - (iconVisible ? fitWidth + padding + separatorWidth : separatorWidth)) / 2;
        start = start >= 0 ? start : 0;
        if (iconVisible) {
            // Icon and title are both centered on y = 134 - iconWidth/2; with iconWidth 40 and a
            // fitted height of 20, the icon spans 104..124.
            int iconTop = 134 - (iconWidth + fitHeight) / 2;
            this.bottomIcon.setDesignRect(start, iconTop, start + fitWidth, iconTop + fitHeight);
            start = start + fitWidth + padding;
        }
        int separatorHeight = this.titleSeparator.getContentHeight();
        int separatorTop = 134 - (iconWidth + separatorHeight) / 2;
        this.titleSeparator.setDesignRect(start, separatorTop, start + separatorWidth, separatorTop + separatorHeight);
        // Reapplies visibility at the end of every layout, so a new focused flag takes effect
        // here.
        refreshVisibility();
    }

    /**
     * offset is the image's left edge. The image is fitted in a 64 box, bottom-aligned at y 146
     * and inset by 2 on each side. The name below is sideTitleWidth wide and centered under the
     * image, moved to 0 if it would start left of the card. With offset 40, sideTitleWidth 200 and
     * a square image: the image is (42,84) to (102,144), and the name starts at 40-68 = -28,
     * clamped to 0, with top 158.
     */
    private void layoutSideItem(int offset, ImageComponent imageComponent, MarqueeTextDrawable textComponent){
        int dp400 = 1 * sideTitleWidth;
        int imageSize = 64;

        int[] wPair =  computeFitSize(imageSize, imageSize, imageComponent.getDrawable());
        int w = wPair[0];
        int h = wPair[1];

        int imageLeft = offset -  (dp400 - w) / 2;
        imageLeft = imageLeft >= 0 ? imageLeft : 0;

        int imageTop = 82 + imageSize - h;
        int rh = textComponent.getContentHeight();

        imageComponent.setDesignRect(offset + 2, imageTop + 2, offset + w - 2, imageTop + h - 2);
        textComponent.setMaxWidth(dp400);
        textComponent.setDesignRect(imageLeft, imageTop + h + 12, imageLeft + dp400, imageTop + h + 12 +  rh);
    }

    /**
     * offset is the title bottom plus 16. The colon is 24 wide on the horizontal center with its
     * bottom 42 below offset; the two score canvases, each 112 wide and 36 tall, sit on either
     * side of it from offset down.
     */
    private void layoutSeparator(int containerWidth, int offset ){
        int left = containerWidth / 2;
        int textHeight = highlightLeft.getContentHeight();
        highlightLeft.setDesignRect(left - 12, offset - textHeight + 42, left + 12, offset + 42);
        highlightLeftCanvas.setDesignRect(left - 12 - 112, offset, left - 12, offset + 20 + 16);
        highlightRight.setDesignRect(left + 12, offset, left + 12 + 112, offset + 20 + 16);
    }

    /**
     * While playing, it shows the cached playing icon, fetched on first use. While not playing but
     * with showPlayIcon set, it shows the stopped icon, loaded again on each call. Otherwise the
     * icon is cleared. requestLayout follows because the subtitle start depends on whether the
     * icon has a drawable.
     */
    private void refreshPlayIcon(){
        boolean isPlaying = this.isPlaying();
        if(showPlayIcon || isPlaying){
            if(!isPlaying){
                this.playIcon.setDrawable(
                        TVBaseComponent.loadDrawable(R.drawable.STOPPED_ICON));
            } else {
                if(playingDrawable == null){
                    playingDrawable = DrawableGetter.getDrawable(
                            R.drawable.PLAYING_ICON);
                }
                this.playIcon.setDrawable(playingDrawable);
            }
        } else {
            this.playIcon.setDrawable(null);
        }
        requestLayout();
    }

    /**
     * Focused shows the team row and centered title and hides the bottom row (icon, strip, extra
     * text, titleSeparator); unfocused does the reverse. Among the focused elements, compact mode
     * shows the colon and score canvases, otherwise the info line.
     */
    private void refreshVisibility(){
        this.leftTitle.setVisible(focused);
        this.leftImage.setVisible(focused);
        this.rightTitle.setVisible(focused);
        this.rightImage.setVisible(focused);
        this.centerTitle.setVisible(focused);

        this.bottomIcon.setVisible(!focused);
        this.iconImage.setVisible(!focused);
        this.extraText.setVisible(!focused);
        this.highlightLeftCanvas.setVisible(focused && compactMode);
        this.highlightLeft.setVisible(focused && compactMode);
        this.highlightRight.setVisible(focused && compactMode);
        this.infoText.setVisible(focused && !compactMode);

        this.titleSeparator.setVisible(!focused);
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        this.centerTitle.setEllipsize(gainFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        this.titleSeparator.setEllipsize(gainFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        if(!this.isPlaying()){
            maskImage.setVisible(gainFocus);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        int width = this.getWidth();
        int height = this.getHeight();
        this.layoutBackground(width, height);
        this.layoutTopBar(width, height);
        this.layoutTitles(width, this.leftMargin);
        this.layoutBottom(width, iconSize, bottomGap, this.bottomPadding);
    }

    public void setMaskDrawable( Drawable drawable ){
        this.maskImage.setDrawable(drawable);
    }

    /**
     * Shows or hides the play badge in the bottom-right corner (the mask the lottie is placed
     * from), as the card's play state and focus call for.
     */
    public void setHighlighted( boolean highlighted ){
        this.maskImage.setVisible(highlighted);
    }

    public ImageComponent getLeftImage(){
        return this.leftImage;
    }

    public ImageComponent getBottomIcon(){
        return this.bottomIcon;
    }

    public ImageComponent getRightImage(){
        return this.rightImage;
    }

    public ImageComponent getProgressImage(){
        return this.progressImage;
    }

    /**
     * Whether the card's label shows: while focused and not playing.
     */
    public void setLabelVisible( boolean labelVisible ){
        this.labelVisible = labelVisible;
    }

    /**
     * Only a real change toggles the two score canvas animations.
     */
    public void setScoreSelected( boolean selected ){
        if(this.selected != selected){
            this.selected = selected;
            this.highlightLeftCanvas.setAnimationEnabled(selected);
            this.highlightRight.setAnimationEnabled(selected);
        }
    }

    /**
     * Stores the flag without requesting layout; it takes effect at the next layoutBottom or
     * setCompactMode.
     */
    public void setFocusedMode( boolean focused ){
        this.focused = focused;
    }

    /**
     * Like setTitleWidth, setSubtitleSize, setBottomGap, setIconSize, setBottomPadding and
     * setSideTitleWidth, it only stores the value for the next onMeasure and requests no layout.
     */
    public void setLeftMargin( int marginLeft ){
        this.leftMargin = marginLeft;
    }

    public void setLeftImage( Drawable drawable ){
        this.leftImage.setDrawable(drawable);
        this.requestLayout();
    }

    public void setLeftTitle( CharSequence text ){
        this.leftTitle.setText(text);
        this.requestLayout();
    }

    public void setLeftScoreDrawable( Drawable drawable ){
        this.highlightLeftCanvas.setDrawable(drawable);
        this.requestLayout();
    }

    /**
     * Refreshes the icon only when the flag changes.
     */
    public void setShowPlayIcon( boolean showPlayIcon ){
        if(this.showPlayIcon != showPlayIcon){
            this.showPlayIcon = showPlayIcon;
            this.refreshPlayIcon();
        }
    }

    /**
     * The same text feeds the focused centered title and the unfocused bottom-row title, and it
     * also becomes the content description.
     */
    public void setTitle( CharSequence text ){
        this.setContentDescription(text);
        this.centerTitle.setText(text);
        this.titleSeparator.setText(text);
        this.requestLayout();
    }

    public void setBottomIcon( Drawable drawable ){
        this.bottomIcon.setDrawable(drawable);
        this.requestLayout();
    }

    public void setSubtitle( CharSequence text ){
        this.subtitleText.setText(text);
        this.requestLayout();
    }

    public void setSubtitleSize( int subtitleSize){
        this.subtitleSize = 1 * subtitleSize;
    }

    public void setTitleWidth( int width ){
        this.titleWidth = width;
    }

    /**
     * Applies visibility at once, using the focused flag as last set.
     */
    public void setCompactMode( boolean compactMode ){
        this.compactMode = compactMode;
        this.refreshVisibility();
    }

    public void setBottomGap( int size ){
        this.bottomGap = 1 * size;
    }

    /**
     * Replaces the cover drawable set in onCreate; the cover's rectangle does not depend on it, so
     * no layout is requested.
     */
    public void setCoverDrawable( Drawable drawable ) {
        this.coverImage.setDrawable(drawable);
    }

    public void setIconSize( int bottomIconSize ){
        this.iconSize = 1 * bottomIconSize;
    }

    public void setBottomPadding( int bottomPadding ){
        this.bottomPadding = 1 * bottomPadding;
    }

    public void setLottieVisible( boolean isPlaying ) {
        lottieDrawable.setVisible(isPlaying);
    }

    /**
     * Shows the mask while playing and hides it when play stops, whatever the focus.
     */
    public void onPlayStateChanged( boolean isPlaying ){
        maskImage.setVisible(isPlaying);
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    public void setRightImage( Drawable drawable ){
        this.rightImage.setDrawable(drawable);
        this.requestLayout();
    }

    public void setPlaying(boolean b) {
        // onPlayStateChanged hears only a real change of the state.
        if (playing != b) {
            playing = b;
            onPlayStateChanged(b);
        }
        // Runs on every call, so the icon is re-evaluated even when the state did not change.
        refreshPlayIcon();
    }

    public void setRightTitle( CharSequence text ){
        this.rightTitle.setText(text);
        this.requestLayout();
    }

    public void setRightScoreDrawable( Drawable drawable ){
        this.highlightRight.setDrawable(drawable);
        this.requestLayout();
    }


    /**
     * The text goes both to the focused info line and to the unfocused extra text, so it shows in
     * either state (the info line only outside compact mode).
     */
    public void setInfoText( CharSequence text ){
        this.infoText.setText(text);
        this.extraText.setText(text);
        this.requestLayout();
    }

    public void setSideTitleWidth( int width ){
        this.sideTitleWidth = 1 * width;
    }

    /**
     * Only a change in size does anything. The rectangle is set right away from the current width,
     * and layout is requested because the subtitle width depends on progressOffset.
     */
    public void setProgressSize( int w, int h ){
        if(this.progressOffset != w || this.progressHeight != h){
            this.progressOffset = w;
            this.progressHeight = h;
            int width = this.getWidth();
            this.progressImage.setDesignRect(width - w, 0 , width, h);
            this.requestLayout();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, topBarImage, playIcon, coverImage, subtitleText, progressImage);
        addElement(leftImage, leftTitle, highlightLeftCanvas, rightImage, rightTitle, highlightRight, highlightLeft);
        addElement(bottomIcon, titleSeparator, iconImage, extraText);
        addElement(centerTitle, infoText, lottieDrawable, maskImage);

        setFocusedElement(coverImage);
        this.playIcon.setAutoStart(true);
        maskImage.setVisible(false);

        this.background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.background.setRoundType(RoundType.ALL);
        this.background.setColor(DrawableGetter.getColor(ResourceIds.CARD_BACKGROUND_COLOR));

        this.topBarImage.setDrawable(DrawableGetter.getDrawable(R.drawable.TOP_BAR_IMAGE));
        this.coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.MASK_IMAGE));

        this.subtitleText.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.subtitleText.setTextSize(28f);
        this.subtitleText.setMaxLines(1);
        this.subtitleText.setEllipsize(TextUtils.TruncateAt.END);

        this.centerTitle.setTextColor(DrawableGetter.getColor(ResourceIds.SECONDARY_TEXT_COLOR));
        this.centerTitle.setTextSize(28f);
        this.centerTitle.setMaxLines(1);
        this.centerTitle.setGravity(1);
        this.centerTitle.setMarqueeRepeatLimit(-1);
        this.centerTitle.setEllipsize(TextUtils.TruncateAt.END);

        this.infoText.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.infoText.setMaxLines(1);
        this.infoText.setGravity(1);
        this.infoText.setEllipsize(TextUtils.TruncateAt.END);

        this.leftTitle.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.leftTitle.setTextSize(28f);
        this.leftTitle.setMaxLines(1);
        this.leftTitle.setGravity(1);
        this.leftTitle.setEllipsize(TextUtils.TruncateAt.END);

        this.rightTitle.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.rightTitle.setTextSize(28f);
        this.rightTitle.setMaxLines(1);
        this.rightTitle.setGravity(1);
        this.rightTitle.setEllipsize(TextUtils.TruncateAt.END);

        this.highlightLeft.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.highlightLeft.setTextSize(36f);
        this.highlightLeft.setMaxLines(1);
        this.highlightLeft.setFakeBoldText(true);
        this.highlightLeft.setGravity(81);
        // The colon is fixed text; only the score canvases around it change.
        this.highlightLeft.setText(":");

        this.titleSeparator.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.titleSeparator.setTextSize(28f);
        this.titleSeparator.setMaxLines(1);
        this.titleSeparator.setLineSpacing(8f, 1f);
        this.titleSeparator.setMarqueeRepeatLimit(-1);
        this.titleSeparator.setEllipsize(TextUtils.TruncateAt.END);

        this.extraText.setTextColor(DrawableGetter.getColor(ResourceIds.SECONDARY_TEXT_COLOR));
        this.extraText.setTextSize(26f);
        this.extraText.setMaxLines(1);
        this.extraText.setGravity(1);
        this.extraText.setEllipsize(TextUtils.TruncateAt.END);

        this.iconImage.setDrawable(DrawableGetter.getDrawable(R.drawable.ARROW_ICON));
        // The left canvas gets Gravity.END and the right one Gravity.START, the sides that face
        // the colon between them.
        highlightLeftCanvas.setGravity2(Gravity.END);
        highlightRight.setGravity2(Gravity.START);
        // Reapplies the selected flag, which onDestroy keeps.
        highlightLeftCanvas.setAnimationEnabled(selected);
        highlightRight.setAnimationEnabled(selected);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.focused = false;
        this.playing = false;
        this.compactMode = false;
        this.showPlayIcon = false;
        this.progressOffset = 0;
        this.progressHeight = 0;
        this.highlightLeftCanvas.setDrawable(null);
        this.highlightRight.setDrawable(null);
        this.playingDrawable = null;
    }
}
