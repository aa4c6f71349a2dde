/*
 * Shows the header of a match detail page as either a team-versus-team score layout or a plain
 * description layout. bindData is the entry point: a full bind wires listeners, loads the
 * background and styles the team names, then picks the team layout only when both teams exist with
 * non-empty names. bindTeamInfo shows a VS image before the match, and later draws each score as a
 * bitmap from a digit-sheet asset into an ImageSwitcher. The fields leftScore, rightScore and
 * scoreStatus remember what was last drawn, so that score-only rebinds redraw a side only when
 * something changed. Focus and click handling for the team names exist only when the card's
 * focusable flag is set; clicks go to an OnTeamClickListener.
 */
package com.tencent.qqlivetv.model.sports;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchCardViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.MatchTeamInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

import app.util.TextBitmapRenderer;

import app.detail2.MatchUtils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 赛程详情 header view
 * <p>
 * - 如果有比分球队信息，则展示为球队头部布局
 * <p>
 * - 否则展示为赛程描述头部布局
 * <p>
 * - 其中根据 {@link MatchCardViewInfo#focusableFlag} 决定是否将球队 textview 设置为可选中状态
 */
public class MatchDetailHeaderVsView extends TVCompatFrameLayout {

    private TVCompatImageView bgImage;
    private TVCompatImageView leftLogo;
    private TVCompatTextView leftNameText;
    private TVCompatImageView rightLogo;
    private TVCompatTextView rightNameText;
    private TVCompatImageView vsImage;
    private TVCompatTextView statusText;
    private ImageSwitcher leftScoreSwitcher;
    private ImageSwitcher rightScoreSwitcher;
    private RelativeLayout scoreLayout;
    private RelativeLayout descLayout;
    private TVCompatImageView matchLogo;
    private TVCompatTextView matchDescText;

    /**
     * May be null; clicks are then reported to EventCollector only.
     */
    private OnTeamClickListener onTeamClickListener;
    /**
     * Digit sheet at full opacity; scoreDrawableAlt is the 50-alpha sheet for a losing side. Both
     * stay null if loading failed, and then no score bitmap is drawn.
     */
    private BitmapDrawable scoreDrawable;
    private BitmapDrawable scoreDrawableAlt;
    /**
     * Last score drawn on each side. A value of 0 also counts as not drawn yet, so a score of 0 is
     * redrawn on every bind.
     */
    private int leftScore = 0;
    private int rightScore = 0;
    /**
     * Status of the last score draw; -1 makes the first in-progress or ended bind count as a
     * status change.
     */
    private int scoreStatus = -1;
    /**
     * Chooses between the normal and alternate resource of each focused-style pair; initViews sets
     * UI_NORMAL.
     */
    private UiType uiType;

    private final Context context;

    public MatchDetailHeaderVsView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public MatchDetailHeaderVsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public MatchDetailHeaderVsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    public interface OnTeamClickListener {
        void onTeamClick(MatchTeamInfo teamInfo);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach set to true adds the layout's children directly under this frame,
        // so findViewById below finds them.
        inflater.inflate(R.layout.matchDetailHeaderVs, this, true);
        bgImage = (TVCompatImageView) findViewById(R.id.matchHeaderBg);
        leftLogo = (TVCompatImageView) findViewById(R.id.leftTeamLogo);
        leftNameText = (TVCompatTextView) findViewById(R.id.leftTeamName);
        rightLogo = (TVCompatImageView) findViewById(R.id.rightTeamLogo);
        rightNameText = (TVCompatTextView) findViewById(R.id.rightTeamName);
        vsImage = (TVCompatImageView) findViewById(R.id.vsImage);
        statusText = (TVCompatTextView) findViewById(R.id.matchStatus);
        leftScoreSwitcher = (ImageSwitcher) findViewById(R.id.leftScoreSwitcher);
        rightScoreSwitcher = (ImageSwitcher) findViewById(R.id.rightScoreSwitcher);
        scoreLayout = (RelativeLayout) findViewById(R.id.scoreLayout);
        descLayout = (RelativeLayout) findViewById(R.id.descLayout);
        matchLogo = (TVCompatImageView) findViewById(R.id.matchLogo);
        matchDescText = (TVCompatTextView) findViewById(R.id.matchDesc);

        // set nameView next focus
        leftNameText.setNextFocusRightId(R.id.rightTeamName);
        rightNameText.setNextFocusLeftId(R.id.leftTeamName);

        // 默认皮肤
        setUiType(UiType.UI_NORMAL);

        // Factories must be set before any setImageDrawable call on the switchers, because
        // ViewSwitcher creates its two child views through the factory.
        setScoreSwitcherFactory(leftScoreSwitcher);
        setScoreSwitcherFactory(rightScoreSwitcher);
        loadScoreDrawables(context);
    }

    private void setScoreSwitcherFactory(ImageSwitcher switcher) {
        // Called once per child by ViewSwitcher; each child is an image view that fills the
        // switcher.
        switcher.setFactory(() -> {
            ImageView imageView = new TVCompatImageView(switcher.getContext());
            imageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            return imageView;
        });
    }

    private void loadScoreDrawables(Context context) {
        // Each stream is closed separately in finally, so a failure on one close still closes the
        // other.
        InputStream normalIs = null;
        InputStream dimIs = null;

        try {
            normalIs = context.getAssets().open("livematch/match_number_22x40.png");
            dimIs = context.getAssets().open("livematch/match_number_22x40_50alpha.png");

            // Both drawables are assigned only after both opens succeed, so an IOException on
            // either open leaves both null.
            scoreDrawable = (BitmapDrawable) Drawable.createFromStream(normalIs, "");
            scoreDrawableAlt = (BitmapDrawable) Drawable.createFromStream(dimIs, "");
        } catch (IOException e) {
            TVCommonLog.e("MatchDetailHeaderVSView", "initScoreDrawable ERROR: " + e.getMessage());
        } finally {
            if (normalIs != null) {
                try {
                    normalIs.close();
                } catch (IOException e) {
                    TVCommonLog.e("MatchDetailHeaderVSView", "initScoreDrawable1 ERROR: " + e.getMessage());
                }
            }
            if (dimIs != null) {
                try {
                    dimIs.close();
                } catch (IOException e) {
                    TVCommonLog.e("MatchDetailHeaderVSView", "initScoreDrawable2 ERROR: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 点击监听
     */
    private void setClickListeners(MatchCardViewInfo cardViewInfo) {
        // Click listeners are set only when the flag is code one and both teams exist; otherwise
        // this returns and any listeners set earlier stay in place.
        if (cardViewInfo == null || !MatchUtils.isCodeOne(cardViewInfo.focusableFlag)) {
            return;
        }
        if (cardViewInfo.leftTeamInfo == null || cardViewInfo.rightTeamInfo == null) {
            return;
        }

        leftNameText.setOnClickListener(v -> onLeftTeamClick(cardViewInfo, v));
        rightNameText.setOnClickListener(v -> onRightTeamClick(cardViewInfo, v));
    }

    /**
     * 焦点监听
     */
    private void setFocusListeners(MatchCardViewInfo cardViewInfo) {
        // Unlike the click setup, focus listeners need only the flag and not the team infos.
        if (cardViewInfo == null || !MatchUtils.isCodeOne(cardViewInfo.focusableFlag)) {
            return;
        }

        leftNameText.setOnFocusChangeListener(
                (v, hasFocus) -> onLeftFocusChanged(cardViewInfo, v, hasFocus));
        rightNameText.setOnFocusChangeListener(
                (v, hasFocus) -> onRightFocusChanged(cardViewInfo, v, hasFocus));
    }

    private void onLeftTeamClick(MatchCardViewInfo cardViewInfo, View v) {
        // The click is reported to EventCollector before the team is handed to the listener.
        EventCollector.getInstance().onViewClicked(v);
        notifyTeamClick(cardViewInfo.leftTeamInfo);
    }

    private void onRightTeamClick(MatchCardViewInfo cardViewInfo, View v) {
        EventCollector.getInstance().onViewClicked(v);
        notifyTeamClick(cardViewInfo.rightTeamInfo);
    }

    private void onLeftFocusChanged(MatchCardViewInfo cardViewInfo, View v, boolean hasFocus) {
        // Update background for left team
        applyFocusAnimation(leftNameText, leftLogo, cardViewInfo, hasFocus);
    }

    private void onRightFocusChanged(MatchCardViewInfo cardViewInfo, View v, boolean hasFocus) {
        // Update background for right team
        applyFocusAnimation(rightNameText, rightLogo, cardViewInfo, hasFocus);
    }

    private void setBgImage(Drawable drawable) {
        bgImage.setImageDrawable(drawable);
    }

    private void setMatchLogo(Drawable drawable) {
        matchLogo.setImageDrawable(drawable);
    }

    private void setLeftLogo(Drawable drawable) {
        leftLogo.setImageDrawable(drawable);
    }

    private void setRightLogo(Drawable drawable) {
        rightLogo.setImageDrawable(drawable);
    }

    private void notifyTeamClick(MatchTeamInfo teamInfo) {
        if (onTeamClickListener != null) {
            onTeamClickListener.onTeamClick(teamInfo);
        }
    }

    private void applyFocusAnimation(TVCompatTextView nameText, TVCompatImageView logoImage,
                                     MatchCardViewInfo cardViewInfo, boolean hasFocus) {
        // Does nothing unless the flag is exactly 1; otherwise it sets the focused or unfocused
        // colours and then scales the logo and name.
        if (cardViewInfo == null || cardViewInfo.focusableFlag != 1) {
            return;
        }

        // 跑马灯
        setTeamNameMarqueeForever(nameText);

        // 设置textview背景 以及 字体颜色
        if (hasFocus) {
            // The focused background and text colour each come from a uiType pair; the unfocused
            // style uses fixed normal resources.
            nameText.setMarqueeRepeatLimit(-1);
            nameText.setBackgroundDrawable(DrawableGetter.getDrawable(
                    uiType.selectPair(R.drawable.teamNameFocusedBg, R.drawable.teamNameFocusedBgAlt)));
            nameText.setTextColor(
                    DrawableGetter.getColor(
                            uiType.selectPair(ResourceIds.focusedTextColor, ResourceIds.focusedTextColorAlt)));
        } else {
            nameText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.teamNameNormalBg));
            nameText.setTextColor(DrawableGetter.getColor(ResourceIds.unfocusedTextColor));
        }

        // 焦点动画
        VisibilityAnimator.animateScale(logoImage, hasFocus, 1.1f, hasFocus ? 550 : 300);
        // The name scales to 1.1 like the logo: 550 ms when focus is gained and 300 ms when it is
        // lost.
        VisibilityAnimator.animateScale(nameText, hasFocus, 1.1f, hasFocus ? 550 : 300);
    }

    private void applyTeamFocusStyle(TVCompatTextView nameText, TVCompatImageView logoImage) {
        // Styles the name for whatever focus it has at bind time. A focused name gets the default
        // text colour in the normal skin, unlike the focus-change path, which uses the focused
        // colour.
        nameText.setFocusable(true);
        setTeamNameMarqueeForever(nameText);

        // 设置textview背景 以及 字体颜色
        if (nameText.hasFocus()) {
            nameText.setMarqueeRepeatLimit(-1);
            nameText.setBackgroundDrawable(DrawableGetter.getDrawable(
                    uiType.selectPair(R.drawable.teamNameFocusedBg, R.drawable.teamNameFocusedBgAlt)));
            nameText.setTextColor(
                    DrawableGetter.getColor(uiType.selectPair(ResourceIds.defaultTextColor,
                            ResourceIds.initialFocusedTextColorAlt)));
        } else {
            nameText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.teamNameNormalBg));
            nameText.setTextColor(
                    DrawableGetter.getColor(ResourceIds.defaultTextColor));
        }
    }

    private void resetTeamStyles() {
        // Used when the card is not focusable: names lose focusability, take the side-specific
        // backgrounds and default colour, and still scroll.
        leftNameText.setFocusable(false);
        rightNameText.setFocusable(false);
        leftNameText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.leftTeamNameBg));
        rightNameText.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.rightTeamNameBg));
        // 默认跑马灯
        setTeamNameMarqueeForever(leftNameText);
        setTeamNameMarqueeForever(rightNameText);
        leftNameText.setTextColor(DrawableGetter.getColor(ResourceIds.defaultTextColor));
        rightNameText.setTextColor(DrawableGetter.getColor(ResourceIds.defaultTextColor));
    }

    private void setTeamNameMarqueeForever(TVCompatTextView teamNameText) {
        // A marquee only scrolls while the view is selected, hence setSelected(true); a repeat
        // limit of -1 scrolls forever.
        teamNameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        teamNameText.setMarqueeRepeatLimit(-1);
        teamNameText.setSelected(true);
    }

    private void showMatchDesc(MatchCardViewInfo cardViewInfo) {
        // Show match description layout
        scoreLayout.setVisibility(GONE);
        // Description mode: the score layout is hidden and the description layout is shown but not
        // focusable.
        descLayout.setVisibility(VISIBLE);
        descLayout.setFocusable(false);

        // Load match logo
        if (!TextUtils.isEmpty(cardViewInfo.matchLogo)) {
            matchLogo.setVisibility(VISIBLE);
            // The logo loads asynchronously through the Glide service, and the callback sets it on
            // the view when ready.
            GlideServiceHelper.getGlideService().into(matchLogo,
                    GlideServiceHelper.getGlideService()
                            .with(matchLogo)
                            .load(cardViewInfo.matchLogo),
                    (drawable) -> setMatchLogo(drawable));
        } else {
            matchLogo.setVisibility(GONE);
        }

        // Show match description text
        if (!TextUtils.isEmpty(cardViewInfo.matchDesc)) {
            matchDescText.setVisibility(VISIBLE);
            matchDescText.setText(cardViewInfo.matchDesc);
            ViewGroup.LayoutParams layoutParams = matchDescText.getLayoutParams();
            if (layoutParams instanceof MarginLayoutParams) {
                // The description's left margin is 24 design px after a logo and 16 without one,
                // converted to real pixels by designpx2px.
                if (!TextUtils.isEmpty(cardViewInfo.matchLogo)) {
                    ((MarginLayoutParams) layoutParams).leftMargin = AutoDesignUtils.designpx2px(24.f);
                } else {
                    ((MarginLayoutParams) layoutParams).leftMargin = AutoDesignUtils.designpx2px(16.f);
                }
            }
            // Setting the params again makes the margin change take effect.
            matchDescText.setLayoutParams(layoutParams);
        } else {
            matchDescText.setVisibility(GONE);
        }

        // Hide team info elements
        leftNameText.setVisibility(GONE);
        rightNameText.setVisibility(GONE);
        leftLogo.setVisibility(GONE);
        rightLogo.setVisibility(GONE);
    }

    private void bindTeamInfo(MatchCardViewInfo cardViewInfo, boolean updateScoreOnly) {
        // A score-only update skips names and logos and touches only the VS and score area below.
        if (!updateScoreOnly) {
            // Show score layout, hide desc layout
            scoreLayout.setVisibility(VISIBLE);
            descLayout.setVisibility(GONE);

            // Set team names
            if (cardViewInfo.leftTeamInfo != null) {
                leftNameText.setVisibility(VISIBLE);
                leftNameText.setText(cardViewInfo.leftTeamInfo.name);
                leftLogo.setVisibility(VISIBLE);
                GlideServiceHelper.getGlideService().into(leftLogo,
                        GlideServiceHelper.getGlideService()
                                .with(leftLogo)
                                .load(cardViewInfo.leftTeamInfo.logo)
                                .placeholder(R.drawable.teamLogoPlaceholder)
                                .error(R.drawable.teamLogoPlaceholder),
                        (drawable) -> setLeftLogo(drawable));
            }

            if (cardViewInfo.rightTeamInfo != null) {
                rightNameText.setVisibility(VISIBLE);
                rightNameText.setText(cardViewInfo.rightTeamInfo.name);
                rightLogo.setVisibility(VISIBLE);
                GlideServiceHelper.getGlideService().into(rightLogo,
                        GlideServiceHelper.getGlideService()
                                .with(rightLogo)
                                .load(cardViewInfo.rightTeamInfo.logo)
                                .placeholder(R.drawable.teamLogoPlaceholder)
                                .error(R.drawable.teamLogoPlaceholder),
                        (drawable) -> setRightLogo(drawable));
            }
        }

        // Handle score display based on match status
        if (cardViewInfo.status == 0) {
            // Not started - show VS image
            vsImage.setVisibility(VISIBLE);
            leftScoreSwitcher.setVisibility(GONE);
            rightScoreSwitcher.setVisibility(GONE);
            statusText.setVisibility(GONE);
        } else if (cardViewInfo.status == 1 || cardViewInfo.status == 2) {
            // In progress or ended - show scores and status
            if (cardViewInfo.leftTeamInfo != null && cardViewInfo.rightTeamInfo != null
                    && !TextUtils.isEmpty(cardViewInfo.leftTeamInfo.score)
                    && !TextUtils.isEmpty(cardViewInfo.rightTeamInfo.score)) {

                leftScoreSwitcher.setVisibility(VISIBLE);
                rightScoreSwitcher.setVisibility(VISIBLE);
                statusText.setVisibility(VISIBLE);
                vsImage.setVisibility(GONE);

                try {
                    // A score that is not an integer throws here, and the catch falls back to the
                    // VS image.
                    int leftScoreInt = Integer.parseInt(cardViewInfo.leftTeamInfo.score);
                    int rightScoreInt = Integer.parseInt(cardViewInfo.rightTeamInfo.score);

                    // Check if left team is losing
                    boolean isLeftLosing = cardViewInfo.status == 2 && leftScoreInt < rightScoreInt;
                    boolean isRightLosing = cardViewInfo.status == 2 && rightScoreInt < leftScoreInt;
                    boolean statusChanged = scoreStatus != cardViewInfo.status;

                    // Update left score if score or status changed
                    if (leftScore == 0 || leftScore != leftScoreInt || statusChanged) {
                        leftScore = leftScoreInt;
                        updateScoreSwitcher(leftScoreSwitcher, cardViewInfo.leftTeamInfo.score,
                                cardViewInfo.status, isLeftLosing);
                    }

                    // Update right score if score or status changed
                    if (rightScore == 0 || rightScore != rightScoreInt || statusChanged) {
                        rightScore = rightScoreInt;
                        updateScoreSwitcher(rightScoreSwitcher, cardViewInfo.rightTeamInfo.score,
                                cardViewInfo.status, isRightLosing);
                    }
                    // Saved after both checks, so the next bind compares its status against this
                    // one.
                    scoreStatus = cardViewInfo.status;
                } catch (Exception e) {
                    TVCommonLog.e("MatchDetailHeaderVSView",
                            "Integer convert fail " + cardViewInfo.leftTeamInfo.score + " " + cardViewInfo.rightTeamInfo.score);
                    vsImage.setVisibility(VISIBLE);
                    leftScoreSwitcher.setVisibility(GONE);
                    rightScoreSwitcher.setVisibility(GONE);
                    statusText.setVisibility(GONE);
                }
            } else {
                vsImage.setVisibility(VISIBLE);
                leftScoreSwitcher.setVisibility(GONE);
                rightScoreSwitcher.setVisibility(GONE);
                statusText.setVisibility(GONE);
            }
        }
    }

    // 分数改变时切换动画
    private void updateScoreSwitcher(ImageSwitcher switcher, String scoreText, int status, boolean isLosing) {
        // Draws scoreText into a bitmap from the digit sheet, with 22 and 40 as the size
        // arguments. Status 1 always uses the normal sheet; status 2 uses the dim sheet for the
        // losing side. Any other status, a null sheet, empty text or a null bitmap leaves the
        // switcher's current image.
        TVCommonLog.isDebug();
        if (status == 1) {
            // In progress - always use normal color
            if (scoreDrawable == null) {
                return;
            }
            if (!TextUtils.isEmpty(scoreText)) {
                Bitmap bitmap = TextBitmapRenderer.createTextBitmap(scoreDrawable, 22, 40,
                        scoreText);
                if (bitmap != null) {
                    // Wrapping the bitmap with the switcher's resources fits it to the screen
                    // density. ImageSwitcher then puts it on its other child and shows that child.
                    BitmapDrawable tempBitmapDrawable = new BitmapDrawable(
                            switcher.getContext().getResources(), bitmap);
                    switcher.setImageDrawable(tempBitmapDrawable);
                }
            }
        } else if (status == 2) {
            // Ended - use dim color for losing team, normal color for winning team
            if (!TextUtils.isEmpty(scoreText)) {
                if (isLosing) {
                    if (scoreDrawableAlt == null) {
                        return;
                    }
                    Bitmap bitmap = TextBitmapRenderer.createTextBitmap(scoreDrawableAlt, 22, 40,
                            scoreText);
                    if (bitmap != null) {
                        BitmapDrawable tempBitmapDrawable = new BitmapDrawable(
                                switcher.getContext().getResources(), bitmap);
                        switcher.setImageDrawable(tempBitmapDrawable);
                    }
                } else {
                    if (scoreDrawable == null) {
                        return;
                    }
                    Bitmap bitmap = TextBitmapRenderer.createTextBitmap(scoreDrawable, 22, 40,
                            scoreText);
                    if (bitmap != null) {
                        BitmapDrawable tempBitmapDrawable = new BitmapDrawable(
                                switcher.getContext().getResources(), bitmap);
                        switcher.setImageDrawable(tempBitmapDrawable);
                    }
                }
            }
        }
    }

    public void bindData(MatchCardViewInfo cardViewInfo, boolean updateScoreOnly) {
        // A full bind sets up listeners, background and name styles; a score-only bind skips all
        // of it and goes straight to the team checks.
        if (!updateScoreOnly) {
            // 设置事件
            setFocusListeners(cardViewInfo);
            setClickListeners(cardViewInfo);

            // Load background image
            GlideServiceHelper.getGlideService().into(bgImage,
                    GlideServiceHelper.getGlideService()
                            .with(bgImage)
                            .load(cardViewInfo.backgroundBg)
                            .placeholder(DrawableGetter.getDrawable(ResourceIds.headerBgPlaceholder))
                            .error(DrawableGetter.getDrawable(ResourceIds.headerBgPlaceholder)),
                    (drawable) -> setBgImage(drawable));

            // Set focusable based on status
            if (MatchUtils.isCodeOne(cardViewInfo.focusableFlag)) {
                applyTeamFocusStyle(leftNameText, leftLogo);
                applyTeamFocusStyle(rightNameText, rightLogo);
            } else {
                resetTeamStyles();
            }
        }

        // Without both teams the description layout is used. A score-only bind just returns and
        // leaves the current layout as it is.
        if (cardViewInfo.leftTeamInfo == null || cardViewInfo.rightTeamInfo == null) {
            if (!updateScoreOnly) {
                // Hide score layout, show desc layout
                showMatchDesc(cardViewInfo);
            }
            return;
        }

        // Both team names must be non-empty for the team layout; the same fallback as above
        // applies.
        if (TextUtils.isEmpty(cardViewInfo.leftTeamInfo.name) || TextUtils.isEmpty(cardViewInfo.rightTeamInfo.name)) {
            if (!updateScoreOnly) {
                // Hide score layout, show desc layout
                showMatchDesc(cardViewInfo);
            }
            return;
        }

        // Only this path changes the score views.
        bindTeamInfo(cardViewInfo, updateScoreOnly);
    }

    public OnTeamClickListener getOnTeamClickListener() {
        return onTeamClickListener;
    }

    public void setOnTeamClickListener(OnTeamClickListener onTeamClickListener) {
        // The listener is read at click time, so it can be set before or after bindData.
        this.onTeamClickListener = onTeamClickListener;
    }

    public void setUiType(UiType uiType) {
        // Affects only styling applied later; views already styled keep their resources.
        this.uiType = uiType;
    }

    /**
     * Request initial focus on team view if available
     */
    public void requestInitialFocus(MatchCardViewInfo cardViewInfo) {
        // Focus goes to the left name only when the flag is 1. The name is focusable only after a
        // full bindData has run with that flag.
        if (cardViewInfo != null && cardViewInfo.focusableFlag == 1) {
            leftNameText.requestFocus();
        }
    }
}
