/*
 * Binds a layout that has no variables or observables, so a rebind never changes a view. The
 * constructor finds three views through mapBindings and passes two of them to ButtonLayoutBinding.
 * The only state is the dirty flag: invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reports it in between.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

public class ButtonPanelBindingImpl extends ButtonLayoutBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the bindings array, and slot 0 is kept for the root view, so
        // mapBindings is sized 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.Cd, 1);
        sViewsWithIds.put(R.id.ml, 2);
    }
    // views
    private final com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout rootLayout;

    public ButtonPanelBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ButtonPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.NinePatchTextButton) bindings[1]
            , (com.tencent.qqlivetv.uikit.widget.TVCompatView) bindings[2]
            );
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        // Clears the marker tag that mapBindings matched on the root, then setRootTag records this
        // binding on the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // rebind
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, the pass only marks the binding clean.
            this.dirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id but stores nothing, because the layout declares no variables.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is replaced, not OR-ed; hasPendingBindings only tests for nonzero, so any
            // nonzero value works.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long dirtyFlags = -1L;
}
