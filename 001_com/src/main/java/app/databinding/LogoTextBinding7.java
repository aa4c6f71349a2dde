/*
 * Holds references to eight views of one layout and two bound values: a LogoTextViewInfo, which
 * has both a getter and an abstract setter, and a TextStyleBase view model, which has neither. The
 * constructor passes the component, root and field count to ViewDataBinding and stores each view
 * unchanged. A concrete subclass must implement setLogoInfo.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.cardstyle.TextStyleBase;

import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class LogoTextBinding7 extends ViewDataBinding {
  // views
  @NonNull
  public final TVCompatImageView leftImageView;

  @NonNull
  public final TVCompatImageView rightImageView;

  @NonNull
  public final NetworkImageView logoImageView;

  @NonNull
  public final TVCompatTextView titleView;

  @NonNull
  public final AutoConstraintLayout contentLayout;

  @NonNull
  public final TVCompatTextView subtitleView;

  @NonNull
  public final NetworkImageView badgeImageView;

  @NonNull
  public final TVCompatTextView badgeTextView;

  /**
   * Same-typed pairs such as leftImageView and rightImageView, or logoImageView and
   * badgeImageView, differ only in argument position.
   */
  protected LogoTextBinding7(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, TVCompatImageView leftImageView, TVCompatImageView rightImageView,
      NetworkImageView logoImageView, TVCompatTextView titleView,
      AutoConstraintLayout contentLayout, TVCompatTextView subtitleView,
      NetworkImageView badgeImageView, TVCompatTextView badgeTextView) {
    super(bindingComponent, root, localFieldCount);
    this.leftImageView = leftImageView;
    this.rightImageView = rightImageView;
    this.logoImageView = logoImageView;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleView;
    this.badgeImageView = badgeImageView;
    this.badgeTextView = badgeTextView;
  }

  // variables
  @Nullable
  public LogoTextViewInfo getLogoInfo() {
    // Returns null until setLogoInfo's implementation has stored a value; the field may be
    // declared below this method because Java lets members appear in any order.
    return mLogoInfo;
  }

  public abstract void setLogoInfo(@Nullable LogoTextViewInfo logoInfo);

  protected LogoTextViewInfo mLogoInfo;

  /**
   * No accessor or setter is declared, so the field stays null unless a subclass assigns it.
   */
  protected TextStyleBase mViewModel;
}
