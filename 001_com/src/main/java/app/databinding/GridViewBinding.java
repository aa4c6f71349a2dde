/*
 * Holds a single typed reference to a horizontally scrolling grid view. The constructor forwards
 * the binding component, root and field count to ViewDataBinding and stores the view.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class GridViewBinding extends ViewDataBinding {

  // views
  @NonNull
  public final ClippingHorizontalScrollGridView gridView;

  protected GridViewBinding(Object bindingComponent, View root, int localFieldCount,
      ClippingHorizontalScrollGridView gridView) {
    super(bindingComponent, root, localFieldCount);
    this.gridView = gridView;
  }
}
