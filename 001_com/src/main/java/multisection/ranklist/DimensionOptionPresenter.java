/*
 * Presents one DimensionOption as a focusable rank-list menu item. The generic binding presenter
 * builds a MultiSectionSearchRankListMenuItemComponent with a BaseBinder, and bindData styles it
 * as expanded and highlighted, with the option's name as the title. After styling, bindData calls
 * reportView. getDtReportInfo supplies the report data, preferring what the superclass already
 * holds and otherwise falling back to the bound option's reportInfo.
 */
package multisection.ranklist;

import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.search.ranklist.MultiSectionSearchRankListMenuItemComponent;

import app.cardstyle.ColorPresenter;
import app.ui.holder.BaseBinder;
import app.viewmodel2.GenericBindingPresenter;

public class DimensionOptionPresenter extends GenericBindingPresenter<DimensionOption, MultiSectionSearchRankListMenuItemComponent,
        BaseBinder<MultiSectionSearchRankListMenuItemComponent, DimensionOption>> {
    /**
     * Left margin given to every bound component: 24 design pixels, scaled to the screen by
     * designpx2px.
     */
    public static final int ITEM_SPACING = AutoDesignUtils.designpx2px(24f);

    @Override
    protected Class<DimensionOption> getDataClass() {
        return DimensionOption.class;
    }

    @Override
    protected BaseBinder<MultiSectionSearchRankListMenuItemComponent, DimensionOption> createBinding() {
        return new BaseBinder<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }

    @Override
    public MultiSectionSearchRankListMenuItemComponent createComponent() {
        return new MultiSectionSearchRankListMenuItemComponent();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Focus scaling is switched on so that getFocusScale's 1.1 takes effect. The view is made
        // focusable in touch mode as well as by keys.
        setFocusScaleEnabled(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected boolean bindData(DimensionOption data) {
        super.bindData(data);

        getComponent().setLeftMargin(ITEM_SPACING);
        getComponent().setExpanded(true);
        getComponent().setHighlighted(true);
        getComponent().setDefaultDrawable(R.drawable.menuItemDefaultBg);
        getComponent().setTitle(data.name);
        // reportView runs on every bind, after the component has been fully styled.
        reportView();
        return true;
    }

    @Override
    public float getFocusScale() {
        return 1.1f;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo info = super.getDtReportInfo();
        if (info != null) {
            return info;
        }
        BaseBinder<MultiSectionSearchRankListMenuItemComponent, DimensionOption> binding = getBinding();
        // The option's own reportInfo is used only when the binder holds data; null means there is
        // nothing to report.
        if (binding == null || binding.getData() == null) {
            return null;
        }
        DimensionOption data = getData2();
        return data == null ? null : data.reportInfo;
    }
}
