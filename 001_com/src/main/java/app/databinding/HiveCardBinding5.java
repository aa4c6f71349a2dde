/*
 * Holds references to seven views of one layout (two HiveViews, three AutoConstraintLayouts, a
 * TVLoadingView and a TVCompatImageView) plus one bound GuideContentViewModel. The constructor
 * forwards the component, root and field count to ViewDataBinding and stores each view as given. A
 * concrete subclass must implement setItem, which is the only setter declared here.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVLoadingView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

import guide.GuideContentViewModel;

public abstract class HiveCardBinding5 extends ViewDataBinding {
  // views
  @NonNull
  public final HiveView coverView;

  @NonNull
  public final HiveView badgeView;

  @NonNull
  public final AutoConstraintLayout infoLayout;

  @NonNull
  public final TVLoadingView loadingView;

  @NonNull
  public final AutoConstraintLayout footerLayout;

  @NonNull
  public final TVCompatImageView iconView;

  @NonNull
  public final AutoConstraintLayout actionLayout;

  /**
   * The three AutoConstraintLayout parameters share a type, so infoLayout, footerLayout and
   * actionLayout depend entirely on argument position.
   */
  protected HiveCardBinding5(@NonNull Object bindingComponent, @NonNull View root,
      int localFieldCount, HiveView coverView, HiveView badgeView, AutoConstraintLayout infoLayout,
      TVLoadingView loadingView, AutoConstraintLayout footerLayout, TVCompatImageView iconView,
      AutoConstraintLayout actionLayout) {
    super(bindingComponent, root, localFieldCount);
    this.coverView = coverView;
    this.badgeView = badgeView;
    this.infoLayout = infoLayout;
    this.loadingView = loadingView;
    this.footerLayout = footerLayout;
    this.iconView = iconView;
    this.actionLayout = actionLayout;
  }

  // variables
  protected GuideContentViewModel mItem;

  public abstract void setItem(@Nullable GuideContentViewModel item);

}
