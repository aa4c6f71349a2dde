/*
 * Gives typed access to three images, a constraint layout, a light animation view, a network image
 * and a title. It also declares the state a subclass binds to them: a LogoTextViewInfo set through
 * the abstract setLogoInfo, a text style model and two ObservableBoolean states.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.FocusRectSpecifiedConstraintLayout;
import com.tencent.qqlivetv.widget.LightAnimView;

public abstract class LogoBinding extends ViewDataBinding {
  @NonNull
  public final TVCompatImageView imageOne;

  @NonNull
  public final FocusRectSpecifiedConstraintLayout layout;

  @NonNull
  public final TVCompatImageView imageTwo;

  @NonNull
  public final LightAnimView animView;

  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final TVCompatTextView title;

  @NonNull
  public final TVCompatImageView imageThree;

  /**
   * The arguments mix views of the same type, so imageOne, imageTwo and imageThree must arrive in
   * the right positions; the compiler cannot catch a swap between them.
   */
  protected LogoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView imageOne, FocusRectSpecifiedConstraintLayout layout,
      TVCompatImageView imageTwo, LightAnimView animView, NetworkImageView networkImage,
      TVCompatTextView title, TVCompatImageView imageThree) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageOne = imageOne;
    this.layout = layout;
    this.imageTwo = imageTwo;
    this.animView = animView;
    this.networkImage = networkImage;
    this.title = title;
    this.imageThree = imageThree;
  }

  public abstract void setLogoInfo(@Nullable LogoTextViewInfo logoInfo);

  @Nullable
  protected LogoTextViewInfo logoInfo;

  @Nullable
  protected TextStyleBase model;

  /**
   * Focus and selection are held as separate observables; this class declares no setters for them
   * or for model.
   */
  @Nullable
  protected ObservableBoolean focusState;

  @Nullable
  protected ObservableBoolean selectedState;
}
