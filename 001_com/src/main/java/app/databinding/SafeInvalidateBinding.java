/*
 * Concrete binding for a detail layout with no bound variables. The public constructor maps the
 * inflated views into a twelve-slot array, and the private one casts each slot to its view type
 * and hands all twelve to the BaseDetailBinding superclass. One dirty flag tracks pending work:
 * invalidateAll sets it and requests a rebind, and executeBindings only clears it, because there
 * is nothing to copy into the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatProgressBar;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateConstraintLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public class SafeInvalidateBinding extends BaseDetailBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // Maps each view id to its slot in the bindings array
  static {
    sViewsWithIds.put(R.id.titleText, 1);
    sViewsWithIds.put(R.id.iconImage, 2);
    sViewsWithIds.put(R.id.coverImage, 3);
    sViewsWithIds.put(R.id.coverText, 4);
    sViewsWithIds.put(R.id.progressBar, 5);
    sViewsWithIds.put(R.id.statusText, 6);
    sViewsWithIds.put(R.id.infoText, 7);
    sViewsWithIds.put(R.id.guideline, 8);
    sViewsWithIds.put(R.id.buttonLayout, 9);
    sViewsWithIds.put(R.id.firstButton, 10);
    sViewsWithIds.put(R.id.secondButton, 11);
  }

  /**
   * -1 sets every bit, so a pending rebind is reported until the first executeBindings runs.
   */
  private long dirtyFlags = -1L;

  public SafeInvalidateBinding(DataBindingComponent bindingComponent, View root) {
    // 12 is one more than the highest mapped slot, 11. Slot 0 is the root layout, which has no
    // entry in the id map.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if(dirtyFlags != 0L) {
        return true;
      }
      return false;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      dirtyFlags = 1L;
    }
    requestRebind();
  }

  private SafeInvalidateBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the superclass's parameter order, not in slot order: slot 3 (coverImage)
    // comes first and slot 0 (the root) third. A wrong type at any slot fails its cast with a
    // ClassCastException, but two same-typed slots swapped would go unnoticed.
    super(bindingComponent, root, 0, (NetworkImageView) bindings[3], (TVCompatTextView) bindings[4], (SafeInvalidateConstraintLayout) bindings[0], (TVCompatImageView) bindings[2], (PercentLinearLayout) bindings[9], (TVCompatTextView) bindings[7], (Guideline) bindings[8], (NinePatchTextButton) bindings[10], (TVCompatTextView) bindings[1], (TVCompatProgressBar) bindings[5], (NinePatchTextButton) bindings[11], (TVCompatTextView) bindings[6]);
    // mRoot is the root view. Its tag, used as a marker while the views were mapped, is cleared
    // before setRootTag attaches this binding to root.
    this.mRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts any id and keeps nothing, since there are no variables for executeBindings to apply.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    return false;
  }
}
