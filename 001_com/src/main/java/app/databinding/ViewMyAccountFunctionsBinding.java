/*
 * Binds a layout whose root is itself a HorizontalScrollGridView, handed to the ScrollGridBinding6
 * parent as scrollGridView. There are no variables or observables, so the single dirty bit only
 * records that a pass is pending: it is set by invalidateAll and cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ViewMyAccountFunctionsBinding extends ScrollGridBinding6 {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No ids are mapped, since the only view is the root at slot 0.
     */
    private static final SparseIntArray sViewsWithIds = null;

    private long dirtyBits = -1;
    public ViewMyAccountFunctionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // A count of 1 gives an array holding only the root view.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ViewMyAccountFunctionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[0]
            );
        // The root's tag is cleared on scrollGridView itself, because that view is the root.
        this.scrollGridView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyBits = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            // The method returns true for every variable id, though none is handled.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyBits = 0;
        }
    }
}
