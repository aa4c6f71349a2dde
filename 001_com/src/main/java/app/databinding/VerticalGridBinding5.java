/*
 * Holds the two views of one layout, an AutoLinearLayout container and the
 * ClippingVerticalGridView inside it, as final fields that a subclass sets once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.ClippingVerticalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class VerticalGridBinding5 extends ViewDataBinding {
  @NonNull
  public final AutoLinearLayout container;

  @NonNull
  public final ClippingVerticalGridView gridView;

  /**
   * The container comes first and the grid second, matching the field declaration order.
   */
  protected VerticalGridBinding5(Object _bindingComponent, View _root, int _localFieldCount,
      AutoLinearLayout container, ClippingVerticalGridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.gridView = gridView;
  }
}
