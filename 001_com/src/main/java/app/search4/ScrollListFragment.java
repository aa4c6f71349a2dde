/*
 * Single-row horizontal list unit built on ScrollListUnitView. createRootView reuses or inflates
 * its binding and configures the list once. Selection reads and writes go to the list view; before
 * the binding exists they return -1 or are ignored.
 */
package app.search4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.databinding.ScrollListUnitBinding;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.search.fragment.ScrollListUnitView;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.widget.gridview.GridLayoutManager;
import creator.ViewCreator;

public class ScrollListFragment extends ListUnitViewModel {

    private ScrollListUnitBinding binding;

    @Override
    public int getOldSelectedPosition() {
        return binding == null ? -1 : binding.listView.getSelectedPosition();
    }

    @Override
    public View createRootView(ViewGroup container) {
        Context context = container.getContext();
        binding = (ScrollListUnitBinding) ViewCreator.getInstance(context).createBinding(R.layout.scroll_list_unit);
        if(binding==null) {
            binding = ScrollListUnitBinding.inflate(LayoutInflater.from(context), container, false);
        }
        configureList(binding.listView);
        return binding.getRoot();
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        // Each bind sets the list's params to full width and wrap-content height.
        super.onBind(owner);
        if (binding != null) {
            ViewGroup.LayoutParams params = binding.listView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    @Override
    public void selectPosition(int position) {
        if (binding != null) {
            binding.listView.setSelectedPosition(position);
        }
    }

    /**
     * Measures once, adds 90 design px of extra layout space, and lays out one wrap-content row
     * with 36 design px spacing. Clipping is turned off, and descendants get focus before the list
     * itself.
     */
    protected void configureList(ScrollListUnitView listUnitView) {
        listUnitView.setAutoMeasureOnce(true);
        listUnitView.setExtraLayoutSpace(AutoDesignUtils.designpx2px(90.0f));

        listUnitView.setItemAnimator(null);
        listUnitView.setNumRows(1);
        listUnitView.setClipToPadding(false);
        listUnitView.setClipChildren(false);
        listUnitView.setRowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listUnitView.setFocusable(true);
        listUnitView.setFocusableInTouchMode(true);
        listUnitView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listUnitView.setHasFixedSize(false);

        listUnitView.setHorizontalSpacing(AutoDesignUtils.designpx2px(36.0f));
        // Assumes the view's layout manager is a GridLayoutManager; the cast throws if it is not.
        // Both calls pass true to let focus move out of the list.
        GridLayoutManager layoutManager = (GridLayoutManager) listUnitView.getLayoutManager();
        layoutManager.setFocusOutAllowed(true, true);
        layoutManager.setFocusOutSideAllowed(true);
    }
}
