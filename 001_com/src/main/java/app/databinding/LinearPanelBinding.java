/*
 * Binds a three-row AutoLinearLayout panel whose first row is the tagged root and whose second and
 * third rows are found by id; all three are handed to the superclass. There are no variables or
 * observed fields, so a rebind only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public class LinearPanelBinding
        extends LinearBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // Slots 1 and 2 are found by id; slot 0 is the root.
        sViewsWithIds.put(R.id.secondRow, 1);
        sViewsWithIds.put(R.id.thirdRow, 2);
    }

    public LinearPanelBinding(DataBindingComponent bindings, View root) {
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
    }

    private LinearPanelBinding(DataBindingComponent bindings, View root, Object[] boundViews) {
        super(bindings, root, 0,(AutoLinearLayout) boundViews[0],(AutoLinearLayout) boundViews[1],(AutoLinearLayout) boundViews[2]);
        this.mFirstRow.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as handled while storing none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps hasPendingBindings true until executeBindings resets it.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
