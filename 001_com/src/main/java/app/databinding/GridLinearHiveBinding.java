/*
 * Holds three views of an inflated layout as final fields: a clipping horizontal scroll grid, an
 * AutoLinearLayout and a HiveView. The constructor hands the component, root and observed-field
 * count to ViewDataBinding, then stores each view. There is no variable to bind.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class GridLinearHiveBinding extends ViewDataBinding {
  public final ClippingHorizontalScrollGridView gridView;

  public final AutoLinearLayout linearLayout;

  public final HiveView hiveView;

  protected GridLinearHiveBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClippingHorizontalScrollGridView gridView, AutoLinearLayout linearLayout,
      HiveView hiveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gridView = gridView;
    this.linearLayout = linearLayout;
    this.hiveView = hiveView;
  }
}
