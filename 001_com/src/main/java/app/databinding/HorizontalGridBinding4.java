/*
 * Concrete binding for a grid layout with a title, a horizontal grid and a vertical grid under a
 * constraint root. The public constructor finds those views by id with mapBindings and hands them
 * to the parent binding. It then tags the root and schedules a first pass. There are no variables
 * or observed fields, so a binding pass just clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class HorizontalGridBinding4 extends HorizontalGridBinding3  {
    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;

    /**
     * Starts with every bit set, so hasPendingBindings reports true until executeBindings clears
     * it.
     */
    private long dirtyFlags = -1;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.grid_title, 1);
        viewIdMap.put(R.id.horizontal_grid, 2);
        viewIdMap.put(R.id.vertical_grid, 3);
    }

    public HorizontalGridBinding4(final DataBindingComponent bindingComponent, final View root) {
        // Four slots: index 0 holds the layout root and indices 1 to 3 are filled from the ids
        // registered in viewIdMap.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, includes, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        // The flag is written under the lock before requestRebind, so the scheduled pass sees
        // pending work.
        requestRebind();
    }

    @Override
    public boolean setVariable(final int index, final Object arg) {
        switch (index) {
            default: {
                // Any variable id is reported as set, and the argument is not stored.
                return true;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private HorizontalGridBinding4(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.widget.HorizontalScrollGridView) bindings[2]
                , (com.tencent.qqlivetv.widget.gridview.VerticalGridView) bindings[3]
                , (com.tencent.qqlivetv.uikit.widget.TVCompatTextView) bindings[1]
                , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
        );
        // Clears the tag that the layout carried for binding lookup, then setRootTag ties the root
        // view to this binding object.
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
