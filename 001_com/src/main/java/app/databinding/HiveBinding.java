/*
 * Binds a layout with two HiveView children to HivePairBinding. The constraint root comes from
 * slot 0, while firstHiveView and secondHiveView are found by id into slots 1 and 2. It has no
 * variables, and its dirty mask only tracks one invalidate bit for the rebind cycle.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveBinding extends HivePairBinding {

    public HiveBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 3 slots: the root plus the two ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sNoCallback, sViewsWithIds));
    }
    private HiveBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0; the two HiveViews come before the root to match the base
        // constructor's parameters.
        super(bindingComponent, root, 0
            ,(HiveView) bindings[1]
            ,(HiveView) bindings[2]
            ,(AutoConstraintLayout) bindings[0]
            );
        this.constraintLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The single bit keeps hasPendingBindings true until the next executeBindings.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true without storing anything, whatever id or value is given.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass has no view to update; it only clears the mask.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    private static final ViewDataBinding.IncludedLayouts sNoCallback =  null;

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // The slot numbers here must match the casts in the private constructor: 1 is the first
        // HiveView and 2 the second.
        sViewsWithIds. put(R.id.firstHiveView, 1);
        sViewsWithIds.put(R.id.secondHiveView, 2);
    }
}
