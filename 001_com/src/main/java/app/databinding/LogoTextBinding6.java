/*
 * A base binding holding six views of one layout, two NetworkImageViews, two TVCompatImageViews
 * and two TVCompatTextViews, along with bindable logoInfo and cardModel variables. logoInfo is
 * written through the abstract setLogoInfo and read back through getLogoInfo.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoTextBinding6 extends ViewDataBinding {
  @NonNull
  public final NetworkImageView bannerImage;

  @NonNull
  public final TVCompatImageView backImage;

  @NonNull
  public final TVCompatTextView labelText;

  @NonNull
  public final NetworkImageView footerImage;

  @NonNull
  public final TVCompatImageView iconImage;

  @NonNull
  public final TVCompatTextView footerText;

  @Bindable
  protected LogoTextViewInfo logoInfo;

  @Bindable
  protected TextStyleBase cardModel;

  /**
   * Two NetworkImageView and two TVCompatTextView parameters share types, so their position
   * decides which field each one fills.
   */
  protected LogoTextBinding6(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView iconImage, TVCompatImageView backImage, NetworkImageView bannerImage,
      TVCompatTextView labelText, NetworkImageView footerImage, TVCompatTextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.backImage = backImage;
    this.bannerImage = bannerImage;
    this.labelText = labelText;
    this.footerImage = footerImage;
    this.footerText = footerText;
  }

  public abstract void setLogoInfo(@Nullable LogoTextViewInfo logoInfo);

  /**
   * Returns the protected field as it is, which is null until something assigns it.
   */
  @Nullable
  public LogoTextViewInfo getLogoInfo() {
    return this.logoInfo;
  }
}
