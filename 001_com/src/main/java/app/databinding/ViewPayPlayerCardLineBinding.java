/*
 * Hands three HiveViews and a root constraint layout to the HiveFrameBinding2 parent. The layout
 * binds no variables or observables, so binding work reduces to one dirty bit: invalidateAll sets
 * it, and executeBindings only clears it. The root's tag is cleared before setRootTag, and the
 * constructor ends with invalidateAll so the first pass is queued.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ViewPayPlayerCardLineBinding extends HiveFrameBinding2 {


    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 1 to 3 are found by id and slot 0 is the root, which is why mapBindings is given a
        // count of 4.
        sViewsWithIds.put(R.id.Ue, 1);
        sViewsWithIds.put(R.id.Q0, 2);
        sViewsWithIds.put(R.id.h1, 3);
    }

    private long dirtyBits = -1;
    public ViewPayPlayerCardLineBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ViewPayPlayerCardLineBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The super call's argument order does not follow slot order: slot 2 comes first and the
        // root (slot 0) third, so the casts must stay in this order.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            );
        // rootLayout was set by the super call from bindings[0].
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
            // Every variable id is answered with true, though none is stored.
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
