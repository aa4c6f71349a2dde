/*
 * Presents a logo-with-text button bound from LogoTextViewInfo to a component and binding chosen
 * by subclasses. Each update adds voice entries to the item's extraData from the main text, stores
 * red dot visibility in an observable that the binding observes from onShow, and copies the logo
 * URLs into the CSS card when a subclass supplies a TextStyleBase. A click hides a visible red dot
 * and records it as hidden with RedDotManager2 before the normal click handling.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import collection.ArrayMap2;
import app.reddot.RedDotManager2;
import app.ui.holder.LogoTextBinder;
import app.viewconvert.LogoTextViewTypeConvert;
import app.viewmodel2.GenericBindingPresenter;

public abstract class LogoTextViewModel6<Component extends AbstractLogoTextComponent, Binding extends LogoTextBinder<Component>> extends GenericBindingPresenter<LogoTextViewInfo, Component, Binding> {

    /**
     * Observable so the binding updates as soon as the value is set; it starts false.
     */
    protected ObservableBoolean redDotVisible = new ObservableBoolean(false);

    /**
     * Kept from the last update so that onClick can check and hide the same red dot; cleared in
     * onStop2.
     */
    private RedDotInfo redDotInfo;

    @Override
    public Boolean isReportEnabled() {
        ItemInfo itemInfo = getItemInfo();
        // Page reporting is off when the item's action id is 71 or the superclass disables it;
        // with no item or action the superclass alone decides.
        if ((itemInfo != null && itemInfo.action != null && itemInfo.action.actionId == 71) || !super.isReportEnabled()) {
            return false;
        }
        return true;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // Focusable in both modes so the root can take focus with a D-pad or touch.
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public final void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
        // The cell size comes from the view type, whose lookup gives width at index 0 and height
        // at index 1; it is applied after super.createView has built the view.
        applyCellSize(viewType);
    }

    @Override
    protected boolean onUpdateUI(LogoTextViewInfo data) {
        super.onUpdateUI(data);
        // 添加voice属性
        if (data != null) {
            ItemInfo itemInfo = getItemInfo();
            if (itemInfo != null) {
                if (itemInfo.extraData == null) {
                    itemInfo.extraData = new ArrayMap2<>();
                }
                // Both keys are written when either one is missing, and they share one Value whose
                // strVal is mainText (valueType 3). Example: extraData holding only voiceKey gets
                // both keys set to the new Value.
                if (!itemInfo.extraData.containsKey("voiceKey") ||
                        !itemInfo.extraData.containsKey("voiceTitle")) {
                    Value value = new Value();
                    value.valueType = 3;
                    value.strVal = data.mainText;
                    itemInfo.extraData.put("voiceKey", value);
                    itemInfo.extraData.put("voiceTitle", value);
                }
            }
            // 设置小红点
            redDotInfo = data.redDotInfo;
            boolean isRedDotVisible = RedDotManager2.getInstance().isInfoVisible(data.redDotInfo);
            redDotVisible.set(isRedDotVisible);
            // 设置icon
            ImageCard card = getCssData();
            if (card instanceof TextStyleBase) {
                TextStyleBase textCard = (TextStyleBase) card;
                // titleText gets logoPic, and subtitleText gets focusLogoPic, or logoPic when
                // focusLogoPic is empty.
                textCard.titleText.setValue(data.logoPic);
                textCard.subtitleText.setValue(
                        TextUtils.isEmpty(data.focusLogoPic) ? data.logoPic : data.focusLogoPic);
            }
        }
        return true;
    }

    protected void applyCellSize(int viewType) {
        int[] size = LogoTextViewTypeConvert.getViewSize(viewType);
        setViewSize(size[0], size[1]);
    }

    @Override
    public ImageCard createCssData() {
        // No card style by default, so the icon branch in onUpdateUI runs only for subclasses that
        // return a TextStyleBase.
        return null; // default none
    }

    @Override
    public void onShow() {
        super.onShow();
        ((LogoTextBinder) getBinding()).bindObservable(this, redDotVisible);
    }

    @Override
    public void onClick(View v) {
        // 小红点消失
        EventCollector.getInstance().onViewClicked(v);
        // Only a dot that RedDotManager2 still reports as visible is hidden, both in the
        // observable and in the manager.
        if (RedDotManager2.getInstance().isInfoVisible(redDotInfo)) {
            redDotVisible.set(false);
            RedDotManager2.getInstance().setRedDotVisible(redDotInfo, false);
        }
        super.onClick(v);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onAttachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner lifecycleOwner) {
        super.onDetachLifecycle(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        redDotInfo = null;
    }

}
