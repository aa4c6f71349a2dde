/*
 * Builds a poster card that fills the component's summary, marquee, bottom and title texts from
 * the data and the action arguments. bindData cancels and clears the primary drawable before new
 * data is shown. onDataApplied sets the texts and then the visibility flags, with single-line
 * limits and a bottom offset for poster type 103. postRefresh picks the secondary, summary and
 * bottom colours according to state flag 3. buildStyle keeps the style it creates in layoutEffect,
 * and getFocusScale returns 1.15 for poster type 9.
 */
package poster3;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicComponent;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.Map;

import app.poster.PosterCard;

import app.style.CardStyle;

import app.style.StyleManager;

import poster.PosterPresenter;

/**
 * 卡片样式：视频主标题在图片下方
 */
public final class TextBellowPicViewModel extends PosterCard<CPPosterTextBellowPicComponent, PosterPresenter<CPPosterTextBellowPicComponent>> {

    /**
     * The style from the last buildStyle call; it is replaced on each call.
     */
    private CardStyle layoutEffect;

    /**
     * Builds the title from the tag_text and score args. With both, score "8.5" and tag "Drama"
     * give "8.5 | Drama", with spans [0,3) in the secondary colour, [3,6) in the subtitle colour
     * and [6,11) in the tertiary colour at 12/14 size. A tag alone is tertiary at 12/14 size. A
     * score alone is secondary. With neither, or null or empty args, the builder comes back empty.
     */
    private SpannableStringBuilder buildTagScoreText(Map<String, Value> actionArgs) {
        String tag = "";
        String score = "";
        SpannableStringBuilder scoreTagText = new SpannableStringBuilder();
        if (actionArgs != null && !actionArgs.isEmpty()) {
            tag = TvVideoUtils.getStringValue(actionArgs, "tag_text", "");
            score = TvVideoUtils.getStringValue(actionArgs, "score", "");
        }


        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(score)) {
            scoreTagText.append(score);
            int secondEnd = scoreTagText.length();
            String splitText = " | ";
            scoreTagText.append(splitText);
            int splitEnd = scoreTagText.length();
            scoreTagText.append(tag);
            int thirdEnd = scoreTagText.length();
            ForegroundColorSpan firstSpan = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            ForegroundColorSpan secondSpan = new ForegroundColorSpan(ColorUtils.getSubtitleColor());
            ForegroundColorSpan thirdSpan = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan thirdTextSizeSpan = new RelativeSizeSpan(12f / 14f);
            // SPAN_INCLUSIVE_EXCLUSIVE makes text inserted at a span's start take its style, while
            // text inserted at its end does not.
            scoreTagText.setSpan(firstSpan, 0, secondEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreTagText.setSpan(secondSpan, secondEnd, splitEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreTagText.setSpan(thirdSpan, splitEnd, thirdEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreTagText.setSpan(thirdTextSizeSpan, splitEnd, thirdEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(tag)) {
            scoreTagText.append(tag);
            int end = scoreTagText.length();
            ForegroundColorSpan firstSpan = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan thirdTextSizeSpan = new RelativeSizeSpan(12f / 14f);
            scoreTagText.setSpan(firstSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            scoreTagText.setSpan(thirdTextSizeSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(score)) {
            scoreTagText.append(score);
            int end = scoreTagText.length();
            ForegroundColorSpan firstSpan = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            scoreTagText.setSpan(firstSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return scoreTagText;
    }

    /**
     * The arguments of the item's action; null when the item has no action.
     */
    private Map<String, Value> getActionArgs() {
        Action action = resolveAction();
        return action != null ? action.actionArgs : null;
    }

    /**
     * Returns "" for null or empty args; otherwise it returns the second_title value read with
     * default "".
     */
    private String getSecondTitle(Map<String, Value> actionArgs) {
        String highLightText = "";
        if (actionArgs != null && !actionArgs.isEmpty()) {
            highLightText = TvVideoUtils.getStringValue(actionArgs, "second_title", "");
        }
        return highLightText;
    }

    /**
     * Returns null, not an empty string, for null or empty input. Otherwise every carriage return
     * and line feed is removed; for example, "a\r\nb" becomes "ab".
     */
    private String stripLineBreaks(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }
        return input.replaceAll("\r|\n", "");
    }

    /**
     * extraVisible and the last two arguments are fixed at false, so only the main, secondary and
     * focused third-text flags depend on the data.
     */
    private void applyStyleFlags(PosterViewInfo data) {
        if (data == null) {
            return;
        }
        boolean hasMainText = PosterViewModelBase.shouldShowMainText(data, false);
        boolean hasSecondaryText = PosterViewModelBase.shouldShowSecondaryText(data, false);
        boolean extraVisible = false;
        boolean hasFocusedMain = PosterViewModelBase.shouldShowMainText(data, true);
        boolean hasFocusedSecondary = PosterViewModelBase.shouldShowSecondaryText(data, true);
        boolean hasFocusedThird = PosterViewModelBase.shouldShowThirdaryText(data, true);
        getBinding().getComponent().updateItemVisibility(hasMainText, hasSecondaryText, extraVisible,
                hasFocusedMain, hasFocusedSecondary, hasFocusedThird, false, false);
    }

    @Override
    protected CardStyle buildStyle() {
        layoutEffect = StyleManager.getInstance().createDefaultStyle(
                getPageType(),
                getDataKey(),
                getViewType(),
                getStyleId(),
                getStyleFallback()
        );
        return layoutEffect;
    }

    @Override
    protected void postRefresh() {
        super.postRefresh();
        // State 3 uses colours from the UI-type mapping, and otherwise fixed resource colours are
        // used (the state flag PosterTextBellowPicViewModel checks before the same setters).
        if (getStateFlag(3)) {
            getBinding().getComponent().setSecondaryColor(DrawableGetter.getColor(getUiType().selectQuad(ResourceIds.color_text_normal, ResourceIds.color_text_highlight, ResourceIds.color_text_normal, ResourceIds.color_text_alt)));
            getBinding().getComponent().setSummaryColor(DrawableGetter.getColor(getUiType().selectQuad(ResourceIds.color_text_normal, ResourceIds.color_text_highlight, ResourceIds.color_text_normal, ResourceIds.color_text_alt)));
            getBinding().getComponent().setBottomTextSize(DrawableGetter.getColor(getUiType().selectQuad(ResourceIds.color_text_normal, ResourceIds.color_text_highlight, ResourceIds.color_text_normal, ResourceIds.color_text_alt)));
        } else {
            getBinding().getComponent().setSecondaryColor(DrawableGetter.getColor(ResourceIds.color_text_secondary));
            getBinding().getComponent().setSummaryColor(DrawableGetter.getColor(ResourceIds.color_placeholder));
            getBinding().getComponent().setBottomTextSize(DrawableGetter.getColor(ResourceIds.color_text_bottom));
        }
    }

    @Override
    protected PosterPresenter<CPPosterTextBellowPicComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public CPPosterTextBellowPicComponent createComponent() {
        CPPosterTextBellowPicComponent cpPosterTextBellowPicComponent = new CPPosterTextBellowPicComponent();
        cpPosterTextBellowPicComponent.setDeferred(true);
        return cpPosterTextBellowPicComponent;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        applyPosterSize(103);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // Cancels any load still aimed at the primary drawable, then clears it, so a rebound card
        // does not show an image for earlier data.
        GlideServiceHelper.getGlideService().cancel(getRootView(), getBinding().getComponent().getPrimaryDrawable());
        getBinding().getComponent().setPrimaryDrawable(null);
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onDataApplied(PosterViewInfo data) {
        super.onDataApplied(data);
        // Uses the same 103 value that initView passes to applyPosterSize; this type also gets
        // one-line limits below.
        if (data.posterType == 103) {
            getBinding().getComponent().setCustomBottomOffset(30);
        }
        String secondTitle = getSecondTitle(getActionArgs());
        getBinding().getComponent().setContentDesc(data.mainText);
        getBinding().getComponent().setSummaryText(secondTitle);
        getBinding().getComponent().setMarqueeText(data.secondaryText);
        String thirdaryText = stripLineBreaks(data.thirdaryText);
        getBinding().getComponent().setBottomText(thirdaryText);
        // The title is the spanned score and tag text; mainText is used only as the content
        // description.
        getBinding().getComponent().setTitleText(buildTagScoreText(getActionArgs()));
        if (data.posterType == 103) {
            getBinding().getComponent().setSecondaryMaxLines(1);
            getBinding().getComponent().setMaxLines(1);
        }
        applyStyleFlags(data);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    public float getFocusScale() {
        if (getBinding().getData() != null && (getBinding().getData().posterType == 9 || getBinding().getData().posterType == 9 || getBinding().getData().posterType == 9)) {
            return 1.15f;
        }
        return super.getFocusScale();
    }
}
