/*
 * Holds two clipping horizontal grids, three HiveView items and a linear layout as final fields.
 * Static inflate helpers build the binding straight from R.layout.grid.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatLinearLayout;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class GridBinding extends ViewDataBinding {
  @NonNull
  public final ClippingHorizontalScrollGridView gridOne;

  @NonNull
  public final HiveView viewOne;

  @NonNull
  public final HiveView viewTwo;

  @NonNull
  public final HiveView viewThree;

  @NonNull
  public final TVCompatLinearLayout layout;

  @NonNull
  public final ClippingHorizontalScrollGridView gridTwo;

  protected GridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClippingHorizontalScrollGridView gridOne, HiveView viewOne, HiveView viewTwo,
      HiveView viewThree, TVCompatLinearLayout layout, ClippingHorizontalScrollGridView gridTwo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridOne = gridOne;
    this.viewOne = viewOne;
    this.viewTwo = viewTwo;
    this.viewThree = viewThree;
    this.layout = layout;
    this.gridTwo = gridTwo;
  }

  /**
   * Uses the default component held by DataBindingUtil, then delegates to the four-argument
   * overload.
   */
  @NonNull
  public static GridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and creates its binding; the cast narrows the result to
    // this type. With attachToRoot true the inflated view is added to root; otherwise root only
    // supplies layout parameters.
    return (GridBinding)ViewDataBinding.<GridBinding>inflateInternal(inflater, R.layout.grid, root, attachToRoot, component);
  }
}
