/*
 * Presenter for one search history entry: it shows Index.name in a SearchHistoryItemComponent
 * through a FilterRectBinding with a ColorPresenter for styling. The root view is focusable and
 * clickable and scales to 1.1 on focus. Report info comes from the base class first and falls back
 * to the entry's own dtReportInfo.
 */
package app.search.history;

import android.view.View;

import com.lanvenex.video.data.jce.tvChannelList.Index;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.search.searchhistory.SearchHistoryItemComponent;

import app.cardstyle.ColorPresenter;
import app.viewmodel2.GenericBindingPresenter;
import app.ui.filter.FilterRectBinding;

public class SearchHistoryItemCell extends GenericBindingPresenter<Index,
        SearchHistoryItemComponent, FilterRectBinding<SearchHistoryItemComponent, Index>> {

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Enables the scale returned by getFocusScale; without it the 1.1 value has no effect.
        setFocusScaleEnabled(true);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.setClickable(true);
    }

    @Override
    protected Class<Index> getDataClass() {
        return Index.class;
    }

    @Override
    public SearchHistoryItemComponent createComponent() {
        return new SearchHistoryItemComponent();
    }

    @Override
    protected FilterRectBinding<SearchHistoryItemComponent, Index> createBinding() {
        return new FilterRectBinding<>();
    }

    @Override
    public ColorPresenter createCssData() {
        return new ColorPresenter();
    }

    @Override
    protected boolean bindData(Index data) {
        // The result of super is ignored; binding is reported as successful for every Index, even
        // one with a null name.
        super.bindData(data);
        getComponent().setItemText(data.name);
        return true;
    }

    /**
     * The entry's dtReportInfo is used only when the base class returns null and the binding has a
     * component. It can still be null for entries built by
     * SearchHistoryViewModel.createHistoryItem when no upstream report data existed.
     */
    @Override
    public DTReportInfo getDtReportInfo() {
        DTReportInfo info = super.getDtReportInfo();
        if (info != null) {
            return info;
        }
        if (getBinding() != null && ((FilterRectBinding<?, ?>) getBinding()).getComponent() != null) {
            Index data = getData2();
            if (data == null) {
                return null;
            }
            return data.dtReportInfo;
        }
        return null;
    }

    @Override
    public float getFocusScale() {
        return 1.1f;
    }
}
