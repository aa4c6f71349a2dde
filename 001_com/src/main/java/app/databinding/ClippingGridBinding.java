/*
 * Abstract binding holder for a layout with two clipping horizontal grids split by a divider view,
 * two HiveView slots and a constraint layout. It declares no variables or setters, and the
 * constructor only stores the views a concrete subclass passes in, so every field stays fixed for
 * the life of the binding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ClippingGridBinding extends ViewDataBinding {
  public final ClippingHorizontalScrollGridView leftGrid;

  public final TVCompatView divider;

  public final ClippingHorizontalScrollGridView rightGrid;

  public final HiveView hiveFirst;

  public final AutoConstraintLayout contentLayout;

  public final HiveView hiveSecond;

  /**
   * The grids and the HiveViews come in same-typed pairs, so swapping two of them would still
   * compile but wire the wrong view.
   */
  protected ClippingGridBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ClippingHorizontalScrollGridView leftGrid, TVCompatView divider,
      ClippingHorizontalScrollGridView rightGrid, HiveView hiveFirst,
      AutoConstraintLayout contentLayout, HiveView hiveSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftGrid = leftGrid;
    this.divider = divider;
    this.rightGrid = rightGrid;
    this.hiveFirst = hiveFirst;
    this.contentLayout = contentLayout;
    this.hiveSecond = hiveSecond;
  }
}
