/*
 * Binds a layout whose root is a single HiveView with no variables or observables; it only wires
 * the root into the base class and tracks the pending state that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class SingleHiveBinding extends HiveViewBinding {

    private static  final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static  final SparseIntArray sViewsWithIds;

    static {
        // A null id map plus an array size of 1 in mapBindings leaves the root, at index 0, as the
        // only bound view.
        sViewsWithIds = null;
    }

    private long mDirtyFlags = -1L;

    public SingleHiveBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(final int variableId, @Nullable final Object variable)  {
        // Any variable id is accepted by returning true, and nothing is stored.
        return true;
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags is the whole binding pass, which makes hasPendingBindings false until
        // invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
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
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    private SingleHiveBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root, final Object[] bindings) {
        // 0 observable slots, so onFieldChange has no case to handle.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[0]
            );
        this.hiveView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
