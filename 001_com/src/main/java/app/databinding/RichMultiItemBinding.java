/*
 * Binds a layout that is a single RichMultiItemLayout and passes it to RichLayoutBinding. There
 * are no variables or observed fields, so invalidateAll only sets bit 0x1 and requests a pass that
 * clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class RichMultiItemBinding extends RichLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null: the lone view is the tagged root in slot 0, so the array has one entry.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    public RichMultiItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private RichMultiItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no local field slots.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.statusbar.view.RichMultiItemLayout) bindings[0]
            );
        this.richLayout.setTag(null);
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
        // Returns true for every id without storing the value.
        return true;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is written to views; clearing the flag ends hasPendingBindings reporting
            // true.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
