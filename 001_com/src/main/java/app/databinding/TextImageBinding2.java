/*
 * Binds a text-and-image layout: three child views go to its superclass, and the root container is
 * kept here because the superclass is not given slot 0. With no variables, binding reduces to
 * marking one dirty bit in the constructor and clearing it on the next pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class TextImageBinding2 extends TextImageLayoutBinding {
  private static final IncludedLayouts sIncludes = null;
  /**
   * These ids fill slots 1 to 3 and the root takes slot 0, so mapBindings is asked for 4 slots.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.Q, 1);
    sViewsWithIds.put(R.id.ze, 2);
    sViewsWithIds.put(R.id.L, 3);
  }
  private final AutoConstraintLayout container;

  private long mDirtyFlags = -1;

  public TextImageBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TextImageBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[3]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[1]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
        );
    // The root from slot 0 is held here and its tag cleared, since the superclass receives only
    // slots 1 to 3.
    this.container = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
    this.container.setTag(null);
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
    // Returns true for any id, though nothing is stored.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Zeroing the flags ends the pass; hasPendingBindings stays false until invalidateAll runs
    // again.
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
