/*
 * Binds a layout with a root focus layout and four child views to the typed fields of its
 * superclass. It has no variables, so rebinding only sets and clears one dirty bit. The
 * constructor collects the five views with mapBindings, passes them up, and calls invalidateAll so
 * that a first pass is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class HiveButtonBinding extends FirstFocusLayoutBinding {
  private static final IncludedLayouts sIncludes = null;
  /**
   * Maps each view id to its slot in the bindings array. Slot 0 holds the root, so slots 1 to 4
   * plus the root give the size of 5 passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.Kl, 1);
    sViewsWithIds.put(R.id.ib, 2);
    sViewsWithIds.put(R.id.db, 3);
    sViewsWithIds.put(R.id.H6, 4);
  }

  /**
   * Starts with every bit set, so hasPendingBindings is true even before the constructor's
   * invalidateAll narrows it to 0x1.
   */
  private long mDirtyFlags = -1;

  public HiveButtonBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private HiveButtonBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.tencent.qqlivetv.widget.autolayout.SpecifiedViewFirstFocusAutoFrameLayout) bindings[0]
        , (com.lanvenex.video.hive.HiveView) bindings[4]
        , (com.lanvenex.video.hive.HiveView) bindings[3]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[2]
        , (com.tencent.qqlivetv.widget.NinePatchTextButton) bindings[1]
        );
    this.firstFocusLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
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
  public boolean setVariable(int variableId, Object variable) {
    // Reports success for any id without storing anything, since this binding declares no
    // variables.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is the whole pass: no view is written, and hasPendingBindings stays false
    // until invalidateAll runs again.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
