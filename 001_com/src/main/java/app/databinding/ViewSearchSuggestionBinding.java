/*
 * Binds a search suggestion layout that has no binding expressions. It only locates the root and
 * twelve child views by id and hands the children to the superclass constructor. executeBindings
 * clears the pending flag without touching any view, so the binding's state is only whether a
 * first pass has run.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.search.utils.SearchRankListView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class ViewSearchSuggestionBinding extends SearchRankBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Every child is found by id, in slots 1 to 12; the root takes slot 0.
    */
   private static final SparseIntArray sViewsWithIds = new SparseIntArray();
   /**
    * Starts at -1, all bits set; the constructor's invalidateAll replaces it with 1.
    */
   private long mDirtyFlags = -1L;
   private final AutoConstraintLayout rootLayout;

   static {
      sViewsWithIds.put(R.id.searchRankHeaderIcon, 1);
      sViewsWithIds.put(R.id.searchRankHeaderTitle, 2);
      sViewsWithIds.put(R.id.searchRankIndicatorIcon, 3);
      sViewsWithIds.put(R.id.searchRankTitle, 4);
      sViewsWithIds.put(R.id.searchRankSubtitle, 5);
      sViewsWithIds.put(R.id.searchRankTabGrid, 6);
      sViewsWithIds.put(R.id.searchRankMoreButton, 7);
      sViewsWithIds.put(R.id.searchRankList, 8);
      sViewsWithIds.put(R.id.searchRankEmptyIcon, 9);
      sViewsWithIds.put(R.id.searchRankEmptyTitle, 10);
      sViewsWithIds.put(R.id.searchRankEmptySubtitle, 11);
      sViewsWithIds.put(R.id.searchRankLoading, 12);
   }

   public ViewSearchSuggestionBinding(DataBindingComponent bindingComponent, View root) {
      // mapBindings fills 13 slots: the root plus the twelve id-mapped views.
      this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
   }

   private ViewSearchSuggestionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // localFieldCount 0: nothing is observed. The casts must match the view type the layout puts
      // at each index.
      super(bindingComponent, root, 0, (NinePatchTextButton)bindings[7], (HorizontalScrollGridView)bindings[6], (TVCompatImageView)bindings[1], (TVCompatImageView)bindings[9], (TVCompatImageView)bindings[3], (TVCompatTextView)bindings[11], (TVCompatTextView)bindings[10], (TVCompatTextView)bindings[2], (TVCompatTextView)bindings[4], (TVCompatTextView)bindings[5], (TVLoadingView)bindings[12], (SearchRankListView)bindings[8]);
      this.rootLayout = (AutoConstraintLayout)bindings[0];
      this.rootLayout.setTag((Object)null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   @Override
   public boolean setVariable(int variableId, Object variable) {
      return true;
   }

   @Override
   protected void executeBindings() {
      // No view depends on any value, so a pass only clears the flags. After it,
      // hasPendingBindings returns false.
      synchronized(this) {
         this.mDirtyFlags = 0L;
      }

   }

   @Override
   public boolean hasPendingBindings() {
      synchronized(this) {
         if(this.mDirtyFlags != 0L) {
            return true;
         }
      }

      return false;
   }

   @Override
   public void invalidateAll() {
      synchronized(this) {
         // Bit 1 is the only bit ever set after construction. It just schedules one more empty
         // pass.
         this.mDirtyFlags = 1L;
      }

      this.requestRebind();
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }
}
