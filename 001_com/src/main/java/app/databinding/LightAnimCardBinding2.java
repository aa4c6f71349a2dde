/*
 * Holds references to seven views of one layout (a NetworkImageView, a TVCompatView, two
 * TVCompatTextViews, a TVCompatImageView, a LightAnimView and an AutoConstraintLayout) and one
 * ImageCard value. The class is abstract but declares no abstract methods. The constructor
 * forwards the component, root and field count to ViewDataBinding and stores each view unchanged.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;

import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.LightAnimView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LightAnimCardBinding2 extends ViewDataBinding {
  // views
  @NonNull
  public final NetworkImageView imageView;

  @NonNull
  public final TVCompatView maskView;

  @NonNull
  public final TVCompatTextView titleView;

  @NonNull
  public final TVCompatTextView subtitleView;

  @NonNull
  public final TVCompatImageView badgeView;

  @NonNull
  public final LightAnimView lightAnimView;

  @NonNull
  public final AutoConstraintLayout infoLayout;

  /**
   * titleView and subtitleView are both TVCompatTextView, so their order in the call determines
   * which view is which.
   */
  protected LightAnimCardBinding2(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, NetworkImageView imageView, TVCompatView maskView,
      TVCompatTextView titleView, TVCompatTextView subtitleView, TVCompatImageView badgeView,
      LightAnimView lightAnimView, AutoConstraintLayout infoLayout) {
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
    this.maskView = maskView;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.badgeView = badgeView;
    this.lightAnimView = lightAnimView;
    this.infoLayout = infoLayout;
  }

  // variables
  protected ImageCard mViewModel;

}
