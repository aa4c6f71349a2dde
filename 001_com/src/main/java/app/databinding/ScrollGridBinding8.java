/*
 * Binds a layout consisting solely of a ClippingHorizontalScrollGridView, which is both the root
 * and the only mapped view, handing it to GridViewBinding. Nothing is bound into it. invalidateAll
 * sets one dirty bit, executeBindings only clears it, and setVariable and onFieldChange ignore
 * their arguments.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;

public class ScrollGridBinding8 extends GridViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null because there are no id-only views. With the root alone, mapBindings needs one slot.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // binding
    private long mDirtyFlags = -1L;


    public ScrollGridBinding8(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private ScrollGridBinding8(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ClippingHorizontalScrollGridView) bindings[0]);
        // Clears the binding tag on the grid view; setRootTag then stores this binding on that
        // same view.
        this.gridView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for every id without storing the value.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the bit makes hasPendingBindings false until the next invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
