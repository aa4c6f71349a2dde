/*
 * A focusable logo-and-text button for the card, bound from a LogoTextViewInfo whose mainText
 * becomes the title after the base binding runs. It uses a focus scale of 1.1 and leaves
 * logo-style sizing empty. The card reads its focus state, item info and action to decide what a
 * click opens.
 */
package callelor;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.ui.callelor.vm.LogoTextCurveW176H56CalleLorComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.holder.LogoTextBinder;

import app.ui.logotext.LogoTextReserveBaseViewModel;

/**
 * 每日推荐，Logo 文字按钮
 */
public class LogoTextCurveW176H56CalleLorPresenter extends LogoTextReserveBaseViewModel<LogoTextCurveW176H56CalleLorComponent> {
    @Override
    protected Class<LogoTextViewInfo> getDataClass() {
        return LogoTextViewInfo.class;
    }

    @Override
    public LogoTextCurveW176H56CalleLorComponent createComponent() {
        return new LogoTextCurveW176H56CalleLorComponent();
    }

    @Override
    protected LogoTextBinder<LogoTextCurveW176H56CalleLorComponent> createBinding() {
        return new LogoTextBinder<>();
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        // 确保可以获得焦点
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
    }

    @Override
    public float getFocusScale() {
        return 1.1F;
    }

    @Override
    protected void applyLogoSize(int logoStyle) {

    }

    @Override
    protected boolean bindData(LogoTextViewInfo data) {
        // The base binding runs first and the title is set afterwards, so mainText is the title
        // that stays on the component.
        super.bindData(data);
        LogoTextCurveW176H56CalleLorComponent component = getComponent();
        component.setTitle(data.mainText);
        return true;
    }

    @Override
    protected void onLifecycleStarted(TVLifecycleOwner owner) {
        super.onLifecycleStarted(owner);
    }

    @Override
    protected void onLifecycleStopped(TVLifecycleOwner owner) {
        super.onLifecycleStopped(owner);
    }
}
