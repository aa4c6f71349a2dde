/*
 * Binds a multi-item layout, a RichMultiItemLayout root plus nine child views found by id, to the
 * typed fields of its superclass. It has no variables or observables. The constructor maps the
 * views, clears the root's tag, and calls invalidateAll so one pass is scheduled. That pass only
 * clears the dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class RichMultiItemBinding2 extends RichItemLayoutBinding {
  private static final IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each entry maps a view id to its slot in the bindings array; slot 0 is the root, so slots
    // run 1 to 9 and the array needs 10 entries.
    sViewsWithIds.put(R.id.l5, 1);
    sViewsWithIds.put(R.id.h5, 2);
    sViewsWithIds.put(R.id.Eh, 3);
    sViewsWithIds.put(R.id.gj, 4);
    sViewsWithIds.put(R.id.y5, 5);
    sViewsWithIds.put(R.id.z5, 6);
    sViewsWithIds.put(R.id.extra_view, 7);
    sViewsWithIds.put(R.id.focus_bg_view, 8);
    sViewsWithIds.put(R.id.focus_holder_view, 9);
  }

  /**
   * All bits are set until the constructor's invalidateAll assigns 0x1; any nonzero value makes
   * hasPendingBindings return true.
   */
  private long mDirtyFlags = -1;

  public RichMultiItemBinding2(DataBindingComponent bindingComponent, View root) {
    // The 10 must cover the highest slot used by sViewsWithIds plus the root in slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private RichMultiItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 means no observable slots, matching an onFieldChange that always returns false. Child
    // views are passed in the superclass's parameter order, not in slot order.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[1]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[5]
        , (android.view.View) bindings[6]
        , (com.tencent.qqlivetv.statusbar.view.RichMultiItemLayout) bindings[0]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[3]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout) bindings[4]
        , (android.view.View) bindings[7]
        , (android.view.View) bindings[8]
        , (android.view.View) bindings[9]
        );
    // Only the root's tag is cleared, once mapBindings has found it.
    this.multiItemLayout.setTag(null);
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
    // Accepts any id and returns true without storing the value.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
