package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.gridview.VerticalGridView;

import com.tencent.qqlivetv.pgc.PgcCPCollectionViewModel;

/**
 * Binding of layout activity_short_video_cp_personal_page, a creator's collection page
 * (PgcCPCollectionActivity): the title (title_view), the tab menu (tab_list_view), the item grid
 * (grid_view), the error view (error_view) and the loading view (loading_view). Built on the old
 * android.databinding runtime, whose DataBindingUtil the page sets it as content with; its variable
 * is the page's PgcCPCollectionViewModel.
 */
public abstract class ActivityShortVideoCpPersonalPageBinding extends ViewDataBinding {
    @NonNull
    public final TextView titleView;

    @NonNull
    public final BoundAnimHorizontalGridView tabListView;

    @NonNull
    public final VerticalGridView gridView;

    @NonNull
    public final PlayerErrorView errorView;

    @NonNull
    public final TVLoadingView loadingView;

    @Nullable
    protected PgcCPCollectionViewModel mViewModel;

    protected ActivityShortVideoCpPersonalPageBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            TextView titleView,
            BoundAnimHorizontalGridView tabListView,
            VerticalGridView gridView,
            PlayerErrorView errorView,
            TVLoadingView loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.titleView = titleView;
        this.tabListView = tabListView;
        this.gridView = gridView;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    public abstract void setViewModel(@Nullable PgcCPCollectionViewModel viewModel);

    @Nullable
    public PgcCPCollectionViewModel getViewModel() {
        return mViewModel;
    }
}
