/*
 * Holds eight view references for one layout: badge, cover and icon images, each paired with an
 * AutoConstraintLayout container, along with a title TVCompatTextView and a CircleTVImageView
 * avatar. A subclass resolves them from the inflated tree and passes them in constructor order;
 * the fields are final and set once.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.CircleTVImageView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class ImageCardBinding2 extends ViewDataBinding {
  @NonNull
  public final CircleTVImageView avatarImage;

  @NonNull
  public final AutoConstraintLayout badgeContainer;

  @NonNull
  public final TVCompatImageView badgeImage;

  @NonNull
  public final TVCompatImageView coverImage;

  @NonNull
  public final AutoConstraintLayout coverContainer;

  @NonNull
  public final TVCompatImageView iconImage;

  @NonNull
  public final AutoConstraintLayout iconContainer;

  @NonNull
  public final TVCompatTextView titleText;

  /**
   * The three TVCompatImageView parameters and the three AutoConstraintLayout parameters share
   * types, so swapping two of them would compile but bind the wrong views.
   */
  protected ImageCardBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView badgeImage, AutoConstraintLayout badgeContainer,
      TVCompatImageView coverImage, AutoConstraintLayout coverContainer,
      TVCompatTextView titleText, CircleTVImageView avatarImage,
      TVCompatImageView iconImage, AutoConstraintLayout iconContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeImage = badgeImage;
    this.badgeContainer = badgeContainer;
    this.coverImage = coverImage;
    this.coverContainer = coverContainer;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.iconContainer = iconContainer;
  }
}
