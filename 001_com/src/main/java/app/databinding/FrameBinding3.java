/*
 * Abstract base binding whose single view is a TVCompatFrameLayout, stored once in a final field
 * for concrete bindings and callers to reach.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public abstract class FrameBinding3 extends ViewDataBinding {
   public final TVCompatFrameLayout frameLayout;

   protected FrameBinding3(Object bindingComponent, View root, int localFieldCount, TVCompatFrameLayout frameLayout) {
      super(bindingComponent, root, localFieldCount);
      this.frameLayout = frameLayout;
   }
}
