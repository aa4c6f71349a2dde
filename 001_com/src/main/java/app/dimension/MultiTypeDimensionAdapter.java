/*
 * Binds dimension options to one of four presenters, picked for the whole list by three mode
 * flags, and after each bind passes position-based state to the presenter: highlight and extra
 * width for the square tile, first/last flags for the curve and media item presenters. Callers set
 * the flags, indexes and span count before the list binds; changing a mode flag changes the view
 * type of every position.
 */
package app.dimension;

import android.view.ViewGroup;

import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.arch.viewmodels.MultiTabsListMediaItemViewModel;

import java.util.List;

import app.ui.BaseListAdapter;

import app.ui.logotext.LogoTextCurveH56Presenter;
import app.ui.logotext.LogoTextRectW80H80Presenter;
import app.ui.logotext.DimensionMenuPresenter;

import app.viewmodel2.GenericBindingPresenter;

public class MultiTypeDimensionAdapter extends BaseListAdapter<DimensionOption> {

    protected boolean expanded;
    protected boolean highlighted;
    protected boolean selectable;

    /**
     * -1 matches no position, so until these are set no tile is highlighted or widened.
     */
    protected int selectedIndex = -1;
    protected int focusIndex = -1;
    protected int spanCount = 0;

    public MultiTypeDimensionAdapter() {
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    @Override
    public ComponentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GenericBindingPresenter viewModel = null;
        // View types come from getItemViewType: 1 curve, 2 menu, 3 square tile, anything else the
        // media item view model.
        switch (viewType) {
            case 1:
                viewModel = new LogoTextCurveH56Presenter();
                break;
            case 2:
                viewModel = new DimensionMenuPresenter();
                break;
            case 3:
                viewModel = new LogoTextRectW80H80Presenter();
                break;
            default:
                viewModel = new MultiTabsListMediaItemViewModel();
                break;
        }
        viewModel.onCreateView(parent);
        return new ComponentViewHolder(viewModel);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setExpanded(boolean isExpanded) {
        expanded = isExpanded;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setHighlighted(boolean isHighlighted) {
        highlighted = isHighlighted;
    }

    public void setSpanCount(int count) {
        spanCount = count;
    }

    public void setFocusIndex(int index) {
        focusIndex = index;
    }

    @Override
    public void bindViewHolder(ComponentViewHolder holder, int position, List<Object> payloads) {
        // The base bind runs first, so the position state below is applied after the data binding.
        super.bindViewHolder(holder, position, payloads);
        if (holder == null) {
            return;
        }
        ItemViewModel viewModel = holder.getViewModel();
        if (viewModel instanceof LogoTextRectW80H80Presenter) {
            LogoTextRectW80H80Presenter presenter = (LogoTextRectW80H80Presenter)viewModel;
            // With selectedIndex 4 only position 4 is highlighted; focusIndex works the same way
            // for the extra width, which also takes the span count.
            boolean isSelected = (position == selectedIndex);
            presenter.setHighlight(isSelected);
            boolean hasLongWord = (position == focusIndex);
            presenter.setExtraWidth(hasLongWord, spanCount);
        } else if (viewModel instanceof MultiTabsListMediaItemViewModel) {
            MultiTabsListMediaItemViewModel presenter = (MultiTabsListMediaItemViewModel)viewModel;
            // In a one-item list position 0 is both first and last, so both flags are true.
            boolean isFirst = (position == 0);
            boolean isLast = (position == getItemCount() - 1);
            presenter.setFocusState(isFirst, isLast);
        } else if(viewModel instanceof LogoTextCurveH56Presenter) {
            LogoTextCurveH56Presenter presenter = (LogoTextCurveH56Presenter)viewModel;
            boolean isFirst = (position == 0);
            boolean isLast = (position == getItemCount() - 1);
            presenter.setSelectedState(isFirst, isLast);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Selectable outranks highlighted, which outranks expanded; with selectable and expanded
        // both set, every position gets type 3.
        if (isSelectable()) {
            return 3;
        } else if (isHighlighted()) {
            return 2;
        } else if (isExpanded()) {
            return 1;
        } else {
            return 0;
        }
    }
}
