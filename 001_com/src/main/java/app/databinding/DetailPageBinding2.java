/*
 * Abstract base binding for a detail page that keeps final references to eight views, including a
 * background image, a title, a loading indicator, a recycler view and a sticky header container,
 * plus a SearchViewModel variable. Concrete bindings pass the mapped views to the constructor in
 * its parameter order, and viewModel is protected so they can keep and read the model.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.search.SearchViewModel;

import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public abstract class DetailPageBinding2 extends ViewDataBinding {
   public final TVCompatImageView backgroundImage;
   public final TVCompatTextView titleText;
   public final TVLoadingView loadingView;
   public final DetailRecyclerView recyclerView;
   public final FocusSpecifiedAutoConstraintLayout contentLayout;
   public final StickyHeaderContainer stickyHeaderLayout;
   public final View emptyView;
   public final View footerView;
   protected SearchViewModel viewModel;

   /**
    * Each view is stored once in a final field, so a binding cannot be pointed at another view
    * after construction.
    */
   protected DetailPageBinding2(Object bindingComponent, View root, int localFieldCount, TVCompatImageView backgroundImage, TVCompatTextView titleText, TVLoadingView loadingView, DetailRecyclerView recyclerView, FocusSpecifiedAutoConstraintLayout contentLayout, StickyHeaderContainer stickyHeaderLayout, View emptyView, View footerView) {
      super(bindingComponent, root, localFieldCount);
      this.backgroundImage = backgroundImage;
      this.titleText = titleText;
      this.loadingView = loadingView;
      this.recyclerView = recyclerView;
      this.contentLayout = contentLayout;
      this.stickyHeaderLayout = stickyHeaderLayout;
      this.emptyView = emptyView;
      this.footerView = footerView;
   }
}
