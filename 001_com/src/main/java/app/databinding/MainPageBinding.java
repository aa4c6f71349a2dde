/*
 * Gathers the views of a page into final fields: a channel list, group and menu grids, a filter
 * button and panel, error and loading views, and header images. It binds a ChannelViewModel
 * through the abstract setCardModel. The view fields are fixed once in the constructor, and
 * cardModel stays null until a subclass stores it; nothing else in this class reads or writes it.
 */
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

public abstract class MainPageBinding extends ViewDataBinding {
  protected ChannelViewModel cardModel;

  public final TVCompatImageView imageBackground;

  /**
   * A ClipRectRecyclerView, the one list here that is not a VerticalBoundAbleGridView like the two
   * menu grids.
   */
  public final ClipRectRecyclerView channelList;

  public final TVCompatImageView groupMenuBackground;

  public final VerticalBoundAbleGridView groupMenuList;

  public final AutoConstraintLayout menuContainer;

  public final TVCompatImageView imageThree;

  public final VerticalBoundAbleGridView menuList;

  /**
   * Held as an ImageCardBinding2 rather than a View, like filterPanel's LinearBinding; both are
   * stored exactly as passed and are not unwrapped here.
   */
  public final ImageCardBinding2 headerBar;

  public final CommonErrorView errorView;

  public final HiveView filterButton;

  public final LinearBinding filterPanel;

  public final AutoConstraintLayout filterLayout;

  public final TVCompatView tvView;

  public final TVLoadingView loadingView;

  public final TVLoadingView loadingMoreView;

  public final NetworkImageView headerBackground;

  public final AutoConstraintLayout contentRoot;

  public final TVCompatImageView imageFour;

  /**
   * Eighteen views and bindings arrive positionally, and many share a type: four TVCompatImageViews,
   * three AutoConstraintLayouts, two grids and two loading views. The subclass call must list them in
   * exactly this order, or views bind to the wrong fields without a compile error.
   */
  protected MainPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageBackground, ClipRectRecyclerView channelList,
      TVCompatImageView groupMenuBackground, VerticalBoundAbleGridView groupMenuList,
      AutoConstraintLayout menuContainer, TVCompatImageView imageThree,
      VerticalBoundAbleGridView menuList, ImageCardBinding2 headerBar, CommonErrorView errorView,
      HiveView filterButton, LinearBinding filterPanel,
      AutoConstraintLayout filterLayout, TVCompatView tvView, TVLoadingView loadingView,
      TVLoadingView loadingMoreView, NetworkImageView headerBackground,
      AutoConstraintLayout contentRoot, TVCompatImageView imageFour) {
    // Only these three arguments go to ViewDataBinding. The base class keeps the root and uses the
    // count to size its table of observed local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageBackground = imageBackground;
    this.channelList = channelList;
    this.groupMenuBackground = groupMenuBackground;
    this.groupMenuList = groupMenuList;
    this.menuContainer = menuContainer;
    this.imageThree = imageThree;
    this.menuList = menuList;
    this.headerBar = headerBar;
    this.errorView = errorView;
    this.filterButton = filterButton;
    this.filterPanel = filterPanel;
    this.filterLayout = filterLayout;
    this.tvView = tvView;
    this.loadingView = loadingView;
    this.loadingMoreView = loadingMoreView;
    this.headerBackground = headerBackground;
    this.contentRoot = contentRoot;
    this.imageFour = imageFour;
  }

  /**
   * The only mutator declared here. Because it is abstract, all binding logic for cardModel lives
   * in the subclass.
   */
  public abstract void setCardModel(ChannelViewModel cardModel);
}
