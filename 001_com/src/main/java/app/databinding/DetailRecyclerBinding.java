/*
 * Binds the detail page layout to DetailFragmentBinding. mapBindings fills a 12-slot array from
 * the root view, and the constructor passes all twelve slots, the root included, to the parent as
 * typed views. Nothing is bound or observed, so mDirtyFlags only tracks a pending pass that
 * executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.detail.view.DetailRecyclerView;
import com.tencent.qqlivetv.detail.view.sticky.StickyHeaderContainer;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class DetailRecyclerBinding extends DetailFragmentBinding {

  @Nullable private static final IncludedLayouts sIncludes = null;

  /**
   * Gives slots 1 to 11 by view id. Slot 0, the root, has no entry and is found from its layout
   * tag.
   */
  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  /**
   * Starts with all bits set. invalidateAll narrows it to 0x1, and executeBindings resets it to
   * zero.
   */
  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(com.lanvenex.video.R.id.loading_progress, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.sticky_container, 2);
    sViewsWithIds.put(com.lanvenex.video.R.id.vertical_grid_view, 3);
    sViewsWithIds.put(com.lanvenex.video.R.id.right_detail_panel, 4);
    sViewsWithIds.put(com.lanvenex.video.R.id.right_column_view, 5);
    sViewsWithIds.put(com.lanvenex.video.R.id.header_divider, 6);
    sViewsWithIds.put(com.lanvenex.video.R.id.detail_header, 7);
    sViewsWithIds.put(com.lanvenex.video.R.id.selected_bg, 8);
    sViewsWithIds.put(com.lanvenex.video.R.id.bg_decoration, 9);
    sViewsWithIds.put(com.lanvenex.video.R.id.error_view, 10);
    sViewsWithIds.put(com.lanvenex.video.R.id.no_data_sticky, 11);
  }

  public DetailRecyclerBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private DetailRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow DetailFragmentBinding's parameter order: slot 3 goes first and the slot-0
    // root is seventh. Reordering would assign the parent's fields the wrong views or throw on a
    // cast.
    super(bindingComponent, root, 0
        , (View) bindings[3]
        , (TVCompatTextView) bindings[10]
        , (View) bindings[1]
        , (DetailRecyclerView) bindings[6]
        , (TVCompatView) bindings[2]
        , (DetailRecyclerView) bindings[5]
        , (AutoConstraintLayout) bindings[0]
        , (View) bindings[8]
        , (TVLoadingView) bindings[11]
        , (StickyHeaderContainer) bindings[7]
        , (TVCompatTextView) bindings[4]
        , (HiveView) bindings[9]);
    // Slot 4, which the parent exposes as subtitleText, is the only child whose tag is cleared
    // here.
    this.subtitleText.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 and schedules the first pass. Until that pass runs, hasPendingBindings returns
    // true.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        // No view values to apply, so a pass just resets the flags under the lock.
        mDirtyFlags = 0x0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
      synchronized(this) {
          return mDirtyFlags != 0x0L;
      }
  }

  @Override
  public void invalidateAll() {
      synchronized(this) {
          mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Returns true for every id without keeping the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
