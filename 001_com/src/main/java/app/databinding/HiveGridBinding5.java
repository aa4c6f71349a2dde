/*
 * Stores nine view references from one layout: eight HiveViews named for cover, title, subtitle,
 * badge, icon, tag, progress and footer, plus their AutoRelativeLayout root. A subclass passes
 * them once through the constructor, and they stay final afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.widget.autolayout.AutoRelativeLayout;

public abstract class HiveGridBinding5 extends ViewDataBinding {
  @NonNull
  public final HiveView badgeView;

  @NonNull
  public final HiveView coverView;

  @NonNull
  public final HiveView footerView;

  @NonNull
  public final HiveView iconView;

  @NonNull
  public final AutoRelativeLayout rootLayout;

  @NonNull
  public final HiveView progressView;

  @NonNull
  public final HiveView subtitleView;

  @NonNull
  public final HiveView tagView;

  @NonNull
  public final HiveView titleView;

  /**
   * The eight HiveView parameters share one type, so only their position keeps each view in the
   * right field. The root layout comes last, although it is declared fifth among the fields.
   */
  protected HiveGridBinding5(Object _bindingComponent, View _root, int _localFieldCount,
      HiveView badgeView, HiveView coverView, HiveView footerView, HiveView iconView,
      HiveView progressView, HiveView subtitleView, HiveView tagView, HiveView titleView,
      AutoRelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeView = badgeView;
    this.coverView = coverView;
    this.footerView = footerView;
    this.iconView = iconView;
    this.progressView = progressView;
    this.subtitleView = subtitleView;
    this.tagView = tagView;
    this.titleView = titleView;
    this.rootLayout = rootLayout;
  }
}
