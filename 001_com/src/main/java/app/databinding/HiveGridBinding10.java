/*
 * Concrete binding for a block layout of six hive views inside a constraint container. mapBindings
 * fills a seven-slot array: slot 0 becomes the container and slots 1 to 6 hold the views mapped by
 * id. The constructor passes these to the parent in the parent's argument order. There are no
 * observable fields and no stored variables, so executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class HiveGridBinding10 extends HiveBlockBinding {

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.blockFirstView, 1);
    sViewsWithIds.put(R.id.blockSecondView, 2);
    sViewsWithIds.put(R.id.blockThirdView, 3);
    sViewsWithIds.put(R.id.blockFourthView, 4);
    sViewsWithIds.put(R.id.blockFifthView, 5);
    sViewsWithIds.put(R.id.blockSixthView, 6);
  }

  private long mDirtyFlags = -1L;

  public HiveGridBinding10(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, sViewsWithIds));
  }

  private HiveGridBinding10(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    // Argument order follows the parent's parameters, not slot numbers: slot 3 comes first and
    // slot 1 last. Reordering here would hand views to the wrong fields.
    super(bindingComponent, root, 0
        , (com.lanvenex.video.hive.HiveView) bindings[3]
        , (com.lanvenex.video.hive.HiveView) bindings[4]
        , (com.lanvenex.video.hive.HiveView) bindings[5]
        , (com.lanvenex.video.hive.HiveView) bindings[6]
        , (com.lanvenex.video.hive.HiveView) bindings[2]
        , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        , (com.lanvenex.video.hive.HiveView) bindings[1]
        );
    this.containerLayout.setTag(null);
    setRootTag(root);
    // Sets bit 0x1 and requests the first rebind only after every field is assigned.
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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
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
