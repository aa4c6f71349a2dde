/*
 * A base binding holding five views of one layout (icon, back, network-loaded and badge images,
 * plus a label text) along with three bindable variables: a LogoTextViewInfo, a TextStyleBase
 * cardModel and an ObservableBoolean focused.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoImageBinding2 extends ViewDataBinding {
  @NonNull
  public final NetworkImageView networkImage;

  @NonNull
  public final TVCompatImageView badgeImage;

  @NonNull
  public final TVCompatImageView iconImage;

  @NonNull
  public final TVCompatTextView labelText;

  @NonNull
  public final TVCompatImageView backImage;

  @Bindable
  protected LogoTextViewInfo logoInfo;

  @Bindable
  protected TextStyleBase cardModel;

  @Bindable
  protected ObservableBoolean focused;

  /**
   * The three TVCompatImageView parameters are positional, so their order decides which view
   * becomes iconImage, backImage and badgeImage.
   */
  protected LogoImageBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView iconImage, TVCompatImageView backImage, NetworkImageView networkImage,
      TVCompatTextView labelText, TVCompatImageView badgeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.backImage = backImage;
    this.networkImage = networkImage;
    this.labelText = labelText;
    this.badgeImage = badgeImage;
  }

  /**
   * Only logoInfo has an abstract setter here; cardModel and focused have no setter declared in
   * this class.
   */
  public abstract void setLogoInfo(@Nullable LogoTextViewInfo logoInfo);
}
