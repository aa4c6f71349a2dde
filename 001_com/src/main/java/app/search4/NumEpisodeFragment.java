/*
 * Paged horizontal list unit. It builds a fading-clip list whose PagingLayoutManager and
 * PageSpacingDecoration take their LineMetrics from the current UnitList. Focus events show or
 * hide the left and right background edges, depending on which page holds the focused item. When
 * scrolling stops, the selected NumEpisodeItemViewModel is refreshed. createRootView has to run
 * before onUnitsChanged or onItemFocused, because those use the manager and decoration without a
 * null check.
 */
package app.search4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.line.LineMetrics;
import app.databinding.FadingClipListBinding;
import app.refresh.Unit2;
import app.refresh.UnitList;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.component.ComponentItemListener;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.detail.view.PageListUnitBgComponent;
import com.tencent.qqlivetv.detail.vm.NumEpisodeItemViewModel;
import com.tencent.qqlivetv.widget.RecyclerView;
import creator.ViewCreator;
import widget.paging.PageSpacingDecoration;
import widget.paging.PagingLayoutManager;

import java.util.List;

public class NumEpisodeFragment extends ListUnitViewModel
{
    private FadingClipListBinding binding;
    private PagingLayoutManager layoutManager;
    private PageSpacingDecoration decoration;
    /**
     * Registered on the layout manager in createRootView; it passes each scroll-state change to
     * onScrollStateChanged.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
            NumEpisodeFragment.this.onScrollStateChanged(recyclerView, newState);
        }
    };
    /**
     * Registered as the layout manager's selection listener; each selected position goes to
     * onItemFocused.
     */
    private ComponentItemListener focusListener = new ComponentItemListener() {
        @Override
        public void onBindItem(RecyclerView parent, RecyclerView.ViewHolder vh, int position) {
            NumEpisodeFragment.this.onItemFocused(position);
        }
    };

    /**
     * The layout manager and the decoration get the same metrics, so paging and spacing agree.
     */
    private void applyData(LineMetrics lineMetrics) {
        layoutManager.setPageInfo(lineMetrics);
        decoration.setPageHelper(lineMetrics);
    }

    private final PageListUnitBgComponent bgComponent = new PageListUnitBgComponent();
    @Override
    protected View createRootView(ViewGroup container) {
        Context context = container.getContext();
        // Takes a binding from ViewCreator when it returns one, and inflates a new one otherwise.
        binding = (FadingClipListBinding) ViewCreator.getInstance(context).createBinding(R.layout.fading_clip_list);
        if (binding == null)
            binding = FadingClipListBinding.inflate(LayoutInflater.from(context), container, false);
        binding.hiveView.bind(bgComponent, null);

        binding.recyclerView.setItemAnimator(null);
        binding.recyclerView.setHasFixedSize(false);

        layoutManager = new PagingLayoutManager(container.getContext(), 0);
        layoutManager.addSelectionListener(focusListener);
        layoutManager.addScrollListener(scrollListener);
        // Minimum length is 90 design px converted to device pixels.
        layoutManager.setMinLength(AutoDesignUtils.designpx2px(90.0f));
        binding.recyclerView.setLayoutManager(layoutManager);

        // Starts with the LineMetrics instance; onUnitsChanged replaces it with the unit list's
        // metrics.
        decoration = new PageSpacingDecoration(LineMetrics.getInstance(), 0);

        // Each pass removes the decoration at index 0 until none are left, so the new decoration
        // is the only one.
        RecyclerView.ItemDecoration x;
        // The served RecyclerView throws past the last decoration instead of answering null.
         while(binding.recyclerView.getItemDecorationCount() > 0 && (x = binding.recyclerView.getItemDecorationAt(0)) != null) {
             // remove any existing decorations
             binding.recyclerView.removeItemDecoration(x);
         }
        binding.recyclerView.addItemDecoration(decoration);

        // Both edges start visible until the first focus event recomputes them.
        bgComponent.setRightVisible(true);
        bgComponent.setLeftVisible(true);
        return binding.getRoot();
    }

    @Override
    protected void selectPosition(int position) {
        // Before createRootView has run, the request is dropped.
        if (layoutManager == null) return;
        layoutManager.setSelectionPosition(position);
    }

    @Override
    protected void onUnitsChanged(List<Unit2> ls) {
        super.onUnitsChanged(ls);
        // Only a UnitList carries LineMetrics; any other list keeps the metrics applied before.
        if (ls instanceof UnitList) {
            LineMetrics info = ((UnitList) ls).getSourceInfo();
            applyData(info);
        }
    }

    /**
     * With 3 pages: page 0 hides the left edge, page 2 hides the right edge, and page 1 shows
     * both; a single page hides both.
     */
    public void onItemFocused(int position) {
        int pageIndex = layoutManager.getPageIndex(position);
        int pages = layoutManager.getPageCount();
        bgComponent.setLeftVisible(pageIndex != 0);
        bgComponent.setRightVisible(pageIndex != pages - 1);
    }

    public void onScrollStateChanged(androidx.recyclerview.widget.RecyclerView recyclerView, int scrollState) {
        // 0 is RecyclerView's idle state; the selected view can be null when it is not laid out,
        // and then nothing is refreshed.
        if (scrollState == 0) {
            int selectionPosition = layoutManager.getSelectionPosition();
            View selectedView = layoutManager.findViewByPosition(selectionPosition);
            if(selectedView!=null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(selectedView);
                if (vh instanceof ComponentViewHolder) {
                    TvViewModel vm = ((ComponentViewHolder) vh).getViewModel();
                    if (vm instanceof NumEpisodeItemViewModel) {
                        ((NumEpisodeItemViewModel) vm).refreshComponent();
                    }
                }
            }
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        if(layoutManager!=null) {
            // Selection is cleared after the base stop handling, when a layout manager exists.
            layoutManager.resetSelection();
        }
    }

    @Override
    protected int getOldSelectedPosition() {
        // Gives -1 before the root view has been created.
        return layoutManager == null ? -1 : layoutManager.getSelectionPosition();
    }
}
