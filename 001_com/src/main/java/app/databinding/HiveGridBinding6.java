/*
 * Binds a hive grid panel. The title HiveView at slot 1, the LeftFocusHorizontalGridView at slot 2
 * and the root container at slot 0 are passed in that order to HiveGridPanelBinding. No variables
 * or observables are bound, so setVariable stores nothing, and the single dirty bit set by
 * invalidateAll is simply cleared by executeBindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.LeftFocusHorizontalGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HiveGridBinding6 extends HiveGridPanelBinding {
    private long dirtyFlags;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.hiveGridTitleView, 1);
        viewIdMap.put(R.id.hiveGridList, 2);
    }

    public HiveGridBinding6(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, includes, viewIdMap));
    }

    private HiveGridBinding6(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 0, (HiveView) bindings[1], (LeftFocusHorizontalGridView) bindings[2], (AutoConstraintLayout) bindings[0]);
        this.dirtyFlags = -1L;
        // Clears the tag on the root container that mapBindings used to place it in slot 0.
        this.container.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only dirty bit this binding uses; any nonzero value makes
            // hasPendingBindings true.
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }
}
