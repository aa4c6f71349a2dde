/*
 * Binds a layout of a vertical scroll grid inside a constraint layout, with no binding
 * expressions. The constructor maps two views, and the other methods only track a pending-pass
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

public class VerticalGridBinding11 extends VerticalGridBinding10 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The grid fills slot 1; slot 0 is the root.
        sViewsWithIds.put(R.id.verticalGridView, 1);
    }

    /**
     * All bits start set until the first pass clears them.
     */
    private long mDirtyFlags = -1L;

    public VerticalGridBinding11(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root and the grid.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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
        // Returns true for any id and stores nothing.
        return true;
    }

    private VerticalGridBinding11(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Slot 1 is the grid and slot 0, the root, is the constraint layout, matching the parent's
        // parameter order.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.VerticalScrollGridView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        // Clears the mapping tag, attaches the binding to root and schedules the first pass.
        this.rootLayout.setTag(null);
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
