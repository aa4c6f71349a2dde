/*
 * Concrete binding for a content layout: a constraint root, two scroll grids, two image views and
 * a fading recycler view. The public constructor maps the inflated view tree into a six-slot
 * array, hands five slots to the parent and keeps slot 0 as the root. Nothing is bound to
 * variables, so a rebind only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class ContentGridBinding extends FadingGridBinding {

  @Nullable
  private static final IncludedLayouts includes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.contentFirstGridView, 1);
    sViewsWithIds.put(R.id.contentRecyclerView, 2);
    sViewsWithIds.put(R.id.contentFirstImageView, 3);
    sViewsWithIds.put(R.id.contentSecondImageView, 4);
    sViewsWithIds.put(R.id.contentSecondGridView, 5);
  }

  @NonNull
  private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public ContentGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includes, sViewsWithIds));
  }

  private ContentGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[1]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[3]
        , (com.tencent.qqlivetv.uikit.widget.TVCompatImageView) bindings[4]
        , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[5]
        , (com.lanvenex.video.widget.component.FadingClipRecyclerView) bindings[2]
        );
    this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Runs last, after every view field is assigned, and sets bit 0x1 so that hasPendingBindings
    // reports true until the first executeBindings pass.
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
