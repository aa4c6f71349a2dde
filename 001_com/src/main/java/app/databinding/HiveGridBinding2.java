/*
 * Gives typed access to two HiveView instances and a clipping horizontal scroll grid from one
 * inflated layout. The constructor passes the component, root and observed-field count to
 * ViewDataBinding before storing each view.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public abstract class HiveGridBinding2 extends ViewDataBinding {
  public final HiveView hiveViewFirst;

  public final HiveView hiveViewSecond;

  public final ClippingHorizontalScrollGridView gridView;

  protected HiveGridBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView hiveViewFirst, HiveView hiveViewSecond,
      ClippingHorizontalScrollGridView gridView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hiveViewFirst = hiveViewFirst;
    this.hiveViewSecond = hiveViewSecond;
    this.gridView = gridView;
  }
}
