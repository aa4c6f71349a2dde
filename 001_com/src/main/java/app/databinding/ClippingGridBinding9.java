/*
 * Binds a container layout that holds two hive views and a clipping horizontal scroll grid to
 * fields of its parent binding class. It declares no variables and observes no fields, so a
 * binding pass only clears its dirty flags and leaves the views unchanged.
 */
package app.databinding;

import android.view.View;

public class ClippingGridBinding9 extends HiveScrollBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.clippingGridFirstHive, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.clippingGridSecondHive, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.clippingScrollGrid, 3);
    }

    /**
     * Starts with every bit set. The constructor's invalidateAll narrows it to 0x1.
     */
    private long dirtyFlags = -1L;

    public ClippingGridBinding9(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ClippingGridBinding9(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is passed before slot 1 because the arguments follow the parent constructor's
        // parameter order, not slot order.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[3]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        this.containerLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // No variable ids exist here. The result is true for every id, and the value is discarded.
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
        // Clearing the flags is the whole pass, and it is what makes hasPendingBindings return
        // false afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
