/*
 * Holds a HiveView, a clipping horizontal grid and a constraint layout as final fields, set once
 * by a subclass constructor after ViewDataBinding is initialised.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class SearchBinding extends ViewDataBinding {
  @NonNull
  public final HiveView hiveView;

  @NonNull
  public final ClippingHorizontalScrollGridView gridView;

  @NonNull
  public final AutoConstraintLayout layout;

  /**
   * Each argument has a distinct type, so an out-of-order call does not compile.
   */
  protected SearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveView, ClippingHorizontalScrollGridView gridView, AutoConstraintLayout layout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveView = hiveView;
    this.gridView = gridView;
    this.layout = layout;
  }

}
