/*
 * Concrete binding for an eight-view layout, six HiveView instances and two constraint layouts,
 * mapped from the inflated root and handed to HiveGridBinding13. It binds no variables. Its only
 * binding work, triggered by the constructor or by invalidateAll, gives sixthHive a rounded
 * background whose color and corner radius come from app resources.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import app.ui.ViewBindings;

public class HiveViewsBinding2 extends HiveGridBinding13 {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   private static final SparseIntArray sViewsWithIds;
   private long mDirtyFlags = -1L;

   static {
      // view ids mapped to their index in the bindings array
      SparseIntArray viewIds = new SparseIntArray();
      sViewsWithIds = viewIds;
      viewIds.put(2131427764, 2);
      sViewsWithIds.put(2131427936, 3);
      sViewsWithIds.put(2131428314, 4);
      sViewsWithIds.put(2131427998, 5);
      sViewsWithIds.put(2131428065, 6);
      sViewsWithIds.put(2131427759, 7);
   }

   public HiveViewsBinding2(DataBindingComponent bindingComponent, View root) {
      // Eight slots: 2 to 7 come from the id map, and 0 and 1 are found by their tags.
      this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
   }

   private HiveViewsBinding2(DataBindingComponent bindingComponent, View root, Object[] views) {
      super(bindingComponent, root, 0, (HiveView)views[4], (HiveView)views[3], (HiveView)views[5], (HiveView)views[6], (AutoConstraintLayout)views[0], (AutoConstraintLayout)views[2], (HiveView)views[7], (HiveView)views[1]);
      // Clears the lookup tags on the views that were found through them rather than by id.
      this.leftLayout.setTag((Object)null);
      this.sixthHive.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   protected void executeBindings() {
      long dirtyFlags;
      synchronized(this) {
         dirtyFlags = this.mDirtyFlags;
         this.mDirtyFlags = 0L;
      }
      // Bit 1 is set only by invalidateAll, so the background is applied once after construction
      // and again after each later invalidateAll, not on every pass.
      if ((dirtyFlags & 1L) != 0L) {
         HiveView view = this.sixthHive;
         // The color and radius are read through the view's resources at bind time rather than
         // cached in the binding.
         ViewBindings.setRoundBackground(view, ViewDataBinding.getColorFromResource(view, com.lanvenex.video.R.color.panel_background),
               this.sixthHive.getResources().getInteger(com.lanvenex.video.R.integer.panel_corner_radius), 0.0F);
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
      // Zero local fields were passed to the superclass, so there is no observed field to react
      // to.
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
      // Stores nothing and reports every id as handled.
      return true;
   }
}
