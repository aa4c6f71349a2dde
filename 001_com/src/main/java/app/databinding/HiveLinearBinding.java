/*
 * Binds a layout whose root is a linear layout holding a hive view and a constraint container,
 * with no variables or observables. The two children are found by id at indices 1 and 2, and the
 * root at index 0; all three are passed to the superclass. The constructor clears the root's
 * binding tag and schedules one pass, which only clears the pending bit, so hasPendingBindings
 * turns false after it runs.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout;

public class HiveLinearBinding extends ConstraintLinearBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;

    public HiveLinearBinding(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag. It is used just to report pending work until executeBindings
            // runs.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Returns true for any id while storing nothing.
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.linearHive, 1);
        sparseIntArray.put(R.id.constraintContainer, 2);
    }

    private HiveLinearBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The root at index 0 doubles as linearLayout, so its binding tag is cleared through that
        // field.
        super(bindingComponent, view, 0, (AutoConstraintLayout) bindings[2], (AutoLinearLayout) bindings[0], (HiveView) bindings[1]);
        this.mDirtyFlags = -1;
        this.linearLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
