/*
 * Holds typed references to seven views of one layout (two NetworkImageViews, three
 * TVCompatImageViews and two TVCompatTextViews) together with two bound values, a BannerViewInfo
 * and an ImageCard. The constructor hands the component, root and field count to ViewDataBinding
 * and then keeps each view reference as given. A concrete subclass must implement setBannerInfo,
 * which is the only setter declared here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.lanvenex.video.data.jce.tvVideoSuper.BannerViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class BannerItemBinding extends ViewDataBinding {
  // views
  @NonNull
  public final NetworkImageView imageView;

  @NonNull
  public final NetworkImageView backgroundView;

  @NonNull
  public final TVCompatImageView leftIconView;

  @NonNull
  public final TVCompatImageView rightIconView;

  @NonNull
  public final TVCompatTextView titleView;

  @NonNull
  public final TVCompatTextView subtitleView;

  @NonNull
  public final TVCompatImageView markView;

  /**
   * localFieldCount sizes the base class's table of observed fields; the views arrive already
   * found, so the constructor does no lookups.
   */
  protected BannerItemBinding(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, NetworkImageView imageView, NetworkImageView backgroundView,
      TVCompatImageView leftIconView, TVCompatImageView rightIconView,
      TVCompatTextView titleView, TVCompatTextView subtitleView, TVCompatImageView markView) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
    this.backgroundView = backgroundView;
    this.leftIconView = leftIconView;
    this.rightIconView = rightIconView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.markView = markView;
  }

  // variables
  protected BannerViewInfo mBannerInfo;

  /**
   * No setter for this field is declared in this class, so only a subclass can assign it.
   */
  protected ImageCard mViewModel;

  public abstract void setBannerInfo(@Nullable BannerViewInfo bannerInfo);

}
