/*
 * Lays out and draws a compact match card: a rounded background image, a title row with an
 * optional play icon, a progress image in the top-right corner, and a bottom-right mask with a
 * lottie animation placed from it. Two team columns, each a 72 image over a row of score text and
 * label, sit at x offsets that style picks. Between them sits either a logo or, in selected mode,
 * a "-" separator flanked by two score canvases. Setters store content and mostly request layout,
 * and onMeasure recomputes all rectangles from the current size. Focus and play state decide the
 * mask, and the side highlight flags pick each score text's color at layout time.
 */
package com.tencent.qqlivetv.arch.yjview;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;

import app.ui.text.AnimatedDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPLottieComponent;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import layout.ComponentLayout;
import app.score.ScoreSwitchCanvas;

/**
 * 赛事推荐组件
 */
public class MatchRecommendH224Component extends CPLottieComponent {

    /**
     * Width and height of a team image; the text row below each is centered on this width.
     */
    private static final int IMAGE_SIZE_NORMAL = 72;

    ImageComponent coverImage;
    ImageComponent background;
    AnimatedDrawableView playIcon;
    MarqueeTextDrawable titleText;
    ImageComponent progressImage;
    /**
     * Laid out as the label beside rightTitle in the right team column.
     */
    MarqueeTextDrawable rightFooter;

    ImageComponent leftImage;
    ImageComponent rightImage;
    MarqueeTextDrawable leftTitle;
    MarqueeTextDrawable rightTitle;
    /**
     * Laid out as the label beside leftTitle in the left team column.
     */
    MarqueeTextDrawable rightSubtitle;
    /**
     * Fixed "-" text shown between the score canvases in selected mode.
     */
    MarqueeTextDrawable separator;
    /**
     * Shown in the middle band only when not in selected mode.
     */
    ImageComponent logo;

    ImageComponent maskImage;

    private Drawable playIconDrawable = null;
    private final ScoreSwitchCanvas leftCanvas = new ScoreSwitchCanvas();
    private final ScoreSwitchCanvas rightCanvas = new ScoreSwitchCanvas();
    private boolean selected = false;
    /**
     * Each picks the highlight text color for its side's score text in layoutScoreItem; both start
     * true.
     */
    private boolean leftHighlighted = true;
    private boolean rightHighlighted = true;
    /**
     * Either 0 or 1 when set through setStyle; 1 moves both team columns right.
     */
    public int style = 0;

    /**
     * Drives the score canvas animations; onDestroy keeps it.
     */
    private boolean highlighted = false;
    private boolean showPlayIcon = false;
    private boolean labelVisible = false;
    private int progressWidth;
    private int progressHeight;

    private void layoutBackground(int containerWidth, int containerHeight) {
        background.setDesignRect(0, 0, containerWidth, containerHeight);
        coverImage.setDesignRect(-60, -60, containerWidth + 60, containerHeight + 60 );
        progressImage.setDesignRect(
                containerWidth - this.progressWidth, 0, containerWidth, this.progressHeight);
    }

    /**
     * Uses the same mask and lottie placement as the larger card: a 92 square flush right and
     * centered on the bottom edge, with a 160 square lottie starting 34 above and left of it, so
     * the mask goes first.
     */
    private void layoutTitle(int containerWidth, int containerHeight){
        maskImage.setDesignRect(containerWidth - 46 * 2, containerHeight - 30 * 2 + 14,
                containerWidth, containerHeight + 16 * 2 + 14);
        lottieDrawable.setDesignRect(maskImage.getDesignRect().left - 17 * 2,
                maskImage.getDesignRect().top - 17 * 2,
                maskImage.getDesignRect().left - 17 * 2 + 80 * 2,
                maskImage.getDesignRect().top - 17 * 2 + 80 * 2
        );
        setSpeed(0.5f);

        int height = titleText.getContentHeight();
        int startPos = 24;
        // The icon needs both the flag and a drawable; it spans 24..60 across and 15..37 down, and
        // pushes the title start to 70.
        if(showPlayIcon && playIcon.hasDrawable()){
            int playSize = 22;
            playIcon.setDesignRect(startPos, 15, startPos + playSize + 14, 15 + playSize);
            startPos = 70;
        }

        // The title ends 24 before the right edge, minus the progress width only when the progress
        // image has a drawable: a 400 card with the icon and an 80-wide progress gives
        // 400-70-24-80 = 226.
        int width = containerWidth - startPos - 24;
        if (progressImage.hasDrawable()) {
            width -= progressWidth;
        }
        titleText.setMaxWidth(width);
        titleText.setDesignRect(startPos, 12, startPos + width, 12 + height);
    }

