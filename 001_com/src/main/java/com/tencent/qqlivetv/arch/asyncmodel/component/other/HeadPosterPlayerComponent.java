/*
 * Lays out a head poster card with the player on the right and text in a column starting 24 units
 * from the left. bindPlayer sizes the player from the card height. onLayout places the poster,
 * title and right mask from the top and stacks the lower labels from the bottom up, then
 * updateVisibility fixes which layers show. Setters store content and request a layout, so text
 * sizes are read only in onLayout. onCreate inserts the elements ahead of cornerMark and sets
 * their text styles once.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.other;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import app.score.ScoreTextCanvas;
import app.score.SlidingTextView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;

import java.util.List;

public class HeadPosterPlayerComponent extends AbsPlayablePosterComponent {
    ImageComponent leftShadow;
    ImageComponent rightShadow;
    ImageComponent rightMask;
    ImageComponent badgeIcon;
    ImageComponent posterImage;

    MarqueeTextDrawable subtitleView;
    ScoreTextCanvas secondaryList;

    SlidingTextView tagsView;
    ScoreTextCanvas tagList;

    MarqueeTextDrawable titleView;

    /**
     * Natural poster size. It is used only when both sides are positive and fit within 300 by 116
     * (see onLayout).
     */
    private int sourceWidth;
    private int sourceHeight;
    /**
     * Whether the last tag list had items; setTags calls updateVisibility only when this flips.
     */
    private boolean hasTags;
    /**
     * The player's view shown through the player node; null while no player is attached.
     */
    private View playerContent;

    @Override
    protected boolean shouldApplyMask() {
        return false;
    }

    /**
     * Runs after focus, player-hidden, tag and layout changes, and gives the same result in every
     * state: both shadows and tagsView hidden, secondary tags and subtitle shown.
     */
    private void updateVisibility() {
        leftShadow.setVisible(false);
        rightShadow.setVisible(false);
        secondaryList.setVisible(true);
        subtitleView.setVisible(true);
        tagsView.setVisible(false);
    }

    @Override
    protected void bindPlayer() {
        // 播放器宽高比 647/364
        int h = getHeight();
        int w = getWidth();

        // Player width follows from the height: h = 364 gives 647, so on a 1740-wide card the
        // player spans x 1093 to 1740. Integer division drops any fraction.
        int playerW = (h * 647) / 364;
        player.setVisibleBounds(w - playerW, 0, w, h);
    }

    @Override
    public void setPlayerHidden(boolean hidden) {
        super.setPlayerHidden(hidden);
        updateVisibility();
    }

    @Override
    public void onFocusChanged(boolean selected) {
        super.onFocusChanged(selected);
        updateVisibility();
    }


    public ImageComponent getPosterImage() {
        return posterImage;
    }

    public ImageComponent getRightMask() {
        return rightMask;
    }

    /**
     * The texts are always passed on, and null counts as empty. Visibility is recomputed only when
     * the list switches between empty and non-empty. The tag view is started only if it ends up
     * visible.
     */
    public void setTags(List<CharSequence> tags) {
        boolean hasTags = tags != null && !tags.isEmpty();
        tagsView.setTexts(tags);
        if (hasTags != this.hasTags) {
            this.hasTags = hasTags;
            updateVisibility();
        }
        if (tagsView.isVisibleFlag()) {
            tagsView.start();
        }
        requestLayout();
    }

    public void setPosterDrawable(Drawable drawable) {
        this.posterImage.setDrawable(drawable);
        requestLayout();
    }

    public void setPlayerContent(View playerContent) {
        this.playerContent = playerContent;
    }

    public void setSourceSize(int sourceWidth, int sourceHeight) {
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        requestLayout();
    }

    public void setTitle(CharSequence title) {
        titleView.setVisible(!TextUtils.isEmpty(title));
        titleView.setTextSizeDesign(44.0f);
        titleView.setText(title);
        requestLayout();
    }

    public void setBadgeIcon(Drawable icon) {
        badgeIcon.setVisible(icon != null);
        badgeIcon.setDrawable(icon);
        requestLayout();
    }

    public void setRightMaskDrawable(Drawable drawable) {
        rightMask.setVisible(drawable != null);
        rightMask.setDrawable(drawable);
        requestLayout();
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        requestLayout();
    }

    public void setTagList(List<CharSequence> tags) {
        tagList.setTexts(tags);
        requestLayout();
    }

    public void setSecondaryTags(List<CharSequence> tags) {
        secondaryList.setTexts(tags);
        requestLayout();
    }

    public void refreshTags() {
        tagsView.notifyInvalidate();
    }

    public void refreshTagList() {
        tagList.notifyInvalidate();
    }

    public void refreshSecondaryTags() {
        secondaryList.notifyInvalidate();
    }

    @Override
    public void onLayout() {
        super.onLayout();

        int h = getHeight();
        leftShadow.setVisibleBounds(0, 0, 400, h);
        rightShadow.setVisibleBounds(0, 0, 400, h);
        badgeIcon.setVisibleBounds(0, 0, 400, h);


        // 海报
        if (sourceWidth > 0 && sourceHeight > 0 && sourceWidth <= 300 && sourceHeight <= 116) {
            posterImage.setVisibleBounds(24, 32, sourceWidth + 24, sourceHeight + 32);
        } else {
            posterImage.setVisibleBounds(24, 32, 324, 148);
        }

        // 主标题
        if (titleView.getLineCount() > 1) {
            // 多行title
            titleView.setTextSizeDesign(40.0f);
        }
        // The font drops from 44 to 40 when the title wraps; setTitle resets it to 44 for the next
        // title.
        titleView.setVisibleBounds(24, 28, 324, 148);

        // 右侧遮罩
        int rightW = getWidth() - player.getDesignRect().width();
        rightMask.setVisibleBounds(rightW, 0, 852, h);

        // tagsView
        tagsView.setVisibleBounds(24, 192, 344, 340);
        // hasTags is refreshed here from the view's actual items, not only in setTags.
        hasTags = !tagsView.hasNoItems();

        // 自下而上 摆放下方各个标签
        int y = h - 24;

        // 副tags
        if (secondaryList.isShown()) {
            int height = secondaryList.getDesignWidth();
            int top = y - height;
            secondaryList.setVisibleBounds(24, top, 344, top + height);
            y = top - 12;

        }
        // 副标题
        if (subtitleView.isShown()) {
            int height = subtitleView.getTextHeight();
            int top = y - height;
            subtitleView.setVisibleBounds(24, top, 344, top + height);
            y = top - 12;

        }

        // tagList
        if (tagList.isShown()) {
            // tagList is placed last, so y is not advanced after it.
            int height = tagList.getDesignWidth();
            int top = y - height;
            tagList.setVisibleBounds(24, top, 344, top + height);
        }

        updateVisibility();
    }

    @Override
    protected void updateImageVisibility() {
        super.updateImageVisibility();

        // While playing, the right mask stays hidden even if the base class showed it.
        if (isPlaying()) {
            getRightMask().setVisible(false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every card layer is inserted ahead of cornerMark in the element list.
        addElementBefore(cornerMark, leftShadow, rightShadow, rightMask, badgeIcon, posterImage,
                subtitleView, secondaryList, tagsView, titleView, tagList);

        leftShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.shadowLeft));
        rightShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.shadowRight));

        // 副标题
        subtitleView.setMaxLines(1);
        subtitleView.setMaxWidthDesign(320);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextColor(DrawableGetter.getColor(ResourceIds.headPosterTextColor));
        subtitleView.setTextSizeDesign(26.0f);


        // 主标题
        titleView.setMaxLines(2);
        titleView.setMaxWidthDesign(300);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(DrawableGetter.getColor(ResourceIds.headPosterTextColor));
        titleView.setTextSizeDesign(44.0f);

        // 副tags
        secondaryList.setTextSizeDesign(24);
        secondaryList.setBold(true);
        secondaryList.setSpacing(12);
        secondaryList.setMaxCount(2);

        leftShadow.setVisible(false);
        rightShadow.setVisible(false);
        // tagsView starts hidden, and updateVisibility keeps it hidden.
        tagsView.setReverse(true);
        tagsView.setMaxLines(24);
        tagsView.setVisible(false);

        posterImage.setScaleType(ImageView.ScaleType.FIT_START);

        // tagList
        tagList.setTextSizeDesign(24);
        tagList.setBold(true);
        tagList.setMaxLines(1);
        tagList.setTextSize(320);

        // Clears the inherited light animation drawable so this card has none.
        lightAnimDrawable = null;
    }
}
