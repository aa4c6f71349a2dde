/*
 * Builds the display style of an item from four parameters (data key, UI type, style id, view
 * type) and applies it to a lazily created ImageCard. onSetupView turns null inputs into defaults,
 * fills a blank style id from the item view's style_id and a blank view type from
 * getDefaultViewType, and applies the style only when a parameter changed. With lazy binding, a
 * change made while the view is hidden sets pendingUpdate, and onShow applies it later. A
 * "specify_ui_type" entry in the item's extra data can replace the UI type. onStop2 resets all
 * parameters and clears the binding variable.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.OneRefreshViewInfo;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.cardstyle.ImageCard;
import app.detail2.DetailPageUtils;
import app.style.CardStyle;
import app.style.StyleManager;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 运营位viewModel基类.
 * <p>
 * 根据pageType、dataKey、viewType、styleId和uiType获取样式, 并应用到cssData上.
 */

public abstract class BaseItemViewModel<T> extends TvViewModel<T> {

    private String styleId = "";
    private String dataKey = "";
    private String viewType = "";
    private UiType uiType = UiType.UI_NORMAL;
    /**
     * When non-null, replaces the UI type passed to onSetupView; it is set from extra data and
     * cleared by reset.
     */
    private UiType specifiedUiType = null;
    /**
     * When false, applySpecifyUiType reads no extra data, so any earlier override stays cleared.
     */
    private boolean enabled = true;
    /**
     * Created on first use by getCssData and kept for the life of this model; reset does not clear
     * it.
     */
    private ImageCard cssData = null;
    /**
     * Is true only while new parameters wait for the view to be shown; onShow, updateParams and
     * onStop2 clear it.
     */
    private AtomicBoolean pendingUpdate = new AtomicBoolean(false);
    protected CardStyle style;

