/*
 * Presents one option cell in a filter row. It shows the FilterItem's view name and reflects the
 * selected and dimmed states on the component, and the selected state also on the root view.
 * Report info comes from the superclass or, failing that, from the bound item, and the report key
 * is built from the item's name.
 */
package app.viewmodel2;

import android.view.View;

import com.lanvenex.video.data.jce.tvChannelList.FilterItem;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.arch.yjview.HorizontalFilterItemComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.ColorPresenter;
import app.ui.filter.FilterRectBinding;

public class FilterItemPresenter extends GenericBindingPresenter<FilterItem, HorizontalFilterItemComponent, FilterRectBinding<HorizontalFilterItemComponent, FilterItem>> {

    @Override
    public void initView(View view) {
        super.initView(view);
        // Focus scaling is turned off, and the view is made focusable and clickable.
        setFocusScaleEnabled(false);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
    }

    @Override
    protected Class<FilterItem> getDataClass() {
        return FilterItem.class;
    }

    @Override
    public HorizontalFilterItemComponent createComponent() {
        return new HorizontalFilterItemComponent();
    }

    @Override
    protected FilterRectBinding<HorizontalFilterItemComponent, FilterItem> createBinding() {
        return new FilterRectBinding<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }

    @Override
    protected boolean bindData(FilterItem data) {
        super.bindData(data);
        // data is used without a null check, so bindData must receive a non-null item.
        getComponent().setText(data.strViewName);
        return true;
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);

        // State 1 sets selection on both the component and the root view, state 2 sets the dimmed
        // look, and any other state is left to the superclass.
        switch (state) {
            case 1:// 被选中
                getComponent().setSelectedState(getStateFlag(1));
                getRootView().setSelected(getStateFlag(1));
                break;
            case 2:
                getComponent().setDimmed(getStateFlag(state));
                break;
        }
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo dtReportInfo = super.getDtReportInfo();
        if (dtReportInfo != null) return dtReportInfo;
        // The superclass report info wins; otherwise the item's own dtReportInfo is returned, or
        // null when no data is bound.
        if (getBinding() == null || getBinding().getData() == null) return null;

        // The guard checks getBinding().getData(), but the item returned here comes from getData2.
        FilterItem data = getData2();
        if (data == null) return null;
        return data.dtReportInfo;
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    protected String getReportKey() {
        // With bound data the key is the view name followed by hashCode, for example "Action" and
        // 42 give "Action42"; otherwise the superclass key is used.
        if (getBinding() == null || getBinding().getData() == null) return super.getReportKey();
        FilterItem data = getBinding().getData();
        return data != null ? data.strViewName + hashCode() : super.getReportKey();
    }

}
