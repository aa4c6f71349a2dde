/*
 * Presents a ReportableTag as a focusable sub-menu entry with an IconRectStyle look. The inherited
 * binding receives each tag. bindData here also puts the tag's name on the component and keeps its
 * report info for getDtReportInfo. State 2 drives the component's activated attribute and state 1
 * the root view's selected flag.
 */
package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.arch.component.HomeSubMenuItemComponent;

import app.cardstyle.IconRectStyle;
import app.cardstyle.ImageCard;
import app.viewstate.ReportableTag;
import app.ui.holder.BaseComponentBinder;

public class HomeSubMenuPresenter extends GenericBindingPresenter<ReportableTag, HomeSubMenuItemComponent, BaseComponentBinder<HomeSubMenuItemComponent, ReportableTag>> {
    /**
     * Report info of the last bound tag, returned by getDtReportInfo; null until the first bind.
     */
    private DTReportInfo reportInfo;

    @Override
    protected Class<ReportableTag> getDataClass() {
        return ReportableTag.class;
    }

    @Override
    protected BaseComponentBinder<HomeSubMenuItemComponent, ReportableTag> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public HomeSubMenuItemComponent createComponent() {
        return new HomeSubMenuItemComponent();
    }

    @Override
    public ImageCard createCssData() {
        return new IconRectStyle();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setFocusScaleEnabled(false);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
    }

    @Override
    protected boolean bindData(ReportableTag o) {
        super.bindData(o);
        reportInfo = o.dtReportInfo;
        getComponent().setTitleText(o.getName());
        // A relayout follows the title change because the title text differs from tag to tag.
        getComponent().requestLayout();
        return true;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
            case 2:
                getComponent().setState(R.attr.stateActivated, getStateFlag(2));
                break;
            case 1:
                getRootView().setSelected(getStateFlag(1));

                break;
        }
    }


    @Override
    public DTReportInfo getDtReportInfo() {
        return reportInfo;
    }

    @Override
    protected void onStop2() {
        // Selection is cleared before super.onStop2 unbinds data and style, so a reused view
        // starts unselected.
        getRootView().setSelected(false);
        super.onStop2();
    }
}
