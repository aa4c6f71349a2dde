package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import com.tencent.qqlivetv.arch.viewmodels.TopicComponentViewModel;

/**
 * Concrete binding of activity_coverset_detail: finds its views by id and builds the bindings of
 * the two included layouts on their roots. It shows the view model's title and subtitle (the
 * subtitle only while showSubtitle), the background only while showHeader and the loading view
 * while loading, and follows those fields as they change.
 */
public class ActivityCoversetDetailBindingImpl extends ActivityCoversetDetailBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.bg_image, 1);
        sViewsWithIds.put(R.id.bg_mask, 2);
        sViewsWithIds.put(R.id.content_layout, 3);
        sViewsWithIds.put(R.id.title_view, 4);
        sViewsWithIds.put(R.id.subtitle_view, 5);
        sViewsWithIds.put(R.id.component_list, 6);
        sViewsWithIds.put(R.id.loading_view, 7);
        sViewsWithIds.put(R.id.error_layout, 8);
        sViewsWithIds.put(R.id.footer_layout, 9);
    }

    /**
     * 10 slots: the root at index 0 plus the views found by id.
     */
    public ActivityCoversetDetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, findViews(root, 10, sViewsWithIds));
    }

    /**
     * The views by id, in their slots (the root at 0). mapBindings is not used: it walks into the
     * included error view, whose CommonErrorView holds an androidx binding under the same tag key,
     * and casts that to this library's binding.
     */
    static Object[] findViews(View root, int count, SparseIntArray viewsWithIds) {
        final Object[] views = new Object[count];
        views[0] = root;
        for (int i = 0; i < viewsWithIds.size(); i++) {
            views[viewsWithIds.valueAt(i)] = root.findViewById(viewsWithIds.keyAt(i));
        }
        return views;
    }

    private ActivityCoversetDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (ImageView) bindings[1]
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (HorizontalGridView) bindings[6]
            , (TVLoadingView) bindings[7]
            , new LayoutTopicErrorBindingImpl(bindingComponent, (View) bindings[8])
            , new LayoutTopicFooterBindingImpl(bindingComponent, (View) bindings[9])
            );
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setViewModel(@Nullable TopicComponentViewModel viewModel) {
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
            setViewModel((TopicComponentViewModel) variable);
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
        TopicComponentViewModel viewModel = mViewModel;
        String title = null;
        String subtitle = null;
        boolean showHeader = false;
        boolean showSubtitle = false;
        boolean loading = false;
        if (viewModel != null) {
            updateRegistration(0, viewModel.title);
            title = viewModel.title.get();
            updateRegistration(1, viewModel.subtitle);
            subtitle = viewModel.subtitle.get();
            updateRegistration(2, viewModel.showHeader);
            showHeader = viewModel.showHeader.get();
            updateRegistration(3, viewModel.showSubtitle);
            showSubtitle = viewModel.showSubtitle.get();
            updateRegistration(4, viewModel.loading);
            loading = viewModel.loading.get();
        }
        this.titleView.setText(title);
        this.subtitleView.setText(subtitle);
        this.subtitleView.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);
        this.bgImage.setVisibility(showHeader ? View.VISIBLE : View.INVISIBLE);
        this.loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    private long dirtyFlags = -1L;
}
