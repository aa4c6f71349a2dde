/*
 * Concrete binding for a two-view title layout, a root constraint layout and a text view, mapped
 * from the inflated root and passed to TitleLayoutBinding. It binds no variables, so its flags
 * only track whether a pass is due after invalidateAll, and the pass itself touches no view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class TitleBinding extends TitleLayoutBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags = -1L;

   static {
      // view ids mapped to their index in the bindings array
      SparseIntArray viewIds = new SparseIntArray();
      sViewsWithIds = viewIds;
      viewIds.put(2131428225, 1);
   }

   public TitleBinding(DataBindingComponent bindingComponent, View root) {
      // Two slots: slot 1 comes from the id map, and slot 0 is found by its tag.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
   }

   private TitleBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
      super(bindingComponent, root, 0, (AutoConstraintLayout)views[0], (TVCompatTextView)views[1]);
      // Clears the tag that located this view during mapping.
      this.layout.setTag((Object)null);
      this.setRootTag(root);
      // Schedules the first binding pass, which here only clears the flag.
      this.invalidateAll();
   }

   @Override
   protected void executeBindings() {
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if (this.mDirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // With no observed fields, nothing can change in a way that calls for a rebind.
      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         this.mDirtyFlags = 1L;
      }
      this.requestRebind();
   }

   @Override
   public boolean setVariable(int variableId, Object value) {
      return true;
   }
}
