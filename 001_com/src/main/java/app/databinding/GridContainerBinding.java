/*
 * Holds references to a TVCompatConstraintLayout, a ClippingHorizontalGridView and a
 * TVCompatTextView from one layout, and declares no bound variables. The constructor forwards the
 * component, root and field count to ViewDataBinding and stores each view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.ClippingHorizontalGridView;

public abstract class GridContainerBinding extends ViewDataBinding {
  // views
  @NonNull
  public final TVCompatConstraintLayout rootLayout;

  @NonNull
  public final ClippingHorizontalGridView gridView;

  @NonNull
  public final TVCompatTextView titleView;

  protected GridContainerBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, TVCompatConstraintLayout rootLayout,
      ClippingHorizontalGridView gridView, TVCompatTextView titleView) {
    super(bindingComponent, root, localFieldCount);
    this.rootLayout = rootLayout;
    this.gridView = gridView;
    this.titleView = titleView;
  }
}
