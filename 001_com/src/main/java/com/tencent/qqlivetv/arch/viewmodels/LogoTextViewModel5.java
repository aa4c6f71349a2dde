/*
 * Binds a LogoTextViewInfo to a logo-text view. On each update it fills voice entries in the
 * item's extra data, refreshes the red-dot flag from RedDotManager2, and copies the logo pictures
 * into the text style when one exists. The red-dot flag is an observable given to the layout
 * binding, so setting it updates the view. A click hides a visible red dot both locally and in the
 * manager before the base click handling runs.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import app.reddot.RedDotManager2;

/**
 * LogoText样式convert from ItemInfo according to LogoTextViewInfo
 */

public abstract class LogoTextViewModel5 extends InfoBindViewModel<LogoTextViewInfo> {
    protected ObservableBoolean redDotVisible = new ObservableBoolean(false);
    private RedDotInfo redDotInfo;

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        ViewDataBinding binding = DataBindingUtil.findBinding(view);
        if (binding != null) {
            // The observable is bound only when the view has a data binding; without one, red-dot
            // changes have no view to reach.
            binding.setVariable(83, redDotVisible);
        }
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    protected boolean shouldShowFocusLogo(LogoTextViewInfo data, boolean focused) {
        // Shown when focused and either picture exists; for example, focused with only logoPic set
        // gives true, so the normal logo can stand in.
        return focused && (!TextUtils.isEmpty(data.getFocusLogoPic()) || !TextUtils.isEmpty(data.getLogoPic()));
    }

    protected boolean shouldShowLogo(LogoTextViewInfo data, boolean focused) {
        // Shown only when unfocused and logoPic is non-empty.
        return !focused && !TextUtils.isEmpty(data.getLogoPic());
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        ItemInfo info = getItemInfo();
        if (info != null) {
            // extraData is created on demand so the voice entries can be stored.
            if (info.extraData == null) {
                info.extraData = new androidx.collection.ArrayMap<>();
            }
            // Both keys are written only if either is missing, and both get the same Value object
            // holding mainText; an existing complete pair is left untouched.
            if (!info.extraData.containsKey("voiceKey") || !info.extraData.containsKey("voiceTitle")) {
                Value value = new Value();
                value.valueType = 3;
                value.strVal = data.mainText;
                info.extraData.put("voiceKey", value);
                info.extraData.put("voiceTitle", value);
            }
        }
        super.onUpdateUI(data);
        // Kept so onClick can check and clear the same red dot later.
        redDotInfo = data.redDotInfo;
        boolean visible = RedDotManager2.getInstance().isInfoVisible(data.redDotInfo);
        redDotVisible.set(visible);
        ImageCard css = getCssData();
        // createCssData here returns null, so the copy happens only when getCssData yields a
        // TextStyleBase.
        if (css instanceof TextStyleBase) {
            TextStyleBase style = (TextStyleBase) css;
            style.titleText.set(data.logoPic);
            // 优先选择焦点logo
            style.subtitleText.set(TextUtils.isEmpty(data.focusLogoPic) ? data.logoPic : data.focusLogoPic);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The manager is updated only when the dot is currently visible, so clicks without a
        // visible dot change nothing.
        if (RedDotManager2.getInstance().isInfoVisible(redDotInfo)) {
            redDotVisible.set(false);
            RedDotManager2.getInstance().setRedDotVisible(redDotInfo, false);
        }
        super.onClick(v);
    }

    @Override
    protected void onLifecycleCreate(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleCreate(lifecycleOwner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner lifecycleOwner) {
        super.onLifecycleStop(lifecycleOwner);
    }

    @Override
    public ImageCard createCssData() {
        return null;
    }
}
