/*
 * Binds a VipPanelButton to a focusable curved logo-text button. onUpdateUI picks one of two
 * styles. A non-empty background URL gives the ad style, drawn only from loaded images. Any other
 * data gives the normal style, with a title, resource colors and drawables, and optional icons.
 * Both styles load images through the Glide service, with a component setter as the callback.
 */
package app.viewmodel2;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.vipPannelInfo.VipPanelButton;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.LogoTextCurveH72Component;

public class VipPayButtonModel extends BaseComponentViewModel<VipPanelButton, LogoTextCurveH72Component> {
    /**
     * When true, applyNormalStyle uses the large title color and focus drawable, text size 28 and
     * width 312; false gives the default variant.
     */
    private boolean mUseLargeStyle = false;

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected Class<VipPanelButton> getDataClass() {
        return VipPanelButton.class;
    }

    @Override
    public LogoTextCurveH72Component createComponent() {
        return new LogoTextCurveH72Component();
    }

    /**
     * The focused background falls back to the normal one when backgroundFocus is empty. The title
     * and both logos are cleared so no text or icon from a normal-style bind stays on top of the
     * images.
     */
    public void applyAdBackground(VipPanelButton data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("NBAVipPayButtonModel", "setSetAdBackground");
        }
        LogoTextCurveH72Component component = getComponent();
        String bgNormal = data.background;
        String bgHighlight = !TextUtils.isEmpty(data.backgroundFocus) ? data.backgroundFocus : bgNormal;
        GlideServiceHelper.getGlideService().into(this, bgNormal, component.getBackgroundImage(), component::setBackgroundDrawable);
        GlideServiceHelper.getGlideService().into(this, bgHighlight, component.getShadowImage(), component::setHighlightImage);
        component.setTitle(null);
        component.setLogoDrawable(null);
        component.setFocusLogoDrawable(null);
    }

    /**
     * An empty title falls back to a fixed default text. The width limit is 260, raised to 312 in
     * the large style. The icons load only when the unfocused URL is set, and the focused icon
     * reuses that URL when its own is empty.
     */
    public void applyNormalStyle(VipPanelButton data) {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("NBAVipPayButtonModel", "setNormalUI");
        }
        LogoTextCurveH72Component component = getComponent();
        component.setTitle(TextUtils.isEmpty(data.title) ? "立即开通NBA会员" : data.title);
        component.setMaxWidthNoRefresh(260);
        if (mUseLargeStyle) {
            component.setTitleColor(DrawableGetter.getColor(ResourceIds.vip_pay_button_title_large));
            component.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.vip_pay_button_bg));
            component.setHighlightImage(DrawableGetter.getDrawable(R.drawable.vip_pay_button_focus_large));
            component.setTextSize(28);
            component.setMaxWidthNoRefresh(312);
        } else {
            component.setTitleColor(DrawableGetter.getColor(ResourceIds.vip_pay_button_title));
            component.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.vip_pay_button_bg));
            component.setHighlightImage(DrawableGetter.getDrawable(R.drawable.vip_pay_button_focus));
        }
        if (!TextUtils.isEmpty(data.titleIconUrl_unfocus)) {
            String iconNormal = data.titleIconUrl_unfocus;
            String iconHighlight = !TextUtils.isEmpty(data.titleIconUrl_focus) ? data.titleIconUrl_focus : iconNormal;
            GlideServiceHelper.getGlideService().into(this, iconNormal, component.getLogoImage(), component::setLogoDrawable);
            GlideServiceHelper.getGlideService().into(this, iconHighlight, component.getLogoHighlightImage(), component::setFocusLogoDrawable);
        }
    }

    @Override
    protected boolean onUpdateUI(VipPanelButton data) {
        super.onUpdateUI(data);
        // Null data returns false after super has stored it; any other data returns true.
        if (data == null) {
            return false;
        }
        if (!TextUtils.isEmpty(data.background)) {
            applyAdBackground(data);
        } else {
            applyNormalStyle(data);
        }
        return true;
    }

}
