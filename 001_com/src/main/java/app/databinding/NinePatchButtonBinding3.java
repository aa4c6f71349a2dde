/*
 * Binds a button layout with a nine-patch text button and a plain view under an auto
 * constraint-layout root. The superclass takes only the button and the view, so the root, in slot
 * 0 of the 3 slots mapped by mapBindings, is held in a private field here. The constructor clears
 * the root's lookup tag, stores this binding as its root tag and flags a full rebind. As there are
 * no variables, executeBindings only clears the flags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class NinePatchButtonBinding3 extends ButtonBinding {

  @Nullable
  private static final IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.nine_patch_button, 1);
    sViewsWithIds.put(R.id.button_compat_view, 2);
  }

  // views
  @NonNull
  private final AutoConstraintLayout mboundView0;

  public NinePatchButtonBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private NinePatchButtonBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 is nine_patch_button and slot 2 is button_compat_view, as set in the id table above.
    super(bindingComponent, root, 0
        , (NinePatchTextButton) bindings[1]
        , (TVCompatView) bindings[2]
        );
    this.mboundView0 = (AutoConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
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

  /**
   * Reads under the same lock as the writers, so it reports true from construction until the first
   * executeBindings.
   */
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
