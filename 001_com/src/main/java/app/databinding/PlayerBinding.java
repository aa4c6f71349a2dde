/*
 * Gathers a nested ErrorViewBinding, a vertical rank grid, a loading indicator, an image, an
 * animated horizontal grid, a frame layout and a player layer. It also declares an abstract setter
 * for a MovieRankViewModel.ViewState, which a subclass binds.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.midelia.ui.BoundAnimHorizontalGridView;
import com.tencent.qqlivetv.arch.viewmodels.MovieRankViewModel;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.MovieRankVerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

public abstract class PlayerBinding extends ViewDataBinding {
  /**
   * Unlike the other fields this is a binding, not a view; its own views are reached through it.
   */
  @NonNull
  public final ErrorViewBinding header;

  @NonNull
  public final MovieRankVerticalBoundAbleGridView gridView;

  @NonNull
  public final TVLoadingView loadingView;

  @NonNull
  public final TVCompatImageView image;

  @NonNull
  public final BoundAnimHorizontalGridView animGridView;

  @NonNull
  public final AutoFrameLayout layout;

  @NonNull
  public final PlayerLayer playerLayer;

  protected PlayerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ErrorViewBinding header, MovieRankVerticalBoundAbleGridView gridView,
      TVLoadingView loadingView, TVCompatImageView image, BoundAnimHorizontalGridView animGridView,
      AutoFrameLayout layout, PlayerLayer playerLayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.header = header;
    this.gridView = gridView;
    this.loadingView = loadingView;
    this.image = image;
    this.animGridView = animGridView;
    this.layout = layout;
    this.playerLayer = playerLayer;
  }

  public abstract void setViewModel(@Nullable MovieRankViewModel.ViewState viewState);

  /**
   * Named viewModel but typed as the ViewState of MovieRankViewModel; setViewModel takes that
   * state, not the view model itself.
   */
  @Nullable
  protected MovieRankViewModel.ViewState viewModel;
}
