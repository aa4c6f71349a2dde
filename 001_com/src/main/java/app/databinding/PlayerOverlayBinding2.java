/*
 * Binds a player overlay layout and fills BaseFocusListBinding with its thirteen views. The public
 * constructor asks ViewDataBinding.mapBindings to walk the view tree into a thirteen-slot array.
 * The private constructor casts each slot to its view type, clears the tag of the root frame,
 * registers the binding on the root and marks it dirty. No variables or observable fields are
 * tracked, so a rebind only clears the dirty flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class PlayerOverlayBinding2 extends BaseFocusListBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private long mDirtyFlags = -1;

  // view ids mapped to their index in the bindings array
  static {
    sViewsWithIds.put(R.id.loadingView, 1);
    sViewsWithIds.put(R.id.titleText, 2);
    sViewsWithIds.put(R.id.tipText, 3);
    sViewsWithIds.put(R.id.hiveView, 4);
    sViewsWithIds.put(R.id.hiveLabelText, 5);
    sViewsWithIds.put(R.id.barrier, 6);
    sViewsWithIds.put(R.id.scrollGrid, 7);
    sViewsWithIds.put(R.id.bottomTitleText, 8);
    sViewsWithIds.put(R.id.bottomTipText, 9);
    sViewsWithIds.put(R.id.frameContainer, 10);
    sViewsWithIds.put(R.id.frameDivider, 11);
    sViewsWithIds.put(R.id.dividerView, 12);
  }

  public PlayerOverlayBinding2(DataBindingComponent bindingComponent, View root) {
    // The count of 13 must be one more than the highest slot in sViewsWithIds, 12; a smaller count
    // would leave no room for the divider view at slot 12.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, includes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1;
    }
    // Schedules executeBindings for a later pass instead of running it now.
    requestRebind();
  }

  @Override
  public boolean setVariable(int localFieldId, Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return false;
    }
    return false;
  }

  private PlayerOverlayBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      // The casts follow the order of the base constructor's parameters, not the slot numbers. For
      // example, the Barrier from slot 6 comes first and the focus frame from slot 0 fifth.
      // Changing an id's slot in the static block means changing the index used here too.
      super(bindingComponent, root, 0
          , (androidx.constraintlayout.widget.Barrier) bindings[6]
          , (com.lanvenex.video.hive.HiveView) bindings[4]
          , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[5]
          , (android.view.View) bindings[12]
          , (com.tencent.qqlivetv.widget.InternalFocusFrameLayout) bindings[0]
          , (com.tencent.qqlivetv.uikit.widget.TVLoadingView) bindings[1]
          , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[7]
          , (android.view.View) bindings[11]
          , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[10]
          , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
          , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[9]
          , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[8]
          , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
          );
      this.focusFrame.setTag(null);
      setRootTag(root);
      // Sets mDirtyFlags to 1 and requests a rebind, so hasPendingBindings stays true until that
      // pass runs.
      invalidateAll();
  }
}
