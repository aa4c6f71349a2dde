/*
 * Hands an inflated layout's grid view, HiveView and root constraint layout to its
 * GridPageBinding2 parent, which holds all three, including rootLayout. No variables or
 * observables are bound, so a single dirty bit records whether a pass is pending. The constructor
 * ends with invalidateAll, and executeBindings only resets that bit to zero.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewHistoryFollowCombineLineBinding extends GridPageBinding2 {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 1 and slot 2 are found by id; the root fills slot 0, and the count of 3 passed to
     * mapBindings covers all three.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.k2, 1);
        sViewsWithIds.put(R.id.j2, 2);
    }

    private long dirtyBits = -1;
    public ViewHistoryFollowCombineLineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the views indexed as in sViewsWithIds,
        // which the private constructor then casts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewHistoryFollowCombineLineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.DrawEasyHorizontalGridView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        // rootLayout is the parent's field, set from bindings[0] by the super call above, so it
        // can be used here without a local assignment.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses, standing for a full invalidation.
                dirtyBits = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyBits != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variable id is handled here, yet the method returns true for every id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            dirtyBits = 0;
        }
    }
}
