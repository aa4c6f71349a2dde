/*
 * Binds a row layout made of a header HiveView and a horizontal grid, with no binding expressions.
 * The constructor maps three views by id, and the other methods only set and clear a pending-pass
 * flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class LinearGridBinding extends HorizontalGridBinding13 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * The ids fill slots 1 and 2; slot 0 is the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rowHeaderView, 1);
        sViewsWithIds.put(R.id.rowGridView, 2);
    }

    /**
     * All bits start set, so the binding counts as pending from creation until its first pass.
     */
    private long mDirtyFlags = -1L;

    public LinearGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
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
            // Any nonzero value marks a pass as pending; requestRebind then schedules it.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every id as set and stores nothing.
        return true;
    }

    private LinearGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 0, the root, becomes the AutoLinearLayout; slot 2 from rowGridView is the grid, and
        // slot 1 from rowHeaderView is the HiveView.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[0]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            );
        // Clears the mapping tag, attaches this binding to root, then schedules the first pass.
        this.rowLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object variable, int bindingComponentIndex) {
        switch (localFieldId) {
            default: 
                return false;
        }
    }
}
