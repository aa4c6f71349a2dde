/*
 * Presents a poster card whose text sits on its picture. bindData loads the text-tag icon and, for
 * a few poster types, a fallback poster made of a corner icon, a gradient cover and a title
 * picture. onBindData then fills the summary, subtitle, title and description spans and calls
 * updateTitleViews, which decides which text areas the component shows. Static builders assemble
 * the spannable text by joining main, secondary, thirdary and corner texts with separators, colors
 * and relative sizes. The enabled3 flag gates postRefresh, and pendingRefresh17 carries a
 * checked-state refresh from onStateChanged to the next onBindData.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.databinding.Observable;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.MathUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextOnPicComponent;
import com.tencent.qqlivetv.arch.css.field.CssObservableColor;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.widget.TagSpan;

import app.cardstyle.IconTextPresenter;
import jq.ColorParser;
import app.config4.ShowingSecondsConfig;
import app.glide.GlideUtils;
import app.shapes.GradientBuilder;
import app.poster.PosterCard;
import app.poster.PosterHiveViewModel;
import app.ui.TypedTagHelper;

import poster.PosterPresenter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PosterTextOnPicPresenter extends PosterCard<CPPosterTextOnPicComponent,
        PosterPresenter<CPPosterTextOnPicComponent>> {

    @Override
    protected PosterPresenter<CPPosterTextOnPicComponent> createBinding() {
        return new PosterPresenter<>();
    }

    /**
     * Picks the image size string from the poster type: type 26 gives "260x164" and type 86 gives
     * "240x134". Any other type, or no bound data, gives an empty string.
     */
    protected String getImageSize() {
        if (getBinding().getData() == null) {
            return "";
        }
        int posterType = getBinding().getData().posterType;
        switch (posterType) {
        case 26:
            return "260x164";
        case 86:
            return "240x134";
        default:
            return "";
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        applyPosterSize(7);
        final PosterPresenter<CPPosterTextOnPicComponent> binding = getBinding();
        // The callback casts the sender to CssObservableColor, so every property change reported
        // by the binding must come from such a color field. Its current value is handed to
        // onTitleColorChanged to rebuild the subtitle.
        binding.setOnBindingChanged(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                onTitleColorChanged(((CssObservableColor) sender).get());
            }
        });
    }

    public boolean isEnabledByDefault() {
        return true;
    }

    /**
     * When false, postRefresh returns without refreshing. Clearing it through setEnabledState also
     * hides the component's focus frame.
     */
    private boolean enabled3 = true;

    public void setEnabledState(boolean enabled) {
        enabled3 = enabled;
        if (!enabled) {
            (getBinding().getComponent()).setFocusFrameVisible(false);
        }
    }

    /**
     * Only the hidden-title poster types (22 and 84) react to a color change. Their subtitle is
     * cleared first and then rebuilt by buildMainTitleText in the new color.
     */
    public void onTitleColorChanged(int color) {
        PosterViewInfo data = getBinding().getData();
        if (data != null && isHiddenTitleType(data.posterType)) {
            getBinding().getComponent().setSubtitle(null);
            getBinding().getComponent().setSubtitle(buildMainTitleText(data, color));
        }
    }

    /**
     * Types 22 and 84 get special handling in several places. appendThirdarySpan skips the
     * thirdary text for them. updateTitleViews gives them a one-line highlighted main title and
     * turns off both secondary-text flags. isFallbackPosterType accepts them.
     */
    private static boolean isHiddenTitleType(int posterType) {
        return posterType == 22 ||
                posterType == 84;
    }

    /**
     * Types 51 and 85 take the title-only branch of updateTitleViews, which shows only the main
     * and secondary text.
     */
    private boolean isTitleOnlyType(int posterType) {
        return posterType == 51 ||
                posterType == 85;
    }

    @Override
    protected void postRefresh() {
        if (!enabled3) {
            return;
        }
        super.postRefresh();
    }

    /**
     * When true, onBindData makes the component checkable and sets its checked state from state
     * flag 1. Otherwise the component is made not checkable.
     */
    private boolean needRefresh = false;
    /**
     * Set in onBindData from PosterViewModelBase.isTagShownOnFocus before the title builders run.
     * It chooses the " " or " | " splitter in buildCornerAndThirdaryText and switches on the
     * alternate layout and typed tags in updateTitleViews.
     */
    private boolean inlineTitle = false;

    @Override
    public void onDataChanged(String group, UiType uiType, String key, String value) {
        super.onDataChanged(group, uiType, key, value);
        // After the superclass has handled the change, a non-empty foregroundNormal in the current
        // style is loaded as the poster picture.
        if (style != null && !TextUtils.isEmpty(style.foregroundNormal)) {
            loadPosterUrl(style.foregroundNormal);
        }
    }

    @Override
    protected boolean isFocusEnabled(PosterViewInfo data) {
        // Poster type 64 is never focusable. Every other type defers to the superclass check.
        return data.posterType != 64
                && super.isFocusEnabled(data);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        // The superclass result is ignored, and this method returns true on every path.
        super.bindData(data);
        // Renders whatever typedTagMap holds at this point, which is the map left by the most
        // recent applyTypedTags call.
        bindTypedTags();
        CPPosterTextOnPicComponent component = getBinding().getComponent();
        // With a text tag, the header text is set and the tag picture is loaded into the icon
        // image. The load callback passes the tag's own width and height to applyTextTagImage.
        // Without one, any pending icon load is cancelled and the header is cleared, so a load
        // started for earlier data cannot land on this card.
        if (hasTextTag(data)) {
            component.setHeaderText(data.textTag.mainText);
            GlideServiceHelper.getGlideService().into(this, data.textTag.picUrl,
                    component.getIconImage(),
                    loadImage -> applyTextTagImage(component, data, loadImage));
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), component.getIconImage());
            component.setHeaderText(null);
        }

        // The primary drawable is cancelled and cleared on every bind, before the fallback
        // decision below.
        GlideServiceHelper.getGlideService().cancel(getRootView(),
                component.getPrimaryDrawable());
        component.setPrimaryDrawable(null);
        // With a ready fallback poster, the corner icon is loaded from posterUrl and the
        // background image from titlePic. The cover becomes a gradient built from the parsed
        // colorMask together with the arrays {255, 255, 0} and {0, 0.5, 1}. Otherwise all three
        // loads are cancelled and the images are cleared.
        if (isFallbackPosterReady(data)) {
            GlideUtils.loadUrlWithSetter(this, data.fallbackPoster.posterUrl, getComponent().getCornerIcon(),
                    getComponent()::setCornerIcon);
            GradientBuilder mColorBuilder = GradientBuilder.create(ColorParser.parseColor(data.fallbackPoster.colorMask),
                    new int[]{255, 255, 0}, new float[]{0, 0.5f, 1}, false);
            getComponent().setCoverImage(mColorBuilder);
            GlideUtils.loadUrlWithSetter(this, data.fallbackPoster.titlePic, getComponent().getBackgroundImage(),
                    getComponent()::setBackgroundImage);
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(),
                    getComponent().getCornerIcon());
            GlideServiceHelper.getGlideService().cancel(getRootView(),
                    getComponent().getBackgroundImage());
            getComponent().setCornerIcon(null);
            getComponent().setCoverImage(null);
            getComponent().setBackgroundImage(null);
        }
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        // The superclass result is ignored, and true is always returned.
        super.onUpdateUI(data);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
        if (getComponent() != null) {
            // The component is marked deferred only when this bind runs off the main thread.
            getComponent().setDeferred(!MainThreadChecker.isMainThread());
            // Lays the component out again at its size, as CPPosterTextOnPicV2ViewModel does here.
            getComponent().relayout(getComponent().getWidth(), getComponent().getHeight());
        }

        CPPosterTextOnPicComponent component = getBinding().getComponent();
        component.setSummary(data.secondaryText);
        // The content description gets main text plus thirdary text, or only the thirdary text in
        // titleShowMode 1. For some types, updateTitleViews later overwrites or clears it.
        component.setContentDesc(buildSubtitleText(data));
        component.setSubtitle(data.mainText);
        inlineTitle = PosterViewModelBase.isTagShownOnFocus(data);

        // Only titleShowMode 0 or 3 with a non-empty first corner text qualifies. Because force is
        // false here, buildCornerAndThirdaryText can only produce the corner-text branch.
        if (hasCornerText(data)) {
            component.setTitle(buildCornerAndThirdaryText(data, false));
        } else {
            component.setTitle(null);
        }
        // typed tag相关的
        updateTitleViews(data);

        // Tags are shown only when the summary is shown and the poster type has valid tags.
        // Otherwise the component is collapsed.
        if (getComponent().isSummaryShown() && PosterHiveViewModel.hasValidTagPosterType(data)) {
            getComponent().setTags(data.tags);
            String posterTagsLoopSeconds = ShowingSecondsConfig.getPosterTagsLoopSeconds();
            String tinyTipsStopSeconds = ShowingSecondsConfig.getTinyTipsStopSeconds();
            // The loop seconds become the cycle duration only when neither value is "0" and loop <
            // stop. For example, loop "5" with stop "10" gives 5000 ms. Loop "10" with stop "5",
            // either value "0", or a null or non-numeric value (caught as NumberFormatException)
            // all give 51000 ms.
            try {
                if (!TextUtils.equals(posterTagsLoopSeconds, "0") &&
                        !TextUtils.equals(tinyTipsStopSeconds, "0") &&
                        (Integer.parseInt(posterTagsLoopSeconds) < Integer.parseInt(tinyTipsStopSeconds))) {
                    getComponent().getTagList()
                            .setCycleDuration(Integer.parseInt(posterTagsLoopSeconds) * 1000);
                } else {
                    getComponent().getTagList().setCycleDuration(51 * 1000);
                }
            } catch (NumberFormatException e) {
                getComponent().getTagList().setCycleDuration(51 * 1000);
            }
        } else {
            getComponent().setExpanded(false);
        }
        if (needRefresh) {
            getComponent().setCheckable(true);
            getComponent().setChecked(getStateFlag(1));
        } else {
            getComponent().setCheckable(false);
        }
        // Applies a checked-state refresh that onStateChanged deferred, then clears the flag so it
        // runs once.
        if (pendingRefresh17.get()) {
            refreshFocusState();
            pendingRefresh17.set(false);
        }
        // When the fallback poster is ready but has no title picture, its plain title is shown as
        // the badge instead. Otherwise the badge is set to an empty string.
        if (isFallbackTitleEmpty(data)) {
            getComponent().setBadgeText(data.fallbackPoster.title);
        } else {
            getComponent().setBadgeText("");
        }
    }

    /**
     * In titleShowMode 1, only a non-empty thirdary text is added. Otherwise main text comes
     * first, followed by the thirdary span. For example, main "A" and thirdary "B" give "A  B",
     * with "  B" in the thirdary color at 0.875 size. Types 22 and 84 keep only "A".
     */
    private static SpannableStringBuilder buildSubtitleText(PosterViewInfo data) {
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        if (data.titleShowMode == 1) {
            if (!TextUtils.isEmpty(data.thirdaryText)) {
                appendThirdarySpan(spannable, data.thirdaryText, data.posterType);
            }
        } else {
            spannable.append(data.mainText);
            appendThirdarySpan(spannable, data.thirdaryText, data.posterType);
        }
        return spannable;
    }

    /**
     * Returns null when both main and secondary text are empty. The " | " splitter is used only
     * after a non-empty main text. Main "A" with secondary "B" gives "A | B" with " | B" colored.
     * An empty main with secondary "B" gives a colored "B".
     */
    private static SpannableStringBuilder buildTitleText(PosterViewInfo data, int subTitleColor) {
        if (TextUtils.isEmpty(data.mainText) && TextUtils.isEmpty(data.secondaryText)) {
            return null;
        }
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(data.mainText);
        String splitter = TextUtils.isEmpty(data.mainText) ? "" : " | ";
        appendColoredSpan(spannable, splitter, data.secondaryText, subTitleColor, 1.0F);
        return spannable;
    }

    /**
     * Returns null in titleShowMode 1. The splitter is always " | ", so an empty main with
     * secondary "B" gives " | B". A main "A" with empty secondary gives just "A", because
     * appendColoredSpan adds nothing for empty text.
     */
    public static SpannableStringBuilder buildMainTitleText(PosterViewInfo data, int mainTitleColor) {
        if (data.titleShowMode == 1) {
            return null;
        }
        final SpannableStringBuilder spannable = new SpannableStringBuilder();
        String splitter = " | ";
        spannable.append(data.mainText);
        appendColoredSpan(spannable, splitter, data.secondaryText, mainTitleColor, 1.0F);
        return spannable;
    }

    /** 三级标准和角标文本同地方显示 */
    private SpannableStringBuilder buildCornerAndThirdaryText(PosterViewInfo posterViewInfo,
            boolean force) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String cornerText = "";
        // Only the first corner text entry is used. A null or empty list leaves cornerText empty.
        if (posterViewInfo.cornerTexts != null && posterViewInfo.cornerTexts.size() > 0) {
            cornerText = posterViewInfo.cornerTexts.get(0).text;
        }
        // With force and both texts, the corner text takes the secondary color, the splitter the
        // subtitle color, and the thirdary text the thirdary corner color at 24/28 (about 0.857)
        // size. For example, "HD", " | " and "Ep 3" get spans [0,2), [2,5) and [5,9). With force
        // and only thirdary, the whole text gets that color and size. Otherwise only the corner
        // text is used, in the secondary color, and the result is empty when there is none.
        if (force && !TextUtils.isEmpty(posterViewInfo.thirdaryText)
                && !TextUtils.isEmpty(cornerText)) {
            spannable.append(cornerText);
            int thirdaryTitleStart = spannable.length();
            String splitter = inlineTitle ? " " : " | ";
            spannable.append(splitter);
            int splitterEnd = spannable.length();
            spannable.append(posterViewInfo.thirdaryText);
            int thirdaryTitleEnd = spannable.length();
            ForegroundColorSpan secondaryColorSpan =
                    new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            ForegroundColorSpan subtitleColorSpan =
                    new ForegroundColorSpan(ColorUtils.getSubtitleColor());
            ForegroundColorSpan thirdaryTitleForegroundColorSpan =
                    new ForegroundColorSpan(app.colors.ColorUtils.getColor(getRootView().getContext(),
                            ResourceIds.corner_thirdary_color));
            RelativeSizeSpan thirdaryTitleSpan =
                    new RelativeSizeSpan(24f / 28);
            spannable.setSpan(secondaryColorSpan, 0, thirdaryTitleStart, Spannable
                    .SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(subtitleColorSpan, thirdaryTitleStart, splitterEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(thirdaryTitleForegroundColorSpan, splitterEnd,
                    thirdaryTitleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(thirdaryTitleSpan, splitterEnd, thirdaryTitleEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (force && !TextUtils.isEmpty(posterViewInfo.thirdaryText)) {
            spannable.append(posterViewInfo.thirdaryText);
            int thirdaryTitleEnd = spannable.length();
            RelativeSizeSpan thirdaryTitleSpan =
                    new RelativeSizeSpan(24f / 28);
            spannable.setSpan(new ForegroundColorSpan(
                            app.colors.ColorUtils.getColor(getRootView().getContext(), ResourceIds.corner_thirdary_color)), 0,
                    thirdaryTitleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(thirdaryTitleSpan, 0, thirdaryTitleEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(cornerText)) {
            spannable.append(cornerText);
            int cornerTextLength = spannable.length();
            spannable.setSpan(new ForegroundColorSpan(ColorUtils.getSecondaryColor()), 0,
                    cornerTextLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Skips types 22 and 84. Other types get a two-space splitter and the thirdary text color at
     * 0.875 size. Empty text appends nothing.
     */
    private static void appendThirdarySpan(SpannableStringBuilder spannable, String text, int posterType) {
        if (isHiddenTitleType(posterType)) {
            return;
        }
        int subTitleColor = app.colors.ColorUtils.getColor(ApplicationConfig.getAppContext(), ResourceIds.thirdary_text_color);
        appendColoredSpan(spannable, "  ", text, subTitleColor, 0.875f);
    }

    protected static boolean hasCornerText(PosterViewInfo posterViewInfo) {
        // True only for titleShowMode 0 or 3 when the first corner text entry exists and is
        // non-empty.
        if (posterViewInfo.titleShowMode == 0 || posterViewInfo.titleShowMode == 3) {
            return posterViewInfo.cornerTexts != null && posterViewInfo.cornerTexts.size() > 0 && !TextUtils.isEmpty(posterViewInfo.cornerTexts.get(0).text);
        }
        return false;
    }

    /**
     * True when the fallback poster is usable but has no title picture. onBindData then shows the
     * fallback title as badge text.
     */
    private boolean isFallbackTitleEmpty(PosterViewInfo posterViewInfo) {
        return isFallbackPosterReady(posterViewInfo) && TextUtils.isEmpty(posterViewInfo.fallbackPoster.titlePic);
    }

    /**
     * Requires poster type 22, 84 or 40 and a fallbackPoster with both posterUrl and colorMask. It
     * also requires that no background picture, background gif or focus gif is set, so any of
     * those suppresses the fallback.
     */
    private boolean isFallbackPosterReady(PosterViewInfo posterViewInfo) {
        return isFallbackPosterType(posterViewInfo.posterType) &&
                posterViewInfo.fallbackPoster != null &&
                !TextUtils.isEmpty(posterViewInfo.fallbackPoster.posterUrl) &&
                !TextUtils.isEmpty(posterViewInfo.fallbackPoster.colorMask) &&
                TextUtils.isEmpty(posterViewInfo.backgroundPic) &&
                TextUtils.isEmpty(posterViewInfo.backgroundGif) &&
                TextUtils.isEmpty(posterViewInfo.focusGif);
    }

    private boolean isFallbackPosterType(int posterType) {
        return isHiddenTitleType(posterType) || posterType == 40;
    }

    private static boolean hasTextTag(PosterViewInfo data) {
        return data != null && data.textTag != null && !TextUtils.isEmpty(data.textTag.mainText);
    }

    private static void applyTextTagImage(CPPosterTextOnPicComponent component,
            PosterViewInfo data, Drawable loadImage) {
        // Uses the tag's own width and height to size the loaded icon.
        component.setIcon(loadImage, data.textTag.width, data.textTag.height);
    }

    private static void appendColoredSpan(SpannableStringBuilder spannable, String splitter,
            String text, int color, float ratio) {
        // With empty text, the splitter is not appended either. Otherwise the color span covers
        // splitter plus text. A size span is added only when ratio differs from 1.0, so the 1.0
        // callers get color only.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int titleStart = spannable.length();
        spannable.append(splitter);
        spannable.append(text);
        int titleEnd = spannable.length();
        spannable.setSpan(new ForegroundColorSpan(color), titleStart, titleEnd,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if (!MathUtils.isFloatEquals(ratio, 1.0F)) {
            spannable.setSpan(new RelativeSizeSpan(ratio), titleStart, titleEnd,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    // 新类型tag
    private LinkedHashMap<String, TagSpan> typedTagMap;

    @Override
    protected void onStateChanged(int previousState) {
        super.onStateChanged(previousState);
        // The checked state is refreshed immediately only when the card is shown and the previous
        // state was 1. Every other transition sets the pending flag, which the next onBindData
        // consumes.
        if (isShown() && previousState == 1) {
            refreshFocusState();
            pendingRefresh17.set(false);
        } else {
            pendingRefresh17.set(true);
        }
    }

    /**
     * Pending checked-state refresh, written in onStateChanged and onStop2 and consumed in
     * onBindData.
     */
    private final AtomicBoolean pendingRefresh17 = new AtomicBoolean(false);

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Cleared on stop, so a refresh deferred before stopping is not applied on the next bind.
        pendingRefresh17.set(false);
    }

    // 新类型tag功能
    private boolean applyTypedTags(ArrayList<TypedTag> typedTags) {
        // Null or empty input clears both the map and the component's rich text list and returns
        // false. Otherwise the map is rebuilt, and true is returned only when it has entries. The
        // component is not touched on that path; rendering is left to bindTypedTags.
        if (typedTags == null || typedTags.isEmpty()) {
            typedTagMap = null;
            getComponent().setRichTextList(null);
            return false;
        }
        typedTagMap = TypedTagHelper.buildTagMapDefault(typedTags);
        return typedTagMap != null && !typedTagMap.isEmpty();
    }

    private boolean bindTypedTags() {
        // Each entry's key becomes a text carrying its TagSpan over the whole length, and the
        // span's images are loaded with onTypedTagFocusChanged as the callback. With a null or
        // empty map, the component's list is left as it was, and false is returned.
        boolean result = typedTagMap != null && !typedTagMap.isEmpty();
        if (result) {
            final List<CharSequence> tagTexts = new ArrayList<>(typedTagMap.size());
            for (Map.Entry<String, TagSpan> entry : typedTagMap.entrySet()) {
                SpannableStringBuilder builder = new SpannableStringBuilder(
                        entry.getKey());
                TagSpan tagSpan = entry.getValue();
                builder.setSpan(tagSpan, 0, builder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tagTexts.add(builder);
                tagSpan.loadImages(this, this::onTypedTagFocusChanged);
            }
            getComponent().setRichTextList(tagTexts);
            if (TVCommonLog.isDebug()) {
                StringBuilder builder = new StringBuilder();
                for (CharSequence tagText : tagTexts) {
                    builder.append(tagText).append(',');
                }
                TVCommonLog.i("FOCUS_TYPED_TAG", "TAGS: " + builder);
            }
        }
        return result;
    }

    /**
     * Passed as the callback to each TagSpan's loadImages. It restarts the component's marquee.
     */
    private void onTypedTagFocusChanged() {
        getComponent().startMarquee();
    }

    private void updateTitleViews(PosterViewInfo data) {
        final CPPosterTextOnPicComponent component = getBinding().getComponent();
        // With no data, every state flag is cleared and the alternate style is turned off.
        if (data == null) {
            component.setState(false, false, false,
                    false, false, false, false, false);
            ((IconTextPresenter) getCssData()).setUseAltStyle(false);
            return;
        }
        switch (data.posterType) {
        // Types 11, 131 and 100 clear every text area and state flag, then return before any other
        // title handling.
        case 11:
        case 131:
        case 100:
            component.setContentDesc(null);
            component.setSummary(null);
            component.setTitle(null);
            component.setDescription(null);
            component.setState(false, false, false,
                    false, false, false, false, false);
            ((IconTextPresenter) getCssData()).setUseAltStyle(false);
            return;
        }
        if (isTitleOnlyType(data.posterType)) {
            component.setSummary(null);
            component.setTitle(null);
            component.setDescription(null);
            // Title-only types: the first flag is set when the main text is non-empty, and the
            // second when main or secondary text is. The subtitle becomes "main | secondary" in
            // the secondary text color.
            component.setState(!TextUtils.isEmpty(data.mainText),
                    !TextUtils.isEmpty(data.mainText) || !TextUtils.isEmpty(
                            data.secondaryText), false, false, false,
                    false, false, false);
            ((IconTextPresenter) getCssData()).setUseAltStyle(false);
            component.setContentDesc(data.mainText);
            component.setSubtitle(
                    buildTitleText(data, DrawableGetter.getColor(ResourceIds.secondary_text_color)));
        } else {
            final boolean hasCornerText = hasCornerText(data);
            final boolean hasCornerOrThirdary = hasCornerText
                    || !TextUtils.isEmpty(data.thirdaryText);
            boolean shouldShowSecondaryText =
                    PosterViewModelBase.shouldShowSecondaryText(data, false);
            boolean shouldShowSecondaryText1 =
                    PosterViewModelBase.shouldShowSecondaryText(data, true);
            boolean shouldShowMainText = PosterViewModelBase.shouldShowMainText(data, false);

            // The description holds the corner and thirdary text unless the type is 22 or 84.
            if (hasCornerOrThirdary && !isHiddenTitleType(data.posterType)) {
                component.setDescription(buildCornerAndThirdaryText(data, true));
            } else {
                component.setDescription(null);
            }
            // When the main text would be hidden but a thirdary text exists, main-text visibility
            // follows the first secondary-text flag instead.
            if (!shouldShowMainText && !TextUtils.isEmpty(data.thirdaryText)) {
                shouldShowMainText = shouldShowSecondaryText;
            }

            if (isHiddenTitleType(data.posterType)) {
                // Hidden-title types take their subtitle color from the CSS data when it is
                // present, and from the highlight color otherwise.
                int colorHighlight = getCssData() != null
                        ? ((IconTextPresenter) getCssData()).subtitleColor.get()
                        : ColorUtils.getHighlightColor();
                component.setSubtitle(buildMainTitleText(data, colorHighlight));
                component.setSubtitleMaxLines(1);
                shouldShowSecondaryText = false;
                shouldShowSecondaryText1 = false;
            } else {
                component.setSubtitleMaxLines(2);
            }

            boolean showTypedTags = false;
            component.setAlternateLayout(inlineTitle);
            // Only the inline-title layout shows typed tags. They come from
            // data.typeTags.typeTextTags when TypedTagHelper finds any, and are cleared otherwise.
            // Without inline title, the tags are cleared and showTypedTags stays false.
            if (inlineTitle) {
                if (TVCommonLog.isDebug()) {
                    TVCommonLog.i("FOCUS_TYPED_TAG",
                            "Poster[" + data.mainText + '|' + data.secondaryText + "]");
                }
                if (TypedTagHelper.hasTypeTags(data)) {
                    showTypedTags = applyTypedTags(data.typeTags.typeTextTags);
                } else {
                    showTypedTags = applyTypedTags(null);
                }
                bindTypedTags();
            } else {
                applyTypedTags(null);
            }

            boolean showTag = PosterHiveViewModel.hasValidTagPosterType(data);
            component.setState(shouldShowMainText, PosterViewModelBase.shouldShowMainText(data, true),
                    shouldShowSecondaryText, shouldShowSecondaryText1,
                    hasCornerText, hasCornerOrThirdary, showTag,
                    showTypedTags);

            ((IconTextPresenter) getCssData()).setUseAltStyle(
                    shouldShowSecondaryText1 && showTag);
            // The "act_tip" extra value becomes the extra text. An absent or empty value sets an
            // empty string.
            Map<String, Value> extraData = getExtraData();
            String actTip = null;
            if (extraData != null) {
                Value tagValue = extraData.get("act_tip");
                if (tagValue != null) {
                    actTip = tagValue.strVal;
                }
            }
            if (!TextUtils.isEmpty(actTip)) {
                component.setExtraText(actTip);
            } else {
                component.setExtraText("");
            }
        }
    }

    @Override
    protected void onUnbind() {
        super.onUnbind();
    }

    @Override
    public CPPosterTextOnPicComponent createComponent() {
        CPPosterTextOnPicComponent component = new CPPosterTextOnPicComponent();
        // Components start deferred; onBindData later sets deferral from the current thread.
        component.setDeferred(true);
        return component;
    }

    private void refreshFocusState() {
        // The checked state mirrors state flag 1.
        getComponent().setChecked(getStateFlag(1));
    }

    @Override
    public float getFocusScale() {
        PosterViewInfo posterViewInfo = getBinding().getData();
        // Types 18, 22, 24, 34, 39, 51, 52, 62, 66, 84, 85, 127 and 151 scale to 1.05 on focus,
        // and 123, 139 and 142 scale to 1.02. Other types and missing data fall back to the
        // superclass.
        if (posterViewInfo != null) {
            switch (posterViewInfo.posterType) {
                case 18:
                case 22:
                case 24:
                case 34:
                case 39:
                case 51:
                case 52:
                case 62:
                case 66:
                case 84:
                case 85:
                case 127:
                case 151:
                    return 1.05f;
                case 123:
                case 139:
                case 142:
                    return 1.02f;
            }
        }
        return super.getFocusScale();
    }
}
