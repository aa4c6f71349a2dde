package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.uikit.widget.TVCompatView;
import com.tencent.qqlivetv.widget.autolayout.AutoAbsoluteLayout;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

/**
 * Base binding with absolute and constraint layouts, three plain views and three compat panels.
 */
public abstract class AbsoluteTvBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final AutoAbsoluteLayout absoluteLayout;

  @NonNull
  public final HiveView badgeView;

  @NonNull
  public final TVCompatImageView imageView;

  @NonNull
  public final TVCompatTextView textView;

  @NonNull
  public final HiveView iconView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View shadowView;

  @NonNull
  public final AutoConstraintLayout constraintLayout;

  @NonNull
  public final HiveView subtitleView;

  @NonNull
  public final HiveView tagView;

  @NonNull
  public final TVCompatView panelFirst;

  @NonNull
  public final TVCompatView panelSecond;

  @NonNull
  public final TVCompatView panelThird;

  @NonNull
  public final HiveView titleView;

  /**
   * Plain View arguments (background, divider, shadow), five HiveView and three TVCompatView
   * arguments each share types, so the positional order is the only thing binding each field
   * correctly.
   */
  protected AbsoluteTvBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, AutoAbsoluteLayout absoluteLayout, View dividerView, View shadowView,
      AutoConstraintLayout constraintLayout, HiveView titleView, HiveView subtitleView,
      HiveView iconView, HiveView badgeView, HiveView tagView, TVCompatImageView imageView,
      TVCompatTextView textView, TVCompatView panelFirst, TVCompatView panelSecond,
      TVCompatView panelThird) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.absoluteLayout = absoluteLayout;
    this.dividerView = dividerView;
    this.shadowView = shadowView;
    this.constraintLayout = constraintLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.iconView = iconView;
    this.badgeView = badgeView;
    this.tagView = tagView;
    this.imageView = imageView;
    this.textView = textView;
    this.panelFirst = panelFirst;
    this.panelSecond = panelSecond;
    this.panelThird = panelThird;
  }
}
