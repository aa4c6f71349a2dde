/*
 * Concrete binding for a nine-view card: seven constraint layouts, one of them the root, plus a
 * text view and an image view, mapped from the inflated root and passed to MultiLayoutBinding. No
 * variables are bound, so invalidateAll only raises a dirty bit, and each binding pass clears that
 * bit without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ItemCardBinding extends MultiLayoutBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   /**
    * Starts with all bits set until the constructor's invalidateAll sets it to 1.
    */
   private long mDirtyFlags = -1L;

   static {
      // view ids mapped to their index in the bindings array
      SparseIntArray viewIds = new SparseIntArray();
      sViewsWithIds = viewIds;
      viewIds.put(2131427548, 1);
      sViewsWithIds.put(2131427574, 2);
      sViewsWithIds.put(2131427577, 3);
      sViewsWithIds.put(2131427581, 4);
      sViewsWithIds.put(2131427575, 5);
      sViewsWithIds.put(2131427578, 6);
      sViewsWithIds.put(2131427579, 7);
      sViewsWithIds.put(2131427580, 8);
   }

   public ItemCardBinding(DataBindingComponent bindingComponent, View root) {
      // Nine slots: 1 to 8 come from the id map, which leaves slot 0 for the view found by its
      // tag.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
   }

   private ItemCardBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
      super(bindingComponent, root, 0, (TVCompatTextView)views[1], (AutoConstraintLayout)views[2], (AutoConstraintLayout)views[5], (AutoConstraintLayout)views[3], (AutoConstraintLayout)views[6], (AutoConstraintLayout)views[7], (AutoConstraintLayout)views[0], (TVCompatImageView)views[8], (AutoConstraintLayout)views[4]);
      // Clears the tag that located this view during mapping.
      this.sixthLayout.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   protected void executeBindings() {
      // The layout has no expressions, so a pass only clears the flag, and hasPendingBindings
      // returns false until the next invalidateAll.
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
      // No variables exist here; every id is reported as handled and the value is dropped.
      return true;
   }
}
