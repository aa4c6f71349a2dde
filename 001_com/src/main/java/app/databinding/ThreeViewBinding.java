/*
 * Binds a layout of three side-by-side views: left, middle and right inside a constraint-layout
 * root. The constructor maps four slots (root at 0, the three views by id) and passes them to the
 * parent. With no variables or observables, the dirty state is the single invalidate bit, which
 * executeBindings clears without updating any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;

public class ThreeViewBinding extends TripleHiveBinding {
    private long dirtyFlags = -1L;

    private static final ViewDataBinding.IncludedLayouts includedLayouts   = null;

    /**
     * Maps each view id to its slot; slots 1 to 3 run left to right.
     */
    private static final SparseIntArray viewsWithIds    = new SparseIntArray();

    static {
        viewsWithIds.put(R.id.tripleHiveLeft, 1);
        viewsWithIds.put(R.id.tripleHiveMiddle, 2);
        viewsWithIds.put(R.id.tripleHiveRight, 3);
    }

    public ThreeViewBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds));
    }
    private ThreeViewBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order: right (slot 3), left (slot 1), middle (slot 2),
        // root (slot 0); the 0 means nothing is observed.
        super(bindingComponent, root, 0
            , (com.lanvenex.video.hive.HiveView) bindings[3]
            , (com.lanvenex.video.hive.HiveView) bindings[1]
            , (com.lanvenex.video.hive.HiveView) bindings[2]
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0]
            );
        // Clears the root's binding tag before setRootTag records this binding on it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        // Accepts any variable id and stores nothing.
        return true;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }
}
