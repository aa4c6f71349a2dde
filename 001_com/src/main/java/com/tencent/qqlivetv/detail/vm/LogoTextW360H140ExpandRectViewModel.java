/*
 * Drives a logo-and-text card sized 340x140 that can also show a promotional bubble tag.
 * onUpdateUI keeps the info, sizes the two focus text rows by whether they carry a timestamp
 * markup pair, and parses the focus texts with shared rich-text parameters. It then decides
 * whether to show the bubble and loads the logo, focus and poster images. The bubble is gated by
 * its type and text, an item extra, and a frequency record kept per bubble type. A click while the
 * bubble is showing records one more show and hides the tags. Focus changes and data changes both
 * rerun the focus styling.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoSuper.BubbleInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.kit.DrawableSetter;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.detail.view.LogoTextW360H140ExpandRectComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.FrequencyControl;
import com.tencent.qqlivetv.windowplayer.module.ui.presenter.frequency.OperationBubbleUtil;

import app.ui.VoiceControl2;

import app.ui.text.ImageComponent;

import app.viewmodel2.BaseComponentViewModel;

import richtext.RichTextParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LogoTextW360H140ExpandRectViewModel extends BaseComponentViewModel<LogoTextViewInfo, LogoTextW360H140ExpandRectComponent> {
    /**
     * Static, so all instances share one map. It is cleared and refilled on every update just
     * before parsing: "ts" holds 46 design pixels in real pixels, and "dim" holds the dim text
     * color.
     */
    private static final Map<String, Object> focusTextParams = new HashMap<>();
    /**
     * Holds the info from the last update so onClick can record the bubble of the data on screen.
     * It is null after reset.
     */
    private LogoTextViewInfo lastInfo = null;
    /**
     * True when the last update showed the bubble. onClick records a show only while this is true.
     */
    private boolean bubbleShowing = false;

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public LogoTextW360H140ExpandRectComponent createComponent() {
        return new LogoTextW360H140ExpandRectComponent();
    }

    @Override
    public void reset() {
        // Clears all three texts, the title, the tag and the four drawables before the base reset,
        // so a reused card shows nothing from earlier data.
        lastInfo = null;
        getComponent().setTexts("", "", "");
        getComponent().setTitleText("");
        getComponent().setTagText("");
        getComponent().setLogoDrawable(null);
        getComponent().setFocusDrawable(null);
        getComponent().setPosterDrawable(null);
        getComponent().setFocusIconDrawable(null);
        super.reset();
    }

    /**
     * A null or empty url sets the placeholder drawable straight away without a request. Otherwise
     * Glide uses the placeholder both while loading and on error, bound to this view model.
     */
    public void loadDrawableInto(String url, int placeholder, ImageComponent image, DrawableSetter setter) {
        if (TextUtils.isEmpty(url)) {
            setter.setDrawable(DrawableGetter.getDrawable(placeholder));
            return;
        }
        RequestBuilder builder = GlideServiceHelper.getGlideService().with(this).asDrawable().load(url)
                .placeholder(placeholder).error(placeholder);
        GlideServiceHelper.getGlideService().into(this, builder, image, setter);
    }


    @Override
    public void onDataChanged(String key, UiType oldType, String oldData, String newData) {
        super.onDataChanged(key, oldType, oldData, newData);
        // Colors and the focus icon are chosen by UI type, so they are reapplied after the data or
        // UI type changes.
        updateFocusStyle();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        setViewSize(340, 140);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo itemInfo) {
        lastInfo = itemInfo;

        // A row gets height 46 only when its text contains both <ts> and </ts>; otherwise its
        // height is 0.
        if (hasTimestampTag(itemInfo.focusMainText)) {
            getComponent().setPrimaryTextHeight(46);
        } else {
            getComponent().setPrimaryTextHeight(0);
        }
        if (hasTimestampTag(itemInfo.focusSecondaryText)) {
            getComponent().setSecondaryTextHeight(46);
        } else {
            getComponent().setSecondaryTextHeight(0);
        }

        // Refilled on every update because the map is static and shared by all instances; both
        // parse calls below read it.
        focusTextParams.clear();
        focusTextParams.put("ts", AutoDesignUtils.designpx2px(46.0f));
        focusTextParams.put("dim", DrawableGetter.getColor(ResourceIds.color_text_dim));

        if (!TextUtils.isEmpty(itemInfo.mainText)) {
            // A voice key is bound only for a non-empty main text.
            VoiceControl2.bindVoiceKey(this, null, itemInfo.mainText);
        }
        getComponent().setTitleText(itemInfo.mainText);
        getComponent().setTexts(RichTextParser.parse(itemInfo.focusMainText, focusTextParams), RichTextParser.parse(itemInfo.focusSecondaryText, focusTextParams), itemInfo.focusLogoPic);
        // The decision is stored in bubbleShowing so a later click knows whether a show should be
        // recorded.
        if (shouldShowBubble(itemInfo.bubbleInfo)) {
            bubbleShowing = true;
            getComponent().showTags();
            getComponent().setTagText(itemInfo.bubbleInfo.mainText);
        } else {
            bubbleShowing = false;
            getComponent().hideTags();
            TVCommonLog.i("LogoTextRectW147H140ExpandViewModel", "onUpdateUI: not need to show bubble: " + itemInfo.bubbleInfo);
        }

        // All three images pass 0 as the placeholder, so the placeholder path in loadDrawableInto
        // also receives 0.
        loadDrawableInto(itemInfo.logoPic, 0, getComponent().getLogoImage(), getComponent()::setLogoDrawable);
        loadDrawableInto(itemInfo.focusLogoPic, 0, getComponent().getFocusImage(), getComponent()::setFocusDrawable);
        loadDrawableInto(itemInfo.logoBgPic, 0, getComponent().getPosterImage(), getComponent()::setPosterDrawable);

        // The base update runs last, after the component has been filled, and its result is
        // returned.
        return super.onUpdateUI(itemInfo);
    }

    /**
     * Both tags only need to appear somewhere in the text, in any order. For example,
     * "a<ts>b</ts>" gives true, "<ts>b" gives false, and null or empty text gives false.
     */
    private boolean hasTimestampTag(CharSequence text) {
        String textString = text == null ? null : text.toString();
        return textString != null && !TextUtils.isEmpty(textString) && textString.contains("<ts>") && textString.contains("</ts>");
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        super.onClick(v);
        // bubbleShowing is not cleared here, so every click before the next update records another
        // show.
        if (bubbleShowing && lastInfo != null) {
            recordBubbleShow2(lastInfo.bubbleInfo);
            getComponent().hideTags();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        updateFocusStyle();
    }


    /**
     * Shows the bubble only when its type is nonzero, its mainText is non-empty, the
     * "key.need_show_bubble" extra is not false (it defaults to true), and the limit of 1 within
     * expireTime seconds is not reached. For example, expireTime 86400 gives a window of
     * 86,400,000 ms.
     */
    private boolean shouldShowBubble(BubbleInfo bubbleInfo) {
        if (bubbleInfo == null || bubbleInfo.bubbleType == 0 || TextUtils.isEmpty(bubbleInfo.mainText)) {
            return false;
        }

        if (!TvVideoUtils.getBoolExtra(getItemInfo(), "key.need_show_bubble", true)) {
            return false;
        }
        FrequencyControl.Record record = FrequencyControl.getRecord(bubbleShowKey(bubbleInfo.bubbleType));
        // Uses the same clock as recordBubbleShow2, so the limit check and the stored times agree.
        long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        return !OperationBubbleUtil.isLimitReached(record, 1, now, TimeUnit.SECONDS.toMillis(bubbleInfo.expireTime));
    }

    /**
     * One key per bubble type; for example, type 2 gives "detail_pay_btn_bubble_show_2".
     */
    private String bubbleShowKey(int bubbleType) {
        return "detail_pay_btn_bubble_show_" + bubbleType;
    }

    /**
     * Type 0 is never recorded, matching shouldShowBubble, which never shows it.
     */
    private void recordBubbleShow2(BubbleInfo bubbleInfo) {
        if (bubbleInfo == null || bubbleInfo.bubbleType == 0) {
            return;
        }

        FrequencyControl.Record record = FrequencyControl.getRecord(bubbleShowKey(bubbleInfo.bubbleType));
        TVCommonLog.i("LogoTextRectW147H140ExpandViewModel", "recordBubbleShow() bubbleInfo = [" + bubbleInfo + "]");
        final long now = RenbeLixManager.getInstance().getCurrentTimeSync();
        // The first show for a type starts a record with count 1, first action time now.
        if (record == null) {
            record = new FrequencyControl.Record();
            record.setAction(bubbleShowKey(bubbleInfo.bubbleType));
            record.setActionCount(1);
            record.setFirstActionTime(now);
            FrequencyControl.saveRecord(record);
        } else {
            // A fresh Record is built and saved rather than changing the loaded one. Once the
            // window since the first show has expired, the count restarts at 1 from now; otherwise
            // the count grows by one and keeps the original start time.
            FrequencyControl.Record newRecord = new FrequencyControl.Record();
            newRecord.setAction(bubbleShowKey(bubbleInfo.bubbleType));
            if (OperationBubbleUtil.isExpired(record.getFirstActionTime(), TimeUnit.SECONDS.toMillis(bubbleInfo.expireTime), now)) {
                newRecord.setActionCount(1);
                newRecord.setFirstActionTime(now);
            } else {
                newRecord.setActionCount(record.getActionCount() + 1);
                newRecord.setFirstActionTime(record.getFirstActionTime());
            }
            FrequencyControl.saveRecord(newRecord);
        }
    }

    private void updateFocusStyle() {
        // When focused, the text color and focus icon drawable are picked by UI type. When not
        // focused, only the title color is set, and the focus icon drawable is left as it was.
        if (getRootView().hasFocus()) {
            getComponent().setTextColor(DrawableGetter.getColor(getUiType().selectPair(ResourceIds.color_text_focused, ResourceIds.color_text_focused_alt)));
            getComponent().setFocusIconDrawable(DrawableGetter.getDrawable(getUiType().selectQuad(R.drawable.focus_bg_main, R.drawable.focus_bg_alt, R.drawable.focus_bg_main, R.drawable.focus_bg_dim)));
        } else {
            getComponent().setTitleColor(DrawableGetter.getColor(getUiType().selectPair(ResourceIds.color_text_normal, ResourceIds.color_text_normal)));
        }
    }

}
