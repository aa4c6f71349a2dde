package com.lanvenex.video.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.model.videoplayer.PlayerErrorView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;

import com.tencent.qqlivetv.pgc.PgcDetailViewModel;

/**
 * Binding of layout activity_pgcdetail_main_new, a creator's (PGC) detail page (PgcDetailActivity),
 * bound on its root (activity_pgcdetail): the top info bar (top_info_bar) with the creator's
 * avatar and certification (auth_info_view), name (title_view), description (desc_view) and follow
 * button (subscribe_button); the player-and-list container (player_container); the floating header
 * shown while the list is scrolled (floating_background, floating_auth_info_view,
 * floating_title_view, floating_desc_view, floating_subscribe_button); the error view (error_view)
 * and the loading view (loading_view). Built on the old android.databinding runtime; its variable
 * is the page's PgcDetailViewModel.
 */
public abstract class ActivityPgcdetailMainNewBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout activityPgcdetail;

    @NonNull
    public final LinearLayout topInfoBar;

    @NonNull
    public final HiveView authInfoView;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView descView;

    @NonNull
    public final TextView subscribeButton;

    @NonNull
    public final FrameLayout playerContainer;

    @NonNull
    public final View floatingBackground;

    @NonNull
    public final HiveView floatingAuthInfoView;

    @NonNull
    public final TextView floatingTitleView;

    @NonNull
    public final TextView floatingDescView;

    @NonNull
    public final TextView floatingSubscribeButton;

    @NonNull
    public final PlayerErrorView errorView;

    @NonNull
    public final TVLoadingView loadingView;

    @Nullable
    protected PgcDetailViewModel mViewModel;

    protected ActivityPgcdetailMainNewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            ConstraintLayout activityPgcdetail,
            LinearLayout topInfoBar,
            HiveView authInfoView,
            TextView titleView,
            TextView descView,
            TextView subscribeButton,
            FrameLayout playerContainer,
            View floatingBackground,
            HiveView floatingAuthInfoView,
            TextView floatingTitleView,
            TextView floatingDescView,
            TextView floatingSubscribeButton,
            PlayerErrorView errorView,
            TVLoadingView loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.activityPgcdetail = activityPgcdetail;
        this.topInfoBar = topInfoBar;
        this.authInfoView = authInfoView;
        this.titleView = titleView;
        this.descView = descView;
        this.subscribeButton = subscribeButton;
        this.playerContainer = playerContainer;
        this.floatingBackground = floatingBackground;
        this.floatingAuthInfoView = floatingAuthInfoView;
        this.floatingTitleView = floatingTitleView;
        this.floatingDescView = floatingDescView;
        this.floatingSubscribeButton = floatingSubscribeButton;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    public abstract void setViewModel(@Nullable PgcDetailViewModel viewModel);

    @Nullable
    public PgcDetailViewModel getViewModel() {
        return mViewModel;
    }
}
