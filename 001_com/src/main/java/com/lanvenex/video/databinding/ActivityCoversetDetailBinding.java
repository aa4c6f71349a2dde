package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import com.tencent.qqlivetv.arch.viewmodels.TopicComponentViewModel;

/**
 * Binding of layout activity_coverset_detail, the topic / play-list page (CoverSetDetailActivity):
 * the background picture (bg_image) under its mask (bg_mask), the content (content_layout) with the
 * title (title_view), the subtitle (subtitle_view) and the horizontal item list (component_list),
 * the loading view (loading_view), and the included error (error_layout) and no-data footer
 * (footer_layout). Built on the old android.databinding runtime, whose DataBindingUtil the page
 * inflates it with; its variable is the page's TopicComponentViewModel.
 */
public abstract class ActivityCoversetDetailBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bgImage;

    @NonNull
    public final ImageView bgMask;

    @NonNull
    public final FrameLayout contentLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final HorizontalGridView componentList;

    @NonNull
    public final TVLoadingView loadingView;

    @NonNull
    public final LayoutTopicErrorBinding errorLayout;

    @NonNull
    public final LayoutTopicFooterBinding footerLayout;

    @Nullable
    protected TopicComponentViewModel mViewModel;

    protected ActivityCoversetDetailBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ImageView bgImage,
            ImageView bgMask,
            FrameLayout contentLayout,
            TextView titleView,
            TextView subtitleView,
            HorizontalGridView componentList,
            TVLoadingView loadingView,
            LayoutTopicErrorBinding errorLayout,
            LayoutTopicFooterBinding footerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.bgImage = bgImage;
        this.bgMask = bgMask;
        this.contentLayout = contentLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.componentList = componentList;
        this.loadingView = loadingView;
        this.errorLayout = errorLayout;
        this.footerLayout = footerLayout;
    }

    public abstract void setViewModel(@Nullable TopicComponentViewModel viewModel);

    @Nullable
    public TopicComponentViewModel getViewModel() {
        return mViewModel;
    }
}
