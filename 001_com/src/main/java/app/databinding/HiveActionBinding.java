/*
 * Wires a layout made of a root AutoConstraintLayout and two HiveViews into the fields that
 * HiveLayoutBinding2 declares, and binds no expressions to them. The public constructor has
 * mapBindings walk the root into a three-slot array, and the private one casts slot 0 to the root
 * layout and slots 1 and 2 to the two HiveViews. Construction ends in invalidateAll, and
 * executeBindings only clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class HiveActionBinding extends HiveLayoutBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 goes to the root, so action_hive sits in slot 1 and action_button in slot 2; the
     * casts in the private constructor read those same indices.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.action_hive, 1);
        sViewsWithIds.put(R.id.action_button, 2);
    }
    /**
     * Every bit is set at first, so the binding reports pending work until the first
     * executeBindings resets the flags to 0.
     */
    private long dirtyFlags = -1L;

    public HiveActionBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HiveActionBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            );
        // Clears the root's layout tag after mapping, and setRootTag lets the root view be traced
        // back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    // Invalidate all binding expressions
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
