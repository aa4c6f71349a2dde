/*
 * Abstract base binding that holds three final view references for a horizontal row: a linear
 * layout, a clipping horizontal scroll grid and a HiveView title. Concrete bindings pass them in
 * constructor order, and callers reach them through the public fields.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public abstract class HorizontalGridBinding13 extends ViewDataBinding {
   public final AutoLinearLayout rowLayout;
   public final ClippingHorizontalScrollGridView gridView;
   public final HiveView titleView;

   protected HorizontalGridBinding13(Object bindingComponent, View root, int localFieldCount, AutoLinearLayout rowLayout, ClippingHorizontalScrollGridView gridView, HiveView titleView) {
      super(bindingComponent, root, localFieldCount);
      this.rowLayout = rowLayout;
      this.gridView = gridView;
      this.titleView = titleView;
   }
}
