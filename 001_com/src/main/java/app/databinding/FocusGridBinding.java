/*
 * Binds a layout whose root AutoConstraintLayout holds a HiveView and a
 * LeftFocusHorizontalGridView, and passes all three views to LeftFocusGridBinding. The public
 * constructor collects them into a slot array and the private one casts each slot to its declared
 * type. No variables or observed fields are bound, so a rebind only resets the single dirty bit
 * that invalidateAll sets.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FocusGridBinding extends LeftFocusGridBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.grid_bg, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.grid_view, 2);
    }

    public FocusGridBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FocusGridBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no local field slots, as nothing here is observed.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.LeftFocusHorizontalGridView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        // Removes the layout tag from the root once mapBindings has found it.
        this.contentLayout.setTag(null);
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
        // Returns true for any id without storing the value.
        return true;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to write to views; clearing the bit ends hasPendingBindings
            // reporting true.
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
