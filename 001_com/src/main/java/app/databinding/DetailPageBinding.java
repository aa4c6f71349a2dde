/*
 * Keeps a title text, a loading indicator, a detail recycler list and the enclosing constraint
 * layout as final fields. It also has a protected LeftNavSearchViewModel slot, which has no setter
 * in this class.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.search.LeftNavSearchViewModel;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.FocusSpecifiedAutoConstraintLayout;

public abstract class DetailPageBinding extends ViewDataBinding {
  protected LeftNavSearchViewModel scrollController;

  @NonNull
  public final TVCompatTextView title;

  @NonNull
  public final TVLoadingView loadingView;

  @NonNull
  public final DetailRecyclerView recyclerView;

  @NonNull
  public final FocusSpecifiedAutoConstraintLayout layout;

  /**
   * The superclass is constructed first with the binding component, root and observed-field count;
   * the four views are then fixed for the binding's lifetime.
   */
  protected DetailPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatTextView title, TVLoadingView loadingView, DetailRecyclerView recyclerView,
      FocusSpecifiedAutoConstraintLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.layout = layout;
  }

}
