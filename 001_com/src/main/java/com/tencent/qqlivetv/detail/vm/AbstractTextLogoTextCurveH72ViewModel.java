/*
 * Binds a PageItemInfo to a TextLogoTextCurveH72Component. The item's subtitle and tag become the
 * component's title and subtitle lines. imageUrl and actionUrl are loaded through the Glide
 * service into the top and bottom logos, and index and count feed the text colors. The
 * width-specific subclasses add only a view size in initView; the component, binder, card style
 * and data class all come from the overrides here.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.detail.view.TextLogoTextCurveH72Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.holder.BaseComponentBinder;
import app.cardstyle.ImageCard;
import app.cardstyle.WideRectStyle;

import app.ui.VoiceControl2;
import widget.paging.PageItemInfo;
import app.viewmodel2.GenericBindingPresenter;

public abstract class AbstractTextLogoTextCurveH72ViewModel extends GenericBindingPresenter<PageItemInfo,
        TextLogoTextCurveH72Component, BaseComponentBinder<TextLogoTextCurveH72Component, PageItemInfo>> {
    private static final String TAG = "TextLogoTextCurveH72ViewModel";

    @Override
    public ImageCard createCssData() {
        return new WideRectStyle();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<PageItemInfo> getDataClass() {
        return PageItemInfo.class;
    }

    @Override
    protected BaseComponentBinder<TextLogoTextCurveH72Component, PageItemInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public TextLogoTextCurveH72Component createComponent() {
        return new TextLogoTextCurveH72Component();
    }

    @Override
    protected boolean bindData(PageItemInfo pageItemInfo) {
        super.bindData(pageItemInfo);
        // A null item is logged and still reported as bound (true), so the component keeps
        // whatever text and logos it showed before.
        if (pageItemInfo == null) {
            TVCommonLog.e(TAG, "updateViewData return null data");
            return true;
        }
        // True when either logo URL is non-empty, e.g. imageUrl "" and actionUrl set gives true;
        // the flag only toggles the component's extra offset.
        boolean hasRightLogo = !TextUtils.isEmpty(pageItemInfo.imageUrl) || !TextUtils.isEmpty(pageItemInfo.actionUrl);
        TextLogoTextCurveH72Component component = getComponent();
        component.setExtraOffsetEnabled(hasRightLogo);
        if (!TextUtils.isEmpty(pageItemInfo.label)) {
            VoiceControl2.bindVoiceKey(this, null, pageItemInfo.label);
        }
        // Empty subtitle or tag clear the text the component already shows, so a rebound view does
        // not keep stale text.
        if (!TextUtils.isEmpty(pageItemInfo.subtitle)) {
            component.setTitle(pageItemInfo.subtitle);
        } else {
            component.setTitle("");
        }
        if (!TextUtils.isEmpty(pageItemInfo.tag)) {
            component.setSubtitle(pageItemInfo.tag);
        } else {
            component.setSubtitle("");
        }
        // Unlike the text fields, no emptiness check guards these loads; the current drawable and
        // a setter reference are passed, so each loaded image arrives through setTopLogo or
        // setBottomLogo.
        GlideServiceHelper.getGlideService().into(this, pageItemInfo.imageUrl, component.getTopLogo(), component::setTopLogo);
        GlideServiceHelper.getGlideService().into(this, pageItemInfo.actionUrl, component.getBottomLogo(), component::setBottomLogo);
        // The component derives its text colors from the item's position (index) among count
        // items.
        component.setTextColors(pageItemInfo.index, pageItemInfo.count);
        return true;
    }

    @Override
    protected void onBind(TVLifecycleOwner lifecycleOwner) {
        // Only delegates to the base binding.
        super.onBind(lifecycleOwner);
    }
}
