/*
 * Renders a curved logo-text card that shows a main text as the title and a secondary text as the
 * subtitle. The card is sized from its logo text type at bind time. The selected color depends on
 * the UI type: UI_CHILD gets the child color and every other type gets the normal color. Focus
 * enlarges the card slightly.
 */
package app.ui.logotext;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH118Component;
import com.tencent.qqlivetv.uikit.UiType;

import app.ui.holder.LogoTextBinder;

import app.poster.LogoTextCard;

import com.lanvenex.video.ResourceIds;

public class LogoTextCurveH118Presenter extends LogoTextCard<LogoTextCurveH118Component,
        LogoTextBinder<LogoTextCurveH118Component>> {

    @Override
    public void onDataChanged(String key, UiType type, String name, String value) {
        super.onDataChanged(key, type, name, value);
        // The color is chosen again on every data change, so switching between child and normal UI
        // updates the selected color without a rebind.
        if (type == UiType.UI_CHILD) {
            getComponent().setSelectedColor(DrawableGetter.getColor(ResourceIds.childSelectedColor));
        } else {
            getComponent().setSelectedColor(DrawableGetter.getColor(ResourceIds.selectedColor));
        }
    }

    @Override
    protected void onBindData(LogoTextViewInfo logoTextViewInfo) {
        super.onBindData(logoTextViewInfo);
        // The size is applied after the base bind and uses the bound data's logoTextType.
        applyLogoSize(logoTextViewInfo.logoTextType);
    }

    @Override
    protected void onDataApplied(LogoTextViewInfo data) {
        super.onDataApplied(data);
        getComponent().setTitle(data.mainText);
        getComponent().setSubtitle(data.secondaryText);
    }

    @Override
    public LogoTextCurveH118Component createComponent() {
        LogoTextCurveH118Component component = new LogoTextCurveH118Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<LogoTextCurveH118Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public float getFocusScale() {
        // A focus scale of 1.03 makes a 200 px wide card about 206 px wide while it is focused.
        return 1.03f;
    }
}
