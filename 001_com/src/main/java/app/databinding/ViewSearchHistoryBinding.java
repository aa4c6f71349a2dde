/*
 * Hands a clipping horizontal grid view, a root constraint layout, a HiveView and a text view to
 * the ClippingGridBinding5 parent. The layout binds no variables or observables, so a single dirty
 * bit is the only state. invalidateAll sets that bit and asks for a rebind, and executeBindings
 * just clears it. After the first pass, hasPendingBindings stays false until the next
 * invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewSearchHistoryBinding extends ClippingGridBinding5 {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 3 are found by id; the root occupies slot 0 and is read by the private
        // constructor.
        sViewsWithIds.put(R.id.Hm, 1);
        sViewsWithIds.put(R.id.ta, 2);
        sViewsWithIds.put(R.id.xm, 3);
    }

    private long dirtyBits = -1;
    public ViewSearchHistoryBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewSearchHistoryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent constructor's parameter order, not slot order: slot 2, then
        // the root, then slots 3 and 1.
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.tencent.qqlivetv.widget.TVTextView) bindings[1]
            );
        // Clearing the root's tag and then calling setRootTag leaves this binding recorded on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
            // Returns true for every variable id, though no variable is handled.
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
