package com.lanvenex.video.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.lanvenex.video.R;

/**
 * Concrete binding of fragment_drama_list: the root is the content layout; the header and the card
 * list are found by id. The layout binds no variables.
 */
public class FragmentDramaListBindingImpl extends FragmentDramaListBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_layout, 1);
        sViewsWithIds.put(R.id.grid_view, 2);
    }

    /**
     * Three slots: the root at index 0 plus the two views found by id.
     */
    public FragmentDramaListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private FragmentDramaListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout) root
            , (android.widget.TextView) bindings[1]
            , (com.tencent.qqlivetv.widget.gridview.VerticalGridView) bindings[2]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int fieldId) {
        return false;
    }

    private long dirtyFlags = -1L;
}
