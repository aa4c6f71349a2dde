/*
 * Binds a layout with more than one root view, holding two HiveViews that are found by their
 * binding tags. It has no variables or observed fields, so a rebind only clears its flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;

public class HivePairBinding2
        extends DualHiveBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludeViews = null;
    private static final SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = -1L;

    public HivePairBinding2(DataBindingComponent bindings, View[] views) {
        // This View[] form of mapBindings scans every root; with no id map, only the two tagged
        // views fill the array.
        this(bindings, views, ViewDataBinding.mapBindings(bindings, views, 2, sIncludeViews, sViewsWithIds));
    }

    private HivePairBinding2(DataBindingComponent bindings, View[] views, Object[] boundViews) {
        // views[0] becomes the binding's root, while setRootTag(views) below links every root view
        // to this binding.
        super(bindings, views[0], 0, (HiveView) boundViews[0], (HiveView) boundViews[1]);
        this.mLeftHive.setTag(null);
        this.mRightHive.setTag(null);
        setRootTag(views);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0x0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (this.mDirtyFlags != 0x0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 0x1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
