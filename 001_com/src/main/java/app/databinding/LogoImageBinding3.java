/*
 * Holds the views of a covered logo card: a background, an icon, two network images, a text view
 * and a VIP status image. It also keeps the item, adapter and focus state that subclasses use to
 * fill them. setItem is abstract, while getItem reads the stored item back.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;

public abstract class LogoImageBinding3 extends ViewDataBinding {
  public final TVCompatImageView coveredBg;

  public final TVCompatImageView coveredIcon;

  public final NetworkImageView coveredImage1;

  public final NetworkImageView coveredImage2;

  public final TVCompatTextView coveredText;

  public final TVCompatImageView matchStatusVipImage;

  /**
   * No setter exists in this class, so it stays null unless a subclass or package code assigns it.
   */
  protected TextStyleBase mAdapter;

  /**
   * Observable, so listeners can react when focus flips without the item being set again.
   */
  protected ObservableBoolean mIsFocused;

  protected LogoTextViewInfo mItem;

  /**
   * coveredImage1 and coveredImage2 are both NetworkImageView, and three parameters are
   * TVCompatImageView. Positional order alone keeps each view in its field.
   */
  protected LogoImageBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      TVCompatImageView coveredBg, TVCompatImageView coveredIcon,
      NetworkImageView coveredImage1, NetworkImageView coveredImage2,
      TVCompatTextView coveredText, TVCompatImageView matchStatusVipImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coveredBg = coveredBg;
    this.coveredIcon = coveredIcon;
    this.coveredImage1 = coveredImage1;
    this.coveredImage2 = coveredImage2;
    this.coveredText = coveredText;
    this.matchStatusVipImage = matchStatusVipImage;
  }

  public abstract void setItem(LogoTextViewInfo item);

  /**
   * Returns mItem as it stands, which is null until something has assigned it.
   */
  public LogoTextViewInfo getItem() {
    return mItem;
  }
}
