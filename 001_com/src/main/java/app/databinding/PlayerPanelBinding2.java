/*
 * A base binding holding fourteen views of one layout, among them a PlayerLayer, two
 * HorizontalScrollGridViews, a TVLoadingView, an AnimNetworkImageView poster and four HiveViews.
 * It also holds a ViewStubProxy for a part inflated later and a bindable ListModel that is set
 * through setModel. A subclass passes every view once through the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import model.ListModel;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.AnimNetworkImageView;
import com.tencent.qqlivetv.widget.HorizontalScrollGridView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;
import com.tencent.qqlivetv.windowplayer.window.core.PlayerLayer;

public abstract class PlayerPanelBinding2 extends ViewDataBinding {
  @NonNull
  public final HorizontalScrollGridView horizontalGrid;

  @NonNull
  public final TVCompatImageView imageView;

  @NonNull
  public final HiveView bottomView;

  @NonNull
  public final TVCompatView emptyView;

  @NonNull
  public final AnimNetworkImageView posterImage;

  @NonNull
  public final HiveView topView;

  @NonNull
  public final PlayerLayer playerLayer;

  @NonNull
  public final TVLoadingView loadingView;

  @NonNull
  public final AutoConstraintLayout container;

  /**
   * Despite its name, this is an ordinary HiveView field, stored separately from the _root passed
   * to the superclass.
   */
  @NonNull
  public final HiveView rootView;

  @NonNull
  public final HorizontalScrollGridView secondGrid;

  @NonNull
  public final HiveView overlayView;

  @NonNull
  public final AutoConstraintLayout controlLayout;

  /**
   * A ViewStubProxy rather than a view: the stub's layout is inflated only when its ViewStub is
   * inflated, so the proxy's binding is null until then.
   */
  @NonNull
  public final ViewStubProxy extraBinding;

  @NonNull
  public final TVCompatTextView titleText;

  @Bindable
  protected ListModel model;

  /**
   * Four HiveView, two HorizontalScrollGridView and two AutoConstraintLayout parameters share
   * types, so argument order alone keeps them apart.
   */
  protected PlayerPanelBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView bottomView, AutoConstraintLayout container, ViewStubProxy extraBinding,
      TVCompatImageView imageView, HiveView overlayView, HiveView rootView,
      AnimNetworkImageView posterImage, TVLoadingView loadingView, PlayerLayer playerLayer,
      HiveView topView, HorizontalScrollGridView horizontalGrid, HorizontalScrollGridView secondGrid,
      AutoConstraintLayout controlLayout, TVCompatTextView titleText, TVCompatView emptyView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.container = container;
    this.extraBinding = extraBinding;
    this.imageView = imageView;
    this.overlayView = overlayView;
    this.rootView = rootView;
    this.posterImage = posterImage;
    this.loadingView = loadingView;
    this.playerLayer = playerLayer;
    this.topView = topView;
    this.horizontalGrid = horizontalGrid;
    this.secondGrid = secondGrid;
    this.controlLayout = controlLayout;
    this.titleText = titleText;
    this.emptyView = emptyView;
  }

  public abstract void setModel(@Nullable ListModel model);
}
