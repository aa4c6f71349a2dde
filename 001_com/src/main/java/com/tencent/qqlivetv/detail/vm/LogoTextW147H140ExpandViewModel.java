/*
 * Binds a LogoTextViewInfo to an expandable logo-and-text tile: it sizes the tile by row style,
 * parses two rich texts, loads three images through Glide and decides whether to show a bubble
 * tag. The bubble decision reads a frequency record per bubble type, and a click on a shown bubble
 * writes that record back, so the count only grows on clicks. currentInfo and bubbleShowing carry
 * bind-time state to onClick, and onUnbind clears the component. Focus and UI-type changes restyle
 * text and the focus frame.
 */
package com.tencent.qqlivetv.detail.vm;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.view.LogoTextW147H140ExpandRectComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.FrequencyControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.OperationBubbleUtil;

import app.ui.text.ImageComponent;
import richtext.RichTextParser;
import app.viewmodel2.BaseComponentViewModel;
import app.ui.VoiceControl2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogoTextW147H140ExpandViewModel extends BaseComponentViewModel<LogoTextViewInfo, LogoTextW147H140ExpandRectComponent> {

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    /**
     * Static, so every instance shares one map; each bind clears and refills it before parsing,
     * and the parser sees only the latest values.
     */
    private static final Map<String, Object> textParams = new HashMap<>();
    /**
     * Kept only so onClick can reach the bubble info; cleared on unbind, which makes a click after
     * unbind record nothing.
     */
    private LogoTextViewInfo currentInfo = null;
    /**
     * Set by bindData when the bubble is shown; onClick uses it to decide whether to record a
     * bubble show.
     */
    private boolean bubbleShowing = false;

    @Override
    public LogoTextW147H140ExpandRectComponent createComponent() {
        return new LogoTextW147H140ExpandRectComponent();
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        currentInfo = data;
        // Sizing happens before any content is set, so the component lays out text at the final
        // width.
        applyLayoutSize();

        // Text that holds a time tag gets a 46 px line for the primary text; without one the
        // height is 0.
        if (hasTimeTag(data.focusMainText)) {
            getComponent().setPrimaryTextHeight(46);
        } else {
            getComponent().setPrimaryTextHeight(0);
        }

        if (hasTimeTag(data.focusSecondaryText)) {
            getComponent().setSecondaryTextHeight(46);
        } else {
            getComponent().setSecondaryTextHeight(0);
        }

        // The two parameters feed RichTextParser: a text size of 46 design px converted to pixels
        // and a dim color.
        textParams.clear();
        textParams.put("ts", AutoDesignUtils.designpx2px(46.0F));
        textParams.put("dim", DrawableGetter.getColor(R.color.white_o1));

        // A voice key is registered only for a non-empty main text, but the title is set either
        // way.
        if (!TextUtils.isEmpty(data.mainText)) {
            VoiceControl2.bindVoiceKey(this, null, data.mainText);
        }
        getComponent().setTitleText(data.mainText);
        getComponent().setTexts(
                RichTextParser.parse(data.focusMainText, textParams),
                RichTextParser.parse(data.focusSecondaryText, textParams),
                data.focusLogoPic);

        // A shown bubble also sets bubbleShowing, so a later click counts against the frequency
        // limit.
        if (shouldShowBubble(data.bubbleInfo)) {
            bubbleShowing = true;
            getComponent().showTags();
            getComponent().setTagText(data.bubbleInfo.mainText);
        } else {
            bubbleShowing = false;
            getComponent().hideTags();
            TVCommonLog.i("LogoTextRectW147H140ExpandViewModel", "onUpdateUI: not need to show bubble: " + data.bubbleInfo);
        }

        // Each image falls back to resource 0 when its URL is empty or fails to load.
        loadLogo(data.logoPic, 0, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        loadLogo(data.focusLogoPic, 0, getComponent().getFocusImage(), getComponent()::setFocusDrawable);
        loadLogo(data.logoBgPic, 0, getComponent().getPosterImage(), getComponent()::setPosterDrawable);

        // The superclass bind runs last, after the component already holds the new content.
        return super.bindData(data);
    }

    protected void applyDefaultSize() {
        setViewSize(147, 140);
    }

    /**
     * Tiles inside a double-row style are widened from 147 to 183; height stays 140 in both cases.
     */
    protected void applyLayoutSize() {
        boolean inDoubleRowStyle = TvVideoUtils.getBoolExtra(getItemInfo(), "key.in_double_row_style", false);
        if (inDoubleRowStyle) {
            setViewSize(183, 140);
        } else {
            setViewSize(147, 140);
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
    }

    /**
     * Builds the frequency-control key per bubble type, e.g. type 3 gives
     * detail_pay_btn_bubble_show_3, so each type has its own count.
     */
    private String bubbleShowKey(int bubbleType) {
        return "detail_pay_btn_bubble_show_" + bubbleType;
    }

    /**
     * True only when both the opening and the closing ts tag appear, e.g. "<ts>5</ts>" yes,
     * "<ts>5" no; null or empty is false.
     */
    private boolean hasTimeTag(CharSequence text) {
        String content = text == null ? null : text.toString();
        return content != null && !TextUtils.isEmpty(content) &&
                content.contains("<ts>") && content.contains("</ts>");
    }

    /**
     * Rejects missing info, type 0 and empty text first, then an item-level opt-out, and only then
     * checks the stored show count.
     */
    private boolean shouldShowBubble(BubbleInfo bubbleInfo) {
        if (bubbleInfo == null || bubbleInfo.bubbleType == 0 || TextUtils.isEmpty(bubbleInfo.mainText)) {
            return false;
        }

        // Missing extra defaults to true, so bubbles show unless the item explicitly turns them
        // off.
        boolean needShowBubble = TvVideoUtils.getBoolExtra(getItemInfo(), "key.need_show_bubble", true);
        if (!needShowBubble) {
            return false;
        }

        String key = bubbleShowKey(bubbleInfo.bubbleType);
        FrequencyControl.Record record = FrequencyControl.getRecord(key);

        long currentTimeSync = RenbeLixManager.getInstance().getCurrentTimeSync();
        // at most one show per expire period
        boolean limitReached = OperationBubbleUtil.isLimitReached(record, 1,
                currentTimeSync,
                TimeUnit.SECONDS.toMillis(bubbleInfo.expireTime));
        // expireTime is in seconds, e.g. 86400 becomes 86,400,000 ms, and a missing record is
        // passed through to the limit check as null.
        return !limitReached;
    }

    /**
     * Updates the stored show count for this bubble type: within the expire window the count grows
     * and the first-show time is kept, while after it the count restarts at 1 from now. Example:
     * with expireTime 3600 and a first show at T, a click at T+10 min saves count 2 and time T; a
     * click at T+2 h saves count 1 and the current time.
     */
    private void recordBubbleShow3(BubbleInfo bubbleInfo) {
        if (bubbleInfo == null || bubbleInfo.bubbleType == 0) {
            return;
        }

        String key = bubbleShowKey(bubbleInfo.bubbleType);
        FrequencyControl.Record record = FrequencyControl.getRecord(key);
        TVCommonLog.i("LogoTextRectW147H140ExpandViewModel", "recordBubbleShow() bubbleInfo = [" + bubbleInfo + "]");
        long currentTimeSync = RenbeLixManager.getInstance().getCurrentTimeSync();
        // The first show for this key creates the record with count 1 at the current time.
        if (record == null) {
            record = new FrequencyControl.Record();
            record.setAction(bubbleShowKey(bubbleInfo.bubbleType));
            record.setActionCount(1);
            record.setFirstActionTime(currentTimeSync);
            FrequencyControl.saveRecord(record);
        } else {
            // A new record is built and saved instead of editing the loaded one, so the stored
            // values come only from this calculation.
            FrequencyControl.Record needSaveRecord = new FrequencyControl.Record();
            needSaveRecord.setAction(bubbleShowKey(bubbleInfo.bubbleType));
            boolean isExpired = OperationBubbleUtil.isExpired(record.getFirstActionTime(),
                    TimeUnit.SECONDS.toMillis(bubbleInfo.expireTime),
                    currentTimeSync);
            if (!isExpired) {
                needSaveRecord.setActionCount(record.getActionCount() + 1);
                needSaveRecord.setFirstActionTime(record.getFirstActionTime());
            } else {
                needSaveRecord.setActionCount(1);
                needSaveRecord.setFirstActionTime(currentTimeSync);
            }
            FrequencyControl.saveRecord(needSaveRecord);
        }
    }

    /**
     * An empty URL sets the default drawable at once without going through Glide; otherwise Glide
     * loads the URL with the default as placeholder and error image and delivers the result to the
     * setter.
     */
    public void loadLogo(String logoUrl, int defaultResId, ImageComponent component, DrawableSetter setter) {
        if (TextUtils.isEmpty(logoUrl)) {
            setter.setDrawable(DrawableGetter.getDrawable(defaultResId));
        } else {
            RequestBuilder<Drawable> builder = GlideServiceHelper.getGlideService().with(this)
                    .asDrawable()
                    .load(logoUrl)
                    .placeholder(defaultResId)
                    .error(defaultResId);
            // The view model is passed as the lifecycle owner, so the load is tied to this view
            // model.
            GlideServiceHelper.getGlideService().into(this, builder,
                    component, setter);
        }
    }

    /**
     * The click is logged to the event collector before the superclass handles it.
     */
    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);

        // The show is recorded only on click, and the tags are hidden right after, so the bubble
        // goes away for this view.
        if (bubbleShowing) {
            LogoTextViewInfo info = currentInfo;
            if (info != null) {
                recordBubbleShow3(info.bubbleInfo);
                getComponent().hideTags();
            }
        }
    }

    /**
     * Everything bindData set is reset before the superclass unbinds, so a recycled view shows no
     * stale text or images.
     */
    @Override
    public void onUnbind() {
        currentInfo = null;
        getComponent().setTexts("", "", "");

        getComponent().setTitleText("");
        getComponent().setTagText("");
        getComponent().setLogoDrawable(null);
        getComponent().setFocusDrawable(null);
        getComponent().setPosterDrawable(null);
        getComponent().setFocusFrameDrawable(null);
        super.onUnbind();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        super.onFocusChange(view, hasFocus);
        updateFocusStyle();
    }

    /**
     * The default 147 by 140 size applies until bindData picks the size for the row style.
     */
    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);

        applyDefaultSize();
    }

    /**
     * Focus sets both the text color and the frame drawable; without focus only the title color is
     * set.
     */
    private void updateFocusStyle() {
        if (getRootView().hasFocus()) {
            getComponent().setTextColor((DrawableGetter.getColor(getUiType().selectPair(
                    R.color.dark90, R.color.white_a0))));
            getComponent().setFocusFrameDrawable(DrawableGetter.getDrawable(
                    getUiType().selectQuad(R.drawable.focus_primary, R.drawable.focus_secondary,
                            R.drawable.focus_primary, R.drawable.focus_tertiary)));
        } else {
            getComponent().setTitleColor(DrawableGetter.getColor(getUiType().selectPair(R.color.title_default, R.color.title_default)));
        }
    }

    @Override
    public void onDataChanged(String key, UiType oldValue, String newValue, String successorKey) {
        super.onDataChanged(key, oldValue, newValue, successorKey);
        updateFocusStyle();
    }
}
