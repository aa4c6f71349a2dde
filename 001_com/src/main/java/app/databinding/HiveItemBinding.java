/*
 * Binds a layout whose root constraint layout holds three HiveView children located by id. It
 * declares no variables or observed fields, so mDirtyFlags only records whether the first binding
 * pass is still owed: the constructor invalidates, and the scheduled executeBindings clears the
 * flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveItemBinding extends HiveTripleBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids fill slots 1 to 3 of the array that mapBindings returns; slot 0 is absent from this
        // table and is cast to the root layout in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hive_top, 1);
        sViewsWithIds.put(R.id.hive_start, 2);
        sViewsWithIds.put(R.id.hive_end, 3);
    }
    private long mDirtyFlags;
    public HiveItemBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root plus the three views listed by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HiveItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed as 2, 3, 1 and then 0 to match the superclass constructor's parameter
        // order, with zero observed local fields.
        super(bindingComponent, root, 0
                , (HiveView) bindings[2]
                , (HiveView) bindings[3]
                , (HiveView) bindings[1]
                , (AutoConstraintLayout) bindings[0]
        );
        // -1L sets every bit, so the binding reads as pending until invalidateAll narrows the
        // flags to 0x1.
        this.mDirtyFlags = -1L;
        contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view is written; clearing the flags is what makes hasPendingBindings return false
        // after the first pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
