/*
 * Abstract base binding that keeps final references to a panel's title and tips HiveViews, its
 * clipping horizontal scroll grid and its root constraint layout.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class HorizontalPanelBinding extends ViewDataBinding {
   public final HiveView titleView;
   public final AutoConstraintLayout rootLayout;
   public final ClippingHorizontalScrollGridView gridView;
   public final HiveView tipsView;

   /**
    * Views arrive in title, tips, grid, root order, which differs from the field order; subclasses
    * must follow this list.
    */
   protected HorizontalPanelBinding(Object bindingComponent, View root, int localFieldCount, HiveView titleView, HiveView tipsView, ClippingHorizontalScrollGridView gridView, AutoConstraintLayout rootLayout) {
      super(bindingComponent, root, localFieldCount);
      this.titleView = titleView;
      this.tipsView = tipsView;
      this.gridView = gridView;
      this.rootLayout = rootLayout;
   }
}
