/*
 * Abstract holder for a layout with a content AutoConstraintLayout, a
 * ClippingHorizontalScrollGridView and a HiveView, kept in public final fields for direct access.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ScrollGridBinding12 extends ViewDataBinding {
  public final HiveView hiveView;
  public final AutoConstraintLayout contentLayout;
  public final ClippingHorizontalScrollGridView scrollGrid;

  /**
   * Subclasses pass the content layout, scroll grid and hive view in that order. Each is stored as
   * given.
   */
  protected ScrollGridBinding12(Object bindingComponent, View root, int localFieldCount,
                             AutoConstraintLayout contentLayout,
                             ClippingHorizontalScrollGridView scrollGrid, HiveView hiveView) {
    super(bindingComponent, root, localFieldCount);
    this.contentLayout = contentLayout;
    this.scrollGrid = scrollGrid;
    this.hiveView = hiveView;
  }
}
