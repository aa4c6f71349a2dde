/*
 * Logo-text card with a red-dot marker. When data is applied it fills the voice keys in the item's
 * extra data from the main text. It reads red-dot visibility from RedDotManager2 into an
 * observable the binding watches, and copies the logo and focus-logo URLs into the style data's
 * title and subtitle fields. A click hides the dot before the base click handling runs. The
 * observable is bound again on start, and onStop2 drops the stored red-dot info. The view size is
 * derived from the view type when the view is created.
 */
package app.poster;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import app.cardstyle.ImageCard;
import app.cardstyle.TextStyleBase;
import collection.ArrayMap2;
import app.reddot.RedDotManager2;
import app.ui.holder.LogoTextBinder;
import app.viewconvert.LogoTextViewTypeConvert;
import app.viewmodel2.GenericBindingPresenter;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.RedDotInfo;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.arch.yjview.AbstractLogoTextComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

/**
 * 带红点样式的LOGO文本卡片
 *
 */
public abstract class LogoTextCard<Component extends AbstractLogoTextComponent,
        Binding extends LogoTextBinder<Component>>
        extends GenericBindingPresenter<LogoTextViewInfo, Component, Binding> {

    /**
     * Red-dot info from the last applied data. onClick uses it to hide the dot, and onStop2 resets
     * it to null.
     */
    private RedDotInfo redDotInfo;
    /**
     * The binding observes this value so the red-dot view follows visibility; it starts hidden.
     */
    protected ObservableBoolean redDotShown = new ObservableBoolean(false);

    /**
     * Whether the bound data carries a logo picture; subclasses set it from the incoming data
     * before the base binding runs.
     */
    private boolean hasLogo;

    protected void setHasLogo(boolean hasLogo) {
        this.hasLogo = hasLogo;
    }


    @Override
    public Boolean isReportEnabled() {
        // Reporting is turned off only when the item has an action whose id is 71, or when the
        // base class disables it. With no item or no action the base setting is not consulted and
        // reporting stays on.
        boolean canEnablePageReport = true;
        ItemInfo itemInfo = getItemInfo();
        if (itemInfo != null) {
            Action action = itemInfo.action;
            if (action != null && (action.actionId == 71 || !super.isReportEnabled())) {
                canEnablePageReport = false;
            }
        }
        return canEnablePageReport;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    final public void createView(ViewGroup parent, int viewType) {
        super.createView(parent, viewType);
        // Sizing runs after the base has created the view. The method is final, so subclasses
        // change sizing only by overriding applyLogoSize.
        applyLogoSize(viewType);
    }
    protected void applyLogoSize(int viewType) {
        // The returned array must hold at least two entries; index 0 and index 1 become the two
        // setViewSize arguments.
        final int[] viewSize = LogoTextViewTypeConvert.getViewSize(viewType);
        setViewSize(viewSize[0], viewSize[1]);
    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
        // Both logo drawables are cleared on release so the component stops holding images from
        // the previously bound data.
        getComponent().setLogoDrawable(null);
        getComponent().setFocusLogoDrawable(null);
    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        super.bindData(data);
        return true;
    }

    @CallSuper
    @Override
    protected void onDataApplied(LogoTextViewInfo viewData) {
        super.onDataApplied(viewData);

        // A pending component update is applied only after the base has applied the new data.
        if (getComponent() != null && getComponent().isPendingUpdate()) {
            getComponent().applyPendingUpdate();
        }

        getBinding().bindObservable(this, redDotShown);

        if (viewData != null) {
            ItemInfo itemInfo = getItemInfo();
            if (itemInfo != null) {
                // The map is created on demand so the voice keys can be stored even when the item
                // arrived without extra data.
                if (itemInfo.extraData == null) {
                    itemInfo.extraData = new ArrayMap2<>();
                }
                // The rule matches the other cards: write only when a voice key is missing, with
                // one Value holding the main text shared by both keys.
                if (!(itemInfo.extraData.containsKey("voiceKey") && itemInfo.extraData.containsKey("voiceTitle"))) {
                    Value value = new Value();
                    value.valueType = 3; //VALUE_TYPE_STRING
                    value.strVal = viewData.mainText;
                    itemInfo.extraData.put("voiceKey", value);
                    itemInfo.extraData.put("voiceTitle", value);
                }
            }
            redDotInfo = viewData.redDotInfo;
            // Visibility comes from the manager, so a dot already hidden by an earlier click reads
            // false and stays hidden on rebind.
            boolean shown = RedDotManager2.getInstance().isInfoVisible(viewData.redDotInfo);
            redDotShown.set(shown);

            ImageCard cssData = getCssData();
            if (cssData instanceof TextStyleBase) {
                TextStyleBase s = (TextStyleBase) cssData;
                // Here the style fields carry image URLs. titleText gets the logo URL and
                // subtitleText the focus-logo URL, which falls back to the logo URL when empty, so
                // a card without a focus image reuses its normal logo.
                s.titleText.setValue(viewData.logoPic);
                s.subtitleText.setValue(TextUtils.isEmpty(viewData.focusLogoPic) ?
                        viewData.logoPic : viewData.focusLogoPic);
            }
        }
    }

    @Nullable
    @Override
    public ImageCard createCssData() {
        return null;
    }

    @Override
    protected void onStart(TVLifecycleOwner lifecycleOwner) {
        super.onStart(lifecycleOwner);

        // Under lazy binding the observable is bound on start only when the view is attached;
        // otherwise onDataApplied binds it later. This class always returns true from
        // isLazyBinding.
        if (isLazyBinding()) {
            if (isViewAttached()) {
                getBinding().bindObservable(this, redDotShown);
            }
        } else {
            getBinding().bindObservable(this, redDotShown);
        }
    }


    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // The dot is hidden both locally and in the manager, so later binds of the same info read
        // it as not visible.
        if (RedDotManager2.getInstance().isInfoVisible(redDotInfo)) {
            redDotShown.set(false);
            RedDotManager2.getInstance().setRedDotVisible(redDotInfo, false);
        }
        super.onClick(v);
    }

    @Override
    protected void onStop(TVLifecycleOwner lifecycleOwner) {
        super.onStop(lifecycleOwner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        redDotInfo = null;
    }

    @Override
    public boolean isLazyBinding() {
        return true;
    }

}
