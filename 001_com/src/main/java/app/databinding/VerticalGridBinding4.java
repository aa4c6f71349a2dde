/*
 * Holds references to a layout containing two vertical grids, four frame containers, a divider and
 * a barrier, with no bound variables. The constructor maps the views, clears the one binding tag
 * and requests a pass. That pass only resets the dirty flag, and onFieldChange always returns
 * false because nothing is observed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.ClippingVerticalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public class VerticalGridBinding4 extends ClippingGridBinding4 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 8 are found by id. Slot 0 has no entry here and is located through its binding
     * tag.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.first_grid, 1);
        sViewsWithIds.put(R.id.first_container, 2);
        sViewsWithIds.put(R.id.second_grid, 3);
        sViewsWithIds.put(R.id.divider_view, 4);
        sViewsWithIds.put(R.id.barrier, 5);
        sViewsWithIds.put(R.id.second_container, 6);
        sViewsWithIds.put(R.id.third_container, 7);
        sViewsWithIds.put(R.id.fourth_container, 8);
    }

    /**
     * Starts at -1, so hasPendingBindings is true from construction until the first pass clears
     * it.
     */
    private long mDirtyFlags = -1L;

    public VerticalGridBinding4(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9
                , sIncludes, sViewsWithIds));
    }
    private VerticalGridBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings
            ) {
        // Zero observable slots, since this binding registers no observables.
        super(bindingComponent, root, 0
                , ((Barrier) bindings[5])
                , ((AutoFrameLayout) bindings[6])
                , ((AutoFrameLayout) bindings[8])
                , ((ClippingVerticalScrollGridView) bindings[3])
                , ((AutoFrameLayout) bindings[7])
                , ((AutoFrameLayout) bindings[2])
                , ((AutoConstraintLayout) bindings[0])
                , ((ClippingVerticalScrollGridView) bindings[1])
                , ((android.view.View) bindings[4])
                );
        // Clears the binding tag that mapBindings used to locate this view.
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Returns true for any id and stores nothing, so setting a variable never affects the
        // views.
        return true;
    }
    @Override
    protected void executeBindings() {
        // Resetting the flag is the whole pass; no view is written.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets a non-zero flag so that hasPendingBindings reports a pending pass until the
            // pass runs.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
