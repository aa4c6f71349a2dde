/*
 * Binds a layout of three HiveViews under an AutoConstraintLayout root, passing the views located
 * by mapBindings to HiveViewsBinding. No variables or observed fields exist. Rebinding therefore
 * only sets and clears a single dirty bit, and setVariable reports success for every id while
 * ignoring the value.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveTripleBinding3 extends HiveViewsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives slot numbers to the id-only views. Slot 0 is the root, so there are four slots in
     * total, the count given to mapBindings.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.hiveThird, 1);
        sViewsWithIds.put(R.id.hiveFirst, 2);
        sViewsWithIds.put(R.id.hiveSecond, 3);
    }

    // binding
    private long mDirtyFlags = -1L;


    public HiveTripleBinding3(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private HiveTripleBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass argument order is slot 2 (hiveFirst), slot 3 (hiveSecond), the root from slot
        // 0, then slot 1 (hiveThird). The root becomes the inherited layoutContainer.
        super(bindingComponent, root, 0, (HiveView) bindings[2], (HiveView) bindings[3], (AutoConstraintLayout) bindings[0], (HiveView) bindings[1]);
        // Clears the root's binding tag before setRootTag stores this binding on the same view.
        this.layoutContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true without keeping the value, so no id is ever rejected.
        boolean variableSet = true;
        return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags is the entire pass. hasPendingBindings then returns false until
        // invalidateAll sets 0x1 again.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
