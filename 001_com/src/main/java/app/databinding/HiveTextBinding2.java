/*
 * Binds a three-slot layout to HiveTextBinding. The AutoConstraintLayout root is slot 0, a
 * TVCompatTextView found by the display_layout id is slot 1, and a HiveView found by hv_last_watch
 * is slot 2. No variables are bound, so executeBindings only clears the flag that invalidateAll
 * sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveTextBinding2 extends HiveTextBinding {

  @Nullable private static final IncludedLayouts sIncludes = null;

  /**
   * Id table for slots 1 and 2. The root in slot 0 is located by its tag.
   */
  @Nullable private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  private long mDirtyFlags = -1L;

  static {
    sViewsWithIds.put(com.lanvenex.video.R.id.display_layout, 1);
    sViewsWithIds.put(com.lanvenex.video.R.id.hv_last_watch, 2);
  }

  public HiveTextBinding2(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private HiveTextBinding2(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Parent order is the HiveView from slot 2, then the root as contentLayout, then the text view
    // from slot 1.
    super(bindingComponent, root, 0
        , (HiveView) bindings[2]
        , (AutoConstraintLayout) bindings[0]
        , (TVCompatTextView) bindings[1]);
    // contentLayout is the root view, so its mapping tag is cleared before setRootTag attaches
    // this binding to it.
    this.contentLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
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
          // Bit 0x1 marks a pending full pass, and requestRebind schedules it.
          mDirtyFlags = 0x1L;
      }
      requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

}
