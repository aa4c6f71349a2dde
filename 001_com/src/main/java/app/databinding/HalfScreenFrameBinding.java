/*
 * Concrete binding for a half-screen frame layout with no bound variables. The public constructor
 * maps the inflated views into a four-slot array, and the private one hands slots 1 to 3 to the
 * SolraNiaBinding superclass and keeps slot 0 as the outer frame. A single dirty flag tracks
 * whether a rebind is pending: invalidateAll sets it and requests a rebind, and executeBindings
 * clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.detail.solrania.HalfScreenContainerLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public class HalfScreenFrameBinding extends SolraNiaBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  // Maps each view id to its slot in the bindings array
  static {
    sViewsWithIds.put(R.id.innerFrame, 1);
    sViewsWithIds.put(R.id.halfScreenContainer, 2);
    sViewsWithIds.put(R.id.coverFrame, 3);
  }

  /**
   * Starts at -1, with every bit set, so hasPendingBindings reports true even before invalidateAll
   * has run.
   */
  private long dirtyFlags = -1L;

  private final TVCompatFrameLayout contentFrame;

  public HalfScreenFrameBinding(DataBindingComponent bindingComponent, View root) {
    // The size 4 is one more than the highest mapped slot, 3. Slot 0 has no id entry and ends up
    // as contentFrame.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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

  private HalfScreenFrameBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast must match the view type found at that slot, or construction fails with a
    // ClassCastException.
    super(bindingComponent, root, 0, (TVCompatFrameLayout) bindings[3], (HalfScreenContainerLayout) bindings[2], (TVCompatFrameLayout) bindings[1]);
    this.contentFrame = (TVCompatFrameLayout) bindings[0];
    this.contentFrame.setTag(null);
    setRootTag(root);
    // Marks the binding dirty at once, so the first rebind pass runs and clears the flag.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Returns true for any id and stores nothing, since executeBindings has no variable to apply.
    return true;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object,
      int fieldId) {
    return false;
  }
}
