/*
 * Binds a layout whose root AutoConstraintLayout holds a HiveView and a
 * ClippingHorizontalScrollGridView, and hands all three views to ClippingGridHiveBinding. The
 * public constructor gathers the views into a slot array, and the private one passes each slot on,
 * cast to its declared type. No variables or observed fields are bound, so invalidateAll sets one
 * bit and asks for a pass, and executeBindings only clears that bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ClippingGridBinding3 extends ClippingGridHiveBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.hive_view, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.scroll_grid, 2);
    }

    public ClippingGridBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the tagged root plus the two ID-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ClippingGridBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 reserves no local field slots, since nothing in this layout is observed.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        // Clears the layout tag that mapBindings used to find the root.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses; hasPendingBindings reports true from here
                // until executeBindings runs.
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
        // Reports every id as set though nothing is stored, there being no variables here.
        return true;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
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
