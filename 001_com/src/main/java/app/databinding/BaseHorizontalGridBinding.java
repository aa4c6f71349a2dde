/*
 * Base binding for a layout with one horizontal grid, plus static helpers that inflate that layout
 * and return the result cast to this type.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.ResourceIds2;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

public abstract class BaseHorizontalGridBinding extends ViewDataBinding {

  @NonNull
  public final HorizontalGridView gridView;

  protected BaseHorizontalGridBinding(Object _bindingComponent, View _root, int _localFieldCount
    , HorizontalGridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
  }
  /**
   * Delegates with the default binding component from DataBindingUtil.
   */
  public static BaseHorizontalGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BaseHorizontalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with a null parent and attachToParent false, so the root comes back detached and
    // the caller must add getRoot() to a view tree itself.
    return (BaseHorizontalGridBinding)ViewDataBinding.inflateInternal(inflater,
        ResourceIds2.horizontalGridLayout, null, false, bindingComponent);
  }
}
