package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import com.tencent.qqlivetv.pgc.PgcCPCollectionViewModel;

/**
 * Concrete binding of activity_short_video_cp_personal_page: finds its views by id. It shows the
 * view model's title, and the loading view while contentVisible (set while a request is under way,
 * cleared by its answer), following those fields as they change.
 */
public class ActivityShortVideoCpPersonalPageBindingImpl extends ActivityShortVideoCpPersonalPageBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.tab_list_view, 2);
        sViewsWithIds.put(R.id.grid_view, 3);
        sViewsWithIds.put(R.id.error_view, 4);
        sViewsWithIds.put(R.id.loading_view, 5);
    }

    /**
     * 6 slots: the root at index 0 plus the views found by id.
     */
    public ActivityShortVideoCpPersonalPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ActivityShortVideoCpPersonalPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (TextView) bindings[1]
            , (BoundAnimHorizontalGridView) bindings[2]
            , (VerticalGridView) bindings[3]
            , (PlayerErrorView) bindings[4]
            , (TVLoadingView) bindings[5]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable PgcCPCollectionViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 79 is viewModel in the binding ids (BR).
        if (79 == variableId) {
            setViewModel((PgcCPCollectionViewModel) variable);
            return true;
        }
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

    /**
     * Any observed field of the view model (registered in executeBindings) asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
        PgcCPCollectionViewModel viewModel = mViewModel;
        String title = null;
        boolean loading = false;
        if (viewModel != null) {
            updateRegistration(0, viewModel.title);
            title = viewModel.title.get();
            updateRegistration(1, viewModel.contentVisible);
            loading = viewModel.contentVisible.get();
        }
        this.titleView.setText(title);
        this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private long dirtyFlags = -1L;
}
