package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.channel3.ChannelViewModel;

import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.widget.component.ClipRectRecyclerView;
import com.tencent.qqlivetv.error.CommonErrorView;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.VerticalBoundAbleGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Binding for the main channel page. It holds two vertical grids, a recycler, error and loading
 * views, a bottom bar and a ChannelViewModel in cardModel.
 */
public abstract class MainPageBinding extends ViewDataBinding {
  protected ChannelViewModel cardModel;

  public final TVCompatImageView imageBackground;

  public final ClipRectRecyclerView clipRecycler;

  public final TVCompatImageView imageTwo;

  public final VerticalBoundAbleGridView gridOne;

  public final AutoConstraintLayout constraintOne;

  public final TVCompatImageView imageThree;

  public final VerticalBoundAbleGridView gridTwo;

  public final ImageCardBinding2 focusStatusView;

  public final CommonErrorView errorView;

  public final HiveView hiveView;

  public final LinearBinding bottomBar;

  public final AutoConstraintLayout constraintTwo;

  public final TVCompatView tvView;

  public final TVLoadingView loadingOne;

  public final TVLoadingView loadingTwo;

  public final NetworkImageView networkImage;

  public final AutoConstraintLayout constraintThree;

  public final TVCompatImageView imageFour;

  /**
   * Eighteen views and bindings arrive positionally, and many share a type: four TVCompatImageViews,
   * three AutoConstraintLayouts, two grids and two loading views. The subclass call must list them in
   * exactly this order, or views bind to the wrong fields without a compile error.
   */
  protected MainPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageBackground, ClipRectRecyclerView clipRecycler,
      TVCompatImageView imageTwo, VerticalBoundAbleGridView gridOne,
      AutoConstraintLayout constraintOne, TVCompatImageView imageThree,
      VerticalBoundAbleGridView gridTwo, ImageCardBinding2 focusStatusView, CommonErrorView errorView,
      HiveView hiveView, LinearBinding bottomBar,
      AutoConstraintLayout constraintTwo, TVCompatView tvView, TVLoadingView loadingOne,
      TVLoadingView loadingTwo, NetworkImageView networkImage,
      AutoConstraintLayout constraintThree, TVCompatImageView imageFour) {
    // The superclass constructor runs before any view field is assigned, so no field is read
    // during super().
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBackground = imageBackground;
    this.clipRecycler = clipRecycler;
    this.imageTwo = imageTwo;
    this.gridOne = gridOne;
    this.constraintOne = constraintOne;
    this.imageThree = imageThree;
    this.gridTwo = gridTwo;
    this.focusStatusView = focusStatusView;
    this.errorView = errorView;
    this.hiveView = hiveView;
    this.bottomBar = bottomBar;
    this.constraintTwo = constraintTwo;
    this.tvView = tvView;
    this.loadingOne = loadingOne;
    this.loadingTwo = loadingTwo;
    this.networkImage = networkImage;
    this.constraintThree = constraintThree;
    this.imageFour = imageFour;
  }

  /**
   * Implementations store the channel model and refresh page state from it.
   */
  public abstract void setCardModel(ChannelViewModel cardModel);
}
