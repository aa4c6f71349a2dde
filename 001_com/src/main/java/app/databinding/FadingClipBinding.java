/*
 * Binds a layout that holds a list view and a header view but has no variables or observables, so
 * a binding pass only clears its pending flag. mapBindings collects three views: the root
 * constraint layout at index 0 and the two children mapped by id. The constructor hands the
 * children to the superclass, keeps the root locally and schedules one pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.component.FadingClipRecyclerView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class FadingClipBinding extends FadingClipListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    private final AutoConstraintLayout mLayout;
    private long mDirtyFlags;

    public FadingClipBinding(DataBindingComponent bindingComponent, View view) {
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
            // Bit 1 is the only dirty state. It exists so hasPendingBindings reports true until
            // executeBindings clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The superclass is given zero observable slots, so there is never a change to route here.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, Object value) {
        // Accepts every id and value without storing anything. Returning true tells the caller the
        // variable was handled.
        return true;
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.listView, 1);
        sparseIntArray.put(R.id.listHeaderHive, 2);
    }

    private FadingClipBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (HiveView) bindings[2], (FadingClipRecyclerView) bindings[1]);
        this.mDirtyFlags = -1;
        AutoConstraintLayout autoConstraintLayout = (AutoConstraintLayout) bindings[0];
        this.mLayout = autoConstraintLayout;
        autoConstraintLayout.setTag(null);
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
