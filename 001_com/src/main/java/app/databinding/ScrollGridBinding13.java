/*
 * Binds a linear-layout root holding a title, a header layout, a hive view, a scroll grid and a
 * frame layout to the fields of ScrollListBinding. There are no variables or observed fields.
 * mapBindings fills six slots, with the root at 0 and the ids at 1 to 5. The only state is a
 * pending-pass flag, which invalidateAll sets and executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ScrollGridBinding13 extends ScrollListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Insertion order does not matter; only the slot numbers must agree with the casts in the
        // private constructor. For example, gridScrollView at slot 4 is the first view passed.
        sViewsWithIds.put(R.id.gridHiveView, 3);
        sViewsWithIds.put(R.id.gridFrameLayout, 5);
        sViewsWithIds.put(R.id.gridTitleText, 1);
        sViewsWithIds.put(R.id.gridHeaderLayout, 2);
        sViewsWithIds.put(R.id.gridScrollView, 4);
    }

    private long mDirtyFlags = -1L;

    public ScrollGridBinding13(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ScrollGridBinding13(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the slots in the order 4, 2, 0, 5, 1, 3 to match the superclass parameters. The 0
        // means there are no observable local fields.
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[4]
                , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[2]
                , (com.tencent.qqlivetv.widget.autolayout.AutoLinearLayout) bindings[0]
                , (com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout) bindings[5]
                , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
                , (com.lanvenex.video.hive.HiveView) bindings[3]
        );
        this.rightPanel.setTag(null);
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