    /**
     * 处理视图显示样式：用于给运营位手动指定显示样式
     * @param extraData 运营位附加数据
     */
    private void applySpecifyUiType(Map<String, Value> extraData) {
        String specify_ui_type = null;
        // The old override is cleared on every call, so an item without the key falls back to the
        // UI type from onSetupView.
        specifiedUiType = null;
        if (!isEnabled()) {
            return;
        }
        if (extraData == null) {
            return;
        }

        // Any failure during the lookup is logged and treated as no override.
        try {
            specify_ui_type = TvVideoUtils.getStringValue(extraData, "specify_ui_type", "");
        } catch (Exception e) {
            TVCommonLog.e("TVCssViewModel", "handleSpecifyUIType " , e);
        }
        if (!TextUtils.isEmpty(specify_ui_type)) {
            // setSpecifiedUiType compares against the null set above, so any non-null parse result
            // counts as a change and re-runs onSetupView if the model is bound.
            setSpecifiedUiType(UiTypeCompat.parseUiType(specify_ui_type));
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // With lazy binding the ImageCard is attached later, in onBindData.
        if (!isLazyBinding()) {
            bindDataBinding(view);
        }
    }

    @Override
    public final void onSetupView(String dataKey, UiType uiType, String styleId, String viewType) {
        super.onSetupView(dataKey, uiType, styleId, viewType);
        String newDataKey = DetailPageUtils.toNonNullString(dataKey);
        String newStyleId = DetailPageUtils.toNonNullString(styleId);
        String newViewType = DetailPageUtils.toNonNullString(viewType);
        UiType newUiType = uiType == null ? UiType.UI_NORMAL : uiType;
        // Example: a caller passes null and the override is unset, giving UI_NORMAL; if the extra
        // data set an override, the override wins whatever the caller passed.
        newUiType = resolveUiType(specifiedUiType, newUiType);
        com.lanvenex.video.data.jce.tvVideoComm.View itemView = super.getView();
        if (TextUtils.isEmpty(newStyleId)) {
            // A blank style id falls back to the bound item view's style_id, and becomes "" when
            // there is no view or no id.
            newStyleId = itemView == null ? "" : itemView.style_id;
            if (newStyleId == null) {
                newStyleId = "";
            }
        }
        if (TextUtils.isEmpty(newViewType)) {
            newViewType = getDefaultViewType(itemView);
        }
        //更新数据之前确保uiType被赋值，applyCss依赖该属性来选择合适的样式
        if (shouldUpdate() && (this.uiType != newUiType ||
                !TextUtils.equals(this.dataKey, newDataKey) || !TextUtils.equals(this.styleId, newStyleId)
                || !TextUtils.equals(newViewType, this.viewType))) {
            updateParams(newDataKey, newUiType, newStyleId, newViewType);
        }
    }

    private void updateParams(String dataKey, UiType uiType, String styleId, String type) {
        this.uiType = uiType;
        this.dataKey = dataKey;
        this.styleId = styleId;
        this.viewType = type;
        // Under lazy binding the style is built only while the view is shown; otherwise it is
        // deferred to onShow.
        if (isLazyBinding()) {
            if (isViewShown()) {
                applyCss(dataKey, uiType, styleId, type);
                pendingUpdate.set(false);
            } else {
                pendingUpdate.set(true);
            }
        } else {
            //一般情形，直接应用样式文件
            applyCss(dataKey, uiType, styleId, type);
        }
    }

    private void applyCss(String dataKey, UiType uiType, String styleId, String type) {
        // The ImageCard is created here if it does not exist yet; a subclass returning null from
        // createCssData skips the styling but still gets onDataChanged.
        ImageCard cssData = getCssData();
        if (cssData != null) {
            cssData.setUiType(uiType);
            CardStyle cardStyle = buildStyle();
            cssData.setStyle(cardStyle);
        }
        onDataChanged(dataKey, uiType, styleId, type);
    }

    protected boolean shouldUpdate() {
        return true;
    }

    /**
     * 默认使用相同的viewType
     */
    protected String getDefaultViewType(com.lanvenex.video.data.jce.tvVideoComm.View view) {
        return "VIEW";
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        applySpecifyUiType(getExtraData());
    }

    @Override
    protected void updateLifecycleState() {
        super.updateLifecycleState();
    }

    @Override
    public void setViewInfo(OneRefreshViewInfo viewInfo) {
        super.setViewInfo(viewInfo);
        applySpecifyUiType(getExtraData());
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Parameters are cleared so that the next onSetupView sees every value as changed and
        // rebuilds the style.
        reset();
        pendingUpdate.set(false);
        ViewDataBinding binding = DataBindingUtil.getBinding(getRootView());
        if (binding != null) {
            // 数据绑定变量id
            binding.setVariable(21, null);
        }
    }

    protected void bindDataBinding(View view) {
        // findBinding returns null for a view that has no data binding, and then nothing is
        // attached.
        ViewDataBinding binding = DataBindingUtil.findBinding(view);
        if (binding != null) {
            ImageCard cssData = getCssData();
            if (cssData != null) {
                // 数据绑定变量id
                binding.setVariable(18, cssData);
            }
        }
    }

    public void reset() {
        dataKey = "";
        viewType = "";
        styleId = "";
        uiType = UiType.UI_NORMAL;
        specifiedUiType = null;
        setEnabled(true);
    }

    @Override
    protected void onBindData(T data) {
        super.onBindData(data);
        //保证新建的cssData也能够利用data binding的功能
        bindDataBinding(getRootView());
    }

    @Override
    public void onShow() {
        // Applies parameters stored while the view was hidden, using the current getter values.
        if (pendingUpdate.get()) {
            applyCss(getDataKey(), getUiType(), getStyleId(), getViewType());
            pendingUpdate.set(false);
        }
        super.onShow();
    }

    public String getDataKey() {
        return dataKey;
    }

    public UiType getUiType() {
        return uiType;
    }

    public String getViewType() {
        return viewType;
    }

    public String getStyleId() {
        return styleId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private UiType resolveUiType(UiType specifiedUiType, UiType uiType) {
        return specifiedUiType == null ? uiType : specifiedUiType;
    }

    protected String getPageType() {
        return "HOMEPAGE";
    }

    protected String getStyleFallback() {
        return "";
    }

    public void onDataChanged(String dataKey, UiType uiType, String styleId, String type) {
    }

    /**
     * 按页面类型、dataKey、viewType、styleId获取样式
     */
    protected CardStyle buildStyle() {
        // The style is also stored in the protected field so subclasses can read the most recent
        // one.
        style = StyleManager.getInstance().createDefaultStyle(getPageType(), getDataKey(), getViewType(),
                getStyleId(), getStyleFallback());
        return style;
    }

    public ImageCard createCssData() {
        return new ImageCard();
    }

    public void setSpecifiedUiType(UiType uiType) {
        // Only a different value is acted on, and clearing the override to null does not re-run
        // setup.
        if (this.specifiedUiType != uiType) {
            specifiedUiType = uiType;
            if (isBound()) {
                if (specifiedUiType !=null)
                onSetupView(dataKey, specifiedUiType, styleId, viewType);
            }
        }
    }

    /**
     * The unchecked cast relies on the caller asking for the type that createCssData returns.
     */
    public final <CSS extends ImageCard> CSS getCssData() {
        if (cssData == null) {
            cssData = createCssData();
            if (cssData != null) {
                // Listeners and the subclass hook are attached once, at creation, before the style
                // is cleared.
                addBindListener(cssData);
                onCssCreated(cssData);
                cssData.setStyle(null);
            }
        }
        return (CSS) cssData;
    }

    protected void onCssCreated(ImageCard cssData) {

    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
