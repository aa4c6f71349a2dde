/*
 * Draws a chase card with two full sets of canvases: an unfocused set (poster, bottom title strip,
 * title and subtitle, thin progress bar, corner tag, icon over a top strip) and a focused set (a
 * second poster canvas shifted 12 up, title mask, focus shadow, main and secondary title, progress
 * bar, tag, playing animation over its strip). Each content setter writes the same value into both
 * sets and calls invalidateLayout, which clears two done flags. layoutChildren lays out only the
 * set for the current focus state, and onFocusChanged lays out the other set the first time focus
 * switches after an invalidation. Whether each subtitle shows is decided during layout by whether
 * the title leaves room.
 */
package com.tencent.qqlivetv.arch.asyncmodel.component.poster;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.ProgressInfo;
import layout.ComponentLayout;
import com.lanvenex.video.hive.canvas.AnimationCanvas;
import com.lanvenex.video.hive.canvas.ImageCanvas;
import com.lanvenex.video.hive.canvas.TextCanvas;
import com.lanvenex.video.kit.RoundType;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;

public class CPChaseCardW438H192Component extends TVBaseComponent {
	ImageCanvas posterImage, titleBackground, progressBackground, progressForeground, focusShadow, blurPoster,
	  focusTitleMask, progressFocusBackground, progressFocusForeground, secondTagBackground, bottomBackground, playingAnimBackground;
	TextCanvas titleText, subtitleText, mainTitle, secondaryTitle, secondTagText, firstTagText;
	/**
	 * These remember the last visibility chosen for the unfocused subtitleText and the focused
	 * secondaryTitle; onFocusChanged applies them again when focus changes.
	 */
	private boolean subtitleTextVisible = true;
	private boolean subtitleVisible = true;
	AnimationCanvas iconImage, playingAnimation;
	ImageCanvas firstTagBackground;
	/**
	 * While this is null or its progressValid is false, neither layout method places the progress
	 * bars.
	 */
	private ProgressInfo progressInfo;
	/**
	 * layoutFocused sets mainLayoutDone and layoutUnfocused sets secondaryLayoutDone;
	 * invalidateLayout clears both, so each set is laid out again after any content change.
	 */
	private boolean mainLayoutDone = false;
	private boolean secondaryLayoutDone = false;

