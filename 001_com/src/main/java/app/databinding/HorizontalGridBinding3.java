/*
 * Abstract binding that keeps final references to a horizontal scroll grid, a vertical grid, a
 * title text view and their container layout. Concrete subclasses supply the views to the
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

public abstract class HorizontalGridBinding3 extends ViewDataBinding {
   public final AutoConstraintLayout container;
   public final HorizontalScrollGridView horizontalGrid;
   public final TVCompatTextView titleText;
   public final VerticalGridView verticalGrid;

   /**
    * Argument order is horizontalGrid, verticalGrid, titleText, container; subclasses must pass
    * the views in this order.
    */
   protected HorizontalGridBinding3(Object bindingComponent, View root, int localFieldCount, HorizontalScrollGridView horizontalGrid, VerticalGridView verticalGrid, TVCompatTextView titleText, AutoConstraintLayout container) {
      super(bindingComponent, root, localFieldCount);
      this.horizontalGrid = horizontalGrid;
      this.verticalGrid = verticalGrid;
      this.titleText = titleText;
      this.container = container;
   }
}
