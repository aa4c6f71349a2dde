/*
 * Abstract base binding holding two final view references, a vertical scroll grid and a root
 * constraint layout; subclasses pass the grid first and the root second, matching the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.VerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class VerticalGridBinding10 extends ViewDataBinding {
   public final AutoConstraintLayout rootLayout;
   public final VerticalScrollGridView gridView;

   protected VerticalGridBinding10(Object bindingComponent, View root, int localFieldCount, VerticalScrollGridView gridView, AutoConstraintLayout rootLayout) {
      super(bindingComponent, root, localFieldCount);
      this.gridView = gridView;
      this.rootLayout = rootLayout;
   }
}