	@Override
	public void initViews() {
		super.initViews();

		addElement(posterImage, titleBackground, titleText, subtitleText, progressBackground, progressForeground, bottomBackground, iconImage, firstTagBackground, firstTagText, focusShadow, blurPoster, focusTitleMask, mainTitle, secondaryTitle, progressFocusBackground, progressFocusForeground, playingAnimBackground, playingAnimation, secondTagBackground, secondTagText);
		// Each canvas is in exactly one of the two groups, so only one set is shown at a time.
		setUnFocusElement(posterImage, titleBackground, titleText, subtitleText, progressBackground, progressForeground, bottomBackground, iconImage, firstTagBackground, firstTagText);
		setFocusedElement(focusShadow, blurPoster, focusTitleMask, mainTitle, secondaryTitle, progressFocusBackground, progressFocusForeground, playingAnimBackground, playingAnimation, secondTagBackground, secondTagText);

		posterImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		posterImage.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
		posterImage.setRoundType(RoundType.ALL);

		// blurPoster gets the same crop and rounding as posterImage, and setPosterDrawable gives
		// both the same drawable.
		blurPoster.setScaleType(ImageView.ScaleType.CENTER_CROP);
		blurPoster.setCornerRadius(DesignUIUtils.DesignConstants.borderWidth);
		blurPoster.setRoundType(RoundType.ALL);

		titleText.setBold(true);
		titleText.setMaxLines(1);
		titleText.setTextSize(32.0F);
		titleText.setMaxLines(1);
		titleText.setEllipsize(TextUtils.TruncateAt.END);

		subtitleText.setBold(true);
		subtitleText.setMaxLines(1);
		subtitleText.setTextSize(28.0F);
		subtitleText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_70));

		titleBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_background));

		mainTitle.setBold(true);
		mainTitle.setMaxLines(1);
		mainTitle.setTextSize(32.0F);
		mainTitle.setEllipsize(TextUtils.TruncateAt.END);
		mainTitle.setTextColor(DrawableGetter.getColor(R.color.chase_main_title_focus));


		secondaryTitle.setMaxLines(1);
		secondaryTitle.setTextSize(28.0F);
		secondaryTitle.setEllipsize(TextUtils.TruncateAt.END);
		secondaryTitle.setTextColor(DrawableGetter.getColor(R.color.chase_secondary_title_focus));


		focusTitleMask.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_title_mask_normal));

		firstTagText.setBold(true);
		firstTagText.setTextSize(22.0F);
		firstTagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));

		firstTagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_tag_background));


		secondTagText.setBold(true);
		secondTagText.setTextSize(22.0F);
		secondTagText.setTextColor(DrawableGetter.getColor(R.color.ui_color_white_100));
		secondTagBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_text_tag_background));

		progressBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_bg));
		progressForeground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_foreground));
		progressFocusBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_focus_bg));
		progressFocusForeground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_progress_focus_foreground));


		// The cast requires the resource to be an AnimationDrawable; any other drawable type makes
		// initViews throw ClassCastException.
		final AnimationDrawable animationDrawable = (AnimationDrawable) DrawableGetter.getDrawable(R.drawable.animation_list_anim_playing_selected);
		playingAnimation.setDrawable(animationDrawable);
		playingAnimation.setAutoStart(true);
		playingAnimBackground.setDrawable(DrawableGetter.getDrawable(R.drawable.chase_playing_anim_background));

		focusShadow.setDrawable(DrawableGetter.getDrawable(R.drawable.common_view_focus_shadow_normal));
	}

	@Override
	public void onFocusChanged(boolean hasFocus) {
		super.onFocusChanged(hasFocus);
		if (hasFocus) {
			setSubtitleVisible(subtitleVisible);
			// getHeight() is passed as borderedHeight, just as layoutChildren does.
			if (!mainLayoutDone)
				layoutFocused(getWidth(), getHeight(), getHeight());
		} else {
			setSubtitleTextVisible(subtitleTextVisible);
			if (!secondaryLayoutDone)
				layoutUnfocused(getWidth(), getHeight(), getHeight());
		}
	}

	@Override
	public void invalidateLayout() {
		// The flags are cleared before the call to super, so the next focus change lays out the
		// set that layoutChildren did not.
		mainLayoutDone = false;
		secondaryLayoutDone = false;
		super.invalidateLayout();
	}

	@Override
	protected void onMeasure(int width, int height, boolean isFocused, ComponentLayout.LayoutSize models) {
		super.onMeasure(width, height, isFocused, models);
	}

	@Override
	public void layoutChildren() {
		final int height = getHeight(), width = getWidth();
		if (isFocused())
			layoutFocused(width, height, height);
		else
			layoutUnfocused(width, height, height);
	}

	protected void layoutFocused(int width, int height, int borderedHeight) {
		// yOffset moves every focused element 12 above its unfocused place.
		final int xMargin = 16, maxWidth = width - 16, yMargin = 44, yOffset = -12;
		blurPoster.setDesignRect(0, yOffset, width, height + yOffset);

		mainTitle.setMaxWidth(maxWidth - 16);
		final int maxTitleWidth = mainTitle.getTextWidth();
		final int maxTitleHeight = mainTitle.getTextHeight();
		final int titleY = height - yMargin;
		// With height 192, titleY is 148 and the main title top is 148 + 18 - 12 = 154.
		mainTitle.setDesignRect(xMargin, titleY + 18 + yOffset, maxTitleWidth + xMargin, titleY + 18 + maxTitleHeight + yOffset);

		// set mask size and shadow
		final int padding = 4;
		final int maskHeight = 72;
		focusTitleMask.setDesignRect(-padding - DesignUIUtils.getBorderLarge(), titleY - DesignUIUtils.getBorderLarge() + yOffset,
		  width + padding + DesignUIUtils.getBorderLarge(),
		  titleY + maskHeight + DesignUIUtils.getBorderLarge() + yOffset); // 留出边缘给阴影
		// The shadow reaches one large border past the sides and top, and its bottom is pulled in
		// by 12 + 4.
		focusShadow.setDesignRect(-DesignUIUtils.getBorderLarge(), -DesignUIUtils.getBorderLarge() + yOffset,
		  width + DesignUIUtils.getBorderLarge(),
		  borderedHeight + DesignUIUtils.getBorderLarge() + yOffset - padding);

		// layout title / subtitle
		final int mainTitleRight = mainTitle.getDesignRight();
		// Worked example at width 438: maxWidth is 422, so the secondary title shows only if the
		// main title ends before x 366; a main title ending at 216 gives a secondary title from
		// 228 to 422, with max width 194, placed 4 lower than the main title.
		if (mainTitleRight < maxWidth - 56) {
			setSubtitleVisible(true);
			secondaryTitle.setMaxWidth(width - mainTitleRight - 28);
			secondaryTitle.getTextWidth();
			final int maxSecondaryTitleHeight = secondaryTitle.getTextHeight();
			secondaryTitle.setDesignRect(mainTitleRight + 12, titleY + 18 + 4 + yOffset, width - xMargin, titleY + 18 + 4 + maxSecondaryTitleHeight + yOffset);
		} else
			setSubtitleVisible(false);

		// layout progress, 6px high, right above the title area
		if (null != progressInfo && progressInfo.progressValid) {
			progressFocusBackground.setDesignRect(0, titleY - 6 + yOffset,
			  width, titleY + yOffset);

			final int progress = progressInfo.percentage;
			progressFocusForeground.setDesignRect(0, titleY - 6 + yOffset,
			  progress * width / 100, titleY + yOffset);
		}

		// 标签
		final int firstTagWidth = secondTagText.getTextWidth();
		final int firstTagHeight = secondTagText.getTextHeight();
		secondTagText.setDesignRect(width - firstTagWidth, -12, width, firstTagHeight - 12);

		final int tagLeft = secondTagText.getDesignLeft();
		final int tagTop = secondTagText.getDesignTop();
		final int tagRight = secondTagText.getDesignRight();
		final int tagBottom = secondTagText.getDesignBottom();
		final int bgPadding = 6;
		// The background pads the tag by 6 on three sides but by only 4 at the top.
		secondTagBackground.setDesignRect(tagLeft - bgPadding, tagTop - bgPadding + 2,
		  tagRight + bgPadding, tagBottom + bgPadding);

		// The playing animation has a fixed 36x22 rect on a strip that spans the full width from y
		// -12 to 28.
		playingAnimation.setDesignRect(18, 6, 54, 28);
		playingAnimBackground.setDesignRect(0, -12, getWidth(), 28);
		mainLayoutDone = true;
	}

	protected void layoutUnfocused(int width, int height, int borderedHeight) {
		final int xMargin = 16, maxWidth = width - 16;

		// Unlike the focused set, the unfocused set uses no vertical offset.
		posterImage.setDesignRect(0, 0, width, height);

		// main title
		final int titleY = 134;
		titleText.setMaxWidth(maxWidth - 16);
		final int titleHeight = titleText.getTextHeight();
		final int titleWidth = titleText.getTextWidth();
		titleText.setDesignRect(xMargin, titleY, xMargin + titleWidth, titleY + titleHeight);

		// subtitle
		final int titleRight = titleText.getDesignRight();
		// The same 56 rule as in the focused layout applies; here the subtitle gets max width
		// width - titleRight - 30 and ends at width - 18.
		if (titleRight < maxWidth - 56) {
			setSubtitleTextVisible(true);
			subtitleText.setMaxWidth(width - titleRight - 30);
			final int subtitleHeight = subtitleText.getTextHeight();
			subtitleText.getTextWidth();
			subtitleText.setDesignRect(titleRight + 12, titleY + 4, width - 16 - 2, titleY + 4 + subtitleHeight);
		} else
			setSubtitleTextVisible(false);

		// background for title
		final int height1 = 96;
		// This uses getWidth() and getHeight() instead of the parameters; both callers pass the
		// same values.
		titleBackground.setDesignRect(0, getHeight() - height1, getWidth(), getHeight());

		// progress
		if (null != progressInfo && progressInfo.progressValid) {
			// The unfocused bar sits on the bottom 6 rows, using the same percentage formula as
			// the focused bar.
			progressBackground.setDesignRect(0, height - 6, width, height);

			final int progress = progressInfo.percentage;
			progressForeground.setDesignRect(0, height - 6,
			  progress * width / 100, height);
		}

		// 标签
		final int firstTagWidth = firstTagText.getTextWidth();
		final int firstTagHeight = firstTagText.getTextHeight();
		// The unfocused tag sits at the top right with no offset, padded like the focused tag.
		firstTagText.setDesignRect(width - firstTagWidth, 0, width, firstTagHeight);

		final int left = firstTagText.getDesignLeft();
		final int top = firstTagText.getDesignTop();
		final int right = firstTagText.getDesignRight();
		final int bottom = firstTagText.getDesignBottom();
		final int padding = 6;
		firstTagBackground.setDesignRect(left - padding, top - padding + 2, right + padding, bottom + padding);

		final int animPadding = 18;
		// Despite its name, bottomBackground spans the top 40 rows, behind the icon at (18, 18,
		// 54, 40).
		iconImage.setDesignRect(xMargin + 2, animPadding, 54, 40);
		bottomBackground.setDesignRect(0, 0, getWidth(), 40);
		secondaryLayoutDone = true;
	}

	/**
	 * This setter and the next three feed both canvas sets and invalidate both layouts.
	 */
	public void setTitle(CharSequence title) {
		titleText.setText(title);
		mainTitle.setText(title);
		invalidateLayout();
	}

	public void setSubtitle(CharSequence title) {
		subtitleText.setText(title);
		secondaryTitle.setText(title);
		invalidateLayout();
	}

	public void setTag(CharSequence tag) {
		firstTagText.setText(tag);
		secondTagText.setText(tag);
		invalidateLayout();
	}

	public void setTagBackground(Drawable drawable) {
		firstTagBackground.setDrawable(drawable);
		secondTagBackground.setDrawable(drawable);
		invalidateLayout();
	}

	/**
	 * The progress is only read during layout, so invalidateLayout is needed for the bars to move.
	 */
	public void setProgressInfo(ProgressInfo data) {
		progressInfo = data;
		invalidateLayout();
	}

	public void setSubtitleTextVisible(boolean visible) {
		// Stores and toggles visibility of the unfocused subtitle.
		subtitleTextVisible = visible;
		subtitleText.setVisible(visible);
	}

	/**
	 * Layout calls this for each focused pass, so a value set from outside lasts only until the
	 * next layoutFocused.
	 */
	public void setSubtitleVisible(boolean visible) {
		subtitleVisible = visible;
		secondaryTitle.setVisible(visible);
	}

	public ImageCanvas getPosterImage() {
		return posterImage;
	}

	public void setPosterDrawable(Drawable drawable) {
		posterImage.setDrawable(drawable);
		blurPoster.setDrawable(drawable);
	}

	public void setIconDrawable(Drawable drawable) {
		iconImage.setDrawable(drawable);
		// The icon auto-starts only when a drawable is present.
		iconImage.setAutoStart(drawable != null);
	}

	/**
	 * Layout never changes this visibility, so it stays as set until called again.
	 */
	public void setBottomVisible(boolean visible) {
		bottomBackground.setVisible(visible);
	}
}