    /**
     * Both team columns start at y 80 at the style's offsets, and the 60-wide logo and 32-wide
     * separator are centered in the same 80..152 band. left is then reused for the separator; each
     * score canvas is 26 wide, 7 away from it, spanning y 90..142. On a 480 card the separator is
     * 224..256 and the canvases 191..217 and 263..289.
     */
    private void layoutScores(int containerWidth){
        int leftOffset = getLeftOffset();
        int rightOffset = getRightOffset();
        layoutScoreItem( true, leftOffset, 80,
                this.leftImage, this.leftTitle, this.rightSubtitle);
        layoutScoreItem( false, rightOffset, 80,
                this.rightImage, this.rightTitle, this.rightFooter);

        int w = 60;
        int left = (containerWidth - w) >> 1;
        this.logo.setDesignRect(left, 80, left + w, 80 + 72);

        int separatorWidth = 32;
        left  = (containerWidth - separatorWidth) >> 1;
        this.separator.setDesignRect(left, 80, left + separatorWidth, 152);

        int highlightWidth = 40;
        int highlightY = 80 + 10;
        this.leftCanvas.setDesignRect(left - highlightWidth + 7, highlightY, left - 7, highlightY + 52);
        this.rightCanvas.setDesignRect(left + separatorWidth + 7, highlightY,
                left + separatorWidth + highlightWidth - 7, highlightY + 52);
    }

    /**
     * Places the 72 image at (x, y) and a text row from y+80 to y+116 below it. Widths are
     * measured with a fresh Paint at size 26 and capped at 200 for the score and 50 for the label,
     * matching their max widths; the 8 gap remains only when both texts are non-empty. The row is
     * centered on the image and may start left of x. The left column puts the label first, the
     * right column the score. With x 48 and widths 100 and 40: start = 48+(72-148)/2 = 10, label
     * 10..50, score 58..158.
     */
    private void layoutScoreItem(boolean leftSide, int x, int y,
                                 ImageComponent iconComponent, MarqueeTextDrawable scoreText, MarqueeTextDrawable labelText){
        iconComponent.setDesignRect(x, y, x + 72, y + 72);

        int topOffset = y + 72 + 8;
        int bottomOffset = topOffset + 36;
        int textSize = 26;

        Paint paint = new Paint();
        paint.setTextSize(textSize);

        int scoreWidth = 0;
        int spaceWidth = 8;
        if (TextUtils.isEmpty(scoreText.getText())) {
            spaceWidth = 0;
        } else {
            // getText() is converted to a String, so a Spanned or other CharSequence is measured
            // by its plain text.
            scoreWidth = (int) paint.measureText(scoreText.getText().toString());
            scoreWidth = scoreWidth > 200 ? 200 : scoreWidth;
        }
        int labelWidth = 0;
        if (TextUtils.isEmpty(labelText.getText())) {
            spaceWidth = 0;
        } else {
            labelWidth = (int) paint.measureText(labelText.getText().toString());
            labelWidth = labelWidth > 50 ? 50 : labelWidth;
        }

        scoreText.setMaxWidth(200);
        // The color is reapplied on each layout from the side's highlight flag, which is why
        // setLeftHighlighted and setRightHighlighted request layout.
        scoreText.setTextColor(DrawableGetter.getColor(
                (leftSide ? leftHighlighted : rightHighlighted)
                        ? ResourceIds.HIGHLIGHT_TEXT_COLOR : ResourceIds.PRIMARY_TEXT_COLOR));
        labelText.setMaxWidth(50);
        // An empty or null label is hidden and takes no width.
        labelText.setVisible(!TextUtils.isEmpty(labelText.getText()));

        int start = x + (IMAGE_SIZE_NORMAL - (scoreWidth + labelWidth + spaceWidth)) / 2;
        if (leftSide) {
            int nextX = start + labelWidth;
            labelText.setDesignRect(start, topOffset, nextX, bottomOffset);
            scoreText.setDesignRect(nextX + spaceWidth, topOffset, nextX + spaceWidth + scoreWidth, bottomOffset);
        } else {
            int nextX = start + scoreWidth + spaceWidth;
            scoreText.setDesignRect(start, topOffset, start + scoreWidth, bottomOffset);
            labelText.setDesignRect(nextX, topOffset, nextX + labelWidth, bottomOffset);
        }
    }

