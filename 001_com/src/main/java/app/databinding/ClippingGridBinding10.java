/*
 * Concrete binding for a three-view layout: a root constraint layout, a hive view and a clipping
 * horizontal scroll grid. The public constructor maps the inflated hierarchy into a three-slot
 * array and passes the cast views to ScrollGridBinding12. No variables or expressions are bound,
 * so each binding pass only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ClippingGridBinding10 extends ScrollGridBinding12 {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   /**
    * Starts with every bit set; the constructor's invalidateAll replaces it with 1, and each
    * binding pass resets it to 0.
    */
   private long mDirtyFlags = -1L;

   static {
      // view ids mapped to their index in the bindings array
      SparseIntArray viewIds = new SparseIntArray();
      sViewsWithIds = viewIds;
      viewIds.put(2131427938, 1);
      sViewsWithIds.put(2131427850, 2);
   }

   public ClippingGridBinding10(DataBindingComponent bindingComponent, View root) {
      // Slots 1 and 2 come from the id map, so slot 0 is the only one found by its tag.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
   }

   private ClippingGridBinding10(DataBindingComponent bindingComponent, View root, Object[] views) {
      super(bindingComponent, root, 0, (AutoConstraintLayout)views[0], (ClippingHorizontalScrollGridView)views[2], (HiveView)views[1]);
      // Clears the tag that located this view during mapping.
      this.contentLayout.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   protected void executeBindings() {
      // Nothing is bound, so a pass only clears the flag, and hasPendingBindings then returns
      // false until the next invalidateAll.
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
      return true;
   }
}
