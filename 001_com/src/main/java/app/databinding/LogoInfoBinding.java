/*
 * Holds three star images, a VIP image and a text view for a logo info header. It also keeps the
 * header item, a DrawablePresenter adapter and focus state. Subclasses implement
 * setLogoTextViewInfo, and getHeaderItem returns whatever mHeaderItem currently holds.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.DrawablePresenter;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoInfoBinding extends ViewDataBinding {
  /**
   * Has no setter here, so it is null unless a subclass or package code assigns it.
   */
  protected DrawablePresenter mHeaderAdapter;

  protected LogoTextViewInfo mHeaderItem;

  protected ObservableBoolean mIsFocused;

  public final TVCompatImageView star1;

  public final TVCompatImageView star2;

  public final TVCompatImageView star3;

  public final TVCompatImageView tvVip;

  public final TVCompatTextView tvvLogoInfoText;

  /**
   * star1, star2, star3 and tvVip all share one type, so the argument order alone decides which
   * image is which.
   */
  protected LogoInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView star1, TVCompatImageView star2, TVCompatImageView star3,
      TVCompatImageView tvVip, TVCompatTextView tvvLogoInfoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.tvVip = tvVip;
    this.tvvLogoInfoText = tvvLogoInfoText;
  }

  /**
   * The parameter is named headerItem, and the getter reads mHeaderItem, which this method is
   * declared to fill in subclasses.
   */
  public abstract void setLogoTextViewInfo(LogoTextViewInfo headerItem);

  public LogoTextViewInfo getHeaderItem() {
    return mHeaderItem;
  }
}
