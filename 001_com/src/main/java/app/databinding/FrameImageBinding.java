/*
 * Abstract binding holder for a framed image layout: a network cover, a badge image, an
 * AutoFrameLayout and an included header that is exposed as its own nested FlagImageBinding. The
 * protected ImageCard field is left for the concrete subclass, and no setter for it is declared
 * here.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.cardstyle.ImageCard;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoFrameLayout;

public abstract class FrameImageBinding extends ViewDataBinding {
  /**
   * Holds the included header's binding rather than a View, so the header's views are reached
   * through this object's own fields.
   */
  public final FlagImageBinding headerView;

  public final NetworkImageView coverImage;

  public final TVCompatImageView badgeImage;

  public final AutoFrameLayout frameLayout;

  protected ImageCard imageCard;

  protected FrameImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlagImageBinding headerView, NetworkImageView coverImage, TVCompatImageView badgeImage,
      AutoFrameLayout frameLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerView = headerView;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.frameLayout = frameLayout;
  }
}
