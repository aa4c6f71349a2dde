/*
 * Binds a VipPanelButton to a focusable pay-button component in one of two modes. When the data
 * has a background URL, the background and glow are loaded from URLs, and the text and logo slots
 * are cleared. Otherwise local drawables fill those slots and a title is shown, falling back to a
 * default string. The title color depends on the isVip flag, which callers set through setVip
 * before binding and which onStop2 resets. Optional logo images are loaded from the unfocused and
 * focused icon URLs.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.PayButtonLogoTextCurve72Component;

import app.viewmodel2.BaseComponentViewModel;

public class VipPanelButtonViewModel2 extends BaseComponentViewModel<VipPanelButton, PayButtonLogoTextCurve72Component> {


    /**
     * Read only in bindNormalUi, so setVip must be called before bindData to affect the title
     * color. It is cleared again in onStop2.
     */
    private boolean isVip;


    @Override
    public void initView(View root) {
        super.initView(root);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<VipPanelButton> getDataClass() {
        return VipPanelButton.class;
    }

    @Override
    public PayButtonLogoTextCurve72Component createComponent() {
        return new PayButtonLogoTextCurve72Component();
    }

    @Override
    protected boolean bindData(VipPanelButton data) {
        // The base bind runs first, and a null data then returns false with the component
        // untouched.
        super.bindData(data);
        if (data == null) {
            return false;
        }
        // A non-empty background URL selects the image mode. Otherwise the normal title-and-logo
        // layout is used.
        if (!TextUtils.isEmpty(data.background)) {
            bindBackgroundImages(data);
        } else {
            bindNormalUi(data);
        }
        return true;
    }

    private void bindBackgroundImages(VipPanelButton data) {
        PayButtonLogoTextCurve72Component component = getComponent();
        String bgURL = data.background;
        String bgFocusURL = data.backgroundFocus;
        // The focus background falls back to the normal one. For example, an empty backgroundFocus
        // makes both the background and glow slots load bgURL.
        if (TextUtils.isEmpty(bgFocusURL)) {
            bgFocusURL = bgURL;
        }
        // The local drawables show as placeholders while the remote images load.
        RequestBuilder bgBuilder = GlideServiceHelper.getGlideService().with(this)
                .load(bgURL).placeholder(R.drawable.payButtonBackground);
        GlideServiceHelper.getGlideService().into(this, bgBuilder, component.getBackgroundImage(), (d) -> {
            component.setBackgroundImage(d);
        });

        RequestBuilder glowBuilder = GlideServiceHelper.getGlideService().with(this)
                .load(bgFocusURL).placeholder(R.drawable.payButtonGlow);
        GlideServiceHelper.getGlideService().into(this, glowBuilder, component.getGlow(), (d) -> {
            component.setGlow(d);
        });
        // Clears the text, logo and logo shadow so none are left from an earlier normal-mode bind
        // of this component.
        component.setText(null);
        component.setLogo(null);
        component.setLogoShadow(null);
    }

    private void bindNormalUi(VipPanelButton data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("VipPanelVipButtonViewModel", "setNormalUI");
        }
        PayButtonLogoTextCurve72Component component = getComponent();
        String text = data.title;
        if (TextUtils.isEmpty(text)) {
            text = ApplicationConfig.getApplication().getString(com.lanvenex.video.R.string.vipButtonDefaultTitle);
        }
        component.setText(text);
        if (isVip) {
            component.setTitleColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.primaryTextColor));
        } else {
            component.setTitleColor(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.buttonTitleColor));
        }
        component.setSubtitleColorSilently(DrawableGetter.getColor(com.lanvenex.video.ResourceIds.buttonSubtitleColor));
        // Local drawables replace any URL images left from an earlier image-mode bind.
        component.setBackgroundImage(DrawableGetter.getDrawable(R.drawable.payButtonBackground));
        component.setGlow(DrawableGetter.getDrawable(R.drawable.payButtonGlow));

        // Logos load only when the unfocused URL is set; a focused URL alone is ignored. The
        // shadow slot gets the focused URL, or the unfocused one when the focused URL is empty.
        if (!TextUtils.isEmpty(data.titleIconUrl_unfocus)) {
            String logoUrl = data.titleIconUrl_unfocus;
            String logoFocuseUrl = data.titleIconUrl_unfocus;
            if (!TextUtils.isEmpty(data.titleIconUrl_focus)) {
                // 焦点态
                logoFocuseUrl = data.titleIconUrl_focus;
            }
            GlideServiceHelper.getGlideService().into(this, logoUrl,
                    component.getLogo(), (logo) -> component.setLogo(logo));
            GlideServiceHelper.getGlideService().into(this, logoFocuseUrl,
                    component.getLogoShadow(), (logoShdow) -> component.setLogoShadow(logoShdow));
        }
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Resets the flag after stop, so a later bind shows the non-VIP title color unless setVip
        // is called again.
        isVip = false;
    }
}
