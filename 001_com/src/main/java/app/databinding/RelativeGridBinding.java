/*
 * Binds a relative-layout root holding a hive view and a scroll grid to the fields of
 * ScrollOverlayBinding, with no variables or observed fields. The binding only records whether a
 * pass is pending. mapBindings fills three slots: the root at 0, overlayHiveView at 1 and
 * overlayScrollGrid at 2.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class RelativeGridBinding extends ScrollOverlayBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.overlayHiveView, 1);
        sViewsWithIds.put(R.id.overlayScrollGrid, 2);
    }

    private long mDirtyFlags = -1L;

    public RelativeGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RelativeGridBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The grid from slot 2 goes before the hive view from slot 1, following the superclass
        // parameter order. The 0 means there are no observable local fields.
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
                , (com.lanvenex.video.hive.HiveView) bindings[1]
                , (com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout) bindings[0]
        );
        this.relativeLayout.setTag(null);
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
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // There is nothing to update, so a pass only clears the pending bit that invalidateAll
        // set.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
