/*
 * Abstract base binding that holds two final view references, a root constraint layout and a text
 * view, which concrete bindings set once in the constructor and callers read directly.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class TextLayoutBinding extends ViewDataBinding {
   public final AutoConstraintLayout rootLayout;
   public final TVCompatTextView textView;

   protected TextLayoutBinding(Object bindingComponent, View root, int localFieldCount, AutoConstraintLayout rootLayout, TVCompatTextView textView) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.textView = textView;
   }
}
