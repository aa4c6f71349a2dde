/*
 * Binds a container layout that holds six hive views to fields of its parent binding class. It has
 * no variables and no observed fields. executeBindings only clears the dirty flags, so each rebind
 * leaves the views unchanged.
 */
package app.databinding;

import android.view.View;

public class HiveGridBinding9 extends HiveGridBinding8 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 1 to 6 are the six hive views in id order. Slot 0 is the root, which needs no id
     * entry.
     */
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(com.lanvenex.video.R.id.hiveGridFirstView, 1);
        sViewsWithIds.put(com.lanvenex.video.R.id.hiveGridSecondView, 2);
        sViewsWithIds.put(com.lanvenex.video.R.id.hiveGridThirdView, 3);
        sViewsWithIds.put(com.lanvenex.video.R.id.hiveGridFourthView, 4);
        sViewsWithIds.put(com.lanvenex.video.R.id.hiveGridFifthView, 5);
        sViewsWithIds.put(com.lanvenex.video.R.id.hiveGridSixthView, 6);
    }

    private long dirtyFlags = -1L;

    public HiveGridBinding9(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 7 is the array length: the root plus six views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    /**
     * The 0 passed to the parent is the number of observed fields, which matches the empty switch
     * in onFieldChange.
     */
    private HiveGridBinding9(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The views are passed in the order the parent constructor expects.
        // Slot 0 is the container layout, which comes between the fourth and fifth views.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[4]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[5]
            , (com.lanvenex.video.hive.HiveView) bindings[6]
            );
        this.containerLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Although no view work follows, this bit makes hasPendingBindings report true until
            // executeBindings runs.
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
        // Declares no variable ids. The value is ignored and true is returned for every id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
