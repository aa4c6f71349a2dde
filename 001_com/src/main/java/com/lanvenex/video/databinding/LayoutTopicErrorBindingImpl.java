package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

/**
 * Concrete binding of layout_topic_error: finds the error view by id. The layout binds no
 * variable.
 */
public class LayoutTopicErrorBindingImpl extends LayoutTopicErrorBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.error_view, 1);
    }

    /**
     * 2 slots: the root at index 0 plus the views found by id.
     */
    public LayoutTopicErrorBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ActivityCoversetDetailBindingImpl.findViews(root, 2, sViewsWithIds));
    }

    private LayoutTopicErrorBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AutoRelativeLayout) bindings[1]
            );
        setRootTag(root);
        invalidateAll();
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
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    private long dirtyFlags = -1L;
}
