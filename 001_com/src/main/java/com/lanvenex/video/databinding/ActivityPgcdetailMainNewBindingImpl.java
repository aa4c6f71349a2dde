package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import com.tencent.qqlivetv.pgc.PgcDetailViewModel;

/**
 * Concrete binding of activity_pgcdetail_main_new: finds its views by id. It shows the view
 * model's title in both title views and its description in both description views, and the
 * loading view while contentVisible (set while a request is under way, cleared by its answer),
 * following those fields as they change.
 */
public class ActivityPgcdetailMainNewBindingImpl extends ActivityPgcdetailMainNewBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.top_info_bar, 1);
        sViewsWithIds.put(R.id.auth_info_view, 2);
        sViewsWithIds.put(R.id.title_view, 3);
        sViewsWithIds.put(R.id.desc_view, 4);
        sViewsWithIds.put(R.id.subscribe_button, 5);
        sViewsWithIds.put(R.id.player_container, 6);
        sViewsWithIds.put(R.id.floating_background, 7);
        sViewsWithIds.put(R.id.floating_auth_info_view, 8);
        sViewsWithIds.put(R.id.floating_title_view, 9);
        sViewsWithIds.put(R.id.floating_desc_view, 10);
        sViewsWithIds.put(R.id.floating_subscribe_button, 11);
        sViewsWithIds.put(R.id.error_view, 12);
        sViewsWithIds.put(R.id.loading_view, 13);
    }

    /**
     * 14 slots: the root at index 0 plus the views found by id.
     */
    public ActivityPgcdetailMainNewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }

    private ActivityPgcdetailMainNewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 3
            , (ConstraintLayout) root
            , (LinearLayout) bindings[1]
            , (HiveView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (FrameLayout) bindings[6]
            , (View) bindings[7]
            , (HiveView) bindings[8]
            , (TextView) bindings[9]
            , (TextView) bindings[10]
            , (TextView) bindings[11]
            , (PlayerErrorView) bindings[12]
            , (TVLoadingView) bindings[13]
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable PgcDetailViewModel viewModel) {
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
            setViewModel((PgcDetailViewModel) variable);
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
        PgcDetailViewModel viewModel = mViewModel;
        String title = null;
        CharSequence description = null;
        boolean loading = false;
        if (viewModel != null) {
            updateRegistration(0, viewModel.title);
            title = viewModel.title.get();
            updateRegistration(1, viewModel.description);
            description = viewModel.description.get();
            updateRegistration(2, viewModel.contentVisible);
            loading = viewModel.contentVisible.get();
        }
        this.titleView.setText(title);
        this.floatingTitleView.setText(title);
        this.descView.setText(description);
        this.floatingDescView.setText(description);
        this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private long dirtyFlags = -1L;
}
