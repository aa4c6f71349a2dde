/*
 * Binds a cover card with the picture above and the text below. bindData cancels the old primary
 * image and starts image loads for the cover icon, lock marker, badge and short-video logo, and it
 * shows whatever typed-tag map is stored. onBindData picks texts, line limits, visibility flags,
 * tag cycling and colours from the poster type and the extra data, then starts a lock check. While
 * the poster is locked, a periodic future posts tryUnlock to the main thread every second once the
 * unlock delay has passed. tryUnlock clears the selected state and stops the polling when the lock
 * no longer holds. onUnbind cancels both the polling and any pending batch refresh.
 */
package poster3;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.baseCommObj.LockInfo;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.OttTag;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.ShortVideoExtentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TextTag;
import com.lanvenex.video.data.jce.tvVideoSuper.TypedTag;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterTextBellowPicComponent;
import com.tencent.qqlivetv.arch.util.batchasync.AsyncUiScheduler;
import com.tencent.qqlivetv.arch.viewmodels.BoolStateListener;
import com.tencent.qqlivetv.arch.viewmodels.PosterViewModelBase;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MaskTransformation;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.TagSpan;

import app.cardstyle.IconTextPresenter;

import colors.ColorHelper;

import app.detail2.LockChecker;

import app.poster.PosterCard;
import app.poster.PosterHiveViewModel;

import app.config4.ShowingSecondsConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import jq.ColorParser;
import app.ui.TypedTagHelper;

import app.glide.GlideUtils;

import poster.PosterPresenter;

/**
 * 封面卡片（图片在上，文字在下）
 */
public final class PosterTextBellowPicViewModel extends PosterCard<CPPosterTextBellowPicComponent, PosterPresenter<CPPosterTextBellowPicComponent>> {
    /**
     * Both scales are applied only for poster types 145 and 146.
     */
    private static final float MAIN_TEXT_SCALE = 6.f;
    private static final int CELL_TEXT_SCALE = 28;

    /**
     * Reset on every onBindData by checkHighlightFlag, so an outside call to enableHighlight lasts
     * only until the next bind.
     */
    private boolean highlightEnabled;
    /**
     * Keyed by tag text, with the span that draws it as the value, in insertion order; it is null
     * after applyTypedTags received no tags.
     */
    private LinkedHashMap<String, TagSpan> typeTagMap;

    private BoolStateListener focusChangeListener13;
    /**
     * The Runnables are fixed instances, so the same object can be removed from the main-thread
     * queue and posted again; refreshTask only posts tryUnlockTask to the main thread.
     */
    private final Runnable tryUnlockTask = () -> tryUnlock();
    private final Runnable refreshTask = () -> showPoster();
    /**
     * Holds the periodic lock check that startLockCheck schedules; cancelLockCheck cancels it and
     * sets it back to null.
     */
    private ScheduledFuture<?> lockCheckFuture = null;

    /**
     * Set in onBindData. It changes the separator in buildTagText, the typed-tag branch in
     * updateStateFlags and the focus scale for poster type 9.
     */
    private boolean isCompactStyle = false;


    @Override
    public CPPosterTextBellowPicComponent createComponent() {
        CPPosterTextBellowPicComponent component = new CPPosterTextBellowPicComponent();
        component.setDeferred(true);
        return component;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        applyPosterSize(9);
    }

