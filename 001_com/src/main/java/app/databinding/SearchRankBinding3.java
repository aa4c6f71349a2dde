/*
 * Concrete binding for a layout that holds one SearchRankMixListView under a constraint root. The
 * parent binding receives the list, while the root is kept in a private field of this class.
 * Construction maps views by id, clears the root's layout tag, tags the root and schedules a first
 * pass. With no variables, a pass simply clears the dirty flag.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public class SearchRankBinding3 extends SearchRankMixBinding  {
    private static final IncludedLayouts includes;
    private static final SparseIntArray viewIdMap;

    /**
     * All bits are set at start, so work counts as pending before the first invalidateAll.
     */
    private long dirtyFlags = -1;

    /**
     * Root kept in this class, since the parent constructor call passes only the list.
     */
    private final AutoConstraintLayout rootLayout;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.search_rank_mix_list, 1);
    }

    public SearchRankBinding3(final DataBindingComponent bindingComponent, final View root) {
        // Two slots: index 0 for the root and index 1 for the list id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includes, viewIdMap));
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
        requestRebind();
    }

    @Override
    public boolean setVariable(final int index, final Object arg) {
        switch (index) {
            default: {
                return true;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private SearchRankBinding3(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.tencent.qqlivetv.search.utils.SearchRankMixListView) bindings[1]
        );
        // bindings[0] is the root found by mapBindings, while the list came from slot 1.
        this.rootLayout = (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
