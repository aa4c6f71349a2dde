/*
 * Concrete binding for a button layout. mapBindings fills a four-slot array: slots 1 to 3 hold a
 * nine-patch text button, its text view and its image by id, and slot 0 holds the constraint root
 * kept privately here. The three views go to the parent, and with no observable fields or stored
 * variables a rebind only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class NinePatchButtonBinding4 extends ButtonImageBinding {

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.ninePatchButton, 1);
    sViewsWithIds.put(R.id.ninePatchButtonText, 2);
    sViewsWithIds.put(R.id.ninePatchButtonImage, 3);
  }

  @NonNull
  private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public NinePatchButtonBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, sViewsWithIds));
  }

  private NinePatchButtonBinding4(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // The parent's order is button, image, text, so slot 3 is passed before slot 2.
    super(bindingComponent, root, 0
        , (com.tencent.qqlivetv.widget.NinePatchTextButton) bindings[1]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[3]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[2]
        );
    this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x1 keeps hasPendingBindings true until the scheduled executeBindings clears the flags
      // to 0.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Stores nothing and returns true for any id.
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