    @Override
    public void onFocusChange(View view, boolean gainFocus) {
        super.onFocusChange(view, gainFocus);
        // The listener is optional and receives the same focus flag after the base class has
        // handled the change.
        if (focusChangeListener13 != null) {
            focusChangeListener13.onStateChanged(gainFocus);
        }
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        // Uses whatever typeTagMap the last updateStateFlags left behind; a null or empty map
        // changes nothing.
        showTypedTags();

        // The previous primary image load is cancelled and its drawable cleared first, so a
        // recycled card does not keep the last poster's image.
        GlideServiceHelper.getGlideService().cancel(getRootView(), getBinding().getComponent().getPrimaryDrawable());
        getBinding().getComponent().setPrimaryDrawable(null);

        String thirdaryTextIcon = data.thirdaryTextIcon;
        // When present, the thirdary text icon loads into the cover image; onBindData lowers the
        // cover alpha for the same case.
        if (!TextUtils.isEmpty(thirdaryTextIcon)) {
            GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(thirdaryTextIcon),
                    getComponent().getCoverImage(), getComponent()::setCoverDrawable);
        }
        // With lock info, the lock tips become the subtitle, and a non-empty lock icon loads into
        // the marker image.
        if (data.lockInfo != null) {
            getComponent().setSubtitleText(data.lockInfo.lockTips);
            if (!TextUtils.isEmpty(data.lockInfo.icon)) {
                GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(data.lockInfo.icon),
                        getComponent().getMarkerImage(), getComponent()::setMarkDrawable);
            }
        }
        loadTagPic(data.textTag);

        // Only poster type 145 loads the short-video logo into the icon image, and only when the
        // logo string is non-empty.
        if (data.posterType == 145) {
            ShortVideoExtentInfo shortVideoExtInfo = data.shortVideoExtInfo;
            if (shortVideoExtInfo != null && !TextUtils.isEmpty(shortVideoExtInfo.logo)) {
                GlideUtils.loadPictureWithSetter(this, GlideServiceHelper.getGlideService().with(this).load(data.shortVideoExtInfo.logo),
                        getComponent().getIconImage(), getComponent()::setIconDrawable);
            }
        }
        return true;
    }

    /**
     * A missing tag or an empty picture URL cancels any pending badge load and returns. Shape type
     * 3 gets a centre crop with the ic_poster_cover mask, and every other shape type gets a circle
     * crop.
     */
    private void loadTagPic(TextTag textTag) {
        if (textTag == null || TextUtils.isEmpty(textTag.picUrl)) {
            //取消下
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getBadgeImage());
            return;
        }

        // A size multiplier of 1.0 keeps the image at its full requested size.
        RequestBuilder coverRB = (RequestBuilder) GlideServiceHelper.getGlideService().with(this)
                .load(textTag.picUrl).sizeMultiplier(1.0F);
        if (textTag.picShapeType == 3) {
            ((RequestBuilder) coverRB.centerCrop()).transform(new MaskTransformation(R.drawable.ic_poster_cover));
        } else {
            coverRB.circleCrop();
        }
        GlideServiceHelper.getGlideService()
                .into(this, coverRB,
                        getComponent().getBadgeImage(),
                        getComponent()::setBadgeDrawable);
    }


    @Override
    protected boolean onUpdateUI(PosterViewInfo oldData) {
        super.onUpdateUI(oldData);
        return true;
    }


    @Override
    protected void onBindData(PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);

        // Must run before the text block below, because it decides which branch fills the title
        // and summary.
        checkHighlightFlag();
        // Only poster type 126 turns the focused state on; every other type turns it off.
        getComponent().setFocusedState(posterViewInfo.posterType == 126);
        // Set before buildTagText and updateStateFlags, because both of them read it.
        isCompactStyle = PosterViewModelBase.isTagShownOnFocus(posterViewInfo);

        // 第一行
        if (highlightEnabled) {
            // A null main text becomes "" for the highlighted copy, while the plain title is
            // stripped from the raw value.
            String mainText = posterViewInfo.mainText;
            if (TextUtils.isEmpty(mainText)) {
                mainText = "";
            }
            getBinding().getComponent().setTitleAndSubtitle(
                    TvVideoUtils.stripHighlightOnly(posterViewInfo.mainText),
                    ColorParser.highlight(mainText, DrawableGetter.getColor(ResourceIds.text_highlight),
                            DrawableGetter.getColor(ResourceIds.text_normal))
            );
            String secondaryText = posterViewInfo.secondaryText;
            if (TextUtils.isEmpty(secondaryText)) {
                secondaryText = "";
            }
            // Parts of the summary that are not highlighted use the normal text colour with alpha
            // 102.
            getBinding().getComponent().setSummaryText(
                    ColorParser.highlight(secondaryText, DrawableGetter.getColor(ResourceIds.text_highlight),
                            ColorHelper.withAlpha(DrawableGetter.getColor(ResourceIds.text_normal), 102)));
            // The marquee gets the plain copy, its highlight marks stripped (as the typed-tag
            // twin does for its title).
            getBinding().getComponent().setMarqueeText(TvVideoUtils.toCharSequence(posterViewInfo.secondaryText));
        } else {
            // Without highlighting, the raw strings go straight to the component with no highlight
            // processing.
            getBinding().getComponent().setContentDesc(posterViewInfo.mainText);
            // 第二行
            getBinding().getComponent().setSummaryText(posterViewInfo.secondaryText);
            // 跑马灯同样的内容
            getBinding().getComponent().setMarqueeText(posterViewInfo.secondaryText);
        }
        // The title line comes from buildTagText and joins the corner text with the thirdary text,
        // each in its own colour.
        getBinding().getComponent().setTitleText(buildTagText(posterViewInfo));

        //检查是否有2行描述
        if (posterViewInfo.posterType == 14
                || posterViewInfo.posterType == 12) {
            // Poster types 14 and 12 let the secondary text wrap to 2 lines with 3 lines in total;
            // other types get 1 and 2.
            getBinding().getComponent().setSecondaryMaxLines(2);
            getBinding().getComponent().setMaxLines(3);
        } else {
            getBinding().getComponent().setSecondaryMaxLines(1);
            getBinding().getComponent().setMaxLines(2);
        }
        // Type 146 is checked after the branch above, so it overrides it with 2 and 2.
        if (posterViewInfo.posterType == 146) {
            getBinding().getComponent().setSecondaryMaxLines(2);
            getBinding().getComponent().setMaxLines(2);
        }

        // Runs after isCompactStyle is set, because it reads that flag and rebuilds or clears
        // typeTagMap from it.
        updateStateFlags(posterViewInfo);

        // 设置第二行的最小宽度
        //第2行文字和角标处理
        getBinding().getComponent().setFixedWidth(getOttTagWidth(posterViewInfo.ottTags));

        // The tag's picUrl is also passed as the badge text. The extra line, in the highlight
        // colour, shows only when the tag has main text, and every path sets the extra visibility
        // so a reused card is reset.
        if (posterViewInfo.textTag != null) {
            getComponent().setBadgeText(posterViewInfo.textTag.picUrl);
            if (!TextUtils.isEmpty(posterViewInfo.textTag.mainText)) {
                getComponent().setExtraText(posterViewInfo.textTag.mainText);
                getComponent().getFocusedSecondaryTitle().setTextColor(ColorUtils.getHighlightColor());
                getComponent().setExtraVisible(true);
            } else {
                getComponent().setExtraVisible(false);
            }
        } else {
            getComponent().setBadgeText(null);
            getComponent().setExtraVisible(false);
        }

        //poster标签逻辑
        if (getComponent().hasSubtitleContent() && PosterHiveViewModel.hasValidTagPosterType(posterViewInfo)) {
            // Reaching here needs subtitle content and a poster type that supports tags; otherwise
            // the tag view is hidden below.
            getComponent().setTags(posterViewInfo.tags);
            String posterTagsLoopSeconds = ShowingSecondsConfig.getPosterTagsLoopSeconds();
            String tinyTipsStopSeconds = ShowingSecondsConfig.getTinyTipsStopSeconds();
            try {
                int tagsLoopSeconds;
                // The configured loop time, in seconds, is used only when neither value is "0" and
                // the loop time is below the stop time. For example, a loop of "5" and a stop of
                // "8" give 5000 ms. Every other case falls back to 51000 ms, including null or
                // non-numeric strings, whose parse failure is caught below.
                if (!TextUtils.equals(posterTagsLoopSeconds, "0") && !TextUtils.equals(tinyTipsStopSeconds, "0") &&
                        Integer.parseInt(posterTagsLoopSeconds) < Integer.parseInt(tinyTipsStopSeconds)) {
                    tagsLoopSeconds = Integer.parseInt(posterTagsLoopSeconds) * 1000;
                    getComponent().getTagView().setCycleDuration(tagsLoopSeconds);
                } else {
                    getComponent().getTagView().setCycleDuration(51 * 1000);
                }
            } catch (NumberFormatException e) {
                getComponent().getTagView().setCycleDuration(51 * 1000);
            }
        } else {
            getComponent().setTagVisible(false);
        }
        // The background drawable shows when the text tag has either a picture URL or main text;
        // otherwise it is hidden, so a reused card does not keep it.
        if (posterViewInfo.textTag != null &&
                (!TextUtils.isEmpty(posterViewInfo.textTag.picUrl) || !TextUtils.isEmpty(posterViewInfo.textTag.mainText))) {
            getComponent().getBackgroundImage().setDrawable(DrawableGetter.getDrawable(R.drawable.uikit_jce_poster_bg));
            getComponent().getBackgroundImage().setVisible(true);
        } else {
            getComponent().getBackgroundImage().setVisible(false);
        }
        // The cover image alpha is lowered to 204 only when a thirdary text icon is present.
        if (!TextUtils.isEmpty(posterViewInfo.thirdaryTextIcon)) {
            getComponent().getCoverImage().setAlpha(204);
        }
        // Both title texts dim to 204 only when the thirdary text and its icon are both present.
        if (!TextUtils.isEmpty(posterViewInfo.thirdaryText) && !TextUtils.isEmpty(posterViewInfo.thirdaryTextIcon)) {
            getComponent().getFocusTitleText().setAlpha(204);
            getComponent().getFocusedTitleText().setAlpha(204);
        }
        // With short-video info, type 145 switches to the normal text style, allows 2 secondary
        // lines (overriding the count chosen above) and uses label style 3 with the description.
        // Other types pass the entry type and the video count as a string.
        if (posterViewInfo.shortVideoExtInfo != null) {
            if (posterViewInfo.posterType == 145) {
                getComponent().applyNormalTextStyle();
                getComponent().setSecondaryMaxLines(2);
                getComponent().setLabelStyle(3, posterViewInfo.shortVideoExtInfo.desc);
            } else {
                getComponent().setLabelStyle(posterViewInfo.shortVideoExtInfo.shortVideoEntryType, String.valueOf(posterViewInfo.shortVideoExtInfo.vidListNum));
            }
        }
        if (posterViewInfo.posterType == 145
                || posterViewInfo.posterType == 146) {
            getComponent().setTextScale(MAIN_TEXT_SCALE);
            getComponent().setTextSize(CELL_TEXT_SCALE);
        }
        // The selected state mirrors whether the lock still holds; the check started next clears
        // it once the poster is unlocked.
        getComponent().setSelectedState(LockChecker.isLocked(posterViewInfo.lockInfo));
        startLockCheck(posterViewInfo.lockInfo);
    }

    /**
     * Highlighting turns on only when the extra data holds key_process_highlight equal to 1; a
     * missing key reads as 0, which leaves it off.
     */
    private void checkHighlightFlag() {
        highlightEnabled = false;
        Map<String, Value> extData = getExtraData();
        if (extData != null && !extData.isEmpty()) {
            boolean highlight = TvVideoUtils.getLongValue(extData, "key_process_highlight", 0L) == 1L;
            if (highlight) {
                enableHighlight();
            }
        }
    }

    /**
     * 第二行文字
     */
    private SpannableStringBuilder buildTagText(PosterViewInfo posterViewInfo) {
        // The first corner text is treated as the title. With both texts present and compact style
        // off, title "HD" and thirdary "Ep 3" give "HD | Ep 3": characters 0 to 2 get the title
        // colour, 2 to 5 the subtitle colour, and 5 to 9 the tertiary colour at 0.857 of the size.
        // Compact style uses a single space instead.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        String title = "";
        // Only the first corner text counts; a null text is treated as empty by the checks below.
        if (posterViewInfo.cornerTexts != null && posterViewInfo.cornerTexts.size() > 0) {
            title = posterViewInfo.cornerTexts.get(0).text;
        }
        if (!TextUtils.isEmpty(posterViewInfo.thirdaryText) && !TextUtils.isEmpty(title)) {
            stringBuilder.append(title);
            int titleLen = stringBuilder.length();
            if (!isCompactStyle) {
                stringBuilder.append(" | ");
            } else {
                stringBuilder.append(" ");
            }
            int separateLen = stringBuilder.length();

            stringBuilder.append(posterViewInfo.thirdaryText);
            int totalLen = stringBuilder.length();
            ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ColorUtils.getTitleColor());
            ForegroundColorSpan foregroundColorSpan4 = new ForegroundColorSpan(ColorUtils.getSubtitleColor());
            ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan scaleSpan = new RelativeSizeSpan(0.85714287F);
            stringBuilder.setSpan(foregroundColorSpan2, 0, titleLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(foregroundColorSpan4, titleLen, separateLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(foregroundColorSpan3, separateLen, totalLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(scaleSpan, separateLen, totalLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(posterViewInfo.thirdaryText)) {
            stringBuilder.append(posterViewInfo.thirdaryText);
            int totalLen = stringBuilder.length();
            ForegroundColorSpan foregroundColorSpan3 = new ForegroundColorSpan(ColorUtils.getTertiaryColor());
            RelativeSizeSpan scaleSpan = new RelativeSizeSpan(0.85714287F);
            stringBuilder.setSpan(foregroundColorSpan3, 0, totalLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(scaleSpan, 0, totalLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(title)) {
            // With only a title, it gets the title colour at normal size; when neither text is
            // present the builder stays empty.
            stringBuilder.append(title);
            int totalLen = stringBuilder.length();
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ColorUtils.getTitleColor());
            stringBuilder.setSpan(foregroundColorSpan, 0, totalLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    public boolean hasFocusEffect() {
        return true;
    }

    @Override
    protected void postRefresh() {
        // The refresh is handed to AsyncUiScheduler instead of running now; onUnbind removes the
        // same task.
        AsyncUiScheduler.post(batchAsyncTask);
    }

    /**
     * A single fixed Runnable, so removeTask can find it again.
     */
    private final Runnable batchAsyncTask = () -> refreshIfAttached();

    private void refreshIfAttached() {
        // The placeholder refresh runs only when the component is attached and the lifecycle state
        // is resumed; otherwise the posted task does nothing.
        if (getComponent() != null && getComponent().isAttached()) {
            if (isCurrentStateResumed()) {
                showLoadingPlaceholder();
            }
        }
    }

    @Override
    protected PosterPresenter<CPPosterTextBellowPicComponent> createBinding() {
        return new PosterPresenter<>();
    }


    /**
     * Returns the width of the first non-null tag at position 1, or 0 for a null list, an empty
     * list or no such tag. For example, tags at positions 0 and 1 with widths 40 and 60 give 60.
     */
    private int getOttTagWidth(ArrayList<OttTag> ottTags) {
        if (ottTags == null || ottTags.isEmpty()) {
            return 0;
        }
        for (OttTag tag : ottTags) {
            if (tag != null && tag.tagPos == 1) {
                return tag.width;
            }
        }
        return 0;
    }

    public void enableHighlight() {
        highlightEnabled = true;
    }

    public void setFocusChangeListener(BoolStateListener l) {
        focusChangeListener13 = l;
    }

    /**
     * A null or empty list clears both the map and the component's rich text and returns false.
     * Otherwise the map is rebuilt, and the method returns whether it has any entries.
     */
    private boolean applyTypedTags(ArrayList<TypedTag> tags) {
        if (tags == null || tags.isEmpty()) {
            typeTagMap = null;
            getComponent().setRichText(null);
            return false;
        }

        typeTagMap = TypedTagHelper.buildTagMapDefault(tags);
        if (typeTagMap == null || typeTagMap.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Cancels the periodic future with interruption and drops it, then removes any tryUnlockTask
     * still queued on the main thread.
     */
    private void cancelLockCheck() {
        if (lockCheckFuture != null && !lockCheckFuture.isCancelled()) {
            lockCheckFuture.cancel(true);
            lockCheckFuture = null;
        }
        ThreadPoolUtils.removeRunnableOnMainThread(tryUnlockTask);
    }


    /**
     * Cancels first, so each card has at most one check scheduled, and returns when the lock does
     * not hold. Otherwise refreshTask first runs after the unlock delay and then every 1000 ms.
     */
    private void startLockCheck(LockInfo lockInfo) {
        cancelLockCheck();
        if (!LockChecker.isLocked(lockInfo)) {
            return;
        }
        lockCheckFuture = ThreadPoolUtils.excuteWithDelayAndPeriod(
                refreshTask,
                LockChecker.getUnlockDelay(lockInfo),
                1000L,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Re-reads the lock info from the current poster data, so a rebind with new data is respected.
     * Once the lock no longer holds, it clears the selected state and stops the polling; otherwise
     * it asks LockChecker to try unlocking again.
     */
    private void tryUnlock() {
        LockInfo lockInfo = posterInfo == null ? null : posterInfo.lockInfo;
        if (!LockChecker.isLocked(lockInfo)) {
            getComponent().setSelectedState(false);
            cancelLockCheck();
        } else {
            LockChecker.tryUnlock(lockInfo, "tryUnLock");
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
        // Unbinding stops the lock polling and drops any pending batch refresh.
        cancelLockCheck();
        AsyncUiScheduler.removeTask(batchAsyncTask);
    }

    @Override
    public void onShow() {
        super.onShow();
        isReadyToShow = true;
    }

    /**
     * Removing before posting keeps ticks that arrive while one attempt is still queued from
     * stacking up extra copies of the task.
     */
    private void showPoster() {
        ThreadPoolUtils.removeRunnableOnMainThread(tryUnlockTask);
        ThreadPoolUtils.postRunnableOnMainThread(tryUnlockTask);
    }

    /**
     * Starts true, and onShow sets it true; isUpdateAllowed returns true when the card is unbound
     * or when this flag is set.
     */
    private boolean isReadyToShow = true;

    protected boolean isUpdateAllowed() {
        return !isBound() || isReadyToShow;
    }

    /**
     * Each entry becomes a spannable of its key text with its TagSpan over the full length. Each
     * span then loads its images with a callback that restarts the rich-text marquee. The list is
     * logged only in debug builds.
     */
    private void showTypedTags() {
        if (typeTagMap != null && !typeTagMap.isEmpty()) {
            List<CharSequence> list = new ArrayList<>(typeTagMap.size());
            for (Map.Entry<String, TagSpan> entry : typeTagMap.entrySet()) {
                SpannableStringBuilder str = new SpannableStringBuilder(entry.getKey());
                TagSpan span = entry.getValue();
                str.setSpan(span, 0, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                list.add(str);
                span.loadImages(this, () -> onTypedTagChanged());
            }
            getComponent().setRichText(list);
            if (TVCommonLog.isDebug()) {
                StringBuilder builder = new StringBuilder();
                for (CharSequence str : list) {
                    builder.append(str);
                    builder.append(',');
                }
                TVCommonLog.i("FOCUS_TYPED_TAG", "TAGS: " + builder);
            }
        }
    }

    private void onTypedTagChanged() {
        getComponent().restartRichTextMarquee();
    }

    /**
     * Works out text visibility for both states, places typed tags and sets the bottom offset
     * according to compact style, then passes everything to the component and picks the CSS style.
     */
    private void updateStateFlags(PosterViewInfo info) {
        if (info == null) {
            return;
        }
        // isSelected is always false here, so the first pair gives the unselected state and the
        // pair with !isSelected gives the focused state.
        boolean isSelected = false;
        boolean sec_template_visible = PosterViewModelBase.shouldShowMainText(info, isSelected);
        boolean third_template_visible = PosterViewModelBase.shouldShowSecondaryText(info, isSelected);
        boolean sec_template_visible_focused = PosterViewModelBase.shouldShowMainText(info, !isSelected);
        boolean third_template_visible_focused = PosterViewModelBase.shouldShowSecondaryText(info, !isSelected);
        boolean superCornerVisible = PosterHiveViewModel.hasValidTagPosterType(info);

        // 对焦点和非焦点状态显示处理
        getComponent().setCompactMode2(isCompactStyle);
        getComponent().resetTitleStyle();
        // Stays false outside compact style and whenever applyTypedTags finds no usable tags; it
        // is passed as the last visibility argument.
        boolean typedTagsShown = false;
        if (isCompactStyle) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.i("FOCUS_TYPED_TAG", "Poster[" + info.mainText + "|" + info.secondaryText + "]");
            }
            if (TypedTagHelper.hasTypeTags(info)) {
                typedTagsShown = applyTypedTags(info.typeTags.typeTextTags);
            } else {
                typedTagsShown = applyTypedTags(null);
            }
            // Shown right after rebuilding so the new map reaches the component; with no tags,
            // applyTypedTags has already cleared the rich text.
            showTypedTags();
            boolean video_type = info.posterType == 9
                    || info.posterType == 10;
            // In compact style, types 9 and 10 get a bottom offset of 40, and every other type
            // gets -1.
            int bottomoffset = video_type ? 40 : -1;
            getComponent().setCustomBottomOffset(bottomoffset);
        } else {
            // Outside compact style the map and rich text are cleared, and types 145 and 146 get
            // an offset of 22, every other type -1.
            applyTypedTags(null);
            int bottomoffset = info.posterType == 145 ||
                    info.posterType == 146 ? 22 : -1;
            getComponent().setCustomBottomOffset(bottomoffset);
        }
        getComponent().updateItemVisibility(sec_template_visible,
                third_template_visible,
                false,
                sec_template_visible_focused,
                third_template_visible_focused,
                false,
                superCornerVisible,
                typedTagsShown);

        IconTextPresenter presenter = (IconTextPresenter) getCssData();
        if (presenter != null) {
            // The alternate style is used only when secondary text shows on focus and the poster
            // type supports tag corners.
            boolean isAlt = third_template_visible_focused && superCornerVisible;
            presenter.setUseAltStyle(isAlt);
        }
    }

    @Override
    public float getFocusScale() {
        // Without the focus-scale flag, type 9 scales by 1.1 in compact style and by 1.15
        // otherwise, type 103 does not scale, and other types use the base value. With the flag,
        // the base value is always used.
        if (!isFocusScaleFlag()) {
            if (getBinding().getData() != null) {
                if (getBinding().getData().posterType == 9) {
                    return isCompactStyle ? 1.1f : 1.15f;
                } else if (getBinding().getData().posterType == 103) {
                    return 1.0f;
                }
            }
            return super.getFocusScale();
        }
        return super.getFocusScale();
    }

    @Override
    public Boolean isReportEnabled() {
        // An action whose prefer_refreshing argument is 1 turns off reporting for this card, as in
        // PosterTextBellowPicTypedTagModel.
        Action action = super.resolveAction();
        // A missing key reads as 0 and leaves reporting on; with no action or no arguments, the
        // base class decides.
        if (null != action && null != action.actionArgs) {
            return 1L != TvVideoUtils.getLongValue(action.actionArgs, "prefer_refreshing", 0L);
        }
        return super.isReportEnabled();
    }


    @Override
    public void showLoadingPlaceholder() {
        super.showLoadingPlaceholder();
        // When state flag 3 is set, the secondary and summary colours are chosen by UI type
        // through selectQuad. Otherwise types 145 and 146 use the short-video secondary colour.
        if (getStateFlag(3)) {
            getBinding().getComponent().setSecondaryColor(DrawableGetter.getColor(getUiType().selectQuad(
                    ResourceIds.text_selected_primary, ResourceIds.text_selected_secondary,
                    ResourceIds.text_selected_primary, ResourceIds.text_selected_tertiary)));
            getBinding().getComponent().setSummaryColor(DrawableGetter.getColor(getUiType().selectQuad(
                    ResourceIds.text_selected_primary, ResourceIds.text_selected_secondary,
                    ResourceIds.text_selected_primary, ResourceIds.text_selected_tertiary)));
        } else {
            if (getBinding().getData() != null &&
                    (getBinding().getData().posterType == 145 ||
                            getBinding().getData().posterType == 146)) {
                getBinding().getComponent().setSecondaryColor(DrawableGetter.getColor(ResourceIds.text_short_video_secondary));
            } else {
                getBinding().getComponent().setSecondaryColor(DrawableGetter.getColor(ResourceIds.text_secondary));
            }
            getBinding().getComponent().setSummaryColor(DrawableGetter.getColor(ResourceIds.text_summary));
        }
        // A missing key reads as false, so loading shows only for cards from a video that also
        // have state flag 3 set.
        boolean fromVideo = TvVideoUtils.getBoolValue(getExtraData(), "extra_data_key.from_video", false);
        getBinding().getComponent().setLoading(fromVideo && getStateFlag(3));
    }
}
