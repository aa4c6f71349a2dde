/*
 * Shows a DimensionOption as a sub-menu item. The presenter keeps the option's report info at bind
 * time, so reportView and getDtReportInfo can both use it. It shows the option's name as the title
 * once the data is applied. The root view can take focus but is not clickable, and its selected
 * state follows state flag 1.
 */
package app.ui.logotext;

import android.view.View;

import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.tencent.qqlivetv.arch.component.HomeSubMenuItemComponent;

import app.ui.holder.BaseComponentBinder;

import app.viewmodel2.GenericBindingPresenter;

public class DimensionMenuPresenter extends GenericBindingPresenter<DimensionOption, HomeSubMenuItemComponent, BaseComponentBinder<HomeSubMenuItemComponent,DimensionOption>> {
    /**
     * 返回数据类
     */
    @Override
    protected Class<DimensionOption> getDataClass() {
        return DimensionOption.class;
    }

    /**
     * Create binding for component
     */
    @Override
    protected BaseComponentBinder<HomeSubMenuItemComponent,DimensionOption> createBinding() {
        return new BaseComponentBinder<>();
    }

    /**
     * Create ui component
     */
    @Override
    public HomeSubMenuItemComponent createComponent() {
        return new HomeSubMenuItemComponent();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Focus scaling is turned off, but the view stays focusable, including in touch mode. The
        // view itself does not accept clicks.
        setFocusScaleEnabled(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(false);
    }

    private DTReportInfo reportInfo;

    @Override
    protected void onBindData(DimensionOption data) {
        super.onBindData(data);
        // This is stored before reportView() runs, so that call and later getDtReportInfo calls
        // see this option's info. It stays null until the first bind.
        this.reportInfo = data.reportInfo;
        reportView();
    }

    @Override
    protected void onDataApplied(DimensionOption option) {
        super.onDataApplied(option);
        getComponent().setTitleText(option.name);
    }


    @Override
    protected void onStateChanged(int position) {
        super.onStateChanged(position);
        // Only state index 1 is copied onto the root view's selected flag. A change at any other
        // index leaves the selection as it is.
        if (position == 1) {
            getRootView().setSelected(getStateFlag(1));
        }
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        return reportInfo;
    }

    @Override
    public boolean isFocusEnabled() {
        return true;
    }
}