    /**
     * Selected mode shows the separator and both score canvases and hides the logo; otherwise only
     * the logo shows. Only setSelectedMode calls this.
     */
    private void refreshVisibility(){
        this.leftCanvas.setVisible(selected);
        this.separator.setVisible(selected);
        this.rightCanvas.setVisible(selected);
        this.logo.setVisible(!selected);
    }

    @Override
    public void onFocusChanged(boolean gainFocus) {
        super.onFocusChanged(gainFocus);
        this.titleText.setEllipsize(gainFocus ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
        if(!this.isPlaying()){
            maskImage.setVisible(gainFocus);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize layoutSize) {
        // Title layout reads the progress width, and score layout reads style through the offset
        // getters.
        super.onMeasure(widthSpec, heightSpec, changed, layoutSize);

        int width = this.getWidth();
        int height = this.getHeight();
        this.layoutBackground(width, height);
        this.layoutTitle(width, height);
        this.layoutScores(width);
    }

    public void setMaskDrawable( Drawable drawable ) {
        this.maskImage.setDrawable(drawable);
    }

    public ImageComponent getBackgroundImage() {
        return this.background;
    }

    /**
     * Returns 100 for style 1 and 48 otherwise; getRightOffset gives 384 and 288 in the same
     * cases.
     */
    public int getLeftOffset() {
        return style == 1 ? 100: 48;
    }

    public ImageComponent getLeftImage() {
        return this.leftImage;
    }

    public int getRightOffset() {
        return style == 1 ? 384: 288;
    }

    public ImageComponent getRightImage() {
        return this.rightImage;
    }

    public ImageComponent getProgressImage() {
        return this.progressImage;
    }

    /**
     * Only a real change toggles the two canvas animations; this flag is separate from the
     * selected flag that controls their visibility.
     */
    public void setHighlighted( boolean selected ) {
        if(this.highlighted != selected) {
            this.highlighted = selected;
            this.leftCanvas.setAnimationEnabled(selected);
            this.rightCanvas.setAnimationEnabled(selected);
        }
    }

    public void setBackgroundImage( Drawable drawable ) {
        this.background.setDrawable(drawable);
        this.requestLayout();
    }

    public void setLeftImage( Drawable drawable ) {
        this.leftImage.setDrawable(drawable);
        this.requestLayout();
    }

    public void setLeftTitle( CharSequence text ) {
        this.leftTitle.setText(text);
        this.requestLayout();
    }

    public void setRightSubtitle( CharSequence text ) {
        this.rightSubtitle.setText(text);
        this.requestLayout();
    }

    public void setLeftScoreDrawable( Drawable drawable ) {
        this.leftCanvas.setDrawable(drawable);
        this.requestLayout();
    }

    public void setLeftHighlighted( boolean leftHighlighted ) {
        this.leftHighlighted = leftHighlighted;
        this.requestLayout();
    }

    public void setTitle( CharSequence text ) {
        this.titleText.setText(text);
        this.requestLayout();
    }

    /**
     * Overrides the title color set in onCreate.
     */
    public void setTitleColor(int color) {
        this.titleText.setTextColor(color);
        this.requestLayout();
    }

    /**
     * On a change, the play drawable is fetched once and cached, then set or cleared; layout
     * follows because the title start depends on it.
     */
    public void setShowPlayIcon( boolean showPlayIcon ) {
        if(this.showPlayIcon != showPlayIcon) {
            this.showPlayIcon = showPlayIcon;
            if (this.showPlayIcon && playIconDrawable == null) {
                this.playIconDrawable = DrawableGetter.getDrawable(R.drawable.PLAY_ICON);
            }
            this.playIcon.setDrawable(this.showPlayIcon ? this.playIconDrawable : null);
            this.requestLayout();
        }
    }

    /**
     * Whether the card's label shows: while focused and not playing.
     */
    public void setLabelVisible( boolean labelVisible ) {
        this.labelVisible = labelVisible;
    }

    /**
     * Applies the middle-band visibility at once.
     */
    public void setSelectedMode( boolean selected ) {
        this.selected = selected;
        this.refreshVisibility();
    }

    public void setLottieVisible( boolean isPlaying ) {
        this.lottieDrawable.setVisible(isPlaying);
    }

    public void setRightImage( Drawable drawable ) {
        this.rightImage.setDrawable(drawable);
        this.requestLayout();
    }

    public void setRightTitle( CharSequence text ) {
        this.rightTitle.setText(text);
        this.requestLayout();
    }

    public void setRightFooter( CharSequence text ) {
        this.rightFooter.setText(text);
        this.requestLayout();
    }

    public void setRightScoreDrawable( Drawable drawable ) {
        this.rightCanvas.setDrawable(drawable);
        this.requestLayout();
    }

    public void setCoverDrawable( Drawable drawable ) {
        this.coverImage.setDrawable(drawable);
    }

    public void setRightHighlighted( boolean rightHighlighted ) {
        this.rightHighlighted = rightHighlighted;
        this.requestLayout();
    }

    /**
     * Only 2 maps to style 1; every other value, 1 included, gives 0.
     */
    public void setStyle( int style ) {
        this.style = style == 2 ? 1: 0;
    }

    /**
     * Only a change does anything. The rectangle is set from the current width, but no layout is
     * requested here, so the title width follows at the next onMeasure.
     */
    public void setProgressSize( int w, int h ) {
        if(this.progressWidth != w || this.progressHeight != h){
            this.progressWidth = w;
            this.progressHeight = h;
            int width = this.getWidth();
            this.progressImage.setDesignRect(width - w, 0 , width, h);
        }
    }

    /**
     * Runs the superclass handling first, then shows the mask while playing and hides it when play
     * stops.
     */
    public void onPlayStateChanged( boolean isPlaying ) {
        super.onPlayStateChanged(isPlaying);
        maskImage.setVisible(isPlaying);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(background, playIcon, coverImage, titleText, progressImage);
        addElement(leftImage, leftTitle, leftCanvas, rightImage, rightTitle, rightCanvas, rightSubtitle, rightFooter, separator);
        addElement(logo, lottieDrawable, maskImage);

        setFocusedElement(coverImage);
        this.playIcon.setAutoStart(true);
        maskImage.setVisible(false);

        this.background.setRadius(DesignUIUtils.DesignConstants.borderWidth);
        this.background.setRoundType(RoundType.ALL);

        this.coverImage.setDrawable(DrawableGetter.getDrawable(R.drawable.MASK_IMAGE));

        this.titleText.setTextColor(DrawableGetter.getColor(ResourceIds.TITLE_TEXT_COLOR));
        this.titleText.setTextSize(28f);
        this.titleText.setMaxLines(1);
        this.titleText.setEllipsize(TextUtils.TruncateAt.END);

        this.leftTitle.setTextColor(DrawableGetter.getColor(ResourceIds.TEAM_TEXT_COLOR));
        this.leftTitle.setTextSize(26f);
        this.leftTitle.setMaxLines(1);
        this.leftTitle.setGravity(1);
        this.leftTitle.setEllipsize(TextUtils.TruncateAt.END);

        this.rightTitle.setTextColor(DrawableGetter.getColor(ResourceIds.TEAM_TEXT_COLOR));
        this.rightTitle.setTextSize(26f);
        this.rightTitle.setMaxLines(1);
        this.rightTitle.setGravity(1);
        this.rightTitle.setEllipsize(TextUtils.TruncateAt.END);

        this.rightSubtitle.setTextColor(DrawableGetter.getColor(ResourceIds.LABEL_TEXT_COLOR));
        this.rightSubtitle.setTextSize(26f);
        this.rightSubtitle.setMaxLines(1);
        this.rightSubtitle.setGravity(1);
        this.rightSubtitle.setEllipsize(TextUtils.TruncateAt.END);

        this.rightFooter.setTextColor(DrawableGetter.getColor(ResourceIds.LABEL_TEXT_COLOR));
        this.rightFooter.setTextSize(26f);
        this.rightFooter.setMaxLines(1);
        this.rightFooter.setGravity(1);
        this.rightFooter.setEllipsize(TextUtils.TruncateAt.END);

        this.separator.setTextColor(DrawableGetter.getColor(ResourceIds.PRIMARY_TEXT_COLOR));
        this.separator.setTextSize(72f);
        this.separator.setMaxLines(1);
        this.separator.setFakeBoldText(true);
        this.separator.setGravity(16);
        this.separator.setText("-");

        this.leftCanvas.setGravity2(Gravity.END);
        this.rightCanvas.setGravity2(Gravity.START);
        // Reapplies the highlighted flag, which onDestroy keeps.
        this.leftCanvas.setAnimationEnabled(highlighted);
        this.rightCanvas.setAnimationEnabled(highlighted);
        this.logo.setDrawable(DrawableGetter.getDrawable(R.drawable.LOGO_IMAGE));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.selected = false;
        this.showPlayIcon = false;
        this.progressWidth = 0;
        this.progressHeight = 0;
        this.leftCanvas.setDrawable(null);
        this.rightCanvas.setDrawable(null);
        this.playIcon.setDrawable(null);
        this.playIconDrawable = null;
    }
}
