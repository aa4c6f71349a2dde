/*
 * Presents a rectangular logo-text card with DescriptionStyle CSS data. Unlike its neighbours, it
 * sets both its size from logoTextType and its title inside onBindData rather than in
 * onDataApplied. The focus and lifecycle overrides only call the base methods.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.CPLogoTextRectW260H96Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.DescriptionStyle;

import app.ui.holder.LogoTextBinder;

import app.poster.LogoTextCard;

public class LogoTextRectW260H96Presenter extends LogoTextCard<CPLogoTextRectW260H96Component,
        LogoTextBinder<CPLogoTextRectW260H96Component>> {

    @Override
    protected void onBindData(LogoTextViewInfo data) {
        super.onBindData(data);
        // The size is applied after the base bind using the data's type. The title follows in the
        // same step, so no later apply step is needed to show it.
        applyLogoSize(data.logoTextType);

        TVCommonLog.isDebug();
        getComponent().setTitle(data.mainText);
    }

    @Override
    public CPLogoTextRectW260H96Component createComponent() {
        CPLogoTextRectW260H96Component component = new CPLogoTextRectW260H96Component();
        component.setFocusEnabled(true);
        return component;
    }

    @Override
    protected LogoTextBinder<CPLogoTextRectW260H96Component> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public DescriptionStyle createCssData() {
        // The return type is narrowed to DescriptionStyle, so callers of this class get the
        // concrete style without a cast.
        return new DescriptionStyle();
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        super.onFocusChange(view, b);
    }

    @Override
    protected void onLifecycleStart(TVLifecycleOwner owner) {
        super.onLifecycleStart(owner);
    }

    @Override
    protected void onLifecycleStop(TVLifecycleOwner owner) {
        super.onLifecycleStop(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();

    }
}
