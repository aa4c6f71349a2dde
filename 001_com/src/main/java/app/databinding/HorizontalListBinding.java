/*
 * Binds a horizontal list layout: the root constraint layout, two horizontally scrolling grids, a
 * spacer view and two HiveView containers, all but the root found by id. No variables are bound,
 * so the dirty flag only tracks the initial pass that the constructor schedules through
 * invalidateAll and that executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class HorizontalListBinding extends ClippingGridBinding {


    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Ids map to slots 1 to 5; slot 0 is left for the root view, cast below to
        // AutoConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hive_header, 1);
        sViewsWithIds.put(R.id.grid_main, 2);
        sViewsWithIds.put(R.id.hive_content, 3);
        sViewsWithIds.put(R.id.spacer_view, 4);
        sViewsWithIds.put(R.id.grid_extra, 5);
    }
    private long mDirtyFlags;
    public HorizontalListBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root and the five views from the id table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HorizontalListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the superclass constructor's order, 2, 4, 5, 3, 0, 1, not in
        // slot order; the two grid views share a type, so swapping slots 2 and 5 would compile but
        // exchange them.
        super(bindingComponent, root, 0
                , (ClippingHorizontalScrollGridView) bindings[2]
                , (TVCompatView) bindings[4]
                , (ClippingHorizontalScrollGridView) bindings[5]
                , (HiveView) bindings[3]
                , (AutoConstraintLayout) bindings[0]
                , (HiveView) bindings[1]
        );
        // All bits are set so hasPendingBindings is true even before invalidateAll runs.
        this.mDirtyFlags = -1L;
        contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // 0x1 is the only bit this binding uses; it marks the pass that invalidateAll
                // requests.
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
        // Every variableId reports true and no value is kept.
        return true;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Resets the flags without touching any view.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
