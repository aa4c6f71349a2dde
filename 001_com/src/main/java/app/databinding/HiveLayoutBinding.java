/*
 * Binds a shelf-card layout that has no bound variables: it only maps the layout's six views into
 * the superclass fields and clears the root's tag. The dirty flag just follows the binding
 * lifecycle, because executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatConstraintLayout;

public class HiveLayoutBinding extends ShelfCardBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // These ids fill slots 1 to 5. Slot 0 is the root view passed to mapBindings.
        sViewsWithIds.put(R.id.icon, 1);
        sViewsWithIds.put(R.id.left, 2);
        sViewsWithIds.put(R.id.rightIcon, 3);
        sViewsWithIds.put(R.id.title, 4);
        sViewsWithIds.put(R.id.body, 5);
    }

    /**
     * All ones, so a pass counts as pending until invalidateAll sets the single bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public HiveLayoutBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HiveLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 listener slots, since nothing here is observed.
        super(bindingComponent, root, 0
                               , (HiveView) bindings[5]
                               , (View) bindings[1]
                               , (View) bindings[2]
                               , (TVCompatConstraintLayout) bindings[0]
                               , (HiveView) bindings[3]
                               , (HiveView) bindings[4]
                            );
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, Object variable) {
        // Reports every id as taken and discards the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so the pass only clears the bit. After that,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
