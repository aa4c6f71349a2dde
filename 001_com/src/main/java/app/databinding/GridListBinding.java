/*
 * Binds a layout with a VMTXLinearLayout root, a horizontal scroll grid, a frame layout and three
 * clipping grids, and passes each of them to the VmtxGridBinding parent. The id table tells
 * mapBindings which array slot each view fills, and the private constructor casts the slots in the
 * parent's order. It binds no variables or observables, so executeBindings only clears the flag
 * that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class GridListBinding extends VmtxGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps each view id to a bindings-array slot; slot 0 is cast below to the root layout type and
     * needs no entry.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.horizontal_grid, 1);
        sViewsWithIds.put(R.id.frame_layout, 2);
        sViewsWithIds.put(R.id.grid_one, 3);
        sViewsWithIds.put(R.id.grid_two, 4);
        sViewsWithIds.put(R.id.grid_three, 5);
    }

    public GridListBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private GridListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observed fields. The slot indices must match the id table, since a mismatch fails the
        // casts at runtime.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[1]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[3]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[4]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[5]
            , (com.tencent.qqlivetv.windowplayer.module.vmtx.widget.VMTXLinearLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout) bindings[2]
            );
        // Clears the root's binding tag before setRootTag attaches this binding to it.
        this.vmtxLayout.setTag(null);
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
}
