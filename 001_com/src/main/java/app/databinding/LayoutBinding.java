/*
 * Abstract base binding with one view, a root constraint layout stored once in a final field that
 * concrete bindings fill and callers read.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LayoutBinding extends ViewDataBinding {
   public final AutoConstraintLayout rootLayout;

   protected LayoutBinding(Object bindingComponent, View root, int localFieldCount, AutoConstraintLayout rootLayout) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
   }
}
