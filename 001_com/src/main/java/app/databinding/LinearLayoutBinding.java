/*
 * Binds a layout whose only view is an auto linear-layout root. On rebinds that carry bit 0, it
 * passes that root with true to ViewBindings.attachOrDetachWidget. mapBindings runs with 1 slot
 * and no id table, so the root in slot 0 is the only view found.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

import app.ui.ViewBindings;

public class LinearLayoutBinding extends LinearBinding2 {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = null;
  }

  public LinearLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private LinearLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (AutoLinearLayout) bindings[0]
        );
    this.layout.setTag(null);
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
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Nothing is stored, and every call returns true whatever the id.
    return true;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
        // Bit 0 is set by the initial all-ones flags and by invalidateAll. So the call runs on the
        // first bind and after each full invalidation, and is skipped when no bits are pending.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindings.attachOrDetachWidget(this.layout, true);
        }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
