/*
 * Binds a grid panel layout that has a HiveView title and a ClippingHorizontalScrollGridView list
 * under an AutoConstraintLayout root. With no variables and no observed fields, the binding only
 * finds these views and keeps the dirty-flag bookkeeping the base class relies on.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.ClippingHorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class GridPanelBinding
        extends HiveGridBinding3 {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags = -1L;

    static {
        // Found by id: slot 1 is the title and slot 2 the list; slot 0 is the tagged root.
        sViewsWithIds.put(R.id.gridTitle, 1);
        sViewsWithIds.put(R.id.gridList, 2);
    }

    public GridPanelBinding(DataBindingComponent bindings, View root) {
        this(bindings, root, ViewDataBinding.mapBindings(bindings, root, 3, sIncludes, sViewsWithIds));
    }

    private GridPanelBinding(DataBindingComponent bindings, View root, Object[] boundViews) {
        super(bindings, root, 0,(HiveView) boundViews[1],(ClippingHorizontalScrollGridView) boundViews[2],(AutoConstraintLayout) boundViews[0]);
        mRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as accepted even though nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; clearing the flag makes hasPendingBindings return false afterwards.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        boolean pending = false;
        synchronized (this) {
            if (mDirtyFlags != 0) {
                pending = true;
            }
        }
        return pending;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
